/*
 * Downloads a database file from the server and applies it to the local store for one database
 * type, then records the new version. The constructor stores the version, hash, type and token
 * before it builds the client, because the client's two auth headers are made from those values.
 * execute sends the request when a connection is present and otherwise passes a Runnable that
 * calls execute again to retryLater. On success, requiredFullDb picks between replacing the
 * database with the downloaded file and running the file as SQL. In both cases the version is
 * saved only when that step returns true.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import ca.galtevia.rapidrecon.vehicleappraisal.Config.ApiAuth;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.DBConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.Utilities;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class GetDatabase extends BaseApi{

    protected int version;
    protected String hash;
    protected int requiredFullDb;
    private final int dBType;
    private final String dbToken;

    public GetDatabase(int version, String hash, int requiredFullDb, int dBType, String dBToken){
        _context = MainApplication.getAppContext();
        this.version = version;
        this.hash = hash;
        this.requiredFullDb = requiredFullDb;
        this.dBType = dBType;
        dbToken = dBToken;
        // This must stay after the field assignments: getNewHttpClient reads dbToken, hash,
        // version and dBType to build its headers, and any of them still unset would go into the
        // header.
        client = getNewHttpClient();
    }

    @Override
    protected AsyncHttpClient getNewHttpClient(){
        AsyncHttpClient clientNew = super.getNewHttpClient();
        // The raw token goes in one header and a digest of it in another, so both must come from
        // the same dbToken value.
        clientNew.addHeader(ApiAuth.AuthorizationDBToken, dbToken);
        clientNew.addHeader(ApiAuth.AuthorizationDBHash, getHashedHeader());

        return clientNew;
    }

    protected String getHashedHeader(){
        // The MD5 input is token, hash, version and type joined with no separators, in that order.
        // For example, version 7 and type 2 append "72" after the token and hash. Changing the
        // order or the formatting changes the digest.
        return Utilities.md5(this.dbToken+this.hash+String.valueOf(this.version)+String.valueOf(this.dBType));
    }

    /**
     * Execute the api, choose post data or internetFail
     */
    public void execute(){
        if(isInternetConnected(_context)) { postData(); }
        else { internetFail(); }
    }

    protected void postData(){
        // FileAsyncHttpResponseHandler writes the response body to a file on the device, and
        // onSuccess receives that file as dFile.
        client.post("https://api.vehicle-tools.example/api/db_download", new FileAsyncHttpResponseHandler(MainApplication.getAppContext()) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                processFail("Failed");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File dFile) {
                // When the downloaded file is missing, no database step runs and the version stays
                // as it was.
                if(dFile.exists()){
                    // Only the value 1 selects a full copy of the database. Any other value, such
                    // as 0 or 2, sends the file to executeSql instead.
                    if(requiredFullDb == 1){
                        try {
                            Boolean isCopied = DBConstants.copyDatabase(dBType, dFile);
                            // The version is updated only after copyDatabase returns true, so a
                            // failed copy leaves the stored version unchanged.
                            if(isCopied) { DBConstants.updateDBVersion(dBType, version); }
                        } catch (IOException e) {
                            // An IOException from the copy is printed and nothing else happens, so
                            // the version is not updated.
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Boolean isSuccess = DBConstants.executeSql(dBType, dFile);
                            // As in the copy branch, the version is updated only when executeSql
                            // reports success.
                            if(isSuccess) { DBConstants.updateDBVersion(dBType, version); }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void processSuccess(String response) {

    }

    @Override
    protected void processFail(String response) {
    }

    @Override
    protected void internetFail() {
        // With no connection, the whole request is handed to retryLater as a Runnable that calls
        // execute, which checks connectivity again.
        retryLater(new Runnable() { @Override public void run() { execute(); } });
    }
}

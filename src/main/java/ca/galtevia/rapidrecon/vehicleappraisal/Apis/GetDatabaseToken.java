/*
 * Runs the first request of a two-step database download. It posts the local hash and database
 * type to the token endpoint, parses the JSON reply, and when the token is valid starts a
 * GetDatabase with the same version, hash, requiredFullDb and type plus the new token. A null body
 * in either callback, or no connection at execute time, goes to internetFail. internetFail passes
 * execute to retryLater, so the token request is attempted again instead of being reported to a
 * caller. A reply without a valid token, or one that fails to parse, ends the sequence at that
 * point.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.GetDatabaseTokenJsonParser;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;

public class GetDatabaseToken extends BaseApi{

    protected int version;
    protected String hash;
    protected int requiredFullDb;
    private final int dBType;
    /**
     * This field is filled only after a valid reply has been parsed, and that same value is then
     * given to GetDatabase.
     */
    protected String token;

    public GetDatabaseToken(int version, String hash, int requiredFullDb, int dBType){
        _context = MainApplication.getAppContext();
        this.version = version;
        this.hash = hash;
        this.requiredFullDb = requiredFullDb;
        this.dBType = dBType;
        // No auth headers are added here. The token this request fetches is what GetDatabase later
        // sends in its headers.
        client = getNewHttpClient();
    }

    @Override
    protected AsyncHttpClient getNewHttpClient(){
        return super.getNewHttpClient();
    }

    /**
     * Execute the api, choose post data or internetFail
     */
    public void execute(){
        if(isInternetConnected(_context)) { postData(); }
        else { internetFail(); }
    }

    protected void postData(){
        RequestParams params = new RequestParams();

        // The server receives the same hash and type that are later folded into GetDatabase's MD5
        // header, so both requests must use one consistent pair.
        params.add("hash", hash);
        params.add("type", String.valueOf(dBType));

        client.post("https://api.vehicle-tools.example/api/db_token", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    if (response != null) {
                        // The response bytes are decoded as UTF-8 before parsing. UTF-8 is a
                        // charset every Java platform must support, so the catch below is not
                        // expected to run.
                        processSuccess(new String(response, "UTF-8"));
                    } else {
                        // A successful status with no body is treated the same as a lost
                        // connection and leads to a retry.
                        internetFail();
                    }
                } catch (UnsupportedEncodingException e) { e.printStackTrace(); }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                try {
                    if (errorResponse != null) {
                        // A non-null error body goes to processFail, whose body is empty here, so
                        // the failure ends without a retry.
                        processFail(new String(errorResponse, "UTF-8"));
                    } else {
                        // A failure with no body at all is retried through internetFail.
                        internetFail();
                    }
                } catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    @Override
    protected void processSuccess(String response) {
        if(response != null){
            try {
                GetDatabaseTokenJsonParser jsonParser = new GetDatabaseTokenJsonParser(response);
                // When the parser reports the token as invalid, no download starts and nothing
                // further happens.
                if(jsonParser.isValidToken()){
                    token = jsonParser.getToken();
                    // The new GetDatabase receives the values this object was built with, so the
                    // download applies to the same type and records the same version that were
                    // requested.
                    GetDatabase getDatabase = new GetDatabase(version, hash, requiredFullDb, dBType, token);
                    getDatabase.execute();
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    @Override
    protected void processFail(String response) {
    }

    @Override
    protected void internetFail() {
        // The retry calls execute, which checks connectivity again before posting.
        retryLater(new Runnable() { @Override public void run() { execute(); } });
    }
}

/*
 * Asks the server whether the local inspection and inspection-results databases are out of date,
 * and starts a token request for each one that needs updating. execute() checks the connection and
 * posts the current version JSON. A parsed reply may start zero, one or two GetDatabaseToken
 * requests. Being offline, or getting a reply with no body, schedules execute() again after the
 * retry delay, so the check repeats until a reply with a body arrives.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.CheckDatabaseJsonParser;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.DBConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;

public class CheckDatabase extends BaseApi {
    protected CheckDatabaseJsonParser parser;

    /**
     * The only constructor takes the application context itself. Its client carries only the
     * shared auth header, with no token or vehicle header.
     */
    public CheckDatabase() {
        this._context = MainApplication.getAppContext();
        this.client = getNewHttpClient();
    }

    @Override
    protected AsyncHttpClient getNewHttpClient() {
        return super.getNewHttpClient();
    }

    public void execute() {
        if (this.isInternetConnected(this._context)) {
            this.postData();
        } else {
            this.internetFail();
        }
    }

    protected void postData() {
        RequestParams params = new RequestParams();
        try {
            // If the version JSON cannot be built, the error is printed and the post still goes
            // out, without a versions field.
            params.add("versions", DBConstants.currentVersionsJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.post("https://inspections.example/api/db_version", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // A success with no body goes to internetFail(), which starts the whole check
                    // again a minute later.
                    if (response != null) {
                        processSuccess(new String(response, "UTF-8"));
                    } else {
                        internetFail();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                try {
                    if (errorResponse != null) {
                        processFail(new String(errorResponse, "UTF-8"));
                    } else {
                        internetFail();
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }


    @Override
    protected void processSuccess(String response) {
        if (response != null) {
            try {
                this.parser = new CheckDatabaseJsonParser(response);
                // The two flags are checked separately, so one reply can start requests for both
                // databases, each with its own version, hash and full-database flag. A
                // JSONException stops the work here, and any request already started keeps
                // running.
                if (this.parser.getInspectionUpdate()) {
                    GetDatabaseToken tokenRequest = new GetDatabaseToken(this.parser.getInspectionVersion(), this.parser.getInspectionHash(), this.parser.getInspectionRequiredFullDb(), DBConstants.INSPECTION_DB_TYPE);
                    tokenRequest.execute();

                }

                if (this.parser.getInspectionResultsUpdate()) {
                    GetDatabaseToken tokenRequest = new GetDatabaseToken(this.parser.getInspectionResultsVersion(), this.parser.getInspectionResultsHash(), this.parser.getInspectionResultsRequiredFullDb(), DBConstants.INSPECTION_RESULTS_DB_TYPE);
                    tokenRequest.execute();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * A failure reply with a body ends the check with no retry, unlike a reply with no body.
     */
    @Override
    protected void processFail(String response) {
    }


    @Override
    protected void internetFail() {
        // After the delay, execute() runs again on the main thread, checks the connection again
        // and may schedule yet another retry.
        retryLater(new Runnable() { @Override public void run() { execute(); } });
    }

}

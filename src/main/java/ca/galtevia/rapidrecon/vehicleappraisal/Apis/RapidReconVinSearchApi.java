/*
 * Posts a search keyword together with the current user's token to the VIN search endpoint and
 * relays the result to a RapidVinSearchApiListener. The token is read from RapidReconLoginManager
 * at send time, not at construction, so a login that finishes between building and executing the
 * request is picked up. A response body goes to processSuccessString and an error body to
 * processFailedString. A missing connection, or a callback with a null body, goes to
 * processFailedInternetConnection. Each relay checks the listener for null, and nothing is
 * retried.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import ca.galtevia.rapidrecon.vehicleappraisal.Utils.RapidReconLoginManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class RapidReconVinSearchApi extends BaseApi{

    public interface RapidVinSearchApiListener{
        public void processSuccessString(String response);

        public void processFailedString(String response);

        public void processFailedInternetConnection();
    }

    protected String keyword, password;
    /**
     * The listener may be null, in which case the search runs but nobody is notified.
     */
    protected RapidVinSearchApiListener rapidVinSearchApiListener = null;

    public RapidReconVinSearchApi(String keyword, Context context, RapidVinSearchApiListener listener){
        super(context);
        this.keyword = keyword;
        rapidVinSearchApiListener = listener;
        // The base client is used unchanged. Authentication comes from the token form field added
        // in postData, not from a header.
        this.client = getNewHttpClient();
    }

    @Override
    protected AsyncHttpClient getNewHttpClient(){
        return super.getNewHttpClient();
    }

    /**
     * Execute the api, choose post data or internetFail
     */
    public void execute(){
        // When offline, the listener hears about it immediately and no search is sent.
        if(isInternetConnected(_context)) { postData(); }
        else { internetFail(); }
    }

    protected void postData(){
        // The token is read on every postData call, so a later execute uses whatever token the
        // login manager holds at that moment.
        String userToken = RapidReconLoginManager.getUserToken();
        RequestParams params = new RequestParams();

        // A missing token is sent as an empty string, so the token field is always present in the
        // form. For example, with no user logged in the body has keyword set to the search text
        // and token set to empty.
        if(userToken == null) { userToken = ""; }

        // The keyword is passed through exactly as given, with no trimming or validation before it
        // is sent.
        params.add("keyword", keyword);
        params.add("token", userToken);

        client.post("https://api.vehicle-tools.example/api/vin_search", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    if (response != null) {
                        // The body is decoded as UTF-8 and passed on as a plain string, so the
                        // listener decides how to parse it.
                        processSuccess(new String(response, "UTF-8"));
                    } else {
                        // A successful status with a null body is reported as a connection
                        // failure.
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
                        // A server error body reaches processFailedString as text, so the listener
                        // can show or parse the server's message.
                        processFail(new String(errorResponse, "UTF-8"));
                    } else {
                        // A failure with no body at all is reported as a connection failure.
                        internetFail();
                    }
                } catch (UnsupportedEncodingException ex) {
                    // A decoding failure is only printed, and no listener callback follows it.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    @Override
    protected void processSuccess(String response) {
        if(rapidVinSearchApiListener != null) { rapidVinSearchApiListener.processSuccessString(response); }
    }

    @Override
    protected void processFail(String response) {
        if(rapidVinSearchApiListener != null) { rapidVinSearchApiListener.processFailedString(response); }
    }

    @Override
    protected void internetFail() {
        if(rapidVinSearchApiListener != null) { rapidVinSearchApiListener.processFailedInternetConnection(); }
    }
}

/*
 * Posts a username and password as form fields to the login endpoint and relays the result to a
 * RapidReconLoginApiListener. A response body goes to processSuccessJsonString and an error body
 * to processFailedJsonString. A missing connection, or a callback with a null body, goes to
 * processFailedInternetConnection. Each relay checks the listener for null, so a null listener
 * runs the request with no callbacks. Nothing is retried; one execute call leads to at most one
 * callback.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class RapidReconLoginApi extends BaseApi{

    public interface RapidReconLoginApiListener{
        public void processSuccessJsonString(String response);

        public void processFailedJsonString(String response);

        public void processFailedInternetConnection();
    }

    protected String username, password;
    /**
     * The listener is set once in the constructor and is read by every relay method. It is
     * null-checked before each use.
     */
    protected RapidReconLoginApiListener rapidReconLoginApiListener = null;

    public RapidReconLoginApi(String username, String password, Context context, RapidReconLoginApiListener listener){
        super(context);
        this.username = username;
        this.password = password;
        rapidReconLoginApiListener = listener;
        // The client is created after the credentials are stored, but it adds no headers. The
        // credentials travel only as form fields in postData.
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
        // When offline, no request is made and the listener is told right away.
        if(isInternetConnected(_context)) { postData(); }
        else { internetFail(); }
    }

    protected void postData(){
        RequestParams params = new RequestParams();

        // RequestParams.add sends these as ordinary form fields in the POST body. The values are
        // exactly what the caller passed in.
        params.add("username", username);
        params.add("password", password);

        client.post("https://api.vehicle-tools.example/api/login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    if (response != null) {
                        // The UTF-8 text of the body is passed to the listener unparsed, so the
                        // listener does the JSON parsing.
                        processSuccess(new String(response, "UTF-8"));
                    } else {
                        // A successful status with a null body is reported to the listener as a
                        // connection failure.
                        internetFail();
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 support is required on every Java platform, so this catch is not
                    // expected to run. If it did, the listener would receive no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                try {
                    if (errorResponse != null) {
                        // An error body, such as the server's reply to rejected credentials, is
                        // passed on as text.
                        processFail(new String(errorResponse, "UTF-8"));
                    } else {
                        // A failure without a body, such as a timeout or an unreachable host, is
                        // treated as a connection failure.
                        internetFail();
                    }
                } catch (UnsupportedEncodingException ex) {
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
        if(rapidReconLoginApiListener != null) { rapidReconLoginApiListener.processSuccessJsonString(response); }
    }

    @Override
    protected void processFail(String response) {
        if(rapidReconLoginApiListener != null) { rapidReconLoginApiListener.processFailedJsonString(response); }
    }

    @Override
    protected void internetFail() {
        if(rapidReconLoginApiListener != null) { rapidReconLoginApiListener.processFailedInternetConnection(); }
    }
}

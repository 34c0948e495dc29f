/*
 * Fetches the photo description data with a GET request and hands the decoded result to the
 * ApiDelegate given at construction. A response body goes to processSuccessJsonString and an error
 * body to processFailedJsonString. A missing connection, or a callback with a null body, goes to
 * processFailedInternetConnection. Each forwarding method checks the delegate for null first, so a
 * null delegate makes the request run with no callbacks. This class does not retry on its own; the
 * delegate decides what to do after a failure.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class GetPhotosData extends BaseApi{

    public GetPhotosData(Context context, ApiDelegate apiDelegate){
        super(context);
        // The delegate is assigned before the client is built and before execute can run, so every
        // callback sees it.
        this.apiDelegate = apiDelegate;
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
        // When offline, no request is sent and the delegate is told right away through
        // internetFail.
        if(isInternetConnected(_context)) { getData(); }
        else { internetFail(); }
    }

    private void getData(){
        // The request carries no parameters or extra headers, because getNewHttpClient returns the
        // base client unchanged.
        client.get(_context, "https://api.vehicle-tools.example/api/photos_description", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    if (response != null) {
                        // The body is decoded as UTF-8 before the delegate receives it as a JSON
                        // string.
                        processSuccess(new String(response, "UTF-8"));
                    } else {
                        // A successful status with a null body is reported as a connection failure
                        // instead of an empty success.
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
                        // The error body is passed on as text, so the delegate can inspect the
                        // server's reply to a failed request.
                        processFail(new String(errorResponse, "UTF-8"));
                    } else {
                        internetFail();
                    }
                } catch (UnsupportedEncodingException ex) {
                    // A decoding error is printed only, and the delegate receives no callback in
                    // that case.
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
        if(apiDelegate != null) { apiDelegate.processSuccessJsonString(response); }
    }

    @Override
    protected void processFail(String response) {
        if(apiDelegate != null) { apiDelegate.processFailedJsonString(response); }
    }

    @Override
    protected void internetFail() {
        if(apiDelegate != null) { apiDelegate.processFailedInternetConnection(); }
    }
}

/*
 * Checks a token by posting it to the API root and passing the server's JSON text to
 * TokenVerifiable listeners. Unlike the sync calls, it uses the two-argument base constructor with
 * no vehicle id and adds no authorization header; the token travels only as a form field. execute
 * checks the connection first, then postData sends the request. Success and error bodies go to
 * separate listener callbacks, and a missing body counts as a connection failure.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import ca.galtevia.rapidrecon.vehicleappraisal.Interfaces.TokenVerifiable;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VerifyToken extends BaseApi {

    /**
     * Listeners run in insertion order, starting with the constructor's listener; addListener
     * appends to this list.
     */
    private final List<TokenVerifiable> tokenVerifiables = new ArrayList<>();

    public VerifyToken(final String token, Context context, TokenVerifiable tokenVerifiable){
        super(token, context);
        this.tokenVerifiables.add(tokenVerifiable);
        this.client = getNewHttpClient();
    }

    /**
     * Returns the base client unchanged, so no inspection header is added for this call.
     */
    @Override
    protected AsyncHttpClient getNewHttpClient(){
        return super.getNewHttpClient();
    }

    /**
     * When offline, listeners get processFailedInternetConnection and no request is made.
     */
    public void execute(){
        if( isInternetConnected( _context ) ) {
            postData();
        }else{
            internetFail();
        }
    }

    public void addListener(TokenVerifiable tokenVerifiable) {
        this.tokenVerifiables.add(tokenVerifiable);
    }

    protected void postData(){
        RequestParams params = new RequestParams();
        // The token is the only parameter and is sent as a form field.
        params.add("token", token);

        this.client.post("https://sync-service.example/api", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    if( response != null ) {
                        processSuccess( new String(response,"UTF-8") );
                    }else{
                        internetFail();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                try {
                    if( errorResponse != null ) {
                        processFail(new String(errorResponse, "UTF-8"));
                    }else{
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
        // Listeners are called only for a non-null response, and each receives the same string.
        if(response!=null) {
            for (TokenVerifiable tokenVerifiable: tokenVerifiables ) {
                tokenVerifiable.processSuccessJsonString(response);
            }

        }
    }

    @Override
    protected void processFail(String response) {
        if(response!=null) {
            for (TokenVerifiable tokenVerifiable: tokenVerifiables ) {
                tokenVerifiable.processFailedJsonString(response);
            }

        }
    }

    @Override
    protected void internetFail(){
        for (TokenVerifiable tokenVerifiable: tokenVerifiables ) {
            tokenVerifiable.processFailedInternetConnection();
        }
    }
}

package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import ca.galtevia.rapidrecon.vehicleappraisal.Config.ApiAuth;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatus;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

/**
 * Shared base for the API calls. Subclasses set client and report outcomes through processSuccess,
 * processFail and internetFail.
 */
public abstract class BaseApi {
    protected String token;
    protected Context _context;
    protected SyncHttpClient syncClient;
    protected AsyncHttpClient client;
    protected ApiDelegate apiDelegate;
    protected int vehicleId;

    public BaseApi() {
    }

    public BaseApi(String token, Context context) {
        this.token = token;
        this._context = context;
    }

    public BaseApi(String token, Context context, int vehicleId) {
        this.token = token;
        this._context = context;
        this.vehicleId = vehicleId;
    }

    public BaseApi(Context context) {
        this._context = context;
    }


    protected AsyncHttpClient getNewHttpClient() {

        // Uses the platform's default certificate and hostname verification
        AsyncHttpClient clientNew = new AsyncHttpClient(false, 80, 443);

        // Every client starts with the shared auth token header. Subclasses add their own headers
        // on top of it.
        clientNew.addHeader(ApiAuth.AuthTokenName, ApiAuth.AuthTokenValue);

        return clientNew;
    }

    SyncHttpClient getNewHttpSyncClient() {

        // Uses the platform's default certificate and hostname verification
        SyncHttpClient clientNew = new SyncHttpClient(false, 80, 443);

        clientNew.addHeader(ApiAuth.AuthTokenName, ApiAuth.AuthTokenValue);

        return clientNew;
    }

    /**
     * True as soon as any network reports CONNECTED. Calling it requires the ACCESS_NETWORK_STATE
     * permission, and a null context throws.
     */
    public static boolean isInternetConnected(Context context) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] informations = connectivityManager.getAllNetworkInfo();
            if (informations != null) {
                for (NetworkInfo information : informations) {

                    if (information.getState() == NetworkInfo.State.CONNECTED) {

                        connected = true;
                        break;

                    }
                }
            }
        }
        return connected;
    }


    public interface ApiDelegate {

        void processSuccessJsonString(String jsonData);

        void processFailedJsonString(String jsonData);

        void processFailedInternetConnection();

    }


    /**
     * Runs the call on the main thread a minute from now, so a call that is tried again while the
     * device is offline, or while the server answers with no body, does not loop at once.
     */
    protected static void retryLater(Runnable call) {
        new Handler(Looper.getMainLooper()).postDelayed(call, MainApplication.RETRY_DELAY);
    }

    /**
     * The row id that an upload status holds as text in its message log, or null when the log is
     * missing or not a number, so that no row is loaded and the post reports invalid data.
     */
    protected static Integer messageLogId(UploadStatus uploadStatus) {
        try {
            return Integer.valueOf(uploadStatus.getMessage_log());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected abstract void processSuccess(String response);
    protected abstract void processFail(String response);
    protected abstract void internetFail();

}

/*
 * Fetches the vehicle's dashboard photo URL from the server, stores it on the vehicle held by the
 * session singleton, then tells each registered listener. execute() checks the connection and
 * sends a GET carrying the shared auth header and the token:vehicleId inspection header. The
 * response handler routes a body to processSuccess() or processFail() and a reply with no body to
 * internetFail(). processSuccess() updates the session vehicle before any listener hears of it, so
 * listeners already see the new photo.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers.DashboardPhotoJsonParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Config.ApiAuth;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.VehicleDashBoardPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.Interfaces.DashboardPhotoGetAble;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class DashboardPhotoGet extends BaseApi {

    private final List<DashboardPhotoGetAble> dashboardPhotoGetAbles = new ArrayList<DashboardPhotoGetAble>();
    private final VehicleDashBoardPhoto vehicleDashboardPhoto;

    /**
     * Expects the session singleton to hold a vehicle when constructed, since it reads that
     * vehicle's dashboard photo here.
     */
    public DashboardPhotoGet(String token, Context context, int vehicleId, DashboardPhotoGetAble dashboardPhotoGetAble) {
        super(token, context, vehicleId);
        this.dashboardPhotoGetAbles.add(dashboardPhotoGetAble);
        this.client = getNewHttpClient();
        this.vehicleDashboardPhoto = VehicleSessionParser.getsInstance().getVehicle().getVehicleDashBoardPhoto();
    }

    @Override
    protected AsyncHttpClient getNewHttpClient() {
        AsyncHttpClient clientNew = super.getNewHttpClient();

        // Token abc and vehicle 42 give the header value abc:42.
        clientNew.addHeader(ApiAuth.AuthorizationInspection, this.token + ":" + this.vehicleId);
        return clientNew;
    }

    public void execute() {
        if (this.isInternetConnected(this._context)) {
            this.getData();
        } else {
            this.internetFail();
        }

    }

    /**
     * Added listeners are called in insertion order, after the one passed to the constructor.
     */
    public void addListener(DashboardPhotoGetAble dashboardPhotoGetAble) {
        this.dashboardPhotoGetAbles.add(dashboardPhotoGetAble);
    }

    private void getData() {
        client.get("https://inspections.example/api/dashboard_photo", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    if (responseBody != null) {
                        processSuccess(new String(responseBody, "UTF-8"));
                    } else {
                        internetFail();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    if (responseBody != null) {
                        processFail(new String(responseBody, "UTF-8"));
                    } else {
                        internetFail();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    protected void processSuccess(String data) {
        DashboardPhotoJsonParser dashboardPhotoJsonParser;
        try {
            dashboardPhotoJsonParser = new DashboardPhotoJsonParser(data);

            // When the session vehicle has no photo yet, the parsed URL is stored without the
            // isValidUrl() check. When a photo exists, it is replaced only by a valid URL that
            // differs from the current path ignoring case, so a reply of A.JPG over a stored a.jpg
            // changes nothing.
            if (VehicleSessionParser.getsInstance().getVehicle().getVehicleDashBoardPhoto() == null) {
                VehicleSessionParser.getsInstance().getVehicle().setVehicleDashBoardPhoto(new VehicleDashBoardPhoto(dashboardPhotoJsonParser.getDashboardPhotoUrl(), true));
            } else {
                if (dashboardPhotoJsonParser.isValidUrl() && !dashboardPhotoJsonParser.getDashboardPhotoUrl().equalsIgnoreCase(VehicleSessionParser.getsInstance().getVehicle().getVehicleDashBoardPhoto().getImagePath())) {
                    VehicleSessionParser.getsInstance().getVehicle().setVehicleDashBoardPhoto(new VehicleDashBoardPhoto(dashboardPhotoJsonParser.getDashboardPhotoUrl(), true));
                }
            }

            // Listeners hear of success only after the response parses. A response that does not
            // parse reaches them as a failure.
            for (DashboardPhotoGetAble dashboardPhotoGetAble : this.dashboardPhotoGetAbles) {
                dashboardPhotoGetAble.processSuccessJsonString(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            processFail(data);
        }


    }


    /**
     * Listeners get the raw text, whether it came from a failure reply or from a success reply
     * that did not parse.
     */
    protected void processFail(String data) {
        for (DashboardPhotoGetAble dashboardPhotoGetAble : this.dashboardPhotoGetAbles) {
            dashboardPhotoGetAble.processFailedJsonString(data);
        }
    }

    /**
     * Reached when the device is offline or the server answers with no body; listeners are not
     * told which case it was.
     */
    protected void internetFail() {
        for (DashboardPhotoGetAble dashboardPhotoGetAble : this.dashboardPhotoGetAbles) {
            dashboardPhotoGetAble.processFailedInternetConnection();
        }
    }

}

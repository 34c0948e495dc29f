/*
 * Uploads the session vehicle's dashboard photo file as a multipart field named photo and reports
 * the result to registered listeners. The photo record is read once from the session singleton in
 * the constructor, and execute() works from that record. With no photo it reports invalid data,
 * and with no connection a connection failure; otherwise postData() attaches the file and posts
 * it. A file that cannot be found is also reported as invalid data, and a reply with no body as a
 * connection failure.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

import android.content.Context;

import ca.galtevia.rapidrecon.vehicleappraisal.Config.ApiAuth;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.VehicleDashBoardPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.Services.Interfaces.DashboardPhotoPostAble;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DashboardPhotoPost extends BaseApi {

    private final List<DashboardPhotoPostAble> dashboardPhotoPostAbles = new ArrayList<DashboardPhotoPostAble>();
    private final VehicleDashBoardPhoto vehicleDashboardPhoto;
    /**
     * Set by postData() from whether the file could be attached; it decides between sending the
     * request and reporting invalid data.
     */
    private boolean hasValidPhoto;

    public DashboardPhotoPost(String token, Context context, int vehicleId, DashboardPhotoPostAble dashboardPhotoPostAble) {
        super(token, context, vehicleId);
        this.dashboardPhotoPostAbles.add(dashboardPhotoPostAble);
        this.client = getNewHttpClient();
        // Read only here, so a photo set on the session after construction is not the one
        // uploaded.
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
        // The photo check comes before the connection check, so a vehicle without a photo reports
        // invalid data even when offline.
        if (this.vehicleDashboardPhoto != null) {
            if (this.isInternetConnected(this._context)) {
                this.postData();
            } else {
                this.internetFail();
            }
        } else {
            this.invalidData();
        }

    }

    public void addListener(DashboardPhotoPostAble dashboardPhotoPostAble) {
        this.dashboardPhotoPostAbles.add(dashboardPhotoPostAble);
    }

    private void postData() {
        File photo = new File(this.vehicleDashboardPhoto.getImagePath());
        RequestParams params = new RequestParams();
        try {
            // RequestParams.put throws FileNotFoundException when no file exists at the path, for
            // example a photo deleted after it was recorded. That case becomes invalid data rather
            // than a request.
            params.put("photo", photo);
            this.hasValidPhoto = true;
        } catch (FileNotFoundException e) {
            this.hasValidPhoto = false;
        }
        if (this.hasValidPhoto) {
            client.post("https://inspections.example/api/dashboard_photo_upload", params, new AsyncHttpResponseHandler() {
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
        } else {
            this.invalidData();
        }
    }


    /**
     * Each notify method calls every listener in the order added; the two reply methods pass the
     * raw response text.
     */
    protected void processSuccess(String data) {
        for (DashboardPhotoPostAble dashboardPhotoPostAble : this.dashboardPhotoPostAbles) {
            dashboardPhotoPostAble.processSuccess(data);
        }
    }

    protected void processFail(String data) {
        for (DashboardPhotoPostAble dashboardPhotoPostAble : this.dashboardPhotoPostAbles) {
            dashboardPhotoPostAble.processFail(data);
        }
    }

    /**
     * Reached when the device is offline or the server answers with no body; listeners are not
     * told which case it was.
     */
    protected void internetFail() {
        for (DashboardPhotoPostAble dashboardPhotoPostAble : this.dashboardPhotoPostAbles) {
            dashboardPhotoPostAble.processFailedInternetConnection();
        }
    }

    /**
     * Covers both a missing photo record and a file that could not be attached.
     */
    protected void invalidData() {
        for (DashboardPhotoPostAble dashboardPhotoPostAble : this.dashboardPhotoPostAbles) {
            dashboardPhotoPostAble.processInvalidData();
        }
    }
}

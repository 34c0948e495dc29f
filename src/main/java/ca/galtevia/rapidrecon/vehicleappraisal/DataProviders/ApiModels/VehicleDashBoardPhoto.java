/*
 * Holds a dashboard photo as a path plus a decoded Bitmap. The bitmap is filled in one of three
 * ways: passed in directly, decoded from a local file, or downloaded from a URL. A local path is
 * decoded at once. A URL starts an asynchronous AsyncHttpClient download, and the bitmap appears
 * in the image field only after the success callback runs, so callers must read getImage later
 * instead of relying on a return value.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class VehicleDashBoardPhoto {
    private String imagePath = null;
    private Bitmap image = null;
    private Boolean isHttp = false;

    public VehicleDashBoardPhoto() {

    }

    public VehicleDashBoardPhoto(String imagePath, Bitmap image) {
        this.imagePath = imagePath;
        this.image = image;
    }

    /**
     * this.imagePath is still null at this point, so the comparison never matches and only
     * URLUtil.isValidUrl decides. An invalid URL leaves both the path and the image null.
     */
    public VehicleDashBoardPhoto(String imagePath, Boolean isHttp) {
        this.isHttp = isHttp;

        if (this.isHttp) {
            if (URLUtil.isValidUrl(imagePath) && !imagePath.equalsIgnoreCase(this.imagePath)) {
                this.imagePath = imagePath;
                getImageFromUrl();
            }
        } else {
            this.imagePath = imagePath;
            getImageFromLocalPath();
        }
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or is not an image, and that
     * null replaces any earlier image.
     */
    public Bitmap getImageFromLocalPath() {
        this.image = BitmapFactory.decodeFile(imagePath);
        return image;
    }

    // Downloads asynchronously; the image field is filled in when the download succeeds
    public Bitmap getImageFromUrl() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(imagePath, new FileAsyncHttpResponseHandler(MainApplication.getAppContext()) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                // Decodes the downloaded temporary file, then deletes it, so only the Bitmap is
                // kept.
                if (response.exists()) {
                    image = BitmapFactory.decodeFile(response.getPath());
                    response.delete();
                }
            }
        });
        // Always null; the result arrives later through the image field.
        return null;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImage() {
        return this.image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}

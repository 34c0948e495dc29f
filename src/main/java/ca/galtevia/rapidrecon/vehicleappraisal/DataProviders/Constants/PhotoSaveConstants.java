package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants;

import android.os.Environment;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

import java.io.File;

public class PhotoSaveConstants {

    /**
     * The folder that holds a vehicle's damage photos, created when missing; ends with a
     * separator, so callers append the file name.
     */
    public static String vehicleDamagePhotoPath(int vehicleId) {
        File folder = new File(MainApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "vehicles/" + vehicleId + "/damages");
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }
}

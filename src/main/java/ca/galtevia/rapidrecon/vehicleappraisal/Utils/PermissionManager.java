package ca.galtevia.rapidrecon.vehicleappraisal.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Standardized Permission Manager:<br>
 * Checks if user has accepted required permissions<br>
 * Mapping system to easily add request codes and afferent permissions, maintaining DRY principles<br>
 */
public class PermissionManager {

    // Permission Responses
    public static final int MY_PERMISSION_REQUEST_CAMERA = 201;
    /**
     * Request codes come back as requestCode in onRequestPermissionsResult, so each must stay
     * unique; permissionMap turns them back into permissions.
     */
    public static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 202;
    public static final int MY_PERMISSION_READ_EXTERNAL_STORAGE = 203;
    public static final int MY_PERMISSION_REQUEST_INTERNET = 204;
    public static final int MY_PERMISSION_REQUEST_ACCESS_NETWORK_STATE = 205;
    public static final int MY_PERMISSION_REQUEST_READ_PHONE_STATE = 206;
    public static final int MY_PERMISSION_REQUEST_DOWNLOAD_WITHOUT_NOTIFICATION = 207;

    protected final PermissionManagerListener permissionManagerListener;

    public PermissionManager(PermissionManagerListener permissionManagerListener){
        this.permissionManagerListener = permissionManagerListener;
    }

    /**
     * Interface: must be implemented in firing class
     */
    public interface PermissionManagerListener {
        Activity requestingActivity();
        void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
    }

    // Maps the request Code to the required permission
    protected String permissionMap(int myPermission){
        // Default used when no case matches.
        String permission = Manifest.permission.CAMERA;
        switch (myPermission){
            case MY_PERMISSION_REQUEST_CAMERA:
                permission = Manifest.permission.CAMERA;
                break;
            case MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE:
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case MY_PERMISSION_READ_EXTERNAL_STORAGE:
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case MY_PERMISSION_REQUEST_INTERNET:
                permission = Manifest.permission.INTERNET;
                break;
            case MY_PERMISSION_REQUEST_ACCESS_NETWORK_STATE:
                permission = Manifest.permission.ACCESS_NETWORK_STATE;
                break;
            case MY_PERMISSION_REQUEST_READ_PHONE_STATE:
                permission = Manifest.permission.READ_PHONE_STATE;
                break;
        }
        return permission;
    }
    // Checks Permissions
    protected Boolean checkPermission(int myPermission){
        // Get the permission string
        String permission = permissionMap(myPermission);
        // Check for permissions
        int permissionCheck = ContextCompat.checkSelfPermission(this.permissionManagerListener.requestingActivity(),
                permission);

        // Permission is granted
        if(permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }else{
            // Permission not granted
            // Request for Permission
            ActivityCompat.requestPermissions(this.permissionManagerListener.requestingActivity(),
                    new String[]{permission},
                    myPermission);
            // false means a request is now pending; the answer arrives later in the activity's
            // onRequestPermissionsResult, with myPermission as its requestCode.
            return false;
        }
    }
    // Checks Camera Permission
    public Boolean checkPhotoPermission(){
        return checkPermission(MY_PERMISSION_REQUEST_CAMERA);
    }
    // Checks File Write Permission
    public Boolean checkStorageWritePermission(){
        return checkPermission(MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    // Manages the OnRequestPermissionResult method
    public Boolean isPermissionGranted(int requestCode, String permissions[], int[] grantResults){
        // An empty grantResults counts as denied and shows the error toast.
        if(isValidPermission(grantResults)){
            return true;
        }else{
            displayPermissionError(requestCode);
            return false;
        }

    }
    // Checks if there is a valid response and if the permission is granted
    protected Boolean isValidPermission(int[] grantResults){
        // Only the first result is checked, because checkPermission always requests a single
        // permission.
        return (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    // Error Method
    protected void displayPermissionError(int myPermission){
        String permission = permissionMap(myPermission);
        // The toast shows the raw permission string mapped from the request code.
        Toast.makeText(this.permissionManagerListener.requestingActivity(), "No permissions for " + permission , Toast.LENGTH_LONG).show();
    }

}

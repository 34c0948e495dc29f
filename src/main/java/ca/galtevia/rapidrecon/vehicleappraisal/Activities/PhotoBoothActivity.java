package ca.galtevia.rapidrecon.vehicleappraisal.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.VehicleDashBoardPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.PhotoType;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.PhotoTypesDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.Photo;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.PhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.PhotoTypeDetails;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.BaseFullScreenActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.R;
import ca.galtevia.rapidrecon.vehicleappraisal.Services.DashboardPhotoSaveService;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.BitmapResize;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.PermissionManager;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Takes the vehicle's photo of the photo type in the "PHOTO_TYPE_ID" extra with the camera app,
 * stores it resized in place of the earlier one and finishes with RESULT_OK.
 */
public class PhotoBoothActivity extends BaseFullScreenActivity implements PermissionManager.PermissionManagerListener {

    private static final String CAPTURE_IMAGE_FILE_PROVIDER = "ca.galtevia.rapidrecon.vehicleappraisal.fileprovider";
    private static final int TAKE_PHOTO = 103;

    private PhotoType photoType;
    private PermissionManager permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_booth);

        photoType = new PhotoTypesDbHelper(this).getById(getIntent().getIntExtra("PHOTO_TYPE_ID", 0));
        permissionManager = new PermissionManager(this);
        setUIElements();
    }

    private void setUIElements() {
        PhotoTypeDetails.Item photoDetails = photoType.getPhotoDetails();
        ((TextView) findViewById(R.id.photoBoothName)).setText(photoDetails.getTitle());
        ((TextView) findViewById(R.id.photoBoothDescription)).setText(photoDetails.getDescription());
        // An id of 0 (no such image) leaves the view empty.
        ((ImageView) findViewById(R.id.photoBoothInstructional)).setImageResource(photoDetails.getInstructionalId());
        ((ImageView) findViewById(R.id.photoBoothSample)).setImageResource(photoDetails.getSamplePhotoId());

        findViewById(R.id.photoBoothTakePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission the camera opens from onRequestPermissionsResult.
                if (permissionManager.checkPhotoPermission()) {
                    openCamera();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionManager.isPermissionGranted(requestCode, permissions, grantResults)
                && requestCode == PermissionManager.MY_PERMISSION_REQUEST_CAMERA) {
            openCamera();
        }
    }

    @Override
    public Activity requestingActivity() {
        return this;
    }

    /**
     * The camera app writes the full-size picture to a fixed file, so it is found again even if
     * this activity was re-created meanwhile.
     */
    private File cameraFile() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_photo.jpeg");
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, CAPTURE_IMAGE_FILE_PROVIDER, cameraFile()));
            startActivityForResult(takePictureIntent, TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            savePhoto();
        }
    }

    /**
     * Stores the picture as the vehicle's only photo of this type; the new row is queued for
     * upload. A picture that can't be read leaves the booth open for another try.
     */
    private void savePhoto() {
        Bitmap picture = BitmapFactory.decodeFile(cameraFile().getPath());
        if (picture == null) {
            return;
        }
        int vehicleId = VehicleSessionParser.getsInstance().getVehicle().getId();
        File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "vehicles/" + vehicleId + "/photos/" + photoType.getId() + ".jpg");
        photoFile.getParentFile().mkdirs();
        Bitmap photo = new BitmapResize(picture).getImageResized();
        try (FileOutputStream outputStream = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        PhotosDbHelper photosDbHelper = new PhotosDbHelper(this);
        photosDbHelper.deletePrevious(photoType.getId(), vehicleId);
        String now = new Date().toString();
        photosDbHelper.create(new Photo(vehicleId, photoType.getId(), photoFile.getPath(), now, now));

        if (photoType.getIs_dashboard() == 1) {
            VehicleSessionParser.getsInstance().getVehicle().setVehicleDashBoardPhoto(new VehicleDashBoardPhoto(photoFile.getPath(), photo));
            startService(new Intent(this, DashboardPhotoSaveService.class));
        }

        setResult(RESULT_OK);
        finish();
    }
}

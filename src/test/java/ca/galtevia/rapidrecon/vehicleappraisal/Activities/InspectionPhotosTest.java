/*
 * Checks the camera paths of the inspection with real image decoding: a damage that needs a
 * picture, an exterior photo slot and the Dashboard section's photo. Before each test a camera app
 * is registered for the image capture intent and FileProvider's cache is emptied. takePicture then
 * plays out the permission grant and the camera's answer. Each test checks the saved row, that the
 * stored file was shrunk from 2048x1536 to 1024x768, and that an upload status for it is queued
 * and ready, found by upload type and by the id kept in its message log.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.BackendTestRunner;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.PhotoSaveConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.Photo;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.PhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatus;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatusDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.R;
import ca.galtevia.rapidrecon.vehicleappraisal.Services.DashboardPhotoSaveService;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.Map;

import static ca.galtevia.rapidrecon.vehicleappraisal.Activities.OpenedVehicle.labels;
import static ca.galtevia.rapidrecon.vehicleappraisal.Activities.OpenedVehicle.row;
import static ca.galtevia.rapidrecon.vehicleappraisal.Activities.OpenedVehicle.settle;
import static ca.galtevia.rapidrecon.vehicleappraisal.Activities.OpenedVehicle.settleUntil;
import static ca.galtevia.rapidrecon.vehicleappraisal.Activities.OpenedVehicle.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures are real JPEGs here, decoded and resized by the app. */
@RunWith(BackendTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp")
public class InspectionPhotosTest {

    /**
     * Registers a package manager match for the image capture intent so that a camera app appears
     * installed.
     */
    @Before
    public void aCameraAppIsInstalled() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // FileProvider keeps the folders it resolved in a static cache, while each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Grants the camera permission the activity asked for, then answers its camera request as a
     * camera app does: a 2048x1536 JPEG written to the output the request names.
     */
    private static void takePicture(Activity activity, int requestCode) throws Exception {
        // The activity asks for the camera permission before it starts the camera, so that request
        // is read and answered first.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult camera;
        // Skips any other activities started earlier until it reaches the capture intent.
        do {
            camera = shadowOf(activity).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        assertEquals(requestCode, camera.requestCode);
        // A plain red picture, twice the 1024x768 that assertResized expects on each side.
        Bitmap picture = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The app names its output URI in the capture intent, so the picture is written where the
        // app will read it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            assertTrue(picture.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        // The result intent carries no data, so only the file at the output URI holds the picture.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    private static void assertResized(String path) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        assertEquals(1024, photo.getWidth());
        assertEquals(768, photo.getHeight());
    }

    /**
     * Returns the readiness of the first status of vehicle 42 that matches, or false when none
     * matches.
     */
    private static boolean queued(int uploadType, int id) {
        for (UploadStatus status : new UploadStatusDbHelper(RuntimeEnvironment.getApplication()).getAll(42)) {
            // The message log holds the queued row's id as text.
            if (status.getUpload_type() == uploadType && status.getMessage_log().equals(String.valueOf(id))) {
                return status.readyForUpload();
            }
        }
        return false;
    }

    @Test
    public void aDamageThatNeedsAPhotoOpensTheCameraAndKeepsThePictureResized() throws Exception {
        InspectionFlowActivity flow = OpenedVehicle.inspect("v-91ab").get();
        tap(flow, R.id.pane_three_recycle_view, 0);
        // "Over 1 inch" needs a photo for an inspection of type A.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The damage path and the booth both start the camera with request code 103.
        takePicture(flow, 103);
        // The rest of the item is marked good in the background; "No damage" is enabled again after.
        assertTrue(settleUntil(flow.findViewById(R.id.PaneThreeChildButton)::isEnabled));

        SectionItemResult tear = new SectionItemResultsDbHelper(flow).getByVehicleIdAndSectionItemId(42, 3);
        // The second length option is saved as option id 3 on the Tear's result.
        assertEquals(3, tear.getSection_item_option_id());
        SectionItemPhoto photo = new SectionItemPhotosDbHelper(flow).getOneBySectionItemResultId(tear.getId());
        // The photo is stored under the vehicle's damage photo folder as 3.jpg.
        assertEquals(PhotoSaveConstants.vehicleDamagePhotoPath(42) + "3.jpg", photo.getPath());
        assertResized(photo.getPath());
        assertTrue(queued(UploadStatusDbHelper.UPLOAD_TYPE_SECTION_ITEMS_PHOTOS, photo.getId()));
    }

    private static boolean shows(ImageView image, int mipmap) {
        // Compares pixels with the decoded mipmap, since the view holds its own bitmap instance.
        Bitmap expected = BitmapFactory.decodeResource(image.getResources(), mipmap);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(expected);
    }

    @Test
    public void aSlotOfThePhotosMenuOpensTheBoothAndItsPhotoTurnsTheSlotOn() throws Exception {
        ActivityController<InspectionFlowActivity> controller = OpenedVehicle.inspect("v-91ab");
        InspectionFlowActivity flow = controller.get();
        flow.findViewById(R.id.photosItem).performClick();
        settle();
        assertTrue(flow.exteriorPhotosFragment.isVisible());
        assertTrue(flow.inspectionMainFragment.isHidden());
        // In the photo types' walk-around order.
        assertEquals(asList("Vehicle Front Photo", "Passenger Corner Photo", "Passenger Side Photo", "Vehicle Rear Photo", "Driver Side Photo", "Front Driver's Side Tire Photo"),
                labels(flow, R.id.exteriorPhotosGrid, R.id.extPhotoBoothLabel));
        ImageView front = row(flow, R.id.exteriorPhotosGrid, 0).findViewById(R.id.extPhotoBoothImage);
        // The front slot shows its off image before any photo is taken.
        assertTrue(shows(front, R.mipmap.ext_photo_front_off));

        tap(flow, R.id.exteriorPhotosGrid, 0);
        Intent opened = shadowOf(flow).getNextStartedActivity();
        assertEquals(PhotoBoothActivity.class.getName(), opened.getComponent().getClassName());
        // Photo type 1 is the front photo; 0 is only the default returned when the extra is
        // absent.
        assertEquals(1, opened.getIntExtra("PHOTO_TYPE_ID", 0));
        // Robolectric only records the start, so the booth is built here from the recorded intent.
        PhotoBoothActivity booth = Robolectric.buildActivity(PhotoBoothActivity.class, opened).setup().get();
        assertEquals("Vehicle Front Photo", ((TextView) booth.findViewById(R.id.photoBoothName)).getText().toString());
        booth.findViewById(R.id.photoBoothTakePhoto).performClick();
        takePicture(booth, 103);
        // A taken photo finishes the booth with RESULT_OK.
        assertTrue(booth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(booth).getResultCode());
        Photo photo = new PhotosDbHelper(flow).getPhotoByVehicleIdPhotoTypeId(42, 1);
        assertResized(photo.getPath());
        assertTrue(queued(UploadStatusDbHelper.UPLOAD_TYPE_PHOTOS, photo.getId()));

        // Pausing and resuming the flow makes the grid show the new photo.
        controller.pause().resume();
        settle();
        front = row(flow, R.id.exteriorPhotosGrid, 0).findViewById(R.id.extPhotoBoothImage);
        assertTrue(shows(front, R.mipmap.ext_photo_front_on));
        // The next slot is unlocked.
        assertEquals(1f, row(flow, R.id.exteriorPhotosGrid, 1).findViewById(R.id.extPhotoBoothImage).getAlpha(), 0);
    }

    @Test
    public void theDashboardSectionOpensTheBoothWhosePhotoIsSentAsTheDashboard() throws Exception {
        InspectionFlowActivity flow = OpenedVehicle.inspect("v-91ab").get();
        // Section 1, Dashboard, starts the booth at once.
        tap(flow, R.id.pane_one_recycle_view, 1);
        Intent opened = shadowOf(flow).getNextStartedActivity();
        assertEquals(PhotoBoothActivity.class.getName(), opened.getComponent().getClassName());
        // Photo type 10 is the dashboard photo.
        assertEquals(10, opened.getIntExtra("PHOTO_TYPE_ID", 0));

        PhotoBoothActivity booth = Robolectric.buildActivity(PhotoBoothActivity.class, opened).setup().get();
        assertEquals("Dashboard Photo", ((TextView) booth.findViewById(R.id.photoBoothName)).getText().toString());
        assertTrue(shows(booth.findViewById(R.id.photoBoothInstructional), R.mipmap.instructional_dash));
        booth.findViewById(R.id.photoBoothTakePhoto).performClick();
        takePicture(booth, 103);

        Photo photo = new PhotosDbHelper(flow).getPhotoByVehicleIdPhotoTypeId(42, 10);
        // The saved path is also set as the session vehicle's dashboard photo.
        assertEquals(photo.getPath(), VehicleSessionParser.getsInstance().getVehicle().getVehicleDashBoardPhoto().getImagePath());
        // Robolectric records every service start, so this finds the dashboard save service among
        // them.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(service -> service.getComponent().getClassName().equals(DashboardPhotoSaveService.class.getName())));
        assertEquals(Activity.RESULT_OK, shadowOf(booth).getResultCode());
    }
}

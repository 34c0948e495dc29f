/*
 * Builds and runs the damage dialog for one inspection item on the current vehicle. The
 * constructor loads or creates the stored result and, from its condition type, prepares either a
 * list of damage options to add or a single option to remove. Picking an option goes through
 * reportDamage, which either saves at once or, for a photo-required option of condition type 0,
 * checks camera permission, launches the camera and waits for afterPicture before saving. Saving
 * writes the option onto the result, notifies the fragment and dismisses the dialog, and photo
 * rows are looked up by result id. getInstance picks the subclass whose dialog fits the item.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.DamageReport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.PhotoSaveConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItemOption;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ArrayAdapters.DamageAdaptor;
import ca.galtevia.rapidrecon.vehicleappraisal.R;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.BitmapResize;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.PermissionManager;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Predicate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseDamageReport implements PermissionManager.PermissionManagerListener {

    public final SectionItem sectionItem;
    final SectionItem parentSectionItem;
    public final Section section;
    public final InspectionMainFragment fragment;
    /**
     * Result row for this vehicle and item, loaded in setup; its condition type decides which
     * dialog gets built.
     */
    protected SectionItemResult sectionItemResult;
    /**
     * Option picked in the dialog, kept on the instance so saveDamage can still use it after the
     * camera returns.
     */
    private SectionItemOption sectionItemOption;
    private final String CAPTURE_IMAGE_FILE_PROVIDER = "ca.galtevia.rapidrecon.vehicleappraisal.fileprovider";
    /**
     * Read once from the session singleton at construction, so a report keeps the vehicle that was
     * current when it was created.
     */
    protected final Integer VEHICLE_ID = VehicleSessionParser.getsInstance().getVehicle().getId();
    /**
     * Final photo destination under the vehicle's damage folder, named after the item id;
     * deletePhoto also reuses this field for the old file it removes.
     */
    private File imageFile;
    /**
     * Fixed temp_damage.jpeg path the camera writes to; every capture reuses it, and only the
     * resized copy is kept in imageFile.
     */
    private String tempPhotoPath;
    private final PermissionManager permissionManager;
    private SectionItemPhoto sectionItemPhoto;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialogObject;
    ArrayAdapter dialogBuilderItemsAdapter;

    /**
     * Custom title view inflated once and reused by whichever alert setup builds.
     */
    final View titleView;
    final TextView titleTextView;


    BaseDamageReport(SectionItem sectionItem, SectionItem parentSectionItem, Section section, InspectionMainFragment fragment){
        this.sectionItem = sectionItem;
        this.parentSectionItem = parentSectionItem;
        this.section = section;
        this.fragment = fragment;
        this.permissionManager = new PermissionManager(this);

        titleView = fragment.getActivity().getLayoutInflater().inflate(R.layout.damage_alert_title, null);
        titleTextView =  titleView.findViewById(R.id.title);

        // setup is overridable and runs here, before any subclass constructor body, so overrides
        // can rely only on fields assigned so far.
        this.setup();
    }

    /**
     * Hook consulted by every option filter; returning false empties the add list and leaves the
     * remove alert unbuilt.
     */
    Boolean addAlertDamageActions(){
        return true;
    }

    protected DamageAdaptor.DamageModalType damageModalType(){
        return DamageAdaptor.DamageModalType.Generic;
    }

    private DamageAdaptor.DamageType addDamageType(){ return DamageAdaptor.DamageType.AddDamage; }
    DamageAdaptor.DamageType removeDamageType(){ return DamageAdaptor.DamageType.RemoveDamage; }

    /**
     * Example: parent Hood Condition in section Front with item Dent gives How long do all the
     * Dents on the Front cover?; an item whose title contains rust gets no plural s.
     */
    protected String damageTitle(){
        String itemName = this.parentSectionItem.getTitle();
        if(itemName.toLowerCase().contains("condition")){
            itemName = this.section.getTitle();
        }
        String damage = this.sectionItem.getTitle();
        if(!damage.toLowerCase().contains("rust")){
            damage = damage+"s";
        }
        return "How long do all the "+damage+" on the "+itemName+" cover?";
    }

    /**
     * Uses the same condition-to-section title swap as damageTitle but keeps the item title
     * singular.
     */
    protected String removeDamageTitle(){
        String itemName = this.parentSectionItem.getTitle();
        if(itemName.toLowerCase().contains("condition")){
            itemName = this.section.getTitle();
        }
        String damage = this.sectionItem.getTitle();
        return "Remove "+damage+" from  "+itemName+"?";
    }

    protected void setup(){
        this.setSectionItemResult();

        // A non-zero stored condition type offers the condition-0 options to add; a stored 0
        // offers the first condition-1 option to remove it.
        if(sectionItemResult.getCondition_type() != 0){
            this.setAddDamageAlert();
        } else {
            this.setRemoveDamageAlert();
        }

    }

    private void setRemoveDamageAlert(){
        final List<SectionItemOption> damageItemOptions = new ArrayList<>();
        SectionItemOption damageItemOption = Stream.of(sectionItem.getSectionItemOptions())
                .filter(new Predicate<SectionItemOption>() {
                    @Override
                    public boolean test(SectionItemOption sectionItemOption) {

                        return (sectionItemOption.getCondition_type() == 1 && addAlertDamageActions());
                    }
                }).findFirst().orElse(null);

        // Without a condition-1 option no dialog is built and alertDialogObject stays null.
        if(damageItemOption != null) {

            this.dialogBuilder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.DamageAlert);
            this.titleTextView.setText(this.removeDamageTitle());
            this.dialogBuilder.setCustomTitle(this.titleView);

            // The adapter and click handler share this one-element list, so position 0 maps back
            // to this option.
            damageItemOptions.add(damageItemOption);

            this.dialogBuilderItemsAdapter
                    = new DamageAdaptor(
                    this.fragment.getMainActivity(),
                    R.layout.damage_row_layout,
                    damageItemOptions, this.damageModalType(), this.removeDamageType());

            this.dialogBuilder.setAdapter(this.dialogBuilderItemsAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int item) {
                    final SectionItemOption sectionItemOption = damageItemOptions.get(item);
                    reportDamage(sectionItemOption);
                }
            });

            this.alertDialogObject = this.dialogBuilder.create();
        }
    }

    protected void setAddDamageAlert(){
        this.dialogBuilder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.DamageAlert);
        this.titleTextView.setText(this.damageTitle());
        this.dialogBuilder.setCustomTitle(this.titleView);

        final List<SectionItemOption> damageItemOptions = new ArrayList<>();

        // Collects every condition-0 option in the item's order; the click position indexes this
        // same list.
        Stream.of(sectionItem.getSectionItemOptions())
                .filter(new Predicate<SectionItemOption>() {
                    @Override
                    public boolean test(SectionItemOption sectionItemOption) {
                        return (sectionItemOption.getCondition_type() == 0 && addAlertDamageActions());
                    }
                })
                .forEach(new Consumer<SectionItemOption>() {
                    @Override
                    public void accept(SectionItemOption sectionItemOption) {
                        damageItemOptions.add(sectionItemOption);
                    }
                });

        this.dialogBuilderItemsAdapter
                = new DamageAdaptor(
                        this.fragment.getMainActivity(),
                        R.layout.damage_row_layout,
                        damageItemOptions, this.damageModalType(), this.addDamageType());

        this.dialogBuilder.setAdapter(this.dialogBuilderItemsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                final SectionItemOption sectionItemOption = damageItemOptions.get(item);
                reportDamage(sectionItemOption);
            }
        });

        this.alertDialogObject = dialogBuilder.create();
    }

    public final void presentOptions(){
        // Guards the case where setRemoveDamageAlert found nothing, making this call a no-op.
        if(this.alertDialogObject != null){
            this.alertDialogObject.show();
        }
    }

    //****************************************************************************
    //************************ Handle Save/ Delete Report ************************
    //****************************************************************************

    final void setSectionItemResult(){
        // Fetches the result for this vehicle and item, creating it when absent, so setup can read
        // its condition type.
        this.sectionItemResult =
                new SectionItemResultsDbHelper(this.fragment.getActivity()).getOrCreateByVehicleIdAndSectionItemId(this.VEHICLE_ID, this.sectionItem.getId());
    }

    void reportDamage(SectionItemOption sectionItemOption) {

        this.sectionItemOption = sectionItemOption;

        // Options that need no photo, and any option whose condition type is not 0, drop the
        // stored photo and save at once; a photo-required condition-0 option is saved only after
        // the camera returns.
        if(!sectionItemOption.isPhotoRequired() || sectionItemOption.getCondition_type() != 0){
            this.deletePhoto();
            this.saveDamage();
        } else {
            getDamagePhoto();
        }

    }


    //**************************************************************************
    //************************ ******Handle Photo****** ************************
    //**************************************************************************


    private void getTempImagePath() throws IOException {
        // Uses the app-specific external Pictures directory; the camera app writes there through
        // the FileProvider URI rather than a raw path.
        File storageDir = this.fragment.getMainActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String imageFileName = (storageDir != null ? storageDir.getAbsolutePath() : null) + "/temp_damage.jpeg";
        File image = new File(imageFileName);

        this.tempPhotoPath = image.getAbsolutePath();
    }

    private File createImageFile() throws IOException {

        this.getTempImagePath();
        File image = new File(this.tempPhotoPath);

        try {
            // An existing temp file is fine here: createNewFile just returns false and the camera
            // overwrites the content.
            image.createNewFile();
        } catch (IOException ignored) {}

        return image;
    }

    private void resumePhoto() {
        // The destination is created empty before the camera starts and is filled only in
        // afterPicture.
        String file = PhotoSaveConstants.vehicleDamagePhotoPath(this.VEHICLE_ID) + this.sectionItem.getId() + ".jpg";
        this.imageFile = new File(file);

        try {
            this.imageFile.createNewFile();
        } catch (IOException ignored) {
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Without an app that handles ACTION_IMAGE_CAPTURE nothing is launched and the damage is
        // not saved.
        if (takePictureIntent.resolveActivity(this.fragment.getMainActivity().getPackageManager()) != null) {
            File photoFile = null;

            try {
                photoFile = this.createImageFile();
            } catch (IOException ignored) {
            }

            if (photoFile != null) {

                // getUriForFile resolves this authority to a configured FileProvider, and the temp
                // path must lie under one of its configured roots.
                Uri photoURI =
                        FileProvider.getUriForFile(
                                this.fragment.getMainActivity(),
                                this.CAPTURE_IMAGE_FILE_PROVIDER,
                                photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result arrives at the fragment under request code 103; afterPicture then
                // relies on imageFile and tempPhotoPath set on this same instance.
                this.fragment.startActivityForResult(takePictureIntent, 103);
            }
        }
    }

    /**
     * Copies the camera output into imageFile after resizing; data is not read because the photo
     * comes from the temp path, and when hasPicture is false nothing is written or saved.
     */
    public void afterPicture(Boolean hasPicture, Intent data) {
        if (hasPicture) {
            try {

                File tempFile = new File(this.tempPhotoPath);
                this.imageFile.createNewFile();

                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath());

                // A temp file that cannot be decoded leaves imageFile empty, yet the damage and
                // photo row are still saved below.
                if(bitmap != null) {
                    try {
                        FileOutputStream outputStream = new FileOutputStream(this.imageFile);
                        Bitmap bitmapNew = new BitmapResize(bitmap).getImageResized();
                        bitmapNew.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        outputStream.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.afterPicture();
        }
    }

    /**
     * Saves the damage first, then points the result's photo row at imageFile, updating the row if
     * one exists or creating it; path and upload path are both set to the local file.
     */
    private void afterPicture() {

        this.saveDamage();

        String filePath = this.imageFile.getPath();

        SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(this.fragment.getMainActivity());
        this.sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(this.sectionItemResult.getId());

        if(this.sectionItemPhoto != null) {
            this.sectionItemPhoto.setPath(filePath);
            this.sectionItemPhoto.setUpload_path(filePath);

            sectionItemPhotosDbHelper.update(this.sectionItemPhoto);
        } else {
            this.sectionItemPhoto = new SectionItemPhoto();
            this.sectionItemPhoto.setSection_item_result_id(this.sectionItemResult.getId());
            this.sectionItemPhoto.setVehicle_id(this.VEHICLE_ID);
            this.sectionItemPhoto.setPath(filePath);
            this.sectionItemPhoto.setUpload_path(filePath);

            sectionItemPhotosDbHelper.create(this.sectionItemPhoto);
        }
    }

    private void getDamagePhoto() {
        // When the check fails the camera is not opened here; onRequestPermissionsResult resumes
        // the capture once the camera request code is granted.
        if (this.permissionManager.checkPhotoPermission()) {
            this.resumePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.permissionManager.isPermissionGranted(requestCode, permissions, grantResults)) {
            // Other request codes granted through this manager are ignored.
            if (requestCode == PermissionManager.MY_PERMISSION_REQUEST_CAMERA){
                this.resumePhoto();
            }
        }
    }

    @Override
    public Activity requestingActivity() {
        return this.fragment.getActivity();
    }



    private void saveDamage(){
        // Does nothing until both a result and a chosen option exist; the result then takes the
        // option's condition type and id.
        if(this.sectionItemResult != null && this.sectionItemOption != null) {

            this.sectionItemResult.setCondition_type(this.sectionItemOption.getCondition_type());
            this.sectionItemResult.setSection_item_option_id(this.sectionItemOption.getId());
            this.sectionItemResult.save();

            // Only condition-0 options call markAllGood; other types just close the modal and the
            // dialog.
            if(this.sectionItemOption.getCondition_type() == 0){
                this.fragment.markAllGood();
            }

            this.fragment.closeDamageModal();
            this.alertDialogObject.dismiss();
        }
    }

    /**
     * Removes the file on disk and its row; imageFile keeps the deleted path until resumePhoto
     * sets a new one.
     */
    private void deletePhoto(){
        if(this.sectionItemResult != null){
            SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(this.fragment.getMainActivity());
            this.sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(this.sectionItemResult.getId());

            if(this.sectionItemPhoto != null) {
                this.imageFile = new File(this.sectionItemPhoto.getPath());

                if(this.imageFile.exists()){
                    this.imageFile.delete();
                }

                sectionItemPhotosDbHelper.delete(this.sectionItemPhoto.getId());

            }
        }
    }


    /**
     * Checks run in order: additional options win over count, and items with having_two or
     * having_multiple get the base list dialog even when they are also toggle items.
     */
    public static BaseDamageReport getInstance(SectionItem sectionItem, SectionItem parentSectionItem, Section section, InspectionMainFragment fragment){

        if(sectionItem.getAdditionalOptions() != null && sectionItem.getAdditionalOptions().size() > 0){
            return new AdditionalOptionsReport(sectionItem, parentSectionItem, section, fragment);
        }

        if(sectionItem.isHavingCountDamageType()){
            return new DamageWithCountReport(sectionItem, parentSectionItem, section, fragment);
        }

        if(sectionItem.getHaving_two() > 0 || sectionItem.getHaving_multiple() > 0){
            return new BaseDamageReport(sectionItem, parentSectionItem, section, fragment);
        }

        if(sectionItem.isHavingToggleDamageType()){
            return new DamageWithToggleReport(sectionItem, parentSectionItem, section, fragment);
        }

        // Any other item gets the plain list dialog.
        return new BaseDamageReport(sectionItem, parentSectionItem, section, fragment);
    }

}

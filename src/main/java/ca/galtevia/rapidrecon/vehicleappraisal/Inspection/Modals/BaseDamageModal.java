/*
 * Provides the shared dialog behind each damage question of a vehicle inspection. It reads the
 * current menu, section and item selections, then builds the window, the header question and the
 * Save and Cancel buttons. Filling the content and saving are left to subclasses through
 * setUpContent and saveModal, and the static getModal picks the subclass for an item. Photos
 * follow a fixed order: takePicture stores the option and checks camera permission, resumePhoto
 * launches the camera into a temporary file, and afterPicture resizes that image into the item's
 * photo file before calling the subclass hook. Each dismiss also tells the owning fragment that
 * the modal closed.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Modals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.PhotoSaveConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItemOption;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.DamageType;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionFirstPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionSecondPane;
import ca.galtevia.rapidrecon.vehicleappraisal.R;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.BitmapResize;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.PermissionManager;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public abstract class BaseDamageModal extends Dialog implements PermissionManager.PermissionManagerListener {

    /**
     * Each value selects one content layout in setView.
     */
    enum LayoutType {
        WithCount,
        Generic,
        TireInfo,
        WornDiscoloured,
        WithMultiple
    }
    /**
     * Must match a FileProvider authority configured for the app, or FileProvider.getUriForFile
     * fails when the camera is launched.
     */
    private static final String CAPTURE_IMAGE_FILE_PROVIDER = "ca.galtevia.rapidrecon.vehicleappraisal.fileprovider";
    private PermissionManager permissionManager = new PermissionManager(this);
    /**
     * Read once when the modal is constructed, so the session must already hold a vehicle before
     * any modal is built.
     */
    protected final int vehicleId = VehicleSessionParser.getsInstance().getVehicle().getId();

    /**
     * Copied from thirdPane by the full constructor; all three stay null when the short
     * constructor is used.
     */
    List<SectionItemOption> sectionOptions;
    List<SectionItemOption> sectionBadOptions;
    List<SectionItemOption> sectionGoodOptions;

    final InspectionMainFragment inspectionMainFragment;

    int menuId;
    protected Section section;
    SectionItem secondPane;
    SectionItem thirdPane;

    /**
     * Assigned in setupHeader; subclasses reuse it to show either the section icon or a saved
     * damage photo.
     */
    ImageView damageSectionPic;
    /**
     * Destination of the resized photo, assigned in resumePhoto before the camera starts and read
     * again in afterPicture.
     */
    File imageFile;

    private String tempPhotoPath;
    /**
     * Remembered between takePicture and the camera callback, so afterPicture knows which option
     * the photo belongs to.
     */
    SectionItemOption sectionItemOption;

    /**
     * Reads no selections and builds no views, so section, panes and options stay null here.
     */
    BaseDamageModal(InspectionMainFragment inspectionMainFragment) {
        super(inspectionMainFragment.getMainActivity(), R.style.AppThemeDialog);
        this.inspectionMainFragment = inspectionMainFragment;
    }

    /**
     * Selections are read in dependency order: the menu id finds the section, and the section
     * finds the second pane. setUp runs last because the header question needs the section, both
     * panes and the options. Because setUp calls setUpContent from here, a subclass field given an
     * initializer would be reset after setUpContent had assigned it.
     */
    BaseDamageModal(InspectionMainFragment inspectionMainFragment, LayoutType layoutType, SectionItem sectionItem) {
        super(inspectionMainFragment.getMainActivity(), R.style.AppThemeDialog);

        this.inspectionMainFragment = inspectionMainFragment;
        this.menuId = InspectionMainMenu.getInstance().getSelectedItem().getId();
        this.section = InspectionFirstPane.getInstance(this.menuId).getSelectedItem();
        this.secondPane = InspectionSecondPane.getInstance(section).getSelectedItem();
        this.thirdPane = sectionItem;
        this.sectionOptions = this.thirdPane.getSectionItemOptions();
        sectionBadOptions = thirdPane.getBadOptions();
        sectionGoodOptions = thirdPane.getGoodOptions();

        setUp(layoutType);
    }
    @Override
    public void dismiss() {
        super.dismiss();
        inspectionMainFragment.closeDamageModal();
    }
    /**
     * A TireInfo item yields null, so callers must check the result. WithMultiple and any unlisted
     * type fall back to the generic modal.
     */
    public static BaseDamageModal getModal(
            final InspectionMainFragment inspectionMainFragment,
            final SectionItem sectionItem
    ) {
        DamageType.DamageTypes damageType = new DamageType(sectionItem).getDamageType();
        BaseDamageModal damageModal;
        switch (damageType) {
            case WithCount:
                damageModal = new WithCountDamageModal(inspectionMainFragment, sectionItem);
                break;
            case Generic:
                damageModal = new GenericDamageModal(inspectionMainFragment, sectionItem);
                break;
            case TireInfo:
                damageModal = null;
                break;
            case WornDiscoloured:
                damageModal = new WornDiscolouredDamageModal(inspectionMainFragment, sectionItem);
                break;
            case WithMultiple:
                damageModal = new GenericDamageModal(inspectionMainFragment, sectionItem);
                break;
            default:
                damageModal = new GenericDamageModal(inspectionMainFragment, sectionItem);
                break;
        }
        return damageModal;
    }

    /**
     * requestWindowFeature has to come before setView, because Android rejects window features
     * once content is set. The header and footer are wired before setUpContent so that subclasses
     * find damageSectionPic and the buttons already in place.
     */
    protected void setUp(LayoutType layoutType) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setView(layoutType);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(this.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(false);
        this.setupHeader();
        this.setupFooter();
        this.setUpContent();
	}

	protected abstract void setUpContent();
    protected abstract void saveModal();

    protected void setupHeader() {
        TextView damageQuestionLabel = findViewById(R.id.damageQuestionLabel);
        damageSectionPic = findViewById(R.id.damageSectionPic);
        damageQuestionLabel.setText(getDamageQuestion());
        damageSectionPic.setVisibility(View.INVISIBLE);
        // The image name must be longer than two characters and resolve to a mipmap; otherwise the
        // icon stays INVISIBLE, which still keeps its space in the layout.
        if (section.getImage() != null && section.getImage().length() > 2) {
            Drawable icon = getDrawableMipMap(section.getImage());
            if (icon != null) {
                this.damageSectionPic.setImageDrawable(icon);
                this.damageSectionPic.setVisibility(View.VISIBLE);
            }
        }
    }
    @NonNull
    protected String getDamageQuestion() {
        String damageQuestion;
        if (sectionOptions.size() < 3) {
            damageQuestion = getDamageQuestionForToggle();
        }
        else {
            String itemName = secondPane.getTitle();
            if(itemName.toLowerCase().contains("condition"))
                itemName = section.getTitle();
            String damage = thirdPane.getTitle();
            damageQuestion = "How long do all the " + damage + "s on the " + itemName + " cover?";
        }
        return damageQuestion;
    }
    @NonNull
    private String getDamageQuestionForToggle() {
        String itemName = secondPane.getTitle();
        if(itemName.toLowerCase().contains("condition"))
            itemName = section.getTitle();
        String is_are_has = "is";
        if (Objects.equals(itemName.toLowerCase().substring(itemName.length()-1), "s")) is_are_has="are";
        if (checkHasInDamageTitle()) is_are_has = "has";

        String damageQuestion;
        if (itemName.toLowerCase().contains("instrument panel"))
            damageQuestion ="The " + thirdPane.getTitle() + " is On?" ;
        else
            damageQuestion ="The " + itemName + " "+ is_are_has+ " " + thirdPane.getTitle() + "?" ;
        return damageQuestion;
    }

    /**
     * The match is case-insensitive on the item title, so both "Moisture" and "MOISTURE inside"
     * count.
     */
    private Boolean checkHasInDamageTitle() {
        Boolean foundInDamage = false;
        if (
                thirdPane.getTitle().toLowerCase().contains("moisture") ||
                thirdPane.getTitle().toLowerCase().contains("peeling paint") ||
                thirdPane.getTitle().toLowerCase().contains("previous paint")
        )
            foundInDamage = true;
        return foundInDamage;
    }

    /**
     * Save only delegates, so the subclass decides whether the dialog closes. Cancel goes through
     * dismiss, which notifies the fragment.
     */
    private void setupFooter() {
        Button damageModalBtnSave = findViewById(R.id.damageModalBtnSave);
        damageModalBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveModal();
            }
        });
        Button damageModalBtnCancel = findViewById(R.id.damageModalBtnCancel);
        damageModalBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    protected void setView(LayoutType layoutType) {
        switch (layoutType) {
            case WithCount:
                setContentView(R.layout.damage_with_count_modal);
                break;
            case Generic:
                setContentView(R.layout.damage_with_generic_modal);
                break;
            case TireInfo:
                setContentView(R.layout.damage_with_tire_modal);
                break;
            case WornDiscoloured:
                setContentView(R.layout.damage_worn_discolured_modal);
                break;
            case WithMultiple:
                setContentView(R.layout.damage_with_multiple_modal);
                break;
            default:
                setContentView(R.layout.damage_with_generic_modal);
        }
    }

    /**
     * Returns false when no option has the given id, as well as when the matching option needs no
     * photo.
     */
    Boolean isRequiredPhoto(Integer sectionItemOptionId) {
        Boolean required = false;
        for (SectionItemOption sectionItemOption : sectionOptions) {
            if (sectionItemOption.getId() == sectionItemOptionId && sectionItemOption.isPhotoRequired()) {
                required = true;
                break;
            }
        }
        return required;
    }

    /**
     * Without camera permission, nothing starts here; onRequestPermissionsResult resumes the photo
     * once the permission is granted.
     */
    void takePicture(SectionItemOption sectionItemOption) {
        this.sectionItemOption = sectionItemOption;
        if (permissionManager.checkPhotoPermission()) {
            resumePhoto();
        }
    }

    /**
     * The name is fixed, so every capture overwrites the same temporary file in the app's external
     * pictures directory.
     */
    private void getTempImagePath() throws IOException {
        File storageDir = inspectionMainFragment.getMainActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String imageFileName = storageDir.getAbsolutePath() + "/temp_damage.jpeg";
        File image = new File(imageFileName);
        tempPhotoPath = image.getAbsolutePath();
    }

    /**
     * A failed createNewFile is ignored and the File is still returned, which leaves the camera
     * app to write the file.
     */
    private File createImageFile() throws IOException {

        getTempImagePath();
        File image = new File(tempPhotoPath);
        try {
            image.createNewFile();
        } catch (IOException e) {

        }
        return image;
    }
    /**
     * The final photo path is built from the vehicle's damage directory plus the item id; item 57
     * ends in "57.jpg", so a retake overwrites the earlier photo. The camera writes to the
     * temporary file, not to this path. If no app handles the capture intent, nothing is launched.
     */
    private void resumePhoto() {
        String file = PhotoSaveConstants.vehicleDamagePhotoPath(vehicleId) + this.thirdPane.getId() + ".jpg";

        imageFile =  new File(file);
        try {
            imageFile.createNewFile();
        } catch (IOException e) {

        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(inspectionMainFragment.getMainActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(inspectionMainFragment.getMainActivity(),
                        CAPTURE_IMAGE_FILE_PROVIDER,
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // request code checked by the fragment when the camera returns
                inspectionMainFragment.startActivityForResult(takePictureIntent, 102);
            }

        }
    }
    /**
     * When hasPicture is false nothing happens and the dialog stays open; the intent data is never
     * read. The temporary image is resized and written as JPEG at quality 90 into imageFile. If
     * decoding fails, imageFile is left as created and the hook still runs.
     */
    public void afterPicture(Boolean hasPicture, Intent data) {

        if (hasPicture) {
            try {
                File tempFile = new File(tempPhotoPath);

                imageFile.createNewFile();
                Bitmap theImage = BitmapFactory.decodeFile(tempFile.getPath());
                if (theImage != null) {
                    try {
                        FileOutputStream fos = new FileOutputStream(imageFile);
                        BitmapResize bmp = new BitmapResize(theImage);
                        Bitmap bitmapNew = bmp.getImageResized();
                        bitmapNew.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            afterPicture(sectionItemOption);
        }
    }

	/**
	 * The default hook only closes the dialog; subclasses override it to record the photo.
	 */
	protected void afterPicture(SectionItemOption sectionItemOption) {
		dismiss();
	}
    /**
     * Strips the extension before lookup, so "hood.png" looks up the mipmap "hood". getIdentifier
     * returns 0 when no resource has that name, which gives null here.
     */
    final Drawable getDrawableMipMap(String name) {
        Resources resources = inspectionMainFragment.getMainActivity().getResources();
        final int resourceId = resources.getIdentifier(
                name.replace(".png", "").replace(".jpg", ""),
                "mipmap",
                inspectionMainFragment.getMainActivity().getPackageName()
        );

        Drawable mydrawable;
        if (resourceId > 0) {
            mydrawable = resources.getDrawable(resourceId);
        } else {
            mydrawable = null;
        }
        return mydrawable;
    }

    /**
     * Only a granted camera request resumes the capture; other request codes and denials are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (permissionManager.isPermissionGranted(requestCode, permissions, grantResults)) {
            switch (requestCode) {
                case PermissionManager.MY_PERMISSION_REQUEST_CAMERA:
                    resumePhoto();
                    break;
            }
        }
    }

    /**
     * Supplies the activity that PermissionManager uses to ask for permissions.
     */
    @Override
    public Activity requestingActivity() {
        return inspectionMainFragment.getActivity();
    }

}

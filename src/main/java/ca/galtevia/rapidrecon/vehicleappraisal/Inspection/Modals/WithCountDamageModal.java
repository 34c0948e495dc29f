/*
 * Asks how many of a given damage an item has through a slider, and stores the count as the item
 * result's custom value together with a good or bad option. setUpContent loads any existing result
 * for the vehicle and third-pane item, restores the slider, and shows either the section icon or a
 * stored photo. saveModal picks the option from the count. It then saves directly, removes a
 * stored photo, or starts a picture whose completion in afterPicture saves the result and records
 * the photo path. The result and photo fields are shared across these steps and may stay null
 * until a save creates the result.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Modals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItemOption;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.Slider.DamageSlider;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.R;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import java.io.File;
import java.util.List;

class WithCountDamageModal extends BaseDamageModal
{
    // Common data used for update
    protected SectionItemResult sectionItemResult;
    /**
     * Created in setUpContent; saveModal(option) depends on it when no result was found there.
     */
    private SectionItemResultsDbHelper sectionItemResultsDbHelper;
    private SectionItemPhoto sectionItemPhoto;

    private DamageSlider damageSlider;


    WithCountDamageModal(InspectionMainFragment inspectionMainFragment, SectionItem sectionItem)
    {
        super(inspectionMainFragment, BaseDamageModal.LayoutType.WithCount, sectionItem);
    }

    @Override
    protected void setUpContent()
    {
        // Uses a lookup that does not create a row, so sectionItemResult stays null for an item
        // never saved before.
        sectionItemResultsDbHelper = new SectionItemResultsDbHelper(MainApplication.getAppContext());

        // Existing Section Item Result from the database, if any
        sectionItemResult = sectionItemResultsDbHelper.getByVehicleIdAndSectionItemId(
            this.vehicleId,
            thirdPane.getId()
        );

        // Assign user from session
        if (sectionItemResult != null)
        {
            // Only changes the in-memory result; the user id reaches storage when
            // saveModal(option) calls save.
            sectionItemResult.setUser_id(
                    VehicleSessionSingleton.getsInstance().getUserId());
        }

        damageSlider = (DamageSlider) findViewById(R.id.damageModalCountSlider);

        setSelection();
        setDamagePhoto();
    }

    private void setDamagePhoto()
    {
        // Section icon first; a stored damage photo, when its file exists, replaces it below.
        if(section.getImage() != null && section.getImage().length() > 2)
        {
            Drawable icon = getDrawableMipMap(section.getImage());

            if(icon != null)
            {
                damageSectionPic.setImageDrawable(icon);
                damageSectionPic.setVisibility(View.VISIBLE);
            }
        }

        if(sectionItemResult != null)
        {
            SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(
                    this.inspectionMainFragment.getMainActivity());

            sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(
                    sectionItemResult.getId()
            );

            if(sectionItemPhoto != null)
            {
                // imageFile is set to the stored path even when the file is missing; only the
                // bitmap decode is skipped then.
                imageFile = new File(sectionItemPhoto.getPath());

                if(imageFile.exists())
                {
                    Bitmap icon = BitmapFactory.decodeFile(sectionItemPhoto.getPath());
                    damageSectionPic.setImageBitmap(icon);
                }
            }
        }
    }

    @NonNull
    @Override
    protected String getDamageQuestion()
    {
        String itemName = secondPane.getTitle();

        // Case-insensitive check; for example, item Body Condition in section Exterior with damage
        // Dent gives How many Dents are on the Exterior?
        if (itemName.toLowerCase().contains("condition"))
        {
            // Generic condition items are named after their section
            itemName = section.getTitle();
        }

        String damage = thirdPane.getTitle();
        return "How many " + damage + "s are on the " + itemName + "?";
    }

    private void setSelection()
    {
        // Reset first so an item without a stored count shows zero.
        damageSlider.setProgress(0);

        if(sectionItemResult != null)
        {
            if (sectionItemResult.getCustom_value() != null
                      && sectionItemResult.getCustom_value().length() > 0)
            {
                // The count is stored as text, so a stored custom value of 3 sets the slider to 3.
                Integer progress = Integer.valueOf(sectionItemResult.getCustom_value());

                if (progress != null && progress > 0)
                {
                    damageSlider.setProgress(progress);
                }
            }

            if (sectionItemResult.getComments() != null
                    && sectionItemResult.getComments().length() > 0)
            {
            }
        }
    }

    @Override
    protected void saveModal()
    {
        // With a zero count the first good option is used; a count above zero switches to the
        // first bad option when one exists. If neither list has entries nothing is saved and the
        // modal stays open.
        SectionItemOption sectionItemOption = null;
        Integer progress = damageSlider.getProgress();

        List<SectionItemOption> goodOptions = this.thirdPane.getGoodOptions();
        List<SectionItemOption> badOptions = this.thirdPane.getBadOptions();

        if (goodOptions.size() > 0)
        {
            sectionItemOption = goodOptions.get(0);
        }

        if (progress > 0 && badOptions.size() > 0)
        {
            sectionItemOption = badOptions.get(0);
        }

        if(sectionItemOption != null)
        {
            this.sectionItemOption = sectionItemOption;

            // Option without a required photo: save, remove any stored photo for this result, and
            // close.
            if (!isRequiredPhoto(this.sectionItemOption.getId()))
            {
                saveModal(this.sectionItemOption);
                // Just in case
                deletePhoto();
                dismiss();
            }
            else if(photoRequired())
            {
                takePicture(this.sectionItemOption);
            }
            else
            {
                saveModal(this.sectionItemOption);
                dismiss();
            }
        }
    }

    /**
     * True when there is no result yet or no photo stored for it.
     */
    private boolean photoRequired()
    {
        boolean required = true;

        if(sectionItemResult != null)
        {
            SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(
                    this.inspectionMainFragment.getMainActivity());

            sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(
                    sectionItemResult.getId()
            );

            if(sectionItemPhoto != null)
            {
                required = false;
            }
        }

        return required;
    }

    /**
     * Removes the photo file from disk and its database row; does nothing when no result exists.
     */
    private void deletePhoto()
    {
        if(sectionItemResult != null)
        {
            SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(
                    this.inspectionMainFragment.getMainActivity());

            sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(
                    sectionItemResult.getId()
            );

            if(sectionItemPhoto != null)
            {
                imageFile = new File(sectionItemPhoto.getPath());

                if(imageFile.exists())
                {
                    imageFile.delete();
                }

                sectionItemPhotosDbHelper.delete(sectionItemPhoto.getId());
            }
        }
    }

    /**
     * Writes option, condition type and count into the result, creating it if setUpContent found
     * none.
     */
    private void saveModal(SectionItemOption sectionItemOption)
    {
        Integer progress = damageSlider.getProgress();

        // Double safe check.
        if(sectionItemResult == null)
        {
            sectionItemResult = sectionItemResultsDbHelper.getOrCreateByVehicleIdAndSectionItemId(
                    this.vehicleId,
                    thirdPane.getId()
            );
        }

        sectionItemResult.setSection_item_option_id(sectionItemOption.getId());
        sectionItemResult.setCondition_type(sectionItemOption.getCondition_type());

        // Zero or negative slider values are stored as the string 0.
        if (progress > 0)
        {
            sectionItemResult.setCustom_value(String.valueOf(progress));
        }
        else
        {
            sectionItemResult.setCustom_value("0");
        }

        sectionItemResult.save();
    }

    /**
     * Saves the result first so its id exists for linking the photo row.
     */
    @Override
    protected void afterPicture(SectionItemOption sectionItemOption)
    {
        saveModal(sectionItemOption);
        String filePath = imageFile.getPath();

        // After picture created save it to the database
        SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(
                this.inspectionMainFragment.getMainActivity());

        sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(
                sectionItemResult.getId()
        );

        if(sectionItemPhoto != null)
        {
            // An existing photo row is repointed to the new file; path and upload path are both
            // set to the same local path.
            sectionItemPhoto.setPath(filePath);
            sectionItemPhoto.setUpload_path(filePath);
            sectionItemPhotosDbHelper.update(sectionItemPhoto);
        }
        else
        {
            sectionItemPhoto = new SectionItemPhoto();
            sectionItemPhoto.setSection_item_result_id(sectionItemResult.getId());
            sectionItemPhoto.setVehicle_id(this.vehicleId);
            sectionItemPhoto.setPath(filePath);
            sectionItemPhoto.setUpload_path(filePath);

            sectionItemPhotosDbHelper.create(sectionItemPhoto);
        }

        this.dismiss();
    }

}

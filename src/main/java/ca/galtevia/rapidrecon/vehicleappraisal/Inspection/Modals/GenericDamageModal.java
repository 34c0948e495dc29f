/*
 * Handles items answered by picking one option from a list. It loads any saved result for this
 * vehicle and item, preselects the saved option or else the first good one, and opens a chooser
 * when the condition field is tapped. On save, an option that needs no photo is stored and any
 * earlier photo is deleted. An option that needs a photo is stored at once if a photo is already
 * on record; otherwise the camera runs first, and afterPicture stores both the option and the
 * photo row. The result and photo rows are shared through fields between these steps.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Modals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItem;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionItemOption;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhoto;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemPhotosDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResult;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.SectionItemResultsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ArrayAdapters.DamageArrayAdapter;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.R;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import java.io.File;

public class GenericDamageModal extends BaseDamageModal {
    /**
     * Null until a result exists for this vehicle and item; the save paths create it on demand.
     */
    protected SectionItemResult sectionItemResult;

    private EditText damageSelectConditionEdit;
    private SectionItemPhoto sectionItemPhoto;
    private SectionItemResultsDbHelper sectionItemResultsDbHelper;
    private DamageArrayAdapter sectionItemOptionsSpinnerItemsAdapter;
    private SectionItemOption selectedSectionItemOption;

    GenericDamageModal(InspectionMainFragment inspectionMainFragment, SectionItem sectionItem) {
        super(inspectionMainFragment, LayoutType.Generic, sectionItem);
    }

    /**
     * Runs from the superclass constructor, so the fields set here must keep having no
     * initializers. Only a result that already exists gets the current user id at this point.
     */
    @Override
    protected void setUpContent() {
        sectionItemResultsDbHelper = new SectionItemResultsDbHelper(MainApplication.getAppContext());
        sectionItemResult = sectionItemResultsDbHelper.getByVehicleIdAndSectionItemId(vehicleId, thirdPane.getId());
        if (sectionItemResult != null) {
            sectionItemResult.setUser_id(VehicleSessionSingleton.getsInstance().getUserId());
        }
        damageSelectConditionEdit = findViewById(R.id.damageSelectConditionEdit);

        // The default selection is the first good option, and stays null when there are no options
        // or the adapter finds no good one.
        if (sectionOptions.size() > 0 ) {
            sectionItemOptionsSpinnerItemsAdapter = new DamageArrayAdapter(
                    inspectionMainFragment.getMainActivity(),
                    R.layout.damage_row_layout,
                    sectionOptions
            );
            if ( sectionItemOptionsSpinnerItemsAdapter.getFirstGoodOptionPosition() != null) {
                selectedSectionItemOption = sectionItemOptionsSpinnerItemsAdapter.getSectionItemOptionForPosition(
                        sectionItemOptionsSpinnerItemsAdapter.getFirstGoodOptionPosition()
                );
            }

        }

        setSelection();

        setDamagePhoto();
    }

    /**
     * The edit text is made clickable but neither focusable nor editable, so a tap opens the
     * option chooser instead of a keyboard.
     */
    private void setDamagePhoto() {
        if (section.getImage()!=null && section.getImage().length() > 2) {
            Drawable icon = getDrawableMipMap(section.getImage());
            if (icon != null) {
                damageSectionPic.setImageDrawable(icon);
                damageSectionPic.setVisibility(View.VISIBLE);
            }
        }
        damageSelectConditionEdit.setClickable(true);
        damageSelectConditionEdit.setFocusable(false);
        damageSelectConditionEdit.setFocusableInTouchMode(false);
        damageSelectConditionEdit.setKeyListener(null);
        damageSelectConditionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(inspectionMainFragment.getMainActivity())
                        .setTitle(inspectionMainFragment.getMainActivity().getResources().getString(R.string.select))
                        .setAdapter(sectionItemOptionsSpinnerItemsAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedSectionItemOption = sectionItemOptionsSpinnerItemsAdapter.getSectionItemOptionForPosition(which);
                                // Only condition type 0 shows the option's own title; every other
                                // type shows the "no damage" label.
                                if (selectedSectionItemOption.getCondition_type() == 0) {
                                    damageSelectConditionEdit.setText(selectedSectionItemOption.getTitle());
                                } else {
                                    damageSelectConditionEdit.setText(inspectionMainFragment.getMainActivity().getResources().getString(R.string.no_damage));
                                }
                            }
                        })
                        .create()
                        .show();
            }
        });

        // A saved photo is drawn into the same view as the section icon and replaces it. Its
        // visibility is left as set above, and imageFile points at the saved file.
        if (sectionItemResult != null) {
            SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(inspectionMainFragment.getMainActivity());
            this.sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(sectionItemResult.getId());
            if (sectionItemPhoto != null) {
                this.imageFile = new File(sectionItemPhoto.getPath());
                if (this.imageFile.exists()) {
                    Bitmap icon = BitmapFactory.decodeFile(sectionItemPhoto.getPath());
                    this.damageSectionPic.setImageBitmap(icon);
                }
            }
        }
    }

    private void setSelection() {
        // With no options there is no adapter, and nothing to select.
        if (sectionItemResult != null && sectionItemOptionsSpinnerItemsAdapter != null) {
            Integer selection = sectionItemOptionsSpinnerItemsAdapter.getPositionForSectionItemOptionId(
                    sectionItemResult.getSection_item_option_id()
            );
            // A saved option that is not found leaves the default first good option selected.
            if (selection != null && selection >= 0) {
                selectedSectionItemOption = sectionItemOptionsSpinnerItemsAdapter.getSectionItemOptionForPosition(selection);
            }
            if(sectionItemResult.getComments() != null && sectionItemResult.getComments().length() > 0) {
            }
            if (selectedSectionItemOption != null && selectedSectionItemOption.getCondition_type() == 0) {
                damageSelectConditionEdit.setText(selectedSectionItemOption.getTitle());
            } else {
                // A non-zero condition, or no selection, shows empty text here, while the chooser
                // shows the "no damage" label.
                damageSelectConditionEdit.setText("");
            }

        }
    }

    @Override
    protected void saveModal() {

        SectionItemOption sectionItemOption = this.selectedSectionItemOption;
		// Nothing is saved until an option is picked; the dialog stays open for it.
		if (sectionItemOption == null) {
			return;
		}
		if (!isRequiredPhoto(sectionItemOption.getId())) {

			if (sectionItemResult == null) {
				sectionItemResult = sectionItemResultsDbHelper.getOrCreateByVehicleIdAndSectionItemId(vehicleId, thirdPane.getId());
			}

			// Once the option is stored, any earlier photo file and its row are removed, since the
			// chosen option does not need one.
			saveModal(sectionItemOption);

			deletePhoto();

			dismiss();
		} else {
			if (photoRequired()) {
				takePicture(sectionItemOption);
			} else {
				saveModal(sectionItemOption);
				dismiss();
			}
		}
    }

    /**
     * Returns true when no result exists yet or the result has no photo row. As a side effect, it
     * keeps the row found in sectionItemPhoto.
     */
    private boolean photoRequired() {
        boolean required = true;
        if (sectionItemResult != null) {
            SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(inspectionMainFragment.getMainActivity());
            this.sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(sectionItemResult.getId());
            if (sectionItemPhoto != null) {
                required = false;
            }
        }
        return required;
    }
    /**
     * The file is deleted before its row, and the row is removed even when the file is already
     * gone.
     */
    private void deletePhoto() {
        if (sectionItemResult != null) {
            SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(inspectionMainFragment.getMainActivity());
            this.sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(sectionItemResult.getId());
            if (sectionItemPhoto != null) {
                this.imageFile = new File(sectionItemPhoto.getPath());
                if (this.imageFile.exists()) {
                    this.imageFile.delete();
                }
                sectionItemPhotosDbHelper.delete(sectionItemPhoto.getId());
            }
         }
    }

	@Override
	protected void afterPicture(SectionItemOption sectionItemOption) {
        saveModal(sectionItemOption);

        String filePath = this.imageFile.getPath();
        SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(inspectionMainFragment.getMainActivity());
        this.sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(this.sectionItemResult.getId());
        if (this.sectionItemPhoto != null) {
            this.sectionItemPhoto.setPath(filePath);
            this.sectionItemPhoto.setUpload_path(filePath);
            sectionItemPhotosDbHelper.update(this.sectionItemPhoto);
        } else {
            this.sectionItemPhoto = new SectionItemPhoto();
            this.sectionItemPhoto.setSection_item_result_id(this.sectionItemResult.getId());
            this.sectionItemPhoto.setVehicle_id(vehicleId);
            this.sectionItemPhoto.setPath(filePath);
            this.sectionItemPhoto.setUpload_path(filePath);
            sectionItemPhotosDbHelper.create(this.sectionItemPhoto);
        }

		dismiss();
		
	}
    /**
     * Creates the result row on first save. The option id and its condition type are copied
     * together, so the stored result always matches the chosen option.
     */
    private void saveModal(SectionItemOption sectionItemOption) {
        if (sectionItemResult == null) {
            this.sectionItemResult = sectionItemResultsDbHelper.getOrCreateByVehicleIdAndSectionItemId(vehicleId, thirdPane.getId());
        }

        this.sectionItemResult.setSection_item_option_id(sectionItemOption.getId());
        this.sectionItemResult.setCondition_type(sectionItemOption.getCondition_type());
        this.sectionItemResult.save();
    }
}

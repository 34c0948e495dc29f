/*
 * Lets the user pick two damage options for one section item, or mark the item as having multiple
 * damages, and stores that choice as a section item result with an optional photo. setUpContent
 * loads any saved result for this vehicle and item, builds two adapters over the same option list
 * with defaults at the first good option, restores saved picks through setSelection, then wires
 * the picker dialogs and the photo preview. saveModal either asks for a photo, with takePicture
 * leading to afterPicture, or saves at once. The path without a photo also deletes any stored
 * photo. While the checkbox is checked, both pickers are disabled and both option ids are saved as
 * zero.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection.Modals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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

public class WithMultipleDamageModal extends BaseDamageModal {

    /**
     * Each picker dialog gets its own adapter, though both wrap the same sectionOptions list; both
     * stay null when the item has no options.
     */
    private DamageArrayAdapter sectionItemOptionsFirstAdapter;
    private DamageArrayAdapter sectionItemOptionsSecondAdapter;
    /**
     * These are the current picks. Each starts at its adapter's first good option, or null if
     * there is none, and a null pick stops saveModal before anything is written.
     */
    private SectionItemOption sectionItemOptionFirst;
    private SectionItemOption sectionItemOptionSecond;
    /**
     * This is the stored result for this vehicle and item. It is null until a saved row is found
     * here or saveModal creates one.
     */
    protected SectionItemResult sectionItemResult;
    private SectionItemResultsDbHelper sectionItemResultsDbHelper;
    /**
     * This holds whichever photo record was looked up last, and every lookup below overwrites it.
     */
    private SectionItemPhoto sectionItemPhoto;

    protected WithMultipleDamageModal(InspectionMainFragment inspectionMainFragment, SectionItem sectionItem) {
        super(inspectionMainFragment, LayoutType.WithMultiple, sectionItem);
    }

    @Override
    protected void setUpContent() {
        sectionItemResultsDbHelper = new SectionItemResultsDbHelper(MainApplication.getAppContext());
        // The result is null until first saved; saveModal creates it then.
        sectionItemResult =  sectionItemResultsDbHelper.getByVehicleIdAndSectionItemId(vehicleId, thirdPane.getId());
        // Only a result loaded here gets the current user id; a result created later in saveModal
        // is not stamped by this code.
        if (sectionItemResult != null) {
            sectionItemResult.setUser_id(VehicleSessionSingleton.getsInstance().getUserId());
        }

        damageFirstEdit = (EditText) findViewById(R.id.damageFirstEdit);
        damageSecondEdit = (EditText) findViewById(R.id.damageSecondEdit);


        haveMultipleDamages = (CheckBox) findViewById(R.id.haveMultipleDamages);
        // This fires on every change of checked state, including setChecked in setSelection, so
        // the pickers' enabled state always follows the box.
        haveMultipleDamages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                multipleChanged(isChecked);
            }
        });

        haveMultipleDamagesLabel = (TextView) findViewById(R.id.haveMultipleDamagesLabel);
        // Tapping the label text toggles the box as if the box itself had been tapped.
        haveMultipleDamagesLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMultiple(v);
            }
        });

        // With an empty option list no adapter is built, and setSelection then skips all
        // restoring.
        if (sectionOptions.size() > 0) {
            sectionItemOptionsFirstAdapter = new DamageArrayAdapter(inspectionMainFragment.getMainActivity(), R.layout.damage_row_layout, sectionOptions);
            if (sectionItemOptionsFirstAdapter.getFirstGoodOptionPosition() != null) {
                sectionItemOptionFirst = sectionItemOptionsFirstAdapter.getSectionItemOptionForPosition(sectionItemOptionsFirstAdapter.getFirstGoodOptionPosition());
            }
            sectionItemOptionsSecondAdapter = new DamageArrayAdapter(inspectionMainFragment.getMainActivity(), R.layout.damage_row_layout, sectionOptions);
            if (sectionItemOptionsSecondAdapter.getFirstGoodOptionPosition() != null) {
                sectionItemOptionSecond = sectionItemOptionsSecondAdapter.getSectionItemOptionForPosition(sectionItemOptionsSecondAdapter.getFirstGoodOptionPosition());
            }
        }

        // This runs after the default picks are set, so saved picks can override them.
        setSelection();
        setDamagePhoto();
    }


    private void setDamagePhoto() {
        // A null key listener and no focus stop the field from taking typed text, so a tap opens
        // the option picker instead of the keyboard.
        damageFirstEdit.setClickable(true);
        damageFirstEdit.setFocusable(false);
        damageFirstEdit.setFocusableInTouchMode(false);
        damageFirstEdit.setKeyListener(null);
        damageFirstEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(inspectionMainFragment.getMainActivity())
                        .setTitle(inspectionMainFragment.getMainActivity().getResources().getString(R.string.select))
                        .setAdapter(sectionItemOptionsFirstAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sectionItemOptionFirst = sectionItemOptionsFirstAdapter.getSectionItemOptionForPosition(which);
                                // Only an option with condition_type 0 shows its own title; any
                                // other type shows the localized no-damage text.
                                if (sectionItemOptionFirst.getCondition_type() == 0) {
                                    damageFirstEdit.setText(sectionItemOptionFirst.getTitle());
                                } else {
                                    damageFirstEdit.setText(inspectionMainFragment.getMainActivity().getResources().getString(R.string.no_damage));
                                }
                            }
                        })
                        .create();
                alertDialog.show();
            }
        });

        damageSecondEdit.setClickable(true);
        damageSecondEdit.setFocusable(false);
        damageSecondEdit.setFocusableInTouchMode(false);
        damageSecondEdit.setKeyListener(null);
        // This picker mirrors the first one but writes sectionItemOptionSecond and
        // damageSecondEdit.
        damageSecondEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(inspectionMainFragment.getMainActivity())
                        .setTitle(inspectionMainFragment.getMainActivity().getResources().getString(R.string.select))
                        .setAdapter(sectionItemOptionsSecondAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sectionItemOptionSecond = sectionItemOptionsSecondAdapter.getSectionItemOptionForPosition(which);
                                if (sectionItemOptionSecond.getCondition_type() == 0) {
                                    damageSecondEdit.setText(sectionItemOptionSecond.getTitle());
                                } else {
                                    damageSecondEdit.setText(inspectionMainFragment.getMainActivity().getResources().getString(R.string.no_damage));
                                }
                            }
                        })
                        .create();
                alertDialog.show();
            }
        });

        // Image names of two characters or fewer are skipped, and the section icon is shown only
        // when a drawable resolves.
        if (null != section.getImage() && section.getImage().length() > 2) {
            Drawable icon = getDrawableMipMap(section.getImage());
            if (icon != null) {
                damageSectionPic.setImageDrawable(icon);
                damageSectionPic.setVisibility(View.VISIBLE);
            }
        }

        // A stored photo replaces the section icon, but only when its file still exists on disk;
        // imageFile is set even when the file is missing.
        if (sectionItemResult != null) {
            SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(inspectionMainFragment.getMainActivity());
            sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(sectionItemResult.getId());
            if (sectionItemPhoto != null) {
                imageFile = new File(sectionItemPhoto.getPath());
                if (imageFile.exists()) {
                    Bitmap icon = BitmapFactory.decodeFile(sectionItemPhoto.getPath());
                    damageSectionPic.setImageBitmap(icon);
                }
            }
        }
    }

    /**
     * This restores the saved picks and checkbox state from sectionItemResult. For example, if the
     * saved option id is not in the adapter, the lookup gives null or a negative position and the
     * default pick stays.
     */
    private void setSelection() {
        // With no options there are no adapters, and nothing to select.
        if (sectionItemResult != null && sectionItemOptionsFirstAdapter != null) {
            // A saved option that is not found is not restored, so the default pick stays.
            Integer selection = sectionItemOptionsFirstAdapter.getPositionForSectionItemOptionId(sectionItemResult.getSection_item_option_id());
            if (selection != null && selection >= 0) {
                sectionItemOptionFirst = sectionItemOptionsFirstAdapter.getSectionItemOptionForPosition(selection);
            }
            // A null pick or a pick with a non-zero type leaves the field empty here, whereas the
            // picker dialog shows the no-damage text in that case.
            if (sectionItemOptionFirst != null && sectionItemOptionFirst.getCondition_type() == 0) {
                damageFirstEdit.setText(sectionItemOptionFirst.getTitle());
            } else {
                damageFirstEdit.setText("");
            }

            // Default to the first good option, or none when there is no good option
            sectionItemOptionSecond = sectionItemOptionsSecondAdapter.getFirstGoodOptionPosition() == null ? null : sectionItemOptionsSecondAdapter.getSectionItemOptionForPosition(sectionItemOptionsSecondAdapter.getFirstGoodOptionPosition());
            // The second pick is restored from option_id_two, looked up in the second adapter.
            Integer selectionSecond = sectionItemOptionsSecondAdapter.getPositionForSectionItemOptionId(sectionItemResult.getOption_id_two());
            if (selectionSecond != null && selectionSecond >= 0) {
                sectionItemOptionSecond = sectionItemOptionsSecondAdapter.getSectionItemOptionForPosition(selectionSecond);
            }
            if (sectionItemOptionSecond != null && sectionItemOptionSecond.getCondition_type() == 0) {
                damageSecondEdit.setText(sectionItemOptionSecond.getTitle());
            } else {
                damageSecondEdit.setText("");
            }

            // multipleChanged is called directly because setChecked does not fire the listener
            // when the box already holds that state.
            if (sectionItemResult.getIs_multiple() == 1) {
                multipleChanged(true);
                haveMultipleDamages.setChecked(true);
            } else {
                multipleChanged(false);
                haveMultipleDamages.setChecked(false);
            }
        }
    }

    /**
     * There are three outcomes: ask for a photo, save and keep the existing photo, or save and
     * delete any photo.
     */
    @Override
    protected void saveModal() {
        SectionItemOption sectionItemOptionOne = sectionItemOptionFirst;
        SectionItemOption sectionItemOptionSecond = this.sectionItemOptionSecond;
        // Nothing is saved until both options are picked; the dialog stays open for them.
        if (sectionItemOptionOne == null || sectionItemOptionSecond == null) {
            return;
        }
        // A photo path is taken when either option requires a photo or the multiple-damage box is
        // checked.
        if (isRequiredPhoto(sectionItemOptionOne.getId()) || isRequiredPhoto(sectionItemOptionSecond.getId()) || haveMultipleDamages.isChecked()) {
            // A photo is taken only if none is stored yet. takePicture is passed the first option,
            // and afterPicture later saves with it; otherwise the existing photo is kept and the
            // result is saved at once.
            if (photoRequired()) {
                takePicture(sectionItemOptionOne);
            } else {
                saveModal(sectionItemOptionOne);
                dismiss();
            }
        } else  {
            if (sectionItemResult == null) {
                sectionItemResult = sectionItemResultsDbHelper.getOrCreateByVehicleIdAndSectionItemId(vehicleId, thirdPane.getId());
            }
            saveModal(sectionItemOptionOne);
            // The result is saved before the photo is removed, because no photo is needed for
            // these picks.
            deletePhoto();
            dismiss();
        }
    }

    /**
     * This returns true when there is no result yet or the result has no photo record, and it
     * refreshes sectionItemPhoto as a side effect.
     */
    private boolean photoRequired() {
        boolean required = true;
        if (sectionItemResult != null) {
            SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(inspectionMainFragment.getMainActivity());
            sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(sectionItemResult.getId());
            if (sectionItemPhoto != null) {
                required = false;
            }
        }
        return required;
    }

    /**
     * The file is deleted first, then the database row; the row is removed even if the file was
     * already gone.
     */
    private void deletePhoto() {
        if (sectionItemResult != null) {
            SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(inspectionMainFragment.getMainActivity());
            sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(sectionItemResult.getId());
            if (sectionItemPhoto != null) {
                imageFile = new File(sectionItemPhoto.getPath());
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                sectionItemPhotosDbHelper.delete(sectionItemPhoto.getId());
            }
        }
    }

    /**
     * This runs once a picture has been taken. It saves the result first so that it has an id,
     * then points the photo record at imageFile.
     */
    @Override
    protected void afterPicture(SectionItemOption sectionItemOption) {
        saveModal(sectionItemOption);

        String filePath = imageFile.getPath();
        SectionItemPhotosDbHelper sectionItemPhotosDbHelper = new SectionItemPhotosDbHelper(inspectionMainFragment.getMainActivity());
        // sectionItemResult cannot be null here, because the saveModal call above creates it when
        // missing.
        sectionItemPhoto = sectionItemPhotosDbHelper.getOneBySectionItemResultId(sectionItemResult.getId());
        if (sectionItemPhoto != null) {
            // An existing record is reused, so a result keeps at most the one record this lookup
            // finds; both the path and the upload path get the local file path.
            sectionItemPhoto.setPath(filePath);
            sectionItemPhoto.setUpload_path(filePath);
            sectionItemPhotosDbHelper.update(sectionItemPhoto);
        } else {
            sectionItemPhoto = new SectionItemPhoto();
            sectionItemPhoto.setSection_item_result_id(sectionItemResult.getId());
            sectionItemPhoto.setVehicle_id(vehicleId);
            sectionItemPhoto.setPath(filePath);
            sectionItemPhoto.setUpload_path(filePath);
            sectionItemPhotosDbHelper.create(sectionItemPhoto);
        }
        dismiss();
    }

    /**
     * This writes both picks and the multiple flag to the result, creating the result row if
     * needed. The single-damage branch relies on both picks being non-null, which the public
     * saveModal checks.
     */
    private void saveModal(SectionItemOption sectionItemOption) {
        if (sectionItemResult == null) {
            sectionItemResult = sectionItemResultsDbHelper.getOrCreateByVehicleIdAndSectionItemId(vehicleId, thirdPane.getId());
        }
        if (haveMultipleDamages.isChecked()) {
            sectionItemResult.setIs_multiple(1);
            // In multiple-damage mode both option ids are stored as 0 and the condition as 0,
            // whatever was picked.
            sectionItemResult.setSection_item_option_id(0);
            sectionItemResult.setOption_id_two(0);
            sectionItemResult.setCondition_type(0);
        } else {
            sectionItemResult.setIs_multiple(0);
            sectionItemResult.setSection_item_option_id(sectionItemOptionFirst.getId());
            sectionItemResult.setOption_id_two(sectionItemOptionSecond.getId());
            // The condition is 0 if either pick has type 0, else 1. For example, picks of types 0
            // and 1 give 0, and picks of types 1 and 1 give 1.
            if (sectionItemOptionFirst.getCondition_type() == 0 || sectionItemOptionSecond.getCondition_type() == 0) {
                sectionItemResult.setCondition_type(0);
            } else {
                sectionItemResult.setCondition_type(1);
            }
        }
        sectionItemResult.save();
    }

    /**
     * performClick toggles the box and so triggers the change listener. The box then shows as
     * pressed for 800 ms to give visual feedback for the label tap.
     */
    private void toggleMultiple(View view) {
        haveMultipleDamages.performClick();
        haveMultipleDamages.setPressed(true);
        haveMultipleDamages.invalidate();
        haveMultipleDamages.postDelayed(new Runnable() {
            @Override
            public void run() {
                haveMultipleDamages.setPressed(false);
                haveMultipleDamages.invalidate();
            }
        }, 800L);
    }

    /**
     * Checking the box disables both pickers, and unchecking it enables them again.
     */
    private void multipleChanged(Boolean isChecked) {
        setEnabled(damageFirstEdit, !isChecked);
        setEnabled(damageSecondEdit, !isChecked);
    }

    /**
     * A disabled view is also made unclickable and drawn at half opacity.
     */
    protected void setEnabled(View v, Boolean enabled) {
        v.setEnabled(enabled);
        v.setClickable(enabled);
        if (enabled) {
            v.setAlpha(1);
        } else {
            v.setAlpha(0.5f);
        }
    }


    /**
     * These view fields are assigned in setUpContent from the inflated layout.
     */
    EditText damageFirstEdit;
    EditText damageSecondEdit;
    CheckBox haveMultipleDamages;
    TextView haveMultipleDamagesLabel;
}

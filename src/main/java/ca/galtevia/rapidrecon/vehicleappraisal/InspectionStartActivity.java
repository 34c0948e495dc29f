/*
 * Shows a screen for entering a vehicle's basic inspection details (mileage, odometer unit,
 * transmission, interior and exterior colour, smoked-in and hail-damage flags) before the
 * inspection starts. Each field is filled from the shared VehicleSessionParser session when the
 * layout is built. Each user edit goes the other way: it writes the session model, calls save(),
 * then re-runs the matching setter so the widget shows the stored value. Every setter ends in
 * validate(), which enables the start button and starts VehicleInformationSaveService only while
 * both the vehicle and its detail report valid.
 */
package ca.galtevia.rapidrecon.vehicleappraisal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.IntroSlidesActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.DashboardPhotoGet;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels.VehicleColor;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.VehicleConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ClickToSelectText.ClickToSelectEditText;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ClickToSelectText.Listable;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.ColorClickListener;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.ExteriorColorPicker;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.GenericColorPicker;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.RecyclerViewAdapter.InteriorColorPicker;
import ca.galtevia.rapidrecon.vehicleappraisal.Interfaces.BaseActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.Interfaces.DashboardPhotoGetAble;
import ca.galtevia.rapidrecon.vehicleappraisal.Services.VehicleInformationSaveService;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionParser;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import java.util.ArrayList;

public class InspectionStartActivity extends AppCompatActivity implements BaseActivity, DashboardPhotoGetAble
{
    private static Boolean changeForUpload = false;
    /**
     * Picks which branch openColorModal builds: exterior shows specific and generic colour grids,
     * interior shows one grid.
     */
    private enum ModalType {
        InteriorModal,
        ExteriorModal
    }
    /**
     * Cached result of the latest validate() call; onCreateOptionsMenu reads it.
     */
    private boolean haveValidData;
    AppCompatEditText vin;
    AppCompatEditText mileage;
    AppCompatButton startInspection;
    Menu menu;
    EditText exteriorColor;
    EditText interiorColor;
    TextWatcher mileageTextWatcher;
    ClickToSelectEditText<ListableItem> mileageUnitEdit;
    ClickToSelectEditText.OnItemSelectedListener<ListableItem> odoUnitItemListener;
    ClickToSelectEditText<ListableItem> transmissionTypeEdit;
    View.OnClickListener exteriorColorListener;
    View.OnClickListener interiorColorListener;
    CheckBox is_vehicle_smoked_in;
    CheckBox have_hail_damage;
    ClickToSelectEditText.OnItemSelectedListener<ListableItem> transmissionTypeListener;
    CompoundButton.OnCheckedChangeListener smokedInListener;
    CompoundButton.OnCheckedChangeListener hailDamageListener;

    /**
     * The layout must be set before refreshUI, because refreshUI looks up views by id and would
     * get null without it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // make sure that images is set
        new DashboardPhotoGet(
                VehicleSessionSingleton.getsInstance().getVehicleToken(),
                MainApplication.getAppContext(),
                VehicleSessionParser.getsInstance().getVehicle().getId(),
                this
        ).execute();

        setContentView(R.layout.activity_inspection_start);
        refreshUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Order matters: setUIElements binds startInspection, which validate() enables or disables.
     */
    protected void refreshUI(){
        setActionBarUI();
        setUIElements();
        validate();
    }

    /**
     * Back goes to the login screen on a fresh task; the clear-task and new-task flags together
     * drop every activity in the task, this one included.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void setUIElements()
    {
        // Must run first, because the listener fields it fills are still null until then and would
        // be registered as null below.
        setUIListeners();
        // Looked up before any setter runs, because each setter calls validate(), which uses this
        // button.
        startInspection = (AppCompatButton)findViewById(R.id.startInspection);
        startInspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDashBoardPhoto(view);
            }
        });
        vin = (AppCompatEditText)findViewById(R.id.vin);
        // The VIN comes from the session and the field is disabled, so it is display-only here.
        String vinInfo = VehicleSessionParser.getsInstance().getVehicle().getVin();
        vin.setText(vinInfo);
        vin.setEnabled(false);

        mileage = (AppCompatEditText)findViewById(R.id.mileage);
        // Text is set before the watcher is added, so loading the stored mileage does not write it
        // back to the session.
        setMileage();

        mileage.addTextChangedListener(mileageTextWatcher);
        mileageUnitEdit =(ClickToSelectEditText) findViewById(R.id.mileageUnitEdit);
        mileageUnitEdit.setOnItemSelectedListener(odoUnitItemListener);
        setMileageUnits();
        exteriorColor = (EditText) findViewById(R.id.exterior_color);
        exteriorColor.setOnClickListener(exteriorColorListener);
        setExteriorColor();
        interiorColor = (EditText) findViewById(R.id.interior_color);
        interiorColor.setOnClickListener(interiorColorListener);
        setInteriorColor();
        transmissionTypeEdit = (ClickToSelectEditText) findViewById(R.id.transmissionTypeEdit);
        // The checkbox and transmission values are loaded before their listeners are attached, so
        // the initial setChecked or setText does not fire a save.
        setTransmission();
        transmissionTypeEdit.setOnItemSelectedListener(transmissionTypeListener);
        is_vehicle_smoked_in = (CheckBox)findViewById(R.id.is_vehicle_smoked_in);
        setSmokedIn();
        is_vehicle_smoked_in.setOnCheckedChangeListener(smokedInListener);
        have_hail_damage = (CheckBox)findViewById(R.id.have_hail_damage);
        setHailDamage();
        have_hail_damage.setOnCheckedChangeListener(hailDamageListener);
    }
    /**
     * Runs after every field load or edit. For example, if the detail becomes valid once a colour
     * is chosen, the button turns on and a save starts. Each call made while the data is valid
     * starts the save service again, so loading the screen can start it several times.
     */
    private void validate() {
        haveValidData = VehicleSessionParser.getsInstance().getVehicle().isValid() &&
                VehicleSessionParser.getsInstance().getVehicleDetail().isValid();

        if(haveValidData) {
            startInspection.setEnabled(true);
            saveData();
        } else {
            startInspection.setEnabled(false);
        }
    }

    /**
     * The intent carries no extras.
     */
    private void saveData() {
        Intent vehicleSaveService = new Intent(InspectionStartActivity.this, VehicleInformationSaveService.class);
        startService(vehicleSaveService);
    }

    /**
     * Only a stored value of 1 checks the box; 0 or any other number leaves it unchecked.
     */
    private void setSmokedIn() {
        int smokedIn = VehicleSessionParser.getsInstance().getVehicle().getIs_smoked_in();
        if(smokedIn == 1) {
            is_vehicle_smoked_in.setChecked(true);
        } else {
            is_vehicle_smoked_in.setChecked(false);
        }
        // Called from the listener after a save. CompoundButton notifies listeners only when the
        // checked state actually changes, so setting the same state here does not call the
        // listener again.
        validate();
    }

    /**
     * Same mapping as setSmokedIn: 1 means checked, anything else means unchecked.
     */
    private void setHailDamage() {
        int hailDamage = VehicleSessionParser.getsInstance().getVehicle().getIs_hail_damage();
        if(hailDamage == 1) {
            have_hail_damage.setChecked(true);
        } else {
            have_hail_damage.setChecked(false);
        }
        validate();
    }

    /**
     * When no interior colour is stored, the field keeps whatever it already shows and only
     * validation runs.
     */
    private void setInteriorColor() {
        VehicleColor.GenericColorInfo interiorColorValue = VehicleSessionParser.getsInstance().getVehicleDetail().getInteriorColor();
        if(interiorColorValue != null) {
            // The stored RGB string is trimmed and then parsed; Color.parseColor throws
            // IllegalArgumentException for a string it cannot read.
            int intColor = Color.parseColor(interiorColorValue.getRgbValueWithHash().trim());
            int[][] stateLists = new int[][]{
                    new int[]{android.R.attr.state_enabled}, //enabled
                    new int[]{-android.R.attr.state_enabled}, //disabled
                    new int[]{-android.R.attr.state_checked}, //unchecked
                    new int[]{android.R.attr.state_pressed}  //pressed
            };

            int[] colors = new int[]{
                    intColor,
                    intColor,
                    intColor,
                    intColor
            };

            // Shows the generic name as text and tints a circle icon with the parsed colour,
            // placed at the right end of the field as a swatch.
            interiorColor.setText(interiorColorValue.getGenericColorName());
            Drawable circleIcon = getResources().getDrawable(R.drawable.ic_circle_black_24dp, null);
            circleIcon.setTint(intColor);
            interiorColor.setCompoundDrawablesWithIntrinsicBounds(null, null, circleIcon, null);

        }
        validate();
    }

    /**
     * Mirrors setInteriorColor for the exterior colour, except that the RGB string is parsed
     * without trimming.
     */
    private void setExteriorColor() {
        VehicleColor.GenericColorInfo exteriorColorValue = VehicleSessionParser.getsInstance().getVehicleDetail().getExteriorColor();
        if(exteriorColorValue != null) {
            int extColor = Color.parseColor(exteriorColorValue.getRgbValueWithHash());
            int[][] stateLists = new int[][]{
                    new int[]{android.R.attr.state_enabled}, //enabled
                    new int[]{-android.R.attr.state_enabled}, //disabled
                    new int[]{-android.R.attr.state_checked}, //unchecked
                    new int[]{android.R.attr.state_pressed}  //pressed
            };

            int[] colors = new int[]{
                    extColor,
                    extColor,
                    extColor,
                    extColor
            };

            exteriorColor.setText(exteriorColorValue.getGenericColorName());
            Drawable circleIcon = getResources().getDrawable(R.drawable.ic_circle_black_24dp, null);
            circleIcon.setTint(extColor);
            exteriorColor.setCompoundDrawablesWithIntrinsicBounds(null, null, circleIcon, null);
        }
        validate();
    }

    /**
     * Only a positive mileage is shown. For example 45000 shows "45000", while 0 or a negative
     * value shows an empty field.
     */
    private void setMileage() {

        String mileage = "";
        if(VehicleSessionParser.getsInstance().getVehicle().getMileage() > 0){
            mileage = String.valueOf(VehicleSessionParser.getsInstance().getVehicle().getMileage());
        }

        // When a mileage is already known, the soft keyboard is kept hidden when the screen opens.
        if(mileage.length() > 0) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            ;
        }



        this.mileage.setText(mileage);
        validate();
    }

    /**
     * A stored code of "m" shows "Miles"; anything else, including null or "k", shows "KMS". The
     * choice list is rebuilt from the mileage_units resource on every call.
     */
    private void setMileageUnits() {
        String odoUnits = VehicleSessionParser.getsInstance().getVehicleDetail().getOdo_units();
        String[] mileageUnits = getResources().getStringArray(R.array.mileage_units);

        if(odoUnits != null && odoUnits.equals("m")){
            mileageUnitEdit.setText("Miles");
        } else {
            mileageUnitEdit.setText("KMS");
        }

        ArrayList<ListableItem> odoUnitItems = new ArrayList<>();
        for(String mileageUnit : mileageUnits){
            odoUnitItems.add(new ListableItem(mileageUnit));
        }
        mileageUnitEdit.setItems(odoUnitItems);
        validate();
    }

    /**
     * Only the manual constant shows "Manual"; every other id shows "Automatic". The choices come
     * from the transmission_types resource array.
     */
    private void setTransmission(){
        int transmissionTypeId = VehicleSessionParser.getsInstance().getVehicleDetail().getTransmission_type_id();
        String[] transmissionTypes = getResources().getStringArray(R.array.transmission_types);
        if( transmissionTypeId == VehicleConstants.TRANSMISSION_MANUAL ) {
            transmissionTypeEdit.setText("Manual");
        } else {
            transmissionTypeEdit.setText("Automatic");
        }

        ArrayList<ListableItem> transmissionTypeItems = new ArrayList<>();
        for(String transmissionType : transmissionTypes ){
            transmissionTypeItems.add(new ListableItem(transmissionType));
        }
        transmissionTypeEdit.setItems(transmissionTypeItems);

        validate();
    }

    @Override
    public void setUIListeners()
    {
        this.exteriorColorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExteriorModal(v);
            }
        };

        // Focus is cleared before the interior dialog opens; the exterior listener does not do
        // this.
        this.interiorColorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.clearFocus();
                openInteriorModal(v);
            }
        };

        this.mileageTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Each keystroke saves the whole field as the new mileage. An empty field is stored as
            // 0; text that is not a valid int, such as "3000000000", makes Integer.parseInt throw
            // NumberFormatException.
            @Override
            public void afterTextChanged(Editable editable) {
                int mileageValue = 0;
                if(mileage.getText().toString().length() > 0)
                {
                    mileageValue = Integer.parseInt(mileage.getText().toString());
                }
                VehicleSessionParser.getsInstance().getVehicle().setMileage(mileageValue);
                VehicleSessionParser.getsInstance().getVehicle().save();
                validate();
            }
        };

        // Turns the chosen label into the stored code: "Miles" in any letter case becomes "m",
        // every other label becomes "k". After saving, setMileageUnits redraws the text from the
        // stored code.
        this.odoUnitItemListener = new ClickToSelectEditText.OnItemSelectedListener<ListableItem>() {
            @Override
            public void onItemSelectedListener(ListableItem item, int selectedIndex) {
                String selectedItem = item.getLabel();
                String mileageUnits = "k";
                if(selectedItem.equalsIgnoreCase("Miles")) {
                    mileageUnits = "m";
                }
                VehicleSessionParser.getsInstance().getVehicleDetail().setOdo_units(mileageUnits);
                VehicleSessionParser.getsInstance().getVehicleDetail().save();
                setMileageUnits();
            }
        };

        // "Manual" in any letter case stores TRANSMISSION_MANUAL; every other label stores
        // TRANSMISSION_AUTO. setTransmission then shows the text for the stored id.
        this.transmissionTypeListener = new ClickToSelectEditText.OnItemSelectedListener<ListableItem>() {
            @Override
            public void onItemSelectedListener(ListableItem item, int selectedIndex) {
                String selectedItem = item.getLabel();
                int transmissionType = VehicleConstants.TRANSMISSION_AUTO;
                if(selectedItem.equalsIgnoreCase("Manual")) {
                    transmissionType = VehicleConstants.TRANSMISSION_MANUAL;
                }
                VehicleSessionParser.getsInstance().getVehicleDetail().setTransmission_type_id(transmissionType);
                VehicleSessionParser.getsInstance().getVehicleDetail().save();
                setTransmission();
            }
        };

        // Stores the checkbox as 1 or 0, saves the vehicle, then reloads the box from the session.
        this.smokedInListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int isSmokedIn = 0;
                if(isChecked){
                    isSmokedIn = 1;
                }
                VehicleSessionParser.getsInstance().getVehicle().setIs_smoked_in(isSmokedIn);
                VehicleSessionParser.getsInstance().getVehicle().save();
                setSmokedIn();
            }
        };

        // Same 1 or 0 mapping as the smoked-in listener, applied to the hail-damage flag.
        this.hailDamageListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int hasHailDamage = 0;
                if(isChecked){
                    hasHailDamage = 1;
                }
                VehicleSessionParser.getsInstance().getVehicle().setIs_hail_damage(hasHailDamage);
                VehicleSessionParser.getsInstance().getVehicle().save();
                setHailDamage();
            }
        };
    }

    /**
     * performClick toggles the checkbox, and the toggle fires smokedInListener, which saves. The
     * pressed look is then held for 800 ms so the click shows on the box itself.
     */
    public void toggleSmokedIn(View view) {
        is_vehicle_smoked_in.performClick();
        is_vehicle_smoked_in.setPressed(true);
        is_vehicle_smoked_in.invalidate();
        is_vehicle_smoked_in.postDelayed(new Runnable() {
            public void run() {
                is_vehicle_smoked_in.setPressed(false);
                is_vehicle_smoked_in.invalidate();
            }
        }, 800);
    }

    /**
     * Same as toggleSmokedIn, for the hail-damage checkbox.
     */
    public void toggleHailDamage(View view) {
        have_hail_damage.performClick();
        have_hail_damage.setPressed(true);
        have_hail_damage.invalidate();
        have_hail_damage.postDelayed(new Runnable() {
            public void run() {
                have_hail_damage.setPressed(false);
                have_hail_damage.invalidate();
            }
        }, 800);
    }

    public void openExteriorModal(View v){
        openColorModal(ModalType.ExteriorModal);
    }

    public void openInteriorModal(View v) {
        openColorModal(ModalType.InteriorModal);
    }

    /**
     * Builds a new dialog on each call with two 5-column colour grids. The close button only
     * dismisses the dialog. A tap on a colour saves the choice, refreshes its field and dismisses
     * the dialog.
     */
    private void openColorModal(ModalType modalType) {
        final Dialog dialog = new Dialog(InspectionStartActivity.this, R.style.AppTheme_VinDetails_Colors);
        dialog.setContentView(R.layout.colors_modal);

        Button dialogButton = (Button)dialog.findViewById(R.id.closeColorModal);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.color_recycle_view);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView recyclerViewSecondary = (RecyclerView) dialog.findViewById(R.id.color_recycle_view_generic);
        recyclerViewSecondary.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManagerSecondary = new GridLayoutManager(this, 5);
        recyclerViewSecondary.setLayoutManager(layoutManagerSecondary);

        // Label for the generic colour grid; it is shown only for the exterior modal.
        TextView genericColorName = (TextView)dialog.findViewById(R.id.geneticColorName);

        if(modalType == ModalType.ExteriorModal) {
            dialog.setTitle(getResources().getString(R.string.exterior_color));

            // The tapped position indexes the same session exterior list that the adapter was
            // built from, read again at click time.
            RecyclerView.Adapter adapter = new ExteriorColorPicker(VehicleSessionParser.getsInstance().getVehicleColor().getExterior(), new ColorClickListener() {
                @Override
                public void itemSelected(int position) {
                    VehicleSessionParser.getsInstance().getVehicleDetail().setExteriorColor(
                            VehicleSessionParser
                                    .getsInstance()
                                    .getVehicleColor()
                                    .getExterior()
                                    .get(position)
                    );
                    VehicleSessionParser.getsInstance().getVehicleDetail().save();
                    setExteriorColor();
                    dialog.dismiss();
                }
            });
            recyclerView.setAdapter(adapter);

            // Generic exterior colours also set the exterior colour field, so either grid can
            // supply it.
            RecyclerView.Adapter adapterGeneric = new GenericColorPicker(VehicleSessionParser.getsInstance().getVehicleColor().getExterior_generic(), new ColorClickListener() {
                @Override
                public void itemSelected(int position) {
                    VehicleSessionParser.getsInstance().getVehicleDetail().setExteriorColor(
                            VehicleSessionParser
                                    .getsInstance()
                                    .getVehicleColor()
                                    .getExterior_generic()
                                    .get(position)
                    );
                    VehicleSessionParser.getsInstance().getVehicleDetail().save();
                    setExteriorColor();
                    dialog.dismiss();
                }
            });
            recyclerViewSecondary.setAdapter(adapterGeneric);
            recyclerViewSecondary.setVisibility(View.VISIBLE);
            genericColorName.setVisibility(View.VISIBLE);
        } else {
            dialog.setTitle(getResources().getString(R.string.interior_color));
            InteriorColorPicker interiorColorAdapter = new InteriorColorPicker(VehicleSessionParser.getsInstance().getVehicleColor().getInterior(), new ColorClickListener() {
                @Override
                public void itemSelected(int position) {
                    VehicleSessionParser.getsInstance().getVehicleDetail().setInteriorColor(
                            VehicleSessionParser
                                    .getsInstance()
                                    .getVehicleColor()
                                    .getInterior()
                                    .get(position)
                    );
                    VehicleSessionParser.getsInstance().getVehicleDetail().save();
                    setInteriorColor();
                    dialog.dismiss();
                }
            });
            recyclerView.setAdapter(interiorColorAdapter);
            // Height 0 with weight 0.90 lets the single interior grid take most of the dialog's
            // height, since the second grid is hidden.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.90f);
            recyclerView.setLayoutParams(params);
            recyclerViewSecondary.setVisibility(View.GONE);
            genericColorName.setVisibility(View.GONE);
        }

        dialog.show();

    }

    /**
     * Title is year, make and model joined by spaces; for example year 2015 with make "A" and
     * model "B" gives "2015 A B".
     */
    private void setActionBarUI() {
        this.setTitle(VehicleSessionParser.getsInstance().getVehicleDetail().getYear() + " " +
                VehicleSessionParser.getsInstance().getVehicleDetail().getMake() + " " +
                VehicleSessionParser.getsInstance().getVehicleDetail().getModel()
        );
    }

    /**
     * Keeps the menu reference; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_inspection_start, menu);
        this.menu = menu;
        if(haveValidData) {
        }

        return true;
    }
    /**
     * The toolbar home button behaves exactly like back, so it also returns to login.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        // Checks the items id
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            // Consumes the event
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Opens the intro slides on top of this screen; this activity is not finished, so it stays on
     * the back stack.
     */
    public void openDashBoardPhoto(View view) {
        Intent intent = new Intent(this, IntroSlidesActivity.class);
        startActivity(intent);
    }

    /**
     * The dashboard photo request's success, failure and no-connection callbacks all do nothing.
     */
    @Override
    public void processSuccessJsonString(String jsonString) {

    }

    @Override
    public void processFailedJsonString(String jsonString) {

    }

    @Override
    public void processFailedInternetConnection() {

    }

    /**
     * Wraps a plain string so ClickToSelectEditText can list it; the label is both shown and
     * matched by the selection listeners.
     */
    private class ListableItem implements Listable {

        private final String label;

        private ListableItem(String label) {
            this.label = label;
        }

        @Override
        public String getLabel() {
            return label;
        }

    }
}

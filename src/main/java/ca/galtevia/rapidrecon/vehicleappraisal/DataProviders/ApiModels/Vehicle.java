/*
 * Wraps one vehicle's inspection record held in a JSON object. The constructor copies its keys
 * into typed fields, getters and setters expose them, and save() writes the JSON back into
 * VehicleSessionSingleton as a string. The JSON object and the fields are two copies of the same
 * data. Only setMileage, setIs_smoked_in and setIs_hail_damage update both copies, so only those
 * edits reach the saved session string. A dashboard photo can be attached but is never read from
 * or written to the JSON.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels;

import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle {
    /**
     * Source JSON kept for save(); it is the copy that gets persisted, so a field changed only in
     * memory is not saved.
     */
    protected JSONObject vehicleJson;
    /**
     * Not part of the JSON; null until setVehicleDashBoardPhoto is called.
     */
    protected VehicleDashBoardPhoto vehicleDashBoardPhoto = null;

    protected int id;
    protected String vin;
    protected String hash;
    protected int mileage;
    protected int num_keys;
    protected int num_remotes;
    protected int num_manuals;
    protected int inspection_status_id;
    protected int confirm_tod;
    protected int confirm_vin;
    protected int prior_panel_paintwork;
    protected int non_runner;
    protected int test_driven;
    protected int frame_damaged;
    protected int salvage;
    protected int fuel_reading;
    protected int is_smoked_in;
    protected int is_safetied;
    protected int is_hail_damage;
    protected int is_vin_decoded;
    protected String inspection_token;

    /**
     * Parsing happens here, so the getters reflect the JSON as it was at construction. A null
     * argument fails inside loadFromJson with a NullPointerException, which is not caught.
     */
    public Vehicle(JSONObject vehicleJson) {
        this.vehicleJson = vehicleJson;
        loadFromJson();
    }

    /**
     * Valid only when mileage is positive. A mileage of 0, a negative value, or a parse that
     * stopped before the mileage key (leaving the default 0) all return false.
     */
    public Boolean isValid() {
        return mileage > 0;
    }

    protected  void loadFromJson() {
        // All reads share one try block, so the first missing or mistyped key throws and every
        // later field keeps its default of 0 or null. For example, a missing num_keys leaves
        // num_keys through salvage unset, while id, vin, hash and mileage are filled.
        try {
            this.id = vehicleJson.getInt("id");
            this.vin = vehicleJson.getString("vin");
            this.hash = vehicleJson.getString("hash");
            this.mileage = vehicleJson.getInt("mileage");
            this.num_keys = vehicleJson.getInt("num_keys");
            this.num_remotes = vehicleJson.getInt("num_remotes");
            this.num_manuals = vehicleJson.getInt("num_manuals");
            this.inspection_status_id = vehicleJson.getInt("inspection_status_id");
            this.confirm_tod = vehicleJson.getInt("confirm_tod");
            this.confirm_vin = vehicleJson.getInt("confirm_vin");
            this.prior_panel_paintwork = vehicleJson.getInt("prior_panel_paintwork");
            this.non_runner = vehicleJson.getInt("non_runner");
            this.test_driven = vehicleJson.getInt("test_driven");
            this.frame_damaged = vehicleJson.getInt("frame_damaged");
            this.fuel_reading = vehicleJson.getInt("fuel_reading");
            this.is_smoked_in = vehicleJson.getInt("is_smoked_in");
            this.is_safetied = vehicleJson.getInt("is_safetied");
            this.is_hail_damage = vehicleJson.getInt("is_hail_damage");
            this.is_vin_decoded = vehicleJson.getInt("is_vin_decoded");
            this.inspection_token = vehicleJson.getString("inspection_token");
            this.salvage = vehicleJson.getInt("salvage");
        } catch (JSONException e) {
            // The error is only printed; the object is still built from whatever fields were read.
            e.printStackTrace();
        }
    }

    /**
     * Stores the whole JSON text, not the fields, so a setter such as setNum_keys that changes
     * only the field has no effect on what is saved.
     */
    public void save() {
        if (vehicleJson != null) {
            VehicleSessionSingleton.getsInstance().setVehicle(vehicleJson.toString());
        }
    }

    public int getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public String getVin() {
        return vin;
    }

    public int getMileage() {
        return mileage;
    }

    /**
     * Writes both the field and the JSON key, so the new mileage is included by save().
     */
    public void setMileage(int mileage) {
        this.mileage = mileage;
        try {
            vehicleJson.remove("mileage");
            vehicleJson.put("mileage", mileage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getNum_keys() {
        return num_keys;
    }

    /**
     * Changes only the field; the JSON keeps the old value.
     */
    public void setNum_keys(int num_keys) {
        this.num_keys = num_keys;
    }

    public int getNum_remotes() {
        return num_remotes;
    }

    public void setNum_remotes(int num_remotes) {
        this.num_remotes = num_remotes;
    }

    public int getNum_manuals() {
        return num_manuals;
    }

    public void setNum_manuals(int num_manuals) {
        this.num_manuals = num_manuals;
    }

    public int getInspection_status_id() {
        return inspection_status_id;
    }

    public void setInspection_status_id(int inspection_status_id) {
        this.inspection_status_id = inspection_status_id;
    }

    public int getConfirm_tod() {
        return confirm_tod;
    }

    public void setConfirm_tod(int confirm_tod) {
        this.confirm_tod = confirm_tod;
    }

    public int getConfirm_vin() {
        return confirm_vin;
    }

    public void setConfirm_vin(int confirm_vin) {
        this.confirm_vin = confirm_vin;
    }

    public int getPrior_panel_paintwork() {
        return prior_panel_paintwork;
    }

    public void setPrior_panel_paintwork(int prior_panel_paintwork) {
        this.prior_panel_paintwork = prior_panel_paintwork;
    }

    public int getNon_runner() {
        return non_runner;
    }

    public void setNon_runner(int non_runner) {
        this.non_runner = non_runner;
    }

    public int getTest_driven() {
        return test_driven;
    }

    public void setTest_driven(int test_driven) {
        this.test_driven = test_driven;
    }

    public int getFrame_damaged() {
        return frame_damaged;
    }

    public void setFrame_damaged(int frame_damaged) {
        this.frame_damaged = frame_damaged;
    }

    public int getSalvage() {
        return salvage;
    }

    public void setSalvage(int salvage) {
        this.salvage = salvage;
    }

    public int getFuel_reading() {
        return fuel_reading;
    }

    public void setFuel_reading(int fuel_reading) {
        this.fuel_reading = fuel_reading;
    }

    public int getIs_smoked_in() {
        return is_smoked_in;
    }

    /**
     * Mirrored into the JSON like setMileage, so save() includes it.
     */
    public void setIs_smoked_in(int is_smoked_in) {
        this.is_smoked_in = is_smoked_in;
        try {
            vehicleJson.remove("is_smoked_in");
            vehicleJson.put("is_smoked_in", is_smoked_in);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getIs_safetied() {
        return is_safetied;
    }

    public void setIs_safetied(int is_safetied) {
        this.is_safetied = is_safetied;
    }

    public int getIs_hail_damage() {
        return is_hail_damage;
    }

    /**
     * Also mirrored into the JSON.
     */
    public void setIs_hail_damage(int is_hail_damage) {
        this.is_hail_damage = is_hail_damage;
        try {
            vehicleJson.remove("is_hail_damage");
            vehicleJson.put("is_hail_damage", is_hail_damage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getIs_vin_decoded() {
        return is_vin_decoded;
    }

    public void setIs_vin_decoded(int is_vin_decoded) {
        this.is_vin_decoded = is_vin_decoded;
    }

    public String getInspection_token() {
        return inspection_token;
    }

    /**
     * Field only; the inspection_token in the JSON stays unchanged.
     */
    public void setInspection_token(String inspection_token) {
        this.inspection_token = inspection_token;
    }

    public VehicleDashBoardPhoto getVehicleDashBoardPhoto() {
        return vehicleDashBoardPhoto;
    }

    /**
     * Attaches the photo in memory only; save() does not include it.
     */
    public void setVehicleDashBoardPhoto(VehicleDashBoardPhoto vehicleDashBoardPhoto) {
        this.vehicleDashBoardPhoto = vehicleDashBoardPhoto;
    }
}

/*
 * Wraps one vehicle's decoded details held in a JSON object. The constructor copies keys into
 * typed fields, and save() stores the JSON text in VehicleSessionSingleton. Only the transmission,
 * odometer-unit, colour-name and colour-hash setters also rewrite the JSON, so only those edits
 * reach the saved string. Interior and exterior colours are chosen as
 * VehicleColor.GenericColorInfo objects; setting one fills in the matching name and hash, and
 * isValid requires both to have been set.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels;

import ca.galtevia.rapidrecon.vehicleappraisal.Utils.VehicleSessionSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDetail {
    protected JSONObject vehicleDetailJson;

    protected int id;
    /**
     * Not read from the JSON; stays 0 unless setVehicle_id is called.
     */
    protected int vehicle_id = 0;
    protected String vin;
    protected int vin_decoder_style_id;
    protected int year;
    protected String make;
    protected String model;
    protected String trim;
    protected String body;
    protected int transmission_type_id;
    protected String odo_units;
    protected String origin;
    protected int doors;
    protected int speeds;
    protected String int_colour;
    protected String ext_colour;
    protected String int_color_hash;
    protected String ext_color_hash;
    /**
     * Never loaded from the JSON, so both stay null until setInteriorColor or setExteriorColor
     * runs, and isValid returns false until both are set.
     */
    protected VehicleColor.GenericColorInfo interiorColor = null;
    protected VehicleColor.GenericColorInfo exteriorColor = null;

    public VehicleDetail(JSONObject vehicleDetailJson) {
        this.vehicleDetailJson = vehicleDetailJson;
        loadFromJson();
    }

    /**
     * Both colour objects must be set, and both colour names must be non-empty. Example: after
     * setExteriorColor with generic name 'Red' and setInteriorColor with generic name '', the
     * result is false.
     */
    public Boolean isValid() {
        // if the app didn't try to lookup colours for int/ext
        if (interiorColor == null || exteriorColor == null) {
            return false;
        }

        // Once the colour setters have run, these fields hold the entries' generic names, so they
        // are non-null here.
        if (int_colour.length() <= 0 || ext_colour.length() <= 0) {
            return false;
        }
        return true;
    }

    private void loadFromJson() {
        // One try block: the first missing or mistyped key stops all later reads, leaving those
        // fields 0 or null. For example, a missing make leaves make through int_color_hash unset.
        try {
            this.id = vehicleDetailJson.getInt("id");
            this.vin = vehicleDetailJson.getString("vin");
            this.vin_decoder_style_id = vehicleDetailJson.getInt("vin_decoder_style_id");
            this.year = vehicleDetailJson.getInt("year");
            this.make = vehicleDetailJson.getString("make");
            this.model = vehicleDetailJson.getString("model");
            this.trim = vehicleDetailJson.getString("trim");
            this.body = vehicleDetailJson.getString("body");
            this.transmission_type_id = vehicleDetailJson.getInt("transmission_type_id");
            this.odo_units = vehicleDetailJson.getString("odo_units");
            this.origin = vehicleDetailJson.getString("origin");
            this.doors = vehicleDetailJson.getInt("doors");
            this.speeds = vehicleDetailJson.getInt("speeds");
            this.int_colour = vehicleDetailJson.getString("int_colour");
            this.ext_colour = vehicleDetailJson.getString("ext_colour");
            this.ext_color_hash = vehicleDetailJson.getString("ext_color_hash");
            this.int_color_hash = vehicleDetailJson.getString("int_color_hash");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the JSON text only, so setters like setYear or setMake, which change just the field,
     * do not alter the stored details.
     */
    public void save() {
        if (vehicleDetailJson != null) {
            VehicleSessionSingleton.getsInstance().setVehicleDetails(vehicleDetailJson.toString());
        }
    }

    public int getId() {
        return id;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getVin() {
        return vin;
    }

    public int getVin_decoder_style_id() {
        return vin_decoder_style_id;
    }

    public void setVin_decoder_style_id(int vin_decoder_style_id) {
        this.vin_decoder_style_id = vin_decoder_style_id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getTransmission_type_id() {
        return transmission_type_id;
    }

    /**
     * Writes both the field and the JSON key so that save() carries the new value. The odometer,
     * colour and hash setters follow the same pattern.
     */
    public void setTransmission_type_id(int transmission_type_id) {
        this.transmission_type_id = transmission_type_id;
        try {
            vehicleDetailJson.remove("transmission_type_id");
            vehicleDetailJson.put("transmission_type_id", transmission_type_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOdo_units() {
        return odo_units;
    }

    public void setOdo_units(String odo_units) {
        this.odo_units = odo_units;
        try {
            vehicleDetailJson.remove("odo_units");
            vehicleDetailJson.put("odo_units", odo_units);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getDoors() {
        return doors;
    }

    public void setDoors(int doors) {
        this.doors = doors;
    }

    public int getSpeeds() {
        return speeds;
    }

    public void setSpeeds(int speeds) {
        this.speeds = speeds;
    }

    public String getInt_colour() {
        return int_colour;
    }

    public void setInt_colour(String int_colour) {
        this.int_colour = int_colour;
        try {
            vehicleDetailJson.remove("int_colour");
            vehicleDetailJson.put("int_colour", int_colour);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getExt_colour() {
        return ext_colour;
    }

    public void setExt_colour(String ext_colour) {
        this.ext_colour = ext_colour;
        try {
            vehicleDetailJson.remove("ext_colour");
            vehicleDetailJson.put("ext_colour", ext_colour);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getInt_color_hash() {
        return int_color_hash;
    }

    public void setInt_color_hash(String int_color_hash) {
        this.int_color_hash = int_color_hash;
        try {
            vehicleDetailJson.remove("int_color_hash");
            vehicleDetailJson.put("int_color_hash", int_color_hash);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getExt_color_hash() {
        return ext_color_hash;
    }

    public void setExt_color_hash(String ext_color_hash) {
        this.ext_color_hash = ext_color_hash;
        try {
            vehicleDetailJson.remove("ext_color_hash");
            vehicleDetailJson.put("ext_color_hash", ext_color_hash);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public VehicleColor.GenericColorInfo getInteriorColor() {
        return interiorColor;
    }

    /**
     * Ignores null, so an earlier choice cannot be cleared this way. Otherwise it stores the entry
     * and copies its generic name and '#'-free RGB value into int_colour and int_color_hash, in
     * both the field and the JSON. Example: an entry with name 'Black' and rgb '000000' sets
     * int_colour to 'Black' and int_color_hash to '000000'.
     */
    public void setInteriorColor(VehicleColor.GenericColorInfo interiorColor) {
        if (interiorColor != null) {
            this.interiorColor = interiorColor;
            setInt_colour(interiorColor.getGenericColorName());
            setInt_color_hash(interiorColor.getRgbValue());
        }
    }

    public VehicleColor.GenericColorInfo getExteriorColor() {
        return exteriorColor;
    }

    /**
     * Exterior counterpart of setInteriorColor: null is ignored; otherwise ext_colour and
     * ext_color_hash are updated in both the field and the JSON.
     */
    public void setExteriorColor(VehicleColor.GenericColorInfo exteriorColor) {
        if (exteriorColor != null) {
            this.exteriorColor = exteriorColor;
            setExt_colour(exteriorColor.getGenericColorName());
            setExt_color_hash(exteriorColor.getRgbValue());
        }
    }

}

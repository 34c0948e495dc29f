/*
 * Parses a JSON object holding three arrays (exterior, exterior_generic and interior) into lists
 * of colour entries, then looks entries up by name or by RGB value. The constructor first pulls
 * out the raw arrays, then turns each element into a ColorInfo or GenericColorInfo, dropping any
 * element that lacks a required key. Exterior lookups search the exterior list before
 * exterior_generic and return the first case-insensitive match; interior lookups search only
 * interior. RGB values are stored without a '#', and lookups compare against that form.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.ApiModels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleColor {
    /**
     * Not read from the JSON; stays 0 unless setVehicle_id is called.
     */
    protected int vehicle_id = 0;
    /**
     * Raw arrays, left null when their key is missing or is not an array; parseJson skips null
     * ones.
     */
    protected JSONArray exteriorColors = null;
    protected JSONArray exteriorGenericColors = null;
    protected JSONArray interiorColors = null;

    /**
     * Parsed lists. parseJson always creates them, so they are empty rather than null when an
     * array is missing.
     */
    protected ArrayList<ColorInfo> exterior;
    protected ArrayList<GenericColorInfo> exterior_generic;
    protected ArrayList<GenericColorInfo> interior;

    protected JSONObject vehicleColorJson;

    public VehicleColor(JSONObject vehicleColorJson) {
        this.vehicleColorJson = vehicleColorJson;
        // Order matters: parseJson reads the arrays that loadFromJson fills.
        loadFromJson();
        parseJson();
    }

    private void loadFromJson() {
        // Each key has its own try, so one missing array does not stop the other two from being
        // read.
        try {
            this.exteriorColors = vehicleColorJson.getJSONArray("exterior");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.exteriorGenericColors = vehicleColorJson.getJSONArray("exterior_generic");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.interiorColors = vehicleColorJson.getJSONArray("interior");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseJson() {
        exterior = new ArrayList<ColorInfo>();
        exterior_generic = new ArrayList<GenericColorInfo>();
        interior = new ArrayList<GenericColorInfo>();
        JSONObject colorJson = null;

        if (exteriorColors != null) {
            // An element that is not an object, or that lacks a required key, throws inside the
            // loop body. Only that element is dropped, and the loop moves on to the next index.
            for (int i = 0; i < exteriorColors.length(); i++) {
                try {
                    colorJson = exteriorColors.getJSONObject(i);
                    exterior.add(new ColorInfo(colorJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (exteriorGenericColors != null) {
            for (int i = 0; i < exteriorGenericColors.length(); i++) {
                try {
                    colorJson = exteriorGenericColors.getJSONObject(i);
                    exterior_generic.add(new GenericColorInfo(colorJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (interiorColors != null) {
            for (int i = 0; i < interiorColors.length(); i++) {
                try {
                    colorJson = interiorColors.getJSONObject(i);
                    interior.add(new GenericColorInfo(colorJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public ArrayList<ColorInfo> getExterior() {
        return exterior;
    }

    public void setExterior(ArrayList<ColorInfo> exterior) {
        this.exterior = exterior;
    }

    public ArrayList<GenericColorInfo> getExterior_generic() {
        return exterior_generic;
    }

    public void setExterior_generic(ArrayList<GenericColorInfo> exterior_generic) {
        this.exterior_generic = exterior_generic;
    }

    public ArrayList<GenericColorInfo> getInterior() {
        return interior;
    }

    public void setInterior(ArrayList<GenericColorInfo> interior) {
        this.interior = interior;
    }

    /**
     * ColorInfo extends GenericColorInfo, so the exterior list can be walked with the base type. A
     * name found in both lists returns the exterior entry. Example: 'red' matches a stored
     * genericColorName of 'Red'. Returns null when nothing matches.
     */
    public GenericColorInfo getExteriorByName(String ext_colour) {
        for (GenericColorInfo colorInfo : getExterior()) {
            if (colorInfo.getGenericColorName().equalsIgnoreCase(ext_colour)) {
                return colorInfo;
            }
        }

        for (GenericColorInfo colorInfo : getExterior_generic()) {
            if (colorInfo.getGenericColorName().equalsIgnoreCase(ext_colour)) {
                return colorInfo;
            }
        }

        return null;
    }

    /**
     * Matches against the stored RGB value, which has had '#' removed, so 'ff0000' finds a stored
     * 'FF0000' while '#ff0000' does not.
     */
    public GenericColorInfo getExteriorByHash(String ext_colour_hash) {
        for (GenericColorInfo colorInfo : getExterior()) {
            if (colorInfo.getRgbValue().equalsIgnoreCase(ext_colour_hash)) {
                return colorInfo;
            }
        }

        for (GenericColorInfo colorInfo : getExterior_generic()) {
            if (colorInfo.getRgbValue().equalsIgnoreCase(ext_colour_hash)) {
                return colorInfo;
            }
        }

        return null;
    }


    /**
     * Searches only the interior list by generic name; returns null when nothing matches.
     */
    public GenericColorInfo getInteriorByName(String int_colour) {
        for (GenericColorInfo colorInfo : getInterior()) {
            if (colorInfo.getGenericColorName().equalsIgnoreCase(int_colour)) {
                return colorInfo;
            }
        }
        return null;
    }

    /**
     * Same '#'-free comparison as getExteriorByHash, limited to interior entries.
     */
    public GenericColorInfo getInteriorByHash(String int_colour_hash) {
        for (GenericColorInfo colorInfo : getInterior()) {
            if (colorInfo.getRgbValue().equalsIgnoreCase(int_colour_hash)) {
                return colorInfo;
            }
        }
        return null;
    }

    /**
     * Inner (non-static) class, so each instance needs an enclosing VehicleColor. A missing
     * colorCode throws after the base fields are set, and parseJson then drops the entry.
     */
    public class ColorInfo extends GenericColorInfo {
        protected String colorCode = "";

        public ColorInfo(JSONObject json) throws JSONException {
            super(json);
            this.colorCode = json.getString("colorCode");
        }
    }

    /**
     * One colour entry. genericColorName, rgbValue and colorName are all required; a missing one
     * makes the constructor throw.
     */
    public class GenericColorInfo {
        protected JSONObject json;

        protected String genericColorName;
        protected String rgbValue;
        protected String colorName;

        public GenericColorInfo(JSONObject json) throws JSONException {
            this.json = json;
            this.genericColorName = this.json.getString("genericColorName");
            // Trimmed first, then every '#' is stripped; for example, ' #1A2B3C ' becomes
            // '1A2B3C'.
            this.rgbValue = this.json.getString("rgbValue").trim();
                // rgb values are kept without the leading '#'
                if (rgbValue.toLowerCase().contains("#")) {
                    this.rgbValue = this.rgbValue.replace("#", "");
                }
            this.colorName = this.json.getString("colorName");
        }

        @Override
        public String toString() {
            // String conversion yields the generic name, not the RGB value or the specific colour
            // name.
            return this.genericColorName;
        }

        public String getColorName() {
            return colorName;
        }

        /**
         * Restores the '#' removed in the constructor; for example, '1A2B3C' becomes '#1A2B3C'.
         */
        public String getRgbValueWithHash() {
            return "#" + rgbValue;
        }

        public String getRgbValue() {
            return this.rgbValue;
        }

        public String getGenericColorName() {
            return this.genericColorName;
        }
    }

}

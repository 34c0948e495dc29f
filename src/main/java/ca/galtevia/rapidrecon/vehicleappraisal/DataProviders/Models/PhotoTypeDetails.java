/*
 * Builds a table of photo types, each keyed by an integer id and holding a title, a description
 * and the image resource ids for its sample, instructional and on/off guide pictures.
 * PhotoDetailsMap loads the JSON text from SharedPreferences, or seeds that store with the
 * built-in LOCAL_JSON on first use. It then hands the text to ApiDataParser, which walks the
 * "data" object and resolves each image key string to a resource id through a fixed lookup table.
 * boot() starts a GetPhotosData request with the map as its delegate. A successful response only
 * rewrites the cached string, so the new data reaches a PhotoDetailsMap built after that, never
 * the instance already in memory.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;

import ca.galtevia.rapidrecon.vehicleappraisal.Apis.BaseApi;
import ca.galtevia.rapidrecon.vehicleappraisal.Apis.GetPhotosData;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs a photo type's id with its Item; instances are created only by ApiDataParser, since the
 * constructor is private.
 */
public class PhotoTypeDetails {
    /**
     * Taken from the numeric JSON key, and equal to both the map key and the Item's id.
     */
    public final Integer id;
    private final Item photoTypeDetailItem;

    private PhotoTypeDetails(Integer id, Item photoTypeDetailItem) {
        this.id = id;
        this.photoTypeDetailItem = photoTypeDetailItem;
    }

    public Item getPhotoTypeDetailItem() {
        return photoTypeDetailItem;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Owns the cached JSON string and the parsed map, and receives the GetPhotosData callbacks
     * through BaseApi.ApiDelegate.
     */
    public static class PhotoDetailsMap implements BaseApi.ApiDelegate {
        /**
         * Preferences file name; PREFS_OBJECT_NAME is the single key inside it that holds the
         * whole raw JSON response string.
         */
        final static String PREFS_NAME = "PhotoDetailsMap";
        final static String PREFS_OBJECT_NAME = "PhotoDetailsMapName";
        /**
         * Built-in data in the same shape the parser expects: a "data" object keyed by id strings,
         * each entry with all six string fields. It is written to the cache on first run and
         * whenever a server response fails to parse.
         */
        final static String LOCAL_JSON = "{\"status\":true,\"data\":{\"11\":{\"name\":\"Front Driver's Interior\",\"description\":\"Please step out of the vehicle and take a photo of your front interior\",\"samplePhoto\":\"front-interior-sample\",\"instructional\":\"instructional_front_interior\",\"ext_photo_on\":\"\",\"ext_photo_off\":\"\"},\"10\":{\"name\":\"Dashboard Photo\",\"description\":\"Please turn on the vehicle. We'll be taking photo of your dash for starters.\",\"samplePhoto\":\"dashboard-sample\",\"instructional\":\"instructional_dash\",\"ext_photo_on\":\"\",\"ext_photo_off\":\"\"},\"15\":{\"name\":\"Driver's Side Rocker Panel\",\"description\":\"We'll need to get low to grab a picture of your driver's side rocker panel\",\"samplePhoto\":\"driver-side-rocker-panel-sample\",\"instructional\":\"instructional_driver_rocker_panel\",\"ext_photo_on\":\"\",\"ext_photo_off\":\"\"},\"12\":{\"name\":\"Rear Driver's Interior\",\"description\":\"Let's take a photo of your rear interior before going in and inspecting it.\",\"samplePhoto\":\"rear-interior-sample\",\"instructional\":\"instructional_rear_interior\",\"ext_photo_on\":\"\",\"ext_photo_off\":\"\"},\"16\":{\"name\":\"Passenger's Side Rocker Panel\",\"description\":\"OK, need to get low again to grab a picture of the passenger's side rocker panel.\",\"samplePhoto\":\"passenger-side-rocker-panel-sample\",\"instructional\":\"instructional_rocker_panel\",\"ext_photo_on\":\"\",\"ext_photo_off\":\"\"},\"13\":{\"name\":\"Rear\",\"description\":\"We'll need to open up the trunk for the picture of the back of the vehicle.\",\"samplePhoto\":\"trunk-sample\",\"instructional\":\"instructional_trunk\",\"ext_photo_on\":\"\",\"ext_photo_off\":\"\"},\"14\":{\"name\":\"Engine Bay\",\"description\":\"Let's take a look under your hood. Go give it a pop if you haven't already.\",\"samplePhoto\":\"engine-bay-sample\",\"instructional\":\"instructional_hood\",\"ext_photo_on\":\"\",\"ext_photo_off\":\"\"},\"17\":{\"name\":\"Information Label\",\"description\":\"Please take a photo of the information label before we continue with the door internal inspection.\",\"samplePhoto\":\"information-label-sample\",\"instructional\":\"instructional_information_label\",\"ext_photo_on\":\"\",\"ext_photo_off\":\"\"},\"1\":{\"name\":\"Vehicle Front Photo\",\"description\":\"Please take a Vehicle Front Photo.\",\"samplePhoto\":\"vehicle-front-photo-sample\",\"instructional\":\"photobooth_front\",\"ext_photo_on\":\"ext_photo_front_on\",\"ext_photo_off\":\"ext_photo_front_off\"},\"3\":{\"name\":\"Front Driver's Side Tire Photo\",\"description\":\"Please take a Front Driver's Side Tire Photo.\",\"samplePhoto\":\"driver-side-tire-photo-sample\",\"instructional\":\"photobooth_tire\",\"ext_photo_on\":\"ext_photo_tire_on\",\"ext_photo_off\":\"ext_photo_tire_off\"},\"4\":{\"name\":\"Driver Side Photo\",\"description\":\"Please take a Driver Side Photo.\",\"samplePhoto\":\"driver-side-photo-sample\",\"instructional\":\"photobooth_driverside\",\"ext_photo_on\":\"ext_photo_driver_side_on\",\"ext_photo_off\":\"ext_photo_driver_side_off\"},\"6\":{\"name\":\"Vehicle Rear Photo\",\"description\":\"Please take a Vehicle Rear Photo.\",\"samplePhoto\":\"vehicle-rear-photo-sample\",\"instructional\":\"photobooth_back\",\"ext_photo_on\":\"ext_photo_back_on\",\"ext_photo_off\":\"ext_photo_back_off\"},\"8\":{\"name\":\"Passenger Side Photo\",\"description\":\"Please take a Passenger Side Photo.\",\"samplePhoto\":\"passenger-side-photo-sample\",\"instructional\":\"photobooth_passengerseat\",\"ext_photo_on\":\"ext_photo_pass_side_on\",\"ext_photo_off\":\"ext_photo_pass_side_off\"},\"9\":{\"name\":\"Passenger Corner Photo\",\"description\":\"Please take a Passenger Corner Photo.\",\"samplePhoto\":\"passenger-corner-photo-sample\",\"instructional\":\"photobooth_corner\",\"ext_photo_on\":\"ext_photo_corner_on\",\"ext_photo_off\":\"ext_photo_corner_off\"}}}";

        final SharedPreferences settings;

        /**
         * Replaced wholesale in the constructor; processSuccessJsonString does not update it.
         */
        private ArrayMap<Integer, PhotoTypeDetails> photosArray = new ArrayMap<>();

        public PhotoDetailsMap() {
            String dataString;

            // MODE_PRIVATE keeps the preferences file readable only by this app.
            settings = MainApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            dataString = settings.getString(PREFS_OBJECT_NAME, null);
            // First run or cleared data: there is no cached string, so the built-in JSON is
            // stored. apply() writes in the background, but dataString already holds the text, so
            // parsing below does not wait on it.
            if (dataString == null) {
                dataString = LOCAL_JSON;

                SharedPreferences.Editor editor = settings.edit();
                editor.putString(PREFS_OBJECT_NAME, dataString);
                editor.apply();
            }

            ApiDataParser apiDataParser = null;
            try {
                // Text that is not a JSON object throws and leaves an empty map. A valid object
                // without "data" does not throw; the parser simply yields no entries.
                apiDataParser = new ApiDataParser(dataString);
                photosArray = apiDataParser.getPhotosArray();
            } catch (JSONException e) {
                photosArray = new ArrayMap<>();
            }
        }

        /**
         * Returns the live map rather than a copy, so changes made by callers are visible to every
         * other user of this instance.
         */
        public ArrayMap<Integer, PhotoTypeDetails> getPhotosArray() {
            return photosArray;
        }

        /**
         * Asynchronous refresh: the result arrives later through the delegate methods below and
         * changes only what the next constructor will read.
         */
        public void boot() {
            GetPhotosData getPhotosData = new GetPhotosData(MainApplication.getAppContext(), this);
            getPhotosData.execute();
        }

        /**
         * Parses the response only to count its entries. For example, a body with "data":{} gives
         * zero entries, so the cache is left as it was. Text that is not JSON resets the cache to
         * LOCAL_JSON, replacing any earlier server copy.
         */
        @Override
        public void processSuccessJsonString(String string) {
            try {
                ApiDataParser apiDataParser = new ApiDataParser(string);
                // only cache the response when it contains records
                if (apiDataParser.getPhotosArray().keySet().toArray().length > 0) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(PREFS_OBJECT_NAME, string);
                    editor.apply();
                }
            } catch (JSONException e) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(PREFS_OBJECT_NAME, LOCAL_JSON);
                editor.apply();
            }
        }

        /**
         * A failed request leaves the cached string unchanged.
         */
        @Override
        public void processFailedJsonString(String string) {

        }

        /**
         * With no connection, the cache keeps its last good data or the built-in JSON.
         */
        @Override
        public void processFailedInternetConnection() {
        }

    }

    /**
     * Does all of its parsing in the constructor. It throws JSONException only when the whole
     * string is not a JSON object; problems in single entries are absorbed in parse().
     */
    private static class ApiDataParser {
        /**
         * Top-level key of the object that holds one entry per photo id; the other constants are
         * the field names read from each entry.
         */
        final static String DATA = "data";

        final static String PHOTO_TITLE = "name";
        final static String PHOTO_DESCRIPTION = "description";
        final static String SAMPLE_PHOTO = "samplePhoto";
        final static String INSTRUCTIONAL = "instructional";
        final static String EXT_PHOTO_OFF = "ext_photo_off";
        final static String EXT_PHOTO_ON = "ext_photo_on";

        private final JSONObject responseObject;
        private JSONObject responseObjectData;
        ArrayMap<Integer, PhotoTypeDetails> photosArray = new ArrayMap<>();

        /**
         * Lookup from image key strings found in the JSON to R.mipmap resource ids.
         */
        private final Map<String, Integer> photosIds;

        /**
         * Builds a new map on every call, so each parser gets its own copy. Several sample keys
         * map to 0, which matches the default parse() uses for keys that are absent. For both
         * cases the Item therefore reports 0, meaning no image.
         */
        static Map<String, Integer> getPhotosIds() {
            Map<String, Integer> photoIds = new ArrayMap<>();
            photoIds.put("ext_photo_back_off", R.mipmap.ext_photo_back_off);
            photoIds.put("ext_photo_back_on", R.mipmap.ext_photo_back_on);
            photoIds.put("ext_photo_corner_off", R.mipmap.ext_photo_corner_off);
            photoIds.put("ext_photo_corner_on", R.mipmap.ext_photo_corner_on);
            photoIds.put("ext_photo_driver_side_off", R.mipmap.ext_photo_driver_side_off);
            photoIds.put("ext_photo_driver_side_on", R.mipmap.ext_photo_driver_side_on);
            photoIds.put("ext_photo_front_off", R.mipmap.ext_photo_front_off);
            photoIds.put("ext_photo_front_on", R.mipmap.ext_photo_front_on);
            photoIds.put("ext_photo_pass_side_off", R.mipmap.ext_photo_pass_side_off);
            photoIds.put("ext_photo_pass_side_on", R.mipmap.ext_photo_pass_side_on);
            photoIds.put("ext_photo_tire_off", R.mipmap.ext_photo_tire_off);
            photoIds.put("ext_photo_tire_on", R.mipmap.ext_photo_tire_on);
            photoIds.put("vehicle-front-photo-sample", 0);
            photoIds.put("driver-side-tire-photo-sample", 0);
            photoIds.put("driver-side-photo-sample", 0);
            photoIds.put("vehicle-rear-photo-sample", 0);
            photoIds.put("passenger-side-photo-sample", 0);
            photoIds.put("passenger-corner-photo-sample", 0);
            photoIds.put("dashboard-sample", R.mipmap.dashboard_sample);
            photoIds.put("front-interior-sample", R.mipmap.front_interior_sample);
            photoIds.put("rear-interior-sample", R.mipmap.rear_interior_sample);
            photoIds.put("trunk-sample", R.mipmap.trunk_sample);
            photoIds.put("engine-bay-sample", R.mipmap.engine_bay_sample);
            photoIds.put("driver-side-rocker-panel-sample", R.mipmap.driver_side_rocker_panel_sample);
            photoIds.put("passenger-side-rocker-panel-sample", R.mipmap.passenger_side_rocker_panel_sample);
            photoIds.put("information-label-sample", 0);
            photoIds.put("photobooth_front", R.mipmap.photobooth_front);
            photoIds.put("photobooth_tire", R.mipmap.photobooth_tire);
            photoIds.put("photobooth_driverside", R.mipmap.photobooth_driverside);
            photoIds.put("photobooth_back", R.mipmap.photobooth_back);
            photoIds.put("photobooth_passengerseat", R.mipmap.photobooth_passengerseat);
            photoIds.put("photobooth_corner", R.mipmap.photobooth_corner);
            photoIds.put("instructional_dash", R.mipmap.instructional_dash);
            photoIds.put("instructional_front_interior", R.mipmap.instructional_front_interior);
            photoIds.put("instructional_rear_interior", R.mipmap.instructional_rear_interior);
            photoIds.put("instructional_trunk", R.mipmap.instructional_trunk);
            photoIds.put("instructional_hood", R.mipmap.instructional_hood);
            photoIds.put("instructional_driver_rocker_panel", R.mipmap.instructional_driver_rocker_panel);
            photoIds.put("instructional_rocker_panel", R.mipmap.instructional_rocker_panel);
            photoIds.put("instructional_information_label", R.mipmap.instructional_information_label);
            photoIds.put("instructional_tire_loading_label", R.mipmap.instructional_tire_loading_label);
            photoIds.put("instructional_vin_plate", R.mipmap.instructional_vin_plate);

            return photoIds;
        }

        /**
         * photosIds must be set before parse() runs, because parse() looks up every image key in
         * it.
         */
        ApiDataParser(String string) throws JSONException {
            this.responseObject = new JSONObject(string);
            this.photosIds = getPhotosIds();
            this.photosArray = new ArrayMap<>();
            if (parseData())
                parse();
        }

        /**
         * Returns false when there is no "data" object, which skips parse() and leaves photosArray
         * empty; the stack trace is printed instead of being thrown.
         */
        private Boolean parseData() {
            try {
                responseObjectData = responseObject.getJSONObject(DATA);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        /**
         * An entry is added only when its value is an object and all six string fields are
         * present; a missing field throws JSONException and skips just that entry. The key is
         * turned into the id with Integer.parseInt, so "11" becomes 11.
         */
        private void parse() {
            Iterator<String> keys = responseObjectData.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                try {
                    JSONObject value = responseObjectData.getJSONObject(key);
                    // getJSONObject runs first, so a key whose value is not an object is skipped
                    // before any number parsing is tried.
                    Integer id = Integer.parseInt(key);
                    String name = value.getString(PHOTO_TITLE);
                    String description = value.getString(PHOTO_DESCRIPTION);
                    String samplePhoto = value.getString(SAMPLE_PHOTO);
                    String instructional = value.getString(INSTRUCTIONAL);
                    String extPhotoOff = value.getString(EXT_PHOTO_OFF);
                    String extPhotoOn = value.getString(EXT_PHOTO_ON);

                    // Each id stays 0 unless its key is found in the table. For example,
                    // "samplePhoto":"trunk-sample" resolves to R.mipmap.trunk_sample, while
                    // "information-label-sample" resolves to the stored 0.
                    Integer extPhotoOffId = 0;
                    Integer extPhotoOnId = 0;
                    Integer instructionalId = 0;
                    Integer samplePhotoId = 0;

                    if (photosIds.containsKey(extPhotoOff))
                        extPhotoOffId = photosIds.get(extPhotoOff);

                    if (photosIds.containsKey(extPhotoOn))
                        extPhotoOnId = photosIds.get(extPhotoOn);

                    if (photosIds.containsKey(samplePhoto))
                        samplePhotoId = photosIds.get(samplePhoto);

                    if (photosIds.containsKey(instructional))
                        instructionalId = photosIds.get(instructional);

                    // Keys such as "1" and "01" parse to the same id, and the one iterated later
                    // overwrites the earlier entry.
                    photosArray.put(id, new PhotoTypeDetails(
                        id,
                        new Item(id, name, description, samplePhoto, instructional, extPhotoOn, extPhotoOff, extPhotoOnId, extPhotoOffId, instructionalId, samplePhotoId)
                    ));
                } catch (JSONException e) {
                    // malformed entries are skipped
                }
            }
        }

        /**
         * Returns the parser's own map, which PhotoDetailsMap keeps directly as its photosArray.
         */
        ArrayMap<Integer, PhotoTypeDetails> getPhotosArray() {
            return this.photosArray;
        }


    }

    /**
     * Immutable record of one photo type. It keeps the raw key strings alongside the resource ids
     * resolved from them, and its getters expose the id, title, description and the four resource
     * ids.
     */
    public static class Item {
        private final Integer id;
        private final String title;
        private final String description;
        private final String samplePhoto;
        private final String instructional;
        private final String ext_photo_on;
        private final String ext_photo_off;

        /**
         * A value of 0 means no image was found for that key.
         */
        private final int extPhotoOnId;
        private final int extPhotoOffId;
        private final int instructionalId;
        private final int samplePhotoId;

        /**
         * The Integer ids are unboxed into int fields; parse() always passes values that are
         * either from the lookup table or the default 0.
         */
        private Item(Integer id, String title, String description, String samplePhoto, String instructional, String ext_photo_on, String ext_photo_off, Integer extPhotoOnId, Integer extPhotoOffId, Integer instructionalId, Integer samplePhotoId) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.samplePhoto = samplePhoto;
            this.instructional = instructional;
            this.ext_photo_on = ext_photo_on;
            this.ext_photo_off = ext_photo_off;

            this.extPhotoOnId = extPhotoOnId;
            this.extPhotoOffId = extPhotoOffId;
            this.instructionalId = instructionalId;
            this.samplePhotoId = samplePhotoId;
        }

        public Integer getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Resource id of the guide picture named by ext_photo_on, or 0 when the key is absent from
         * the table.
         */
        public int getExtPhotoOnId() {
            return extPhotoOnId;
        }

        public int getExtPhotoOffId() {
            return extPhotoOffId;
        }

        /**
         * Resource id for samplePhoto; for some keys, such as "vehicle-front-photo-sample", this
         * is the 0 stored in the table.
         */
        public int getSamplePhotoId() {
            return samplePhotoId;
        }

        /**
         * Resource id for the instructional key, for example R.mipmap.photobooth_front for
         * "photobooth_front", or 0 when the key is not in the table.
         */
        public int getInstructionalId() {
            return instructionalId;
        }
    }
}

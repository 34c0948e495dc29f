/*
 * Turns a VIN search response into a list of result records, each holding a VIN, a token and a
 * year-make-model label. The constructor runs parse: status must be true and data must be an
 * array, and then each element is converted in order. isValidData tells whether the whole array
 * was converted.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis.Parsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RapidReconVinSearchParser {
    protected static final String STATUS = "status";
    protected static final String DATA = "data";
    protected static final String YEAR_MAKE_MODEL = "year_make_model";
    protected static final String TOKEN = "token";
    protected static final String VIN = "vin";

    protected final JSONObject responseJson;
    /**
     * Set by parseData and read by parseArrayData; null when data was absent or not an array.
     */
    private JSONArray responseArray;

    private boolean validData = false;
    protected boolean valid = false;

    /**
     * Starts empty and is only appended to, so it is never null even when parsing failed.
     */
    private List<RapidReconVinSearchData> vinSearchResults = new ArrayList<>();

    /**
     * Immutable holder for one search hit; all three values are public final and set only in the
     * constructor.
     */
    public static class RapidReconVinSearchData{
        public final String vin;
        public final String token;
        public final String yearMakeModel;

        public RapidReconVinSearchData(String vin, String token, String yearMakeModel){
            this.vin = vin;
            this.token = token;
            this.yearMakeModel = yearMakeModel;
        }
    }


    public RapidReconVinSearchParser(String response) throws JSONException {
        responseJson = new JSONObject(response);
        parse();
    }

    private void parseStatus() {
        if(responseJson.has(STATUS)){
            try {
                valid = responseJson.getBoolean(STATUS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void parse(){
        parseStatus();
        if(valid){
            // parseArrayData runs only if data held an array, and validData is set only after
            // every element converted. With three elements where the second lacks vin, the list
            // keeps the first record and validData stays false. An empty array gives an empty list
            // with validData true.
            if(parseData())
                try{
                parseArrayData();
                validData = true;
                }catch (JSONException e){
                    e.printStackTrace();
                }
        }
    }

    private void parseArrayData() throws JSONException {

        for(int i = 0; i < responseArray.length(); i++){
            JSONObject jsonData = responseArray.getJSONObject(i);
            RapidReconVinSearchData rapidReconVinSearchData = new RapidReconVinSearchData(
                    jsonData.getString(VIN),
                    jsonData.getString(TOKEN),
                    jsonData.getString(YEAR_MAKE_MODEL)
            );
            vinSearchResults.add(rapidReconVinSearchData);
        }

    }

    public boolean isValidData() {
        return validData;
    }

    /**
     * Returns the parser's own list, so changes the caller makes are visible through this parser.
     */
    public List<RapidReconVinSearchData> getVinSearchResults() {
        return vinSearchResults;
    }

    private Boolean parseData(){
        if(responseJson.has(DATA)){
            try {
                responseArray = responseJson.getJSONArray(DATA);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}

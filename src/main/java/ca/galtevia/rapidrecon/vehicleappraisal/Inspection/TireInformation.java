/*
 * Keeps the option results entered for one vehicle and proposes a value for an option from the
 * result of the option it is mapped to. getInstance holds an instance only for the vehicle asked
 * for last. Saving a result feeds updateTireInformationResults, and getApproxValue follows the
 * fixed id map to find a stored result.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Inspection;

import android.support.v4.util.ArrayMap;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.AdditionalOptionResult;

import java.util.Map;

public class TireInformation {
    /**
     * Holds at most one entry; asking for a new vehicle id drops all others.
     */
    private static Map<Integer, TireInformation> instances = new ArrayMap<>();
    private final Map<Integer, Integer> tireInformationMap = new ArrayMap<>();
    private final int[] tireMakers = new int[] {1, 6, 11, 16};
    /**
     * Results by option id, stored only when their value text is not empty.
     */
    private Map<Integer, AdditionalOptionResult> additionalOptionResults = new ArrayMap<>();

    private TireInformation(){
        //Maps each option id to the option whose value it takes over.
        tireInformationMap.put(6, 1);
        tireInformationMap.put(7, 2);
        tireInformationMap.put(8, 3);
        tireInformationMap.put(9, 4);
        tireInformationMap.put(10, 5);
        tireInformationMap.put(26, 25);

        tireInformationMap.put(11, 1);
        tireInformationMap.put(12, 2);
        tireInformationMap.put(13, 3);
        tireInformationMap.put(14, 4);
        tireInformationMap.put(15, 5);
        tireInformationMap.put(27, 25);

        tireInformationMap.put(16, 1);
        tireInformationMap.put(17, 2);
        tireInformationMap.put(18, 3);
        tireInformationMap.put(19, 4);
        tireInformationMap.put(20, 5);
        tireInformationMap.put(28, 25);
    }

    public static TireInformation getInstance(Integer vehicleId) {
        if(instances.keySet().contains(vehicleId)){
            return instances.get(vehicleId);
        }else{
            // The map is replaced, not added to, so a switch of vehicle discards the earlier
            // vehicle's results.
            if(instances.size() > 0) {
                instances = new ArrayMap<>();
            }
            instances.put(vehicleId, new TireInformation());
            return instances.get(vehicleId);
        }
    }

    public void updateTireInformationResults(Integer additionalOptionId, AdditionalOptionResult additionalOptionResult) {
        if(additionalOptionResult.getAdditional_option_value().length() > 0) {
            this.additionalOptionResults.put(additionalOptionId, additionalOptionResult);
        }
    }

    /**
     * A mapped id is followed before stored results are checked. For example, 11 maps to 1; 1 is
     * not a key in the map, so the result stored under 1 is returned, or null if none is stored.
     * An unmapped id returns its own stored result or null.
     */
    public AdditionalOptionResult getApproxValue(Integer additionalOptionId) {
        if(tireInformationMap.keySet().contains(additionalOptionId)){
            return getApproxValue(tireInformationMap.get(additionalOptionId));
        }else{
            if(additionalOptionResults.keySet().contains(additionalOptionId)) {
                return additionalOptionResults.get(additionalOptionId);
            }
        }
        return null;
    }
}

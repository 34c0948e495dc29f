/*
 * Public static, non-final strings naming an auth token, its value and three authorization labels;
 * any code may reassign them.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Config;

public class ApiAuth {
    public static String AuthTokenName = "AUTH";
    public static String AuthTokenValue = "value AUTH_TOKEN_PLACEHOLDER";
    public static String AuthorizationInspection = "INSPECTION";
    public static String AuthorizationDBToken = "DBTOKEN";
    public static String AuthorizationDBHash = "DBHASH";

}

/*
 * Fixed backend and portal endpoint URLs for vehicle and inspection sync, login, VIN search,
 * database version, token and download, trade modal, and dashboard photo fetch, upload and
 * descriptions. Every entry is a public static final constant, so callers read it directly without
 * an instance, and no value can be changed at run time.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Config;

public class Urls {
    /**
     * Boxed Boolean fixed at true; being final, it cannot be switched at run time.
     */
    public static final Boolean isLive = true;

    public static final String syncVehicle = "https://backend.example/api/vehicle_sync";
    public static final String syncInspection = "https://backend.example/api/sync";
    public static final String apiEndpoint = "https://backend.example/api";
    /**
     * Same address as apiEndpoint: the bare API base, not a specific route.
     */
    public static final String checkToken = "https://backend.example/api";
    public static final String rapidReconLogin = "https://backend.example/api/login";
    public static final String rapidReconVinSearch = "https://backend.example/api/vin_search";
    public static final String dbVersionCheck = "https://backend.example/api/db_version";
    public static final String dbGetToken = "https://backend.example/api/db_token";
    public static final String dbGetDB = "https://backend.example/api/db_download";
    public static final String tradeModalUrl = "https://portal.example/trade/modal";
    public static  final String getDashBoardPhoto = "https://backend.example/api/dashboard_photo";
    public static  final String syncDashBoardPhoto = "https://backend.example/api/dashboard_photo_upload";
    public static  final String photoDescriptions = "https://backend.example/api/photos_description";
}

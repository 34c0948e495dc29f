/*
 * Holds fixed status strings for login, logout, session, authorization, post validity, token,
 * inspection and data-availability outcomes as public constants, so callers can compare a status
 * text against them.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Apis;

public class ApiResponseStatus {

    public static final String loginSuccess = "auth-login-success";
    public static final String loginFailed = "auth-login-failed";
    public static final String logoutSuccess = "auth-logout-success";
    public static final String notAuthenticated = "auth-not-authenticated";
    public static final String notAuthorized = "auth-not-authorized";
    public static final String sessionTimeout = "auth-session-timeout";
    public static final String validPost = "post-valid";
    public static final String invalidPost = "post-information-missing";
    public static final String invalidToken = "token-not-valid";
    public static final String invalidInspection = "inspection-not-valid";
    public static final String dataNotAvailable = "no-data-available";
}

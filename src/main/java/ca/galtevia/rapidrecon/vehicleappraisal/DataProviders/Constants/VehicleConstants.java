/*
 * Holds integer codes for vehicle type, transmission and inspection status, an inspection-type
 * enum with B as the default, a yes/no enum for section photos, and one-letter odometer unit
 * strings.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants;

public class VehicleConstants {
    // vehicle types
    public static final int VEHICLE_TYPE_CAR = 1;
    public static final int VEHICLE_TYPE_VAN = 2;
    public static final int VEHICLE_TYPE_TRUCK = 3;
    public static final int VEHICLE_TYPE_SUV = 4;

    // transmission types
    public static final int TRANSMISSION_AUTO = 1;
    public static final int TRANSMISSION_MANUAL = 2;

    // inspection statuses
    public static final int INSPECTION_PENDING = 1;
    public static final int INSPECTION_INSPECTING = 2;
    public static final int INSPECTION_FINISHED = 3;
    public static final int INSPECTION_UPLOADED = 4;
    public static final int INSPECTION_DELETED = 5;
    public static final int INSPECTION_RE_INSPECT = 6;

    // inspection types
    public enum InspectionTypes {A, B, C, D}
    /**
     * Used where no inspection type is chosen explicitly; B is one of the four enum values A to D.
     */
    public static final InspectionTypes defaultInspectionType = InspectionTypes.B;

    // section photo types
    public enum SectionPhotoTypes {YES, NO}

    /**
     * Short codes for the odometer unit, "m" and "k", compared as strings rather than enum values.
     */
    public static final String ODO_MILES = "m";
    public static final String ODO_KMS = "k";
}

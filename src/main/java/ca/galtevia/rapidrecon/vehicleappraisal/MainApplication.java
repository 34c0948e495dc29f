/*
 * Keeps process-wide state in static fields so any screen can reach it without an instance: the
 * application context, the current inspection type, the finish trigger and the upload queue's two
 * status maps. onCreate stores the context and alarm manager first, then boots the databases,
 * starts the upload queue manager and boots the photo detail map. The static helpers below
 * therefore work only after onCreate has run. The inspection type chooses which flag column the
 * menu and section helpers filter on, so changing it changes what getMenuItems and getSections
 * return.
 */
package ca.galtevia.rapidrecon.vehicleappraisal;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseArray;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.DBConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Constants.VehicleConstants;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionMenu;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.InspectionMenuDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.Section;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.Inspection.SectionsDbHelper;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.InspectionResults.UploadStatus;
import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.PhotoTypeDetails;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.UploadQueueManager;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.UploadQueuePostProcess;

import java.util.List;

/**
 * Holds the application context and the state shared across screens: the inspection type of the
 * current vehicle and the upload queue. Boots the databases and the upload queue at start.
 */
public class MainApplication extends Application {

    /**
     * One minute in milliseconds: 60,000. A failed call or upload is tried again after this long.
     */
    public static final long RETRY_DELAY = 1000 * 60;

    /**
     * Set in onCreate and null before it, so getAppContext and the database helpers below need the
     * application to exist first.
     */
    private static Context context;

    /**
     * Read on every call of getInspectionTypeDb, so a new value takes effect on the next menu or
     * section lookup.
     */
    public static VehicleConstants.InspectionTypes inspectionType = VehicleConstants.defaultInspectionType;

    public static Section triggerFinishInspection;
    public static boolean inspectionCompleted = false;

    /**
     * Upload statuses keyed by an int, shared with whatever code runs the queue; nothing in this
     * class clears either map.
     */
    public static SparseArray<UploadStatus> queueInProcess = new SparseArray<>();
    public static SparseArray<UploadStatus> queueProcessed = new SparseArray<>();
    public static boolean isQueueProcessing = false;
    public static UploadQueuePostProcess uploadQueuePostProcess;
    public static AlarmManager alarmManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the boot steps run, so the context is already in place while they run.
        context = getApplicationContext();
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        DBConstants.dbBoot();
        new UploadQueueManager().start();
        new PhotoTypeDetails.PhotoDetailsMap().boot();
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * Has the alarm manager start the service that the intent names a minute from now, so a
     * failed upload is tried again later and not at once.
     */
    public static void startServiceLater(Intent service) {
        // ELAPSED_REALTIME counts from boot and does not wake the device. With request code 0 and
        // no flags, an equal intent yields the same PendingIntent, and set replaces the alarm
        // already held for it, so only the latest retry time stays.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RETRY_DELAY, PendingIntent.getService(context, 0, service, 0));
    }

    /**
     * The flag column of the current inspection type, e.g. "is_type_b_version".
     */
    public static String getInspectionTypeDb() {
        // For example, a type named A gives is_type_a_version; toLowerCase here uses the default
        // locale.
        return "is_type_" + inspectionType.name().toLowerCase() + "_version";
    }

    public static List<InspectionMenu> getMenuItems() {
        // A new helper is built on each call with the current type's column, so no stale type is
        // kept.
        return new InspectionMenuDbHelper(context, getInspectionTypeDb()).getMenuItems();
    }

    public static List<Section> getSections(int menuId) {
        return new SectionsDbHelper(context, getInspectionTypeDb()).getNonTechSectionsByMenuId(menuId);
    }

    /**
     * Loads and caches the sections of every menu of the current inspection type.
     */
    public static void bootSections() {
        for (InspectionMenu menu : getMenuItems()) {
            // The returned list is dropped; the loop runs only for what getSections does along the
            // way.
            getSections(menu.getId());
        }
    }
}

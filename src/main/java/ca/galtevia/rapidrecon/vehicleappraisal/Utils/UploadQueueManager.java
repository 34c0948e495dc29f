/*
 * Schedules repeated starts of QueueService through the shared MainApplication.alarmManager. start
 * sets an inexact repeating RTC_WAKEUP alarm whose first trigger is ten seconds from now and whose
 * interval is REPEAT_TIME. stop cancels that alarm using the same PendingIntent that the
 * constructor built, so start and stop must be called on the same instance.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.Services.QueueService;

import java.util.Calendar;

public class UploadQueueManager {
    /**
     * 10,000 ms between starts. Because the alarm is inexact, the system may delay or batch these
     * triggers.
     */
    private static final long REPEAT_TIME = 1000 * 10;
    private static final long HOURLY_REPEAT_TIME = 1000 * 60 * 60;

    private final PendingIntent pendingIntent;

    public UploadQueueManager(){
        final Context CONTEXT = MainApplication.getAppContext();
        final Intent intent = new Intent(CONTEXT, QueueService.class);
        // Request code 0 and flags 0 make getService return a matching PendingIntent for this
        // intent, which is what lets cancel find the alarm.
        pendingIntent = PendingIntent.getService(CONTEXT, 0, intent, 0);
        this.init();
    }

    private void init(){
    }

    public void start() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 10);
        // Start service every 10 seconds
        MainApplication.alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                cal.getTimeInMillis(), REPEAT_TIME, pendingIntent);
    }

    public void stop() {
        MainApplication.alarmManager.cancel(pendingIntent);
    }


}

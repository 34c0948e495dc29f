/*
 * Runnable that boots the application's sections through MainApplication.bootSections on whatever
 * thread runs it, raising that thread's priority first, and calls the observer's update once
 * booting returns.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Utils;

import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;

public class DatabaseLoaderRunnable implements Runnable {


    DatabaseLoaderThreadInterface activityObserver;

    public interface DatabaseLoaderThreadInterface {
        public void update();
    }

    public DatabaseLoaderRunnable(DatabaseLoaderThreadInterface observer) {
        this.activityObserver = observer;
    }

    @Override
    public void run() {
        // Raises the current Thread's priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        MainApplication.bootSections();

        // update runs on the thread that ran this runnable, which need not be the UI thread.
        activityObserver.update();
    }

}

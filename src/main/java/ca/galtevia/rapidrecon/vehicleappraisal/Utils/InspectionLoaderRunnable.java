/*
 * Runnable that prepares the inspection screens' shared state on whatever thread runs it. After
 * raising that thread's priority, it initialises the main menu, then the first pane, then the side
 * menu model, and calls the observer's update once all three are done.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Utils;

import ca.galtevia.rapidrecon.vehicleappraisal.DataProviders.Models.SideMenuModel;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionFirstPane;
import ca.galtevia.rapidrecon.vehicleappraisal.Inspection.InspectionMainMenu;

public class InspectionLoaderRunnable implements Runnable {


    InspectionLoaderThreadInterface activityObserver;

    public interface InspectionLoaderThreadInterface {
        public void update();
    }

    public InspectionLoaderRunnable(InspectionLoaderThreadInterface observer) {
        this.activityObserver = observer;
    }

    @Override
    public void run() {
        // Raises the current Thread's priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        InspectionMainMenu.initInstance();
        InspectionFirstPane.superInit();
        // Called only so that the instance is created now; the returned object is discarded.
        SideMenuModel.getsInstance();

        // The observer is notified on this same background thread.
        activityObserver.update();
    }

}

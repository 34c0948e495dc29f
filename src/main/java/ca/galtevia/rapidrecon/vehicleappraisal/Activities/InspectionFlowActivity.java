package ca.galtevia.rapidrecon.vehicleappraisal.Activities;

import android.app.Activity;

import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.ExteriorPhotosFragment;
import ca.galtevia.rapidrecon.vehicleappraisal.Activities.Fragments.InspectionMainFragment;

public class InspectionFlowActivity extends Activity {

    public InspectionMainFragment inspectionMainFragment;
    public ExteriorPhotosFragment exteriorPhotosFragment;

    public void setInspectionMainMenu() {
    }

    public void moveToNext() {
    }
}

package ca.galtevia.rapidrecon.vehicleappraisal.Activities;

import android.app.Activity;

public class PhotoBoothActivity extends Activity {
}

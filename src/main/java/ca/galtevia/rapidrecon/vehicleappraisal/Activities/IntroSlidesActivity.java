package ca.galtevia.rapidrecon.vehicleappraisal.Activities;

import android.content.Intent;
import android.os.Bundle;

import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.BaseFullScreenActivity;
import ca.galtevia.rapidrecon.vehicleappraisal.R;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.DatabaseLoaderRunnable;
import ca.galtevia.rapidrecon.vehicleappraisal.Utils.InspectionLoaderRunnable;

/**
 * Shows the intro while the sections and then the inspection menus and panes load off the main
 * thread, then opens the inspection flow in its place.
 */
public class IntroSlidesActivity extends BaseFullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_slides);

        new Thread(new DatabaseLoaderRunnable(new DatabaseLoaderRunnable.DatabaseLoaderThreadInterface() {
            @Override
            public void update() {
                // Still on the loader's thread, so the inspection loader can run here as well.
                new InspectionLoaderRunnable(new InspectionLoaderRunnable.InspectionLoaderThreadInterface() {
                    @Override
                    public void update() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openInspectionFlow();
                            }
                        });
                    }
                }).run();
            }
        })).start();
    }

    private void openInspectionFlow() {
        startActivity(new Intent(this, InspectionFlowActivity.class));
        finish();
    }
}

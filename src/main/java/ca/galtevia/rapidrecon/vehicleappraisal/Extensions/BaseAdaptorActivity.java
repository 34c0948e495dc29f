/*
 * Abstract activity base holding a public menu reference for subclasses; menu item selection falls
 * through to the default Activity handling.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public abstract class BaseAdaptorActivity extends Activity {

    public Menu menu;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

}

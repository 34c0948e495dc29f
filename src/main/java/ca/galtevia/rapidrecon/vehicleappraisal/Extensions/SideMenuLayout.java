/*
 * A LinearLayout subclass with the standard view constructors, each passing its arguments straight
 * to the parent, so it can be created in code or inflated from XML with attributes and style
 * defaults.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 *  It is currently just a default layout.
 */

public class SideMenuLayout extends LinearLayout {

    public SideMenuLayout(Context context) {
        super(context);
    }

    public SideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21, so this form needs
     * that level at runtime.
     */
    public SideMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

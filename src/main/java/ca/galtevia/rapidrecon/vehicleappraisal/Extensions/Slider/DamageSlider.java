package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.Slider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The slider that picks how many damages an item has.
 */
public class DamageSlider extends SeekBar {

    public DamageSlider(Context context) {
        super(context);
    }

    public DamageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

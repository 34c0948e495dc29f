/*
 * Tunes the shared pane drag for pane three. A move counts as horizontal past 60 pixels and as
 * vertical past 100, and the pane's right edge follows the finger. Releasing with the left margin
 * at or beyond the start margin plus a sixteenth of the root width hides pane three without
 * animation.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.Listeners;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.FrameLayouts.InspectionFrameLayout;

public class PaneThreeTouchListener extends PaneTouchListener {
    public PaneThreeTouchListener(InspectionFrameLayout inspectionFrameLayout, ViewGroup mRootLayout, FrameLayout viewToMove) {
        super(inspectionFrameLayout, mRootLayout, viewToMove);
    }

    @Override
    protected int getYHold() {
        return 100;
    }

    @Override
    protected int getXHold() {
        return 60;
    }

    @Override
    protected int getHoldingMargin() {
        return this.initialMargin + this.mRootLayout.getWidth() / 16;
    }

    @Override
    protected void hidePane() {
        this.inspectionFrameLayout.hidePaneThreeNoAnimate();
    }

    @Override
    protected int getLeftMargin(MotionEvent event) {
        return ((int) event.getRawX()) - this.viewToMove.getWidth();
    }
}

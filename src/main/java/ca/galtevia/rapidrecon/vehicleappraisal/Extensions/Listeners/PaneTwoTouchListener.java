/*
 * Tunes the shared pane drag for pane two. A move counts as horizontal past 80 pixels and as
 * vertical past 100, and the pane's centre follows the finger. For example, with an 800-pixel pane
 * and the finger at raw x 600, the left margin is 200. Releasing at or beyond the start margin
 * plus a sixteenth of the root width hides pane two without animation.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.Listeners;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.FrameLayouts.InspectionFrameLayout;

public class PaneTwoTouchListener extends PaneTouchListener {
    public PaneTwoTouchListener(InspectionFrameLayout inspectionFrameLayout, ViewGroup mRootLayout, FrameLayout viewToMove) {
        super(inspectionFrameLayout, mRootLayout, viewToMove);
    }

    @Override
    protected int getYHold() {
        return 100;
    }

    @Override
    protected int getXHold() {
        return 80;
    }

    @Override
    protected int getHoldingMargin() {
        return this.initialMargin + this.mRootLayout.getWidth() / 16;
    }

    @Override
    protected void hidePane() {
        this.inspectionFrameLayout.hidePaneTwoNoAnimate();
    }

    @Override
    protected int getLeftMargin(MotionEvent event) {
        return ((int) event.getRawX()) - (this.viewToMove.getWidth() / 2);
    }
}

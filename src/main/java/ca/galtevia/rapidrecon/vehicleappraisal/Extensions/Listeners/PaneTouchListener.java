/*
 * Turns touches on a pane's list into a horizontal drag of the pane's container by rewriting its
 * LinearLayout margins, and hands vertical movement back to the list. Subclasses supply the
 * movement thresholds, how the finger position maps to a left margin, the release margin that
 * triggers hiding, and the hide action itself. Each gesture first settles on a direction, then
 * either drags or declines the event. On release or cancel the margins always return to their
 * starting values.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.Listeners;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.FrameLayouts.InspectionFrameLayout;

public abstract class PaneTouchListener implements View.OnTouchListener {
    protected int initialWidth = 0;
    protected int initialMargin = 0;
    protected int initialRightMargin = 0;
    protected Boolean moved = false;
    protected Boolean _yMoved = false;
    protected Boolean _xMoved = false;
    protected int _xDelta;
    protected int _xInitial;
    protected int _yInitial;
    protected final FrameLayout viewToMove;
    protected final ViewGroup mRootLayout;
    protected final InspectionFrameLayout inspectionFrameLayout;
    protected final LinearLayout.LayoutParams initialParams;

    /**
     * Captures the starting margins once, so viewToMove must already carry LinearLayout params
     * when this runs; resetView restores these values.
     */
    public PaneTouchListener(InspectionFrameLayout inspectionFrameLayout, ViewGroup mRootLayout, FrameLayout viewToMove) {
        this.inspectionFrameLayout = inspectionFrameLayout;
        this.mRootLayout = mRootLayout;
        this.viewToMove = viewToMove;
        this.initialParams = (LinearLayout.LayoutParams) viewToMove.getLayoutParams();
        this.initialMargin = this.initialParams.leftMargin;
        this.initialRightMargin = this.initialParams.rightMargin;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.viewToMove.getLayoutParams();
        int holdingMargin = getHoldingMargin();
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY();
        // Read lazily once the view has been laid out; while the width is still 0, it is read
        // again on the next event.
        if (this.initialWidth == 0) {
            this.initialWidth = this.viewToMove.getWidth();
        }
        // Masks off the pointer index. 0 is down, 1 is up, 2 is move and 3 is cancel.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A new gesture clears every flag and records where the finger went down.
            case MotionEvent.ACTION_DOWN:
                this.moved = false;
                this._xDelta = X - params.leftMargin;
                this._xInitial = X;
                this._xMoved = false;
                this._yInitial = Y;
                this._yMoved = false;
                break;
            case MotionEvent.ACTION_UP:
                // Hides the pane only after a horizontal drag whose left margin reached
                // getHoldingMargin. For example, with a root 1600 pixels wide and a start margin
                // of 0, the threshold is 100. In every branch the margins are reset, so the pane
                // is back in place the next time it shows.
                if (this._xMoved) {
                    if (params.leftMargin < holdingMargin) {
                        params = resetView(params);
                    } else {
                        hidePane();
                        params = resetView(params);
                    }
                    this.viewToMove.setLayoutParams(params);
                } else {
                    params = resetView(params);
                    this.viewToMove.setLayoutParams(params);
                }
                this._xMoved = false;
                this._yMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("_xDelta at move", "" + this._xDelta);
                // Direction is decided once per gesture: the thresholds are tested only until one
                // flag turns true. If both are passed in the same move, horizontal wins, because
                // the next check clears _yMoved whenever _xMoved is set. For example, with
                // thresholds of 80 and 100, a move of 90 across and 120 down becomes a drag.
                if (!(this._xMoved || this._yMoved)) {
                    this._xMoved = Math.abs(this._xInitial - X) > getXHold();
                    this._yMoved = Math.abs(this._yInitial - Y) > getYHold();
                }
                if (!this._yMoved || this._xMoved) {
                    this._yMoved = false;
                    if (this._xMoved) {
                        params.leftMargin = getLeftMargin(event);
                        // Negating the left margin keeps the two margins summing to zero, so the
                        // pane shifts sideways instead of being squeezed.
                        params.rightMargin = -params.leftMargin;
                        this.viewToMove.setLayoutParams(params);
                        this.moved = true;
                    }
                    break;
                }
                // vertical scroll: leave the event to the list
                return false;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag puts the pane back in place, as a release short of the margin.
                this.viewToMove.setLayoutParams(resetView(params));
                this._xMoved = false;
                this._yMoved = false;
                break;
            default:
                break;
        }
        this.mRootLayout.invalidate();
        // True once a horizontal drag has moved the pane, which consumes the event so the list
        // does not also handle it. moved is cleared only on the next ACTION_DOWN.
        return this.moved;
    }

    protected LinearLayout.LayoutParams resetView(LinearLayout.LayoutParams params) {
        params.leftMargin = this.initialMargin;
        params.rightMargin = this.initialRightMargin;
        return params;
    }

    protected abstract int getHoldingMargin();

    protected abstract int getLeftMargin(MotionEvent motionEvent);

    protected abstract int getXHold();

    protected abstract int getYHold();

    protected abstract void hidePane();
}

/*
 * Hosts three stacked inspection panes, each a list inside its own container, and chooses which
 * one sits on top by sliding panes in and out horizontally. setUpViews must run first, after the
 * layout that holds these ids is inflated, because it fills in every view field and wires the
 * touch handlers. currentVisible records the top pane. The show methods set it directly, while the
 * animated hides set it through their NoAnimate counterparts once the 400 ms slide ends. The lists
 * in panes two and three get drag listeners that call those NoAnimate hides when a swipe is
 * released far enough to the right. The mark-all-good button switches between an enabled state and
 * a disabled state that shows a growing loader line.
 */
package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.FrameLayouts;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.Listeners.PaneThreeTouchListener;
import ca.galtevia.rapidrecon.vehicleappraisal.Extensions.Listeners.PaneTwoTouchListener;
import ca.galtevia.rapidrecon.vehicleappraisal.MainApplication;
import ca.galtevia.rapidrecon.vehicleappraisal.R;

import java.util.ArrayList;
import java.util.Collection;

public class InspectionFrameLayout extends FrameLayout {

    public RecyclerView paneOneList;
    public LinearLayout paneOne;
    public LinearLayout paneOneChild;

    public RecyclerView paneTwoList;
    public LinearLayout paneTwo;
    public FrameLayout paneTwoChild;

    public RecyclerView paneThreeList;
    public LinearLayout paneThree;
    public FrameLayout paneThreeChild;

    public RelativeLayout paneThreeLayout;
    public Button markAllGoodBtn;
    public LinearLayout damageLabelContainer;
    public TextView damageLabel;

    public static final Integer markAllGoodBtnTag = 92820920;
    private LinearLayout lineView;

    /**
     * Starts as PaneThree, so the first tap on pane one's child slides out both pane three and
     * pane two.
     */
    Panes currentVisible = Panes.PaneThree;

    enum Panes{
        PaneOne,
        PaneTwo,
        PaneThree
    }

    public InspectionFrameLayout(Context context) {
        super(context);
    }

    public InspectionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InspectionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public InspectionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks up every view by id, gives each list a vertical LinearLayoutManager and hides the
     * loader line. The tap handler on pane one's child returns true for every event, so it
     * receives the whole gesture and acts only when the finger lifts.
     */
    public void setUpViews(){
        paneOne = (LinearLayout)findViewById(R.id.PaneOne);
        paneOneChild = (LinearLayout) findViewById(R.id.PaneOneChild);
        paneOneChild.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if(action == MotionEvent.ACTION_UP) {
                    togglePane1();
                }
                return true;
            }
        });
        paneOneList = (RecyclerView)paneOneChild.findViewById(R.id.pane_one_recycle_view);
        paneOneList.setLayoutManager(new LinearLayoutManager(MainApplication.getAppContext()));

        paneTwo = (LinearLayout)findViewById(R.id.PaneTwo);
        paneTwoChild = (FrameLayout)findViewById(R.id.PaneTwoChild);
        paneTwoList = (RecyclerView) paneTwoChild.findViewById(R.id.pane_two_recycle_view);
        paneTwoList.setLayoutManager(new LinearLayoutManager( MainApplication.getAppContext()));
        // The listener drags paneTwoChild inside paneTwo and calls hidePaneTwoNoAnimate when the
        // drag is released past its threshold.
        paneTwoList.setOnTouchListener(new PaneTwoTouchListener(this, paneTwo, paneTwoChild));

        paneThree = (LinearLayout)findViewById(R.id.PaneThree);
        paneThreeChild = (FrameLayout)findViewById(R.id.PaneThreeChild);
        paneThreeList = (RecyclerView) paneThreeChild.findViewById(R.id.pane_three_recycle_view);
        paneThreeList.setLayoutManager(new LinearLayoutManager( MainApplication.getAppContext()));
        // Same wiring for pane three; a release past the threshold calls hidePaneThreeNoAnimate.
        paneThreeList.setOnTouchListener(new PaneThreeTouchListener(this, paneThree, paneThreeChild));

        paneThreeLayout = (RelativeLayout) findViewById(R.id.paneThreeLayout);
        markAllGoodBtn = (Button) findViewById(R.id.PaneThreeChildButton);
        damageLabel = (TextView) findViewById(R.id.damageLabel);
        damageLabelContainer = (LinearLayout) findViewById(R.id.damageLabelContainer);

        lineView = (LinearLayout) findViewById(R.id.paneThreeLoader);
        // INVISIBLE rather than GONE keeps the loader's layout space reserved until
        // disableMarkAllGood shows it.
        lineView.setVisibility(INVISIBLE);
    }

    /**
     * Chooses the step from the current top pane. From PaneOne it slides pane two in. From PaneTwo
     * it slides pane two out, which ends on pane one. From PaneThree it starts both slide-outs at
     * the same moment.
     */
    protected void togglePane1(){
        switch(currentVisible){
            case PaneOne: showPaneTwo(true); break;
            case PaneTwo: hidePaneTwo(); break;
            case PaneThree:
                hidePaneThree();
                hidePaneTwo();
                break;
            default: break;
        }
    }

    /**
     * Matches togglePane1 except in the PaneThree case, where only pane three slides out and pane
     * two is left on top.
     */
    protected void togglePane2(){
        switch(currentVisible){
            case PaneOne: showPaneTwo(true); break;
            case PaneTwo: hidePaneTwo(); break;
            case PaneThree: hidePaneThree(); break;
            default: break;
        }
    }

    /**
     * Only marks pane one as current and raises it in z-order; its visibility and position are
     * left unchanged.
     */
    private void showPaneOne(){
        currentVisible = Panes.PaneOne;
        paneOne.bringToFront();
    }

    /**
     * Marks pane two as current and parks pane three at x 0 as GONE before raising pane two. With
     * animate set, pane two slides over 400 ms from one pane-width to the right back to x 0. For
     * example, a 720-pixel pane at x 0 starts the slide at 720. Without animate, it only parks
     * pane three and raises pane two, which is the path hidePaneThreeNoAnimate takes.
     */
    public void showPaneTwo(Boolean animate){
        currentVisible = Panes.PaneTwo;
        paneThree.setX(0);
        paneThree.setVisibility(GONE);
        if (animate) {
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    paneTwo.setX(paneTwo.getX() + paneTwo.getWidth() );
                    paneTwo.setVisibility(VISIBLE);
                    paneTwo.bringToFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    paneTwo.setX(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
            //animate paneTwo in from the right
            moveInAnimate(paneTwo, paneTwo.getX() + paneTwo.getWidth(), listener );
        }
        paneTwo.bringToFront();
    }

    /**
     * Marks pane three as current and slides it in from one pane-width to the right back to x 0.
     * The pane is made visible and raised when the animation starts. Unlike showPaneTwo, it has no
     * non-animated path.
     */
    public void showPaneThree() {
        currentVisible = Panes.PaneThree;
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                paneThree.setX(paneThree.getX() + paneThree.getWidth() );
                paneThree.setVisibility(VISIBLE);
                paneThree.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                paneTwo.setX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        moveInAnimate(paneThree, paneThree.getX() + paneThree.getWidth(), listener );
    }

    /**
     * Slides pane two right from x 0 and hides it only in onAnimationEnd, so currentVisible still
     * reads PaneTwo during the 400 ms slide.
     */
    public void hidePaneTwo(){
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hidePaneTwoNoAnimate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        moveOutAnimate(paneTwo, paneTwo.getX() + paneTwo.getWidth(), listener);
    }

    /**
     * Resets x to 0 so the next slide-in starts from the origin, removes pane two from layout and
     * makes pane one current. PaneTwoTouchListener calls this directly after a drag.
     */
    public void hidePaneTwoNoAnimate(){
        paneTwo.setX(0);
        paneTwo.setVisibility(GONE);
        showPaneOne();
    }

    public void hidePaneThree(){
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hidePaneThreeNoAnimate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        moveOutAnimate(paneThree, paneThree.getX() + paneThree.getWidth(), listener);
    }

    /**
     * Resets and removes pane three in the same way, then falls back to pane two without
     * animation.
     */
    public void hidePaneThreeNoAnimate(){
        paneThree.setX(0);
        paneThree.setVisibility(GONE);
        showPaneTwo(false);
    }

    /**
     * The x animation always starts at 0 whatever the view's current position, and alpha is held
     * at 1 so the pane stays opaque as it leaves.
     */
    private void moveOutAnimate(View view, float to, Animator.AnimatorListener listener){
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "x", 0f, to);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view,
                View.ALPHA, 1, 1);
        playAnimations(listener, animX, alphaAnimation);
    }

    /**
     * Mirror of moveOutAnimate: x runs from the given start back to 0.
     */
    private void moveInAnimate(View view, float from, Animator.AnimatorListener listener){
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "x",  from, 0f);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view,
                View.ALPHA, 1, 1);
        playAnimations(listener, animX, alphaAnimation);
    }

    /**
     * Plays every given animator together as one set. setDuration on the set applies 400 ms to
     * each child, and the listener reports on the set as a whole, so onAnimationEnd fires once all
     * of them finish.
     */
    private void playAnimations(Animator.AnimatorListener listener, Animator ... items) {
        Collection<Animator> animations = new ArrayList<>();
        for(int i = 0; i < items.length; i ++){
            animations.add(items[i]);
        }
        AnimatorSet set = new AnimatorSet();
        set.addListener(listener);
        set.setDuration(400);
        set.playTogether(animations);
        set.start();
    }

    /**
     * Disables the button and shows the loader line, whose width grows from 0 to the
     * mark_all_good_button_loader_width dimension over 1000 ms. The dimension is cast to whole
     * pixels. On each frame the new width is pushed through the line's layout params, because
     * changing the width value alone does not relayout the view.
     */
    public void disableMarkAllGood(){
        ValueAnimator anim = ValueAnimator.ofInt(0, (int) getResources().getDimension(R.dimen.mark_all_good_button_loader_width));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
                layoutParams.width = val;
                lineView.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(1000);
        anim.start();
        markAllGoodBtn.setEnabled(false);
        lineView.setVisibility(VISIBLE);
    }

    /**
     * Hides the line and re-enables the button; the line's width is left at its last animated
     * value.
     */
    public void enableMarkAllGood(){
        lineView.setVisibility(INVISIBLE);
        markAllGoodBtn.setEnabled(true);
    }

    /**
     * A count above zero shows the done label; zero or a negative count shows the no-damage label.
     */
    public void setMarkAllButtonText(@NonNull Integer completed){
        if (completed > 0) {
            markAllGoodBtn.setText(R.string.done);
        }
        else {
            markAllGoodBtn.setText(R.string.no_damage);
        }
    }

}

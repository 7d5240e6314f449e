/*
 * Shows a row of dots as a page indicator, one dot per page. The selected dot uses a second
 * drawable and, if animation is on, is scaled up. setup must run before selectDot, because setup
 * creates the dots array and adds the views. Each dot's view tag, keyed by its own id, records
 * whether the dot is currently selected, so selectDot shrinks only the dot that was enlarged.
 */
package com.melroren.airklass.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewPagerIndicator extends LinearLayout {
    private ImageView[] dots;
    private Context context;
    /**
     * Read only inside setup, so setItemMargin must be called before setup to affect the dots; the
     * value is used as layout margins in pixels.
     */
    private int itemMargin = 5;
    private boolean animate;
    private int unselectedRes;
    private int selectedRes;
    /**
     * In milliseconds; it is read each time an animation starts, so setAnimDuration applies from
     * the next selection change.
     */
    private int animDuration = 250;
    public ViewPagerIndicator(Context ctx, AttributeSet attrs) {

        super(ctx, attrs);
        this.context = ctx;
    }

    public void setup(int childCount, int unselectedRes, int selectedRes, boolean animate) {
        this.unselectedRes = unselectedRes;
        this.selectedRes = selectedRes;
        this.animate = animate;

        // With childCount 0 the array is empty, and the selectDot(0) call below does nothing.
        dots = new ImageView[childCount];
        for (int i = 0; i < dots.length; i++) {

            dots[i] = new ImageView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = itemMargin;
            params.gravity = Gravity.CENTER;

            dots[i].setLayoutParams(params);
            dots[i].setImageResource(unselectedRes);
            dots[i].setTag(dots[i].getId(), false); // initially, none of them is
            // selected -> tag them as false

            addView(dots[i]);
        }

        // When animation is on, dot 0 grows from scale 1 to 1.5.
        selectDot(0); // by default select the first one
    }

    public void animateDeselect(View v, float from, float to) {
        if (animate) {
            Animation anim = new ScaleAnimation(from, to, from, to,
                    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                    .5f);

            anim.setFillAfter(true);
            anim.setDuration(animDuration);
            v.startAnimation(anim);
        }

        v.setTag(v.getId(), false);
    }

    /**
     * Example with four dots, dot 1 selected and position 2: dot 2 switches drawable and grows
     * from 1 to 1.5, dot 1 (tag true) switches back and shrinks from 1.5 to 1, and dots 0 and 3
     * (tag false) are left alone. Choosing the position that is already selected runs the grow
     * animation again from 1.
     */
    public void selectDot(int position) {

        for (int i = 0; i < dots.length; i++) {
            if (i == position) { // if current position
                dots[i].setImageResource(selectedRes); // use selected
                // res here
                animateSelect(dots[i], 1f, 1.5f); // animate to selected state

            } else {
                if ((Boolean) dots[i].getTag(dots[i].getId())) {
                    dots[i].setImageResource(unselectedRes); // use unselected
                    // res here
                    animateDeselect(dots[i], 1.5f, 1f); // animate to normal
                    // state
                }
            }
        }

    }

    public void animateSelect(View v, float from, float to) {
        if (animate) {

            Animation anim = new ScaleAnimation(from, to, from, to,
                    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                    .5f);

            // Fill-after keeps the 1.5 scale once the animation ends; without it the dot would
            // snap back to its normal size.
            anim.setFillAfter(true);
            anim.setDuration(animDuration);

            v.startAnimation(anim);
        }

        // Set even when animate is false, so the drawable swap on deselection still happens.
        v.setTag(v.getId(), true);

    }

    public void setAnimDuration(int millis) {
        animDuration = millis;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

}

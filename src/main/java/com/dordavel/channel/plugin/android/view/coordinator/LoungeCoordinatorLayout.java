/*
 * A gradient header variant that paints a taller background and fades it to light grey at the
 * bottom. getBackgroundHeight adds 115 dp to the parent's value, and every use in the base class
 * picks this up. A second paint then draws a vertical transparent-to-grey gradient over the last
 * 100 dp of that area, on top of the base gradient.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Utils;

public class LoungeCoordinatorLayout extends GradientHeaderCoordinatorLayout {
    private Paint overlayPaint;

    public LoungeCoordinatorLayout(Context context) {
        super(context);
    }

    public LoungeCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoungeCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void applyPaint(int height) {
        // Built from getBackgroundHeight, not from the height argument, so it is rebuilt even when
        // height is zero. For example, if 100 dp is 200 px and the background is 500 px, the fade
        // runs from y 300 to 500.
        LinearGradient shader = new LinearGradient(
                0, getBackgroundHeight() -(int) Utils.dpToPx(100),
                0, getBackgroundHeight(),
                ContextCompat.getColor(getContext(), R.color.ch_transparent),
                ContextCompat.getColor(getContext(), R.color.ch_grey100),
                Shader.TileMode.CLAMP
        );

        if (overlayPaint == null) {
            overlayPaint = new Paint();
        }
        overlayPaint.clearShadowLayer();
        overlayPaint.setShader(shader);

        // The base gradient is still updated only when height is positive.
        super.applyPaint(height);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
        if (overlayPaint != null) {
            canvas.drawRect(0, getBackgroundHeight() - (int) Utils.dpToPx(100),
                    getWidth(), getBackgroundHeight(), overlayPaint);
        }
    }

    @Override
    protected int getBackgroundHeight() {
        return super.getBackgroundHeight() + (int)Utils.dpToPx(115);
    }
}

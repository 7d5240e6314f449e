/*
 * An ImageSpan that draws its drawable shifted vertically against the text line and reports the
 * text font's metrics, so the image does not change the line height. The drawable is cached
 * through a weak reference and fetched again from getDrawable() once it has been collected.
 */
package com.melroren.airklass.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {

    /**
     * Leaves alignment at 0, so draw() applies no extra shift.
     */
    public CenteredImageSpan(Context context, final int drawableRes) {
        super(context, drawableRes);
    }

    /**
     * Extra upward shift of the drawable in draw():
     * 1 by 9px, 2 by 1px, 3 by 10px, any other value none.
     */
    private int alignment = 0;
    private WeakReference<Drawable> drawableRef;
    public CenteredImageSpan(Context context, final int drawableRes, int alignment) {
        super(context, drawableRes);
        this.alignment = alignment;
    }

    /**
     * Returns the cached drawable, or calls getDrawable() again and re-caches the result when
     * nothing is cached or the cached one was collected.
     */
    private Drawable loadDrawable() {
        Drawable d = null;
        if (drawableRef != null)
            d = drawableRef.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }
        return d;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        final Drawable b = loadDrawable();
        canvas.save();
        int transY;
        switch (alignment){
            case 1 :
                // For example, bottom 100, bounds.bottom 40, intrinsic height 40, descent 10 and
                // ascent -30 give 60 + (40 - 10 - 30) / 2 = 60, which becomes 51 after the 9px
                // shift.
                transY = bottom - b.getBounds().bottom +
                        ((b.getIntrinsicHeight() - paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2);
                transY -= 9;
                break;
            case 2 :
                transY = bottom - b.getBounds().bottom +
                        ((b.getIntrinsicHeight() - paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2);
                transY -= 1;
                break;
            case 3 :
                transY = bottom - b.getBounds().bottom +
                        ((b.getIntrinsicHeight() - paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2);
                transY -= 10;
                break;
            default: //0
                transY = bottom - b.getBounds().bottom +
                         ((b.getIntrinsicHeight() - paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2);
                break;
        }
        // The translation is undone by restore(), so text drawn after this span starts from the
        // original origin.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm) {

        final Rect rect = loadDrawable().getBounds();

        // Copying the paint's metrics into fm keeps the line height equal to the text's rather
        // than the image's.
        if (fm != null) {
            final Paint.FontMetricsInt pFm = paint.getFontMetricsInt();

            fm.ascent = pFm.ascent;
            fm.descent = pFm.descent;
            fm.top = pFm.top;
            fm.bottom = pFm.bottom;
        }

        // The span's width is the right edge of the drawable's bounds.
        return rect.right ;
    }
}

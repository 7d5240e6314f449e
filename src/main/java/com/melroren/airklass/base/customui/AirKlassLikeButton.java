/*
 * Displays a like count and resizes itself to the count's number of digits. setText parses the
 * incoming text, formatLikeCount picks the display string and digit count, and the digit count
 * picks a fixed width or wrap content. AirKlassHelper, needed for the dp conversion, is resolved
 * from Koin on first use through GlobalsProvider.
 */
package com.melroren.airklass.base.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.melroren.airklass.R;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.model.AirKlassHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

public final class AirKlassLikeButton extends AppCompatButton implements KoinComponent {

    /**
     * Resolved on the first getValue, from the root Koin scope, since this view is not a
     * KoinScopeComponent.
     */
    private final Lazy<Object> globalsLazy =
            LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), new GlobalsProvider(this, null, null));

    public AirKlassLikeButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AirKlassLikeButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // 자릿수에 따라 표시할 문자열과 자릿수를 반환함
    private Pair<String, Integer> formatLikeCount(int count) {
        int digitCount = ExtensionsKt.digitCount(count);
        if (digitCount == 1) {
            return new Pair<>(String.valueOf(count), 1);
        } else if (digitCount == 2) {
            return new Pair<>(String.valueOf(count), 2);
        } else if (digitCount == 3) {
            return new Pair<>(String.valueOf(count), 3);
        } else {
            // Only a digit count below 1 gets here, and it is thrown unchecked through
            // sneakyThrow.
            if (digitCount < 4) {
                throw sneakyThrow(new Exception());
            }
            String formattedText = getContext().getString(R.string.review_like_number_format);
            // e.g. 12345 is passed to the format as 12.345f.
            String text = String.format(formattedText, (float) count / 1000);
            return new Pair<>(text, digitCount);
        }
    }

    private AirKlassHelper getGlobals() {
        return (AirKlassHelper) globalsLazy.getValue();
    }

    @Override
    public Koin getKoin() {
        // Uses KoinComponent's default lookup, which GlobalsProvider calls to reach the root
        // scope.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    // 숫자 텍스트는 자릿수에 맞춰 버튼 너비를 조정한 뒤 표시함
    @Override
    public void setText(CharSequence value, TextView.BufferType type) {
        if (value == null || value.length() == 0) {
            super.setText(value, type);
            return;
        }
        try {
            // Text that is not an int, such as "1.2k", hits the catch below and is not set at all.
            Pair<String, Integer> formatted = formatLikeCount(Integer.parseInt(value.toString()));
            String formattedText = formatted.getFirst();
            int digit = formatted.getSecond();
            // Text from the layout comes while it is inflated, before the view has layout params:
            // it is shown at the layout's own width.
            if (getLayoutParams() == null) {
                // Returning here also keeps getGlobals from running inside the superclass
                // constructor, while globalsLazy is still null.
                super.setText(formattedText, type);
                return;
            }
            // e.g. "45" has 2 digits and gets 67dp; "1500" has 4, so wrap content lets the
            // formatted text set the width.
            if (digit == 1) {
                getLayoutParams().width = getGlobals().dpToPx(getContext(), 60);
            } else if (digit == 2) {
                getLayoutParams().width = getGlobals().dpToPx(getContext(), 67);
            } else if (digit == 3) {
                getLayoutParams().width = getGlobals().dpToPx(getContext(), 74);
            } else if (digit >= 4) {
                getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            super.setText(formattedText, type);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    // 검사 예외를 선언 없이 그대로 던짐
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged while the compiler treats it
        // as unchecked; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

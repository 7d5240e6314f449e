package com.melroren.airklass.base;

import android.os.Build;
import android.view.View;
import android.view.Window;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** Extension functions for this project */
public final class ExtensionsKt {

    /** Adds the disposable to a composite disposable */
    public static final void addToComposite(Disposable disposable, CompositeDisposable compositeDisposable)
    {
        Intrinsics.checkNotNullParameter(disposable, "<this>");
        Intrinsics.checkNotNullParameter(compositeDisposable, "compositeDisposable");
        compositeDisposable.add(disposable);
    }

    /** addToComposite under the names the callers use */
    public static final void addTo(Disposable disposable, CompositeDisposable compositeDisposable)
    {
        addToComposite(disposable, compositeDisposable);
    }

    public static final void plusAssign(Disposable disposable, CompositeDisposable compositeDisposable)
    {
        addToComposite(disposable, compositeDisposable);
    }

    /** Counts the number of digits in an integer */
    public static final int digitCount(int n)
    {
        // Negative numbers count without the sign and zero counts as one digit, e.g. -345 gives 1
        // + (int) log10(345) = 1 + 2 = 3.
        return (n != 0) ? (1 + (int) Math.log10(Math.abs((double) n))) : 1;
    }

    /**
     * Returns the original string or null if the original string is null, empty or the literal "null"
     */
    public static final String emptyToNull(String s)
    {
        // The literal "null" check runs first and accepts a null string, so null input also
        // returns null.
        if ((StringsKt.equals(s, "null", false)) || (s == null || s.length() == 0))
            return null;
        else
            return s;
    }

    /** Enable edge to edge window. */
    public static final void enableEdgeToEdge(Window window)
    {
        Intrinsics.checkNotNullParameter(window, "<this>");
        // From API 30 the window flag is used; older versions fall back to the layout system UI
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            window.setDecorFitsSystemWindows(false);
        else
            window.getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
    }
}

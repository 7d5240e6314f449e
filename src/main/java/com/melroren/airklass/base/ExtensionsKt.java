package com.melroren.airklass.base;

import android.os.Build;
import android.view.View;
import android.view.Window;

import l.c.b0.a_2;
import l.c.b0.b;

import n.e0.c.l_2;
import n.j0.g_2;

/** Extension functions for this project */
public final class ExtensionsKt {

    /** Adds the disposable to a composite disposable */
    public static final void addToComposite(b disposable, a_2 compositeDisposable)
    {
        l_2.e(disposable, "<this>");
        l_2.e(compositeDisposable, "compositeDisposable");
        compositeDisposable.b(disposable);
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
        if ((g_2.m(s, "null", false, 2, null)) || (s == null || s.length() == 0))
            return null;
        else
            return s;
    }

    /** Enable edge to edge window. */
    public static final void enableEdgeToEdge(Window window)
    {
        l_2.e(window, "<this>");
        // From API 30 the window flag is used; older versions fall back to the layout system UI
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            window.setDecorFitsSystemWindows(false);
        else
            window.getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
    }
}

package com.melroren.airklass.base;

import androidx.fragment.app.Fragment;

import l.c.b0.a_2;

/**
 * Holds subscriptions tied to the fragment's lifetime.
 */
public abstract class BaseFragment extends Fragment {

    protected final a_2 disposables = new a_2();

    @Override
    public void K2()
    {
        // Disposes the subscriptions before the superclass callback runs.
        disposables.j();
        super.K2();
    }

    @Override
    public void M2()
    {
        // Disposes the subscriptions before the superclass callback runs.
        disposables.d();
        super.M2();
    }
}

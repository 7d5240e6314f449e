/*
 * Fragment base holding disposables: clear on view destruction leaves the composite usable for a
 * new view, while dispose in onDestroy ends it, so later additions are disposed at once.
 */
package com.melroren.airklass.base;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment {

    protected final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroyView()
    {
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        disposables.dispose();
        super.onDestroy();
    }
}

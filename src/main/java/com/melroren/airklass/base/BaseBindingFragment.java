package com.melroren.airklass.base;

import n.e0.b.a_2;
import n.e0.c.l_2;
import n.h_2;
import n.j_2;

/**
 * Common base class for fragments with presenters.
 */
public abstract class BaseBindingFragment<T extends Clearable>
extends BaseFragment {

    /**
     * Function that creates a nullable presenter.
     */
    public abstract T createPresenter();

    private final T getNullablePresenter() {
        return (T) nullablePresenterLazy.getValue();
    }

    protected final T getPresenter()
    {
        return (T) presenterLazy.getValue();
    }

    @Override
    public void K2() {
        // Reading the nullable lazy here creates the presenter if it was never used, so
        // createPresenter may run during teardown.
        final T t = getNullablePresenter();
        if (t != null)
            t.clear();
        // The presenter is cleared before the base class disposes the fragment's own
        // subscriptions.
        super.K2();
    }

    /**
     * Lazy that creates a nullable presenter.
     */
    private final h_2 nullablePresenterLazy = j_2.b(new a_2<T>() {
        @Override
        public final T b() {
            return createPresenter();
        }
    });

    /**
     * Lazy that returns the presenter and fails if it is null.
     */
    private final h_2 presenterLazy = j_2.b(new a_2<T>() {
        @Override
        public final T b() {
            Clearable presenter = peekPresenter(BaseBindingFragment.this);
            // Fails when createPresenter returned null; use peekPresenter where null is allowed.
            l_2.c(presenter);
            return (T) presenter;
        }
    });

    public static final Clearable peekPresenter(BaseBindingFragment fragment) {
        return fragment.getNullablePresenter();
    }
}

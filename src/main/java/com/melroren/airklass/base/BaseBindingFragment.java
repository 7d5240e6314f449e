package com.melroren.airklass.base;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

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
    public void onDestroyView() {
        // Reading the nullable lazy here creates the presenter if it was never used, so
        // createPresenter may run during teardown.
        final T t = getNullablePresenter();
        if (t != null)
            t.clear();
        // The cleared presenter is let go: a view made again (the fragment back from the back
        // stack) gets a new one from the next getPresenter.
        makePresenterLazies();
        // The presenter is cleared before the base class disposes the fragment's own
        // subscriptions.
        super.onDestroyView();
    }

    private Lazy nullablePresenterLazy;
    private Lazy presenterLazy;

    {
        makePresenterLazies();
    }

    /**
     * Makes the presenter's lazies afresh: at construction, and once a destroyed view's presenter
     * was cleared.
     */
    private void makePresenterLazies() {
        // Lazy that creates a nullable presenter.
        nullablePresenterLazy = LazyKt.lazy(new Function0<T>() {
            @Override
            public final T invoke() {
                return createPresenter();
            }
        });

        // Lazy that returns the presenter and fails if it is null.
        presenterLazy = LazyKt.lazy(new Function0<T>() {
            @Override
            public final T invoke() {
                Clearable presenter = peekPresenter(BaseBindingFragment.this);
                // Fails when createPresenter returned null; use peekPresenter where null is allowed.
                Intrinsics.checkNotNull(presenter);
                return (T) presenter;
            }
        });
    }

    public static final Clearable peekPresenter(BaseBindingFragment fragment) {
        return fragment.getNullablePresenter();
    }
}

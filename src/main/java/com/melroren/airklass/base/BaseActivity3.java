/*
 * Activity base that owns a presenter made by createPresenter on first use and cleared when the
 * activity is destroyed. Both lazies end at the same object: presenterLazy reads
 * nullablePresenterLazy through peekPresenter and fails if createPresenter gave null.
 */
package com.melroren.airklass.base;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class BaseActivity3<T extends Clearable> extends BaseActivity {

    public abstract T createPresenter();

    private final T getNullablePresenter() {
        return (T) nullablePresenterLazy.getValue();
    }

    protected final T getPresenter()
    {
        return (T) presenterLazy.getValue();
    }

    @Override
    protected void onDestroy() {
        // Reading the lazy here calls createPresenter if nothing asked for the presenter yet, so a
        // presenter may be built only to be cleared.
        final T t = getNullablePresenter();
        if (t != null)
            t.clear();
        super.onDestroy();
    }

    /**
     * Lazy that creates a nullable presenter.
     */
    private final Lazy nullablePresenterLazy = LazyKt.lazy(new Function0<T>() {
        @Override
        public final T invoke() {
        return createPresenter();
        }
    });

    /**
     * Lazy that returns the presenter and fails if it is null.
     */
    private final Lazy presenterLazy = LazyKt.lazy(new Function0<T>() {
        @Override
        public final T invoke() {
            Clearable presenter = peekPresenter(BaseActivity3.this);
            // Throws NullPointerException when createPresenter returned null, while
            // getNullablePresenter passes the null along.
            Intrinsics.checkNotNull(presenter);
            return (T) presenter;
        }
    });

    public static final Clearable peekPresenter(BaseActivity3 activity) {
        return activity.getNullablePresenter();
    }

}

package com.melroren.airklass.base;

import n.e0.b.a_2;
import n.e0.c.l_2;
import n.h_2;
import n.j_2;

/**
 * Activity base that builds its presenter once, lazily, and clears it on destroy.
 */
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
        // Reading the nullable lazy here creates the presenter if it was never used, so
        // createPresenter may run during destroy.
        final T t = getNullablePresenter();
        if (t != null)
            t.clear();
        super.onDestroy();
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
            Clearable presenter = peekPresenter(BaseActivity3.this);
            // Fails when createPresenter returned null; use peekPresenter where null is allowed.
            l_2.c(presenter);
            return (T) presenter;
        }
    });

    public static final Clearable peekPresenter(BaseActivity3 activity) {
        return activity.getNullablePresenter();
    }

}

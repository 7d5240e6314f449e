/*
 * Builds a KlassCategoryPresenterImpl for a HorizontalKlassListView passed by the caller and
 * returns it as HorizontalKlassView. The presenter is paired with the KlassCategoryDataSource
 * found in the Koin scope, and the view must be the first injection parameter.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.klass.horizontal.remote.KlassCategoryDataSource;
import com.melroren.airklass.ui.main.horizontal.HorizontalKlassListView;
import com.melroren.airklass.ui.main.horizontal.HorizontalKlassView;
import com.melroren.airklass.ui.main.horizontal.KlassCategoryPresenterImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class CardPresenterFactory extends Lambda<HorizontalKlassView>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, HorizontalKlassView> {
    public static final CardPresenterFactory INSTANCE = new CardPresenterFactory();

    CardPresenterFactory() {
        super(2);
    }

    @Override
    public final HorizontalKlassView invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder params) {
        HorizontalKlassListView view = (HorizontalKlassListView)params.elementAt(0, Reflection.getOrCreateKotlinClass(HorizontalKlassListView.class));
        // The data source comes from the scope's unnamed KlassCategoryDataSource definition and is
        // handed to the presenter as is.
        return new KlassCategoryPresenterImpl(view, (KlassCategoryDataSource)factory.get(Reflection.getOrCreateKotlinClass(KlassCategoryDataSource.class), null, null));
    }

}

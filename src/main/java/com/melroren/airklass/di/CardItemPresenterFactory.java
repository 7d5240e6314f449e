/*
 * Assembles a new HorizontalKlassPresenter from three caller-supplied values and two scope
 * dependencies. Positional parameters give the view, the card count and the package name, while
 * the HorizontalKlassApi and AutoPlaySettings come from the Koin scope. The constructor takes them
 * in a different order than they arrive, with the package name before the card count.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.klass.horizontal.remote.HorizontalKlassApi;
import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.ui.main.horizontal.CategoryAdapterView;
import com.melroren.airklass.ui.main.horizontal.HorizontalKlassPresenter;
import com.melroren.airklass.ui.main.horizontal.MainAdapterContract;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class CardItemPresenterFactory extends Lambda<CategoryAdapterView>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, CategoryAdapterView> {
    public static final CardItemPresenterFactory INSTANCE = new CardItemPresenterFactory();

    CardItemPresenterFactory() {
        super(2);
    }

    @Override
    public final CategoryAdapterView invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder params) {
        // parameters in order: view, number of cards, package name
        MainAdapterContract view = (MainAdapterContract)params.elementAt(0, Reflection.getOrCreateKotlinClass(MainAdapterContract.class));
        // The count is read as a Number and narrowed with intValue, so a boxed Integer 4 at
        // position 1 arrives as the int 4.
        int numberOfCard = ((Number)params.elementAt(1, Reflection.getOrCreateKotlinClass(Integer.class))).intValue();
        String packageName = (String)params.elementAt(2, Reflection.getOrCreateKotlinClass(String.class));
        HorizontalKlassApi klassApi = (HorizontalKlassApi)factory.get(Reflection.getOrCreateKotlinClass(HorizontalKlassApi.class), null, null);
        AutoPlaySettings autoPlaySettings = (AutoPlaySettings)factory.get(Reflection.getOrCreateKotlinClass(AutoPlaySettings.class), null, null);
        // Argument order here is view, api, package name, count, settings. Swapping packageName
        // and numberOfCard would not compile, since one is a String and the other an int.
        return new HorizontalKlassPresenter(view, klassApi, packageName, numberOfCard, autoPlaySettings);
    }

}

/*
 * Supplies EditorsPickRepository through a new EditorsPickRepositoryImpl built on the scope's
 * AirKlassHelper and NetworkUtil. Nothing from the parameter holder is used, so the definition can
 * be resolved without arguments.
 */
package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.editorspick.repository.EditorsPickRepository;
import com.melroren.airklass.editorspick.repository.EditorsPickRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final class LocalStoreFactory extends Lambda<EditorsPickRepository>
        implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, EditorsPickRepository> {
    public static final LocalStoreFactory INSTANCE = new LocalStoreFactory();

    LocalStoreFactory() {
        super(2);
    }

    @Override
    public final EditorsPickRepository invoke(org.koin.core.scope.Scope factory, org.koin.core.parameter.ParametersHolder it) {
        // Both dependencies use the default unnamed definitions, resolved helper first and then
        // network utility, as the constructor expects.
        return new EditorsPickRepositoryImpl((AirKlassHelper)factory.get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.get(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}

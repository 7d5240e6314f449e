package com.melroren.airklass.di;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.editorspick.repository.EditorsPickRepository;
import com.melroren.airklass.editorspick.repository.EditorsPickRepositoryImpl;
import com.melroren.airklass.util.NetworkUtil;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies EditorsPickRepository. It takes no call-time parameters, so the second argument is
 * ignored.
 */
final class LocalStoreFactory extends Lambda<EditorsPickRepository>
        implements Function2<q.a.b.m.a_2, q.a.b.j.a_2, EditorsPickRepository> {
    public static final LocalStoreFactory INSTANCE = new LocalStoreFactory();

    LocalStoreFactory() {
        super(2);
    }

    @Override
    public final EditorsPickRepository invoke(q.a.b.m.a_2 factory, q.a.b.j.a_2 it) {
        // AirKlassHelper and NetworkUtil are resolved unqualified and passed in that order.
        return new EditorsPickRepositoryImpl((AirKlassHelper)factory.c(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null), (NetworkUtil)factory.c(Reflection.getOrCreateKotlinClass(NetworkUtil.class), null, null));
    }

}

package com.melroren.airklass.di;

import android.content.Context;

import com.melroren.airklass.data.remote.profile.repository.ProfileRepository;
import com.melroren.airklass.data.remote.profile.repository.ProfileRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the profile repository from the context, helper and network utility. It needs no
 * preferences and no caller parameters.
 */
final class ProfileRepositoryFactory extends m_2<ProfileRepository>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, ProfileRepository> {
    public static final ProfileRepositoryFactory INSTANCE = new ProfileRepositoryFactory();

    ProfileRepositoryFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final ProfileRepository m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "it");
        return new ProfileRepositoryImpl((Context) scope.c(s.b(Context.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null), (NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null));
    }
}

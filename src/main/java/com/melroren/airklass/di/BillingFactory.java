package com.melroren.airklass.di;

import com.melroren.airklass.banner.repository.BannerRepository;
import com.melroren.airklass.banner.repository.BannerRepositoryImpl;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the banner repository from the network utility and the helper. Note that this order is
 * the reverse of other repositories here.
 */
final class BillingFactory extends m_2<BannerRepository>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, BannerRepository> {
    public static final BillingFactory INSTANCE = new BillingFactory();

    BillingFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final BannerRepository m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$single");
        l_2.e(params, "it");
        // The caller's parameters are not used.
        return new BannerRepositoryImpl((NetworkUtil) scope.c(s.b(NetworkUtil.class), null, null), (AirKlassHelper) scope.c(s.b(AirKlassHelper.class), null, null));
    }
}

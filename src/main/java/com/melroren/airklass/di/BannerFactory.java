package com.melroren.airklass.di;

import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.banner.repository.BannerRepository;
import com.melroren.airklass.ui.banner.BannerDataPresenter;
import com.melroren.airklass.ui.banner.BannerPresenter;
import com.melroren.airklass.ui.banner.BannerView;

import n.e0.b.p_2;
import n.e0.c.l_2;
import n.e0.c.m_2;
import n.e0.c.s;

/**
 * Builds the banner presenter from a caller-supplied view, the banner repository and the token
 * service.
 */
final class BannerFactory extends m_2<BannerPresenter>
        implements p_2<q.a.b.m.a_2, q.a.b.j.a_2, BannerPresenter> {
    public static final BannerFactory INSTANCE = new BannerFactory();

    BannerFactory() {
        // The 2 matches the two parameters that m takes.
        super(2);
    }

    @Override
    public final BannerPresenter m(q.a.b.m.a_2 scope, q.a.b.j.a_2 params) {
        l_2.e(scope, "$this$factory");
        l_2.e(params, "$dstr$cv");
        // Slot 0 must hold a BannerView. The repository comes from BillingFactory and the token
        // service from SingleUserInfoFactory.
        return new BannerDataPresenter((BannerView) params.a(0, s.b(BannerView.class)), (BannerRepository) scope.c(s.b(BannerRepository.class), null, null), (TokenService) scope.c(s.b(TokenService.class), null, null));
    }
}

/*
 * Shows a headline and a title fetched by its presenter. A caller invokes loadBanner, and the
 * presenter calls back setBannerInfo on success or showFailedToGetBannerInfoView on failure. Only
 * the root view's visibility is toggled, so the whole banner appears or disappears at once.
 */
package com.melroren.airklass.ui.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melroren.airklass.R;
import com.melroren.airklass.banner.model.BannerDataDetail;
import com.melroren.airklass.base.BaseBindingFragment;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.parameter.ParametersHolderKt;

import kotlin.jvm.internal.Reflection;

/**
 * The app banner of a single-school app, shown on the class page. It stays hidden until a banner
 * has been loaded.
 */
public final class BannerFragment extends BaseBindingFragment<BannerPresenter> implements BannerView {

    private View rootView;
    private TextView headlineView;
    private TextView titleView;

    @Override
    public BannerPresenter createPresenter() {
        // The presenter comes from Koin's root scope, with this fragment passed as its parameter
        // so it can reach the view callbacks.
        return (BannerPresenter) ComponentCallbackExtKt.getKoin(this).getScopeRegistry().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(BannerPresenter.class), null, () -> ParametersHolderKt.parametersOf(BannerFragment.this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_banner, container, false);
        headlineView = rootView.findViewById(R.id.headline);
        titleView = rootView.findViewById(R.id.title);
        // Starting hidden keeps an empty banner from taking space before data arrives.
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Loads the banner of the given app (solo app id).
     */
    public void loadBanner(int soloAppId) {
        // Call this only after onCreateView, since the callbacks use the views set there.
        getPresenter().requestBanner(soloAppId);
    }

    @Override
    public void setBannerInfo(BannerDataDetail bannerDataDetail) {
        headlineView.setText(bannerDataDetail.getHeadline());
        titleView.setText(bannerDataDetail.getTitle());
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailedToGetBannerInfoView() {
        // A failure also hides a banner that an earlier load had shown.
        rootView.setVisibility(View.GONE);
    }
}

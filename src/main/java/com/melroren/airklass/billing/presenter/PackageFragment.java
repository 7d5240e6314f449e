/*
 * Lets the user buy a subscription package through Google Play billing and hands the purchase to
 * the presenter for a receipt check. onViewCreated asks the presenter for packages, and
 * showPackages stores them and creates the BillingManager. When billing is ready, populatePackages
 * fills the list by querying SKU prices, or opens the subscription web page if it reaches a
 * package marked purchased. A purchase update is saved under three preference keys and
 * acknowledged, and a saved purchase is later rebuilt and sent to checkReceipt. Once a check has
 * started, purchaseHandled stops further saving or rechecking, and the result dialog finishes the
 * host activity.
 */
package com.melroren.airklass.billing.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melroren.airklass.FragmentContentActivity;
import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseBindingFragment;
import com.melroren.airklass.base.customui.AirKlassProgressDialog;
import com.melroren.airklass.purchase.result.AbnormalCheckReceiptResult;
import com.melroren.airklass.purchase.result.NormalCheckReceiptResult;
import com.melroren.airklass.subscription.model.SubscriptionPackageDataDetail;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.model.BillingManager;
import com.melroren.airklass.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;

import org.json.JSONException;

/**
 * Shows the subscription packages available through Google Play billing and starts the receipt check
 * after a purchase. Falls back to the subscription web page when requested.
 */
public final class PackageFragment extends BaseBindingFragment<AuthClient> implements PackageView {

    // Activity's result related
    private final Lazy<Intent> resultIntent = LazyKt.lazy(() -> new Intent(requireActivity(), FragmentContentActivity.class));

    /**
     * Fetched once, under a lock, from Koin through AppSettingsFactory. The logTag field reads it
     * during construction, so the lookup runs as soon as the fragment is instantiated.
     */
    private final Lazy<AirKlassHelper> appSettings = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new AppSettingsFactory(this, null, null));

    // Expected log tag name
    private final String logTag = getAppSettings().logTag;

    /**
     * Filled with content and title entries in onViewCreated, then passed to the error dialogs and
     * merged into the result intent when the purchase dialog reopens FragmentContentActivity.
     */
    private final Bundle resultExtras = new Bundle();

    // Shared preference
    private final Lazy<SharedPreferences> preferences = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PreferencesFactory(this, org.koin.core.qualifier.QualifierKt.named("user_info"), null));
    /**
     * One editor is reused, so the removes and puts in onPurchasesUpdated build up until its apply
     * call.
     */
    private final Lazy<SharedPreferences.Editor> editor = LazyKt.lazy(() -> getPreferences().edit());

    // Billing related
    private BillingManager mBillingManager;
    /**
     * Given to the BillingManager created in showPackages, so its callbacks drive list population
     * and receipt checks.
     */
    private final BillingListener billingListener = new BillingListener();
    /**
     * Grows by one product id for each package visited in populatePackages and is not cleared, so
     * purchases are matched against every id added so far.
     */
    private final List<String> skuList = new ArrayList<>();
    /**
     * Holds the product id of the last package visited in populatePackages. While it is null or
     * empty, matching purchases are neither saved nor acknowledged.
     */
    private String selectedSku;
    /**
     * Set to true just before checkReceipt is called. After that, onPurchasesUpdated neither
     * stores new purchases nor rechecks the stored one.
     */
    private boolean purchaseHandled = false;

    // Dialogs
    private final Lazy<AirKlassProgressDialog> loadingDialog = LazyKt.lazy(() -> new AirKlassProgressDialog(requireContext()));

    // Package-related data
    private List<SubscriptionPackageDataDetail> packages;
    /**
     * Created in populatePackages, so it is null until billing is ready. The branch that enables
     * purchases checks it for null first.
     */
    private PackageAdapter packageAdapter;

    private LinearLayout mView;
    private RecyclerView mRv;
    private WebView mWebView;
    private ProgressBar mPb;
    private TextView mPackageInfo;

    private AirKlassProgressDialog getLoadingDialog() {
        return loadingDialog.getValue();
    }

    private SharedPreferences.Editor getEditor() {
        return editor.getValue();
    }

    /**
     * The intent is built on first use because requireActivity only works once the fragment is
     * attached.
     */
    private Intent getResultIntent() {
        return resultIntent.getValue();
    }

    private AirKlassHelper getAppSettings() {
        return appSettings.getValue();
    }

    private SharedPreferences getPreferences() {
        return preferences.getValue();
    }

    /**
     * Turns BillingManager events into fragment actions: readiness fills the list, purchase
     * updates store or check receipts, and a successful consume starts a receipt check.
     */
    private final class BillingListener implements BillingManager.Listener {
        @Override
        public void onBillingReady() {
            populatePackages();
        }

        @Override
        public void onPurchasesUpdated(List<? extends Purchase> purchaseList) {
            // Each purchase is compared with each known product id, and the first covered id found
            // while selectedSku is set and nothing is handled wins.
            for (Purchase purchase : purchaseList) {
                for (String purchaseSku : skuList) {
                    if (purchase.getSkus().contains(purchaseSku) && !purchaseHandled) {
                        if (!(selectedSku == null || selectedSku.length() == 0)) {
                            getAppSettings().logEvent("Purchase finished: " + purchase, getContext());
                            // The three keys are rewritten together so that the purchase JSON, its
                            // signature and the product list describe the same purchase when it is
                            // read back below.
                            getEditor().remove("purchase_package");
                            getEditor().remove("signature_package");
                            getEditor().remove("products_package");

                            getEditor().putString("purchase_package", purchase.getOriginalJson());
                            getEditor().putString("signature_package", purchase.getSignature());
                            getEditor().putString("products_package", packageAdapter.getProducts());

                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so later getString calls in this process see the
                            // new values.
                            getEditor().apply();

                            DebugLog.log(logTag, "Acknowledge start.");
                            mBillingManager.acknowledgePurchase(purchase);
                            // Returning here skips the stored-purchase check for this call, so the
                            // saved copy is picked up on a later call.
                            return;
                        }
                    }
                }
            }

            // Check a purchase left in preferences
            String purchase = getPreferences().getString("purchase_package", "");
            if (purchase == null)
                purchase = "";
            if (purchase.length() > 0 && !purchaseHandled) {
                try {
                    String signature = getPreferences().getString("signature_package", "");
                    if (signature == null)
                        signature = "";
                    // Throws JSONException when the stored text is not valid purchase JSON.
                    // purchaseHandled then stays false, so the next update tries the stored copy
                    // again.
                    Purchase receipt = new Purchase(purchase, signature);
                    String products = getPreferences().getString("products_package", "");

                    purchaseHandled = true;
                    getPresenter().checkReceipt(receipt, true, products, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (packageAdapter != null) {
                packageAdapter.setPurchaseEnabled(true);
            }
        }

        @Override
        public void onConsumeFinished(Purchase purchase, String purchaseToken, int result) {
            DebugLog.log(logTag, "Consumption finished. Purchase token: " + purchaseToken + ", result: " + result);

            // Only an OK consume result starts a receipt check; any other code is only logged
            // below.
            if (result == BillingClient.BillingResponseCode.OK) {
                purchaseHandled = true;
                getPresenter().checkReceipt(purchase, true, packageAdapter.getProducts(), false);
            }

            getAppSettings().logEvent("End consumption flow. result = " + result, getContext());
        }
    }

    @Override
    public void onFallbackRequested() {
        loadSubscriptionWebPage();
    }

    @Override
    public AuthClient createPresenter() {
        // The presenter comes from the Koin root scope, with this fragment passed as its
        // construction parameter.
        org.koin.core.Koin koin = org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this);
        return (AuthClient) koin.getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AuthClient.class), null, () -> org.koin.core.parameter.ParametersHolderKt.parametersOf(this));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_package, container, false);
        mView = v.findViewById(R.id.view);
        mRv = v.findViewById(R.id.rv);
        mWebView = v.findViewById(R.id.webview);
        mPb = v.findViewById(R.id.pb);
        mPackageInfo = v.findViewById(R.id.tv_package_info);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mBillingManager stays null if showPackages never ran, so release is called only on a
        // manager that was created.
        if (mBillingManager != null) {
            mBillingManager.release();
        }
    }

    @Override
    public void showProgress() { mPb.setVisibility(View.VISIBLE); }

    @Override
    public void showPurchaseResult(final NormalCheckReceiptResult result) {
        if (requireActivity().isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // If the result is neither a subscription nor of kind "klass", both strings stay empty and
        // the dialog has no title or text.
        String title = "", message = "";
        if (result.isSubscription()) {
            title = getString(R.string.klass_subscription_purchase_title);
            // &#60; and &#62; are HTML entities for the angle brackets placed around the name.
            message = getAppSettings().wrapWithColor(requireContext(), R.color.primary_400, "<b>&#60;" + result.getTitle() + "&#62;</b>");
        } else if ("klass".equals(result.getKind())) {
            title = getString(R.string.klass_purchased);
            message = getAppSettings().wrapWithColor(requireContext(), R.color.primary_400, "<b>&#60;" + result.getTitle() + "&#62;</b>");
        }
        builder.setTitle(title);
        builder.setMessage(getAppSettings().fromHtmlCompat(message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.action_ok, (dialog, which) -> {
            // For a refresh, FragmentContentActivity is started with after_purchase and the
            // package extras, and the same intent becomes this activity's result. Either way the
            // activity finishes when OK is pressed.
            if (result.isRefresh()) {
                getResultIntent().putExtra("after_purchase", true);
                getResultIntent().putExtras(resultExtras);
                requireActivity().setResult(Activity.RESULT_OK, getResultIntent());
                startActivity(getResultIntent());
            } else {
                requireActivity().setResult(Activity.RESULT_OK);
            }
            requireActivity().finish();
        });
        builder.show();
    }

    @Override
    public void showOfflineError() {
        getAppSettings().showPurchaseErrorDialog(requireContext(), "Network status is offline", true, getResultIntent(), resultExtras);
    }

    @Override
    public void showPackages(List<SubscriptionPackageDataDetail> packages) {
        // packages must be set before the manager is created, because its ready callback runs
        // populatePackages, which iterates this list.
        this.packages = packages;

        // Prepare the purchase
        mBillingManager = new BillingManager(requireActivity(), billingListener);
    }

    @Override
    public void showError(String responseStr) {
        getAppSettings().showPurchaseErrorDialog(requireContext(), responseStr, false, getResultIntent(), resultExtras);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Purchases are queried again only after showPackages has created the manager and its
        // client reports OK.
        if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            mBillingManager.queryPurchases();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize members
        resultExtras.putString("content", "package");
        resultExtras.putString("title", getString(R.string.setting_subscriptions));

        getPresenter().loadPackages();

        // Implement link
        String packageInfoStr = getString(R.string.package_info);
        String terms = getString(R.string.setting_agreement);
        SpannableString packageInfo = new SpannableString(packageInfoStr + " " + terms);

        mPackageInfo.setText(packageInfo);

        // The terms text is compiled as a regular expression, so its characters are read as regex
        // syntax, and each match in the text becomes a link.
        Pattern termsPattern = Pattern.compile(terms);
        // The link target is the terms URL alone; the matched text is not appended to it
        Linkify.addLinks(mPackageInfo, termsPattern, getAppSettings().webBaseUrl + "/terms", null, (match, url) -> "");
        mPackageInfo.setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.gray_500));
    }

    @Override
    public void hideProgress() { mPb.setVisibility(View.GONE); }

    @Override
    public void showReceiptError(int receiptCode) {
        getAppSettings().showPurchaseErrorDialog(requireContext(), "Error receiptCode = " + receiptCode, true, getResultIntent(), resultExtras);
    }

    @Override
    public void showLoading() {
        // Made non-cancelable so that back presses and outside taps cannot dismiss it.
        getLoadingDialog().setCancelable(false);
        getLoadingDialog().show();
    }

    @Override
    public void showAlreadyPurchased(AbnormalCheckReceiptResult result) {
        // An already-purchased result is only logged; no dialog is shown.
        getAppSettings().logEvent("Already Purchased, code = " + result.getResponseCode(), requireContext());
    }

    private void populatePackages() {
        if (requireActivity().isFinishing())
            return;

        mRv.setLayoutManager(new LinearLayoutManager(mRv.getContext()));
        mRv.setNestedScrollingEnabled(false);

        // isPurchasable is read once, at the moment the adapter is built.
        packageAdapter = new PackageAdapter(requireContext(), mBillingManager, getAppSettings(), getPresenter().isPurchasable());

        SkuDetailsResponseListener detailsListener;
        // With an empty list nothing is queried, selectedSku keeps its previous value, and an
        // empty list is shown.
        for (SubscriptionPackageDataDetail detail : packages) {
            selectedSku = detail.getInAppProductId();
            // The first package with a non-empty purchased value switches to the web page and
            // returns before the adapter is attached or the list is made visible.
            if (!(detail.getPurchased() == null || detail.getPurchased().length() == 0)) {
                loadSubscriptionWebPage();
                return;
            }

            skuList.add(detail.getInAppProductId());
            // Each listener adds only the SKU that matches its own package, together with the
            // store's formatted price.
            detailsListener = (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails.getSku().equals(detail.getInAppProductId())) {
                            String price = skuDetails.getPrice();
                            packageAdapter.addPackage(new PackageDetail(detail.getId(), detail.getKind(), detail.getTitle(), detail.getDescription(), skuDetails, price));
                        }
                    }
                }
            };
            // Because skuList keeps earlier ids, with packages A and B the first query asks for
            // [A] and the second for [A, B], yet the second listener still adds only B.
            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList, detailsListener);
        }

        // The adapter is attached before the asynchronous price queries answer, and entries are
        // added to it as each listener runs.
        mRv.setAdapter(packageAdapter);
        mView.setVisibility(View.VISIBLE);
    }

    private void loadSubscriptionWebPage() {
        // Passing true also deletes the cached disk files, so the page is fetched again from the
        // network.
        mWebView.clearCache(true);
        mWebView.setWebViewClient(new PackageWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The token, when there is one, is placed in the query string of the requested page.
        mWebView.loadUrl(getAppSettings().buildUrl("/subscriptions", getPresenter().getToken() == null ? "popup" : "popup&token=" + getPresenter().getToken()));
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Both URL overrides load the target in this same WebView and return true, which keeps
     * navigation inside the fragment instead of handing links to another app.
     */
    private final class PackageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            view.loadUrl(url);
            return true;
        }
    }
}

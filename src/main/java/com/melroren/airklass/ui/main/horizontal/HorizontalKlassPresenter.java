/*
 * Drives one category row. loadKlassCards fetches a page of columnCount cards and hands them to
 * MainAdapterContract; on the first page it also sets up the footer, the loaded signal and the
 * scroll listeners that ask for later pages. For categories other than PURCHASED, loadInAppPrices
 * collects the cards' in-app product ids, opens a BillingClient and queries their store prices. It
 * writes each price back into its card and tells the view which position changed. cardCount
 * carries the number of cards loaded so far across pages, which gives each price update its
 * absolute position.
 */
package com.melroren.airklass.ui.main.horizontal;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.melroren.airklass.base.ExitSignal;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.klass.horizontal.model.KlassCardDetail;
import com.melroren.airklass.klass.horizontal.model.KlassCategory;
import com.melroren.airklass.klass.horizontal.model.KlassItem;
import com.melroren.airklass.klass.horizontal.remote.HorizontalKlassApi;
import com.melroren.airklass.settings.repository.AutoPlaySettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter of one category row of the main screen: loads its cards page by page (columnCount
 * cards a page), refreshes the last-played videos of the purchased row and fills in the Play
 * store prices of the cards.
 */
public final class HorizontalKlassPresenter implements CategoryAdapterView {

    private final MainAdapterContract view;
    private final HorizontalKlassApi horizontalKlassApi;
    private final String packageName;
    private final int columnCount;
    private final AutoPlaySettings autoPlaySettings;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Running total of non-PURCHASED cards loaded by this presenter; for example, after two pages
     * of 4 cards it is 8, so the third page's first card is at position 8.
     */
    private int cardCount = 0;

    public HorizontalKlassPresenter(MainAdapterContract view, HorizontalKlassApi horizontalKlassApi, String packageName, int columnCount, AutoPlaySettings autoPlaySettings) {
        this.view = view;
        this.horizontalKlassApi = horizontalKlassApi;
        this.packageName = packageName;
        this.columnCount = columnCount;
        this.autoPlaySettings = autoPlaySettings;
    }

    @Override
    public void loadKlassCards(KlassCategory category, int page) {
        view.showProgress();
        ExtensionsKt.addToComposite(horizontalKlassApi.fetchHorizontalKlasses(category, page, columnCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    view.hideProgress();
                    // PURCHASED reads its own list from the response. The new ArrayList gives the
                    // adapter a list separate from the response's own.
                    List<KlassItem> items = new ArrayList<>(category == KlassCategory.PURCHASED ? data.getPurchasedKlasses() : data.getKlasses());
                    if (items.isEmpty()) {
                        // An empty first page means the category has nothing, so its row is
                        // hidden. An empty later page means the end was reached, and the footer
                        // marks it.
                        if (page == 1) {
                            view.hideEmptyCategory(category);
                        } else {
                            view.updateFooter(true);
                        }
                        return;
                    }
                    view.addKlassCards(items);
                    if (page == 1) {
                        KlassCategory[] categories = KlassCategory.values();
                        // Only the category declared last in KlassCategory gets the extra footer
                        // margin.
                        if (category == categories[categories.length - 1]) {
                            view.addFooterMargin();
                        }
                        // These run only on page 1, so later pages do not add the scroll listeners
                        // again.
                        view.onCategoryLoaded(category);
                        view.addPagingScrollListener(category);
                        view.addRetryScrollListener(category);
                    }
                    if (category != KlassCategory.PURCHASED) {
                        // The offset is taken before cardCount grows: with cardCount 8 and a page
                        // of 4, prices go to positions 8 to 11 and cardCount becomes 12.
                        loadInAppPrices(data.getKlasses(), cardCount);
                        cardCount += data.getKlasses().size();
                    }
                }, throwable -> {
                    view.hideProgress();
                    // A failed first page hides the row just like an empty one; a failed later
                    // page keeps the cards already shown.
                    if (page == 1) {
                        view.hideEmptyCategory(category);
                    }
                    // ExitSignal is treated as no connection; any other failure counts as a server
                    // error.
                    if (throwable instanceof ExitSignal) {
                        view.showNetworkError();
                    } else {
                        view.showServerError();
                    }
                }), disposables);
    }

    @Override
    public void updateLastVideo(List<Integer> positions, int page) {
        // The positions are passed through unchanged, so the view knows which cards to refresh;
        // the page number comes back from the response.
        ExtensionsKt.addToComposite(horizontalKlassApi.fetchLastVideoList(page, columnCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> view.refreshLastVideo(positions, data.getLastVideoList(), data.getPage()),
                        Throwable::printStackTrace), disposables);
    }

    /**
     * Asks the Play store for the local prices of the cards' in-app products; each card whose
     * prices were found is updated at its position (offset is the number of cards before these).
     */
    private void loadInAppPrices(List<KlassCardDetail> cards, int offset) {
        List<String> skus = new ArrayList<>();
        for (KlassCardDetail card : cards) {
            // Cards without prices and empty or null product ids are skipped; duplicate ids stay
            // in the list.
            if (card.getNewPrices() == null) continue;
            for (KlassCardDetail.NewPrice price : card.getNewPrices()) {
                if (price.getAndroidIap() != null && !price.getAndroidIap().isEmpty()) {
                    skus.add(price.getAndroidIap());
                }
            }
        }
        // With no product id there is nothing to ask the store, so no BillingClient is created.
        if (skus.isEmpty()) {
            return;
        }
        // A new client is built for each call. Its purchases listener is empty, since it only
        // looks up prices, and it is closed after a failed setup or after the query returns.
        BillingClient billingClient = view.getBillingClientBuilder().setListener((result, purchases) -> { }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup ends the connection at once and leaves the cards unchanged.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    billingClient.endConnection();
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        // Maps each product id to the store's formatted price string.
                        Map<String, String> prices = new HashMap<>();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            prices.put(skuDetails.getSku(), skuDetails.getPrice());
                        }
                        // i follows the order in which the page's cards were passed, so offset + i
                        // is the card's position in the row.
                        for (int i = 0; i < cards.size(); i++) {
                            List<KlassCardDetail.NewPrice> newPrices = cards.get(i).getNewPrices();
                            if (newPrices == null) continue;
                            // Only cards with at least one matched product are sent to the view,
                            // in one call per card that carries all its price entries.
                            boolean changed = false;
                            for (KlassCardDetail.NewPrice price : newPrices) {
                                if (prices.containsKey(price.getAndroidIap())) {
                                    price.setInAppPrice(prices.get(price.getAndroidIap()));
                                    changed = true;
                                }
                            }
                            if (changed) {
                                view.updatePrices(offset + i, newPrices);
                            }
                        }
                    }
                    // This runs whether or not the query succeeded, so the connection ends after
                    // every lookup.
                    billingClient.endConnection();
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onViewDestroy() {
        // onViewDestroy and clear empty the same container, so either one cancels pending card and
        // last-video requests; the billing lookup is not part of it.
        disposables.clear();
    }

    @Override
    public void clear() {
        disposables.clear();
    }
}

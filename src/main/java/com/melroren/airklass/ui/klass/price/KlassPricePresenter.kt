/*
 * Loads a klass's price rows from its purchase info, fills them with Play Billing SKU details and
 * decides what happens to a completed purchase. onPurchaseRequested builds the product id list and
 * one price record per row. It then queries SKU details of subscription or in-app type, and the
 * listener reports the rows to the view. onPurchaseCompleted reuses those product ids, so it can
 * only match after a request has run. On a match it either consumes the purchase directly, when a
 * klass purchase is already stored in preferences, or hands it to the view to be saved.
 */
package com.melroren.airklass.ui.klass.price

import android.content.SharedPreferences

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.melroren.airklass.base.BaseKoinObject
import com.melroren.airklass.curriculum.response.KlassDetail
import com.melroren.airklass.price.model.KlassPriceItem2
import com.melroren.airklass.purchase.model.KlassPurchaseInfo
import com.melroren.airklass.model.BillingManager
import com.melroren.airklass.util.DebugLog

import org.json.JSONException

class KlassPricePresenter(
    private val klassPriceView: KlassPriceView,
    private val preferences: SharedPreferences,
    private val billingManager: BillingManager
): BaseKoinObject(), KlassPurchaseView {

    /**
     * Each product id is the package name followed by a row's androidIap. Rows without an iap add
     * none, so this list can be shorter than priceDataList.
     */
    private val productIds = mutableListOf<String>()

    /**
     * Holds one record per newPrices row in the same order, which lets the listener address a row
     * by its index in newPrices. Both lists are only appended to, so the alignment assumes one
     * request per presenter.
     */
    private val priceDataList = mutableListOf<KlassPriceData>()

    override fun onPurchaseRequested(klassPurchaseInfoDataDetail: KlassPurchaseInfo, klassDetailDataDetail: KlassDetail) {

        val newPrices = klassPurchaseInfoDataDetail.newPrices

        // With no price rows nothing is queried, and the view never gets onPricesLoaded.
        if (newPrices.isNotEmpty()) {
            try {
                for (newPrice in newPrices) {
                    val iap = newPrice.androidIap

                    if (!iap.isNullOrEmpty()) {
                        productIds.add(klassPurchaseInfoDataDetail.packageName + iap)
                    }

                    priceDataList.add(
                        KlassPriceData(
                            price = newPrice.price,
                            period = newPrice.period,
                            original_price = newPrice.originalPrice
                        )
                    )
                }

                // Runs when the billing query returns. On a non-OK code or an empty list, the rows
                // keep their server prices and their billing fields stay at defaults.
                val listener = SkuDetailsResponseListener { billingResult, skuDetailsList ->

                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && (skuDetailsList != null && skuDetailsList.isNotEmpty())) {
                        for (skuDetails in skuDetailsList) {
                            try {
                                for ((index, newPrice) in newPrices.withIndex()) {
                                    val iap = newPrice.androidIap
                                    // The row's whole product id (package name and iap) must match.
                                    if (!iap.isNullOrEmpty() && skuDetails.sku == klassPurchaseInfoDataDetail.packageName + iap) {
                                        priceDataList[index].sku_details = skuDetails
                                        priceDataList[index].in_app_price = skuDetails.price
                                        // Dividing micros by one million gives the amount: 4990000
                                        // becomes 4.99.
                                        priceDataList[index].price_amount_micros = (skuDetails.priceAmountMicros.toDouble() / 1000000)
                                        priceDataList[index].price_currency_code = skuDetails.priceCurrencyCode
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Reached on every result, so the view gets one item per price row even when
                    // billing failed.
                    klassPriceView.onPricesLoaded(
                        priceDataList.map {
                            buildPriceItem(it, klassDetailDataDetail)
                        }
                    )

                }

                // The subscribable flag picks SUBS or INAPP for every id in a single query.
                billingManager.querySkuDetailsAsync(
                    if (klassPurchaseInfoDataDetail.isSubscribable) BillingClient.SkuType.SUBS else BillingClient.SkuType.INAPP,
                    productIds,
                    listener
                )

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onPurchaseCompleted(inAppPurchase: Purchase, isSubScription: Boolean): Boolean {

        for (productId in productIds) {

            // Only the first matching product id counts, since both branches return.
            if (inAppPurchase.skus.contains(productId)) {

                // check if a klass product was already purchased
                val klassPurchase = preferences.getString("purchase_klass", "")

                // The empty default and orEmpty make a missing key and a null value both count as
                // no stored klass purchase.
                if (klassPurchase.orEmpty().isNotEmpty()) {

                    // consume klass product
                    DebugLog.d(appSettings.logTag, "Consumption check.")

                    // This branch does not call the view, so no new record is saved for this
                    // purchase.
                    billingManager.onOneTimeProductPurchased(inAppPurchase, inAppPurchase.purchaseToken)

                    return true
                } else {

                    klassPriceView.onPurchaseUpdated(inAppPurchase, isSubScription)

                    return true
                }
            }
        }

        // This is also the result while productIds is still empty.
        return false
    }

    /**
     * Price fields come from priceData. The flags, title, index and type come from the klass and
     * are the same on every row. The key puts K before the index, so index 12 gives K12.
     */
    private fun buildPriceItem(priceData: KlassPriceData, klassDetailDataDetail: KlassDetail): KlassPriceItem2 {

        return KlassPriceItem2(
            is_hit_price = klassDetailDataDetail.purchase,
            is_popular_price = klassDetailDataDetail.isSubscribableFlag,
            price = priceData.price,
            in_app_price = priceData.in_app_price,
            original_price = priceData.original_price,
            period = priceData.period,
            key = "K${klassDetailDataDetail.index}",
            type = "klass",
            index = klassDetailDataDetail.index,
            title = klassDetailDataDetail.title,
            skuDetails = priceData.sku_details)
    }

    /**
     * The three vals come from the server price row. The vars keep their defaults until a
     * SkuDetails with the same product id fills them.
     */
    data class KlassPriceData(

        val price: Int,

        val period: Int,

        val original_price: Int,

        var price_amount_micros: Double = 0.0,

        var price_currency_code: String = "",

        var sku_details: SkuDetails? = null,

        var in_app_price: String? = null
    )
}

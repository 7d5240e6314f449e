/*
 * Shows a klass's price list in a RecyclerView and turns finished Play Billing purchases into
 * stored records. The purchase info, billing manager and klass detail are handed in through
 * newInstance. When they are missing, createPresenter and onViewCreated each send the user back to
 * MainActivity. Otherwise onViewCreated builds the adapter and either asks the presenter for
 * prices, which come back through onPricesLoaded, or shows the on-demand state. Purchases go to
 * the presenter through handleInAppPurchase, which may call back onPurchaseUpdated. That callback
 * saves the purchase JSON, the signature and the adapter's products string to the user_info
 * preferences, then hands the purchase back to BillingManager.
 */
package com.melroren.airklass.ui.klass.price

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.Purchase
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.curriculum.response.KlassDetail
import com.melroren.airklass.price.model.KlassPriceItem2
import com.melroren.airklass.price.model.KlassPriceOnDemand
import com.melroren.airklass.purchase.model.KlassPurchaseInfo
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.BillingManager
import com.melroren.airklass.ui.main.MainActivity
import com.melroren.airklass.util.DebugLog

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class KlassPriceFragment: BaseBindingFragment<KlassPurchaseView>(), KlassPriceView {

    /**
     * Set only in onAttach. The redirects and the purchase log all read it, so none of them can
     * run before the fragment is attached without this lateinit throwing.
     */
    private lateinit var parentContext: Context

    private lateinit var klassPurchaseInfoDataDetail: KlassPurchaseInfo

    private val klassService: AirKlassHelper by inject()

    private val preferences: SharedPreferences by inject(named("user_info"))

    /**
     * One editor, created on first use, is shared by both save methods.
     */
    private val editor: SharedPreferences.Editor by lazy { preferences.edit() }

    private lateinit var billingManager: BillingManager

    private lateinit var klassPriceAdapter: KlassPriceAdapter

    private lateinit var klassDetailDataDetail: KlassDetail

    /**
     * Remembers a requestPriceRefresh call that arrived before the adapter existed, so
     * onViewCreated can replay it.
     */
    private var pendingPriceRefresh = false

    private lateinit var rvKlassPrice: RecyclerView

    /**
     * True only when all three lateinit fields were assigned, and only newInstance assigns them.
     * An instance made through the no-arg constructor, as when the system recreates the fragment,
     * reports false.
     */
    private val isDataReady: Boolean
        get() = this::klassPurchaseInfoDataDetail.isInitialized &&
                this::billingManager.isInitialized &&
                this::klassDetailDataDetail.isInitialized

    override fun createPresenter(): KlassPurchaseView? {
        /*
         * If the fragment was created without its data,
         * send the user back to the main activity
         */
        if (!isDataReady) {
            // Clears the activities above MainActivity and finishes the host, which the cast
            // assumes is an Activity.
            val homeIntent = Intent(parentContext, MainActivity::class.java)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            parentContext.startActivity(homeIntent)
            (parentContext as Activity).finish()
            return null
        }

        // Koin builds the presenter with this fragment as its view and the billing manager from
        // newInstance as parameters.
        return get<KlassPurchaseView> {
            parametersOf(this, billingManager)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.parentContext = context
    }

    override fun onPricesLoaded(data: List<KlassPriceItem2>) {

        klassPriceAdapter.setPrices(data)
    }

    /**
     * The purchase is always logged, but nothing is saved while the adapter's products value is
     * null.
     */
    override fun onPurchaseUpdated(inAppPurchase: Purchase, isSubscription: Boolean) {

        logPurchaseFinished(inAppPurchase)

        if (klassPriceAdapter.products != null) {

            if (isSubscription) {

                saveSubsPurchase(inAppPurchase)
            }
            else {

                saveKlassPurchase(inAppPurchase)
            }
        }
    }

    /**
     * Returns the presenter's answer: true when the purchase's SKUs include one of the product ids
     * loaded for this klass, otherwise false. The subscribable flag decides which save path runs
     * later.
     */
    fun handleInAppPurchase(inAppPurchase: Purchase): Boolean {

        return presenter.onPurchaseCompleted(inAppPurchase, klassPurchaseInfoDataDetail.isSubscribable)
    }

    private fun redirectToMain() {
        val homeIntent = Intent(parentContext, MainActivity::class.java)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        parentContext.startActivity(homeIntent)
        (parentContext as Activity).finish()
    }

    /**
     * Each key is removed and then put again in the same edit, so apply writes the new values in
     * the background. The subscription is then acknowledged rather than consumed.
     */
    private fun saveSubsPurchase(inAppPurchase: Purchase) {
        editor.remove("purchase_subs")
        editor.remove("signature_subs")
        editor.remove("products_subs")
        editor.putString("purchase_subs", inAppPurchase.originalJson)
        editor.putString("signature_subs", inAppPurchase.signature)
        editor.putString("products_subs", klassPriceAdapter.products)
        editor.apply()
        billingManager.acknowledgePurchase(inAppPurchase)
    }

    /**
     * Stores the same three-part record as the subscription path, under klass keys. The one-time
     * product then goes to BillingManager with its purchase token.
     */
    private fun saveKlassPurchase(inAppPurchase: Purchase) {
        editor.remove("purchase_klass")
        editor.remove("signature_klass")
        editor.remove("products_klass")
        editor.putString("purchase_klass", inAppPurchase.originalJson)
        editor.putString("signature_klass", inAppPurchase.signature)
        editor.putString("products_klass", klassPriceAdapter.products)
        editor.apply()

        DebugLog.d(klassService.logTag, "Consumption start.")

        billingManager.onOneTimeProductPurchased(inAppPurchase, inAppPurchase.purchaseToken)
    }

    private fun logPurchaseFinished(inAppPurchase: Purchase) {
        klassService.logEvent("Purchase finished: $inAppPurchase", parentContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_klass_price, container, false)
        (v.findViewById(R.id.root_view) as ConstraintLayout)

        // Kept so onViewCreated can attach the adapter once the data check has passed.
        rvKlassPrice = v.findViewById(R.id.rv_klass_price) as RecyclerView
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Redirects before any lateinit field is read, since reading an unset one would throw.
        if (!isDataReady) {
            redirectToMain()
            return
        }

        // The adapter takes two Koin-resolved dependencies, the second being the user_info
        // preferences, plus the klass index.
        klassPriceAdapter = KlassPriceAdapter(
            parentContext,
            get(),
            get(named("user_info")),
            billingManager,
            klassDetailDataDetail.index)

        rvKlassPrice.apply {

            adapter = klassPriceAdapter

            isNestedScrollingEnabled = false

            isFocusable = false
        }

        // A klass still in demand check shows its on-demand state and expiry value instead of
        // loading prices from billing.
        if (!klassDetailDataDetail.isCheckingDemand) {
            presenter.onPurchaseRequested(klassPurchaseInfoDataDetail, klassDetailDataDetail)
        } else {
            klassPriceAdapter.setPriceOnDemand(KlassPriceOnDemand(
                klassDetailDataDetail.isCheckingDemand,
                klassDetailDataDetail.checkingDemandExpired
            ))
        }

        // Replays a refresh requested before the adapter existed. On the early-redirect path
        // above, the flag stays set.
        if (pendingPriceRefresh) {
            requestPriceRefresh()
            pendingPriceRefresh = false
        }
    }

    /**
     * Enables purchasing at once when the adapter exists; otherwise the request waits for
     * onViewCreated.
     */
    fun requestPriceRefresh() {
        if (this::klassPriceAdapter.isInitialized) {
            klassPriceAdapter.setPurchaseEnabled(true)
        } else {
            pendingPriceRefresh = true
        }
    }

    companion object {
        /**
         * The data is set straight on the instance instead of through an arguments bundle, so only
         * this object holds it. isDataReady catches instances that lack it.
         */
        fun newInstance(
            klassPurchaseInfoDataDetail: KlassPurchaseInfo,
            mBillingManager: BillingManager,
            klassDetailDataDetail: KlassDetail
        ): KlassPriceFragment {

            return KlassPriceFragment().apply {

                this.klassPurchaseInfoDataDetail = klassPurchaseInfoDataDetail

                this.billingManager = mBillingManager

                this.klassDetailDataDetail = klassDetailDataDetail
            }
        }
    }
}

/*
 * Shows a vertical list of klass categories in which each row holds its own horizontal, paged list
 * of klass cards, driven by a per-row presenter obtained from Koin. The outer adapter hands each
 * row its KlassCategory once. The row's presenter then calls back through MainAdapterContract to
 * add cards, prices, footers and last-video refreshes, or to report progress and errors to
 * mainView. A row's root view is made visible only in a fixed category order: each loaded category
 * emits its ordinal on its own ReplaySubject and completes it, and these subjects are concatenated
 * into one stream. destroy() tells every row's presenter that the view is gone and then disposes
 * all subscriptions.
 */
package com.melroren.airklass.ui.main.horizontal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.melroren.airklass.R
import com.melroren.airklass.base.Consumer
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.klass.horizontal.model.KlassCardDetail
import com.melroren.airklass.klass.horizontal.model.KlassCategory
import com.melroren.airklass.klass.horizontal.model.KlassItem
import com.melroren.airklass.klass.horizontal.model.PurchasedKlass
import com.melroren.airklass.klass.horizontal.model.RefreshData
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.util.NetworkUtil
import com.melroren.airklass.util.SnapHelperAttacher
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import io.reactivex.Observable

/**
 * showPurchased decides whether the purchased category takes part in the ordered reveal, and
 * mainView receives progress and error callbacks from every row.
 */
class HorizontalCategoryAdapter(
    private val mainView: HorizontalKlassListView,
    private val context: Context,
    private val mGlobals: AirKlassHelper,
    private val showPurchased: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val klassCategories = mutableListOf<KlassCategory>()
    private val disposables = CompositeDisposable()
    private val packageName = context.packageName

    // subjects
    val needToUpdateSubject = PublishSubject.create<List<RefreshData>>()
    /**
     * Every holder subscribes to this in its init, so one onNext reaches the presenter of each
     * created row.
     */
    private val destroyedParentViewSubject = PublishSubject.create<Unit>()
    /**
     * Each category's subject receives that category's ordinal once and then completes. Replay
     * keeps the value if the category finishes before concat reaches its subject.
     */
    private var purchasedSubject = ReplaySubject.create<Int>()
    private var pickSubject = ReplaySubject.create<Int>()
    private var newSubject = ReplaySubject.create<Int>()
    private var languageSubject = ReplaySubject.create<Int>()
    private var licenseSubject = ReplaySubject.create<Int>()
    private var universitySubject = ReplaySubject.create<Int>()
    private var computerSubject = ReplaySubject.create<Int>()
    private var businessSubject = ReplaySubject.create<Int>()
    private var sportsSubject = ReplaySubject.create<Int>()
    private var cultureSubject = ReplaySubject.create<Int>()

    /** Concatenated so that loaded categories are passed on in list order. */
    private val klassCategorySubjectList = mutableListOf<ReplaySubject<Int>>().apply {
        // With showPurchased false this subject is left out, so the chain starts at PICK and
        // anything emitted on purchasedSubject is never forwarded.
        if (showPurchased) add(purchasedSubject)
        add(pickSubject)
        add(newSubject)
        add(languageSubject)
        add(licenseSubject)
        add(universitySubject)
        add(computerSubject)
        add(businessSubject)
        add(sportsSubject)
        add(cultureSubject)
    }
    /**
     * Replays every forwarded ordinal, so a row that subscribes after its ordinal has passed still
     * becomes visible at once.
     */
    private var klassCategoryLoadedSubject = ReplaySubject.create<Int>()

    /**
     * Concat subscribes to the next subject only after the current one completes. If LANGUAGE
     * loads before PICK and NEW, its ordinal waits in languageSubject until both of those have
     * completed.
     */
    init {
        val disposable = Observable.concat(klassCategorySubjectList)
            .subscribe({ klassCategoryLoadedSubject.onNext(it) }, { it.printStackTrace() })

        disposable.addToComposite(disposables)
    }

    fun destroy() {
        // Signals the rows before clearing, because clearing first would dispose the holder
        // subscriptions that call presenter.onViewDestroy.
        destroyedParentViewSubject.onNext(Unit)
        disposables.clear()
    }

    fun requestRefresh(clickedKlassIdList: List<RefreshData>) {
        // Only rows bound to PURCHASED listen to this subject.
        needToUpdateSubject.onNext(clickedKlassIdList)
    }

    /**
     * Rows that are already initialized are not re-accepted on the rebind this triggers, so they
     * keep the category they were first given.
     */
    fun updateData(data: List<KlassCategory>) {
        klassCategories.clear()
        klassCategories.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return klassCategories.size
    }

    override fun getItemViewType(position: Int): Int {
        // Giving every position its own view type means a holder is only ever reused for the same
        // position, which keeps the one-time accept below consistent.
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CategoryViewHolder -> {
                try {
                    // accept runs only until the card adapter exists. Later binds of the same
                    // holder leave its subscriptions and loaded cards untouched.
                    if (!holder.isInitialized) {
                        holder.accept(klassCategories[position])
                    }
                } catch (e: IllegalArgumentException) {
                    // An IllegalArgumentException from accept is logged, and the row stays
                    // uninitialized.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_main, parent, false)
        return CategoryViewHolder(v)
    }

    /**
     * Holder for one category row. It acts as the presenter's view, and its card adapter is
     * created on the first accept.
     */
    inner class CategoryViewHolder(v: View) : RecyclerView.ViewHolder(v), Consumer<KlassCategory>, MainAdapterContract,
        org.koin.core.component.KoinComponent {

        private val mView: RelativeLayout = v.findViewById(R.id.view)
        private val titleWrapper: RelativeLayout = v.findViewById(R.id.title_wrapper)
        private val titleView: TextView = v.findViewById(R.id.title)
        private val recyclerView: RecyclerView = v.findViewById(R.id.rv)

        /**
         * For categories other than PURCHASED, paging stops once the list holds more than pageSize
         * items.
         */
        private val pageSize = 20
        /**
         * Cards that fit across the screen, plus one. For example, a 1080 px width with a 300 px
         * card wrapper gives 1080 / 300 + 1 = 4, which is used as the expected items per page.
         */
        private val columnCount = mGlobals.getScreenWidth(context) /
                context.resources.getDimensionPixelSize(R.dimen.klass_card_wrapper_width) + 1
        /**
         * Shared by both scroll listeners: paging increments it before requesting, and retry
         * requests it unchanged.
         */
        private var currentPage = 1
        private lateinit var horizontalKlassCardAdapter: HorizontalKlassAdapter

        var isInitialized: Boolean = false
            private set

        /**
         * The presenter is created on first use with this holder, columnCount and packageName as
         * its parameters.
         */
        private val presenter: CategoryAdapterView by lazy(org.koin.mp.KoinPlatformTools.defaultLazyMode()) {
            getKoin().get<CategoryAdapterView>(CategoryAdapterView::class, null) {
                org.koin.core.parameter.parametersOf(this@CategoryViewHolder, columnCount, packageName)
            }
        }

        init {
            val disposable = destroyedParentViewSubject.subscribe({ presenter.onViewDestroy() }, { it.printStackTrace() })
            disposable.addToComposite(disposables)
        }

        /**
         * Completes purchasedSubject so the concatenated chain can move past it, then hides this
         * row's title and card list.
         */
        override fun hideEmptyCategory(klassCategory: KlassCategory) {
            emitCategory(purchasedSubject, klassCategory.ordinal)
            titleWrapper.visibility = View.GONE
            recyclerView.visibility = View.GONE
        }

        override fun showProgress() {
            mainView.showProgress()
        }

        override fun hideProgress() {
            mainView.hideProgress()
        }

        override fun showNetworkError() {
            mainView.showNetworkError()
        }

        override fun showServerError() {
            mainView.showServerError()
        }

        override fun getBillingClientBuilder(): BillingClient.Builder {
            return BillingClient.newBuilder(context).enablePendingPurchases()
        }

        /**
         * The cast requires the card list's parent to be a RelativeLayout.
         */
        override fun addFooterMargin() {
            recyclerView.layoutParams = (recyclerView.layoutParams as RelativeLayout.LayoutParams).apply {
                setMargins(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.main_footer))
            }
        }

        override fun onCategoryLoaded(klassCategory: KlassCategory) {
            // Routes each category to its own subject, so its ordinal joins the ordered reveal.
            when (klassCategory) {
                KlassCategory.PURCHASED -> emitCategory(purchasedSubject, klassCategory.ordinal)
                KlassCategory.PICK -> emitCategory(pickSubject, klassCategory.ordinal)
                KlassCategory.NEW -> emitCategory(newSubject, klassCategory.ordinal)
                KlassCategory.LANGUAGE -> emitCategory(languageSubject, klassCategory.ordinal)
                KlassCategory.LICENSE -> emitCategory(licenseSubject, klassCategory.ordinal)
                KlassCategory.UNIVERSITY -> emitCategory(universitySubject, klassCategory.ordinal)
                KlassCategory.COMPUTER -> emitCategory(computerSubject, klassCategory.ordinal)
                KlassCategory.BUSINESS -> emitCategory(businessSubject, klassCategory.ordinal)
                KlassCategory.SPORTS -> emitCategory(sportsSubject, klassCategory.ordinal)
                KlassCategory.CULTURE -> emitCategory(cultureSubject, klassCategory.ordinal)
            }
        }

        private fun emitCategory(subject: ReplaySubject<Int>, index: Int) {
            // Completion is what lets concat go on to the next subject. RxJava subjects ignore any
            // later events once they have completed.
            subject.onNext(index)
            subject.onComplete()
        }

        override fun updateFooter(lastItemFlag: Boolean) {
            // The whole card list is redrawn after the footer state changes.
            horizontalKlassCardAdapter.setFooterFinished(lastItemFlag)
            horizontalKlassCardAdapter.notifyDataSetChanged()
        }

        override fun addKlassCards(klassCardData: List<KlassItem>) {
            horizontalKlassCardAdapter.addItems(klassCardData)
        }

        override fun updatePrices(position: Int, prices: List<KlassCardDetail.NewPrice>) {
            horizontalKlassCardAdapter.updatePrices(position, prices)
        }

        override fun refreshLastVideo(needToBeRefreshedPosition: List<Int>, lastVideoList: List<PurchasedKlass.LastVideo>, page: Int) {
            horizontalKlassCardAdapter.refreshVideos(needToBeRefreshedPosition, lastVideoList, page)
        }

        // Reloads the current page once the end of the list is reached, unless the network type is notConnectedType
        override fun addRetryScrollListener(klassCategory: KlassCategory) {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val visibleItemCount = recyclerView.childCount
                    val totalItemCount = recyclerView.layoutManager!!.itemCount
                    // Fires when the list is near its end and the card count (total minus one)
                    // equals the count of the previous page. For example, with columnCount 4 and
                    // currentPage 2, a total of 5 means page 2 added nothing, so page 2 is
                    // requested again. The != 0 test rules out a zero sum.
                    if (lastVisibleItem + visibleItemCount >= totalItemCount && lastVisibleItem + visibleItemCount != 0 &&
                        totalItemCount - 1 == columnCount * (currentPage - 1)
                    ) {
                        val type = NetworkUtil.getNetworkType(context)
                        if (type == null || type != mGlobals.notConnectedType) {
                            presenter.loadKlassCards(klassCategory, currentPage)
                        }
                    }
                }
            })
        }

        // Loads the next page once the end of the list is reached
        override fun addPagingScrollListener(klassCategory: KlassCategory) {
            // Scrolls back to the start before attaching the listener.
            recyclerView.scrollToPosition(0)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val visibleItemCount = recyclerView.childCount
                    val totalItemCount = recyclerView.layoutManager!!.itemCount
                    // Fires when the count without the extra item equals full pages so far. For
                    // example, with columnCount 4 and currentPage 1, a total of 5 matches, and
                    // page 2 is requested.
                    if (lastVisibleItem + visibleItemCount >= totalItemCount && lastVisibleItem + visibleItemCount != 0 &&
                        totalItemCount - 1 == columnCount * currentPage &&
                        (klassCategory == KlassCategory.PURCHASED || totalItemCount <= pageSize)
                    ) {
                        // Increments first, so the retry listener then reloads this same page if
                        // it adds nothing.
                        presenter.loadKlassCards(klassCategory, ++currentPage)
                    }
                }
            })
        }

        override fun accept(item: KlassCategory) {
            if (item == KlassCategory.PURCHASED) {
                // collectRefreshInfo reads the card adapter only when a refresh arrives, which
                // happens after this accept has created it.
                val disposable = needToUpdateSubject.map { horizontalKlassCardAdapter.collectRefreshInfo(it) }
                    .subscribe({
                        // The same list of positions is sent once for each page that needs
                        // refreshing.
                        for (page in it.pageListNeedToBeRefreshed) {
                            presenter.updateLastVideo(it.positionListNeedToBeRefreshed, page)
                        }
                    }, { it.printStackTrace() })

                disposable.addToComposite(disposables)
            }

            // Shows this row only when its own ordinal comes through the ordered stream.
            val disposable = klassCategoryLoadedSubject
                .subscribe({ if (item.ordinal == it) mView.visibility = View.VISIBLE },
                    { it.printStackTrace() })
            disposable.addToComposite(disposables)

            titleView.text = context.getString(item.titleRes)
            // Every accept starts again from page 1.
            presenter.loadKlassCards(item, 1)

            if (!::horizontalKlassCardAdapter.isInitialized) {
                horizontalKlassCardAdapter = HorizontalKlassAdapter(context, mGlobals, item)

                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)

                // Clears any existing fling listener before the snap helper is attached.
                recyclerView.onFlingListener = null
                SnapHelperAttacher().attachToRecyclerView(recyclerView)
                recyclerView.adapter = horizontalKlassCardAdapter
                // Set only here, so a row whose adapter creation did not complete will be accepted
                // again on its next bind.
                isInitialized = true
            }
        }
    }
}

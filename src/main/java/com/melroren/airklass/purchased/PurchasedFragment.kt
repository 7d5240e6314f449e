/*
 * Shows one paged list of purchased items, set up by the sort, kind and connection flag in its
 * arguments. When connected, loadPage asks the presenter for the current page; offline, it asks
 * for a full reload instead. The first load starts from onResume or onViewCreated, whichever finds
 * the other already done. After each load, hideProgressBar sets the swipe listener that resets
 * page to 1, and after page 1 it adds the scroll listener that raises page. The Handler given to
 * newInstance lives in the companion, so all instances share it and each call replaces it.
 */
package com.melroren.airklass.purchased

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melroren.airklass.AirKlassApplication
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.purchase.content.ContentKind
import com.melroren.airklass.purchase.content.PurchasedContent
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.util.DividerDecoration
import com.melroren.airklass.util.EventBus
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class PurchasedFragment : BaseBindingFragment<NetworkClient>(), PurchasedView {
    private lateinit var mSr: SwipeRefreshLayout
    private lateinit var mRv: RecyclerView
    private lateinit var mPb: ProgressBar
    private lateinit var mEmptyView: LinearLayout
    private lateinit var mEmpty: TextView

    /**
     * Both are read from the arguments in onViewCreated and must be set before loadPage or
     * showProgressBar read them.
     */
    private lateinit var sort: String
    private lateinit var kind: String

    /**
     * False makes loadPage call reloadContents and is the only case in which the refresh event is
     * acted on.
     */
    private var connected = true

    private lateinit var purchasedContentsAdapter: PurchasedKlassAdapter

    /**
     * Page number sent to the presenter, starting at 1; several callbacks act only on page 1, the
     * start of a fresh load.
     */
    private var page = 1

    /**
     * Read from an integer resource and passed to appendItems; the pagination check also uses it
     * as the size of a full page.
     */
    private val columnCount by lazy {
        requireContext().resources.getInteger(R.integer.numberOfList)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_purchased_child, container, false)
            .apply {
                mSr = findViewById(R.id.sr)
                mRv = findViewById(R.id.rv)
                mPb = findViewById(R.id.pb)
                mEmptyView = findViewById(R.id.empty_view)
                mEmpty = findViewById(R.id.empty)
            }

    override fun createPresenter(): NetworkClient =
        get { parametersOf(this, (requireActivity().application as AirKlassApplication).component()) }

    /**
     * Offline path: sends message 0 to the Handler stored by newInstance, if there is one, and
     * turns off pull-to-refresh.
     */
    override fun showNetworkNotView() {
        handler?.sendEmptyMessage(0)
        mRv.addItemDecoration(
            DividerDecoration(
                context,
                R.drawable.divider_purchased,
                1
            )
        )
        mSr.isEnabled = false
    }

    /**
     * Together with loadRequested this makes the first load start once, from whichever of onResume
     * and onViewCreated runs last.
     */
    private var resumed = false
    private var loadRequested = false
    override fun onResume() {
        super.onResume()
        resumed = true
        if (!loadRequested) loadPage()
    }

    override fun hideProgressBar() {
        mPb.visibility = GONE
        mSr.isRefreshing = false

        // The KLASS purchase check runs only for the "all" kind while connected.
        if (kind == "all" && connected) {
            model.isPurchased(ContentKind.KLASS)
        }

        // The scroll listener is added only after page 1 has loaded, so scrolling cannot request
        // page 2 before page 1 arrives.
        if (page == 1) {
            addPaginationListener()
        }

        // A swipe refresh restarts paging: the items are cleared and page goes back to 1, so
        // showProgressBar then scrolls to the top.
        mSr.setOnRefreshListener {
            purchasedContentsAdapter.clearItems()
            page = 1
            loadPage()
        }
    }

    override fun showProgressBar() {
        // Later pages keep the adapter and the scroll position; only page 1 scrolls to the top and
        // creates the adapter, with the recent flag taken from sort.
        if (page == 1) {
            mRv.addItemDecoration(
                DividerDecoration(
                    mRv.context,
                    R.drawable.divider_purchased,
                    1
                )
            )
            mRv.scrollToPosition(0)

            if (!this::purchasedContentsAdapter.isInitialized) {
                purchasedContentsAdapter = PurchasedKlassAdapter(mRv.context, connected, model, sort == "recent")
            }
            mRv.adapter = purchasedContentsAdapter

            if (mSr.isRefreshing) {
                mPb.visibility = GONE
            } else {
                mPb.visibility = VISIBLE
            }
        }
    }

    override fun addContentsList(data: List<PurchasedContent>) {
        with(mEmpty) {
            if (visibility == VISIBLE) {
                visibility = GONE
            }
        }
        mRv.visibility = VISIBLE
        purchasedContentsAdapter.appendItems(data, columnCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            // The !! makes a missing sort or kind argument throw; newInstance always puts both.
            sort = getString("sort")!!
            kind = getString("kind")!!
            connected = getBoolean("isConnected")

            mSr.setColorSchemeResources(R.color.primary_400)

            mEmpty
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_empty_klass),
                    null,
                    null
                )

            // Covers the case where onResume ran before the arguments were read; usually onResume
            // comes later and starts the load itself.
            if (resumed && !loadRequested) loadPage()
        }

        disposables.add(
            EventBus.Analytics.getInstance().toObservable().subscribe(::onContentChanged, Throwable::printStackTrace)
        )
    }

    /** The offline list drops a deleted download at once, as the downloaded list does. */
    private fun onContentChanged(event: EventBus.AnalyticsEvent) {
        // While connected the event is ignored, so the online list changes only through swipe
        // refresh or paging.
        if (event == EventBus.AnalyticsEvent.NEED_TO_REFRESH_PURCHASED_DATA && !connected) {
            purchasedContentsAdapter.clearItems()
            presenter.reloadContents()
        }
    }

    override fun showEmptyContentsView() {
        if (page == 1) {
            mEmptyView.visibility = VISIBLE
            mEmpty.visibility = VISIBLE
            mRv.visibility = GONE
        }
    }

    /**
     * When the first page comes back empty, the empty view is shown; on any page, the adapter is
     * told that no further pages exist.
     */
    override fun endOfDataView() {
        if (page == 1) {
            showEmptyContentsView()
        }

        purchasedContentsAdapter.setLastPageReached()
    }

    private fun addPaginationListener() {
        mRv.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // With columnCount 10 on page 2, the next request fires only once 21 items are
                    // loaded and the visible rows reach the end; a second page of 7 leaves 17
                    // items, so paging stops.
                    val firstVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val pastItemCount = recyclerView.childCount

                    val totalItemCount = (recyclerView.layoutManager as LinearLayoutManager).itemCount

                    // Request the next page only at the end of the list and when every loaded page was full
                    if (firstVisibleItemPosition + pastItemCount >= totalItemCount
                        && firstVisibleItemPosition + pastItemCount != 0
                        && totalItemCount == columnCount * page + 1
                    ) {
                        // page is raised before loadPage so the presenter receives the next page
                        // number.
                        page ++
                        loadPage()
                    }
                }
            }
        )
    }

    /**
     * Every call marks the first load as done, so a later onResume does not load again.
     */
    private fun loadPage() {
        loadRequested = true
        if (connected) presenter.loadContents(sort, kind, page)
        else presenter.reloadContents()
    }

    private val model: AirKlassHelper by inject()

    companion object {
        private var handler: Handler? = null

        fun newInstance(
            handler: Handler,
            kind: String,
            sort: String,
            connected: Boolean
        ): Fragment {
            // The Handler is kept in the companion and replaced on each call, so
            // showNetworkNotView in every instance posts to the most recent one.
            this.handler = handler
            return PurchasedFragment().apply {
                arguments = Bundle().apply {
                    putString("kind", kind)
                    putString("sort", sort)
                    putBoolean("isConnected", connected)
                }
            }
        }
    }
}

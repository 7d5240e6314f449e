/*
 * Shows one list of downloaded items, driven by a presenter that Koin builds with this fragment
 * and the application component. onViewCreated asks the presenter to reload contents and
 * subscribes to the analytics event bus. The presenter then calls back through showProgressBar,
 * addKlassList, showEmptyContentsView and hideProgressBar. showProgressBar creates the adapter on
 * first use, so addKlassList and the refresh-event handler both rely on it having run first. A
 * NEED_TO_REFRESH_PURCHASED_DATA event clears the adapter and reloads through the presenter.
 */
package com.melroren.airklass.downloaded

import android.os.Bundle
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
import com.melroren.airklass.purchase.content.Expirable
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.util.DividerDecoration
import com.melroren.airklass.util.EventBus
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class DownloadedFragment : BaseBindingFragment<DownloadedContentsPresenter>(),
    DownloadedContentsView {
    private lateinit var mSr: SwipeRefreshLayout
    private lateinit var mRv: RecyclerView
    private lateinit var mPb: ProgressBar
    private lateinit var mEmptyView: LinearLayout
    private lateinit var mEmpty: TextView

    private lateinit var downloadedContentsAdapter: PurchasedAdapter

    companion object {
        fun newInstance(kind: String): Fragment =
            DownloadedFragment().apply {
                arguments = Bundle().apply {
                    putString("kind", kind)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_downloaded_child, container, false)
        .apply {
            // Views are bound here, before onViewCreated, because onViewCreated already uses mSr
            // and mEmpty.
            mSr = findViewById(R.id.sr)
            mRv = findViewById(R.id.rv)
            mPb = findViewById(R.id.pb)
            mEmptyView = findViewById(R.id.empty_view)
            mEmpty = findViewById(R.id.empty)
        }

    /**
     * Besides hiding the spinner, this turns off the swipe gesture, so after a load the list is
     * refreshed only through onContentChanged.
     */
    override fun hideProgressBar() {
        mPb.visibility = GONE
        mSr.isEnabled = false
    }

    override fun showProgressBar() {
        // One adapter is kept across calls so later items go to the same list; each call still
        // reattaches it with a new vertical layout manager.
        if (!this::downloadedContentsAdapter.isInitialized) {
            downloadedContentsAdapter = PurchasedAdapter(requireContext(), model)
        }
        mRv.setPadding(0, 0, 0, 0)

        mRv.addItemDecoration(
            DividerDecoration(
                mRv.context,
                R.drawable.divider_purchased,
                1
            )
        )
        mRv.adapter = downloadedContentsAdapter
        mRv.layoutManager =
            LinearLayoutManager(mRv.context, RecyclerView.VERTICAL, false)

        // While the swipe gesture is showing its own indicator, the centre spinner stays hidden.
        if (mSr.isRefreshing) {
            mPb.visibility = GONE
        } else {
            mPb.visibility = VISIBLE
        }
    }

    override fun createPresenter(): DownloadedContentsPresenter = get { parametersOf(this, (requireActivity().application as AirKlassApplication).component()) }

    /**
     * Needs the adapter created in showProgressBar; it hides both empty views, shows the list and
     * passes data to the adapter's addItems.
     */
    override fun addKlassList(data: List<Expirable>) {
        with(mEmpty) {
            if (visibility == VISIBLE) {
                visibility = GONE
            }
        }
        mEmptyView.visibility = GONE
        mRv.visibility = VISIBLE
        downloadedContentsAdapter.addItems(data)
    }

    override fun showEmptyContentsView() {
        mEmptyView.visibility = VISIBLE
        mEmpty.visibility = VISIBLE
        mRv.visibility = GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSr.setColorSchemeResources(R.color.primary_400)

        mEmpty
            .setCompoundDrawablesWithIntrinsicBounds(
                null,
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_empty_klass),
                null,
                null
            )

        presenter.reloadContents()

        // The subscription is kept in disposables so it can be released together with the
        // fragment's other subscriptions.
        disposables.add(
            EventBus.Analytics.getInstance().toObservable().subscribe(::onContentChanged, ::logError)
        )
    }

    /**
     * Other events are ignored; the adapter is cleared before the reload so old rows do not stay
     * beside the reloaded ones.
     */
    private fun onContentChanged(event: EventBus.AnalyticsEvent) {
        if (event == EventBus.AnalyticsEvent.NEED_TO_REFRESH_PURCHASED_DATA) {
            downloadedContentsAdapter.clear()
            presenter.reloadContents()
        }
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private val model: AirKlassHelper by inject()
}

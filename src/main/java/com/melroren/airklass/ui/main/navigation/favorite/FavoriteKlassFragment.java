/*
 * Shows the user's favorite klasses as a grid that loads more pages as the user scrolls. The
 * fragment only renders: it calls the presenter's loadPage with a page number, and the presenter
 * calls back through the FavoriteKlassView methods to show the spinner, the offline screen, new
 * items or the end of data. The page field is shared between those callbacks and the scroll
 * listeners. Many callbacks branch on whether it is 1, so it is set before each loadPage call. The
 * adapter and grid layout are created on the first page-1 load.
 */
package com.melroren.airklass.ui.main.navigation.favorite;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseBindingFragment;
import com.melroren.airklass.data.klass.VerticalKlassDataDetail;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.main.adapter.KlassListAdapter;
import com.melroren.airklass.util.NetworkUtil;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolderKt;

final public class FavoriteKlassFragment extends BaseBindingFragment<FavoriteKlassPresenter> implements FavoriteKlassView {

    /**
     * Resolved from Koin's default scope for this fragment on first access and then cached. It
     * needs the fragment attached, as do spanCount and prefetchDistance, which read it.
     */
    private final Lazy<AirKlassHelper> repository = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> {
        ComponentCallbacks componentCallbacks = FavoriteKlassFragment.this;
        org.koin.core.qualifier.Qualifier qualifier = null;
        Function0<org.koin.core.parameter.ParametersHolder> parameters = null;
        return (AirKlassHelper) org.koin.android.ext.android.ComponentCallbackExtKt.getDefaultScope(componentCallbacks)
                .get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), qualifier, parameters);
    });
    /**
     * Cards per row: the screen width divided by the card wrapper width, rounded down by integer
     * division. For example, a 1080 px screen and 300 px cards give 3 columns.
     */
    private final Lazy<Integer> spanCount = LazyKt.lazy(() ->
            getRepository().getScreenWidth(requireContext()) / getResources().getDimensionPixelSize(R.dimen.klass_card_wrapper_width));
    /**
     * Items expected in a full page, five rows of cards, so 15 with 3 columns. The scroll
     * listeners compare the item count with multiples of this to decide whether another page may
     * exist.
     */
    private final Lazy<Integer> prefetchDistance = LazyKt.lazy(() -> getSpanCount() * 5);
    private FrameLayout contentView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private KlassListAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;
    private RelativeLayout reloadView;
    private Button reloadButton;
    /**
     * Stored in onAttach and used for the connection check, the grid padding and the banner
     * broadcast.
     */
    private Context context;

    /**
     * Last page requested, starting at 1. Page 1 means a fresh list: the callbacks show the empty,
     * reload and spinner views only then, and treat any other page as an append.
     */
    private int page = 1;

    /**
     * Fetched from Koin's root scope with this fragment as its parameter, so the presenter
     * receives this fragment as its FavoriteKlassView.
     */
    @Override
    public FavoriteKlassPresenter createPresenter() {
        org.koin.core.Koin scope = org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this);
        Function0<org.koin.core.parameter.ParametersHolder> parametersProvider = () -> ParametersHolderKt.parametersOf(FavoriteKlassFragment.this);
        return (FavoriteKlassPresenter) scope.getScopeRegistry().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(FavoriteKlassPresenter.class), null, parametersProvider);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite_klass, viewGroup, false);

        contentView = v.findViewById(R.id.view);
        swipeRefresh = v.findViewById(R.id.sr);
        recyclerView = v.findViewById(R.id.rv);
        progressBar = v.findViewById(R.id.pb);
        emptyView = v.findViewById(R.id.empty);
        reloadView = v.findViewById(R.id.reload_view);
        reloadButton = v.findViewById(R.id.reload_btn);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setColorSchemeResources(R.color.primary_400);
        // A linear manager is set first, and setupAdapter replaces it with a grid once the first
        // page starts loading. The scroll listeners cast to LinearLayoutManager, which
        // GridLayoutManager extends, so the cast holds for both.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, androidx.appcompat.content.res.AppCompatResources.getDrawable(requireContext(), R.drawable.ic_empty_favorite), null, null);

        getPresenter().loadPage(page);
    }

    @Override
    public void onResume() {
        super.onResume();

        AirKlassHelper repository = this.getRepository();
        FavoriteKlassFragment newFragment = new FavoriteKlassFragment();

        // On every resume the helper is given a new instance of this fragment, the content_frame
        // container id, and the content, reload and button views.
        repository.bindFragmentButton(requireActivity(), R.id.content_frame, newFragment, contentView, reloadView, reloadButton);
    }


    @Override
    public void showEndOfDataView() {
        // An empty first page means there are no favorites, so the empty view replaces the list.
        // An empty later page only tells the adapter there is nothing more to fetch.
        if (page == 1) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.markNoMoreData();
        }
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        // Turns pull-to-refresh back on after showNetworkNotView turned it off. This runs after
        // every completed fetch.
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void showProgressBar() {
        // Only a first-page load builds the adapter and shows a spinner; later pages load without
        // one. When pull-to-refresh started the load, its own indicator is already showing, so the
        // centre spinner stays hidden.
        if (page == 1) {
            setupAdapter();
            if (swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showNetworkNotView() {
        // On page 1 the whole content is replaced by the reload view. On later pages the list
        // stays and a snackbar reports being offline; duration 0 is Snackbar.LENGTH_LONG.
        swipeRefresh.setEnabled(false);
        if (page == 1) {
            contentView.setVisibility(View.GONE);
            reloadView.setVisibility(View.VISIBLE);
        } else {
            Snackbar.make(swipeRefresh, getString(R.string.offline), 0)
                    .show();
            // page was incremented before this failed load, so this listener asks for the same
            // page again when the user next reaches the end.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    int visibleItemCount = recyclerView.getChildCount();
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int totalItemCount = layoutManager.getItemCount();

                    // True when the last visible position plus the number of attached child views
                    // reaches the item count, meaning the user is at or near the end. The non-zero
                    // test skips an empty list with nothing laid out.
                    if (lastVisibleItem + visibleItemCount >= totalItemCount && lastVisibleItem + visibleItemCount != 0) {
                        // Matches the count left after page - 1 full pages. Example: with 3
                        // columns and a failed page 2, the list holds 15 * 1 + 2 = 17 items, so
                        // reaching the end at 17 items retries page 2.
                        if (totalItemCount == getPrefetchDistance() *
                                (page - 1) + 2) {
                            // Retry only when the connection type differs from the helper's reference value
                            String connectionType = NetworkUtil.getConnectionType(context);

                            if (connectionType == null || !connectionType.equals(getRepository().notConnectedType)) {
                                // Load more data when user scroll to the bottom
                                getPresenter().loadPage(page);
                                // The listener removes itself after one retry. If the retry is
                                // also made offline, showNetworkNotView adds a new one.
                                FavoriteKlassFragment.this.recyclerView.removeOnScrollListener(this);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Called only for a first-page response. It shows the list, scrolls to the top, installs the
     * load-more listener and the refresh handler, and may ask the banner to refresh.
     */
    private void showKlassCardList() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();

                if (lastVisibleItem + visibleItemCount >= totalItemCount && lastVisibleItem + visibleItemCount != 0) {
                    // A new page is requested only when the count equals page full pages plus 2,
                    // so a short page stops further loading. Example: with 3 columns on page 1,
                    // page 2 is requested at 15 * 1 + 2 = 17 items. page is incremented first, so
                    // the target moves at once and scrolling during the load does not ask for the
                    // same page again.
                    if (totalItemCount == getPrefetchDistance() *
                            page + 2) {
                        // Load more data when user scroll to the bottom
                        page++;
                        getPresenter().loadPage(page);
                    }
                }
            }
        });

        // Pull-to-refresh restarts from page 1 with an emptied adapter, so the response goes
        // through the first-page paths again.
        swipeRefresh.setOnRefreshListener(() -> {
            page = 1;
            adapter.clearKlasses();
            getPresenter().loadPage(page);
        });

        // Ask the banner to refresh
        AirKlassHelper repository = this.getRepository();
        // Only when the helper reports the solo app does a local broadcast, with banner_refresh
        // set to true, ask a banner receiver to reload.
        if (repository.isSoloApp(context)) {
            Intent intent = new Intent("com.melroren.airklass.action.banner_update");
            intent.putExtra("banner_refresh", true);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Only first-page responses set up the list; later pages rely on the listener already added.
     */
    @Override
    public void addScrollListenerOfKlassCardList() {
        if (page == 1) {
            showKlassCardList();
        }
    }

    @Override
    public void addKlassList(List<VerticalKlassDataDetail> data) {
        adapter.appendKlasses(data);
    }

    /**
     * Does its work once per fragment instance: an existing adapter is kept, even across a
     * refresh. It installs the adapter, the grid layout manager and the side padding.
     */
    private void setupAdapter() {
        if (adapter == null) {
            Context context = recyclerView.getContext();
            AirKlassHelper repository = this.getRepository();
            adapter = new KlassListAdapter(context, repository);
            recyclerView.setAdapter(adapter);

            Context context2 = recyclerView.getContext();
            int spanCount = this.getSpanCount();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context2, spanCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items of view type 0 take one column; any other type fills a whole row.
                    return adapter.getItemViewType(position) == 0 ? 1 : getSpanCount();
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);

            // Center the grid horizontally with equal side padding
            Context context3 = this.context;
            // Centres the columns: with a 1080 px screen, 300 px cards and 3 columns, each side
            // gets (1080 - 900) / 2 = 90 px.
            int padding = (repository.getScreenWidth(context3) -
                    ((recyclerView.getResources().getDimensionPixelSize(R.dimen.klass_card_wrapper_width)) * getSpanCount())) / 2;
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    private int getSpanCount() {
        return spanCount.getValue();
    }

    private int getPrefetchDistance() {
        return prefetchDistance.getValue();
    }

    private AirKlassHelper getRepository() {
        return repository.getValue();
    }
}

/*
 * Shows the classes of one category as a paged grid of cards, with pull-to-refresh, an empty text
 * and an offline reload panel. Every request goes through the presenter's onItemMoved with a page
 * number and the category id from the arguments. The page field decides whether an answer resets
 * the screen (page 1) or extends the list. Scroll listeners drive paging by comparing the
 * adapter's item count with the count a run of full pages would give. In CategoryPresenterImpl, an
 * answer calls hideProgressBar, then addScrollListenerOfKlassCardList, then showEndOfDataView or
 * addKlassList, and a missing connection calls only showNetworkNotView.
 */
package com.melroren.airklass.ui.main.navigation.category;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.parameter.ParametersHolderKt;

import java.util.List;

import kotlin.jvm.internal.Reflection;

/**
 * Paged class grid of one school (or category) of the drawer; page 1 resets the screen, later
 * pages append.
 */
public final class CategoryFragment extends BaseBindingFragment<MenuListener> implements MenuView {

    /**
     * The factory puts the id and title into the arguments bundle, so they survive the fragment
     * being recreated.
     */
    public static final Factory FACTORY = new Factory();

    private static final String ARG_ID = "category_id";
    private static final String ARG_TITLE = "category_title";

    private FrameLayout contentView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private KlassListAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;
    private RelativeLayout reloadView;
    private Button reloadButton;
    private AirKlassHelper globals;

    /**
     * The last page requested, starting at 1. The callbacks compare it with 1 to tell a fresh load
     * from an appended one, and the end-of-list listener raises it before each request.
     */
    private int page = 1;

    public static final class Factory {
        public CategoryFragment newInstance(int id, String title) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_ID, id);
            args.putString(ARG_TITLE, title);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * requireArguments throws if the fragment was built without the factory.
     */
    private int getCategoryId() {
        return requireArguments().getInt(ARG_ID);
    }

    /**
     * Counts the whole cards that fit across the screen, using integer division; a 1080 px screen
     * with 320 px cards gives 3.
     */
    private int getSpanCount() {
        return globals.getScreenWidth(requireContext()) / getResources().getDimensionPixelSize(R.dimen.klass_card_wrapper_width);
    }

    /**
     * Fetched from Koin's root scope, with this fragment as the parameter the presenter definition
     * receives.
     */
    @Override
    public MenuListener createPresenter() {
        return (MenuListener) ComponentCallbackExtKt.getKoin(this).getScopeRegistry().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(MenuListener.class), null, () -> ParametersHolderKt.parametersOf(CategoryFragment.this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here, before any view method runs, because getSpanCount, the reload binding and the
        // adapter all read it.
        globals = (AirKlassHelper) ComponentCallbackExtKt.getKoin(this).getScopeRegistry().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the favourite-class layout; only the ids below are read from it.
        View v = inflater.inflate(R.layout.fragment_favorite_klass, container, false);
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
        // A plain list until the first showProgressBar swaps in the grid through setupAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        getPresenter().onItemMoved(page, getCategoryId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new fragment for the same id and title is built on each resume and handed to the
        // helper together with this fragment's content, reload panel and button.
        globals.bindFragmentButton(requireActivity(), R.id.content_frame,
                FACTORY.newInstance(getCategoryId(), requireArguments().getString(ARG_TITLE)), contentView, reloadView, reloadButton);
    }

    @Override
    public void showEndOfDataView() {
        // An empty first page means the category has no classes. An empty later page only tells
        // the adapter that the list has ended.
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
        // Pull-to-refresh turns back on here after showNetworkNotView switched it off.
        swipeRefresh.setEnabled(true);
    }

    @Override
    public void showProgressBar() {
        // Only a first-page load builds the adapter and shows the centre spinner, and the spinner
        // stays hidden while the pull indicator is already turning. Later pages show no spinner
        // here.
        if (page == 1) {
            setupAdapter();
            progressBar.setVisibility(swipeRefresh.isRefreshing() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showNetworkNotView() {
        // Pulling stays blocked until a later answer calls hideProgressBar.
        swipeRefresh.setEnabled(false);
        if (page == 1) {
            contentView.setVisibility(View.GONE);
            reloadView.setVisibility(View.VISIBLE);
        } else {
            Snackbar.make(swipeRefresh, getString(R.string.offline), Snackbar.LENGTH_LONG).show();
            // Retries the failed page once the end of the list is reached again while connected.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                    int lastVisibleItem = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                    int totalItemCount = rv.getLayoutManager().getItemCount();
                    // page already holds the failed page, so the retry waits until the list holds
                    // exactly the pages before it: with 3 columns and page 3, that is 3 × 5 × 2 +
                    // 2 = 32 items. It asks again when the connection type is unknown or is
                    // anything but the not-connected one. It then removes itself, so each failure
                    // retries once.
                    if (lastVisibleItem + rv.getChildCount() >= totalItemCount && totalItemCount == getSpanCount() * 5 * (page - 1) + 2) {
                        String connectionType = NetworkUtil.getConnectionType(requireContext());
                        if (connectionType == null || !connectionType.equals(globals.notConnectedType)) {
                            getPresenter().onItemMoved(page, getCategoryId());
                            recyclerView.removeOnScrollListener(this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void addScrollListenerOfKlassCardList() {
        // Only a first-page answer sets up the list; later answers leave the listeners and the
        // refresh handler as they are.
        if (page != 1) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Back to the top, because page 1 replaces whatever was shown.
        recyclerView.scrollToPosition(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = rv.getLayoutManager().getItemCount();
                // A full page of five card rows per loaded page (plus header and footer) means
                // there may be more.
                if (lastVisibleItem + rv.getChildCount() >= totalItemCount && totalItemCount == getSpanCount() * 5 * page + 2) {
                    // For example, with 3 columns on page 1, 3 × 5 × 1 + 2 = 17 items; reaching
                    // the end with exactly 17 asks for page 2. A shorter list means the last page
                    // was not full, so nothing more is requested. page is raised before the
                    // request, so the callbacks treat the answer as a later page.
                    page++;
                    getPresenter().onItemMoved(page, getCategoryId());
                }
            }
        });
        swipeRefresh.setOnRefreshListener(() -> {
            // A pull resets to page 1 and empties the adapter before asking again, so the answer
            // rebuilds the list from scratch.
            page = 1;
            adapter.clearKlasses();
            getPresenter().onItemMoved(page, getCategoryId());
        });
        // Ask the banner to refresh
        if (globals.isSoloApp(requireContext())) {
            Intent intent = new Intent("com.melroren.airklass.action.banner_update");
            intent.putExtra("banner_refresh", true);
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void addKlassList(List<VerticalKlassDataDetail> data) {
        // Appends to what the adapter already holds; only a pull clears it, through clearKlasses.
        adapter.appendKlasses(data);
    }

    private void setupAdapter() {
        // Built once per fragment instance; later first-page loads keep the same adapter.
        if (adapter != null) {
            return;
        }
        adapter = new KlassListAdapter(recyclerView.getContext(), globals);
        recyclerView.setAdapter(adapter);
        int spanCount = getSpanCount();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 is a class card taking one column; any other row spans the full
                // width.
                return adapter.getItemViewType(position) == 0 ? 1 : spanCount;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Centres the grid. With a 1080 px screen, 320 px cards and 3 columns, (1080 - 960) / 2
        // gives 60 px on each side.
        int padding = (globals.getScreenWidth(requireContext()) - getResources().getDimensionPixelSize(R.dimen.klass_card_wrapper_width) * spanCount) / 2;
        recyclerView.setPadding(padding, 0, padding, 0);
    }
}

/*
 * Hosts one class's announcements as a paged list, and switches between loading, list, empty and
 * reload states when its presenter calls the AnnouncementView methods. The class id, UI delegate
 * and teacher flag live in plain fields set by newInstance, so a fragment built any other way has
 * no arguments and sends the user back to MainActivity. Adapters outlive the view and are
 * reattached on each view creation, while the view references are refreshed in onCreateView. The
 * firstLoad flag is shared with GlobalLayoutListener, and it makes sure the delegate hears
 * notifyShown at most once.
 */
package com.melroren.airklass.ui.klass.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseBindingFragment;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.PagingAdapter;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.announcement.model.KlassAnnouncementResponse;
import com.melroren.airklass.ui.main.MainActivity;
import com.melroren.airklass.util.DividerDecoration;
import com.melroren.airklass.util.NetworkUtil;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

public final class AnnouncementFragment extends BaseBindingFragment<AnnouncementPresenter>
        implements AnnouncementView {

    /**
     * Resolved on the first getScreenMetrics call and cached after that; the synchronized mode
     * means concurrent first calls still produce one lookup through ScreenMetricsFactory, with no
     * qualifier and no parameters.
     */
    private final kotlin.Lazy screenMetrics = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.SYNCHRONIZED, new ScreenMetricsFactory(this, null, null));

    /**
     * True until a first display has been reported; whichever of notifyFirstDisplay or
     * GlobalLayoutListener runs first clears it, and after that neither one sends notifyShown
     * again.
     */
    private boolean firstLoad = true;
    private Context mContext;

    /**
     * Null unless set by newInstance; hasArguments treats null as a fragment that was built
     * without its arguments.
     */
    private String klassId;
    private AnnouncementUiDelegate announcementUIDelegate;
    private boolean teacher;

    private ConstraintLayout view;
    private RecyclerView rvAnnouncements;
    private RecyclerView rvAnnouncementPaging;
    private ConstraintLayout layoutEmptyAnnouncement;
    private ProgressBar pb;
    private View viewRootDivider;
    private RelativeLayout reloadView;
    private Button reloadBtn;

    private AnnouncementAdapter klassAnnouncementAdapter;
    private PagingAdapter pagingNavigatorAdapter;

    // Accessors used by GlobalLayoutListener
    public static AnnouncementUiDelegate getAnnouncementUiDelegate(AnnouncementFragment fragment) {
        return fragment.announcementUIDelegate;
    }

    public static boolean getTeacher(AnnouncementFragment fragment) {
        return fragment.teacher;
    }

    public static boolean getFirstLoad(AnnouncementFragment fragment) {
        return fragment.firstLoad;
    }

    public static void setFirstLoad(AnnouncementFragment fragment, boolean firstLoad) {
        fragment.firstLoad = firstLoad;
    }

    /**
     * Only the two reference fields are checked; teacher is a primitive, so an unset flag just
     * reads as false.
     */
    private boolean hasArguments() {
        return !(announcementUIDelegate == null || klassId == null);
    }

    private void resetMinHeight() {
        view.setMinHeight(0);
    }

    /**
     * While loading, every list is hidden, so a 250 dp floor converted to pixels keeps the root
     * from collapsing around the spinner; showList puts the floor back to 0.
     */
    private void applyMinHeight() {
        view.setMinHeight(getScreenMetrics().dpToPx(requireContext(), 250));
    }

    /**
     * The empty-list route to the same first-display report that GlobalLayoutListener gives for a
     * laid-out list; it clears firstLoad even when nothing is sent.
     */
    private void notifyFirstDisplay() {
        if (firstLoad) {
            announcementUIDelegate.notifyShown();
        }
        firstLoad = false;
    }

    /**
     * Adapters are created only once and reused across view recreations. The page clicks are
     * subscribed for each view, since the view's end disposes the subscription.
     */
    private void setupLists() {
        // The layout manager and divider are set on every call because each view creation supplies
        // a new RecyclerView.
        rvAnnouncements.setLayoutManager(new LinearLayoutManager(rvAnnouncements.getContext()));
        rvAnnouncements.addItemDecoration(new DividerDecoration(requireActivity(), com.melroren.airklass.R.drawable.tab_divider_content, 0));
        // Permission flags are read from the delegate only when the adapter is first built; later
        // changes to canEdit, canDelete or canPin do not reach the reused adapter.
        if (klassAnnouncementAdapter == null) {
            klassAnnouncementAdapter = new AnnouncementAdapter(mContext,
                    announcementUIDelegate.canEdit(),
                    announcementUIDelegate.canDelete(),
                    announcementUIDelegate.canPin());
        }
        rvAnnouncements.setAdapter(klassAnnouncementAdapter);

        rvAnnouncementPaging.setNestedScrollingEnabled(false);

        if (pagingNavigatorAdapter == null) {
            pagingNavigatorAdapter = new PagingAdapter(rvAnnouncementPaging.getContext());
        }
        rvAnnouncementPaging.setAdapter(pagingNavigatorAdapter);

        // Each page click reloads the same class at the page the click asks for; errors are only
        // printed, so the stream of clicks goes on.
        ExtensionsKt.addToComposite(
                pagingNavigatorAdapter.getPageClicks()
                        .subscribe(
                                it -> getPresenter().loadAnnouncements(
                                        klassId,
                                        it.getRequiredPage()
                                ),
                                Throwable::printStackTrace
                        ),
                disposables);
    }

    private void hideAllLists() {
        layoutEmptyAnnouncement.setVisibility(View.GONE);
        rvAnnouncements.setVisibility(View.GONE);
        rvAnnouncementPaging.setVisibility(View.GONE);
    }

    private AirKlassHelper getScreenMetrics() {
        return (AirKlassHelper) screenMetrics.getValue();
    }


    @Override
    public AnnouncementPresenter createPresenter() {
        AnnouncementFragment fragment = this;
        // Looked up in Koin's root scope with this fragment passed as the definition parameter,
        // which is how the presenter gets hold of its view.
        return (AnnouncementPresenter) org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(
                fragment).getScopeRegistry().getRootScope().get(
                Reflection.getOrCreateKotlinClass(AnnouncementPresenter.class),
                null,
                () -> org.koin.core.parameter.ParametersHolderKt.parametersOf(fragment)
        );
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Passing false leaves attaching the view to the fragment machinery; the inflated root is
        // returned after every needed child has been cached.
        final View v = inflater.inflate(
                R.layout.fragment_klass_announcement,
                container,
                false
        );

        View rootLayout = v.findViewById(R.id.view);
        this.view = (ConstraintLayout) rootLayout;

        View titleView = v.findViewById(R.id.tv_announcement_title);

        TextView tvAnnouncementTitle = (TextView) titleView;

        View announcementsView = v.findViewById(R.id.rv_announcements);
        this.rvAnnouncements = (RecyclerView) announcementsView;

        View emptyView = v.findViewById(R.id.layout_empty_announcement);
        this.layoutEmptyAnnouncement = (ConstraintLayout) emptyView;

        View pagingView = v.findViewById(R.id.rv_announcement_paging);
        this.rvAnnouncementPaging = (RecyclerView) pagingView;

        View progressView = v.findViewById(R.id.pb);
        this.pb = (ProgressBar) progressView;

        View dividerView = v.findViewById(R.id.view_root_divider);
        this.viewRootDivider = (View) dividerView;

        View reloadLayout = v.findViewById(R.id.reload_view);
        this.reloadView = (RelativeLayout) reloadLayout;

        View reloadTextView = v.findViewById(R.id.reload_text);
        TextView tvReload = (TextView) reloadTextView;

        View reloadButton = v.findViewById(R.id.reload_btn);
        this.reloadBtn = (Button) reloadButton;
        return v;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, MainActivity is brought to the front with CLEAR_TOP and the host
        // activity is finished; the early return keeps setupLists from reaching the null delegate.
        if (!hasArguments()) {
            Context context = this.mContext;
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            ((Activity) context).finish();
            return;
        }
        setupLists();
        // Every fresh view starts at page 1, whatever page was shown before.
        getPresenter().loadAnnouncements(klassId, 1);

    }

    @Override
    public void showAnnouncements(List<KlassAnnouncementResponse.AnnouncementDetail> announcements) {
        // Replaces the adapter's items with this page; it does not change which views are visible.
        klassAnnouncementAdapter.setItems(announcements);
    }

    @Override
    public void showPaging(int dataCount, int maxPage) {
        rvAnnouncementPaging.setVisibility(View.VISIBLE);
        // Visibility is set here and not in showList, so the pager appears only when the presenter
        // reports paging data.
        pagingNavigatorAdapter.updatePaging(
                dataCount,
                maxPage,
                null
        );
    }

    @Override
    public void showReloadView() {
        viewRootDivider.setVisibility(View.VISIBLE);

        hideAllLists();

        reloadView.setVisibility(View.VISIBLE);
        // The listener is set again on every call and replaces the previous one; when NetworkUtil
        // returns null or the helper's not-connected value, the click is ignored and the reload
        // view stays.
        reloadBtn.setOnClickListener(view -> {
            String connectionType = NetworkUtil.getConnectionType(requireContext());
            if (connectionType == null || connectionType.equals(getScreenMetrics().notConnectedType)) {
                return;
            }
            getPresenter().loadAnnouncements(klassId, 1);
            reloadView.setVisibility(View.GONE);
        });

    }

    @Override
    public void showList() {
        // Drops the loading floor set by applyMinHeight so the list takes its natural height.
        resetMinHeight();
        rvAnnouncements.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);

        viewRootDivider.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Shows the spinner and divider over an emptied area; any list view must be made visible
        // again by a later show call.
        applyMinHeight();
        hideAllLists();
        pb.setVisibility(View.VISIBLE);
        viewRootDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void awaitLayout() {
        View view = this.rvAnnouncements;
        ViewTreeObserver observer = view.getViewTreeObserver();
        // The listener removes itself after the first layout in which the list has a nonzero size,
        // so each awaitLayout call produces one shown-or-hidden report.
        observer.addOnGlobalLayoutListener(
                (ViewTreeObserver.OnGlobalLayoutListener) new GlobalLayoutListener(
                        view,
                        this
                )
        );
    }

    @Override
    public void showEmptyView() {
        notifyFirstDisplay();
        layoutEmptyAnnouncement.setVisibility(View.VISIBLE);

    }

    /**
     * Holds the factory; the marker constructor only forwards to the private one, and its argument
     * is ignored.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AnnouncementFragment newInstance(
                String klassId,
                AnnouncementUiDelegate announcementUIDelegate,
                boolean teacher
        ) {
            // Arguments go into fields and not into a Bundle, so they exist only on this instance.
            AnnouncementFragment fragment = new AnnouncementFragment();
            fragment.klassId = klassId;
            fragment.announcementUIDelegate = announcementUIDelegate;
            fragment.teacher = teacher;
            return fragment;
        }
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Static entry point for Java callers that forwards to the shared Companion.
     */
    public static AnnouncementFragment newInstance(String klassId, AnnouncementUiDelegate announcementUIDelegate, boolean teacher) {
        return Companion.newInstance(klassId, announcementUIDelegate, teacher);
    }

}

package com.melroren.airklass.ui.main.horizontal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseBindingFragment;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.klass.horizontal.model.KlassCategory;
import com.melroren.airklass.klass.horizontal.model.RefreshData;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import l.c.k0.a_2;

import n.e0.c.l_2;
import n.e0.c.s;
import n.m_2;
import n.x;

import q.a.b.k.b;

/**
 * Horizontal class-category list screen; the fragment is its own view and delegates loading to the
 * presenter from createPresenter.
 */
public final class MainFragment extends BaseBindingFragment<HorizontalKlassView>
    implements HorizontalKlassListView {

  /**
   * Both delegates resolve once, on first read, under a lock; the preferences use the "user_info"
   * qualifier.
   */
  private final n.h_2 mGlobals$delegate = n.j_2.a(m_2.SYNCHRONIZED, new GlobalsFactory(this, null, null));
  private final n.h_2 preferences$delegate =
      n.j_2.a(m_2.SYNCHRONIZED, new PreferencesFactory(this, b.b("user_info"), null));

  /**
   * Set in onAttach; every reader throws if it runs before attach.
   */
  private Context mContext;

  private SwipeRefreshLayout mSr;
  private RecyclerView mRv;
  private ProgressBar mPb;
  private RelativeLayout mReloadView;
  private Button mReloadBtn;

  private MainAdapter mainAdapter;

  // Refresh requests; throttled in setupRefresh so repeated swipes reload only once.
  private final a_2<x> refreshSubject = a_2.c0();

  public MainFragment() {
    super();
  }

  private final AirKlassHelper getMGlobals() {
    return (AirKlassHelper) this.mGlobals$delegate.getValue();
  }

  private final SharedPreferences getPreferences() {
    return (SharedPreferences) this.preferences$delegate.getValue();
  }

  @Override
  public void onAttach(Context context) {
    l_2.e(context, "context");
    super.onAttach(context);
    this.mContext = context;
  }

  private final void setupRecyclerView() {
    RecyclerView rv = this.mRv;
    if (rv == null) {
      l_2.q("mRv");
      throw null;
    } else {
      rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
      // Kept across view recreation so an existing adapter and its state are reused; only the
      // first setup reads the login state.
      if (this.mainAdapter == null) {
        String accessToken = this.getPreferences().getString("accessToken", null);
        Context context = this.mContext;
        if (context == null) {
          l_2.q("mContext");
          throw null;
        }

        AirKlassHelper globals = this.getMGlobals();
        // Logged in means a non-empty access token; null and "" both count as logged out.
        boolean loggedIn = true ^ (accessToken == null || accessToken.length() == 0);
        this.mainAdapter = new MainAdapter(this, context, globals, loggedIn);
      }

      RecyclerView recyclerView = this.mRv;
      if (recyclerView == null) {
        l_2.q("mRv");
        throw null;
      } else {
        MainAdapter adapter = this.mainAdapter;
        if (adapter == null) {
          l_2.q("mainAdapter");
          throw null;
        } else {
          recyclerView.setAdapter(adapter);
        }
      }
    }
  }

  private final void setupRefresh() {
    SwipeRefreshLayout refreshLayout = this.mSr;
    if (refreshLayout == null) {
      l_2.q("mSr");
      throw null;
    } else {
      refreshLayout.setColorSchemeResources(R.color.primary_400);
      refreshLayout = this.mSr;
      if (refreshLayout == null) {
        l_2.q("mSr");
        throw null;
      } else {
        // Swipes only push into refreshSubject; the reload itself runs in onRefreshThrottled.
        refreshLayout.setOnRefreshListener(() -> onSwipeRefresh(this));
        // throttleFirst of 1000 ms: the first swipe in each second reloads, later ones in that
        // window are dropped. The subscription joins the fragment's composite so it is disposed
        // with it.
        l.c.b0.b disposable = this.refreshSubject.Y(1000L, TimeUnit.MILLISECONDS).P(unit -> onRefreshThrottled(this, unit), throwable -> onRefreshError(throwable));
        l_2.d(disposable, "refreshSubject\n                .throttleFirst(1000, TimeUnit.MILLISECONDS)\n                .subscribe({\n                    val accessToken = preferences.getString(\"accessToken\", null)\n                    mainAdapter = MainAdapter(this@MainFragment, mContext, mGlobals, !accessToken.isNullOrEmpty())\n                    mRv.adapter = mainAdapter\n                    presenter.getKlassCategoryList()\n                }, { it.printStackTrace() })");
        ExtensionsKt.addToComposite(disposable, this.disposables);
      }
    }
  }

  private static final void onSwipeRefresh(MainFragment fragment) {
    fragment.refreshSubject.onNext(x.a);
  }

  // Rebuilds the adapter with the current login state and reloads the categories.
  private static final void onRefreshThrottled(MainFragment fragment, x unit) {
    String accessToken = fragment.getPreferences().getString("accessToken", null);
    Context context = fragment.mContext;
    if (context == null) {
      l_2.q("mContext");
      throw null;
    }

    AirKlassHelper globals = fragment.getMGlobals();
    boolean loggedIn = !(accessToken == null || accessToken.length() == 0);
    MainAdapter adapter = new MainAdapter(fragment, context, globals, loggedIn);
    fragment.mainAdapter = adapter;
    RecyclerView rv = fragment.mRv;
    if (rv == null) {
      l_2.q("mRv");
      throw null;
    }

    rv.setAdapter(adapter);
    fragment.getPresenter().getKlassCategoryList();
  }

  private static final void onRefreshError(Throwable throwable) {
    throwable.printStackTrace();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    l_2.e(view, "view");
    super.onViewCreated(view, savedInstanceState);
    this.setupRecyclerView();
    this.setupRefresh();
    // First load; setupRecyclerView must run before it because showKlassCategories needs
    // mainAdapter.
    this.getPresenter().getKlassCategoryList();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    l_2.e(inflater, "inflater");
    // Caches the child views; every later method that touches a view throws if onCreateView has
    // not run.
    View v = inflater.inflate(R.layout.fragment_main, container, false);
    View child = v.findViewById(R.id.sr);
    l_2.d(child, "v.findViewById(R.id.sr)");
    this.mSr = (SwipeRefreshLayout)child;
    child = v.findViewById(R.id.rv);
    l_2.d(child, "v.findViewById(R.id.rv)");
    this.mRv = (RecyclerView)child;
    child = v.findViewById(R.id.pb);
    l_2.d(child, "v.findViewById(R.id.pb)");
    this.mPb = (ProgressBar)child;
    child = v.findViewById(R.id.reload_view);
    l_2.d(child, "v.findViewById(R.id.reload_view)");
    this.mReloadView = (RelativeLayout)child;
    child = v.findViewById(R.id.reload_btn);
    l_2.d(child, "v.findViewById(R.id.reload_btn)");
    this.mReloadBtn = (Button)child;
    return v;
  }

  /**
   * Ignored unless "changed_last_video" is true. A single "clicked_klass_id" takes priority over a
   * "refresh_klass" list; a missing list becomes an empty one. Throws if the adapter was never
   * created.
   */
  public final void handleActivityResult(Intent data) {
    l_2.e(data, "data");
    if (data.getBooleanExtra("changed_last_video", false)) {
      List klassId;
      if (data.hasExtra("clicked_klass_id")) {
        klassId = (new ArrayList());
        String clickedKlassId = data.getStringExtra("clicked_klass_id");
        // A null id leaves the list empty; requestRefresh is still called.
        if (clickedKlassId != null) {
          klassId.add(new RefreshData(clickedKlassId));
        }

        MainAdapter adapter = this.mainAdapter;
        if (adapter != null) {
          adapter.requestRefresh(klassId);
        } else {
          l_2.q("mainAdapter");
          throw null;
        }
      } else if (data.hasExtra("refresh_klass")) {
        List refreshKlass = data.getParcelableArrayListExtra("refresh_klass");
        klassId = refreshKlass;
        if (refreshKlass == null) {
          klassId = n.z.l_2.g();
        }

        MainAdapter adapter = this.mainAdapter;
        if (adapter != null) {
          adapter.requestRefresh(klassId);
        } else {
          l_2.q("mainAdapter");
          throw null;
        }
      }
    }
  }

  @Override
  public HorizontalKlassView createPresenter() {
    q.a.b.a_2 koin = q.a.a.a.a.a_2.b(this);
    // Passes this fragment to the presenter as its definition parameter.
    final class ParamsProvider extends n.e0.c.m_2<q.a.b.j.a_2> implements n.e0.b.a_2<q.a.b.j.a_2> {
      ParamsProvider() {
        super(0);
      }

      @Override
      public final q.a.b.j.a_2 b() {
        return q.a.b.j.b.b(MainFragment.this);
      }
    }
    ParamsProvider paramsProvider = new ParamsProvider();
    return (HorizontalKlassView)koin.e().b().c(s.b(HorizontalKlassView.class), null, paramsProvider);
  }

  /**
   * Destroys the adapter before the base teardown; the first check skips it when the view was
   * never set up.
   */
  @Override
  public void K2() {
    if (this.mainAdapter != null) {
      MainAdapter adapter = this.mainAdapter;
      if (adapter != null) {
        adapter.destroy();
      } else {
        l_2.q("mainAdapter");
        throw null;
      }
    }

    super.K2();
  }

  /**
   * Hides the list and shows the reload panel.
   */
  @Override
  public void showNetworkNotView() {
    ViewGroup view = (ViewGroup)this.mRv;
    if (view == null) {
      l_2.q("mRv");
      throw null;
    } else {
      view.setVisibility(8);
      view = (ViewGroup)this.mReloadView;
      if (view == null) {
        l_2.q("mReloadView");
        throw null;
      } else {
        view.setVisibility(0);
      }
    }
  }

  @Override
  public void showEmptyView() {
    SwipeRefreshLayout refreshLayout = this.mSr;
    if (refreshLayout == null) {
      l_2.q("mSr");
      throw null;
    } else {
      Context context = this.mContext;
      if (context == null) {
        l_2.q("mContext");
        throw null;
      } else {
        // Duration 0 is Snackbar.LENGTH_SHORT.
        Snackbar.X(refreshLayout, context.getString(R.string.offline), 0).N();
      }
    }
  }

  /**
   * The login button opens MainActivity; the helper gets the list and reload views to update.
   */
  @Override
  public void a3() {
    super.a3();
    Intent intent = new Intent(this.E1(), MainActivity.class);
    AirKlassHelper globals = this.getMGlobals();
    Context context = this.mContext;
    if (context == null) {
      l_2.q("mContext");
      throw null;
    } else {
      RecyclerView rv = this.mRv;
      if (rv == null) {
        l_2.q("mRv");
        throw null;
      } else {
        RelativeLayout reloadView = this.mReloadView;
        if (reloadView == null) {
          l_2.q("mReloadView");
          throw null;
        } else {
          Button reloadBtn = this.mReloadBtn;
          if (reloadBtn == null) {
            l_2.q("mReloadBtn");
            throw null;
          } else {
            globals.bindLoginButton(context, intent, rv, reloadView, reloadBtn, null);
          }
        }
      }
    }
  }

  /**
   * Despite the name, this hides the progress bar and reload panel, ends the swipe spinner and
   * re-enables swipe.
   */
  @Override
  public void showMainProgressBar() {
    ProgressBar progressBar = this.mPb;
    if (progressBar == null) {
      l_2.q("mPb");
      throw null;
    } else {
      progressBar.setVisibility(8);
      RelativeLayout reloadView = this.mReloadView;
      if (reloadView == null) {
        l_2.q("mReloadView");
        throw null;
      } else {
        reloadView.setVisibility(8);
        SwipeRefreshLayout refreshLayout = this.mSr;
        if (refreshLayout == null) {
          l_2.q("mSr");
          throw null;
        } else {
          refreshLayout.setRefreshing(false);
          refreshLayout = this.mSr;
          if (refreshLayout == null) {
            l_2.q("mSr");
            throw null;
          } else {
            refreshLayout.setEnabled(true);
          }
        }
      }
    }
  }

  /**
   * Shows the centre progress bar only when the swipe spinner is not already showing.
   */
  @Override
  public void showMainNetworkNotView() {
    SwipeRefreshLayout refreshLayout = this.mSr;
    if (refreshLayout == null) {
      l_2.q("mSr");
      throw null;
    } else if (refreshLayout.h()) {
      ProgressBar progressBar = this.mPb;
      if (progressBar == null) {
        l_2.q("mPb");
        throw null;
      } else {
        progressBar.setVisibility(8);
      }
    } else {
      ProgressBar progressBar = this.mPb;
      if (progressBar == null) {
        l_2.q("mPb");
        throw null;
      } else {
        progressBar.setVisibility(0);
      }
    }
  }

  @Override
  public void showKlassCategories(List<? extends KlassCategory> klassCategoryList) {
    l_2.e(klassCategoryList, "klassCategoryList");
    MainAdapter adapter = this.mainAdapter;
    if (adapter != null) {
      adapter.updateData(klassCategoryList);
    } else {
      l_2.q("mainAdapter");
      throw null;
    }
  }

  /**
   * Turns swipe-to-refresh off; showMainProgressBar turns it back on.
   */
  @Override
  public void hideProgressBar() {
    SwipeRefreshLayout refreshLayout = this.mSr;
    if (refreshLayout == null) {
      l_2.q("mSr");
      throw null;
    } else {
      refreshLayout.setEnabled(false);
    }
  }

}

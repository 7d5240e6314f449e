/*
 * Shows class categories in a swipe-to-refresh RecyclerView backed by a HorizontalCategoryAdapter.
 * The adapter's logged-in flag depends on whether the "accessToken" preference is non-empty.
 * onCreateView binds the views, then onViewCreated sets up the list and refresh handling before
 * asking a Koin-resolved presenter for the category list. The view callbacks then fill the adapter
 * and toggle the progress, reload and refresh indicators. Swipes pass through a BehaviorSubject
 * throttled to one per second, and each swipe that gets through replaces the adapter and reloads.
 */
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

import io.reactivex.subjects.BehaviorSubject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import org.koin.core.qualifier.QualifierKt;

public final class MainFragment extends BaseBindingFragment<HorizontalKlassView>
    implements HorizontalKlassListView {

  /**
   * Lazy and synchronized, so the helper is resolved once on first access, with no qualifier or
   * parameters.
   */
  private final kotlin.Lazy mGlobals$delegate = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new GlobalsFactory(this, null, null));
  /**
   * Resolves the SharedPreferences bound under the "user_info" name; the "accessToken" key read
   * from it decides the adapter's login state.
   */
  private final kotlin.Lazy preferences$delegate =
      kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PreferencesFactory(this, QualifierKt.named("user_info"), null));

  /**
   * Set in onAttach. Every later read checks it and throws Kotlin's uninitialized-property
   * exception if it is still null.
   */
  private Context mContext;

  /**
   * Assigned in onCreateView. Any method that runs before then throws on its null check.
   */
  private SwipeRefreshLayout mSr;
  private RecyclerView mRv;
  private ProgressBar mPb;
  private RelativeLayout mReloadView;
  private Button mReloadBtn;

  /**
   * Created once in setupRecyclerView and replaced on each refresh that gets through the throttle;
   * onDestroyView calls destroy on it.
   */
  private HorizontalCategoryAdapter mainAdapter;

  /**
   * Reset to false before each emission and set to true by doOnNext only when throttleFirst lets
   * the emission through. The subscriber runs on the emitting thread, so onSwipeRefresh can read
   * it straight after onNext.
   */
  private boolean refreshAccepted;

  // Refresh requests; throttled in setupRefresh so repeated swipes reload only once.
  private final BehaviorSubject<Unit> refreshSubject = BehaviorSubject.create();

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
    Intrinsics.checkNotNullParameter(context, "context");
    super.onAttach(context);
    this.mContext = context;
  }

  /**
   * Creates the adapter only when none exists, so a later call attaches the same instance to the
   * newly bound RecyclerView.
   */
  private final void setupRecyclerView() {
    RecyclerView rv = this.mRv;
    if (rv == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mRv");
      throw null;
    } else {
      rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
      if (this.mainAdapter == null) {
        String accessToken = this.getPreferences().getString("accessToken", null);
        Context context = this.mContext;
        if (context == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mContext");
          throw null;
        }

        AirKlassHelper globals = this.getMGlobals();
        // `true ^ x` is `!x`, so loggedIn is true only for a non-null, non-empty token. A missing
        // token or "" gives false.
        boolean loggedIn = true ^ (accessToken == null || accessToken.length() == 0);
        this.mainAdapter = new HorizontalCategoryAdapter(this, context, globals, loggedIn);
      }

      RecyclerView recyclerView = this.mRv;
      if (recyclerView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mRv");
        throw null;
      } else {
        HorizontalCategoryAdapter adapter = this.mainAdapter;
        if (adapter == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mainAdapter");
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
      Intrinsics.throwUninitializedPropertyAccessException("mSr");
      throw null;
    } else {
      refreshLayout.setColorSchemeResources(R.color.primary_400);
      refreshLayout = this.mSr;
      if (refreshLayout == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mSr");
        throw null;
      } else {
        // Every swipe goes to onSwipeRefresh, which decides whether the spinner can keep running.
        refreshLayout.setOnRefreshListener(() -> onSwipeRefresh(this));
        // throttleFirst passes the first emission and drops the rest for the next 1000 ms. Swipes
        // at 0 ms and 400 ms reload once, and a swipe at 1200 ms reloads again. A BehaviorSubject
        // with no initial value emits nothing on subscribe. Errors are only printed.
        io.reactivex.disposables.Disposable disposable = this.refreshSubject.throttleFirst(1000L, TimeUnit.MILLISECONDS).doOnNext(unit -> this.refreshAccepted = true).subscribe(unit -> onRefreshThrottled(this, unit), throwable -> onRefreshError(throwable));
        Intrinsics.checkNotNullExpressionValue(disposable, "refreshSubject\n                .throttleFirst(1000, TimeUnit.MILLISECONDS)\n                .subscribe({\n                    val accessToken = preferences.getString(\"accessToken\", null)\n                    mainAdapter = HorizontalCategoryAdapter(this@MainFragment, mContext, mGlobals, !accessToken.isNullOrEmpty())\n                    mRv.adapter = mainAdapter\n                    presenter.getKlassCategoryList()\n                }, { it.printStackTrace() })");
        // Adds the subscription to the base fragment's composite, so it is disposed along with the
        // other disposables there.
        ExtensionsKt.addToComposite(disposable, this.disposables);
      }
    }
  }

  /**
   * When the throttle drops the emission, no reload starts, so the spinner is stopped here instead
   * of being left running.
   */
  private static final void onSwipeRefresh(MainFragment fragment) {
    fragment.refreshAccepted = false;
    fragment.refreshSubject.onNext(Unit.INSTANCE);
    if (!fragment.refreshAccepted) {
      fragment.mSr.setRefreshing(false);
    }
  }

  // Rebuilds the adapter with the current login state and reloads the categories.
  private static final void onRefreshThrottled(MainFragment fragment, Unit unit) {
    String accessToken = fragment.getPreferences().getString("accessToken", null);
    Context context = fragment.mContext;
    if (context == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mContext");
      throw null;
    }

    AirKlassHelper globals = fragment.getMGlobals();
    // Same login rule as in setupRecyclerView, re-read so that a token saved or cleared since then
    // takes effect.
    boolean loggedIn = !(accessToken == null || accessToken.length() == 0);
    HorizontalCategoryAdapter adapter = new HorizontalCategoryAdapter(fragment, context, globals, loggedIn);
    fragment.mainAdapter = adapter;
    RecyclerView rv = fragment.mRv;
    if (rv == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mRv");
      throw null;
    }

    // Swapping in a fresh adapter drops the rows the previous one held before the new category
    // list is requested.
    rv.setAdapter(adapter);
    fragment.getPresenter().getKlassCategoryList();
  }

  private static final void onRefreshError(Throwable throwable) {
    throwable.printStackTrace();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    // The adapter must exist before the first load, because showKlassCategories throws when
    // mainAdapter is unset.
    this.setupRecyclerView();
    this.setupRefresh();
    this.getPresenter().getKlassCategoryList();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // Inflates without attaching to the container. Each findViewById result is null-checked, so a
    // layout missing one of these ids fails here.
    View v = inflater.inflate(R.layout.fragment_main, container, false);
    View child = v.findViewById(R.id.sr);
    Intrinsics.checkNotNullExpressionValue(child, "v.findViewById(R.id.sr)");
    this.mSr = (SwipeRefreshLayout)child;
    child = v.findViewById(R.id.rv);
    Intrinsics.checkNotNullExpressionValue(child, "v.findViewById(R.id.rv)");
    this.mRv = (RecyclerView)child;
    child = v.findViewById(R.id.pb);
    Intrinsics.checkNotNullExpressionValue(child, "v.findViewById(R.id.pb)");
    this.mPb = (ProgressBar)child;
    child = v.findViewById(R.id.reload_view);
    Intrinsics.checkNotNullExpressionValue(child, "v.findViewById(R.id.reload_view)");
    this.mReloadView = (RelativeLayout)child;
    child = v.findViewById(R.id.reload_btn);
    Intrinsics.checkNotNullExpressionValue(child, "v.findViewById(R.id.reload_btn)");
    this.mReloadBtn = (Button)child;
    return v;
  }

  /**
   * Acts only when "changed_last_video" is true. "clicked_klass_id" takes precedence over
   * "refresh_klass", and with neither extra nothing happens. Either branch throws if the adapter
   * has not been created yet.
   */
  public final void handleActivityResult(Intent data) {
    Intrinsics.checkNotNullParameter(data, "data");
    if (data.getBooleanExtra("changed_last_video", false)) {
      List klassId;
      if (data.hasExtra("clicked_klass_id")) {
        klassId = (new ArrayList());
        String clickedKlassId = data.getStringExtra("clicked_klass_id");
        // A null id still leads to requestRefresh, but with an empty list.
        if (clickedKlassId != null) {
          klassId.add(new RefreshData(clickedKlassId));
        }

        HorizontalCategoryAdapter adapter = this.mainAdapter;
        if (adapter != null) {
          adapter.requestRefresh(klassId);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("mainAdapter");
          throw null;
        }
      } else if (data.hasExtra("refresh_klass")) {
        List refreshKlass = data.getParcelableArrayListExtra("refresh_klass");
        klassId = refreshKlass;
        if (refreshKlass == null) {
          // A missing or null parcelable list becomes an empty list, so requestRefresh never
          // receives null.
          klassId = kotlin.collections.CollectionsKt.emptyList();
        }

        HorizontalCategoryAdapter adapter = this.mainAdapter;
        if (adapter != null) {
          adapter.requestRefresh(klassId);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("mainAdapter");
          throw null;
        }
      }
    }
  }

  @Override
  public HorizontalKlassView createPresenter() {
    org.koin.core.Koin koin = org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this);
    // Passes this fragment to the presenter as its definition parameter.
    final class ParamsProvider extends kotlin.jvm.internal.Lambda<org.koin.core.parameter.ParametersHolder> implements kotlin.jvm.functions.Function0<org.koin.core.parameter.ParametersHolder> {
      ParamsProvider() {
        super(0);
      }

      @Override
      public final org.koin.core.parameter.ParametersHolder invoke() {
        return org.koin.core.parameter.ParametersHolderKt.parametersOf(MainFragment.this);
      }
    }
    ParamsProvider paramsProvider = new ParamsProvider();
    // Resolved from the Koin root scope with no qualifier, whereas the lazy helper and preferences
    // come from this fragment's default scope.
    return (HorizontalKlassView)koin.getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(HorizontalKlassView.class), null, paramsProvider);
  }

  @Override
  public void onDestroyView() {
    // Only calls destroy when an adapter was created. The field keeps its reference after that.
    if (this.mainAdapter != null) {
      HorizontalCategoryAdapter adapter = this.mainAdapter;
      if (adapter != null) {
        adapter.destroy();
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("mainAdapter");
        throw null;
      }
    }

    super.onDestroyView();
  }

  /**
   * Replaces the list with the reload view.
   */
  @Override
  public void showNetworkNotView() {
    ViewGroup view = (ViewGroup)this.mRv;
    if (view == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mRv");
      throw null;
    } else {
      view.setVisibility(View.GONE);
      view = (ViewGroup)this.mReloadView;
      if (view == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mReloadView");
        throw null;
      } else {
        view.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void showEmptyView() {
    SwipeRefreshLayout refreshLayout = this.mSr;
    if (refreshLayout == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSr");
      throw null;
    } else {
      Context context = this.mContext;
      if (context == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        throw null;
      } else {
        // A duration of 0 is Snackbar.LENGTH_LONG. The message is anchored to the refresh layout.
        Snackbar.make(refreshLayout, context.getString(R.string.offline), 0).show();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Builds a new MainActivity intent on every resume and passes it, with the list, reload view
    // and button, to the helper's bindLoginButton, leaving the last argument null.
    Intent intent = new Intent(this.requireContext(), MainActivity.class);
    AirKlassHelper globals = this.getMGlobals();
    Context context = this.mContext;
    if (context == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mContext");
      throw null;
    } else {
      RecyclerView rv = this.mRv;
      if (rv == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mRv");
        throw null;
      } else {
        RelativeLayout reloadView = this.mReloadView;
        if (reloadView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mReloadView");
          throw null;
        } else {
          Button reloadBtn = this.mReloadBtn;
          if (reloadBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mReloadBtn");
            throw null;
          } else {
            globals.bindLoginButton(context, intent, rv, reloadView, reloadBtn, null);
          }
        }
      }
    }
  }

  /**
   * Hides the progress bar and reload view, stops the refresh spinner and re-enables swiping,
   * which undoes hideProgressBar.
   */
  @Override
  public void showMainProgressBar() {
    ProgressBar progressBar = this.mPb;
    if (progressBar == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mPb");
      throw null;
    } else {
      progressBar.setVisibility(View.GONE);
      RelativeLayout reloadView = this.mReloadView;
      if (reloadView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mReloadView");
        throw null;
      } else {
        reloadView.setVisibility(View.GONE);
        SwipeRefreshLayout refreshLayout = this.mSr;
        if (refreshLayout == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mSr");
          throw null;
        } else {
          refreshLayout.setRefreshing(false);
          refreshLayout = this.mSr;
          if (refreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSr");
            throw null;
          } else {
            refreshLayout.setEnabled(true);
          }
        }
      }
    }
  }

  @Override
  public void showMainNetworkNotView() {
    SwipeRefreshLayout refreshLayout = this.mSr;
    if (refreshLayout == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSr");
      throw null;
    } else if (refreshLayout.isRefreshing()) {
      ProgressBar progressBar = this.mPb;
      if (progressBar == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mPb");
        throw null;
      } else {
        progressBar.setVisibility(View.GONE);
      }
    } else {
      ProgressBar progressBar = this.mPb;
      if (progressBar == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mPb");
        throw null;
      } else {
        progressBar.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void showKlassCategories(List<? extends KlassCategory> klassCategoryList) {
    Intrinsics.checkNotNullParameter(klassCategoryList, "klassCategoryList");
    HorizontalCategoryAdapter adapter = this.mainAdapter;
    if (adapter != null) {
      // Throws if called before setupRecyclerView has created the adapter.
      adapter.updateData(klassCategoryList);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("mainAdapter");
      throw null;
    }
  }

  @Override
  public void hideProgressBar() {
    SwipeRefreshLayout refreshLayout = this.mSr;
    if (refreshLayout == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mSr");
      throw null;
    } else {
      // Disables the swipe gesture; showMainProgressBar turns it back on.
      refreshLayout.setEnabled(false);
    }
  }

}

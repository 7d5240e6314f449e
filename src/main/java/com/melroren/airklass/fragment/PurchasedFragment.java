/*
 * Shows the user's purchased classes in a ViewPager2 with linked tabs, a sort picker and a
 * help-message banner. onViewCreated picks online or offline mode from the network type, builds
 * the sort-label-to-key map, creates a KlassPagerAdapter and selects the starting tab requested by
 * the host NavigationActivity. A new sort choice or an onLastVideoChanged call replaces the
 * adapter with a fresh one built from the current sort key and mode. refreshHandler is handed to
 * each adapter, and messages 0 to 2 on it set the helpMessage text. onResume restarts the host
 * activity when the network has dropped while in owner mode.
 */
package com.melroren.airklass.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.melroren.airklass.R;
import com.melroren.airklass.pager.KlassPagerAdapter;
import com.melroren.airklass.klass.horizontal.model.RefreshData;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.main.navigation.NavigationActivity;
import com.melroren.airklass.util.NetworkUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class PurchasedFragment extends Fragment implements IntentReceiver {

  /**
   * True when a network connection was found in onViewCreated. False gives an offline layout with
   * no sort control and no tabs, and the value is passed to every adapter created here.
   */
  public boolean isOwner = true;
  private AirKlassHelper userSession;
  private TabLayout tabLayout;
  private TextView sortText;
  private View sortDivider;
  private TextView helpMessage;
  private ViewPager2 viewPager;
  private KlassPagerAdapter pagerAdapter;
  /**
   * Page to restore after the adapter is replaced; the page-change callback keeps it current.
   */
  private int selectedTabIndex = 0;
  /**
   * LinkedHashMap keeps insertion order, so sortOptions lists the recent, created and expired
   * labels in that order, and index 0 maps to the key "recent".
   */
  private Map<String, String> sortOptionMap = new LinkedHashMap<>();
  private String[] sortOptions;
  private int selectedSortIndex = 0;
  private String selectedSortKey;
  /**
   * Ids reported by onLastVideoChanged, each wrapped in RefreshData; this fragment itself only
   * appends to the list.
   */
  public ArrayList<RefreshData> addedKlasses = new ArrayList<>();

  /**
   * Runs on the main thread so it can touch helpMessage. what 0 shows the offline text. 1 and 2
   * show the not-purchased or not-played text, then queue a 0 two seconds later that replaces it
   * with the offline text.
   */
  private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // Delayed messages can arrive after the fragment has left its activity, so both checks guard
      // getString, which needs an attached fragment.
      if (getActivity() == null) {
        return;
      }

      if (isAdded()) {
        helpMessage.setVisibility(View.VISIBLE);

        switch (msg.what) {
          case 0:
            helpMessage.setText(getString(R.string.offline));
            break;

          case 1:
            helpMessage.setText(getString(R.string.purchased_not_purchased));
            sendEmptyMessageDelayed(0, 2000);
            break;

          case 2:
            helpMessage.setText(getString(R.string.purchased_not_played));
            sendEmptyMessageDelayed(0, 2000);
            break;
        }
      }
    }
  };

  private void onSortClick(View view) {
    showSortDialog();
  }

  private void configureTab(TabLayout.Tab tab, int position) {
    tab.setText(pagerAdapter.getPageTitle(position));
  }

  /**
   * Wired to both OK and Cancel. Only OK applies the pending choice in selectedIndex[0], so Cancel
   * leaves the sort unchanged.
   */
  private void onSortSelected(int[] selectedIndex, DialogInterface dialogInterface, int which) {
    if (which == AlertDialog.BUTTON_POSITIVE) {
      selectedSortIndex = selectedIndex[0];
      sortText.setText(sortOptions[selectedSortIndex]);
      selectedSortKey = sortOptionMap.get(sortOptions[selectedSortIndex]);
      // A new adapter is how the pages reload with the new key. Setting it resets the pager, so
      // the remembered tab is selected again, and requireNonNull throws if that index has no tab.
      pagerAdapter = new KlassPagerAdapter(this, refreshHandler, selectedSortKey, isOwner);
      viewPager.setAdapter(pagerAdapter);

      final TabLayout.Tab tab = tabLayout.getTabAt(selectedTabIndex);
      Objects.requireNonNull(tab).select();
    }
  }

  private void showSortDialog() {
    // No dialog is shown once the activity is finishing.
    if (requireActivity().isFinishing()) {
      return;
    }

    // One-element array so the choice lambda can update the pending index. It starts at the
    // current sort, so OK without a new pick keeps it.
    final int[] selectedIndex = new int[] {selectedSortIndex};
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    builder.setTitle(getString(R.string.purchased_sort_option));
    builder.setSingleChoiceItems(sortOptions, selectedSortIndex,
      (dialog, index) -> selectedIndex[0] = index);
    final DialogInterface.OnClickListener listener = (dg, wh) -> onSortSelected(selectedIndex, dg, wh);
    builder.setPositiveButton(R.string.action_ok, listener);
    builder.setNegativeButton(R.string.action_cancel, listener);
    builder.show();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_purchased, container, false);
    tabLayout = root.findViewById(R.id.tabs);
    sortText = root.findViewById(R.id.sort);
    sortDivider = root.findViewById(R.id.sort_divider);
    helpMessage = root.findViewById(R.id.help_message);
    viewPager = root.findViewById(R.id.viewpager2);

    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Drops pending messages of all three types, including the two-second follow-ups queued by
    // types 1 and 2, then releases the field.
    if (refreshHandler != null) {
      refreshHandler.removeMessages(0);
      refreshHandler.removeMessages(1);
      refreshHandler.removeMessages(2);
      refreshHandler = null;
    }
  }

  @Override
  public void onLastVideoChanged(Intent data) {
    // Nothing happens unless changed_last_video is true. The adapter is then rebuilt with the
    // current sort and mode, whether or not an id came with it.
    if (data.getBooleanExtra("changed_last_video", false)) {
      if (data.hasExtra("clicked_klass_id")) {
        // The sync runs whenever the key is present, even if its value turns out to be null and no
        // id is recorded.
        userSession.syncPlayHistories(getActivity());
        String klassIdx = data.getStringExtra("clicked_klass_id");
        if (klassIdx != null) {
          addedKlasses.add(new RefreshData(klassIdx));
        }
      }

      pagerAdapter = new KlassPagerAdapter(this, refreshHandler, selectedSortKey, isOwner);
      viewPager.setAdapter(pagerAdapter);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // 네트워크가 끊겨있다면 오프라인 모드로 바꿔 버림
    final String networkType = NetworkUtil.getNetworkType(getActivity());
    // Only in owner mode: when the network type equals the helper's not-connected value, a new
    // NavigationActivity opens on the purchased destination and this one finishes. A fragment
    // created while offline then gets isOwner false in onViewCreated.
    if (networkType != null && networkType.equals(userSession.notConnectedType)) {
      if (isOwner) {
        final Intent intent = new Intent(getActivity(), NavigationActivity.class);
        intent.putExtra("navigation_id", R.id.nav_purchased);
        // The same intent is also set as this activity's result before it finishes.
        getActivity().setResult(Activity.RESULT_OK, intent);
        startActivity(intent);
        getActivity().finish();
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The cast ties this fragment to NavigationActivity, which supplies the starting tab and the
    // app bar and receives page changes.
    final NavigationActivity activity = (NavigationActivity) getActivity();

    userSession = AirKlassHelper.getInstance();

    final String networkType = NetworkUtil.getNetworkType(getActivity());
    // A null network type leaves isOwner at its current value, true by default.
    if (networkType != null) {
      isOwner = !networkType.equals(userSession.notConnectedType);
    }

    sortOptionMap.put(getString(R.string.purchased_sort_recent), "recent");
    sortOptionMap.put(getString(R.string.purchased_sort_created), "created");
    sortOptionMap.put(getString(R.string.purchased_sort_expired), "expired");
    // The labels become the dialog items, and selectedSortKey is the key for the label at
    // selectedSortIndex.
    sortOptions = sortOptionMap.keySet().toArray(new String[0]);
    selectedSortKey = sortOptionMap.get(sortOptions[selectedSortIndex]);

    sortText.setCompoundDrawablesWithIntrinsicBounds(null, null,
      AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_arrow_down_sort), null);
    sortText.setOnClickListener(this::onSortClick);

    // Offline mode has no sorting, so its controls are hidden.
    if (!isOwner) {
      sortText.setVisibility(View.GONE);
      sortDivider.setVisibility(View.GONE);
    }

    pagerAdapter = new KlassPagerAdapter(this, refreshHandler, selectedSortKey, isOwner);
    // Keeps pages within two of the current one alive instead of recreating them on each swipe.
    viewPager.setOffscreenPageLimit(2);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireActivity(), R.color.primary_400));

    // The mediator makes one tab per adapter page, titled by configureTab, and keeps tab and page
    // selection in step.
    new com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager, this::configureTab).attach();

    // Maps the requested tab: "all" to 0, "klass" to 1, and any other value to 2.
    final String tab = Objects.requireNonNull(activity).getPurchasedTab();
    switch (tab) {
      case "all":
        selectedTabIndex = 0;
        break;
      case "klass":
        selectedTabIndex = 1;
        break;
      default:
        selectedTabIndex = 2;
        break;
    }

    // Offline mode always opens the first page and hides the tab strip, ignoring the requested
    // tab.
    if (isOwner) {
      final TabLayout.Tab currentTab = tabLayout.getTabAt(selectedTabIndex);
      Objects.requireNonNull(currentTab).select();
    }
    else {
      final TabLayout.Tab currentTab = tabLayout.getTabAt(0);
      Objects.requireNonNull(currentTab).select();
      tabLayout.setVisibility(View.GONE);
    }

    // Removes the shared app bar's shadow.
    activity.appBarLayout.setElevation(0);
    viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageSelected(int position) {
        // Keeps selectedTabIndex current for later adapter rebuilds and reports the page to the
        // host.
        selectedTabIndex = position;
        activity.selectPurchasedTab(position);
        super.onPageSelected(position);
      }
    });
  }
}

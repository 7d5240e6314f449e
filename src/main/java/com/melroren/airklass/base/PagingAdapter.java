/*
 * Drives a RecyclerView page navigator. updatePaging turns a total item count into a page count at
 * ten items per page, then lays out number buttons in groups of five, with previous and next
 * arrows around the current group. Numbers and arrows use separate holders and layouts, chosen by
 * view type. Clicks go through publishPageClick, which records the new currentPage and emits it
 * with the last search query on pageClicks. A click never rebuilds the items; only updatePaging
 * does.
 */
package com.melroren.airklass.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.R;
import com.melroren.airklass.model.PageGroupCalculator;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * A PublishSubject is hot, so subscribers see only clicks made after they subscribe.
   */
  private final io.reactivex.subjects.PublishSubject<PagingClickParams> pageClicks;
  private final List<PagingItem> items;
  private final Context context;
  private int pageCount;
  /**
   * Null until updatePaging is first called; each click passes it on unchanged.
   */
  private String searchQuery;
  /**
   * Starts at 1 and is overwritten by updatePaging and by every published click. Number holders
   * compare against it to mark the selected button.
   */
  private int currentPage;

  public PagingAdapter(final Context context) {
    super();
    this.context = context;
    this.items = new ArrayList<>();
    this.currentPage = 1;
    this.pageCount = 1;

    final io.reactivex.subjects.PublishSubject<PagingClickParams> pageClicks_ =
        io.reactivex.subjects.PublishSubject.create();
    this.pageClicks = pageClicks_;
  }

  // Ten items per page.
  private int calculatePageCount(final int totalCount) {
    // Rounds up: 30 gives 3 pages, 31 gives 4 and 5 gives 1. A total of 0 gives 0 / 10 + 1 = 1,
    // because isTenthPage rejects non-positive values.
    return isTenthPage(totalCount) ? (totalCount / 10) : ((totalCount / 10) + 1);
  }

  private int resolvePageForButton(final PagingButtonType pageItemType, final int page) {
    // For arrows, PageGroupCalculator computes the target from page; number buttons return page
    // unchanged.
    return PagingButtonType.Companion.isNavigationButton(pageItemType)
        ? (PagingButtonType.Companion.isPreviousButton(pageItemType)
            ? PageGroupCalculator.INSTANCE.previousPageStart(page)
            : PageGroupCalculator.INSTANCE.nextPageStart(page))
        : page;
  }

  private void clearItems() {
    this.items.clear();
    this.notifyDataSetChanged();
  }

  private boolean isOtherGroup(final int page, final int endPage) {
    return !isSameGroup(page, endPage);
  }

  private boolean hasPreviousGroup(final int page) {
    // Integer division gives the zero-based group index. Pages 1 to 5 are group 0 and have no
    // previous group, while page 6 is in group 1.
    return ((page - 1) / 5) != 0;
  }

  private boolean isTenthPage(final int page) {
    return page <= 0 ? false : page % 10 == 0;
  }

  private boolean isSameGroup(final int page, final int endPage) {
    // Compares zero-based group indices. With 12 pages, page 11 and endPage 12 are both in group
    // 2, while page 7 is in group 1.
    return ((page - 1) / 5) == ((endPage - 1) / 5);
  }

  // Pages are shown in groups of five; the arrow buttons lead to the neighbouring groups.
  private List<PagingItem> buildPagingItems(final int page, final int endPage) {
    final PagingIndex pagingIndex = new PagingIndex(page);
    final List<PagingItem> pagingInfo = new ArrayList<>();

    if (hasPreviousGroup(page)) {
      // Arrow items carry page -1; their target is worked out at click time from currentPage.
      pagingInfo.add(new PagingItem(-1, false, PagingButtonType.PREVIOUS_BUTTON));
    }

    // In the last group, numbering stops at endPage instead of the group end. With 12 pages and
    // page 11, the items are previous, 11 and 12, and there is no next arrow.
    if (isSameGroup(page, endPage)) {
      int pageNumber = pagingIndex.getGroupStartPage();
      final int endNumber = endPage;
      // This guard makes the do-while act like a plain loop, so nothing is added when the start is
      // past the end.
      if (pageNumber <= endNumber) {
        do {
          int i = pageNumber;
          pageNumber++;
          pagingInfo.add(
              new PagingItem(i, i == page, PagingButtonType.NUMBER_BUTTON)
          );
        } while (pageNumber <= endNumber);
      }
    }
    else {
      // Any earlier group is shown in full. Page 3 of 12 gives 1 to 5 followed by a next arrow,
      // with no previous arrow.
      int pageNumber = pagingIndex.getGroupStartPage();
      final int endNumber = pagingIndex.getGroupEndPage();
      if (pageNumber <= endNumber) {
        do {
          int i = pageNumber;
          pageNumber++;
          pagingInfo.add(
              new PagingItem(i, i == page, PagingButtonType.NUMBER_BUTTON)
          );
        } while (pageNumber <= endNumber);
      }
    }

    if (isOtherGroup(page, endPage)) {
      pagingInfo.add(new PagingItem(-1, false, PagingButtonType.NEXT_BUTTON));
    }

    return pagingInfo;
  }

  private void publishPageClick(final int page) {
    // Set before emitting. Selection highlights change only when holders are bound again, and the
    // item list is not rebuilt here.
    this.currentPage = page;
    this.pageClicks.onNext(new PagingClickParams(page, this.searchQuery));
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  // 0: navigation arrow, 1: page number
  @Override
  public int getItemViewType(int position){
    return (PagingButtonType.Companion.isNavigationButton(
        this.items.get(position).getItemType()
    ))
        ? 0
        : 1;
  }

  public final io.reactivex.subjects.PublishSubject<PagingClickParams> getPageClicks() {
    return this.pageClicks;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof PagingViewHolder) {
      final PagingViewHolder holder_ = (PagingViewHolder)holder;
      holder_.accept(
          this.items.get(position)
      );
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
      final ViewGroup parent,
      final int viewType
  ) {
    final RecyclerView.ViewHolder holder;
    // View type 0 comes from getItemViewType for arrow items; any other value inflates a number
    // button.
    if (viewType == 0) {
      final View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adapter_paging_navigation_buttons, parent, false);
      holder = new PagingAdapter.NavigationViewHolder(v);
    }
    else {
      final View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.adapter_paging_navigator_number, parent, false);
      holder = new PagingAdapter.PageNumberViewHolder(v);
    }

    return holder;
  }

  public final void updatePaging(final int totalCount, final int page, final String query) {
    this.searchQuery = query;
    // The given page becomes currentPage even when the navigator ends up empty.
    this.currentPage = page;
    final int endPage = calculatePageCount(totalCount);
    this.pageCount = endPage;

    // A single page needs no navigator, so the list is emptied. This also covers a total of zero,
    // which calculatePageCount turns into one page.
    if (endPage == 1) {
      clearItems();
    }
    else {
      // The list is cleared and refilled in place, then fully redrawn.
      this.items.clear();
      final List<PagingItem> pagingInfo = buildPagingItems(page, endPage);
      this.items.addAll(pagingInfo);
      notifyDataSetChanged();
    }
  }

  /**
   * One navigator button: a page number (or -1 for an arrow), a selected flag and a button type.
   * Holders decide the highlight from currentPage, not from the flag.
   */
  public static final class PagingItem {
    private final int page;
    private final PagingButtonType itemType;
    private boolean isSelected;

    public PagingItem(final int page, final boolean isSelected, final PagingButtonType pageItemType) {
      this.page = page;
      this.isSelected = isSelected;
      this.itemType = pageItemType;
    }

    public final int getPage() {
      return this.page;
    }

    public final PagingButtonType getItemType() {
      return this.itemType;
    }

    public PagingItem(
        final int page, final boolean isSelected, final PagingButtonType itemType, final int mask, final DefaultConstructorMarker marker
    ) {
      // Bit 1 of mask replaces page with -1; marker is never read.
      this((mask & 1) != 0 ? -1 : page, isSelected, itemType);
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      }

      if (!(o instanceof PagingItem)) {
        return false;
      }

      final PagingItem other = (PagingItem)o;
      if (this.page != other.page) {
        return false;
      }

      if (this.isSelected != other.isSelected) {
        return false;
      }

      return this.itemType == other.itemType;
    }


    @Override
    public int hashCode() {
      // Page 2, selected, gives (2 * 31 + 1) * 31 = 1953 plus the type's hash. Enum hashes are
      // identity-based, so the total can differ between runs.
      int result = this.page;
      result = 31 * result + (this.isSelected ? 1 : 0);
      result = 31 * result + this.itemType.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return "PagingItem(page="
          + this.page
          + ", isSelected="
          + this.isSelected
          + ", pageItemType="
          + this.itemType
          + ')';
    }
  }

  /**
   * An inner class, so it can read currentPage and publish clicks on the enclosing adapter.
   */
  public final class PageNumberViewHolder extends PagingViewHolder {
    private final FrameLayout wrapper;
    private final TextView numberText;

    public PageNumberViewHolder(final View v) {
      super(v);
      final View view = v.findViewById(R.id.layout_paging_number_wrapper);

      this.wrapper = (FrameLayout)view;

      this.numberText = (TextView)v.findViewById(R.id.tv_paging_number);
    }

    private boolean isSelectedPage(final int page) {
      return page == PagingAdapter.this.currentPage;
    }

    @Override
    public void accept(final PagingItem item) {
      // A new listener is set on every bind, replacing the listener from the previous item, so a
      // recycled holder reports the page of its current item.
      this.wrapper.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
              // Clicking the page that is already current emits nothing.
              if (!PageNumberViewHolder.this.isSelectedPage(item.getPage())) {
                PagingAdapter.this.publishPageClick(item.getPage());
              }

            }
          }
      );

      this.numberText.setText(String.valueOf(item.getPage()));
      // Selection comes from currentPage at bind time, not from the item's own flag.
      this.numberText.setSelected(isSelectedPage(item.getPage()));
    }
  }

  /**
   * Common base, so onBindViewHolder can hand any navigator holder its PagingItem through accept.
   */
  public abstract static class PagingViewHolder extends RecyclerView.ViewHolder implements
      Consumer<PagingItem> {
    public PagingViewHolder(final View v) {
      super(v);
    }
  }

  /**
   * Payload of a click: the page to load and the query from the last updatePaging call, which may
   * be null. Equality checks both, with a null-safe comparison for the query.
   */
  public static final class PagingClickParams {
    private final int requiredPage;
    private final String query;

    public PagingClickParams(final int requiredPage, final String query) {
      this.requiredPage = requiredPage;
      this.query = query;
    }

    public final String getQuery() {
      return this.query;
    }

    public final int getRequiredPage() {
      return this.requiredPage;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      }

      if (!(o instanceof PagingClickParams)) {
        return false;
      }

      final PagingClickParams other = (PagingClickParams)o;
      if (this.requiredPage != other.requiredPage) {
        return false;
      }

      return Intrinsics.areEqual(this.query, other.query);
    }

    @Override
    public int hashCode() {
      int result = this.requiredPage;
      // A null query adds 0, so page 4 with no query hashes to 4 * 31 = 124.
      result = 31 * result + (this.query != null ? this.query.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "ParamsPagingClick(requiredPage=" + this.requiredPage + ", query=" + this.query + ')';
    }
  }

  /**
   * The kinds of navigator buttons. Companion provides the type checks used to choose view types
   * and to resolve clicks.
   */
  public enum PagingButtonType {
    NUMBER_BUTTON,
    PREVIOUS_BUTTON,
    NEXT_BUTTON;

    public static final PagingButtonType.Helper Companion = new PagingButtonType.Helper(null);

    public static final class Helper {
      private Helper() {
      }

      private boolean isNextButton(final PagingButtonType pageItemType) {
        return pageItemType == PagingButtonType.NEXT_BUTTON;
      }

      public final boolean isNavigationButton(
          final PagingButtonType pageItemType
      ) {
        // Both arrow kinds count as navigation; NUMBER_BUTTON is the only kind that does not.
        return isPreviousButton(pageItemType) || isNextButton(pageItemType);
      }

      public final boolean isPreviousButton(
          final PagingButtonType pageItemType
      ) {
        return pageItemType == PagingButtonType.PREVIOUS_BUTTON;
      }

      public Helper(final DefaultConstructorMarker marker) {
        this();
      }
    }
  }

  /**
   * Splits a page into its five-page group; for example, page 7 is in group 1, which spans pages 6
   * to 10. Equality and hashing look only at the page, because every other field is derived from
   * it.
   */
  public static final class PagingIndex {
    private final int currentPage;
    private final int groupIndex;
    private final int groupStartPage;
    private final int groupEndPage;

    public PagingIndex(final int page) {
      this.currentPage = page;

      // For page 0, (0 - 1) / 5 truncates to 0, so the group is still pages 1 to 5.
      this.groupIndex = (page - 1) / 5;
      this.groupStartPage = (this.groupIndex * 5) + 1;
      this.groupEndPage = (this.groupIndex + 1) * 5;
    }


    public final int getGroupEndPage() {
      return this.groupEndPage;
    }


    public final int getGroupStartPage() {
      return this.groupStartPage;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      } else if (!(o instanceof PagingIndex)) {
        return false;
      }

      final PagingIndex other = (PagingIndex)o;
      return this.currentPage == other.currentPage;
    }

    @Override
    public int hashCode() {
      return this.currentPage;
    }

    @Override
    public String toString() {
      return "PagingIndex(" + "currentPage=" + this.currentPage + ')';
    }
  }

  /**
   * An inner class for arrow buttons; it loads its drawables through the adapter's context.
   */
  public final class NavigationViewHolder extends PagingViewHolder {
    private final FrameLayout wrapper;
    private final ImageView arrowImage;

    public NavigationViewHolder(final View v) {
      super(v);
      final View view = v.findViewById(R.id.layout_paging_navigation_wrapper);

      this.wrapper = (FrameLayout)view;

      this.arrowImage = (ImageView)v.findViewById(R.id.img_paging_navigation_button);
    }

    @Override
    public void accept(final PagingItem item) {
      // Any type other than PREVIOUS_BUTTON gets the forward arrow.
      if (item.getItemType() == PagingButtonType.PREVIOUS_BUTTON) {
        this.arrowImage.setImageDrawable(ContextCompat.getDrawable(
                PagingAdapter.this.context,
                R.drawable.ic_btn_backward_arrow
            )
        );
      }
      else {
        this.arrowImage.setImageDrawable(ContextCompat.getDrawable(
                PagingAdapter.this.context,
                R.drawable.ic_btn_foreward_arrow
            )
        );
      }

      this.wrapper.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
              // The target page is computed at click time from the adapter's currentPage, not from
              // the item, whose page is -1.
              PagingAdapter.this.publishPageClick(
                  PagingAdapter.this.resolvePageForButton(item.getItemType(), PagingAdapter.this.currentPage)
              );
            }
          }
      );
    }
  }
}

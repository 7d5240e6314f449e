/*
 * Connects a RecyclerView to a list held in an AirKlassBaseAdapter store. Count, view type and
 * item lookups all delegate to that store. Binding casts each holder to BindableViewHolder and
 * passes it the item, its position and the total count. addItems and updateItems change the store
 * through overridable hooks and then redraw the whole list.
 */
package com.melroren.airklass.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter extends RecyclerView.Adapter {
  private final AirKlassBaseAdapter itemStore;

  public BaseListAdapter() {
    super();
    this.itemStore = new AirKlassBaseAdapter();
  }

  public final void addItems(final int index, final List<?> items) {
    this.insertItems(index, items);
    // notifyDataSetChanged redraws every row, not just the inserted range, so RecyclerView plays
    // no item animations here.
    this.notifyDataSetChanged();
  }

  public int countItems() {
    return this.itemStore.getItemCount();
  }

  public int getItemKind(final int position) {
    return this.itemStore.getItemViewType(position);
  }

  public Object getItem(final int position) {
    return this.itemStore.getItem(position);
  }

  public void insertItems(final int index, final List<?> items) {
    this.itemStore.addItems(index, items);
  }

  public void replaceItems(final int _position, final List<?> items){
    this.itemStore.setItems(_position, items);
  }

  @Override
  public int getItemCount() {
    return this.countItems();
  }

  @Override
  public int getItemViewType(int position) {
    return getItemKind(position);
  }

  public void onBindViewHolder(BindableViewHolder holder, int position) {
    final Object item = this.getItem(
        position
    );

    final Object data = item;
    int itemCount = this.getItemCount();
    holder.bind(data, position, itemCount);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder created for this adapter must be a BindableViewHolder, or this cast throws
    // ClassCastException.
    onBindViewHolder((BindableViewHolder) holder, position);
  }

  public final void updateItems(final int _position, final List<?> items) {
    this.replaceItems(_position, items);
    this.notifyDataSetChanged();
  }
}

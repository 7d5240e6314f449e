/*
 * Adds one hook for handing the presenter the adapter model M it writes to.
 */
package com.dordavel.channel.plugin.android.contract;

/**
 * A presenter that also fills a list through the list adapter's model.
 */
public interface BaseAdapterPresenter<M> extends BasePresenter {
  void setAdapterModel(M adapterModel);
}

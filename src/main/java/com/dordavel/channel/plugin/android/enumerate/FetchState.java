/*
 * Progress of a request: still loading, failed, or completed.
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum FetchState {
  LOADING, FAILED, COMPLETE
}

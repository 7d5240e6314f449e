/*
 * On each broadcast, posts a network event to EventBus.Analytics. It posts NETWORK_CONNECTED when
 * NetworkUtil reports a type other than AirKlassHelper's notConnectedType, and NETWORK_NOT_STATUS
 * otherwise.
 */
package com.melroren.airklass.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melroren.airklass.model.AirKlassHelper;

public final class NetworkChangeReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      // Fails at once if either argument is null.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
      String networkStatus = NetworkUtil.getNetworkType(context);
      // A null type counts as not connected here, unlike PurchaseRedirectReceiver, which treats
      // null as connected.
      boolean isConnected = networkStatus != null && !kotlin.jvm.internal.Intrinsics.areEqual(networkStatus, AirKlassHelper.getInstance().notConnectedType);
      if (isConnected) {
         EventBus.Analytics analytics = EventBus.Analytics.getInstance();
         EventBus.AnalyticsEvent event = EventBus.AnalyticsEvent.NETWORK_CONNECTED;
         analytics.post(event);
      } else {
         EventBus.Analytics analytics = EventBus.Analytics.getInstance();
         EventBus.AnalyticsEvent event = EventBus.AnalyticsEvent.NETWORK_NOT_STATUS;
         analytics.post(event);
      }

   }
}

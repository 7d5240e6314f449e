/*
 * Fires one-off REST posts for marketing events and only logs how they end; the caller gets no
 * result and cannot cancel them.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.model.rest.Marketing;
import com.dordavel.channel.plugin.android.network.RestClient;
import com.dordavel.channel.plugin.android.util.L;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports views and clicks of campaign messages; a message without a campaign reports nothing.
 */
public class MarketingAction {

  /**
   * POST /app/marketing/{type}/{id}/view
   */
  public static void sendViewEvent(Marketing marketing) {
    if (marketing != null) {
      // Type and id are placed into the path, e.g. type t and id 5 post to
      // /app/marketing/t/5/view.
      RestClient.post(String.format("/app/marketing/%s/%s/view", marketing.getType(), marketing.getId()), null)
          .subscribe(response -> L.d("marketing view sent"), e -> L.e(e.getMessage()));
    }
  }

  /**
   * POST /app/marketing/{type}/{id}/click with the clicked url (null for a click on the message).
   */
  public static void sendClickEvent(Marketing marketing, String url) {
    if (marketing != null) {
      Map<String, Object> body = new HashMap<>();
      // The url key is always sent, with a null value for a click on the message itself.
      body.put("url", url);
      RestClient.post(String.format("/app/marketing/%s/%s/click", marketing.getType(), marketing.getId()), body)
          .subscribe(response -> L.d("marketing click sent"), e -> L.e(e.getMessage()));
    }
  }
}

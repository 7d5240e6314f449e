/*
 * One chat of the user as parsed from a server answer, alone or in a list; the getters return the
 * parsed fields unchanged.
 */
package com.dordavel.channel.plugin.android.model.rest;

/**
 * One chat of the user; state is "opened" or "closed".
 */
public class UserChat {

  private String id;
  private String state;
  private Long createdAt;
  private Long updatedAt;
  private Long closedAt;
  private String review;

  public String getId() {
    return id;
  }

  public String getState() {
    return state;
  }

  public boolean isStateClosed() {
    // The literal comes first, so a null state counts as not closed.
    return "closed".equals(state);
  }

  public Long getUpdatedAt() {
    return updatedAt;
  }

  public Long getClosedAt() {
    return closedAt;
  }

  public String getReview() {
    return review;
  }
}

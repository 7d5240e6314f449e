/*
 * Read-only view of one chat row as the list needs it: identity and content type, alert value, the
 * last writer's profile, message text, files and link buttons, update time and status flags.
 */
package com.dordavel.channel.plugin.android.activity.common.userchat.model;

import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Button;
import com.dordavel.channel.plugin.android.model.rest.File;

import java.util.List;

/**
 * One row of a chat list.
 */
public interface ChatItem {
  String getId();

  ChatContentType getType();

  int getAlert();

  ProfileEntity getProfile();

  String getPlainText();

  List<File> getFiles();

  List<Button> getLinkButtons();

  String getState();

  Long getUpdatedAt();

  String getSubKey();

  boolean hasReview();

  boolean requestReview();

  boolean isClosed();

  boolean isDelete();
}

/*
 * An init-time chat item that holds a SupportBotEntry and exposes its id, action buttons, link
 * buttons, blocks, web page and files by delegating to it. Its creation time and default bot come
 * from InitMessageItem.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.ActionButton;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.model.rest.Button;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.SupportBotEntry;
import com.dordavel.channel.plugin.android.model.rest.WebPage;

import java.util.List;

public class SupportBotMessageItem extends InitMessageItem {

  private SupportBotEntry supportBotEntry;

  public SupportBotMessageItem(SupportBotEntry supportBotEntry) {
    this.supportBotEntry = supportBotEntry;
  }

  @Override
  public MessageType getType() {
    return MessageType.SUPPORT_BOT;
  }

  @Override
  public String getSecondaryKey() {
    // A constant secondary key shared by every support bot item.
    return "SupportBotMessageItem";
  }

  public String getId() {
    // Each getter reads the entry directly, so a null entry throws on any call.
    return supportBotEntry.getId();
  }

  public List<ActionButton> getButtons() {
    return this.supportBotEntry.getButtons();
  }

  public List<Button> getLinkButtons() {
    return this.supportBotEntry.getLinkButtons();
  }

  public List<Block> getBlocks() {
    return this.supportBotEntry.getBlocks();
  }

  public WebPage getWebPage() {
    return this.supportBotEntry.getWebPage();
  }

  public List<File> getFiles() {
    return this.supportBotEntry.getFiles();
  }
}

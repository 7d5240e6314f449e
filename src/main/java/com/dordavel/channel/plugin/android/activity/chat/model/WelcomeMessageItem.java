/*
 * An init-time WELCOME chat item that carries already parsed welcome text. Its timestamp key and
 * default bot come from InitMessageItem, and its secondary key is the same for every instance.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

public class WelcomeMessageItem extends InitMessageItem {

  private CharSequence parsedText;

  public WelcomeMessageItem(CharSequence parsedText) {
    this.parsedText = parsedText;
  }

  @Override
  public MessageType getType() {
    return MessageType.WELCOME;
  }

  @Override
  public String getSecondaryKey() {
    return "WelcomeMessageItem";
  }

  public CharSequence getParsedText() {
    return parsedText;
  }
}

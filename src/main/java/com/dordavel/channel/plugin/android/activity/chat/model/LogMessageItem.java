/*
 * Wraps a Message that carries a Log entry as a LOG-type chat item. The log is taken from the
 * message at construction, and the keys and display time come from the message.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.Log;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.TimeUtils;

public class LogMessageItem implements MessageItem {

  private Message message;
  private Log log;

  public LogMessageItem(Message message) {
    this.message = message;
    // A null message throws here, so message is never null afterwards.
    this.log = message.getLog();
  }

  public Log getLog() {
    return log;
  }

  @Override
  public Long getPrimaryKey() {
    return this.message.getCreatedAt();
  }

  @Override
  public MessageType getType() {
    return MessageType.LOG;
  }

  @Override
  public String getSecondaryKey() {
    // The empty-string fallback keeps the secondary key non-null.
    return message != null ? message.getId() : "";
  }

  public String getCreatedTime() {
    return this.message != null ? TimeUtils.getTime(this.message.getCreatedAt()) : null;
  }

  public boolean isCloseLog() {
    // False when the message carried no log.
    return log != null && log.isClose();
  }
}

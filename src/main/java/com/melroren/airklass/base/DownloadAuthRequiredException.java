/*
 * Carries, as a Throwable, an attachment download that needs authentication. It records the list
 * position involved and whether the task covers an entire klass attachment. Equality and hashing
 * use both fields, so two instances built from the same values compare equal.
 */
package com.melroren.airklass.base;

public final class DownloadAuthRequiredException extends Throwable {
  private final int position;
  private final boolean isTaskOfEntireKlassAttachment;

  public DownloadAuthRequiredException(int position, boolean isTaskOfEntireKlassAttachment) {
    super();
    this.position = position;
    this.isTaskOfEntireKlassAttachment = isTaskOfEntireKlassAttachment;
  }

  public final int getPosition() {
    return this.position;
  }

  public final boolean isTaskOfEntireKlassAttachment() {
    return this.isTaskOfEntireKlassAttachment;
  }

  @Override
  public String toString() {
    return "DownloadAttachmentAuthRequired(position=" + this.position + ", isTaskOfEntireKlassAttachment=" + this.isTaskOfEntireKlassAttachment + ")";
  }

  @Override
  public int hashCode() {
    // Example: position 3 with the flag set hashes to 3 * 31 + 1 = 94, and equal objects always
    // hash alike because both fields feed in.
    int result = this.position * 31;
    result += this.isTaskOfEntireKlassAttachment ? 1 : 0;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof DownloadAuthRequiredException) {
        DownloadAuthRequiredException other = (DownloadAuthRequiredException)obj;
        if (this.position == other.position) {
          if (this.isTaskOfEntireKlassAttachment == other.isTaskOfEntireKlassAttachment) {
            return true;
          }
        }
      }

      return false;
    } else {
      return true;
    }
  }
}

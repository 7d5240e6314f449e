/*
 * Holds one chat message as an immutable value: a numeric uid, a blocked flag, the text, the
 * sending user, a second user called master, and a created string. The constructor refuses a null
 * message or created, while user and master may be null. equals, hashCode and toString all cover
 * the same six fields, so two messages with equal field values can stand in for each other as map
 * keys or set members.
 */
package com.melroren.airklass.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class LiveStreamChatMessage {
    private final int uid;

    private final boolean blocked;

    private final String message;

    private final LiveStreamChatUser user;

    private final LiveStreamChatUser master;

    private final String created;



    public boolean isBlocked() {
        return blocked;
    }

    public String getCreated() {
        return created;
    }

    public LiveStreamChatUser getMaster() {
        return master;
    }

    public String getMessage() {
        return message;
    }

    public int getUid() {
        return uid;
    }

    public LiveStreamChatUser getUser() {
        return user;
    }


    /**
     * Kotlin's Intrinsics.checkNotNullParameter throws, naming the parameter, when message or
     * created is null. user and master are not checked, which is why equals and hashCode below
     * treat them as nullable.
     */
    public LiveStreamChatMessage(int uid, boolean blocked, String message, LiveStreamChatUser user, LiveStreamChatUser master, String created) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(created, "created");
        this.uid = uid;
        this.blocked = blocked;
        this.message = message;
        this.user = user;
        this.master = master;
        this.created = created;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LiveStreamChatMessage)) return false;

        LiveStreamChatMessage o = (LiveStreamChatMessage) other;
        if (this.uid != o.uid) return false;
        if (this.blocked != o.blocked) return false;
        if (!Intrinsics.areEqual(this.message, o.message)) return false;
        if (!Intrinsics.areEqual(this.user, o.user)) return false;
        if (!Intrinsics.areEqual(this.master, o.master)) return false;
        if (!Intrinsics.areEqual(this.created, o.created)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with the usual 31 multiplier. blocked adds 1 or 0,
        // and a null user or master adds 0, so equal messages always hash alike.
        int result = uid;
        result = 31 * result + (blocked?1:0);
        result = 31 * result + message.hashCode();
        result = 31 * result + (user == null?0:user.hashCode());
        result = 31 * result + (master == null?0:master.hashCode());
        result = 31 * result + created.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The text starts with LiveStreamingChatMessageDataDetail rather than the class name,
        // which matters when searching logs for it.
        return "LiveStreamingChatMessageDataDetail(uid=" + this.uid +
                ", blocked=" + this.blocked +
                ", message=" + this.message +
                ", user=" + this.user +
                ", master=" + this.master +
                ", created=" + this.created +
                ')';
    }
}

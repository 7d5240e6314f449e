/*
 * Describes a chat participant as an immutable id, name and image string; LiveStreamChatMessage
 * uses it for both its user and its master. Name and image must be non-null, and equality and
 * hashing cover all three fields, so the message's own equals depends on this one.
 */
package com.melroren.airklass.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class LiveStreamChatUser {
    private final int id;

    private final String name;

    private final String img;


    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }



    public LiveStreamChatUser(int id, String name, String img) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(img, "img");
        this.id = id;
        this.name = name;
        this.img = img;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LiveStreamChatUser)) return false;

        LiveStreamChatUser o = (LiveStreamChatUser) other;
        if (this.id != o.id) return false;
        if (!Intrinsics.areEqual(this.name, o.name)) return false;
        if (!Intrinsics.areEqual(this.img, o.img)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines id, name and img in the same order equals compares them. name and img are
        // hashed directly because the constructor forbids null for both.
        int result = id;
        result = 31 * result + name.hashCode();
        result = 31 * result + img.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "LiveStreamChatUser(id=" + this.id +
                ", name=" + this.name +
                ", img=" + this.img +
                ')';
    }
}

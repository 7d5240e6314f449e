/*
 * Carries one live stream's settings and timing, read from JSON through Gson's SerializedName
 * keys, and lets it pass between Android components as a Parcelable. Writing runs writeToParcel,
 * then Companion.write; reading runs CREATOR, then Companion.fromParcel, then the constructor. The
 * two Companion methods must keep the same field order, because a Parcel stores values by position
 * only. The nested StreamDataDetail travels inside the same parcel through its own Parcelable
 * code. id, title and stream_started are treated as required; every other object field may be
 * null.
 */
package com.melroren.airklass.chat.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.base.ExtensionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LiveStreamingData implements Parcelable {
    @SerializedName("deleted")
    private final String deleted;

    @SerializedName("id")
    private final String id;

    @SerializedName("channel")
    private final int channel;

    @SerializedName("video")
    private final String video;

    @SerializedName("title")
    private final String title;

    @SerializedName("previewable")
    private final boolean previewable;

    @SerializedName("use_chat")
    private final boolean useChat;

    @SerializedName("use_chat_replay")
    private final boolean useChatReplay;

    @SerializedName("chat_interval")
    private final int chatInterval;

    @SerializedName("auto_publish")
    private final boolean autoPublish;

    @SerializedName("stream_started")
    private final String streamStarted;

    @SerializedName("stream_ended")
    private final String streamEnded;

    @SerializedName("recording_started")
    private final String recordingStarted;

    @SerializedName("recording_ended")
    private final String recordingEnded;

    @SerializedName("master_id")
    private final int masterId;

    /**
     * Nested object under the JSON key streamDataDetail. It may be null, and equals, hashCode and
     * the parcel code all allow for that.
     */
    @SerializedName("streamDataDetail")
    private final StreamDataDetail streamData;

    @SerializedName("playback_url")
    private final String playbackUrl;



    public String getDeleted() {
        return deleted;
    }

    public String getId() {
        return id;
    }

    public int getChannel() {
        return channel;
    }

    public String getVideo() {
        return video;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPreviewable() {
        return previewable;
    }

    public boolean getUseChat() {
        return useChat;
    }

    public boolean getUseChatReplay() {
        return useChatReplay;
    }

    public int getChatInterval() {
        return chatInterval;
    }

    public boolean getAutoPublish() {
        return autoPublish;
    }

    public String getStreamStarted() {
        return streamStarted;
    }

    public String getStreamEnded() {
        return streamEnded;
    }

    public String getRecordingStarted() {
        return recordingStarted;
    }

    public String getRecordingEnded() {
        return recordingEnded;
    }

    public int getMasterId() {
        return masterId;
    }

    public StreamDataDetail getStreamData() {
        return streamData;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    // True once stream_ended holds a non-empty value; worked out from the field at each call, as
    // Gson (the class detail's stream) fills the fields without running the constructor.
    public final boolean hasStreamEnded() {
        CharSequence sequence = ExtensionsKt.emptyToNull(getStreamEnded());
        return !(sequence == null || sequence.length() == 0);
    }

    /**
     * Only id, title and streamStarted are checked, and a null in any of them throws with the
     * given name. The last one is reported as stream_started, after its JSON key.
     */
    public LiveStreamingData(String deleted, String id, int channel, String video, String title, boolean previewable, boolean useChat, boolean useChatReplay, int chatInterval, boolean autoPublish, String streamStarted, String streamEnded, String recordingStarted, String recordingEnded, int masterId, StreamDataDetail streamData, String playbackUrl) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(streamStarted, "stream_started");
        this.deleted = deleted;
        this.id = id;
        this.channel = channel;
        this.video = video;
        this.title = title;
        this.previewable = previewable;
        this.useChat = useChat;
        this.useChatReplay = useChatReplay;
        this.chatInterval = chatInterval;
        this.autoPublish = autoPublish;
        this.streamStarted = streamStarted;
        this.streamEnded = streamEnded;
        this.recordingStarted = recordingStarted;
        this.recordingEnded = recordingEnded;
        this.masterId = masterId;
        this.streamData = streamData;
        this.playbackUrl = playbackUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LiveStreamingData)) return false;

        LiveStreamingData o = (LiveStreamingData) other;
        if (!Intrinsics.areEqual(this.deleted, o.deleted)) return false;
        if (!Intrinsics.areEqual(this.id, o.id)) return false;
        if (this.channel != o.channel) return false;
        if (!Intrinsics.areEqual(this.video, o.video)) return false;
        if (!Intrinsics.areEqual(this.title, o.title)) return false;
        if (this.previewable != o.previewable) return false;
        if (this.useChat != o.useChat) return false;
        if (this.useChatReplay != o.useChatReplay) return false;
        if (this.chatInterval != o.chatInterval) return false;
        if (this.autoPublish != o.autoPublish) return false;
        if (!Intrinsics.areEqual(this.streamStarted, o.streamStarted)) return false;
        if (!Intrinsics.areEqual(this.streamEnded, o.streamEnded)) return false;
        if (!Intrinsics.areEqual(this.recordingStarted, o.recordingStarted)) return false;
        if (!Intrinsics.areEqual(this.recordingEnded, o.recordingEnded)) return false;
        if (this.masterId != o.masterId) return false;
        if (!Intrinsics.areEqual(this.streamData, o.streamData)) return false;
        if (!Intrinsics.areEqual(this.playbackUrl, o.playbackUrl)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Calls hashCode directly on id, title and streamStarted, so those three must be non-null
        // here, as the constructor and fromParcel require. Nullable fields add 0 when absent and
        // each boolean adds 1 or 0, matching the field-by-field comparison in equals.
        int result = deleted == null?0:deleted.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + channel;
        result = 31 * result + (video == null?0:video.hashCode());
        result = 31 * result + title.hashCode();
        result = 31 * result + (previewable?1:0);
        result = 31 * result + (useChat?1:0);
        result = 31 * result + (useChatReplay?1:0);
        result = 31 * result + chatInterval;
        result = 31 * result + (autoPublish?1:0);
        result = 31 * result + streamStarted.hashCode();
        result = 31 * result + (streamEnded == null?0:streamEnded.hashCode());
        result = 31 * result + (recordingStarted == null?0:recordingStarted.hashCode());
        result = 31 * result + (recordingEnded == null?0:recordingEnded.hashCode());
        result = 31 * result + masterId;
        result = 31 * result + (streamData == null?0:streamData.hashCode());
        result = 31 * result + (playbackUrl == null? 0 :playbackUrl.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Labels the output LiveStreamingDataDetail and prints JSON key names such as use_chat and
        // master_id, not the Java field names.
        return "LiveStreamingDataDetail(deleted=" + this.deleted +
                ", id=" + this.id +
                ", channel=" + this.channel +
                ", video=" + this.video +
                ", title=" + this.title +
                ", previewable=" + this.previewable +
                ", use_chat=" + this.useChat +
                ", use_chat_replay=" + this.useChatReplay +
                ", chat_interval=" + this.chatInterval +
                ", auto_publish=" + this.autoPublish +
                ", stream_started=" + this.streamStarted +
                ", stream_ended=" + this.streamEnded +
                ", recording_started=" + this.recordingStarted +
                ", recording_ended=" + this.recordingEnded +
                ", master_id=" + this.masterId +
                ", streamDataDetail=" + this.streamData +
                ", playback_url=" + this.playbackUrl +
                ')';
    }

    /**
     * Hands the work to the shared companion, so the layout is defined in one place next to
     * fromParcel. flags is passed on, but write does not use it.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        companion.write(this, out, flags);
    }

    /**
     * Stateless helper holding the parcel read and write code. Its single instance is the static
     * companion field at the end of the class.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Public constructor that ignores its marker argument. The static field builds the
         * instance through it with null, while the no-argument constructor stays private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads values in exactly the order write puts them: deleted, id, channel, video, title,
         * the four flags, chatInterval, the four timing strings, masterId, streamData, then
         * playbackUrl. checkNotNull throws if the parcel held null for id, title or streamStarted.
         */
        public LiveStreamingData fromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String deleted = parcel.readString();
            String id = parcel.readString();
            Intrinsics.checkNotNull(id);
            int channel = parcel.readInt();
            String video = parcel.readString();
            String title = parcel.readString();
            Intrinsics.checkNotNull(title);
            // Each flag is one int, where nonzero means true. This matches both branches of write,
            // because Parcel.writeBoolean stores a 1 or 0 int.
            boolean previewable = parcel.readInt() != 0;
            boolean useChat = parcel.readInt() != 0;
            boolean useChatReplay = parcel.readInt() != 0;
            // autoPublish is read before chatInterval to mirror write, even though the constructor
            // takes chatInterval first. The named locals let the constructor call keep its own
            // argument order.
            boolean autoPublish = parcel.readInt() != 0;
            int chatInterval = parcel.readInt();
            String streamStarted = parcel.readString();
            Intrinsics.checkNotNull(streamStarted);
            String streamEnded = parcel.readString();
            String recordingStarted = parcel.readString();
            String recordingEnded = parcel.readString();
            int masterId = parcel.readInt();
            // readParcelable returns null when null was written, and loads the nested type with
            // StreamDataDetail's class loader.
            StreamDataDetail streamData = (StreamDataDetail) parcel.readParcelable(StreamDataDetail.class.getClassLoader());
            String playbackUrl = parcel.readString();

            return new LiveStreamingData(deleted, id, channel, video, title, previewable, useChat, useChatReplay,
                    chatInterval, autoPublish, streamStarted, streamEnded, recordingStarted, recordingEnded, masterId,
                    streamData, playbackUrl);
        }

        /**
         * Any change to the order or count of values here must be made in fromParcel too. For
         * example, writing chatInterval before the flags would make the reader take it as
         * previewable and shift every later value by one.
         */
        public void write(LiveStreamingData data, Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(data, "<this>");
            Intrinsics.checkNotNullParameter(parcel, "parcel");

            parcel.writeString(data.getDeleted());
            parcel.writeString(data.getId());
            parcel.writeInt(data.getChannel());
            parcel.writeString(data.getVideo());
            parcel.writeString(data.getTitle());

            // Parcel.writeBoolean exists from API level 29. Either branch stores one int per flag,
            // so the bytes are the same on every level and fromParcel reads them the same way.
            if (Build.VERSION.SDK_INT >= 29) {
                parcel.writeBoolean(data.isPreviewable());
                parcel.writeBoolean(data.getUseChat());
                parcel.writeBoolean(data.getUseChatReplay());
                parcel.writeBoolean(data.getAutoPublish());
            } else {
                parcel.writeInt (data.isPreviewable() ? 1 : 0);
                parcel.writeInt (data.getUseChat() ? 1 : 0);
                parcel.writeInt (data.getUseChatReplay() ? 1 : 0);
                parcel.writeInt (data.getAutoPublish() ? 1 : 0);
            }

            parcel.writeInt(data.getChatInterval());
            parcel.writeString(data.getStreamStarted());
            parcel.writeString(data.getStreamEnded());
            parcel.writeString(data.getRecordingStarted());
            parcel.writeString(data.getRecordingEnded());
            parcel.writeInt(data.getMasterId());
            // Writes the nested object with flags 0, or a null marker when streamData is null. The
            // class name is stored first, and readParcelable uses it to find the matching CREATOR.
            parcel.writeParcelable(data.getStreamData(), 0);
            parcel.writeString(data.getPlaybackUrl());
        }
    }

    /**
     * Android looks this public static field up by name to rebuild instances. createFromParcel
     * delegates so that the reading order stays in Companion. newArray returns an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<LiveStreamingData> CREATOR = new Parcelable.Creator<LiveStreamingData>() {
        @Override
        public LiveStreamingData createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return companion.fromParcel(parcel);
        }

        @Override
        public LiveStreamingData[] newArray(int size) {
            return new LiveStreamingData[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared after CREATOR, which is fine: CREATOR only reaches companion when one of its
     * methods runs, and class initialization has finished by then.
     */
    public static final Companion companion = new Companion(null);
}

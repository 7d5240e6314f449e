/*
 * Holds one Klass card's detail record as Gson fills it from JSON through the SerializedName keys,
 * together with the nested Purchase2, Image, NewPrice and Badge records a card can carry. Every
 * type here is an Android Parcelable. writeToParcel writes the fields in a fixed order, and the
 * matching CREATOR.createFromParcel reads them back in that same order and rebuilds the object
 * through its constructor, so the two lists must stay in step. Constructors reject null for the
 * fields they check using Kotlin's Intrinsics runtime. equals, hashCode and toString are
 * value-based over every field, and nested records are compared and hashed through their own
 * methods.
 */
package com.melroren.airklass.klass.horizontal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * The card cannot change once built, except for newPrices, which setNewPrices can replace. Nested
 * records are stored by reference, so whether two cards are equal depends on the equals methods of
 * Image, NewPrice, Badge and Purchase2 below.
 */
public final class KlassCardDetail implements Parcelable, KlassItem  {
    /**
     * Android looks this public static field up by name when it unparcels a KlassCardDetail, so it
     * must exist and be non-null. It is assigned in the static initializer further down, after the
     * anonymous Creator is built.
     */
    public static final Parcelable.Creator<KlassCardDetail> CREATOR;
    /**
     * Each SerializedName value is the JSON key Gson reads into the field, so the Java name can
     * differ from the key, as thumbnailUrl does from thumbnail_url. Changing a key string changes
     * which JSON property fills the field; renaming only the Java field does not.
     */
    @SerializedName("type") private final String type;
    @SerializedName("title") private final String title;
    @SerializedName("link") private final String link;
    @SerializedName("hash") private final String hash;
    @SerializedName("thumbnail_url") private final String thumbnailUrl;

    /**
     * These two ints are the first two values written to and read from a parcel, and the first two
     * compared in equals; nothing in this class gives them any further meaning.
     */
    @SerializedName("id") private final int id;
    @SerializedName("idx") private final int idx;

    @SerializedName("link_full") private final String linkFull;
    @SerializedName("name") private final String name;

    /**
     * May be null: the constructor does not check it, hashCode counts null as 0, and the parcel
     * format writes a 0 marker in its place.
     */
    @SerializedName("images") private final Image images;
    @SerializedName("cover_url") private final String coverUrl;
    @SerializedName("description") private final String description;
    @SerializedName("description_html") private final String descriptionHtml;
    @SerializedName("published") private final boolean published;
    @SerializedName("modified") private final String modified;
    @SerializedName("use_qna") private final boolean useQna;
    @SerializedName("use_certificate") private final boolean useCertificate;
    /**
     * Held apart from subscribable on the next line, because the two come from different JSON
     * keys; the getter named isSubscribable() returns the subscribable field, not this one.
     */
    @SerializedName("is_subscribable") private final boolean isSubscribable;
    @SerializedName("subscribable") private final boolean subscribable;
    @SerializedName("downloadable") private final boolean downloadable;
    @SerializedName("video_purchasable") private final boolean videoPurchasable;
    /**
     * Counts and totals are stored exactly as delivered; no method here adds, averages or
     * validates them, so zero or negative values pass through unchanged.
     */
    @SerializedName("video_count") private final int videoCount;
    @SerializedName("video_duration_total") private final int videoDurationTotal;
    @SerializedName("subscription_count") private final int subscriptionCount;
    @SerializedName("favorite_count") private final int favoriteCount;
    @SerializedName("rating_total") private final int ratingTotal;
    @SerializedName("rating_count") private final int ratingCount;
    /**
     * Kept as a double separate from ratingTotal and ratingCount. equals compares it as a boxed
     * Double, and hashCode matches that by using Double.hashCode.
     */
    @SerializedName("rating") private final double rating;
    @SerializedName("master_name") private final String masterName;
    @SerializedName("master_desc") private final String masterDesc;
    @SerializedName("master_title") private final String masterTitle;
    @SerializedName("master_image_url_thumbnail") private final String masterImageUrlThumbnail;
    /**
     * The only non-final field of the card, so the price list can be swapped after construction.
     * It may be null, which hashCode and the parcel format both handle explicitly.
     */
    @SerializedName("new_prices") private List<NewPrice> newPrices;
    @SerializedName("badge") private final Badge badge;
    @SerializedName("is_favorite") private final boolean isFavorite;
    @SerializedName("subscribe") private final int subscribe;
    @SerializedName("purchase") private final Purchase2 purchase;
    @SerializedName("streaming_live") private final boolean streamingLive;
    @SerializedName("live_stream_started") private final String liveStreamStarted;

    /**
     * Parameter order differs from the order the fields are declared in and matches the order
     * createFromParcel reads values and passes them. Many neighbouring parameters share a type
     * (several Strings, ints and booleans), so swapping two positional arguments still compiles
     * and quietly stores values in the wrong fields.
     */
    public KlassCardDetail(
            int id,
            int idx,
            String type,
            String hash,
            String link,
            String linkFull,
            String name,
            String title,
            Image images,
            String coverUrl,
            String thumbnailUrl,
            String description,
            String descriptionHtml,
            boolean published,
            String modified,
            boolean useQna,
            boolean useCertificate,
            boolean isSubscribable,
            boolean subscribable,
            boolean downloadable,
            boolean videoPurchasable,
            int videoCount,
            int videoDurationTotal,
            int subscriptionCount,
            int favoriteCount,
            int ratingTotal,
            int ratingCount,
            double rating,
            String masterName,
            String masterDesc,
            String masterTitle,
            String masterImageUrlThumbnail,
            List<NewPrice> newPrices,
            Badge badge,
            boolean isFavorite,
            int subscribe,
            Purchase2 purchase,
            boolean streamingLive,
            String liveStreamStarted) {
        // checkNotNullParameter throws NullPointerException when its argument is null, with the
        // given name in the message; the names passed here are the JSON keys. Every String
        // parameter is checked, so only images, newPrices, badge and purchase may arrive as null.
        Intrinsics.checkNotNullParameter((Object)type, "type");
        Intrinsics.checkNotNullParameter((Object)hash, "hash");
        Intrinsics.checkNotNullParameter((Object)link, "link");
        Intrinsics.checkNotNullParameter((Object)linkFull, "link_full");
        Intrinsics.checkNotNullParameter((Object)name, "name");
        Intrinsics.checkNotNullParameter((Object)title, "title");
        Intrinsics.checkNotNullParameter((Object)coverUrl, "cover_url");
        Intrinsics.checkNotNullParameter((Object)thumbnailUrl, "thumbnail_url");
        Intrinsics.checkNotNullParameter((Object)description, "description");
        Intrinsics.checkNotNullParameter((Object)descriptionHtml, "description_html");
        Intrinsics.checkNotNullParameter((Object)modified, "modified");
        Intrinsics.checkNotNullParameter((Object)masterName, "master_name");
        Intrinsics.checkNotNullParameter((Object)masterDesc, "master_desc");
        Intrinsics.checkNotNullParameter((Object)masterTitle, "master_title");
        Intrinsics.checkNotNullParameter((Object)masterImageUrlThumbnail, "master_image_url_thumbnail");
        Intrinsics.checkNotNullParameter((Object)liveStreamStarted, "live_stream_started");
        // Fields are assigned only after all sixteen checks pass, so a null String makes the
        // constructor throw before any field is set.
        this.type = type;
        this.title = title;
        this.link = link;
        this.hash = hash;
        this.thumbnailUrl = thumbnailUrl;

        this.id = id;
        this.idx = idx;

        this.linkFull = linkFull;
        this.name = name;

        this.images = images;
        this.coverUrl = coverUrl;
        this.description = description;
        this.descriptionHtml = descriptionHtml;
        this.published = published;
        this.modified = modified;
        this.useQna = useQna;
        this.useCertificate = useCertificate;
        this.isSubscribable = isSubscribable;
        this.subscribable = subscribable;
        this.downloadable = downloadable;
        this.videoPurchasable = videoPurchasable;
        this.videoCount = videoCount;
        this.videoDurationTotal = videoDurationTotal;
        this.subscriptionCount = subscriptionCount;
        this.favoriteCount = favoriteCount;
        this.ratingTotal = ratingTotal;
        this.ratingCount = ratingCount;
        this.rating = rating;
        this.masterName = masterName;
        this.masterDesc = masterDesc;
        this.masterTitle = masterTitle;
        this.masterImageUrlThumbnail = masterImageUrlThumbnail;
        // Stores the caller's list reference as given. Later changes made through that reference
        // are therefore seen by getNewPrices, equals, hashCode and writeToParcel.
        this.newPrices = newPrices;
        this.badge = badge;
        this.isFavorite = isFavorite;
        this.subscribe = subscribe;
        this.purchase = purchase;
        this.streamingLive = streamingLive;
        this.liveStreamStarted = liveStreamStarted;
    }

    public final int getVideoCount() {
        return this.videoCount;
    }

    public final int getVideoDurationTotal() {
        return this.videoDurationTotal;
    }

    /**
     * Replaces the list with no check, null included. Because newPrices takes part in equals and
     * hashCode, this changes the card's hash, so a hash-based collection that already holds the
     * card will no longer find it under its old hash.
     */
    public final void setNewPrices(List<NewPrice> newPrices) {
        this.newPrices = newPrices;
    }

    public final Badge getBadge() {
        return this.badge;
    }

    public final int getIdx() {
        return this.idx;
    }

    public final Image getImages() {
        return this.images;
    }

    public final String getLiveStreamStarted() {
        return this.liveStreamStarted;
    }

    public final String getMasterName() {
        return this.masterName;
    }

    /**
     * Returns the stored reference itself, possibly null. A caller that modifies the returned list
     * changes this card's state and its hashCode.
     */
    public final List<NewPrice> getNewPrices() {
        return this.newPrices;
    }

    public final Purchase2 getPurchase() {
        return this.purchase;
    }

    /**
     * Returned as stored; nothing in this class computes it from ratingTotal and ratingCount.
     */
    public final double getRating() {
        return this.rating;
    }

    public final int getRatingCount() {
        return this.ratingCount;
    }

    public final boolean isStreamingLive() {
        return this.streamingLive;
    }

    /**
     * Returns the field filled from the JSON key subscribable; the value from is_subscribable
     * lives in the separate isSubscribable field.
     */
    public final boolean isSubscribable() {
        return this.subscribable;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    /**
     * Checks identity first, then type, then compares every field one at a time and returns false
     * at the first difference. The order of the checks affects only how soon a mismatch is found,
     * not the result.
     */
    public boolean equals(Object other) {
        if (this != other) {
            // instanceof is false for null, so equals(null) returns false. Because the class is
            // final, no subclass can make the comparison asymmetric.
            if (other instanceof KlassCardDetail) {
                KlassCardDetail that = (KlassCardDetail)other;
                if (this.id != that.id) {
                    return false;
                }
                if (this.idx != that.idx) {
                    return false;
                }
                // Intrinsics.areEqual is a null-safe equals: two nulls are equal, a null and a
                // non-null are not, and otherwise it calls equals on the first argument.
                if (!Intrinsics.areEqual(this.type, that.type)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.title, that.title)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.link, that.link)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.hash, that.hash)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.linkFull, that.linkFull)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.name, that.name)) {
                    return false;
                }

                // Nested values are compared with their own equals, so two cards holding distinct
                // but equal Image objects still compare equal.
                if (!Intrinsics.areEqual(this.images, that.images)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.coverUrl, that.coverUrl)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.thumbnailUrl, that.thumbnailUrl)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.description, that.description)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.descriptionHtml, that.descriptionHtml)) {
                    return false;
                }
                if (this.published != that.published) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.modified, that.modified)) {
                    return false;
                }
                if (this.useQna != that.useQna) {
                    return false;
                }
                if (this.useCertificate != that.useCertificate) {
                    return false;
                }
                if (this.isSubscribable != that.isSubscribable) {
                    return false;
                }
                if (this.subscribable != that.subscribable) {
                    return false;
                }
                if (this.downloadable != that.downloadable) {
                    return false;
                }
                if (this.videoPurchasable != that.videoPurchasable) {
                    return false;
                }
                if (this.videoCount != that.videoCount) {
                    return false;
                }
                if (this.videoDurationTotal != that.videoDurationTotal) {
                    return false;
                }
                if (this.subscriptionCount != that.subscriptionCount) {
                    return false;
                }
                if (this.favoriteCount != that.favoriteCount) {
                    return false;
                }
                if (this.ratingTotal != that.ratingTotal) {
                    return false;
                }
                if (this.ratingCount != that.ratingCount) {
                    return false;
                }
                // Boxing both doubles and comparing them as Double objects means NaN equals NaN
                // and 0.0 differs from -0.0. Double.hashCode in hashCode follows the same rules,
                // so equal cards hash alike.
                if (!Intrinsics.areEqual((Object)this.rating, (Object)that.rating)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.masterName, that.masterName)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.masterDesc, that.masterDesc)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.masterTitle, that.masterTitle)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.masterImageUrlThumbnail, that.masterImageUrlThumbnail)) {
                    return false;
                }
                // Lists compare element by element, in order, through NewPrice.equals. A null list
                // differs from an empty one, and the same prices in another order make the cards
                // unequal.
                if (!Intrinsics.areEqual(this.newPrices, that.newPrices)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.badge, that.badge)) {
                    return false;
                }
                if (this.isFavorite != that.isFavorite) {
                    return false;
                }
                if (this.subscribe != that.subscribe) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.purchase, that.purchase)) {
                    return false;
                }
                if (this.streamingLive != that.streamingLive) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.liveStreamStarted, that.liveStreamStarted)) {
                    return false;
                }

                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Combines every field that equals compares with a multiply-by-31 chain, so equal cards get
     * equal hashes. The fields come in a different order than in equals, which does not affect
     * that property. Integer overflow simply wraps around.
     */
    public int hashCode() {
        // String fields call hashCode directly because the constructor guarantees they are
        // non-null. For example, with id 1 and idx 2 the chain starts 1 * 31 + 2 = 33, then 33 *
        // 31 = 1023 before the hash of type is added.
        int result = (((((((this.id * 31 + this.idx) * 31
                + this.type.hashCode()) * 31
                + this.hash.hashCode()) * 31
                + this.link.hashCode()) * 31
                + this.linkFull.hashCode()) * 31
                + this.name.hashCode()) * 31
                + this.title.hashCode()) * 31;
        // Object-typed fields can be null, so each one adds 0 when absent instead of calling
        // hashCode on null.
        Image images = this.images;
        int fieldHash = 0;
        if (images != null) {
            fieldHash = images.hashCode();
        }

        result = (((((result + fieldHash) * 31
                + this.coverUrl.hashCode()) * 31
                + this.thumbnailUrl.hashCode()) * 31
                + this.description.hashCode()) * 31
                + this.descriptionHtml.hashCode()) * 31;
        // A boolean adds 1 for true and 0 for false, the same value it takes in the parcel.
        fieldHash = this.published ? 1 : 0;

        result = ((result + fieldHash) * 31
                + this.modified.hashCode()) * 31;
        fieldHash = this.useQna ? 1 : 0;

        result = (result + fieldHash) * 31;
        fieldHash = this.useCertificate ? 1 : 0;

        result = (result + fieldHash) * 31;
        fieldHash = this.isSubscribable ? 1 : 0;

        result = (result + fieldHash) * 31;
        fieldHash = this.subscribable ? 1 : 0;

        result = (result + fieldHash) * 31;
        fieldHash = this.downloadable ? 1 : 0;

        result = (result + fieldHash) * 31;
        fieldHash = this.videoPurchasable ? 1 : 0;

        // Double.hashCode mixes the bits of rating, which matches the boxed Double comparison in
        // equals.
        result = ((((((((((((result + fieldHash) * 31
                + this.videoCount) * 31
                + this.videoDurationTotal) * 31
                + this.subscriptionCount) * 31
                + this.favoriteCount) * 31
                + this.ratingTotal) * 31
                + this.ratingCount) * 31
                + Double.hashCode(this.rating)) * 31
                + this.masterName.hashCode()) * 31
                + this.masterDesc.hashCode()) * 31
                + this.masterTitle.hashCode()) * 31
                + this.masterImageUrlThumbnail.hashCode()) * 31;

        // A List hashes its elements in order through NewPrice.hashCode, so an empty list
        // contributes 1 while a null list contributes 0, keeping the two cases apart.
        fieldHash = 0;
        if (this.newPrices != null) {
            fieldHash = this.newPrices.hashCode();
        }

        result = (result + fieldHash) * 31;
        fieldHash = 0;
        if (this.badge != null) {
            fieldHash = this.badge.hashCode();
        }

        result = (result + fieldHash) * 31;
        fieldHash = this.isFavorite ? 1 : 0;

        result = ((result + fieldHash) * 31
                + this.subscribe) * 31;

        fieldHash = 0;
        if (this.purchase != null) {
            fieldHash = this.purchase.hashCode();
        }

        result = (result + fieldHash) * 31;
        fieldHash = this.streamingLive ? 1 : 0;

        // The last field is added without a multiply after it, which ends the chain.
        result = (result + fieldHash) * 31
                + this.liveStreamStarted.hashCode();
        return result;
    }

    /**
     * Prints every field labelled with its JSON key spelling rather than its Java name. Nested
     * records print through their own toString, and null fields print as null.
     */
    public String toString() {
        return "KlassCardDataDetail(" +
                "id=" + id + ", " +
                "idx=" + idx + ", " +
                "type=" + type + ", " +
                "hash=" + hash + ", " +
                "link=" + link + ", " +
                "link_full=" + linkFull + ", " +
                "name=" + name + ", " +
                "title=" + title + ", " +
                "images=" + images + ", " +
                "cover_url=" + coverUrl + ", " +
                "thumbnail_url=" + thumbnailUrl + ", " +
                "description=" + description + ", " +
                "description_html=" + descriptionHtml + ", " +
                "published=" + published + ", " +
                "modified=" + modified + ", " +
                "use_qna=" + useQna + ", " +
                "use_certificate=" + useCertificate + ", " +
                "is_subscribable=" + isSubscribable + ", " +
                "subscribable=" + subscribable + ", " +
                "downloadable=" + downloadable + ", " +
                "video_purchasable=" + videoPurchasable + ", " +
                "video_count=" + videoCount + ", " +
                "video_duration_total=" + videoDurationTotal + ", " +
                "subscription_count=" + subscriptionCount + ", " +
                "favorite_count=" + favoriteCount + ", " +
                "rating_total=" + ratingTotal + ", " +
                "rating_count=" + ratingCount + ", " +
                "rating=" + rating + ", " +
                "master_name=" + masterName + ", " +
                "master_desc=" + masterDesc + ", " +
                "master_title=" + masterTitle + ", " +
                "master_image_url_thumbnail=" + masterImageUrlThumbnail + ", " +
                "new_prices=" + newPrices + ", " +
                "badge=" + badge + ", " +
                "is_favorite=" + isFavorite + ", " +
                "subscribe=" + subscribe + ", " +
                "purchase=" + purchase + ", " +
                "streaming_live=" + streamingLive + ", " +
                "live_stream_started=" + liveStreamStarted + ')';
    }

    /**
     * Writes the fields in one fixed order that createFromParcel reads back value for value. The
     * parcel carries no field names, so adding, removing or reordering a write without the
     * matching read shifts every later value into the wrong field.
     */
    public void writeToParcel(Parcel out, int flags) {
        // Throws at once if out is null, before anything is written.
        Intrinsics.checkNotNullParameter((Object)out, "out");
        out.writeInt(this.id);
        out.writeInt(this.idx);
        // writeString accepts null, but every String here is non-null by construction, so a parcel
        // written by this method passes the constructor's null checks when it is read back.
        out.writeString(this.type);
        out.writeString(this.hash);
        out.writeString(this.link);
        out.writeString(this.linkFull);
        out.writeString(this.name);
        out.writeString(this.title);

        // nullable values are preceded by a 0 (absent) or 1 (present) marker
        Image images = this.images;
        if (images == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            // The nested record writes its own fields inline with no class name, so the reader
            // must call Image.CREATOR directly at this same position.
            images.writeToParcel(out, flags);
        }

        out.writeString(this.coverUrl);
        out.writeString(this.thumbnailUrl);
        out.writeString(this.description);
        out.writeString(this.descriptionHtml);
        // Booleans travel as int 1 or 0, and the reader turns any non-zero int back into true.
        out.writeInt(this.published ? 1 : 0);
        out.writeString(this.modified);
        out.writeInt(this.useQna ? 1 : 0);
        out.writeInt(this.useCertificate ? 1 : 0);
        out.writeInt(this.isSubscribable ? 1 : 0);
        out.writeInt(this.subscribable ? 1 : 0);
        out.writeInt(this.downloadable ? 1 : 0);
        out.writeInt(this.videoPurchasable ? 1 : 0);
        out.writeInt(this.videoCount);
        out.writeInt(this.videoDurationTotal);
        out.writeInt(this.subscriptionCount);
        out.writeInt(this.favoriteCount);
        out.writeInt(this.ratingTotal);
        out.writeInt(this.ratingCount);
        out.writeDouble(this.rating);
        out.writeString(this.masterName);
        out.writeString(this.masterDesc);
        out.writeString(this.masterTitle);
        out.writeString(this.masterImageUrlThumbnail);

        // The list is laid out as a single 0 when it is null, otherwise as 1, then the element
        // count, then each NewPrice in order. Two prices give 1, 2, price one, price two; an empty
        // list gives 1, 0 and is read back as an empty list, not as null.
        List prices = this.newPrices;
        if (prices == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(prices.size());
            Iterator iterator = prices.iterator();

            // Each element is cast to NewPrice and told to write itself, so a null element throws
            // NullPointerException here, part way through the write.
            while(iterator.hasNext()) {
                ((NewPrice)iterator.next()).writeToParcel(out, flags);
            }
        }

        // Badge and Purchase2 use the same 0 or 1 presence marker as images.
        Badge badge = this.badge;
        if (badge == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            badge.writeToParcel(out, flags);
        }

        out.writeInt(this.isFavorite ? 1 : 0);
        out.writeInt(this.subscribe);

        Purchase2 purchase = this.purchase;
        if (purchase == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            purchase.writeToParcel(out, flags);
        }

        out.writeInt(this.streamingLive ? 1 : 0);
        // Written last, and createFromParcel reads it last as well.
        out.writeString(this.liveStreamStarted);
    }

    static {
        // Builds the Creator Android uses to rebuild a card from a parcel. The raw Creator is
        // cast, and its methods declare KlassCardDetail return types, so the object returned is
        // always a card.
        Creator creator = (Creator)(new Creator() {
            public final KlassCardDetail createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter((Object)parcel, "parcel");

                // Reads run in exactly the order writeToParcel wrote them; position alone decides
                // which value lands in which variable.
                int id = parcel.readInt();
                int idx = parcel.readInt();

                // readString returns null where a null was written. Such a value reaches the
                // constructor below, whose null checks then throw.
                String type = parcel.readString();
                String hash = parcel.readString();
                String link = parcel.readString();
                String linkFull = parcel.readString();
                String name = parcel.readString();
                String title = parcel.readString();

                // A 0 marker means the writer had no Image and nothing more follows for it; any
                // other value means an Image's four strings come next.
                Image images = parcel.readInt() == 0 ? null : Image.CREATOR.createFromParcel(parcel);
                String coverUrl = parcel.readString();
                String thumbnailUrl = parcel.readString();
                String description = parcel.readString();
                String descriptionHtml = parcel.readString();

                boolean published = parcel.readInt() != 0;
                String modified = parcel.readString();
                boolean useQna = parcel.readInt() != 0;
                boolean useCertificate = parcel.readInt() != 0;
                boolean isSubscribable = parcel.readInt() != 0;
                boolean subscribable = parcel.readInt() != 0;
                boolean downloadable = parcel.readInt() != 0;
                boolean videoPurchasable = parcel.readInt() != 0;
                int videoCount = parcel.readInt();
                int videoDurationTotal = parcel.readInt();
                int subscriptionCount = parcel.readInt();
                int favoriteCount = parcel.readInt();
                int ratingTotal = parcel.readInt();
                int ratingCount = parcel.readInt();
                double rating = parcel.readDouble();
                String masterName = parcel.readString();
                String masterDesc = parcel.readString();
                String masterTitle = parcel.readString();
                String masterImageUrlThumbnail = parcel.readString();

                // Stays null unless the presence marker is non-zero, which keeps a null list
                // distinct from an empty one.
                ArrayList<NewPrice> newPrices = null;
                if (parcel.readInt() != 0) {
                    int size = parcel.readInt();
                    // The count that writeToParcel wrote sizes the list up front; a negative count
                    // makes the ArrayList constructor throw IllegalArgumentException.
                    newPrices = new ArrayList(size);
                    int index = 0;

                    // Reads exactly size prices. With size 0 the body never runs and the list
                    // stays empty; with size 2, index takes 0 then 1 and the loop stops when it
                    // reaches 2.
                    for(int count = size; index != count; ++index) {
                        NewPrice price = NewPrice.CREATOR.createFromParcel(parcel);
                        newPrices.add(price);
                    }
                }

                // Badge and then Purchase2 are read with the same marker rule as images, in the
                // positions the writer used.
                Badge badge = parcel.readInt() == 0 ? null : Badge.CREATOR.createFromParcel(parcel);
                boolean isFavorite = parcel.readInt() != 0;
                int subscribe = parcel.readInt();

                Purchase2 purchase = parcel.readInt() == 0 ? null : Purchase2.CREATOR.createFromParcel(parcel);
                boolean streamingLive = parcel.readInt() != 0;
                String liveStreamStarted = parcel.readString();


                // Arguments follow the constructor's parameter order, which matches the read order
                // above, so the constructor's null checks run again on the data read from the
                // parcel.
                return new KlassCardDetail(id,
                        idx,
                        type,
                        hash,
                        link,
                        linkFull,
                        name,
                        title,
                        images,
                        coverUrl,
                        thumbnailUrl,
                        description,
                        descriptionHtml,
                        published,
                        modified,

                        useQna,
                        useCertificate,
                        isSubscribable,
                        subscribable,
                        downloadable,
                        videoPurchasable,
                        videoCount,
                        videoDurationTotal,
                        subscriptionCount,
                        favoriteCount,
                        ratingTotal,
                        ratingCount,
                        rating,
                        masterName,
                        masterDesc,
                        masterTitle,
                        masterImageUrlThumbnail,
                        newPrices,
                        badge,
                        isFavorite,
                        subscribe,
                        purchase,
                        streamingLive,
                        liveStreamStarted);
            }

            // Android calls this to allocate arrays of this type; every element starts out null.
            public final KlassCardDetail[] newArray(int size) {
                return new KlassCardDetail[size];
            }
        });
        // Assigned only once the Creator is fully built, so CREATOR is never seen half-made.
        CREATOR = creator;
    }

    /**
     * A purchase record attached to a card; it cannot change after construction. purchaseType,
     * extendId, created and expires are required, while expired, stopped and firstPlayed may be
     * null, which hashCode handles. Every value is an int, a boolean or a string, so its parcel
     * form needs no presence markers.
     */
    public static final class Purchase2 implements Parcelable {
        public static final Parcelable.Creator<Purchase2> CREATOR;
        @SerializedName("created")
        private final String created;
        @SerializedName("expired")
        private final String expired;
        @SerializedName("extend_id")
        private final String extendId;
        @SerializedName("is_subscription")
        private final boolean isSubscription;
        @SerializedName("stopped")
        private final String stopped;
        @SerializedName("expires")
        private final String expires;
        @SerializedName("first_played")
        private final String firstPlayed;

        @SerializedName("id")
        private final int id;
        @SerializedName("purchase_type")
        private final String purchaseType;
        @SerializedName("product_id")
        private final int productId;
        @SerializedName("purchased")
        private final boolean purchased;
        @SerializedName("stoppable_cnt")
        private final int stoppableCnt;
        @SerializedName("purchased_period")
        private final int purchasedPeriod;

        /**
         * Parameter order matches the write order in writeToParcel and the read order in
         * createFromParcel below.
         */
        public Purchase2(int id,
                         String purchaseType,
                         int productId,
                         boolean purchased,
                         boolean isSubscription,
                         String extendId,
                         int stoppableCnt,
                         String created,
                         String expired,
                         String stopped,
                         String expires,
                         String firstPlayed,
                         int purchasedPeriod
        ) {
            // Only these four strings are checked; a null for expired, stopped or firstPlayed is
            // stored as it comes.
            Intrinsics.checkNotNullParameter((Object)purchaseType, "purchase_type");
            Intrinsics.checkNotNullParameter((Object)extendId, "extend_id");
            Intrinsics.checkNotNullParameter((Object)created, "created");
            Intrinsics.checkNotNullParameter((Object)expires, "expires");

            this.id = id;
            this.purchaseType = purchaseType;
            this.productId = productId;
            this.purchased = purchased;
            this.isSubscription = isSubscription;
            this.extendId = extendId;
            this.stoppableCnt = stoppableCnt;
            this.created = created;
            this.expired = expired;
            this.stopped = stopped;
            this.expires = expires;
            this.firstPlayed = firstPlayed;
            this.purchasedPeriod = purchasedPeriod;
        }

        public final String getExpired() {
            return this.expired;
        }

        public final String getExtendId() {
            return this.extendId;
        }

        public final String getFirstPlayed() {
            return this.firstPlayed;
        }

        public final int getPurchasedPeriod() {
            return this.purchasedPeriod;
        }

        public final String getStopped() {
            return this.stopped;
        }

        public final boolean isSubscription() {
            return this.isSubscription;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The label starts with Purchase, and the fields use JSON key spellings; null strings
         * print as null.
         */
        public String toString() {
            return "Purchase(id=" + this.id
                    + ", purchase_type=" + this.purchaseType
                    + ", product_id=" + this.productId
                    + ", purchased=" + this.purchased
                    + ", is_subscription=" + this.isSubscription
                    + ", extend_id=" + this.extendId
                    + ", stoppable_cnt=" + this.stoppableCnt
                    + ", created=" + this.created
                    + ", expired=" + this.expired
                    + ", stopped=" + this.stopped
                    + ", expires=" + this.expires
                    + ", first_played=" + this.firstPlayed
                    + ", purchased_period=" + this.purchasedPeriod
                    + ')';
        }

        /**
         * writeString handles null by itself, so the nullable strings need no marker, and each
         * boolean becomes int 1 or 0.
         */
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter((Object)out, "out");
            out.writeInt(this.id);
            out.writeString(this.purchaseType);
            out.writeInt(this.productId);
            out.writeInt(this.purchased ? 1 : 0);
            out.writeInt(this.isSubscription ? 1 : 0);
            out.writeString(this.extendId);
            out.writeInt(this.stoppableCnt);
            out.writeString(this.created);
            out.writeString(this.expired);
            out.writeString(this.stopped);
            out.writeString(this.expires);
            out.writeString(this.firstPlayed);
            out.writeInt(this.purchasedPeriod);
        }

        /**
         * Same shape as the card's equals: identity, then type, then every field, with strings
         * compared null-safely through Intrinsics.areEqual.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Purchase2) {
                    Purchase2 that = (Purchase2)other;
                    if (this.id != that.id) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.purchaseType, that.purchaseType)) {
                        return false;
                    }
                    if (this.productId != that.productId) {
                        return false;
                    }
                    if (this.purchased != that.purchased) {
                        return false;
                    }
                    if (this.isSubscription != that.isSubscription) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.extendId, that.extendId)) {
                        return false;
                    }
                    if (this.stoppableCnt != that.stoppableCnt) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.created, that.created)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.expired, that.expired)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.stopped, that.stopped)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.expires, that.expires)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.firstPlayed, that.firstPlayed)) {
                        return false;
                    }
                    if (this.purchasedPeriod != that.purchasedPeriod) {
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        /**
         * A 31-based chain over all thirteen fields, split across several statements. Each
         * separate multiply by 31 lines up with the next field, so the result equals one nested
         * expression. Start of an example: id 1 and purchaseType "a" (hash 97) give (1 * 31 + 97)
         * * 31 = 3968, and adding productId 2 gives 3970.
         */
        public int hashCode() {
            int result = (this.id * 31
                    + this.purchaseType.hashCode()) * 31
                    + this.productId;

            // This multiply completes the productId step; the next statement adds the purchased
            // flag.
            result *= 31;

            int flag = this.purchased ? 1 : 0;

            result = (result + flag) * 31;
            flag = this.isSubscription ? 1 : 0;

            result = ((result + flag) * 31
                    + this.extendId.hashCode()) * 31
                    + this.stoppableCnt;


            // The multiply applied to result here completes the stoppableCnt step; created's hash
            // is then added and multiplied in turn.
            result = ((result * 31
                    + this.created.hashCode()) * 31);

            int fieldHash = 0;
            // expired, stopped and firstPlayed are not null-checked in the constructor, so each
            // adds 0 when null.
            if (this.expired != null) {
                fieldHash = this.expired.hashCode();
            }

            result = (result + fieldHash) * 31;
            fieldHash = 0;
            if (this.stopped != null) {
                fieldHash = this.stopped.hashCode();
            }

            // expires is required by the constructor, so its hashCode is called without a null
            // guard.
            result = (result + fieldHash) * 31 + this.expires.hashCode();


            result *= 31;
            fieldHash = 0;


            if (this.firstPlayed != null) {
                fieldHash = this.firstPlayed.hashCode();
            }

            // purchasedPeriod is the last field and is added without a multiply after it.
            result = (result + fieldHash) * 31 + this.purchasedPeriod;

            return result;
        }

        static {
            // Reads the thirteen values in write order and passes them in constructor order, which
            // is the same order; a null read for a required string makes the constructor throw.
            Creator creator = (Creator)(new Creator() {

                public final Purchase2 createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter((Object)parcel, "parcel");

                    int id = parcel.readInt();
                    String purchaseType = parcel.readString();
                    int productId = parcel.readInt();
                    boolean purchased = parcel.readInt() != 0;
                    boolean isSubscription = parcel.readInt() != 0;
                    String extendId = parcel.readString();
                    int stoppableCnt = parcel.readInt();
                    String created = parcel.readString();
                    String expired = parcel.readString();
                    String stopped = parcel.readString();
                    String expires = parcel.readString();
                    String firstPlayed = parcel.readString();
                    int purchasedPeriod = parcel.readInt();

                    return new Purchase2(id, purchaseType, productId, purchased, isSubscription, extendId, stoppableCnt, created, expired, stopped, expires, firstPlayed, purchasedPeriod);
                }

                public final Purchase2[] newArray(int size) {
                    return new Purchase2[size];
                }
            });
            // Assigned after the anonymous Creator is built, as Android's lookup by field name
            // requires a non-null value.
            CREATOR = creator;
        }
    }

    /**
     * Four strings keyed lg, md, sm and icon-lg in JSON; the last one is stored in the field named
     * icon. All four are required, and the record cannot change after construction.
     */
    public static final class Image implements Parcelable {
        public static final Parcelable.Creator<Image> CREATOR;
        @SerializedName("lg")
        private final String lg;
        @SerializedName("md")
        private final String md;
        @SerializedName("sm")
        private final String sm;
        @SerializedName("icon-lg")
        private final String icon;

        /**
         * All four parameters are checked, so equals, hashCode and the parcel never meet a null
         * field in an object built here.
         */
        public Image(String lg, String md, String sm, String icon) {
            Intrinsics.checkNotNullParameter((Object)lg, "lg");
            Intrinsics.checkNotNullParameter((Object)md, "md");
            Intrinsics.checkNotNullParameter((Object)sm, "sm");
            Intrinsics.checkNotNullParameter((Object)icon, "icon");

            this.lg = lg;
            this.md = md;
            this.sm = sm;
            this.icon = icon;
        }

        /**
         * md is the only one of the four strings with a getter.
         */
        public final String getMd() {
            return this.md;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Prints the four values in declaration order under their short labels, with icon printed
         * for the icon-lg key.
         */
        public String toString() {
            return "Image(lg=" + this.lg
                    + ", md=" + this.md
                    + ", sm=" + this.sm
                    + ", icon=" + this.icon
                    + ')';
        }

        /**
         * Writes the four strings in the order lg, md, sm, icon; the Creator below reads them back
         * in that order.
         */
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter((Object)out, "out");
            out.writeString(this.lg);
            out.writeString(this.md);
            out.writeString(this.sm);
            out.writeString(this.icon);
        }

        /**
         * Unlike the other equals methods here, a full match does not return inside the branch.
         * Once the four checks pass, control falls through to the shared return true at the end,
         * which also covers the same-reference case.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Image) {
                    Image that = (Image)other;
                    if (!Intrinsics.areEqual(this.lg, that.lg)) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.md, that.md)) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.sm, that.sm)) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.icon, that.icon)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }

        /**
         * A plain 31-based chain with no null guard, since the constructor rejects nulls. For lg,
         * md, sm and icon equal to "a", "b", "c", "d" (hashes 97 to 100), the result is ((97 * 31
         * + 98) * 31 + 99) * 31 + 100 = 2987074.
         */
        public int hashCode() {
            return ((this.lg.hashCode() * 31
                    + this.md.hashCode()) * 31
                    + this.sm.hashCode()) * 31
                    + this.icon.hashCode();
        }

        static {
            Creator creator = (Creator)(new Creator() {
                public final Image createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter((Object)parcel, "parcel");
                    // Java evaluates arguments left to right, so the four readString calls take
                    // the strings in the lg, md, sm, icon order that writeToParcel used.
                    return new Image(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
                }

                public final Image[] newArray(int size) {
                    return new Image[size];
                }
            });
            // Set once the Creator exists, which makes Image.CREATOR usable by the card's
            // createFromParcel.
            CREATOR = creator;
        }
    }

    /**
     * One price entry inside a card's newPrices list. kind, iapId and iosIap are required, while
     * androidIap and inAppPrice may be null. inAppPrice is the only field that can change after
     * construction.
     */
    public static final class NewPrice implements Parcelable {
        public static final Parcelable.Creator<NewPrice> CREATOR;
        @SerializedName("period")
        private final int period;
        @SerializedName("price")
        private final int price;
        @SerializedName("kind")
        private final String kind;
        @SerializedName("id")
        private final int id;
        @SerializedName("iap_id")
        private final String iapId;
        @SerializedName("ios_iap")
        private final String iosIap;
        @SerializedName("ios_created")
        private final boolean iosCreated;
        @SerializedName("android_iap")
        private final String androidIap;
        /**
         * Not final: setInAppPrice can overwrite it after construction, with null as well.
         */
        @SerializedName("in_app_price")
        private String inAppPrice;
        @SerializedName("android_created")
        private final boolean androidCreated;

        /**
         * Parameter order matches the order writeToParcel writes and the Creator reads, so the
         * Creator can pass its reads straight through in sequence.
         */
        public NewPrice(int period,
                        int price,
                        String kind,
                        int id,
                        String iapId,
                        String iosIap,
                        boolean iosCreated,
                        String androidIap,
                        String inAppPrice,
                        boolean androidCreated
        ) {

            // Only three strings are checked; androidIap and inAppPrice may be null, and hashCode
            // guards both.
            Intrinsics.checkNotNullParameter((Object)kind, "kind");
            Intrinsics.checkNotNullParameter((Object)iapId, "iap_id");
            Intrinsics.checkNotNullParameter((Object)iosIap, "ios_iap");

            this.period = period;
            this.price = price;
            this.kind = kind;
            this.id = id;
            this.iapId = iapId;
            this.iosIap = iosIap;
            this.iosCreated = iosCreated;
            this.androidIap = androidIap;
            this.inAppPrice = inAppPrice;
            this.androidCreated = androidCreated;
        }

        public final String getAndroidIap() {
            return this.androidIap;
        }

        public final String getInAppPrice() {
            return this.inAppPrice;
        }

        public final int getPeriod() {
            return this.period;
        }

        public final int getPrice() {
            return this.price;
        }

        /**
         * Overwrites the value with no check. inAppPrice takes part in equals and hashCode, so
         * this changes the entry's hash and, through the list, the hash of any card that holds it.
         */
        public final void setInAppPrice(String inAppPrice) {
            this.inAppPrice = inAppPrice;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The label reads NewPrices, and every field is printed under its JSON key spelling.
         */
        public String toString() {
            return "NewPrices(period=" + this.period
                    + ", price=" + this.price
                    + ", kind=" + this.kind
                    + ", id=" + this.id
                    + ", iap_id=" + this.iapId
                    + ", ios_iap=" + this.iosIap
                    + ", ios_created=" + this.iosCreated
                    + ", android_iap=" + this.androidIap
                    + ", in_app_price=" + this.inAppPrice
                    + ", android_created=" + this.androidCreated
                    + ')';
        }

        /**
         * Ten values in a fixed order; writeString accepts the nullable androidIap and inAppPrice
         * without any marker.
         */
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter((Object)out, "out");
            out.writeInt(this.period);
            out.writeInt(this.price);
            out.writeString(this.kind);
            out.writeInt(this.id);
            out.writeString(this.iapId);
            out.writeString(this.iosIap);
            out.writeInt(this.iosCreated ? 1 : 0);
            out.writeString(this.androidIap);
            out.writeString(this.inAppPrice);
            out.writeInt(this.androidCreated ? 1 : 0);
        }

        /**
         * Compares all ten fields; the nullable strings go through Intrinsics.areEqual, so two
         * null inAppPrice values count as equal.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof NewPrice) {
                    NewPrice that = (NewPrice)other;
                    if (this.period != that.period) {
                        return false;
                    }
                    if (this.price != that.price) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.kind, that.kind)) {
                        return false;
                    }
                    if (this.id != that.id) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.iapId, that.iapId)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.iosIap, that.iosIap)) {
                        return false;
                    }
                    if (this.iosCreated != that.iosCreated) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.androidIap, that.androidIap)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.inAppPrice, that.inAppPrice)) {
                        return false;
                    }
                    if (this.androidCreated != that.androidCreated) {
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        /**
         * A 31-based chain over all ten fields. The required strings are hashed directly, and the
         * two nullable ones add 0 when null.
         */
        public int hashCode() {
            int result = (((((this.period * 31
                    + this.price) * 31
                    + this.kind.hashCode()) * 31
                    + this.id) * 31
                    + this.iapId.hashCode()) * 31
                    + this.iosIap.hashCode()) * 31;

            int flag = this.iosCreated ? 1 : 0;
            result = (result + flag) * 31;

            int fieldHash = 0;
            if (this.androidIap != null) {
                fieldHash = this.androidIap.hashCode();
            }

            result = (result + fieldHash) * 31;

            fieldHash = 0;
            if (this.inAppPrice != null) {
                fieldHash = this.inAppPrice.hashCode();
            }

            result = (result + fieldHash) * 31;

            flag = this.androidCreated ? 1 : 0;

            // androidCreated is the last field and is added with no multiply after it, so the
            // result ends with plus 1 or plus 0.
            result = (result + flag);

            return result;
        }

        static {
            Creator creator = (Creator)(new Creator() {
                public final NewPrice createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter((Object)parcel, "parcel");
                    // Arguments are evaluated left to right, so the reads follow the write order
                    // exactly: period, price, kind, id, iapId, iosIap, iosCreated, androidIap,
                    // inAppPrice, androidCreated.
                    return new NewPrice(parcel.readInt(),
                            parcel.readInt(),
                            parcel.readString(),
                            parcel.readInt(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readInt() != 0,
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readInt() != 0);
                }

                public final NewPrice[] newArray(int size) {
                    return new NewPrice[size];
                }
            });
            // Assigned after the Creator is built; the card's createFromParcel calls
            // NewPrice.CREATOR once for each list element.
            CREATOR = creator;
        }
    }

    /**
     * A badge record with a required kind and label and an optional subtitle. It cannot change
     * after construction and is written to a parcel as three strings.
     */
    public static final class Badge implements Parcelable {
        public static final Parcelable.Creator<Badge> CREATOR;
        @SerializedName("kind")
        private final String kind;
        @SerializedName("label")
        private final String label;
        @SerializedName("subtitle")
        private final String subtitle;

        /**
         * Only kind and label are checked, so subtitle may be null, and both hashCode and equals
         * allow for that.
         */
        public Badge(String kind, String label, String subtitle) {
            Intrinsics.checkNotNullParameter((Object)kind, "kind");
            Intrinsics.checkNotNullParameter((Object)label, "label");
            this.kind = kind;
            this.label = label;
            this.subtitle = subtitle;
        }

        public final String getKind() {
            return this.kind;
        }

        public final String getSubtitle() {
            return this.subtitle;
        }

        public int describeContents() {
            return 0;
        }

        public String toString() {
            return "Badge(kind=" + this.kind + ", label=" + this.label + ", subtitle=" + this.subtitle + ')';
        }

        /**
         * The three strings are written in the order kind, label, subtitle; writeString handles a
         * null subtitle without a marker.
         */
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter((Object)out, "out");
            out.writeString(this.kind);
            out.writeString(this.label);
            out.writeString(this.subtitle);
        }

        /**
         * Like Image.equals, a full match falls through to the shared return true at the end
         * instead of returning inside the branch.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Badge) {
                    Badge that = (Badge)other;
                    if (!Intrinsics.areEqual(this.kind, that.kind)) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.label, that.label)) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.subtitle, that.subtitle)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }

        /**
         * kind and label are required, and subtitle adds 0 when null. For kind "a" and label "b"
         * with no subtitle: (97 * 31 + 98) * 31 = 96255, plus 0 gives 96255.
         */
        public int hashCode() {
            int result = (this.kind.hashCode() * 31 + this.label.hashCode()) * 31;
            int fieldHash = 0;
            if (this.subtitle != null) {
                fieldHash = this.subtitle.hashCode();
            }

            return result + fieldHash;
        }

        static {
            Creator creator = (Creator)(new Creator() {
                public final Badge createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter((Object)parcel, "parcel");
                    // Left-to-right argument evaluation makes the three reads line up with kind,
                    // label and subtitle as they were written; a null kind or label read here
                    // makes the constructor throw.
                    return new Badge(parcel.readString(), parcel.readString(), parcel.readString());
                }

                public final Badge[] newArray(int size) {
                    return new Badge[size];
                }
            });
            // Assigned after the Creator is built, so the card's createFromParcel finds
            // Badge.CREATOR ready.
            CREATOR = creator;
        }
    }
}

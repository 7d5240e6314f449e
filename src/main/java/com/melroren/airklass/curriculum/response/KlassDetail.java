/*
 * Holds the detail record of one class as parsed from JSON through the Gson @SerializedName keys,
 * together with four nested value types: Section, LastVideo (wrapping LastVideoDetail), Image and
 * NewPrice. Several boolean helpers turn the optional purchase record into states such as first
 * play, stopped, purchasable and downloadable, and they build on one another through hasPurchase,
 * isFreePurchase and isPurchaseNameEmpty. Every type compares by value and implements Android
 * Parcelable. Each writeToParcel and its CREATOR must handle exactly the same values in exactly
 * the same order. Nullable values travel as a 0/1 presence flag followed by the value, and lists
 * travel as a size followed by their elements.
 */
package com.melroren.airklass.curriculum.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.chat.model.LiveStreamingData;
import com.melroren.airklass.purchase.model.PauseDataLogs;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class KlassDetail implements Parcelable {
    /**
     * Read from the "idx" key. Both getIdx and getIndex return this same reference.
     */
    @SerializedName("idx")
    private final String index;
    @SerializedName("title")
    private final String title;
    /**
     * Must be non-null. It is parcelled with no presence flag, and getImageMd and hashCode call
     * methods on it directly.
     */
    @SerializedName("images")
    private final Image images;
    @SerializedName("description_html")
    private final String description;
    @SerializedName("video_count")
    private final int videoCount;
    @SerializedName("favorite_count")
    private final int favoriteCount;
    @SerializedName("link_full")
    private final String linkFull;
    @SerializedName("modified")
    private final String modified;
    @SerializedName("master_name")
    private final String masterName;
    @SerializedName("master_desc")
    private final String masterDesc;
    @SerializedName("master_image_url_thumbnail")
    private final String masterImageUrlThumbnail;
    @SerializedName("subscribe")
    private final int subscribe;
    @SerializedName("use_qna")
    private final boolean useQna;
    @SerializedName("has_announcement")
    private final boolean hasAnnouncement;
    @SerializedName("is_subscribable")
    private final boolean subscribable;
    /**
     * Must be non-null, because hashCode and writeToParcel call size, hashCode and iteration on
     * it. An empty list parcels as a single 0 count.
     */
    @SerializedName("new_prices")
    private final List<NewPrice> newPrices;
    /**
     * Null when the class has no purchase. The purchase-state methods below read its
     * getFirstPlayed, getStopped, getPeriod and getExpired values.
     */
    @SerializedName("purchase")
    private final PauseDataLogs purchase;
    @SerializedName("use_certificate")
    private final boolean useCertificate;
    @SerializedName("video_duration_total")
    private final int videoDurationTotal;
    @SerializedName("attachment_cnt")
    private final int attachmentCount;
    @SerializedName("type")
    private final String type;
    @SerializedName("hash")
    private final String hash;
    @SerializedName("published")
    private final boolean published;
    @SerializedName("downloadable")
    private final boolean downloadable;
    /**
     * A boxed Boolean, so it has three states: null, true or false. equals, hashCode and the
     * parcel all keep null apart from false.
     */
    @SerializedName("video_purchasable")
    private final Boolean videoPurchasable;
    @SerializedName("rating_total")
    private final int ratingTotal;
    @SerializedName("rating_count")
    private final int ratingCount;
    /**
     * Nullable, unlike the int ratingTotal and ratingCount. hashCode counts null as 0, and the
     * parcel writes a 0 flag for it.
     */
    @SerializedName("rating")
    private final Double rating;
    @SerializedName("master_title")
    private final String masterTitle;
    @SerializedName("has_ratings")
    private final boolean hasRatings;
    @SerializedName("preparation")
    private final String preparation;
    /**
     * Returned by both getChapters and getSections. toString labels it "sections".
     */
    @SerializedName("chapters")
    private final List<Section> chapters;
    @SerializedName("keywords")
    private final List<KlassKeywordDetail> keywords;
    /**
     * Null when there is no resume point. hasLastVideo also checks the LastVideoDetail inside it.
     */
    @SerializedName("last_video")
    private final LastVideo lastVideo;
    @SerializedName("streaming_live")
    private final Boolean streamingLive;
    /**
     * hasLiveStream checks only this object. The separate streamingLive flag above is never
     * consulted by it.
     */
    @SerializedName("live_stream")
    private final LiveStreamingData liveStream;
    @SerializedName("purchase_history")
    private final boolean purchaseHistory;
    @SerializedName("created_zip_file")
    private final boolean createdZipFile;
    @SerializedName("checking_demand")
    private final boolean checkingDemand;
    /**
     * The last value in the parcel. CREATOR reads it as the final argument of the constructor
     * call.
     */
    @SerializedName("checking_demand_expired")
    private final String checkingDemandExpired;

    /**
     * Stores every argument by direct assignment, with no null checks and no copies of the lists.
     * The fields favorite and masterImageUrl are not parameters, so after construction they keep 0
     * and null.
     */
    public KlassDetail(String index, String title, Image images, String description, int videoCount, int favoriteCount, String linkFull, String modified, String masterName, String masterDesc, String masterImageUrlThumbnail, int subscribe, boolean useQna, boolean hasAnnouncement, boolean subscribable, List<KlassDetail.NewPrice> newPrices, PauseDataLogs purchase, boolean useCertificate, int videoDurationTotal, int attachmentCount, String type, String hash, boolean published, boolean downloadable, Boolean videoPurchasable, int ratingTotal, int ratingCount, Double rating, String masterTitle, boolean hasRatings, String preparation, List<KlassDetail.Section> chapters, List<KlassKeywordDetail> keywords, KlassDetail.LastVideo lastVideo, Boolean streamingLive, LiveStreamingData liveStream, boolean purchaseHistory, boolean createdZipFile, boolean checkingDemand, String checkingDemandExpired) {
        this.index = index;
        this.title = title;
        this.images = images;
        this.description = description;
        this.videoCount = videoCount;
        this.favoriteCount = favoriteCount;
        this.linkFull = linkFull;
        this.modified = modified;
        this.masterName = masterName;
        this.masterDesc = masterDesc;
        this.masterImageUrlThumbnail = masterImageUrlThumbnail;
        this.subscribe = subscribe;
        this.useQna = useQna;
        this.hasAnnouncement = hasAnnouncement;
        this.subscribable = subscribable;
        this.newPrices = newPrices;
        this.purchase = purchase;
        this.useCertificate = useCertificate;
        this.videoDurationTotal = videoDurationTotal;
        this.attachmentCount = attachmentCount;
        this.type = type;
        this.hash = hash;
        this.published = published;
        this.downloadable = downloadable;
        this.videoPurchasable = videoPurchasable;
        this.ratingTotal = ratingTotal;
        this.ratingCount = ratingCount;
        this.rating = rating;
        this.masterTitle = masterTitle;
        this.hasRatings = hasRatings;
        this.preparation = preparation;
        this.chapters = chapters;
        this.keywords = keywords;
        this.lastVideo = lastVideo;
        this.streamingLive = streamingLive;
        this.liveStream = liveStream;
        this.purchaseHistory = purchaseHistory;
        this.createdZipFile = createdZipFile;
        this.checkingDemand = checkingDemand;
        this.checkingDemandExpired = checkingDemandExpired;
    }

    public final String getLinkFull() {
        return this.linkFull;
    }

    public final LiveStreamingData getLiveStream() {
        return this.liveStream;
    }

    public final String getMasterImageUrlThumbnail() {
        return this.masterImageUrlThumbnail;
    }

    public final String getMasterName() {
        return this.masterName;
    }

    public final String getMasterTitle() {
        return this.masterTitle;
    }

    public final String getModified() {
        return this.modified;
    }

    public final List<KlassDetail.NewPrice> getNewPrices() {
        return this.newPrices;
    }

    public final boolean isPublished() {
        return this.published;
    }

    /**
     * Not final and not set by the constructor, so it holds 0 unless the JSON deserializer fills
     * it from the "favorite" key. It is not part of equals, hashCode, toString or the parcel.
     */
    @SerializedName("favorite")
    private int favorite;

    /**
     * Returns the same field as getIndex.
     */
    public final String getIdx() {
        return this.index;
    }

    /**
     * 1 when the class is one of the user's favourites.
     */
    public final int getFavorite() {
        return this.favorite;
    }

    /**
     * Returns the same field as getLinkFull.
     */
    public final String getLink_full() {
        return this.linkFull;
    }

    /**
     * A separate key from master_image_url_thumbnail. Like favorite, only deserialization can set
     * it, and it is left out of equals, hashCode, toString and the parcel.
     */
    @SerializedName("master_image_url")
    private String masterImageUrl;

    /**
     * Returns the same list as getChapters.
     */
    public final List<KlassDetail.Section> getSections() {
        return this.chapters;
    }

    /**
     * Returns the same object as getLiveStream.
     */
    public final LiveStreamingData getLiveStreaming() {
        return this.liveStream;
    }

    /**
     * Returns the same list as getNewPrices.
     */
    public final List<KlassDetail.NewPrice> getPrices() {
        return this.newPrices;
    }

    /**
     * Returns null for an instance built through the constructor or through CREATOR, because
     * neither assigns this field.
     */
    public final String getMasterImageUrl() {
        return this.masterImageUrl;
    }

    /**
     * Returns the same "modified" string as getModified.
     */
    public final String getUpdatedAt() {
        return this.modified;
    }

    /**
     * True once the purchase's expiry time (UTC ISO-8601) has passed.
     */
    public final boolean isExpired() {
        // With no purchase, expired stays null and the method returns false without parsing
        // anything.
        String expired = purchase == null ? null : purchase.getExpired();
        // Null and empty strings short-circuit to false. Any other value is passed to
        // Instant.parse, which needs an ISO-8601 instant ending in a zone such as Z. A value in
        // another format throws DateTimeParseException instead of returning false.
        return expired != null && !expired.isEmpty() && java.time.Instant.parse(expired).isBefore(java.time.Instant.now());
    }

    public final boolean isDownloadable() {
        return this.downloadable;
    }

    /**
     * The class counts as purchased when the detail carries a purchase.
     */
    public final boolean isPurchased() {
        return hasPurchase();
    }

    /**
     * The purchase has not been played yet (see isFreePurchase).
     */
    public final boolean isFirstPlay() {
        // Returns false when there is no purchase at all, because isFreePurchase needs a non-null
        // purchase whose firstPlayed is null.
        return isFreePurchase();
    }

    /**
     * Returns the same result as isFirstPlay.
     */
    public final boolean isFirstPlayVideo() {
        return isFreePurchase();
    }

    /**
     * The purchase is paused: it carries a stop label (see isPurchaseNameEmpty).
     */
    public final boolean isStopped() {
        // Returns false when the purchase has not been played yet, even if it carries a stop
        // label. isPurchaseNameEmpty excludes that case.
        return isPurchaseNameEmpty();
    }

    /**
     * Attachments can be downloaded only once the purchase has been started and while it is not
     * paused.
     */
    public final boolean isDownloadBlocked() {
        // Example: a purchase with firstPlayed null gives true through the first test. A played
        // purchase whose stopped label is non-empty gives true through the second test. A played
        // purchase with no label gives false, and so does a missing purchase.
        return isFreePurchase() || isPurchaseNameEmpty();
    }

    /**
     * Returns false for a zero count and for any negative count.
     */
    public final boolean hasFileAttachment() {
        return this.attachmentCount > 0;
    }

    public final PauseDataLogs getPurchase() {
        return this.purchase;
    }

    public final List<KlassDetail.Section> getChapters() {
        return this.chapters;
    }

    /**
     * Passes the purchase's stopped value, or null when there is no purchase, to
     * ExtensionsKt.emptyToNull. Callers still test the result for both null and empty.
     */
    public final String getPurchaseLabel() {
        return ExtensionsKt.emptyToNull(purchase == null ? null : purchase.getStopped());
    }

    public final int getSubscribe() {
        return this.subscribe;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isPurchaseAvailable() {
        // Trace: with no purchase, the first operand is true. With a purchase, the method returns
        // true only if it is unplayed (firstPlayed null) or stopped with a label. A played
        // purchase with no stop label is the one case that gives false.
        return !hasPurchase() || hasPurchase() && (isFreePurchase() || isPurchaseNameEmpty());
    }

    public final boolean isUseCertificate() {
        return this.useCertificate;
    }

    public final boolean isUseQna() {
        return this.useQna;
    }

    public final int getVideoCount() {
        return this.videoCount;
    }

    public final int getAttachmentCount() {
        return this.attachmentCount;
    }

    public final int getVideoDurationTotal() {
        return this.videoDurationTotal;
    }

    public final boolean isCheckingDemand() {
        return this.checkingDemand;
    }

    public final boolean canDownload() {
        // Requires a purchase that has already been played. An unplayed purchase, or no purchase
        // at all, falls through to false.
        if (hasPurchase() && !isFreePurchase()) {
            String purchaseLabel = getPurchaseLabel();
            // The label must be absent or empty, and the server's downloadable flag must also be
            // true. Example: played, no label, downloadable false gives false. Played, label "x",
            // downloadable true also gives false.
            return (purchaseLabel == null || purchaseLabel.isEmpty()) && downloadable;
        }
        return false;
    }

    public final String getCheckingDemandExpired() {
        return this.checkingDemandExpired;
    }

    public final boolean isFreePurchase() {
        PauseDataLogs pauseDataLogs = this.purchase;
        // Returns true only for a present purchase whose firstPlayed is null. Many of the state
        // methods above build on this test.
        return pauseDataLogs != null && pauseDataLogs.getFirstPlayed() == null;
    }

    public final boolean isCreatedZipFile() {
        return this.createdZipFile;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean isUnlimitedPurchase() {
        PauseDataLogs pauseDataLogs = this.purchase;
        // Returns true only for a present purchase whose period is exactly -1. Any other period,
        // or no purchase, gives false.
        return pauseDataLogs != null && pauseDataLogs.getPeriod() == -1;
    }

    public final String getImageMd() {
        // Dereferences images with no check, so the images field must be non-null here.
        return this.images.getMd();
    }

    public final boolean hasPurchase() {
        // The base test behind isPurchased, isPurchaseAvailable and canDownload.
        return this.purchase != null;
    }

    public final boolean hasLastVideo() {
        LastVideo lastVideo = this.lastVideo;
        // Checks both levels. A LastVideo whose LastVideoDetail is null still counts as no last
        // video.
        return (lastVideo == null ? null : lastVideo.getLastVideo()) != null;
    }

    public final boolean isPurchaseNameEmpty() {
        String purchaseLabel = getPurchaseLabel();
        // Despite its name, it returns true when a non-empty stop label exists and the purchase
        // has already been played. An unplayed purchase always gives false, whatever its label.
        return purchaseLabel != null && !purchaseLabel.isEmpty() && !isFreePurchase();
    }

    public final boolean isPurchaseHistory() {
        return this.purchaseHistory;
    }

    /**
     * Returns true only when the live_stream object is present. The streamingLive flag does not
     * affect it.
     */
    public final boolean hasLiveStream() {
        return this.liveStream != null;
    }

    /**
     * Maps the "is_subscribable" key. This is separate from the int subscribe value.
     */
    public final boolean isSubscribableFlag() {
        return this.subscribable;
    }

    public final String getIndex() {
        return this.index;
    }

    public final List<KlassKeywordDetail> getKeywords() {
        return this.keywords;
    }

    public final KlassDetail.LastVideo getLastVideo() {
        return this.lastVideo;
    }

    /**
     * Returns 0 because none of the values written to the parcel are file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Compares each constructor field, in declaration order, and returns false at the first
     * difference. The fields favorite and masterImageUrl are not compared.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KlassDetail)) {
            return false;
        }
        KlassDetail it = (KlassDetail) other;
        // Intrinsics.areEqual is null-safe: two nulls are equal, and otherwise it delegates to
        // equals on the first argument. Lists therefore compare element by element through each
        // element's own equals.
        if (!Intrinsics.areEqual(this.index, it.index)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, it.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.images, it.images)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, it.description)) {
            return false;
        }
        if (this.videoCount != it.videoCount) {
            return false;
        }
        if (this.favoriteCount != it.favoriteCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.linkFull, it.linkFull)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.modified, it.modified)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.masterName, it.masterName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.masterDesc, it.masterDesc)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.masterImageUrlThumbnail, it.masterImageUrlThumbnail)) {
            return false;
        }
        if (this.subscribe != it.subscribe) {
            return false;
        }
        if (this.useQna != it.useQna) {
            return false;
        }
        if (this.hasAnnouncement != it.hasAnnouncement) {
            return false;
        }
        if (this.subscribable != it.subscribable) {
            return false;
        }
        if (!Intrinsics.areEqual(this.newPrices, it.newPrices)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.purchase, it.purchase)) {
            return false;
        }
        if (this.useCertificate != it.useCertificate) {
            return false;
        }
        if (this.videoDurationTotal != it.videoDurationTotal) {
            return false;
        }
        if (this.attachmentCount != it.attachmentCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, it.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hash, it.hash)) {
            return false;
        }
        if (this.published != it.published) {
            return false;
        }
        if (this.downloadable != it.downloadable) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoPurchasable, it.videoPurchasable)) {
            return false;
        }
        if (this.ratingTotal != it.ratingTotal) {
            return false;
        }
        if (this.ratingCount != it.ratingCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rating, it.rating)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.masterTitle, it.masterTitle)) {
            return false;
        }
        if (this.hasRatings != it.hasRatings) {
            return false;
        }
        if (!Intrinsics.areEqual(this.preparation, it.preparation)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.chapters, it.chapters)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.keywords, it.keywords)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastVideo, it.lastVideo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.streamingLive, it.streamingLive)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.liveStream, it.liveStream)) {
            return false;
        }
        if (this.purchaseHistory != it.purchaseHistory) {
            return false;
        }
        if (this.createdZipFile != it.createdZipFile) {
            return false;
        }
        if (this.checkingDemand != it.checkingDemand) {
            return false;
        }
        if (!Intrinsics.areEqual(this.checkingDemandExpired, it.checkingDemandExpired)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields in the same order as equals, using the usual multiply-by-31-and-add
        // step. Fields that are not guarded by a null check (index, title, images and the other
        // Strings here) must be non-null, or this throws NullPointerException.
        int result = ((((((((((((((((((((((this.index.hashCode() * 31) + this.title.hashCode()) * 31) + this.images.hashCode()) * 31) + this.description.hashCode()) * 31) + this.videoCount) * 31) + this.favoriteCount) * 31) + this.linkFull.hashCode()) * 31) + this.modified.hashCode()) * 31) + this.masterName.hashCode()) * 31) + this.masterDesc.hashCode()) * 31) + this.masterImageUrlThumbnail.hashCode()) * 31) + this.subscribe) * 31;
        boolean z = this.useQna;
        // This serves as the contribution of checkingDemand at the end. It starts at 1 and becomes
        // 0 below when that flag is false.
        int i = 1;
        int result2 = (result + (z ? 1 : 0)) * 31;
        boolean z2 = this.hasAnnouncement;
        int result3 = (result2 + (z2 ? 1 : 0)) * 31;
        boolean z3 = this.subscribable;
        // purchase is the first nullable field in the fold. It and the other guarded references
        // contribute 0 when null, which matches areEqual treating two nulls as equal.
        int result4 = ((((result3 + (z3 ? 1 : 0)) * 31) + this.newPrices.hashCode()) * 31) + (this.purchase == null ? 0 : this.purchase.hashCode());
        boolean z4 = this.useCertificate;
        int result5 = ((((((((((result4 * 31) + (z4 ? 1 : 0)) * 31) + this.videoDurationTotal) * 31) + this.attachmentCount) * 31) + this.type.hashCode()) * 31) + this.hash.hashCode()) * 31;
        boolean z5 = this.published;
        int result6 = (result5 + (z5 ? 1 : 0)) * 31;
        boolean z6 = this.downloadable;
        int result7 = (((((((((((result6 + (z6 ? 1 : 0)) * 31) + (this.videoPurchasable == null ? 0 : this.videoPurchasable.hashCode())) * 31) + this.ratingTotal) * 31) + this.ratingCount) * 31) + (this.rating == null ? 0 : this.rating.hashCode())) * 31) + this.masterTitle.hashCode()) * 31;
        boolean z7 = this.hasRatings;
        int result8 = (((result7 + (z7 ? 1 : 0)) * 31) + (this.preparation == null ? 0 : this.preparation.hashCode())) * 31;
        int result9 = (((((result8 + this.chapters.hashCode()) * 31) + this.keywords.hashCode()) * 31) + (this.lastVideo == null ? 0 : this.lastVideo.hashCode())) * 31;
        int result10 = (((result9 + (this.streamingLive == null ? 0 : this.streamingLive.hashCode())) * 31) + (this.liveStream == null ? 0 : this.liveStream.hashCode())) * 31;
        boolean z9 = this.purchaseHistory;
        int result11 = (result10 + (z9 ? 1 : 0)) * 31;
        boolean z10 = this.createdZipFile;
        int result12 = (result11 + (z10 ? 1 : 0)) * 31;
        boolean z11 = this.checkingDemand;
        // Same effect as the ternaries above, written as a branch: false adds 0, true adds 1.
        if (!z11) {
            i = 0;
        }
        // Integer overflow wraps silently here. That is harmless for a hash, and equal objects
        // still produce equal results.
        return ((result12 + i) * 31) + this.checkingDemandExpired.hashCode();
    }

    public String toString() {
        // Labels mostly follow the JSON key spellings rather than the Java field names. For
        // example, newPrices prints as "new_price" and purchaseHistory as "hasPurchaseHistory".
        return "KlassDetailDataDetail(idx=" + this.index + ", title=" + this.title + ", images=" + this.images + ", description_html=" + this.description + ", video_count=" + this.videoCount + ", favorite_count=" + this.favoriteCount + ", link_full=" + this.linkFull + ", modified=" + this.modified + ", master_name=" + this.masterName + ", master_desc=" + this.masterDesc + ", master_image_url_thumbnail=" + this.masterImageUrlThumbnail + ", subscribe=" + this.subscribe + ", use_qna=" + this.useQna + ", has_announcement=" + this.hasAnnouncement + ", is_subscribable=" + this.subscribable + ", new_price=" + this.newPrices + ", purchase=" + this.purchase + ", use_certificate=" + this.useCertificate + ", video_duration_total=" + this.videoDurationTotal + ", attachment_cnt=" + this.attachmentCount + ", type=" + this.type + ", hash=" + this.hash + ", published=" + this.published + ", downloadable=" + this.downloadable + ", video_purchasable=" + this.videoPurchasable + ", rating_total=" + this.ratingTotal + ", rating_count=" + this.ratingCount + ", rating=" + this.rating + ", master_title=" + this.masterTitle + ", has_ratings=" + this.hasRatings + ", preparation=" + this.preparation + ", sections=" + this.chapters + ", keywords=" + this.keywords + ", last_video=" + this.lastVideo + ", streaming_live=" + this.streamingLive + ", live_stream=" + this.liveStream + ", hasPurchaseHistory=" + this.purchaseHistory + ", created_zip_file=" + this.createdZipFile + ", checking_demand=" + this.checkingDemand + ", checking_demand_expired=" + this.checkingDemandExpired + ')';
    }

    /**
     * The write order here is the parcel format. CREATOR.createFromParcel reads the same values in
     * the same order, so any field added, removed or moved must change both places together.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.index);
        out.writeString(this.title);
        // Written inline with no presence flag, and read back the same way through Image.CREATOR.
        // A null images value throws here.
        this.images.writeToParcel(out, flags);
        out.writeString(this.description);
        out.writeInt(this.videoCount);
        out.writeInt(this.favoriteCount);
        out.writeString(this.linkFull);
        out.writeString(this.modified);
        out.writeString(this.masterName);
        out.writeString(this.masterDesc);
        out.writeString(this.masterImageUrlThumbnail);
        out.writeInt(this.subscribe);
        out.writeInt(this.useQna ? 1 : 0);
        out.writeInt(this.hasAnnouncement ? 1 : 0);
        out.writeInt(this.subscribable ? 1 : 0);
        // Lists are written as a count followed by each element's own writeToParcel. The reader
        // uses this count to know how many elements to read.
        List<KlassDetail.NewPrice> newPrices = this.newPrices;
        out.writeInt(newPrices.size());
        for (KlassDetail.NewPrice newPrice : newPrices) {
            newPrice.writeToParcel(out, flags);
        }
        // Nullable values are written as a presence flag followed by the value
        PauseDataLogs pauseDataLogs = this.purchase;
        // A 0 alone means null. A 1 is followed by the full PauseDataLogs payload, which
        // PauseDataLogs.CREATOR reads back.
        if (pauseDataLogs == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            pauseDataLogs.writeToParcel(out, flags);
        }
        out.writeInt(this.useCertificate ? 1 : 0);
        out.writeInt(this.videoDurationTotal);
        out.writeInt(this.attachmentCount);
        out.writeString(this.type);
        out.writeString(this.hash);
        out.writeInt(this.published ? 1 : 0);
        out.writeInt(this.downloadable ? 1 : 0);
        // A nullable Boolean takes two ints when present: the presence flag, then 0 or 1 for the
        // value. Null takes just one int, 0.
        Boolean bool = this.videoPurchasable;
        if (bool == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(bool.booleanValue() ? 1 : 0);
        }
        out.writeInt(this.ratingTotal);
        out.writeInt(this.ratingCount);
        // A present rating is written as flag 1 followed by a double, so the reader must call
        // readInt before readDouble.
        Double d = this.rating;
        if (d == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeDouble(d);
        }
        out.writeString(this.masterTitle);
        out.writeInt(this.hasRatings ? 1 : 0);
        out.writeString(this.preparation);
        // Same count-then-elements layout as newPrices. Each Section writes three values: id,
        // title and order.
        List<Section> chapters = this.chapters;
        out.writeInt(chapters.size());
        for (Section section : chapters) {
            section.writeToParcel(out, flags);
        }
        // Relies on KlassKeywordDetail's own writeToParcel matching KlassKeywordDetail.CREATOR.
        List<KlassKeywordDetail> keywords = this.keywords;
        out.writeInt(keywords.size());
        for (KlassKeywordDetail keyword : keywords) {
            keyword.writeToParcel(out, flags);
        }
        // Flag first, then percent followed by the nested LastVideoDetail, as written by
        // LastVideo.writeToParcel.
        KlassDetail.LastVideo lastVideo2 = this.lastVideo;
        if (lastVideo2 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            lastVideo2.writeToParcel(out, flags);
        }

        // Written the same way as videoPurchasable: presence flag, then 0 or 1.
        Boolean bool2 = this.streamingLive;
        if (bool2 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(bool2.booleanValue() ? 1 : 0);
        }

        // The flag is followed by LiveStreamingData's own payload, which CREATOR reads through
        // LiveStreamingData.CREATOR.
        LiveStreamingData liveStreamingData = this.liveStream;
        if (liveStreamingData == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            liveStreamingData.writeToParcel(out, flags);
        }
        out.writeInt(this.purchaseHistory ? 1 : 0);
        out.writeInt(this.createdZipFile ? 1 : 0);
        out.writeInt(this.checkingDemand ? 1 : 0);
        // writeString accepts null, so a missing expiry round-trips as null with no separate flag.
        out.writeString(this.checkingDemandExpired);
    }

    /**
     * A chapter entry with an id, a title and an order value. It is parcelled as int, String, int.
     */
    public static final class Section implements Parcelable {
        @SerializedName("id")
        private final int id;
        @SerializedName("title")
        private final String title;
        @SerializedName("order")
        private final int order;

        /**
         * Stores title without a null check. hashCode, however, calls title.hashCode(), so a null
         * title throws there.
         */
        public Section(int id, String title, int order) {
            this.id = id;
            this.title = title;
            this.order = order;
        }

        public final int getId() {
            return this.id;
        }

        public final String getTitle() {
            return this.title;
        }

        public final int getOrder() {
            return this.order;
        }

        public int describeContents() {
            return 0;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof KlassDetail.Section)) {
                return false;
            }
            KlassDetail.Section it = (KlassDetail.Section) other;
            if (this.id != it.id) {
                return false;
            }
            if (!Intrinsics.areEqual(this.title, it.title)) {
                return false;
            }
            if (this.order != it.order) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Worked example: id 1, title "A" (String hash 65), order 2 gives (1*31+65)*31+2 =
            // 96*31+2 = 2978.
            return (((this.id * 31) + this.title.hashCode()) * 31) + this.order;
        }

        public String toString() {
            return "Setions(id=" + this.id + ", title=" + this.title + ", order=" + this.order + ')';
        }

        /**
         * Must stay in step with createFromParcel below: int id, then String title, then int
         * order.
         */
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(this.id);
            out.writeString(this.title);
            out.writeInt(this.order);
        }

        public static final Parcelable.Creator<KlassDetail.Section> CREATOR = new Parcelable.Creator<KlassDetail.Section>() {
            public KlassDetail.Section createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Java evaluates arguments left to right, so the three reads consume the parcel in
                // the order writeToParcel produced.
                return new KlassDetail.Section(parcel.readInt(), parcel.readString(), parcel.readInt());
            }

            public KlassDetail.Section[] newArray(int size) {
                return new KlassDetail.Section[size];
            }
        };
    }

    /**
     * Pairs a percent value with the LastVideoDetail it applies to. It is parcelled as a double
     * followed by the detail's fields, with no presence flag in between.
     */
    public static final class LastVideo implements Parcelable {
        @SerializedName("percent")
        private final double percent;
        @SerializedName("last_video")
        private final LastVideoDetail lastVideo;

        public LastVideo(double percent, KlassDetail.LastVideo.LastVideoDetail lastVideo) {
            // Throws at once if the detail is null, so any LastVideo built through this
            // constructor, including one built by CREATOR, always has a detail.
            Intrinsics.checkNotNullParameter(lastVideo, "last_video");
            this.percent = percent;
            this.lastVideo = lastVideo;
        }

        public final KlassDetail.LastVideo.LastVideoDetail getLastVideo() {
            return this.lastVideo;
        }

        public int describeContents() {
            return 0;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof KlassDetail.LastVideo)) {
                return false;
            }
            KlassDetail.LastVideo it = (KlassDetail.LastVideo) other;
            // Boxing uses Double.equals, which counts NaN as equal to NaN and 0.0 as different
            // from -0.0. hashCode uses Double.hashCode, so the two stay consistent.
            if (!Intrinsics.areEqual(Double.valueOf(this.percent), Double.valueOf(it.percent))) {
                return false;
            }
            if (!Intrinsics.areEqual(this.lastVideo, it.lastVideo)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return (Double.hashCode(this.percent) * 31) + this.lastVideo.hashCode();
        }

        public String toString() {
            return "LastVideo(percent=" + this.percent + ", last_video=" + this.lastVideo + ')';
        }

        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeDouble(this.percent);
            // Writes the detail inline after the double. LastVideo.CREATOR reads it back with
            // LastVideoDetail.CREATOR in that same position.
            this.lastVideo.writeToParcel(out, flags);
        }

        /**
         * Holds the position, link, title and id of one video. It is parcelled as int, String,
         * String, int.
         */
        public static final class LastVideoDetail implements Parcelable {
            @SerializedName("position")
            private final int position;
            @SerializedName("link")
            private final String link;
            @SerializedName("title")
            private final String title;
            @SerializedName("id")
            private final int id;

            /**
             * Rejects a null link or title by throwing. A parcel carrying a null string for either
             * therefore fails in createFromParcel.
             */
            public LastVideoDetail(int position, String link, String title, int id) {
                Intrinsics.checkNotNullParameter(link, "link");
                Intrinsics.checkNotNullParameter(title, "title");
                this.position = position;
                this.link = link;
                this.title = title;
                this.id = id;
            }

            public final int getId() {
                return this.id;
            }

            public int describeContents() {
                return 0;
            }

            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof LastVideoDetail)) {
                    return false;
                }
                LastVideoDetail it = (LastVideoDetail) other;
                if (this.position != it.position) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.link, it.link)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.title, it.title)) {
                    return false;
                }
                if (this.id != it.id) {
                    return false;
                }
                return true;
            }

            public int hashCode() {
                // Folds position, link, title and id with multiplier 31, in the same order that
                // equals compares them.
                return (((((this.position * 31) + this.link.hashCode()) * 31) + this.title.hashCode()) * 31) + this.id;
            }

            public String toString() {
                return "LastVideoDetail(percent=" + this.position + ", link=" + this.link + ", title=" + this.title + ", id=" + this.id + ')';
            }

            /**
             * The field order here must match the constructor argument order that CREATOR uses
             * when reading.
             */
            public void writeToParcel(Parcel out, int flags) {
                Intrinsics.checkNotNullParameter(out, "out");
                out.writeInt(this.position);
                out.writeString(this.link);
                out.writeString(this.title);
                out.writeInt(this.id);
            }

            public static final Parcelable.Creator<KlassDetail.LastVideo.LastVideoDetail> CREATOR = new Parcelable.Creator<KlassDetail.LastVideo.LastVideoDetail>() {
                public KlassDetail.LastVideo.LastVideoDetail createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter(parcel, "parcel");
                    // Reads int, String, String, int, mirroring writeToParcel, then passes them
                    // positionally to the constructor.
                    return new KlassDetail.LastVideo.LastVideoDetail(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt());
                }

                public KlassDetail.LastVideo.LastVideoDetail[] newArray(int size) {
                    return new KlassDetail.LastVideo.LastVideoDetail[size];
                }
            };
        }

        public static final Parcelable.Creator<KlassDetail.LastVideo> CREATOR = new Parcelable.Creator<KlassDetail.LastVideo>() {
            public KlassDetail.LastVideo createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads percent first and then the nested detail. This matches writeToParcel,
                // which writes no presence flag for the detail.
                return new KlassDetail.LastVideo(parcel.readDouble(), KlassDetail.LastVideo.LastVideoDetail.CREATOR.createFromParcel(parcel));
            }

            public KlassDetail.LastVideo[] newArray(int size) {
                return new KlassDetail.LastVideo[size];
            }
        };
    }

    /**
     * Four image URL strings keyed sm, md, lg and "icon-lg". Only md has a getter.
     */
    public static final class Image implements Parcelable {
        @SerializedName("sm")
        private final String sm;
        @SerializedName("md")
        private final String md;
        @SerializedName("lg")
        private final String lg;
        @SerializedName("icon-lg")
        private final String iconLg;

        /**
         * All four strings are required. A null from JSON-free construction, or from a parcel,
         * throws here.
         */
        public Image(String sm, String md, String lg, String iconLg) {
            Intrinsics.checkNotNullParameter(sm, "sm");
            Intrinsics.checkNotNullParameter(md, "md");
            Intrinsics.checkNotNullParameter(lg, "lg");
            Intrinsics.checkNotNullParameter(iconLg, "iconLg");
            this.sm = sm;
            this.md = md;
            this.lg = lg;
            this.iconLg = iconLg;
        }

        public final String getMd() {
            return this.md;
        }

        public int describeContents() {
            return 0;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof KlassDetail.Image)) {
                return false;
            }
            KlassDetail.Image it = (KlassDetail.Image) other;
            if (!Intrinsics.areEqual(this.sm, it.sm)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.md, it.md)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.lg, it.lg)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.iconLg, it.iconLg)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return (((((this.sm.hashCode() * 31) + this.md.hashCode()) * 31) + this.lg.hashCode()) * 31) + this.iconLg.hashCode();
        }

        public String toString() {
            return "Image(sm=" + this.sm + ", md=" + this.md + ", lg=" + this.lg + ", iconLg=" + this.iconLg + ')';
        }

        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeString(this.sm);
            out.writeString(this.md);
            out.writeString(this.lg);
            out.writeString(this.iconLg);
        }

        public static final Parcelable.Creator<KlassDetail.Image> CREATOR = new Parcelable.Creator<KlassDetail.Image>() {
            public KlassDetail.Image createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads four strings in the order sm, md, lg, iconLg, matching writeToParcel.
                return new KlassDetail.Image(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
            }

            public KlassDetail.Image[] newArray(int size) {
                return new KlassDetail.Image[size];
            }
        };
    }

    /**
     * One price option. It holds two int amounts (price and originalPrice), an int period, and
     * string identifiers, where only androidIap may be null.
     */
    public static final class NewPrice implements Parcelable {
        @SerializedName("period")
        private final int period;
        @SerializedName("price")
        private final int price;
        @SerializedName("kind")
        private final String kind;
        @SerializedName("id")
        private final String id;
        @SerializedName("original_price")
        private final int originalPrice;
        @SerializedName("android_iap")
        private final String androidIap;
        @SerializedName("android_created")
        private final String androidCreated;

        /**
         * Checks kind, id and androidCreated for null but not androidIap. This is why hashCode
         * guards androidIap alone.
         */
        public NewPrice(int period, int price, String kind, String id, int originalPrice, String androidIap, String androidCreated) {
            Intrinsics.checkNotNullParameter(kind, "kind");
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(androidCreated, "android_created");
            this.period = period;
            this.price = price;
            this.kind = kind;
            this.id = id;
            this.originalPrice = originalPrice;
            this.androidIap = androidIap;
            this.androidCreated = androidCreated;
        }

        public final String getAndroidIap() {
            return this.androidIap;
        }

        public final int getOriginalPrice() {
            return this.originalPrice;
        }

        public final int getPeriod() {
            return this.period;
        }

        public final int getPrice() {
            return this.price;
        }

        public int describeContents() {
            return 0;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof KlassDetail.NewPrice)) {
                return false;
            }
            KlassDetail.NewPrice it = (KlassDetail.NewPrice) other;
            if (this.period != it.period) {
                return false;
            }
            if (this.price != it.price) {
                return false;
            }
            if (!Intrinsics.areEqual(this.kind, it.kind)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.id, it.id)) {
                return false;
            }
            if (this.originalPrice != it.originalPrice) {
                return false;
            }
            if (!Intrinsics.areEqual(this.androidIap, it.androidIap)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.androidCreated, it.androidCreated)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Folds period, price, kind, id and originalPrice first. The nullable androidIap then
            // contributes 0 when null, and androidCreated is added last.
            int result = ((((((((this.period * 31) + this.price) * 31) + this.kind.hashCode()) * 31) + this.id.hashCode()) * 31) + this.originalPrice) * 31;
            String str = this.androidIap;
            return ((result + (str == null ? 0 : str.hashCode())) * 31) + this.androidCreated.hashCode();
        }

        public String toString() {
            return "NewPrice(period=" + this.period + ", price=" + this.price + ", kind=" + this.kind + ", id=" + this.id + ", original_price=" + this.originalPrice + ", android_iap=" + ((Object) this.androidIap) + ", android_created=" + this.androidCreated + ')';
        }

        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            out.writeInt(this.period);
            out.writeInt(this.price);
            out.writeString(this.kind);
            out.writeString(this.id);
            out.writeInt(this.originalPrice);
            out.writeString(this.androidIap);
            out.writeString(this.androidCreated);
        }

        public static final Parcelable.Creator<KlassDetail.NewPrice> CREATOR = new Parcelable.Creator<KlassDetail.NewPrice>() {
            public KlassDetail.NewPrice createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // The seven reads follow writeToParcel's order: period, price, kind, id,
                // originalPrice, androidIap, androidCreated.
                return new KlassDetail.NewPrice(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString());
            }

            public KlassDetail.NewPrice[] newArray(int size) {
                return new KlassDetail.NewPrice[size];
            }
        };
    }

    /**
     * Rebuilds a KlassDetail by reading every value that writeToParcel wrote, in the same order.
     * Each local variable is read before the next, so the statements must not be reordered.
     */
    public static final Parcelable.Creator<KlassDetail> CREATOR = new Parcelable.Creator<KlassDetail>() {
        public KlassDetail createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String index = parcel.readString();
            String title = parcel.readString();
            // images has no presence flag, so it is read directly at this position.
            KlassDetail.Image images = KlassDetail.Image.CREATOR.createFromParcel(parcel);
            String description = parcel.readString();
            int videoCount = parcel.readInt();
            int favoriteCount = parcel.readInt();
            String linkFull = parcel.readString();
            String modified = parcel.readString();
            String masterName = parcel.readString();
            String masterDesc = parcel.readString();
            String masterImageUrlThumbnail = parcel.readString();
            int subscribe = parcel.readInt();
            boolean useQna = parcel.readInt() != 0;
            boolean hasAnnouncement = parcel.readInt() != 0;
            boolean subscribable = parcel.readInt() != 0;
            // This count came from newPrices.size() at write time. The loop then reads exactly
            // that many NewPrice records, and a count of 0 gives an empty list.
            int newPriceCount = parcel.readInt();
            ArrayList<KlassDetail.NewPrice> newPrices = new ArrayList<>(newPriceCount);
            for (int index2 = 0; index2 != newPriceCount; index2++) {
                newPrices.add(KlassDetail.NewPrice.CREATOR.createFromParcel(parcel));
            }
            // Reads the presence flag. Only when it is non-zero does PauseDataLogs.CREATOR consume
            // the purchase payload that follows.
            PauseDataLogs pauseDataLogs = (PauseDataLogs) (parcel.readInt() == 0 ? null : PauseDataLogs.CREATOR.createFromParcel(parcel));
            boolean useCertificate = parcel.readInt() != 0;
            int videoDurationTotal = parcel.readInt();
            int attachmentCount = parcel.readInt();
            String type = parcel.readString();
            String hash = parcel.readString();
            boolean published = parcel.readInt() != 0;
            boolean downloadable = parcel.readInt() != 0;
            // Two reads when present: the flag, then the value, where any non-zero int means true.
            // A 0 flag yields null and reads nothing more.
            Boolean videoPurchasable = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            int ratingTotal = parcel.readInt();
            int ratingCount = parcel.readInt();
            // The flag is read first. readDouble runs only when the flag is non-zero, matching the
            // optional double written for rating.
            Double rating = parcel.readInt() == 0 ? null : Double.valueOf(parcel.readDouble());
            String masterTitle = parcel.readString();
            boolean hasRatings = parcel.readInt() != 0;
            String preparation = parcel.readString();
            int chapterCount = parcel.readInt();
            ArrayList<KlassDetail.Section> chapters = new ArrayList<>(chapterCount);
            for (int index3 = 0; index3 != chapterCount; index3++) {
                chapters.add(KlassDetail.Section.CREATOR.createFromParcel(parcel));
            }
            int keywordCount = parcel.readInt();
            ArrayList<KlassKeywordDetail> keywords = new ArrayList<>(keywordCount);
            for (int index4 = 0; index4 != keywordCount; index4++) {
                keywords.add(KlassKeywordDetail.CREATOR.createFromParcel(parcel));
            }
            // A 0 flag gives null. Otherwise LastVideo.CREATOR reads the percent and the nested
            // detail.
            KlassDetail.LastVideo lastVideo = parcel.readInt() == 0 ? null : KlassDetail.LastVideo.CREATOR.createFromParcel(parcel);
            Boolean streamingLive = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            LiveStreamingData liveStreamingData = (LiveStreamingData) (parcel.readInt() == 0 ? null : LiveStreamingData.CREATOR.createFromParcel(parcel));
            boolean purchaseHistory = parcel.readInt() != 0;
            boolean createdZipFile = parcel.readInt() != 0;
            // The last two arguments read checkingDemand and then checkingDemandExpired directly
            // in the call. Java's left-to-right argument evaluation keeps them in parcel order,
            // after createdZipFile.
            return new KlassDetail(index, title, images, description, videoCount, favoriteCount, linkFull, modified, masterName, masterDesc, masterImageUrlThumbnail, subscribe, useQna, hasAnnouncement, subscribable, newPrices, pauseDataLogs, useCertificate, videoDurationTotal, attachmentCount, type, hash, published, downloadable, videoPurchasable, ratingTotal, ratingCount, rating, masterTitle, hasRatings, preparation, chapters, keywords, lastVideo, streamingLive, liveStreamingData, purchaseHistory, createdZipFile, parcel.readInt() != 0, parcel.readString());
        }

        public KlassDetail[] newArray(int size) {
            return new KlassDetail[size];
        }
    };
}

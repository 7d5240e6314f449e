/*
 * Gson-mapped banner entry holding an id, headline, title and link, with value equality over all
 * four fields. Only headline and title have getters; id and link are read only by equals, hashCode
 * and toString.
 */
package com.melroren.airklass.banner.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class BannerDataDetail {
    @SerializedName("id")
    private int id;

    @SerializedName("headline")
    private String headline;

    @SerializedName("title")
    private String title;

    @SerializedName("link")
    private String link;

    public final String getHeadline() {
        return headline;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BannerDataDetail)) return false;

        BannerDataDetail that = (BannerDataDetail) other;
        if (id != that.id) return false;
        if (!Intrinsics.areEqual(headline, that.headline)) return false;
        if (!Intrinsics.areEqual(title, that.title)) return false;
        if (!Intrinsics.areEqual(link, that.link)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31; e.g. id 0 and all strings "a"
        // (hash 97) gives 97, then 3104, then 96321. Each string is dereferenced directly, so all
        // three must be non-null here.
        int result = id;
        result = 31 * result + headline.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + link.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "BannerDataDetail(id=" + id + ", headline=" + headline + ", title=" + title + ", link=" + link + ")";
    }
}

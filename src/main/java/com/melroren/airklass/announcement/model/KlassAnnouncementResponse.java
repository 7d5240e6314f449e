/*
 * Nothing here is set in code: Gson fills the private fields by their SerializedName keys and the
 * getters return them as parsed, so a missing key leaves null for the list and 0 for the int.
 */
package com.melroren.airklass.announcement.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a class's announcements and the total number of announcements.
 */
public final class KlassAnnouncementResponse {
    @SerializedName("announcements")
    private List<AnnouncementDetail> announcements;
    @SerializedName("data_count")
    private int dataCount;

    public final List<AnnouncementDetail> getAnnouncements() {
        return announcements;
    }

    /**
     * Returns data_count as sent, which need not equal getAnnouncements().size() when the list is
     * one page.
     */
    public final int getData_count() {
        return dataCount;
    }

    /**
     * One announcement; created stays the raw string from the server and is never parsed into a
     * date here.
     */
    public static final class AnnouncementDetail {
        @SerializedName("id")
        private int id;
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("created")
        private String created;

        public final int getId() {
            return id;
        }

        public final String getTitle() {
            return title;
        }

        public final String getContent() {
            return content;
        }

        public final String getCreated() {
            return created;
        }
    }
}

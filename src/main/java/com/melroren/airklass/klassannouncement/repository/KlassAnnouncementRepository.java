/*
 * Contract for loading one page of a class's announcements, identified by klass_id, as a Single.
 */
package com.melroren.airklass.klassannouncement.repository;

import com.melroren.airklass.announcement.model.KlassAnnouncementResponse;

import io.reactivex.Single;

public interface KlassAnnouncementRepository {
    Single<KlassAnnouncementResponse> getKlassAnnouncement(String klass_id, int page);
}

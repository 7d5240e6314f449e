/*
 * Classifies content type strings by exact, case-sensitive match against fixed lowercase names. A
 * null or unmatched string gives false for every check.
 */
package com.melroren.airklass.model;

public final class ContentTypeChecker {

    public static final ContentTypeChecker INSTANCE = new ContentTypeChecker();

    private ContentTypeChecker() {

    }

    public final boolean isAnnouncement(String type) {
        return "announcement".equals(type);
    }

    public final boolean isLive(String type) {
        // Two different names both count as live.
        return "livechannel".equals(type) || "livestream".equals(type);
    }

    public final boolean isVideo(String type) {
        return "video".equals(type);
    }

    public final boolean isQuestionAnswer(String type) {
        return "questionanswer".equals(type);
    }
}

/*
 * Declares the attachment presenter as an extension of ClassAttachmentView and nests the two
 * immutable parameter objects its download calls take. AttachmentPresenterImpl reads the id, name,
 * position and isKlassAttachment of ParamsDownloadAttachment. It hands the two strings of
 * ParamsDownloadAllAttachments to the file repository in field order. Both objects are built once
 * per request and offer only getters.
 */
package com.melroren.airklass.ui.klass.attachment;

/**
 * Presenter of the attachment tab, with the parameters of its two download requests.
 */
public interface AttachmentPresenter extends ClassAttachmentView {

    /**
     * One attachment row: the server order, the file name, the adapter position, the video it
     * belongs to (if any), which list it sits in and the attachment id.
     */
    final class ParamsDownloadAttachment {
        private final int order;
        private final String name;
        /**
         * position and isKlassAttachment together pick the row that the presenter marks busy
         * before a download and updates after it.
         */
        private final int position;
        private final String videoId;
        private final boolean isKlassAttachment;
        private final String id;

        public ParamsDownloadAttachment(int order, String name, int position, String videoId, boolean isKlassAttachment, String id) {
            this.order = order;
            this.name = name;
            this.position = position;
            this.videoId = videoId;
            this.isKlassAttachment = isKlassAttachment;
            this.id = id;
        }

        public int getOrder() {
            return order;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        public String getVideoId() {
            return videoId;
        }

        public boolean isKlassAttachment() {
            return isKlassAttachment;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * All attachments of a class: the class id the archive belongs to and the class title it is
     * saved under.
     */
    final class ParamsDownloadAllAttachments {
        /**
         * targetFolderName is the first argument of downloadAttachmentByName, and packageName is
         * the second.
         */
        private final String targetFolderName;
        private final String packageName;

        public ParamsDownloadAllAttachments(String targetFolderName, String packageName) {
            this.targetFolderName = targetFolderName;
            this.packageName = packageName;
        }

        public String getTargetFolderName() {
            return targetFolderName;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}

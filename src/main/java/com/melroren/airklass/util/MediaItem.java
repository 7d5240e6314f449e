/*
 * Holds one media entry: its Uri, two names, a file path, an ExoPlayer RenderersFactory and a
 * media type, all fixed at construction. It also has selected and uploaded flags, which start
 * false and can be changed later.
 */
package com.melroren.airklass.util;

import android.net.Uri;

import com.google.android.exoplayer2.RenderersFactory;

class MediaItem {

        private final Uri uri;
        private final String displayName;
        private final String path;
        private final String filePath;
        private final RenderersFactory source;
        private final String mediaType;
        private boolean selected = false;
        private boolean uploaded = false;

        /**
         * The arguments are stored as given, with no null checks.
         */
        public MediaItem(String path, String displayName, Uri uri, String filePath, RenderersFactory source, String mediaType) {
            this.path = path;
            this.displayName = displayName;
            this.uri = uri;
            this.filePath = filePath;
            this.source = source;
            this.mediaType = mediaType;
        }

        /**
         * Returns filePath, not the path field; path is exposed through getId().
         */
        public String getPath() {
            return filePath;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getMediaType() {
            return mediaType;
        }

        public String getId() {
            return path;
        }

        public RenderersFactory getSource() {
            return source;
        }

        public Uri getUri() {
            return uri;
        }

        public String getDisplayName() {
            return displayName;
        }

        public boolean isUploaded() {return uploaded;}

        public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

}

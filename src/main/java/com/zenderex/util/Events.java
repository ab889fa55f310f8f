package com.zenderex.util;

/**
 * EventBus events.
 */
public class Events {

    /**
     * Posted by DownloadCompleteReceiver when the media download of a track ends.
     */
    public static class DownloadStatus {
        private final String id;
        private final boolean success;

        public DownloadStatus(String id, boolean success) {
            this.id = id;
            this.success = success;
        }

        /**
         * Id of the track.
         */
        public String getId() {
            return id;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}

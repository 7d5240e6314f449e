/*
 * Stands in for the watching endpoints (video details, stream URLs and cookies, progress, downloads, live streams and their chat) and the media files, answering from BackendServer's data.
 */
package backend;

final class WatchingRoutes {

    private WatchingRoutes() {
    }

    static void install(BackendServer s) {
    }
}

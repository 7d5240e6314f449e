/*
 * Stands in for the class page's endpoints (class details, favourites, curriculum, reviews, Q&A, announcements, attachments, pause and resume), answering from BackendServer's data.
 */
package backend;

final class KlassPageRoutes {

    private KlassPageRoutes() {
    }

    static void install(BackendServer s) {
    }
}

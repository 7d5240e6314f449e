/*
 * Stands in for the buying endpoints (prices, receipt checks, subscription packages, credit, web payment, bought classes and videos, offline licences), answering from BackendServer's data.
 */
package backend;

final class BuyingRoutes {

    private BuyingRoutes() {
    }

    static void install(BackendServer s) {
    }
}

/*
 * Stands in for the account endpoints (log-in with Facebook, sign-up, e-mail verification, password reset, agreements, account deletion, support cases, device tokens), answering from BackendServer's data.
 */
package backend;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void install(BackendServer s) {
    }
}

/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the main screen, account tab and settings, drawer, web pages.
 */
package id.garnotor.backend;

import java.util.Map;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
    }
}

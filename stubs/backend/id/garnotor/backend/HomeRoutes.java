/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the home tab: orders, vouchers, verification, check-in, incoming orders.
 */
package id.garnotor.backend;

import java.util.Map;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
    }
}

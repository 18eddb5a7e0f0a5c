/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the order and balance history, transaction detail.
 */
package id.garnotor.backend;

import java.util.Map;

final class HistoryRoutes {

    private HistoryRoutes() {
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
    }
}

/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the ride, car, send and food-delivery booking: prices, weights, orders, tracking.
 */
package id.garnotor.backend;

import java.util.Map;

final class BookingRoutes {

    private BookingRoutes() {
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
    }
}

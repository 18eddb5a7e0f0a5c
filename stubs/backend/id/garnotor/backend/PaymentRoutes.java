/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the balance top-up and bill payments.
 */
package id.garnotor.backend;

import java.util.Map;

final class PaymentRoutes {

    private PaymentRoutes() {
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
    }
}

/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the shops: stores, categories, products, variants, add-ons, pickers.
 */
package id.garnotor.backend;

import java.util.Map;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
    }
}

/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the chat, contacts and community posts.
 */
package id.garnotor.backend;

import java.util.Map;

final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
    }
}

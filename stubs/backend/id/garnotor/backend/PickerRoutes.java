/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the pickers (feature/choose).
 *   city/list.php, city/search.php       the cities (search: name contains "search");
 *   settings/datastaff.php               the couriers: verified driver accounts (Staff shape);
 *   color/list.php                       the vehicle colours;
 *   settings/liststore.php               with no feature and no identity (the store picker): every store; else ShopRoutes';
 *   product/listticket.php, searchticket.php  the tickets (seats, cars) of a type from "from" to "to", with the places
 *                                        left on "date"; variableticket.php  the variants (cars) of a ticket.
 * Its data: seed-picker.json (cities, colours, tickets with their bookings by date).
 */
package id.garnotor.backend;

import static id.garnotor.backend.BackendStandIn.required;
import static id.garnotor.backend.BackendStandIn.amount;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PickerRoutes {

    private PickerRoutes() {
    }

    static final class Data {
        List<City> cities = new ArrayList<>();
        List<String> colors = new ArrayList<>();
        List<Ticket> tickets = new ArrayList<>();
    }

    static final class City {
        String id_city, name_city;
    }

    /** A seat ticket (type "Personal") or a car (other types); a variant has master = the id of its ticket. */
    static final class Ticket {
        String id, master = "", name, description, type, from, to, hour, unit, img = "";
        String plate = "", year = "", capacity = "", transition = "", travel = "";
        double price;
        int places;
        /** date (yyyy-MM-dd) -> places booked. */
        Map<String, Integer> booked = new HashMap<>();
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
        Data data = load();
        routes.put("city/list.php", r -> cities(backend, data, r, ""));
        routes.put("city/search.php", r -> cities(backend, data, r, r.param("search")));
        routes.put("settings/datastaff.php", r -> {
            backend.account(r);
            List<Object> out = new ArrayList<>();
            for (Seed.Account a : backend.accounts()) {
                if (!"driver".equals(a.type) || !"1".equals(a.verify)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id_staff", a.id_staff);
                m.put("phone_number", a.phone_number);
                m.put("full_name", a.full_name);
                m.put("img", backend.pictureUrl(r, a.img));
                m.put("detail", a.level);
                out.add(m);
            }
            return out;
        });
        routes.put("color/list.php", r -> {
            backend.account(r);
            List<Object> out = new ArrayList<>();
            for (String c : data.colors) out.add(Collections.singletonMap("name_color", c));
            return out;
        });
        BackendStandIn.Route shops = routes.get("settings/liststore.php");
        routes.put("settings/liststore.php", r -> {
            if (shops != null && !(r.param("feature").isEmpty() && r.param("identity").isEmpty())) return shops.answer(r);
            backend.account(r);
            List<Object> out = new ArrayList<>();
            for (Seed.Store st : backend.stores()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id_store", st.id_store);
                m.put("name_store", st.name_store);
                m.put("type", st.type);
                m.put("address", st.address);
                m.put("img", backend.pictureUrl(r, st.img));
                m.put("location", st.location);
                out.add(m);
            }
            return out;
        });
        routes.put("product/listticket.php", r -> tickets(backend, data, r, ""));
        routes.put("product/searchticket.php", r -> tickets(backend, data, r, r.param("search")));
        routes.put("product/variableticket.php", r -> {
            backend.account(r);
            String master = required(r, "id_product");
            List<Object> out = new ArrayList<>();
            for (Ticket t : data.tickets) if (master.equals(t.master)) out.add(view(backend, data, r, t, r.param("date")));
            return out;
        });
    }

    private static List<Object> cities(BackendStandIn backend, Data data, Request r, String search) {
        backend.account(r);
        String q = search.trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (City c : data.cities) if (c.name_city.toLowerCase(Locale.ROOT).contains(q)) out.add(c);
        return out;
    }

    /** The tickets (not variants) of type from "from" to "to" (each when given) whose name or description holds search. */
    private static List<Object> tickets(BackendStandIn backend, Data data, Request r, String search) {
        backend.account(r);
        String date = required(r, "date");
        String type = r.param("type").trim(), from = r.param("from").trim(), to = r.param("to").trim();
        String q = search.trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (Ticket t : data.tickets) {
            if (!t.master.isEmpty()) continue;
            if (!type.isEmpty() && !type.equalsIgnoreCase(t.type)) continue;
            if (!from.isEmpty() && !from.equalsIgnoreCase(t.from)) continue;
            if (!to.isEmpty() && !to.equalsIgnoreCase(t.to)) continue;
            if (!(t.name + " " + t.description).toLowerCase(Locale.ROOT).contains(q)) continue;
            out.add(view(backend, data, r, t, date));
        }
        return out;
    }

    /**
     * The models.product.Product shape: stock = places left on date (all of them when no date is given); a ticket
     * with variants has id_master = its own id, others "0".
     */
    private static Map<String, Object> view(BackendStandIn backend, Data data, Request r, Ticket t, String date) {
        boolean hasVariants = false;
        for (Ticket v : data.tickets) if (t.id.equals(v.master)) hasVariants = true;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id_product", t.id);
        m.put("id_master", hasVariants ? t.id : "0");
        m.put("name_product", t.name);
        m.put("description", t.description);
        m.put("type", t.type);
        m.put("hour", t.hour);
        m.put("img", backend.pictureUrl(r, t.img));
        m.put("selling_price", amount(t.price));
        m.put("unit", t.unit);
        m.put("have_stock", "1");
        m.put("stock", String.valueOf(Math.max(0, t.places - t.booked.getOrDefault(date, 0))));
        m.put("plate", t.plate);
        m.put("year", t.year);
        m.put("capacity", t.capacity);
        m.put("transition", t.transition);
        m.put("travel", t.travel);
        return m;
    }

    private static Data load() {
        InputStream in = PickerRoutes.class.getResourceAsStream("seed-picker.json");
        if (in == null) throw new IllegalStateException("id/garnotor/backend/seed-picker.json is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

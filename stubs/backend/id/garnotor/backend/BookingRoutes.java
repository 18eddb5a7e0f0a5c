/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the ride, car, send and food-delivery booking: prices, weights, orders, tracking.
 * Tariffs, weight classes and vouchers come from seed-booking.json. A trip's price is computed from its type and length
 * (price per metre x metres + flag fall, as the booking screens compute it), plus the admin fee, less a voucher.
 * It also stands in for the outside web APIs the app calls by URL (BuildConfig.ROUTES_URL, BuildConfig.MAPS_URL):
 *   v2/directions/<profile>   OpenRouteService directions (start/end as lng,lat): a straight-line route between the points;
 *   maps/api/geocode/json     Google reverse geocoding (latlng=lat,lng): the point's address (the nearest seed place), then its coarser areas;
 *   maps/api/directions/json  Google directions (origin/destination=lat,lng): a straight-line route.
 * Order life: "search driver" -> order/accept.php (a driver) "in pickup" -> order/confirm.php "on the way" -> order/finish.php "finish".
 * Placed orders join the seeded ones in BackendStandIn.orders, the one store of orders the home, booking and history routes share.
 */
package id.garnotor.backend;

import static id.garnotor.backend.BackendStandIn.required;
import static id.garnotor.backend.BackendStandIn.nz;
import static id.garnotor.backend.BackendStandIn.refused;
import static id.garnotor.backend.BackendStandIn.amount;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the booking, order and tracking paths and three outside map APIs from data held in
 * memory. register loads seed-booking.json once and binds each path to a lambda that shares that
 * Data and the backend's order map. Every order path goes through find, so only the order's
 * customer or its driver reaches an order. step moves an order on only from the one status it
 * expects. Prices are worked out here, except the discount sent to order*.php, which is only
 * capped at the subtotal.
 */
final class BookingRoutes {

    /** Average road speed of the straight-line routes, metres per second (30 km/h). */
    private static final double SPEED = 30 / 3.6;
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?");

    private BookingRoutes() {
    }

    static final class Data {
        double admin;
        List<Price> prices = new ArrayList<>();
        List<Map<String, String>> weights = new ArrayList<>();
        List<Voucher> vouchers = new ArrayList<>();
        /** Orders placed so far (their invoice numbers). */
        int placed;
    }

    static final class Price {
        String id_price, type, name_price, nominal, basic_price, initial;
        int distance;
    }

    static final class Voucher {
        String code;
        double nominal, min_order;
        List<String> types = new ArrayList<>();
    }

    /** An order, seeded (seed-history.json) or placed: its trip, driver, price and receipt; days_ago counts back from today. */
    static final class Order {
        String no_invoice, customer = "", driver = "", type, status, payment;
        String name_pickup, name_dest, add_pickup, add_dest, duration = "", distance = "", distancemeter = "", time;
        String receiver = "", phonereceiver = "", name_goods = "", name_weigth = "", fee = "0";
        double[] pickup, dest;
        double subtotal, admin, discount, tax, service_charge, totalpay;
        int days_ago, due_in_days;
        /** The receipt: what was ordered, for whom, from whom (the driver once one accepts), the shop, its lines. */
        String name_product, name_table, name_supplier = "", name_store = "", address = "", email = "", nohp = "", footer = "", link_order = "";
        List<Map<String, String>> items = new ArrayList<>();
        /** The drivers who declined it when it was offered to them. */
        List<String> declined = new ArrayList<>();

        double total() {
            return subtotal + admin - discount + tax + service_charge;
        }

        boolean running() {
            return Arrays.asList("search driver", "in pickup", "on the way").contains(status);
        }
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
        Data data = load();
        Map<String, Order> orders = backend.orders;

        routes.put("price/listprice.php", r -> {
            backend.account(r);
            return Collections.singletonList(tariff(data, r.param("type")));
        });
        routes.put("order/weight.php", r -> {
            backend.account(r);
            return data.weights;
        });
        // Order summaries (the dialogs) and the same with a voucher.
        for (String kind : new String[] {"", "send", "food"}) {
            routes.put("transaction/data" + kind + ".php", r -> summary(backend, data, orders, r, null));
            routes.put("transaction/voucher" + kind + ".php", r -> summary(backend, data, orders, r, required(r, "voucher")));
        }
        routes.put("transaction/dataorder.php", r -> summary(backend, data, orders, r, null));
        routes.put("transaction/order.php", r -> order(backend, data, orders, r, r.param("type")));
        routes.put("transaction/orderfood.php", r -> {
            JsonObject req = new JsonParser().parse(required(r, "order")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                if (e.getValue().isJsonPrimitive() && !r.params.containsKey(e.getKey())) r.params.put(e.getKey(), e.getValue().getAsString());
            }
            return order(backend, data, orders, r, "food");
        });

        routes.put("tracking/data.php", r -> Collections.singletonList(tracking(backend, find(backend, orders, r, r.param("id")))));
        routes.put("order/confirm.php", r -> step(backend, orders, r, "in pickup", "on the way"));
        routes.put("order/finish.php", r -> step(backend, orders, r, "on the way", "finish"));
        routes.put("tracking/tracking.php", r -> {
            Seed.Account d = accountById(backend, r.param("driver"));
            if (d == null || !"driver".equals(d.type)) throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Driver not found");
            Map<String, Object> m = new LinkedHashMap<>();
            double[] at = point(d.location);
            m.put("full_name", d.full_name);
            m.put("phone_number", d.phone_number);
            m.put("plate", nz(d.plate));
            m.put("latlong", nz(d.location));
            m.put("latitude", at == null ? "" : String.valueOf(at[0]));
            m.put("longitude", at == null ? "" : String.valueOf(at[1]));
            m.put("status", nz(d.status));
            String route = "";
            for (Order o : orders.values()) if (d.id_staff.equals(o.driver) && o.running()) route = o.name_pickup + " - " + o.name_dest;
            m.put("route", route);
            java.time.LocalDateTime now = java.time.LocalDateTime.now();
            m.put("date", now.toLocalDate().toString());
            m.put("date_update", now.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            return Collections.singletonList(m);
        });

        // Outside web APIs.
        for (String profile : new String[] {"driving-car", "cycling-regular", "foot-walking"}) {
            // All three profiles get the same straight line at the same 30 km/h, unlike
            // OpenRouteService, which routes each profile over its own network at its own speeds.
            routes.put("v2/directions/" + profile, r -> orsRoute(point(swap(required(r, "start"))), point(swap(required(r, "end")))));
        }
        routes.put("maps/api/geocode/json", r -> geocode(backend, point(required(r, "latlng"))));
        routes.put("maps/api/directions/json", r -> googleRoute(point(required(r, "origin")), point(required(r, "destination"))));
    }

    private static Data load() {
        InputStream in = BookingRoutes.class.getResourceAsStream("seed-booking.json");
        if (in == null) throw new IllegalStateException("id/garnotor/backend/seed-booking.json is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Price tariff(Data data, String type) {
        for (Price p : data.prices) if (p.type.equalsIgnoreCase(type)) return p;
        throw refused("No tariff for " + type);
    }

    /** The trip's price by its type and length in metres, refused beyond the type's maximum distance. */
    static double tripPrice(Data data, String type, double metres) {
        Price p = tariff(data, type);
        if (metres > p.distance) throw refused("The maximum distance is " + (p.distance / 1000) + " km");
        return Math.round(Double.parseDouble(p.nominal) * metres + Double.parseDouble(p.basic_price));
    }

    /** The discount of a voucher code for a type and subtotal; refused if unknown, for another type, or below its minimum. */
    static double discount(Data data, String code, String type, double subtotal) {
        for (Voucher v : data.vouchers) {
            if (!v.code.equalsIgnoreCase(code.trim())) continue;
            if (!v.types.contains(type)) throw refused("Voucher " + v.code + " is not valid for " + type);
            if (subtotal < v.min_order) throw refused("Voucher " + v.code + " needs an order of at least " + (long) v.min_order);
            return Math.min(v.nominal, subtotal);
        }
        throw refused("Voucher " + code + " not found");
    }

    /** Book: the order summary of transaction/data*.php and voucher*.php; with a no_invoice (the order page), that order's own. */
    private static Object summary(BackendStandIn backend, Data data, Map<String, Order> orders, Request r, String voucher) {
        Seed.Account a = backend.account(r);
        Order o = r.param("no_invoice").isEmpty() ? null : find(backend, orders, r, r.param("no_invoice"));
        String type = priceType(r.param("type"), r);
        double subtotal = o != null ? o.subtotal : tripPrice(data, type, number(required(r, "distancemeter"))) + extra(r);
        double discount = o != null ? o.discount : voucher == null ? 0 : discount(data, voucher, type, subtotal);
        double admin = o != null ? o.admin : data.admin;
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[] {"name_pickup", "name_dest", "add_pickup", "add_dest", "duration", "distance", "distancemeter",
                "receiver", "phonereceiver", "name_goods", "name_weigth", "fee", "latitude", "longitude", "id_store"}) {
            m.put(f, r.param(f));
        }
        if (o != null) { // the order's own pickup and destination points, "lat,lng" as the booking screens send them
            m.put("latitude", o.pickup[0] + "," + o.pickup[1]);
            m.put("longitude", o.dest[0] + "," + o.dest[1]);
        }
        m.put("type", r.param("type"));
        m.put("subtotal", amount(subtotal));
        m.put("admin", amount(admin));
        m.put("discount", amount(discount));
        m.put("price", amount(subtotal + admin - discount));
        m.put("totaldriver", amount(subtotal));
        m.put("balance", a.saldo);
        m.put("sender", a.full_name);
        m.put("phonesender", a.phone_number);
        m.put("payment", o == null ? "" : o.payment);
        m.put("no_invoice", o == null ? "" : o.no_invoice);
        m.put("status", o == null ? "" : o.status);
        return Collections.singletonList(m);
    }

    /** The tariff a request is priced by: send and food flows have their own, whatever vehicle they name. */
    private static String priceType(String type, Request r) {
        if (r.path.contains("send")) return "send";
        if (r.path.contains("food")) return "food";
        return type;
    }

    /** The parcel's weight fee (send) or the food's bill (food) on top of the trip. */
    private static double extra(Request r) {
        String fee = r.param("fee");
        return fee.isEmpty() ? 0 : number(fee);
    }

    /** transaction/order*.php: a RequestTransaction; pays from the balance when payment is "saldo". */
    private static Object order(BackendStandIn backend, Data data, Map<String, Order> orders, Request r, String type) {
        Seed.Account a = backend.account(r);
        if (type.isEmpty()) throw refused("The field type is required");
        Order o = new Order();
        o.type = type;
        o.pickup = point(required(r, "latitude"));
        o.dest = point(required(r, "longitude"));
        if (o.pickup == null || o.dest == null) throw refused("Pickup and destination points are required");
        String tariffType = r.path.contains("food") ? "food" : "send".equals(type) ? "send" : type;
        o.subtotal = tripPrice(data, tariffType, metres(o.pickup, o.dest)) + extra(r);
        String discount = r.param("discount");
        o.discount = Math.min(discount.isEmpty() ? 0 : number(discount), o.subtotal);
        o.admin = data.admin;
        o.totalpay = o.total();
        o.payment = r.param("payment").isEmpty() ? "saldo" : r.param("payment");
        if ("saldo".equals(o.payment)) {
            double saldo = number(a.saldo);
            if (saldo < o.total()) throw refused("Your balance is not enough for this order");
            a.saldo = amount(saldo - o.total());
        }
        o.customer = a.id_staff;
        o.status = "search driver";
        o.no_invoice = String.format(Locale.ROOT, "INV%05d", ++data.placed);
        o.name_pickup = r.param("name_pickup");
        o.name_dest = r.param("name_dest");
        o.add_pickup = r.param("add_pickup");
        o.add_dest = r.param("add_dest");
        o.duration = r.param("duration");
        o.distance = r.param("distance");
        o.distancemeter = r.param("distancemeter");
        o.receiver = r.param("receiver");
        o.phonereceiver = r.param("phonereceiver");
        o.name_goods = r.param("goods");
        o.name_weigth = r.param("nameweigth");
        o.fee = r.param("fee");
        o.time = java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HH:mm"));
        // Its receipt: for the customer, one line for the trip with its admin fee.
        o.name_product = o.name_pickup + " - " + o.name_dest;
        o.name_table = a.full_name;
        Map<String, String> line = new LinkedHashMap<>();
        line.put("name_product", o.type);
        line.put("img", "");
        line.put("amount", "1");
        line.put("price", amount(o.subtotal + o.admin));
        line.put("note", o.name_product);
        o.items.add(line);
        orders.put(o.no_invoice, o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("invoice", o.no_invoice);
        return m;
    }

    /** The caller's order (as customer or as its driver). */
    private static Order find(BackendStandIn backend, Map<String, Order> orders, Request r, String invoice) {
        Seed.Account a = backend.account(r);
        Order o = orders.get(invoice);
        if (o == null || !(a.id_staff.equals(o.customer) || a.id_staff.equals(o.driver))) {
            throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Order " + invoice + " not found");
        }
        return o;
    }

    /** The driver moves the order on: from -> to. */
    private static Object step(BackendStandIn backend, Map<String, Order> orders, Request r, String from, String to) {
        Order o = find(backend, orders, r, r.param("no_invoice"));
        if (!backend.account(r).id_staff.equals(o.driver)) throw refused("Only the order's driver can do this");
        if (!from.equals(o.status)) throw refused("The order is " + o.status);
        o.status = to;
        Seed.Account driver = accountById(backend, o.driver);
        driver.location = ("finish".equals(to) ? o.dest : o.pickup)[0] + "," + ("finish".equals(to) ? o.dest : o.pickup)[1];
        return Collections.singletonList(tracking(backend, o));
    }

    /** models.tracking.Tracking: the order, its driver (until one accepts, the driver point is the pickup) and customer (none for a shuttle trip). */
    static Map<String, Object> tracking(BackendStandIn backend, Order o) {
        Seed.Account customer = o.customer.isEmpty() ? new Seed.Account() : accountById(backend, o.customer);
        Seed.Account driver = o.driver.isEmpty() ? null : accountById(backend, o.driver);
        double[] at = driver == null ? o.pickup : point(driver.location);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("full_name", driver == null ? "" : driver.full_name);
        m.put("phone_number", driver == null ? "" : driver.phone_number);
        m.put("img", driver == null ? "" : nz(driver.img));
        m.put("imguser", nz(customer.img));
        m.put("plate", driver == null ? "" : nz(driver.plate));
        m.put("latlong", at[0] + "," + at[1]);
        m.put("latitude", String.valueOf(at[0]));
        m.put("longitude", String.valueOf(at[1]));
        m.put("locpicka", String.valueOf(o.pickup[0]));
        m.put("locpickb", String.valueOf(o.pickup[1]));
        m.put("locdesa", String.valueOf(o.dest[0]));
        m.put("locdesb", String.valueOf(o.dest[1]));
        m.put("status", o.status);
        m.put("type", o.type);
        m.put("name_pickup", o.name_pickup);
        m.put("name_dest", o.name_dest);
        m.put("add_pickup", o.add_pickup);
        m.put("add_dest", o.add_dest);
        m.put("duration", o.duration);
        m.put("distance", o.distance);
        m.put("distancemeter", o.distancemeter);
        m.put("subtotal", amount(o.subtotal));
        m.put("admin", amount(o.admin));
        m.put("price", amount(o.total()));
        m.put("totaldriver", amount(o.subtotal));
        m.put("balance", nz(customer.saldo));
        m.put("sender", nz(customer.full_name));
        m.put("phonesender", nz(customer.phone_number));
        m.put("chat", "0");
        m.put("receiver", nz(o.receiver));
        m.put("phonereceiver", nz(o.phonereceiver));
        m.put("name_goods", nz(o.name_goods));
        m.put("name_weigth", nz(o.name_weigth));
        m.put("fee", nz(o.fee));
        m.put("no_invoice", o.no_invoice);
        return m;
    }

    // ---- outside web APIs ----

    /** OpenRouteService GeoJSON: one feature, coordinates [lng, lat], segment distance (m) and duration (s). */
    private static Object orsRoute(double[] from, double[] to) {
        if (from == null || to == null) throw refused("start and end are lng,lat");
        checkLatLng(from);
        checkLatLng(to);
        double metres = metres(from, to);
        // The segment has only distance and duration. Real OpenRouteService segments also carry a
        // steps array of turn instructions, and its response a bbox and metadata, none of which
        // are given here.
        Map<String, Object> segment = new LinkedHashMap<>();
        segment.put("distance", metres);
        segment.put("duration", metres / SPEED);
        Map<String, Object> geometry = new LinkedHashMap<>();
        geometry.put("type", "LineString");
        geometry.put("coordinates", Arrays.asList(Arrays.asList(from[1], from[0]), Arrays.asList(to[1], to[0])));
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("segments", Collections.singletonList(segment));
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("distance", metres);
        summary.put("duration", metres / SPEED);
        properties.put("summary", summary);
        Map<String, Object> feature = new LinkedHashMap<>();
        feature.put("type", "Feature");
        feature.put("geometry", geometry);
        feature.put("properties", properties);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "FeatureCollection");
        m.put("features", Collections.singletonList(feature));
        return m;
    }

    /**
     * Google reverse geocoding of the one point, most precise first: its address (the nearest seed place: name, then the
     * parts of its address), then each coarser area it lies in (the address less its first part, and so on).
     */
    private static Object geocode(BackendStandIn backend, double[] at) {
        if (at == null) throw refused("latlng is lat,lng");
        Seed.Place p = null;
        for (Seed.Place q : backend.seed().places) {
            if (p == null || metres(at, new double[] {q.latitude, q.longitude}) < metres(at, new double[] {p.latitude, p.longitude})) p = q;
        }
        List<String> parts = new ArrayList<>();
        if (p != null) {
            parts.add(p.name);
            parts.addAll(Arrays.asList(p.address.split(",\\s*")));
        }
        List<Object> results = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            List<Object> components = new ArrayList<>();
            // Components carry only long_name and short_name, with no types array as Google gives
            // them, so a caller that picks a component by its type finds none here.
            for (String part : parts.subList(i, parts.size())) components.add(component(part));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("address_components", components);
            result.put("formatted_address", String.join(", ", parts.subList(i, parts.size())));
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("lat", p.latitude);
            location.put("lng", p.longitude);
            // Every result, the coarser areas included, gets the seed place's own point. Google
            // gives each result its own location, with a location_type and a viewport.
            result.put("geometry", Collections.singletonMap("location", location));
            results.add(result);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("results", results);
        // ZERO_RESULTS comes only when the seed holds no places. Otherwise the nearest place
        // answers however far away it is, where Google may find nothing for a remote point.
        m.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return m;
    }

    private static Map<String, Object> component(String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("long_name", name);
        m.put("short_name", name);
        return m;
    }

    /** Google directions: one route of one leg, straight from origin to destination, with its encoded polyline. */
    private static Object googleRoute(double[] from, double[] to) {
        if (from == null || to == null) throw refused("origin and destination are lat,lng");
        double metres = metres(from, to);
        Map<String, Object> leg = new LinkedHashMap<>();
        leg.put("distance", valueText(metres, String.format(Locale.ROOT, "%.1f km", metres / 1000)));
        // The text always ends in "mins", even for 0 or 1 minute, where Google writes "1 min".
        leg.put("duration", valueText(metres / SPEED, Math.round(metres / SPEED / 60) + " mins"));
        leg.put("start_location", latLng(from));
        leg.put("end_location", latLng(to));
        Map<String, Object> step = new LinkedHashMap<>(leg);
        step.put("polyline", Collections.singletonMap("points", polyline(from, to)));
        leg.put("steps", Collections.singletonList(step));
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("legs", Collections.singletonList(leg));
        route.put("overview_polyline", Collections.singletonMap("points", polyline(from, to)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("routes", Collections.singletonList(route));
        // Status is always OK once both points parse, whereas Google can also answer ZERO_RESULTS
        // or NOT_FOUND. Its steps also carry html_instructions and travel_mode, which are absent
        // here.
        m.put("status", "OK");
        return m;
    }

    private static Map<String, Object> valueText(double value, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("value", Math.round(value));
        m.put("text", text);
        return m;
    }

    private static Map<String, Object> latLng(double[] p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", p[0]);
        m.put("lng", p[1]);
        return m;
    }

    /** Google's encoded polyline of the points. */
    private static String polyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    // ---- helpers ----

    /** The first two numbers of a text as {lat, lng}: "-6.2,106.8", "-6.2,106.8,0.0" or "lat/lng: (-6.2,106.8)". */
    static double[] point(String text) {
        if (text == null) return null;
        Matcher m = NUMBER.matcher(text);
        double[] p = new double[2];
        for (int i = 0; i < 2; i++) {
            if (!m.find()) return null;
            p[i] = Double.parseDouble(m.group());
        }
        return p;
    }

    /** "lng,lat" as "lat,lng". */
    private static String swap(String lngLat) {
        String[] parts = lngLat.split(",");
        return parts.length < 2 ? lngLat : parts[1] + "," + parts[0];
    }

    private static void checkLatLng(double[] p) {
        if (Math.abs(p[0]) > 90 || Math.abs(p[1]) > 180) {
            throw new BackendStandIn.ApiError(400, "2010", "Point " + p[1] + "," + p[0] + " is not a lng,lat pair");
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A money or length text as a number: "12500.0", "Rp12.500" (dots group thousands when followed by three digits). */
    private static double number(String text) {
        String t = text.replaceAll("[^0-9.,-]", "");
        if (t.matches("-?\\d{1,3}(\\.\\d{3})+")) t = t.replace(".", "");
        t = t.replace(",", "");
        if (t.isEmpty() || t.equals("-")) return 0;
        return Double.parseDouble(t);
    }

    private static Seed.Account accountById(BackendStandIn backend, String id) {
        for (Seed.Account a : backend.seed().accounts) if (a.id_staff.equals(id)) return a;
        return null;
    }
}

/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the home tab: orders, vouchers, verification, check-in, incoming orders.
 * Its data (seed-home.json): vouchers, check-in tickets and verification document types; the orders are the one store
 * of BackendStandIn.orders.
 *   history/dataorder.php   a customer's running orders;  history/datadriver.php  a driver's accepted running orders;
 *   history/notiforder.php  orders searching a driver, offered to a driver (on, verified, matching vehicle, not declined by him);
 *   tracking/dataorder.php, order/accept.php, order/cancel.php  an offered order, taken or declined by the driver;
 *   discount/list.php       vouchers not yet expired;  checkin/getorder.php, checkin/pay.php  check-in tickets, paid from the balance;
 *   settings/savemylocation.php  the caller's location;  profile/type.php, verify/list.php, verify/add.php  verification documents.
 */
package id.garnotor.backend;

import static id.garnotor.backend.BackendStandIn.amount;
import static id.garnotor.backend.BackendStandIn.refused;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import id.garnotor.backend.BookingRoutes.Order;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static final class Data {
        List<Map<String, String>> vouchers = new ArrayList<>();
        List<Map<String, String>> checkins = new ArrayList<>();
        List<Map<String, String>> documents = new ArrayList<>();
        /** id_staff -> document code (img, id_card, ...) -> uploaded file name; filled by verify/add.php. */
        Map<String, Map<String, String>> verifications = new HashMap<>();
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
        Data data = load();
        Map<String, Order> orders = backend.orders;
        routes.put("history/dataorder.php", r -> {
            Seed.Account a = backend.account(r);
            List<Object> out = new ArrayList<>();
            for (Order o : orders.values()) if (o.customer.equals(a.id_staff) && o.running()) out.add(orderView(o));
            return out;
        });
        routes.put("history/datadriver.php", r -> {
            Seed.Account a = backend.account(r);
            List<Object> out = new ArrayList<>();
            for (Order o : orders.values()) if (o.driver.equals(a.id_staff) && o.running()) out.add(orderView(o));
            return out;
        });
        routes.put("history/notiforder.php", r -> {
            Seed.Account a = backend.account(r);
            List<Object> out = new ArrayList<>();
            for (Order o : orders.values()) if (offeredTo(o, a)) out.add(orderView(o));
            return out;
        });
        routes.put("order/accept.php", r -> {
            Seed.Account a = backend.account(r);
            Order o = order(orders, r.param("id"));
            if (!offeredTo(o, a)) throw new BackendStandIn.ApiError(BackendStandIn.REFUSED, "This order is no longer available");
            o.driver = a.id_staff;
            o.name_supplier = a.full_name;
            o.status = "in pickup";
            return Collections.singletonList(BookingRoutes.tracking(backend, o));
        });
        routes.put("tracking/dataorder.php", r -> {
            backend.account(r);
            return Collections.singletonList(BookingRoutes.tracking(backend, order(orders, r.param("id"))));
        });
        routes.put("order/cancel.php", r -> {
            Seed.Account a = backend.account(r);
            Order o = order(orders, r.param("id"));
            if (!o.declined.contains(a.id_staff)) o.declined.add(a.id_staff);
            return Collections.singletonList(BookingRoutes.tracking(backend, o));
        });
        routes.put("discount/list.php", r -> {
            backend.account(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, String> v : data.vouchers) {
                if (!LocalDate.parse(v.get("date")).isBefore(LocalDate.now())) out.add(v);
            }
            return out;
        });
        routes.put("checkin/getorder.php", r -> {
            backend.account(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, String> c : data.checkins) {
                if (c.get("no_invoice").equalsIgnoreCase(r.param("code").trim()) && "unpaid".equals(c.get("status"))) out.add(c);
            }
            return out;
        });
        routes.put("checkin/pay.php", r -> {
            Seed.Account a = backend.account(r);
            for (Map<String, String> c : data.checkins) {
                if (!c.get("no_invoice").equals(r.param("code"))) continue;
                if (!"unpaid".equals(c.get("status"))) throw refused("This ticket is already paid");
                BigDecimal balance = new BigDecimal(a.saldo), amount = new BigDecimal(c.get("operator"));
                if (balance.compareTo(amount) < 0) throw refused("Your balance is not enough to pay this ticket");
                a.saldo = balance.subtract(amount).stripTrailingZeros().toPlainString();
                c.put("status", "paid");
                c.put("location", r.param("latitude") + "," + r.param("longitude"));
                return message("Ticket " + c.get("no_invoice") + " paid");
            }
            throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Ticket not found");
        });
        routes.put("settings/savemylocation.php", r -> {
            Seed.Account a = backend.account(r);
            String lat = r.param("latitude").trim(), lng = r.param("longitude").trim();
            if (r.param("location").trim().isEmpty()) throw refused("The field location is required");
            try {
                double la = Double.parseDouble(lat), lo = Double.parseDouble(lng);
                if (Math.abs(la) > 90 || Math.abs(lo) > 180) throw refused("The coordinates are out of range");
            } catch (NumberFormatException e) {
                throw refused("The coordinates are not numbers");
            }
            a.location = lat + "," + lng;
            return message("Location saved: " + r.param("location").trim());
        });
        routes.put("profile/type.php", r -> {
            backend.account(r);
            return data.documents;
        });
        routes.put("verify/list.php", r -> {
            Seed.Account a = backend.account(r);
            Map<String, String> uploaded = data.verifications.getOrDefault(a.id_staff, Collections.emptyMap());
            if (uploaded.isEmpty()) return Collections.emptyList();
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map<String, String> d : data.documents) {
                String file = uploaded.get(d.get("code_type"));
                m.put(d.get("code_type"), file == null ? null : "http://" + r.host + "/img/" + file);
            }
            return Collections.singletonList(m);
        });
        routes.put("verify/add.php", r -> {
            Seed.Account a = backend.account(r);
            Map<String, String> document = null;
            for (Map<String, String> d : data.documents) if (d.get("id_type").equals(r.param("type"))) document = d;
            if (document == null) throw refused("Unknown document type " + r.param("type"));
            if (!r.files.containsKey("img")) throw refused("The photo is required");
            String file = "verify-" + a.id_staff + "-" + document.get("code_type") + ".png";
            data.verifications.computeIfAbsent(a.id_staff, k -> new HashMap<>()).put(document.get("code_type"), file);
            return message(document.get("name_type") + " uploaded, waiting for review");
        });
    }

    /** An order searching a driver that the driver may take: he is on and verified, drives its vehicle and has not declined it. */
    private static boolean offeredTo(Order o, Seed.Account a) {
        if (!"driver".equals(a.type) || !"1".equals(a.verify) || !"on".equals(a.status)) return false;
        String vehicle = "car".equals(o.type) ? "Car" : "Motorcycle";
        return "search driver".equals(o.status) && o.driver.isEmpty() && vehicle.equals(a.level) && !o.declined.contains(a.id_staff);
    }

    private static Order order(Map<String, Order> orders, String id) {
        Order o = orders.get(id);
        if (o == null) throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Order not found");
        return o;
    }

    /** The models.order.Order shape: title is the invoice the app opens, detail its amount, desc the route, departure the date. */
    private static Map<String, Object> orderView(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id_order", Integer.parseInt(o.no_invoice.replaceAll("\\D", "")));
        m.put("title", o.no_invoice);
        m.put("detail", amount(o.total()));
        m.put("desc", o.name_pickup + " - " + o.name_dest);
        m.put("img", null);
        m.put("status", o.status);
        m.put("type", o.type);
        m.put("departure", LocalDate.now().minusDays(o.days_ago) + " " + o.time);
        return m;
    }

    private static Map<String, Object> message(String text) {
        return Collections.singletonMap("message", text);
    }

    private static Data load() {
        InputStream in = HomeRoutes.class.getResourceAsStream("seed-home.json");
        if (in == null) throw new IllegalStateException("id/garnotor/backend/seed-home.json is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

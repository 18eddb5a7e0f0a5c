/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the order and balance history, transaction detail.
 * Its data (seed-history.json): the seeded orders (trip and receipt lines), which it puts in the one store of orders
 * (BackendStandIn.orders, where BookingRoutes adds the placed ones), balance movements and driver trips with their passengers;
 * dates are given as days before today ("days_ago") so that "today" filters always find data.
 *   history/transaction.php         orders of the caller (as customer or driver) from first_date to last_date, by status, grouped by day;
 *   history/searchtransaction.php   orders whose invoice or product contains the search text;
 *   history/balance.php             balance movements from first_date to last_date, by type ("" = all), grouped by day;
 *   history/searchbalance.php       balance movements whose invoice or name contains the search text;
 *   transaction/detail.php          the receipt (struk + lines) of one order;  transaction/paydebt.php  pays (part of) a debt;
 *   checkin/datapax.php, checkin/pax.php  a driver's trip and its passengers;  checkin/startdrive.php, checkin/finishdrive.php.
 */
package id.garnotor.backend;

import static id.garnotor.backend.BackendStandIn.refused;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import id.garnotor.backend.BookingRoutes.Order;

final class HistoryRoutes {

    private HistoryRoutes() {
    }

    static final class Data {
        List<Order> orders = new ArrayList<>();
        List<Movement> balance = new ArrayList<>();
        List<Trip> trips = new ArrayList<>();
    }

    /** A balance movement of one account; type is topup, motorbike, car, send or food. */
    static final class Movement {
        String no_invoice, account, name_product, payment, nominal, status, type;
        int days_ago;
        String time;
    }

    /** A driver's trip (same no_invoice as his order) with its passengers; status pending, on the way, finish. */
    static final class Trip {
        String no_invoice, driver, car, route, status, location;
        int days_ago;
        List<Map<String, String>> passengers = new ArrayList<>();
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
        Data data = load();
        for (Order o : data.orders) backend.orders.put(o.no_invoice, o);
        routes.put("history/transaction.php", r -> {
            Seed.Account a = backend.account(r);
            LocalDate first = date(r, "first_date"), last = date(r, "last_date");
            if (first.isAfter(last)) throw refused("The first date is after the last date");
            String status = r.param("status").trim();
            TreeMap<LocalDate, List<Order>> days = new TreeMap<>();
            for (Order o : backend.orders.values()) {
                LocalDate d = LocalDate.now().minusDays(o.days_ago);
                if (!mine(o, a) || d.isBefore(first) || d.isAfter(last)) continue;
                if (!status.isEmpty() && !status.equalsIgnoreCase(o.status)) continue;
                days.computeIfAbsent(d, k -> new ArrayList<>()).add(o);
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<LocalDate, List<Order>> day : days.entrySet()) {
                BigDecimal total = BigDecimal.ZERO;
                List<Object> detail = new ArrayList<>();
                for (Order o : day.getValue()) {
                    total = total.add(total(o));
                    detail.add(orderRow(o));
                }
                out.add(dayView(day.getKey(), total, detail));
            }
            return out;
        });
        routes.put("history/searchtransaction.php", r -> {
            Seed.Account a = backend.account(r);
            String q = r.param("search").trim().toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Order o : backend.orders.values()) {
                if (mine(o, a) && (o.no_invoice.toLowerCase(Locale.ROOT).contains(q) || o.name_product.toLowerCase(Locale.ROOT).contains(q))) {
                    out.add(orderRow(o));
                }
            }
            return out;
        });
        routes.put("history/balance.php", r -> {
            Seed.Account a = backend.account(r);
            LocalDate first = date(r, "first_date"), last = date(r, "last_date");
            if (first.isAfter(last)) throw refused("The first date is after the last date");
            String type = r.param("status").trim();
            TreeMap<LocalDate, List<Object>> days = new TreeMap<>();
            TreeMap<LocalDate, BigDecimal> totals = new TreeMap<>();
            for (Movement m : data.balance) {
                LocalDate d = LocalDate.now().minusDays(m.days_ago);
                if (!m.account.equals(a.id_staff) || d.isBefore(first) || d.isAfter(last)) continue;
                if (!type.isEmpty() && !type.equalsIgnoreCase(m.type)) continue;
                days.computeIfAbsent(d, k -> new ArrayList<>()).add(movementRow(m));
                totals.merge(d, new BigDecimal(m.nominal), BigDecimal::add);
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<LocalDate, List<Object>> day : days.entrySet()) out.add(dayView(day.getKey(), totals.get(day.getKey()), day.getValue()));
            return out;
        });
        routes.put("history/searchbalance.php", r -> {
            Seed.Account a = backend.account(r);
            String q = r.param("search").trim().toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Movement m : data.balance) {
                if (m.account.equals(a.id_staff) && (m.no_invoice.toLowerCase(Locale.ROOT).contains(q) || m.name_product.toLowerCase(Locale.ROOT).contains(q))) {
                    out.add(movementRow(m));
                }
            }
            return out;
        });
        routes.put("transaction/detail.php", r -> receipt(order(backend, backend.account(r), r.param("id"))));
        routes.put("transaction/paydebt.php", r -> {
            Order o = order(backend, backend.account(r), r.param("no_invoice"));
            if (!"debt".equals(o.status)) throw refused("This transaction has no debt to pay");
            BigDecimal paid;
            try {
                paid = new BigDecimal(r.param("total").trim());
            } catch (NumberFormatException e) {
                throw refused("The amount is not a number");
            }
            if (paid.signum() <= 0) throw refused("The amount must be more than 0");
            BigDecimal owed = total(o).subtract(BigDecimal.valueOf(o.totalpay));
            if (paid.compareTo(owed) > 0) throw refused("The amount is more than the debt of " + plain(owed));
            o.totalpay += paid.doubleValue();
            if (paid.compareTo(owed) == 0) o.status = "paid off";
            return Collections.singletonMap("message", "paid off".equals(o.status)
                    ? "Debt of " + o.no_invoice + " paid off" : "Paid " + plain(paid) + ", still owed " + plain(owed.subtract(paid)));
        });
        routes.put("checkin/datapax.php", r -> Collections.singletonList(tripView(trip(data, backend.account(r), r.param("id")), backend.account(r))));
        routes.put("checkin/pax.php", r -> {
            Trip t = trip(data, backend.account(r), r.param("id"));
            List<Object> out = new ArrayList<>();
            for (Map<String, String> p : t.passengers) {
                Map<String, String> m = new LinkedHashMap<>(p);
                m.put("no_invoice", t.no_invoice);
                m.put("route", t.route);
                m.put("date", LocalDate.now().minusDays(t.days_ago).toString());
                out.add(m);
            }
            return out;
        });
        routes.put("checkin/startdrive.php", r -> drive(data, backend, r, "pending", "on the way"));
        routes.put("checkin/finishdrive.php", r -> drive(data, backend, r, "on the way", "finish"));
    }

    private static Object drive(Data data, BackendStandIn backend, Request r, String from, String to) {
        Seed.Account a = backend.account(r);
        Trip t = trip(data, a, r.param("id"));
        if (!from.equals(t.status)) throw refused("The trip is " + t.status + ", it can't become " + to);
        try {
            Double.parseDouble(r.param("latitude"));
            Double.parseDouble(r.param("longitude"));
        } catch (NumberFormatException e) {
            throw refused("The location is required");
        }
        t.status = to;
        t.location = r.param("latitude") + "," + r.param("longitude");
        for (Order o : backend.orders.values()) if (o.no_invoice.equals(t.no_invoice)) o.status = to;
        return Collections.singletonList(tripView(t, a));
    }

    private static boolean mine(Order o, Seed.Account a) {
        return a.id_staff.equals(o.customer) || a.id_staff.equals(o.driver);
    }

    private static Order order(BackendStandIn backend, Seed.Account a, String id) {
        for (Order o : backend.orders.values()) if (o.no_invoice.equals(id) && mine(o, a)) return o;
        throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Transaction " + id + " not found");
    }

    private static Trip trip(Data data, Seed.Account a, String id) {
        for (Trip t : data.trips) if (t.no_invoice.equals(id) && t.driver.equals(a.id_staff)) return t;
        throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Trip " + id + " not found");
    }

    /** A yyyy-MM-dd parameter; anything else (e.g. "null") is refused. */
    private static LocalDate date(Request r, String name) {
        try {
            return LocalDate.parse(r.param(name).trim());
        } catch (DateTimeParseException e) {
            throw refused("The field " + name + " must be a date (yyyy-MM-dd)");
        }
    }

    /** Sum of the lines (subtotal and admin fee) less discount, plus tax and service charge. */
    private static BigDecimal total(Order o) {
        return BigDecimal.valueOf(o.total());
    }

    private static Map<String, Object> dayView(LocalDate day, BigDecimal total, List<Object> detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("date", day.toString());
        m.put("totalorderall", plain(total));
        m.put("detail", detail);
        return m;
    }

    /** The models.transaction.Transaction shape of an order. */
    private static Map<String, Object> orderRow(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name_table", o.name_table);
        m.put("name_product", o.name_product);
        m.put("name_supplier", o.name_supplier);
        m.put("img", "");
        m.put("no_invoice", o.no_invoice);
        m.put("date", LocalDate.now().minusDays(o.days_ago) + " " + o.time);
        m.put("payment", o.payment);
        m.put("totalorder", plain(total(o)));
        m.put("nominal", plain(total(o)));
        m.put("status", o.status);
        m.put("type", o.type);
        m.put("order", o.type);
        return m;
    }

    private static Map<String, Object> movementRow(Movement mv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name_product", mv.name_product);
        m.put("name_supplier", "");
        m.put("img", "");
        m.put("no_invoice", mv.no_invoice);
        m.put("date", LocalDate.now().minusDays(mv.days_ago) + " " + mv.time);
        m.put("payment", mv.payment);
        m.put("totalorder", mv.nominal);
        m.put("nominal", mv.nominal);
        m.put("status", mv.status);
        m.put("type", mv.type);
        m.put("order", mv.type);
        return m;
    }

    /** The models.transaction.DetailTransaction shape: struk (header) and data (lines). */
    private static Map<String, Object> receipt(Order o) {
        BigDecimal total = total(o), pay = BigDecimal.valueOf(o.totalpay);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("no_invoice", o.no_invoice);
        s.put("date", LocalDate.now().minusDays(o.days_ago) + " " + o.time);
        s.put("due_date", "debt".equals(o.status) ? LocalDate.now().minusDays(o.days_ago).plusDays(o.due_in_days).toString() : "");
        s.put("status", o.status);
        s.put("payment", o.payment);
        s.put("name_customer", o.name_table);
        s.put("name_supplier", o.name_supplier);
        s.put("name_table", o.name_table);
        s.put("id_table", "");
        s.put("operator", o.name_supplier);
        s.put("name_store", o.name_store);
        s.put("address", o.address);
        s.put("email", o.email);
        s.put("nohp", o.nohp);
        s.put("footer", o.footer);
        s.put("img", "");
        s.put("link_order", o.link_order);
        s.put("totalorder", plain(BigDecimal.valueOf(o.subtotal + o.admin)));
        s.put("totallast", plain(total));
        s.put("totalpay", plain(pay));
        s.put("changepay", plain(pay.subtract(total)));
        s.put("discount", plain(BigDecimal.valueOf(o.discount)));
        s.put("tax", plain(BigDecimal.valueOf(o.tax)));
        s.put("service_charge", plain(BigDecimal.valueOf(o.service_charge)));
        List<Object> lines = new ArrayList<>();
        for (Map<String, String> item : o.items) {
            Map<String, String> line = new LinkedHashMap<>(item);
            line.put("totalprice", plain(new BigDecimal(item.get("amount")).multiply(new BigDecimal(item.get("price")))));
            lines.add(line);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("struk", s);
        m.put("data", lines);
        return m;
    }

    /** The models.checkIn.CheckIn shape of a trip: driver in operator, car in pax. */
    private static Map<String, Object> tripView(Trip t, Seed.Account driver) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("no_invoice", t.no_invoice);
        m.put("operator", driver.full_name);
        m.put("pax", t.car);
        m.put("route", t.route);
        m.put("date", LocalDate.now().minusDays(t.days_ago).toString());
        m.put("img", "");
        m.put("location", t.location);
        m.put("status", t.status);
        return m;
    }

    private static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    private static Data load() {
        InputStream in = HistoryRoutes.class.getResourceAsStream("seed-history.json");
        if (in == null) throw new IllegalStateException("id/garnotor/backend/seed-history.json is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

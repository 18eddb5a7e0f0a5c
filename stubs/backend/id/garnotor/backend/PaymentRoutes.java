/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the balance top-up and bill payments.
 *   price/list.php            preset top-up amounts (Price) of at least the asked nominal;
 *   topup/add.php             opens a pending top-up of the caller for an amount (limits and decimals checked) -> [Topup];
 *   transaction/detailtopup.php  the top-up's receipt (DetailTransaction);
 *   payment/bank.php          the admin bank accounts to transfer to (Bank);
 *   payment/payorder.php      a bank transfer with the receipt photo: the top-up waits for checking ("process") -> Order;
 *   payment/topup.php         the payment gateway's page of a top-up (HTML); it shows the top-up unpaid until
 *   payment/notify.php        the gateway reports it (status=settlement pays it and credits the balance, expire/cancel
 *                             cancels it). The app never calls this: only a test's own call settles a payment;
 *   ppob/search.php           prepaid products (PulsaPpob) of a kind, by operator prefix of a phone number or by text;
 *   ppob/order.php            buys a product for a phone / meter number from the caller's balance -> Message.
 * Its data comes from seed-payment.json.
 */
package id.garnotor.backend;

import static id.garnotor.backend.BackendStandIn.refused;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PaymentRoutes {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String PLN = "PLN";

    /** The shape of seed-payment.json. */
    static final class Data {
        long minimum;
        long maximum;
        int due_hours;
        List<Map<String, String>> prices = new ArrayList<>();
        List<Map<String, String>> banks = new ArrayList<>();
        Map<String, List<String>> operators = new LinkedHashMap<>();
        List<Product> products = new ArrayList<>();
    }

    static final class Product {
        String product_name;
        String type;
        String operator;
        String price;
        String desc;
        boolean available;
    }

    /** A top-up: pending -> process (transfer sent, waits for checking) / finish (paid) / cancel. */
    static final class Topup {
        String code;
        String id_staff;
        String customer;
        BigDecimal amount;
        String status = "pending";
        String payment = "";
        String bank = "";
        String date;
        String due_date;
        byte[] receipt;
    }

    /** A bought prepaid product. */
    static final class PpobOrder {
        String invoice;
        String id_staff;
        String product_name;
        String number;
        BigDecimal price;
    }

    private final BackendStandIn backend;
    private final Data data;
    final List<Topup> topups = new ArrayList<>();
    final List<PpobOrder> orders = new ArrayList<>();

    private PaymentRoutes(BackendStandIn backend) {
        this.backend = backend;
        InputStream in = PaymentRoutes.class.getResourceAsStream("seed-payment.json");
        if (in == null) throw new IllegalStateException("id/garnotor/backend/seed-payment.json is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
        PaymentRoutes p = new PaymentRoutes(backend);
        routes.put("price/list.php", p::prices);
        routes.put("topup/add.php", p::addTopup);
        routes.put("transaction/detailtopup.php", p::detailTopup);
        routes.put("payment/bank.php", r -> {
            backend.account(r);
            return p.data.banks;
        });
        routes.put("payment/payorder.php", p::payByTransfer);
        routes.put("payment/topup.php", p::gatewayPage);
        routes.put("payment/notify.php", p::gatewayNotify);
        routes.put("ppob/search.php", p::searchProducts);
        routes.put("ppob/order.php", p::orderProduct);
    }

    // ---- top-up ----

    private Object prices(Request r) {
        backend.account(r);
        BigDecimal least = number(r.param("nominal"), "nominal");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> price : data.prices) {
            if (new BigDecimal(price.get("nominal")).compareTo(least) < 0) continue;
            Map<String, Object> m = new LinkedHashMap<>(price);
            m.put("basic_price", price.get("nominal"));
            m.put("distance", 0);
            out.add(m);
        }
        return out;
    }

    private Object addTopup(Request r) {
        Seed.Account a = backend.account(r);
        String text = r.param("amount").trim();
        if (text.isEmpty()) throw refused("The amount is required");
        if (!text.matches("\\d+(\\.\\d{1,2})?")) throw refused("The amount must be a number with at most 2 decimals");
        BigDecimal amount = new BigDecimal(text);
        if (amount.compareTo(BigDecimal.valueOf(data.minimum)) < 0) throw refused("The minimum top-up is " + data.minimum);
        if (amount.compareTo(BigDecimal.valueOf(data.maximum)) > 0) throw refused("The maximum top-up is " + data.maximum);
        Topup t = new Topup();
        t.code = "TOP" + (1001 + topups.size());
        t.id_staff = a.id_staff;
        t.customer = a.full_name;
        t.amount = amount;
        LocalDateTime now = LocalDateTime.now();
        t.date = now.format(DATE);
        t.due_date = now.plusHours(data.due_hours).format(DATE);
        topups.add(t);
        return Collections.singletonList(Collections.singletonMap("code", t.code));
    }

    private Object detailTopup(Request r) {
        Topup t = topupOf(backend.account(r), r.param("code"));
        Map<String, Object> struk = new LinkedHashMap<>();
        struk.put("no_invoice", t.code);
        struk.put("date", t.date);
        struk.put("due_date", t.due_date);
        struk.put("status", t.status);
        struk.put("payment", t.payment);
        struk.put("name_customer", t.customer);
        struk.put("totalorder", t.amount.toPlainString());
        struk.put("totallast", t.amount.toPlainString());
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name_product", "Balance top-up");
        item.put("amount", "1");
        item.put("price", t.amount.toPlainString());
        item.put("totalprice", t.amount.toPlainString());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("struk", struk);
        m.put("data", Collections.singletonList(item));
        return m;
    }

    private Object payByTransfer(Request r) {
        Topup t = topupOf(backend.account(r), r.param("id"));
        if (!t.status.equals("pending")) throw refused("Top-up " + t.code + " is not waiting for payment");
        String bank = r.param("bank").trim();
        if (bank.isEmpty()) throw refused("Choose the bank you transferred to");
        byte[] receipt = r.files.get("img");
        if (receipt == null) throw refused("The photo of the transfer receipt is required");
        t.status = "process";
        t.payment = "Transfer";
        t.bank = bank;
        t.receipt = receipt;
        return Collections.singletonMap("invoice", t.code);
    }

    /** The payment gateway's own page for a top-up, opened in the app's web view. */
    private Object gatewayPage(Request r) {
        Topup t = topupOf(backend.account(r), r.param("code"));
        String state = t.status.equals("finish") ? "Paid" : t.status.equals("cancel") ? "Cancelled" : "Waiting for payment";
        String html = "<html><head><meta charset=\"utf-8\"><title>Payment " + t.code + "</title></head><body>"
                + "<h1>Top-up " + t.code + "</h1><p>Amount: " + t.amount.toPlainString() + "</p>"
                + "<p id=\"status\">" + state + "</p></body></html>";
        return new BackendStandIn.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The gateway's report on a top-up: settlement pays it and credits the owner's balance. */
    private Object gatewayNotify(Request r) {
        Topup t = null;
        for (Topup each : topups) if (each.code.equals(r.param("code"))) t = each;
        if (t == null) throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Top-up not found");
        if (t.status.equals("finish") || t.status.equals("cancel")) throw refused("Top-up " + t.code + " is already closed");
        switch (r.param("status")) {
            case "settlement":
                t.status = "finish";
                t.payment = "Payment gateway";
                for (Seed.Account a : backend.accounts()) {
                    if (a.id_staff.equals(t.id_staff)) a.saldo = new BigDecimal(a.saldo).add(t.amount).toPlainString();
                }
                break;
            case "expire":
            case "cancel":
                t.status = "cancel";
                break;
            default:
                throw refused("Unknown status " + r.param("status"));
        }
        return Collections.singletonMap("message", "Top-up " + t.code + " is " + t.status);
    }

    private Topup topupOf(Seed.Account a, String code) {
        for (Topup t : topups) {
            if (t.code.equals(code) && t.id_staff.equals(a.id_staff)) return t;
        }
        throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Top-up " + code + " not found");
    }

    // ---- prepaid products ----

    private Object searchProducts(Request r) {
        backend.account(r);
        String kind = r.param("type");
        String search = r.param("search").trim().toLowerCase(Locale.ROOT);
        String operator = search.matches("0\\d{3}") ? operatorOf(search) : null;
        List<Object> out = new ArrayList<>();
        for (Product p : data.products) {
            if (!p.type.equals(kind)) continue;
            if (search.matches("0\\d{3}")) {
                if (!p.operator.equals(operator)) continue;
            } else if (!search.isEmpty() && !p.product_name.toLowerCase(Locale.ROOT).contains(search)
                    && !p.desc.toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("product_name", p.product_name);
            m.put("price", p.price);
            m.put("desc", p.desc);
            m.put("buyer_product_status", String.valueOf(p.available));
            m.put("seller_product_status", p.available ? "true" : "Out of stock");
            m.put("gbr", "http://" + r.host + "/img/operator-" + p.operator.toLowerCase(Locale.ROOT) + ".png");
            out.add(m);
        }
        return out;
    }

    private Object orderProduct(Request r) {
        Seed.Account a = backend.account(r);
        Product product = null;
        for (Product p : data.products) if (p.product_name.equals(r.param("product_name"))) product = p;
        if (product == null) throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Product not found");
        if (!product.available) throw refused(product.product_name + " is not available now");
        String number = r.param("phone").replaceAll("[\\s-]", "");
        if (number.startsWith("+62")) number = "0" + number.substring(3);
        if (product.type.equals(PLN)) {
            if (!number.matches("\\d{11,12}")) throw refused("The meter number must have 11 or 12 digits");
        } else {
            if (!number.matches("0\\d{9,12}")) throw refused("The phone number is not valid");
            if (!product.operator.equals(operatorOf(number.substring(0, 4)))) {
                throw refused(number + " is not a " + product.operator + " number");
            }
        }
        BigDecimal price = new BigDecimal(product.price);
        BigDecimal balance = new BigDecimal(a.saldo);
        if (balance.compareTo(price) < 0) throw refused("Your balance is not enough for " + product.product_name);
        a.saldo = balance.subtract(price).toPlainString();
        PpobOrder o = new PpobOrder();
        o.invoice = "PPOB" + (1001 + orders.size());
        o.id_staff = a.id_staff;
        o.product_name = product.product_name;
        o.number = number;
        o.price = price;
        orders.add(o);
        return Collections.singletonMap("message", "Order " + o.invoice + ": " + product.product_name + " for " + number + " is being processed");
    }

    private String operatorOf(String prefix) {
        for (Map.Entry<String, List<String>> e : data.operators.entrySet()) {
            if (e.getValue().contains(prefix)) return e.getKey();
        }
        return null;
    }

    // ---- helpers ----

    private static BigDecimal number(String text, String name) {
        try {
            return new BigDecimal(text.isEmpty() ? "0" : text.trim());
        } catch (NumberFormatException e) {
            throw refused("The field " + name + " must be a number");
        }
    }
}

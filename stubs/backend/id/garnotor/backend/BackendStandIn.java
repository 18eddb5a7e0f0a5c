/*
 * Stand-in for the app's own REST backend (the server behind the *.php endpoints of
 * models/*RestInterface), which can't be had here. One small HTTP server on 127.0.0.1 that keeps
 * its data in memory, seeded from seed.json, issues session keys at login, checks the "key" of
 * every call that sends one and computes each answer from the request and its data, in the JSON
 * shapes the app's model classes read. It serves:
 *   profile/*  login, sign-up (customer and driver), forgot password, profile data, device token,
 *              auto-bid, document types; settings/update{account,password,pin}*: profile changes;
 *   settings/detailstore.php, settings/detaildata.php: the home tab's account summary (Store);
 *   news/*     news list, banners, promos; city/type.php: vehicle types of the driver sign-up;
 *   page/*.php the terms/privacy/about pages; img/*.png generated placeholder pictures;
 *   places/search.php?q=  place search of the location helper;
 *   licence/check.php     the location helper's licence server, which always refuses.
 * Errors are {"errCode": code, "msg": text}; the app turns any errCode but "01" into
 * RestException(code, msg).
 */
package id.garnotor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

public final class BackendStandIn {

    /** The codes of rest.entity.RestException the app checks: log in again, maintenance, update. */
    static final String USER_NOT_FOUND = "401";
    static final String MAINTENANCE = "503";
    static final String UPDATE_APP = "426";
    /** A refused request: wrong password, missing or invalid field, taken phone number. */
    static final String REFUSED = "400";
    static final String NOT_FOUND = "404";
    /** The licence server's refusal; anything but the success code "01". */
    static final String LICENCE_REFUSED = "00";

    private final HttpServer server;
    private final Seed data;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Session key -> id_staff of the account that logged in. */
    private final Map<String, String> sessions = new HashMap<>();
    /** The endpoints of the other areas (HomeRoutes, ShopRoutes, ...), by path. */
    private final Map<String, Route> routes = new HashMap<>();

    /** One endpoint: its answer (turned into JSON) computed from the request; throws ApiError to refuse. */
    interface Route {
        Object answer(Request r);
    }

    /** The one store of orders, by invoice: seeded (HistoryRoutes) and placed (BookingRoutes); the home, booking and history routes all read it. */
    final Map<String, BookingRoutes.Order> orders = new LinkedHashMap<>();

    /** Pictures uploaded by settings/updateaccount.php, served under upload/. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private BackendStandIn(int port) throws IOException {
        InputStream in = BackendStandIn.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("id/garnotor/backend/seed.json is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Seed.class);
        }
        AccountRoutes.register(this, routes);
        HomeRoutes.register(this, routes);
        ShopRoutes.register(this, routes);
        BookingRoutes.register(this, routes);
        HistoryRoutes.register(this, routes);
        PaymentRoutes.register(this, routes);
        ChatRoutes.register(this, routes);
        PickerRoutes.register(this, routes);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 picks a free port). */
    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn backend = new BackendStandIn(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** While on, every app call answers the maintenance code. */
    public synchronized void setMaintenance(boolean on) {
        data.settings.maintenance = on;
    }

    /** While on, every app call answers the update-the-app code. */
    public synchronized void setUpdateRequired(boolean on) {
        data.settings.updateRequired = on;
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn backend = start(8089);
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.port() + "/");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange);
            synchronized (this) {
                reply = dispatch(request);
            }
        } catch (ApiError e) {
            reply = json(e.httpStatus, error(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            reply = json(500, error("500", String.valueOf(e)));
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Request r) {
        String path = r.path;
        if (path.equals("licence/check.php")) return json(200, error(LICENCE_REFUSED, "licence refused"));
        if (path.equals("places/search.php")) return json(200, searchPlaces(r));
        if (path.startsWith("img/")) return image(path);
        if (path.startsWith("upload/")) return upload(path);
        if (path.startsWith("page/")) return page(path);

        if (data.settings.updateRequired) throw new ApiError(UPDATE_APP, "Please update the app to the latest version");
        if (data.settings.maintenance) throw new ApiError(MAINTENANCE, "The server is under maintenance");
        switch (path) {
            case "profile/loginuser.php": return json(200, login(r, false));
            case "profile/login.php": return json(200, login(r, true));
            case "profile/signupuser.php": return json(200, signUp(r, false));
            case "profile/signup.php": return json(200, signUp(r, true));
            case "profile/forgetpassword.php": return json(200, forgotPassword(r));
            case "profile/datauser.php":
            case "profile/dataaccount.php":
            case "profile/settings.php": return json(200, list(userView(account(r), r)));
            case "profile/datastore.php": return json(200, list(storeOwnerView(r)));
            case "profile/autobid.php": return json(200, list(userView(toggleAutoBid(account(r)), r)));
            case "profile/gettoken.php": return json(200, userView(saveDeviceToken(r), r));
            case "profile/gettokendevice.php": return json(200, list(userView(saveDeviceToken(r), r)));
            case "city/type.php": return json(200, data.types);
            case "settings/updateaccount.php": return json(200, updateAccount(r, false));
            case "settings/updateaccountdriver.php": return json(200, updateAccount(r, true));
            case "settings/updatepassword.php": return json(200, changePassword(r, false));
            case "settings/updatepassworddriver.php": return json(200, changePassword(r, true));
            case "settings/updatepin.php": return json(200, changePin(r));
            case "settings/detailstore.php":
            case "settings/detaildata.php": return json(200, list(summaryView(account(r), r)));
            case "news/list.php": return json(200, news(r, false));
            case "news/banner.php": return json(200, news(r, true));
            case "news/promo.php": return json(200, promos(r));
            default:
                Route route = routes.get(path);
                if (route == null) throw new ApiError(404, NOT_FOUND, "Unknown endpoint " + path);
                Object answer = route.answer(r);
                return answer instanceof Reply ? (Reply) answer : json(200, answer);
        }
    }

    // ---- profile ----

    private Object login(Request r, boolean driversOnly) {
        String user = r.param("user");
        String password = r.param("password");
        if (user.isEmpty() || password.isEmpty()) throw refused("Phone number and password are required");
        Seed.Account a = byPhoneOrEmail(user);
        if (a == null || !password.equals(a.password)) throw refused("Wrong phone number or password");
        if (driversOnly && !isDriver(a)) throw refused("This is not a driver account");
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, a.id_staff);
        Seed.Store store = storeOf(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("currency", store != null && store.currency != null ? store.currency : data.settings.currency);
        m.put("typestore", a.type);
        m.put("decimal", store != null && store.decimal != null ? store.decimal : data.settings.decimal);
        m.put("id_store", nz(a.id_store));
        return list(m);
    }

    private Object signUp(Request r, boolean driver) {
        String name = required(r, "full_name"), email = required(r, "email"), phone = required(r, "phone_number");
        String password = required(r, "password"), address = required(r, "address");
        checkPhoneAndEmail(phone, email, null);
        if (password.length() < 6) throw refused("Password must be at least 6 characters");
        Seed.Account a = new Seed.Account();
        int id = 1;
        for (Seed.Account other : data.accounts) id = Math.max(id, Integer.parseInt(other.id_staff) + 1);
        a.id_staff = String.valueOf(id);
        a.full_name = name;
        a.email = email;
        a.phone_number = phone;
        a.password = password;
        a.address = address;
        a.pin = "";
        a.img = "";
        a.userpanel = "";
        a.saldo = "0";
        a.location = "";
        a.membership = "regular";
        a.autobid = "0";
        if (driver) {
            String type = required(r, "type");
            Seed.VehicleType vehicle = null;
            for (Seed.VehicleType t : data.types) {
                if (t.name_type.equalsIgnoreCase(type) || t.id_type.equals(type)) vehicle = t;
            }
            if (vehicle == null) throw refused("Unknown vehicle type " + type);
            a.type = "driver";
            a.level = vehicle.name_type;
            a.plate = required(r, "plate");
            a.brand = required(r, "brand");
            a.color = required(r, "color");
            a.year = required(r, "year");
            if (!a.year.matches("(19|20)\\d\\d")) throw refused("Year must be four digits");
            a.verify = "0";
            a.status = "off";
            a.subdomain = "DRV" + id;
        } else {
            a.type = "user";
            a.level = "Customer";
            a.verify = "1";
            a.status = "on";
            a.subdomain = "USR" + id;
        }
        data.accounts.add(a);
        return message(driver ? "Registration successful, your driver account waits for verification"
                : "Registration successful, please log in");
    }

    private Object forgotPassword(Request r) {
        String email = required(r, "email");
        Seed.Account a = byPhoneOrEmail(required(r, "user"));
        if (a == null || !email.equalsIgnoreCase(a.email)) throw refused("No account has this email and phone number");
        return message("Instructions to reset your password were sent to " + a.email);
    }

    private Map<String, Object> storeOwnerView(Request r) {
        account(r);
        String id = required(r, "id_store");
        for (Seed.Store s : data.stores) {
            if (!s.id_store.equals(id)) continue;
            Seed.Account owner = null;
            for (Seed.Account a : data.accounts) if (id.equals(a.id_store)) owner = a;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id_staff", owner != null ? owner.id_staff : "");
            m.put("full_name", owner != null ? owner.full_name : s.name_store);
            m.put("level", s.type);
            m.put("phone_number", s.nohp);
            m.put("email", s.email);
            m.put("img", url(r, s.img));
            m.put("subdomain", s.id_store);
            m.put("name_store", s.name_store);
            m.put("userpanel", "");
            m.put("address", s.address);
            m.put("saldo", "0");
            m.put("location", s.location);
            return m;
        }
        throw new ApiError(NOT_FOUND, "Store not found");
    }

    private Seed.Account toggleAutoBid(Seed.Account a) {
        a.autobid = "1".equals(a.autobid) ? "0" : "1";
        return a;
    }

    /** profile/gettoken*.php: a JSON RequestLogout body with key, token, latitude, longitude, device. */
    private Seed.Account saveDeviceToken(Request r) {
        Seed.Account a = account(r);
        if (!r.param("token").isEmpty()) a.device_token = r.param("token");
        if (!r.param("device").isEmpty()) a.device = r.param("device");
        if (!r.param("latitude").isEmpty() && !r.param("longitude").isEmpty()) {
            a.location = r.param("latitude") + "," + r.param("longitude");
        }
        return a;
    }

    private Object updateAccount(Request r, boolean driverEndpoint) {
        Seed.Account a = account(r);
        if (driverEndpoint && !isDriver(a)) throw refused("This is not a driver account");
        String name = required(r, "full_name"), email = required(r, "email"), phone = required(r, "phone_number");
        String address = required(r, "address");
        checkPhoneAndEmail(phone, email, a);
        a.full_name = name;
        a.email = email;
        a.phone_number = phone;
        a.address = address;
        byte[] picture = r.files.get("img");
        if (picture != null) {
            String file = "upload/" + a.id_staff + "-" + r.fileNames.get("img").replaceAll("[^A-Za-z0-9._-]", "_");
            uploads.put(file, picture);
            a.img = file;
        }
        return message("Profile updated");
    }

    private Object changePassword(Request r, boolean driverEndpoint) {
        Seed.Account a = account(r);
        if (driverEndpoint && !isDriver(a)) throw refused("This is not a driver account");
        String old = required(r, "old_password"), fresh = required(r, "new_password");
        if (!old.equals(a.password)) throw refused("The old password is wrong");
        if (fresh.length() < 6) throw refused("The new password must be at least 6 characters");
        a.password = fresh;
        return message("Password changed");
    }

    private Object changePin(Request r) {
        Seed.Account a = account(r);
        String old = required(r, "old_password"), fresh = required(r, "new_password");
        if (!old.equals(a.pin)) throw refused("The old PIN is wrong");
        if (!fresh.matches("\\d{6,}")) throw refused("The new PIN must be at least 6 digits");
        a.pin = fresh;
        return message("PIN changed");
    }

    // ---- news, places, pages ----

    /** news/list.php (banners == false) or news/banner.php, filtered by the optional location. */
    private Object news(Request r, boolean banners) {
        String location = r.param("location");
        List<Object> out = new ArrayList<>();
        for (Seed.NewsItem n : data.news) {
            if (n.banner != banners) continue;
            if (!location.isEmpty() && !n.locations.contains(location) && !n.locations.contains("all")) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id_news", n.id_news);
            m.put("title", n.title);
            m.put("detail", n.detail);
            m.put("desc", n.desc);
            m.put("img", url(r, n.img));
            out.add(m);
        }
        return out;
    }

    /** news/promo.php: the promos for the caller's account type, in the Order shape. */
    private Object promos(Request r) {
        Seed.Account a = account(r);
        List<Object> out = new ArrayList<>();
        for (Seed.Promo p : data.promos) {
            if (!p.audience.equals("all") && !p.audience.equals(a.type)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id_order", p.id_order);
            m.put("title", p.title);
            m.put("detail", p.detail);
            m.put("desc", p.desc);
            m.put("img", url(r, p.img));
            m.put("status", p.status);
            m.put("type", p.type);
            m.put("departure", p.departure);
            out.add(m);
        }
        return out;
    }

    private Object searchPlaces(Request r) {
        String q = r.param("q").toLowerCase(Locale.ROOT);
        List<Seed.Place> found = new ArrayList<>();
        for (Seed.Place p : data.places) {
            if (p.name.toLowerCase(Locale.ROOT).contains(q) || p.address.toLowerCase(Locale.ROOT).contains(q)) found.add(p);
        }
        return Collections.singletonMap("data", found);
    }

    private Reply page(String path) {
        Seed.Page page = data.pages.get(path.substring("page/".length()).replace(".php", ""));
        if (page == null) throw new ApiError(404, NOT_FOUND, "Page not found");
        String html = "<html><head><meta charset=\"utf-8\"><title>" + page.title + "</title></head><body><h1>"
                + page.title + "</h1><p>" + page.body + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** img/<name>.png: a plain picture whose colour comes from its name. */
    private Reply image(String path) {
        BufferedImage picture = new BufferedImage(480, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 200; y++) for (int x = 0; x < 480; x++) picture.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    private Reply upload(String path) {
        byte[] bytes = uploads.get(path);
        if (bytes == null) throw new ApiError(404, NOT_FOUND, "No such upload");
        return new Reply(200, "application/octet-stream", bytes);
    }

    // ---- views ----

    /** The models.user.User shape. */
    private Map<String, Object> userView(Seed.Account a, Request r) {
        Seed.Store store = storeOf(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id_staff", a.id_staff);
        m.put("full_name", a.full_name);
        m.put("level", a.level);
        m.put("phone_number", a.phone_number);
        m.put("email", a.email);
        m.put("img", url(r, a.img));
        m.put("subdomain", a.subdomain);
        m.put("name_store", store != null ? store.name_store : a.full_name);
        m.put("userpanel", nz(a.userpanel));
        m.put("address", a.address);
        m.put("saldo", a.saldo);
        m.put("location", nz(a.location));
        return m;
    }

    /** The models.store.Store shape describing the caller's own account (home tab). */
    private Map<String, Object> summaryView(Seed.Account a, Request r) {
        Seed.Store store = storeOf(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id_store", store != null ? store.id_store : a.id_staff);
        m.put("name_store", store != null ? store.name_store : a.full_name);
        m.put("type", a.membership);
        m.put("verify", a.verify);
        m.put("address", store != null ? store.address : a.address);
        m.put("nohp", a.phone_number);
        m.put("omset", a.saldo);
        m.put("number_store", isDriver(a) ? nz(a.plate) : nz(a.subdomain));
        m.put("transaksi", String.valueOf(a.transactions));
        m.put("order", String.valueOf(a.orders));
        m.put("level", a.level);
        m.put("photo", url(r, a.img));
        m.put("img", url(r, store != null ? store.img : a.img));
        m.put("chat", String.valueOf(a.unread_chats));
        m.put("status", a.status);
        m.put("location", nz(a.location));
        m.put("autobid", a.autobid);
        m.put("category_resto", store != null ? store.category_resto : "");
        m.put("distance", "");
        return m;
    }

    private static Map<String, Object> message(String text) {
        return Collections.singletonMap("message", text);
    }

    private static Map<String, Object> error(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errCode", code);
        m.put("msg", msg);
        return m;
    }

    private static List<Object> list(Object item) {
        List<Object> out = new ArrayList<>();
        out.add(item);
        return out;
    }

    private Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // ---- data helpers ----

    /** The seed data, for the route modules that read accounts or places (BookingRoutes). */
    Seed seed() {
        return data;
    }

    /** The account of the request's session key; an unknown or missing key is "user not found". */
    Seed.Account account(Request r) {
        String id = sessions.get(r.param("key"));
        if (id != null) {
            for (Seed.Account a : data.accounts) if (a.id_staff.equals(id)) return a;
        }
        throw new ApiError(USER_NOT_FOUND, "User not found, please log in again");
    }

    /** All accounts, for route modules that act without a session (e.g. a payment gateway's report). */
    List<Seed.Account> accounts() {
        return data.accounts;
    }

    private Seed.Account byPhoneOrEmail(String user) {
        String phone = normalPhone(user);
        for (Seed.Account a : data.accounts) {
            if (normalPhone(a.phone_number).equals(phone) && !phone.isEmpty() || user.trim().equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    /** Digits only, with the country prefix 62 written as the local 0. */
    private static String normalPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.startsWith("62") ? "0" + digits.substring(2) : digits;
    }

    private void checkPhoneAndEmail(String phone, String email, Seed.Account self) {
        if (normalPhone(phone).length() < 8) throw refused("The phone number must have at least 8 digits");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw refused("The email address is not valid");
        for (Seed.Account a : data.accounts) {
            if (a == self) continue;
            if (normalPhone(a.phone_number).equals(normalPhone(phone))) throw refused("This phone number is already registered");
            if (email.equalsIgnoreCase(a.email)) throw refused("This email is already registered");
        }
    }

    /** Keeps the request's "img" file part (if any) under upload/ and gives its URL, else "" (ChatRoutes). */
    String saveUpload(Request r, String prefix) {
        byte[] picture = r.files.get("img");
        if (picture == null) return "";
        String file = "upload/" + prefix + "-" + r.fileNames.get("img").replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(file, picture);
        return url(r, file);
    }

    /** A seed picture path as an absolute URL on this server (ChatRoutes). */
    String pictureUrl(Request r, String path) {
        return url(r, path);
    }

    /** The stores of seed.json, for the route modules (ShopRoutes). */
    List<Seed.Store> stores() {
        return data.stores;
    }

    private Seed.Store storeOf(Seed.Account a) {
        for (Seed.Store s : data.stores) if (s.id_store.equals(a.id_store)) return s;
        return null;
    }

    private static boolean isDriver(Seed.Account a) {
        return "driver".equals(a.type);
    }

    static String required(Request r, String name) {
        String value = r.param(name).trim();
        if (value.isEmpty()) throw refused("The field " + name + " is required");
        return value;
    }

    /** A picture path of the seed as an absolute URL on this server, as the client reached it. */
    static String url(Request r, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return nz(path);
        return "http://" + r.host + "/" + path;
    }

    /** Whole amounts without ".0", as the app's numeric strings. */
    static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static ApiError refused(String msg) {
        return new ApiError(REFUSED, msg);
    }

    /** An error answer: errCode + msg, HTTP 200 unless said otherwise. */
    static final class ApiError extends RuntimeException {
        final int httpStatus;
        final String code;

        ApiError(String code, String msg) {
            this(200, code, msg);
        }

        ApiError(int httpStatus, String code, String msg) {
            super(msg);
            this.httpStatus = httpStatus;
            this.code = code;
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }
}

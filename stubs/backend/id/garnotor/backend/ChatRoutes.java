/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the chat, contacts and community posts.
 * Its data (seed-chat.json): messages (one-to-one when no_invoice is empty, else the chat of an order), posts with their
 * likes, reports and comments, and the quick replies of the order chat by account type.
 *   settings/datachat.php    the caller's conversations (Staff shape: partner, last message, unread count), newest first;
 *   settings/searchchat.php  accounts whose name or phone contains "search";  settings/scanuser.php  the account of a scanned
 *                            QR code (its phone number);  settings/deletestaff.php  hides a conversation until a newer message;
 *   chat/listuser.php, chat/sendchat.php (multipart, optional photo)  one-to-one messages with the account of phone "id";
 *   chat/list.php, chat/chat.php  the chat of order no_invoice;  chat/fast.php  quick replies for the caller's type;
 *   posting/data.php, sendpost.php (multipart), like.php (toggles, answers the feed), report.php (once per account,
 *   answers the feed), detaildata.php, coment.php, sendcoment.php (multipart).
 */
package id.garnotor.backend;

import static id.garnotor.backend.BackendStandIn.required;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ChatRoutes {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ChatRoutes() {
    }

    static final class Data {
        List<Msg> messages = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        /** Account type (user, driver) -> quick replies of the order chat. */
        Map<String, List<String>> replies = new HashMap<>();
        /** id_staff -> partner id_staff -> date from which the conversation shows again (settings/deletestaff.php). */
        Map<String, Map<String, String>> deleted = new HashMap<>();
    }

    static final class Msg {
        String id, sender, receiver, detail, image = "", date, no_invoice = "";
        boolean seen;
    }

    /** A post (parent empty) or a comment of post parent. */
    static final class Post {
        String id, author, detail, image = "", date, parent = "";
        List<String> likes = new ArrayList<>();
        List<String> reports = new ArrayList<>();
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
        Data data = load();

        routes.put("settings/datachat.php", r -> {
            Seed.Account me = backend.account(r);
            Map<String, Msg> last = new LinkedHashMap<>();
            for (Msg m : data.messages) {
                if (!m.no_invoice.isEmpty() || !(m.sender.equals(me.id_staff) || m.receiver.equals(me.id_staff))) continue;
                String partner = m.sender.equals(me.id_staff) ? m.receiver : m.sender;
                String hiddenUntil = data.deleted.getOrDefault(me.id_staff, Collections.emptyMap()).get(partner);
                if (hiddenUntil != null && m.date.compareTo(hiddenUntil) <= 0) continue;
                if (!last.containsKey(partner) || last.get(partner).date.compareTo(m.date) <= 0) last.put(partner, m);
            }
            List<Map.Entry<String, Msg>> rows = new ArrayList<>(last.entrySet());
            rows.sort((a, b) -> b.getValue().date.compareTo(a.getValue().date));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Msg> e : rows) out.add(staffView(backend, r, data, me, byId(backend, e.getKey())));
            return out;
        });
        routes.put("settings/searchchat.php", r -> {
            Seed.Account me = backend.account(r);
            String q = r.param("search").trim().toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Seed.Account a : backend.accounts()) {
                if (a == me || q.isEmpty()) continue;
                if (a.full_name.toLowerCase(Locale.ROOT).contains(q) || a.phone_number.contains(q)) {
                    out.add(staffView(backend, r, data, me, a));
                }
            }
            return out;
        });
        routes.put("settings/scanuser.php", r -> {
            Seed.Account me = backend.account(r);
            Seed.Account a = byPhone(backend, r.param("scan"));
            List<Object> out = new ArrayList<>();
            if (a != null && a != me) out.add(staffView(backend, r, data, me, a));
            return out;
        });
        routes.put("settings/deletestaff.php", r -> {
            Seed.Account me = backend.account(r);
            Seed.Account a = byPhone(backend, r.param("phone_number"));
            if (a == null) throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Contact not found");
            data.deleted.computeIfAbsent(me.id_staff, k -> new HashMap<>()).put(a.id_staff, now());
            return Collections.singletonMap("message", "Chat with " + a.full_name + " deleted");
        });

        routes.put("chat/listuser.php", r -> conversation(backend, r, data, ""));
        routes.put("chat/list.php", r -> conversation(backend, r, data, required(r, "no_invoice")));
        routes.put("chat/sendchat.php", r -> send(backend, r, data, ""));
        routes.put("chat/chat.php", r -> send(backend, r, data, required(r, "no_invoice")));
        routes.put("chat/fast.php", r -> {
            Seed.Account me = backend.account(r);
            List<Object> out = new ArrayList<>();
            List<String> replies = data.replies.getOrDefault(me.type, Collections.emptyList());
            for (int i = 0; i < replies.size(); i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id_price", String.valueOf(i + 1));
                m.put("name_price", replies.get(i));
                out.add(m);
            }
            return out;
        });

        routes.put("posting/data.php", r -> feed(backend, r, data, backend.account(r)));
        routes.put("posting/detaildata.php", r -> {
            Seed.Account me = backend.account(r);
            return Collections.singletonList(postView(backend, r, data, me, post(data, r.param("id"))));
        });
        routes.put("posting/coment.php", r -> {
            Seed.Account me = backend.account(r);
            Post parent = post(data, r.param("id"));
            List<Object> out = new ArrayList<>();
            for (Post c : data.posts) if (c.parent.equals(parent.id)) out.add(postView(backend, r, data, me, c));
            return out;
        });
        routes.put("posting/like.php", r -> {
            Seed.Account me = backend.account(r);
            Post p = post(data, r.param("id"));
            if (!p.likes.remove(me.id_staff)) p.likes.add(me.id_staff);
            return feed(backend, r, data, me);
        });
        routes.put("posting/report.php", r -> {
            Seed.Account me = backend.account(r);
            Post p = post(data, r.param("id"));
            String reason = required(r, "report");
            if (p.reports.stream().anyMatch(x -> x.startsWith(me.id_staff + ":"))) {
                throw new BackendStandIn.ApiError(BackendStandIn.REFUSED, "You have already reported this post");
            }
            p.reports.add(me.id_staff + ":" + reason);
            return feed(backend, r, data, me);
        });
        routes.put("posting/sendpost.php", r -> {
            Seed.Account me = backend.account(r);
            addPost(backend, r, data, me, "");
            return Collections.singletonMap("message", "Posted");
        });
        routes.put("posting/sendcoment.php", r -> {
            Seed.Account me = backend.account(r);
            addPost(backend, r, data, me, post(data, r.param("id")).id);
            return Collections.singletonMap("message", "Comment sent");
        });
    }

    // ---- chat ----

    /** The messages between the caller and the account of phone "id" (of order noInvoice, or one-to-one when ""). */
    @SuppressWarnings("unchecked")
    private static Object conversation(BackendStandIn backend, Request r, Data data, String noInvoice) {
        Seed.Account me = backend.account(r);
        String phone = required(r, "id");
        Seed.Account partner = byPhone(backend, phone);
        Map<String, Object> info = new LinkedHashMap<>();
        List<Object> rows = new ArrayList<>();
        if (partner == null) {
            // Not an account: one row that the app shows in a dialog before it closes the chat.
            Map<String, Object> row = row(backend, r, null, null, noInvoice);
            row.put("name", phone);
            row.put("detail", phone + " does not use the app yet, so it can't receive messages");
            row.put("active", "0");
            rows.add(row);
            info.put("name", phone);
            info.put("detail", "0");
        } else {
            String lastSeen = "";
            for (Msg m : data.messages) {
                if (!m.no_invoice.equals(noInvoice) || !between(m, me, partner)) continue;
                if (m.receiver.equals(me.id_staff)) m.seen = true;
                if (m.sender.equals(partner.id_staff)) lastSeen = m.date;
                rows.add(row(backend, r, m, partner, noInvoice));
            }
            // One-to-one rows carry the partner's last message time in "chat" (the header); order rows leave it "".
            if (noInvoice.isEmpty()) for (Object o : rows) ((Map<String, Object>) o).put("chat", lastSeen);
            info.put("id", partner.id_staff);
            info.put("name", partner.full_name);
            info.put("detail", String.valueOf(rows.size()));
            info.put("date", lastSeen.isEmpty() ? "0" : lastSeen);
        }
        info.put("no_invoice", noInvoice);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", rows);
        out.put("info", info);
        return out;
    }

    /** The DetailChat.Data shape; status "1" marks the caller's own messages, read "1" one not yet seen. */
    private static Map<String, Object> row(BackendStandIn backend, Request r, Msg m, Seed.Account partner, String noInvoice) {
        Map<String, Object> row = new LinkedHashMap<>();
        boolean mine = m != null && !m.sender.equals(partner.id_staff);
        row.put("id", m != null ? m.id : "");
        row.put("name", partner != null ? partner.full_name : "");
        row.put("detail", m != null ? m.detail : "");
        row.put("chat", "");
        row.put("chat_images", m != null ? m.image : "");
        row.put("date", m != null ? m.date : now());
        row.put("photo", partner != null ? backend.pictureUrl(r, partner.img) : "");
        row.put("read", m != null && !m.seen ? "1" : "0");
        row.put("no_invoice", noInvoice);
        row.put("status", mine ? "1" : "0");
        row.put("active", "1");
        row.put("img", "0");
        return row;
    }

    private static Object send(BackendStandIn backend, Request r, Data data, String noInvoice) {
        Seed.Account me = backend.account(r);
        Seed.Account partner = byPhone(backend, required(r, "receiver"));
        if (partner == null) throw new BackendStandIn.ApiError(BackendStandIn.REFUSED, "The receiver does not use the app");
        if (partner == me) throw new BackendStandIn.ApiError(BackendStandIn.REFUSED, "You can't send a message to yourself");
        String detail = r.param("detail").trim();
        Msg m = new Msg();
        m.id = String.valueOf(data.messages.size() + 1);
        m.image = backend.saveUpload(r, "chat-" + m.id);
        if (detail.isEmpty() && m.image.isEmpty()) throw new BackendStandIn.ApiError(BackendStandIn.REFUSED, "Message cannot be empty");
        m.sender = me.id_staff;
        m.receiver = partner.id_staff;
        m.detail = detail;
        m.date = now();
        m.no_invoice = noInvoice;
        data.messages.add(m);
        return Collections.singletonMap("message", "Message sent");
    }

    /** The Staff shape of account a as seen by me: last one-to-one message and the count of unread ones from a. */
    private static Map<String, Object> staffView(BackendStandIn backend, Request r, Data data, Seed.Account me, Seed.Account a) {
        Msg last = null;
        int unread = 0;
        for (Msg m : data.messages) {
            if (!m.no_invoice.isEmpty() || !between(m, me, a)) continue;
            last = m;
            if (m.receiver.equals(me.id_staff) && !m.seen) unread++;
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id_staff", a.id_staff);
        s.put("phone_number", a.phone_number);
        s.put("full_name", a.full_name);
        s.put("img", backend.pictureUrl(r, a.img));
        s.put("detail", last == null ? "" : last.detail.isEmpty() ? "Photo" : last.detail);
        s.put("chat", String.valueOf(unread));
        s.put("last_chat", last == null ? "" : last.date);
        return s;
    }

    private static boolean between(Msg m, Seed.Account a, Seed.Account b) {
        return m.sender.equals(a.id_staff) && m.receiver.equals(b.id_staff)
                || m.sender.equals(b.id_staff) && m.receiver.equals(a.id_staff);
    }

    // ---- posts ----

    private static List<Object> feed(BackendStandIn backend, Request r, Data data, Seed.Account me) {
        List<Post> posts = new ArrayList<>();
        for (Post p : data.posts) if (p.parent.isEmpty()) posts.add(p);
        posts.sort((a, b) -> b.date.compareTo(a.date));
        List<Object> out = new ArrayList<>();
        for (Post p : posts) out.add(postView(backend, r, data, me, p));
        return out;
    }

    /** The models.chat.Chat shape: author name and photo, text, picture, like and comment counts, mylike 1/0. */
    private static Map<String, Object> postView(BackendStandIn backend, Request r, Data data, Seed.Account me, Post p) {
        Seed.Account author = byId(backend, p.author);
        int comments = 0;
        for (Post c : data.posts) if (c.parent.equals(p.id)) comments++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("name", author.full_name);
        m.put("detail", p.detail);
        m.put("img", backend.pictureUrl(r, author.img));
        m.put("detail_images", p.image);
        m.put("date", p.date);
        m.put("status", p.reports.isEmpty() ? "1" : "0");
        m.put("like", String.valueOf(p.likes.size()));
        m.put("coment", String.valueOf(comments));
        m.put("mylike", p.likes.contains(me.id_staff) ? 1 : 0);
        return m;
    }

    private static void addPost(BackendStandIn backend, Request r, Data data, Seed.Account me, String parent) {
        Post p = new Post();
        p.id = String.valueOf(data.posts.size() + 1);
        p.author = me.id_staff;
        p.detail = r.param("detail").trim();
        p.image = backend.saveUpload(r, "post-" + p.id);
        if (p.detail.isEmpty() && p.image.isEmpty()) throw new BackendStandIn.ApiError(BackendStandIn.REFUSED, "Posting cannot be empty");
        p.date = now();
        p.parent = parent;
        data.posts.add(p);
    }

    private static Post post(Data data, String id) {
        for (Post p : data.posts) if (p.id.equals(id)) return p;
        throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Post not found");
    }

    // ---- helpers ----

    private static Seed.Account byId(BackendStandIn backend, String id) {
        for (Seed.Account a : backend.accounts()) if (a.id_staff.equals(id)) return a;
        throw new IllegalStateException("no account " + id);
    }

    /** The account of a phone number written in any form (+62 812-..., 0812...). */
    private static Seed.Account byPhone(BackendStandIn backend, String phone) {
        String wanted = normalPhone(phone);
        if (wanted.isEmpty()) return null;
        for (Seed.Account a : backend.accounts()) if (normalPhone(a.phone_number).equals(wanted)) return a;
        return null;
    }

    private static String normalPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.startsWith("62") ? "0" + digits.substring(2) : digits;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE);
    }

    private static Data load() {
        InputStream in = ChatRoutes.class.getResourceAsStream("seed-chat.json");
        if (in == null) throw new IllegalStateException("id/garnotor/backend/seed-chat.json is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

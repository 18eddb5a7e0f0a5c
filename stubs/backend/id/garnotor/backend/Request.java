/*
 * Stand-in for the app's own REST backend (the server behind the *.php endpoints of
 * models/*RestInterface), which can't be had here. This file reads one request of the app: the
 * path, the query string, and the body as the app's Retrofit calls send it (form-urlencoded
 * @Field, multipart @Part text and file parts, a JSON @Body), into one map of parameters.
 */
package id.garnotor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {

    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    /** The path without its leading slash, e.g. "profile/loginuser.php". */
    final String path;
    /** host:port the client used, for absolute picture URLs. */
    final String host;
    final Map<String, String> params = new HashMap<>();
    /** Multipart file parts with content: part name -> bytes, and part name -> file name. */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    private Request(String path, String host) {
        this.path = path;
        this.host = host;
    }

    /** The named parameter from the query or body, "" when absent. */
    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    static Request read(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        Request r = new Request(exchange.getRequestURI().getPath().replaceFirst("^/+", ""), host);
        r.parseForm(exchange.getRequestURI().getRawQuery());

        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            r.parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (lower.startsWith("multipart/form-data")) {
            r.parseMultipart(body, type);
        } else if (lower.startsWith("application/json") && body.length > 0) {
            JsonElement json = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        return r;
    }

    private void parseForm(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits the body on its boundary; text parts go to params, file parts to files. */
    private void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) boundary = piece.substring("boundary=".length()).replace("\"", "");
        }
        if (boundary == null) return;
        // ISO-8859-1 maps each byte to one char, so indices in the text are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) {
            int start = text.indexOf("\r\n", pos) + 2;
            int end = text.indexOf("\r\n" + delimiter, start);
            int split = text.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || split < 0 || split > end) return;
            String headers = text.substring(start, split);
            byte[] value = text.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = PART_NAME.matcher(headers);
            Matcher fileName = PART_FILENAME.matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    if (value.length > 0) {
                        files.put(name.group(1), value);
                        fileNames.put(name.group(1), fileName.group(1));
                    }
                } else {
                    params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

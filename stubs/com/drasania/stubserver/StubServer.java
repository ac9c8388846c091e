// Stand-in for the app's two web services, which can't be reached here: the place-search server
// (https://api.example/api/location.php?char=TEXT) and the masjid server
// (https://codingsquared-prod.apigee.net/masaajid?lat=..&long=..). One small HTTP server on
// 127.0.0.1 answers both from the sample data beside this file (places.json, masaajid.json; the
// masjids' times, phones and sites are sample values). start() also routes the app's https
// requests for those two hosts to it, keeping path and query; https to any other host fails.
// Places: text naming one place (full name, or a name before its comma no other shares) gets it with coordinates first; other matches are names only.
package com.drasania.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StubServer {
    /** The port, once per JVM: Robolectric loads this class again in each sandbox. */
    public static final String PORT_PROPERTY = "com.drasania.stubserver.port";
    static final List<String> HOSTS = Arrays.asList("api.example", "codingsquared-prod.apigee.net");
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private StubServer() {
    }

    /** Starts the server and installs the https routing, once per JVM; returns the port. */
    public static int start() {
        synchronized (System.getProperties()) {
            String running = System.getProperty(PORT_PROPERTY);
            if (running != null) {
                return Integer.parseInt(running);
            }
            final HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
            server.createContext("/api/location.php", exchange -> answer(exchange, () -> places(query(exchange, "char"))));
            server.createContext("/masaajid", exchange -> answer(exchange, () -> masaajid(query(exchange, "lat"), query(exchange, "long"))));
            // Started from a daemon thread, its dispatcher thread is a daemon too and never keeps
            // the JVM alive.
            Thread starter = new Thread(server::start, "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            final int port = server.getAddress().getPort();
            URL.setURLStreamHandlerFactory(new Routing(port));
            System.setProperty(PORT_PROPERTY, Integer.toString(port));
            return port;
        }
    }

    /**
     * GET /api/location.php?char=TEXT: the place TEXT names (ignoring case and surrounding spaces)
     * with its coordinates first, then the other places whose names contain TEXT, in file order,
     * with "lat" and "long" empty.
     */
    static JSONObject places(String text) throws JSONException, IOException {
        JSONArray all = data("places.json").getJSONArray("Places");
        String wanted = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        JSONObject named = null, byFirstPart = null;
        int sameFirstPart = 0;
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < all.length() && !wanted.isEmpty(); i++) {
            JSONObject place = all.getJSONObject(i);
            String name = place.getString("place").toLowerCase(Locale.ROOT);
            if (name.equals(wanted)) {
                named = place;
            }
            if (name.split(",")[0].trim().equals(wanted)) {
                byFirstPart = place;
                sameFirstPart++;
            }
            if (name.contains(wanted)) {
                names.add(place.getString("place"));
            }
        }
        if (named == null && sameFirstPart == 1) {
            named = byFirstPart;
        }
        JSONArray hits = new JSONArray();
        if (named != null) {
            hits.put(named);
            names.remove(named.getString("place"));
        }
        for (String name : names) {
            hits.put(new JSONObject().put("place", name).put("lat", "").put("long", ""));
        }
        return new JSONObject().put("Places", hits);
    }

    /** GET /masaajid?lat=..&long=..: every masjid, nearest first, distanceMiles from that point. */
    static JSONObject masaajid(String lat, String lng) throws JSONException, IOException {
        double fromLat = Double.parseDouble(lat);
        double fromLng = Double.parseDouble(lng);
        JSONArray all = data("masaajid.json").getJSONArray("masaajid");
        List<JSONObject> list = new ArrayList<JSONObject>();
        final Map<JSONObject, Double> miles = new HashMap<JSONObject, Double>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject masjid = all.getJSONObject(i);
            double d = miles(fromLat, fromLng, masjid.getDouble("latitude"), masjid.getDouble("longitude"));
            masjid.put("distanceMiles", String.format(Locale.US, "%.2f", d));
            miles.put(masjid, d);
            list.add(masjid);
        }
        list.sort((a, b) -> Double.compare(miles.get(a), miles.get(b)));
        return new JSONObject().put("masaajid", new JSONArray(list));
    }

    /** Great-circle distance in miles (haversine). */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    private static JSONObject data(String name) throws IOException, JSONException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing data file " + name);
            }
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private static String query(HttpExchange exchange, String key) throws UnsupportedEncodingException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return null;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(name, "UTF-8").equals(key)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private interface Answer {
        JSONObject get() throws Exception;
    }

    /** 200 with the JSON answer; 405 for other methods; 400 for a request it can't answer. */
    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        int status;
        byte[] body;
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "GET only".getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                body = answer.get().toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } catch (Exception e) {
                status = 400;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** https for the two service hosts goes to http://127.0.0.1:port with the same path and query. */
    private static final class Routing implements URLStreamHandlerFactory {
        private final int port;

        Routing(int port) {
            this.port = port;
        }

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            if (!"https".equals(protocol)) {
                return null;
            }
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return openConnection(u, Proxy.NO_PROXY);
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                    if (!HOSTS.contains(u.getHost().toLowerCase(Locale.ROOT))) {
                        throw new IOException("no network here: " + u.getHost() + " is not served by the stand-in server");
                    }
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection(Proxy.NO_PROXY);
                }

                @Override
                protected int getDefaultPort() {
                    return 443;
                }
            };
        }
    }
}

/*
 * Stand-in for the app's PHP backend (not the real server): a small working server that answers every
 * path the app's Retrofit Api calls (URL = R.string.comman_url + "<name>.php", parameters in the query
 * string or, for passwords and codes, a form body), plus get_win_chart.php (HTML) and admin.php (operator
 * actions for manual runs). Sign-up codes are made here, "sent" by SMS (logged) and checked by register.php.
 * It keeps everything in memory: the seed read from the class path resource /backend/backend-data.json
 * (markets, starline slots, game types and rates, notice, rules, slider, notifications, settings) and,
 * from then on, registered users with wallets and payout details, bids, wins, declared results, add and
 * withdraw requests and wallet/transfer transactions. Nothing is saved; reset() returns to the seed.
 * Start: java -cp <classes>:gson-2.10.1.jar backend.Backend [port]   (default 8642, listens on 127.0.0.1),
 * or in-process with Backend.start(port). Withdrawals take the points when requested; cancel refunds.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class Backend implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.ENGLISH),
            DAY_SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy"), DAY_IN = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static Backend running;
    /** See outage(): the HTTP status (0 = drop the connection) and body that replace every reply, or none. */
    private volatile Integer outageStatus;
    private volatile String outageBody;

    static class User {
        String id, fullName, name, moNo, password, deviceId, accountNo = "", bankName = "", ifsc = "", holder = "",
                paytm = "", gpay = "", phonepe = "";
        double wallet;
        boolean blocked;
        final List<Txn> txns = new ArrayList<>();

        void txn(String detail, double amount, boolean credit, boolean transfer) {
            Txn t = new Txn();
            t.detail = detail;
            t.amount = amount;
            t.credit = credit;
            t.transfer = transfer;
            txns.add(t);
        }
    }

    static class Txn {
        String detail;
        final LocalDateTime at = LocalDateTime.now();
        double amount;
        boolean credit, transfer;
    }

    static class Request {
        String id, status = "0"; // "0" pending, "1" accepted, "2" cancelled
        User user;
        boolean withdraw, upi;
        double amount;
        final LocalDateTime at = LocalDateTime.now();
    }

    static class Bid {
        String placeId, placeName, time, gameName, number, isOpen, result = "";
        User user;
        boolean starline;
        int type;
        double points, walletAfter, winAmount, winWallet;
        final LocalDateTime at = LocalDateTime.now();
        LocalDateTime wonAt;
    }

    private final int port;
    private final JsonObject seed;
    private List<Map<String, String>> markets, slots, games;
    private Map<String, String> settings, notice;
    private final List<User> users = new ArrayList<>();
    /** Sign-up codes sent by SMS and not used yet: mobile number -> code. */
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final List<Request> requests = new ArrayList<>();
    private final List<Bid> bids = new ArrayList<>(), winners = new ArrayList<>();
    /** Declared results: market or slot id -> day -> {open pana, close pana} (a slot uses only [0]). */
    private final Map<String, TreeMap<LocalDate, String[]>> results = new HashMap<>();

    private Backend(int port) {
        this.port = port;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/backend-data.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reset();
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
        System.out.println("[backend] stand-in backend listening on " + b.url() + " (Ctrl-C stops it)");
    }

    /** Starts the server once per JVM on 127.0.0.1:port; later calls return the running instance. */
    public static synchronized Backend start(int port) {
        if (running == null) {
            Backend b = new Backend(port);
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", b);
                server.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            running = b;
        }
        return running;
    }

    public int port() {
        return port;
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Back to the seed: the data file's markets, slots, games and settings; no users, bids, results or requests. */
    public synchronized void reset() {
        markets = rows("markets");
        slots = rows("starline");
        games = rows("games");
        settings = map(seed.getAsJsonObject("settings"));
        notice = map(seed.getAsJsonObject("notice"));
        users.clear();
        otps.clear();
        requests.clear();
        bids.clear();
        winners.clear();
        results.clear();
        outageStatus = null;
    }

    /**
     * For tests of the app's error paths: from now on every request is answered with this HTTP status and
     * body (null or "" = no body) instead of its reply; status 0 does the request's work and then drops the
     * connection unanswered, as when a reply is lost. reset() ends it.
     */
    public synchronized void outage(int status, String body) {
        outageBody = body;
        outageStatus = status;
    }

    private List<Map<String, String>> rows(String key) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(map(e.getAsJsonObject()));
        return out;
    }

    private static Map<String, String> map(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.startsWith("/images/")) {
            InputStream in = name.matches("[\\w-]+\\.png") ? Backend.class.getResourceAsStream("/backend/images/" + name) : null;
            if (in == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = bytes(in);
            in.close();
            type = "image/png";
        } else {
            Integer outage = outageStatus;
            if (outage != null && outage != 0) {
                send(ex, outage, type, outageBody == null ? new byte[0] : outageBody.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String form = ex.getRequestHeaders().getFirst("Content-Type");
            if (form != null && form.startsWith("application/x-www-form-urlencoded"))
                q.putAll(query(new String(bytes(ex.getRequestBody()), StandardCharsets.UTF_8)));
            synchronized (this) {
                if (name.equals("get_win_chart.php")) {
                    body = chart(q.get("bazzar_id")).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    Map<String, Object> r;
                    try {
                        r = api(name, q);
                    } catch (RuntimeException e) {
                        r = reply("0", "message", String.valueOf(e));
                    }
                    body = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
                }
            }
            if (outage != null) {
                ex.close();
                return;
            }
        }
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty())
                    q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        return q;
    }

    /** A reply: "success" and then the given key, value pairs. */
    private static Map<String, Object> reply(String success, Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", success);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static void log(String s) {
        System.out.println("[backend] " + s);
    }

    private Map<String, Object> api(String name, Map<String, String> q) {
        User u = byId(q.get("user_id"));
        Map<String, Object> r;
        switch (name) {
            case "register.php":
                if (q.get("otp") == null || !q.get("otp").equals(otps.get(q.get("mo_no")))) return reply("0");
                String id = register(q.get("full_name"), q.get("name"), q.get("mo_no"), q.get("password"), q.get("device_id"));
                if (id == null) return reply("0");
                otps.remove(q.get("mo_no"));
                r = reply("1");
                r.putAll(userFields(byId(id)));
                return r;
            case "get_check_mo_no.php":
                if (byMo(q.get("mo_no")) != null) return reply("1");
                otps.put(q.get("mo_no"), String.format("%04d", random.nextInt(10000)));
                log("SMS to " + q.get("mo_no") + ": your Lanrito OTP is " + otps.get(q.get("mo_no")));
                return reply("0");
            case "get_resend_otp.php":
                if (otps.get(q.get("mo_no")) == null) return reply("0");
                log("SMS to " + q.get("mo_no") + ": your Lanrito OTP is " + otps.get(q.get("mo_no")));
                return reply("1");
            case "get_login.php":
                u = byMo(q.get("mo_no"));
                if (u == null || !u.password.equals(q.get("password"))) return reply("0");
                if (u.blocked) return reply("2");
                if (q.get("device_id") != null) u.deviceId = q.get("device_id");
                r = reply("1");
                r.putAll(userFields(u));
                return r;
            case "get_forget_password.php":
                u = byMo(q.get("mo_no"));
                if (u == null) return reply("0");
                log("SMS to " + u.moNo + ": your Lanrito password is " + u.password);
                return reply("1");
            case "insert_bank_detail.php":
                if (u == null) return reply("0");
                u.accountNo = s(q.get("account_no"));
                u.bankName = s(q.get("bank_name"));
                u.ifsc = s(q.get("ifsc_code"));
                u.holder = s(q.get("account_holder_name"));
                return reply("1");
            case "insert_paytm_no.php":
                if (u != null) u.paytm = s(q.get("paytm_no"));
                return reply(u == null ? "0" : "1");
            case "insert_gpay.php":
                if (u != null) u.gpay = s(q.get("gpay_no"));
                return reply(u == null ? "0" : "1");
            case "insert_phonepay.php":
                if (u != null) u.phonepe = s(q.get("phonepay_no"));
                return reply(u == null ? "0" : "1");
            case "get_bazzar.php": return bazzar(u);
            case "get_starline_bazzar.php": return starlineBazzar();
            case "get_all_game_type.php": return gameTypes(1, 7);
            case "get_starline_game_type.php": return gameTypes(8, 11);
            case "get_single_digit.php": return pick(u, "single_digit_array", "single_digit", Numbers.DIGITS);
            case "get_jodi_digit.php": return pick(u, "jodi_digit_array", "jodi_digit", Numbers.JODIS);
            case "get_single_pana.php": return pick(u, "single_pana_array", "single_pana_no", Numbers.SINGLE);
            case "get_double_pana.php": return pick(u, "double_pana_array", "double_pana_no", Numbers.DOUBLE);
            case "get_tripple_pana.php": return pick(u, "tripple_pana_array", "tripple_pana", Numbers.TRIPLE);
            case "get_half_sangam_digit.php": return pick(u, "half_sangam_digit_array", "digit", Numbers.DIGITS);
            case "get_half_sangam_pana.php": return pick(u, "half_sangam_pana_array", "pana", Numbers.PANAS);
            case "get_full_sangam_open.php":
            case "get_full_sangam_close.php": return pick(u, "full_sangam_array", "pana", Numbers.PANAS);
            case "insert_bidding.php": return bid(u, q, false);
            case "insert_starline_bidding.php": return bid(u, q, true);
            case "get_bid_history.php": return history(u, q, false, false);
            case "get_starline_bid_history.php": return history(u, q, true, false);
            case "get_win_history.php": return history(u, q, false, true);
            case "get_win_starline_history.php": return history(u, q, true, true);
            case "add_amount_request.php": return addRequest(u, q.get("amount"), false);
            case "add_upi_amount.php": return addRequest(u, q.get("amount"), true);
            case "add_withdrawal_detail.php": return withdraw(u, q.get("amount"));
            case "get_withdrawal.php": return requestList(u, true);
            case "get_withdrawal_request.php": return requestList(u, false);
            case "get_wallet_detail.php":
            case "get_upi_wallet_detail.php": return txnList(u, false);
            case "get_transfer_detail.php": return txnList(u, true);
            case "insert_transfer_point.php": return transfer(u, byMo(q.get("mo_no")), amount(q.get("amount")));
            case "get_detail_array.php":
                r = reply("1");
                r.put("amount", fmt(u == null ? 0 : u.wallet));
                for (String k : new String[]{"is_upi", "transfer_status", "withdraw_open", "withdraw_open_time",
                        "withdraw_close_time", "min_withdrawal", "max_withdrawal", "min_deposit", "max_deposit"})
                    r.put(k, settings.get(k));
                return r;
            case "get_contact_us.php":
                return reply("1", "email", settings.get("email"), "mo_no", settings.get("mo_no"), "whatsapp_no",
                        settings.get("whatsapp_no"));
            case "get_notice.php":
                r = reply("1");
                r.putAll(notice);
                return r;
            case "get_ruls.php": return reply("1", "description", seed.get("rules").getAsString());
            case "get_local_notification.php":
                List<Map<String, String>> noti = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("notifications")) noti.add(row("msg", e.getAsString()));
                return reply(noti.isEmpty() ? "0" : "1", "noti", noti);
            case "admin.php": return admin(q);
            default: return reply("0", "message", "unknown endpoint " + name);
        }
    }

    // ---------------------------------------------------------------- users

    private User byId(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    private User byMo(String moNo) {
        for (User u : users) if (u.moNo.equals(moNo)) return u;
        return null;
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> userFields(User u) {
        return row("id", u.id, "full_name", u.fullName, "name", u.name, "mo_no", u.moNo,
                "account_no", u.accountNo, "bank_name", u.bankName, "ifsc_code", u.ifsc, "account_holder_name", u.holder,
                "paytm_no", u.paytm, "gpay_no", u.gpay, "phonepey_no", u.phonepe);
    }

    /** The sign-up code last sent by SMS to this number and not used yet, or null (what the user reads on the phone). */
    public synchronized String otp(String moNo) {
        return otps.get(moNo);
    }

    /**
     * What register.php does once the sign-up code is right: a new user with wallet 0; returns the id, or null
     * when the number is taken or blank.
     */
    public synchronized String register(String fullName, String name, String moNo, String password, String deviceId) {
        if (moNo == null || moNo.trim().isEmpty() || password == null || password.isEmpty() || byMo(moNo) != null)
            return null;
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.fullName = s(fullName);
        u.name = s(name);
        u.moNo = moNo;
        u.password = password;
        u.deviceId = s(deviceId);
        users.add(u);
        return u.id;
    }

    // ---------------------------------------------------------------- markets, starline, games

    private String image(String name) {
        return url() + "images/" + name + ".png";
    }

    private Map<String, String> find(List<Map<String, String>> list, String id) {
        for (Map<String, String> m : list) if (m.get("id").equals(id)) return m;
        return null;
    }

    private String[] today(String id) {
        TreeMap<LocalDate, String[]> days = results.get(id);
        String[] r = days == null ? null : days.get(LocalDate.now());
        return r == null ? new String[2] : r;
    }

    private Map<String, Object> bazzar(User u) {
        Map<String, Object> r = reply("1", "amount", fmt(u == null ? 0 : u.wallet), "w_mo_no", settings.get("whatsapp_no"),
                "c_mo_no", settings.get("mo_no"), "status", settings.get("status"));
        List<Map<String, String>> slider = new ArrayList<>(), list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("slider")) slider.add(row("image", image(e.getAsString())));
        r.put("slider", slider);
        for (Map<String, String> m : markets) {
            Map<String, String> row = new LinkedHashMap<>(m);
            String[] res = today(m.get("id"));
            row.put("first_digit", res[0] == null ? "***" : res[0]);
            row.put("second_digit", res[0] == null ? "*" : Numbers.digit(res[0]));
            row.put("third_digit", res[1] == null ? "*" : Numbers.digit(res[1]));
            row.put("forth_digit", res[1] == null ? "***" : res[1]);
            list.add(row);
        }
        r.put("bazzar", list);
        return r;
    }

    private Map<String, Object> starlineBazzar() {
        List<Map<String, String>> game = new ArrayList<>(), list = new ArrayList<>();
        for (int t = 8; t <= 11; t++) {
            Map<String, String> g = find(games, String.valueOf(t));
            game.add(row("id", g.get("id"), "name", g.get("name"), "bid", g.get("min_bid_price") + "-" + g.get("win_price")));
        }
        for (Map<String, String> m : slots) {
            String pana = today(m.get("id"))[0];
            list.add(row("id", m.get("id"), "time", m.get("time"), "is_open_game", m.get("is_open_game"),
                    "first_digit", pana == null ? "***" : pana, "second_digit", pana == null ? "*" : Numbers.digit(pana)));
        }
        return reply("1", "game", game, "bazzar", list);
    }

    private Map<String, Object> gameTypes(int from, int to) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int t = from; t <= to; t++) {
            Map<String, String> g = find(games, String.valueOf(t));
            list.add(row("id", g.get("id"), "name", g.get("name"), "g_image", image(g.get("image")),
                    "min_bid_price", g.get("min_bid_price"), "win_price", g.get("win_price")));
        }
        return reply("1", "game", list);
    }

    /** A pick list; each item's id is its number (so market and starline screens send the same ids). */
    private Map<String, Object> pick(User u, String listKey, String key, List<String> numbers) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String n : numbers) list.add(row("id", n, key, n));
        return reply("1", "amount", fmt(u == null ? 0 : u.wallet), listKey, list);
    }

    // ---------------------------------------------------------------- bids and results

    private Map<String, Object> bid(User u, Map<String, String> q, boolean starline) {
        int type;
        try {
            type = Integer.parseInt(q.get("game_type"));
        } catch (NumberFormatException e) {
            return reply("0");
        }
        Map<String, String> place = find(starline ? slots : markets, q.get("bazzar_id"));
        List<String> numbers = Numbers.bidNumbers(type, q), points = Numbers.csv(q.get("bid_point")),
                opens = type == 2 || type >= 7 ? null : Numbers.csv(q.get("is_open"));
        if (u == null || place == null || numbers == null || starline != type >= 8 || points.size() != numbers.size()
                || !"1".equals(place.get(starline ? "is_open_game" : "is_open")))
            return reply("0");
        if (opens != null && opens.size() == 1) opens = Collections.nCopies(numbers.size(), opens.get(0));
        if (opens != null && opens.size() != numbers.size()) return reply("0");
        double[] p = new double[numbers.size()];
        double total = 0;
        String[] declared = today(place.get("id"));
        for (int i = 0; i < p.length; i++) {
            Double v = amount(points.get(i));
            String open = opens == null ? "" : opens.get(i);
            // Refused: a bad amount or session, an open bid while the open game is shut, a bid already decided.
            if (v == null || opens != null && !open.equals("0") && !(open.equals("1") && "1".equals(place.get("is_open_game")))
                    || Numbers.wins(type, open, numbers.get(i), declared[0], declared[1]) != null)
                return reply("0");
            total += p[i] = v;
        }
        if (total > u.wallet) return reply("0");
        String gameName = find(games, String.valueOf(type)).get("name");
        String placeName = starline ? seed.get("starline_name").getAsString() : place.get("name");
        for (int i = 0; i < p.length; i++) {
            Bid b = new Bid();
            b.user = u;
            b.starline = starline;
            b.placeId = place.get("id");
            b.placeName = placeName;
            b.time = starline ? (q.get("bazzar_time") == null ? place.get("time") : q.get("bazzar_time")) : "";
            b.type = type;
            b.gameName = gameName;
            b.number = numbers.get(i);
            b.isOpen = opens == null ? "" : opens.get(i);
            b.points = p[i];
            b.walletAfter = u.wallet = round(u.wallet - p[i]);
            bids.add(b);
        }
        u.txn("Bid: " + placeName + (starline ? " " + place.get("time") : "") + ", " + gameName + " (" + p.length
                + (p.length == 1 ? " bid)" : " bids)"), total, false, false);
        return reply("1", "amount", fmt(u.wallet));
    }

    /**
     * Declares today's result of a market: the open pana, the close pana, or both (a blank or null side is
     * left as it was; a side declared today cannot change: false). Settles every bid of today on that market
     * that the declared sides decide: winners are credited points x (win_price / min_bid_price of the game
     * type) and get a win history row.
     */
    public synchronized boolean declareResult(String marketId, String openPana, String closePana) {
        boolean hasOpen = openPana != null && !openPana.isEmpty(), hasClose = closePana != null && !closePana.isEmpty();
        if (find(markets, marketId) == null || !hasOpen && !hasClose || hasOpen && !Numbers.PANAS.contains(openPana)
                || hasClose && !Numbers.PANAS.contains(closePana))
            return false;
        String[] r = declared(marketId);
        if (hasOpen && r[0] != null && !r[0].equals(openPana) || hasClose && r[1] != null && !r[1].equals(closePana))
            return false;
        if (hasOpen) r[0] = openPana;
        if (hasClose) r[1] = closePana;
        log("result of market " + marketId + ": " + r[0] + " / " + r[1]);
        settle(marketId, false, r[0], r[1]);
        return true;
    }

    /** Declares today's pana of a starline slot (once, like a market side); settles its bids of today (types 8-11). */
    public synchronized boolean declareStarlineResult(String slotId, String pana) {
        if (find(slots, slotId) == null || !Numbers.PANAS.contains(pana)) return false;
        String[] r = declared(slotId);
        if (r[0] != null && !r[0].equals(pana)) return false;
        r[0] = pana;
        log("result of starline slot " + slotId + ": " + pana);
        settle(slotId, true, pana, null);
        return true;
    }

    private String[] declared(String id) {
        TreeMap<LocalDate, String[]> days = results.get(id);
        if (days == null) results.put(id, days = new TreeMap<>());
        String[] r = days.get(LocalDate.now());
        if (r == null) days.put(LocalDate.now(), r = new String[2]);
        return r;
    }

    private void settle(String placeId, boolean starline, String open, String close) {
        for (Bid b : bids) {
            if (!b.result.isEmpty() || b.starline != starline || !b.placeId.equals(placeId)
                    || !b.at.toLocalDate().equals(LocalDate.now()))
                continue;
            Boolean won = Numbers.wins(b.type, b.isOpen, b.number, open, close);
            if (won == null) continue;
            b.result = won ? "win" : "loss";
            if (!won) continue;
            Map<String, String> g = find(games, String.valueOf(b.type));
            b.winAmount = round(b.points * Double.parseDouble(g.get("win_price")) / Double.parseDouble(g.get("min_bid_price")));
            b.winWallet = b.user.wallet = round(b.user.wallet + b.winAmount);
            b.wonAt = LocalDateTime.now();
            winners.add(b);
            b.user.txn("Win: " + b.placeName + (starline ? " " + b.time : "") + ", " + b.gameName + " " + b.number,
                    b.winAmount, true, false);
        }
    }

    private Map<String, Object> history(User u, Map<String, String> q, boolean starline, boolean wins) {
        LocalDate from = day(q.get("from_date")), to = day(q.get("to_date"));
        List<Map<String, String>> list = new ArrayList<>();
        List<Bid> all = wins ? winners : bids;
        for (int i = all.size() - 1; i >= 0; i--) {
            Bid b = all.get(i);
            LocalDateTime at = wins ? b.wonAt : b.at;
            if (b.user != u || b.starline != starline || from != null && at.toLocalDate().isBefore(from)
                    || to != null && at.toLocalDate().isAfter(to))
                continue;
            Map<String, String> row = row("bazzar_id", b.placeId, "bazzar_name", b.placeName, "bazzar_time", b.time,
                    "game_type", String.valueOf(b.type), "game_name", b.gameName, "number", b.number, "is_open", b.isOpen);
            if (wins) {
                row.putAll(row("win_date", SHOWN.format(b.wonAt), "bid_amount", fmt(b.points), "win_amount", fmt(b.winAmount),
                        "wallet_amount", fmt(b.winWallet)));
            } else {
                row.putAll(row("created", SHOWN.format(b.at), "bid", fmt(b.points), "wallet_amount", fmt(b.walletAfter)));
            }
            list.add(row);
        }
        return reply(list.isEmpty() ? "0" : "1", wins ? "win_history" : "history_data", list);
    }

    /** A from/to date as the app sends it: yyyy-M-d, padded or not; null when absent (no bound). */
    private static LocalDate day(String s) {
        return s == null || s.trim().isEmpty() ? null : LocalDate.parse(s.trim(), DAY_IN);
    }

    private String chart(String id) {
        Map<String, String> market = find(markets, id), slot = find(slots, id);
        String title = market != null ? market.get("name") : slot != null ? seed.get("starline_name").getAsString() + " "
                + slot.get("time") : "Unknown market";
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h2>" + esc(title)
                + " chart</h2>");
        TreeMap<LocalDate, String[]> days = results.get(id);
        if (days == null || days.isEmpty()) {
            h.append("<p>No results declared yet.</p>");
        } else {
            h.append("<table border=\"1\" cellpadding=\"4\"><tr><th>Date</th><th>Result</th></tr>");
            for (Map.Entry<LocalDate, String[]> e : days.entrySet()) {
                String[] r = e.getValue();
                String res = slot != null ? r[0] + "-" + Numbers.digit(r[0])
                        : (r[0] == null ? "***" : r[0]) + "-" + (r[0] == null ? "*" : Numbers.digit(r[0]))
                        + (r[1] == null ? "*" : Numbers.digit(r[1])) + "-" + (r[1] == null ? "***" : r[1]);
                h.append("<tr><td>").append(DAY_SHOWN.format(e.getKey())).append("</td><td>").append(res).append("</td></tr>");
            }
            h.append("</table>");
        }
        return h.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- wallet

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** Amounts go out as numeric strings: "250", "95.5". */
    private static String fmt(double d) {
        d = round(d);
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** A positive finite amount, or null. */
    private static Double amount(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return d > 0 && !Double.isInfinite(d) ? d : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Map<String, Object> addRequest(User u, String amountText, boolean upi) {
        Double amount = amount(amountText);
        if (u == null || amount == null) return reply("0");
        for (Request x : requests) if (x.user == u && !x.withdraw && x.status.equals("0")) return reply("3");
        newRequest(u, amount, false, upi);
        return reply("1");
    }

    private Map<String, Object> withdraw(User u, String amountText) {
        if (!"1".equals(settings.get("withdraw_open"))) return reply("3");
        Double amount = amount(amountText);
        if (u == null || amount == null || amount > u.wallet) return reply("0");
        u.wallet = round(u.wallet - amount);
        u.txn("Withdrawal requested", amount, false, false);
        newRequest(u, amount, true, false);
        return reply("1");
    }

    private void newRequest(User u, double amount, boolean withdraw, boolean upi) {
        Request x = new Request();
        x.id = String.valueOf(requests.size() + 1);
        x.user = u;
        x.amount = amount;
        x.withdraw = withdraw;
        x.upi = upi;
        requests.add(x);
        log((withdraw ? "withdrawal" : upi ? "UPI add" : "add") + " request " + x.id + " from " + u.moNo + ": " + fmt(amount));
    }

    private static Map<String, String> requestRow(Request x) {
        return row("id", x.id, "created", SHOWN.format(x.at), "amount", fmt(x.amount), "u_name", x.user.name,
                "mo_no", x.user.moNo, "with_status", x.withdraw ? "1" : "0", "is_upi", x.upi ? "1" : "0", "status", x.status);
    }

    private Map<String, Object> requestList(User u, boolean withdrawOnly) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request x = requests.get(i);
            if (x.user == u && (x.withdraw || !withdrawOnly)) list.add(requestRow(x));
        }
        return reply(list.isEmpty() ? "0" : "1", "detail_list", list);
    }

    /** Wallet list: every transaction, type "1" credit, "2" debit. Transfer list: transfers, "1" sent, "2" received. */
    private Map<String, Object> txnList(User u, boolean transfers) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = u == null ? -1 : u.txns.size() - 1; i >= 0; i--) {
            Txn t = u.txns.get(i);
            if (!transfers || t.transfer)
                list.add(row("transaction_detail", t.detail, "created", SHOWN.format(t.at), "amount", fmt(t.amount),
                        "type", t.credit != transfers ? "1" : "2"));
        }
        String code = list.isEmpty() ? "0" : "1", wallet = fmt(u == null ? 0 : u.wallet);
        return transfers ? reply(code, "wallet_amount", wallet, "transfer_detail_list", list)
                : reply(code, "whatsapp_no", settings.get("whatsapp_no"), "wallet_amount", wallet, "min_deposit",
                settings.get("min_deposit"), "max_deposit", settings.get("max_deposit"), "wallet_detail_list", list);
    }

    private Map<String, Object> transfer(User from, User to, Double amount) {
        if (from == null || to == null || to == from || amount == null || amount > from.wallet) return reply("0");
        from.wallet = round(from.wallet - amount);
        to.wallet = round(to.wallet + amount);
        from.txn("Transferred to " + to.name + " (" + to.moNo + ")", amount, false, true);
        to.txn("Received from " + from.name + " (" + from.moNo + ")", amount, true, true);
        return reply("1");
    }

    // ---------------------------------------------------------------- operator side (never called by the app)

    private Request request(String id) {
        for (Request x : requests) if (x.id.equals(id) && x.status.equals("0")) return x;
        return null;
    }

    /** Accepts a pending request: an add request credits the wallet; a withdrawal was taken when requested. */
    public synchronized boolean approveRequest(String requestId) {
        Request x = request(requestId);
        if (x == null) return false;
        x.status = "1";
        if (!x.withdraw) {
            x.user.wallet = round(x.user.wallet + x.amount);
            x.user.txn(x.upi ? "Points added (UPI)" : "Points added", x.amount, true, false);
        }
        log("request " + requestId + " accepted");
        return true;
    }

    /** Cancels a pending request; a withdrawal's points go back to the wallet. */
    public synchronized boolean cancelRequest(String requestId) {
        Request x = request(requestId);
        if (x == null) return false;
        x.status = "2";
        if (x.withdraw) {
            x.user.wallet = round(x.user.wallet + x.amount);
            x.user.txn("Withdrawal cancelled, refunded", x.amount, true, false);
        }
        log("request " + requestId + " cancelled");
        return true;
    }

    /** Credits points to a user's wallet directly (the operator's add-points). */
    public synchronized boolean credit(String moNo, double points) {
        User u = byMo(moNo);
        if (u == null || !(points > 0)) return false;
        u.wallet = round(u.wallet + points);
        u.txn("Points added by admin", points, true, false);
        return true;
    }

    public synchronized boolean blockUser(String moNo) {
        User u = byMo(moNo);
        if (u != null) u.blocked = true;
        return u != null;
    }

    /** Changes one of the data file's settings (status, is_upi, transfer_status, withdraw_open, ...). */
    public synchronized boolean setSetting(String key, String value) {
        if (!settings.containsKey(key) || value == null) return false;
        settings.put(key, value);
        return true;
    }

    public synchronized String userId(String moNo) {
        User u = byMo(moNo);
        return u == null ? null : u.id;
    }

    /** The user's wallet; IllegalArgumentException for an unknown number. */
    public synchronized double wallet(String moNo) {
        User u = byMo(moNo);
        if (u == null) throw new IllegalArgumentException("no user " + moNo);
        return u.wallet;
    }

    /** Pending add/withdraw requests of a number (null = everyone's): id, created, amount, with_status, is_upi, ... */
    public synchronized List<Map<String, String>> pendingRequests(String moNo) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Request x : requests)
            if (x.status.equals("0") && (moNo == null || x.user.moNo.equals(moNo))) list.add(requestRow(x));
        return list;
    }

    /** Stored bids of a number, oldest first: bazzar_id, game_type, number, points, is_open, result ("", win, loss), ... */
    public synchronized List<Map<String, String>> bids(String moNo) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Bid b : bids)
            if (b.user.moNo.equals(moNo))
                list.add(row("bazzar_id", b.placeId, "starline", b.starline ? "1" : "0", "bazzar_time", b.time,
                        "game_type", String.valueOf(b.type), "number", b.number, "points", fmt(b.points), "is_open", b.isOpen,
                        "wallet_amount", fmt(b.walletAfter), "result", b.result, "win_amount", fmt(b.winAmount)));
        return list;
    }

    private Map<String, Object> admin(Map<String, String> q) {
        String a = s(q.get("action")), id = q.get("id"), market = q.get("bazzar_id");
        boolean done;
        switch (a) {
            case "approve": done = approveRequest(id); break;
            case "cancel": done = cancelRequest(id); break;
            case "declare": done = declareResult(market, q.get("open"), q.get("close")); break;
            case "declare_starline": done = declareStarlineResult(market, q.get("pana")); break;
            case "block": done = blockUser(q.get("mo_no")); break;
            case "setting": done = setSetting(q.get("key"), q.get("value")); break;
            case "credit": done = amount(q.get("amount")) != null && credit(q.get("mo_no"), amount(q.get("amount"))); break;
            case "requests":
                return reply("1", "requests", pendingRequests(q.get("mo_no")));
            default: done = false;
        }
        return reply(done ? "1" : "0");
    }
}

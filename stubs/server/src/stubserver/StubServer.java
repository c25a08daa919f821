// Stand-in for the app's backend, which can't be had here: an in-memory server for tests and the start command.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend, which can't be had here: an in-memory HTTP server on 127.0.0.1
 * answering the endpoints that app/api/BusinessApi and SalesApi call, under /api/business/, with
 * the envelope {status, message, data, error_code} that ApiRequest reads. What other parties create
 * (customers, invitees, payouts, notifications, home-page texts) comes from seed.json; what the
 * merchant does through the app changes the store.
 */
public final class StubServer {

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final int PAGE_SIZE = 20;
    /** The envelope message of the answers whose message the app shows; the others say "OK". */
    private static final Map<String, String> MESSAGES = Map.of(
            "send_payment_request", "The payment request was sent",
            "reset_password", "We sent you an e-mail to reset your password",
            "change_email", "Your e-mail address was changed",
            "change_password", "Your password was changed",
            "report_an_issue", "Thank you, we will look into it",
            "change_lang", "Your language was changed",
            "turn_notifications", "Your notification settings were saved");

    private final HttpServer server;
    private final Map<String, Object> store;
    private final Map<String, Map<String, Object>> tokens = new LinkedHashMap<>();
    /** Uploaded pictures, by the name the store gives them. */
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private long nextId = 1000;

    private StubServer(Map<String, Object> store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/business/", this::handle);
        server.createContext("/store_image/", this::image);
        server.start();
    }

    /** Starts a server on a free loopback port with the data of stubs/server/seed.json. */
    public static StubServer start() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))),
                StandardCharsets.UTF_8);
        return new StubServer(GSON.fromJson(seed, new TypeToken<Map<String, Object>>() {}.getType()));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The whole store: seed data and what the app changed, for tests to read. */
    public Map<String, Object> store() {
        return store;
    }

    public Map<String, Object> merchant(String email) {
        return find(list("merchants"), "email", email);
    }

    public Map<String, Object> customerByQr(String qrCode) {
        return find(list("customers"), "qr_code", qrCode);
    }

    // region plumbing

    private static final class Reply extends RuntimeException {
        final int http;
        final Object body;

        Reply(int http, Object body) {
            super(null, null, false, false);
            this.http = http;
            this.body = body;
        }
    }

    private static Reply fail(String message) {
        return new Reply(200, envelope(false, message, null, 0));
    }

    private static Map<String, Object> envelope(boolean status, String message, Object data, int errorCode) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("status", status);
        e.put("message", message);
        if (data != null) e.put("data", data);
        if (errorCode != 0) e.put("error_code", errorCode);
        return e;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = params(ex);
            String endpoint = ex.getRequestURI().getPath().substring("/api/business/".length());
            synchronized (this) {
                reply = new Reply(200, envelope(true, MESSAGES.getOrDefault(endpoint, "OK"), dispatch(endpoint, ex, p), 0));
            }
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            reply = new Reply(500, envelope(false, "Server error: " + e, null, 0));
        }
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.http, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Pictures are uploads or files in stubs/server/images, under the name the store gives them. */
    private void image(HttpExchange ex) throws IOException {
        String name = Paths.get(ex.getRequestURI().getPath()).getFileName().toString();
        java.nio.file.Path file = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")).resolveSibling("images")
                .resolve(name);
        byte[] out;
        synchronized (this) {
            out = uploads.containsKey(name) ? uploads.get(name) : Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        }
        ex.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), p);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        for (String h : new String[]{"Authorization", "lang", "city", "version"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null) p.put("header:" + h, v);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Text parts become parameters; a file part's name maps to "file:" plus its file name, and
     * "bytes:" plus its name to its content, one char a byte.
     */
    private static void multipart(byte[] body, String boundary, Map<String, String> p) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            if (name == null) continue;
            if (file != null) p.put("bytes:" + name, value);
            p.put(name, file != null ? "file:" + file
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    // endregion

    // region endpoints

    private Object dispatch(String endpoint, HttpExchange ex, Map<String, String> p) {
        if (compareVersions(p.getOrDefault("header:version", "0"), (String) store.get("min_version")) < 0) {
            throw new Reply(400, envelope(false, (String) store.get("update_message"), null, 400));
        }
        switch (endpoint) {
            case "login": return login(p);
            case "register": return register(p);
            case "reset_password": return resetPassword(p);
            default: break;
        }
        Map<String, Object> m = authenticate(p);
        switch (endpoint) {
            case "update_payment_terms": m.put("payment_terms", 1L); return "accepted";
            case "change_email": return changeEmail(m, p);
            case "change_lang": m.put("lang", p.get("lang")); m.put("device_token", p.get("token")); return "";
            case "turn_notifications": m.put("notifications", p.get("notifications")); return "";
            case "change_password": return changePassword(m, p);
            case "my_customers": return myCustomers(m);
            case "money_out_mobile": return moneyOut(m, p);
            case "get_notifications_list": return wrap(page(maps(m, "inbox"), p));
            case "get_shop_by_id": return shop(m);
            case "logout": tokens.values().removeIf(t -> t == m); m.remove("device_token"); return "";
            case "report_an_issue": return reportIssue(m, p);
            case "reset_notification_counter": m.put("notification_counter", 0L); return "";
            case "save_token": m.put("device_token", p.get("token")); return "";
            case "update_shop_profile_revamp": return updateShop(m, p);
            case "cancel_transaction": return cancelTransaction(m, p);
            case "check_referral_code": return customerJson(customerBy("referral_code", p.get("referral_code")));
            case "generate_transaction": return generateTransaction(m, p);
            case "my_sales": return wrap(salesByCustomer(filterPeriod(active(m), p.get("month"), p.get("year"), p.get("search"))));
            case "home_page": return GSON.toJson(home(m));
            case "leaderboard": return wrap(leaderboard(m, p.get("filter")));
            case "payment_requests": return paymentRequests(m, p);
            case "get_customer_qr_code_details": return qrDetails(p);
            case "referral_report_dates": return map("dates", periods(maps(m, "referral_payouts"), false));
            case "referral_report": return referralReport(m, p);
            case "my_sales_dates": return periods(active(m), true);
            case "my_sales_graph": return GSON.toJson(graph(active(m), p.get("month"), p.get("year")));
            case "get_transaction": return transactionJson(m, transaction(m, p));
            case "merchant_transactions": return merchantTransactions(m, p);
            case "send_payment_request": return sendPaymentRequest(m, p);
            default: throw new Reply(404, envelope(false, "Unknown endpoint " + endpoint, null, 0));
        }
    }

    private Map<String, Object> authenticate(Map<String, String> p) {
        String auth = p.getOrDefault("header:Authorization", "");
        Map<String, Object> m = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (m == null) throw new Reply(401, envelope(false, "Unauthenticated", null, 401));
        return m;
    }

    private Map<String, Object> session(Map<String, Object> m) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, m);
        Map<String, Object> s = map("token", token);
        s.put("email", m.get("email"));
        s.put("referral_code", m.get("referral_code"));
        Map<String, Object> shop = map("business_name", m.get("business_name"));
        shop.put("cover_image_name", m.getOrDefault("cover_image_name", ""));
        shop.put("cashback_earned_referral", m.get("cashback_earned_referral"));
        s.put("shop", shop);
        return s;
    }

    private Object login(Map<String, String> p) {
        Map<String, Object> m = find(list("merchants"), "email", p.get("email"));
        if (m == null || !m.get("password").equals(p.get("password"))) throw fail("Wrong email or password");
        m.put("device_token", p.get("device_token"));
        return session(m);
    }

    private Object register(Map<String, String> p) {
        if (find(list("merchants"), "email", p.get("email")) != null) throw fail("This email is already registered");
        long id = nextId++;
        Map<String, Object> m = map("id", id);
        m.put("email", p.get("email"));
        m.put("password", p.get("password"));
        m.put("business_name", p.get("business_name"));
        m.put("referral_code", "SHOP" + id);
        m.put("qr_code", "SHOP-QR-" + id);
        m.put("device_token", p.get("device_token"));
        m.put("payment_terms", 0L);
        m.put("notifications", "on");
        m.put("cashback_percentage", "5");
        m.put("cashback_earned_referral", "5");
        list("merchants").add(m);
        return session(m);
    }

    private Object resetPassword(Map<String, String> p) {
        Map<String, Object> m = find(list("merchants"), "email", p.get("email"));
        if (m == null) throw fail("No account with this email");
        m.put("password_reset_requested", true);
        return "";
    }

    private Object changeEmail(Map<String, Object> m, Map<String, String> p) {
        String email = p.get("new_email");
        if (email == null || !email.equals(p.get("new_email_confirmation"))) throw fail("The e-mails don't match");
        if (!String.valueOf(m.get("email")).equalsIgnoreCase(p.get("old_email"))) throw fail("The current e-mail is wrong");
        if (find(list("merchants"), "email", email) != null) throw fail("This email is already registered");
        m.put("email", email);
        return session(m);
    }

    private Object changePassword(Map<String, Object> m, Map<String, String> p) {
        if (!m.get("password").equals(p.get("old_password"))) throw fail("The current password is wrong");
        String password = p.get("new_password");
        if (password == null || !password.equals(p.get("new_password_confirmation"))) throw fail("The passwords don't match");
        m.put("password", password);
        return session(m);
    }

    private Object myCustomers(Map<String, Object> m) {
        List<Map<String, Object>> customers = new ArrayList<>();
        for (Map<String, Object> t : maps(m, "transactions")) {
            Map<String, Object> c = find(list("customers"), "id", t.get("customer_id"));
            if (c != null && !customers.contains(c)) customers.add(c);
        }
        Map<String, Object> data = map("total_count", (long) customers.size());
        data.put("my_customers", customers.stream().map(this::customerJson).collect(Collectors.toList()));
        return data;
    }

    private Object moneyOut(Map<String, Object> m, Map<String, String> p) {
        String from = p.getOrDefault("from", ""), to = p.getOrDefault("to", "");
        List<Map<String, Object>> items = maps(m, "money_out").stream()
                .filter(i -> ((String) i.get("date")).compareTo(from) >= 0 && ((String) i.get("date")).compareTo(to) <= 0)
                .collect(Collectors.toList());
        return page(items, p);
    }

    private Object reportIssue(Map<String, Object> m, Map<String, String> p) {
        Map<String, Object> issue = map("issue", p.get("issue"));
        if (p.containsKey("transaction_id")) issue.put("transaction_id", Long.parseLong(p.get("transaction_id")));
        maps(m, "issues").add(issue);
        return "";
    }

    private Object updateShop(Map<String, Object> m, Map<String, String> p) {
        for (String key : new String[]{"business_name", "address", "description", "phone", "website", "facebook_url",
                "instagram_url", "email"}) {
            if (p.containsKey(key)) m.put(key.equals("email") ? "shop_email" : key, p.get(key));
        }
        if (p.containsKey("lat")) m.put("lat", Double.parseDouble(p.get("lat")));
        if (p.containsKey("lng")) m.put("lng", Double.parseDouble(p.get("lng")));
        if (p.containsKey("opening_hours")) m.put("work_days", GSON.fromJson(p.get("opening_hours"), List.class));
        if (p.containsKey("cover_image")) {
            m.put("cover_image_name", p.get("cover_image").substring(5));
            uploads.put(p.get("cover_image").substring(5), p.get("bytes:cover_image").getBytes(StandardCharsets.ISO_8859_1));
        }
        if ("1".equals(p.get("delete_picture"))) m.put("cover_image_name", "");
        return shop(m);
    }

    private Map<String, Object> shop(Map<String, Object> m) {
        Map<String, Object> s = map("id", m.get("id"));
        s.put("business_name", m.get("business_name"));
        s.put("cover_image_name", m.getOrDefault("cover_image_name", ""));
        for (String key : new String[]{"phone", "address", "website", "facebook_url", "instagram_url", "description"}) {
            s.put(key, m.getOrDefault(key, ""));
        }
        s.put("email", m.getOrDefault("shop_email", m.get("email")));
        s.put("lat", m.getOrDefault("lat", 0.0));
        s.put("lng", m.getOrDefault("lng", 0.0));
        s.put("cashback_percentage", m.get("cashback_percentage"));
        s.put("cashback_earned_referral", m.get("cashback_earned_referral"));
        s.put("notification_counter", m.getOrDefault("notification_counter", 0L));
        s.put("notifications", m.get("notifications"));
        s.put("qr_code", m.get("qr_code"));
        s.put("payment_terms", m.get("payment_terms"));
        s.put("active", 1L);
        s.put("categories", m.getOrDefault("categories", new ArrayList<>()));
        s.put("lw_account_id", "lw-" + m.get("id"));
        // The week's seven days, Monday (0) first, with the ranges stored for each.
        List<Map<String, Object>> week = new ArrayList<>();
        for (long d = 0; d < 7; d++) {
            Map<String, Object> day = find(maps(m, "work_days"), "day", d);
            Map<String, Object> entry = map("day", d);
            entry.put("opening_hours", day == null ? new ArrayList<>() : day.getOrDefault("opening_hours", new ArrayList<>()));
            week.add(entry);
        }
        List<Object> hours = new ArrayList<>();
        for (Map<String, Object> day : week) {
            for (Object h : (List<?>) day.getOrDefault("opening_hours", new ArrayList<>())) {
                Map<String, Object> hour = map("day", day.get("day"));
                hour.put("from", ((Map<?, ?>) h).get("from"));
                hour.put("to", ((Map<?, ?>) h).get("to"));
                hours.add(hour);
            }
        }
        s.put("opening_hours", hours);
        s.put("work_days", week);
        s.put("images", m.getOrDefault("images", new ArrayList<>()));
        s.put("owner", map("referral_code", m.get("referral_code")));
        return s;
    }

    private Map<String, Object> customerBy(String key, String value) {
        Map<String, Object> c = find(list("customers"), key, value);
        if (c == null) throw fail(key.equals("qr_code") ? "This QR code is not valid" : "No customer has this referral code");
        return c;
    }

    private Map<String, Object> customerJson(Map<String, Object> c) {
        Map<String, Object> j = new LinkedHashMap<>(c);
        j.remove("qr_code");
        j.remove("balance");
        j.put("name", c.get("first_name") + " " + c.get("last_name"));
        return j;
    }

    private Object qrDetails(Map<String, String> p) {
        Map<String, Object> c = customerBy("qr_code", p.get("code"));
        Map<String, Object> q = map("qr_code", c.get("qr_code"));
        q.put("cashback", c.get("balance"));
        q.put("customer_name", c.get("first_name") + " " + c.get("last_name"));
        return GSON.toJson(q);
    }

    private Object generateTransaction(Map<String, Object> m, Map<String, String> p) {
        Map<String, Object> c = customerBy("qr_code", p.get("code"));
        BigDecimal amount = new BigDecimal(p.get("cashback_amount"));
        BigDecimal balance = new BigDecimal(c.get("balance").toString());
        if (amount.signum() <= 0) throw fail("The amount must be above zero");
        if (amount.compareTo(balance) > 0) throw fail("The customer's balance is too low");
        c.put("balance", balance.subtract(amount).toPlainString());
        Map<String, Object> t = map("id", nextId++);
        t.put("customer_id", c.get("id"));
        t.put("amount", money(amount));
        t.put("cashback_used", money(amount));
        t.put("credited_amount", money(amount));
        t.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        t.put("canceled", 0L);
        maps(m, "transactions").add(t);
        return transactionJson(m, t);
    }

    private Object cancelTransaction(Map<String, Object> m, Map<String, String> p) {
        Map<String, Object> t = transaction(m, p);
        if (!Long.valueOf(0).equals(t.get("canceled")) || !withinTimeLimit(t)) throw fail("This transaction can no longer be canceled");
        t.put("canceled", 1L);
        Map<String, Object> c = find(list("customers"), "id", t.get("customer_id"));
        c.put("balance", new BigDecimal(c.get("balance").toString()).add(new BigDecimal((String) t.get("cashback_used"))).toPlainString());
        return "";
    }

    private Map<String, Object> transaction(Map<String, Object> m, Map<String, String> p) {
        Map<String, Object> t = find(maps(m, "transactions"), "id", Long.parseLong(p.getOrDefault("transaction_id", "0")));
        if (t == null) throw fail("Transaction not found");
        return t;
    }

    private boolean withinTimeLimit(Map<String, Object> t) {
        try {
            Date created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse((String) t.get("created_at"));
            return System.currentTimeMillis() - created.getTime() < ((Number) store.get("cancel_window_hours")).longValue() * 3600_000L;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** The transaction as SaleParser reads it. */
    private Map<String, Object> transactionJson(Map<String, Object> m, Map<String, Object> t) {
        Map<String, Object> c = find(list("customers"), "id", t.get("customer_id"));
        Map<String, Object> j = map("id", t.get("id"));
        j.put("shop_id", m.get("id"));
        j.put("customer_id", t.get("customer_id"));
        j.put("canceled", t.get("canceled"));
        j.put("scanned", 1L);
        j.put("amount", t.get("amount"));
        j.put("transactions_sum", t.get("amount"));
        j.put("credited_amount", t.getOrDefault("credited_amount", "0.00"));
        j.put("cash_paid", t.getOrDefault("cash_paid", "0.00"));
        j.put("cashback_used", t.getOrDefault("cashback_used", "0.00"));
        j.put("carlo_commission", t.getOrDefault("carlo_commission", "0.00"));
        j.put("cashback_earned", t.getOrDefault("cashback_earned", "0.00"));
        j.put("cashback_earned_referral", t.getOrDefault("cashback_earned_referral", "0.00"));
        j.put("customer_name", c.get("first_name") + " " + c.get("last_name"));
        j.put("profile_picture_url", c.get("profile_picture_url"));
        j.put("created_at", t.get("created_at"));
        j.put("settled", t.getOrDefault("settled", 0L));
        j.put("time_limit", withinTimeLimit(t));
        j.put("category_name", ((List<?>) m.getOrDefault("categories", new ArrayList<>())).isEmpty() ? ""
                : ((Map<?, ?>) ((List<?>) m.get("categories")).get(0)).get("name"));
        return j;
    }

    private List<Map<String, Object>> active(Map<String, Object> m) {
        return maps(m, "transactions").stream().filter(t -> Long.valueOf(0).equals(t.get("canceled"))).collect(Collectors.toList());
    }

    /** Month and year "0" mean all time; search matches the customer's name. */
    private List<Map<String, Object>> filterPeriod(List<Map<String, Object>> ts, String month, String year, String search) {
        return ts.stream().filter(t -> {
            String date = (String) t.get("created_at");
            if (month != null && !month.equals("0") && Integer.parseInt(date.substring(5, 7)) != Integer.parseInt(month)) return false;
            if (year != null && !year.equals("0") && !date.startsWith(year)) return false;
            if (search == null || search.isEmpty()) return true;
            Map<String, Object> c = find(list("customers"), "id", t.get("customer_id"));
            return (c.get("first_name") + " " + c.get("last_name")).toLowerCase().contains(search.toLowerCase());
        }).collect(Collectors.toList());
    }

    private Object merchantTransactions(Map<String, Object> m, Map<String, String> p) {
        List<Map<String, Object>> ts = filterPeriod(active(m), p.get("month"), p.get("year"), p.get("search"));
        if (p.get("customer_id") != null) ts.removeIf(t -> !String.valueOf(t.get("customer_id")).equals(p.get("customer_id")));
        ts.sort(Comparator.comparing((Map<String, Object> t) -> (String) t.get("created_at")).reversed());
        return wrap(page(ts, p).stream().map(t -> transactionJson(m, t)).collect(Collectors.toList()));
    }

    private List<Map<String, Object>> salesByCustomer(List<Map<String, Object>> ts) {
        Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> t : ts) {
            Map<String, Object> c = find(list("customers"), "id", t.get("customer_id"));
            Map<String, Object> g = groups.computeIfAbsent(c.get("id"), id -> {
                Map<String, Object> s = map("customer_id", String.valueOf(id));
                s.put("first_name", c.get("first_name"));
                s.put("last_name", c.get("last_name"));
                s.put("profile_picture_url", c.get("profile_picture_url"));
                s.put("total", BigDecimal.ZERO);
                s.put("count", 0L);
                return s;
            });
            BigDecimal amount = new BigDecimal((String) t.get("amount"));
            g.put("total", ((BigDecimal) g.get("total")).add(amount));
            g.put("count", (Long) g.get("count") + 1);
            sum = sum.add(amount);
        }
        List<Map<String, Object>> out = new ArrayList<>(groups.values());
        out.sort(Comparator.comparing((Map<String, Object> g) -> (BigDecimal) g.get("total")).reversed());
        for (Map<String, Object> g : out) {
            g.put("percentage", ((BigDecimal) g.get("total")).multiply(BigDecimal.valueOf(100)).divide(sum, 2, RoundingMode.HALF_UP));
            g.put("total", money((BigDecimal) g.get("total")));
        }
        return out;
    }

    /** Filter 1 = this month, 2 = this year, anything else = all time. */
    private List<Map<String, Object>> leaderboard(Map<String, Object> m, String filter) {
        String now = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        String month = "1".equals(filter) ? now.substring(5) : "0";
        String year = "1".equals(filter) || "2".equals(filter) ? now.substring(0, 4) : "0";
        List<Map<String, Object>> top = salesByCustomer(filterPeriod(active(m), month, year, null));
        return top.subList(0, Math.min(10, top.size()));
    }

    private Object paymentRequests(Map<String, Object> m, Map<String, String> p) {
        String status = p.get("status");
        List<Map<String, Object>> rs = maps(m, "payment_requests").stream()
                .filter(r -> status == null || status.isEmpty() || status.equals(r.get("status")))
                .collect(Collectors.toList());
        return page(rs, p);
    }

    private Object sendPaymentRequest(Map<String, Object> m, Map<String, String> p) {
        Map<String, Object> c = customerBy("referral_code", p.get("referral_code"));
        Map<String, Object> r = map("id", nextId++);
        r.put("user_name", c.get("first_name") + " " + c.get("last_name"));
        r.put("user_email", c.get("email"));
        r.put("profile_picture_url", c.get("profile_picture_url"));
        r.put("referral_code", c.get("referral_code"));
        r.put("amount", money(new BigDecimal(p.get("amount"))));
        r.put("status", "pending");
        r.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        maps(m, "payment_requests").add(0, r);
        return r.get("status");
    }

    private Object referralReport(Map<String, Object> m, Map<String, String> p) {
        List<Map<String, Object>> payouts = maps(m, "referral_payouts").stream()
                .filter(r -> p.get("month") == null || filterPeriod(List.of(r), p.get("month"), p.get("year"), null).size() == 1)
                .collect(Collectors.toList());
        BigDecimal balance = BigDecimal.ZERO;
        for (Map<String, Object> r : maps(m, "referral_payouts")) {
            if (Long.valueOf(0).equals(r.get("canceled"))) balance = balance.add(new BigDecimal((String) r.get("amount")));
        }
        Map<String, Object> report = map("invited_list", maps(m, "invitees"));
        report.put("details", page(payouts, p));
        report.put("balance", money(balance));
        return report;
    }

    /** Months with entries, newest first; with allTime, an "All time" period leads the list. */
    private List<Map<String, Object>> periods(List<Map<String, Object>> items, boolean allTime) {
        Map<String, List<Map<String, Object>>> months = new LinkedHashMap<>();
        items.stream().sorted(Comparator.comparing((Map<String, Object> t) -> (String) t.get("created_at")).reversed())
                .forEach(t -> months.computeIfAbsent(((String) t.get("created_at")).substring(0, 7), k -> new ArrayList<>()).add(t));
        List<Map<String, Object>> out = new ArrayList<>();
        if (allTime) out.add(period("0", "0", "All time", items));
        months.forEach((ym, ts) -> {
            String title = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(parse(ym + "-01", "yyyy-MM-dd"));
            out.add(period(String.valueOf(Integer.parseInt(ym.substring(5))), ym.substring(0, 4), title, ts));
        });
        return out;
    }

    private Map<String, Object> period(String month, String year, String title, List<Map<String, Object>> ts) {
        Map<String, Object> p = map("month", month);
        p.put("year", year);
        p.put("title", title);
        p.put("total", money(ts.stream().map(t -> new BigDecimal((String) t.get("amount"))).reduce(BigDecimal.ZERO, BigDecimal::add)));
        p.put("count", (long) ts.size());
        return p;
    }

    /** Per day ("dd-MM") for a month, per month ("MM-yyyy") for all time. */
    private List<Map<String, Object>> graph(List<Map<String, Object>> ts, String month, String year) {
        boolean allTime = "0".equals(month) && "0".equals(year);
        Map<String, List<Map<String, Object>>> buckets = new LinkedHashMap<>();
        filterPeriod(ts, month, year, null).stream()
                .sorted(Comparator.comparing((Map<String, Object> t) -> (String) t.get("created_at")))
                .forEach(t -> {
                    String d = (String) t.get("created_at");
                    String key = allTime ? d.substring(5, 7) + "-" + d.substring(0, 4) : d.substring(8, 10) + "-" + d.substring(5, 7);
                    buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(t);
                });
        List<Map<String, Object>> out = new ArrayList<>();
        buckets.forEach((date, list) -> {
            Map<String, Object> p = period(null, null, null, list);
            Map<String, Object> day = map("date", date);
            day.put("total", p.get("total"));
            day.put("count", p.get("count"));
            out.add(day);
        });
        return out;
    }

    private Map<String, Object> home(Map<String, Object> m) {
        @SuppressWarnings("unchecked")
        Map<String, Object> home = new LinkedHashMap<>((Map<String, Object>) store.get("home"));
        Map<String, Object> section = new LinkedHashMap<>((Map<String, Object>) home.get("section"));
        section.put("image_url", url() + "store_image/" + section.get("image_url"));
        home.put("section", section);
        String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        List<Map<String, Object>> thisMonth = filterPeriod(active(m), month.substring(5), month.substring(0, 4), null);
        home.put("balance_text", period(null, null, null, thisMonth).get("total") + " in " + thisMonth.size() + " sales this month");
        List<Map<String, Object>> latest = new ArrayList<>(maps(m, "transactions"));
        latest.sort(Comparator.comparing((Map<String, Object> t) -> (String) t.get("created_at")).reversed());
        home.put("transactions", latest.subList(0, Math.min(5, latest.size())).stream().map(t -> transactionJson(m, t))
                .collect(Collectors.toList()));
        return home;
    }

    // endregion

    // region helpers

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) store.computeIfAbsent(key, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Map<String, Object> owner, String key) {
        return (List<Map<String, Object>>) owner.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, Object value) {
        for (Map<String, Object> item : items) {
            Object v = item.get(key);
            if (v != null && (v.equals(value) || (v instanceof String && ((String) v).equalsIgnoreCase(String.valueOf(value))))) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> wrap(Object list) {
        return map("data", list);
    }

    private static <T> List<T> page(List<T> items, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    // endregion
}

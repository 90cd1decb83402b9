// Stand-in for the app's server, which can't be had here: answers the app's own API scripts from in-memory state.
// Routes by the last path segment only (the host is ignored); pictures it stores are served from /files/.../<name>.
package apistub;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer implements HttpHandler {

    // Error codes, as ApiErrorMessages maps them.
    static final int E_THEME = -2, E_TOKEN = -3, E_EMAIL = -4, E_EMAIL_LEN = -5, E_PASSWORD = -7,
            E_PWD_LEN = -9, E_PWD_TYPE = -10, E_APP_ID = -12, E_PHONE = -13, E_ID_PWD = -15, E_PARAM = -90,
            E_NO_USER = -101, E_EMAIL_OTHER = -106, E_EMAIL_OWN = -110, E_IMG_DATA = -302, E_IMG_TYPE = -303,
            E_IMG_SIZE = -304, E_BOOK_NONE = -401, E_BOOK_WRITE = -403, E_CHIP_NONE = -501, E_CHIP_CLOSED = -502,
            E_CHIP_DELETE = -504, E_NO_THUMB = -505;
    static final int SHARE_PUBLIC = 1; // any other share_type is visible to its owner only
    static final int MAX_PICTURE = 10 * 1024 * 1024;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    static final DateTimeFormatter DATE_SLASH = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss", Locale.US);
    static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    static final class Account { String id, appId, token, email = "", phone = "", phoneDigits = "", password = ""; int themeId; long regist, change, login; }
    static final class Book { int id, orderNo, shareType; String owner, templateId, title, detail, lockInfo; long regist, change; }
    static final class Chip { // seq orders chips by last change; picture is the stored file name
        long id, seq, viewCount, memory, regist, change;
        int bookId, shareType, mark, hoshi, weather;
        String owner, chipType = "", title = "", detail = "", container1 = "", container2 = "", picture;
        double latitude, longitude;
    }

    static final class Picture {
        final byte[] data; final String type;
        Picture(byte[] data, String type) { this.data = data; this.type = type; }
    }
    static final class Part {
        final String fileName, type; final byte[] data;
        Part(String fileName, String type, byte[] data) { this.fileName = fileName; this.type = type; this.data = data; }
    }
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        String base; // scheme://host of the request, for URLs the server hands out
        ZoneOffset zone = ZoneOffset.UTC;
    }

    @SuppressWarnings("serial")
    static final class ApiError extends RuntimeException {
        final int code; final Account account;
        ApiError(int code, Account account) { super(null, null, false, false); this.code = code; this.account = account; }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, Book> books = new LinkedHashMap<>();
    private final Map<Long, Chip> chips = new LinkedHashMap<>();
    private final Map<String, Picture> pictures = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int accountSeq, bookSeq, pictureSeq;
    private long chipSeq, changeSeq;
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService pool;

    public static ApiServer start(File keystoreP12, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystoreP12)) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        ApiServer s = new ApiServer();
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "apistub"); t.setDaemon(true); return t; });
        // The address comes from a setting; the host names are pointed at it by the JVM's hosts file.
        InetAddress lo = InetAddress.getByName(System.getProperty("apistub.ip", "127.0.0.1"));
        try {
            s.https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            for (HttpServer h : new HttpServer[] {s.https, s.http}) { h.createContext("/", s); h.setExecutor(s.pool); h.start(); }
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        return s;
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        https = null; http = null; pool = null;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), args[1].toCharArray());
        Thread.currentThread().join(); // keep running until killed
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String script = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/files/")) {
                Picture p;
                synchronized (this) { p = pictures.get(script); }
                if (p == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
                send(ex, 200, p.type, p.data);
                return;
            }
            Req r = parse(ex);
            Map<String, Object> out;
            synchronized (this) { out = dispatch(script, r); }
            if (out == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            StringBuilder sb = new StringBuilder();
            json(sb, out);
            send(ex, 200, "application/json; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = (ex instanceof HttpsExchange ? "https://" : "http://") + (host == null || host.isEmpty() ? "apps.memo.example" : host);
        if (ex.getRequestURI().getRawQuery() != null) parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            String boundary = headerParam(ct, "boundary");
            if (boundary != null) parseMultipart(body, boundary, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        r.zone = zone(r.params.get("time_diff"));
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Value of name=... (quoted or not) inside a header value such as Content-Type or Content-Disposition. */
    private static String headerParam(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'}, blank = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int after = pos + delim.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') break; // closing delimiter
            int lineEnd = indexOf(body, crlf, after);
            if (lineEnd < 0) break;
            int headEnd = indexOf(body, blank, lineEnd);
            if (headEnd < 0) break;
            String head = new String(body, lineEnd + 2, headEnd - lineEnd - 2, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int end = indexOf(body, next, dataStart);
            if (end < 0) break;
            String name = null, fileName = null, type = null;
            for (String line : head.split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String hn = line.substring(0, c).trim().toLowerCase(Locale.ROOT), hv = line.substring(c + 1).trim();
                if (hn.equals("content-disposition")) { name = headerParam(hv, "name"); fileName = headerParam(hv, "filename"); }
                else if (hn.equals("content-type")) type = hv;
            }
            byte[] data = Arrays.copyOfRange(body, dataStart, end);
            if (name != null) {
                if (fileName != null) r.files.put(name, new Part(fileName, type, data));
                else r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- scripts

    private Map<String, Object> dispatch(String script, Req r) {
        try {
            switch (script) {
                case "app_account_create_auto.php": return createAuto(r);
                case "app_account_create.php": return create(r);
                case "app_account_login.php": return login(r);
                case "app_account_get.php": return accountGet(r);
                case "app_account_set.php": return accountSet(r);
                case "app_book_list.php": return bookList(r);
                case "app_book_make.php": return bookMake(r);
                case "app_chip.php": return chipGet(r);
                case "app_chip_regist.php": return chipRegist(r);
                case "app_chip_change.php": return chipChange(r);
                case "app_chip_delete.php": return chipDelete(r);
                case "app_chip_list.php": return chipList(r);
                case "app_chip_thumbnail_get.php": return thumbnailGet(r);
                default: return null;
            }
        } catch (ApiError e) {
            Map<String, Object> m = put(new LinkedHashMap<>(), "result", "error", "err", e.code);
            // a known account gets its current (unchanged) token back
            if (e.account != null) put(m, "minenia_id", e.account.id, "theme_id", e.account.themeId, "token", e.account.token);
            return m;
        }
    }

    private Map<String, Object> createAuto(Req r) {
        return ok(newAccount(appTheme(r), r.params.get("app_id")));
    }

    private Map<String, Object> create(Req r) {
        int theme = appTheme(r);
        String password = need(r, "password", null);
        checkPassword(password, null);
        String phone = r.params.getOrDefault("telephone_number", ""), email = r.params.getOrDefault("email", "");
        boolean byPhone = "1".equals(r.params.get("flag")) || (!r.params.containsKey("flag") && !phone.isEmpty());
        if (byPhone) {
            checkPhone(phone, null);
            email = "";
        } else {
            if (email.isEmpty()) throw new ApiError(E_PARAM, null);
            checkEmail(email, null);
            phone = "";
        }
        Account a = newAccount(theme, r.params.get("app_id"));
        a.phone = phone;
        a.email = email;
        a.password = password;
        return put(ok(a), "email", a.email, "telephone_number", a.phone);
    }

    private Map<String, Object> login(Req r) {
        need(r, "app_id", null);
        String password = need(r, "password", null);
        String phone = r.params.getOrDefault("telephone_number", ""), email = r.params.getOrDefault("email", "");
        if (phone.isEmpty() && email.isEmpty()) throw new ApiError(E_PARAM, null);
        String encoded = phone.isEmpty() ? null : encodePhone(phone);
        Account found = null;
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() ? !a.phone.isEmpty() && (a.phone.equals(phone) || a.phone.equals(encoded))
                    : !a.email.isEmpty() && a.email.equalsIgnoreCase(email)) { found = a; break; }
        }
        if (found == null) throw new ApiError(E_NO_USER, null);
        if (found.password.isEmpty() || !found.password.equals(password)) throw new ApiError(E_ID_PWD, found);
        // The phone is kept encoded; its plain digits are known once a login has sent them.
        if (!phone.isEmpty()) found.phoneDigits = phone;
        found.login = System.currentTimeMillis();
        return put(ok(found), "email", found.email, "telephone_number", found.phone);
    }

    private Map<String, Object> accountGet(Req r) {
        Account a = auth(r);
        Map<String, Object> m = put(ok(a), "telephone_number", a.phoneDigits, "email", a.email);
        for (String k : new String[] {"roma_sei", "roma_mei", "kana_sei", "kana_mei", "japan_sei", "japan_mei",
                "middle_name", "old_name", "sex", "born"}) m.put(k, "");
        return put(m, "born_share", 0, "regist_date", date(a.regist, r), "change_date", date(a.change, r),
                "login_date", date(a.login, r), "thumbnail", // no API uploads a profile picture
                put(new LinkedHashMap<>(), "pfxlarge", "", "pflarge", "", "pfmiddle", "", "pfsmall", ""));
    }

    private Map<String, Object> accountSet(Req r) {
        Account a = auth(r);
        String password = need(r, "new_password", a);
        checkPassword(password, a);
        String now = r.params.getOrDefault("now_password", "");
        if (!now.isEmpty() && !a.password.isEmpty() && !now.equals(a.password)) throw new ApiError(E_PASSWORD, a);
        String phone = r.params.getOrDefault("new_telephone_number", "");
        if (!phone.isEmpty()) {
            checkPhone(phone, a);
            a.phone = phone;
            a.phoneDigits = "";
        } else {
            String email = need(r, "new_email", a);
            if (email.equalsIgnoreCase(a.email)) throw new ApiError(E_EMAIL_OWN, a);
            checkEmail(email, a);
            a.email = email;
        }
        a.password = password;
        a.change = System.currentTimeMillis();
        return put(ok(a), "email", a.email, "telephone_number", a.phone);
    }

    private Map<String, Object> bookList(Req r) {
        Account a = auth(r);
        Account look = lookAccount(r, a);
        List<Object> list = new ArrayList<>();
        for (Book b : books.values()) {
            if (!b.owner.equals(look.id) || (look != a && b.shareType != SHARE_PUBLIC)) continue;
            Chip newest = null;
            for (Chip c : chips.values())
                if (c.bookId == b.id && c.picture != null && (newest == null || c.seq > newest.seq)) newest = c;
            list.add(put(new LinkedHashMap<>(), "book_id", b.id, "book_template_id", b.templateId, "order_no", b.orderNo,
                    "minenia_id", b.owner, "name", "", "title", b.title, "detail", b.detail, "color_container", "",
                    "rental_num", 0, "rental_male_num", 0, "rental_female_num", 0, "rental_user", "",
                    "share_type", b.shareType, "lock_info", b.lockInfo,
                    "thumbnail", newest == null ? "" : pictureUrl(r, newest),
                    "regist_date", date(b.regist, r), "change_date", date(b.change, r)));
        }
        return put(ok(a), "theme_name", a.appId, "book_list", list);
    }

    private Map<String, Object> bookMake(Req r) {
        Account a = auth(r);
        Book b = new Book();
        b.templateId = need(r, "book_template_id", a);
        b.title = need(r, "title", a);
        b.shareType = intParam(r, "share_type", a, null);
        b.detail = r.params.getOrDefault("detail", "");
        b.lockInfo = r.params.getOrDefault("lock_info", "");
        b.owner = a.id;
        b.id = ++bookSeq;
        int mine = 0;
        for (Book o : books.values()) if (o.owner.equals(a.id)) mine++;
        b.orderNo = mine + 1;
        b.regist = b.change = System.currentTimeMillis();
        books.put(b.id, b);
        return put(ok(a), "book_id", b.id, "book_template_id", b.templateId);
    }

    private Map<String, Object> chipGet(Req r) {
        Account a = auth(r);
        Book b = book(r, a);
        Chip c = chip(r, a, b);
        if (r.params.containsKey("look_minenia_id") && !r.params.get("look_minenia_id").isEmpty()
                && !r.params.get("look_minenia_id").equals(c.owner)) throw new ApiError(E_CHIP_NONE, a);
        if (!c.owner.equals(a.id) && c.shareType != SHARE_PUBLIC) throw new ApiError(E_CHIP_CLOSED, a);
        if (!c.owner.equals(a.id)) c.viewCount++;
        Map<String, Object> thumb = new LinkedHashMap<>();
        List<Object> photos = new ArrayList<>();
        if (c.picture != null) {
            thumb.put("original", pictureUrl(r, c));
            photos.add(put(new LinkedHashMap<>(), "url", pictureUrl(r, c), "pos_id", 1));
        }
        // minenia_id is the chip's owner; nothing here stores comments, suteki, links or other files.
        return put(ok(a), "chip_id", c.id, "book_id", c.bookId, "link_minenia_id", "", "link_book_id", 0,
                "link_chip_id", 0, "view_count", c.viewCount, "minenia_id", c.owner, "name", "",
                "share_type", c.shareType, "chip_type", c.chipType, "title", c.title, "detail", c.detail,
                "mark", c.mark, "hoshi", c.hoshi, "weather", c.weather, "latitude", c.latitude, "longitude", c.longitude,
                "comment_num", 0, "comment_male_num", 0, "comment_female_num", 0, "suteki_flag", 0, "suteki_num", 0,
                "suteki_male_num", 0, "suteki_female_num", 0, "ng_flag", 0,
                "client_container1", c.container1, "client_container2", c.container2, "thumbnail", thumb,
                "memory_date", date(c.memory, r), "regist_date", date(c.regist, r), "change_date", date(c.change, r),
                "comment_list", new ArrayList<>(), "suteki_user", new ArrayList<>(), "photo", photos,
                "movie", new ArrayList<>(), "audiofile", new ArrayList<>(), "etcfile", new ArrayList<>());
    }

    private Map<String, Object> chipRegist(Req r) {
        Account a = auth(r);
        Book b = book(r, a);
        if (!b.owner.equals(a.id)) throw new ApiError(E_BOOK_WRITE, a);
        Chip c = new Chip();
        c.chipType = need(r, "chip_type", a);
        c.shareType = intParam(r, "share_type", a, null);
        Picture pic = picture(r, a);
        c.id = ++chipSeq;
        c.bookId = b.id;
        c.owner = a.id;
        c.regist = System.currentTimeMillis();
        c.memory = c.regist;
        applyChipFields(c, r, a);
        if (pic != null) storePicture(c, pic);
        touch(c);
        chips.put(c.id, c);
        return chipReply(a, c, r);
    }

    private Map<String, Object> chipChange(Req r) {
        Account a = auth(r);
        Book b = book(r, a);
        Chip c = chip(r, a, b);
        if (!c.owner.equals(a.id)) throw new ApiError(E_BOOK_WRITE, a);
        Picture pic = picture(r, a);
        if (r.params.containsKey("chip_type")) c.chipType = r.params.get("chip_type");
        if (r.params.containsKey("share_type")) c.shareType = intParam(r, "share_type", a, null);
        applyChipFields(c, r, a);
        if (pic != null) storePicture(c, pic);
        touch(c);
        return chipReply(a, c, r);
    }

    private Map<String, Object> chipDelete(Req r) {
        Account a = auth(r);
        Book b = book(r, a);
        Chip c = chip(r, a, b);
        if (!c.owner.equals(a.id)) throw new ApiError(E_CHIP_DELETE, a);
        chips.remove(c.id);
        if (c.picture != null) pictures.remove(c.picture);
        return put(ok(a), "chip_id", c.id, "book_id", c.bookId);
    }

    private Map<String, Object> chipList(Req r) {
        Account a = auth(r);
        Book b = book(r, a);
        String owner = r.params.getOrDefault("chip_minenia_id", "");
        int no = intParam(r, "no", a, 1), num = intParam(r, "num", a, 10);
        if (no < 1 || num < 0) throw new ApiError(E_PARAM, a);
        String kind = r.params.getOrDefault("thumbnail_kind", "");
        List<Chip> all = new ArrayList<>();
        for (Chip c : chips.values()) {
            if (c.bookId != b.id || (!owner.isEmpty() && !owner.equals(c.owner))) continue;
            if (!c.owner.equals(a.id) && c.shareType != SHARE_PUBLIC) continue;
            all.add(c);
        }
        all.sort((x, y) -> Long.compare(y.seq, x.seq)); // newest change first
        List<Object> list = new ArrayList<>();
        for (int i = no - 1; i < all.size() && i < no - 1 + num; i++) {
            Chip c = all.get(i);
            list.add(put(new LinkedHashMap<>(), "chip_id", c.id, "book_id", c.bookId, "minenia_id", c.owner,
                    "chip_type", c.chipType, "share_type", c.shareType, "title", c.title, "detail", c.detail,
                    "memory_date", date(c.memory, r), "regist_date", date(c.regist, r), "change_date", date(c.change, r),
                    "thumbnail", c.picture == null ? "" : r.base + "/files/" + (kind.isEmpty() ? "" : kind + "/") + c.picture));
        }
        return put(ok(a), "book_id", b.id, "total", all.size(), "no", no, "num", list.size(), "chip_list", list);
    }

    private Map<String, Object> thumbnailGet(Req r) {
        Account a = auth(r);
        Book b = book(r, a);
        Chip c = chip(r, a, b);
        if (!c.owner.equals(a.id) && c.shareType != SHARE_PUBLIC) throw new ApiError(E_CHIP_CLOSED, a);
        if (c.picture == null) throw new ApiError(E_NO_THUMB, a);
        String url = r.params.getOrDefault("url", "");
        if (!url.isEmpty() && !url.substring(url.lastIndexOf('/') + 1).equals(c.picture)) throw new ApiError(E_NO_THUMB, a);
        return put(ok(a), "chip_id", c.id, "url", pictureUrl(r, c));
    }

    // ---------------------------------------------------------------- helpers

    private Account newAccount(int theme, String appId) {
        Account a = new Account();
        do { a.id = String.format("mn%06d%04d", ++accountSeq, random.nextInt(10000)); } while (accounts.containsKey(a.id));
        a.appId = appId;
        a.themeId = theme;
        a.regist = a.change = a.login = System.currentTimeMillis();
        accounts.put(a.id, a);
        return a;
    }

    /** Puts key/value pairs into m, in order; returns m. */
    static Map<String, Object> put(Map<String, Object> m, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** An "ok" reply for the account: issues a fresh token that replaces the old one. */
    private Map<String, Object> ok(Account a) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        a.token = sb.toString();
        return put(new LinkedHashMap<>(), "result", "ok", "minenia_id", a.id, "theme_id", a.themeId, "token", a.token);
    }

    private Account auth(Req r) {
        String id = need(r, "minenia_id", null), theme = need(r, "theme_id", null), token = need(r, "token", null);
        Account a = accounts.get(id);
        if (a == null) throw new ApiError(E_NO_USER, null);
        if (!theme.equals(String.valueOf(a.themeId))) throw new ApiError(E_THEME, a);
        if (!token.equals(a.token)) throw new ApiError(E_TOKEN, a);
        return a;
    }

    private Account lookAccount(Req r, Account self) {
        String id = r.params.getOrDefault("look_minenia_id", "");
        if (id.isEmpty() || id.equals(self.id)) return self;
        Account look = accounts.get(id);
        if (look == null) throw new ApiError(E_NO_USER, self);
        return look;
    }

    private Book book(Req r, Account a) {
        Book b = books.get(intParam(r, "book_id", a, null));
        if (b == null) throw new ApiError(E_BOOK_NONE, a);
        return b;
    }

    private Chip chip(Req r, Account a, Book b) {
        String v = need(r, "chip_id", a);
        Chip c;
        try { c = chips.get(Long.parseLong(v.trim())); } catch (NumberFormatException e) { throw new ApiError(E_PARAM, a); }
        if (c == null || c.bookId != b.id) throw new ApiError(E_CHIP_NONE, a);
        return c;
    }

    private int appTheme(Req r) {
        String appId = need(r, "app_id", null);
        if (!appId.matches("[0-9]{1,9}") || Integer.parseInt(appId) <= 0) throw new ApiError(E_APP_ID, null);
        return Integer.parseInt(appId);
    }

    private static String need(Req r, String key, Account a) {
        String v = r.params.get(key);
        if (v == null || v.isEmpty()) throw new ApiError(E_PARAM, a);
        return v;
    }

    private static int intParam(Req r, String key, Account a, Integer dflt) {
        String v = r.params.get(key);
        if ((v == null || v.isEmpty()) && dflt != null) return dflt;
        try { return Integer.parseInt(need(r, key, a).trim()); } catch (NumberFormatException e) { throw new ApiError(E_PARAM, a); }
    }

    private static void checkPassword(String p, Account a) {
        if (!p.matches("[A-Za-z0-9]+")) throw new ApiError(E_PWD_TYPE, a);
        if (p.length() < 6 || p.length() > 16) throw new ApiError(E_PWD_LEN, a);
    }

    private void checkEmail(String email, Account self) {
        if (email.length() > 255) throw new ApiError(E_EMAIL_LEN, self);
        if (!EMAIL.matcher(email).matches()) throw new ApiError(E_EMAIL, self);
        for (Account o : accounts.values())
            if (o != self && o.email.equalsIgnoreCase(email)) throw new ApiError(E_EMAIL_OTHER, self);
    }

    /** The phone arrives encoded by the app; it is stored and compared as-is. */
    private void checkPhone(String phone, Account self) {
        if (!phone.matches("[0-9][0-9-]*")) throw new ApiError(E_PHONE, self); // encoder output: digits, maybe a "-"
        for (Account o : accounts.values()) if (o != self && o.phone.equals(phone)) throw new ApiError(E_PHONE, self);
    }

    /** Login sends the plain E.164 digits: encode them the way the app encodes for create/set (one way only). */
    static String encodePhone(String tel) {
        try {
            Long.valueOf(tel);
            char[] d = ("1" + tel).toCharArray();
            int total = 99999;
            for (char c : d) total += Character.digit(c, 10);
            String sum = String.valueOf((total + 10 * 25 + 1) * 3);
            String pass1 = sum.length() > 5 ? sum.substring(sum.length() - 5) : sum;
            char t = d[5]; d[5] = d[7]; d[7] = t;
            String s = String.valueOf((Long.parseLong(new String(d)) - 2383162196L) * 71L);
            long v = Long.parseLong(s.substring(0, 3) + "7" + s.substring(3, 6) + "2" + s.substring(6)) * 3L;
            return pass1 + v;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void applyChipFields(Chip c, Req r, Account a) {
        Map<String, String> p = r.params;
        if (p.containsKey("title")) c.title = p.get("title");
        if (p.containsKey("detail")) c.detail = p.get("detail");
        if (p.containsKey("client_container1")) c.container1 = p.get("client_container1");
        if (p.containsKey("client_container2")) c.container2 = p.get("client_container2");
        try {
            if (p.containsKey("mark")) c.mark = Integer.parseInt(p.get("mark").trim());
            if (p.containsKey("hoshi")) c.hoshi = Integer.parseInt(p.get("hoshi").trim());
            if (p.containsKey("weather")) c.weather = Integer.parseInt(p.get("weather").trim());
            if (p.containsKey("latitude")) c.latitude = Double.parseDouble(p.get("latitude").trim());
            if (p.containsKey("longitude")) c.longitude = Double.parseDouble(p.get("longitude").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(E_PARAM, a);
        }
        String md = p.get("memory_date");
        if (md != null && !md.isEmpty()) {
            long t = parseDate(md, r.zone);
            if (t == Long.MIN_VALUE) throw new ApiError(E_PARAM, a);
            c.memory = t;
        }
    }

    private void touch(Chip c) {
        c.change = System.currentTimeMillis();
        c.seq = ++changeSeq;
    }

    private Map<String, Object> chipReply(Account a, Chip c, Req r) {
        return put(ok(a), "chip_id", c.id, "book_id", c.bookId, "memory_date", date(c.memory, r),
                "change_date", date(c.change, r), "thumbnail", c.picture == null ? "" : pictureUrl(r, c));
    }

    /** The uploaded "photo" part, checked; null if none was sent. */
    private static Picture picture(Req r, Account a) {
        Part part = r.files.get("photo");
        if (part == null || (part.data.length == 0 && part.fileName.isEmpty())) return null;
        if (part.data.length == 0) throw new ApiError(E_IMG_DATA, a);
        if (part.data.length > MAX_PICTURE) throw new ApiError(E_IMG_SIZE, a);
        String name = part.fileName.toLowerCase(Locale.ROOT), type = sniff(part.data); // the part may carry no Content-Type
        if (type == null) type = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "bmp", "image/bmp", "webp", "image/webp").get(name.substring(name.lastIndexOf('.') + 1));
        if (type == null && part.type != null && part.type.toLowerCase(Locale.ROOT).startsWith("image/"))
            type = part.type.toLowerCase(Locale.ROOT).split(";")[0].trim();
        if (type == null) throw new ApiError(E_IMG_TYPE, a);
        return new Picture(part.data, type);
    }

    private static String sniff(byte[] d) {
        if (d.length >= 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8 && (d[2] & 0xff) == 0xFF) return "image/jpeg";
        if (d.length >= 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length >= 4 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') return "image/gif";
        if (d.length >= 2 && d[0] == 'B' && d[1] == 'M') return "image/bmp";
        if (d.length >= 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F' && d[8] == 'W' && d[9] == 'E') return "image/webp";
        return null;
    }

    private void storePicture(Chip c, Picture pic) {
        if (c.picture != null) pictures.remove(c.picture);
        String sub = pic.type.substring(pic.type.indexOf('/') + 1);
        String ext = sub.equals("jpeg") ? "jpg" : sub.replaceAll("[^a-z0-9]", "");
        c.picture = "c" + c.id + "_" + (++pictureSeq) + "." + (ext.isEmpty() ? "img" : ext);
        pictures.put(c.picture, pic);
    }

    private static String pictureUrl(Req r, Chip c) {
        return r.base + "/files/" + c.picture;
    }

    /** time_diff such as "+0:00", "+9:00", "-5:30"; anything else means UTC. */
    private static ZoneOffset zone(String td) {
        java.util.regex.Matcher m = Pattern.compile("\\s*([+-]?)(\\d{1,2}):(\\d{2})\\s*").matcher(td == null ? "" : td);
        if (!m.matches()) return ZoneOffset.UTC;
        int sign = m.group(1).equals("-") ? -1 : 1;
        try { return ZoneOffset.ofHoursMinutes(sign * Integer.parseInt(m.group(2)), sign * Integer.parseInt(m.group(3))); }
        catch (RuntimeException e) { return ZoneOffset.UTC; }
    }

    /** Same text form the app's FormatUtils.formatTimestamp/parseTimestamp use: "yyyy-MM-dd HH:mm:ss". */
    private static String date(long millis, Req r) {
        return millis == 0 ? "" : DATE.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), r.zone));
    }

    private static long parseDate(String s, ZoneOffset zone) {
        String t = s.trim();
        try {
            if (t.length() == 10) return LocalDate.parse(t.replace('/', '-')).atStartOfDay().toInstant(zone).toEpochMilli();
            return LocalDateTime.parse(t, t.indexOf('/') >= 0 ? DATE_SLASH : DATE).toInstant(zone).toEpochMilli();
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    // ---------------------------------------------------------------- JSON writer

    static void json(StringBuilder sb, Object v) {
        if (v == null) sb.append("null");
        else if (v instanceof Double) sb.append(Double.isFinite((Double) v) ? v.toString() : "0");
        else if (v instanceof Number || v instanceof Boolean) sb.append(v);
        else if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep); sep = ",";
                json(sb, String.valueOf(e.getKey()));
                sb.append(':');
                json(sb, e.getValue());
            }
            sb.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof List) {
            String sep = "[";
            for (Object o : (List<?>) v) { sb.append(sep); sep = ","; json(sb, o); }
            sb.append(sep.equals("[") ? "[]" : "]");
        } else {
            String s = String.valueOf(v);
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}

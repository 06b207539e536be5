/*
 * Stand-in for the app's server, which cannot be had here: a small working replacement on the
 * JDK's HTTP server, answering the paths that the app calls under app_domain. Its state lives in
 * memory, seeded at its start from stubs/server/data/seed.properties. The hmac parameter is not
 * checked.
 *
 * Start it alone (after mvn compile):  java -cp target/classes stubserver.StubServer [port]
 * The port defaults to 18080; the data folder is the system property stub.data, by default
 * stubs/server/data.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class StubServer {

    public static final int DEFAULT_PORT = 18080;

    /** A member, known by the udid that DeviceCheckProc registered. */
    public static class Member {
        public final String udid;
        public String nickname = "";
        public String pushToken = "";
        public String pushYn = "Y";
        public int points = 0;
        final Set<String> giftIds = new HashSet<>();
        final Set<Integer> viewedPosts = new HashSet<>();

        public Member(String udid) {
            this.udid = udid;
        }
    }

    /** A notice or a post; a post has a photo and waits for approval until it is approved. */
    public static class Article {
        public final int seq;
        public final String title;
        public final String content;
        public final String nickname;
        public final String udid;
        public final String date;
        public final byte[] photo;
        public boolean approved;

        Article(int seq, String title, String content, String nickname, String udid, String date, byte[] photo, boolean approved) {
            this.seq = seq;
            this.title = title;
            this.content = content;
            this.nickname = nickname;
            this.udid = udid;
            this.date = date;
            this.photo = photo;
            this.approved = approved;
        }
    }

    public final Properties seed = new Properties();
    final Path dataDir;
    public final Map<String, Member> members = new HashMap<>();
    public final List<Article> notices = new ArrayList<>();
    public final List<Article> posts = new ArrayList<>();
    /** Comments, as articles whose seq is the post they belong to. */
    public final List<Article> comments = new ArrayList<>();
    private final HttpServer http;

    public StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("seed.properties"), StandardCharsets.UTF_8)) {
            seed.load(reader);
        }
        for (int i = 1; seed.containsKey("notice." + i + ".title"); i++) {
            notices.add(new Article(i, seed.getProperty("notice." + i + ".title"), seed.getProperty("notice." + i + ".content"),
                    "", "", seed.getProperty("notice." + i + ".date"), null, true));
        }
        for (int i = 1; seed.containsKey("post." + i + ".title"); i++) {
            posts.add(new Article(i, seed.getProperty("post." + i + ".title"), seed.getProperty("post." + i + ".content"),
                    seed.getProperty("post." + i + ".nickname"), seed.getProperty("post." + i + ".udid", ""),
                    seed.getProperty("post." + i + ".date"), Files.readAllBytes(dataDir.resolve(seed.getProperty("post." + i + ".photo"))), true));
        }
        for (int i = 1; seed.containsKey("comment." + i + ".post"); i++) {
            comments.add(new Article(Integer.parseInt(seed.getProperty("comment." + i + ".post")), "",
                    seed.getProperty("comment." + i + ".content"), seed.getProperty("comment." + i + ".nickname"),
                    seed.getProperty("comment." + i + ".udid"), seed.getProperty("comment." + i + ".date"), null, true));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on port, seeded from the data folder. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, Paths.get(System.getProperty("stub.data", "stubs/server/data")));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                route(exchange, path, query, body);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> q, byte[] body) throws IOException {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        switch (path) {
            case "/ApiUggiyo/ad_banner_first.xml":
                xml(exchange, ok("MAX", seed.getProperty("ad.max"), "HIDDEN", seed.getProperty("ad.hidden"), "ITEM", seed.getProperty("ad.item")));
                return;
            case "/ApiUggiyo/Member/DeviceCheckProc.aspx":
                xml(exchange, deviceCheck(q.getOrDefault("udid", "")));
                return;
            case "/ApiUggiyo/ETC/ETCContentView.aspx": {
                String flag = q.getOrDefault("flag_string", "");
                xml(exchange, seed.containsKey("text." + flag + ".subject")
                        ? ok("UEC_SUBJECT", seed.getProperty("text." + flag + ".subject"), "UEC_CONTENT", seed.getProperty("text." + flag + ".content"))
                        : error(1, "없는 내용입니다."));
                return;
            }
            case "/ApiUggiyo/Push/PushRegID_For_GCM.aspx": {
                Member member = members.get(q.getOrDefault("udid", ""));
                if (member == null) {
                    xml(exchange, error(2, "등록되지 않은 기기입니다."));
                } else {
                    member.pushToken = q.getOrDefault("token", "");
                    xml(exchange, ok());
                }
                return;
            }
            case "/ApiUggiyo/TopBannerInfo.aspx":
                xml(exchange, ok("BANNER_URL", host + "/images/" + seed.getProperty("banner.image"),
                        "BANNER_LINK", host + seed.getProperty("banner.link"), "BANNER_NAME", seed.getProperty("banner.name"),
                        "V_FACEBOOK_FULL_UNIT_ID", seed.getProperty("facebook.full_unit_id"),
                        "V_FACEBOOK_BANNER_UNIT_ID", seed.getProperty("facebook.banner_unit_id")));
                return;
            case "/ApiUggiyo/Board/BoardMainDetail.aspx":
                xml(exchange, notices.isEmpty() ? ok("isSuccess", "False")
                        : ok("isSuccess", "True", "UBM_BOARD_SEQ", String.valueOf(last(notices).seq), "UBM_TITLE", last(notices).title));
                return;
            case "/ApiUggiyo/Board/BoardDynamicViewInfo.aspx": {
                Article notice = find(notices, q.get("board_seq"));
                xml(exchange, notice == null ? ok("isSuccess", "False")
                        : ok("isSuccess", "True", "UBM_TITLE", notice.title, "UBM_CONTENT", notice.content, "UBM_REG_DT", notice.date));
                return;
            }
            case "/ApiUggiyo/Board/BoardReg.aspx":
                xml(exchange, boardReg(q, multipart(exchange, body).get("uploadedfile")));
                return;
            case "/ApiUggiyo/Member/Member_Nickname_Mod.aspx":
                xml(exchange, nicknameMod(q.getOrDefault("udid", ""), q.getOrDefault("nickname", "").trim()));
                return;
            case "/ApiUggiyo/AdReward/AdReward_For_Admob.aspx":
                xml(exchange, adReward(q.getOrDefault("udid", ""), q.getOrDefault("point", ""), q.getOrDefault("gift_id", "")));
                return;
            default:
                if (path.equals("/images/" + seed.getProperty("banner.image"))) {
                    send(exchange, 200, "image/png", Files.readAllBytes(dataDir.resolve(seed.getProperty("banner.image"))));
                    return;
                }
                if (!Pages.serve(this, exchange, path, q, body)) {
                    send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                }
        }
    }

    private Map<String, String> deviceCheck(String udid) {
        if (udid.isEmpty()) return error(3, "기기 정보가 없습니다.");
        Member member = members.computeIfAbsent(udid, Member::new);
        return ok("isSuccess", "True",
                "V_FULL_AD_DISPLAY_SEC_TERM", seed.getProperty("full_ad_term"),
                "V_NICKNAME_MOD_POINT", seed.getProperty("nickname_price"),
                "UMM_MEM_UDID", member.udid, "UMM_NICKNAME", member.nickname, "UMM_PUSH_TOKEN", member.pushToken,
                "UMM_PUSH_YN", member.pushYn, "UMM_TOTAL_POINT", String.valueOf(member.points));
    }

    Map<String, String> boardReg(Map<String, String> q, byte[] photo) {
        Member member = members.get(q.getOrDefault("udid", ""));
        String title = q.getOrDefault("title", "").trim();
        String content = q.getOrDefault("content", "").trim();
        if (member == null) return error(2, "등록되지 않은 기기입니다.");
        if (title.isEmpty()) return error(4, "제목을 입력하세요.");
        if (content.isEmpty()) return error(5, "내용을 입력하세요.");
        if (photo == null || photo.length == 0) return error(6, "사진을 선택하세요.");
        String nickname = q.getOrDefault("nickname", "").trim();
        if (member.nickname.isEmpty()) member.nickname = nickname;
        posts.add(new Article(posts.size() + 1, title, content, member.nickname, member.udid, LocalDate.now().toString(), photo, false));
        return ok("isSuccess", "True");
    }

    private Map<String, String> nicknameMod(String udid, String nickname) {
        Member member = members.get(udid);
        int price = Integer.parseInt(seed.getProperty("nickname_price"));
        if (member == null) return error(2, "등록되지 않은 기기입니다.");
        if (nickname.isEmpty()) return error(7, "별명을 입력하세요.");
        if (member.points < price) return error(8, "포인트가 부족합니다.");
        member.points -= price;
        member.nickname = nickname;
        return ok();
    }

    private Map<String, String> adReward(String udid, String point, String giftId) {
        Member member = members.get(udid);
        if (member == null) return error(2, "등록되지 않은 기기입니다.");
        if (!member.giftIds.add(giftId)) return error(9, "이미 지급된 보상입니다.");
        member.points += Integer.parseInt(point);
        return ok();
    }

    /** The parts of a multipart body by their names; empty when the body is not multipart. */
    static Map<String, byte[]> multipart(HttpExchange exchange, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return parts;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headersEnd = indexOf(body, blank, at);
            int next = indexOf(body, boundary, at + boundary.length);
            if (headersEnd < 0 || next < 0 || headersEnd > next) break;
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                        java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2)));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    static Article find(List<Article> articles, String seq) {
        for (Article article : articles) {
            if (String.valueOf(article.seq).equals(seq)) return article;
        }
        return null;
    }

    private static Article last(List<Article> articles) {
        return articles.get(articles.size() - 1);
    }

    static Map<String, String> ok(String... namesAndValues) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("n4ErrorCode", "0");
        answer.put("strErrorMessage", "");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            answer.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return answer;
    }

    static Map<String, String> error(int code, String message) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("n4ErrorCode", String.valueOf(code));
        answer.put("strErrorMessage", message);
        answer.put("isSuccess", "False");
        return answer;
    }

    /** One root element holding flat elements, as the app's parsers read it. */
    private static void xml(HttpExchange exchange, Map<String, String> answer) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<RESULT>");
        for (Map.Entry<String, String> e : answer.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
        }
        sb.append("</RESULT>\n");
        send(exchange, 200, "text/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

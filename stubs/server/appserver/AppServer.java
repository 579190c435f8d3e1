/*
 * Stand-in of the app's own server: the four APIs that com.fenvero.jni.curl.RequestManager posts to, at
 * /{type}/{tag} (1 business API, {status, descinfo, ...}; 2 works API, {code, message, data}; 3 tool API;
 * 4 synthesis API, a SynInfos object or a bare error text). It keeps its state in memory (accounts of users
 * and devices: coins, free characters used, sign-in days, music files, cloud works; synthesis tasks), takes its data from
 * server-data.json beside it, and serves the files it makes with ffmpeg and espeak-ng under /files/.
 * The tools' transcription API is at /tuiwen/tts/api/ (ToolsApi), the one-key sign-in service's config call at
 * /v1/verification/init (OneKeyConfig).
 * Nothing is ever paid: nobody is a member (VIP or SVIP) unless a test's own call, grantMembership, makes them one.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * handle serves generated files under /files/ and passes the two fixed tool and sign-in paths on
 * whole. Otherwise it parses the body as a JSON object, takes the userid and deviceid headers and
 * a Host-based base URL, and dispatches on type/tag, falling back to the users, works and tools
 * handlers in turn. A null reply becomes 404 and a RuntimeException 500; a String reply is sent as
 * it is, and any other is written by Gson. Accounts are made on first use, keyed by user id or,
 * with none, by device id, and changes here lock the account.
 */
public class AppServer {

    public static final String DATA_FILE = "stubs/server/appserver/server-data.json";

    /** The state of one user (by user id) or, before login, of one device. */
    static class Account {
        final String userId;
        int coins;
        int coinsIndex;
        int freeTextUsed;
        int memberTextUsed;
        long vipEnd;
        long svipEnd;
        final Set<String> signDays = new HashSet<>();
        final List<Object> bills = new ArrayList<>();
        final List<Object> cloudWorks = new ArrayList<>();
        final List<Object> music = new ArrayList<>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    /** One request as the handlers see it. */
    static class Call {
        String type;
        String tag;
        JsonObject params;
        String userId;
        String deviceId;
        String base;
    }

    final JsonObject data;
    final Media media;
    final Synthesis synthesis;
    final UserApi users = new UserApi(this);
    final WorksApi works = new WorksApi(this);
    final ToolsApi tools = new ToolsApi(this);
    final OneKeyConfig oneKey = new OneKeyConfig(this);
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final HttpServer http;

    public AppServer(int port, File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        media = new Media(this, Files.createTempDirectory("appserver").toFile());
        synthesis = new Synthesis(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "appserver");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::handle);
    }

    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(port, new File(DATA_FILE));
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app is given: its setting app_server_url or the property app.server.url. */
    public String getUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    /** The SMS code last sent to the telephone and not yet used, as its owner reads it. */
    public String smsCode(String telephone) { return users.smsCodes.get(telephone); }

    /**
     * Only a test calls this: from now on the user is a member of the tier ("vip" or "svip") for days more; 1042
     * reports it and the synthesis gives the tier's characters (config vipLimit, svipLimit; gold voices for SVIP).
     */
    public void grantMembership(String userId, String tier, int days) {
        Account account = accounts.computeIfAbsent(userId, Account::new);
        long end = System.currentTimeMillis() + days * 86400000L;
        synchronized (account) {
            if (tier.equals("svip")) {
                account.svipEnd = end;
            } else if (tier.equals("vip")) {
                account.vipEnd = end;
            } else {
                throw new IllegalArgumentException("no tier " + tier);
            }
        }
    }

    /** The characters that the account's highest tier gives now, 0 when it is no member. */
    int memberLimit(Account account) {
        long now = System.currentTimeMillis();
        return Integer.parseInt(account.svipEnd > now ? config("svipLimit") : account.vipEnd > now ? config("vipLimit") : "0");
    }

    public void stop() {
        http.stop(0);
        for (File file : media.dir.listFiles()) {
            file.delete();
        }
        media.dir.delete();
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("app server stand-in at " + server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/files/anchors.data")) {
                send(exchange, 200, "text/plain; charset=utf-8",
                        anchorsFile("http://" + exchange.getRequestHeaders().getFirst("Host") + "/"));
                return;
            }
            if (path.startsWith("/files/") && works.uploads(exchange, path.substring("/files/".length()))) {
                return;
            }
            if (path.startsWith("/files/")) {
                File file = media.file(path.substring("/files/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".mp3") ? "audio/mpeg" : "text/plain; charset=utf-8",
                            Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String[] parts = path.split("/");
            Call call = new Call();
            call.type = parts.length == 3 ? parts[1] : "";
            call.tag = parts.length == 3 ? parts[2] : "";
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            if (path.startsWith("/tuiwen/tts/api/")) {
                send(exchange, 200, "application/json; charset=utf-8", tools.transcription(path, body).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/v1/verification/init")) {
                send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(oneKey.init(body)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            call.params = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            call.userId = header(exchange, "userid");
            call.deviceId = header(exchange, "deviceid");
            call.base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Object reply = dispatch(call);
            if (reply == null) {
                send(exchange, 404, "text/plain", ("no API " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                String text = reply instanceof String ? (String) reply : new Gson().toJson(reply);
                send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply of (type, tag), or null when the stand-in has no such API. */
    Object dispatch(Call call) {
        switch (call.type + "/" + call.tag) {
            case "1/1114": return ok().add("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            case "1/1048": return signIn(call);
            case "1/1076": return settings(call);
            case "1/1080": return coupons();
            case "1/1042": return consumeInfo(call);
            case "1/1101": return call.params.has("anchorid") ? voice(call) : voices(call);
            case "1/1102": return ok().add("items", data.getAsJsonArray("voiceTypes"));
            case "1/1018": return music(call);
            case "1/1019": return ok().add("items", account(call).music);
            case "1/1020": return addMusic(call);
            case "1/1024": return ok().add("items", recordSamples(call));
            case "1/1025": return ok().add("items", textSamples(call));
            case "1/1026": return ok().add("items", data.getAsJsonArray("textTypes"));
            case "1/1027": return ok().add("items", data.getAsJsonArray("recordTypes"));
            case "1/1083": return ok().add("items", data.getAsJsonArray("realTypes"));
            case "1/1084": return realAnchors(call);
            case "1/1150": return ok().add("product", data.getAsJsonArray("charges"));
            case "1/1124": return ok().add("product", data.getAsJsonArray("charPacks"));
            case "1/1030": return ok().add("history", account(call).bills);
            case "2/1001": return cloudWorks(call);
            case "4/1001": return synthesis.single(call);
            case "4/1012": return synthesis.split(call);
            case "4/1014": return synthesis.frame(call);
            case "4/1017": return synthesis.combine(call);
            default: return more(call);
        }
    }

    /** The calls of the screens beyond the start: accounts and payments, works and albums, tools. */
    private Object more(Call call) {
        Object reply = users.handle(call);
        if (reply == null) {
            reply = works.handle(call);
        }
        return reply != null ? reply : tools.handle(call);
    }

    Account account(Call call) {
        String key = call.userId.isEmpty() ? "device:" + call.deviceId : call.userId;
        return accounts.computeIfAbsent(key, k -> new Account(call.userId));
    }

    /** Only a test calls this: the user has coins more (nothing here is ever paid for); 1042 reports them. */
    public void grantCoins(String userId, int coins) {
        Account account = accounts.computeIfAbsent(userId, Account::new);
        synchronized (account) {
            account.coins += coins;
            account.coinsIndex++;
        }
    }

    String config(String name) {
        return data.getAsJsonObject("config").get(name).getAsString();
    }

    static Reply ok() {
        return new Reply().add("status", "0").add("descinfo", "");
    }

    static Reply failed(String status, String descinfo) {
        return new Reply().add("status", status).add("descinfo", descinfo);
    }

    /** A JSON object built field by field. */
    static class Reply extends LinkedHashMap<String, Object> {
        Reply add(String name, Object value) {
            put(name, value);
            return this;
        }
    }

    private Object signIn(Call call) {
        Account account = account(call);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        synchronized (account) {
            if (!account.signDays.add(today)) {
                return failed("1", "今天已经签到过了");
            }
        }
        return ok().add("descinfo", "签到成功");
    }

    private Object settings(Call call) {
        Reply reply = ok();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("config").entrySet()) {
            reply.add(entry.getKey(), entry.getValue().getAsString());
        }
        int musicCount = 0;
        for (JsonElement type : data.getAsJsonArray("music")) {
            musicCount += type.getAsJsonObject().getAsJsonArray("items").size();
        }
        return reply.add("onlineMusicCount", String.valueOf(musicCount))
                .add("timestamp", String.valueOf(System.currentTimeMillis()))
                .add("cdnUrl", call.base + "files")
                .add("prefixShareUrl", call.base + "share")
                .add("anchorDetailUrl", call.base + "files/anchors.data");
    }

    private Object coupons() {
        List<Object> coupons = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonElement element : data.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            long days = coupon.get("days").getAsLong();
            coupons.add(new Reply().add("desc", coupon.get("desc").getAsString())
                    .add("price", coupon.get("price").getAsString())
                    .add("endtime", format.format(new Date(System.currentTimeMillis() + days * 86400000L))));
        }
        return ok().add("coupo", coupons);
    }

    private Object consumeInfo(Call call) {
        Account account = account(call);
        long now = System.currentTimeMillis();
        synchronized (account) {
            long vipDays = Math.max(0, (account.vipEnd - now + 86399999L) / 86400000L);
            long svipDays = Math.max(0, (account.svipEnd - now + 86399999L) / 86400000L);
            String used = String.valueOf(account.memberTextUsed);
            return ok().add("userid", account.userId)
                    .add("coins", String.valueOf(account.coins))
                    .add("coinsupdateindex", String.valueOf(account.coinsIndex))
                    .add("vipStatus", vipDays > 0 ? "1" : "0").add("isinsvip", svipDays > 0 ? "1" : "0")
                    .add("vipDays", String.valueOf(vipDays)).add("svipDays", String.valueOf(svipDays))
                    .add("upsvipmonths", String.valueOf(Math.max(0, (vipDays + 5 - svipDays) / 31)))
                    .add("vipendtime", endTime(account.vipEnd)).add("svipendtime", endTime(account.svipEnd))
                    .add("viptextnum", used).add("viptextsize", String.valueOf(memberLimit(account)))
                    .add("viptextnumMonth", vipDays > 0 ? used : "0").add("sviptextnumMonth", svipDays > 0 ? used : "0")
                    .add("freetextnum", String.valueOf(account.freeTextUsed))
                    .add("freetextsize", config("freeTextSize"))
                    .add("viplimit", config("vipLimit")).add("sviplimit", config("svipLimit"))
                    .add("isshowtext", "1").add("deladsnew", "0")
                    .add("time", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    private static String endTime(long end) {
        return end == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end));
    }

    JsonObject voiceById(String id) {
        for (JsonElement voice : data.getAsJsonArray("voices")) {
            if (voice.getAsJsonObject().get("id").getAsString().equals(id)) {
                return voice.getAsJsonObject();
            }
        }
        return null;
    }

    /** One voice as AnchorDetail: {anchor, sample}. */
    private Reply anchorDetail(JsonObject voice, String base) {
        Reply anchor = new Reply();
        for (String field : new String[]{"id", "name", "gender", "type", "lg", "issvip", "tag", "desc", "introduce"}) {
            anchor.add(field, voice.get(field).getAsString());
        }
        anchor.add("vaild", "1").add("issrt", "1").add("icon", "").add("character", voice.get("desc").getAsString())
                .add("price", data.get("priceLevels").getAsString())
                .add("url", base + "files/voice-" + voice.get("id").getAsString() + ".mp3");
        List<Object> samples = new ArrayList<>();
        samples.add(new Reply().add("name", voice.get("name").getAsString()).add("desc", voice.get("preview").getAsString())
                .add("url", anchor.get("url")).add("style", "").add("degree", ""));
        return new Reply().add("anchor", anchor).add("sample", samples);
    }

    /**
     * The voices file the app downloads from the setting anchorDetailUrl: one voice a line, each line the voice's
     * JSON DES-encrypted and Base64-encoded as the app's DesEncryptor reads it (key "iioo00_^").
     */
    private byte[] anchorsFile(String base) {
        StringBuilder lines = new StringBuilder();
        try {
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("myiioo00_^peiyinapp".getBytes()));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            for (JsonElement voice : data.getAsJsonArray("voices")) {
                byte[] json = new Gson().toJson(anchorDetail(voice.getAsJsonObject(), base)).getBytes(StandardCharsets.UTF_8);
                lines.append(Base64.getEncoder().encodeToString(cipher.doFinal(json))).append('\n');
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return lines.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Object voices(Call call) {
        List<Object> anchors = new ArrayList<>();
        for (JsonElement voice : data.getAsJsonArray("voices")) {
            anchors.add(anchorDetail(voice.getAsJsonObject(), call.base));
        }
        return ok().add("anchors", anchors);
    }

    private Object voice(Call call) {
        JsonObject voice = voiceById(call.params.get("anchorid").getAsString());
        if (voice == null) {
            return failed("1", "没有这个主播");
        }
        Reply detail = anchorDetail(voice, call.base);
        return ok().add("anchor", detail.get("anchor")).add("sample", detail.get("sample"));
    }

    private Object music(Call call) {
        List<Object> types = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("music")) {
            JsonObject type = element.getAsJsonObject();
            List<Object> items = new ArrayList<>();
            for (JsonElement item : type.getAsJsonArray("items")) {
                String id = item.getAsJsonObject().get("id").getAsString();
                File file = media.file("music-" + id + ".mp3");
                items.add(new Reply().add("id", id).add("name", item.getAsJsonObject().get("name").getAsString())
                        .add("url", call.base + "files/" + file.getName()).add("md5", Media.md5(file))
                        .add("size", String.format("%.1f", file.length() / 1048576.0)).add("score", "0"));
            }
            types.add(new Reply().add("typeid", type.get("typeid").getAsString())
                    .add("typename", type.get("typename").getAsString()).add("item", items));
        }
        return ok().add("items", types);
    }

    /** 1020: a music file of the user's, kept in the user's list. */
    private Object addMusic(Call call) {
        Reply music = new Reply().add("id", newId());
        for (String field : new String[]{"name", "url", "md5", "size"}) {
            music.add(field, call.params.has(field) ? call.params.get(field).getAsString() : "");
        }
        Account account = account(call);
        synchronized (account) {
            account.music.add(music);
        }
        return ok().add("ID", music.get("id"));
    }

    private List<Object> recordSamples(Call call) {
        List<Object> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("recordSamples")) {
            JsonObject sample = element.getAsJsonObject();
            File file = media.file("record-" + sample.get("id").getAsString() + ".mp3");
            items.add(new Reply().add("id", sample.get("id").getAsString()).add("type", sample.get("type").getAsString())
                    .add("title", sample.get("title").getAsString()).add("fee", sample.get("fee").getAsString())
                    .add("mp3url", call.base + "files/" + file.getName()).add("size", String.valueOf(file.length())));
        }
        return items;
    }

    private List<Object> textSamples(Call call) {
        List<Object> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("textSamples")) {
            JsonObject sample = element.getAsJsonObject();
            JsonObject voice = voiceById(sample.get("voice").getAsString());
            items.add(new Reply().add("id", sample.get("id").getAsString()).add("type", sample.get("type").getAsString())
                    .add("title", sample.get("title").getAsString()).add("text", sample.get("text").getAsString())
                    .add("fee", sample.get("fee").getAsString()).add("bgname", sample.get("bgname").getAsString())
                    .add("anchorid", voice.get("id").getAsString()).add("anchorname", voice.get("name").getAsString())
                    .add("mp3url", call.base + "files/text-" + sample.get("id").getAsString() + ".mp3")
                    .add("lrcurl", "").add("usedtimes", "0"));
        }
        return items;
    }

    /** 1084: the real-person anchors, or with a type their samples. */
    private Object realAnchors(Call call) {
        String type = call.params.has("type") && !call.params.get("type").isJsonNull()
                ? call.params.get("type").getAsString() : "";
        List<Object> anchors = new ArrayList<>();
        List<Object> samples = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("realAnchors")) {
            JsonObject real = element.getAsJsonObject();
            String id = real.get("id").getAsString();
            List<Object> anchorSamples = new ArrayList<>();
            for (JsonElement sampleElement : real.getAsJsonArray("samples")) {
                JsonObject sample = sampleElement.getAsJsonObject();
                String url = call.base + "files/real-" + sample.get("id").getAsString() + ".mp3";
                anchorSamples.add(new Reply().add("name", sample.get("name").getAsString())
                        .add("desc", sample.get("text").getAsString()).add("url", url).add("style", "").add("degree", ""));
                samples.add(new Reply().add("sample", new Reply().add("id", sample.get("id").getAsString())
                        .add("name", sample.get("name").getAsString()).add("type", sample.get("type").getAsString())
                        .add("anchorname", real.get("name").getAsString()).add("icon", "")
                        .add("price", real.get("price").getAsString()).add("sampleurl", url)));
            }
            Reply anchor = new Reply();
            for (String field : new String[]{"id", "name", "gender", "type", "price", "desc", "introduce"}) {
                anchor.add(field, real.get(field).getAsString());
            }
            anchor.add("vaild", "1").add("icon", "").add("lg", "zh").add("issvip", "0").add("tag", "").add("issrt", "0")
                    .add("character", real.get("desc").getAsString())
                    .add("url", ((Reply) anchorSamples.get(0)).get("url"));
            anchors.add(new Reply().add("anchor", anchor).add("sample", anchorSamples));
        }
        return type.isEmpty() ? ok().add("anchors", anchors) : ok().add("samples", samples);
    }

    /** 2/1001: the works the user keeps in the cloud; only for a user who has logged in. */
    private Object cloudWorks(Call call) {
        if (call.userId.isEmpty()) {
            return new Reply().add("code", "401").add("message", "请先登录");
        }
        return new Reply().add("code", "200").add("message", "成功").add("data", account(call).cloudWorks);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

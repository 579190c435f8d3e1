/*
 * Part of the stand-in of the app's own server (see AppServer): works and albums (the share server's calls, reviews that
 * nobody makes, comments, publishing), real-person orders (made, never paid) and the files the app stores there.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class WorksApi {

    private final AtomicInteger lastWorkId = new AtomicInteger(1000);

    private final AppServer server;
    /** The files the app stores on the server (its cloud storage): works' audio and lyrics, covers, exports. */
    private final File uploads;
    /** The album categories, from works-data.json beside server-data.json. */
    private final JsonArray albumTypes;
    private final AtomicInteger lastId = new AtomicInteger(5000);
    /** The albums of each user, newest first, each with the ids of its works. */
    private final Map<String, List<AppServer.Reply>> albums = new ConcurrentHashMap<>();
    /** The review requests of each work ("work/id") and album ("album/id"), oldest first. */
    private final Map<String, List<AppServer.Reply>> reviews = new ConcurrentHashMap<>();
    /** The comments and replies of each work, by work id. */
    private final Map<String, List<AppServer.Reply>> comments = new ConcurrentHashMap<>();
    /** The works published under a share link, by their link's id. */
    private final Map<String, AppServer.Reply> published = new ConcurrentHashMap<>();
    /** The real-person orders of each user, newest first. */
    private final Map<String, List<AppServer.Reply>> orders = new ConcurrentHashMap<>();
    private static final String[] REAL_ORDER_FIELDS = {"anchorid", "anchorname", "samplename", "sampleurl", "text",
            "textlength", "bgmname", "bgmurl", "videourl", "isaudition", "note", "telephone", "fee", "paid", "giftcard"};

    WorksApi(AppServer server) {
        this.server = server;
        try {
            uploads = Files.createTempDirectory("appserver-uploads").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        File file = new File(new File(AppServer.DATA_FILE).getParentFile(), "works-data.json");
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            albumTypes = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("albumTypes");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The reply of the call, or null when it is not one of these. */
    Object handle(AppServer.Call call) {
        switch (call.type + "/" + call.tag) {
            case "2/2001": return upload(call);
            case "2/2002": return setFee(call);
            case "2/2003": return deleteWork(call);
            case "2/1003": return shareWork(call);
            case "2/1002": return done(reviews.getOrDefault("work/" + param(call, "workid"), new ArrayList<>()));
            case "2/1005": return submitAlbum(call);
            case "2/1009": return done(reviews.getOrDefault("album/" + param(call, "ablumid"), new ArrayList<>()));
            case "2/1010": return withdraw(call);
            case "2/1006": return albums(call);
            case "2/1007": return albumWorks(call);
            case "2/3001": return saveAlbum(call, true);
            case "2/3002": return saveAlbum(call, false);
            case "2/3003": return deleteAlbum(call);
            case "2/3004": return albumWork(call, true);
            case "2/3005": return albumWork(call, false);
            case "2/3006": return done(albumTypes);
            case "2/6001": return comments(call, false);
            case "2/6003": return comments(call, true);
            case "2/6004": return deleteComment(call);
            case "2/6005": return comment(call);
            case "1/1015": return publish(call);
            case "1/1082": return realOrders(call);
            case "1/1087": return payRealOrder(call);
            default: return null;
        }
    }

    /** 2001: a work the user saved, kept in the user's cloud works with the id it is given. */
    private Object upload(AppServer.Call call) {
        if (call.userId.isEmpty()) {
            return new AppServer.Reply().add("code", "401").add("message", "请先登录");
        }
        AppServer.Reply work = new AppServer.Reply();
        for (Map.Entry<String, JsonElement> entry : call.params.entrySet()) {
            work.add(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
        }
        int id = lastWorkId.incrementAndGet();
        work.add("id", String.valueOf(id)).add("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .add("userid", call.userId).add("status", "0").add("ischeck", "0").add("checkstatus", "0");
        AppServer.Account account = server.account(call);
        synchronized (account) {
            account.cloudWorks.add(work);
        }
        return new AppServer.Reply().add("code", "200").add("message", "保存成功").add("data", id);
    }

    /** 2002: fields of one of the user's cloud works changed: its price, or its title, description and cover. */
    private Object setFee(AppServer.Call call) {
        String id = call.params.has("id") ? call.params.get("id").getAsString() : "";
        AppServer.Account account = server.account(call);
        synchronized (account) {
            for (Object work : account.cloudWorks) {
                if (((Map<?, ?>) work).get("id").equals(id)) {
                    for (Map.Entry<String, JsonElement> entry : call.params.entrySet()) {
                        ((AppServer.Reply) work).add(entry.getKey(), entry.getValue().getAsString());
                    }
                    return new AppServer.Reply().add("code", "200").add("message", "成功").add("data", Integer.parseInt(id));
                }
            }
        }
        return new AppServer.Reply().add("code", "404").add("message", "作品不存在");
    }

    /**
     * A file the app stores (POST /files/{dir}/{name}) or fetches back (GET); false for the files of
     * the media store.
     */
    boolean uploads(HttpExchange exchange, String name) throws IOException {
        File file = new File(uploads, name);
        if (name.isEmpty() || !file.getCanonicalPath().startsWith(uploads.getCanonicalPath() + File.separator)) {
            return false;
        }
        byte[] body = new byte[0];
        if (exchange.getRequestMethod().equals("POST")) {
            file.getParentFile().mkdirs();
            try (InputStream in = exchange.getRequestBody()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            return false;
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return true;
    }

    private static String param(AppServer.Call call, String name) {
        return call.params.has(name) && !call.params.get(name).isJsonNull() ? call.params.get(name).getAsString() : "";
    }

    private static AppServer.Reply done(Object data) {
        return new AppServer.Reply().add("code", "200").add("message", "成功").add("data", data);
    }

    private static AppServer.Reply refused(String code, String message) {
        return new AppServer.Reply().add("code", code).add("message", message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user's cloud work of that id, or null. */
    private static AppServer.Reply work(AppServer.Account account, String id) {
        for (Object work : account.cloudWorks) {
            if (id.equals(((Map<?, ?>) work).get("id"))) {
                return (AppServer.Reply) work;
            }
        }
        return null;
    }

    /** The user's album of that id, or null. */
    private AppServer.Reply album(AppServer.Call call, String id) {
        for (AppServer.Reply album : albums.computeIfAbsent(call.userId, k -> new ArrayList<>())) {
            if (album.get("id").equals(id)) {
                return album;
            }
        }
        return null;
    }

    /** A review request of a work or an album; nobody reviews here, so it stays pending ("0"). */
    private void submit(AppServer.Reply target, String kind) {
        target.add("ischeck", "1").add("checkstatus", "0");
        reviews.computeIfAbsent(kind + "/" + target.get("id"), k -> new ArrayList<>()).add(new AppServer.Reply()
                .add("id", String.valueOf(lastId.incrementAndGet())).add("targetid", target.get("id"))
                .add("checkstatus", "0").add("reason", "").add("time", now()));
    }

    /** 1003: a work is put up for sharing with its files' addresses, which sends it to review. */
    private Object shareWork(AppServer.Call call) {
        AppServer.Account account = server.account(call);
        synchronized (account) {
            AppServer.Reply work = work(account, param(call, "workid"));
            if (work == null) {
                return refused("1", "作品已经过期");
            }
            work.add("shareurl", param(call, "shareurl")).add("audiourl", param(call, "shareurl"))
                    .add("iconurl", param(call, "iconurl")).add("lrcurl", param(call, "lrcurl"));
            submit(work, "work");
            return done(work.get("id"));
        }
    }

    /** 1005: an album is put up for sharing with its cover, which sends it to review. */
    private Object submitAlbum(AppServer.Call call) {
        synchronized (albums) {
            AppServer.Reply album = album(call, param(call, "ablumid"));
            if (album == null) {
                return refused("1", "作品集不存在");
            }
            album.add("iconurl", param(call, "iconurl"));
            submit(album, "album");
            return done(album.get("id"));
        }
    }

    /** 1010: a pending review is withdrawn (type 1 a work, 2 an album). */
    private Object withdraw(AppServer.Call call) {
        AppServer.Account account = server.account(call);
        synchronized (albums) {
            synchronized (account) {
                boolean isWork = "1".equals(param(call, "type"));
                AppServer.Reply target = isWork ? work(account, param(call, "id")) : album(call, param(call, "id"));
                List<AppServer.Reply> records = reviews.get((isWork ? "work/" : "album/") + param(call, "id"));
                if (target == null || records == null || !"0".equals(target.get("checkstatus"))) {
                    return refused("1", "没有待审核的记录");
                }
                for (AppServer.Reply record : records) {
                    if (record.get("id").equals(param(call, "checkid"))) {
                        record.add("checkstatus", "3").add("reason", "已撤销审核");
                        target.add("checkstatus", "3");
                        return done(record.get("id"));
                    }
                }
                return refused("1", "没有待审核的记录");
            }
        }
    }

    /** 1006: the user's albums, each with its number of works. */
    private Object albums(AppServer.Call call) {
        if (call.userId.isEmpty()) {
            return refused("401", "请先登录");
        }
        synchronized (albums) {
            List<AppServer.Reply> list = albums.computeIfAbsent(call.userId, k -> new ArrayList<>());
            for (AppServer.Reply album : list) {
                album.add("worknum", String.valueOf(((List<?>) album.get("works")).size()));
            }
            return done(list);
        }
    }

    /** 1007: the works of one of the user's albums. */
    private Object albumWorks(AppServer.Call call) {
        AppServer.Account account = server.account(call);
        synchronized (albums) {
            AppServer.Reply album = album(call, param(call, "id"));
            if (album == null) {
                return refused("1", "作品集不存在");
            }
            List<Object> list = new ArrayList<>();
            synchronized (account) {
                for (Object id : (List<?>) album.get("works")) {
                    AppServer.Reply work = work(account, (String) id);
                    if (work != null) {
                        list.add(work);
                    }
                }
            }
            return done(list);
        }
    }

    /** 3001 and 3002: an album made or changed; a changed album that was shared goes back to review. */
    private Object saveAlbum(AppServer.Call call, boolean create) {
        if (call.userId.isEmpty()) {
            return refused("401", "请先登录");
        }
        if (param(call, "title").isEmpty()) {
            return refused("1", "请输入作品集名称");
        }
        synchronized (albums) {
            AppServer.Reply album = create ? new AppServer.Reply() : album(call, param(call, "ablumid"));
            if (album == null) {
                return refused("1", "作品集不存在");
            }
            for (String field : new String[]{"title", "descinfo", "iconurl", "type", "typename"}) {
                album.add(field, param(call, field));
            }
            if (create) {
                album.add("id", String.valueOf(lastId.incrementAndGet())).add("userid", call.userId)
                        .add("time", now()).add("ischeck", "0").add("works", new ArrayList<String>());
                albums.computeIfAbsent(call.userId, k -> new ArrayList<>()).add(0, album);
            } else if ("1".equals(album.get("ischeck"))) {
                submit(album, "album");
            }
            return done(album.get("id"));
        }
    }

    /** 3003: an album removed; its works stay. */
    private Object deleteAlbum(AppServer.Call call) {
        synchronized (albums) {
            AppServer.Reply album = album(call, param(call, "id"));
            if (album == null) {
                return refused("1", "作品集不存在");
            }
            albums.get(call.userId).remove(album);
            return done(album.get("id"));
        }
    }

    /** 3004 and 3005: one of the user's cloud works put into or taken out of an album. */
    @SuppressWarnings("unchecked")
    private Object albumWork(AppServer.Call call, boolean add) {
        AppServer.Account account = server.account(call);
        synchronized (albums) {
            AppServer.Reply album = album(call, param(call, "ablumid"));
            String workId = param(call, "workid");
            List<String> works = album == null ? null : (List<String>) album.get("works");
            synchronized (account) {
                if (album == null || work(account, workId) == null) {
                    return refused("1", album == null ? "作品集不存在" : "作品不存在");
                }
            }
            if (add && works.contains(workId)) {
                return refused("1", "作品已在作品集中");
            }
            if (add) {
                works.add(workId);
            } else if (!works.remove(workId)) {
                return refused("1", "作品不在作品集中");
            }
            return done(album.get("id"));
        }
    }

    /** 2003: one of the user's cloud works deleted, from its albums too. */
    private Object deleteWork(AppServer.Call call) {
        AppServer.Account account = server.account(call);
        synchronized (albums) {
            synchronized (account) {
                AppServer.Reply work = work(account, param(call, "id"));
                if (work == null) {
                    return refused("1", "作品不存在");
                }
                account.cloudWorks.remove(work);
                for (AppServer.Reply album : albums.getOrDefault(call.userId, new ArrayList<>())) {
                    ((List<?>) album.get("works")).remove(work.get("id"));
                }
                return done(work.get("id"));
            }
        }
    }

    /** 6001 and 6003: a page of ten comments of a work, or of the replies to one comment. */
    private Object comments(AppServer.Call call, boolean replies) {
        synchronized (comments) {
            String belongId = replies ? param(call, "belongid") : "";
            List<Object> page = new ArrayList<>();
            int skip = param(call, "row").isEmpty() ? 0 : Integer.parseInt(param(call, "row"));
            for (AppServer.Reply comment : comments.getOrDefault(param(call, "workid"), new ArrayList<>())) {
                if (comment.get("belongid").equals(belongId) && skip-- <= 0 && page.size() < 10) {
                    page.add(comment);
                }
            }
            return done(page);
        }
    }

    /** 6005: a comment on a work, or a reply to one of its comments (belongid). */
    private Object comment(AppServer.Call call) {
        if (call.userId.isEmpty()) {
            return refused("401", "请先登录");
        }
        if (param(call, "info").trim().isEmpty()) {
            return refused("1", "请输入评论内容");
        }
        synchronized (comments) {
            List<AppServer.Reply> list = comments.computeIfAbsent(param(call, "workid"), k -> new ArrayList<>());
            AppServer.Reply comment = new AppServer.Reply().add("id", String.valueOf(lastId.incrementAndGet()));
            for (String field : new String[]{"workid", "userid", "username", "usericon", "info", "belongid", "replayid", "replayname"}) {
                comment.add(field, param(call, field));
            }
            comment.add("userid", call.userId).add("time", now()).add("replaynum", 0);
            for (AppServer.Reply parent : list) {
                if (parent.get("id").equals(comment.get("belongid"))) {
                    parent.add("replaynum", (Integer) parent.get("replaynum") + 1);
                }
            }
            list.add(comment);
            return done(comment.get("id"));
        }
    }

    /** 6004: a comment deleted by its writer or by the work's author. */
    private Object deleteComment(AppServer.Call call) {
        synchronized (comments) {
            for (List<AppServer.Reply> list : comments.values()) {
                for (AppServer.Reply comment : list) {
                    if (comment.get("id").equals(param(call, "id"))) {
                        if (!call.userId.equals(comment.get("userid")) && !call.userId.equals(param(call, "authorid"))) {
                            return refused("1", "不能删除别人的评论");
                        }
                        list.removeIf(c -> c == comment || c.get("belongid").equals(comment.get("id")));
                        return done(comment.get("id"));
                    }
                }
            }
            return refused("1", "评论不存在");
        }
    }

    /** 1015: a work published under a share link, answered with the link's id. */
    private Object publish(AppServer.Call call) {
        if (param(call, "audiourl").isEmpty()) {
            return AppServer.failed("1", "作品音频不存在");
        }
        String id = String.valueOf(lastId.incrementAndGet());
        AppServer.Reply work = new AppServer.Reply().add("id", id);
        for (Map.Entry<String, JsonElement> entry : call.params.entrySet()) {
            work.add(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
        }
        published.put(id, work);
        return AppServer.ok().add("ID", id);
    }

    /**
     * 1087: the WeChat payment of a real-person order. A new order is kept unpaid (status 0); paying
     * the rest of an order (originTradeNo) only makes a new trade. The trade is never paid here.
     */
    private Object payRealOrder(AppServer.Call call) {
        if (call.userId.isEmpty()) {
            return AppServer.failed("100047", "请先登录");
        }
        String tradeNo = AppServer.newId();
        keepRealOrder(call, tradeNo);
        return AppServer.ok().add("out_trade_no", tradeNo).add("partnerid", "stand-in").add("prepayid", "wx" + tradeNo)
                .add("noncestr", AppServer.newId()).add("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .add("packagevalue", "Sign=WXPay").add("sign", AppServer.newId());
    }

    /**
     * A real-person order paid with WeChat (1087) or Alipay (1175, type 6), kept unpaid (status 0) under the trade's
     * number; paying the rest of an order (originTradeNo) keeps no new one.
     */
    void keepRealOrder(AppServer.Call call, String tradeNo) {
        synchronized (orders) {
            List<AppServer.Reply> list = orders.computeIfAbsent(call.userId, k -> new ArrayList<>());
            if (order(list, param(call, "originTradeNo")) == null) {
                AppServer.Reply order = new AppServer.Reply().add("id", String.valueOf(lastId.incrementAndGet()));
                for (String field : REAL_ORDER_FIELDS) {
                    order.add(field, param(call, field));
                }
                order.add("out_trade_no", tradeNo).add("status", "0").add("time", now())
                        .add("auditionurl", "").add("resulturl", "").add("duration", "0");
                list.add(0, order);
            }
        }
    }

    private static AppServer.Reply order(List<AppServer.Reply> list, String tradeNo) {
        for (AppServer.Reply order : list) {
            if (!tradeNo.isEmpty() && order.get("out_trade_no").equals(tradeNo)) {
                return order;
            }
        }
        return null;
    }

    /**
     * 1082: the user's real-person orders (type 1: the list; 2: the dubbing accepted, status 5 to 6;
     * 4: the requirements changed).
     */
    private Object realOrders(AppServer.Call call) {
        if (call.userId.isEmpty()) {
            return AppServer.failed("100047", "请先登录");
        }
        synchronized (orders) {
            List<AppServer.Reply> list = orders.computeIfAbsent(call.userId, k -> new ArrayList<>());
            String type = param(call, "type");
            if (type.equals("1")) {
                return AppServer.ok().add("order", list);
            }
            AppServer.Reply order = order(list, param(call, "out_trade_no"));
            if (order == null || !(type.equals("2") || type.equals("4"))) {
                return AppServer.failed("1", "订单不存在");
            }
            if (type.equals("4")) {
                order.add("note", param(call, "note"));
            } else if (order.get("status").equals("5")) {
                order.add("status", "6");
            } else {
                return AppServer.failed("1", "配音尚未完成");
            }
            return AppServer.ok();
        }
    }
}

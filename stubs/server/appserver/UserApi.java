/*
 * Part of the stand-in of the app's own server (see AppServer): accounts (login, SMS codes, profile, invites, sign-in, coins, bills, feedback) and payments (orders are created, never paid).
 */
package appserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class UserApi {

    /** A user's account as the screens show it; the user's coins and days live in AppServer.Account. */
    static class User {
        final String userId;
        final String sid = AppServer.newId();
        String authType;
        String authName;
        String authPassword;
        String name = "";
        String sex = "";
        String qq = "";
        String telephone = "";
        String weixin = "";
        String email = "";
        String photo = "";
        String inviter = "";
        String time = now();

        User(String userId) {
            this.userId = userId;
        }
    }

    private final AppServer server;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    /** The users by how they log in: authtype/account (the telephone, mail address or third-party openid). */
    private final Map<String, User> logins = new ConcurrentHashMap<>();
    /** The SMS codes issued and not yet used, by telephone. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final AtomicInteger lastUserId = new AtomicInteger(8600000);
    private final Random random = new Random();
    /** The days each user (or device) signed in on, by AppServer.account's key. */
    private final Map<String, Set<String>> signDays = new ConcurrentHashMap<>();
    /** Every order made, paid or not (none is ever paid here), by out_trade_no. */
    private final Map<String, AppServer.Reply> orders = new ConcurrentHashMap<>();
    /** What users sent through feedback, evaluation and invoice requests. */
    private final List<AppServer.Reply> feedback = new CopyOnWriteArrayList<>();

    UserApi(AppServer server) {
        this.server = server;
    }

    /** The reply of the call, or null when it is not one of these. */
    Object handle(AppServer.Call call) {
        switch (call.type + "/" + call.tag) {
            case "1/1057": return sendSmsCode(call);
            case "1/1096": return login(call);
            case "1/1003": return register(call);
            case "1/1006": return resetPassword(call);
            case "1/1144": return AppServer.failed("1", "一键登录不可用");
            case "1/1005": return updateProfile(call);
            case "1/1037": return unregister(call);
            case "1/1051": return AppServer.ok(); // no inviter to offer: invite links are opened outside the app
            case "1/1052": return bindInviter(call);
            case "1/1053": return inviteAccount(call);
            case "1/1054": case "1/1055": return inviteRecords(call);
            case "1/1056": return AppServer.failed("1", "余额不足"); // no commission is ever earned: nobody pays
            case "1/1079": return sign(call);
            case "1/1012": return AppServer.failed("1", "兑换码无效或已被使用"); // no redeem code is ever issued
            case "1/1043": return consumeCoins(call);
            case "1/1088": return feedback(call);
            case "1/1152": case "1/1122": case "1/1097": case "1/1089": case "1/1175": return order(call);
            case "1/1091": return tradeStatus(call);
            case "1/1186": return serviceQrCode(call);
            default: return null;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String param(AppServer.Call call, String name) {
        return call.params.has(name) && !call.params.get(name).isJsonNull() ? call.params.get(name).getAsString() : "";
    }

    /** The logged-in user of the call, or null. */
    private User user(AppServer.Call call) {
        return users.get(call.userId);
    }

    private static AppServer.Reply notLoggedIn() {
        return AppServer.failed("100047", "请先登录");
    }

    private User newUser(String authType, String authName, String authPassword) {
        User user = new User(String.valueOf(lastUserId.incrementAndGet()));
        user.authType = authType;
        user.authName = authName;
        user.authPassword = authPassword;
        users.put(user.userId, user);
        logins.put(authType + "/" + authName, user);
        return user;
    }

    /** 1057: a six-digit code sent to the telephone; the app compares it with what the user types. */
    private Object sendSmsCode(AppServer.Call call) {
        String telephone = param(call, "telephone");
        if (!telephone.matches("1\\d{10}")) {
            return AppServer.failed("1", "手机号格式不正确");
        }
        int code = 100000 + random.nextInt(900000);
        smsCodes.put(telephone, String.valueOf(code));
        return AppServer.ok().add("authcode", code);
    }

    /** 1096: SMS login with a code issued to the number (used up here), or a WeChat/QQ account; a new account on first login. */
    private Object login(AppServer.Call call) {
        String authType = param(call, "authtype");
        String authName = param(call, "authname");
        if (authType.equals("SMS") && smsCodes.remove(authName) == null) {
            return AppServer.failed("1", "请先获取验证码");
        }
        String key = authType.equals("SMS") ? authName : param(call, "authpassword");
        User user = logins.get(authType + "/" + key);
        boolean first = user == null;
        if (first) {
            user = newUser(authType, key, param(call, "authpassword"));
            user.name = param(call, "name");
            user.sex = param(call, "sex");
            user.photo = param(call, "photo");
            user.telephone = param(call, "telephone");
        }
        return profile(user, call).add("isFirstLogin", first);
    }

    private AppServer.Reply profile(User user, AppServer.Call call) {
        return AppServer.ok().add("userid", user.userId).add("sid", user.sid).add("uuid", call.deviceId)
                .add("name", user.name).add("sex", user.sex).add("qq", user.qq).add("weixin", user.weixin)
                .add("telephone", user.telephone).add("email", user.email).add("photo", user.photo)
                .add("descinfo", "登录成功");
    }

    /** 1003: a new e-mail account, logged in at once. */
    private Object register(AppServer.Call call) {
        String authName = param(call, "authname");
        if (logins.containsKey(param(call, "authtype") + "/" + authName)) {
            return AppServer.failed("1", "该邮箱已注册");
        }
        User user = newUser(param(call, "authtype"), authName, param(call, "authpassword"));
        user.email = authName;
        return AppServer.ok().add("userid", user.userId).add("sid", user.sid).add("descinfo", "注册成功");
    }

    /** 1006: the password-reset mail of an e-mail account. */
    private Object resetPassword(AppServer.Call call) {
        if (!logins.containsKey(param(call, "authtype") + "/" + param(call, "authname"))) {
            return AppServer.failed("1", "该邮箱未注册");
        }
        return AppServer.ok().add("descinfo", "重置密码邮件已发送，请查收");
    }

    /** 1005: the profile fields the app sends. */
    private Object updateProfile(AppServer.Call call) {
        User user = user(call);
        if (user == null) {
            return notLoggedIn();
        }
        synchronized (user) {
            user.name = param(call, "name");
            user.sex = param(call, "sex");
            user.qq = param(call, "qq");
            user.telephone = param(call, "telephone");
            user.weixin = param(call, "weixin");
            user.email = param(call, "email");
            user.photo = param(call, "photo");
        }
        return AppServer.ok().add("descinfo", "修改成功");
    }

    /** 1037: deletes the logged-in account when the login it gives is the account's own. */
    private Object unregister(AppServer.Call call) {
        User user = user(call);
        if (user == null || !user.authType.equals(param(call, "authtype"))
                || !user.authPassword.equals(param(call, "authpassword"))) {
            return AppServer.failed("1", "认证信息出错");
        }
        users.remove(user.userId);
        logins.remove(user.authType + "/" + user.authName);
        server.accounts.remove(user.userId);
        return AppServer.ok().add("descinfo", "注销成功");
    }

    /** 1052: the user's inviter, given by the inviter's user id; once, and never oneself. */
    private Object bindInviter(AppServer.Call call) {
        User user = user(call);
        if (user == null) {
            return notLoggedIn();
        }
        String inviter = param(call, "bindUserid");
        synchronized (user) {
            if (!users.containsKey(inviter)) {
                return AppServer.failed("1", "邀请码不存在");
            } else if (inviter.equals(user.userId)) {
                return AppServer.failed("1", "不能绑定自己的邀请码");
            } else if (!user.inviter.isEmpty()) {
                return AppServer.failed("1", "已经绑定过邀请人");
            }
            user.inviter = inviter;
        }
        return AppServer.ok().add("descinfo", "绑定成功");
    }

    private List<User> invitees(String userId) {
        List<User> invitees = new ArrayList<>();
        for (User user : users.values()) {
            if (user.inviter.equals(userId)) {
                invitees.add(user);
            }
        }
        return invitees;
    }

    /** 1053: how many the user invited and the commission earned; no invitee ever pays here. */
    private Object inviteAccount(AppServer.Call call) {
        User user = user(call);
        if (user == null) {
            return notLoggedIn();
        }
        return AppServer.ok().add("userid", user.userId).add("inviteNum", invitees(user.userId).size())
                .add("totalCash", "0").add("cash", "0");
    }

    /** 1054/1055: the users invited directly (一级代理) and by them (二级代理). */
    private Object inviteRecords(AppServer.Call call) {
        User user = user(call);
        if (user == null) {
            return notLoggedIn();
        }
        List<Object> history = new ArrayList<>();
        for (User first : invitees(user.userId)) {
            history.add(inviteRecord(first, "一级代理"));
            for (User second : invitees(first.userId)) {
                history.add(inviteRecord(second, "二级代理"));
            }
        }
        return AppServer.ok().add("history", history);
    }

    private static AppServer.Reply inviteRecord(User user, String level) {
        return new AppServer.Reply().add("userid", user.userId).add("name", user.name).add("lvl", level)
                .add("type", "0").add("fee", "0").add("time", user.time).add("description", "");
    }

    /** 1079: type 0 asks whether today is still open ("0") or signed ("1"); type 1 signs today in, once. */
    private Object sign(AppServer.Call call) {
        String key = call.userId.isEmpty() ? "device:" + call.deviceId : call.userId;
        Set<String> days = signDays.computeIfAbsent(key, k -> new HashSet<>());
        String today = now().substring(0, 10);
        synchronized (days) {
            if (param(call, "type").equals("0")) {
                return AppServer.ok().add("sign", days.contains(today) ? "1" : "0");
            }
            if (!days.add(today)) {
                return AppServer.failed("1", "今天已经签到过了");
            }
        }
        return AppServer.ok().add("sign", "1");
    }

    /** 1043: spends coins the user has; the ledger keeps each spending. */
    private Object consumeCoins(AppServer.Call call) {
        if (user(call) == null) {
            return notLoggedIn();
        }
        int coins = Integer.parseInt(param(call, "consumecoins"));
        AppServer.Account account = server.account(call);
        synchronized (account) {
            if (coins < 0 || coins > account.coins) {
                return AppServer.failed("1", "金币不足");
            }
            account.coins -= coins;
            account.coinsIndex++;
            account.bills.add(new AppServer.Reply().add("tradeno", AppServer.newId()).add("userid", call.userId)
                    .add("type", param(call, "consumetype")).add("fee", String.valueOf(coins))
                    .add("name", param(call, "descinfo")).add("time", now()).add("description", "金币消费"));
            return AppServer.ok().add("coins", String.valueOf(account.coins));
        }
    }

    /** 1088: feedback, a satisfaction score or an invoice request, kept as sent. */
    private Object feedback(AppServer.Call call) {
        if (param(call, "advice").isEmpty()) {
            return AppServer.failed("1", "请填写内容");
        }
        AppServer.Reply entry = new AppServer.Reply().add("userid", call.userId).add("time", now());
        for (String field : new String[]{"title", "type", "advice", "contact", "url"}) {
            entry.add(field, param(call, field));
        }
        feedback.add(entry);
        return AppServer.ok().add("descinfo", "提交成功");
    }

    /**
     * 1152/1122/1097/1089 (WeChat) and 1175 (Alipay): an order of the logged-in user, made and left unpaid (a
     * real-person one, 1175 type 6, is kept with the real-person orders too); the reply carries what the payment app
     * would be started with.
     */
    private Object order(AppServer.Call call) {
        if (user(call) == null) {
            return notLoggedIn();
        }
        double fee;
        try {
            fee = Double.parseDouble(param(call, "fee"));
        } catch (NumberFormatException e) {
            fee = 0;
        }
        if (fee <= 0) {
            return AppServer.failed("1", "订单金额错误");
        }
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + random.nextInt(9000));
        AppServer.Reply order = new AppServer.Reply().add("out_trade_no", tradeNo).add("userid", call.userId)
                .add("tag", call.tag).add("fee", param(call, "fee")).add("status", "0");
        for (String field : new String[]{"type", "productName", "quantity", "originPrice"}) {
            order.add(field, param(call, field));
        }
        orders.put(tradeNo, order);
        if (call.tag.equals("1175") && param(call, "type").equals("6")) {
            server.works.keepRealOrder(call, tradeNo);
        }
        AppServer.Reply reply = AppServer.ok().add("out_trade_no", tradeNo);
        if (call.tag.equals("1175")) {
            return reply.add("data", "out_trade_no=" + tradeNo + "&total_amount=" + param(call, "fee")
                    + "&subject=" + param(call, "subject"));
        }
        String nonce = AppServer.newId();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return reply.add("partnerid", "appserver").add("prepayid", "wx" + tradeNo).add("noncestr", nonce)
                .add("timestamp", timestamp).add("packagevalue", "Sign=WXPay")
                .add("sign", Integer.toHexString(("wx" + tradeNo + nonce + timestamp).hashCode()));
    }

    /** 1091: the state of one of the user's orders; "2" would be paid, and none is. */
    private Object tradeStatus(AppServer.Call call) {
        AppServer.Reply order = orders.get(param(call, "out_trade_no"));
        if (order == null || !order.get("userid").equals(call.userId)) {
            return AppServer.failed("1", "订单不存在");
        }
        return AppServer.ok().add("result", order.get("status"));
    }

    /** 1186: a QR code image of the customer-service contact, made for the user's remark and served under /files/. */
    private Object serviceQrCode(AppServer.Call call) {
        File file = new File(server.media.dir, "service-" + Math.abs(param(call, "remarkState").hashCode()) + ".png");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(call.base + "service?state=" + param(call, "remarkState"),
                    BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ImageIO.write(image, "png", file);
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
        return AppServer.ok().add("data", new AppServer.Reply().add("expire_in", 3600)
                .add("qr_code", call.base + "files/" + file.getName()));
    }
}

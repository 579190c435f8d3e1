/*
 * Stand-in of the one-key sign-in service's config call (POST /v1/verification/init), which QAuth asks for the carrier
 * SDKs to use (onekey.login.OneKeyLoginInner). The sign-in service is not rebuilt: it knows the apps in the data
 * file's "oneKeyApps" (id, key and the SDK list), checks the request's HMAC-SHA256 signature with the app's key and
 * answers the list AES/CBC-encrypted with that key's MD5 as the app decrypts it. The carrier SDKs' stand-ins then
 * answer that one-key login is not available, so nobody is ever signed in.
 */
package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HexFormat;

class OneKeyConfig {

    private final AppServer server;

    OneKeyConfig(AppServer server) {
        this.server = server;
    }

    /** The reply to the request's body: code 0 with the encrypted SDK list, or the error's code and message. */
    AppServer.Reply init(String body) {
        try {
            return answer(JsonParser.parseString(body).getAsJsonObject());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private AppServer.Reply answer(JsonObject request) throws GeneralSecurityException {
        String appId = request.get("app_id").getAsString();
        JsonObject app = server.data.getAsJsonObject("oneKeyApps").getAsJsonObject(appId);
        if (app == null) {
            return error(10001001, "app not found");
        }
        String key = app.get("key").getAsString();
        String signed = "app_id=" + appId + "&sdk_version=" + request.get("sdk_version").getAsString()
                + "&timestamp=" + request.get("timestamp").getAsString();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        if (!HexFormat.of().formatHex(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))).equalsIgnoreCase(request.get("sign").getAsString())) {
            return error(10001002, "sign invalid");
        }
        String digest = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest.substring(0, 16).getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(digest.substring(16).getBytes(StandardCharsets.US_ASCII)));
        byte[] sdks = cipher.doFinal(app.getAsJsonArray("sdks").toString().getBytes(StandardCharsets.UTF_8));
        return new AppServer.Reply().add("code", 0).add("message", "ok").add("data", HexFormat.of().formatHex(sdks));
    }

    private static AppServer.Reply error(int code, String message) {
        return new AppServer.Reply().add("code", code).add("message", message);
    }
}

/*
 * Part of the stand-in of the app's own server (see AppServer): the tools' calls (short-video links, transcription).
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ToolsApi {

    private final AppServer server;
    /** The transcription tasks by id: status 1 while running, 2 with the result text, 3 when failed. */
    private final Map<String, AppServer.Reply> transcriptions = new ConcurrentHashMap<>();
    private final ExecutorService recognizer = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "appserver-transcription");
        thread.setDaemon(true);
        return thread;
    });

    ToolsApi(AppServer server) {
        this.server = server;
    }

    /** The reply of the call, or null when it is not one of these. */
    Object handle(AppServer.Call call) {
        switch (call.type + "/" + call.tag) {
            case "3/1108": return videoUrl(call);
            default: return null;
        }
    }

    /**
     * 1108: the address of the clean video behind a short-video link. This server knows only the links to the
     * files it serves itself; any other platform's link fails to parse.
     */
    private Object videoUrl(AppServer.Call call) {
        String link = call.params.has("url") ? call.params.get("url").getAsString().trim() : "";
        String files = call.base + "files/";
        if (link.startsWith(files) && server.media.file(link.substring(files.length())) != null) {
            return new AppServer.Reply().add("code", "200").add("message", "成功")
                    .add("data", new AppServer.Reply().add("url", link));
        }
        return new AppServer.Reply().add("code", "400").add("message", "解析失败:暂不支持此平台");
    }

    /**
     * The transcription API at tuiwen/tts/api/c={key}&...: the body is the request {cmd, base, param} encrypted
     * with the command's key ("1054" videoTrans, "1053" getTransResult) as the app's CryptoUtil does (DES of
     * "sqx" + key + "peiyinapp", Base64), and so is the reply's data. videoTrans takes the address of an uploaded
     * file and gives a task id; getTransResult gives the task's status, 2 with what pocketsphinx heard in the
     * file's sound, 3 when that failed.
     */
    String transcription(String path, String body) {
        String key = path.replaceFirst(".*/c=(\\d+).*", "$1");
        JsonObject request = JsonParser.parseString(des(Cipher.DECRYPT_MODE, key, body)).getAsJsonObject();
        JsonObject param = request.getAsJsonObject("param");
        AppServer.Reply data = null;
        if (request.get("cmd").getAsString().equals("videoTrans")) {
            String id = AppServer.newId();
            String address = param.get("videoPath").getAsString();
            transcriptions.put(id, new AppServer.Reply().add("status", "1"));
            recognizer.execute(() -> {
                AppServer.Reply result;
                try {
                    result = new AppServer.Reply().add("status", "2").add("result", server.media.recognise(address));
                } catch (Exception e) {
                    result = new AppServer.Reply().add("status", "3").add("result", String.valueOf(e));
                }
                transcriptions.put(id, result);
            });
            data = new AppServer.Reply().add("taskId", id);
        } else if (request.get("cmd").getAsString().equals("getTransResult")) {
            data = transcriptions.get(param.get("taskId").getAsString());
        }
        AppServer.Reply reply = data == null
                ? new AppServer.Reply().add("code", "400").add("data", des(Cipher.ENCRYPT_MODE, key, "没有这个任务"))
                : new AppServer.Reply().add("code", "200").add("data", des(Cipher.ENCRYPT_MODE, key, new Gson().toJson(data)));
        return new Gson().toJson(reply);
    }

    private static String des(int mode, String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(("sqx" + key + "peiyinapp").getBytes())));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

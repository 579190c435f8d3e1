/*
 * Stand-in of the app's server's synthesis API (type 4, part of AppServer): splits a text into frames (1012),
 * speaks a frame (1014) or a whole short text (1001) with the chosen voice's espeak-ng voice, joins a task's
 * frames (1017). Each spoken character counts against the account's free characters, or a member's against the
 * tier's characters; past them (for a text to split, already when it is longer than those left), and for gold
 * voices past the trial length unless the account is SVIP, it answers with the app's bare quota texts.
 */
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Synthesis {

    private static final int FRAME_LENGTH = 100;
    private static final Pattern SENTENCE = Pattern.compile("[^。！？；，!?;,.\\n]+[。！？；，!?;,.\\n]*");

    /** A text split by 1012, with the file of each frame once it is spoken. */
    static class Task {
        final List<String> frames;
        final File[] files;

        Task(List<String> frames) {
            this.frames = frames;
            this.files = new File[frames.size()];
        }
    }

    private final AppServer server;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    Synthesis(AppServer server) {
        this.server = server;
    }

    private static String param(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static List<String> sentences(String text) {
        List<String> sentences = new ArrayList<>();
        Matcher matcher = SENTENCE.matcher(text);
        while (matcher.find()) {
            if (!matcher.group().trim().isEmpty()) {
                sentences.add(matcher.group().trim());
            }
        }
        return sentences;
    }

    /**
     * 1012: the frames of the text, each of whole clauses up to FRAME_LENGTH characters; a text longer than
     * the account's free characters left is refused at once.
     */
    Object split(AppServer.Call call) {
        Object refused = quota(server.account(call), param(call.params, "text").length(), false);
        if (refused != null) {
            return refused;
        }
        List<String> frames = new ArrayList<>();
        StringBuilder frame = new StringBuilder();
        // the clauses as the text has them, spaces kept: the app looks for each frame in its text
        for (Matcher matcher = SENTENCE.matcher(param(call.params, "text")); matcher.find(); ) {
            String sentence = matcher.group();
            if (frame.length() > 0 && frame.length() + sentence.length() > FRAME_LENGTH) {
                frames.add(frame.toString());
                frame.setLength(0);
            }
            frame.append(sentence);
        }
        if (frame.toString().trim().length() > 0) {
            frames.add(frame.toString());
        }
        if (frames.isEmpty()) {
            return "文本为空";
        }
        String taskId = AppServer.newId();
        tasks.put(taskId, new Task(frames));
        return new AppServer.Reply().add("taskId", taskId).add("serverUri", frames).add("totalFrames", frames.size());
    }

    /** 1014: speaks one frame of a task. */
    Object frame(AppServer.Call call) {
        Task task = tasks.get(param(call.params, "taskId"));
        int index;
        try {
            index = Integer.parseInt(param(call.params, "currentFrame"));
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (task == null || index < 0 || index >= task.frames.size()) {
            return "合成任务不存在";
        }
        String name = "task-" + param(call.params, "taskId") + "-" + index;
        Object spoken = speak(call, task.frames.get(index), name);
        if (spoken instanceof AppServer.Reply) {
            task.files[index] = new File(server.media.dir, name + ".mp3");
            ((AppServer.Reply) spoken).add("taskId", param(call.params, "taskId"));
        }
        return spoken;
    }

    /** 1001: speaks a short text at once. */
    Object single(AppServer.Call call) {
        return speak(call, param(call.params, "text"), "speech-" + AppServer.newId());
    }

    /** 1017: joins the spoken frames of a task. */
    Object combine(AppServer.Call call) {
        String taskId = param(call.params, "taskId");
        Task task = tasks.get(taskId);
        if (task == null) {
            return "合成任务不存在";
        }
        List<File> parts = new ArrayList<>();
        for (File file : task.files) {
            if (file == null) {
                return "合成任务未完成";
            }
            parts.add(file);
        }
        File whole = new File(server.media.dir, "task-" + taskId + ".mp3");
        server.media.concat(parts, whole);
        String url = call.base + "files/" + whole.getName();
        return new AppServer.Reply().add("taskId", taskId).add("intactOssUrl", url).add("intactRawUrl", url);
    }

    /** Checks the quota, then speaks text into name.mp3 with its lyrics in name.lrc. */
    private Object speak(AppServer.Call call, String text, String name) {
        JsonObject voice = server.voiceById(param(call.params, "anchor"));
        if (voice == null) {
            return "没有这个主播";
        }
        if (text.trim().isEmpty()) {
            return "文本为空";
        }
        AppServer.Account account = server.account(call);
        synchronized (account) {
            boolean gold = "1".equals(voice.get("issvip").getAsString());
            if (gold && account.svipEnd <= System.currentTimeMillis()
                    && text.length() > Integer.parseInt(server.config("svipTextLimit"))) {
                return "本月金牌字符余额不足，您可以切换至普通主播或购买字符加量包";
            }
            Object refused = quota(account, text.length(), gold);
            if (refused != null) {
                return refused;
            }
            if (server.memberLimit(account) > 0) {
                account.memberTextUsed += text.length();
            } else {
                account.freeTextUsed += text.length();
            }
        }
        int volume = 100;
        try {
            volume = Math.min(200, 2 * Integer.parseInt(param(call.params, "anchorVolume")));
        } catch (NumberFormatException e) {
            // no volume given: espeak-ng's own
        }
        File mp3 = new File(server.media.dir, name + ".mp3");
        double seconds = server.media.speech(text, voice.get("espeak").getAsString(), param(call.params, "speed"), volume, mp3);
        File lrc = new File(server.media.dir, name + ".lrc");
        try {
            Files.write(lrc.toPath(), lyrics(text, seconds).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String url = call.base + "files/" + mp3.getName();
        return new AppServer.Reply().add("rawMp3Url", url).add("ossMp3Url", url)
                .add("ossLrcUrl", call.base + "files/" + lrc.getName())
                .add("srtUrl", call.base + "files/" + lrc.getName());
    }

    /** The reply refusing length more characters (of a gold voice) to the account, or null when its characters cover them. */
    private Object quota(AppServer.Account account, int length, boolean gold) {
        int limit = server.memberLimit(account);
        if (limit > 0 && account.memberTextUsed + length > limit) {
            boolean spent = account.memberTextUsed >= limit;
            if (gold) {
                return spent ? "本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包" : "本月金牌字符余额不足，您可以切换至普通主播或购买字符加量包";
            }
            return spent ? "字符包已用尽，请购买字符包" : "字符包余额不足，请购买字符包";
        }
        if (limit == 0 && account.freeTextUsed + length > Integer.parseInt(server.config("freeTextSize"))) {
            return account.userId.isEmpty() ? "试听额度已用尽，请登录" : "试听额度已用尽，请开通会员";
        }
        return null;
    }

    /** LRC lines of the sentences, timed by their share of the characters. */
    static String lyrics(String text, double seconds) {
        StringBuilder lrc = new StringBuilder();
        double at = 0;
        for (String sentence : sentences(text)) {
            lrc.append(String.format(Locale.ROOT, "[%02d:%05.2f]%s%n", (int) at / 60, at % 60, sentence));
            at += seconds * sentence.length() / text.length();
        }
        return lrc.toString();
    }
}

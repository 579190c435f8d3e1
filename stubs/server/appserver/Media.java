/*
 * Stand-in of the app's server's media store (part of AppServer): the files it serves under /files/,
 * made on first use with Debian's ffmpeg (music from the notes in server-data.json, MP3 encoding) and
 * espeak-ng (speech of the samples, voice previews and synthesis); and speech recognition with pocketsphinx.
 */
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Media {

    private final AppServer server;
    final File dir;

    Media(AppServer server, File dir) {
        this.server = server;
        this.dir = dir;
    }

    /** The file of that name, made now if it is one the data describes; null if there is none. */
    synchronized File file(String name) {
        if (!name.matches("[A-Za-z0-9_.-]+")) {
            return null;
        }
        File file = new File(dir, name);
        if (file.exists()) {
            return file;
        }
        String id = name.replaceFirst("^[a-z]+-", "").replaceFirst("\\.mp3$", "");
        JsonObject item;
        if (name.startsWith("music-") && (item = find(server.data.getAsJsonArray("music"), "items", id)) != null) {
            music(item.get("notes").getAsString(), item.get("seconds").getAsInt(), file);
        } else if (name.startsWith("voice-") && (item = server.voiceById(id)) != null) {
            speech(item.get("preview").getAsString(), item.get("espeak").getAsString(), "50", 100, file);
        } else if (name.startsWith("record-") && (item = find(server.data.getAsJsonArray("recordSamples"), null, id)) != null) {
            speech(item.get("text").getAsString(), server.voiceById(item.get("voice").getAsString()).get("espeak").getAsString(),
                    "50", 100, file);
        } else if (name.startsWith("text-") && (item = find(server.data.getAsJsonArray("textSamples"), null, id)) != null) {
            speech(item.get("text").getAsString(), server.voiceById(item.get("voice").getAsString()).get("espeak").getAsString(),
                    "50", 100, file);
        } else if (name.startsWith("real-")) {
            for (JsonElement real : server.data.getAsJsonArray("realAnchors")) {
                if ((item = find(real.getAsJsonObject().getAsJsonArray("samples"), null, id)) != null) {
                    speech(item.get("text").getAsString(), real.getAsJsonObject().get("espeak").getAsString(), "50", 100, file);
                }
            }
        }
        return file.exists() ? file : null;
    }

    /** The element of array (or of the lists named list inside its elements) whose id is id. */
    private static JsonObject find(Iterable<JsonElement> array, String list, String id) {
        for (JsonElement element : array) {
            if (list != null) {
                JsonObject found = find(element.getAsJsonObject().getAsJsonArray(list), null, id);
                if (found != null) {
                    return found;
                }
            } else if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A chord of the given notes (Hz), swelling each second, as MP3. */
    private void music(String notes, int seconds, File out) {
        StringBuilder expression = new StringBuilder("0.25*(0.6+0.4*sin(2*PI*t))*(0");
        for (String note : notes.trim().split("\\s+")) {
            expression.append("+sin(2*PI*").append(note).append("*t)");
        }
        expression.append(")/").append(notes.trim().split("\\s+").length);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "aevalsrc=" + expression + ":s=22050:d=" + seconds, "-ac", "1", "-b:a", "48k", out.getPath());
    }

    /**
     * Speaks text with an espeak-ng voice into an MP3 file and gives its length in seconds. speed is the app's
     * speed setting (50 is normal, each 125 more is one time faster); volume is espeak-ng's amplitude.
     */
    double speech(String text, String voice, String speed, int volume, File out) {
        double factor = 1;
        try {
            factor = Integer.parseInt(speed) / 125.0 + 0.6;
        } catch (NumberFormatException e) {
            // not the app's number: normal speed
        }
        File wav = new File(out.getPath() + ".wav");
        run("espeak-ng", "-v", voice, "-s", String.valueOf(Math.max(80, (int) (175 * factor))), "-a",
                String.valueOf(volume), "-w", wav.getPath(), text);
        run("ffmpeg", "-v", "error", "-y", "-i", wav.getPath(), "-ac", "1", "-b:a", "48k", out.getPath());
        // 16-bit mono at 22050 Hz after a 44-byte header
        double seconds = (wav.length() - 44) / 44100.0;
        wav.delete();
        return seconds;
    }

    /** Joins MP3 files into one. */
    void concat(List<File> parts, File out) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            command.add("-i");
            command.add(parts.get(i).getPath());
            filter.append('[').append(i).append(":a]");
        }
        filter.append("concat=n=").append(parts.size()).append(":v=0:a=1");
        command.addAll(Arrays.asList("-filter_complex", filter.toString(), "-ac", "1", "-b:a", "48k", out.getPath()));
        run(command.toArray(new String[0]));
    }

    /**
     * What Debian's pocketsphinx (US English) hears in the sound of a file or an address, which ffmpeg converts to
     * 16 kHz mono first; the utterances are joined by spaces.
     */
    String recognise(String address) throws IOException, InterruptedException {
        File wav = File.createTempFile("heard", ".wav");
        try {
            run("ffmpeg", "-v", "error", "-y", "-i", address, "-vn", "-ar", "16000", "-ac", "1", wav.getPath());
            Process process = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text;
            try (InputStream in = process.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (process.waitFor() != 0) {
                throw new IllegalStateException("pocketsphinx failed on " + address);
            }
            return text.trim().replaceAll("\\s+", " ");
        } finally {
            wav.delete();
        }
    }

    private static void run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (process.waitFor() != 0) {
                throw new IllegalStateException(command[0] + " failed: " + String.join(" ", command));
            }
        } catch (IOException e) {
            throw new IllegalStateException(command[0] + " could not run", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    static String md5(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

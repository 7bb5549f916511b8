/*
 * Keeps one engine session in instance fields shared by the shadowed mo methods. open sets the
 * root that every data, temp and history path is built from, so it must come first; it reloads
 * saved history with the newest item current. translate and translateJpeg leave any non-empty
 * result in lastResult, and saveResultToHistory can only save after one of them. progress and
 * cancelRequested are volatile because another thread reads ocrProgress and calls cancelOcring
 * while translateJpeg runs; step turns a pending cancel into an empty result. History is rewritten
 * to its file after every save and delete.
 */
package mostub;

import com.valdanix.device.StreamUtils;
import com.valdanix.device.ZipUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import jni.mo;

/**
 * STAND-IN for the native OCR and translation engine, the library "mo" that jni.mo loads and that
 * can't be had here. A Robolectric shadow of jni.mo, registered in robolectric.properties: it
 * skips loading the library and does the native methods' work in Java. Pictures are read by
 * Debian's tesseract (English); text is translated word by word, longest phrase first, with the
 * dictionaries of the installed languages; history is kept in a file in the data dir.
 */
@Implements(mo.class)
public class ShadowMo {
    private File root;
    private final Map<String, String> dictionary = new HashMap<>();
    private int longestPhrase = 1;
    private String lastResult;
    private final List<String> history = new ArrayList<>();
    private int current = -1;

    private volatile int progress = 0;
    private volatile boolean cancelRequested = false;
    private boolean cancelled = false;

    private String versionInfo = "";
    private String deviceInfo = "";
    private String channelInfo = "";
    private boolean networkAvailable = false;
    private boolean debug = false;

    /**
     * Robolectric runs this empty method in place of mo's static initializer, so nothing mo does
     * when its class loads happens under this shadow.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * The engine's root: its data and temp dirs lie under it. History saved earlier is read back.
     */
    @Implementation
    protected void open(String path) {
        root = new File(path);
        history.clear();
        try (DataInputStream in = new DataInputStream(new FileInputStream(historyFile()))) {
            for (int n = in.readInt(); n > 0; n--) {
                history.add(in.readUTF());
            }
        } catch (IOException e) {
            // no history saved yet
        }
        current = history.size() - 1;
    }

    @Implementation
    protected String dataDirPath() {
        return new File(root, "data").getPath();
    }

    @Implementation
    protected String tempDirPath() {
        return new File(root, "temp").getPath();
    }

    /**
     * Unpacks each <lang>.zip of the data dir into a folder of that name and loads its dictionary.
     */
    @Implementation
    protected void initLang() {
        File[] files = new File(dataDirPath()).listFiles();
        if (files == null) {
            return;
        }
        for (File zip : files) {
            String name = zip.getName();
            if (!name.endsWith(".zip")) {
                continue;
            }
            File langDir = new File(zip.getParentFile(), name.substring(0, name.length() - 4));
            ZipUtil.unzip(zip, langDir);
            try {
                String dict = StreamUtils.readString(new FileInputStream(new File(langDir, "dict.txt")), "UTF-8");
                for (String line : dict.split("\n")) {
                    String[] pair = line.split("\t");
                    if (pair.length == 2 && !line.startsWith("#")) {
                        dictionary.put(pair[0].trim().toLowerCase(), pair[1].trim());
                        longestPhrase = Math.max(longestPhrase, pair[0].trim().split("\\s+").length);
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The installed version of a language under the engine's root; empty when none is installed.
     */
    @Implementation
    protected String getLangVersion(String rootPath, String lang) {
        try {
            String version = StreamUtils.readString(
                    new FileInputStream(new File(rootPath, "data/" + lang + "/version")), "UTF-8");
            return version == null ? "" : version;
        } catch (IOException e) {
            return "";
        }
    }

    @Implementation
    protected String translate(String text) {
        return keepResult(translateLines(text));
    }

    /**
     * Reads the text in a region of the JPEG, turned by rotate degrees clockwise, and translates
     * it. The work checks for a cancel between its steps.
     */
    @Implementation
    protected String translateJpeg(byte[] data, int x, int y, int width, int height, int rotate, int pixelOffset) {
        cancelRequested = false;
        cancelled = false;
        progress = 1;
        String text = "";
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image != null && step(10)) {
                int left = Math.max(0, Math.min(x, image.getWidth() - 1));
                int top = Math.max(0, Math.min(y, image.getHeight() - 1));
                image = image.getSubimage(left, top, Math.max(1, Math.min(width, image.getWidth() - left)),
                        Math.max(1, Math.min(height, image.getHeight() - top)));
                for (int turns = (rotate % 360 + 360) % 360 / 90; turns > 0; turns--) {
                    image = turnClockwise(image);
                }
                if (step(30)) {
                    text = readText(image);
                }
                if (step(90)) {
                    text = translateLines(text);
                }
            }
        } catch (IOException e) {
            text = "";
        } finally {
            progress = 100;
        }
        return keepResult(cancelled ? "" : text);
    }

    private boolean step(int percent) {
        if (cancelRequested) {
            cancelled = true;
            return false;
        }
        progress = percent;
        return true;
    }

    private static BufferedImage turnClockwise(BufferedImage in) {
        BufferedImage out = new BufferedImage(in.getHeight(), in.getWidth(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                out.setRGB(in.getHeight() - 1 - y, x, in.getRGB(x, y));
            }
        }
        return out;
    }

    private String readText(BufferedImage image) throws IOException {
        File temp = new File(tempDirPath());
        temp.mkdirs();
        File png = new File(temp, "ocr.png");
        ImageIO.write(image, "png", png);
        Process tesseract = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "eng")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String text = StreamUtils.readString(tesseract.getInputStream(), "UTF-8");
        try {
            tesseract.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return text == null ? "" : text.trim();
    }

    /**
     * Each line word by word: the longest run of words that the dictionaries hold is replaced by
     * its translation, and unknown words stay as they are.
     */
    private String translateLines(String text) {
        StringBuilder out = new StringBuilder();
        for (String line : text.split("\n")) {
            String[] words = line.trim().split("\\s+");
            List<String> pieces = new ArrayList<>();
            for (int i = 0; i < words.length; ) {
                int n = Math.min(longestPhrase, words.length - i);
                for (; n > 0; n--) {
                    StringBuilder key = new StringBuilder();
                    for (int k = i; k < i + n; k++) {
                        key.append(k > i ? " " : "").append(words[k].replaceAll("^\\W+|\\W+$", "").toLowerCase());
                    }
                    String found = dictionary.get(key.toString());
                    if (found != null) {
                        pieces.add(found + words[i + n - 1].replaceAll("^.*?(\\W*)$", "$1"));
                        break;
                    }
                }
                if (n == 0) {
                    pieces.add(words[i]);
                    n = 1;
                }
                i += n;
            }
            out.append(out.length() > 0 ? "\n" : "").append(String.join(" ", pieces).trim());
        }
        return out.toString().trim();
    }

    private String keepResult(String result) {
        lastResult = result.isEmpty() ? null : result;
        return result;
    }

    @Implementation
    protected int ocrProgress() {
        return progress;
    }

    @Implementation
    protected void cancelOcring() {
        cancelRequested = true;
    }

    @Implementation
    protected boolean cancelledOcring() {
        return cancelled;
    }

    private File historyFile() {
        return new File(dataDirPath(), "history");
    }

    private void saveHistory() {
        historyFile().getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(historyFile()))) {
            out.writeInt(history.size());
            for (String item : history) {
                out.writeUTF(item);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps the last result as the newest item, which becomes the current one.
     */
    @Implementation
    protected boolean saveResultToHistory() {
        if (lastResult == null) {
            return false;
        }
        history.add(lastResult);
        current = history.size() - 1;
        saveHistory();
        return true;
    }

    @Implementation
    protected int numOfHistoryItems(int resultType) {
        return history.size();
    }

    /**
     * The current item's index, -1 when history is empty.
     */
    @Implementation
    protected int loadHistoryItem() {
        return current;
    }

    @Implementation
    protected String loadHistoryItemResult() {
        return current < 0 ? "" : history.get(current);
    }

    @Implementation
    protected void prevHistoryItem() {
        if (current > 0) {
            current--;
        }
    }

    @Implementation
    protected void nextHistoryItem() {
        if (current < history.size() - 1) {
            current++;
        }
    }

    @Implementation
    protected void deleteCurrentHistoryItem() {
        if (current < 0) {
            return;
        }
        history.remove(current);
        current = Math.min(current, history.size() - 1);
        saveHistory();
    }

    @Implementation
    protected void setVersionInfo(String info) {
        versionInfo = info;
    }

    @Implementation
    protected void setDeviceInfo(String info) {
        deviceInfo = info;
    }

    @Implementation
    protected void setChannelInfo(String info) {
        channelInfo = info;
    }

    @Implementation
    protected void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }

    /**
     * "" for ordinary text. "#info" answers the kept info, "#debug" switches debug mode.
     */
    @Implementation
    protected String debugCommand(String cmd) {
        if (cmd == null || !cmd.startsWith("#")) {
            return "";
        }
        switch (cmd.trim()) {
            case "#info":
                return String.format("version=%s\nchannel=%s\nnetwork=%s\ndevice=%s",
                        versionInfo, channelInfo, networkAvailable, deviceInfo);
            case "#debug":
                debug = !debug;
                return "debug mode " + (debug ? "on" : "off");
            default:
                return "unknown command " + cmd;
        }
    }

    @Implementation
    protected boolean debugMode() {
        return debug;
    }
}

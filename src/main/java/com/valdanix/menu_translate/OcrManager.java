/*
 * Process-wide singleton, built lazily by getInstance, that extends mo: it opens the menu_ocr
 * directory on external storage, decides whether bundled data must be deployed, copies language
 * zips and UI resources out of the APK assets, and passes recognition requests to mo's translate
 * methods. needsUpdate combines two cached checks, so the answer is computed once per process and
 * reused by both deployUiIfNeeded and prepare. initSdk passes whatever channel holds, which is
 * null until loadChannel runs.
 */
package com.valdanix.menu_translate;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.valdanix.device.AssetUtil;
import com.valdanix.device.DeviceInfo;
import com.valdanix.device.NetworkUtil;
import com.valdanix.device.StreamUtils;
import com.valdanix.device.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jni.mo;

public class OcrManager extends mo {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static OcrManager instance;

    private String channel;

    /**
     * Tri-state cache: null means not yet computed, otherwise the result of the first
     * isDeployRequired call; langUpdateRequired below works the same way for isLangUpdateRequired.
     */
    private Boolean needsDeploy = null;

    private Boolean langUpdateRequired = null;

    private SdkWrapper sdk = new SdkWrapper();

    /**
     * External storage plus menu_ocr, passed as an absolute path to ensureOpened and
     * getLangVersion.
     */
    private final File menuOcrDir;

    private File tempDir;

    private File dataDir;

    /**
     * menuOcrDir must be assigned before initNativeDir, which reads it; dataDir and tempDir are
     * then taken from dataDirPath and tempDirPath.
     */
    private OcrManager() {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        menuOcrDir = new File(externalStorageDir, "menu_ocr");
        Log.i("app", String.format("Found sdcard %s", externalStorageDir.getAbsolutePath()));
        initNativeDir();
        dataDir = new File(dataDirPath());
        tempDir = new File(tempDirPath());
    }

    public static OcrManager getInstance() {
        if (instance == null) {
            instance = new OcrManager();
        }
        return instance;
    }

    public File getTempDir() {
        return tempDir;
    }

    /**
     * Returns null in text mode; otherwise passes realInput to translateText on the singleton.
     */
    public String recognizeText(boolean isTextMode, String realInput) {
        String answer = null;
        if (!isTextMode) {
            answer = getInstance().translateText(realInput);
        }
        return answer;
    }

    /**
     * Text mode returns null; in camera mode the bytes, region of interest and orientation go to
     * translateJpegBytes with a final argument of 1.
     */
    public String recognizeImage(boolean isTextMode, byte[] bytes, int cameraWidth, int cameraHeight, int roiX,
                                 int roiY, int roiWidth, int roiHeight, int orientation) {
        String answer = null;
        if (!isTextMode) {
            answer = getInstance().translateJpegBytes(bytes, roiX, roiY, roiWidth, roiHeight, orientation, 1);
        }
        return answer;
    }

    /**
     * setNetworkAvailable is called only when a network is available, so an offline start leaves
     * that state as it was.
     */
    public void initInfo(Activity activity) {
        String appInfo = DeviceInfo.getAppInfo(activity);
        setVersionInfo(appInfo);
        String deviceSummary = DeviceInfo.getDeviceSummary(activity);
        setDeviceInfo(deviceSummary);
        if (NetworkUtil.isNetworkAvailable(activity)) {
            setNetworkAvailable(true);
        }
    }

    public void initSdk(Context context) {
        sdk.startSdk(context, getAppId(), getAppKey(), getChannel());
    }

    public void initNativeDir() {
        ensureOpened(menuOcrDir.getAbsolutePath());
    }

    /**
     * Data counts as extracted when dataDir holds at least one subdirectory; a dataDir with only
     * plain files, such as .zip files, still needs a deploy. A missing dataDir is created and also
     * needs a deploy, and debugMode forces true.
     */
    public boolean isDeployRequired(Activity activity) {
        if (needsDeploy != null) {
            return needsDeploy;
        } else {
            needsDeploy = false;
            if (dataDir.exists()) {
                File[] files = dataDir.listFiles();
                boolean isExtracted = false;
                for (File f : files) {
                    if (f.isDirectory()) {
                        isExtracted = true;
                        break;
                    }
                }
                if (!isExtracted) {
                    needsDeploy = true;
                }
            } else {
                needsDeploy = true;
                dataDir.mkdirs();
            }
            if (debugMode()) {
                needsDeploy = true;
            }
            return needsDeploy;
        }
    }

    /**
     * Defaults to true, so an exception while listing or reading assets, or a lang folder with no
     * .version file, reports an update as required; the answer is cached either way. For an asset
     * named en.version the language key is the text before the first dot, en, and the asset text
     * is compared with getLangVersion for that key.
     */
    boolean isLangUpdateRequired(Activity activity) {
        boolean isUpdateRequired = true;
        if (langUpdateRequired != null) {
            isUpdateRequired = langUpdateRequired;
        } else {
            try {
                AssetManager assets = activity.getAssets();
                String[] assetList = assets.list("lang");
                // Only the first bundled ".version" file is compared with the installed one.
                for (String asset : assetList) {
                    if (asset.endsWith(".version")) {
                        String lang = asset.substring(0, asset.indexOf("."));

                        String assetPath = "lang" + File.separator + asset;
                        String versionFromAsset = AssetUtil.readText(assets, assetPath);
                        String versionFromLocal = getLangVersion(menuOcrDir.getAbsolutePath(), lang);

                        if (!versionFromAsset.equals(versionFromLocal)) {
                            isUpdateRequired = true;
                        } else {
                            isUpdateRequired = false;
                        }
                        break;
                    }
                }

            } catch (Exception e1) {
            }
            langUpdateRequired = isUpdateRequired;
        }
        return isUpdateRequired;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * isDeployRequired is checked first. When it is true, the language check is skipped and
     * langUpdateRequired stays unset.
     */
    public boolean needsUpdate(Activity activity) {
        return isDeployRequired(activity) || isLangUpdateRequired(activity);
    }

    public String getDefaultChannel() {
        return "default";
    }

    /**
     * Copies UI resources when either check asks for it, using the same cached results that
     * prepare reads later.
     */
    public void deployUiIfNeeded(Activity activity) {
        if (needsUpdate(activity)) {
            copyUiRes(activity);
        }
    }

    public String getAppId() {
        return "YOUR_APP_ID";
    }

    /**
     * Language zips are deployed under the same condition as the UI, but initLang runs every time,
     * deployed or not.
     */
    public void prepare(Activity activity) {
        if (needsUpdate(activity)) {
            deployLang(activity);
        }
        initLang();

    }

    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    /**
     * Null, empty or whitespace-only channel text falls back to "default", the value
     * getDefaultChannel returns, before it reaches setChannelInfo.
     */
    public void loadChannel(Activity activity) {
        AssetManager assets = activity.getAssets();
        channel = AssetUtil.readText(assets, "channel");
        if (channel != null) {
            channel = channel.trim();
        }
        if (channel == null || channel.isEmpty()) {
            channel = "default";
        }
        setChannelInfo(channel);
    }

    public SdkWrapper getSdk() {
        return sdk;
    }

    /**
     * Copies each .zip under assets/lang into dataDir under its own name; other entries are
     * skipped. The asset stream is closed in finally even when copying fails, and an IOException
     * is logged and rethrown as RuntimeException, ending the loop at the first failing zip.
     */
    public void deployLang(Activity activity) {
        Log.i("app", "Deploy data");
        AssetManager assets = activity.getAssets();
        try {
            String[] langZips = assets.list("lang");
            for (String langZip : langZips) {
                if (langZip.endsWith(".zip")) {
                    Log.i("app", String.format("Deploy %s", langZip));
                    InputStream inputFromAssets = null;
                    try {
                        File outputFile = new File(dataDir, langZip);
                        String input = "lang" + File.separator + langZip;
                        inputFromAssets = assets.open(input);
                        StreamUtils.copyToFile(inputFromAssets, outputFile);
                        if (outputFile.exists()) {
                            Log.i("app", String.format("Deploy %s succ", outputFile.getAbsolutePath()));
                        }
                    } finally {
                        StreamUtils.closeQuietly(inputFromAssets);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("app", e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * ui.zip from the assets is copied to tempDir/ui.zip and unpacked into tempDir/ui, which is
     * created first.
     */
    public void copyUiRes(Activity activity) {
        Log.i("app", "Copy UI Res");
        AssetManager assets = activity.getAssets();
        File uiZip = new File(tempDir, "ui.zip");
        File uiDir = new File(tempDir, "ui");
        uiDir.mkdirs();
        AssetUtil.copyToFile(assets, "ui.zip", uiZip);

        ZipUtil.unzip(uiZip, uiDir);
    }


}

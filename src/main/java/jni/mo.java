/*
 * Java binding to the native "mo" library, which is loaded once when the class initializes. Most
 * methods are native and cover OCR, translation, history browsing, progress and configuration.
 * Subclasses obtain the single-open behaviour through ensureOpened, and two public wrappers expose
 * the private translation natives.
 */
package jni;

public class mo {
	private boolean opened = false;
	static {
		System.loadLibrary("mo");
	}

	/**
	 * Protected, so instances come only from subclasses.
	 */
	protected mo(){}

	private native void open(String path);
	/**
	 * opened is set only after open returns, so if open throws, the next call tries again. Later
	 * paths are ignored once it has opened.
	 */
	protected final mo ensureOpened(String path) {
		if (!opened) {
			open(path);
			opened = true;
		}
		return this;
	}
	
	public native String debugCommand(String cmd);
	public native String dataDirPath();
	public native String tempDirPath();
	public native void setNetworkAvailable(boolean available);
	protected native String getLangVersion(String rootPath, String lang);
	public native String loadHistoryItemResult();
	public native void deleteCurrentHistoryItem();
	public native void prevHistoryItem();
	public native void nextHistoryItem();
	public native int loadHistoryItem();
	public native int numOfHistoryItems(int resultType);
	public native void cancelOcring();
	public native boolean cancelledOcring();
	public native void setVersionInfo(String versionInfo);
	public native void initLang();
	public native void setDeviceInfo(String deviceInfo);
	public native void setChannelInfo(String channelInfo);
	public native boolean saveResultToHistory();
	public native int ocrProgress();
	public native boolean debugMode();
	
	private native String translateJpeg(byte[] data, int roiX, int roiY, int roiWidth, int roiHeight, int rotate, int pixelOffset);
	private native String translate(String data);
	
	/**
	 * Passes every argument unchanged to the private native call.
	 */
	public String translateJpegBytes(byte[] data, int roiX, int roiY, int roiWidth, int roiHeight, int rotate, int pixelOffset) {
		return translateJpeg(data, roiX, roiY, roiWidth, roiHeight, rotate, pixelOffset);
	}
	public String translateText(String text) {
		return translate(text);
	}
}

/*
 * Builds readable strings describing the device, the app and the phone, and getDeviceSummary joins
 * them into one line of semicolon-terminated key=value parts. CPU and memory figures come from
 * HardwareInfo, the id combines the system ANDROID_ID with the file-based id from DeviceIdStore,
 * and phone details come from TelephonyManager. Several methods need an Activity for window,
 * package or system-service access.
 */
package com.valdanix.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.TimeZone;

public class DeviceInfo {
	public static String getModelInfo() {
		// Build.VERSION.SDK is the API level as a string, placed between the model and the release
		// name.
		return String.format("Product Model: %s, %s, %s", Build.MODEL,
				Build.VERSION.SDK, Build.VERSION.RELEASE);
	}

	public static String getScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Uses the metrics of the default display, written as width x height in pixels, e.g.
		// "720x1280".
		return String.format("%dx%d", metrics.widthPixels, metrics.heightPixels);
	}

	public static String getDeviceId(Context context) {
		StringBuilder id = new StringBuilder();
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// This is fetched before the null checks; the id file is created on the first call, and a
		// failure there throws rather than being skipped.
		String filedevId = DeviceIdStore.getDeviceId(context);
		if (androidId != null) {
			id.append(String.format("ANDROID_ID:%s", androidId));
		}
		// Each part is added only when non-null, with a comma between them when both are present:
		// "ANDROID_ID:a,FileBasedDevId:b".
		if (filedevId != null) {
			if (id.length() > 0) {
				id.append(",");
			}
			id.append(String.format("FileBasedDevId:%s", filedevId));
		}
		return id.toString();
	}
	
	public static String getCpuInfo()
	{
		// Frequencies appear as HardwareInfo returns them, each followed by KHZ, in max, min,
		// current order.
		return String.format("CPU:%s[%sKHZ,%sKHZ,%sKHZ]",
				HardwareInfo.getCpuName(),
				HardwareInfo.getCpuMaxFreq(),
				HardwareInfo.getCpuMinFreq(),
				HardwareInfo.getCpuCurFreq());
	}
	
	/*
	 * Requires the READ_PHONE_STATE permission.
	 */
	public static String getPhoneInfo(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Each field is written as Name=value followed by ';'. A null getter result appears as the
		// text "null" through string concatenation.
		StringBuilder phoneInfo = new StringBuilder();
		phoneInfo.append("DeviceId(IMEI)=" + tm.getDeviceId())
				.append(";");
		phoneInfo
				.append("DeviceSoftwareVersion=" + tm.getDeviceSoftwareVersion())
				.append(";");
		phoneInfo.append("Line1Number=" + tm.getLine1Number())
				.append(";");
		phoneInfo.append("NetworkCountryIso=" + tm.getNetworkCountryIso())
				.append(";");
		phoneInfo.append("NetworkOperator=" + tm.getNetworkOperator())
				.append(";");
		phoneInfo.append("NetworkOperatorName=" + tm.getNetworkOperatorName())
				.append(";");
		phoneInfo.append("NetworkType=" + tm.getNetworkType())
				.append(";");
		phoneInfo.append("PhoneType=" + tm.getPhoneType()).append(";");
		phoneInfo.append("SimCountryIso=" + tm.getSimCountryIso())
				.append(";");
		phoneInfo.append("SimOperator=" + tm.getSimOperator())
				.append(";");
		phoneInfo.append("SimOperatorName=" + tm.getSimOperatorName())
				.append(";");
		phoneInfo.append("SimSerialNumber=" + tm.getSimSerialNumber())
				.append(";");
		phoneInfo.append("SimState=" + tm.getSimState()).append(";");
		phoneInfo.append("SubscriberId(IMSI)=" + tm.getSubscriberId())
				.append(";");
		phoneInfo.append("VoiceMailNumber=" + tm.getVoiceMailNumber())
				.append(";");
		return phoneInfo.toString();
	}

	public static String getMemoryInfo() {
		StringBuilder info = new StringBuilder();
		info.append(String.format("RAM:%s", HardwareInfo.getRamSize()));
		info.append(",ROM:[");
		// Each ROM size is followed by a space, and the final replaceAll collapses whitespace runs
		// to one, so sizes 100 and 200 give "ROM:[100 200 ]".
		for (long romSize : HardwareInfo.getRomSizes()) {
			info.append(romSize).append(" ");
		}
		info.append("],IntROM:[").append(HardwareInfo.getInternalRomSize())
				.append("]");
		// Index 0 is printed as the total and index 1 as the available size, so the array must
		// hold at least two entries.
		long[] sdCardSizes = HardwareInfo.getSdCardSizes();
		info.append(String.format(",SDCARD:[total %d,avai %d]", sdCardSizes[0],
				sdCardSizes[1]));
		return info.toString().replaceAll("\\s+", " ");
	}

	public static String getAppInfo(Activity activity) {
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(),
					0);
			return String.format("%s_%s", activity.getPackageName(),
					info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException from the package lookup is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public static String getDeviceSummary(Activity activity) {
		// Parts are computed in this order, so an exception from any getter, such as a missing
		// phone permission or a failed id file, aborts the whole summary.
		return String.format("deviceId=%s;", getDeviceId(activity))
				+ String.format("product=%s;", getModelInfo())
				+ String.format("appInfo=%s;", getAppInfo(activity))
				+ String.format("time_zone=%s;", TimeZone.getDefault().getID())
				+ String.format("cpu=%s;", getCpuInfo())
				+ String.format("mem=%s;", getMemoryInfo())
				+ String.format("screen=%s;", getScreenSize(activity))
				+ String.format("phoneinfo={%s};", getPhoneInfo(activity));
	}
}

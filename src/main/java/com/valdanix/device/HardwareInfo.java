/*
 * Static readers for device figures. CPU name and memory come from "key: value" lines in /proc,
 * frequencies from cpu0's cpufreq files as raw trimmed text, and storage totals from StatFs. An
 * unreadable file becomes "", and a missing folder or unmounted card gives {0, 0}.
 */
package com.valdanix.device;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the device's CPU and memory figures from /proc, /sys and StatFs. A file that is missing
 * gives an empty text or zero.
 */
public class HardwareInfo {
	private static final String CPU_FREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";

	private static String readFile(String path) {
		try {
			String text = StreamUtils.readString(new FileInputStream(path), "UTF-8");
			// The null check keeps every caller working on a non-null string.
			return text == null ? "" : text;
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * The value of the first "key: value" line of the text whose key is one of keys, or "".
	 */
	private static String findValue(String text, String... keys) {
		// Lines without a colon are skipped, and only the first colon splits, so a value that
		// itself contains colons is kept whole.
		for (String line : text.split("\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = line.substring(0, colon).trim();
			// The first line whose key matches any of keys wins, whatever the order of keys;
			// "model name\t: X" gives "X".
			for (String wanted : keys) {
				if (key.equals(wanted)) {
					return line.substring(colon + 1).trim();
				}
			}
		}
		return "";
	}

	public static String getCpuName() {
		// The three keys cover the different field names that different cpuinfo layouts use.
		return findValue(readFile("/proc/cpuinfo"), "Hardware", "model name", "Processor");
	}

	public static String getCpuMaxFreq() {
		// The file holds a bare number, and trim drops its trailing newline.
		return readFile(CPU_FREQ_DIR + "cpuinfo_max_freq").trim();
	}

	public static String getCpuMinFreq() {
		return readFile(CPU_FREQ_DIR + "cpuinfo_min_freq").trim();
	}

	public static String getCpuCurFreq() {
		// scaling_cur_freq is the only one of the three that changes while the app runs.
		return readFile(CPU_FREQ_DIR + "scaling_cur_freq").trim();
	}

	/**
	 * MemTotal of /proc/meminfo, such as "2048000 kB".
	 */
	public static String getRamSize() {
		return findValue(readFile("/proc/meminfo"), "MemTotal");
	}

	/**
	 * {total, available} bytes of a folder's file system; zeros where it does not exist.
	 */
	private static long[] getSizes(File dir) {
		if (dir == null || !dir.exists()) {
			return new long[] { 0, 0 };
		}
		StatFs stat = new StatFs(dir.getPath());
		// Bytes are block count times block size, taken as longs; 1000 blocks of 4096 give
		// 4096000.
		return new long[] { stat.getBlockCountLong() * stat.getBlockSizeLong(),
				stat.getAvailableBlocksLong() * stat.getBlockSizeLong() };
	}

	/**
	 * {total, available} bytes of the system partition.
	 */
	public static long[] getRomSizes() {
		return getSizes(Environment.getRootDirectory());
	}

	public static long getInternalRomSize() {
		// Only the total of the data partition, index 0 of getSizes.
		return getSizes(Environment.getDataDirectory())[0];
	}

	/**
	 * {total, available} bytes of external storage; zeros when it is not mounted.
	 */
	public static long[] getSdCardSizes() {
		// Without this check, an absent card's folder would still be passed to StatFs.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return new long[] { 0, 0 };
		}
		return getSizes(Environment.getExternalStorageDirectory());
	}
}

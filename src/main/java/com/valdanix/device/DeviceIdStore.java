/*
 * Gives the app a stable random identifier. On first use it writes a UUID string to a devid file
 * in the app's files directory, reads it back, and caches it in a static field so later calls in
 * the same process skip the disk.
 */
package com.valdanix.device;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdStore {

	/** 
	 * The file is saved in the application data folder eg.
	 *  /data/data/com.my.package/files/devid .
	 *  
	 * */
	public static synchronized String getDeviceId(Context context) {
		if (cachedDeviceId == null) {
			File devidfile = new File(context.getFilesDir(), "devid");
			try {
				// The id is written only when the file is missing, so it survives restarts; any
				// I/O failure surfaces as an unchecked exception.
				if (!devidfile.exists()) {
					writeNewId(devidfile);
				}
				cachedDeviceId = readDeviceId(devidfile);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return cachedDeviceId;
	}

	private static String readDeviceId(File devidfile) throws IOException {
		RandomAccessFile in = new RandomAccessFile(devidfile, "r");
		byte[] data = new byte[(int) in.length()];
		in.readFully(data);
		in.close();
		return new String(data);
	}

	private static void writeNewId(File devidfile) throws IOException {
		FileOutputStream out = new FileOutputStream(devidfile);
		try {
			out.write(UUID.randomUUID().toString().getBytes());
		} catch (IOException e) {
			// No partial id stays behind, so the next call writes a whole one.
			out.close();
			devidfile.delete();
			throw e;
		}
		out.close();
	}

	private static String cachedDeviceId = null;
}

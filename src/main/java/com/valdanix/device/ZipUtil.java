/*
 * Extracts a zip file entry by entry into a folder.
 */
package com.valdanix.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
	/**
	 * Unpacks the zip's folders and files into dir, overwriting files of the same name.
	 */
	public static void unzip(File zip, File dir) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zip));
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Entry names are resolved under dir as given, so nested paths land in subfolders.
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// A file entry may come before, or without, an entry for its folder, so its
					// parent is made first.
					target.getParentFile().mkdirs();
					// The ZipInputStream yields only the current entry's bytes until getNextEntry
					// moves on.
					StreamUtils.copyToFile(in, target);
				}
			}
		} catch (IOException e) {
			// Read failures are rethrown unchecked.
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}
}

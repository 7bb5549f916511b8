/*
 * Reads a bundled asset as UTF-8 text, or copies it out to a file, through StreamUtils.
 */
package com.valdanix.device;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
	/**
	 * Answers the asset's text as UTF-8, or null when the asset is absent.
	 */
	public static String readText(AssetManager assets, String path) {
		try {
			// Any IOException, not only a missing asset, ends in null.
			return StreamUtils.readString(assets.open(path), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Overwrites toFile with the asset. A missing asset is rethrown unchecked.
	 */
	public static void copyToFile(AssetManager assets, String name, File toFile) {
		InputStream is = null;
		try {
			is = assets.open(name);
			StreamUtils.copyToFile(is, toFile);
		} catch (IOException e) {
			// Failures are rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		} finally {
			// Runs even when open threw, with is still null.
			StreamUtils.closeQuietly(is);
		}
	}
}

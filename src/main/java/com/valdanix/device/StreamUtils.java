package com.valdanix.device;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class StreamUtils {
	/**
	 * Reads the whole stream as text and always closes it. It returns null on any IOException,
	 * including an unsupported encoding name.
	 */
	public static String readString(InputStream is, String encoding) {
		BufferedReader reader = null;
		try {
			StringBuilder sb = new StringBuilder();
			// Up to 400K chars per read call.
			char[] buffer = new char[400 * 1024];
			reader = new BufferedReader(new InputStreamReader(is, encoding));
			int count;
			while (-1 != (count = reader.read(buffer))) {
				sb.append(buffer, 0, count);
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(reader);
		}
	}
	
	/**
	 * Ignores null and swallows close failures, so it can be called from finally blocks without
	 * masking the first exception.
	 */
	public static void closeQuietly(Closeable obj) {
		if (null != obj) {
			try {
				obj.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Overwrites toFile. Only the output is closed here, and the input stream stays open for the
	 * caller.
	 */
	public static void copyToFile(InputStream is, File toFile) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(toFile);
			copy(is, fos);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(fos);
		}
	}
	
    /**
     * Copies bytes from an {@link InputStream} to an {@link OutputStream}.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     * 
     * @param input  the <code>InputStream</code> to read from
     * @param output  the <code>OutputStream</code> to write to
     * @throws NullPointerException if the input or output is null
     * @throws IOException if an I/O error occurs
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        // Copies in 10 KB chunks until read returns -1.
        byte[] buffer = new byte[1024 * 10];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
    }

}

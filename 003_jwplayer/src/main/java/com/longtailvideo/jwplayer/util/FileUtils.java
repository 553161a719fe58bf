/*
 * File helpers for reading text, copying and replacing files, deleting trees and closing streams.
 * Each IOException is caught, its stack trace printed, and the failure reported through the return
 * value. readFile and readLines return whatever was read before the error, while the copy methods
 * return false. Each method that opens streams releases them through closeQuietly in a finally
 * block. The path checks classify strings by their scheme prefix only.
 */
package com.longtailvideo.jwplayer.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {

	public static String readFile(File file) {
		StringBuilder contentBuilder = new StringBuilder();
		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

			String sCurrentLine;
			while ((sCurrentLine = reader.readLine()) != null) {
				// readLine strips line terminators, so "\n" is added back after every line. A last
				// line without a terminator still ends with "\n", and "\r\n" endings become "\n".
				contentBuilder.append(sCurrentLine).append("\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(reader);
		}
		
		return contentBuilder.toString();
	}
	
	public static List<String> readLines(File file) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

			String sCurrentLine;
			while ((sCurrentLine = reader.readLine()) != null) {
				lines.add(sCurrentLine);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(reader);
		}
		
		return lines;
	}
	
	public static boolean copyFile(String fromPath, String toPath) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(new File(fromPath)));
			out = new BufferedOutputStream(new FileOutputStream(new File(toPath)));
			byte[] buf = new byte[1024];

			int len;
			// The loop stops at end of stream, when read returns -1.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// The finally block still runs before this return and closes both streams.
			return false;
		} finally {
			closeQuietly(in, out);
		}
		
		return true;
	}
	
	public static boolean replaceFile(String fromPath, String toPath) {
		// Backup existing file
		File toFile = new File(toPath);
		File tempFile = null;
		// An existing target is first moved to toPath + ".tmp" so it can be put back if moving the
		// new file fails. For example, replacing "a.json" parks the old file at "a.json.tmp".
		if (toFile.exists()) {
			tempFile = new File(toPath + ".tmp");
			if (!toFile.renameTo(tempFile)) {
				return false;
			}
		}

		if (!new File(fromPath).renameTo(toFile)) {
			// Restore
			if (tempFile != null) {
				tempFile.renameTo(toFile);
			}
			return false;
		}

		if (tempFile != null) {
			// The backup is deleted only after the new file is in place, and the result of that
			// delete does not change the returned true.
			deleteRecursive(tempFile);
		}
		
		return true;
	}

	public static boolean copyRawResource(Context ctx, int resId, String destFile) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(ctx.getResources().openRawResource(resId));
			out = new BufferedOutputStream(new FileOutputStream(new File(destFile)));
			byte[] buf = new byte[1024];

			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in, out);
		}

		return true;
	}
	
	public static boolean deleteRecursive(File file) {
		boolean success = true;

		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// A listing that fails gives null
			if (children == null) return false;
			for (File child : children) {
				// Once one child fails, short-circuit evaluation skips the remaining deletions,
				// and the directory itself is then not deleted.
				success = success && deleteRecursive(child);
			}
		}

		// File.delete fails on a non-empty directory, which is why the children are deleted first.
		return (success && file.delete());
	}
	
	public static void closeQuietly(Closeable... files) {
		for (int i = 0; i < files.length; i++) {
			// Null entries are skipped, so callers can pass streams whose opening failed.
			if (files[i] != null) {
				try {
					files[i].close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isLocalPath(String path) {
		return !(path.startsWith("http://") || path.startsWith("https://"));
	}

	/**
	 * True for a path the page loads through the intercept host, which must be allowed there: the
	 * paths that UrlRewriter.addInterceptPrefix prefixes (not http, https or protocol-relative).
	 */
	public static boolean shouldCache(String path) {
		return isLocalPath(path) && !path.startsWith("//");
	}
}

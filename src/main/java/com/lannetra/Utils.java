package com.lannetra;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Kleine Hilfsmethoden für Texte aus dem Netz und die Kennung der Installation
 */
public class Utils {

	private static final String PREFS_NAME = "unique";

	/**
	 * Liest den ganzen Stream als UTF-8 Text
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toString("UTF-8");
	}

	/**
	 * Returns the part of text between the first start marker and the next end marker after it,
	 * with both markers when mitMarken is true; null when either marker is not found.
	 */
	public static String returnSubsting(String text, String start, String end, boolean mitMarken) {
		int von = text.indexOf(start);
		if (von < 0) {
			return null;
		}
		int bis = text.indexOf(end, von + start.length());
		if (bis < 0) {
			return null;
		}
		return mitMarken ? text.substring(von, bis + end.length()) : text.substring(von + start.length(), bis);
	}

	/**
	 * Kennung dieser Installation; sie wird beim ersten Aufruf erzeugt und gespeichert, so dass
	 * sie von Start zu Start gleich bleibt.
	 */
	public static String uniqueIdentifier(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String unique = prefs.getString(PREFS_NAME, null);
		if (unique == null) {
			unique = UUID.randomUUID().toString();
			prefs.edit().putString(PREFS_NAME, unique).commit();
		}
		return unique;
	}
}

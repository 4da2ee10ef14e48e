package com.lannetra;

/**
 * Base64 für die Bilder aus der Datenbank und die Anmeldung am Update-Server
 */
public class Base64 {

	/**
	 * Line breaks and spaces in the data are skipped; null when the rest is not Base64, an empty
	 * array for empty data.
	 */
	public static byte[] decode(char[] data) {
		try {
			return java.util.Base64.getDecoder().decode(new String(data).replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * With lineSeparators the text is broken into lines of 76 characters.
	 */
	public static String encodeToString(byte[] data, boolean lineSeparators) {
		if (lineSeparators) {
			return java.util.Base64.getMimeEncoder().encodeToString(data);
		}
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}

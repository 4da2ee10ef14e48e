package com.lannetra;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers for getting data from facebook and twitter
 */
public class JSon {

	/**
	 * This cass binds Twitter Tweets in JSon to a array
	 * 
	 * @param jString
	 * @return Twittertweets
	 * @throws Exception
	 */
	public static String[][] twitter(String jString) throws Exception {
		JSONArray item = new JSONArray(jString);
		String[][] items = new String[item.length()][4];
		for (int i = 0; i < item.length(); i++) {
			items[i][3] = item.getJSONObject(i).getString("created_at");
			items[i][1] = item.getJSONObject(i).getString("text");
			final JSONObject user = item.getJSONObject(i).getJSONObject("user");
			items[i][0] = user.getString("screen_name");
			items[i][2] = user.getString("profile_image_url");
		}
		return items;
	}

	/**
	 * This class parses the object with key id in Json to string and return it
	 * 
	 * @param jString
	 * @return Facebookid
	 * @throws Exception
	 */
	public static String facebookId(String jString) throws Exception {
		final JSONObject item = new JSONObject(jString);
		return item.getString("id");
	}
}

/*
 * Keeps one shared object that loads bank content from an update server into a local DataBase and
 * reads it back for the screens, and also builds darker "pressed" copies of three button bitmaps.
 * Each read method sends the last update date and an app identifier as a URL-encoded POST body
 * through UrlConnectionGzip, parses the gunzipped reply as a JSON array or XML, and copies each
 * record into a row of a String[][] with a fixed column order. The matching write method then
 * turns every row into one raw SQL statement: a DELETE when the row's enabled column is "0",
 * otherwise an INSERT OR REPLACE. The query methods build SELECT strings and pass them to DataBase
 * helpers that return arrays. giveMeBankSettings has to run before giveMeTheBankingUrl, because it
 * fills bankId, which the URL embeds.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Central place for database access and loading updates from the server.
 */
public class ResourceManagement {
	/**
	 * Connect timeout in milliseconds (10 seconds), set on every connection this class opens. It
	 * limits only how long connecting may take, not how long reading the reply may take.
	 */
	private static final int CONNECTION_TIMEOUT = 10000;
	/**
	 * The single shared instance. getInstance creates it and destroy clears it.
	 */
	private static ResourceManagement instance = null;
	/**
	 * The application context, used for drawable resources and handed to DataBase.
	 */
	private final Context mycontext;
	/**
	 * The Activity passed to the first getInstance call. It is used for package lookups and in
	 * giveMeBankSettings.
	 */
	private final Activity m_activity;
    private final DataBase db;
    private final Configuration config;
    /**
     * Filled only by createButtonOrange, createButtonGreen and createButton, and null until the
     * matching method has run. They are static, so every instance shares them.
     */
    public static Bitmap button_pressed_orange, button_pressed_grey, button_pressed_green;
    /**
     * Null until giveMeBankSettings copies them from the bank table.
     */
    public String bankId, bankKontaktMail, bankName;
	
    /**
     * DataBase is built with the application context, while the Activity itself is kept only for
     * the package-name lookups.
     */
    private ResourceManagement(Activity activity) {
		this.mycontext = activity.getApplicationContext();
		this.m_activity = activity; 
		this.db = new DataBase(this.mycontext);
		this.config = Configuration.getInstance();
	}
    
    /**
     * Synchronized, so two threads calling this at once cannot build two instances. Once an
     * instance exists, the activity passed on later calls is ignored and the first one stays in
     * use.
     */
    public synchronized static ResourceManagement getInstance(Activity activity) {
    	if (instance == null) {
    		instance = new ResourceManagement(activity);
    	}
    	return instance;
    }
    
    /**
     * The drawable is decoded, split into ARGB channels per pixel and put back together without
     * change. The result is a new ARGB_8888 bitmap with the same colours as the resource.
     */
    public void createButtonOrange() {
    	Bitmap original = BitmapFactory.decodeResource(this.mycontext.getResources(), R.drawable.balken);
    	int[] pixels;
    	int height = original.getHeight();
    	int width = original.getWidth();
    	// One int per pixel. Rows lie end to end, so pixel (x, y) sits at index y * width + x.
    	pixels = new int[width * height];
    	// Offset 0 and stride width fill the array row by row, with no gaps between rows.
    	original.getPixels(pixels, 0, width, 0, 0, width, height);
    	for (int i = 0; i < pixels.length ; i++) {
    		// Example: 0x80FF8040 gives A = 0x80 (128), R = 255, G = 128, B = 64. The & 0xff masks
    		// off the sign bits that >> carries in for alpha values of 128 and above.
    		int A = (pixels[i] >> 24) & 0xff;
    		int R = (pixels[i] >> 16) & 0xff;
    		int G = (pixels[i] >> 8) & 0xff;
    		int B = pixels[i] & 0xff;
    		//set new Pixel
    		pixels[i] = Color.argb(A, R , G , B);
    	}
    	button_pressed_orange = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
    
    /**
     * Makes the pressed-state copy of the green button by lowering red by 5 and green and blue by
     * 30 on every pixel that is not fully transparent. Example: (A 255, R 40, G 200, B 20) becomes
     * (255, 35, 170, 0).
     */
    public void createButtonGreen() {
    	Bitmap original = BitmapFactory.decodeResource(this.mycontext.getResources(), R.drawable.button_green);
    	int[] pixels;
    	int height = original.getHeight();
    	int width = original.getWidth();
    	pixels = new int[width * height];
    	original.getPixels(pixels, 0, width, 0, 0, width, height);
    	for (int i = 0; i < pixels.length ; i++) {
    		int A = (pixels[i] >> 24) & 0xff;
    		int R = (pixels[i] >> 16) & 0xff;
    		// Fully transparent pixels (A == 0) keep their channels, so only the visible shape is
    		// darkened.
    		if (A != 0) {
    			// Math.max keeps the channel at 0 or above. Without it, R = 3 would become -2 and
    			// spill into the other channels once packed by Color.argb.
    			R = Math.max(R - 5, 0);
    		}
    		int G = (pixels[i] >> 8) & 0xff;
    		if (A != 0) {
    			G = Math.max(G - 30, 0);
    		}
    		int B = pixels[i] & 0xff;
    		if (A != 0) {
    			B = Math.max(B - 30, 0);
    		}
    		//set new Pixel
    		pixels[i] = Color.argb(A, R , G , B);
    	}
    	button_pressed_green = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
    
    /**
     * Darkens the grey bar drawable by 60 on each colour channel of every pixel that is not fully
     * transparent. Example: (200, 200, 200) becomes (140, 140, 140), and a channel of 50 drops to
     * 0.
     */
    public void createButton() {
    	Bitmap original = BitmapFactory.decodeResource(this.mycontext.getResources(), R.drawable.balken_grau);
    	int[] pixels;
    	int height = original.getHeight();
    	int width = original.getWidth();
    	pixels = new int[width * height];
    	original.getPixels(pixels, 0, width, 0, 0, width, height);
    	for (int i = 0; i < pixels.length ; i++) {
    		int A = (pixels[i] >> 24) & 0xff;
    		int R = (pixels[i] >> 16) & 0xff;
    		if (A != 0) {
    			R = Math.max(R - 60, 0);
    		}
    		int G = (pixels[i] >> 8) & 0xff;
    		if (A != 0) {
    			G = Math.max(G - 60, 0);
    		}
    		int B = pixels[i] & 0xff;
    		if (A != 0) {
    			B = Math.max(B - 60, 0);
    		}
    		pixels[i] = Color.argb(A, R , G , B);
    	}
    	button_pressed_grey = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
    
    /**
     * Delegates to DataBase.openDB.
     */
    public void openDataBase() {
    	this.db.openDB(); 
    }
    
    /**
     * Delegates to DataBase.closeDB.
     */
    public void closeDataBase() {
    	this.db.closeDB(); 
    }
    
    /**
     * Closes the database and drops the shared reference. The next getInstance call then builds a
     * new instance with its own DataBase and takes the Activity from that call.
     */
    public void destroy(){
    	this.db.closeDB(); 
        if (instance != null) {
        	instance = null;
        }
    }

    /**
     * Delegates to DataBase.dBCreate. A URISyntaxException is only printed, so the caller learns
     * nothing of a failure.
     */
    public void dbVersionCheck(){
		try {
			this.db.dBCreate();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Fetches agencies as JSON and stores them. Any exception, whether network, gzip, JSON or SQL,
     * is logged and swallowed. A failure before writeAgenciesToDB is reached leaves the agencies
     * table unchanged.
     */
    public void readAgenciesJSON(String updateDate) {
    	try {
			// The endpoint is protocol + domain + updates path + "/json/agencies.php", all taken
			// from Configuration.
			String url = this.config.getProtocol() + this.config.getDomain() + this.config.getUpdates() + "/json/agencies.php";
			// The app identifier starts as this app's own package name.
			String appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName;
            // Underscores become hyphens, for example "com.example.my_app" becomes
            // "com.example.my-app". The "_" pattern has no regex meaning, so replaceAll treats it
            // literally.
            if (m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.contains("_")) {
                appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.replaceAll("_", "-");
            }
            // A non-empty app ident from Configuration overrides the package-derived identifier
            // completely.
            if (!this.config.getAppIdent().equals("")) {
                appID = this.config.getAppIdent();
            }

			// The body becomes "version=<encoded date>&appid=<encoded id>". Each part is
			// URL-encoded on its own, so characters such as & or space inside the values cannot
			// break the pairs apart.
			String data = encodeParameter("version", updateDate);
			data += "&";
			data += encodeParameter("appid",appID);
			InputStream is = UrlConnectionGzip(url, data);
            // The reply has already been gunzipped by UrlConnectionGzip. It is read into one
            // string and parsed as a top-level JSON array of objects.
            JSONArray jArray = new JSONArray(Utils.convertStreamToString(is));
            //write in the array
	        String[][] content = new String[jArray.length()][23];
			for (int i=0; i < jArray.length();i++) {
				// optString returns "" for a missing key, so every cell is non-null and the equals
				// check in the writer cannot hit a null.
				content[i][0] = jArray.getJSONObject(i).optString("id");
				content[i][1] = jArray.getJSONObject(i).optString("code");
				content[i][2] = jArray.getJSONObject(i).optString("name");
				content[i][3] = jArray.getJSONObject(i).optString("second_name");
				content[i][4] = jArray.getJSONObject(i).optString("street");
				content[i][5] = jArray.getJSONObject(i).optString("zip");
				content[i][6] = jArray.getJSONObject(i).optString("city");
				content[i][7] = jArray.getJSONObject(i).optString("district");
				content[i][8] = jArray.getJSONObject(i).optString("bank_code");
				content[i][9] = jArray.getJSONObject(i).optString("mail");
				content[i][10] = jArray.getJSONObject(i).optString("phone");
				content[i][11] = jArray.getJSONObject(i).optString("fax");
				content[i][12] = jArray.getJSONObject(i).optString("open");
				content[i][13] = jArray.getJSONObject(i).optString("atm");
				content[i][14] = jArray.getJSONObject(i).optString("statement_printer");
				content[i][15] = jArray.getJSONObject(i).optString("lockbox");
				content[i][16] = jArray.getJSONObject(i).optString("night_save");
				content[i][17] = jArray.getJSONObject(i).optString("accessibility");
				content[i][18] = jArray.getJSONObject(i).optString("cash_deposit");
				content[i][19] = jArray.getJSONObject(i).optString("terminal");
				content[i][20] = jArray.getJSONObject(i).optString("latitude");
				content[i][21] = jArray.getJSONObject(i).optString("longitude");
				// Column 22 is not stored. writeAgenciesToDB uses it only to decide between delete
				// and upsert.
				content[i][22] = jArray.getJSONObject(i).optString("enabled");
			}
			writeAgenciesToDB(content);
        } catch(Exception e) {
            Log.e("ReadAgencies", "Fehler beim laden der Agencies.", e);
    	}    	
    }

    /**
     * Same as readAgenciesJSON, but reads XML from "agencies.php" under the updates path. Every
     * child of each "contact" element fills the next column in document order, so the server must
     * send the children in the column order writeAgenciesToDB expects.
     */
    public void readAgencies(String updateDate) {
		InputStream is;		
        String[][] content = new String[100][23];
    	try {
			String url = this.config.getProtocol()+this.config.getDomain()+this.config.getUpdates()+"agencies.php";
			String appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName;
            if (m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.contains("_")) {
                appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.replaceAll("_", "-");
            }
            if (!this.config.getAppIdent().equals("")) {
                appID = this.config.getAppIdent();
            }

			String data = encodeParameter("version", updateDate);
			data += "&";
			data += encodeParameter("appid",appID);
			is = this.UrlConnectionGzip(url, data);
			printDebugXML(is);
        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        	DocumentBuilder db = dbf.newDocumentBuilder();
        	Document dom = db.parse(is);   
            // Only elements named "contact" are read; each one becomes one row.
            NodeList items = dom.getElementsByTagName("contact");
            //ermittel die Output Anzahl.
	        String[][] rows = new String[items.getLength()][23];
            for(int i=0;i<items.getLength();i++){                   
                Node item = items.item(i);
                NodeList properties = item.getChildNodes();
                // Column j is the child's position, not its tag name. An item with more than 23
                // children runs past the end of the row and ends in the catch block with nothing
                // written.
                for (int j = 0; j < properties.getLength(); j++) {
                    Node property = properties.item(j);
                    Element element = (Element) property;
                    // readValue extracts the element's text, or "" when it has none.
                    String text = readValue(element);

        			rows[i][j] = text;  
                }
            }
			// Rows are sized from the reply, so the number of rows written equals the number of
			// matched elements.
			content = rows;
			writeAgenciesToDB(content);
			
        } catch(Exception e) {
            Log.e("ReadAgencies", "Fehler beim lesen der Agencies.", e);
    	}

    }
    
    /**
     * Fetches contacts from "/json/contacts.php" into 11-column rows, then stores them with
     * writeContactsToDB. Any exception is logged and swallowed.
     */
    public void readContactsJSON(String updateDate){
    	
    	try {
			String url = this.config.getProtocol() + this.config.getDomain() + this.config.getUpdates() + "/json/contacts.php";
			String appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName;
            if (m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.contains("_")) {
                appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.replaceAll("_", "-");
            }
            if (!this.config.getAppIdent().equals("")) {
                appID = this.config.getAppIdent();
            }

			String data = encodeParameter("version", updateDate);
			data += "&";
			data += encodeParameter("appid",appID);
			InputStream is = UrlConnectionGzip(url, data);

            JSONArray jArray = new JSONArray(Utils.convertStreamToString(is));
            //write in the array
	        String[][] content = new String[jArray.length()][11];
			for (int i=0; i < jArray.length();i++) {
				content[i][0] = jArray.getJSONObject(i).optString("id");
				content[i][1] = jArray.getJSONObject(i).optString("aid");
				content[i][2] = jArray.getJSONObject(i).optString("sorting");
				content[i][3] = jArray.getJSONObject(i).optString("firstname");
				content[i][4] = jArray.getJSONObject(i).optString("lastname");
				content[i][5] = jArray.getJSONObject(i).optString("position");
				content[i][6] = jArray.getJSONObject(i).optString("phone");
				content[i][7] = jArray.getJSONObject(i).optString("fax");
				content[i][8] = jArray.getJSONObject(i).optString("mail");
				content[i][9] = jArray.getJSONObject(i).optString("image");
				content[i][10] = jArray.getJSONObject(i).optString("enabled");
			}
			writeContactsToDB(content);
    	} catch (Exception e) {
    	    Log.e("Read Contacts", "Fehler beim lesen der Kontakte.", e);
    	}
    }

    /**
     * XML form of readContactsJSON, reading "contacts.php". Each "contact" element's children fill
     * columns 0 to 10 in document order.
     */
    public void readContacts(String updateDate){
		InputStream is;		
        String[][] content = new String[100][11];
    	try {
			String url = this.config.getProtocol()+this.config.getDomain()+this.config.getUpdates()+"contacts.php";
			String appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName;
            if (m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.contains("_")) {
                appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.replaceAll("_", "-");
            }
            if (!this.config.getAppIdent().equals("")) {
                appID = this.config.getAppIdent();
            }

			String data = encodeParameter("version", updateDate);
			data += "&";
			data += encodeParameter("appid",appID);
			is = this.UrlConnectionGzip(url, data);
			printDebugXML(is);
        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        	DocumentBuilder db = dbf.newDocumentBuilder();
        	Document dom = db.parse(is);   
            NodeList items = dom.getElementsByTagName("contact");
            //ermittel die Output Anzahl.
	        String[][] rows = new String[items.getLength()][11];
            for(int i=0;i<items.getLength();i++){                   
                Node item = items.item(i);
                NodeList properties = item.getChildNodes();
                for (int j = 0; j < properties.getLength(); j++) {
                    Node property = properties.item(j);
                    Element element = (Element) property;
                    String text = readValue(element);

        			rows[i][j] = text;  
                }
            }
			content = rows;
			writeContactsToDB(content);
			
        } catch(Exception e) {
            Log.e("Read Contacts", "Fehler beim lesen der Kontakte.", e);
    	}
    }
    
    /**
     * Fetches events from "/json/event.php" into 8-column rows. Events carry no enabled flag, so
     * this path can add or update events but never delete one.
     */
    public void readEventsJSON(String updateDate){
    	try {
			String url = this.config.getProtocol() + this.config.getDomain() + this.config.getUpdates() + "/json/event.php";
			String appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName;
            if (m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.contains("_")) {
                appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.replaceAll("_", "-");
            }
            if (!this.config.getAppIdent().equals("")) {
                appID = this.config.getAppIdent();
            }

			String data = encodeParameter("version", updateDate);
			data += "&";
			data += encodeParameter("appid",appID);
			InputStream is = UrlConnectionGzip(url, data);

            JSONArray jArray = new JSONArray(Utils.convertStreamToString(is));
            //write in the array
	        String[][] content = new String[jArray.length()][8];
			for (int i=0; i < jArray.length();i++) {
				content[i][0] = jArray.getJSONObject(i).optString("id");
				content[i][1] = jArray.getJSONObject(i).optString("title");
				content[i][2] = jArray.getJSONObject(i).optString("subtitle");
				content[i][3] = jArray.getJSONObject(i).optString("event");
				content[i][4] = jArray.getJSONObject(i).optString("location");
				content[i][5] = jArray.getJSONObject(i).optString("signin");
				content[i][6] = jArray.getJSONObject(i).optString("start");
				content[i][7] = jArray.getJSONObject(i).optString("stop");
			}
			writeEventsToDB(content); 
    	}catch (Exception e) {
    	    Log.e("Read Events", "Fehler beim lesen der Events.", e);
    	}
    }

    /**
     * XML form of readEventsJSON, reading "event.php". The records are elements named "uevent",
     * each filling 8 columns by child position.
     */
    public void readEvents(String updateDate){
		InputStream is;		
        String[][] content = new String[100][8];
    	try {
			String url = this.config.getProtocol()+this.config.getDomain()+this.config.getUpdates()+"event.php";
			String appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName;
            if (m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.contains("_")) {
                appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.replaceAll("_", "-");
            }
            if (!this.config.getAppIdent().equals("")) {
                appID = this.config.getAppIdent();
            }

			String data = encodeParameter("version", updateDate);
			data += "&";
			data += encodeParameter("appid",appID);
			is = this.UrlConnectionGzip(url, data);
			printDebugXML(is);
        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        	DocumentBuilder db = dbf.newDocumentBuilder();
        	Document dom = db.parse(is);   
            NodeList items = dom.getElementsByTagName("uevent");
            //ermittel die Output Anzahl.
	        String[][] rows = new String[items.getLength()][8];
            for(int i=0;i<items.getLength();i++){                   
                Node item = items.item(i);
                NodeList properties = item.getChildNodes();
                for (int j = 0; j < properties.getLength(); j++) {
                    Node property = properties.item(j);
                    Element element = (Element) property;
                    String text = readValue(element);

        			rows[i][j] = text;  
                }
            }
			content = rows;
			writeEventsToDB(content);
			
        } catch(Exception e) {
            Log.e("Read Events", "Fehler beim lesen der Events.", e);
    	}
    }
    
    /**
     * Fetches the articles of one channel and stores them tagged with that channel number. Returns
     * true unless an exception was caught. A reply with an empty array therefore still counts as
     * success and writes nothing.
     */
    public boolean readChannelsJSON(Integer channel, String updateDate) {
		boolean uebetragungHatGeklappt = true;
    	    	
    	try {
			String url = this.config.getProtocol() + this.config.getDomain() + this.config.getUpdates() + "/json/channel.php";
			String appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName;
            if (m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.contains("_")) {
                appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.replaceAll("_", "-");
            }
            if (!this.config.getAppIdent().equals("")) {
                appID = this.config.getAppIdent();
            }

			String data = encodeParameter("version", updateDate);
			data += "&";
			data += encodeParameter("appid",appID);
			data += "&";
			// The channel is sent as a third pair, for example channel 2 adds "&channelid=2" to
			// the body.
			data += encodeParameter("channelid",channel.toString());
			InputStream is = UrlConnectionGzip(url, data);
			
            JSONArray jArray = new JSONArray(Utils.convertStreamToString(is));
            //write in the array
	        String[][] content = new String[jArray.length()][7];
			for (int i=0; i < jArray.length();i++) {
				content[i][0] = jArray.getJSONObject(i).optString("id");
				content[i][1] = jArray.getJSONObject(i).optString("title");
				content[i][2] = jArray.getJSONObject(i).optString("subtitle");
				content[i][3] = jArray.getJSONObject(i).optString("article");
				content[i][4] = jArray.getJSONObject(i).optString("image");
				content[i][5] = jArray.getJSONObject(i).optString("changed");
				content[i][6] = jArray.getJSONObject(i).optString("enabled");
			}
			// The channel written to the database comes from the parameter, not from the reply.
			writeChannelsToDB(content, channel);
        } catch(Exception e) {
            Log.e("Read Channels", "Fehler beim lesen der Channels.", e);
            // The flag is cleared only here, so any failure from URL building through the database
            // writes yields false.
            uebetragungHatGeklappt = false;
    	}
		return uebetragungHatGeklappt;
    }

    /**
     * XML form of readChannelsJSON, reading "channel.php" with the same three body pairs. The
     * records are "channel" elements whose children fill the 7 columns by position.
     */
    public boolean readChannels(Integer channel, String updateDate){
    	InputStream is;
		boolean uebetragungHatGeklappt = true;
        String[][] content = new String[100][7];
    	try {
			String url = this.config.getProtocol()+this.config.getDomain()+this.config.getUpdates()+"channel.php";
			String appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName;
            if (m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.contains("_")) {
                appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.replaceAll("_", "-");
            }
            if (!this.config.getAppIdent().equals("")) {
                appID = this.config.getAppIdent();
            }

			String data = encodeParameter("version", updateDate);
			data += "&";
			data += encodeParameter("appid",appID);
			data += "&";
			data += encodeParameter("channelid",channel.toString());
			is = this.UrlConnectionGzip(url, data);
			printDebugXML(is);
        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        	DocumentBuilder db = dbf.newDocumentBuilder();
        	Document dom = db.parse(is);   
            NodeList items = dom.getElementsByTagName("channel");
            //ermittel die Output Anzahl.
	        String[][] rows = new String[items.getLength()][7];
            for(int i=0;i<items.getLength();i++){                   
                Node item = items.item(i);
                NodeList properties = item.getChildNodes();
                for (int j = 0; j < properties.getLength(); j++) {
                    Node property = properties.item(j);
                    Element element = (Element) property;
                    String text = readValue(element);

        			rows[i][j] = text;  
                }
            }
			content = rows;
			writeChannelsToDB(content, channel);			
        } catch(Exception e) {
            Log.e("Read Channels", "Fehler beim lesen der Channels.", e);
            uebetragungHatGeklappt = false;
    	}
		return uebetragungHatGeklappt;	
    }
    
    /**
     * Returns the text of an XML element, or "" when there is none. The way it finds that text
     * depends on the Android API level of the device.
     */
    private String readValue(Element element){
        String text;
        // On levels below ICE_CREAM_SANDWICH_MR1, the text is taken from the first descendant
        // element of the given element, and "" is used when that descendant has no children.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            NodeList chars = element.getElementsByTagName("*");
            Element line = (Element) chars.item(0);
            NodeList textFNList = line.getChildNodes();
            if (textFNList.getLength() != 0) {
                 text = textFNList.item(0).getNodeValue();               
            } else {
                text = "";
            }
        } else {
            // On newer levels, the element's own first child is used. For <title>Hello</title> the
            // first child is a text node and the result is "Hello". For <title/>, or a first child
            // that is an element (whose node value is null), the result is "".
            if (element.getFirstChild() != null && element.getFirstChild().getNodeValue() != null) {
                text = element.getFirstChild().getNodeValue();
            } else {
                text = "";
            }
        }
        return text;
    }

    /**
     * Fetches static pages from "/json/pages.php" into the same 7-column layout as channels and
     * stores them with writePagesToDB. Any exception is logged and swallowed.
     */
    public void readPagesJSON(String updateDate) {
    	try {
			String url = this.config.getProtocol() + this.config.getDomain() + this.config.getUpdates() + "/json/pages.php";
			String appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName;
            if (m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.contains("_")) {
                appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.replaceAll("_", "-");
            }
            if (!this.config.getAppIdent().equals("")) {
                appID = this.config.getAppIdent();
            }

			String data = encodeParameter("version", updateDate);
			data += "&";
			data += encodeParameter("appid",appID);
			InputStream is = UrlConnectionGzip(url, data);
			
            JSONArray jArray = new JSONArray(Utils.convertStreamToString(is));
            //write in the array
	        String[][] content = new String[jArray.length()][7];
			for (int i=0; i < jArray.length();i++) {
				content[i][0] = jArray.getJSONObject(i).optString("id");
				content[i][1] = jArray.getJSONObject(i).optString("title");
				content[i][2] = jArray.getJSONObject(i).optString("subtitle");
				content[i][3] = jArray.getJSONObject(i).optString("article");
				content[i][4] = jArray.getJSONObject(i).optString("image");
				content[i][5] = jArray.getJSONObject(i).optString("changed");
				content[i][6] = jArray.getJSONObject(i).optString("enabled");
			}
			writePagesToDB(content);
        } catch(Exception e) {
            Log.e("Read Pages", "Fehler beim lesen der Pages.", e);
    	}    
    }
    
    /**
     * XML form of readPagesJSON, reading "pages.php". The records are taken from elements named
     * "channel", with children filling the 7 columns by position.
     */
    public void readPages(String updateDate) {
		InputStream is;		
        String[][] content = new String[100][7];
    	try {
			String url = this.config.getProtocol()+this.config.getDomain()+this.config.getUpdates()+"pages.php";
			String appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName;
            if (m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.contains("_")) {
                appID = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).packageName.replaceAll("_", "-");
            }
            if (!this.config.getAppIdent().equals("")) {
                appID = this.config.getAppIdent();
            }

			String data = encodeParameter("version", updateDate);
			data += "&";
			data += encodeParameter("appid",appID);
			is = this.UrlConnectionGzip(url, data);
			printDebugXML(is);
        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        	DocumentBuilder db = dbf.newDocumentBuilder();
        	Document dom = db.parse(is);   
            NodeList items = dom.getElementsByTagName("channel");
            //ermittel die Output Anzahl.
	        String[][] rows = new String[items.getLength()][7];
            for(int i=0;i<items.getLength();i++){                   
                Node item = items.item(i);
                NodeList properties = item.getChildNodes();
                for (int j = 0; j < properties.getLength(); j++) {
                    Node property = properties.item(j);
                    Element element = (Element) property;
                    String text = readValue(element);

        			rows[i][j] = text;  
                }
            }
			content = rows;
			writePagesToDB(content);
			
        } catch(Exception e) {
            Log.e("Read Pages", "Fehler beim lesen der Pages.", e);
    	}
    }
   
    /**
     * Applies contact rows one statement at a time: enabled "0" deletes the contact by id, any
     * other value upserts columns 0 to 9. Rows are independent, so an exception part way through
     * leaves the earlier rows applied.
     */
    public void writeContactsToDB(String[][] content){
    	for(int i = 0; i < content.length; i++){
    		// Only the exact string "0" deletes. "", "1" or any other value inserts or replaces
    		// the row.
    		if(content[i][10].equals("0")){
    			String sql = "DELETE FROM contacts WHERE _id = '"+escapeQuotes(content[i][0])+"'";
    			this.db.queryInsertRaw(sql);
    		}else{
    			// INSERT OR REPLACE makes SQLite delete any row that clashes on a unique or
    			// primary key before inserting, so a record sent again overwrites the stored one.
    			// Both quoting styles produce the same literal: escapeQuotes inside hand-written
    			// quotes, or DatabaseUtils.sqlEscapeString, which adds the quotes itself. For
    			// example, Anne's becomes 'Anne''s'.
    			String sql = "INSERT OR REPLACE INTO contacts (_id, aid, sorting, firstname, lastname, position, phone, fax, mail, image) VALUES (" +
    					"'"+escapeQuotes(content[i][0])+"'" +
    					", '"+escapeQuotes(content[i][1])+"'" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][2])+"" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][3])+"" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][4])+"" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][5])+"" +
    					", '"+escapeQuotes(content[i][6])+"'" +
    					", '"+escapeQuotes(content[i][7])+"'" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][8])+"" +
    					", '"+escapeQuotes(content[i][9])+"'" +
    					")";
    			this.db.queryInsertRaw(sql);
    		}
    	}
    }

    /**
     * Applies agency rows: column 22 equal to "0" deletes by id, otherwise the 22 data columns are
     * upserted in the order listed. Every value, including latitude and longitude, is written as a
     * quoted SQL string literal.
     */
    public void writeAgenciesToDB(String[][] content){
    	for(int i = 0; i < content.length; i++){
    		if(content[i][22].equals("0")){
    			String sql = "DELETE FROM agencies WHERE _id = '"+escapeQuotes(content[i][0])+"'";
    			this.db.queryInsertRaw(sql);
    		}else{
    			String sql = "INSERT OR REPLACE INTO agencies (" +
    					"_id, " +
    					"code, " +
    					"name, " +
    					"second_name, " +
    					"street, " +
    					"zip, " +
    					"city, " +
    					"district, " +
    					"bank_code, " +
    					"mail, " +
    					"phone, " +
    					"fax, " +
    					"open, " +
    					"atm, " +
    					"statement_printer, " +
    					"lockbox, " +
    					"night_save, " +
    					"accessibility, " +
    					"cash_deposit, " +
    					"terminal, " +
    					"latitude, " +
    					"longitude) VALUES (" +
    					"'"+escapeQuotes(content[i][0])+"'"+
    			    	", '"+escapeQuotes(content[i][1])+"'" +
    		    		", "+DatabaseUtils.sqlEscapeString(content[i][2])+
    			    	", "+DatabaseUtils.sqlEscapeString(content[i][3])+
    				    ", "+DatabaseUtils.sqlEscapeString(content[i][4])+
    					", '"+escapeQuotes(content[i][5])+"'" +
    			    	", "+DatabaseUtils.sqlEscapeString(content[i][6])+
    					", "+DatabaseUtils.sqlEscapeString(content[i][7])+
    					", '"+escapeQuotes(content[i][8])+"'"+
    					", "+DatabaseUtils.sqlEscapeString(content[i][9])+
    					", '"+escapeQuotes(content[i][10])+"'"+
    				    ", '"+escapeQuotes(content[i][11])+"'"+
    				    ", "+DatabaseUtils.sqlEscapeString(content[i][12])+
    				    ", '"+escapeQuotes(content[i][13])+"'"+
    				    ", '"+escapeQuotes(content[i][14])+"'"+
    				    ", '"+escapeQuotes(content[i][15])+"'"+
    				    ", '"+escapeQuotes(content[i][16])+"'"+
    				    ", '"+escapeQuotes(content[i][17])+"'"+
    				    ", '"+escapeQuotes(content[i][18])+"'"+
    				    ", '"+escapeQuotes(content[i][19])+"'"+
    				    ", '"+escapeQuotes(content[i][20])+"'"+
    					", '"+escapeQuotes(content[i][21])+"')";
    			this.db.queryInsertRaw(sql);
    		}
    	}
    }

    /**
     * Upserts each event row. There is no delete branch, so events only disappear if something
     * else clears the table.
     */
    public void writeEventsToDB(String[][] content){
    	for(int i = 0; i < content.length; i++){
			String sql = "INSERT OR REPLACE INTO events (_id, title, subtitle, event, location, signin, start, stop) VALUES (" +
					"'"+escapeQuotes(content[i][0])+"'" +
					", "+DatabaseUtils.sqlEscapeString(content[i][1])+"" +
					", "+DatabaseUtils.sqlEscapeString(content[i][2])+"" +
					", "+DatabaseUtils.sqlEscapeString(content[i][3])+"" +
					", "+DatabaseUtils.sqlEscapeString(content[i][4])+"" +
					", '"+escapeQuotes(content[i][5])+"'" +
					", '"+escapeQuotes(content[i][6])+"'" +
					", '"+escapeQuotes(content[i][7])+"'" +
					")";
			this.db.queryInsertRaw(sql);
    	}
    }
    
    /**
     * Applies article rows for one channel: column 6 equal to "0" deletes by id, otherwise the row
     * is upserted with the channel parameter in the channel column. For example,
     * readChannelsJSON(2, …) stores channel '2', which getChannelsAktuelleAngebote then selects.
     */
    public void writeChannelsToDB(String[][] content, int channel){
    	for(int i = 0; i < content.length; i++){
    		if(content[i][6].equals("0")){
    			String sql = "DELETE FROM channel WHERE _id = '"+escapeQuotes(content[i][0])+"'";
    			this.db.queryInsertRaw(sql);
    		}else{
    			String sql = "INSERT OR REPLACE INTO channel (_id, title, subtitle, article, image, changed, channel) VALUES (" +
    					"'"+escapeQuotes(content[i][0])+"'" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][1])+"" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][2])+"" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][3])+"" +
    					", '"+escapeQuotes(content[i][4])+"'" +
    					", '"+escapeQuotes(content[i][5])+"'" +
    					", '"+channel+"'" +
    					")";
    			this.db.queryInsertRaw(sql);
        	}
    	}
    }  
    
    /**
     * Applies page rows in the same way as channels, using the enabled flag in column 6, but with
     * no channel column.
     */
    public void writePagesToDB(String[][] content){
    	for(int i = 0; i < content.length; i++){
    		if(content[i][6].equals("0")){
    			String sql = "DELETE FROM pages WHERE _id = '"+escapeQuotes(content[i][0])+"'";
    			this.db.queryInsertRaw(sql);
    		}else{
    			String sql = "INSERT OR REPLACE INTO pages (_id, title, subtitle, article, image, changed) VALUES (" +
    					"'"+escapeQuotes(content[i][0])+"'" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][1])+"" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][2])+"" +
    					", "+DatabaseUtils.sqlEscapeString(content[i][3])+"" +
    					", '"+escapeQuotes(content[i][4])+"'" +
    					", '"+escapeQuotes(content[i][5])+"'" +
    					")";
    			this.db.queryInsertRaw(sql);
        	}
    	}
    }
    
    // Doubles single quotes so the value can be placed inside an SQL string literal.
    private static String escapeQuotes(String value){
    	// Example: O'Neil becomes O''Neil. A null input comes back as null, and string
    	// concatenation then writes it into SQL as the text null.
    	return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * The 20 most recently changed articles of channel '0', with only id, title, subtitle and
     * article selected.
     */
    public String[][] getChannelsAktuell(){
    	String sql = "SELECT _id, title, subtitle, article FROM channel WHERE channel = '0' Order By changed DESC Limit 20;";
    	String[][] out = this.db.queryChannels(sql);
    	return out;
    }
    
    public String getChannelsAktuellImage(String id){
    	// Logs the requested id at verbose level before the lookup.
    	Log.v("ID:", id);
    	// Returns the image column of the article with this id. The id is escaped because it
    	// arrives as a String.
    	String sql = "SELECT image FROM channel WHERE _id = '"+escapeQuotes(id)+"'";
    	String out = this.db.queryChannelSingleImage(sql);
    	return out;
    }
    
    /**
     * The 20 most recently changed articles of channel '1', with all seven columns selected.
     */
    public String[][] getChannelsRegional(){
    	String sql = "SELECT _id, title, subtitle, article, image, channel, changed FROM channel WHERE channel = '1' Order By changed DESC Limit 20";
    	String[][] out = this.db.queryChannels(sql);
    	return out;
    }
    
    /**
     * The 20 most recently changed articles of channel '2', with the same columns as
     * getChannelsRegional.
     */
    public String[][] getChannelsAktuelleAngebote(){
    	String sql = "SELECT _id, title, subtitle, article, image, channel, changed FROM channel WHERE channel = '2' Order By changed DESC Limit 20";
    	String[][] out = this.db.queryChannels(sql);
    	return out;
    }
    
    public String[] getChannelSingleId(int id){
    	// The id is an int, so concatenating it cannot inject quotes.
    	String sql = "SELECT _id, title, subtitle, article, image, channel, changed FROM channel WHERE _id = '"+id+"'";
    	String[] out = this.db.queryChannelSingle(sql);
    	return out;   	
    }
    
    public String[][] getPages(){
    	// All pages, sorted by title, with only id and title selected for a list.
    	String sql = "SELECT _id, title FROM pages Order By title";
    	String[][] out = this.db.queryPages(sql);
    	return out;
    }
    
    public String[] getPagesSingleId(int id){
    	// One page by numeric id.
    	String sql = "SELECT _id, title, subtitle, article, image FROM pages WHERE _id = '"+id+"'";
    	String[] out = this.db.queryPagesSingle(sql);
    	return out;
    }
    
    public String[] getPagesSingleTitle(String title){
    	// One page by exact title match.
    	String sql = "SELECT _id, title, subtitle, article, image FROM pages WHERE title = '"+escapeQuotes(title)+"'";
    	String[] out = this.db.queryPagesSingle(sql);    	
    	return out;
    }
    
    public String[][] getContacts(){
    	// Sorted by the sorting column first and by last name within equal sorting values.
    	String sql = "SELECT _id, firstname, lastname, position, sorting, image FROM contacts ORDER BY sorting ASC, lastname ASC;";
    	String[][] out = this.db.queryContacts(sql);
    	return out;
    }
    
    public String[] getContactsSingleId(int id){
    	// Joins each contact to its agency through aid to take street, zip and city from the
    	// agency. A contact whose aid matches no agency returns no row.
    	String sql = "SELECT contacts._id as _id, firstname, lastname, position, street, zip, city, contacts.phone as phone, contacts.fax as fax, contacts.mail as email, image " +
    			"FROM contacts, agencies " +
    			"WHERE contacts._id = '"+id+"' " +
    			"AND contacts.aid = agencies._id;";
       	String[] out = this.db.queryContactsSingle(sql);
    	return out;
    }
    
    public String[][] getContactsSearch(String query){
    	String sql = "SELECT _id, firstname, lastname, position, sorting, image FROM contacts " +
    			"WHERE (lastname LIKE '%"+query+"%' OR firstname LIKE '%"+query+"%') " +
    			"ORDER BY sorting ASC, lastname ASC;";
    	// Only single quotes are escaped, so % and _ typed by the user still act as LIKE
    	// wildcards.
    	String safeQuery = escapeQuotes(query);
    	// Matches the query as a substring of the agency city or the contact's first name, last
    	// name or position. SQLite's LIKE ignores case for ASCII letters, so "berg" finds
    	// "Bergmann". The inner join shows only contacts that belong to an agency.
    	sql = "SELECT contacts._id as _id, contacts.firstname, contacts.lastname, contacts.sorting, contacts.position, contacts.image FROM contacts, agencies WHERE contacts.aid = agencies._id AND ( agencies.city LIKE '%"+safeQuery+"%' OR contacts.firstname LIKE '%"+safeQuery+"%' OR contacts.lastname LIKE '%"+safeQuery+"%' OR contacts.position LIKE '%"+safeQuery+"%')";
    	String[][] out = this.db.queryContacts(sql);
    	return out;
    }
    
    public String[][] getEvents(){
    	
    	// Lower bound from Configuration, named as two months back. It is compared as text with
    	// the stored start values, so both must use a format whose text order matches date order.
    	String firstdate = this.config.dateMinusMonth(2);
    	
    	this.config.datePlusMonth(3);
    	
    	// Returns only events starting after that bound, earliest first. No upper bound is
    	// applied.
    	String sql = "SELECT _id, title, subtitle, location, start FROM events WHERE start > '"+firstdate+"' Order By start ASC;";
    	String[][] out = this.db.queryEvents(sql);
    	return out;
    }
    
    public String[] getEventsSingleId(int id){
    	// One event by numeric id, with its full text, times and sign-in column.
    	String sql = "SELECT _id, title, subtitle, event, location, start, stop, signin FROM events WHERE _id = '"+id+"'";
    	String[] out = this.db.queryEventsSingle(sql);
    	return out;
    }
    
    public String[] getBank(){
    	// Reads id, mail and name from the bank table. giveMeBankSettings relies on this column
    	// order.
    	String sql = "SELECT bankid, mail, name FROM bank;";
    	return this.db.queryBank(sql);
    }
    
    public String[] getBankDetails(String street, String city){
    	// The agency found by exact street and city match, for example after a map marker is
    	// chosen.
    	String sql= "SELECT _id, street, zip, city, phone, fax, mail, name, open, latitude, longitude FROM agencies " +
    			"WHERE street = '"+escapeQuotes(street)+"' AND city = '"+escapeQuotes(city)+"'";
    	return this.db.queryBankDetails(sql);
    }
    
    public String[] getBankGeo(){
    	// Latitude and longitude taken from the bank table.
    	String sql= "SELECT latitude, longitude FROM bank;";
    	return this.db.queryBankGeo(sql);
    }

    public String[][] getBankFilialenGeo(){
    	// Agencies of the configured bank code whose atm value is exactly '0' or '1'.
    	String sql= "SELECT _id, name, street, city, latitude, longitude FROM agencies WHERE code = '"+this.config.getBankCode()+"' AND (atm = '0' OR atm = '1');";
    	return this.db.queryBankFilialenGeo(sql);
    }
    
    public String[][] getAtmGeo(String latitude1, String latitude2, String longitude1, String longitude2){
    	// Agencies with atm >= '1' inside a latitude and longitude box. BETWEEN matches nothing
    	// when the first bound is greater than the second, so latitude1 and longitude1 must be the
    	// lower bounds.
    	String sql= "SELECT _id, name, street, city, latitude, longitude FROM agencies WHERE " +
    			"atm >= '1' AND " +
    			"latitude BETWEEN '"+escapeQuotes(latitude1)+"' AND '"+escapeQuotes(latitude2)+"' AND " +
    			"longitude BETWEEN '"+escapeQuotes(longitude1)+"' AND '"+escapeQuotes(longitude2)+"';";
    	return this.db.queryBankFilialenGeo(sql);
    }

    public String[][] getAtm(int centerLatitude, int centerLongitude, String latitude1, String latitude2, String longitude1, String longitude2){
    	// Same box query as getAtmGeo, but capped at 30 rows.
    	String sql= "SELECT _id, name, street, city, latitude, longitude FROM agencies WHERE " +
    			"atm >= '1' AND " +
    			"latitude BETWEEN '"+escapeQuotes(latitude1)+"' AND '"+escapeQuotes(latitude2)+"' AND " +
    			"longitude BETWEEN '"+escapeQuotes(longitude1)+"' AND '"+escapeQuotes(longitude2)+"' LIMIT 30;";
    	return this.db.queryBankFilialenGeo(sql);
    }
    
    public String[][] getAgenciesSearch(String query){
    	String safeQuery = escapeQuotes(query);
    	// Searches the configured bank's agencies with atm >= '1' whose name, street or city
    	// contains the query. Rows with an empty latitude or longitude are excluded, so every
    	// result can be placed on a map.
    	String sql= "SELECT _id, name, street, city, latitude, longitude FROM agencies " +
    			"WHERE code = '"+this.config.getBankCode()+"' " +
    			"AND atm >= '1' " +
    			"AND (name LIKE '%"+safeQuery+"%' OR street LIKE '%"+safeQuery+"%' OR city LIKE '%"+safeQuery+"%') AND latitude != '' AND longitude != '';";
    	return this.db.queryBankFilialenGeo(sql);
    }

    public String[][] getAtmSearch(String query){
    	String safeQuery = escapeQuotes(query);
    	// Same search as getAgenciesSearch across all bank codes.
    	String sql= "SELECT _id, name, street, city, latitude, longitude FROM agencies " +
    			"WHERE " +
    			"atm >= '1' " +
    			"AND (name LIKE '%"+safeQuery+"%' OR street LIKE '%"+safeQuery+"%' OR city LIKE '%"+safeQuery+"%') AND latitude != '' AND longitude != '';";
    	return this.db.queryBankFilialenGeo(sql);
    }
    
    public String getUpdateDate(){
        // Reads lastupdate from the settings table.
        String sql = "SELECT lastupdate FROM settings";
        String result = this.db.queryUpdateDate(sql);
        return result;
    }
    
    public void setUpdateDate(){
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.fffffffff" in the device's time zone.
        // substring(0, 19) keeps "yyyy-mm-dd hh:mm:ss" and drops the fraction.
        Timestamp now = new Timestamp(new Date().getTime());
        String date = now.toString().substring(0, 19);
        // With no WHERE clause, every row of settings gets the same date.
        String sql = "UPDATE settings SET lastupdate = '"+date+"'";
        this.db.queryInsertRaw(sql);
    }

    public void giveMeBankSettings(){
    	// getInstance returns this same shared object while it has not been destroyed. The array
    	// must hold at least three entries in the order bankid, mail, name, or indexing fails.
    	String[] temp = ResourceManagement.getInstance(m_activity).getBank();
		this.bankId = temp[0];
		this.bankKontaktMail = temp[1];
		this.bankName = temp[2];
    }

	public String giveMeTheBankingUrl(){
		// Returns "" unless the configured mobile bank value is one of the two known keys. In
		// those two cases a fixed https URL is built with bankId appended unencoded, which gives
		// the text "null" if giveMeBankSettings has not run.
		String URL = "";
		if(this.config.getMobileBank().equals("gad")) URL = "https://mobilebanking.gad.de/inm/mobilgad/?bankid="+this.bankId+"&iphone=true";
		else if (this.config.getMobileBank().equals("fiducia")) URL = "https://finanzportal.fiducia.de/entry?appid=ebpe&bankid=XC"+this.bankId+"&vk=mob";
		return URL;
	}

	/**
	 * Sends data as a POST body with HTTP Basic authentication and returns the raw, uncompressed
	 * reply stream. The caller owns the stream and must close it.
	 */
	public InputStream UrlConnection(String url, String data) throws KeyManagementException, MalformedURLException, IOException {
        // The Basic credentials are "user:password" from Configuration, encoded to Base64.
        // getBytes uses the platform's default charset.
        String serverAuth = this.config.getAuthUser()+":"+this.config.getAuthPw();
        String serverAuthBase64 = Base64.encodeToString(serverAuth.getBytes(), false);
        InputStream is;
        // The branch is a substring test on the whole URL string. The HTTPS and HTTP branches send
        // the same request.
        if (url.contains("https")) {
            HttpsURLConnection con = (HttpsURLConnection)new URL(url).openConnection();
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization", "Basic " + serverAuthBase64);
            con.setDoOutput(true);
            // The writer uses the default charset. flush must come before getInputStream, because
            // asking for the reply ends the request body.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();
            is = con.getInputStream();
            wr.close();
        } else {
            HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization", "Basic " + serverAuthBase64);
            con.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();
            is = con.getInputStream();
            wr.close();
        }
		return is;
	}

	/**
	 * Plain GET without authentication, returning the raw reply stream.
	 */
	public InputStream UrlConnection(String url) throws KeyManagementException, MalformedURLException, IOException {
        InputStream is;
        if (url.contains("https")) {
            HttpsURLConnection con = (HttpsURLConnection)new URL(url).openConnection();
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();
            is = con.getInputStream();
        } else {
            HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();
            is = con.getInputStream();
        }
		return is;
	}
		
	/**
	 * Like the POST overload of UrlConnection, but asks for gzip and unwraps it. GZIPInputStream
	 * reads the gzip header as it is built, so a reply that is not gzip throws an IOException here
	 * and reaches the read methods' catch blocks.
	 */
	public InputStream UrlConnectionGzip(String url, String data) throws KeyManagementException, MalformedURLException, IOException {
        String serverAuth = this.config.getAuthUser()+":"+this.config.getAuthPw();
        String serverAuthBase64 = Base64.encodeToString(serverAuth.getBytes(), false);
        InputStream is;
        if (url.contains("https")) {
            HttpsURLConnection con = (HttpsURLConnection)new URL(url).openConnection();
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization", "Basic " + serverAuthBase64);
            con.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();
            // The connection is already open once getOutputStream has been called, and connect on
            // an open connection does nothing.
            con.connect();
            is = con.getInputStream();
            is = new GZIPInputStream(is);
            wr.close();
        } else {
            HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization", "Basic " + serverAuthBase64);
            con.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();
            con.connect();
            is = con.getInputStream();
            is = new GZIPInputStream(is);
            wr.close();
        }

        return is ;
	}

	/**
	 * GET without authentication that asks for gzip and returns the gunzipped stream. Like the
	 * POST form, it throws if the reply is not gzip.
	 */
	public InputStream UrlConnectionGzip(String url) throws KeyManagementException, MalformedURLException, IOException {
        InputStream is;
        if (url.contains("https")) {
            HttpsURLConnection con = (HttpsURLConnection)new URL(url).openConnection();
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();
            is = con.getInputStream();
            is = new GZIPInputStream(is);
        } else {
            HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
            con.setConnectTimeout(CONNECTION_TIMEOUT);
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.connect();
            is = con.getInputStream();
            is = new GZIPInputStream(is);
        }
		return is ;
	}
	
	/**
	 * Builds a URL-encoded "key=value" pair for a request body.
	 */
	public String encodeParameter(String name, String value){
		// UTF-8 is always supported by Java, so the catch branch and this empty default are not
		// expected to be used.
		String out = "";
		try {
			// Spaces become "+" and reserved characters are percent-encoded, so name "q" and value
			// "a b&c" give "q=a+b%26c". A null value throws NullPointerException, which is not
			// caught here but reaches the read methods' catch-all.
			out = URLEncoder.encode(name, "UTF-8")+"="+URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return out;
	}


	private void printDebugXML(InputStream is){

    }
}

package com.lannetra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

/**
 * Data access for the app's SQLite file. Every query method takes raw SQL, reads only the first
 * row or all rows into String arrays, and closes its cursor before returning.
 */
public class DataBase {

	private static final String DB_NAME = "vrbank.db";
	/**
	 * Static and rewritten by each constructor, so every instance and the inner helper share the
	 * path of the last context passed in.
	 */
	private static String DB_PATH = "";

	private final Context myContext;
	private SQLiteDatabase database;

	private DataBaseHelper myDbHelper;

	public DataBase(Context context) {
		this.myContext = context;
		// Built from the package name so the file lands in the app's own databases directory,
		// where the copy in the helper writes it.
		DB_PATH = "/data/data/" + myContext.getApplicationInfo().packageName
				+ "/databases/";
	}

	/**
	 * Kreiert die Datenbank
	 * 
	 * @throws URISyntaxException
	 */
	public void dBCreate() throws URISyntaxException {

		// The helper is created here, so closeDBCreate must not run before dBCreate or it hits a
		// null helper.
		myDbHelper = new DataBaseHelper(myContext);

		try {

			// Overwrites the database file from the bundled asset on every call, replacing any
			// rows inserted since.
			myDbHelper.createDataBase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}

	}

	/**
	 * Schliesst die Datenbank
	 * 
	 * @throws SQLException
	 */
	public void closeDBCreate() {

		try {

			myDbHelper.close();

		} catch (SQLException sqle) {

			throw sqle;

		}

	}

	/**
	 * Initialisiert die Datenbank
	 * 
	 * @throws SQLException
	 */
	public void openDB()
	{

		String myPath = DB_PATH + DB_NAME;

		// Reuses an open handle; a closed or never-opened one is replaced, so calling this
		// repeatedly opens at most one connection.
		if (database == null || !database.isOpen()) {

			// Opens the copied file directly, bypassing the helper, with localized collators
			// disabled so no android_metadata locale table is required in the shipped file.
			database = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		}

	}

	/**
	 * Schliesst die Datenbank
	 */
	public synchronized void closeDB() {

		if (database != null)
			database.close();

	}

	/**
	 * Startet die SQLite Abfrage
	 * 
	 * @param query
	 * @return _id of the first row, "0" if there is none
	 **/
	public String queryExist(String query) {

		String WhereArticle = "0";
		// The query is run as given with no bound arguments, so any values must already be inside
		// the SQL text.
		Cursor cursor = getDatabase().rawQuery(query, null);

		// getColumnIndex gives -1 when the query does not select _id; reading that index on a
		// non-empty result then fails.
		int Id = cursor.getColumnIndex("_id");
		cursor.moveToFirst();

		// The count check guards the read, since moveToFirst on an empty cursor leaves no valid
		// row.
		if (cursor.getCount() > 0) {
			WhereArticle = cursor.getString(Id);
		}
		cursor.close();

		return WhereArticle;
	}

	/**
	 * Startet die SQLite Abfrage
	 * 
	 * @param query
	 * @return 0 => _id, 1 => enabled of the first row, both "0" if there is none
	 **/
	public String[] queryExistUpdateAgencies(String query) {

		String WhereArticle = "0";
		String WhereArticle_enabled = "0";
		Cursor cursor = getDatabase().rawQuery(query, null);

		int Id = cursor.getColumnIndex("_id");
		int enabled = cursor.getColumnIndex("enabled");

		// Both slots start at "0", so callers cannot tell an empty result from a row whose values
		// are "0".
		String[] vReturn = { "0", "0" };

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			WhereArticle = cursor.getString(Id);
			WhereArticle_enabled = cursor.getString(enabled);
			vReturn[0] = WhereArticle;
			vReturn[1] = WhereArticle_enabled;
		}
		cursor.close();

		return vReturn;
	}

	/**
	 * Startet die SQLite Abfrage
	 * 
	 * @param query
	 * @return 0 => _id, 1 => enabled of the first row, both "0" if there is none
	 **/
	public String[] queryExistUpdateContacts(String query) {

		String WhereArticle = "0";
		String WhereArticle_enabled = "0";
		Cursor cursor = getDatabase().rawQuery(query, null);

		int Id = cursor.getColumnIndex("_id");
		int enabled = cursor.getColumnIndex("enabled");

		String[] vReturn = { "0", "0" };

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			WhereArticle = cursor.getString(Id);
			WhereArticle_enabled = cursor.getString(enabled);
			vReturn[0] = WhereArticle;
			vReturn[1] = WhereArticle_enabled;
		}
		cursor.close();

		return vReturn;
	}

	/**
	 * Startet die SQLite Abfrage
	 * 
	 * @param query
	 * @return 0 => _id, 1 => enabled of the first row, both "0" if there is none
	 **/
	public String[] queryExistUpdateChannels(String query) {

		String WhereArticle = "0";
		String WhereArticle_enabled = "0";
		Cursor cursor = getDatabase().rawQuery(query, null);

		int Id = cursor.getColumnIndex("_id");
		int enabled = cursor.getColumnIndex("enabled");

		String[] vReturn = { "0", "0" };

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			WhereArticle = cursor.getString(Id);
			WhereArticle_enabled = cursor.getString(enabled);
			vReturn[0] = WhereArticle;
			vReturn[1] = WhereArticle_enabled;
		}
		cursor.close();

		return vReturn;
	}

	/**
	 * Prueft ob Zelle vorhanden und ob schon geupdatet wurde
	 * 
	 * @param query
	 * @return 0 => _id, 1 => changed of the first row, both "0" if there is none
	 **/
	public String[] queryExistUpdatePages(String query) {

		String WhereArticle = "0";
		String lastmodified = "0";

		Cursor cursor = getDatabase().rawQuery(query, null);

		int Id = cursor.getColumnIndex("_id");
		int changed = cursor.getColumnIndex("changed");

		// Slot 1 holds the "changed" column, letting the caller compare it against incoming data
		// to decide whether an update is needed.
		String[] vReturn = { "0", "0" };

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			WhereArticle = cursor.getString(Id);
			lastmodified = cursor.getString(changed);

			vReturn[0] = WhereArticle;
			vReturn[1] = lastmodified;

		}
		cursor.close();

		return vReturn;
	}

	/**
	 * Einfuegen wenn Daten reinkommen
	 * 
	 * @param dbTable
	 * @param cv
	 * @throws SQLException
	 **/
	public void queryInsert(String dbTable, ContentValues cv)
			throws SQLException {

		// The null column hack means an empty ContentValues makes insert fail for that row instead
		// of inserting an all-null row; insert reports failure by returning -1, which is dropped
		// here.
		getDatabase().insert(dbTable, null, cv);
		
	}
	
	/**
	 * Fuehrt eine SQL-Anweisung direkt aus
	 * 
	 * @param sqlQuery
	 **/
	public void queryInsertRaw(String sqlQuery)
	{

		// Executes one statement with no result; statements returning rows are not meant for
		// execSQL.
		getDatabase().execSQL(sqlQuery);
		
	}

	public void queryUpdate(String dbTable, ContentValues Values,
			String sWhere, String[] wereParams) {

	}

	/**
	 * Returns the first channel row: 0 => id, 1 => title, 2 => subtitle,
	 * 3 => article, 4 => image, 5 => channel, 6 => changed; 0 => "-1" if there
	 * is none
	 * 
	 * @param query
	 * @return String[]
	 **/
	public String[] queryChannelSingle(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);
		int channelId = cursor.getColumnIndex("_id");
		int channelTitle = cursor.getColumnIndex("title");
		int channelSubtitle = cursor.getColumnIndex("subtitle");
		int channelArticle = cursor.getColumnIndex("article");
		int channelImage = cursor.getColumnIndex("image");
		int channelChannel = cursor.getColumnIndex("channel");
		int channelChanged = cursor.getColumnIndex("changed");

		String id = "";
		String title = "";
		String subtitle = "";
		String article = "";
		String image = "";
		String channel = "";
		String changed = "";

		// Slots stay null except slot 0 when there is no row, so callers must test retArray[0] for
		// "-1" before using the rest.
		String[] retArray = new String[7];

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			id = cursor.getString(channelId);
			title = cursor.getString(channelTitle);
			subtitle = cursor.getString(channelSubtitle);
			article = cursor.getString(channelArticle);
			image = cursor.getString(channelImage);
			channel = cursor.getString(channelChannel);
			changed = cursor.getString(channelChanged);

			retArray[0] = id;
			retArray[1] = title;
			retArray[2] = subtitle;
			retArray[3] = article;
			retArray[4] = image;
			retArray[5] = channel;
			retArray[6] = changed;

		} else {
			retArray[0] = "-1";
		}
		cursor.close();

		return retArray;
	}

	/**
	 * Returns the image of the first channel row, "-1" if there is none
	 * 
	 * @param query
	 * @return String
	 **/
	public String queryChannelSingleImage(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);
		int channelImage = cursor.getColumnIndex("image");

		String image = "-1";

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			image = cursor.getString(channelImage);
		}
		cursor.close();
		return image;
	}

	/**
	 * Returns the first page row: 0 => page id, 1 => page title, 2 => page
	 * subtitle, 3 => page content, 4 => page image; 0 => "-1" if there is none
	 * 
	 * @param query
	 * @return String[]
	 **/
	public String[] queryPagesSingle(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int channelId = cursor.getColumnIndex("_id");
		int channelTitle = cursor.getColumnIndex("title");
		int channelSubtitle = cursor.getColumnIndex("subtitle");
		int channelArticle = cursor.getColumnIndex("article");
		int channelImage = cursor.getColumnIndex("image");

		String id = "";
		String title = "";
		String subtitle = "";
		String article = "";
		String image = "";

		String[] retArray = new String[5];

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			id = cursor.getString(channelId);
			title = cursor.getString(channelTitle);
			subtitle = cursor.getString(channelSubtitle);
			article = cursor.getString(channelArticle);
			image = cursor.getString(channelImage);

			retArray[0] = id;
			retArray[1] = title;
			retArray[2] = subtitle;
			retArray[3] = article;
			retArray[4] = image;
		} else {
			retArray[0] = "-1";
		}
		cursor.close();

		return retArray;
	}

	/**
	 * Return the whole Table Pages ( app page menu)
	 * 
	 * @param query
	 * @return String[][]
	 */
	public String[][] queryPages(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int channelId = cursor.getColumnIndex("_id");
		int channelTitle = cursor.getColumnIndex("title");

		String id = "";
		String title = "";
		// Sized to the row count, so an empty result yields a zero-length array rather than a
		// marker row.
		String[][] retArray = new String[cursor.getCount()][2];

		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			id = cursor.getString(channelId);
			title = cursor.getString(channelTitle);
			retArray[i][0] = id;
			retArray[i][1] = title;
			// Moving past the last row just leaves the cursor after the end; the loop bound stops
			// before another read.
			cursor.moveToPosition(i + 1);
		}

		cursor.close();

		return retArray;
	}

	/**
	 * Return the whole Table Channels; only columns 0 to 3 of each row are
	 * filled
	 * 
	 * @param query
	 * @return String[][]
	 */
	public String[][] queryChannels(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int channelId = cursor.getColumnIndex("_id");
		int channelTitle = cursor.getColumnIndex("title");
		int channelSubtitle = cursor.getColumnIndex("subtitle");
		int channelArticle = cursor.getColumnIndex("article");

		String id = "";
		String title = "";
		String subtitle = "";
		String article = "";
		// Seven columns are allocated but only 0 to 3 are written; slots 4 to 6 stay null.
		String[][] retArray = new String[cursor.getCount()][7];

		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			id = cursor.getString(channelId);
			title = cursor.getString(channelTitle);
			subtitle = cursor.getString(channelSubtitle);
			article = cursor.getString(channelArticle);

			retArray[i][0] = id;
			retArray[i][1] = title;
			retArray[i][2] = subtitle;
			retArray[i][3] = article;
			cursor.moveToNext();
		}

		cursor.close();

		return retArray;
	}

	/**
	 * Return the whole Table Contacts
	 * 
	 * @param query
	 * @return String[][]
	 */
	public String[][] queryContacts(String query) {

		Cursor cursor = getDatabase().rawQuery(query, null);

		int contactsId = cursor.getColumnIndex("_id");
		int contactsFirstname = cursor.getColumnIndex("firstname");
		int contactsLastname = cursor.getColumnIndex("lastname");
		int contactsPosition = cursor.getColumnIndex("position");
		int contactsSorting = cursor.getColumnIndex("sorting");
		int contactsImage = cursor.getColumnIndex("image");

		String[][] retArray = new String[cursor.getCount()][6];

		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			retArray[i][0] = cursor.getString(contactsId);
			retArray[i][1] = cursor.getString(contactsFirstname);
			retArray[i][2] = cursor.getString(contactsLastname);
			retArray[i][3] = cursor.getString(contactsPosition);
			retArray[i][4] = cursor.getString(contactsSorting);
			retArray[i][5] = cursor.getString(contactsImage);
			cursor.moveToPosition(i + 1);
		}
		
		cursor.close();

		return retArray;
	}

	/**
	 * Returns the first contact row: 0 => id, 1 => firstname, 2 => lastname,
	 * 3 => position, 4 => street, 5 => zip, 6 => city, 7 => phone, 8 => fax,
	 * 9 => email, 10 => image; 0 => "-1" if there is none
	 * 
	 * @param query
	 * @return String[]
	 **/
	public String[] queryContactsSingle(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int contactsId = cursor.getColumnIndex("_id");
		int contactsFirstname = cursor.getColumnIndex("firstname");
		int contactsLastname = cursor.getColumnIndex("lastname");
		int contactsPosition = cursor.getColumnIndex("position");
		int contactsStreet = cursor.getColumnIndex("street");
		int contactsZip = cursor.getColumnIndex("zip");
		int contactsCity = cursor.getColumnIndex("city");
		int contactsPhone = cursor.getColumnIndex("phone");
		int contactsFax = cursor.getColumnIndex("fax");
		int contactsEmail = cursor.getColumnIndex("email");
		int contactsImage = cursor.getColumnIndex("image");

		String[] retArray = new String[11];

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			retArray[0] = cursor.getString(contactsId);
			retArray[1] = cursor.getString(contactsFirstname);
			retArray[2] = cursor.getString(contactsLastname);
			retArray[3] = cursor.getString(contactsPosition);

			retArray[4] = cursor.getString(contactsStreet);
			retArray[5] = cursor.getString(contactsZip);
			retArray[6] = cursor.getString(contactsCity);
			retArray[7] = cursor.getString(contactsPhone);
			retArray[8] = cursor.getString(contactsFax);
			retArray[9] = cursor.getString(contactsEmail);
			retArray[10] = cursor.getString(contactsImage);
		} else {
			retArray[0] = "-1";
		}
		cursor.close();

		return retArray;
	}

	/**
	 * return the whole table to view the result in list View, returning 0
	 * =>id, 1=> title, 2 => subtitle, 3 => location, 4 => start.
	 * 
	 * @param query
	 * @return String[][]
	 **/
	public String[][] queryEvents(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int eventsId = cursor.getColumnIndex("_id");
		int eventsTitle = cursor.getColumnIndex("title");
		int eventsSubtitle = cursor.getColumnIndex("subtitle");
		int eventsLocation = cursor.getColumnIndex("location");
		int eventsStart = cursor.getColumnIndex("start");

		String id = "";
		String title = "";
		String subtitle = "";
		String location = "";
		String start = "";

		String[][] retArray = new String[cursor.getCount()][5];

		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			id = cursor.getString(eventsId);
			title = cursor.getString(eventsTitle);
			subtitle = cursor.getString(eventsSubtitle);
			location = cursor.getString(eventsLocation);
			start = cursor.getString(eventsStart);

			retArray[i][0] = id;
			retArray[i][1] = title;
			retArray[i][2] = subtitle;
			retArray[i][3] = location;
			retArray[i][4] = start;

			cursor.moveToPosition(i + 1);
		}
 
		cursor.close();
		return retArray;
	}

	/**
	 * Returns the first event row: 0 => id, 1 => title, 2 => subtitle,
	 * 3 => event, 4 => location, 5 => start, 6 => stop, 7 => signin;
	 * 0 => "-1" if there is none
	 * 
	 * @param query
	 * @return String[]
	 **/
	public String[] queryEventsSingle(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int eventsId = cursor.getColumnIndex("_id");
		int eventsTitle = cursor.getColumnIndex("title");
		int eventsSubtitle = cursor.getColumnIndex("subtitle");
		int eventsEvent = cursor.getColumnIndex("event");
		int eventsLocation = cursor.getColumnIndex("location");
		int eventsStart = cursor.getColumnIndex("start");
		int eventsStop = cursor.getColumnIndex("stop");
		int eventsSignin = cursor.getColumnIndex("signin");

		String[] retArray = new String[8];

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {

			retArray[0] = cursor.getString(eventsId);
			retArray[1] = cursor.getString(eventsTitle);
			retArray[2] = cursor.getString(eventsSubtitle);
			retArray[3] = cursor.getString(eventsEvent);
			retArray[4] = cursor.getString(eventsLocation);
			retArray[5] = cursor.getString(eventsStart);
			retArray[6] = cursor.getString(eventsStop);
			retArray[7] = cursor.getString(eventsSignin);

		} else {
			retArray[0] = "-1";
		}
		cursor.close();
		return retArray;
	}

	/**
	 * select all BankInfos from bank returning 0=> bankid, 1 => mail, 2 => name.
	 * 
	 * @param query
	 * @return String[]
	 **/
	public String[] queryBank(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int bankId = cursor.getColumnIndex("bankid");
		int bankMail = cursor.getColumnIndex("mail");
		int bankName = cursor.getColumnIndex("name");

		String[] retArray = new String[3];

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {

			retArray[0] = cursor.getString(bankId);
			retArray[1] = cursor.getString(bankMail);
			retArray[2] = cursor.getString(bankName);
		} else {
			retArray[0] = "-1";
		}
		cursor.close();

		return retArray;
	}

	/**
	 * select all BankInfos from bankInfos Table returning 0=> id, 1 => street, 2 =>
	 * zip, 3 => city, 4 => phone, 5 => fax, 6 => mail, 7 => name, 8 => open, 9 =>
	 * latitude, 10 => longitude.
	 * 
	 * @param query
	 * @return String[]
	 **/
	public String[] queryBankDetails(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int id = cursor.getColumnIndex("_id");
		int street = cursor.getColumnIndex("street");
		int zip = cursor.getColumnIndex("zip");
		int city = cursor.getColumnIndex("city");
		int phone = cursor.getColumnIndex("phone");
		int fax = cursor.getColumnIndex("fax");
		int mail = cursor.getColumnIndex("mail");
		int name = cursor.getColumnIndex("name");
		int open = cursor.getColumnIndex("open");
		int latitude = cursor.getColumnIndex("latitude");
		int longitude = cursor.getColumnIndex("longitude");

		String[] retArray = new String[11];

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {

			retArray[0] = cursor.getString(id);
			retArray[1] = cursor.getString(street);
			retArray[2] = cursor.getString(zip);
			retArray[3] = cursor.getString(city);
			retArray[4] = cursor.getString(phone);
			retArray[5] = cursor.getString(fax);
			retArray[6] = cursor.getString(mail);
			retArray[7] = cursor.getString(name);
			retArray[8] = cursor.getString(open);
			retArray[9] = cursor.getString(latitude);
			retArray[10] = cursor.getString(longitude);

		} else {
			retArray[0] = "-1";
		}
		cursor.close();

		return retArray;
	}

	/**
	 * Returns the position of the first row: 0 => latitude, 1 => longitude;
	 * 0 => "-1" if there is none
	 * 
	 * @param query
	 * @return String[]
	 **/
	public String[] queryBankGeo(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int latitude = cursor.getColumnIndex("latitude");
		int longitude = cursor.getColumnIndex("longitude");

		String[] retArray = new String[2];

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			retArray[0] = cursor.getString(latitude);
			retArray[1] = cursor.getString(longitude);
		} else {
			retArray[0] = "-1";
		}
		cursor.close();

		return retArray;
	}

	/**
	 * select all branches returning 0=> id, 1 => name, 2 => street, 3 => city,
	 * 4 => latitude, 5 => longitude; a single row with 0 => "-1" if there is
	 * none.
	 * 
	 * @param query
	 * @return String[][]
	 **/
	public String[][] queryBankFilialenGeo(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int id = cursor.getColumnIndex("_id");
		int name = cursor.getColumnIndex("name");
		int street = cursor.getColumnIndex("street");
		int city = cursor.getColumnIndex("city");
		int latitude = cursor.getColumnIndex("latitude");
		int longitude = cursor.getColumnIndex("longitude");

		int count = cursor.getCount();

		// Keeps at least one row so the "-1" marker has a place; for 0 rows the result is a 1 x 6
		// array with only [0][0] set.
		if (count == 0)
			count = 1;

		String[][] retArray = new String[count][6];

		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {

				retArray[i][0] = cursor.getString(id);
				retArray[i][1] = cursor.getString(name);
				retArray[i][2] = cursor.getString(street);
				retArray[i][3] = cursor.getString(city);
				retArray[i][4] = cursor.getString(latitude);
				retArray[i][5] = cursor.getString(longitude);

				cursor.moveToPosition(i + 1);
			}
		} else {
			retArray[0][0] = "-1";
		}

		cursor.close();

		return retArray;
	}

	/**
	 * Returns the last update date of the first row, "-1" if there is none.
	 * 
	 * @param query
	 * @return String
	 **/
	public String queryUpdateDate(String query) {
		Cursor cursor = getDatabase().rawQuery(query, null);

		int lastupdate = cursor.getColumnIndex("lastupdate");
		// Always overwritten below, by the column value or by "-1".
		String lastupdateStr;

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			lastupdateStr = cursor.getString(lastupdate);
		} else {
			lastupdateStr = "-1";
		}
		cursor.close();

		return lastupdateStr;
	}

	/****** Datalayer Helper DB Connecter ****/
	class DataBaseHelper extends SQLiteOpenHelper {

		private SQLiteDatabase myDataBase;
		private final Context myContext;

		public DataBaseHelper(Context context) {

			super(context, DB_NAME, null, 1);
			this.myContext = context;

		}

		public void createDataBase() throws IOException, URISyntaxException {
			// Creates the database directory and file before overwriting it
			this.getReadableDatabase().close();

			try {

				copyDataBase();

			} catch (IOException e) {
				throw new Error("Error copying database");
			}

		}

		/**
		 * Copies the database from the assets folder to the database in the
		 * system folder, from where it can be accessed and handled.
		 * This is done by transfering bytestream.
		 * */
		private void copyDataBase() throws IOException, URISyntaxException {

			// The database is shipped as asset vrbank.jpg
			InputStream myInput = myContext.getAssets().open("vrbank.jpg");

			// Path to the just created db
			String outFileName = DB_PATH + DB_NAME;

			// Open the db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the
			// outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		}

		public void openDataBase() throws SQLException {

			// Open the database
			String myPath = DB_PATH + DB_NAME;
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		}

		@Override
		public synchronized void close() {

			// Closes the handle opened by openDataBase before the helper closes its own.
			if (myDataBase != null)
				myDataBase.close();

			super.close();

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
	private SQLiteDatabase getDatabase() {
		  if (database == null || !database.isOpen()) {
		    openDB();
		  }
		  return database;
		}

}

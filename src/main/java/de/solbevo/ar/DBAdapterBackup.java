package de.solbevo.ar;

import android.content.Context;

import com.lannetra.DataBase;

/**
 * The branches' positions from the app's database.
 */
public class DBAdapterBackup {

	private final DataBase dataBase;

	public DBAdapterBackup(Context context) {
		dataBase = new DataBase(context);
	}

	public void open() {
		dataBase.openDB();
	}

	/**
	 * Rows of _id, name, street, city, latitude, longitude; a single row with "-1" when there is
	 * none.
	 */
	public String[][] getObjectGeo() {
		return dataBase.queryBankFilialenGeo("SELECT _id, name, street, city, latitude, longitude FROM agencies WHERE atm = '0' OR atm = '1'");
	}

	public void close() {
		dataBase.closeDB();
	}
}

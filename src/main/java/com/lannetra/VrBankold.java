/*
 * Shows a splash screen whose two regions take their colors from the top-left and bottom-right
 * pixels of the splash image, then runs InitTask off the UI thread on the first resume. The task
 * compares the installed version name with the one stored in default preferences and runs the
 * database version check under a wake lock when they differ. It then reloads channels, pages,
 * events, agencies and contacts since the stored update date. onPostExecute opens MainView when
 * the task returned anything but "0", and closes the splash either way.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URISyntaxException;

public class VrBankold extends Activity{

	private ResourceManagement resource;
	/**
	 * Null until the first onResume; later resumes see it set and start nothing.
	 */
	protected InitTask _initTask;
	private Context context;
	private Bitmap bMap;
	/**
	 * Set in onResume before the task starts, because the background task creates its wake lock
	 * from it.
	 */
	private PowerManager pm;
	
	public static final String PREFS_NAME = "settings";
	
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        context = getApplicationContext();
        setContentView(R.layout.splash);
        
        // Decoded only to sample its two corner colors below.
        bMap = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
		int height = bMap.getHeight();
		int width = bMap.getWidth();
		int pixel1 = bMap.getPixel(0, 0);
		int pixel2 = bMap.getPixel(width-1, height-1);
		
		// Div 1
		RelativeLayout rlayout1 = (RelativeLayout) findViewById(R.id.linearLayout1);
		TextView text1 = (TextView) findViewById(R.id.textViewSplash1);
		
		// Text and background of each region get the same color.
		text1.setTextColor(pixel1);
		rlayout1.setBackgroundColor(pixel1);
		
		// Div 2
		RelativeLayout rlayout2 = (RelativeLayout) findViewById(R.id.linearLayout2);
		TextView text2 = (TextView) findViewById(R.id.textViewSplash2);
		
		text2.setTextColor(pixel2);
		rlayout2.setBackgroundColor(pixel2);
    }
    
    protected void onResume(){
    	super.onResume();
    	
    	pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
    	// Both are read by InitTask, so they must be set before execute.
    	resource = ResourceManagement.getInstance(this);
    	
    	// A task starts on the first resume only, so returning to this screen does not repeat the
    	// update.
    	if (_initTask == null) {
    		_initTask = new InitTask();
    		// The activity is passed as a parameter, but doInBackground ignores its params and
    		// uses the outer fields.
    		_initTask.execute(this);
    	}
    }
    
    public void onDestroy(){
        super.onDestroy();
    }
    
    protected class InitTask extends AsyncTask<Context, Integer, String>{
        
        @Override
        protected String doInBackground(Context... params) {
        	// "0" means nothing was loaded; it stays "0" if resource() throws URISyntaxException.
        	String ok = "0";
			try {
				ok = resource();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
        	return ok;
        }
    
        protected void onPreExecute(){
            super.onPreExecute();   
        }
    
        protected void onProgressUpdate(Integer... values){
            super.onProgressUpdate(values);
        }
    
        protected void onCancelled(){
            super.onCancelled();
        }
    
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            
            if(!result.equals("0")){ // Start, wenn erfolgreich
            	Intent mainView = new Intent(context, MainView.class);           	
        		startActivity(mainView);
            }
            // Called whether or not MainView started, so going back never returns to the splash.
            VrBankold.this.finish();
        }
        
        public String resource() throws URISyntaxException{  
        	// Prüfen ob eine neue DB(Version) vorliegt
    		String dbV = "0";
    		
        	try {
				// Keys and values are both version names: with version "2.1", the first run reads
				// the default "0", runs the check and stores "2.1" under "2.1"; the next run reads
				// "2.1", equal to the version, and skips the check.
				String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
				dbV = settings.getString(version, "0");
				if(dbV == "0" || !dbV.equals(version)){
					// The lock keeps the screen bright while the database is checked.
					PowerManager.WakeLock bright = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
					bright.acquire();
					// dbVersionCheck runs between acquire and release, so the screen is held on
					// only while it runs.
					resource.dbVersionCheck();
					bright.release();
					dbV = version;
        		}
				// Geprüfte Version speichern
				SharedPreferences.Editor editor = settings.edit();
		        // Written on every run, even when the value is unchanged.
		        editor.putString(version, dbV);		        
		        editor.commit();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
        	// Any run that got past the version lookup reaches this block, so the content reload
        	// runs on every start, not only after a new version.
        	if(!dbV.equals("0")){
	        	resource.openDataBase();
	        	
				// Read once before setUpdateDate, so every read below uses the previous date.
				String updateDate = resource.getUpdateDate();// Holen von KanalXXXUpdateDate
				resource.readChannels(0, updateDate);
				resource.readChannels(2, updateDate);
				resource.readPages(updateDate); // Seiten
				resource.readEvents(updateDate); // Events
        		resource.readAgencies(updateDate); // Agenturen
        		resource.readContacts(updateDate); // Contacts
        		// Datum der letzten Aktualisierung speichern
        		resource.setUpdateDate();
        		resource.getUpdateDate();
        		// The database is opened and closed around all reads in this block.
        		resource.closeDataBase();
        	}
        	return dbV;
        }
 		
 	}
    
    
}

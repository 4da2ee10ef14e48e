/*
 * Base splash activity that colors its two splash panels from the top-left and bottom-right pixels
 * of the splash image, paints a red "TESTSERVER" banner for any domain that does not contain
 * "liveserver", registers for GCM push and points the statistics library at the configured server.
 * onResume creates the shared ResourceManagement and the power manager, then starts InitTask
 * exactly once. The task's resource() step checks the database against the app version and, when a
 * network is active, downloads fresh content. onPostExecute then opens the next screen and always
 * finishes the splash. Subclasses supply the settings through getConfiguration().
 */
package com.lannetra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannetra.cdm.CommonUtilities;
import com.valnotia.statistics.App;
import com.valnotia.statistics.Statistics;
import com.google.android.gcm.GCMRegistrar;

import java.net.URISyntaxException;

/**
 * Common base-class for starting a newer app, which using this framework.
 * The class basically sets up a splash screen, push notifications and other basics.
 */
public abstract class AbstractVrBank extends Activity {

    public static final String PREFS_NAME = "settings";
    protected InitTask _initTask;

    /**
     * Set during field initialization, so the subclass's getConfiguration() runs before onCreate
     * and before the subclass's own fields are initialized; it must not depend on them.
     */
    private final Configuration _config = getConfiguration();
    
    
	private static final String TAG = "VRBANK PUSH";
    private PowerManager pm;
    
    /**
     * Application context.
     * Note: This is an implicit reference to the current application.
     */
    private Context context;
    /**
     * This attribute serves for managing the application's database.
     */
    private ResourceManagement resource;
    private Bitmap bMap;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this.getApplicationContext();
        setContentView(R.layout.splash);
        // The two corner pixels give the colors of the upper and lower panels, so the panels blend
        // with the image's edges. For a 480x800 image, p1 is read at (0,0) and p2 at (479,799).
        bMap = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
        int h = bMap.getHeight();
        int w = bMap.getWidth();
        int p1 = bMap.getPixel(0, 0);
        int p2 = bMap.getPixel(w - 1, h - 1);
        RelativeLayout rlayout1 = (RelativeLayout) findViewById(R.id.linearLayout1);
        TextView text1 = (TextView) findViewById(R.id.textViewSplash1);
        // Text and background share color p1, so the text is invisible unless the test-server
        // branch below overrides both.
        text1.setTextColor(p1);
        rlayout1.setBackgroundColor(p1);

        // anything but the live server is marked as test server
        if (!_config.getDomain().contains("liveserver")) {
            text1.setText("TESTSERVER");
            text1.setTextColor(Color.BLACK);
            rlayout1.setBackgroundColor(Color.RED);
        }

        RelativeLayout rlayout2 = (RelativeLayout) findViewById(R.id.linearLayout2);
        TextView text2 = (TextView) findViewById(R.id.textViewSplash2);
        text2.setTextColor(p2);
        rlayout2.setBackgroundColor(p2);

        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);


        // Get GCM registration id
        final String regId = GCMRegistrar.getRegistrationId(this);

        // Check if regid already presents
        if (regId.equals("")) {
            //Register with GCM
            GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
        } else {
            Log.v(TAG, "Already registered");
        }

        final App app = App.instance(this);
        app.setAppIdentifier(_config.getAppIdent());
        final Statistics statistics = Statistics.instance(this);
        // Builds the statistics URL as protocol, then "user:password@", then domain, updates path
        // and statistics path, so the credentials travel inside the URL.
        statistics.setServerFilePath(_config.getProtocol()+_config.getAuthUser()+":"+_config.getAuthPw()+"@"+_config.getDomain()+_config.getUpdates()+_config.getStatistics());

        addThreadpolicy();
    }

    @SuppressLint("NewApi")
	private void addThreadpolicy() {
        // Applies only above ICE_CREAM_SANDWICH (API 15 and up). The policy flags disk reads, disk
        // writes and network access on the calling thread, which is the UI thread here.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Must be set before InitTask runs, because resource() takes its full wake lock from this
        // field.
        this.pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // Assigned before the task starts because both doInBackground and onPostExecute use it.
        this.resource = ResourceManagement.getInstance(this);
        // A task starts on the first resume only; the activity finishes itself in onPostExecute.
        if (this._initTask == null) {
            this._initTask = new InitTask();
            this._initTask.execute(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The field stays null if the activity is destroyed before its first onResume.
            if (this.resource != null) {
                this.resource.closeDataBase();
            }
        } catch (Exception e) {
            Log.v("AbstractVRBank", "Fehler beim Datenbankschliessen");
        }
    }

    /**
     * Runs resource() off the UI thread and returns its string, which is the app version name or
     * "0". The Context argument passed to execute is ignored; the outer activity's fields are used
     * instead.
     */
    protected class InitTask extends AsyncTask<Context, Integer, String> {

        @Override
        protected String doInBackground(final Context... params) {
            // Stays "0" if resource() throws, and onPostExecute then only finishes the activity.
            String result = "0";

            final PowerManager pm = (PowerManager) AbstractVrBank.this.context.getSystemService(Context.POWER_SERVICE);
            // Keeps the screen dimmed on for the whole update; the finally block releases it even
            // when resource() throws.
            final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, "UPDATE");
            wl.acquire();
            try {
                result = resource();
            } catch (final URISyntaxException e) {
                e.printStackTrace();
            } finally {
                // Released however the update ends.
                wl.release();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // "0" means the version step did not finish, for example when the package info lookup
            // failed, so no next screen is opened.
            if (!result.equals("0")) {
                Intent i = new Intent(AbstractVrBank.this.context, MainView.class);

                // Creates the button resources and opens the database before the next activity
                // starts.
                AbstractVrBank.this.resource.createButton();
                AbstractVrBank.this.resource.createButtonGreen();
                AbstractVrBank.this.resource.createButtonOrange();
                AbstractVrBank.this.resource.openDataBase();

                // With the news-page option set, the Tab screen replaces MainView and gets "0" for
                // both its "id" and "extra" values.
                if (_config.isStartAufNewsSeite()) {
                    i = new Intent(AbstractVrBank.this.context, Tab.class);
                    i.putExtra("id", "0");
                    i.putExtra("extra", "0");
                }

                startActivity(i);
            }

            // Runs on every result, so the splash never stays in the back stack.
            AbstractVrBank.this.finish();
        }

        /**
         * This method reads the version information of the application. The information is then saved in the shared preferences.
         * When a network is available, the content is updated afterwards.
         */
        public String resource() throws URISyntaxException {

            String dbV = "0";
            String version = "";

            try {
                version = AbstractVrBank.this.context.getPackageManager().getPackageInfo(AbstractVrBank.this.context.getPackageName(), 0).versionName;
                //check of the version of the application is equal to the version of the database
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AbstractVrBank.this.context);
                // The version name is both the key and the stored value. With version "2.1", the
                // first start finds no key, gets "0" and runs the check, then stores "2.1" under
                // "2.1". Later starts read "2.1" and skip the check until the version name
                // changes.
                dbV = prefs.getString(version, "0");
                if ((dbV == "0") || (!dbV.equals(version))) {
                    // The screen stays bright while the database is checked.
                    final PowerManager.WakeLock bright = AbstractVrBank.this.pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
                    bright.acquire();
                    AbstractVrBank.this.resource.dbVersionCheck();
                    bright.release();
                    dbV = version;
                }
                // The value is written back on every run, including when it did not change.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(version, dbV);
                editor.commit();
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String current = "Offline";
            // Content is only downloaded once the database matches the current version.
            if (!dbV.equals("0")) {
                final ConnectivityManager cm = (ConnectivityManager) AbstractVrBank.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //check for active networks
                final NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null) {
                    final String net = netInfo.getTypeName();
                    // Only "WIFI" and "mobile" (in any case) network types count as online; any
                    // other type is treated as offline.
                    if (net.equals("WIFI")) {
                        current = "Wifi";
                    } else if (net.equalsIgnoreCase("mobile")) {
                        current = "WWAN";
                    }
                }
                // The network type names set above decide whether a download is tried at all.
                if (current != "Offline") {
                    AbstractVrBank.this.resource.openDataBase();
                    String ud = AbstractVrBank.this.resource.getUpdateDate();
               	    // Reading channel set 0 decides the rest. Only when it succeeds are the other
               	    // channels, pages, events, agencies and contacts read and the update date
               	    // advanced, so after a failure the next start reads again from the same date.
               	    boolean uebertragungHatgeklappt= AbstractVrBank.this.resource.readChannels(0, ud);
               	    if (uebertragungHatgeklappt) {
               AbstractVrBank.this.resource.readChannels(2, ud);
               AbstractVrBank.this.resource.readPages(ud);
               AbstractVrBank.this.resource.readEvents(ud);
               AbstractVrBank.this.resource.readAgencies(ud);
               AbstractVrBank.this.resource.readContacts(ud);
               AbstractVrBank.this.resource.setUpdateDate();
               AbstractVrBank.this.resource.getUpdateDate();
               	    }
               // Closed whether or not the transfer succeeded; onPostExecute reopens it on
               // success.
               AbstractVrBank.this.resource.closeDataBase();
                }

            }
            // Returns the version name once the check has succeeded, otherwise "0"; the online
            // state does not change it.
            return dbV;
        }
    }

    public abstract Configuration getConfiguration();
}

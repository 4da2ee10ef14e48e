package com.valnotia.statistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage statistics, one per process: every page, touch and search is sent as one record to the
 * server file path in the background, while Reachability reports a network.
 */
public class Statistics {
    private static final String TAG = "Statistics";
    private static Statistics instance;
    private final Context context;
    private final Reachability reachability;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private String serverFilePath;

    private Statistics(Activity activity) {
        context = activity.getApplicationContext();
        reachability = new Reachability(activity);
    }

    public static synchronized Statistics instance(Activity activity) {
        if (instance == null) {
            instance = new Statistics(activity);
        }
        return instance;
    }

    /**
     * The user and password of the URL (https://user:password@host/path) are sent as Basic auth.
     */
    public void setServerFilePath(String serverFilePath) {
        this.serverFilePath = serverFilePath;
    }

    public void page(String name) {
        send("page", name);
    }

    public void touch(String name) {
        send("touch", name);
    }

    public void search(String name) {
        send("search", name);
    }

    /**
     * Ends this instance; records already handed to the sender still go out.
     */
    public void destroy() {
        synchronized (Statistics.class) {
            instance = null;
        }
        sender.shutdown();
    }

    private void send(String kind, String name) {
        final String network = reachability.getConType();
        if (serverFilePath == null || network.equals("Offline")) {
            return;
        }
        final String path = serverFilePath;
        final String record = "appid=" + encode(App.instance(context).getAppIdentifier()) + "&kind=" + kind
                + "&name=" + encode(name) + "&network=" + network;
        sender.execute(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection con = (HttpURLConnection) new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile()).openConnection();
                    con.setRequestMethod("POST");
                    if (url.getUserInfo() != null) {
                        con.setRequestProperty("Authorization", "Basic "
                                + java.util.Base64.getEncoder().encodeToString(url.getUserInfo().getBytes("UTF-8")));
                    }
                    con.setDoOutput(true);
                    OutputStream out = con.getOutputStream();
                    out.write(record.getBytes("UTF-8"));
                    out.close();
                    con.getInputStream().close();
                } catch (IOException e) {
                    Log.w(TAG, "Statistik nicht gesendet: " + record, e);
                }
            }
        });
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}

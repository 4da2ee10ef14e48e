/*
 * Shows the online banking site in a WebView with JavaScript enabled. webView asks
 * ResourceManagement for its banking settings and then loads the banking URL it returns; onCreate
 * calls it once and the "start" menu item calls it again. The "reload" menu item loads the current
 * page again.
 */
package com.lannetra;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnotia.statistics.Statistics;

public class BankingActivity extends Activity {

    WebView mWebView;
    Configuration config;
    ResourceManagement resource;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        config = Configuration.getInstance();
        resource = ResourceManagement.getInstance(this);
        
        setContentView(R.layout.banking); 
        webView();
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
 
    }
    
            
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        Statistics.instance(this).page((String) getTitle());
    }
    
    private void webView() {
        
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        
        // Settings für Onlinebanking holen
        resource.giveMeBankSettings();
        
        // Onlinebanking Seite öffnen
        mWebView.loadUrl(resource.giveMeTheBankingUrl());  
    }
    
    private void reload() {
        
        // getUrl gives the page currently shown, which may differ from the start URL after
        // navigation.
        String url = mWebView.getUrl();
        mWebView.loadUrl(url);
    }

 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.banking, menu);
        return true;
    }
    
    
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean action;

        // "start" repeats the settings fetch and loads the banking URL again, while "reload" keeps
        // the current page.
        if (item.getItemId() == R.id.start) {
            
            webView();
            action = true;
        }
        else if(item.getItemId() == R.id.reload) {

            reload();
            action = true;
        }
        else {

            // Any other item is left to the default handling.
            action = super.onOptionsItemSelected(item);
        }
        
        return action;
    }

}

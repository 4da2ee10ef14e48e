/*
 * Lists the current offers inside the MyBankActivityGroup container. On each resume it reloads the
 * offer channels from ResourceManagement, splits each row into id, title and subtitle arrays,
 * looks up one image per id and hands the arrays to ArrayAdapterList. Tapping a row starts
 * ChannelActivityAngebote in the group and swaps its view in, and the back key is handed to the
 * group.
 */
package com.lannetra;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnotia.statistics.Statistics;

/**
 * Shows the list of current offers.
 */

public class AktuelleAngebote extends ListActivity {

    /**
     * Mode string passed to ArrayAdapterList.
     */
    private String view = "news";

    private String[][] channellist;
    private String[] ids;
    private String[] title;
    private String[] subtitle;
    private String[] picture;

    private Intent channelView;

    private Configuration config;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.config=Configuration.getInstance();
        setContentView(R.layout.news_list);
        LinearLayout layoutChannelList = (LinearLayout) findViewById(R.id.channelListViewContent);
        layoutChannelList.setBackgroundColor(this.config.getBackgroundChannelContent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each row holds the id at index 0, the title at index 1 and the subtitle at index 2. The
        // list is reloaded on every resume, so returning to the screen shows current data.
        this.channellist = ResourceManagement.getInstance(this).getChannelsAktuelleAngebote();


        this.ids = new String[this.channellist.length];
        this.title = new String[this.channellist.length];
        this.subtitle = new String[this.channellist.length];
        this.picture = new String[this.channellist.length];

        for (int i = 0; i < this.channellist.length; i++) {
            this.ids[i] = this.channellist[i][0];
            this.title[i] = this.channellist[i][1];
            this.subtitle[i] = this.channellist[i][2];
        }

        for (int i = 0; i < this.channellist.length; i++) {
            // One extra lookup per row, keyed by the row's id.
            this.picture[i] = ResourceManagement.getInstance(this).getChannelsAktuellImage(this.channellist[i][0]);
        }

        setListAdapter(new ArrayAdapterList(this, this.title, this.subtitle, this.picture, this.view));

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        Statistics.instance(this).page((String) getTitle());
    }

    @Override
    public void onListItemClick(final ListView parent, final View view, final int position, final long id) {
        // The row id is used directly as an index into ids, so it must equal the row's position in
        // channellist.
        final String s = String.valueOf(this.ids[(int) id]);
        this.channelView = new Intent(this, ChannelActivityAngebote.class);
        this.channelView.putExtra("id", s);

        // The child runs under the key "profile" with CLEAR_TOP, and its decor view replaces the
        // group's current view.
        final View view1 = MyBankActivityGroup.groupMyBank.getLocalActivityManager()
                .startActivity("profile", this.channelView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

        MyBankActivityGroup.groupMyBank.replaceView(view1);
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean press = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back navigates within the group instead of closing this activity.
            MyBankActivityGroup.groupMyBank.back();
            press = true;
        } else {
            press = super.onKeyDown(keyCode, event);
        }

        return press;
    }

}

package com.lannetra;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valnotia.statistics.Statistics;

public class RegionaleNews extends ListActivity
{
  
	private String[][] channellist;
	private String[] title;
	private String[] subtitle;
	private String[] ids;
	private String[] picture;
	private Intent channelView;
	private String view="news";

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
     config=Configuration.getInstance();
	 // Column 0 of each channel row is the id, 1 the title and 2 the subtitle; the picture is
	 // looked up by id, as queryChannels fills only columns 0 to 3.
	 channellist=ResourceManagement.getInstance(this).getChannelsRegional();
	  
		 ids=new String[channellist.length];
		 
		  title=new String[channellist.length];
		  subtitle=new String[channellist.length];
		  picture=new String[channellist.length];
		    for (int i = 0; i < channellist.length; i++) {
		    	ids[i]=channellist[i][0];
		    	title[i]=channellist[i][1];
		    	subtitle[i]=channellist[i][2];
		    	picture[i]=ResourceManagement.getInstance(this).getChannelsAktuellImage(channellist[i][0]);
		    	}
    
    setContentView(R.layout.news_list);
    LinearLayout layoutChannelList=(LinearLayout)findViewById(R.id.channelListViewContent);
    layoutChannelList.setBackgroundColor(config.getBackgroundChannelContent());
    setListAdapter(new ArrayAdapterList(this,title,subtitle,picture,view));
    
    // This intent is built once and reused on every click. putExtra overwrites "id", so only the
    // last clicked channel is sent.
    channelView=new Intent(this, ChannelActivityRegional.class);
  }
  
  
  @Override
  public void onContentChanged() {
	 super.onContentChanged();
	 // The activity title is recorded as the page name whenever the content view is set.
	 Statistics.instance(this).page((String) getTitle());
  }
  

@Override
  protected void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onListItemClick(ListView parent, View view, int position, long id)
  { 
	  // The row id from the adapter is used as an index into ids, so it must match the row
	  // position. The click handler fails if the adapter returns any other id.
	  String wert=String.valueOf(ids[(int) id]);
    Toast.makeText(getApplicationContext(),
        "Clicked on Item " + wert, Toast.LENGTH_SHORT).show();
    
    channelView.putExtra("id",wert );
    startActivity(channelView);
  }
  
  private Configuration config;
}

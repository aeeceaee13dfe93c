/*
 * List fragment showing discover videos two to a row for a category, which is empty by default.
 * LoadDiscoverVideos fetches 30 videos as page 1, refills the shared adapter and wraps it in a
 * DiscoverVideosEndlessAdapter, which fetches pages 2 and on as the user scrolls. The category
 * field is read by both fetches; loadDiscoverVideosByCategory changes it and reloads, which
 * installs a fresh wrapper and restarts paging. Refreshing from the options menu goes through the
 * host, which must be a MoreActivity.
 */
package com.alroren.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.alroren.android.R;
import com.alroren.android.adapter.DiscoverAdapter;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.net.APIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverActivity extends AlrorenBaseListFragment {
	
	private DiscoverAdapter adapter;
	/**
	 * Empty by default, and sent as it is with every discover request.
	 */
	private String category ="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setHasOptionsMenu(true);
	    
	    // Keeps this instance, with its adapter and category, across configuration changes.
	    setRetainInstance(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    initListView(getActivity());
	    
	    LoadDiscoverVideos task = new LoadDiscoverVideos(getActivity());
	    task.execute();	    
	}
	
	
	
	public void loadDiscoverVideosByCategory(Context context, String category){
		
		this.category = category;
		
		// Reloads from page 1 with the new category; taskComplete installs a fresh endless
		// wrapper.
		LoadDiscoverVideos task = new LoadDiscoverVideos(getActivity());
	    task.execute();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		GoogleAnalyticsTrackerService.getInstance(getActivity().getApplicationContext()).trackPageView(GoogleAnalyticsConstants.DISCOVER);
	}
	
	private void initListView(Context context){

		// Stays off screen until taskComplete wraps it in the endless adapter.
		adapter = new DiscoverAdapter(context, new ArrayList<Map<Integer,VideoDetailsServer>>(), DiscoverActivity.this);
		setEmptyText("No results");
		getListView().setDivider(null);
		getListView().setVerticalScrollBarEnabled(false);
		getListView().setBackgroundColor(this.getResources().getColor(R.color.gray_background));
	}
	
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		
		return super.onContextItemSelected(item);
		
	}
	
	@Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		
		boolean result = false;
		
		
		// Tells the host that a refresh began and reloads page 1; taskComplete tells the host to
		// finish the refresh.
		if (item.getItemId()==MoreActivity.REFRESH_ID){
			if(getActivity()!=null){
				((MoreActivity)getActivity()).refresh();
			}
			
			LoadDiscoverVideos task = new LoadDiscoverVideos(getActivity());
		    task.execute();
			
			result = true;
		
		}else {
			result = super.onOptionsItemSelected(item);
		}
		
        return result;
	
	}
	
	private class DiscoverVideosEndlessAdapter extends EndlessAdapter{
    	/**
    	 * Page 1 comes from LoadDiscoverVideos, so the increment before the request makes the
    	 * first fetch here page 2.
    	 */
    	private int page = 1;
    	private ArrayList<Map<Integer,VideoDetailsServer>> list;
    	
    	DiscoverVideosEndlessAdapter(ListAdapter wrapped) {
            super(wrapped);
    	}

		@Override
		public View getPendingView(ViewGroup parent) {
			return getActivity().getLayoutInflater().inflate(
					R.layout.row, null);
		}

		@Override
    	public boolean cacheInBackground() {
			list = new ArrayList<Map<Integer,VideoDetailsServer>>();
			// Counts rows, not videos: a page of 30 videos makes 15 two-video rows.
			int numResults = 15;
			if (getActivity()!=null){
				UserDetails userDetails = AlrorenPreferences.getUserDetails(getActivity());
				if (userDetails!=null){
						
					List<VideoDetailsServer> videos = APIHelper.getDiscoverVideos(userDetails.getProviderAccount(), category, 30, ++page);
						
					if (videos !=null){
						// each row holds up to two videos
						for(int i = 0; i < videos.size(); i++){
							Map<Integer, VideoDetailsServer> map = new HashMap<Integer, VideoDetailsServer>();
							
							if (i<videos.size()) map.put(1, videos.get(i++));
							if (i<videos.size()) map.put(2, videos.get(i));
							
							
							list.add(map);
						}
					}
				}
			}
			
			
			// Keeps loading only while this page gave rows and the list holds no more than 15 rows
			// per earlier page: 15 on page 2, 30 on page 3. An empty page ends paging.
			if(list != null && list.size()>0 && getWrappedAdapter().getCount() <= (page-1) * numResults){
				return(true);
			} else{
				return(false);
			}
		}		

		@Override
		public void appendCachedData() {
			
			// Repeats the row limit with 15 written inline, so it must be changed together with
			// numResults above. A wrapper that a reload has replaced appends nothing.
			if(getListAdapter() == this && getWrappedAdapter().getCount() <= (page-1) * 15 && list != null){
				adapter.addElements(list);
				adapter.notifyDataSetChanged();
			}
			
			// Cleared so the same rows are not appended twice.
			list = null;
		}    
    }
	
	public class LoadDiscoverVideos extends AsyncTask<ArrayList<Map<Integer, VideoDetailsServer>>> {
	    
		public LoadDiscoverVideos(Context context){
			super(context);
		}
		
		@Override
		public void onPreExecute(){
			
			// Hides the list while page 1 loads.
			setListShown(false);
		}
		
		@Override
		public ArrayList<Map<Integer,VideoDetailsServer>> doInBackground() {
			ArrayList<Map<Integer,VideoDetailsServer>> result = new ArrayList<Map<Integer,VideoDetailsServer>>();
			int numResults = 30;
			
			if (getActivity()!=null){
				UserDetails userDetails = AlrorenPreferences.getUserDetails(getActivity());
				
				if (userDetails!=null){
						
						List<VideoDetailsServer> videos = APIHelper.getDiscoverVideos(userDetails.getProviderAccount(), category, numResults, 1);
						
						if (videos !=null){
							// each row holds up to two videos
							for(int i=0; i < videos.size(); i ++){
								Map<Integer, VideoDetailsServer> map = new HashMap<Integer, VideoDetailsServer>();
								
								if (i < videos.size()) map.put(1, videos.get(i++));
								if (i < videos.size()) map.put(2, videos.get(i));
								
								
								result.add(map);
							}
						}
				}
			}
			
			return result;
		}

		@Override
		public void taskComplete(ArrayList<Map<Integer,VideoDetailsServer>> results) {
		
        	adapter.clear();
        	// Replaces the rows, and the new wrapper below starts paging again at page 1.
        	adapter.addElements(results);
			adapter.notifyDataSetChanged();
			
			setListAdapter(new DiscoverVideosEndlessAdapter(adapter));
			
			// Animates only when the fragment is resumed; otherwise shows the list at once and
			// only logs a failure.
			if(isResumed()){
				setListShown(true);
			}else {
				try{
					setListShownNoAnimation(true);
				}catch (Exception ex) {
					Log.e(ex.getMessage());
			
				}
			}
			
			if(getActivity()!=null){
				((MoreActivity)getActivity()).finishRefresh();
			}
			
	   
		}
	}
	
}

/*
 * List fragment showing featured users three to a row for a chosen category. LoadFeaturedUsers
 * fetches page 1, fills the shared adapter and wraps it in a FeaturedUsersEndlessAdapter, which
 * fetches pages 2, 3 and so on as the list is scrolled. The category field is shared state read by
 * both fetches, so changing it through loadCelebritiesByCategory and reloading restarts paging
 * with a fresh wrapper. Refreshing from the options menu goes through the host, which must be a
 * MoreActivity.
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
import com.alroren.android.adapter.CelebritiesAdapter;
import com.alroren.android.model.ProfileUser;
import com.alroren.android.model.UserDetails;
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

public class CelebritiesActivity extends AlrorenBaseListFragment {
	
	/**
	 * Holds every row shown; each reload clears and refills it, and the endless wrapper appends to
	 * it.
	 */
	private CelebritiesAdapter adapter;
	/**
	 * Sent as the category of every featured-users request.
	 */
	private String category = "liked"; //default to liked
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setHasOptionsMenu(true);
	    
	    // Keeps this instance, with its adapter and category, across configuration changes of the
	    // host.
	    setRetainInstance(true);
	    
	    
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    initListView(getActivity());
	    
	    LoadFeaturedUsers task = new LoadFeaturedUsers(getActivity());
	    task.execute();	    
	}
	
	public void loadCelebritiesByCategory(Context context, String category){
		
		this.category = category;
		
		// Reloads from page 1 with the new category; taskComplete installs a fresh endless
		// wrapper.
		LoadFeaturedUsers task = new LoadFeaturedUsers(getActivity());
	    task.execute();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		GoogleAnalyticsTrackerService.getInstance(getActivity().getApplicationContext()).trackPageView(GoogleAnalyticsConstants.CELEBRITIES);
	}
	
	private void initListView(Context context){

		// Not shown yet: taskComplete wraps it in the endless adapter and sets that as the list
		// adapter.
		adapter = new CelebritiesAdapter(context, new ArrayList<Map<Integer,ProfileUser>>(), this);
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
		// Tells the host that a refresh started, then reloads page 1; taskComplete calls
		// finishRefresh on the host once the rows are in.
		if (item.getItemId()==MoreActivity.REFRESH_ID){
			if(getActivity()!=null){
				((MoreActivity)getActivity()).refresh();
			}
			
			LoadFeaturedUsers task = new LoadFeaturedUsers(getActivity());
		    task.execute();
			
			result = true;
		
		}else {
			result = super.onOptionsItemSelected(item);
		}
		
        return result;
	
	}
	
	
	
	
	private class FeaturedUsersEndlessAdapter extends EndlessAdapter{
    	/**
    	 * Starts at 1 because page 1 came from LoadFeaturedUsers; cacheInBackground increments it
    	 * before each request, so the first request here asks for page 2.
    	 */
    	private int page = 1;
    	private ArrayList<Map<Integer,ProfileUser>> list;
    	
    	FeaturedUsersEndlessAdapter(ListAdapter wrapped) {
            super(wrapped);
    	}

		@Override
		public View getPendingView(ViewGroup parent) {
			// This row layout is shown at the end of the list while the next page loads.
			return getActivity().getLayoutInflater().inflate(
					R.layout.row, null);
		}

		@Override
    	public boolean cacheInBackground() {
			list = new ArrayList<Map<Integer,ProfileUser>>();
			int numResults = 30;
			if (getActivity()!=null){
				UserDetails userDetails = AlrorenPreferences.getUserDetails(getActivity());
				if (userDetails!=null){
						
						List<ProfileUser> featuredUsers = APIHelper.getFeaturedUsers(userDetails.getProviderAccount(), numResults, ++page, category);
						
						// each row holds up to three users
						for(int i = 0; i < featuredUsers.size(); ){
							Map<Integer, ProfileUser> map = new HashMap<Integer, ProfileUser>();
							
							if (i<featuredUsers.size()) map.put(1, featuredUsers.get(i++));
							if (i<featuredUsers.size()) map.put(2, featuredUsers.get(i++));
							if (i<featuredUsers.size()) map.put(3, featuredUsers.get(i++));
							
							list.add(map);
						}
				}
			}
			
			
			// Keeps loading only while this page gave rows and the list holds no more rows than
			// the earlier full pages of 30 users (10 rows each) would give: on page 2 the limit is
			// 10, on page 3 it is 20. An empty page ends paging.
			if(list != null && list.size()>0 && getWrappedAdapter().getCount() <= (page-1) * numResults / 3){
				return(true);
			} else{
				return(false);
			}
		}		

		@Override
		public void appendCachedData() {
			
			// Repeats the row check with 30 written inline, so it must be changed together with
			// numResults above. A wrapper that a reload has replaced appends nothing.
			if(getListAdapter() == this && getWrappedAdapter().getCount() <= (page-1) * 30 / 3 && list != null){
				adapter.addElements(list);
				adapter.notifyDataSetChanged();
			}
			
			// Dropped so the fetched rows are appended only once.
			list = null;
		}    
    }
	
	public class LoadFeaturedUsers extends AsyncTask<ArrayList<Map<Integer, ProfileUser>>> {
	    
		public LoadFeaturedUsers(Context context){
			super(context);
		}
		
		@Override
		public void onPreExecute(){
			
			// Hides the list while page 1 loads.
			setListShown(false);
		}
		
		@Override
		public ArrayList<Map<Integer,ProfileUser>> doInBackground() {
			ArrayList<Map<Integer,ProfileUser>> result = new ArrayList<Map<Integer,ProfileUser>>();
			int numResults = 30;
			
			if (getActivity()!=null){
				UserDetails userDetails = AlrorenPreferences.getUserDetails(getActivity());
				if (userDetails!=null){
						
						List<ProfileUser> featuredUsers = APIHelper.getFeaturedUsers(userDetails.getProviderAccount(), numResults, 1, category);
						
						if (featuredUsers !=null){
							// each row holds up to three users
							for(int i = 0; i < featuredUsers.size(); ){
								Map<Integer, ProfileUser> map = new HashMap<Integer, ProfileUser>();
								
								if (i<featuredUsers.size()) map.put(1, featuredUsers.get(i++));
								if (i<featuredUsers.size()) map.put(2, featuredUsers.get(i++));
								if (i<featuredUsers.size()) map.put(3, featuredUsers.get(i++));
								
								
								result.add(map);
							}
						}
				}
			}
			
			return result;
		}

		@Override
		public void taskComplete(ArrayList<Map<Integer,ProfileUser>> results) {
		
        	adapter.clear();
        	// Replaces the rows and installs a new endless wrapper whose page starts again at 1,
        	// so paging restarts after a reload or a change of category.
        	adapter.addElements(results);
			adapter.notifyDataSetChanged();
			
			setListAdapter(new FeaturedUsersEndlessAdapter(adapter));
			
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

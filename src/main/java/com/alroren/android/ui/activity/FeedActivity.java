/*
 * Shows the logged-in user's video feed in a list fragment kept across configuration changes.
 * LoadFeed fetches the first page off the main thread, refills the shared adapter and wraps it in
 * a new FeedEndlessAdapter, which then fetches each later page when the list is scrolled to its
 * end. A full reload runs when the view is created, on resume when the stored new-feed counter is
 * positive, and when the refresh menu item is chosen. Results returned from a started activity add
 * comment and like counts to the matching video already in the list.
 */
package com.alroren.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.alroren.android.R;
import com.alroren.android.adapter.VideoAdapter;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.ActivityConstants;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.net.APIHelper;

import java.util.ArrayList;

/**
 * List fragment showing the user's feed 20 videos per page, loading page 1 through LoadFeed and
 * later pages through FeedEndlessAdapter as the list scrolls to its end.
 */
public class FeedActivity extends AlrorenBaseListFragment
{
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            setHasOptionsMenu(true);    
            // The fragment instance survives configuration changes, so its fields and adapter are
            // kept, but onActivityCreated still runs again for the new view and so reloads the
            // first page.
            setRetainInstance(true);
            
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            initListView();
            
            initInviteItems();
            
            // we need to load it the first time we come in
            new LoadFeed(getActivity()).execute();
            
            // Zeroing the counter here matters because onResume runs right after this; a positive
            // counter would otherwise start a second load of the same page.
            AlrorenPreferences.resetNumFeedNew(getActivity().getApplicationContext());
            
        }
               
        @Override
        public void onResume()
        {
            super.onResume();   
            
            try {
                // A positive count starts a reload and is then set back to zero, so the next
                // resume does not load again unless the count rises once more. A failure here,
                // such as a detached fragment, is only logged.
                if (AlrorenPreferences.getNumFeedNew(getActivity().getApplicationContext()) > 0) {
                    new LoadFeed(getActivity()).execute();
                    AlrorenPreferences.resetNumFeedNew(getActivity().getApplicationContext());
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            
            GoogleAnalyticsTrackerService.getInstance(getActivity().getApplicationContext()).trackPageView(GoogleAnalyticsConstants.FEED);

        }
        
        private void initListView()
        {
            
            
            // The adapter starts empty and is not attached here; LoadFeed.taskComplete puts it
            // into the list inside an endless wrapper.
            adapter = new VideoAdapter(getActivity(),new ArrayList<VideoDetailsServer>(), FeedActivity.this);


            setEmptyText("No results");
            getListView().setDivider(null);
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setBackgroundColor(getResources().getColor(R.color.gray_background));
                                 
        }
        
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) 
        {
            // result code 4 carries the comments and likes added to a video
            if (resultCode == ActivityConstants.ALROREN_REFRESH_FEED_RESULT_CODE) {
                try {
                    // Missing data or extras throw here, and the catch below logs it and leaves
                    // the list unchanged.
                    String videoID = data.getExtras().getString("videoID");
                    int commentsAdded = data.getExtras().getInt("commentsAdded");                    
                    int likeAdded = data.getExtras().getInt("likeAdded");

                    VideoDetailsServer video =  adapter.getItem(videoID);
                    // The returned numbers are deltas added to the counts shown, e.g. 3 comments
                    // plus commentsAdded 2 gives 5.
                    video.setNumberComments(video.getNumberComments() + commentsAdded);
                    video.setNumberLikes(video.getNumberLikes() + likeAdded);

                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e(e.getMessage());
                }                 
            }
            
            
        }

        
        
        /**
         * Each instance starts at page 1 because LoadFeed has already filled page 1; a reload
         * makes a fresh wrapper, so the count starts over.
         */
        private class FeedEndlessAdapter extends EndlessAdapter 
        {
            /**
             * The number of the last page requested; cacheInBackground raises it before each
             * request, so the first request asks for page 2.
             */
            private int page = 1;

            private ArrayList<VideoDetailsServer> list;

            FeedEndlessAdapter(ListAdapter wrapped)
            {
                super(wrapped);
            }

            @Override
            public View getPendingView(ViewGroup parent)
            {
                // Placeholder row shown at the end of the list while the next page is being
                // fetched.
                return (getActivity().getLayoutInflater().inflate(R.layout.row, null));
            }

            @Override
            public boolean cacheInBackground()
            {   
                if (getActivity() != null) {
                    UserDetails details = AlrorenPreferences.getUserDetails(getActivity().
                                        getApplicationContext());
                    if (details != null) {
                        list = APIHelper.getFeed(details.getProviderAccount(), 20, ++page,
                                null, AlrorenPreferences.getFeedYoutube(getActivity().getApplicationContext()));
                    }
                }    
                
                // More pages are fetched only while a page comes back non-empty and the list holds
                // no more rows than the earlier pages fill. After page 1 with 20 rows, page is 2
                // and 20 <= 20 passes; returning false tells the EndlessAdapter to stop asking.
                return list != null && list.size() > 0 && 
                        getWrappedAdapter().getCount() <= (page - 1) * 20;
            }

            @Override
            public void appendCachedData()
            {
                // The same row-count check guards against appending a page twice; list is cleared
                // afterwards either way so a stale page is never added again. A wrapper that a
                // reload has replaced appends nothing.
                if (getListAdapter() == this && getWrappedAdapter().getCount() <= (page - 1) * 20 && list != null) {
                    // Rows are added to the shared inner adapter, not to this wrapper, which shows
                    // them through getWrappedAdapter.
                    adapter.addElements(list);
                    adapter.notifyDataSetChanged();
                }
                
                list = null;
            }

        }
        
        
    
        /***
         * Async task:
         * Loads the first page of the user's feed
         */      
        public class LoadFeed extends AsyncTask<ArrayList<VideoDetailsServer>>
        {          
            /**
             * The context goes to the AsyncTask base; the fragment itself is reached through
             * getActivity in the callbacks.
             */
            public LoadFeed(Context context)
            {
                  super(context);
            }

            
            @Override
            public void onPreExecute()
            {         
                          
                // Hides the list and shows the fragment's progress indicator until taskComplete
                // shows the list again.
                setListShown(false);
                
            }
            
            @Override
            public ArrayList<VideoDetailsServer> doInBackground()
            {
                
                // Stays null when the fragment is detached or no user details are stored.
                ArrayList<VideoDetailsServer> list = null;
            
                if (getActivity() != null) {
                    UserDetails details = AlrorenPreferences.getUserDetails(getActivity());
                    if (details != null) {
                        list = APIHelper.getFeed(details.getProviderAccount(), 20, 1,
                                null, AlrorenPreferences.getFeedYoutube(getActivity()));
                    }
                }
                
                return list;
               
                    
            }

            @Override
            public void taskComplete(ArrayList<VideoDetailsServer> list)
            {
                             
                // Clearing first makes a reload replace the rows rather than add page 1 after the
                // old ones.
                adapter.clear();
                
                adapter.addElements(list);
                adapter.notifyDataSetChanged();
                
                // A new wrapper is set each time, so paging starts again from page 2 after any
                // reload.
                setListAdapter(new FeedEndlessAdapter(adapter));
                         
                // The animated reveal is used only while resumed; otherwise the list is shown
                // without animation and any exception is logged.
                if (isResumed()) {
                    setListShown(true);
                } else {
                    try {
                        setListShownNoAnimation(true);
                    } catch (Exception e) {
                        Log.e(e.getMessage());
                    }
                }            
                
                // The host must be a MoreActivity, which is told the refresh has finished.
                if (getActivity() != null) {
                    ((MoreActivity)getActivity()).finishRefresh();
                }
                
            }
        }

     
        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {   
            
            boolean result = true;
                
            // The refresh item tells the host activity a refresh has started and then reloads the
            // first page; every other item goes to the superclass.
            if (item.getItemId() == MoreActivity.REFRESH_ID) {
                if (getActivity() != null) {
                    ((MoreActivity)getActivity()).refresh();
                }
                
                new LoadFeed(getActivity()).execute();
             
            } else {
                result = super.onOptionsItemSelected(item);
            }            
            
            return result;
            
        }  
                

}

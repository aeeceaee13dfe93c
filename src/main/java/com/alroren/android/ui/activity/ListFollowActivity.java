/*
 * Lists the users a person follows or the person's followers, chosen from an action-bar drop-down.
 * Each choice replaces the content with a new list fragment; the fragment loads the first page
 * through a loader and later pages through an endless wrapper, both asking the account service
 * with the viewed username and the logged-in account. Rows show name and picture and a toggle that
 * flips the follow state at once, sends it to the service and flips back if the call fails. Inner
 * classes read the activity's username and imageLoader fields directly.
 */
package com.alroren.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alroren.android.R;
import com.alroren.android.model.ProfileUser;
import com.alroren.android.model.UserDetails;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;

import java.util.ArrayList;

public class ListFollowActivity extends AlrorenBaseFragmentActivity implements ActionBar.OnNavigationListener{

    /**
     * Values for the listId intent extra and for each fragment's listId; they pick which service
     * call is made.
     */
    public static final String LIST_FOLLOWING = "following";
    public static final String LIST_FOLLOWERS = "followers";
    public static final String IS_MY_PROFILE = "isMyProfile";
    /**
     * Drop-down labels; position 0 maps to following and any other position to followers in
     * onNavigationItemSelected.
     */
    private String[] followOptions;
    private ImageLoader imageLoader;
    /**
     * Read from the intent with false as default; when true the title is the friends string
     * instead of the person's name.
     */
    private Boolean isMyProfile = false;
    private String username;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list fragment is an inner class that the fragment manager cannot build again from
        // saved state, so none is restored: the navigation below puts a new one in place.
        super.onCreate(null);
        
        // Window features must be requested before content is set, so this comes first; the
        // spinner then starts hidden.
        requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_INDETERMINATE_PROGRESS);
        setSupportProgressBarIndeterminateVisibility(false); //start with invisible
        
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_action_back_right);
        
        imageLoader = ImageLoader.getInstance();
       
        // The profile whose lists are shown; every service call below passes it along with the
        // logged-in account.
        username = getIntent().getStringExtra("username");
        isMyProfile = getIntent().getBooleanExtra(IS_MY_PROFILE, false);
        
        String fullName = getIntent().getStringExtra("fullName");
        // The intent must carry listId, since equals is called on it below and a null value would
        // throw.
        String listId = getIntent().getStringExtra("listId");
        
        followOptions = getResources().getStringArray(R.array.followOptions);
        
        if (!isMyProfile) {
            getSupportActionBar().setTitle(fullName);
        } else {
            getSupportActionBar().setTitle(R.string.friends);
        }
        
        // The themed context makes the drop-down items match the action bar's look.
        Context context = getSupportActionBar().getThemedContext();
        ArrayAdapter<String> list = new ArrayAdapter<String>(context, R.layout.sherlock_spinner_item, followOptions);
        list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        
        // List navigation shows the drop-down in the action bar; choosing an item calls
        // onNavigationItemSelected.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(list, this);
       
        // The starting item follows the requested list; any other listId leaves the selection
        // unchanged.
        if (listId.equals(LIST_FOLLOWING)) {
            getSupportActionBar().setSelectedNavigationItem(0);
        } else if (listId.equals(LIST_FOLLOWERS)) {
            getSupportActionBar().setSelectedNavigationItem(1);
        }

    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        
        // A new fragment replaces whatever is in the content area, so switching lists always loads
        // from page 1.
        tx.replace(android.R.id.content, new ListProfileUserLoaderListFragment(itemPosition == 0 ? LIST_FOLLOWING : LIST_FOLLOWERS));
        
        tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        
        // Returning true marks the selection as handled.
        tx.commit(); 
        return true;
    }
    
    
    /**
     * Lint objects to a fragment that is a non-static inner class with an argument constructor;
     * the annotation silences it, and the fragment relies on reaching the activity's fields.
     */
    @SuppressLint("ValidFragment")
    public class ListProfileUserLoaderListFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<ArrayList<ProfileUser>>
    {
        
        private UserListAdapter userListAdapter = null;
        /**
         * Set once by the constructor and read both by the loader and by the endless wrapper.
         */
        private String listId;
        
        public ListProfileUserLoaderListFragment(String listId)
        {
            this.listId = listId;
        }
                

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            
            super.onActivityCreated(savedInstanceState);
           
            setEmptyText("No results");
            
            setHasOptionsMenu(true);
            
            // Capacity 20 matches the page size used for every request.
            userListAdapter = new UserListAdapter(getActivity(), new ArrayList<ProfileUser>(20));

            setListAdapter(new UserListEndlessAdapter(userListAdapter));
                                             
            getListView().setDivider(null);
            
            // The list stays hidden with a progress indicator until onLoadFinished shows it.
            setListShown(false);
                       
            // The action-bar spinner is only for follow requests, so it is turned off when the
            // list starts.
            setSupportProgressBarIndeterminateVisibility(false);
            
            // forceLoad is needed because a plain AsyncTaskLoader does not start loading on its
            // own when first initialised. A loader kept from before the screen was recreated
            // served the fragment of that time, so a new one replaces it.
            getLoaderManager().restartLoader(0, null, this).forceLoad();
            
     
        }
        
        @Override
        public Loader<ArrayList<ProfileUser>> onCreateLoader(int arg0, Bundle arg1)
        {
            // The loader returns the first page of the chosen list for the viewed user.
            return new AsyncTaskLoader<ArrayList<ProfileUser>>(getActivity())
            { 
                
                @Override
                public ArrayList<ProfileUser>  loadInBackground()
                {

                    // Starts as an empty list, so the loader never returns null; no user or a
                    // service error yields no rows.
                    ArrayList<ProfileUser>  result = new ArrayList<ProfileUser> ();
                    
                    UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
                    if (userDetails != null) {
                        try {
                            String usernameLoggedIn = userDetails.getProviderAccount();
                                                    
                            // The following or followers call is chosen by listId; the logged-in
                            // account is passed as the second name.
                            if (listId.equals(LIST_FOLLOWING)) {
                                result = UserAccountService.getInstance(getApplicationContext()).getFollowing(username, usernameLoggedIn, 20, 1);
                            } else if (listId.equals(LIST_FOLLOWERS)) {
                                result = UserAccountService.getInstance(getApplicationContext()).getFollowers(username, usernameLoggedIn, 20, 1);
                            }
                        } catch (AlrorenServiceException e) {
                            // A service error leaves an empty result rather than a partial one.
                            result.clear();
                        }
                    } 
                        
                   
                    return result;
                   
                    
                }
                
            };
            
        }

 
         
        @Override
        public void onLoadFinished(Loader<ArrayList<ProfileUser>> loader, ArrayList<ProfileUser> data)
        {
            // Page 1 is appended to the adapter behind the endless wrapper and the list is
            // redrawn.
            userListAdapter.addElements(data);
            userListAdapter.notifyDataSetChanged();
            
            if (isResumed()) {
                setListShown(true);
            } else {
                try {
                    setListShownNoAnimation(true);
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<ProfileUser>> arg0)
        {
            // When the loader's data is discarded the rows built from it are removed too.
            userListAdapter.clear();
        }
        
        private class UserListEndlessAdapter extends EndlessAdapter 
        {
            /**
             * Page 1 came from the loader, so the first call here raises this to 2 before asking.
             */
            private int page = 1;

            private ArrayList<ProfileUser> list;

            UserListEndlessAdapter(ListAdapter wrapped)
            {
                super(wrapped);
            }

            @Override
            public View getPendingView(ViewGroup parent)
            {
                return (getActivity().getLayoutInflater().inflate(R.layout.row, null));
            }

            @Override
            public boolean cacheInBackground()
            {   
                // Uses the activity's application context, so it works even if the fragment has no
                // activity at that moment.
                UserDetails details = AlrorenPreferences.getUserDetails(getApplicationContext());
                if (details != null) {
                    try {
                        String usernameLoggedIn = details.getProviderAccount();
                                                
                        if (listId.equals(LIST_FOLLOWING)) {
                            list = UserAccountService.getInstance(getApplicationContext()).getFollowing(username, usernameLoggedIn, 20, ++page);
                        } else if (listId.equals(LIST_FOLLOWERS)) {
                            list = UserAccountService.getInstance(getApplicationContext()).getFollowers(username, usernameLoggedIn, 20, ++page);
                        }
                    
                        
                    } catch (AlrorenServiceException e) {
                        // A service error clears the list so the check below returns false and
                        // paging stops.
                        list = null;
                    }
                } 
                
                // Same rule as for the feed: a non-empty page, and no more rows than earlier pages
                // fill; after page 2 the check is rows <= 20.
                return list != null && list.size() > 0 && 
                        getWrappedAdapter().getCount() <= (page - 1) * 20;
            }

            @Override
            public void appendCachedData()
            {
                // A page is only added while the row count still fits the pages before it, which
                // keeps the same page from being added twice.
                if (getWrappedAdapter().getCount() <= (page - 1) * 20 && list != null) {
                    userListAdapter.addElements(list);
                    userListAdapter.notifyDataSetChanged();
                }
                
                // Cleared after each append attempt so a page is never added a second time.
                list = null;
            }

        }
    }
    
    /**
     * Inner class of the activity so rows can use its layout inflater, image loader and action-bar
     * spinner.
     */
    public class UserListAdapter extends ArrayAdapter<ProfileUser> {
        
        public UserListAdapter(Context ctx, ArrayList<ProfileUser> elements)
        {
            super(ctx, R.layout.user_row, elements);
        }
        
        /**
         * Null or empty input adds nothing; otherwise each element is added in order through
         * ArrayAdapter.add.
         */
        public void addElements(ArrayList<ProfileUser> elements)
        {
            if (elements != null && elements.size() != 0) 
            {
                int counter = 0;
                int size = elements.size();
                
                while (counter < size) {
                    add(elements.get(counter));
                    counter++;  
                }
            }
        }  

        @Override
        public View getView(final int position, View pConvertView, ViewGroup parent)
        {
            
            View convertView = pConvertView;
            // A row is built fresh when there is no view to reuse or the reused view carries no
            // holder tag; the holder then caches the row's child views.
            UserViewHolder holder;

            // reuse views
            if (convertView == null ||  (holder = (UserViewHolder) convertView.getTag()) == null) 
            { 
                holder = new UserViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.user_row, null);


                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.follow = (Button) convertView.findViewById(R.id.follow_toggle);
                holder.profilePicture = (ImageView) convertView.findViewById(R.id.user_picture);
                holder.elapsedtime = (TextView) convertView.findViewById(R.id.elapsed_time_tv);
             
                convertView.setTag(holder);
            }

            final ProfileUser user = getItem(position);
            
            // Visibility is set on every bind because recycled rows keep the last row's state; a
            // follow button hidden for the user's own row must come back for others.
            holder.elapsedtime.setVisibility(View.INVISIBLE);
            holder.follow.setVisibility(View.VISIBLE);
            
            holder.username.setText(user.getFullname());
            // The placeholder is set first so a recycled row does not show the previous user's
            // picture while the new one loads.
            holder.profilePicture.setImageResource(R.color.profile);
            
            // Rows without a picture URL keep the placeholder.
            if (user.getPictureUrl() != null) {
                // lazy load the image;
                imageLoader.displayImage(user.getPictureUrl(), holder.profilePicture);
            }

                                      
            // The label shows the action the button will take: follow when not yet following,
            // unfollow otherwise.
            if (!user.isFollowing()) {
                holder.follow.setText(R.string.followBtn);
                holder.follow.setBackgroundResource(R.drawable.following_button);
            } else {
                holder.follow.setText(R.string.unfollowBtn);
                holder.follow.setBackgroundResource(R.drawable.unfollow_button);
            }
                                
            // Final copy of the button so the task created in the click handler can restyle it.
            final Button follow = holder.follow;
            
            // A new listener is set on each bind so a recycled button acts on the user now shown
            // in the row.
            holder.follow.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    
                    // The state is flipped locally before the request; if the service call fails
                    // it is flipped back when the request ends.
                    user.setFollowing(!user.isFollowing());
                    
                    // The action-bar spinner is shown while the request runs and hidden when it
                    // ends.
                    AsyncTask<Boolean> task = new AsyncTask<Boolean>(getApplicationContext()){

                        @Override
                        public void onPreExecute()
                        {
                            setSupportProgressBarIndeterminateVisibility(true);
                        }
                        
                        @Override
                        public Boolean doInBackground()
                        {
                           // False is the default, so a missing user or a service exception counts
                           // as failure and the flip is undone.
                           Boolean result = false;
                        
                           UserDetails details = AlrorenPreferences.getUserDetails(getApplicationContext());
                           if (details != null) 
                           {
                               try {
                                   // e.g. false will be set when you unfollow. 
                                   result = UserAccountService.getInstance(getApplicationContext()).setFollowState(user.isFollowing(), details.getProviderAccount(), user.getProviderAccount());
                               } catch (AlrorenServiceException ex) {
                                   // Do nothing.
                               }
                           }
                         
                           return result;
                        }

                        @Override
                        public void taskComplete(Boolean result) {
                           
                                // A failed call flips the state back and is told; the button is then
                                // redrawn from the model state.
                                if (!result) {
                                    // Undoing the flip restores the state from before the tap; the
                                    // toast reports the failure.
                                    user.setFollowing(!user.isFollowing());
                                    Utils.showToast(getApplicationContext(), R.string.blockUserMessage, Toast.LENGTH_SHORT);
                                }
                                // The button is redrawn from the model after the request, so it
                                // matches whatever state is now kept.
                                if (!user.isFollowing()) {
                                    follow.setText(R.string.followBtn);
                                    follow.setBackgroundResource(R.drawable.following_button);
                                } else {
                                    follow.setText(R.string.unfollowBtn);
                                    follow.setBackgroundResource(R.drawable.unfollow_button);
                                }
                            
                            // Hides the spinner that onPreExecute showed.
                            setSupportProgressBarIndeterminateVisibility(false);
                                                    
                        }
                        
                        
                        
                    };
                    task.execute();
                }
            });
            
            // The user object is attached to the row's wrapper view, so code holding that view can
            // read which user it shows.
            convertView.findViewById(R.id.user_wrapper).setTag(user);
              
            UserDetails details = AlrorenPreferences.getUserDetails(getApplicationContext()); 
            // No follow button is shown on the logged-in user's own row; the account names are
            // compared ignoring case.
            if (details != null && details.getProviderAccount().equalsIgnoreCase(user.getProviderAccount())) {
                holder.follow.setVisibility(View.GONE);
            }

            return convertView;

        }

        /**
         * Holds the row's child views so each bind skips findViewById.
         */
        public class UserViewHolder {
            
            public TextView username;
            public TextView elapsedtime;
            public ImageView profilePicture;
            public Button follow;
               
        } 
    }

}

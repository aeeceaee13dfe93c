/*
 * Shows one user's following or followers list, chosen by the intent's listId, as a paged list
 * with follow toggles and block actions. onCreate reads the intent and calls
 * onNavigationItemSelected, which places a list fragment. The fragment creates the shared
 * userListAdapter, loads page one through a loader, and its endless wrapper fetches later pages of
 * 20 as the list scrolls. A row's follow button flips that user's state at once and sends it to
 * UserAccountService, undoing the flip if the call fails. A row's block icon opens a confirmation
 * dialog whose positive button calls blockUser, which removes that row once the server agrees.
 */
package com.alroren.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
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

public class UserFollowActivity extends AlrorenBaseFragmentActivity implements ActionBar.OnNavigationListener {

	/**
	 * Values of the listId intent extra; they also pick the service call and which row button is
	 * shown.
	 */
	public static final String LIST_FOLLOWING = "following";	
	public static final String LIST_FOLLOWERS = "followers";
	
	/**
	 * Shared image loader singleton that fills row pictures from their URLs.
	 */
	private ImageLoader imageLoader;
	/**
	 * Account name whose lists are fetched; every page request passes it.
	 */
	private String username;
	private String listId;
	private String provider;
	/**
	 * Shared so taskComplete can dismiss the dialog that onPreExecute showed.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Set by each new list fragment in onActivityCreated; rows, loader results and block removals
	 * all go through it, so it stays null until a fragment is attached.
	 */
	private UserListAdapter userListAdapter = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		// The list fragment is an inner class that the fragment manager cannot build again from
		// saved state, so none is restored: onNavigationItemSelected below puts a new one in place.
		super.onCreate(null);

		// A window feature has to be requested before any content is added to the window, so this
		// comes before the fragment is placed.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setSupportProgressBarIndeterminateVisibility(false);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_action_back_right); 
	
		
		imageLoader = ImageLoader.getInstance();
		this.username = getIntent().getStringExtra("username");
		this.provider = getIntent().getStringExtra("provider");
		String fullName = getIntent().getStringExtra("fullName");  
		this.listId = getIntent().getStringExtra("listId");
		getSupportActionBar().setTitle(fullName);
				
		// listId must match one of the two constants; any other value places no fragment, and a
		// missing extra makes equals throw.
		if(this.listId.equals(LIST_FOLLOWING)) {
			this.onNavigationItemSelected(0, 0);
		}
		else if(this.listId.equals(LIST_FOLLOWERS)) {
			this.onNavigationItemSelected(1, 0);
		}
	}
	
	/**
	 * fullname fills the format placeholder in the message, and position is passed on so blockUser
	 * can find the row. Failures while building or showing the dialog are logged, not thrown.
	 */
	private void showBlockUserDialog(final String username, final String fullname, final int position) {
		
		try {
			new HoloAlertDialogBuilder(UserFollowActivity.this)
			.setTitle(R.string.dialogBlockUserTitle)
			.setMessage(String.format(UserFollowActivity.this.getString(R.string.dialogBlockUser), fullname))
			.setPositiveButton(R.string.dialogBlock, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					blockUser(username, position);
				}
			})
			.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only closes the dialog; nothing is sent.
					return;
				}
			})
			.show();
		}catch(Exception e) {Log.e(e.getMessage());}
		
	}
	
	private void blockUser(final String toUser, final int position) {

		// The row is taken now: by the time the request ends, another block may have moved it.
		final ProfileUser blocked = position >= 0 ? userListAdapter.getItem(position) : null;
		final AsyncTask<Boolean> task = new AsyncTask<Boolean>(this.getApplicationContext()) {

			@Override
			public void onPreExecute() {
				// The dialog is indeterminate and cancelable, so back dismisses it while the
				// request keeps running.
				progressDialog = ProgressDialog.show(getSupportActionBar().getThemedContext(), null, UserFollowActivity.this.getString(R.string.sendingFollow), true, true);
			}

			@Override
			public Boolean doInBackground() {
				// Stays false when no signed-in details are stored or the service throws, so both
				// cases count as a failed block.
				boolean result = false;
				UserDetails userDetails = AlrorenPreferences.getUserDetails(UserFollowActivity.this.getApplicationContext());
				if(userDetails != null) {
					try{
						// Sends the signed-in account, the target account and the session token's
						// expression; the service's boolean becomes the result.
						result = UserAccountService.getInstance(UserFollowActivity.this.getApplicationContext()).blockUser(userDetails.getProviderAccount(), toUser, userDetails.getToken().getExpression());
					}
					catch (AlrorenServiceException e) {
					}
				}
				return result;
			}

			public void taskComplete(Boolean result) {

				// The row is removed only when the block call succeeded; a negative position removes
				// nothing, and a failure is told.
				if(!result) {
					Utils.showToast(UserFollowActivity.this.getApplicationContext(), R.string.blockUserMessage, Toast.LENGTH_SHORT);
				} else if(position>=0) {
					// The row taken when the block was confirmed is removed, wherever it is now; this
					// only checks that the list is not empty.
					if(UserFollowActivity.this.userListAdapter.getCount() > 0) {
						UserFollowActivity.this.userListAdapter.remove(blocked);
						UserFollowActivity.this.userListAdapter.notifyDataSetChanged();	
					}
				}
				if(progressDialog != null){
					try{
						progressDialog.dismiss();
					}
					catch(Exception e) {
						Log.e(e.getMessage());
					}	
				}

			}
		}; 
		task.execute();
	}
	

	@Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Any position other than 0 means followers. The activity's listId is updated first
		// because UserListAdapter reads it when drawing rows, while the fragment keeps its own
		// copy for loading.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();    
        if(itemPosition == 0) {
        	this.listId = LIST_FOLLOWING;
        }
        else {
        	this.listId = LIST_FOLLOWERS;
        }        
        // Replacing android.R.id.content puts the fragment at the window root, so no layout file
        // is needed, and a second selection discards the old list.
        ft.replace(android.R.id.content, new ListProfileUserLoaderListFragment(this.listId));
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
        return true;
    }
	
	@SuppressLint("ValidFragment")
	public class ListProfileUserLoaderListFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<ArrayList<ProfileUser>> {
	    
		String listId;
			
	    public ListProfileUserLoaderListFragment(String listId) {
	    	this.listId = listId;
	    }
	
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {		

			super.onActivityCreated(savedInstanceState);
			setEmptyText("No results");
			setHasOptionsMenu(true);
			// A fresh adapter replaces the activity's shared one, so rows from an earlier fragment
			// are not carried over.
			userListAdapter = new UserListAdapter(getActivity(), new ArrayList<ProfileUser>(20));
			setListAdapter(new UserListEndlessAdapter(userListAdapter));
			getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.light_gray)));
			getListView().setDividerHeight(2);
			// The list stays hidden behind the fragment's progress view until onLoadFinished.
			setListShown(false);
			setSupportProgressBarIndeterminateVisibility(false);
			// forceLoad is needed because a plain AsyncTaskLoader does not start loading when it
			// is first created. A loader kept from before the screen was recreated served the
			// fragment of that time, so a new one replaces it.
			getLoaderManager().restartLoader(0, null, this).forceLoad();
		}
			
		@Override
		public Loader<ArrayList<ProfileUser>> onCreateLoader(int id, Bundle args) {
			return new AsyncTaskLoader<ArrayList<ProfileUser>>(getActivity()){
				@Override
				public ArrayList<ProfileUser> loadInBackground() {
					ArrayList<ProfileUser> result = new ArrayList<ProfileUser>();
					try {
						// Fetches only the first page of 20 users. Page 1 here matches the endless
						// adapter's starting page, so its first fetch asks for page 2.
						if(listId.equals(LIST_FOLLOWING)) {
							result = UserAccountService.getInstance(getApplicationContext()).getFollowing(username, null, 20, 1);
						}
						else if(listId.equals(LIST_FOLLOWERS)) {
							result = UserAccountService.getInstance(getApplicationContext()).getFollowers(username, null, 20, 1);
						}
					} catch (AlrorenServiceException e) {
						// A failed request yields an empty list, for which addElements adds
						// nothing.
						result.clear();
					}
					return result;
				}
			};
		}
		
		@Override
		public void onLoadFinished(Loader<ArrayList<ProfileUser>> loader, ArrayList<ProfileUser> data) {
			userListAdapter.addElements(data); 
			userListAdapter.notifyDataSetChanged();
			// The list is revealed with animation only when the fragment is resumed; otherwise it
			// is shown without animation, and any failure there is logged.
			if (isResumed()) {
				setListShown(true);
			} else {
				try {
					setListShownNoAnimation(true);
				}catch(Exception e) {
					Log.e(e.getMessage());
				}
			}
						
		}
	 
		@Override
		public void onLoaderReset(Loader<ArrayList<ProfileUser>> loader) {
			// Drops all rows when the loader is discarded.
			userListAdapter.clear();
		}
			
		private class UserListEndlessAdapter extends EndlessAdapter {
		    private ArrayList<ProfileUser> list;
		    /**
		     * Last page number requested. It starts at 1 because the loader already fetched page
		     * 1, and each fetch increments it first, even when that fetch then fails.
		     */
		    private int page = 1;
		    	      
			UserListEndlessAdapter(ListAdapter listAdapter){
				super(listAdapter);
			}

			@Override
			public View getPendingView(ViewGroup arg0) {
				// Placeholder row shown at the bottom while the next page loads.
				return(getActivity().getLayoutInflater().inflate(R.layout.row, null)); 
			}

			@Override
			public boolean cacheInBackground() {
				
				// More is expected only when the page is non-empty and the adapter holds no more
				// rows than the earlier pages: after page 1's 20 rows, page becomes 2 and 20 <=
				// (2-1)*20 holds. A failed or empty page returns false, and loading stops.
				try {
					if(listId.equals(LIST_FOLLOWING)) {
						list = UserAccountService.getInstance(getApplicationContext()).getFollowing(username, null, 20, ++page);
					}
					else if(listId.equals(LIST_FOLLOWERS)) {
						list = UserAccountService.getInstance(getApplicationContext()).getFollowers(username, null, 20, ++page);
					}
				}
				catch(AlrorenServiceException e) {
					list = null;
				}
				
				//return false if there aren't any more users to append
				return(list != null && list.size() > 0 && getWrappedAdapter().getCount() <= (page-1)*20);
			}

			@Override
			public void appendCachedData() {
				// Uses the same bound as cacheInBackground, and a null list from a failed request
				// adds nothing. list is cleared afterwards so the same page is not appended twice.
				if(getWrappedAdapter().getCount() <= (page-1)*20 && list != null ){ 
					userListAdapter.addElements(list);
					userListAdapter.notifyDataSetChanged();
				}
				list = null;
			}
		}
	}
	
	public class UserListAdapter extends ArrayAdapter<ProfileUser> {
	
		public UserListAdapter(Context ctx, ArrayList<ProfileUser> list) {
			super(ctx, R.layout.user_row, list);

		}
	
		
		public class UserViewHolder {
			public TextView username;
			public Button follow;
			public ImageView profilePicture;
			public ImageView delete;
			public TextView elapsedtime;	
		}
		
		@Override
		public long getItemId(int position) {
			// The row position is its id, so ids shift when rows are removed.
			return position;
		}
		
		/**
		 * Null or empty input is ignored; each element goes through ArrayAdapter.add in input
		 * order.
		 */
		public void addElements(ArrayList<ProfileUser> elements) {
			if(elements == null || elements.size() == 0) {
				return;
			}
			int size = elements.size();
			for(int i=0; i<size; i++){
				this.add(elements.get(i));
			}
			
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Only a view tagged with a UserViewHolder is reused; any other view, such as the
			// untagged pending row, is replaced by a freshly inflated user_row.
			if (convertView == null || convertView.getTag() == null) {
				
				convertView = UserFollowActivity.this.getLayoutInflater().inflate(R.layout.user_row, null);
				UserViewHolder viewHolder = new UserViewHolder();
				viewHolder.username = (TextView) convertView.findViewById(R.id.username);
				viewHolder.follow  = (Button) convertView.findViewById(R.id.follow_toggle);
				viewHolder.profilePicture = (ImageView) convertView.findViewById(R.id.user_picture);
				viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
				viewHolder.elapsedtime = (TextView) convertView.findViewById(R.id.elapsed_time_tv);
				convertView.setTag(viewHolder);
			}
			
			final ProfileUser user = this.getItem(position);	
			UserViewHolder holder = (UserViewHolder) convertView.getTag();
			holder.elapsedtime.setVisibility(View.INVISIBLE);
			
			holder.username.setText(user.getFullname());
			// The placeholder is set first so a reused row does not keep the previous user's
			// picture while the new one loads, or when there is no URL.
			holder.profilePicture.setImageResource(R.color.profile);
		
			if(user.getPictureUrl() != null) {
				imageLoader.displayImage(user.getPictureUrl(), holder.profilePicture);
			}
			
		
			// Reads the activity's listId: the following list offers the follow toggle, and the
			// followers list offers the block icon.
			if(listId.equals(LIST_FOLLOWING)) {
				holder.follow.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.INVISIBLE);
			}
			else if(listId.equals(LIST_FOLLOWERS)) {
				holder.follow.setVisibility(View.INVISIBLE);
				holder.delete.setVisibility(View.VISIBLE);
			}
			
			if(!user.isFollowing()) {
				holder.follow.setText(R.string.followBtn);				
				holder.follow.setBackgroundResource(R.drawable.following_button);
		
			}
			else {
				holder.follow.setText(R.string.unfollowBtn);	
				holder.follow.setBackgroundResource(R.drawable.unfollow_button);
			}
		
			// Captured for the click handler, which updates this button after the request ends.
			final Button follow = holder.follow; 
					
			holder.follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The new state is set before the request, and doInBackground sends it as the
					// wanted follow state.
					user.setFollowing(!user.isFollowing());
		
					final AsyncTask<Boolean> task = new AsyncTask<Boolean>(UserFollowActivity.this.getApplicationContext()) {
				
						@Override
						public void onPreExecute() {
							setSupportProgressBarIndeterminateVisibility(true);
						}
						
						@Override
						public Boolean doInBackground() {
							boolean result = false;
							try{
								UserDetails userDetails = AlrorenPreferences.getUserDetails(UserFollowActivity.this.getApplicationContext());
			
								if(userDetails != null){
									result = UserAccountService.getInstance(UserFollowActivity.this.getApplicationContext()).setFollowState(user.isFollowing(), userDetails.getProviderAccount(), user.getProviderAccount());
								}
							}catch(AlrorenServiceException e){
								;	
							}
							return result;
						}
						
						public void taskComplete(Boolean result) {
							
							if(!result){
								// On failure the flip is undone, so the button below shows the
								// state from before the click.
								user.setFollowing(!user.isFollowing());
								Utils.showToast(UserFollowActivity.this.getApplicationContext(), R.string.blockUserMessage, Toast.LENGTH_SHORT);
								
							}
		
							if(!user.isFollowing()) {
								follow.setText(R.string.followBtn);
								follow.setBackgroundResource(R.drawable.following_button);
							}
							else {
								follow.setText(R.string.unfollowBtn);
								follow.setBackgroundResource(R.drawable.unfollow_button);
							}
							
							setSupportProgressBarIndeterminateVisibility(false);
						}
					}; 
					task.execute();
				}
			});
		
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {	
			
					// The provider account, not the display name, identifies the user to block.
					// The position is the one bound when this row was last drawn.
					showBlockUserDialog(user.getProviderAccount(), user.getFullname(), position);
					
				}
			});
				
			// Stores the row's user on the user_wrapper view.
			convertView.findViewById(R.id.user_wrapper).setTag(user);
		
			return convertView;
		}
	
	}	
}

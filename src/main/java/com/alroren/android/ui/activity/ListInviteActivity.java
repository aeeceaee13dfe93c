/*
 * Shows people the signed-in user can invite, as a list in a fragment that fills the whole screen.
 * A loader fetches the people off the main thread. Contacts come from the phone; other sources
 * come from the account service. An adapter draws one row per person, with an invite button. For
 * phone contacts with inviteBySMS set, a click opens a chooser of sharing channels; otherwise it
 * sends the invite through the service in a background task and puts the button back on failure.
 * The fragment and adapter are inner classes, so they share this activity's inviteBySMS flag,
 * image loader and helper methods.
 */
package com.alroren.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alroren.android.R;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.UserFriend;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.ShareTools;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation listener replaces the list with a new fragment. inviteBySMS is read both when
 * fetching contacts and when a contact's invite button is clicked.
 */
public class ListInviteActivity extends AlrorenBaseFragmentActivity implements ActionBar.OnNavigationListener {
	private boolean inviteBySMS = true;
	/**
	 * Set in onCreate before the fragment is committed, so it exists by the time any row asks for
	 * a profile picture.
	 */
	private ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The list fragment is an inner class that the fragment manager cannot build again from
		// saved state, so none is restored: a new one is put in place below.
		super.onCreate(null);
		// The home logo works as a back control; onOptionsItemSelected handles android.R.id.home.
		getSupportActionBar().setLogo(R.drawable.ic_action_back_right);
		super.initInviteItems();
		super.initInviteSharingItems();
		getSupportActionBar().setHomeButtonEnabled(true);
		imageLoader = ImageLoader.getInstance();
		getIntent().getIntExtra("id", InviteItem.CONTACT_LIST);
		
		getSupportActionBar().getThemedContext();
        
        getSupportActionBar().setTitle(R.string.inviteTitle);
        
        // The first list shown is always the contact list; replacing android.R.id.content makes
        // the fragment the whole screen.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(android.R.id.content, new ListUserFriendLoaderListFragment(InviteItem.CONTACT_LIST));
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(
				GoogleAnalyticsConstants.INVITE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This calls the superclass back handler directly, so this class's onBackPressed override,
		// and its fade animation, is skipped for the home button.
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * This is an inner class with a constructor argument, so the system cannot recreate it after a
	 * restore; onCreate therefore restores no fragment. The lint check for that is suppressed here.
	 */
	@SuppressLint("ValidFragment")
	public class ListUserFriendLoaderListFragment extends SherlockListFragment implements
			LoaderManager.LoaderCallbacks<ArrayList<UserFriend>> {

		private UserFriendListAdapter userFriendListAdapter = null;
		/**
		 * Chooses which source the loader queries and is passed to the adapter to pick the row
		 * layout.
		 */
		int listId;

		public ListUserFriendLoaderListFragment(int listId) {
			this.listId = listId;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// This text shows whenever the loaded list is empty: no stored user details, a service
			// failure, or no matching source.
			setEmptyText("No results");
			setHasOptionsMenu(true);
			userFriendListAdapter = new UserFriendListAdapter(getActivity(), new ArrayList<UserFriend>(), listId);
			setListAdapter(userFriendListAdapter);
			getListView().setDivider(null);
			// Shows the progress state until onLoadFinished reveals the list.
			setListShown(false);
			// forceLoad is needed because AsyncTaskLoader does not start on its own. Loader id 0
			// is the only loader this fragment uses; one kept from before the screen was
			// recreated served the fragment of that time, so a new one replaces it.
			getLoaderManager().restartLoader(0, null, this).forceLoad();
		}

		@Override
		public Loader<ArrayList<UserFriend>> onCreateLoader(int id, Bundle args) {
			// The loader's work runs on a background thread; its result is handed to
			// onLoadFinished on the main thread.
			return new AsyncTaskLoader<ArrayList<UserFriend>>(getActivity()) {
				@Override
				public ArrayList<UserFriend> loadInBackground() {
					// Starts empty, so missing user details or a listId matching no branch both
					// return an empty list, not null.
					ArrayList<UserFriend> result = new ArrayList<UserFriend>();
					UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
					if (userDetails != null) {
						try {
							String usernameLoggedIn = userDetails.getProviderAccount();
							if(InviteItem.CONTACT_LIST == listId ){
								//Get phone contact List..
								result = UserAccountService.getInstance(getApplicationContext()).getContactList(inviteBySMS);
							}else if(InviteItem.FACEBOOK == listId){
								//Get  alroren facebook list
								result = UserAccountService.getInstance(getApplicationContext()).getInviteList(usernameLoggedIn,getString(R.string.sharingSocialFacebook));
							}else if(InviteItem.TWITTER == listId){
								//Get alroren twitter list
								result = UserAccountService.getInstance(getApplicationContext()).getInviteList(usernameLoggedIn,getString(R.string.sharingSocialTwitter));
							}
						} catch (AlrorenServiceException e) {
							// On a service failure the result is emptied, so a failed fetch looks
							// the same as having no people to invite.
							result.clear();
						}
					}
					return result;
				}
			};
		}

		@Override
		public void onLoadFinished(Loader<ArrayList<UserFriend>> loader, ArrayList<UserFriend> data) {
			// Appends to what the adapter already holds; the adapter starts empty, so a single
			// load fills it once.
			userFriendListAdapter.addElements(data);
			userFriendListAdapter.notifyDataSetChanged();
			// Animates the reveal only while the fragment is resumed; otherwise it shows the list
			// at once, and any exception there is only logged.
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
		public void onLoaderReset(Loader<ArrayList<UserFriend>> loader) {
			// Empties the adapter so it keeps no rows from a loader that no longer exists.
			userFriendListAdapter.clear();

		}
	}
	
	/**
	 * All rows of one adapter use the same layout, chosen from listId, so recycled views always
	 * match.
	 */
	public class UserFriendListAdapter extends ArrayAdapter<UserFriend> {
		private int listId;

		public class UserFriendViewHolder {
			public TextView email;
			public TextView username;
			public ImageView profilePicture;
			public Button inviteButton;
			public ProgressBar inviteProgress;
		}

		public UserFriendListAdapter(Context ctx, ArrayList<UserFriend> list, int listId) {
			super(ctx, R.layout.user_invite_row, list);
			this.listId = listId;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, so ids follow list order, not the people
			// themselves.
			return position;
		}

		public void addElements(ArrayList<UserFriend> elements) {
			// A null or empty result adds nothing. Otherwise each element is appended in order,
			// through ArrayAdapter.add.
			if(elements == null || elements.size() == 0){
				return;
			}
			for (int i = 0, size = elements.size(); i < size; i++) {
				add(elements.get(i));
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			UserFriendViewHolder holder;
			// A recycled view is reused only if it already carries a holder; otherwise a fresh row
			// is inflated and its child views are looked up once.
			if (v == null || ((holder = (UserFriendViewHolder) v.getTag()) == null)) {
				holder = new UserFriendViewHolder();
				// Contact rows show the provider account in the email field; rows from other
				// sources show a picture.
				if (listId == InviteItem.CONTACT_LIST) {
					v = getLayoutInflater().inflate(R.layout.user_invite_contact_row, null);
					holder.email =  (TextView) v.findViewById(R.id.email);
				} else {
					v = getLayoutInflater().inflate(R.layout.user_invite_row, null);
					holder.profilePicture = (ImageView) v.findViewById(R.id.user_picture);
				}
				holder.username = (TextView) v.findViewById(R.id.username);
				holder.inviteButton = (Button) v.findViewById(R.id.friend_invite_toggle);
				holder.inviteProgress = (ProgressBar) v.findViewById(R.id.friend_invite_progress);
				v.setTag(holder);
			}
			// Every call binds the row again, since a recycled view still shows the previous
			// person's data.
			final UserFriend userFriend = getItem(position);
			holder.username.setText(userFriend.getFullName());
			if (listId == InviteItem.CONTACT_LIST) {
				holder.email.setText(userFriend.getProviderAccount());
			} else {
				// The placeholder colour is set before the async load, so a recycled row does not
				// show another user's picture while it loads, or when this friend has none.
				holder.profilePicture.setImageResource(R.color.profile);
				if (userFriend.getProfilePictureUrl() != null) {
					imageLoader.displayImage(userFriend.getProfilePictureUrl(), holder.profilePicture);
				}
			}
			
            // The button reflects isInvited: not yet invited shows the invite label, already
            // invited shows the invited label and the other background.
            if(!userFriend.isInvited()){
            	holder.inviteButton.setText(R.string.inviteBtn);
            	holder.inviteButton.setBackgroundResource(R.drawable.following_button);
            }else{
            	holder.inviteButton.setText(R.string.invitedBtn);
            	holder.inviteButton.setBackgroundResource(R.drawable.unfollow_button);
            }
            final Button inviteButton = holder.inviteButton;
            final ProgressBar inviteProgress = holder.inviteProgress;
		    
			// A new listener is set on each bind, so a click acts on the person now shown in that
			// row.
			holder.inviteButton.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View view) {
					// Clicks on an already-invited person do nothing. The flag is set before any
					// work starts, so a second click during a pending invite is ignored.
					if(!userFriend.isInvited()){
						userFriend.setInvited(!userFriend.isInvited());
						// Phone contacts with SMS on open the sharing chooser and are marked
						// invited at once, whether or not a message is then sent.
						if(InviteItem.CONTACT_LIST == listId && inviteBySMS){
							shareMessageOrWhatsApp(userFriend.getProviderAccount(),getString(R.string.inviteText));
							inviteButton.setText(R.string.invitedBtn);
			            	inviteButton.setBackgroundResource(R.drawable.unfollow_button);
						}else{
							// Every other case sends the invite through the account service off
							// the main thread.
							AsyncTask<Boolean> task = new AsyncTask<Boolean>(getApplicationContext()) {
								@Override
								public void onPreExecute() {
									// Hides the button behind a progress indicator while the
									// request runs.
									inviteButton.setVisibility(View.INVISIBLE);
									inviteProgress.setVisibility(View.VISIBLE);
								}
								
								@Override
								public Boolean doInBackground() {
									// Stays false when there are no user details or listId matches
									// no branch, so those cases count as failures.
									boolean result = false;
									try {
										UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
										if (userDetails != null) {
											if(InviteItem.CONTACT_LIST == listId ){
												//Invite Phone contactList
												result = UserAccountService.getInstance(getApplicationContext()).inviteFriend(userDetails.getProviderAccount(),userFriend.getProviderAccount(),getString(R.string.inviteContactList),userFriend.getFullName());
											}else if(InviteItem.FACEBOOK == listId){
												//Invite  alroren facebook list
												result = UserAccountService.getInstance(getApplicationContext()).inviteFriend(userDetails.getProviderAccount(),userFriend.getProviderAccount(),getString(R.string.sharingSocialFacebook),userFriend.getFullName());
											}else if(InviteItem.TWITTER == listId){
												//Invite alroren twitter list
												result = UserAccountService.getInstance(getApplicationContext()).inviteFriend(userDetails.getProviderAccount(),userFriend.getProviderAccount(),getString(R.string.sharingSocialTwitter),userFriend.getFullName());
											}
										}
									} catch (AlrorenServiceException e) {
									}
									// Any service failure gives false. taskComplete then clears the
									// isInvited flag set at click time, so the friend can be invited
									// again, and the button follows that flag.
									return result;
								}
								@Override
								public void taskComplete(Boolean result) {
									// Brings the button back before setting its label and
									// background from the final flag.
									inviteButton.setVisibility(View.VISIBLE);
									inviteProgress.setVisibility(View.GONE);
									// On failure the flag goes back to not invited and a toast is
									// shown, so the button offers the invite again.
									if(!result){
										userFriend.setInvited(false);
										Utils.showToast(getApplicationContext(), R.string.blockUserMessage, Toast.LENGTH_SHORT);
									}
									if(!userFriend.isInvited()){
										inviteButton.setText(R.string.inviteBtn);
										inviteButton.setBackgroundResource(R.drawable.following_button);
									}else{
										inviteButton.setText(R.string.invitedBtn);
										inviteButton.setBackgroundResource(R.drawable.unfollow_button);
									}
								}
							};
							task.execute();
						}
						
						
					}
				}
			});

			return v;
		}

	}
	
	/**
	 * Builds a dialog listing the invite sharing items. Choosing one passes the invite text, and
	 * for messages the phone number, to ShareTools.
	 */
	private void shareMessageOrWhatsApp(final String phoneNumber,final String text) {
		final List<SharingItem> inviteSharingItems =  getInviteSharingItems();
		ListAdapter adapter = new ArrayAdapter<SharingItem>(this,
			    android.R.layout.select_dialog_item, android.R.id.text1, inviteSharingItems) {
			    @Override
			    public View getView(int position, View convertView, ViewGroup parent) {
			    	SharingItem sharingItem = inviteSharingItems.get(position);
			        View v = super.getView(position, convertView, parent);
			        TextView tv = (TextView) v.findViewById(android.R.id.text1);
			        tv.setText(sharingItem.getItemName());
			        // The size is scaled by density and read as sp by TextView.setTextSize, so a
			        // density of 2 gives 20sp.
			        tv.setTextSize(10f * getResources().getDisplayMetrics().density);
			        // An icon id of 0 means the item has no icon, so the text is centred instead
			        // of sitting beside an icon.
			        if(sharingItem.getIconId() != 0){
			        	tv.setCompoundDrawablesWithIntrinsicBounds( sharingItem.getIconId(), 0, 0, 0);
			        	tv.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
			        	// Converts 5dp to pixels with rounding: density 1.5 gives 7.5 + 0.5 = 8
			        	// px, and density 2 gives 10.5, cut to 10 px.
			        	int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
			        	tv.setCompoundDrawablePadding(dp5);
			        }else{
			        	tv.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
			        }
			        return v;
			    }
		};
		try {
			// Any exception while building or showing the dialog is only logged, so the chooser
			// just doesn't appear.
			new HoloAlertDialogBuilder(this).setTitle(getString(R.string.sharingTitle))
			.setAdapter(adapter, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int item) {
	            	SharingItem sharingItem = inviteSharingItems.get(item);
	            	// Items that are not connected show a toast and share nothing.
	            	if(sharingItem.isConnected()){
		        		switch (sharingItem.getId()) {
						// WhatsApp gets only the text; the message channel also gets the phone
						// number.
						case SharingItem.WHATSAPP:
							ShareTools.shareWhatsApp(ListInviteActivity.this,text);
						    break;
						case SharingItem.MESSAGE:
							ShareTools.shareMessage(ListInviteActivity.this,text,phoneNumber);
							break;
						// Connected items other than WhatsApp and messages do nothing.
						default:
						    break;
		        		}
	            	}else{
	            		Utils.showToast(getApplicationContext(),R.string.sharingOptionNotConected, Toast.LENGTH_SHORT);
	            	}
	            }
	        }).show();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The list id is the navigation position plus one: position 0 gives list id 1, position 1
		// gives list id 2.
		ft.replace(android.R.id.content, new ListUserFriendLoaderListFragment(itemPosition + 1));
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
		 // Returning true marks the navigation event as handled.
		 return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Adds a fade between screens when leaving with the back key.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}

/*
 * Lets the user pick a venue near a coordinate and hands the venue's id and name back to the
 * caller as the activity result. onCreate takes latitude and longitude from the video details in
 * ObjectHolder when both are nonzero, otherwise from LocationUtil's current location. The first
 * onCreateOptionsMenu adds a refresh item and attaches the list fragment. The fragment's loader
 * spins the refresh item, fetches venues in the background using the activity's coordinates and
 * the stored user details, fills the adapter and stops the spinning. Choosing refresh reads a new
 * location and replaces the fragment so that a new loader runs.
 */
package com.alroren.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alroren.android.R;
import com.alroren.android.model.Location;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.Venue;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.ActivityConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.ObjectHolder;
import com.alroren.android.util.general.LocationUtil;
import com.alroren.android.util.general.Log;

import java.util.ArrayList;

public class ListVenuesActivity extends AlrorenBaseFragmentActivity {
	/**
	 * Both coordinates stay 0.0 when no source gives a location, and the loader then sends
	 * "0.0,0.0".
	 */
	private double latitude;
	private double longitude;	
	private ImageLoader imageLoader;
	private LocationUtil locationUtil;
	private MenuItem refreshItem;
	private ImageView refreshView;
	/**
	 * Used as both the item id and its order in the menu.
	 */
	private static final int MENU_REFRESH = 1;
	private Animation rotation;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.selectVenueVideoCheckin);
		getSupportActionBar().setLogo(R.drawable.ic_action_back_right);		
		this.imageLoader = ImageLoader.getInstance();
		this.locationUtil = LocationUtil.getInstance(getApplicationContext());
		// Paired with deinit in onDestroy.
		this.locationUtil.init();		

		ObjectHolder objectHolder = ObjectHolder.getInstance();

		if(objectHolder != null){

			VideoDetailsLocal videoDetails = objectHolder.getVideoDetails();	

			// A zero latitude or longitude counts as unset, so a stored location exactly on the
			// equator or the prime meridian falls through to a fresh reading.
			if(videoDetails != null && videoDetails.getLocation() != null &&
					videoDetails.getLocation().getLatitude() != 0 && 
					videoDetails.getLocation().getLongitude() != 0 ){

				Location loc = objectHolder.getVideoDetails().getLocation();
				this.latitude = loc.getLatitude();
				this.longitude = loc.getLongitude();
			}else {
				//get a fresh location
				android.location.Location androidLocation = this.locationUtil.getCurrentLocation();

				// With no current location, the fields keep their earlier values, which are 0.0 on
				// a first create.
				if(androidLocation != null){
					this.latitude = androidLocation.getLatitude();
					this.longitude = androidLocation.getLongitude();
				}
			}
		}	

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused as the action view on every call to refresh.
		refreshView = (ImageView) inflater.inflate(R.layout.refresh_action_view, null);
		rotation = AnimationUtils.loadAnimation(this,R.anim.clockwise_refresh);
		// Repeats until finishRefresh clears the animation.
		rotation.setRepeatCount(Animation.INFINITE);			

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		this.locationUtil.deinit();
	}	

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

		this.refreshItem = menu.add(Menu.NONE,MENU_REFRESH,MENU_REFRESH,"REFRESH");
		this.refreshItem.setIcon(R.drawable.ic_action_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); 	

		FragmentManager fm = getSupportFragmentManager();

		Fragment currentFragment = fm.findFragmentById(android.R.id.content);		

		// The fragment is added only when the content container is empty, so a fragment that the
		// fragment manager restored, or a later call to this method, does not add a second one.
		if(currentFragment == null){
			VenuesLoaderListFragment fragment = new VenuesLoaderListFragment();
			fm.beginTransaction().add(android.R.id.content, fragment).commit();			
		}

		return true;

	}	

	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case MENU_REFRESH:
			// When no location is available the tap does nothing, and the list and coordinates
			// stay as they were.
			android.location.Location androidLocation = this.locationUtil.getCurrentLocation();	
			if(androidLocation != null){	

				latitude = androidLocation.getLatitude();
				longitude = androidLocation.getLongitude();

				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// The new fragment starts its own loader in onActivityCreated, and that loader
				// reads the coordinates set just above.
				ft.replace(android.R.id.content,new VenuesLoaderListFragment());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();	
			}	
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}	

	/**
	 * Spins the refresh item; a fragment restored with the activity loads before
	 * onCreateOptionsMenu has run, while refreshItem is still null, and then nothing spins.
	 */
	public void refresh(){
		if(this.refreshItem != null){
			this.refreshView.startAnimation(this.rotation);
			this.refreshItem.setActionView(refreshView);		
		}
	}

	/**
	 * Does nothing when there is no refresh item or no action view is set; otherwise the plain
	 * icon shows again.
	 */
	public void finishRefresh(){
		if(this.refreshItem != null && this.refreshItem.getActionView() != null ){
			this.refreshItem.getActionView().clearAnimation();			
			this.refreshItem.setActionView(null);
		}
	}	


	

	/**
	 * Static, so that the fragment manager can make it again when the activity is recreated; the
	 * loader reads the activity's latitude and longitude fields at load time. So a replacement
	 * fragment sees the coordinates set just before it.
	 */
	public static class VenuesLoaderListFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<ArrayList<Venue>>{
		private VenuesListAdapter venuesListAdapter = null;	

		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			setEmptyText("No results");
			setHasOptionsMenu(true);	

			// The adapter is an inner class of the activity, so it is built through the activity
			// instance, which gives it the activity's imageLoader and layout inflater.
			venuesListAdapter = ((ListVenuesActivity) getActivity()).new VenuesListAdapter(getActivity(),new ArrayList<Venue>());
			setListAdapter(venuesListAdapter);

			getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.light_gray)));
			getListView().setDividerHeight(2);

			// Shows the progress indicator instead of the list until onLoadFinished.
			setListShown(false);

			// An AsyncTaskLoader does not begin work on its own here, so forceLoad starts the
			// background load.
			getLoaderManager().initLoader(0, null, this).forceLoad();
		}

		public void onListItemClick(ListView l, View v, int position, long id) {
			// Works because getItemId returns the position, and the adapter holds the loaded
			// venues in list order.
			Venue venue = venuesListAdapter.getItem(position);		
			Intent intent = new Intent();
			intent.putExtra(ActivityConstants.VENUE_ID_KEY, venue.getId());
			intent.putExtra(ActivityConstants.VENUE_NAME_KEY, venue.getName());
			// The result code and the two extras are the reply the starting activity receives.
			getActivity().setResult(ActivityConstants.ALROREN_VENUE_RESULT_CODE,intent);
			getActivity().finish();
		}		

		@Override
		public android.support.v4.content.Loader<ArrayList<Venue>> onCreateLoader(int id, Bundle args) {
			final ListVenuesActivity activity = (ListVenuesActivity) getActivity();
			// Starts the spinner when the loader is created, which is before the background work
			// begins.
			activity.refresh();

			return new AsyncTaskLoader<ArrayList<Venue>>(activity){			

				@Override
				public ArrayList<Venue> loadInBackground() {	
					ArrayList<Venue> venues = new ArrayList<Venue>();

					// Without stored user details no request is made and an empty list comes back,
					// so the "No results" text shows.
					UserDetails userDetails = AlrorenPreferences.getUserDetails(getContext());

					if(userDetails != null){
						// For example, latitude 52.5 and longitude 13.4 give "52.5,13.4".
						String ll = String.format("%s,%s",activity.latitude,activity.longitude);
						String username = userDetails.getProviderAccount();
						venues = UserAccountService.getInstance(getContext()).getVenues(ll,username);
					}	
					return venues;
				}			
			};
		}

		@Override
		public void onLoadFinished(android.support.v4.content.Loader<ArrayList<Venue>> loader, ArrayList<Venue> data) {			

			// Appends to what the adapter already holds; a null or empty result adds nothing.
			venuesListAdapter.addElements(data);
			venuesListAdapter.notifyDataSetChanged();

			// The list is shown with an animation only while the fragment is resumed; otherwise it
			// is shown without one, and any exception is logged, not thrown.
			if (isResumed()) {
				setListShown(true);
			} else {
				try { 
					setListShownNoAnimation(true);
				}catch(Exception ex){
					Log.e(ex.getMessage());
				}
			}	
			((ListVenuesActivity) getActivity()).finishRefresh();							
		}

		@Override
		public void onLoaderReset(android.support.v4.content.Loader<ArrayList<Venue>> loader) {
			// Empties the list once the loader's data is no longer valid.
			venuesListAdapter.clear();
		}
	}	

	public class VenuesListAdapter extends ArrayAdapter<Venue>{			

		public VenuesListAdapter(Context context, ArrayList<Venue> elements){
			super(context,R.layout.venue_row,elements);			
		}

		@Override 
		public long getItemId(int position){
			// The row position serves as the item id.
			return position;
		}

		public void addElements(ArrayList<Venue> elements){
			if(elements != null && elements.size() != 0){
				// Adds venues one at a time, keeping their order.
				for(int count = 0, size = elements.size(); count < size ; count++){
					Venue element = elements.get(count);
					add(element);
				}
			}
		}			

		@Override		
		public View getView(int position, View convertView, ViewGroup parent){
			VenueViewHolder holder;

			// A recycled row without a holder tag is treated like no row, so a fresh one is
			// inflated.
			if(convertView == null || (holder = (VenueViewHolder) convertView.getTag()) == null ){
				holder = new VenueViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.venue_row, null);

				holder.venueIcon = (ImageView) convertView.findViewById(R.id.venue_icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);

				convertView.setTag(holder);
			}

			Venue venue = getItem(position);	
			holder.name.setText(venue.getName());

			// Addresses that are missing or hold the text "null" hide the row's address field; a
			// recycled row shows it again for a venue with one.
			if(venue.getAddress() == null || "null".equalsIgnoreCase(venue.getAddress())){				
				holder.address.setVisibility(View.GONE);				
			}else {
				holder.address.setText(venue.getAddress());	
				holder.address.setVisibility(View.VISIBLE);
			}
			
			if(venue.getDistance() != null){
				// The text is the distance's toString followed by the distanceMeters string.
				String distance = venue.getDistance().toString() + getString(R.string.distanceMeters); 				
				holder.distance.setText(distance);					
			}else {
				// Clears the text so a recycled row does not keep an earlier venue's distance.
				holder.distance.setText("");
			}			

			// The placeholder is set first so a recycled row does not show the previous venue's
			// icon while the new one loads.
			holder.venueIcon.setImageResource(R.drawable.foursquare_venue_icon);
			holder.venueIcon.setTag(venue.getIconUrl());

			imageLoader.displayImage(venue.getIconUrl(), holder.venueIcon);	

			return convertView;			
		}

		/**
		 * Caches a row's child views so getView does not look them up again for recycled rows.
		 */
		public class VenueViewHolder{
			public ImageView venueIcon;
			public TextView name;
			public TextView address;
			public TextView distance;
		}
	}
}

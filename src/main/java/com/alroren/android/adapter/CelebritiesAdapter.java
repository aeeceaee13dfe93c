/*
 * Adapts a list of rows to a grid where each row shows up to three profiles, each row being a map
 * whose keys 1, 2 and 3 pick the slot. getView reuses inflated rows through a ViewHolder kept in
 * the row's tag, hides empty slots and loads pictures with the Universal Image Loader singleton.
 * It stores each ProfileUser as the tag of its slot's wrapper view and hands the clicked wrapper
 * to the activity's showUserProfileViaCelebrities. The inner FollowAction task swaps a follow
 * button for a progress bar, calls UserAccountService.setFollowState, then restores the button.
 */
package com.alroren.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alroren.android.R;
import com.alroren.android.model.ProfileUser;
import com.alroren.android.model.UserDetails;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.ui.activity.CelebritiesActivity;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.Log;

import java.util.ArrayList;
import java.util.Map;

public class CelebritiesAdapter extends ArrayAdapter<Map<Integer, ProfileUser>> {
	
	/**
	 * Receives profile clicks and supplies the Activity used by FollowAction for preferences and
	 * the account service.
	 */
	private CelebritiesActivity celebritiesActivity;
	/**
	 * Universal Image Loader requires init on this singleton before displayImage can be called.
	 */
	private ImageLoader imageLoader;
	
	
	public CelebritiesAdapter(Context ctx, ArrayList<Map<Integer, ProfileUser>> dataList, CelebritiesActivity celebritiesActivity) {
		// The layout id only matters to ArrayAdapter's default getView; the overridden getView
		// below inflates the same layout itself.
		super(ctx, R.layout.celebrities_item, dataList);
		this.celebritiesActivity = celebritiesActivity;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
    public long getItemId(int position) {
        return position;
    }
	
	/**
	 * Appends maps in list order through ArrayAdapter.add, which by default notifies the list
	 * after each one; a null or empty list changes nothing.
	 */
	public void addElements(ArrayList<Map<Integer, ProfileUser>> elements){
		if (elements != null) {
			if (elements.size() != 0) {
				int size = elements.size();
				for (int i=0; i<size; i++) {
					add(elements.get(i));
				}
			}
		}
	}
	/**
	 * Caches the six child views found once per inflated row so recycled rows skip the
	 * findViewById lookups.
	 */
	public static class ViewHolder{
		public TextView firstCelebrityName;
		public ImageView firstCelebrityPicture;
		public TextView secondCelebrityName;
		public ImageView secondCelebrityPicture;
		public TextView thirdCelebrityName;
		public ImageView thirdCelebrityPicture;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
	    try {
	    	ViewHolder holder;
	       // A new row is built only when there is nothing to recycle; the holder is kept in the
	       // row's tag so a recycled row gets it back.
	       if(convertView==null){
	    	   holder=new ViewHolder();
	    	   vi = View.inflate(getContext(), R.layout.celebrities_item, null);
	    	   holder.firstCelebrityName = (TextView)vi.findViewById(R.id.first_celebrity_name);
	    	   holder.firstCelebrityPicture = (ImageView)vi.findViewById(R.id.first_celebrity_picture);
	    	   holder.secondCelebrityName = (TextView)vi.findViewById(R.id.second_celebrity_name);
	    	   holder.secondCelebrityPicture = (ImageView)vi.findViewById(R.id.second_celebrity_picture);
	    	   holder.thirdCelebrityName = (TextView)vi.findViewById(R.id.third_celebrity_name);
	    	   holder.thirdCelebrityPicture = (ImageView)vi.findViewById(R.id.third_celebrity_picture);
	    	   vi.setTag(holder);
	       } else {
	    	   holder=(ViewHolder)vi.getTag();
	       }

	       // A missing key gives null and hides that slot; for example the map {1: a, 3: c} shows
	       // a, hides the middle slot and shows c.
	       Map<Integer, ProfileUser> currentFollowMap = getItem(position);
	       final ProfileUser firstCurrentFollow = currentFollowMap.get(1);
	       final ProfileUser secondCurrentFollow = currentFollowMap.get(2);
	       final ProfileUser thirdCurrentFollow = currentFollowMap.get(3);
	       if (firstCurrentFollow == null) {
	    	   // INVISIBLE keeps the slot's space so the other two stay in their columns, and it
	    	   // must be set every time because a recycled row may have shown a profile before.
	    	   vi.findViewById(R.id.first_celebrity_wrapper).setVisibility(View.INVISIBLE);
	       } else {
	    	   vi.findViewById(R.id.first_celebrity_wrapper).setVisibility(View.VISIBLE);
	    	   // Resetting to the placeholder colour first stops a recycled row from showing the
	    	   // previous profile's picture while the new one loads.
	    	   holder.firstCelebrityPicture.setImageResource(R.color.profile);
	    	   holder.firstCelebrityName.setText(firstCurrentFollow.getFullname());
	    	   imageLoader.displayImage(firstCurrentFollow.getPictureLargeUrl(), holder.firstCelebrityPicture);

	    		vi.findViewById(R.id.first_celebrity_wrapper).setTag(null);
	    		// Save the content to target to the tag
	    		vi.findViewById(R.id.first_celebrity_wrapper).setTag(firstCurrentFollow);
	    		// A fresh listener is set on every bind, and it passes the wrapper view itself,
	    		// whose tag now holds this row's profile.
	    		vi.findViewById(R.id.first_celebrity_wrapper).setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				celebritiesActivity.showUserProfileViaCelebrities(v);
	    			}
	    		}); 
	       }
	       // Same handling as the first slot, for the profile under key 2.
	       if (secondCurrentFollow == null) {
	    	   vi.findViewById(R.id.second_celebrity_wrapper).setVisibility(View.INVISIBLE);
	       } else {
	    	   vi.findViewById(R.id.second_celebrity_wrapper).setVisibility(View.VISIBLE);
	    	   holder.secondCelebrityPicture.setImageResource(R.color.profile);
	    	   holder.secondCelebrityName.setText(secondCurrentFollow.getFullname());
	    	   imageLoader.displayImage(secondCurrentFollow.getPictureLargeUrl(), holder.secondCelebrityPicture);

	    		vi.findViewById(R.id.second_celebrity_wrapper).setTag(null);
	    		// Save the content to target to the tag
	    		vi.findViewById(R.id.second_celebrity_wrapper).setTag(secondCurrentFollow);
	    		vi.findViewById(R.id.second_celebrity_wrapper).setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				celebritiesActivity.showUserProfileViaCelebrities(v);
	    			}
	    		}); 
	       }
	       // Same handling as the first slot, for the profile under key 3.
	       if (thirdCurrentFollow == null) {
	    	   vi.findViewById(R.id.third_celebrity_wrapper).setVisibility(View.INVISIBLE);
	       } else {
	    	   vi.findViewById(R.id.third_celebrity_wrapper).setVisibility(View.VISIBLE);
	    	   holder.thirdCelebrityPicture.setImageResource(R.color.profile);
	    	   holder.thirdCelebrityName.setText(thirdCurrentFollow.getFullname());
	    	   imageLoader.displayImage(thirdCurrentFollow.getPictureLargeUrl(), holder.thirdCelebrityPicture);

	    		vi.findViewById(R.id.third_celebrity_wrapper).setTag(null);
	    		// Save the content to target to the tag
	    		vi.findViewById(R.id.third_celebrity_wrapper).setTag(thirdCurrentFollow);
	    		vi.findViewById(R.id.third_celebrity_wrapper).setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				celebritiesActivity.showUserProfileViaCelebrities(v);
	    			}
	    		}); 
	       }
	       
			} catch (Exception e) {
				// Any exception while binding is only logged by its message, and the row view is
				// still returned as far as it was bound.
				Log.e(e.getMessage());
			}
	       return vi;
	}
	
	/**
	 * Inner, not static, so it can reach celebritiesActivity for the Activity it needs.
	 */
	class FollowAction extends AsyncTask<Boolean> {
		private ProfileUser profileUser;
		private Button followToggle;
		private ProgressBar progress;
		
		
		public FollowAction(Context context, ProfileUser profileUser, Button followToggle, ProgressBar progress) {
			super(context);
			this.profileUser = profileUser;
			this.followToggle = followToggle;
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			// The progress bar takes the button's place until taskComplete swaps them back.
			progress.setVisibility(View.VISIBLE);
			followToggle.setVisibility(View.INVISIBLE);
		}

		@Override
		public Boolean doInBackground() {
			// Stays false when no user details are stored or when the service throws.
			boolean result = false;
			UserDetails userDetails = AlrorenPreferences.getUserDetails(celebritiesActivity.getActivity());
			if (userDetails != null) {
				try {
					// Passes the profile's current following flag with the signed-in and target
					// provider accounts; an AlrorenServiceException is swallowed, so result stays
					// false.
					result = UserAccountService.getInstance(celebritiesActivity.getActivity()).setFollowState(profileUser.isFollowing(), userDetails.getProviderAccount(), profileUser.getProviderAccount());
				} catch (AlrorenServiceException e) {
				}
			}
			return result;
		}

		@Override
		public void taskComplete(Boolean result) {
			progress.setVisibility(View.INVISIBLE);
			followToggle.setVisibility(View.VISIBLE);
			// The label and background come from profileUser.isFollowing(), not from the result
			// passed in: not following shows the follow button, following shows the unfollow
			// button.
			if (!profileUser.isFollowing()) {
				followToggle.setText(R.string.followBtn);
				followToggle.setBackgroundResource(R.drawable.following_button);
			} else {
				followToggle.setText(R.string.unfollowBtn);
				followToggle.setBackgroundResource(R.drawable.unfollow_button);
			}
		}
	}
}

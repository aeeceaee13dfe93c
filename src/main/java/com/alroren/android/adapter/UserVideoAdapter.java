/*
 * Binds a list of VideoDetailsServer items to rows inflated from R.layout.recorded_item, and keeps
 * each row's ViewHolder in its tag so child views are looked up once per inflated row. Callers
 * inject three click listeners through the setters. getView attaches them to the play areas, share
 * button and user area, and puts the row's item or video ID in each view's tag so a listener can
 * tell which row was clicked. removeRecorded and getItem(String) scan the adapter linearly by
 * video ID, and addElements appends items one by one through ArrayAdapter.add.
 */
package com.alroren.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alroren.android.R;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.util.EmojiTextView;
import com.alroren.android.util.general.DateTimeUtils;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;

import java.util.List;

public class UserVideoAdapter extends ArrayAdapter<VideoDetailsServer>{
	/**
	 * Shared image loader singleton that fills the thumbnail and avatar ImageViews from URLs.
	 */
	private  ImageLoader imageLoader;
	/**
	 * Stays null until setPlayListerner is called. getView attaches whatever value is current when
	 * a row is bound, so rows bound before a setter call keep the older listener.
	 */
	private View.OnClickListener  playListerner;
	private View.OnClickListener  clickItemActionListerner;
	private View.OnClickListener  showProfileListerner;
	
	public UserVideoAdapter(Context ctx, List<VideoDetailsServer> dataList) {
		super(ctx,R.layout.recorded_item,dataList);
		imageLoader = ImageLoader.getInstance();
	}
	public static class ViewHolder {
        public TextView username;
        public TextView elapsedtime;
        public EmojiTextView videoDesc; 
        public ImageView shareButton;
        public ImageView videothumb;
        public ImageView avatar;
    }
	/**
	 * Removes only the first item whose video ID compares equal and returns true. A null or empty
	 * ID, or no match, returns false and leaves the list untouched. Returning right after remove
	 * stops the loop from indexing past the list, which is one shorter than the count captured
	 * before the loop.
	 */
	public boolean removeRecorded(String videoID)
	{
		if (!Utils.isNullOrEmpty(videoID)) {
			int count = this.getCount();
			for (int i = 0; i < count; i++)
			{
				if (this.getItem(i).getVideoID().compareTo(videoID)==0)
				{
					this.remove(getItem(i));
					return true;
				}
			}
			return false;
		}
		else return false;

	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * A null or empty list adds nothing; otherwise elements are added in order, one
	 * ArrayAdapter.add call each.
	 */
	public void addElements(List<VideoDetailsServer> elements) {

		if (elements != null && elements.size() != 0) {
			int size = elements.size();
			for (int i = 0; i < size; i++) {
				add(elements.get(i));
			}
		}

	}
	
	  /**
	   * Returns the first item whose video ID equals videoId. Returns null for a null or empty ID,
	   * an empty adapter or no match.
	   */
	  public VideoDetailsServer getItem(String videoId)
	  {
		  if (!Utils.isNullOrEmpty(videoId)) {
			  if (!this.isEmpty()) {
				  int size = this.getCount();
				  for (int i=0; i < size; i++)
				  {
					  if (this.getItem(i).getVideoID().equals(videoId)) {
						 return this.getItem(i);
					  }
				  }
				  return null;
			  }
			  else return null;
		   }
		  else return null;
	  }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi = convertView;
		try {
			ViewHolder holder;
			// A fresh row is inflated and its child views are cached in a new ViewHolder stored as
			// the row's tag. A recycled row takes its holder back from that tag.
			if (convertView == null) {
				vi = View.inflate(getContext(), R.layout.recorded_item, null);
				holder = new ViewHolder();
				holder.username = (TextView) vi.findViewById(R.id.user_name_tv);
				holder.elapsedtime = (TextView) vi.findViewById(R.id.elapsed_time_tv);
				holder.videoDesc  = (EmojiTextView) vi.findViewById(R.id.video_desc_tv);
				holder.shareButton = (ImageView) vi.findViewById(R.id.forward_lo);
				holder.avatar = (ImageView) vi.findViewById(R.id.user_pic_iv);
				holder.videothumb = (ImageView) vi.findViewById(R.id.video_thumb_iv);
				vi.setTag(holder);
			}
			else
			{
				holder =  (ViewHolder)vi.getTag();
			}

			VideoDetailsServer currentRecorded = getItem(position);
			// in the case that the video has been Shared From some other User
			    if (currentRecorded.getShared()) {
					currentRecorded.setProviderAccountFullName(currentRecorded.getProviderAccountFullNameShare());
					currentRecorded.setProviderAccount(currentRecorded.getProviderAccountShare());
				}
			    holder.username.setText(currentRecorded.getProviderAccountFullName());
			    holder.elapsedtime.setText((DateTimeUtils.getInstance(getContext()).getTimeAgo(currentRecorded.getTimestamp())));
			    holder.videoDesc.setMediumEmojiText(currentRecorded.getClipDescription());

				// Resets a recycled row's thumbnail to the placeholder first, so an item without a
				// usable URL doesn't keep the previous item's image. The literal string "null"
				// counts as a missing URL.
				holder.videothumb.setImageResource(R.drawable.video_holder);

				String imageUrl = currentRecorded.getThumbURL(true);
				if(!Utils.isNullOrEmpty(imageUrl) && !imageUrl.equalsIgnoreCase("null")){
					imageLoader.displayImage(imageUrl, holder.videothumb);
				}
				// Both play views get the play listener and carry the whole item as their tag for
				// that listener to read.
				vi.findViewById(R.id.video_container).setOnClickListener(playListerner);
				vi.findViewById(R.id.video_player).setOnClickListener(playListerner);
				vi.findViewById(R.id.video_container).setTag(currentRecorded);
				vi.findViewById(R.id.video_player).setTag(currentRecorded);
			    holder.shareButton.setOnClickListener(clickItemActionListerner);
			    // The avatar is reset to a plain colour before the loader fetches the new picture.
			    holder.avatar.setImageResource(R.color.profile);
				imageLoader.displayImage(currentRecorded.getPictureUrl(), holder.avatar);
				// Listeners read the video ID from this tag.
				holder.shareButton.setTag(currentRecorded.getVideoID());
				vi.findViewById(R.id.user_wrapper).setTag(null);
				// The user area carries the item as its tag for the profile listener.
				vi.findViewById(R.id.user_wrapper).setTag(currentRecorded);
				vi.findViewById(R.id.user_wrapper).setOnClickListener(showProfileListerner);
				
			
		} catch (Exception e) {
			// Any failure while binding is only logged, and the row is returned filled as far as
			// binding got.
			Log.w(e.getMessage());
		}
        
		return vi;
	}

	public void setPlayListerner(View.OnClickListener playListerner) {
		this.playListerner = playListerner;
	}

	public void setClickItemActionListerner(View.OnClickListener clickItemActionListerner) {
		this.clickItemActionListerner = clickItemActionListerner;
	}

	public void setShowProfileListerner(View.OnClickListener showProfileListerner) {
		this.showProfileListerner = showProfileListerner;
	}

}

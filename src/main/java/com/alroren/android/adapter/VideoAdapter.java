/*
 * Binds VideoDetailsServer items to rows from R.layout.feed_item and caches child views in a
 * ViewHolder kept as the row's tag. getView creates the click handlers itself and routes them to
 * the AlrorenBaseListFragment passed to the constructor. Thumbnail and play taps call clickVideo
 * with the bound item, the share button calls onClickItemAction, and the user area calls
 * showUserProfileViaFeed, each with the clicked view where one is passed. Items are appended with
 * addElements and found by video ID with getItem(String).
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
import com.alroren.android.ui.activity.AlrorenBaseListFragment;
import com.alroren.android.util.EmojiTextView;
import com.alroren.android.util.general.DateTimeUtils;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;

import java.util.ArrayList;

public class VideoAdapter extends ArrayAdapter<VideoDetailsServer> {

	/**
	 * Receives every row click; the handlers call it directly, so it has to be non-null by the
	 * time a row is tapped.
	 */
	private AlrorenBaseListFragment feedActivity;
	public static class ViewHolder {
        public TextView username;
        public TextView elapsedtime;
        public EmojiTextView videoDesc;
        public ImageView shareButton;
        public ImageView videothumb;
        public ImageView avatar;
    }


	private  ImageLoader imageLoader;
	public VideoAdapter(Context ctx,ArrayList<VideoDetailsServer> dataList,AlrorenBaseListFragment feedActivity) {
		super(ctx,R.layout.feed_item,dataList);
		this.feedActivity = feedActivity;
		imageLoader = ImageLoader.getInstance();

	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null or empty list is ignored; otherwise each element is added in order.
	 */
	public void addElements(ArrayList<VideoDetailsServer> elements) {

		 if ((elements != null)  && (elements.size()!=0))
		 {
			 int size = elements.size();
			 for (int i=0; i < size; i++)
			 {
				 add(elements.get(i));
			 }
		  }

	}
	
	  /**
	   * Linear search by exact video ID. Returns null for a null or empty ID, an empty adapter or
	   * no match.
	   */
	  public VideoDetailsServer getItem(String videoID)
	  {
		  if (! Utils.isNullOrEmpty(videoID)) {
			  if (!this.isEmpty()) {
				    int size = this.getCount();
				    for (int i=0; i < size; i++)
				    {
				   	  if (this.getItem(i).getVideoID().equals(videoID))
						{
						  return this.getItem(i);
						 }
						}
						return null;
			    }
		  else return null;
		 }
		 else return null;
	  }
	

	/** {@inheritDoc} */
    @Override
	public  View getView(int position, View convertView, ViewGroup parent)
	{  
		View vi = convertView;
		try
		{
			ViewHolder holder;
			if (convertView == null)  {
			    holder = new ViewHolder();
				vi = View.inflate(getContext(), R.layout.feed_item, null);
				holder = new ViewHolder();
				holder.username = (TextView) vi.findViewById(R.id.user_name_tv);
				holder.elapsedtime = (TextView) vi.findViewById(R.id.elapsed_time_tv);
				holder.videoDesc  = (EmojiTextView) vi.findViewById(R.id.video_desc_tv);
				holder.shareButton =  (ImageView) vi.findViewById(R.id.forward_lo);
				holder.avatar = (ImageView) vi.findViewById(R.id.user_pic_iv);
				holder.videothumb = (ImageView) vi.findViewById(R.id.video_thumb_iv);
				vi.setTag(holder);
			}
			else {
			     holder =  (ViewHolder)vi.getTag();
			}
			
			// Declared final so the anonymous handlers below can capture this row's item. Each
			// bind installs new handlers, replacing those of the item a recycled row showed
			// before.
			final VideoDetailsServer currentFollow = getItem(position);
			
			holder.username.setText(currentFollow.getProviderAccountFullName());
			holder.elapsedtime.setText((DateTimeUtils.getInstance(getContext()).getTimeAgo(currentFollow.getTimestamp())));
			holder.videoDesc.setMediumEmojiText(currentFollow.getClipDescription());
			// The avatar and thumbnail are reset to defaults before the async loads, so a recycled
			// row doesn't show old images while loading or if no thumbnail URL is usable.
			vi.findViewById(R.id.user_wrapper).setTag(null);
			holder.avatar.setImageResource(R.color.profile);
			holder.videothumb.setImageResource(R.drawable.video_holder);

			vi.findViewById(R.id.video_thumb_container).setTag(currentFollow);
			vi.findViewById(R.id.video_thumb_container).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					feedActivity.clickVideo(currentFollow);
				}
			});
			vi.findViewById(R.id.video_player).setTag(currentFollow);
			vi.findViewById(R.id.video_player).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					feedActivity.clickVideo(currentFollow);
				}
			});
			// The handler passes the share view itself; its tag, set below, holds the video ID.
			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					feedActivity.onClickItemAction(v);
				}
			});

			imageLoader.displayImage(currentFollow.getPictureUrl(), holder.avatar);
			String thumbUrl = currentFollow.getThumbURL(true);
			// A null, empty or literal "null" URL leaves the placeholder in place.
			if(!Utils.isNullOrEmpty(thumbUrl) && !thumbUrl.equalsIgnoreCase("null")){
				// The thumbnail's tag records which URL it was asked to show.
				holder.videothumb.setTag(thumbUrl);
				imageLoader.displayImage(thumbUrl, holder.videothumb);
			}


			holder.shareButton.setTag(currentFollow.getVideoID());
			vi.findViewById(R.id.user_wrapper).setTag(currentFollow);
			// The clicked user area is passed on; its tag holds the bound item.
			vi.findViewById(R.id.user_wrapper).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					feedActivity.showUserProfileViaFeed(view);
				}
			});

		}
	    catch (Exception e)
		{
	    	// Errors are logged and the partly bound row is still returned.
	    	Log.e(e.getMessage());
		}
		return vi;
	}
}

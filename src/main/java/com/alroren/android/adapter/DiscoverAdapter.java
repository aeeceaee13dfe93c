/*
 * Adapts a list of rows where each row shows up to two videos, taken from a map under keys 1 and 2
 * and bound to the "first_" and "third_" views. getView reuses rows through a ViewHolder kept in
 * the row's tag, loads thumbnails and user pictures with Universal Image Loader and stores each
 * video on the tags of its clickable views. Tapping a thumbnail or player button calls clickVideo,
 * which picks the video's source URL or id, builds a playable URL and logs an analytics event. It
 * then passes the URL to playVideo, which checks connectivity and starts either a YouTube player
 * page, a YouTube web view or the in-app VideoPlayerActivity.
 */
package com.alroren.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeIntents;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alroren.android.R;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.ui.activity.DiscoverActivity;
import com.alroren.android.ui.activity.VideoPageActivity;
import com.alroren.android.ui.activity.VideoPlayerActivity;
import com.alroren.android.ui.activity.YoutubeWebviewActivity;
import com.alroren.android.util.EmojiTextView;
import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class DiscoverAdapter extends ArrayAdapter<Map<Integer, VideoDetailsServer>> {
	
	/**
	 * Source of the Activity used for intents, analytics, connectivity and toasts, and the handler
	 * for user profile taps.
	 */
	private DiscoverActivity discoverActivity;
	/**
	 * Universal Image Loader requires init on this singleton before displayImage can be called.
	 */
	private ImageLoader imageLoader;
	
	public DiscoverAdapter(Context ctx, ArrayList<Map<Integer, VideoDetailsServer>> dataList, DiscoverActivity discoverActivity) {
		// ArrayAdapter's default getView is overridden, so this layout id is only handed to the
		// superclass; getView inflates the layout itself.
		super(ctx, R.layout.discover_item, dataList);
		this.discoverActivity = discoverActivity;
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
	public void addElements(ArrayList<Map<Integer, VideoDetailsServer>> elements){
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
	 * The two slots of a row use the first* and third* fields, matching the layout's view ids.
	 */
	public static class ViewHolder{
		public EmojiTextView firstVideoDesc;
		public ImageView firstVideothumb;
		public TextView firstUsername;
		public ImageView firstUserPicture;
		public EmojiTextView thirdVideoDesc;
		public ImageView thirdVideothumb;
		public TextView thirdUsername;
		public ImageView thirdUserPicture;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
	    try {
	    	ViewHolder holder;
	       if(convertView==null){
	    	   holder=new ViewHolder();
	    	   vi = View.inflate(getContext(), R.layout.discover_item, null);
	    	   holder.firstVideoDesc = (EmojiTextView)vi.findViewById(R.id.first_video_desc_tv);
	    	   holder.firstVideothumb = (ImageView)vi.findViewById(R.id.first_video_thumb_iv);
	    	   holder.firstUsername = (TextView)vi.findViewById(R.id.first_discover_username);
	    	   holder.firstUserPicture = (ImageView)vi.findViewById(R.id.first_discover_user_picture);
	    	   holder.thirdVideoDesc = (EmojiTextView)vi.findViewById(R.id.third_video_desc_tv);
	    	   holder.thirdVideothumb = (ImageView)vi.findViewById(R.id.third_video_thumb_iv);
	    	   holder.thirdUsername = (TextView)vi.findViewById(R.id.third_discover_username);
	    	   holder.thirdUserPicture = (ImageView)vi.findViewById(R.id.third_discover_user_picture);
	    	   vi.setTag(holder);
	       } else {
	    	   holder=(ViewHolder)vi.getTag();
	       }

	       // Key 1 fills the first_* views and key 2 fills the third_* views; for example {1: v}
	       // shows v and collapses the other slot.
	       Map<Integer, VideoDetailsServer> currentFollowMap = getItem(position); 
	       final VideoDetailsServer firstCurrentFollow = currentFollowMap.get(1);
	       final VideoDetailsServer thirdCurrentFollow = currentFollowMap.get(2);
	       // The first discover-entry
	       if (firstCurrentFollow != null) {
	    	   vi.findViewById(R.id.first_discover_layout).setVisibility(View.VISIBLE);
	    	   // The description goes through EmojiTextView's setMediumEmojiText rather than plain
	    	   // setText.
	    	   holder.firstVideoDesc.setMediumEmojiText(firstCurrentFollow.getClipDescription());
	    	   // Both pictures are reset to placeholders before the async loads so a recycled row
	    	   // never shows the previous videos' images.
	    	   holder.firstVideothumb.setImageResource(R.drawable.video_holder);
	    	   holder.firstUserPicture.setImageResource(R.color.profile);
	    	   imageLoader.displayImage(firstCurrentFollow.getThumbURL(false), holder.firstVideothumb);
	    	   
		    		// Save the content to target to the tag
		    		vi.findViewById(R.id.first_video_thumb_container).setTag(firstCurrentFollow);
		    		// A new listener is set on each bind and captures this row's final item, so a
		    		// recycled row never plays the video it showed before.
		    		vi.findViewById(R.id.first_video_thumb_container).setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View v) {
		    				if (v != null) {
		    					clickVideo(firstCurrentFollow);
		    				}
		    			}
		    		});
		    		

		    		// The player button starts the same video as the thumbnail.
		    		vi.findViewById(R.id.first_video_player).setTag(firstCurrentFollow);
		    		vi.findViewById(R.id.first_video_player).setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View v) {
		    				if (v != null) {
		    					clickVideo(firstCurrentFollow);
		    				}
		    			}
		    		});
	    	   

	    	   holder.firstUsername.setText(firstCurrentFollow.getProviderAccountFullName());
    	   	   imageLoader.displayImage(firstCurrentFollow.getPictureUrl(), holder.firstUserPicture);

	    		vi.findViewById(R.id.first_discover_user_wrapper).setTag(null);
	    		// Save the content to target to the tag
	    		vi.findViewById(R.id.first_discover_user_wrapper).setTag(firstCurrentFollow);
	    		// The profile handler gets the wrapper view, whose tag was just set to this video.
	    		vi.findViewById(R.id.first_discover_user_wrapper).setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				discoverActivity.showUserProfileViaFeed(v);
	    			}
	    		}); 
	       } else {
	    	   // GONE removes the slot's space entirely, and it must be set on every bind because
	    	   // a recycled row may have shown a video there.
	    	   vi.findViewById(R.id.first_discover_layout).setVisibility(View.GONE);
	       }
	       // the third discover entry
	       if (thirdCurrentFollow != null) {
	    	   vi.findViewById(R.id.third_discover_layout).setVisibility(View.VISIBLE);
	    	   holder.thirdVideoDesc.setMediumEmojiText(thirdCurrentFollow.getClipDescription());
	    	   holder.thirdVideothumb.setImageResource(R.drawable.video_holder);
	    	   holder.thirdUserPicture.setImageResource(R.color.profile);
	    	   imageLoader.displayImage(thirdCurrentFollow.getThumbURL(false), holder.thirdVideothumb);
	    	   
	    		vi.findViewById(R.id.third_video_thumb_container).setTag(thirdCurrentFollow);
	    		vi.findViewById(R.id.third_video_thumb_container).setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				if (v != null) {
	    					clickVideo(thirdCurrentFollow);
	    				}
	    			}
	    		});
	    	   

	    		vi.findViewById(R.id.third_video_player).setTag(thirdCurrentFollow);
	    		vi.findViewById(R.id.third_video_player).setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				if (v != null) {
	    					clickVideo(thirdCurrentFollow);
	    				}
	    			}
	    		});
	       

	    	   holder.thirdUsername.setText(thirdCurrentFollow.getProviderAccountFullName());
   	   	   imageLoader.displayImage(thirdCurrentFollow.getPictureUrl(), holder.thirdUserPicture);

	    		vi.findViewById(R.id.third_discover_user_wrapper).setTag(null);
	    		// Save the content to target to the tag
	    		vi.findViewById(R.id.third_discover_user_wrapper).setTag(thirdCurrentFollow);
	    		vi.findViewById(R.id.third_discover_user_wrapper).setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				discoverActivity.showUserProfileViaFeed(v);
	    			}
	    		}); 
	       } else {
	    	   vi.findViewById(R.id.third_discover_layout).setVisibility(View.GONE);
	       }
			} catch (Exception e) {
				// Any exception while binding is only logged by its message; the row view is still
				// returned.
				Log.e(e.getMessage());
			}
	       return vi;
	}
	

	/**
	 * Videos from another provider are played from their source URL; an empty, missing or "alroren"
	 * provider uses the video id instead.
	 */
	public void clickVideo(VideoDetailsServer videoDetailsServer) {
		String videoId;
		// For example, provider "Alroren" in any case uses the video id, while any other non-empty
		// provider uses the source URL.
		if (videoDetailsServer.getProvider() != null && !"".equals(videoDetailsServer.getProvider())
				&& !"alroren".equalsIgnoreCase(videoDetailsServer.getProvider())) {
			videoId = videoDetailsServer.getSourceUrl();
		} else {
			videoId = videoDetailsServer.getVideoID();
		}
		try {

			String videoUrl;
			// Stays null for ids played from the CDN template, and this null is what
			// VideoPlayerActivity receives as the orientation.
			String orientation = null;
			// An id that contains "http" is already a full URL. It is played as given, with
			// orientation "0", and counted as a non-alroren play.
			if (videoId.contains("http")) {
				videoUrl = videoId;
				orientation = Integer.toString(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// Each play adds one event with value 1 under the user category.
				GoogleAnalyticsTrackerService.getInstance(discoverActivity.getActivity()).trackEvent(
						GoogleAnalyticsConstants.CATEGORY_USER,
						GoogleAnalyticsConstants.ACTION_PLAY_VIDEO_NON_ALROREN,
						GoogleAnalyticsConstants.LABEL_PLAY_VIDEO_NON_ALROREN, 1);
			} else {
				// The "<VIDEO_ID>" placeholder is replaced with the id, so an id "abc123" gives a
				// path ending in "abc123.mp4".
				videoUrl = "http://android.content.media-cdn.example/vod/mp4/<VIDEO_ID>.mp4";
				videoUrl = videoUrl.replace("<VIDEO_ID>", videoId);

				GoogleAnalyticsTrackerService.getInstance(discoverActivity.getActivity()).trackEvent(
						GoogleAnalyticsConstants.CATEGORY_USER, GoogleAnalyticsConstants.ACTION_PLAY_VIDEO,
						GoogleAnalyticsConstants.LABEL_PLAY_VIDEO, 1);
			}
		
			// A null id fails at contains above; like any exception here it is logged and nothing
			// plays.
			playVideo(videoUrl, orientation, videoDetailsServer);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	

	/**
	 * Offline, it only shows a toast; a null or empty URL does nothing; otherwise the URL decides
	 * which screen opens.
	 */
	public void playVideo(String videoUrl, String orientation, VideoDetailsServer videoDetailsServer) {

		if (!ConnectionUtil.getInstance(discoverActivity.getActivity()).isConnected()) {
			Utils.showToast(discoverActivity.getActivity(),
					discoverActivity.getActivity().getString(R.string.errorNoInternet), Toast.LENGTH_SHORT);
		} else if (!Utils.isNullOrEmpty(videoUrl)) {
			// A plain substring test, so any URL containing "youtube.com" anywhere takes this
			// branch.
			if (videoUrl.contains("youtube.com")) {
				List<NameValuePair> params;
				try {
					// Splits the URL's query into name/value pairs; a query "v=XYZ&t=5" gives
					// v→XYZ and t→5.
					params = URLEncodedUtils.parse(new URI(videoUrl), "UTF-8");
					if (params != null) {
						for (final NameValuePair nameValuePair : params) {
							// Only "v" pairs, matched in any case, launch a screen; a URL without
							// one opens nothing, and a repeated "v" launches once per match.
							if ("v".equalsIgnoreCase(nameValuePair.getName())) {
								Intent lVideoIntent;
								// With an installed YouTube app at version code 4216 or higher,
								// the native page gets the whole video object, the YouTube id and
								// aggregate=true; otherwise a web view gets an embed URL.
								if (YouTubeIntents.getInstalledYouTubeVersionCode(discoverActivity.getActivity()) >= 4216) {
									lVideoIntent = new Intent(discoverActivity.getActivity(),
											VideoPageActivity.class);
									lVideoIntent.putExtra("video", videoDetailsServer);
									lVideoIntent.putExtra("youtubeId", nameValuePair.getValue());
									lVideoIntent.putExtra("aggregate", true);
								} else {
									lVideoIntent = new Intent(discoverActivity.getActivity(),
											YoutubeWebviewActivity.class);
									lVideoIntent.putExtra("provider",
											videoDetailsServer.getProvider());
									lVideoIntent
											.putExtra("mediaId", videoDetailsServer.getVideoID());
									lVideoIntent.putExtra("url",
											"http://www.youtube.com/embed/" + nameValuePair.getValue() + "?showinfo=0");
								}

								discoverActivity.getActivity().startActivity(lVideoIntent);
								// Called straight after startActivity so the fade replaces the
								// default transition for that launch.
								discoverActivity.getActivity().overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						}
					}
				} catch (URISyntaxException e) {
						// A URL that does not parse as a URI is only logged, and no screen opens.
						Log.e(e.getMessage());
				}

			} else {
				// Non-YouTube URLs open the in-app player with the URL, the orientation string
				// (possibly null) and the clip description.
				Intent intent = new Intent(discoverActivity.getActivity(),
						VideoPlayerActivity.class);
				intent.putExtra(VideoPlayerActivity.VIDEO_URI, videoUrl);
				intent.putExtra(VideoPlayerActivity.VIDEO_ORIENTATION, orientation);
				intent.putExtra(VideoPlayerActivity.VIDEO_DESCRIPTION, videoDetailsServer.getClipDescription());
				discoverActivity.getActivity().startActivity(intent);
			}
		}

	}
}

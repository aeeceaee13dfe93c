/*
 * Lists the videos held in the local queue under a header that counts them, and keeps the list
 * current by polling the videos DAO every two seconds. A Timer thread posts each poll to the UI
 * handler. There updateQueue builds the adapter on its first call, and later refills the shared
 * list when the fetched count differs from queueSize. A context menu deletes a queued video,
 * removing its DAO record, its file and its row. Rows show the tagline, a relative record time and
 * a thumbnail, with an overlay for alroren effects, and open VideoPlayerActivity on tap.
 */
package com.alroren.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.alroren.android.R;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.ui.activity.component.AbstractListAdapter;
import com.alroren.android.util.EmojiTextView;
import com.alroren.android.util.EmojiUtils;
import com.alroren.android.util.general.DateTimeUtils;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.ThumbailsUtils;
import com.alroren.android.util.general.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QueueActivity extends AlrorenBaseActivity {

	private ListView listView;
	
	/**
	 * Rows shown by the adapter. After the adapter exists, updateQueue clears and refills this
	 * same object in place rather than replacing it.
	 */
	private List<VideoDetailsLocal> list;
	
	/**
	 * Count last shown in the header; updateQueue compares each fresh fetch against it to decide
	 * whether to rebuild the rows.
	 */
	private int queueSize;
	
	private ViewGroup header;
	
	private DateTimeUtils dateTimeUtils = null;
	
	private VideosListAdapter videosListAdapter = null;
	
	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted from the
	 * Timer thread run on the UI thread.
	 */
	final Handler handler = new Handler();
	
	TimerTask updateTask;
	
	/**
	 * One Timer for the activity's life; onDestroy cancels it, after which it can schedule nothing
	 * more.
	 */
	Timer timer = new Timer();
	
	/**
	 * Lets startUpdateQueueTask schedule at most one task at a time, and stopUpdateQueueTask
	 * cancel only when one exists.
	 */
	private boolean running;
	
	@Override
	public void onCreate(Bundle savedInstance) {
		
		super.onCreate(savedInstance);
		
		/**
		 * home button with back logo
		 */
		getSupportActionBar().setHomeButtonEnabled(true);
		
		getSupportActionBar().setLogo(R.drawable.ic_action_back_right);

		setContentView(R.layout.queue_activity);
		
		dateTimeUtils = DateTimeUtils.getInstance(getApplicationContext());
				
		listView = (ListView) this.findViewById(R.id.videoList); 
		
		// The header is added here, before updateQueue sets the adapter; older Android versions
		// reject a header added after setAdapter.
		header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_follow, null);
		
		listView.addHeaderView(header);
				
		listView.setOnItemClickListener(null);
		
		listView.setOnLongClickListener(null);
	
		// Fills the list once right away; the timer's first poll follows 2 seconds later.
		updateQueue();
		
		startUpdateQueueTask();
		
		getSupportActionBar().setTitle(getResources().getString(R.string.queueTitle));
			
	}
	
	@Override
	public void onResume() {
		
		super.onResume();	

		((TextView) header.findViewById(R.id.titleHeader)).setText(String.format("You have %s video(s) in queue.", queueSize));
	
		// An empty queue shows a toast on each resume but leaves the screen open.
		if(list == null || list.size() == 0) {
			
			Utils.showToast(getApplicationContext(), getString(R.string.allVideosUploaded), Toast.LENGTH_LONG);
		}
		
	    GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(GoogleAnalyticsConstants.CUE);
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		stopUpdateQueueTask();
		
		timer.cancel();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	
		 if (v.getId()==R.id.videoList) {
	    	    	  
		        menu.setHeaderTitle(getString(R.string.cueDialogTitle));
		        String[] menuItems = { getString(R.string.cueDialogDelete) };
		        for (int i = 0; i<menuItems.length; i++) {
		          menu.add(Menu.NONE, i, i, menuItems[i]);
		        }
	    	
	      } 	
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
	    
	    int menuItemIndex = item.getItemId();
	    
	    if(menuItemIndex == 0) {	    	
	    	
	    	// position 0 is the header row
	    	if(list != null && info.position > 0 && list.size() >= info.position) {
	    		
	    		// Example: a long press on position 3 removes list item 2. The file and row go
	    		// only when the DAO delete succeeds, and queueSize is reset so the next poll sees
	    		// matching counts.
	    		if(getVideosDao().deleteVideo(list.get(info.position - 1).getId())) {
	    		
		    		list.get(info.position - 1).getFile().delete();
		    		
		    		list.remove(info.position - 1);
		    		
		    		videosListAdapter.notifyDataSetChanged();
		    		
		    		queueSize = list.size();
		    		
		    		((TextView) header.findViewById(R.id.titleHeader)).setText(String.format("You have %s video(s) in queue.", queueSize));

		    		Utils.showToast(getApplicationContext(), getString(R.string.videoDeletedSuccess), Toast.LENGTH_SHORT);
	    		} else {
	    			
	    			Utils.showToast(getApplicationContext(), getString(R.string.videoDeletedError), Toast.LENGTH_SHORT);
	    		}
	    	}
	    }

	    // Returns true for every item, so the selection goes no further.
	    return true;
	}
	
	/**
	 * On the first call the fetched list becomes the adapter's list. Later calls rebuild the rows
	 * only when the count changes, so a change that keeps the count equal does not show. Example:
	 * queue of 3, a fetch of 2, the list is cleared and refilled with 2 and the header reads 2.
	 */
	private void updateQueue() {
		
		List<VideoDetailsLocal> videos = getVideosDao().getAllVideos(25);
		
		if(videosListAdapter == null) {
			
			list = videos;
			queueSize = videos.size();
			((TextView) header.findViewById(R.id.titleHeader)).setText(String.format("You have %s video(s) in queue.", queueSize));
			
			videosListAdapter = new VideosListAdapter(list);
			
			listView.setAdapter(videosListAdapter);
		} 
		
		if(videos != null && videos.size() != queueSize) {
			
			// Skipped on the first call, where list and videos are the same object and the counts
			// match, so clearing never empties the fetch before it is added back.
			list.clear();
			
			updateListView(videos);
			
			queueSize = videos.size();
		}
		
		((TextView) header.findViewById(R.id.titleHeader)).setText(String.format("You have %s video(s) in queue.", queueSize));
									
		registerForContextMenu(listView);
	}
	
	
	private void updateListView(List<VideoDetailsLocal> videos) {
		
		list.addAll(videos);
		
		videosListAdapter.notifyDataSetChanged();
	}
	
	public void startUpdateQueueTask() {
		
		if(!running) {
		
		 updateTask = new TimerTask() {
				
				@Override
				public void run() {

					// The TimerTask runs on the Timer's own thread, so the update is posted to the
					// UI handler before it touches any views.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Log.d("Checking cue");
							updateQueue();
						}
					});
				}
			};
			
			running = true;
			//schedule the task to start after 2 seconds and then rerun every 2 seconds
			timer.schedule(updateTask, 2000L, 2000L);
			Log.d("Start update cue task");
		}		
	}
	
	public void stopUpdateQueueTask() {
		
		Log.d("Cancel update cue task");
		
		if(running) {
		   
		   running = false;
		   
		   updateTask.cancel();
		   
		   // purge drops the cancelled task from the timer's queue.
		   timer.purge();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Group 1, id 1 and order 1 must match the check in onOptionsItemSelected that opens
		// UploadSettingsActivity.
		menu.add(1, 1, 1, "WIFI")
		.setIcon(R.drawable.ic_action_wifi)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT );
		
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		
		if (item.getItemId() == android.R.id.home) {
			
		   onBackPressed();	
			
		} else if (item.getGroupId() == 1 && item.getItemId() == 1 && item.getOrder() ==1) {
				
			Intent i = new Intent(this, UploadSettingsActivity.class);
			
			startActivity(i);
		}
		
		return true;
	}
	
	
	/**
	 * Back and the home button both start CaptureActivity and close this screen.
	 */
	@Override
	public void onBackPressed() {
		
		Intent i = new Intent(getApplicationContext(), CaptureActivity.class);
		
		startActivity(i);
		
		finish();
	}
	
	public class VideosListAdapter extends AbstractListAdapter<VideoDetailsLocal> {

        public VideosListAdapter(List<VideoDetailsLocal> list) {
			super(list);
		}

		@Override
        public int getCount() {
            return list.size();
        }
        
        @TargetApi(Build.VERSION_CODES.FROYO)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	VideoViewHolder holder;
        	
        	if (convertView == null) {

        		holder = new VideoViewHolder();
        		
        		convertView = getLayoutInflater().inflate(R.layout.queue_row, null);
        		
        		holder.tagView = (EmojiTextView) convertView.findViewById(R.id.video_tag);
            	
            	holder.dateView = (TextView) convertView.findViewById(R.id.video_record_date);
            	
            	holder.videoThumbView = (ImageView) convertView.findViewById(R.id.video_thumbnail);
            	
            	holder.shareButton = (ImageView) convertView.findViewById(R.id.forward_lo);
            	
            	
            	convertView.setTag(holder);

            } else {
               holder = (VideoViewHolder) convertView.getTag();
            }
            
            
            final VideoDetailsLocal video = (VideoDetailsLocal) getItem(position);

            // An empty description shows No tagline; otherwise emoji are converted to HTML for the
            // emoji text view.
            holder.tagView.setMediumEmojiText(video.getDescription().length() == 0 ? "No tagline" 
            		: EmojiUtils.getInstance().convertEmojiToHtml(video.getDescription()));
                      
            holder.dateView.setText(dateTimeUtils.getTimeAgo(video.getRecordTime()));

            Bitmap videoThumb = null;
                    
            // Froyo and later build a mini-kind thumbnail from the file path. API 5 to 7, above
            // DONUT (4), use ThumbailsUtils with the video id. Donut and below get no thumbnail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            	
            	if(video != null && video.getFile() != null && video.getFile().getAbsolutePath() != null) {
                	videoThumb = ThumbnailUtils.createVideoThumbnail(video.getFile().getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                }
            	
            } else if(Integer.valueOf(Build.VERSION.SDK).intValue() > Build.VERSION_CODES.DONUT) {
            	
            	videoThumb =  ThumbailsUtils.getVideoThumb(video.getId(), getApplicationContext());
            	
            } else {
            	
            	videoThumb = null;
            }
            
            if(videoThumb != null) {
            	
            	// Effects whose name contains "alroren" get an overlay image. It is looked up by
            	// the effect name in CaptureActivity's map and layered over the thumbnail.
            	if(video != null && video.getEffect() != null && video.getEffect().contains("alroren")) {
	                
	            	Resources r = getResources();
	            	
	                Drawable[] layers = new Drawable[2];
	            	
	                layers[0] = new BitmapDrawable(videoThumb);
	                
	                layers[1] = r.getDrawable(CaptureActivity.alrorenEffectsThumb.get(video.getEffect()).intValue());
	
	                LayerDrawable layerDrawable = new LayerDrawable(layers);
	                
	                holder.videoThumbView.setImageDrawable(layerDrawable);
            	} else {
            		holder.videoThumbView.setImageBitmap(videoThumb);
            	}
            }
            
            // The container and the video_player view both open VideoPlayerActivity with the same
            // extras: the file path, the description and, when set, the effect name. Listeners are
            // rebound on each call so that recycled rows act on their current video.
            convertView.findViewById(R.id.video_container).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					Intent i = new Intent(QueueActivity.this, VideoPlayerActivity.class);
					
					if(video.getEffect() != null) {
						
						i.putExtra("effect", video.getEffect());
					}
					
					i.putExtra(VideoPlayerActivity.VIDEO_URI, video.getFile().getPath());

					i.putExtra(VideoPlayerActivity.VIDEO_DESCRIPTION, video.getDescription());
					 
					startActivity(i);
				}
			});
            
            
            convertView.findViewById(R.id.video_player).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					Intent i = new Intent(QueueActivity.this, VideoPlayerActivity.class);
					
					if(video.getEffect() != null) {
						
						i.putExtra("effect", video.getEffect());
					}
					
					i.putExtra(VideoPlayerActivity.VIDEO_URI, video.getFile().getPath());

					i.putExtra(VideoPlayerActivity.VIDEO_DESCRIPTION, video.getDescription());
					 
					startActivity(i);
				}
			});
	   
            
            // Opens a context menu anchored on the share button itself.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					registerForContextMenu(v);
					
					v.showContextMenu();
				}
			});
            
            
            return convertView;
        }
        
        /**
         * Holds the row's subviews, found once at inflation and stored as the row's tag, so
         * recycled rows skip findViewById.
         */
        public class VideoViewHolder {
        	
		    public EmojiTextView tagView;
		    
		    public TextView dateView;
		    
		    public ImageView videoThumbView;
		    
		    public ImageView shareButton;
        }
    }

}

/*
 * Shows the likes or the comments of one video and lets the user add either. The action bar's
 * drop-down list picks the tab, and each pick puts a new ListFeedActionLoaderListFragment in the
 * content area. That fragment loads the first page through a loader, then pulls further pages of
 * 25 through an EndlessAdapter wrapped round VideoActionListAdapter. Posting a comment or a like
 * runs an AsyncTask that, on success, puts the new entry at the top of the list or switches to its
 * tab. The inner classes share the activity's fields: the video, the aggregate flag, the liked
 * flag and the counters that onBackPressed hands back to the caller.
 */
package com.alroren.android.ui.activity;

import static com.alroren.android.R.drawable.*;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alroren.android.R;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoAction;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.settings.ActivityConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.EmojiTextView;
import com.alroren.android.util.EmojiUtils;
import com.alroren.android.util.general.DateTimeUtils;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.net.APIHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lint's fragment check would flag ListFeedActionLoaderListFragment, a non-static inner class with
 * only a String constructor; this annotation silences that check.
 */
@SuppressLint("ValidFragment")
public class ListFeedActionActivity extends AlrorenBaseFragmentActivity implements
		ActionBar.OnNavigationListener {

	/**
	 * The platform builds activities through a public no-argument constructor.
	 */
	public ListFeedActionActivity() {
		super();
	}

	public static final String TAB = "tab";
	/**
	 * These values are compared with VideoDetailsServer.getSelectedTab and serve as a fragment's
	 * listId; likes are navigation position 0 and comments position 1.
	 */
	public static final String TAB_COMMENTS = "comments";

	public static final String TAB_LIKES = "likes";

	/**
	 * Labels of the drop-down list; their order must match the positions that
	 * onNavigationItemSelected maps, 0 for likes and any other for comments.
	 */
	private String[] feedActionOptions;
	/**
	 * Read by the fragment and both tasks for the video id, provider and provider account. It is
	 * replaced on every new intent and falls back to an empty VideoDetailsServer when the extra is
	 * missing.
	 */
	private VideoDetailsServer videoDetails;
	/**
	 * Set true when the user's provider account is found among the fetched likes, or after a like
	 * succeeds; while true, LikeLoadTask makes no server call.
	 */
	private boolean liked = false;

	/**
	 * Turned on after any successful comment or like, and it decides which path onBackPressed
	 * takes.
	 */
	private boolean shouldRefreshFeed = false;
	/**
	 * Kept on the activity rather than the fragment, so the counts survive tab switches, which
	 * create new fragments, and add up over the whole screen.
	 */
	private int commentsAdded = 0;
	private int likeAdded = 0;
	/**
	 * Passed to every likes and comments fetch. Bundle.getBoolean gives false when the intent has
	 * no such extra.
	 */
	private boolean aggregate = false;
	/**
	 * The image loader singleton, used by VideoActionListAdapter to fetch profile pictures into
	 * rows.
	 */
	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tab's fragment is an inner class that the fragment manager cannot build again from
		// saved state, so none is restored: the navigation below puts a new one in place.
		super.onCreate(null);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setLogo(R.drawable.ic_action_back_right);
		}
		super.initInviteItems();
		// set the top navigation bar
		getSupportActionBar().setHomeButtonEnabled(true);

		feedActionOptions = getResources().getStringArray(
				R.array.feedActionOptions);

		Context context = getSupportActionBar().getThemedContext();
		// The themed context of the action bar makes the spinner text follow the action bar's
		// theme instead of the window's.
		ArrayAdapter<String> list = new ArrayAdapter<String>(context,
				R.layout.sherlock_spinner_item, feedActionOptions);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		// From here a change of the selected item calls onNavigationItemSelected, which is how the
		// setSelectedNavigationItem calls below put the first fragment in place.
		getSupportActionBar().setListNavigationCallbacks(list, this);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// Both extras are read only when the intent carries a bundle; without one,
			// videoDetails stays null and the title is not set.
			aggregate = bundle.getBoolean("aggregate");
			videoDetails = bundle.getParcelable("videoDetailsID");
			if (videoDetails != null) {

				// A selected tab of "likes" picks position 0 and "comments" picks position 1; any
				// other value leaves the selection as it is.
				if (videoDetails
						.getSelectedTab().equals(TAB_LIKES)) {
					getSupportActionBar().setSelectedNavigationItem(0);
				} else if (videoDetails
						.getSelectedTab().equals(TAB_COMMENTS)) {
					getSupportActionBar().setSelectedNavigationItem(1);
				}

			} else {
				videoDetails = new VideoDetailsServer();
				
			}

			getSupportActionBar().setTitle(videoDetails.getClipDescription());
		}
		
		// The adapter that uses this loader draws rows only after a load finishes, which comes
		// later than this assignment.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up button takes the same path as the back key, so a refresh result is sent back from
		// either.
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ListFeedActionLoaderListFragment frag = null;

		// Each selection builds a new fragment, so its loader and its page count start over; any
		// position other than 0 shows comments.
		switch (itemPosition) {
		case 0:

			frag = new ListFeedActionLoaderListFragment(TAB_LIKES);
			ft.replace(android.R.id.content, frag);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
			break;
		default:

			frag = new ListFeedActionLoaderListFragment(TAB_COMMENTS);
			ft.replace(android.R.id.content, frag);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();

		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// When nothing was added the activity closes normally with no result; otherwise it
		// finishes with the refresh result code so the caller can update its feed.
		if (!shouldRefreshFeed)
			super.onBackPressed();
		else {
			Intent data = new Intent();
			// Example: two comments and one like posted give commentsAdded 2 and likeAdded 1, sent
			// together with the video id.
			data.putExtra("commentsAdded", commentsAdded);
			data.putExtra("likeAdded", likeAdded);
			data.putExtra("videoID", videoDetails.getVideoID());
			this.setResult(ActivityConstants.ALROREN_REFRESH_FEED_RESULT_CODE, data);
			this.finish();
		}

	// Runs in both branches, so the fade replaces the default exit animation either way.
	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// An intent with no extras changes nothing here and leaves the current video and tab in
		// place.
		if (newIntent != null && newIntent.getExtras() != null) {
			Bundle bundle = newIntent.getExtras();

			aggregate = bundle.getBoolean("aggregate");
			// The tab shown now (position 0 likes, any other comments, as the navigation builds
			// them) is captured before the selection changes. It is needed for the same-tab check
			// below.
			String originalTab = getSupportActionBar().getSelectedNavigationIndex() == 0 ? TAB_LIKES : TAB_COMMENTS;
				
			videoDetails = bundle.getParcelable("videoDetailsID");
			if (videoDetails != null) {

				if (videoDetails
						.getSelectedTab().equals(TAB_LIKES)) {
					getSupportActionBar().setSelectedNavigationItem(0);
				} else if (videoDetails
						.getSelectedTab().equals(TAB_COMMENTS)) {
					getSupportActionBar().setSelectedNavigationItem(1);
				}

			} else {
				videoDetails = new VideoDetailsServer();
			}
			// The new video's description becomes the title whether or not its tab changes.
			getSupportActionBar().setTitle(videoDetails.getClipDescription());
				
			// the same tab is already selected, so replace the fragment here
			if (videoDetails.getSelectedTab().equals(originalTab)) {

				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ListFeedActionLoaderListFragment frag = null;

				frag = new ListFeedActionLoaderListFragment(videoDetails
						.getSelectedTab());
				ft.replace(android.R.id.content, frag);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();

			}
			// otherwise default behavior selects the menu which performs
			// the replacement
		}
	}

	//EmojiGridItemAdapter for emoji grid view.
		 private class EmojiGridItemAdapter extends BaseAdapter { 
			    /**
			     * Caches the grid cell's image view so that recycled cells skip findViewById.
			     */
			    public class EmojiViewHolder { 
			    	public ImageView itemImageView; 
			    	
			    } 
			    /**
			     * Drawable resource ids from the statically imported R.drawable. A grid position
			     * is the index into this array, and the click handler reads it back the same way.
			     */
			    public Integer [] mImagesIds ={e056,e057,e058,e059,e105,e106,e107, 
			    		e108,e401,e402,e403,e404,e405,e406,e407,e408,e409,e40a,e40b, 
			    		e40c,e40d,e40e,e40f,e410,e411,e412,e413,e414,e415,e416,e417, 
			    		e418,e10c,e11a,e327,e328,e329,e32a,e32b,e32c,e32d,e022,e023, 
			    		e32e,e32f,e330,e331,e334,e335,e020,e021, e05a,e00d,e00e,e00f, 
			    		e010,e011,e012,e41d,e41e,e41f,e420,e421,e422,e427,e14c,e22e, 
			    		e22f,e230,e231,e11d,e13c,e326,e03e,e115,e201,e428,e51f,e429, 
			    		e423,e424,e425,e426,e253,e31d,e31e,e31f,e001,e002,e004,e005, 
			    		e152,e515,e516,e517,e518,e519,e51a,e51b,e51c,e51e,e11c,e536, 
			    		e003,e41c,e419,e41a,e41b,e048,e049,e04a,e04b,e04c,e13d,e443, 
			    		e43e,e04f,e050,e051,e052,e053,e054,e055,e520,e521,e522,e523, 
			    		e524,e525,e526,e527,e528,e529,e52a,e52b,e52c,e52d,e52e,e52f, 
			    		e530,e531,e109,e10b,e134,e303,e304,e305,e306,e307,e308,e447, 
			    		e441,e444,e030,e032,e110,e51d,e006,e007,e008,e009,e00a,e00b, 
			    		e00c,e013,e014,e015,e016,e017,e018,e019,e01a,e01b,e01c,e01d, 
			    		e01e,e01f,e031,e033,e034,e035,e036,e037,e038,e039,e03a,e03b, 
			    		e03c,e03d,e03f,e040,e041,e042,e043,e044,e045,e046,e047,e04d, 
			    		e04e,e101,e102,e103,e104,e10a,e10d,e10e,e10f,e111,e112,e113, 
			    		e114,e116,e117,e118,e119,e11b,e11e,e11f,e120,e121,e122,e123, 
			    		e124,e125,e126,e127,e128,e129,e12a,e12b,e12c,e12d,e12e,e12f, 
			    		e130,e131,e132,e133,e135,e136,e137,e138,e139,e13a,e13b,e13e, 
			    		e13f,e140,e141,e142,e143,e144,e145,e146,e147,e148,e149,e14a, 
			    		e14b,e14d,e14e,e14f,e150,e151,e153,e154,e155,e156,e157,e158, 
			    		e159,e15a,e202,e24e,e24f,e250,e251,e252,e301,e302,e309,e30a, 
			    		e30b,e30c,e30d,e30e,e30f,e310,e311,e312,e313,e314,e315,e316, 
			    		e317,e318,e319,e31a,e31b,e31c,e320,e321,e322,e323,e324,e325, 
			    		e332,e333,e336,e337,e338,e339,e33a,e33b,e33c,e33d,e33e,e33f, 
			    		e340,e341,e342,e343,e344,e345,e346,e347,e348,e349,e34a,e34b, 
			    		e34c,e34d,e42a,e42b,e42c,e42d,e42e,e42f,e430,e431,e432,e433, 
			    		e434,e435,e436,e437,e438,e439,e43a,e43b,e43c,e43d,e43f,e440, 
			    		e442,e445,e446,e448,e449,e44a,e44b,e44c,e501,e502,e503,e504, 
			    		e505,e506,e507,e508,e509,e50a,e50b,e50c,e50d,e50e,e50f,e510, 
			    		e511,e512,e513,e514,e532,e533,e534,e535,e537,e203,e204,e205, 
			    		e206,e207,e208,e209,e20a,e20b,e20c,e20d,e20e,e20f,e210,e211, 
			    		e212,e213,e214,e215,e216,e217,e218,e219,e21a,e21b,e21c,e21d, 
			    		e21e,e21f,e220,e221,e222,e223,e224,e225,e226,e227,e228,e229, 
			    		e22a,e22b,e22c,e22d,e232,e233,e234,e235,e236,e237,e238,e239, 
			    		e23a,e23b,e23c,e23d,e23e,e23f,e240,e241,e242,e243,e244,e245, 
			    		e246,e247,e248,e249,e24a,e24b,e24c,e24d,e024,e025,e026,e027, 
			    		e028,e029,e02a,e02b,e02c,e02d,e02e,e02f,}; 
			     

			    @Override 
			    public int getCount() { 
			      return mImagesIds.length; 
			    } 

			    /**
			     * The grid has no item objects; callers use the position and mImagesIds instead,
			     * which is why getItem and getItemId return placeholders.
			     */
			    @Override 
			    public Object getItem(int position) { 
			      return null; 
			    } 

			    @Override 
			    public long getItemId(int position) { 
			      return 0; 
			    } 

			    @Override 
			    public View getView(int position, View convertView, final ViewGroup parent) { 
			      EmojiViewHolder holder; 

			      // A recycled cell keeps its holder in its tag; only a new cell is inflated and
			      // looked up.
			      if (convertView == null) { 
			        holder = new EmojiViewHolder(); 

			        convertView = getLayoutInflater().inflate( 
			             R.layout.emoji_gridview_item, null); 
			        
			        holder.itemImageView = (ImageView) convertView 
			            .findViewById(R.id.emoji_gridview_image); 
			        
			        convertView.setTag(holder); 
			      } 
			      else { 
			        holder = (EmojiViewHolder) convertView.getTag(); 
			      } 

			      holder.itemImageView.setImageResource(mImagesIds[position]); 
			      return convertView; 
			    } 
			 }
	/**
	 * Shows the list named by listId and holds the comment box, the emoji grid and the like
	 * action. It has no onCreateView: it calls the activity's setContentView and findViewById, so
	 * its layout becomes the activity's content and every view lookup goes through the activity.
	 */
	public class ListFeedActionLoaderListFragment extends SherlockFragment
			implements LoaderManager.LoaderCallbacks<ArrayList<VideoAction>> {

		private RelativeLayout commentContainer;

		private ImageView commentButton;

		private ProgressBar progressBar;

		private EditText commentEditText;

		/**
		 * Created in onActivityCreated. Rows are filled by onLoadFinished, appended by the endless
		 * adapter and prepended by the comment and like tasks.
		 */
		private VideoActionListAdapter videoActionListAdapter = null;
		private ImageView emojiCommentButton;
		private RelativeLayout emojiContainer;
		private GridView emojiGridView;
		private EmojiGridItemAdapter emojiGridItemAdapter;
		/**
		 * TAB_LIKES or TAB_COMMENTS; it chooses which API the loader and endless adapter call and
		 * how rows show their text.
		 */
		private String listId;
		private InputMethodManager imm;
		private Html.ImageGetter emojiGetter;

		public ListFeedActionLoaderListFragment(String listId) {
			super();
			this.listId = listId;
		}
		 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// This is the activity's setContentView, so each new fragment lays the comment screen
			// over the whole window again.
			setContentView(R.layout.feedaction_comments_activity);
			commentContainer = (RelativeLayout) findViewById(R.id.comment_container);
			
			/*Resolves emoji drawables by name so Html.fromHtml can show them in the comment text.*/
			 emojiGetter =new Html.ImageGetter() {
				
				// Looks up the drawable by the name given in the HTML image source and halves its
				// intrinsic size. Example: a 64 by 64 drawable gets bounds of 32 by 32.
				@Override
				public Drawable getDrawable(String source) {
					int imageResourceId;
					imageResourceId = getResources().getIdentifier(source, "drawable",
							getApplicationContext().getPackageName());
					Drawable emoji = getResources().getDrawable(imageResourceId);
					double scalingFactor = 0.5;
					int scaledDrawableWidth = (int) (emoji.getIntrinsicWidth() * scalingFactor) ;
					int scaledDrawableHeight = (int) (emoji.getIntrinsicHeight() * scalingFactor);
					emoji.setBounds(0, 0, scaledDrawableWidth, scaledDrawableHeight);
					return emoji;

				}
			};

			commentButton = (ImageView) findViewById(R.id.comment_button);
			
			// imm, emojiContainer and emojiCommentButton are read only inside listeners, which run
			// after onCreate has assigned them further down.
			commentButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
					// The field's spans are turned back into emoji text before the empty check, so
					// text holding only emoji still counts as a comment.
					String emojiText=EmojiUtils.getInstance().convertHtmlToEmoji(commentEditText.getText());
					if (!Utils.isNullOrEmpty(emojiText)) {
						new SendCommentLoadTask(emojiText, videoDetails
								.getVideoID(), videoDetails.getProvider(),videoDetails.getProviderAccount()).execute();
					} else {						Utils.showToast(getApplicationContext(),
								R.string.fill_comment_msg, Toast.LENGTH_SHORT);
					}
				}

			});

			commentEditText = (EditText) findViewById(R.id.comment_edittext);
			commentEditText.setHintTextColor(getResources().getColor(R.color.blue_holo));
			commentEditText.setImeActionLabel("send",
					EditorInfo.IME_ACTION_SEND);
			// The IME "send" action posts the field's text through convertHtmlToEmoji, as the send
			// button does.
			commentEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {

							// The IME action is acted on only when a video id is known; other
							// actions pass straight through.
							if (actionId == EditorInfo.IME_ACTION_SEND
									&& videoDetails != null
									&& videoDetails.getVideoID() != null) {

								if (Utils.isNullOrEmpty(commentEditText
										.getText().toString())) {
									Utils.showToast(getApplicationContext(),
											R.string.fill_comment_msg,
											Toast.LENGTH_SHORT);

								} else {

									new SendCommentLoadTask(EmojiUtils.getInstance()
											.convertHtmlToEmoji(commentEditText.getText()),
											videoDetails.getVideoID(),
											videoDetails.getProvider(),videoDetails.getProviderAccount())
											.execute();
								}
							}

							// Returning false lets the editor go on with its default handling of
							// the action.
							return false;
						}

					});
			
			commentEditText.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching the field closes the emoji grid and resets the button to emoji
					// mode, tag true, so its next press opens the grid.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						emojiContainer.setVisibility(View.GONE);
						emojiCommentButton.setImageResource(R.drawable.emoji_btn);
						emojiCommentButton.setTag(true);
					}
					// Returning false leaves the touch to the EditText, so the cursor and keyboard
					// still respond.
					return false;
				}
				 
			});
			
			
			
			commentEditText.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
				int index=EmojiUtils.getInstance().indexOf(s.toString());
				String enteredText;
				int selectionIndex=0;
					// When EmojiUtils finds emoji in the text, the whole field is rebuilt with
					// image spans from emojiGetter.
					if(index!=-1){
						Spanned emojiText;
						enteredText=EmojiUtils.getInstance().convertHtmlToEmoji(commentEditText.getText());
						emojiText=EmojiUtils.getInstance().convertEmojiToSpans(enteredText,emojiGetter);
						// setText would call afterTextChanged again; removing the listener first
						// keeps it from calling itself without end.
						commentEditText.removeTextChangedListener(this);
						commentEditText.setText(emojiText);
						// The cursor goes one past the index that EmojiUtils found. Example: an
						// index of 4 puts the cursor at 5.
						selectionIndex=index+1;
						commentEditText.setSelection(selectionIndex);
						commentEditText.addTextChangedListener(this);
					}
				}
				
			});
			imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
			// Display the emojicons!!
			emojiContainer = (RelativeLayout)findViewById(R.id.emoji_container);
			emojiGridView =(GridView)findViewById(R.id.emojigridview);
			emojiCommentButton =(ImageView) findViewById(R.id.comment_emoji);
			// The tag tracks the button's mode: true means the next press opens the grid, false
			// means it closes the grid and brings the keyboard back.
			emojiCommentButton.setTag(true);
			emojiGridItemAdapter = new EmojiGridItemAdapter();
			emojiGridView.setAdapter(emojiGridItemAdapter);
			emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 Spanned content;
					  int imageResId = emojiGridItemAdapter.mImagesIds[position];
					  String htmlTag=EmojiUtils.getInstance().getHtmlEmoji(imageResId);
					  content  = Html.fromHtml(htmlTag,emojiGetter,null);
					  int index = commentEditText.getSelectionStart();
					  Editable edit= commentEditText.getText();
					  // The spanned emoji goes in at the cursor rather than at the end of the
					  // text.
					  edit.insert(index,content);
					  emojiContainer.startAnimation(AnimationUtils.loadAnimation(
				    			getApplicationContext(),android.R.anim.fade_out));
					  emojiContainer.setVisibility(View.GONE);
					  commentEditText.requestFocus();

					  // After a pick the grid closes and the keyboard is forced back, so the
					  // button goes back to emoji mode with tag true.
					  imm.showSoftInput(commentEditText,InputMethodManager.SHOW_FORCED);
					  emojiCommentButton.setImageResource(R.drawable.emoji_btn);
					  emojiCommentButton.setTag(true);
				}
			});

			emojiCommentButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					// In keyboard mode, tag false, the grid is hidden and the keyboard shown;
					// otherwise the keyboard is hidden and the grid fades in.
					if((Boolean)emojiCommentButton.getTag() == false){
						
						emojiContainer.setVisibility(View.GONE);
						commentEditText.requestFocus();

						imm.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
						emojiCommentButton.setImageResource(R.drawable.emoji_btn);
					 
						 
					}else{
						imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
						
						emojiCommentButton.setImageResource(R.drawable.ic_action_keyboard);
						emojiContainer.startAnimation(AnimationUtils.loadAnimation(
				    			getApplicationContext(),android.R.anim.fade_in));
						emojiContainer.setVisibility(View.VISIBLE);
					}
					// The flip runs after either branch, so each press switches the mode.
					emojiCommentButton.setTag(!(Boolean)emojiCommentButton.getTag());
				}
				
			});
			progressBar = (ProgressBar) findViewById(R.id.progress);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Needed so that onCreateOptionsMenu is called and the like item appears.
			setHasOptionsMenu(true);
			// The adapter starts empty and is attached to the list only in onLoadFinished.
			videoActionListAdapter = new VideoActionListAdapter(getActivity(),
					new ArrayList<VideoAction>(), listId);
			// forceLoad is needed because a bare AsyncTaskLoader does not start its work when
			// it is created. A loader kept from before the screen was recreated served the
			// fragment of that time, so a new one replaces it.
			getLoaderManager().restartLoader(0, null, this).forceLoad();

		}
		
		@Override
		public void onPause() {
			super.onPause();
			// Hides the keyboard when the screen leaves the foreground; the null check covers a
			// pause before onCreate has found the field.
			if(commentEditText!=null){
			imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
			 
			}
		}

		/**
		 * Fetches more rows whenever the list is scrolled to its end; the EndlessAdapter library
		 * runs cacheInBackground on a worker thread and appendCachedData on the UI thread.
		 */
		private class VideoActionEndlessAdapter extends EndlessAdapter {

			/**
			 * The last page that is loaded; the loader always fetches page 1, and each further
			 * fetch increments this before the call.
			 */
			private int page = 1;
			private ArrayList<VideoAction> list;

			VideoActionEndlessAdapter(ListAdapter adapter) {
				super(adapter);
			}

			@Override
			public boolean cacheInBackground() {
				boolean cacheData = false;

				// A further page is asked for only when every loaded page was full. Example: 25
				// rows at page 1 fetch page 2; 12 rows fetch nothing, so paging stops.
				if (getWrappedAdapter().getCount() >= 25 * page) {

					list = new ArrayList<VideoAction>();

					UserDetails userDetails = AlrorenPreferences
							.getUserDetails(getApplicationContext());
				// The label lets the loop below leave the whole if statement, try block included,
				// once the user's like is found.
				searchLikes:	if (userDetails != null)
						try {
							if (listId.equals(TAB_LIKES)) {
								list = APIHelper.getVideoLikes(
										videoDetails.getVideoID(),
										videoDetails.getProvider(), ++page,
										aggregate);
								if (list != null) {
								      for (VideoAction videoAction : list) {
                                          if (userDetails
                                                   .getProviderAccount()
                                                   .equalsIgnoreCase(
                                                    videoAction
                                                    .getProviderAccount())) {
                                        liked = true;
                                        runOnUiThread(new Runnable() {
                                           public void run() {
                                           }
                                        });
                                        
                                        // Jumps straight to the size check below with the page
                                        // already fetched, so the rest of the list is not scanned.
                                        break searchLikes;
                                     }
                                 }
								}
							} else if (listId.equals(TAB_COMMENTS)) {
								list = APIHelper.getVideoComments(
										videoDetails.getVideoID(),
										videoDetails.getProvider(), ++page,
										aggregate);
							}
						} catch (AlrorenServiceException ex) {
							// The exception comes from the call itself, so list is still the new
							// empty list; clearing it makes cacheData false and stops paging.
							list.clear();
						}
					// An empty or null page returns false, which tells the endless adapter that
					// there is no more data.
					if (list != null && list.size() > 0) {
						cacheData = true;

					}
				}
				return cacheData;
			}

			@Override
			public void appendCachedData() {
				// Appends only when the list has not grown past the earlier pages. Example: after
				// fetching page 2, page is 2 and 25 rows pass the test since 25 is at most 25.
				if (getWrappedAdapter().getCount() <= 25 * (page - 1)
						&& list != null) {
					videoActionListAdapter.addElements(list);
					videoActionListAdapter.notifyDataSetChanged();

				}
				// Cleared so the same page can't be appended twice.
				list = null;
			}

			@Override
			public View getPendingView(ViewGroup parent) {

				View row = null;
				// Example: 12 rows at page 1 give the empty row, since no fetch will follow; 25
				// rows give the loading row.
				if (getWrappedAdapter().getCount() < 25 * (page)) {
					row = getActivity().getLayoutInflater().inflate(
							R.layout.empty_row, null);
				} else {
					row = getActivity().getLayoutInflater().inflate(
							R.layout.row, null);
				}
				return (row);
			}

		}

		@Override
		public Loader<ArrayList<VideoAction>> onCreateLoader(int id,
				Bundle args) {
			// Hidden again in onLoadFinished.
			progressBar.setVisibility(View.VISIBLE);

			return new AsyncTaskLoader<ArrayList<VideoAction>>(getActivity()) {

				@Override
				public ArrayList<VideoAction> loadInBackground() {
					// Starts as an empty list, so a user with no stored details, or a failed call,
					// gives an empty result.
					ArrayList<VideoAction> actions = new ArrayList<VideoAction>();
					UserDetails userDetails = AlrorenPreferences
							.getUserDetails(getApplicationContext());
					if (userDetails != null)
						try {
							if (listId.equals(TAB_LIKES)) {
								actions = APIHelper.getVideoLikes(
										videoDetails.getVideoID(),
										videoDetails.getProvider(), 1,
										aggregate);

								// A null result skips the scan; addElements in onLoadFinished also
								// ignores null.
								if (actions != null) {
									for (VideoAction videoAction : actions) {
										// The match is case-insensitive and marks liked, which
										// LikeLoadTask reads before posting a like.
										if (userDetails
												.getProviderAccount()
												.equalsIgnoreCase(
														videoAction
																.getProviderAccount())) {

											liked = true;
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
												}
											});
											break;
										}
									}
								}
							} else if (listId.equals(TAB_COMMENTS)) {
								actions = APIHelper.getVideoComments(
										videoDetails.getVideoID(),
										videoDetails.getProvider(), 1,
										aggregate);
							}
						} catch (AlrorenServiceException ex) {
							actions.clear();
						}
					return actions;
				}
			};
		}

		@Override
		public void onLoadFinished(Loader<ArrayList<VideoAction>> loader,
				ArrayList<VideoAction> data) {
			// The adapter is cleared first so that a reload replaces the rows rather than adding
			// to them.
			progressBar.setVisibility(View.GONE);
			videoActionListAdapter.clear();
			videoActionListAdapter.addElements(data);
			videoActionListAdapter.notifyDataSetChanged();

			((ListView) findViewById(android.R.id.list)).setDivider(null);
			((ListView) findViewById(android.R.id.list))
					.setAdapter(new VideoActionEndlessAdapter(
							videoActionListAdapter));

		}

		@Override
		public void onLoaderReset(Loader<ArrayList<VideoAction>> loader) {

		}

		/**
		 * Posts a comment off the UI thread, then updates the list and the counters on success.
		 */
		public class SendCommentLoadTask extends AsyncTask<Void, Void, Boolean> {
			private String message;
			private String videoId;
			private String provider;
			private String providerAccount;

			public SendCommentLoadTask(String message, String videoId,
					String provider, String providerAccount) {
				super();
				this.message = message;
				this.videoId = videoId;
				this.provider = provider;
				this.providerAccount = providerAccount;
			}

			@Override
			public void onPreExecute() {
				// The send button is hidden while the post runs, so it can't be pressed twice.
				commentContainer.findViewById(R.id.comment_button)
						.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public Boolean doInBackground(Void... params) {
				Boolean success = false;
				UserDetails userDetails = AlrorenPreferences
						.getUserDetails(getApplicationContext());
				// Without stored user details nothing is sent and the task reports failure.
				if (userDetails != null) {
					success = APIHelper.sendComment(userDetails.getToken()
							.getExpression(), userDetails.getProviderAccount(),
							videoId, message, provider, providerAccount, getApplicationContext());
				}

				return success;
			}

			@Override
			public void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				commentContainer.findViewById(R.id.comment_button)
						.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

				// success can't be null here, but the check keeps unboxing from failing if it
				// were.
				if (success != null && success) {
					((EditText) findViewById(R.id.comment_edittext))
							.setText("");
					// On the comments tab the new comment is added in place; from the likes tab
					// the code switches to comments, and that tab's new fragment loads the comment
					// from the server.
					if (getSupportActionBar().getSelectedNavigationIndex() == 1) {
						UserDetails userDetails = AlrorenPreferences
								.getUserDetails(getApplicationContext());
						VideoAction videoAction = new VideoAction(userDetails);
						// The comment is kept as HTML, the form in which rows show the text of
						// comments.
						videoAction.setText(EmojiUtils.getInstance().convertEmojiToHtml(message));
						Date date = new Date();
						videoAction.setTimestamp(date.getTime());

						List<VideoAction> newData = new ArrayList<VideoAction>();
						newData.add(videoAction);
						VideoAction va;
						// The rows are copied after the new entry, then the adapter is cleared and
						// refilled, which puts the new comment first. Example: rows A and B become
						// new, A, B.
						for (int i = 0; i < videoActionListAdapter.getCount(); i++) {
							va = videoActionListAdapter.getItem(i);
							newData.add(va);
						}
						videoActionListAdapter.clear();

						for (VideoAction data : newData)
							videoActionListAdapter.add(data);

						videoActionListAdapter.notifyDataSetChanged();

						commentsAdded += 1;
						shouldRefreshFeed = true;

					} else {
						commentsAdded += 1;
						shouldRefreshFeed = true;
						getSupportActionBar().setSelectedNavigationItem(1);
					}
				} else {
					// A failed post shows the same toast as an empty comment.
					Utils.showToast(getApplicationContext(),
							R.string.fill_comment_msg, Toast.LENGTH_SHORT);

				}
			}
		}

		/**
		 * Posts a like with the given action type and maps the outcome to a toast or a list
		 * update.
		 */
		public class LikeLoadTask extends AsyncTask<Void, Void, Integer> {
			private String videoId;
			private String token;
			private int actionType;
			private String userName;
			private String provider;
			private String providerAccount;

			public LikeLoadTask(int actionType, String videoId, String token,
					String userName, String provider, String providerAccount) {
				super();
				this.actionType = actionType;
				this.videoId = videoId;
				this.token = token;
				this.userName = userName;
				this.provider = provider;
				this.providerAccount = providerAccount;
			}

			@Override
			public void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public Integer doInBackground(Void... params) {
				// Stays -1 only when liked is already true, which onPostExecute turns into the
				// already-liked toast.
				int statusCode = -1;

				if (!liked) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});

					// performVideoAction answers -1 when the call fails, which is 0 here.
					statusCode = Math.max(0, APIHelper.performVideoAction(actionType, token,
					userName, videoId, null, provider, providerAccount, getApplicationContext()));
				}

				return statusCode;
			}

			@Override
			@TargetApi(Build.VERSION_CODES.FROYO)
			public void onPostExecute(Integer statusCode) {
				super.onPostExecute(statusCode);
				progressBar.setVisibility(View.GONE);

				// Example: -1 means already liked, 0 means the call failed, any positive code is a
				// success.
				if (statusCode == -1) {

					Utils.showToast(getApplicationContext(),
							R.string.already_liked_msg, Toast.LENGTH_SHORT);
				} else if (statusCode == 0) {

					Utils.showToast(getApplicationContext(),
							R.string.like_fail_msg, Toast.LENGTH_SHORT);
				} else {

					// if we are on the like tab add the like to the list.
					// otherwise just let it redirect us to the likes tab where
					// the the addition will be updated in the list.
					if (getSupportActionBar().getSelectedNavigationIndex() == 0) {
						UserDetails userDetails = AlrorenPreferences
								.getUserDetails(getApplicationContext());
						VideoAction videoAction = new VideoAction(userDetails);
						Date date = new Date();
						videoAction.setTimestamp(date.getTime());
						List<VideoAction> newData = new ArrayList<VideoAction>();
						newData.add(videoAction);
						VideoAction va;
						for (int i = 0; i < videoActionListAdapter.getCount(); i++) {
							va = videoActionListAdapter.getItem(i);
							newData.add(va);
						}
						videoActionListAdapter.clear();

						for (VideoAction data : newData)
							videoActionListAdapter.add(data);

						videoActionListAdapter.notifyDataSetChanged();
						// smoothScrollToPosition exists from Froyo on; older devices jump to the
						// top with setSelection.
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
							((ListView) (findViewById(android.R.id.list)))
									.smoothScrollToPosition(0);
						} else {
							((ListView) (findViewById(android.R.id.list)))
									.setSelection(0);
						}
						// Setting liked makes a second press skip the call and show the
						// already-liked toast.
						liked = true;
						likeAdded += 1;
						shouldRefreshFeed = true;
					} else {
						liked = true;
						likeAdded += 1;
						shouldRefreshFeed = true;
						// Selecting the likes tab builds a new fragment, whose load shows the new
						// like.
						getSupportActionBar().setSelectedNavigationItem(0);
					}
				}
			}
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == android.R.id.home) {
				onBackPressed();
			} else if (item.getGroupId() == 1 && item.getItemId() == 1
					&& item.getOrder() == 1) {
				UserDetails userDetails = AlrorenPreferences
						.getUserDetails(getApplicationContext());
				if (userDetails != null) {
					// Action type 0 is the value sent for a like; nothing is sent without stored
					// user details.
					new LikeLoadTask(0, videoDetails.getVideoID(), userDetails
							.getToken().getExpression(), userDetails
							.getProviderAccount(), videoDetails.getProvider(),
							videoDetails.getProviderAccount()).execute();
				}

			}
			return super.onOptionsItemSelected(item);
		}

		/** The like action that onOptionsItemSelected handles (group 1, id 1, order 1). */
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			menu.add(1, 1, 1, R.string.like).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		
	}

	/**
	 * Builds rows of user, text, picture and elapsed time for either tab; listId decides the text.
	 */
	public class VideoActionListAdapter extends ArrayAdapter<VideoAction> {

		private String listId;

		public VideoActionListAdapter(Context context,
				ArrayList<VideoAction> values, String listId) {
			super(context, R.layout.user_comment_row, values);
			this.listId = listId;
		}

		/**
		 * A null or empty list is ignored; otherwise elements are added in their order after the
		 * current rows.
		 */
		public void addElements(ArrayList<VideoAction> elements) {
			if (elements != null && elements.size() != 0) {
				int l = elements.size();

				for (int i = 0; i < l; i++)
					this.add(elements.get(i));
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder commentViewHolder;

			// A recycled view is reused only when it carries a holder; otherwise a new row is
			// inflated and its holder made.
			if ((convertView == null)
					|| (commentViewHolder = (CommentViewHolder) convertView
							.getTag()) == null) {
				commentViewHolder = new CommentViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.user_comment_row, null);
				commentViewHolder.username = (TextView) convertView
						.findViewById(R.id.username);
				commentViewHolder.comment = (EmojiTextView) convertView
						.findViewById(R.id.usercomment);
				commentViewHolder.profilePicture = (ImageView) convertView
						.findViewById(R.id.user_picture);
				commentViewHolder.elapsedTime = (TextView) convertView
						.findViewById(R.id.elapsed_time_tv);

				convertView.setTag(commentViewHolder);
			}

			VideoAction user = getItem(position);

			commentViewHolder.username.setText(user.getProviderAccountFullName());

			// Comments show the action's own text; likes show a fixed line; any other listId
			// leaves the text as the row had it.
			if (listId.equalsIgnoreCase(TAB_COMMENTS))
				commentViewHolder.comment.setEmojiText(user.getText());
			else if (listId.equalsIgnoreCase(TAB_LIKES))
				commentViewHolder.comment
						.setEmojiText("Likes this video");

			// The placeholder replaces the old picture of a recycled row while the new one loads.
			commentViewHolder.profilePicture.setImageResource(R.color.profile);
			imageLoader.displayImage(user.getPictureUrl(),
					commentViewHolder.profilePicture);
			commentViewHolder.elapsedTime.setText(DateTimeUtils.getInstance(getContext()).getTimeAgo(user
					.getTimestamp()));
			// Keeps the row's VideoAction on the user_wrapper view, so it can be read back from
			// that view.
			convertView.findViewById(R.id.user_wrapper).setTag(user);

			return convertView;
		}

		/**
		 * Caches the row's views so that recycled rows skip findViewById.
		 */
		public class CommentViewHolder {

			public TextView username;
			public EmojiTextView comment;
			public TextView elapsedTime;
			public ImageView profilePicture;

		}
	}

}

/*
 * Hosts three swipeable pages (feed, discover and celebrities) kept in step with a TabHost strip,
 * plus a side navigation drawer and action bar items for refresh and recording. TabsAdapter links
 * the two widgets: a tab click moves the pager, and a page change moves the tab, switches the
 * action bar between standard and list navigation and stops any refresh spin. On the discover and
 * celebrities pages the action bar dropdown calls onNavigationItemSelected, which loads a category
 * into the fragment held in a static field that instantiateItem fills. Static category indices
 * shared by the activity and the adapter remember each page's last dropdown choice. The current
 * tab tag survives recreation through saved state and can be chosen by a "tab" extra in a new
 * intent.
 */
package com.alroren.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.devspark.sidenavigation.ISideClickOutsideCallback;
import com.devspark.sidenavigation.ISideNavigationCallback;
import com.devspark.sidenavigation.SideNavigationView;
import com.alroren.android.R;
import com.alroren.android.model.UserDetails;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.sound.SoundManager;
import com.alroren.android.ui.activity.component.tab.AlrorenTabActivity;
import com.alroren.android.util.general.Log;

import java.util.ArrayList;

public class MoreActivity extends AlrorenTabActivity implements ISideNavigationCallback, ISideClickOutsideCallback, ActionBar.OnNavigationListener {

	/**
	 * Tab tags as registered with the TabHost; the same strings are what onSaveInstanceState
	 * stores and what a TAB extra in onNewIntent is matched against.
	 */
	public static final String TAB_FEED = "feed";
	public static final String TAB_DISCOVER = "discover";
	public static final String TAB_CELEBRITIES = "celebrities";
	public static final String TAB_RECORDED = "recorded";
	public static final String TAB_MORE = "more";
	public static final String TAB_FEEDBACK = "feedback";

	/**
	 * Key used both in the saved instance state bundle and as the intent extra name read in
	 * onNewIntent.
	 */
	public static final String TAB = "tab";
	/**
	 * Item ids given to the action bar items in onCreateOptionsMenu and compared in
	 * onOptionsItemSelected.
	 */
	public static final int REFRESH_ID = 1;
	public static final int REC_ID = 2;
	/**
	 * Last chosen dropdown position for each list page, shared with the static TabsAdapter;
	 * onPageSelected sets it to -1, and while it is -1 onNavigationItemSelected records the
	 * position without loading a category.
	 */
	private static int currentCelebritiesCategory = 0;
	private static int currentDiscoverCategory = 0;
	/**
	 * Filled by TabsAdapter.instantiateItem for pages 1 and 2 and used by
	 * onNavigationItemSelected; null until the pager has created those pages.
	 */
	private static CelebritiesActivity celebritiesActivity;
	private static DiscoverActivity discoverActivity;
	private ArrayAdapter<String> celebritiesAdapter;
	private ArrayAdapter<String> discoverAdapter;
	
	/**
	 * Dropdown labels read from resources; their positions are the itemPosition values that
	 * onNavigationItemSelected maps to category keys.
	 */
	private String[] celebritiesCategories; 
	private String[] discoverCategories; 

	private TabHost mTabHost;
	private ViewPager mViewPager;

	private TabsAdapter mTabsAdapter;

	private SideNavigationView sideNavigationView;

	/**
	 * Assigned only in onCreateOptionsMenu, so refresh must not run before the menu is created,
	 * while finishRefresh checks for null.
	 */
	private MenuItem refreshItem;

	/**
	 * Spinner image and its endless rotation, attached to the refresh item by refresh and removed
	 * by finishRefresh.
	 */
	private Animation rotation;
	private ImageView refreshActionView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title is blanked and the logo shows a menu icon, because the home button opens and
		// closes the side navigation in onOptionsItemSelected.
		getSupportActionBar().setTitle("");
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_action_menu);

		setContentView(R.layout.activity_main);

		sideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
		sideNavigationView.setMenuItems(R.menu.side_navigation_menu);
		sideNavigationView.setMenuClickCallback(this);
		// Clicks on drawer entries arrive in onSideNavigationItemClick; clicks outside go to
		// onSideClickOutside.
		sideNavigationView.setClickOutiseCallback(this);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(R.id.pager);

		// The constructor registers the adapter on the pager and as listener on both widgets, so
		// it has to exist before any addTab call.
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		// This order fixes positions 0, 1 and 2, which instantiateItem, onPageSelected and
		// onNavigationItemSelected compare against directly.
		addTab(R.string.feed_tab, TAB_FEED, FeedActivity.class);
		addTab(R.string.popular_tab, TAB_DISCOVER, DiscoverActivity.class);
		addTab(R.string.topics_tab, TAB_CELEBRITIES, CelebritiesActivity.class);

		celebritiesCategories = getResources().getStringArray(R.array.celebritiesOptions);
		discoverCategories = getResources().getStringArray(R.array.discoverOptions);

		// Set up the dropdown list navigation in the action bar.
		final Context context = getSupportActionBar().getThemedContext();
		celebritiesAdapter = new ArrayAdapter<String>(context, R.layout.sherlock_spinner_item, celebritiesCategories);
		celebritiesAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		discoverAdapter = new ArrayAdapter<String>(context, R.layout.sherlock_spinner_item, discoverCategories);
		discoverAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		// The tag saved in onSaveInstanceState is restored here. This runs after the tabs are
		// added, because setting a tag before its tab exists selects nothing, and after the
		// category adapters are made, because selecting a list tab installs its adapter.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString(TAB));
		}

		else {
			// Without saved state the activity starts on the feed tab.
			mTabHost.setCurrentTab(0);
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and not shown until refresh installs it as the refresh item's
		// action view.
		refreshActionView = (ImageView) inflater.inflate(R.layout.refresh_action_view, null);
		rotation = AnimationUtils.loadAnimation(this, R.anim.clockwise_refresh);
		rotation.setRepeatCount(Animation.INFINITE);
	}

	@Override 
	public void onResume() { 
	    super.onResume(); 

	    try { 
	        // When the system sound effects setting reads 1, the app's interface sounds preference
	        // is turned off; if the setting is missing, the exception message is only logged and
	        // the preference is left unchanged.
	        if (Settings.System.getInt(getContentResolver(), 
	                Settings.System.SOUND_EFFECTS_ENABLED) == 1) 
	        { 
	        	AlrorenPreferences.setInterfaceSounds(getApplicationContext(), false);
	        } 
	    } catch (Settings.SettingNotFoundException e) { 
	        Log.e(e.getMessage()); 
	    } 
	}

	/**
	 * Builds a custom indicator view with the given label and hands it to TabsAdapter, which also
	 * records the fragment class for the page.
	 */
	private void addTab(int labelId, String tag, Class<?> clss) {
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator_holo, null);
		TextView mTextView = (TextView) tabIndicator.findViewById(android.R.id.title);
		mTextView.setText(labelId);

		mTabsAdapter.addTab(mTabHost.newTabSpec(tag).setIndicator(tabIndicator), clss, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the tag rather than the index, and onCreate restores it with setCurrentTabByTag.
		outState.putString(TAB, mTabHost.getCurrentTabTag());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			final String tag = intent.getStringExtra(TAB);

			// A missing or empty extra leaves the current tab unchanged, so the activity can be
			// brought forward without switching pages.
			if (tag != null && !"".equals(tag)) {
				mTabHost.setCurrentTabByTag(tag);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// The home button plays sound 1 and toggles the drawer; this is also the only case that
		// leaves an open drawer open.
		if (item.getItemId() == android.R.id.home) {
			SoundManager.playSound(1, 1F);
			sideNavigationView.toggleMenu();

		} else {
			// Any other item first closes an open drawer, then is handled below.
			if (sideNavigationView.isOpen()) {
				sideNavigationView.hideMenu();
			}

			if (item.getItemId() == REC_ID) {
				SoundManager.playSound(3, 1F);
				final Intent intent = new Intent(this.getApplicationContext(), CaptureActivity.class);
				startActivity(intent);
			} else {
				// REFRESH_ID and any other item go to the superclass, and its result becomes the
				// return value.
				result = super.onOptionsItemSelected(item);
			}
		}

		return result;
	}
 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Order values 1 and 2 put Refresh before REC; both are always shown as action buttons.
		refreshItem = menu.add(Menu.NONE, REFRESH_ID, 1, "Refresh");
		refreshItem.setIcon(R.drawable.ic_action_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		final MenuItem item = menu.add(Menu.NONE, REC_ID, 2, "REC");
		item.setIcon(R.drawable.ic_action_rec).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer instead of leaving; otherwise the activity finishes.
		if (sideNavigationView.isOpen()) {
			sideNavigationView.toggleMenu();
		} else {
			this.finish();
		}
	}

	private void openSearch() {
		final Intent intent = new Intent(this, ListSearchActivity.class);
		startActivity(intent);
	}

	public void openInvite() {

		final Intent intent = new Intent(getApplicationContext(), ListInviteActivity.class);
		// Sends the contact list option label and the InviteItem.CONTACT_LIST id as extras.
		intent.putExtra("providerId", getString(R.string.inviteOptionContactList));
		intent.putExtra("id", InviteItem.CONTACT_LIST);

		startActivity(intent);

		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	private void openMyProfile() {
		UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());

		// Does nothing when no user details are stored.
		if (userDetails != null) {
			final Intent intent = new Intent(this, UserProfileActivity.class);

			final Bundle bundle = new Bundle();
			// The three counts are held as strings and parsed here; a non-numeric value throws
			// NumberFormatException before the profile opens.
			bundle.putInt("numberFollowers", Integer.parseInt(userDetails.getNumberFollowers()));
			bundle.putInt("numberFollowing", Integer.parseInt(userDetails.getNumberFollowings()));
			bundle.putInt("numberVideos", Integer.parseInt(userDetails.getNumberVideos()));
			bundle.putString("username", userDetails.getProviderAccount());
			bundle.putString("provider", "alroren");
			bundle.putString("fullName", userDetails.getFullname());
			bundle.putBoolean("isMyProfile", Boolean.TRUE);

			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	private void openSettings() {
		final Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public void onSideNavigationItemClick(int itemId) {
		// Drawer entries without a case here are ignored.
		switch (itemId) {
		case R.id.side_navigation_menu_item2:
			openSearch();
			break;
		case R.id.side_navigation_menu_item1:
			openMyProfile();
			break;
		case R.id.side_navigation_menu_item3:
			openInvite();
			break;
		case R.id.side_navigation_menu_item5:
			openSettings();
			break;
		}
	}

	@Override
	public void onSideClickOutside() {
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Pager page 1 is discover and page 2 is celebrities; on page 0 the selection is ignored
		// and nothing is stored.
		if (mViewPager.getCurrentItem() == 1) {
			// Positions 0 to 4 map to "news", "sports", "music", "show" and "brands"; for example,
			// position 2 on page 1 loads "music" into the discover fragment. Other positions load
			// nothing, and no load happens before the fragment exists.
			if (discoverActivity != null && currentDiscoverCategory >= 0) {
				switch (itemPosition) {
				case 0:
					discoverActivity.loadDiscoverVideosByCategory(getApplicationContext(), "news");
					break;
				case 1:
					discoverActivity.loadDiscoverVideosByCategory(getApplicationContext(), "sports");
					break;
				case 2:
					discoverActivity.loadDiscoverVideosByCategory(getApplicationContext(), "music");
					break;
				case 3:
					discoverActivity.loadDiscoverVideosByCategory(getApplicationContext(), "show");
					break;
				case 4:
					discoverActivity.loadDiscoverVideosByCategory(getApplicationContext(), "brands");
					break;
				}
			}
			// The position is stored even when nothing was loaded, so the next onPageSelected
			// restores it and clears the -1 left there.
			currentDiscoverCategory = itemPosition;
		} else if (mViewPager.getCurrentItem() == 2) {
			if (celebritiesActivity != null && currentCelebritiesCategory >= 0) {
				switch (itemPosition) {
				case 0:
					celebritiesActivity.loadCelebritiesByCategory(getApplicationContext(), "news");
					break;
				case 1:
					celebritiesActivity.loadCelebritiesByCategory(getApplicationContext(), "sports");
					break;
				case 2:
					celebritiesActivity.loadCelebritiesByCategory(getApplicationContext(), "music");
					break;
				case 3:
					celebritiesActivity.loadCelebritiesByCategory(getApplicationContext(), "show");
					break;
				case 4:
					celebritiesActivity.loadCelebritiesByCategory(getApplicationContext(), "brands");
					break;
				}
			}
			currentCelebritiesCategory = itemPosition;
		}
		// Always reports the selection as handled.
		return true;
	}

	public void refresh() {
		// The animation is started on the view before it is installed as the action view, so the
		// icon appears already spinning.
		refreshActionView.startAnimation(rotation);
		refreshItem.setActionView(refreshActionView);
	}

	public void finishRefresh() {

		// Safe to call before the menu exists or when no refresh is running, as onPageSelected
		// does on every page change.
		if (refreshItem != null && refreshItem.getActionView() != null) {
			refreshItem.getActionView().clearAnimation();
			refreshItem.setActionView(null);
		}
	}

	/**
	 * This is a helper class that implements the management of tabs and all
	 * details of connecting a ViewPager with associated TabHost. It relies on a
	 * trick. Normally a tab host has a simple API for supplying a View or
	 * Intent that each tab will show. This is not sufficient for switching
	 * between pages. So instead we make the content part of the tab host 0dp
	 * high (it is not shown) and the TabsAdapter supplies its own dummy view to
	 * show as the tab content. It listens to changes in tabs, and takes care of
	 * switch to the correct paged in the ViewPager whenever the selected tab
	 * changes.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		/**
		 * Index in this list equals the TabHost tab index and the pager position, because addTab
		 * appends to both in the same call.
		 */
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		/**
		 * Holds what getItem needs to build a page: the fragment class and its arguments. The tag
		 * is kept alongside them.
		 */
		static final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}

		/**
		 * Gives every tab an empty zero-size content view, because the visible content comes from
		 * the pager.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
			// With three pages, a limit of two keeps every page attached, so the static fragment
			// references stay on live fragments while swiping.
			mViewPager.setOffscreenPageLimit(2);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			// Each tab gets its own dummy factory before the spec is added to the host.
			tabSpec.setContent(new DummyTabFactory(mContext));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			// Tells the pager the page count has grown so the new position can be shown.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {

			// Called only when the fragment manager holds no fragment for the position; all three
			// pages here are built with null arguments.
			TabInfo info = mTabs.get(position);

			final Fragment fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);

			return fragment;
		}

		/**
		 * Positions 1 and 2 are stored statically so the action bar list can call into the
		 * discover and celebrities fragments. They are set here, from the page that the pager
		 * gets, because a page that the fragment manager restored after a restart is not made
		 * again by getItem. The casts rely on the order of addTab calls in onCreate; reordering
		 * tabs there would throw ClassCastException here.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Object fragment = super.instantiateItem(container, position);
			if (position == 1) {
				discoverActivity = (DiscoverActivity) fragment;
			} else if (position == 2) {
				celebritiesActivity = (CelebritiesActivity) fragment;
			}
			return fragment;
		}

		@Override
		public void onTabChanged(String tabId) {
			// Converts the tab change into the matching pager position; the resulting
			// onPageSelected calls setCurrentTab with that same index, which TabHost ignores, so
			// the two listeners do not loop.
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Sound 3 plays on every page change, whether it came from a swipe or from a tab
			// click.
			SoundManager.playSound(3, 1F);

			// Unfortunately when TabHost changes the current tab, it kindly
			// also
			// takes care of putting focus on it when not in touch mode.
			// This hack tries to prevent this from pulling focus out of our
			// ViewPager.
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);

			// Page 0 switches back to standard navigation, which hides the dropdown. Pages 1 and 2
			// install that page's adapter with the activity as listener, switch to list navigation
			// and reselect the stored category. The adapter must be set before the mode, since
			// list mode shows it at once.
			if (position == 0) {
				((MoreActivity) mContext).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			} else if (position == 1) {
				((MoreActivity) mContext).getSupportActionBar().setListNavigationCallbacks(((MoreActivity) mContext).discoverAdapter, (MoreActivity) mContext);
				((MoreActivity) mContext).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				((MoreActivity) mContext).getSupportActionBar().setSelectedNavigationItem(currentDiscoverCategory);
				// Marks the reselection just made so that onNavigationItemSelected does not reload
				// the category; for example, returning to discover with 3 stored reselects "show",
				// and the callback only stores 3 again.
				currentDiscoverCategory = -1;
			} else if (position == 2) {
				((MoreActivity) mContext).getSupportActionBar().setListNavigationCallbacks(((MoreActivity) mContext).celebritiesAdapter, (MoreActivity) mContext);
				((MoreActivity) mContext).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				((MoreActivity) mContext).getSupportActionBar().setSelectedNavigationItem(currentCelebritiesCategory);
				currentCelebritiesCategory = -1;
			}

			((MoreActivity) mContext).finishRefresh();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

}

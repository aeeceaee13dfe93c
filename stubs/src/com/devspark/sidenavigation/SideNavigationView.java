/*
 * Stand-in for the side navigation library's panel (an outside library that no registry serves),
 * written from the app's caller: a panel at the left edge that lists the items of a menu resource
 * over a shade that covers the rest. Its views are built in code; it has no resources of its own.
 */
package com.devspark.sidenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class SideNavigationView extends FrameLayout {

	private final LinearLayout panel;
	private ISideNavigationCallback menuClickCallback;
	private ISideClickOutsideCallback clickOutsideCallback;

	public SideNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;

		// A tap on the shade beside the panel closes the panel and is reported as a tap outside.
		View shade = new View(context);
		shade.setBackgroundColor(0x88000000);
		shade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
				if (clickOutsideCallback != null) {
					clickOutsideCallback.onSideClickOutside();
				}
			}
		});
		addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xFF222222);
		// Taps on the panel between its items stay in the panel and do not reach the shade.
		panel.setClickable(true);
		addView(panel, new LayoutParams((int) (240 * density), LayoutParams.MATCH_PARENT, Gravity.LEFT));

		setVisibility(GONE);
	}

	/** Lists the items of the given menu resource, with their titles and icons, in menu order. */
	public void setMenuItems(int menuRes) {
		Menu menu = new PopupMenu(getContext(), this).getMenu();
		new MenuInflater(getContext()).inflate(menuRes, menu);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		panel.removeAllViews();
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);
			TextView row = new TextView(getContext());
			row.setText(item.getTitle());
			row.setTextColor(0xFFFFFFFF);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			row.setPadding(padding, padding, padding, padding);
			row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
			row.setCompoundDrawablePadding(padding);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideMenu();
					if (menuClickCallback != null) {
						menuClickCallback.onSideNavigationItemClick(item.getItemId());
					}
				}
			});
			panel.addView(row);
		}
	}

	public void setMenuClickCallback(ISideNavigationCallback callback) {
		menuClickCallback = callback;
	}

	/** The name is spelled as the app calls it. */
	public void setClickOutiseCallback(ISideClickOutsideCallback callback) {
		clickOutsideCallback = callback;
	}

	public void toggleMenu() {
		setVisibility(isOpen() ? GONE : VISIBLE);
	}

	public void hideMenu() {
		setVisibility(GONE);
	}

	public boolean isOpen() {
		return getVisibility() == VISIBLE;
	}
}

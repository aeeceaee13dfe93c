package com.alroren.android.ui.activity.component;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list that its subclass shares: items are the list's elements and ids
 * their positions.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	/**
	 * Shared with the subclass, so changes show after notifyDataSetChanged.
	 */
	protected List<T> list;

	public AbstractListAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an item's id changes when it moves.
		return position;
	}
}

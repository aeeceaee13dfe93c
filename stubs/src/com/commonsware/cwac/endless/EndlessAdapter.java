/*
 * Stand-in for CWAC EndlessAdapter (an outside library that no registry serves), written from the
 * app's callers: wraps a list adapter and, while more may come, shows a pending row at the end;
 * showing that row fetches the next page off the UI thread and appends it on the UI thread.
 */
package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {

	private static final String TAG = "EndlessAdapter";

	private final ListAdapter wrapped;
	/** False once cacheInBackground() answered false or threw: the pending row is gone for good. */
	private boolean keepOnAppending = true;
	/** The pending row while its fetch runs; null when no fetch runs. */
	private View pendingView;

	public EndlessAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		// Changes of the wrapped adapter are passed on to the list that shows this one.
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** The row shown at the end while the next page loads. */
	protected abstract View getPendingView(ViewGroup parent);

	/** Runs off the UI thread; fetches the next page and answers whether more may come. */
	protected abstract boolean cacheInBackground() throws Exception;

	/** Runs on the UI thread after cacheInBackground(); adds the fetched page to the wrapped adapter. */
	protected abstract void appendCachedData();

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	private boolean isPendingRow(int position) {
		return keepOnAppending && position == wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return isPendingRow(position) ? null : wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPendingRow(position) ? -1 : wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	/** The pending row is never recycled into a row of the wrapped adapter. */
	@Override
	public int getItemViewType(int position) {
		return isPendingRow(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPendingRow(position) && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPendingRow(position)) {
			return wrapped.getView(position, convertView, parent);
		}
		// The first time the pending row is shown, the next page is fetched; until it is appended,
		// the same row is shown again.
		if (pendingView == null) {
			pendingView = getPendingView(parent);
			new AppendTask().execute();
		}
		return pendingView;
	}

	private class AppendTask extends AsyncTask<Void, Void, Boolean> {

		private Exception failure;

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return cacheInBackground();
			} catch (Exception e) {
				failure = e;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean more) {
			keepOnAppending = more;
			if (failure == null) {
				appendCachedData();
			} else {
				// This stub only logs a failure and stops appending, unlike CWAC EndlessAdapter,
				// which passes it to an overridable onException() whose answer decides whether to
				// keep trying.
				Log.e(TAG, "Loading the next page failed", failure);
			}
			pendingView = null;
			notifyDataSetChanged();
		}
	}
}

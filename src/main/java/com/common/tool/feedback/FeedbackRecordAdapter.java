/*
 * Adapts a list of FeedbackRecord objects to rows showing title and time, reusing row views
 * through a tagged holder.
 */
package com.common.tool.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvilin.love_edge8.R;

import java.util.ArrayList;

public class FeedbackRecordAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<FeedbackRecord> items = null;

	public FeedbackRecordAdapter(Context ctx) {
		context = ctx;
		items = new ArrayList<FeedbackRecord>();
	}

	/**
	 * Returns the live list, not a copy; callers add to it and must call notifyDataSetChanged.
	 */
	public ArrayList<FeedbackRecord> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than records.
		return position;
	}

	private class ViewHolder {
		TextView titleView;
		TextView timeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		FeedbackRecord item = (FeedbackRecord) getItem(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		// New rows are inflated without a parent and tagged with a holder; recycled rows reuse the
		// holder's views and skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fr, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.hw);
			holder.timeView = (TextView) convertView.findViewById(R.id.a9j);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(item.title);
		holder.timeView.setText(item.time);

		return convertView;
	}
}

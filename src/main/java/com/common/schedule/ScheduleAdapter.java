/*
 * Shows schedule items as rows of "start - stop" and title, and highlights the first item that
 * starts after the current time. The highlight is worked out once in the constructor from the
 * clock and is not refreshed later. An empty list becomes a single placeholder row. Clicking it
 * goes through EdgeActivity.requestCalendarPermission and then opens the calendar's new-event
 * screen, so the context must be an EdgeActivity. Rows reuse inflated views through ViewHolder.
 */
package com.common.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ScheduleAdapter extends BaseAdapter {
	private Calendar calendar;
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ScheduleItem> items;
	private int event_colors[] = {
			Color.rgb(159, 182, 205),
			Color.rgb(121, 205, 205),
			Color.rgb(250, 250, 210),
			Color.rgb(255, 228, 181),
			Color.rgb(244, 164, 96),
			Color.rgb(238, 207, 161),
			Color.rgb(193, 205, 193),
			Color.rgb(193, 205, 205),
			Color.rgb(72, 118, 255),
			Color.rgb(79, 148, 205),
			Color.rgb(108, 166, 205),
			Color.rgb(180, 205, 205),
			Color.rgb(155, 205, 155),
			Color.rgb(67, 205, 128),
			Color.rgb(0, 205, 102),
			Color.rgb(238, 220, 130),
			Color.rgb(255, 193, 193),
			Color.rgb(238, 99, 99),
			Color.rgb(255, 127, 36),
			Color.rgb(255, 48, 48),
			Color.rgb(238, 106, 80),
			Color.rgb(238, 122, 233),
	};

	private static int cachedIndex = 0;
	private boolean useCurrentTime = false;
	private String currentTime = "";
	private int highlightId = -1;

	public ScheduleAdapter(Context context, ArrayList<ScheduleItem> items) {
		this.context = context;
		this.items = items;
		new Random();
		inflater = (LayoutInflater) this.context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context.getResources().getDisplayMetrics();

		// useCurrentTime is false, so the calendar is always read and the highlight is always
		// computed.
		if (!useCurrentTime) {
			calendar = Calendar.getInstance();
		}
		// Parts are not zero-padded, so 9:05 becomes "9:5". compareTimes parses each part as a
		// number, so this still reads as 9 h 5 min.
		currentTime = calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE);
		if (!useCurrentTime || cachedIndex == 0) {
			highlightId = findHighlightId(items, currentTime);
		}
		this.context.getSharedPreferences(this.context.getPackageName(),
				Context.MODE_PRIVATE).getBoolean("time_format", true);
	}

	@Override
	public int getCount() {
		// an empty list still shows one placeholder row
		return (items.size() == 0 ? 1 : items.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		RelativeLayout container;
		TextView detail;
		TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only when no view is recycled; the container tag keeps the position of that
		// first inflation even after the view is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.d4,
					null);
			holder.title = (TextView) convertView
					.findViewById(R.id.sn);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.sj);
			holder.container.setTag(position);

			holder.detail = (TextView) convertView
					.findViewById(R.id.so);

			// In power saving mode long titles end in an ellipsis instead of scrolling; a repeat
			// limit of -1 makes the marquee repeat indefinitely.
			if (AppHelper.powerSavingMode) {
				holder.detail.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				holder.detail.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.detail.setMarqueeRepeatLimit(-1);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (items.size() != 0) {
			ScheduleItem item = items.get(position);
			holder.title.setText(item.getStartTime() + " - "
					+ item.getStopTime());
			holder.detail.setText(item.getTitle());

			// highlightId is -1 when no item qualified, and then every row gets the normal
			// background.
			if (highlightId != -1 && item.getId() == highlightId) {
				holder.container
						.setBackgroundResource(R.drawable.event_item_bg_highlight_xml);
			} else {
				holder.container
						.setBackgroundResource(R.drawable.event_item_bg_normal_xml);
			}
		} else {
			// for empty schedule
			holder.title.setText("08:00 - 17:00");
			holder.detail.setText("Today Is A Beautiful Day !");
			holder.container
					.setBackgroundResource(R.drawable.event_item_bg_normal_xml);

			// Only the placeholder row gets this listener; the Runnable is passed to
			// EdgeActivity.requestCalendarPermission together with two flags.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((EdgeActivity) context).requestCalendarPermission(new Runnable() {
						@Override
						public void run() {
							Intent intent = null;
							// From API 14 on, ACTION_INSERT on the Events URI asks for a new-event
							// editor, and a failure to start it is printed. Older versions send a
							// bare ACTION_EDIT.
							if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								try {
									intent = new Intent(Intent.ACTION_INSERT)
											.setData(CalendarContract.Events.CONTENT_URI);
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								intent = new Intent(Intent.ACTION_EDIT);
								context.startActivity(intent);
							}
						}
					}, false, true);
				}
			});
		}
		return convertView;
	}

	/**
	 * Compares "H:M" strings numerically and returns 1, 0 or -1; for example, "10:00" against
	 * "9:30" gives 1. A string that does not split into two numbers returns 1, so that item counts
	 * as later.
	 */
	private int compareTimes(String date1, String date2) {
		int hour1 = 0;
		int min1 = 0;
		int hour2 = 0;
		int min2 = 0;
		try {
			hour1 = Integer.parseInt(date1.split(":")[0]);
			min1 = Integer.parseInt(date1.split(":")[1]);

			hour2 = Integer.parseInt(date2.split(":")[0]);
			min2 = Integer.parseInt(date2.split(":")[1]);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}

		if (hour1 > hour2) {
			return 1;
		} else if (hour1 == hour2) {
			if (min1 == min2) {
				return 0;
			} else if (min1 > min2) {
				return 1;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Returns the id of the first item, in list order, whose start is later than time, or whose
	 * time does not parse. For example, with starts 08:00, 10:00 and 12:00 at 9:30, the 10:00
	 * item's id is returned. Returns -1 when no item qualifies.
	 */
	private int findHighlightId(ArrayList<ScheduleItem> items, String time) {
		for (int i = 0; i < items.size(); i++) {
			String time1 = items.get(i).getStartTime();
			if (compareTimes(time1, time) == 1) {
				return items.get(i).getId();
			}
		}
		return -1;
	}
}

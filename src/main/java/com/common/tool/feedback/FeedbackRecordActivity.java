/*
 * Shows a fixed list of two feedback records whose titles come from string resources and whose
 * times are both the current time.
 */
package com.common.tool.feedback;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvilin.love_edge8.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackRecordActivity extends ListActivity {

	private ListView listView = null;
	private FeedbackRecordAdapter adapter = null;

	private ImageView backButton = null;
	private TextView titleView = null;

	/**
	 * Both rows get the moment of opening, formatted as year-month-day hours:minutes;
	 * notifyDataSetChanged makes the already attached list redraw.
	 */
	private void loadRecords() {
		FeedbackRecord recod = new FeedbackRecord();
		recod.title = this.getResources().getString(R.string.jt);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		recod.time = df.format(new Date());
		adapter.getItems().add(recod);
		recod = new FeedbackRecord();
		recod.title = this.getResources().getString(R.string.ju);
		recod.time = df.format(new Date());
		adapter.getItems().add(recod);
		adapter.notifyDataSetChanged();

	}

	private void initAdapter() {
		adapter = new FeedbackRecordAdapter(this);
	}

	private void setupListView() {
		listView = getListView();
		listView.setAdapter(adapter);
	}


	/**
	 * The a26 image acts as a back button and closes this screen.
	 */
	private void initTitleBar() {
		backButton = (ImageView) findViewById(R.id.a26);
		backButton.setImageResource(R.drawable.icon_feedback);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackRecordActivity.this.finish();
			}
		});

		titleView = (TextView) findViewById(R.id.a9t);
		titleView.setText(R.string.f4);
	}

	/**
	 * The adapter must exist before setupListView attaches it and loadRecords fills it; the layout
	 * needs a ListView with the id android.R.id.list for getListView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g4);

		initTitleBar();
		initAdapter();
		setupListView();
		loadRecords();
	}

}

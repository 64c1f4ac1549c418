/*
 * Holds one schedule entry: an id that ScheduleAdapter matches against its highlight, and "H:M"
 * start and stop strings that are compared numerically. Fields default to 0 and empty strings; an
 * empty start fails to parse and so counts as later than any time.
 */
package com.common.schedule;

public class ScheduleItem {
	private int id = 0;
	private String startTime = "";
	private String stopTime = "";
	private String title = "";

	public int getId() {
		return id;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public void setDetail(String detail) {
	}

	public void setDate(String date) {
	}
}

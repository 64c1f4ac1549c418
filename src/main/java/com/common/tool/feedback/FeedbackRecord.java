/*
 * Plain holder for one feedback list row: title and time text.
 */
package com.common.tool.feedback;

public class FeedbackRecord {
    public String title;
    public String time;

    public FeedbackRecord() {
    }
}

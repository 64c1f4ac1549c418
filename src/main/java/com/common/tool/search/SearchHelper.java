package com.common.tool.search;

import android.os.Handler;

import midevia.com.shipin.bean.BaseSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a list of beans with a match rule from a subclass and delivers the results through a
 * Handler.
 */
public class SearchHelper<T extends BaseSearchBean> {

    protected final Handler handler;

    private List<T> items;

    public SearchHelper() {
        // Handler() binds to the constructing thread's Looper, so results are delivered on that
        // thread. It throws if that thread has no Looper.
        this.handler = new Handler();
        this.items = new ArrayList();
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Drops every pending callback, including results not yet delivered.
     */
    public void cancelPending(boolean cancelPending) {
        if(cancelPending) handler.removeCallbacksAndMessages(null);
    }

    public void search(final String text, final SearchCallback callback) {
        // Filtering runs on the calling thread; only the delivery of results is posted.
        final ArrayList results = filter(text);
        handler.post(new Runnable() {
            public void run() {
                callback.onResult(text, results);
            }
        });
    }

    protected ArrayList<T> filter(String query) {
        // The query is lowercased once, so matches always receives lowercase text.
        String lowerCase = query.toLowerCase();
        ArrayList arrayList = new ArrayList();
        for (T t : items) {
            if (matches(t, lowerCase)) {
                arrayList.add(t);
            }
        }
        return arrayList;
    }

    /**
     * True if every character of subsequence appears in text in order, with gaps allowed. For
     * example, "abc" in "axbyc" is true and "acb" is false. An empty subsequence gives false.
     */
    protected boolean isSubsequence(String text, String subsequence) {
        int length = subsequence.length();
        int length2 = text.length();
        if (length2 >= length && length > 0) {
            int i = 0;
            for (int i2 = 0; i2 < length2; i2++) {
                // i advances only on a matching character. Reaching length returns early.
                if (text.charAt(i2) == subsequence.charAt(i) && (i = i + 1) == length) {
                    return true;
                }
            }
        }
        return false;
    }

    // subclasses supply the matching rule
    protected boolean matches(T bean, String text) {
        throw null;
    }

    /**
     * True drops the results still pending, so a search started before the query was emptied
     * does not show them.
     */
    public void setQueryEmpty(boolean queryEmpty) {
        cancelPending(queryEmpty);
    }

    public interface SearchCallback<T extends BaseSearchBean> {
        default void onStart() {
        }

        void onResult(String namePart, ArrayList<T> songs);

        default void onClear() {
        }
    }

}

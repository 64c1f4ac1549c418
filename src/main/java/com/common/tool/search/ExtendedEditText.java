/*
 * Edit text that intercepts the back key before the input method sees it, letting a listener
 * consume it.
 */
package com.common.tool.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text that first offers the back key to its listener, e.g. to close a search. */
public class ExtendedEditText extends AppCompatEditText {

    public interface OnBackKeyListener {
        boolean onBackKey();
    }

    private OnBackKeyListener onBackKeyListener;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        onBackKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme runs before the soft keyboard handles the key, so without it the first back
        // press would only hide the keyboard. Only the key-up event is offered to the listener; if
        // the listener returns false or none is set, the key goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onBackKeyListener != null && onBackKeyListener.onBackKey()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

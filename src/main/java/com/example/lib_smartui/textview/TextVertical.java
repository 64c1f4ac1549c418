/*
 * Draws one line of text turned a quarter turn by laying it along a vertical path. onMeasure
 * measures the text into bounds and sizes the view with the text's width and height swapped, and
 * onDraw reuses those bounds to place the path. Each setter and the attribute constructor call
 * requestLayout so bounds is measured again before the next draw.
 */
package com.example.lib_smartui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.example.lib_smartui.R;

/**
 * Draws its text vertically along a path using
 * {@link android.graphics.Canvas#drawTextOnPath(String, Path, float, float, Paint)}.
 */
public class TextVertical  extends View {
	
	private String text = "";
	
	private TextPaint paint;
	
	/** 0 top 1 bottom**/
	private int direction;
	
	private Rect bounds = new Rect();
	

	public TextVertical(Context context) {
		super(context);
		initPaint();
	}

	private final void initPaint() {
		paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The path starts one eighth of the height below the top and is a full height long, so it
		// runs past the bottom edge; for example, a height of 200 gives a path from y 25 to y 225.
		int start = (int) (getHeight() * .125f);
		int end = start + getHeight();
		
		Path path = new Path();
		if (direction == 0) {
			// Along a downward path the glyphs lie to the right of the line, so x moves left by
			// half the text height and then right by 5% of the width; for example, width 100 and
			// text height 20 give x = 50 - 10 + 5 = 45.
			float x = (getWidth() >> 1) - (bounds.height() >> 1) + (int) (getWidth() * 0.05f);
			
			path.moveTo(x, start);
			path.lineTo(x, end);
		} else {
			// Any direction other than 0 runs the path upward, which puts the glyphs on the left
			// of the line, so x moves right by half the text height.
			float x = (getWidth() >> 1) + (bounds.height() >> 1);
			path.moveTo(x, end);
			path.lineTo(x, start);
		}
		
		canvas.drawTextOnPath(text, path, 0, 0, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The text is empty until it is set. The bounds computed here are reused by
		// onDraw.
		paint.getTextBounds(text, 0, text.length(), bounds);
		
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}
	
	public void setText(String text) {
		this.text = text;
		requestLayout();
		invalidate();
	}
	
	public void setTextColor(int color) {
		this.paint.setColor(color);
		invalidate();
	}
	
	public void setTextSize(int size) {
		this.paint.setTextSize(size);
		requestLayout();
		invalidate();
	}
	
	private int measureHeight(int spec) {
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec);
		int wantSpec = size;
		
		// Height comes from the text's width because the text runs vertically: an exact spec wins
		// and AT_MOST caps it, so text 120 px wide measures 100 under AT_MOST 100 and 120 when
		// unspecified.
		if (mode != MeasureSpec.EXACTLY) { 
			wantSpec = bounds.width();
			if (mode == MeasureSpec.AT_MOST) {
				wantSpec = Math.min(wantSpec, size);
			} 
		}
		return wantSpec;
	}
	
	private int measureWidth(int spec) {
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec);
		int wantSpec = size;
		
		if (mode != MeasureSpec.EXACTLY) { 
			// Width comes from the text's height and is limited the same way.
			wantSpec = bounds.height();
			if (mode == MeasureSpec.AT_MOST) {
				wantSpec = Math.min(wantSpec, size);
			} 
		}
		return wantSpec;
	}
	
	public TextVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.lib_smartui_verticaltextview);
		
		CharSequence text = typedArray.getString(R.styleable.lib_smartui_verticaltextview_text);
		if (text != null) {
			this.text = text.toString();
		}
		
		int textSizeDefault = 14;
		// A size that resolves to 0 or less keeps the 14 px set by initPaint.
		int textSize = typedArray.getDimensionPixelOffset(R.styleable.lib_smartui_verticaltextview_textSize, textSizeDefault);
		if (textSize > 0) {
			this.paint.setTextSize(textSize);
		}
		
		int textColor = typedArray.getColor(R.styleable.lib_smartui_verticaltextview_textColor, Color.BLACK);
		this.paint.setColor(textColor);
		
		this.direction = typedArray.getInt(R.styleable.lib_smartui_verticaltextview_direction, 0);
		
		typedArray.recycle();
		
		requestLayout();
		invalidate();
	}

	public void setText(int resid) {
		String string = getContext().getResources().getString(resid);
		// Unlike setText(String), this turns every single space in the resource string into two.
		this.text = string.replaceAll(" ", "  ");
		requestLayout();
		invalidate();
	}
}

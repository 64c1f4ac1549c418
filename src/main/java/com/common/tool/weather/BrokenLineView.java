/*
 * Draws each day's high and low temperature as two white polylines, with a dot and a degree label
 * per day. setData scales every high and low into pixel y values in mTopAnchor and mBottomAnchor.
 * It then keeps the list for labels and calls invalidate, and onDraw walks the anchors left to
 * right. Nothing is drawn until setData accepts a list whose size equals CityWeather.day_number.
 * Column spacing comes from the screen width, not the view's width.
 */
package com.common.tool.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.lib_utils.utils.SizeUtil;

import java.util.ArrayList;
import java.util.List;

public class BrokenLineView extends View {

    private final int COLUMN = 6; // 几列
    private final int HEIGHT = 90; // 控件整体高度
    private final int MARGIN_TOP = 20;  // 温度折线距离控件顶部的距离

    private final int FONT_SIZE = 12; // 字体大小
    private final int FONT_BOTTOM = 10;  // 顶部温度字体的底边距离折线的距离
    private final int FONT_TOP = 20;  // 底部温度字体的底边距离折线的距离


    private Paint mTextPaint;
    private Paint mPointPaint;
    private Paint mLinePaint;

    /**
     * Holds the last list setData accepted, kept by reference, which onDraw reads by index for
     * label text.
     */
    List mData;

    /**
     * Each anchor list holds one boxed Integer pixel y per day, rebuilt on each accepted setData.
     */
    ArrayList mTopAnchor; // 上方温度锚点
    ArrayList mBottomAnchor;  // 下方温度锚点

    private int mHeight; // 折线整体高度
    private int mMarginTop; // 折线距离View顶部的距离
    private int mStartLeft; // 起始温度的左边距
    private int mSeparated; // 两个温度点之间的水平间隔
    private int mFontMarginBttom; // 上边温度的底边与折线的间隔
    private int mFontMarginTop; // 下边温度的底边与折线的间隔

    public BrokenLineView(Context context) {
        super(context);
        init(context);
    }

    public BrokenLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrokenLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 初始化的时候,重置一下像素工具类,这样在用其他像素单位指定尺寸的时候就能转变过来
        SizeUtil.reset(context);

        mHeight = SizeUtil.dip2px(HEIGHT);
        mMarginTop = SizeUtil.dip2px(MARGIN_TOP);
        // Columns are a fifth of the screen width, and the first point is half a column in. A 1080
        // px screen gives spacing 216 and x positions 108, 324, 540 and onward.
        mSeparated = SizeUtil.getScreenWidth() / (COLUMN - 1);
        mStartLeft = mSeparated / 2;
        mFontMarginBttom = SizeUtil.dip2px(FONT_BOTTOM);
        mFontMarginTop = SizeUtil.dip2px(FONT_TOP);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(SizeUtil.dip2px(FONT_SIZE));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mPointPaint = new Paint();
        mPointPaint.setColor(Color.WHITE);
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStrokeCap(Paint.Cap.ROUND);
        // With a round cap, drawPoint paints a 6 dp dot at each anchor.
        mPointPaint.setStrokeWidth(SizeUtil.dip2px(6));

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(SizeUtil.dip2px(1));

        mTopAnchor = new ArrayList();
        mBottomAnchor = new ArrayList();

    }

    /**
     * 获取集合中的最大值方法
     */
    public int max(List list) {
        // Reads index 0 first, so the list must not be empty; only highs are compared.
        int max = ((TemperatureWrap) list.get(0)).high;
        for (int i = 1; i < list.size(); i++) {
            int value = ((TemperatureWrap) list.get(i)).high;
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 获取集合中的最小值方法
     */
    public int min(List list) {
        // Only lows are compared, so together with max() the scale spans the coldest low to the
        // warmest high.
        int min = ((TemperatureWrap) list.get(0)).low;
        for (int i = 1; i < list.size(); i++) {
            int value = ((TemperatureWrap) list.get(i)).low;
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Both anchor lists must hold exactly day_number entries, which a successful setData
        // produces; until then the view stays blank.
        if (mTopAnchor == null || mTopAnchor.size() != CityWeather.day_number) {
            return;
        }

        if (mBottomAnchor == null || mBottomAnchor.size() != CityWeather.day_number) {
            return;
        }

        int startLeft = mStartLeft;
        // 绘制
        for (int i = 0; i < CityWeather.day_number; i++) {
            // High labels sit with their baseline mFontMarginBttom above the anchor, and low
            // labels mFontMarginTop below it. Each is centred on startLeft by the paint's CENTER
            // alignment.
            TemperatureWrap temperatureBean = (TemperatureWrap) mData.get(i);
            String highTemperature = String.valueOf(temperatureBean.high) + "°";
            String lowTemperature = String.valueOf(temperatureBean.low) + "°";


            // 上方字体
            canvas.drawText(highTemperature, startLeft,
                    (Integer) mTopAnchor.get(i) - mFontMarginBttom, mTextPaint);

            canvas.drawPoint(startLeft, (Integer) mTopAnchor.get(i), mPointPaint);

            // The last day has no next point, so no segment follows it.
            if (i < CityWeather.day_number - 1) {
                canvas.drawLine(startLeft, (Integer) mTopAnchor.get(i), startLeft
                        + mSeparated, (Integer) mTopAnchor.get(i + 1), mLinePaint);
            }

            // 下方字体
            canvas.drawText(lowTemperature, startLeft,
                    (Integer) mBottomAnchor.get(i) + mFontMarginTop, mTextPaint);

            canvas.drawPoint(startLeft, (Integer) mBottomAnchor.get(i), mPointPaint);

            if (i < CityWeather.day_number - 1) {
                canvas.drawLine(startLeft, (Integer) mBottomAnchor.get(i), startLeft
                        + mSeparated, (Integer) mBottomAnchor.get(i + 1), mLinePaint);
            }

            startLeft += mSeparated;
        }
    }

    public void setData(List list) {
        Log.i("BrokenLineView", "list size " + (list == null ? "null" : list.size()));
        // Lists of any other size are ignored, and the previous chart stays.
        if (list == null || list.size() != CityWeather.day_number) {
            return;
        }

        // Pixels per degree spread the range over mHeight minus mMarginTop, with y = mHeight -
        // unitHeight*(t - min). The coldest low therefore lands at mHeight and the warmest high at
        // mMarginTop. Example: mHeight 270, mMarginTop 60 and temperatures 10 to 30 give 10.5 px
        // per degree, so 30 maps to 60 and 20 to 165.
        int max = max(list);
        int min = min(list);
        // 这里需要根据原点实际高度来调整计算温度的范围
        float unitHeight = (float) (mHeight - mMarginTop) / (max - min);
        // 遍历数据中的每一项
        mTopAnchor.clear();
        mBottomAnchor.clear();

        for (int i = 0; i < list.size(); i++) {
            TemperatureWrap temperatureBean = (TemperatureWrap) (list.get(i));
            int highTemperature = temperatureBean.high;
            int lowTemperature = temperatureBean.low;
            // The int cast truncates toward zero, so an anchor can sit up to a pixel off the exact
            // scale.
            int heightHigh = (int) (unitHeight * (highTemperature - min));
            int heightLow = (int) (unitHeight * (lowTemperature - min));


            mTopAnchor.add(mHeight - heightHigh);
            mBottomAnchor.add(mHeight - heightLow);
        }

        // This is stored after the anchors are rebuilt, so labels and anchors come from the same
        // list.
        mData = list;


        // 完成之后再重新绘画
        invalidate();
    }

    public static class TemperatureWrap {
        public int high;  // 当天最高气温
        public int low;  // 当天最低气温
    }
}

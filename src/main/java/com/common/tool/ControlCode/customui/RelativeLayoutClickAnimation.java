/*
 * A RelativeLayout that grows while pressed and also turns flings into swipe callbacks.
 * onTouchEvent first passes each event to a GestureDetector, then runs the scale animation, and
 * takes its return value from RelativeLayout alone. SwipeGestureListener.onFling picks the
 * dominant axis of the fling. It hands left, right and down swipes to the optional SwipeListener
 * through dispatchSwipe, while upward flings go to a no-op. The listener may be set or replaced at
 * any time, and swipes are simply dropped while it is null.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.smart.edge_screen_song.R;

/**
 * 自定義 RelativeLayout，支援放大縮小動畫與滑動手勢識別
 * 整合了 ClickZoom 效果和基礎手勢功能
 */
public class RelativeLayoutClickAnimation extends RelativeLayout {

    // ========== 點擊放大效果相關 ==========
    private float zoomScale = 1.1f; // 放大比例
    
    // ========== 手勢識別相關 ==========
    private GestureDetector gestureDetector;
    /**
     * Null until setOnSwipeListener is called; dispatchSwipe checks for this.
     */
    private SwipeListener swipeListener;

    // ========== 構造函數 ==========
    public RelativeLayoutClickAnimation(Context context) {
        super(context);
        // Without attributes this constructor skips init: it builds the detector itself and leaves
        // zoomScale at 1.1.
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    /**
     * Only the attribute-taking constructors call init, so only they read zoomScale.
     */
    public RelativeLayoutClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs); // 初始化
    }

    public RelativeLayoutClickAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs); // 初始化
    }

    // ========== 手勢監聽器接口 ==========
    public interface SwipeListener {
        /**
         * 滑動事件回調
         * @param direction 滑動方向：0=左滑, 1=右滑, 2=下滑
         */
        void onSwipe(int direction);
    }

    // ========== 初始化方法 ==========
    private void init(Context context, AttributeSet attrs) {
        // 讀取自定義屬性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickZoomAnimation);
        // Index 0 of ClickZoomAnimation, with 1.1 when the attribute is absent.
        zoomScale = ta.getFloat(0, 1.1f);
        ta.recycle();

        // 初始化手勢識別器
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    // ========== 觸摸事件處理 ==========
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every constructor creates gestureDetector, so it is never null here.
        if (event != null) {
            // 處理滑動手勢
            gestureDetector.onTouchEvent(event);

            // 處理放大動畫效果
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下時放大
                    animate().scaleX(zoomScale).scaleY(zoomScale).setDuration(150);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 抬起或取消時恢復
                    animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
                    break;
            }
        }
        // Whatever the detector reports is discarded; only RelativeLayout's result decides whether
        // the rest of the touch is delivered.
        return super.onTouchEvent(event);
    }

    // ========== 手勢監聽器實現 ==========
    final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 滑動動作監測，包含上下左右滑動
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // e1 is the down event that started the fling and e2 the up event, so these are
                // pixel offsets from the start.
                float diffY = e2.getY() - e1.getY(); // 豎直方向偏移量
                float diffX = e2.getX() - e1.getX(); // 水平方向偏移量

                // Ties go to the vertical branch. Example: diffX = -250 and diffY = 80 make a
                // horizontal fling; 250 > 200, so with |velocityX| > 200 it is dispatched as 0, a
                // left swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // 水平滑動
                    if (Math.abs(diffX) > 200 && Math.abs(velocityX) > 200) {
                        if (diffX > 0) {
                            // 右滑
                            dispatchSwipe(1);
                        } else {
                            // 左滑
                            dispatchSwipe(0);
                        }
                    }
                } else {
                    // 豎直滑動
                    if (Math.abs(diffY) > 200 && Math.abs(velocityY) > 200) {
                        // View Y grows downward, so a positive diffY means the finger moved down,
                        // which is reported as 2.
                        if (diffY > 0) {
                            // 下滑
                            dispatchSwipe(2);
                        } else {
                            // 上滑
                            swipeUp();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while classifying is printed, and the fling is then ignored.
                e.printStackTrace();
            }
            // Returns false whether or not a swipe was dispatched; onTouchEvent ignores the
            // detector's result anyway.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false does not stop the detector from reporting the later fling, because
            // it tracks the gesture on its own.
            return false;
        }
    }

    // ========== 公開方法 ==========
    /**
     * 設置滑動監聽器
     */
    public void setOnSwipeListener(SwipeListener listener) {
        // Passing null stops further swipe callbacks.
        this.swipeListener = listener;
    }
    
    /**
     * 分發滑動事件
     */
    private void dispatchSwipe(int direction) {
        if (swipeListener != null) {
            swipeListener.onSwipe(direction);
        }
    }

    /**
     * Upward flings that pass the thresholds end here and reach no listener.
     */
    private static void swipeUp() {
        // 上滑不分發事件
    }
}

/*
 * Extends GridLayout so a child can be dragged to a new slot. A caller starts a drag with
 * viewToBeDrag, which hides the child, floats a translucent bitmap copy in a separate window and
 * turns on interception so move events reach onTouchEvent. Each move repositions the copy; once
 * the finger stays within 10 px for more than 10 moves in a row and the last reorder animation has
 * ended, the dragged child is moved to the index under the finger. Up or cancel restores the
 * child, removes the copy and reports the final index. dispatchTouchEvent records the down point
 * and the layout's screen offset that this coordinate math relies on.
 */
package com.common.tool.weather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.example.lib_utils.utils.SizeUtil;

public class DragGridLayout extends GridLayout {

    /**
     * onStartDrag gets the starting child index and onDrop gets the index the child ended at.
     */
    public interface OnCellDragListener {
        void onStartDrag(int index);

        void onDrop(int index);
    }

    /**
     * STAY_OFFSET is the per-axis pixel tolerance between two moves, and a swap needs mCount above
     * STAY_COUNT, that is 11 still moves in a row.
     */
    private static final int STAY_OFFSET = 10;
    private static final long STAY_COUNT = 10;

    private ChildWrap mDragWrap;
    private Bitmap mDragBitmap;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;

    private ImageView mDragImageView;

    private int mDownX;
    private int mDownY;
    private int mMoveX;
    private int mMoveY;

    /**
     * Finger offset inside the dragged item, so the floating copy keeps the same grip point while
     * it moves.
     */
    private int mPoint2ItemTop;
    private int mPoint2ItemLeft;

    /**
     * Raw minus local touch coordinates, i.e. this layout's origin on screen, added to local
     * positions to place the window copy.
     */
    private int mOffset2Top;
    private int mOffset2Left;

    private int mStatusHeight;

    private int mLastMoveX;
    private int mLastMoveY;

    private boolean mIsDrag;

    private Vibrator mVibrator;

    private LayoutTransition mLayoutTransition;
    private Animator mDragAppering;
    private Animator mDefaultAppering;
    private AnimatorListenerAdapter mAnimatorListener;
    private Rect mTouchFrame;

    /**
     * Count of consecutive still moves; any larger move resets it to zero.
     */
    private int mCount = 0;

    private OnCellDragListener mOnCellDragListener;

    /**
     * Set to false by a swap and back to true only when the drag-appearing animator ends, so swaps
     * cannot overlap.
     */
    private boolean mAnimationEnd = true;

    public DragGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DragGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragGridLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * The drawing cache is copied into a new bitmap before it is destroyed; viewToBeDrag passes
     * mDragWrap.view as itemView, so the cache is read from the view it was enabled on. The copy
     * starts over the item: left 40, top 100, layout at screen (0, 250), status bar 60 gives x 40,
     * y 290. Its window flags keep it from taking focus or touches, so events keep reaching this
     * layout.
     */
    private void createDragImage(View itemView) {
        try {
            mDragWrap.view.setDrawingCacheEnabled(true);
            mDragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
            mDragWrap.view.destroyDrawingCache();

            mWindowLayoutParams = new WindowManager.LayoutParams();
            mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
            mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            mWindowLayoutParams.x = itemView.getLeft() + mOffset2Left;
            mWindowLayoutParams.y = itemView.getTop() + mOffset2Top - mStatusHeight;

            //透明度
            mWindowLayoutParams.alpha = 0.7f;
            //建立一个像框的矩阵
            mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            //在WindowManager中新建一个ImageView准备放置在像框中
            mDragImageView = new ImageView(getContext());
            mDragImageView.setImageBitmap(mDragBitmap);
            //将ImageView放到mWindowManager建立的矩阵中
            mWindowManager.addView(mDragImageView, mWindowLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void init(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mStatusHeight = SizeUtil.getStatusBarHeight(context);
        mLayoutTransition = new LayoutTransition();
        setLayoutTransition(mLayoutTransition);
         if (mLayoutTransition != null) {
            mDefaultAppering = mLayoutTransition.getAnimator(LayoutTransition.APPEARING);
        }
        //拖动过程中加入的Item使用一个不改变外观的动画，时长与默认动画相同
        mDragAppering = ObjectAnimator.ofFloat(null, "rotationY", 0, 0).setDuration(mLayoutTransition.getDuration(LayoutTransition.APPEARING));
        //在动画结束的时候告诉动画当前处于未运行状态， mAnimationEnd = true;
        mAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationEnd = true;
            }
        };
        // The listener is attached only to the drag animator, so mAnimationEnd turns true again
        // only when a child re-added during a drag finishes appearing.
        mDragAppering.addListener(mAnimatorListener);
    }

    private static class ChildWrap {
        public View view;
        public int index;
    }

    /**
     * Stillness is measured against the previous move, not the first one, and the last point is
     * updated every call. From (100, 200), a move to (105, 209) counts as still, while (100, 215)
     * does not.
     */
    private boolean isStay(int x, int y) {
        boolean isStay = Math.abs(mLastMoveX - x) < STAY_OFFSET && Math.abs(mLastMoveY - y) < STAY_OFFSET;

        mLastMoveX = x;
        mLastMoveY = y;

        return isStay;
    }

    /**
     * Finger at (150, 300), grip (30, 40), layout origin (0, 250) and status bar 60 place the copy
     * at x 120, y 450.
     */
    private void onDragItem(int moveX, int moveY) {
        mWindowLayoutParams.x = moveX - mPoint2ItemLeft + mOffset2Left;
        mWindowLayoutParams.y = moveY - mPoint2ItemTop + mOffset2Top - mStatusHeight;

        mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);

        onSwapItem(moveX, moveY);
    }

    /**
     * The index is read before mDragWrap is cleared. The default appearing animator is restored so
     * later additions animate normally again, and the parent may intercept touches again before
     * the drop is reported.
     */
    private void onStopDrag() {

        Log.i("qzdev", "on stop");

        int index = mDragWrap.index;

        mDragWrap.view.setVisibility(View.VISIBLE);
        mDragWrap = null;

        mLayoutTransition.setAnimator(LayoutTransition.APPEARING, mDefaultAppering);

        getParent().requestDisallowInterceptTouchEvent(false);
        removeDragImage();

        if (mOnCellDragListener != null) {
            mOnCellDragListener.onDrop(index);
        }
    }

    /**
     * The counter resets when a swap check runs, so every further swap needs another 11 still
     * moves. A swap removes the dragged child and adds it back at the target index, which plays
     * the flat appearing animator and blocks swaps until it ends.
     */
    private void onSwapItem(int moveX, int moveY) {

        final boolean isStay = isStay(moveX, moveY);

        if (isStay) {
            ++mCount;
        } else {
            mCount = 0;
        }

        if (mAnimationEnd && mCount > STAY_COUNT) {
            mCount = 0;
            ChildWrap tempWrap = point2Child(moveX, moveY);
            if (tempWrap!=null)
            Log.i("qzdev", "onSwapItem tempWrap index:" + tempWrap.index);
            if (mDragWrap!=null)
            Log.i("qzdev", "onSwapItem mDragWrap index:" + mDragWrap.index);
            if (tempWrap != null && tempWrap.index != mDragWrap.index) {
                Log.i("qzdev", "remove add");
                mAnimationEnd = false;
                //移除原来拖动的Item，并添加拖动Item进来
                removeView(mDragWrap.view);
                addView(mDragWrap.view, tempWrap.index);
                mDragWrap.index = tempWrap.index;
            }
        }
    }

    /**
     * The null checks mean a second call does not remove the window view or recycle the bitmap
     * again.
     */
    private void removeDragImage() {
        if (mDragImageView != null) {
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
        }

        if (mDragBitmap != null && !mDragBitmap.isRecycled()) {
            mDragBitmap.recycle();
        }
        //置为空，有助于GC回收
        mDragBitmap = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
            mOffset2Top = (int) (ev.getRawY() - mDownY);
            mOffset2Left = (int) (ev.getRawX() - mDownX);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
         return mIsDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsDrag || mDragWrap == null) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mMoveX = (int) ev.getX();
                mMoveY = (int) ev.getY();
                onDragItem(mMoveX, mMoveY);
                break;
            case MotionEvent.ACTION_CANCEL:
                onStopDrag();
                mIsDrag = false;
                break;
            case MotionEvent.ACTION_UP:
                onStopDrag();
                mIsDrag = false;
                break;
        }
        return true;
    }

    //根据在ViewGroup中点击的位置寻找对应的子View
    public ChildWrap point2Child(int x, int y) {
        ChildWrap childWrap = null;

        if (mTouchFrame == null) {
            mTouchFrame = new Rect();
        }

        final int count = getChildCount() - 2;
        for (int i = count; i > 0; i--) {
            final View view = getChildAt(i);

            if (view.getVisibility() == View.VISIBLE) {
                view.getHitRect(mTouchFrame);
                if (mTouchFrame.contains(x, y)) {
                    childWrap = new ChildWrap();
                    childWrap.index = i;
                    childWrap.view = view;
                }
            }
        }

        return childWrap;
    }

    public void setOnCellDragListener(OnCellDragListener l) {
        this.mOnCellDragListener = l;
    }

    /**
     * index must be the view's child index in this layout, and the grip offset uses the down point
     * from the last ACTION_DOWN. The parent is asked not to intercept so a scrolling container
     * cannot take the moves, and the flat appearing animator is set before any swap can run.
     */
    public void viewToBeDrag(int index, View view) {

        mDragWrap = new ChildWrap();
        mDragWrap.index = index;
        mDragWrap.view = view;

        mIsDrag = true;
        //震动提示开始拖动
        mVibrator.vibrate(50);

        mDragWrap.view.setVisibility(View.INVISIBLE);

        mPoint2ItemTop = mDownY - mDragWrap.view.getTop();
        mPoint2ItemLeft = mDownX - mDragWrap.view.getLeft();

        createDragImage(mDragWrap.view);

        mLayoutTransition.setAnimator(LayoutTransition.APPEARING, mDragAppering);

        getParent().requestDisallowInterceptTouchEvent(true);

        Log.i("qzdev", "index:" + index);


        if (mOnCellDragListener != null) {

            mOnCellDragListener.onStartDrag(index);
        }
    }
}

/*
 * A circular icon view that the user can pull out like a stretching droplet. On touch down it
 * swaps in fresh layout params sized to fill its parent. While dragging, onDraw paints a shrinking
 * circle at the original spot, a curved neck toward the finger, and the icon under the finger. The
 * pull distance set in onTouchEvent drives currentRadius through updateRadius. On release past
 * returnThreshold the drop listener fires and the view hides; otherwise a bounce animation
 * restores the radius, firing the return listener or, after a long press, the drop listener. Icons
 * are built by setup methods, some on background threads, coloured from a per-index palette choice
 * kept in shared preferences.
 */
package com.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.AppItem;
import com.common.data.app.EasyController;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.typeface.ComplexTextUtils;
import com.example.lib_utils.ThumbnailHelper;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.loader.SkinManager;

// 支持拖拽的水滴View
@TargetApi(11)
public class DraggableFlagView extends View {


    /**
     * Colour ints picked by index. The first six entries repeat at positions 6 to 11. Methods that
     * read the stored choice treat value 6 as a custom colour from preferences instead of
     * palette[6]. Any index passed in must lie in 0 to 14, or the lookup throws.
     */
    private static int[] palette = {
            -955103,
            -1396735,
            -9392626,
            -16732001,
            -15750429,
            -971158,
            -955103,
            -1396735,
            -9392626,
            -16732001,
            -15750429,
            -971158,
            -1,//白
            -6543440,
            -12758069

    };
    public TextView label;
    /**
     * Supplies the package and activity names that startTargetActivity launches.
     */
    public AppItem itemInfo;
    /**
     * Square bounds for the drawable when it is drawn at rest; set by setDrawable.
     */
    int iconSize;
    /**
     * Set by longPressRunnable about a second after touch down. Cleared on each down and after a
     * long-press release has been handled.
     */
    public boolean isLongPressed = false;
    private OnDraggableFlagViewListener flagListener;
    private OnReturnListener returnListener;
    private Context context;
    private Paint paint;
    private TextPaint textPaint;
    private String text = "";
    private Paint.FontMetrics fontMetrics;
    private int viewWidth;
    private int viewHeight;
    private int radius;
    /**
     * Created on the constructing thread, where it posts and cancels longPressRunnable.
     */
    private final Handler handler = new Handler();
    /**
     * True from ACTION_DOWN to ACTION_UP. Gates both the drag branch of onDraw and the long-press
     * check.
     */
    private boolean isDragging;
    /**
     * Captured at the first onSizeChanged and restored on ACTION_UP. It is set only when the
     * parent supplies RelativeLayout params.
     */
    private RelativeLayout.LayoutParams savedLayoutParams;
    /**
     * Float.MAX_VALUE means no touch is in progress. ACTION_DOWN copies these into touchPoint
     * before overwriting them, so the first drag frame gets (int) Float.MAX_VALUE, which is
     * Integer.MAX_VALUE, and onDraw skips the neck and icon.
     */
    private float touchStartX = Float.MAX_VALUE;
    private float touchStartY = Float.MAX_VALUE;
    /**
     * The view's position in window coordinates, refreshed by updateAnchor and used to turn the
     * down point into window coordinates.
     */
    private int[] windowLocation;
    /**
     * True while the latest pull exceeds returnThreshold. onDraw then omits the neck, and
     * ACTION_UP treats the release as a drop.
     */
    private boolean isReturning;

    /**
     * Reused for every neck drawing and reset before each use.
     */
    Path path = new Path();

    boolean ignoreMove = false;  // 忽略按下后的第一次移动


    /**
     * Raw screen coordinates of the last down, used to measure finger travel for the long-press
     * check.
     */
    float[] downPosition = {0.0f, 0.0f};//down时初始位置


    private boolean isTouching;
    /**
     * Lets onSizeChanged capture sizes and params only once, at the first non-zero size.
     */
    private boolean needsLayout = true;

    /**
     * Absolute raw travel from the down point along each axis. Updated on every move, including
     * the skipped first one, and read by longPressRunnable.
     */
    float deltaYMoved = 0.0f;
    float deltaXMoved = 0.0f;


    /**
     * Pull length in pixels beyond which the flag detaches. It starts as the larger screen
     * dimension, and most setup methods override it.
     */
    private int returnThreshold;
    /**
     * Bottom-left corner of the view in window coordinates. onDraw offsets it by (+r, -r) to find
     * the circle centre.
     */
    private Point anchorPoint;
    /**
     * Finger position in view-local coordinates. Integer.MAX_VALUE until the first real move of a
     * drag.
     */
    private Point touchPoint;
    /**
     * Read by onAnimationStart: when set, the return listener is skipped once. That method clears
     * it whenever the listener does not fire.
     */
    private boolean suppressStart;
    /**
     * Radius of the anchor circle. It is 0 until the first size change, shrinks with the pull, is
     * 0 while detached, and is animated back to radius.
     */
    private int currentRadius;

    private int currentColor = -955103;

    /**
     * Posted 1000 ms after ACTION_DOWN when AppHelper.isVisible is true. Earlier pending posts are
     * removed first.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // This counts as a long press only if the finger is still down and its summed X+Y raw
            // travel stays within a small slop. For example, with screenWidth 100 and
            // screenHeight 20, the slop is (100 + 20) * 0.05 = 6 px.
            if (!isLongPressed && isDragging && (deltaXMoved + deltaYMoved <= ((AppHelper.screenWidth + AppHelper.screenHeight) * 0.05f))) {
                isLongPressed = true;
            }
        }
    };

    /**
     * The application context must be an EasyController or the casts throw. initPaints has to run
     * before ensureCachedBitmap because it stores the context that method reads. The default
     * threshold is the larger of the two screen dimensions.
     */
    public DraggableFlagView(Context context) {
        super(context);
        returnThreshold = AppHelper.screenWidth >= AppHelper.screenHeight ? AppHelper.screenWidth : AppHelper.screenHeight;
        anchorPoint = new Point();
        touchPoint = new Point();
        initPaints(context);
        prefs = ((EasyController) context.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) context.getApplicationContext()).prefsEditor;
        ensureCachedBitmap();
    }

    /**
     * Same setup as the one-argument constructor, in the same required order.
     */
    public DraggableFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        returnThreshold = AppHelper.screenWidth >= AppHelper.screenHeight ? AppHelper.screenWidth : AppHelper.screenHeight;
        anchorPoint = new Point();
        touchPoint = new Point();
        initPaints(context);
        prefs = ((EasyController) context.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) context.getApplicationContext()).prefsEditor;
        ensureCachedBitmap();
    }

    /**
     * Same setup as the one-argument constructor, in the same required order.
     */
    public DraggableFlagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        returnThreshold = AppHelper.screenWidth >= AppHelper.screenHeight ? AppHelper.screenWidth : AppHelper.screenHeight;
        anchorPoint = new Point();
        touchPoint = new Point();
        initPaints(context);
        prefs = ((EasyController) context.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) context.getApplicationContext()).prefsEditor;
        ensureCachedBitmap();
    }

    /**
     * Colours the shared paint used for the anchor circle, the neck and bitmap drawing.
     */
    private void setColor(int color) {

        currentColor = color;
        paint.setColor(color);
    }

    /**
     * Reads the overlay bitmap from the static cache. Returns null if it was never cached, if
     * decoding stored null, or if the soft reference was cleared under memory pressure.
     */
    public Bitmap getBitmapByPath() {
        SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get("shuijingqiu");
        if (bitmapSoftReference == null) {
            return null;
        }
        return bitmapSoftReference.get();
    }

    public String getText() {
        return text;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Has two modes. While a finger is down it draws the drag scene; otherwise it draws the icon
     * at the origin once a radius is known.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isDragging && isTouching) {
            // The anchor circle centre sits currentRadius right of and above the bottom-left
            // anchor. For a 100×100 view at window (10, 20) with full radius 50, the anchor is
            // (10, 120) and the centre is (60, 70).
            int cx = anchorPoint.x + currentRadius;
            int cy = anchorPoint.y - currentRadius;
            canvas.drawCircle(cx, cy, currentRadius, paint);
            int tx = touchPoint.x;
            int ty = touchPoint.y;

            if (!isReturning && tx != Integer.MAX_VALUE && delta.hypotenuse > 0) {
                path.reset();
                // dx/dy form the unit vector of the pull. Crossing them (dy on x, dx on y) gives a
                // direction perpendicular to the pull, so the neck's two sides sit at ±r from the
                // anchor centre and ±radius from the finger. The neck is skipped when
                // delta.hypotenuse is 0, which would divide by zero.
                double dy = delta.deltaY / delta.hypotenuse;
                double dx = delta.deltaX / delta.hypotenuse;
                int r = (int) (currentRadius * .5f);
                path.moveTo((float) (cx - r * dy), (float) (cy - r * dx));
                path.lineTo((float) (cx + r * dy), (float) (cy + r * dx));
                // Both quadratic curves share the midpoint between circle centre and finger as
                // their control point, so the neck's two sides bow toward the middle.
                int ax = (cx + tx) / 2;
                int ay = (cy + ty) / 2;
                path.quadTo(ax, ay, (float) (tx + radius * dy), (float) (ty + radius * dx));
                path.lineTo((float) (tx - radius * dy), (float) (ty - radius * dx));
                path.quadTo(ax, ay, (float) (cx - r * dy), (float) (cy - r * dx));
                canvas.drawPath(path, paint);
            }

            // The icon is scaled into a 2·radius square centred on the finger. It is skipped while
            // touchPoint still holds the sentinel.
            if (bitmap != null && !bitmap.isRecycled() && (tx != Integer.MAX_VALUE)) {
                try {
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(tx - radius, ty - radius, tx + radius, ty + radius), paint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (drawable != null && (tx != Integer.MAX_VALUE)) {
                try {
                    drawable.setBounds(tx - radius, ty - radius, tx + radius, ty + radius);
                    drawable.draw(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else if (currentRadius > 0) {

            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    // Drawn unscaled at the origin; the setup methods build the bitmap at the
                    // requested size.
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (drawable != null) {
                try {
                    // The drawable is bounded by iconSize rather than by the view's measured size.
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    drawable.draw(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if ((currentRadius == radius)) {
                float ascent = fontMetrics.ascent;
                float descent = fontMetrics.descent;
            }
        }
    }


    // 当 View 第一次有宽和高之后调用。在 View 生命周期中，还可能在尺寸变化时调用
    // 如果 View 的尺寸可能改变，则需要在 onSizeChanged 覆盖方法中处理

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // only do this once
        if (needsLayout && w > 0 && h > 0) {
            needsLayout = false;
            viewWidth = w;
            viewHeight = h;
            // The radius is half the shorter side; for example, 120×100 gives 50.
            radius = currentRadius = Math.min(w, h) / 2;
            updateAnchor();
            ViewGroup.LayoutParams params = getLayoutParams();
            if (RelativeLayout.LayoutParams.class.isAssignableFrom(params.getClass())) {
                savedLayoutParams = (RelativeLayout.LayoutParams) params;
            }
            // Fresh RelativeLayout params of the same size and with no rules. They are swapped in
            // on touch down and then grown to MATCH_PARENT, so drawing can reach anywhere in the
            // parent.
            dragLayoutParams = new RelativeLayout.LayoutParams(params.width, params.height);
        }
    }

    private RelativeLayout.LayoutParams dragLayoutParams;

    /**
     * When context is non-null it must be an EdgeActivity or the cast throws. The pager is asked
     * not to intercept, so horizontal drags stay with this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 让ViewPager不要去拦截Touch事件
        if (context != null && ((EdgeActivity) context).pager != null) {
            ((EdgeActivity) context).pager.requestDisallowInterceptTouchEvent(true);//直接调用父View的 requestDisallowInterceptTouchEvent 方法
        }
        // The result of the superclass call is ignored; every event is consumed.
        super.onTouchEvent(event);

        int action = event.getAction();
        switch (action) {
            // Order matters here. Swapping params calls updateAnchor, and touchPoint takes the old
            // sentinel start values before touchStart is recomputed, so the first frame draws only
            // the circle.
            case MotionEvent.ACTION_DOWN:
                ignoreMove = true;
                isDragging = true;
                this.setLayoutParams(dragLayoutParams);
                touchPoint.x = (int) touchStartX;
                touchPoint.y = (int) touchStartY;
                isTouching = true;
                resizeView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                float eventX = event.getX();
                float eventY = event.getY();
                // Converts the down point to window coordinates using the location read before the
                // view is resized.
                touchStartX = event.getX() + windowLocation[0];
                touchStartY = event.getY() + windowLocation[1];

                isLongPressed = false;
                // 判断长按
                if (AppHelper.isVisible) {
                    handler.removeCallbacks(longPressRunnable);
                    handler.postDelayed(longPressRunnable, 1000);
                }

                // Raw coordinates are used so that travel is measured in screen space, independent
                // of the view's own resizing.
                downPosition[0] = event.getRawX();
                downPosition[1] = event.getRawY();
                deltaYMoved = 0.0f;
                deltaXMoved = 0.0f;


                break;
            case MotionEvent.ACTION_MOVE:


                // 获取位移
                deltaYMoved = Math.abs(event.getRawY() - downPosition[1]);
                deltaXMoved = Math.abs(event.getRawX() - downPosition[0]);

                // The first move after a down only records raw travel and does not yet update the
                // pull or touchPoint.
                if (ignoreMove == true) {
                    ignoreMove = false;
                    break;
                }
                ignoreMove = false;

                // deltaY is negated so that upward movement is positive. For example, deltaX 30
                // and deltaY -40 give a hypotenuse of 50.
                delta.deltaX = event.getX() - touchStartX;
                delta.deltaY = -1 * (event.getY() - touchStartY);


                delta.hypotenuse = Math.sqrt((delta.deltaX * delta.deltaX) + (delta.deltaY * delta.deltaY));
                // The pull length is truncated to int before it is compared against
                // returnThreshold.
                updateRadius((int) delta.hypotenuse);
                touchPoint.x = (int) event.getX();
                touchPoint.y = (int) event.getY();
                postInvalidate();
                break;
            // A release ends in one of three ways: a detached drop, a long-press drop with bounce
            // back, or an ordinary bounce back.
            case MotionEvent.ACTION_UP:
                isDragging = false;
                setLayoutParams(savedLayoutParams);
                // Detached release: the drop listener fires and then reset hides the view and
                // restores the radius.
                if (isReturning) {
                    resizeView(this, viewWidth, viewHeight);
                    postInvalidate();
                    if (flagListener != null) flagListener.onFlagDropped(this);
                    reset();
                } else {
                    resizeView(this, viewWidth, viewHeight);
                    // Long press: the drop listener fires, then the view bounces back without
                    // notifying the return listener, because isStart is false.
                    if (isLongPressed) {
                        if (flagListener != null) flagListener.onFlagDropped(this);
                        animateReturn(500, false);
                        isLongPressed = false;
                    } else {
                        // Ordinary release: the bounce animation notifies the return listener when
                        // it starts.
                        animateReturn(500, true);
                    }

                }
                // Restores the sentinels so that the next down's first frame again has no finger
                // position.
                touchStartX = Float.MAX_VALUE;
                touchStartY = Float.MAX_VALUE;
                isTouching = false;
                break;
        }

        return true;
    }

    /**
     * The angle argument is not read; this only schedules a redraw.
     */
    public void setAngle(float degrees) {
        postInvalidate();
    }


    /**
     * Each params swap, whether on down, up or resize, refreshes the anchor. The window location
     * reflects the last completed layout pass.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        updateAnchor();
    }

    public void setOnDraggableFlagViewListener(OnDraggableFlagViewListener flagListener) {
        this.flagListener = flagListener;
    }

    public void setOnReturnListener(OnReturnListener returnListener) {
        this.returnListener = returnListener;
    }

    /**
     * Also makes the view visible again, undoing the GONE set by reset.
     */
    public void setText(String text) {
        this.text = text;
        setVisibility(VISIBLE);
        postInvalidate();
    }

    /**
     * Called after a detached drop. It hides the view and restores the full radius for the next
     * time it is shown.
     */
    private void reset() {
        setVisibility(GONE);
        text = "";
        isReturning = false;
        currentRadius = radius;
        postInvalidate();
    }

    /**
     * Returns without doing anything unless both names are present and non-empty.
     */
    public void startTargetActivity() {
        if (itemInfo == null || itemInfo.getPackageName() == null || itemInfo.getActivityName() == null || itemInfo.getPackageName().isEmpty() || itemInfo.getActivityName().isEmpty())
            return;

        String packageName = itemInfo.getPackageName();
        String activityName = itemInfo.getActivityName();

        try {
            // Three in-app targets are launched directly without launcher flags. The wallpaper
            // screen is first told through the static config to open its themes page.
            if ("com.common.tool.clean.CleanActivity".equals(activityName)) {
                ComponentName cn = new ComponentName(packageName, activityName);
                Intent intent = new Intent();
                intent.setComponent(cn);
                context.startActivity(intent);
                return;

            } else if ("com.common.tool.wallpaper.NavigationDrawerMain".equals(activityName)) {
                RingtoneConfig.showThemes = true;
                RingtoneConfig.showRings = false;
                RingtoneConfig.showMusic = false;
                RingtoneConfig.showVideos = false;
                RingtoneConfig.browseWallpapers = false;
                Intent intent = new Intent(context, NavigationDrawerMain.class);
                intent.putExtra("need_just_return", true);
                context.startActivity(intent);
                return;
            } else if ("midevia.com.shipin.ui.BadgeTabExampleActivity".equals(activityName)) {
                Intent intent = new Intent(context, BadgeTabExampleActivity.class);
                context.startActivity(intent);
                return;
            }

            // Any other target is started as a launcher entry in a new or reset task, with no
            // transition animation.
            ComponentName componentName = new ComponentName(packageName, activityName);
            Intent localIntent = new Intent();
            localIntent.setComponent(componentName);
            localIntent.setAction(Intent.ACTION_MAIN);
            localIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            //启动新task至task最前面
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // 不显示跳转动画
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }

                if (intent != null)
                    context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The anchor is the window-space left edge and bottom edge. Before measurement
     * getMeasuredHeight is 0, so the anchor equals the top-left.
     */
    public void updateAnchor() {
        windowLocation = new int[2];
        getLocationInWindow(windowLocation);
        try {
            windowLocation[1] = windowLocation[1];
        } catch (Exception e) {
        }
        anchorPoint.set(windowLocation[0], windowLocation[1] + getMeasuredHeight());
    }

    /**
     * 在四周留出边距后缩放到指定大小
     *
     * @param bmp    原图片
     * @param width  目标宽度
     * @param height 目标高度
     */
    public static Bitmap createFramedBitmap(Bitmap bmp, int width, int height,
                                            boolean isNeedRecycle) {

        Bitmap newBmp = null;
        try {
            newBmp = Bitmap.createBitmap(bmp.getWidth() + 27, bmp.getHeight() + 27, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(newBmp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawColor(0x00000000);
            //原图
            canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(13.5f, 13.5f, bmp.getWidth() + 13.5f, 13.5f + bmp.getWidth()), paint);


            Bitmap temp = AppHelper.scaleBitmap(newBmp, width, height, true);
            ThumbnailHelper.recycleBitmap(newBmp);
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在四周留出边距后缩放到指定大小
     *
     * @param bmp    原图片
     * @param width  目标宽度
     * @param height 目标高度
     */
    public static Bitmap createPaddedBitmap(Bitmap bmp, int width, int height,
                                            boolean isNeedRecycle) {


        Bitmap newBmp = null;
        try {
            newBmp = Bitmap.createBitmap(bmp.getWidth() + 8, bmp.getHeight() + 8, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBmp);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            //绘制原图
            canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(4, 4, bmp.getWidth() + 4, bmp.getWidth() + 4), paint);


            Bitmap temp = AppHelper.scaleBitmap(newBmp, width, height, true);
            ThumbnailHelper.recycleBitmap(newBmp);
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据给定的图片ID加载图片，异步根据传入的Size建立Bitmap
     */
    private void loadBitmapAsync(final int resId, final int size) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                //*************************设定基本按钮的图片*******************************
                Bitmap resBitmap = AppHelper.decodeSampledResource(context.getResources(), resId);
                // A failed decode leaves the current bitmap unchanged.
                if (resBitmap == null) return;
                bitmap = createPaddedBitmap(resBitmap, size, size, true);
                if (resBitmap != null && !resBitmap.isRecycled()) {
                    resBitmap.recycle();
                }
                postInvalidate();
            }
        }, "SetBitmapWithSize thread").start();


    }

    /**
     * Fills the static cache under its single key. The cache is shared by every instance, and a
     * cleared soft reference or a null decode is simply retried on the next call.
     */
    public void ensureCachedBitmap() {
        if (getBitmapByPath() == null) {
            Bitmap resultBmp = AppHelper.decodeSampledResource(context.getResources(), R.drawable.taskmanager_water_top);

            SoftReference<Bitmap> bitmapSoftReference = new SoftReference<>(resultBmp);
            bitmapCache.put("shuijingqiu", bitmapSoftReference);
        }
    }

    private Bitmap bitmap;
    private Drawable drawable;

    /**
     * After this onDraw falls back to the drawable, or draws nothing if there is none.
     */
    public void recycleBitmap() {
        try {
            ThumbnailHelper.recycleBitmap(bitmap);
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Type codes 0, 1 and -1 to -5 load a fixed icon synchronously. Type 2 builds a letter icon on
     * a background thread, type 3 loads the cancel icon asynchronously, and type 4 draws a plus
     * icon. The colour is applied afterwards on the calling thread in all cases.
     */
    public void setupByType(final int type, final int index, final int size) {
        // 设置操作图标


        if (type == 0) {//电话
            loadIconBitmap(0, size);
        } else if (type == 1) {//短信
            loadIconBitmap(1, size);
        } else if (type == -1) {//whatsapp
            loadIconBitmap(-1, size);
        } else if (type == -2) {
            loadIconBitmap(-2, size);//邮件
        } else if (type == -3) {//skype
            loadIconBitmap(-3, size);
        } else if (type == -4) {//viber
            loadIconBitmap(-4, size);
        } else if (type == -5) {//telegram
            loadIconBitmap(-5, size);
        } else if (type == 2) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A name starting with a letter uses its first grapheme cluster, or the
                        // first char if that helper returns null. An index outside colorEntries
                        // throws, and the catch below absorbs it.
                        if (AppHelper.colorEntries != null && AppHelper.colorEntries[index] != null && AppHelper.colorEntries[index].name != null && !AppHelper.colorEntries[index].name.isEmpty() && Character.isLetter(AppHelper.colorEntries[index].name.charAt(0))) {
                            String firstC = ComplexTextUtils.getFirstCluster(AppHelper.colorEntries[index].name);
                            if (firstC == null) {
                                firstC = AppHelper.colorEntries[index].name.substring(0, 1);
                            }
                            drawTextBitmap(false, false, index, context, firstC.toUpperCase(), size);
                        } else if (AppHelper.colorEntries == null || AppHelper.colorEntries[index] == null || AppHelper.colorEntries[index].name == null || AppHelper.colorEntries[index].name.isEmpty()) {
                            drawTextBitmap(true, false, index, context, "+", size);
                        } else {
                            String text = AppHelper.colorEntries[index].name.substring(0, 1);
                            drawTextBitmap(false, false, index, context, text.toUpperCase(), size);
                        }
                        postInvalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, "setType tou color").start();

        } else if (type == 3) {
            loadBitmapAsync(R.drawable.toolbar_ic_cancel_normal, size);
        } else if (type == 4) {
            drawTextBitmap(true, false, index, context, "+", size);
            // Type 4 is given a shorter pull threshold of 80% of screenWidth. For example, 100
            // gives 80.
            returnThreshold = (int) (AppHelper.screenWidth * 0.8f);
        }
        // The stored choice defaults to index % 6; for example, index 8 gives 2. When the value
        // equals that default, including when it was absent, it is written back and committed. A
        // value of 6 selects the custom colour, which defaults to palette[0].
        int color = prefs.getInt("color_list_" + index, (index % 6));
        if (color == index % 6) {
            prefsEditor.putInt("color_list_" + index, index % 6);
            prefsEditor.commit();
        }
        if (color != 6) {
            setColor(palette[color]);
        } else {
            setColor(prefs.getInt("color_value_custom_" + index, palette[0]));
        }
    }

    /**
     * Does anything only when b is null. It then draws a letter or plus icon with the overlay on
     * top and sets an 80% screen-width threshold.
     */
    public void setupByIndex(final Bitmap b, final boolean isStart, final int index, final int size) {
        // 设置操作图标
        if (b == null) {

            int color = prefs.getInt("color_list_" + index, (index % 6));

            if (color == index % 6) {

                prefsEditor.putInt("color_list_" + index, index % 6);
                prefsEditor.commit();
            }
            if (isStart) {
                if (AppHelper.colorEntries != null && AppHelper.colorEntries[index] != null && AppHelper.colorEntries[index].name != null && !AppHelper.colorEntries[index].name.isEmpty() && Character.isLetter(AppHelper.colorEntries[index].name.charAt(0))) {
                    String firstC = ComplexTextUtils.getFirstCluster(AppHelper.colorEntries[index].name);
                    if (firstC == null) {
                        firstC = AppHelper.colorEntries[index].name.substring(0, 1);
                    }
                    drawTextBitmap(true, false, index, context, firstC.toUpperCase(), size);
                } else if (AppHelper.colorEntries != null && AppHelper.colorEntries[index] != null && AppHelper.colorEntries[index].name != null && !AppHelper.colorEntries[index].name.isEmpty()) {
                    // This branch can only be reached with non-empty, non-letter text.
                    String text = AppHelper.colorEntries[index].name.substring(0, 1);
                    drawTextBitmap(true, false, index, context, text.toUpperCase(), size);
                } else {
                    drawTextBitmap(true, false, index, context, "+", size);
                }
            } else {
                drawTextBitmap(true, false, index, context, "+", size);
            }

            returnThreshold = (int) (AppHelper.screenWidth * 0.8f);


            if (color != 6) {
                setColor(palette[color]);
            } else {
                setColor(prefs.getInt("color_value_custom_" + index, palette[0]));
            }
        }
    }

    /**
     * 设置图标 Drawable 及颜色
     */
    public void setDrawable(final Drawable drawable, final int id, final int color, final int size) {
        try {
            this.drawable = drawable;
            this.iconSize = size;
            bitmap = null;
            // The add_new icon gets a pull threshold of twice screenWidth so it is harder to
            // detach; every other icon gets 80%.
            if (id != R.drawable.add_new) {
                returnThreshold = (int) (AppHelper.screenWidth * 0.8f);
            } else {
                returnThreshold = AppHelper.screenWidth + AppHelper.screenWidth;
            }

            setColor(palette[color]);
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null template is padded synchronously. Otherwise an id other than -1 is loaded on a
     * new thread, preferring the skin manager's bitmap over the app resource. With a null template
     * and id -1, the previous bitmap stays.
     */
    public void setBitmapAndColor(final Bitmap templateB, final int id, final int color, final int size) {
        this.drawable = null;
        Bitmap resBitmap;
        if (templateB != null) {
            try {
                // Works on a copy and recycles only that copy, so templateB itself is never
                // recycled here.
                resBitmap = templateB.copy(Bitmap.Config.ARGB_8888, true);
                bitmap = createPaddedBitmap(resBitmap, size, size, true);
                if (resBitmap != null && !resBitmap.isRecycled()) {
                    resBitmap.recycle();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id != -1) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    //*************************设定基本按钮的图片*******************************
                    Bitmap resBitmap = SkinManager.getInstance().getBigBitmap(id);
                    if (resBitmap == null) {
                        resBitmap = AppHelper.decodeSampledResource(context.getResources(), id);
                    }
                    if (resBitmap == null) return;
                    bitmap = createPaddedBitmap(resBitmap, size, size, true);
                    if (resBitmap != null && !resBitmap.isRecycled()) {
                        resBitmap.recycle();
                    }
                    postInvalidate();
                }
            }, "SetBitmapWithSize thread app").start();
        }


        if (id != R.drawable.add_new) {
            returnThreshold = (int) (AppHelper.screenWidth * 0.8f);
        } else {
            returnThreshold = AppHelper.screenWidth + AppHelper.screenWidth;
        }

        setColor(palette[color]);
        postInvalidate();
    }


    /**
     * The last parameter is the side length of the square bitmap and is drawn synchronously into
     * the bitmap field. With a side of 100, the circle has radius 48 at (50, 50) and the text is
     * 40 px.
     */
    public void drawTextBitmap(boolean isNullPoint, boolean isDragSni, final int index, final Context context, final String text, final int screenWidth) {

        int color = prefs.getInt("color_list_" + index, (index % 6));

        float textHeight = 0.4f * screenWidth;


        //创建一张指定大小的bitmap（纯颜色为设定颜色）
        bitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmap);

        //设定画笔
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //画圆
        if (color != 6) {
            mPaint.setColor(palette[color]);
        } else {
            mPaint.setColor(prefs.getInt("color_value_custom_" + index, palette[0]));
        }
        c.drawCircle(screenWidth / 2f, screenWidth / 2f, screenWidth / 2f - 2, mPaint);

        mPaint.setTextSize(textHeight);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setTextAlign(Paint.Align.CENTER);

        //绘制文字
        c.drawText(text, c.getWidth() / 2f, c.getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);


        //绘制覆盖图
        if (isNullPoint) {
            try {
                if (getBitmapByPath() == null || getBitmapByPath().isRecycled()) ensureCachedBitmap();

                if (getBitmapByPath() != null && !getBitmapByPath().isRecycled()) {
                    c.drawBitmap(getBitmapByPath(), new Rect(0, 0, 200, 200), new RectF(2, 2, screenWidth - 2, screenWidth - 2), mPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Types 2 and 4 draw the avatar inside a coloured ring on background threads, and avatarBitmap
     * must be non-null for them. The colour and its write-back run afterwards on the calling
     * thread as well.
     */
    public void setupPeopleAvatar(final int type, final int index, final Bitmap avatarBitmap, final int size) {

        int color;


        if (type == 0) {//电话
            loadIconBitmap(0, size);
        } else if (type == 1) {//短信
            loadIconBitmap(1, size);
        } else if (type == 2) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The canvas is 2 px larger than the avatar. For a 100 px avatar: 102 px
                        // canvas, centre 50, a ring circle of radius 47 and an avatar circle of
                        // radius 44. The REPEAT shader is anchored at the canvas origin, so the
                        // circle shows avatar pixels 6 to 94.
                        Bitmap raw = Bitmap.createBitmap(avatarBitmap.getWidth() + 2, avatarBitmap.getHeight() + 2, Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(raw);

                        BitmapShader avatarShader = new BitmapShader(avatarBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        int color = prefs.getInt("color_list_" + index, (index % 6));
                        if (color == index % 6) {
                            prefsEditor.putInt("color_list_" + index, index % 6);
                            prefsEditor.commit();
                        }
                        int radius = raw.getWidth() / 2 - 1;
                        if (color != 6) {
                            paint.setColor(palette[color]);
                        } else {
                            paint.setColor(prefs.getInt("color_value_custom_" + index, palette[0]));
                        }
                        canvas.drawCircle(radius, radius, radius - 3, paint);
                        paint.setShader(avatarShader);
                        canvas.drawCircle(radius, radius, radius - 6, paint);

                        bitmap = AppHelper.scaleBitmap(raw, size, size, true);
                        ThumbnailHelper.recycleBitmap(raw);
                        // This avatar style gets the sum of both screen dimensions as its
                        // threshold.
                        returnThreshold = AppHelper.screenWidth + AppHelper.screenHeight;
                        postInvalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "set people thread 2").start();

        } else if (type == 4) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // A thinner ring than type 2: ring radius is r - 1 and avatar radius r - 4,
                    // with an 80% screen-width threshold.
                    Bitmap finalBitmap = Bitmap.createBitmap(avatarBitmap.getWidth() + 2, avatarBitmap.getHeight() + 2, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(finalBitmap);
                    BitmapShader shader = new BitmapShader(avatarBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    int radius = finalBitmap.getWidth() / 2 - 1;
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);

                    int color = prefs.getInt("color_list_" + index, (index % 6));
                    if (color == index % 6) {
                        prefsEditor.putInt("color_list_" + index, index % 6);
                        prefsEditor.commit();
                    }

                    if (color != 6) {
                        paint.setColor(palette[color]);
                    } else {
                        paint.setColor(prefs.getInt("color_value_custom_" + index, palette[0]));
                    }
                    canvas.drawCircle(radius, radius, radius - 1, paint);
                    paint.setShader(shader);
                    canvas.drawCircle(radius, radius, radius - 4, paint);

                    bitmap = AppHelper.scaleBitmap(finalBitmap, size, size, true);
                    ThumbnailHelper.recycleBitmap(finalBitmap);
                    returnThreshold = (int) (AppHelper.screenWidth * 0.8f);
                    postInvalidate();
                }
            }, "set people thread 1").start();

        } else if (type == 3) {
            loadBitmapAsync(R.drawable.toolbar_ic_cancel_normal, size);
        }

        color = prefs.getInt("color_list_" + index, (index % 6));

        if (color == index % 6) {
            prefsEditor.putInt("color_list_" + index, index % 6);
            prefsEditor.commit();
        }

        if (color != 6) {
            setColor(palette[color]);
        } else {
            setColor(prefs.getInt("color_value_custom_" + index, palette[0]));
        }
    }

    /**
     * Decodes synchronously. Types -1, -3, -4 and -5 get the wider 13.5 px frame, the others the 4
     * px padding. An unknown type leaves the bitmap as it is.
     */
    private void loadIconBitmap(int type, int iconSize) {
        Bitmap resBitmap = null;
        //*************************设定基本按钮的图片*******************************
        if (type == 0) {
            resBitmap = AppHelper.decodeSampledResource(context.getResources(), R.drawable.people_btn_call);
        } else if (type == 1) {
            resBitmap = AppHelper.decodeSampledResource(context.getResources(), R.drawable.people_btn_message);
        } else if (type == -1) {
            resBitmap = AppHelper.decodeSampledResource(context.getResources(), R.drawable.small_whatsapp);
        } else if (type == -2) {
            resBitmap = AppHelper.decodeSampledResource(context.getResources(), R.drawable.people_btn_email);
        } else if (type == -3) {
            resBitmap = AppHelper.decodeSampledResource(context.getResources(), R.drawable.small_skype);
        } else if (type == -4) {
            resBitmap = AppHelper.decodeSampledResource(context.getResources(), R.drawable.small_viber);
        } else if (type == -5) {
            resBitmap = AppHelper.decodeSampledResource(context.getResources(), R.drawable.small_telegram);
        }

        if (resBitmap == null) return;
        if (type == -1 || type == -3 || type == -4 || type == -5) {
            bitmap = createFramedBitmap(resBitmap, iconSize, iconSize, true);
        } else {
            bitmap = createPaddedBitmap(resBitmap, iconSize, iconSize, true);
        }

        if (resBitmap != null && !resBitmap.isRecycled()) {
            resBitmap.recycle();
        }
    }

    /**
     * Stores the context that later setup and launch code relies on, and makes the background
     * transparent. Font metrics are read once, at text size 20.
     */
    private void initPaints(Context context) {
        this.context = context;
        setBackgroundColor(0x00000000);
        paint = new Paint();
        paint.setColor(currentColor);
        paint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(20);
        textPaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = textPaint.getFontMetrics();
    }

    /**
     * The circle shrinks linearly with a 2 px floor. With radius 50 and threshold 1000: a pull of
     * 400 gives 30, 990 gives 2, and 1000 still gives 2 and stays attached. Only 1001 detaches,
     * setting the radius to 0.
     */
    private void updateRadius(int pull) {
        if (pull > returnThreshold) {
            isReturning = true;
            currentRadius = 0;
        } else {
            isReturning = false;
            currentRadius = (int) Math.max((1 - pull * 1.0f / returnThreshold) * radius, 2);
        }
    }

    /**
     * Mutates the existing params object in place and reapplies it, which also refreshes the
     * anchor. Without current params it falls back to savedLayoutParams.
     */
    private void resizeView(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) params = savedLayoutParams;
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Animates currentRadius from its current value back to radius with a bounce.
     */
    private void animateReturn(long duration, final boolean isStart) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentRadius, radius);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated float is truncated to int before each redraw.
                currentRadius = (int) ((float) animation.getAnimatedValue());
                postInvalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                if (returnListener != null && !suppressStart && isStart) returnListener.onReturn(DraggableFlagView.this);
                else suppressStart = false;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(android.animation.Animator arg0) {
            }
        });
        valueAnimator.setInterpolator(new BounceInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                clearAnimation();
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Holds the latest pull vector, with deltaY positive upward, and its length. onTouchEvent
     * writes it and onDraw reads it to orient the neck.
     */
    class Triangle {

        double deltaX;
        double deltaY;
        double hypotenuse;

        @Override
        public String toString() {
            return "Triangle{" +
                    "deltaX=" + deltaX +
                    ", deltaY=" + deltaY +
                    ", hypotenuse=" + hypotenuse +
                    '}';
        }
    }

    /**
     * Notified on a detached release and on a long-press release.
     */
    public interface OnDraggableFlagViewListener {
        public void onFlagDropped(DraggableFlagView flagView);
    }

    /**
     * Notified when the bounce back starts after an ordinary release.
     */
    public interface OnReturnListener {
        public void onReturn(DraggableFlagView flagView);
    }

    private Triangle delta = new Triangle();

    /**
     * Static, so it is shared by every instance in the process; only one key is ever used.
     */
    private static Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();

    /**
     * Taken from the application object. Holds the color_list_ and color_value_custom_ entries per
     * index.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

}

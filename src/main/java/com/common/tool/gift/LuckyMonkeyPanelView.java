/*
 * An eight-slot panel that moves a highlight around its slots and, once asked to stop, lands on a
 * requested slot, while two images blink in turn. Blinking runs on a background thread from attach
 * to detach. startSpin starts a second thread that sleeps for getInterruptTime() and then posts
 * one highlight step to the UI thread. Callers call startSpin, later call stopAt with a target
 * index, and read isSpinning. The spin ends on the UI thread once the highlight has slowed back to
 * its slowest speed and reaches the target.
 */
package com.common.tool.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvilin.love_edge8.R;

/**
 * LuckyMonkey internal panel view
 *
 */
public class LuckyMonkeyPanelView extends FrameLayout{

    // Items in the panel
    private PanelItemView itemSlot0;
    private PanelItemView itemSlot1;
    private PanelItemView itemSlot2;
    private PanelItemView itemSlot3;
    private PanelItemView itemSlot4;
    private PanelItemView itemSlot5;
    private PanelItemView itemSlot6;
    private PanelItemView itemSlot7;

    /**
     * The index order set in bindViews, not the order of the view ids, is the order in which the
     * highlight visits the slots.
     */
    private com.common.tool.gift.Focusable[] panelItems = new com.common.tool.gift.Focusable[8];
    /**
     * Kept between spins, so a new spin continues from the slot where the last one stopped.
     */
    private int currentIndex = 0;
    /**
     * Counts sleeps since the view was created; startSpin does not reset it.
     */
    private int tickCount = 0;
    private int targetIndex = 0;

    // Images for blinking
    private ImageView blinkImageFirst;
    private ImageView blinkImageSecond;

    private boolean blinking = false;
    private boolean spinning = false;
    private boolean stopRequested = false;

    /**
     * Milliseconds between steps, kept between 50 and 150. The value 150 is both the starting
     * speed and the speed the panel must return to before it can stop.
     */
    private int spinDelay = 150;

    // The spin delay depends on those two factors:
    // 1) If a stop has been requested;
    // 2) How long does the panel has spun;
    private long getInterruptTime() {
        try {
            // With no stop requested, the delay stays at 150 for ticks 1 to 7 and then drops by 10
            // per tick: tick 8 gives 140 and tick 17 reaches the floor of 50. After stopAt it
            // rises by 10 per tick, so from 50 it takes 10 ticks to get back to 150.
            tickCount++;
            if (stopRequested) {
                spinDelay += 10;
                if (spinDelay > 150) {
                    spinDelay = 150;
                }
            } else {
                int loop = tickCount / panelItems.length;
                if (loop > 0) {
                    spinDelay -= 10;
                }
                if (spinDelay < 50) {
                    spinDelay = 50;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return spinDelay;
    }

    public LuckyMonkeyPanelView(@NonNull Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.i0, this);
        bindViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach starts a new blink thread, and onDetachedFromWindow clears its flag.
        startBlink();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flags lets both background loops end after their current sleep. A spin in
        // progress ends without reaching its target.
        stopAll();

        super.onDetachedFromWindow();
    }

    private void bindViews() {
        try {
            blinkImageFirst = findViewById(R.id.d6);
            blinkImageSecond = findViewById(R.id.d7);

            itemSlot1 = findViewById(R.id.s9);
            itemSlot2 = findViewById(R.id.s_);
            itemSlot3 = findViewById(R.id.sa);
            itemSlot0 = findViewById(R.id.sb);
            itemSlot4 = findViewById(R.id.sc);
            itemSlot7 = findViewById(R.id.sd);
            itemSlot6 = findViewById(R.id.se);
            itemSlot5 = findViewById(R.id.sf);

            panelItems[0] = itemSlot0;
            panelItems[1] = itemSlot1;
            panelItems[2] = itemSlot2;
            panelItems[3] = itemSlot3;
            panelItems[4] = itemSlot4;
            panelItems[5] = itemSlot5;
            panelItems[6] = itemSlot6;
            panelItems[7] = itemSlot7;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // "Blinking Lights"
    private void startBlink() {
        blinking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (blinking) {
                        // blinking lights speed
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Views may only be changed on the UI thread, so the swap is posted. After
                        // the first swap the two images are in opposite visibility, whatever state
                        // they started in.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (blinkImageFirst != null && blinkImageSecond != null) {
                                    if (blinkImageFirst.getVisibility() == VISIBLE) {
                                        blinkImageFirst.setVisibility(GONE);
                                        blinkImageSecond.setVisibility(VISIBLE);
                                    } else {
                                        blinkImageFirst.setVisibility(VISIBLE);
                                        blinkImageSecond.setVisibility(GONE);
                                    }
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void stopAll() {
        try {
            blinking = false;
            spinning = false;

            stopRequested = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // "Start"
    public void startSpin() {
        spinning = true;
        stopRequested = false;
        // Each spin starts at the slowest speed with no stop pending, so a stopAt left over from
        // an earlier spin is dropped.
        spinDelay = 150;

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Note, the 8 items are spinning in order
                    while (spinning) {
                        // spinning speed depends on spin delay
                        try {
                            Thread.sleep(getInterruptTime());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The loop checks the flag only after sleeping, so it can post one
                                // more step after spinning turns false. This check drops that step
                                // so the highlight stays on the target.
                                if (!spinning) {
                                    return;
                                }
                                int lastIndex = currentIndex;
                                currentIndex++;
                                if (currentIndex >= panelItems.length) {
                                    currentIndex = 0;
                                }
                                panelItems[lastIndex].setFocus(false);
                                panelItems[currentIndex].setFocus(true);

                                // Here, determine whether the spin should stop
                                if (stopRequested && spinDelay == 150 && targetIndex == currentIndex) {
                                    // Example: a stop requested at delay 50 needs 10 steps to
                                    // return to 150, then up to 7 more steps until the highlight
                                    // reaches the target.
                                    spinning = false;
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // "Stop"
    public void stopAt(int target) {
        // A target outside 0 to 7 never equals currentIndex, so the panel keeps stepping at the
        // slowest speed until stopAll.
        targetIndex = target;
        stopRequested = true;
    }

    public boolean isSpinning() {
        return spinning;
    }

}

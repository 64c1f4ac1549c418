/*
 * An expanded sound panel built on the fading layout. It inflates three vertical seek bars, each
 * with an icon, for the system, music and ring streams, and keeps them in step with AudioManager
 * through VolumeController. Progress is handled on a 0 to maxProgress scale while each stream has
 * its own maximum, so a refresh scales volume up and a user drag scales progress back down. Each
 * time the panel becomes visible it reads the three volumes into the bars and icons. Drags arrive
 * in onProgressChanged, which updates the icon and writes the stream.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.common.tool.ControlCode.control.VolumeController;
import com.fenvilin.love_edge8.R;

public class SoundModeLayoutExpanded extends FadeConstraintLayout implements VerticalSeekBar.SeekBarListener {

    /**
     * This shared scale is used for both directions of the conversion and for the icon thresholds.
     */
    private int maxProgress = 255;

    private VolumeController volumeController;

    private ImageViewClickAnimation systemIcon, musicIcon, ringIcon;
    private VerticalSeekBar systemSeekBar, musicSeekBar, ringSeekBar;

    /**
     * Fallback values, replaced by the real stream maximums during construction.
     */
    private int musicMax = 10;
    private int systemMax = 10;
    private int ringMax = 10;

    public SoundModeLayoutExpanded(Context context) {
        super(context);
        initAnimations(context);
    }

    /**
     * This is a separate private method from the parent's method of the same name, not an
     * override. The parent's version runs from the super constructor and loads animations and the
     * vibrator; this one then inflates the panel.
     */
    private void initAnimations(Context context) {
        // 加載佈局
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ho, this);
        
        // 初始化音量控制器
        volumeController = new VolumeController(context);
        // These maximums are used as divisors when the panel is shown.
        musicMax = volumeController.getMaxVolume(AudioManager.STREAM_MUSIC);
        systemMax = volumeController.getMaxVolume(AudioManager.STREAM_SYSTEM);
        ringMax = volumeController.getMaxVolume(AudioManager.STREAM_RING);
        
        // 初始化UI元件

        // 系統音量 icon
        systemIcon = (ImageViewClickAnimation) findViewById(R.id.pa);

        musicIcon = (ImageViewClickAnimation) findViewById(R.id.p9);

        ringIcon = (ImageViewClickAnimation) findViewById(R.id.p_);

        // 系統音量條
        systemSeekBar = (VerticalSeekBar)  findViewById(R.id.a4x);

        // 音樂音量條
        musicSeekBar = (VerticalSeekBar)  findViewById(R.id.a4v);

        // 響鈴音量條
        ringSeekBar = (VerticalSeekBar)  findViewById(R.id.a4w);

        // The panel listens to all three bars, so onProgressChanged tells them apart by view id.
        systemSeekBar.setOnSeekBarChangeListener(this);
        musicSeekBar.setOnSeekBarChangeListener(this);
        ringSeekBar.setOnSeekBarChangeListener(this);
    }
    
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is View.VISIBLE, so the refresh runs only when the panel is shown.
        if(visibility==0){
            // Any failure here, including a zero stream maximum, leaves the bars and icons as they
            // were.
            try {
                // The division is done first in integers. With a maximum of 7, 255 / 7 = 36, so
                // full volume 7 maps to 252 rather than 255; with a maximum of 15 it maps to
                // exactly 255.
                int system = volumeController.getVolume(AudioManager.STREAM_SYSTEM) * (maxProgress / systemMax);
                updateIconAndBar(systemIcon,systemSeekBar,system);
                systemSeekBar.setProgress(system);
                int music = volumeController.getVolume(AudioManager.STREAM_MUSIC) * (maxProgress / musicMax);
                // Music uses updateIcon, which has a mute level and ignores the ringer mode.
                updateIcon(musicIcon,music);
                musicSeekBar.setProgress(music);
                int ring = volumeController.getVolume(AudioManager.STREAM_RING) * (maxProgress / ringMax);
                updateIconAndBar(ringIcon,ringSeekBar,ring);
                ringSeekBar.setProgress(ring);
            }catch (Throwable e){

            }
        }
    }

    public SoundModeLayoutExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public SoundModeLayoutExpanded(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    // 音量圖示
    private void updateIcon(ImageViewClickAnimation icon, int volume) {
        if (volumeController != null) {
            // Thresholds are on the 0 to 255 scale; for example, progress 100 is below 130 and
            // shows ic_volume_1.
            if (volume < 20) {
                icon.setImageResource(R.drawable.ic_volume_mute);
            } else if (volume < 60) {
                icon.setImageResource(R.drawable.ic_volume_0);
            } else if (volume < 130) {
                icon.setImageResource(R.drawable.ic_volume_1);
            } else if (volume < 180) {
                icon.setImageResource(R.drawable.ic_volume_2);
            } else {//255
                icon.setImageResource(R.drawable.ic_volume);
            }
        }
    }

    private void updateIconAndBar(ImageViewClickAnimation icon, VerticalSeekBar seekBar, int volume) {
        if (volumeController != null) {
            // In vibrate ringer mode the vibrate icon and a zero bar win over any volume. This
            // method has no mute level, so anything below 60 shows ic_volume_0.
            if (volumeController.audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                icon.setImageResource(R.drawable.ic_vibrate);
                seekBar.setProgress(0);
            } else if (volume < 60) {
                icon.setImageResource(R.drawable.ic_volume_0);
            } else if (volume < 130) {
                icon.setImageResource(R.drawable.ic_volume_1);
            } else if (volume < 180) {
                icon.setImageResource(R.drawable.ic_volume_2);
            } else {//255
                icon.setImageResource(R.drawable.ic_volume);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        // A callback without a bar is ignored.
        if (seekBar == null) return;
        switch (seekBar.getId()) {
            case R.id.a4x:// 系統音量
                // Callbacks not flagged as coming from the user change nothing here.
                if (volumeController != null && fromUser){
                    updateIconAndBar(systemIcon,systemSeekBar,progress);
                    try {
                        // Converts progress back to stream steps, rounding down. Example: progress
                        // 128 with a maximum of 7 gives 896 / 255 = 3. FLAG_ALLOW_RINGER_MODES
                        // lets the change also move the ringer mode.
                        volumeController.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, (progress * systemMax) / maxProgress, AudioManager.FLAG_ALLOW_RINGER_MODES);
                    } catch (Throwable e) {
                    }
                }
                break;
            case R.id.a4v:// 音樂音量
                if (volumeController != null && fromUser){
                    updateIcon(musicIcon,progress);
                    // Music goes through VolumeController.setVolume instead of AudioManager, so
                    // the target stream is decided there.
                    volumeController.setVolume((progress * musicMax) / maxProgress);
                }
                break;
            case R.id.a4w:// 響鈴音量
                if (volumeController != null && fromUser){
                    updateIconAndBar(ringIcon,ringSeekBar,progress);
                    try {
                        volumeController.audioManager.setStreamVolume(AudioManager.STREAM_RING, (progress * ringMax) / maxProgress, AudioManager.FLAG_ALLOW_RINGER_MODES);
                    } catch (Throwable e) {
                        // A failed write is ignored, and the icon keeps the value that was just
                        // set.
                        e.getMessage();
                    }
                }
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
    }
}

/*
 * Page transformer that mirrors the left-hand one. The page moving off to the left fades, shrinks
 * and is pinned in place, while the page coming in from the right slides in unchanged. Offsets run
 * from −1 (one page to the left) through 0 (centred) to 1 (one page to the right). Outside that
 * range only alpha is set, to 0. Visibility bands here are 0.15 wide instead of 0.1.
 */
package com.example.lib_smartui.viewpager.transformer;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;


public class RightTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(0);
            } else {
                view.setAlpha(0);
            }
        } else if (position <= 0) { // [-1,0]
            view.setVisibility(View.VISIBLE);
            // 页面在 从第一页滑向倒数第二页   从[0,1]变到[1,0]  相对自身的position   是从-1到0 然后就是不显示  滑出屏幕
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Alpha runs from 0 at −1 up to 1 at the centre. At −0.5 it is 0.5.
                view.setAlpha(1 + position);
            } else {
                view.setAlpha(1 + position);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Because position is negative here, −position × width is a positive shift that
                // undoes the slide to the left. At −0.5 on a 1080 px page the shift is +540 px.
                view.setTranslationX(pageWidth * -position);
            } else {
                view.setTranslationX(pageWidth * -position);
            }

            // Scale is 0.75 at −1 and 1 at 0. At −0.5 it is 0.25 × 0.5 + 0.75 = 0.875.
            float scaleFactor = (1 - MIN_SCALE) * (1 - Math.abs(position)) + MIN_SCALE;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }

            // Within 0.15 of −1 the page is GONE. Within 0.15 of the centre it is VISIBLE again.
            float aa = Math.abs(position + 1);
            if (aa < 0.15) {
                view.setVisibility(View.GONE);
            }
            if (Math.abs(position - 0) < 0.15) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (position <= 1) { // (0,1]
            // The incoming right-hand page is reset to full alpha, no shift and scale 1, so it
            // moves in with the default slide.
            view.setVisibility(View.VISIBLE);
            // 页面在第一页向右滑动 0-1 相对position是从0到1   向右滑的位置刚好相反
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(1);
            } else {
                view.setAlpha(1);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setTranslationX(0);
            } else {
                view.setTranslationX(0);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setScaleX(1);
                view.setScaleY(1);
            } else {
                view.setScaleX(1);
                view.setScaleY(1);
            }

            float aa = Math.abs(position - 1);
            if (aa < 0.15) {
                view.setVisibility(View.GONE);
            }
            if (Math.abs(position - 0) < 0.15) {
                view.setVisibility(View.VISIBLE);
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(0);
            } else {
                view.setAlpha(0);
            }
        }
    }
}

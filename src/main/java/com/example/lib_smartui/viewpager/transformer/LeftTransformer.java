/*
 * Page transformer for a ViewPager that lets the page leaving to the left slide normally, while
 * the page on the right of the current one fades, shrinks and is held in place so it seems to lie
 * underneath. ViewPager calls transformPage for each attached page with its offset from the
 * centre: 0 is centred, −1 is one page to the left and 1 is one page to the right. Pages beyond
 * that range get alpha 0 only, and their visibility is left as it was.
 */
package com.example.lib_smartui.viewpager.transformer;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;


public class LeftTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        // Only alpha is changed here, so a page keeps whatever scale and translation it was last
        // given.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(0);
            } else {
                view.setAlpha(0);
            }
        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.setVisibility(View.VISIBLE);
            // 页面在 从第一页滑向倒数第二页   从[0,1]变到[1,0]  相对自身的position   是从-1到0 然后就是不显示  滑出屏幕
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

            // A page within 0.1 of −1 is set to GONE; for example, −0.95 gives aa 0.05. A page
            // within 0.1 of the centre is forced back to VISIBLE. Between those bands, the VISIBLE
            // set at the start of the branch holds.
            float aa = Math.abs(position + 1);
            if (aa < 0.1) {
                view.setVisibility(View.GONE);
            }
            if (Math.abs(position - 0) < 0.1) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            view.setVisibility(View.VISIBLE);
            // 页面在第一页向右滑动 0-1 相对position是从0到1   向右滑的位置刚好相反
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(1 - position);
            } else {
                view.setAlpha(1 - position);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Shifting by −position × width cancels the pager's own slide, so the page stays
                // put while the current page moves off it. At 0.5 on a 1080 px page the shift is
                // −540 px.
                view.setTranslationX(pageWidth * -position);
            } else {
                view.setTranslationX(pageWidth * -position);
            }

            // Scale falls linearly from 1 at position 0 to MIN_SCALE 0.75 at position 1. At 0.5 it
            // is 0.25 × 0.5 + 0.75 = 0.875, with alpha 0.5.
            float scaleFactor = (1 - MIN_SCALE) * (1 - Math.abs(position)) + MIN_SCALE;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }

            float aa = Math.abs(position - 1);
            if (aa < 0.1) {
                view.setVisibility(View.GONE);
            }
            if (Math.abs(position - 0) < 0.1) {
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

/*
 * Styles ViewPager pages by their offset from the current page, where 0 is centred and -1 or 1 is
 * one full page aside. Pages farther out get a fixed 0.9 alpha and scale; nearer pages scale
 * between 0.9 and 1 and fade by distance.
 */
package com.my.peiyinapp.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Beyond one page aside the values no longer depend on position.
        if (position < -1 || position > 1) {
            page.setTranslationX(position);
            page.setAlpha(0.9f);
            page.setScaleX(0.9f);
            page.setScaleY(0.9f);
        } else {
            if (position <= 0) {
                // Alpha runs from 0.9 at the edge up to 1.8 at the centre.
                page.setAlpha(0.9f + (1 + position) * 0.9f);
            } else {
                page.setAlpha(0.9f + (1 - position) * 0.9f);
            }
            // Position 0.05 gives a scale of 0.95. From 0.1 outward the scale stays at 0.9.
            float scale = Math.max(0.9f, 1 - Math.abs(position));
            // At exactly 0, scaleX is reset to full size.
            if (position != 0) page.setScaleX(scale);
            else page.setScaleX(1f);
            page.setScaleY(scale);
        }
    }
}

package com.yunos.magicsquare.interpolator;

import android.view.animation.Interpolator;

import com.yunos.view.SmoothStepInterpolator;

/**
 * The library's tween curves.
 */
public class AliTweenInterpolator {

    /** Scrolls and focus moves: fast start, eased end. */
    public static final Interpolator SCROLL_INTERPOLATOR = new SmoothStepInterpolator();
}

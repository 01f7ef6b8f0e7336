/*
 * Builds a single entrance AnimationSet when constructed, where the view fades in from
 * transparent, slides 175 px into place, or both, over 800 ms. It then wraps the set in a
 * LayoutAnimationController so a ViewGroup plays it on each child in turn. Every constructor
 * stores its arguments and then calls init, which decodes the type flags before building the set
 * from them. indexInParent delays the whole set by index × 900 ms, so several groups built with
 * rising indices play one after another. offsetTime sets the stagger between children inside one
 * group.
 */
package com.yunos.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import com.yunos.magicsquare.interpolator.AliTweenInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画切入效果
 * 
 */
public class AliLayoutAnimation {

	/**
	 * 方向
	 */

	public static final int DIRECTION_TYPE_UP = 0;
	public static final int DIRECTION_TYPE_DOWN = 1;
	public static final int DIRECTION_TYPE_LEFT = 2;
	public static final int DIRECTION_TYPE_RIGHT = 3;


	/**
	 * 动画效果
	 */

	public static final int ANIMATION_TYPE_TRANSLATE = 0x01;
	public static final int ANIMATION_TYPE_ALPHA = 0x02;
	public static final int ANIMATION_TYPE_SCALE = 0x04;
	public static final int ANIMATION_TYPE_ROTATE = 0x08;

	/**
	 * Every constructor overwrites this. animationType keeps its fade-plus-slide default only in
	 * the one-argument constructor.
	 */
	private int directionType = DIRECTION_TYPE_DOWN;
	private int animationType = ANIMATION_TYPE_ALPHA | ANIMATION_TYPE_TRANSLATE;
	private boolean needTranslate = false;
	private boolean needAlpha = false;
	private boolean needScale = false;
	private boolean needRotate = false;
	/**
	 * Built in init by every constructor, so getLayoutAnimationController returns a controller for
	 * any instance made through them.
	 */
	private AnimationSet set = null;
	private List<View> viewList = new ArrayList<View>();
	private List<AnimationSet> animationSetList = new ArrayList<AnimationSet>();
	/**
	 * Multiplies 900 ms (duration plus 100). For example, index 2 delays the set by 1800 ms.
	 */
	private int indexInParent = 0;
	/**
	 * Milliseconds. It is multiplied by 0.001 before being passed to the controller, so the
	 * default 100 becomes 0.1.
	 */
	private int offsetTime = ANIMATION_OFFSET_TIME;
	


	private static final int ANIMATION_DURATION_TIME = 800;
	private static final int ANIMATION_OFFSET_TIME = 100;
	private static final float ANIMATION_OFFSET_TRANSLATE = 175f;

	public AliLayoutAnimation(int direction) {
		this.directionType = direction;
		this.init();
	}
	
	public AliLayoutAnimation(int direction, int animationType) {
		this.directionType = direction;
		this.animationType = animationType;
		this.init();
	}
	
	public AliLayoutAnimation(int direction, int animationType, int indexInParent) {
		this.directionType = direction;
		this.animationType = animationType;
		this.indexInParent = indexInParent;
		this.init();
	}
	
	public AliLayoutAnimation(int direction, int animationType, int indexInParent, int offsetTime) {
		this.directionType = direction;
		this.animationType = animationType;
		this.indexInParent = indexInParent;
		this.offsetTime = offsetTime;
		this.init();
	}


	/**
	 * The flags must be decoded before the set is built, because createAnimationSet reads the need
	 * flags.
	 */
	private void init() {
	    this.handleAnimationType();
	    this.createAnimationSet();
	}

	private void handleAnimationType() {
		if ((this.animationType & ANIMATION_TYPE_TRANSLATE) == ANIMATION_TYPE_TRANSLATE) {
			this.needTranslate = true;
		}
		if ((this.animationType & ANIMATION_TYPE_ALPHA) == ANIMATION_TYPE_ALPHA) {
			this.needAlpha = true;
		}
		if ((this.animationType & ANIMATION_TYPE_SCALE) == ANIMATION_TYPE_SCALE) {
			this.needScale = true;
		}
		if ((this.animationType & ANIMATION_TYPE_ROTATE) == ANIMATION_TYPE_ROTATE) {
			this.needRotate = true;
		}
	}

	private AnimationSet createAnimationSet() {
        AlphaAnimation alphaAnimation = null;
        TranslateAnimation translateAnimation = null;

        // The false argument lets the slide keep SCROLL_INTERPOLATOR while the fade keeps the
        // default one.
        this.set = new AnimationSet(false);

        if (this.needAlpha) {
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(ANIMATION_DURATION_TIME);
            this.set.addAnimation(alphaAnimation);
        }

        if (this.needTranslate) {
            // The start offset is opposite to the named direction: UP starts below and moves up,
            // LEFT starts to the right. Unknown values behave like DOWN.
            switch (this.directionType) {
                 case DIRECTION_TYPE_UP:
                     translateAnimation = new TranslateAnimation(0f, 0f, ANIMATION_OFFSET_TRANSLATE, 0f);
                     break;

                case DIRECTION_TYPE_DOWN:
                    translateAnimation = new TranslateAnimation(0f, 0f, -ANIMATION_OFFSET_TRANSLATE, 0f);
                    break;

                case DIRECTION_TYPE_LEFT:
                    translateAnimation = new TranslateAnimation(ANIMATION_OFFSET_TRANSLATE, 0f, 0f, 0f);
                    break;

                case DIRECTION_TYPE_RIGHT:
                    translateAnimation = new TranslateAnimation(-ANIMATION_OFFSET_TRANSLATE, 0f, 0f, 0f);
                    break;

                default:
                    translateAnimation = new TranslateAnimation(0f, 0f, -ANIMATION_OFFSET_TRANSLATE, 0f);
                    break;

            }
            translateAnimation.setInterpolator(AliTweenInterpolator.SCROLL_INTERPOLATOR);
            translateAnimation.setDuration(ANIMATION_DURATION_TIME);
            this.set.addAnimation(translateAnimation);

        }
        this.set.setStartOffset(this.indexInParent * (ANIMATION_DURATION_TIME+100));
        
        // Children stay at their final opaque, in-place state after the set ends.
        this.set.setFillAfter(true);

        return this.set;

    }
	
	public LayoutAnimationController getLayoutAnimationController () {
	    if (this.set == null) {
	        return null;
	    } else {
	        // LayoutAnimationController takes the per-child delay as a fraction of the animation's
	        // duration, so 0.1 staggers each child by a tenth of it.
	        LayoutAnimationController controller = new LayoutAnimationController(this.set, this.offsetTime * 0.001f);
	        // Children animate in their index order within the parent.
	        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
	        return controller;
	    }
	}

	public void clearAnimationView() {
		this.animationSetList.clear();
		this.viewList.clear();
	}
}

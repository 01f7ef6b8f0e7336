/*
 * Builds staggered entrance animations for a group of views, where each view fades in from
 * transparent, slides 175 px into place, or both, over 800 ms. The flags given to the constructor
 * decide which parts createAnimationSet builds, and addAnimationView pairs each view with a set
 * whose start offset grows by 100 ms per view already added. The expected order of calls is:
 * construct, add views and listeners, then call startAnimationEnter, which starts every pair and
 * tells the listeners when the last one ends. clearAnimationView empties the queue so it can be
 * refilled.
 */
package com.yunos.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.yunos.magicsquare.interpolator.AliTweenInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画切入效果
 * 
 */
public class AliAnimationEnter {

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
	 * The constructor always overwrites this, so the value here only matters as a declared
	 * default.
	 */
	private int directionType = DIRECTION_TYPE_DOWN;
	/**
	 * The one-argument constructor passes this field as its flags, so by default a view both fades
	 * and slides.
	 */
	private int animationType = ANIMATION_TYPE_ALPHA | ANIMATION_TYPE_TRANSLATE;
	/**
	 * These flags start false and are only ever switched on, by handleAnimationType during
	 * construction.
	 */
	private boolean needTranslate = false;
	private boolean needAlpha = false;
	private boolean needScale = false;
	private boolean needRotate = false;


	/**
	 * Times are in milliseconds and the slide distance is in pixels.
	 */
	private static final int ANIMATION_DURATION_TIME = 800;
	private static final int ANIMATION_OFFSET_TIME = 100;
	private static final float ANIMATION_OFFSET_TRANSLATE = 175f;

	public AliAnimationEnter(int direction) {
		this.init(direction, this.animationType);

	}
	public AliAnimationEnter(int direction, int animationType) {
		this.init(direction, animationType);
	}


	private void init(int directionType, int animationType) {
		this.directionType = directionType;

		this.handleAnimationType(animationType);

	}


	/**
	 * Each bit is tested on its own, so flags combine: 0x03 sets both needTranslate and needAlpha.
	 */
	private void handleAnimationType(int animationType) {
		if ((animationType & ANIMATION_TYPE_TRANSLATE) == ANIMATION_TYPE_TRANSLATE) {
			this.needTranslate = true;
		}
		if ((animationType & ANIMATION_TYPE_ALPHA) == ANIMATION_TYPE_ALPHA) {
			this.needAlpha = true;
		}
		if ((animationType & ANIMATION_TYPE_SCALE) == ANIMATION_TYPE_SCALE) {
			this.needScale = true;
		}
		if ((animationType & ANIMATION_TYPE_ROTATE) == ANIMATION_TYPE_ROTATE) {
			this.needRotate = true;
		}
	}

	/**
	 * The two lists are parallel, so the view at index i plays the set at index i;
	 * startAnimationEnter runs only when their sizes match.
	 */
	private List<View> allViewList = new ArrayList<View>();
	private List<AnimationSet> animationSetList = new ArrayList<AnimationSet>();

	private AnimationSet createAnimationSet(int directionType) {
		AlphaAnimation alphaAnimation = null;
		TranslateAnimation translateAnimation = null;

		// The false argument lets each child keep its own interpolator: the slide uses
		// SCROLL_INTERPOLATOR and the fade keeps the default one.
		AnimationSet set = new AnimationSet(false);

		if (this.needAlpha) {
			alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(ANIMATION_DURATION_TIME);
			set.addAnimation(alphaAnimation);
		}

		if (this.needTranslate) {
			// The start offset is opposite to the named direction. UP starts 175 px below its
			// place and moves up, DOWN starts above, LEFT starts to the right and RIGHT starts to
			// the left.
			switch (directionType) {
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

				// Any unknown direction value behaves like DOWN.
				default:
					translateAnimation = new TranslateAnimation(0f, 0f, -ANIMATION_OFFSET_TRANSLATE, 0f);
					break;

			}
			translateAnimation.setInterpolator(AliTweenInterpolator.SCROLL_INTERPOLATOR);
			translateAnimation.setDuration(ANIMATION_DURATION_TIME);
			set.addAnimation(translateAnimation);

		}
		// Keeps the view at its final opaque, in-place state once the set ends, instead of
		// snapping back.
		set.setFillAfter(true);

		return set;

	}

	public void startAnimationEnter () {
		// Does nothing when either list is empty or when their sizes differ.
		if (this.allViewList != null && this.allViewList.size() > 0
				&& this.animationSetList != null && this.animationSetList.size() > 0
				&& this.allViewList.size() == this.animationSetList.size()) {
			for (int i = 0; i < this.allViewList.size(); i ++) {
				View view = this.allViewList.get(i);
				AnimationSet set = this.animationSetList.get(i);

				if (view != null && set != null) {
					view.startAnimation(set);
				}

				// The end listener goes only on the last set. With single adds that set has the
				// largest offset, so it finishes last. Attaching it after startAnimation still
				// works, because the end callback fires later.
				if (i == this.allViewList.size() - 1) {
					set.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Reads listenerList when the animation ends, so listeners added after
							// start but before the end are still called.
							for (int i = 0; i < listenerList.size(); i ++) {
								listenerList.get(i).onAnimationEnd();
							}
						}

					});
				}


			}


		}
	}

	/**
	 * Number of views queued so far. It sets each new set's start offset and is reset only by
	 * clearAnimationView.
	 */
	private int count = 0;
	// 添加动画试图
	public void addAnimationView(View view) {
		// For example, the third single view added sees count 2 and starts 200 ms after the first.
		AnimationSet set = createAnimationSet(this.directionType);
		set.setStartOffset(this.count * ANIMATION_OFFSET_TIME);

		this.animationSetList.add(set);
		this.allViewList.add(view);

		this.count ++;
	}

	public void addAnimationView(List<View> animationViewList) {
		// One set is built for the whole list, so every view in it starts at the same moment with
		// the same offset.
		AnimationSet set = createAnimationSet(this.directionType);
		set.setStartOffset(this.count * ANIMATION_OFFSET_TIME);
		for (int i = 0; i < animationViewList.size(); i ++) {
			View view = animationViewList.get(i);

			this.animationSetList.add(set);
			this.allViewList.add(view);

			// count still advances once per view. After a list of 3 added first, the next single
			// view starts at 300 ms.
			this.count ++;
		}

	}

	/**
	 * Resets the offset counter along with both lists, so the next view added starts at 0 ms.
	 * Registered listeners are kept.
	 */
	public void clearAnimationView() {
		this.count = 0;
		this.animationSetList.clear();
		this.allViewList.clear();
	}
	/**
	 * 设置动画结束监听
	 * 
	 */
	public interface IAliAnimationEnterListener {
		/**
		 * Called when the set attached to the last queued view finishes.
		 */
		void onAnimationEnd();
	};

	/**
	 * Listeners are kept across clearAnimationView and are removed only by removeListener or
	 * clearListener.
	 */
	private List<IAliAnimationEnterListener> listenerList = new ArrayList<IAliAnimationEnterListener>();

	public void addListener(IAliAnimationEnterListener listener) {
		this.listenerList.add(listener);
	}

	public void removeListener(IAliAnimationEnterListener listener) {
		this.listenerList.remove(listener);
	}

	public void clearListener() {
		this.listenerList.clear();
	}
}

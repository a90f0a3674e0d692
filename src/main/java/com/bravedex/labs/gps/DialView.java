/*
 * A layout that draws the dial image as its background and holds the satellite markers GPS adds,
 * so any rotation applied to it turns the markers too. startRotateAnimation runs a one-shot
 * RotateAnimation from start to end and records end as the current angle.
 */
package com.bravedex.labs.gps;

import android.content.Context;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;

public class DialView extends AbsoluteLayout
{

	private Animation rotateAnimation;

	private long mAnimDuration = 1000;
	/**
	 * Pivot used by startRotateAnimation, in pixels within this view.
	 */
	private float mRotateX = 161;
	private float mRotateY = 247;
	private float mCurrentDegree = 0;

	public DialView(Context context)
	{
		super(context);
		Log.i(GPS.tag, "Context context");
		this.setBackgroundResource(R.drawable.dial);
	}

	/**
	 * 从A点到B点旋转
	 * @param start 旋转的开始角度
	 * @param end 旋转的结束角度
	 */
	public void startRotateAnimation(float start, float end)
	{
		mCurrentDegree = end;
		// The pivot values are pixels, so they are passed with the ABSOLUTE type.
		rotateAnimation = new RotateAnimation(start, end, RotateAnimation.ABSOLUTE, mRotateX, RotateAnimation.ABSOLUTE, mRotateY);
		rotateAnimation.setDuration(mAnimDuration);
		rotateAnimation.setRepeatCount(0);

		setAnimation(rotateAnimation);

		rotateAnimation.startNow();
	}

	public float getCurrentDegree()
	{
		return mCurrentDegree;
	}

}

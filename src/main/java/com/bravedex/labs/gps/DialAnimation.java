/*
 * Rotates the dial about a shared pivot toward the heading from the orientation sensor. The caller
 * sets a target with setOrientationDegree and then starts the animation. applyTransformation
 * sweeps from the remembered start angle by the chosen delta, and getCurrentDegree reports the
 * angle reached, wrapped into 0 to 360.
 */
package com.bravedex.labs.gps;

import android.graphics.Matrix;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class DialAnimation extends Animation
{
	private float mDeltaDegree;
	private float mToDegree;
	private float mCurrentDegree = 0;
	/**
	 * Angle the current sweep starts from; setOrientationDegree copies mCurrentDegree into it.
	 */
	private float mTempDegree = mCurrentDegree;
	/**
	 * Pivot in pixels. GPS.onCreate writes it for the screen size before any animation runs.
	 */
	public static int mCenterX;
	public static int mCenterY;
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		setDuration(300);
		// Fill-after keeps the dial at its final angle once the 300 ms turn ends.
		setFillAfter(true);
		setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		Matrix matrix = t.getMatrix();
		mCurrentDegree = mTempDegree + mDeltaDegree * interpolatedTime;
		matrix.setRotate(mCurrentDegree, mCenterX, mCenterY);
	}

	public void setOrientationDegree(float degree)
	{
		// The dial turns opposite to the heading, so the target is 360 minus the heading. Example:
		// at 10 with heading 30 the delta is 320, which is folded below to -40, so the sweep ends
		// at -30 (330).
		mDeltaDegree = 360 - mCurrentDegree - degree;
		mTempDegree = mCurrentDegree;
		// 取最短的旋转方向
		if (mDeltaDegree > 180)
		{
			mDeltaDegree = mDeltaDegree - 360;
		}
		else if (mDeltaDegree < -180)
		{
			mDeltaDegree = mDeltaDegree + 360;
		}
		Log.i("Sensor", "mCurrentDegree:" + mCurrentDegree + ",mDeltaDegree:" + mDeltaDegree);
	}

	public boolean isRunning()
	{
		return hasStarted() && !hasEnded();
	}

	public float getCurrentDegree()
	{
		// Folds one turn, so a sweep that ended at -30 reads 330; the field itself is rewritten.
		if (mCurrentDegree >= 360)
		{
			mCurrentDegree = mCurrentDegree - 360;
		}
		else if (mCurrentDegree < 0)
		{
			mCurrentDegree = mCurrentDegree + 360;
		}
		return mCurrentDegree;
	}
}

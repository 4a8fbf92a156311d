/*
 * Animation that rebuilds each frame's matrix from a Camera. The Camera is created in initialize,
 * so applyTransformation depends on the framework calling initialize first.
 */
package com.pelmerex.shengdacar.activity;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 (centerX, centerY) 处的 Y 轴从 fromDegrees 转到 toDegrees，同时沿 Z 轴移动 depthZ：
 * reverse 为 true 时由近到远，否则由远到近。
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees, toDegrees, centerX, centerY, depthZ;
	private final boolean reverse;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float time, Transformation t) {
		Matrix matrix = t.getMatrix();
		// save and restore keep each frame's translate and rotate from piling onto the camera
		// state of the previous frame.
		camera.save();
		// When reverse is true, the Z offset grows from 0 to depthZ as time runs from 0 to 1;
		// otherwise it shrinks from depthZ to 0. For example, depthZ 300 at time 0.25 gives 75
		// when reversed and 225 otherwise.
		camera.translate(0f, 0f, depthZ * (reverse ? time : 1f - time));
		// The angle is linear in time: from 0 to 90 at time 0.5 gives 45.
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * time);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the pivot to the origin before the camera matrix and back afterwards makes the
		// rotation turn about (centerX, centerY) instead of the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}

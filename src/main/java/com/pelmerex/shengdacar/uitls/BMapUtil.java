/*
 * Renders any View into a new ARGB_8888 Bitmap at the view's wrap-content size.
 */
package com.pelmerex.shengdacar.uitls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BMapUtil {

	/** 把view按其自身大小画成Bitmap，用作地图上的标注 */
	public static Bitmap getBitmapFromView(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Bitmap.createBitmap rejects a zero width or height, so a view that measures empty still
		// yields a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}

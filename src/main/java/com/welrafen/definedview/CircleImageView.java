/*
 * Replaces ImageView drawing entirely: onDraw never calls super, so scaleType and the image matrix
 * have no effect. Each draw fits a circle in the padded area, then paints up to three layers in
 * order (fill, then the image through a BitmapShader, then the border stroke), so the border
 * always lies on top. The one-argument constructor skips the styled attributes and keeps the field
 * defaults.
 */
package com.welrafen.definedview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welrafen.R;

/**
 * 圆形头像：图片按 centerCrop 裁成圆形，可带描边(civ_border_width/civ_border_color)
 * 和底色(civ_fill_color)；civ_border_overlay 为 true 时描边压在图片上，否则图片缩在描边内。
 */
public class CircleImageView extends ImageView {

	private int borderWidth = 0;
	private int borderColor = Color.BLACK;
	private boolean borderOverlay = false;
	private int fillColor = Color.TRANSPARENT;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
		borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
		fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// For example, 120 by 80 px of content gives radius 40, centred along the wider side; a
		// view with zero size returns here without drawing.
		float radius = Math.min(width, height) / 2f;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// For example, radius 40 with a 4 px border gives 36 without overlay and 40 with it. A
		// border of 40 or more makes this zero or less, and the image is then skipped below.
		float imageRadius = borderOverlay ? radius : radius - borderWidth;

		if (fillColor != Color.TRANSPARENT) {
			fillPaint.setColor(fillColor);
			canvas.drawCircle(cx, cy, imageRadius, fillPaint);
		}

		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap != null && imageRadius > 0) {
			// centerCrop：短边铺满圆的直径
			float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
		}

		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			// A stroke is centred on its path, so drawing at the radius minus half the width keeps
			// the whole border inside the outer circle.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * 位图直接取出，其它 Drawable 画到一张位图上
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Colour and shape drawables may report -1 as their intrinsic size; the floor of 1 keeps
		// createBitmap from failing on a size of zero or less.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}

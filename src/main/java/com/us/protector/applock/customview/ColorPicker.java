package com.us.protector.applock.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import unnamed.AppConstants;

/**
 * A circle color picker.
 */
public class ColorPicker extends View {
	/** Paints for the wheel, the brightness ring, the color ring, the indicator, the pointer and the arrow. */
	private Paint wheelPaint, gradientPaint, fillPaint, indicatorPaint, pointerPaint, arrowPaint;

	/** Bitmap that holds the pre-rendered wheel graphic. */
	private Bitmap wheelBitmap;

	/** Radii and paddings (in pixels) of all our view components. */
	private int innerRadius, outerRadius, wheelRadius, innerPadding, outerPadding, arrowLength, ringThickness;

	/** Bounding boxes for our components. */
	private RectF outerBounds, innerBounds, indicatorBounds;

	/** Path representing our ring components. */
	private Path ringPath, gradientPath, arrowPath;

	/** Matrix used to rotate the brightness ring's gradient. */
	private Matrix rotationMatrix;

	/** The color view to receive the selected color. */
	private View colorView;

	/** Graphical properties. */
	private final int strokeWidth = 2, pointerStrokeWidth = 5, handleSize = 10, shadowWidth = 4;

	/** Color components, represented as Hue ([0-360[), Saturation([0-1]), Value([0-1]) **/
	private float[] hsv = { 0f, 0f, 1f };

	/**
	 * All constructors call init() so the paints, paths and bounds exist before the first size
	 * change or draw.
	 */
	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ColorPicker(Context context) {
		super(context);
		init();
	}

	/**
	 * View of the color we are editing, will be updated when selection changes.
	 * 
	 * @param v
	 *           the view whose background shows the selected color
	 */
	public final void setColorView(View v) {
		colorView = v;
	}

	/**
	 * Initialize our internal variables.
	 */
	private void init() {
		indicatorPaint = new Paint();
		indicatorPaint.setStyle(Paint.Style.STROKE);
		indicatorPaint.setStrokeWidth(strokeWidth);
		indicatorPaint.setARGB(128, 0, 0, 0);

		pointerPaint = new Paint();
		pointerPaint.setStyle(Paint.Style.STROKE);
		pointerPaint.setStrokeWidth(strokeWidth);

		arrowPaint = new Paint();

		wheelPaint = new Paint();
		wheelPaint.setAntiAlias(true);
		wheelPaint.setDither(true);

		gradientPaint = new Paint();
		gradientPaint.setAntiAlias(true);
		gradientPaint.setDither(true);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);

		ringPath = new Path();
		gradientPath = new Path();
		arrowPath = new Path();

		// setting bounding boxes to 0 px, they will not be visible, but we
		// won't risk any null pointers
		outerBounds = new RectF();
		innerBounds = new RectF();
		indicatorBounds = new RectF();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always square, using the smaller of the two offered sizes regardless of measure mode.
		int finalSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		this.setMeasuredDimension(finalSize, finalSize);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// get bounding width and height
		int width = getWidth();
		int height = getHeight();

		// get center position of the area
		int centerX = width / 2;
		int centerY = height / 2;

		// draw the wheel
		canvas.drawBitmap(wheelBitmap, centerX - wheelRadius, centerY - wheelRadius, null);

		/* draw the main ring */
		// fill with current selected color
		fillPaint.setColor(Color.HSVToColor(hsv));
		canvas.drawPath(ringPath, fillPaint);

		// Brightness ring stops run black, current color at full brightness, then white. Only the
		// right half is drawn, so black shows at the top and full color at the bottom.
		float[] fullBrightness = { hsv[0], hsv[1], 1f }; // current color at full brightness
		int[] brightnessStops = { Color.BLACK, Color.HSVToColor(fullBrightness), Color.WHITE };
		// the matrix rotates the gradient onto the right half of the ring
		SweepGradient shader = new SweepGradient(centerX, centerY, brightnessStops, null);
		// rotationMatrix is built in onSizeChanged, so drawing relies on a size change having
		// happened first.
		shader.setLocalMatrix(rotationMatrix);
		gradientPaint.setShader(shader);
		canvas.drawPath(gradientPath, gradientPaint);

		/* draw the pointer handle */
		float hueAsRad = (float) Math.toRadians(hsv[0]);
		// polar to cartesian coordinates
		int xPos = (int) (-Math.cos(hueAsRad) * hsv[1] * wheelRadius) + centerX;
		// Hue 180 lands at the right edge, matching the sweep gradient and the touch mapping.
		// Saturation scales the distance from the center.
		int yPos = (int) (-Math.sin(hueAsRad) * hsv[1] * wheelRadius) + centerY;
		// Handle diameter scales with the wheel, e.g. wheelRadius 116 gives about 8.7 px.
		float size = wheelRadius * 0.075f;
		int left = (int) (xPos - size / 2);
		int top = (int) (yPos - size / 2);
		indicatorBounds.set(left, top, left + size, top + size);
		canvas.drawOval(indicatorBounds, indicatorPaint);

		/* draw the pointer arrow */
		pointerPaint.setColor(Color.HSVToColor(new float[] { 0, 0, 1f - hsv[2] }));
		// Maps brightness 0..1 to -90..+90 degrees with y pointing down. 0 points straight up, 0.5
		// right, and 1 straight down.
		double angle = (hsv[2] - 0.5f) * Math.PI;
		float x = (float) Math.cos(angle);
		float y = (float) Math.sin(angle);
		canvas.drawLine(centerX + x * innerRadius, centerY + y * innerRadius, centerX + x * outerRadius, centerY + y * outerRadius, pointerPaint);

		if (arrowLength > 0) {
			centerX = getWidth() / 2;
			centerY = getHeight() / 2;

			// The arrow tip sits on the outer radius and its base lies arrowLength further out.
			angle = (hsv[2] - 0.5f) * Math.PI;
			// half opening angle of the arrow head
			double anglePlus = 0.032724923474893676 + angle;
			double angleMinus = angle - 0.032724923474893676;
			double x0 = Math.cos(angle) * outerRadius;
			double y0 = Math.sin(angle) * outerRadius;
			double x1 = Math.cos(anglePlus) * (outerRadius + arrowLength);
			double y1 = Math.sin(anglePlus) * (outerRadius + arrowLength);
			double x2 = Math.cos(angleMinus) * (outerRadius + arrowLength);
			double y2 = Math.sin(angleMinus) * (outerRadius + arrowLength);

			arrowPath.reset();
			arrowPath.moveTo((float) x0 + centerX, (float) y0 + centerY);
			arrowPath.lineTo((float) x1 + centerX, (float) y1 + centerY);
			arrowPath.lineTo((float) x2 + centerX, (float) y2 + centerY);
			arrowPath.lineTo((float) x0 + centerX, (float) y0 + centerY);
			arrowPaint.setColor(Color.HSVToColor(hsv));
			arrowPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(arrowPath, arrowPaint);
			// Draws the same path a second time as a black outline over the fill.
			arrowPaint.setStyle(Paint.Style.STROKE);
			arrowPaint.setStrokeJoin(Paint.Join.ROUND);
			arrowPaint.setColor(Color.BLACK);
			canvas.drawPath(arrowPath, arrowPaint);

		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// get center position
		int centerX = w / 2;
		int centerY = h / 2;

		// get radius dimensions
		innerPadding = w * 5 / 100;
		outerPadding = w * 2 / 100;
		arrowLength = w * 4 / 100;
		ringThickness = w * 10 / 100;
		// Example for w = 400: the paddings are 20, 8 and 16 and the ring is 40, so outerRadius is
		// 176, innerRadius 136 and wheelRadius 116. The bitmap is then 232 px square.
		outerRadius = centerX - outerPadding - arrowLength;
		innerRadius = outerRadius - ringThickness;
		wheelRadius = innerRadius - innerPadding;

		// set up the visible bounding boxes
		outerBounds.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
		innerBounds.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);

		/* create the bitmap of the wheel */
		// get bitmap size
		int bitmapWidth = wheelRadius * 2;
		int bitmapHeight = wheelRadius * 2;
		// create new bitmap
		Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		// create hue gradient
		int[] hues = new int[13];
		float[] hsv = new float[3];
		hsv[1] = 1;
		hsv[2] = 1;
		int hue = 0;
		for (int i = 0; i < hues.length; i++) {
			// Hues start at 180 at angle 0 (right) and advance 30 degrees per stop. Stop 12 wraps
			// back to 180.
			hue = (i * 30 + 180) % 360;
			hsv[0] = hue;
			hues[i] = Color.HSVToColor(hsv);
		}
		hues[12] = hues[0]; // set 360 = 0
		// set up shader
		SweepGradient shader = new SweepGradient(bitmapWidth / 2, bitmapHeight / 2, hues, null);
		// Opaque white at the center fading to transparent at the rim, so saturation rises toward
		// the edge.
		RadialGradient centerGradient = new RadialGradient(bitmapWidth / 2, bitmapHeight / 2, wheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
		ComposeShader colorShader = new ComposeShader(shader, centerGradient, PorterDuff.Mode.SRC_OVER);
		Paint shadedPaint = wheelPaint;
		shadedPaint.setShader(colorShader);
		// create canvas to draw on bitmap
		Canvas canvas = new Canvas(bmp);
		// draw wheel on bitmap canvas
		canvas.drawCircle(bitmapWidth / 2, bitmapHeight / 2, wheelRadius, shadedPaint);
		// set wheel bitmap
		wheelBitmap = bmp;

		/* calculate the matrix to rotate the gradient 270 degree */
		rotationMatrix = new Matrix();
		// Pivots at the view center, the same center the brightness shader uses in onDraw.
		rotationMatrix.preRotate(270f, centerX, centerY);

		/* draw the left half of the ring into the path */
		// The paths are emptied first, so a new size replaces the old ring.
		ringPath.reset();
		gradientPath.reset();
		// outer bound
		ringPath.arcTo(outerBounds, 270, -180);
		// back along the inner bound
		ringPath.arcTo(innerBounds, 90, 180);

		/* draw the right half of the ring into the gradient path */
		// outer bound
		gradientPath.arcTo(outerBounds, 270, 180);
		// back along the inner bound
		gradientPath.arcTo(innerBounds, 90, -180);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandled = false;

		// update two components on mouse down and on dragging
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// compute mouse coordinates relative to the center of the view

			final int x = (int) event.getX();
			final int y = (int) event.getY();
			// The touch offset from the view center.
			final int offsetX = x - getWidth() / 2;
			final int offsetY = y - getHeight() / 2;

			// get polar coordinates
			double distance = Math.sqrt(offsetX * offsetX + offsetY * offsetY);

			// Inside the wheel, the angle sets hue and the distance sets saturation. atan2 gives
			// -180..180, so hue becomes 0..360.
			if (distance <= wheelRadius) {
				double degree = Math.toDegrees(Math.atan2(offsetY, offsetX));
				hsv[0] = (float) (degree + 180);
				hsv[1] = Math.max(0f, Math.min(1f, (float) (distance / (wheelRadius + 0))));
				// redraw
				invalidate();
			} else if (x >= getWidth() / 2 && distance >= innerRadius) {

				double angle = Math.atan2(offsetY, offsetX);
				// Angle -90 (top) gives 0 and +90 (bottom) gives 1, the inverse of the pointer
				// mapping in onDraw.
				hsv[2] = (float) Math.max(0d, Math.min(1d, (angle / Math.PI) + 0.5d));
				// redraw
				invalidate();

			}

			// update view
			if (colorView != null) {
				// Runs on every down and move, even when the touch changed no component.
				colorView.setBackgroundColor(Color.HSVToColor(hsv));
				if (AppConstants.SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
					colorView.setAlpha(0.5f);
				} else {
					// Before Honeycomb there is no setAlpha. An instant animation kept after it
					// ends holds the view at 0.7.
					AlphaAnimation alpha = new AlphaAnimation(0.7f, 0.7f);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true); // Tell it to persist after the
												// animation ends
					colorView.startAnimation(alpha);
				}
			}

			isHandled = true;
			break;
		default:
			isHandled = super.onTouchEvent(event);
			break;
		}
		return isHandled;
	}

	public final void setColor(int color) {
		// Only updates the stored components. The view is not invalidated here.
		Color.colorToHSV(color, hsv);
	}

	public final int getColor() {
		return Color.HSVToColor(hsv);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// The key pair must match onRestoreInstanceState.
		bundle.putFloatArray("color_zilla", hsv);
		bundle.putParcelable("save_color_zilla", super.onSaveInstanceState());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// Replaces the hsv array with the stored one.
			hsv = bundle.getFloatArray("color_zilla");
			super.onRestoreInstanceState(bundle.getParcelable("save_color_zilla"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}
}

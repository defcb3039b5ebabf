/*
 * Draws a vertical color bar, a gradient-filled rectangle capped by a circle at each end, and lets
 * the user drag a white ring along it to pick a color. onSizeChanged builds the bar geometry and
 * gradient from the view size and resets the ring. onDraw paints the bar and the ring.
 * onTouchEvent clamps the touch to the bar, reads the pixel under the ring from the drawing cache
 * and passes it to the registered ColorChangeListener. Bounds exist only after onSizeChanged has
 * run, so layout must happen before touches are handled.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_add_text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import best.live_wallpapers.valentine_day_photo_greetings.R;

/**
 * <b>Simple vertical SlideColorPicker.</b>
 */
public class VerticalSlideColorPicker extends View {

	/** Main colors for colorbar. */
	private int[] colors;

	private int width;
	private int height;

	private int centerX;
	private float radius;

	private Paint fillPaint;
	private Paint strokePaint;
	private Path path;
	private float strokeWidth;

	private RectF bounds;

	private ColorChangeListener listener;

	private boolean firstDraw = true;
	private float indicatorY;

    public interface ColorChangeListener {
		void onColorChanged(int color);
	}

	public VerticalSlideColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The border width falls back to 10 px when the attribute is unset, but the gradient
		// colors always come from the default_main_colors array resource; the finally block
		// recycles the TypedArray even if a lookup throws.
		TypedArray attrsArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VerticalSlideColorPicker, 0, 0);
		try {
			strokeWidth =  attrsArray.getDimension(R.styleable.VerticalSlideColorPicker_pickerBorderWidth, 10);
			colors = attrsArray.getResources().getIntArray(R.array.default_main_colors);
		} finally {
			attrsArray.recycle();
		}

		initPaints();
	}

	private void initPaints() {
		// Makes sure onDraw is called for this view.
		setWillNotDraw(false);

		fillPaint = new Paint();
		fillPaint.setStyle(Style.FILL);
		fillPaint.setAntiAlias(true);
        path = new Path();

        strokePaint = new Paint();
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);

		// onTouchEvent samples colors from this cached bitmap, so the cache has to stay enabled.
		setDrawingCacheEnabled(true);
	}

	public void resetIndicator() {
		// radius equals bounds.top, so the ring goes back to the top of the bar, and listeners get
		// TRANSPARENT rather than a sampled color.
		indicatorY = radius;

		if(listener != null) {
			listener.onColorChanged(Color.TRANSPARENT);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		path.reset();
		path.addCircle(centerX, radius, radius, Direction.CW);
		path.addRect(bounds, Direction.CW);
		path.addCircle(centerX, height - radius, radius, Direction.CW);

		canvas.drawPath(path, fillPaint);

		//try to avoid drawing indicator on first draw
		if(firstDraw) {
			firstDraw = false;
			//make sure the view is redrawn a second time
			invalidate();
		} else {
			// The ring radius is four fifths of the cap radius, for example 24 when the radius is
			// 30.
			canvas.drawCircle(bounds.right / 2f, indicatorY, radius - radius / 5f, strokePaint);
		}
	}

	@Override
	protected void onSizeChanged(int widthNew, int heightNew, int widthOld, int heightOld) {
		super.onSizeChanged(widthNew, heightNew, widthOld, heightOld);

		System.out.println(".....IM BACK.....");

		width = widthNew;
		height = heightNew;
		// Integer division happens before the float conversion, so a width of 61 gives centerX 30
		// and radius 30.0. For a 60 x 400 view, bounds is (0, 30, 60, 370), the gradient runs from
		// y 30 to y 370, and CLAMP repeats the end colors across both caps.
		centerX = widthNew / 2;
		radius = widthNew / 2;

		bounds = new RectF(centerX - radius, radius, centerX + radius, height - radius);

		LinearGradient gradient = new LinearGradient(0, bounds.top, 0, bounds.bottom, colors, null, Shader.TileMode.CLAMP);
		fillPaint.setShader(gradient);

		// Every resize moves the ring back to the top and notifies the listener.
		resetIndicator();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float newY = event.getY();
		//adjust new position to bounds
		newY = Math.min(newY, bounds.bottom);
		newY = Math.max(bounds.top, newY);
		indicatorY = newY;

		// For example, a touch at y 10 with bounds.top at 30 is clamped to 30. The row is the
		// truncated y, and the pixel is read at the horizontal center of the last cached frame.
		int currentRow = (int) indicatorY;
		Bitmap bitmap = getDrawingCache();
		int color = bitmap.getPixel(width / 2, currentRow);

		if(listener != null) {
			listener.onColorChanged(color);
		}
		invalidate();

		// Returning true claims the whole gesture, so move events keep arriving and the ring
		// follows the finger.
		return true;
	}

	public void setOnColorChangeListener(ColorChangeListener listener) {
		this.listener = listener;
	}
}

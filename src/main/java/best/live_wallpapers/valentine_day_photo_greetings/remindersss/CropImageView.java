/*
 * Displays a zoomable image with a list of crop highlights drawn over it. Whenever the view pans,
 * zooms or lays out, it keeps each highlight's matrix in step with the image matrix. Touches take
 * one of two paths, chosen by the host CropImage. While the host is waiting to pick, touching
 * focuses a highlight, and lifting adopts it and hides the rest. Otherwise a down press records
 * which highlight and which hit zone was touched, moves drag or resize it, and lifting refits it.
 * The host context must be a CropImage, since every touch casts it.
 */
package best.live_wallpapers.valentine_day_photo_greetings.remindersss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ZoomImageView {
	
	/**
	 * Highlights are drawn in list order, and both picking and hit tests take the first match in
	 * this order.
	 */
	ArrayList<CropHighlight> highlights = new ArrayList<CropHighlight>();
	CropHighlight selected = null;
	/**
	 * lastX and lastY hold the previous touch position, so each move passes only the step since
	 * the last event.
	 */
	float lastX, lastY;
	/**
	 * Holds the hit code from the down press, and every following move reuses it.
	 */
	int hitMode;
	// Private Context from CropImage
	private Context host;

	public CropImageView(Context context, AttributeSet attr) {
		super(context, attr);
		this.host = context;
	}

	/**
	 * Aims for a scale at which the highlight fills 60% of the tighter view dimension, never below
	 * 1. Example: a 1000x800 view with a 200x200 rect at scale 1 gives min(3, 2.4) = 2.4. The
	 * change (2.4-1)/2.4 is about 0.58, which exceeds 0.1, so it zooms about the highlight's
	 * centre and then pans it into view.
	 */
	private void fitHighlight(CropHighlight highlight) {
		Rect r = highlight.drawRect;
		float w = r.width(), h = r.height();
		float initial_scale = getScale();
		float final_scale = Math.min(
				0.6F * getWidth() / w,
				0.6F * getHeight() / h)
				* getScale();
		final_scale = Math.max(1.0F, final_scale);
		// doesn't bother moving/animating if scale barely changes
		if (Math.abs((final_scale - initial_scale) / final_scale) > .1) {
			// this takes the center of highlight
			float[] pts = new float[] { highlight.cropRect.centerX(), highlight.cropRect.centerY() };
			// The cropRect centre is mapped through the image matrix to give the zoom pivot in
			// view coordinates.
			getImageMatrix().mapPoints(pts);
			animateZoomTo(final_scale, pts[0], pts[1], 300F);
		}
		keepHighlightInView(highlight);
	}

	/**
	 * Pans by how far the rect overshoots the bounds, with a left overshoot taking precedence over
	 * a right one and top over bottom. Example: leftBound 0 and r.left -30 give left = 30, so
	 * panBy(30, ...) is called.
	 */
	private void keepHighlightInView(CropHighlight highlight) {
		Rect r = highlight.drawRect;
		int panx = 0, pany = 0;
		int left = Math.max(0, leftBound - r.left);
		int right = Math.min(0, rightBound - r.right);
		int top = Math.max(0, topBound - r.top);
		int bottom = Math.min(0, bottomBound - r.bottom);
		panx = left == 0 ? right : left;
		pany = top == 0 ? bottom : top;

		if (panx != 0 || pany != 0)
			panBy(panx, pany);
	}

	/**
	 * Clears focus on every highlight, then focuses only the first one whose hit value is not GROW_NONE.
	 */
	private void selectHighlightAt(MotionEvent event) {
		for (int i = 0; i < highlights.size(); ++i) {
			CropHighlight highlight = highlights.get(i);
			highlight.setFocus(false);
			highlight.invalidate();
		}
		for (int i = 0; i < highlights.size(); ++i) {
			CropHighlight highlight = highlights.get(i);
			if (highlight.getHit(event.getX(), event.getY()) == CropHighlight.GROW_NONE)
				continue;
			if (!highlight.hasFocus()) {
				highlight.setFocus(true);
				highlight.invalidate();
			}
			break;
		}
		invalidate();
	}
	
	@Override
	protected void postTranslate(float dx, float dy) {
		super.postTranslate(dx, dy);
		// Adding the same shift to each highlight matrix keeps the overlays aligned with the
		// image.
		for( int i = 0; i < highlights.size(); ++i ) {
			CropHighlight highlight = highlights.get(i);
			highlight.matrix.postTranslate(dx, dy);
			highlight.invalidate();
		}
	}
	
	@Override
	protected void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		// A zoom changes scale as well as offset, so each highlight copies the whole image matrix
		// instead of applying a delta.
		for( CropHighlight highlight : highlights ){
			highlight.matrix.set(getImageMatrix());
			highlight.invalidate();
		}
	}

	public void addHighlight(CropHighlight highlight) {
		highlights.add(highlight);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < highlights.size(); ++i) {
			CropHighlight highlight = highlights.get(i);
			highlight.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Nothing is synced until a bitmap is shown.
		if (bitmapDisplayed.getBitmap() == null)
			return;
		for (CropHighlight highlight : highlights) {
			highlight.matrix.set(getImageMatrix());
			highlight.invalidate();
			// Focused highlights are refitted to the new view size.
			if (highlight.focused){
				fitHighlight(highlight);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false while the host is busy leaves the event unconsumed.
		if (((CropImage) host).busy)
			return false;

		// Actions are compared unmasked, so the pointer-down and pointer-up of extra fingers match
		// no case.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (((CropImage) host).waitingToPick)
				selectHighlightAt(event);
			else
				for (int i = 0; i < highlights.size(); ++i) {
					CropHighlight highlight = highlights.get(i);
					int hit = highlight.getHit(event.getX(), event.getY());
					if (hit == CropHighlight.GROW_NONE)
						continue;
					// The first highlight with a hit wins, and its hit code is kept for the moves
					// that follow.
					hitMode = hit;
					this.selected = highlight;
					this.lastX = event.getX();
					this.lastY = event.getY();
					// Hit value MOVE selects Move mode, and any other value except GROW_NONE selects Grow
					// mode.
					selected.setMode(hitMode == CropHighlight.MOVE ? CropHighlight.EditMode.Move
							: CropHighlight.EditMode.Grow);
					break;
				}
			break;

		case MotionEvent.ACTION_MOVE:
			if (((CropImage) host).waitingToPick) {
				selectHighlightAt(event);
			} else if (selected != null) {
				// Deltas are taken from the previous event, then lastX and lastY move forward, so
				// the motion stays incremental.
				selected.handleMotion(hitMode, event.getX() - this.lastX,
						event.getY() - this.lastY);
				this.lastX = event.getX();
				this.lastY = event.getY();
				keepHighlightInView(selected);
			}
			break;

		case MotionEvent.ACTION_UP:
			if(((CropImage) host).waitingToPick){
				// The first focused highlight becomes the host's choice and the others are hidden.
				// The early return skips the centring below and leaves selected as it was.
				for (int i = 0; i < highlights.size(); ++i) {
					CropHighlight highlight = highlights.get(i);
					if (highlight.hasFocus()) {
						((CropImage) host).selectedHighlight = highlight;
						for (int j = 0; j < highlights.size(); ++j) {
							if (j == i)
								continue;
							highlights.get(j).setHidden(true);
						}
						fitHighlight(highlight);
						((CropImage) host).waitingToPick = false;
						return true;
					}
				}
			} else if(selected != null){
				fitHighlight(selected);
				selected.setMode(CropHighlight.EditMode.None);
			}
			selected = null;
			break;
		}

		// Centring runs after every lift, but during moves only at scale 1.
		if (event.getAction() == MotionEvent.ACTION_UP || (event.getAction() == MotionEvent.ACTION_MOVE && getScale() == 1F)) {
			center(true, true);
		}
		return true;
	}
}

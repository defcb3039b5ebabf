/*
 * Lets the user position a photo inside a chosen shape and returns the shaped photo with a
 * decorative frame on top. The photo comes from Greetings.photoBitmap. A touch listener edits the
 * shared imageMatrix by drag, pinch-zoom and rotation, and every touch calls applyMask, which
 * redraws the photo through that matrix and cuts it to the current mask. Shape buttons swap the
 * mask and frame pair. The OK and cancel buttons set pendingAction and start a zoom animation, and
 * onAnimationEnd acts on that value.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_greetings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.PictureSource;
import best.live_wallpapers.valentine_day_photo_greetings.SvgLoader;

public class masking_class extends Activity implements Animation.AnimationListener {

    ImageView cancelButton;
    Bitmap frameBitmap;
    LinearLayout shapesLayout;
    ImageView frameImage;
    ImageView maskImage;
    Bitmap maskBitmap;
    ImageButton shapeButton;
    /**
     * frameIds, maskIds and shapeIds are parallel: entry i of each belongs to the same shape, so
     * the three arrays must keep the same length and order.
     */
    int[] frameIds;
    int[] maskIds;
    ImageView mainImage;
    int[] shapeIds;
    Bitmap sourceBitmap;
    Bitmap placeholderBitmap;
    /**
     * Static, so it outlives this activity instance; it starts as the photo and is replaced by the
     * framed composite only on the OK path.
     */
    public static Bitmap resultBitmap;
    Animation zoomAnimation;
    ImageView okButton;
    private PictureSource svgSource;
    private Bitmap svgBitmap;
    /**
     * Shared by MaskTouchListener, which edits it, and applyMask, which draws the photo through
     * it; it starts as the identity matrix.
     */
    public Matrix imageMatrix = new Matrix();
    public int screenHeight;
    public int screenWidth;
    /**
     * 0 means nothing chosen, 1 means cancel and 3 means OK; it must be set before the animation
     * starts because onAnimationEnd reads it.
     */
    int pendingAction = 0;

    /**
     * Turns one-finger drags and two-finger pinches into changes of imageMatrix, always measured
     * against the matrix saved when the gesture began.
     */
    public class MaskTouchListener implements View.OnTouchListener {
        Matrix savedMatrix = new Matrix();
        /**
         * 0 is idle, 1 is one-finger drag and 2 is two-finger pinch and rotate.
         */
        int touchMode = 0;
        float startAngle = 0.0f;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger distance at POINTER_DOWN; each later distance is divided by it to get the zoom
         * factor.
         */
        float startSpacing = 1.0f;
        /**
         * Non-null only between POINTER_DOWN and the next UP or POINTER_UP; the move step uses it
         * as the signal that rotation may be applied.
         */
        float[] startValues = null;
        float currentAngle = 0.0f;

        // Reads the action label and pointer data; nothing is recorded.
        private void logEvent(MotionEvent event) {
            String[] labels = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            String label = labels[event.getAction() & MotionEvent.ACTION_MASK];
            for (int i = 0; i < event.getPointerCount(); i++) {
                event.getPointerId(i);
                event.getX(i);
                event.getY(i);
            }
        }

        /**
         * The pinch centre is the average of the first two pointers, so zoom grows or shrinks
         * around the point between the fingers.
         */
        private void computeMidPoint(PointF result, MotionEvent event) {
            result.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        }

        /**
         * Direction of the line from pointer 1 to pointer 0 in degrees, from atan2, in the range
         * -180 to 180.
         */
        private float computeAngle(MotionEvent event) {
            return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
        }

        /**
         * Straight-line distance between the first two pointers, e.g. dx 30 and dy 40 give 50.
         */
        @SuppressLint("FloatMath")
        private float computeSpacing(MotionEvent event) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((dx * dx) + (dy * dy));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            ImageView view = (ImageView) v;
            logEvent(event);
            // Masking with ACTION_MASK removes the pointer index bits.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The matrix and finger position are saved so each move can rebuild the
                    // transform from this starting state.
                    savedMatrix.set(imageMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    startValues = null;
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, so after one of two fingers lifts, moves do
                // nothing until a fresh ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    startValues = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        // drag
                        imageMatrix.set(savedMatrix);
                        // The offset is the total distance since ACTION_DOWN, applied to the saved
                        // matrix, so moves do not add up; a finger 40 px right of its start shifts
                        // the image 40 px.
                        imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (touchMode == 2 && event.getPointerCount() == 2) {
                        // pinch zoom and rotate
                        float newSpacing = computeSpacing(event);
                        imageMatrix.set(savedMatrix);
                        // Distances of 50 px or less skip zooming, so fingers that are nearly
                        // together do not cause large jumps in scale.
                        if (newSpacing > 50.0f) {
                            // Start spacing 100 and current spacing 150 give a factor of 1.5 about
                            // the saved midpoint.
                            float scale = newSpacing / startSpacing;
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        if (startValues != null) {
                            currentAngle = computeAngle(event);
                            // The angle change since POINTER_DOWN is applied about the view
                            // centre, not the finger midpoint.
                            imageMatrix.postRotate(currentAngle - startAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The second finger starts a pinch, so the current matrix, spacing, midpoint
                    // and angle become the baseline for later moves.
                    startSpacing = computeSpacing(event);
                    savedMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = 2;
                    startValues = new float[4];
                    startValues[0] = event.getX(0);
                    startValues[1] = event.getX(1);
                    startValues[2] = event.getY(0);
                    startValues[3] = event.getY(1);
                    startAngle = computeAngle(event);
                    break;
            }
            view.setImageMatrix(imageMatrix);
            // The masked preview is redrawn on every touch event, so the result follows the finger
            // live.
            applyMask();
            return true;
        }
    }

    /**
     * Crops to the box around all pixels whose ARGB value is non-zero. l and t hold the smallest x
     * and y of those pixels. r and b hold w - 1 - x and h - 1 - y for the largest x and y, so the
     * last drawn column and row are kept. If every pixel is zero, the width is w - w - w, which is
     * negative, and createBitmap throws.
     */
    public static Bitmap cropToContent(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int l = w;
        int r = w;
        int t = h;
        int b = h;
        for (int x = 0; x < w; ++x) {
            for (int y = 0; y < h; ++y) {
                int pixel = bmp.getPixel(x, y);
                if (pixel != 0) {
                    l = x < l ? x : l;
                    r = (w - 1 - x) < r ? w - 1 - x : r;
                    t = y < t ? y : t;
                    b = (h - 1 - y) < b ? h - 1 - y : b;
                }
            }
        }
        // Example: w 10 with content in columns 2 to 5 gives l 2 and r 10 - 1 - 5 = 4, so the
        // width is 10 - 2 - 4 = 4, covering columns 2 to 5.
        return Bitmap.createBitmap(bmp, l, t, (w - l) - r, (h - t) - b);
    }

    private Bitmap rasterizeWhite(PictureDrawable pictureDrawable) {
        android.graphics.Picture picture = pictureDrawable.getPicture();
        // The bitmap size is the picture size, which is the square side set in buildDrawable.
        Bitmap bitmap = Bitmap.createBitmap(
                pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(picture);
        Paint paint = new Paint();
        // SRC_IN with white keeps each pixel's alpha but makes its colour white; drawing the
        // bitmap over itself turns opaque pixels white and leaves transparent ones transparent.
        paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    private PictureDrawable buildDrawable(PictureSource pictureSource) {
        android.graphics.Picture original = pictureSource.getPicture();
        android.graphics.Picture scaled = new android.graphics.Picture();
        // The side is a fifteenth of the screen width, e.g. 1080 px gives 72 by 72, and the Rect
        // scales the whole SVG picture into that square.
        Canvas canvas = scaled.beginRecording(screenWidth / 15, screenWidth / 15);
        canvas.drawPicture(original, new Rect(0, 0, screenWidth / 15, screenWidth / 15));
        scaled.endRecording();
        return new PictureDrawable(scaled);
    }

    public Bitmap overlayFrame(Bitmap sourceBmp) {
        Canvas canvas = new Canvas();
        Bitmap result = Bitmap.createBitmap(
                frameBitmap.getWidth(),
                frameBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        // The photo goes down first and the frame second, so the frame covers it; any part of the
        // photo beyond the frame's size is clipped.
        canvas.drawBitmap(sourceBmp, 0, 0, null);
        canvas.drawBitmap(frameBitmap, 0, 0, null);
        return result;
    }

    public Bitmap applyMask() {
        Bitmap result = null;
        try {
            Canvas canvas = new Canvas();
            // The output is the size of the frame, so the mask and frame line up pixel for pixel
            // with the result.
            result = Bitmap.createBitmap(
                    frameBitmap.getWidth(),
                    frameBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // The photo is drawn through the touch matrix, then DST_IN keeps it only where the
            // mask has alpha, so the photo takes on the mask's shape.
            canvas.drawBitmap(sourceBitmap, imageMatrix, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            maskImage.setImageBitmap(result);
        } catch (Exception e) {
            // On failure the method returns null if the bitmap was never created, or the partly
            // drawn bitmap if the failure came later.
            Toast.makeText(getApplicationContext(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cancel only closes the screen; OK first builds the masked photo, lays the frame over it
        // and stores it in resultBitmap before setting RESULT_OK.
        switch (pendingAction) {
            case 1:
                finish();
                break;
            case 3:
                resultBitmap = overlayFrame(applyMask());
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.masking_layout);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Both DisplayMetrics reads fill in the same display's values, so windowHeight equals
        // screenHeight.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int windowHeight = metrics.heightPixels;

        shapeIds = new int[]{R.drawable.icshape1, R.drawable.icshape2, R.drawable.icshape5,
                R.drawable.icshape6, R.drawable.icshape7, R.drawable.icshape12, R.drawable.icshape15};
        maskIds = new int[]{R.drawable.mask1, R.drawable.mask2, R.drawable.mask5,
                R.drawable.mask6, R.drawable.mask7, R.drawable.mask12, R.drawable.mask15};
        frameIds = new int[]{R.drawable.frame1, R.drawable.frame2, R.drawable.frame5,
                R.drawable.frame6, R.drawable.frame7, R.drawable.frame12, R.drawable.frame15};

        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomAnimation.setAnimationListener(this);

        try {
            resultBitmap = Greetings.photoBitmap;
            sourceBitmap = Greetings.photoBitmap;
        } catch (Exception e) {
        }

        mainImage = (ImageView) findViewById(R.id.main_image);
        maskImage = (ImageView) findViewById(R.id.mask_image);
        frameImage = (ImageView) findViewById(R.id.frame_image);

        // One shared square layout, half the screen height on each side and centred, stacks the
        // photo, mask and frame views exactly on top of each other.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                windowHeight / 2, windowHeight / 2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainImage.setLayoutParams(layoutParams);
        maskImage.setLayoutParams(layoutParams);
        frameImage.setLayoutParams(layoutParams);

        cancelButton = (ImageView) findViewById(R.id.cancel_mask);
        okButton = (ImageView) findViewById(R.id.ok_mask);

        // Each button icon is the SVG scaled to a fifteenth of the screen width, turned white and
        // then cropped to its drawn pixels.
        svgSource = SvgLoader.fromResource(getResources(), R.raw.eoksvg);
        svgBitmap = rasterizeWhite(buildDrawable(svgSource));
        okButton.setImageBitmap(cropToContent(svgBitmap));

        svgSource = SvgLoader.fromResource(getResources(), R.raw.ecancelsvg);
        svgBitmap = rasterizeWhite(buildDrawable(svgSource));
        cancelButton.setImageBitmap(cropToContent(svgBitmap));

        // The first mask and frame match shape index 0, so the screen opens on the first shape.
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask1);
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame1);
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dummy);

        shapesLayout = (LinearLayout) findViewById(R.id.shapes);
        shapesLayout.removeAllViews();
        for (int index = 0; index < shapeIds.length; index++) {
            // The anonymous listener needs a copy of the index that does not change, so each
            // button keeps the position it was created at.
            final int shapeIndex = index;
            shapeButton = new ImageButton(getApplicationContext());
            shapeButton.setImageResource(shapeIds[shapeIndex]);
            shapeButton.setPadding(5, 5, 5, 5);
            shapeButton.setAdjustViewBounds(true);
            shapesLayout.addView(shapeButton);
            shapeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maskBitmap = BitmapFactory.decodeResource(getResources(), maskIds[shapeIndex]);
                    frameBitmap = BitmapFactory.decodeResource(getResources(), frameIds[shapeIndex]);
                    frameImage.setImageBitmap(frameBitmap);
                    applyMask();
                }
            });
        }

        frameImage.setImageBitmap(frameBitmap);
        mainImage.setOnTouchListener(new MaskTouchListener());
        // The placeholder gives the touch target an image, while the photo itself is shown only
        // through applyMask's output in maskImage.
        mainImage.setImageBitmap(placeholderBitmap);
        // Draws the first preview with the identity matrix before any touch.
        applyMask();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other button's animation is cleared so only the tapped button animates and
                // ends the screen.
                pendingAction = 3;
                cancelButton.clearAnimation();
                okButton.startAnimation(zoomAnimation);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 1;
                okButton.clearAnimation();
                cancelButton.startAnimation(zoomAnimation);
            }
        });
    }
}

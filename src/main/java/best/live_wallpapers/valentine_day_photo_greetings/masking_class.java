/*
 * Lets the user fit a captured picture inside one of seven shapes. sourceBitmap is drawn through a
 * shared matrix, which one- and two-finger gestures on mainImage move, scale and rotate. The
 * result is cut by the chosen mask, shown in maskImage, and the matching frame is stacked above it
 * in frameImage. Each touch and each shape tap reruns applyMask. The ok, cancel and frames buttons
 * only record an action code and start a bounce; onAnimationEnd then acts on that code, and for ok
 * it composes the masked result with the frame into the static resultBitmap before finishing with
 * RESULT_OK.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import best.live_wallpapers.valentine_day_photo_greetings.love_quotes.StickerClass;

public class masking_class extends Activity implements AnimationListener
{
    LinearLayout shapesLayout;
    ImageButton shapeButton;

    public int screenWidth;
    public int screenHeight;
    ImageView mainImage;
    ImageView maskImage;
    ImageView frameImage;
    ImageView cancelMask;
    ImageView okMask;
    /**
     * Static, so the finished picture outlives the activity. It is set to the captured picture in
     * onCreate and replaced by the framed mask result when ok's bounce ends.
     */
    public static Bitmap resultBitmap;
    Bitmap frameBitmap;
    Bitmap sourceBitmap;
    Bitmap dummyBitmap;
    Bitmap maskBitmap;
    private Bitmap iconBitmap;
    /**
     * Parallel arrays: index i of shapeIcons selects mask i and frame i, so all three need the
     * same length and order.
     */
    int[] shapeIcons;
    int[] maskResources;
    int[] frameResources;

    Animation bounceAnimation;
    ImageView framesView;
    /**
     * Stays 0 until a button is tapped; then 1 is cancel, 2 is frames and 3 is ok, read when the
     * bounce animation ends.
     */
    int action = 0;
    private PictureSource svgDocument;

    /**
     * Composes on a canvas the size of frameBitmap: maskedBitmap first, then frameBitmap over it,
     * both at the origin, so opaque frame pixels cover the picture's edges. applyMask produces
     * maskedBitmap at that same frame size, so the two line up.
     */
    public Bitmap drawOverFrame(Bitmap maskedBitmap)
    {
        Canvas canvas = new Canvas();
        Bitmap framedBitmap = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(framedBitmap);

        canvas.drawBitmap(maskedBitmap, 0, 0, null);
        canvas.drawBitmap(frameBitmap, 0, 0, null);

        return framedBitmap;
    }

    /**
     * Shared by the touch listener, which edits it, and applyMask, which draws sourceBitmap
     * through it. It stays identity until the first gesture.
     */
    public Matrix matrix = new Matrix();

    /**
     * Builds each gesture as a transform of the matrix saved when the gesture began, so every move
     * applies the total offset, scale or angle since the start rather than adding up per event.
     */
    public class MatrixTouchListener implements OnTouchListener
    {
        Matrix savedMatrix = new Matrix();

        /**
         * 0 is idle, 1 is a one-finger drag, 2 is a two-finger pinch and rotate.
         */
        int mode = 0;
        float startAngle = 0f;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float startDistance = 1f;
        /**
         * Only tested for non-null, as the sign that a two-finger gesture began.
         */
        float[] touchPoints = null;
        float currentAngle = 0f;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView view = (ImageView) v;
            logEvent("onTouch", event);

            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    // Snapshot of the matrix and touch point; drag offsets in ACTION_MOVE are
                    // measured from here.
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    mode = 1;
                    touchPoints = null;
                    break;

                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture; a finger left down does not drag again
                // until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    mode = 0;
                    touchPoints = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger sets the spacing, midpoint and angle of pointers 0 and 1 as
                    // the baseline for scale and rotation.
                    startDistance = spacing(event);
                    savedMatrix.set(matrix);
                    midpoint(midPoint, event);
                    mode = 2;

                    touchPoints = new float[4];
                    touchPoints[0] = event.getX(0);
                    touchPoints[1] = event.getX(1);
                    touchPoints[2] = event.getY(0);
                    touchPoints[3] = event.getY(1);
                    startAngle = angle(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        // Reset to the snapshot, then translate by the whole offset: a touch that
                        // started at (100,100) and is now at (130,90) moves the image 30 right and
                        // 10 up.
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - startPoint.x,
                                event.getY() - startPoint.y);
                    } else if (mode == 2 && event.getPointerCount() == 2) {
                        float newDistance = spacing(event);
                        matrix.set(savedMatrix);
                        // Below 50 px of spacing no scale is applied and the matrix keeps the
                        // snapshot's size, which avoids huge factors when the fingers are close.
                        // Example: a start spacing of 200 px and a current one of 300 px give
                        // scale 1.5 about the first midpoint.
                        if (newDistance > 50f) {
                            float scale = newDistance / startDistance;

                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }

                        if (touchPoints != null) {
                            currentAngle = angle(event);

                            // Rotation is the change in the angle of the line between the fingers:
                            // 30° at the start and 45° now rotates 15°. The pivot is the view's
                            // centre, computed with integer division, not the finger midpoint.
                            float angle = currentAngle - startAngle;

                            matrix.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                        }
                    }
                    break;
            }
            // Runs on every event, including down and up; applyMask then rebuilds maskImage from
            // the updated matrix, allocating a frame-sized bitmap each time.
            view.setImageMatrix(matrix);
            applyMask();

            return true;
        }

        /**
         * Formats the masked action name, then each pointer's id and integer coordinates, into a
         * string.
         */
        private void logEvent(String msg, MotionEvent event)
        {
            StringBuilder sb = new StringBuilder();
            String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            sb.append("event ACTION_").append(names[event.getAction() & MotionEvent.ACTION_MASK]);
            sb.append("[");
            for (int i = 0; i < event.getPointerCount(); i++) {
                sb.append("#").append(i);
                sb.append("(pid ").append(event.getPointerId(i));
                sb.append(")=").append((int) event.getX(i));
                sb.append(",").append((int) event.getY(i));
                if (i + 1 < event.getPointerCount()) sb.append(";");
            }
            sb.append("]");
        }

        private void midpoint(PointF point, MotionEvent event)
        {
            // Average of pointers 0 and 1: (100,200) and (300,400) give (200,300).
            float x = (event.getX(0) + event.getX(1)) / 2;
            float y = (event.getY(0) + event.getY(1)) / 2;
            point.set(x, y);
        }

        private float angle(MotionEvent event)
        {
            // atan2 of the vector from pointer 1 to pointer 0, in degrees from -180 to 180;
            // callers use only the difference between two readings.
            float delta_x = (event.getX(0) - event.getX(1));
            float delta_y = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }

        @SuppressLint("FloatMath")
        private float spacing(MotionEvent event)
        {
            // Euclidean distance between pointers 0 and 1: offsets of 30 and 40 give 50.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    /**
     * The source is drawn through the matrix into a frame-sized canvas, then the mask is drawn
     * with DST_IN. Only the picture pixels where the mask has alpha are kept. If a step throws, a
     * toast is shown and null is returned.
     */
    public Bitmap applyMask()
    {
        Bitmap maskedBitmap = null;
        try
        {
            Canvas canvas = new Canvas();
            // The output is frame-sized, so it matches frameImage pixel for pixel and can be
            // passed straight to drawOverFrame.
            maskedBitmap = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(maskedBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(sourceBitmap, matrix, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(null);

            // Shown immediately as well as returned, so maskImage follows every gesture and every
            // shape change.
            maskImage.setImageBitmap(maskedBitmap);
        } catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), "Large Image", Toast.LENGTH_SHORT).show();
            maskedBitmap = null;
        }
        return maskedBitmap;
    }

    /**
     * Finds the bounding box of pixels whose ARGB value is not zero by calling getPixel on every
     * pixel, so the cost grows with width times height. Example: non-zero pixels only in columns 3
     * to 10 and rows 2 to 5 give an 8×4 bitmap.
     */
    public static Bitmap cropToContent(Bitmap bitmap)
    {
        int sourceHeight = bitmap.getHeight();
        int sourceWidth = bitmap.getWidth();
        int minX = sourceWidth;
        int minY = sourceHeight;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceHeight; y++)
        {
            for (int x = 0; x < sourceWidth; x++)
            {
                if (bitmap.getPixel(x, y) != 0)
                {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        // crop bitmap to non-transparent area and return; with none, the bitmap is kept whole:
        if (maxX < 0) return bitmap;
        bitmap = Bitmap.createBitmap(bitmap, minX, minY, (maxX - minX + 1), (maxY - minY + 1));


        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.masking_layout);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen size in pixels: the width sizes the icons in svgToDrawable, and the height sizes
        // the image views below.
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        DisplayMetrics screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        int height = screenMetrics.heightPixels;

        shapeIcons = new int[]{R.drawable.icshape1, R.drawable.icshape2, R.drawable.icshape5, R.drawable.icshape6, R.drawable.icshape7, R.drawable.icshape12, R.drawable.icshape15};

        maskResources = new int[]{R.drawable.mask1, R.drawable.mask2, R.drawable.mask5, R.drawable.mask6, R.drawable.mask7, R.drawable.mask12, R.drawable.mask15};
        frameResources = new int[]{R.drawable.frame1, R.drawable.frame2, R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame12, R.drawable.frame15};

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.btn_bounce);
        bounceAnimation.setAnimationListener(this);

        framesView = (ImageView) findViewById(R.id.frames);

        try
        {
            // sourceBitmap and resultBitmap both start as the static captured picture held by
            // StickerClass.
            resultBitmap = sourceBitmap = StickerClass.capturedBitmap;
        } catch (Exception e)
        {
        }

        mainImage = (ImageView) findViewById(R.id.main_image);
        maskImage = (ImageView) findViewById(R.id.mask_image);
        frameImage = (ImageView) findViewById(R.id.frame_image);
        // The three image views share one centred square with a side of half the screen height, so
        // picture, mask result and frame stack exactly; a 1920 px tall screen gives 960×960.
        RelativeLayout.LayoutParams maskLP = new RelativeLayout.LayoutParams(height / 2, height / 2);
        maskLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainImage.setLayoutParams(maskLP);
        maskImage.setLayoutParams(maskLP);
        frameImage.setLayoutParams(maskLP);

        cancelMask = (ImageView) findViewById(R.id.cancel_mask);
        okMask = (ImageView) findViewById(R.id.ok_mask);

        // The ok and cancel icons come from SVG. Each is rendered at a fifteenth of the screen
        // width, tinted white and trimmed to its visible pixels. iconBitmap is reused for both
        // icons.
        svgDocument = SvgLoader.fromResource(getResources(), R.raw.eoksvg);
        iconBitmap = renderWhiteMask(svgToDrawable(svgDocument));
        okMask.setImageBitmap(cropToContent(iconBitmap));
        svgDocument = SvgLoader.fromResource(getResources(), R.raw.ecancelsvg);
        iconBitmap = renderWhiteMask(svgToDrawable(svgDocument));
        cancelMask.setImageBitmap(cropToContent(iconBitmap));

        // Starts with the first shape's mask and frame, matching the first button in the strip.
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask1);
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame1);
        dummyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dummy);

        shapesLayout = (LinearLayout) findViewById(R.id.shapes);
        shapesLayout.removeAllViews();
        // One button per shape. A tap loads that index's mask and frame and reapplies the mask at
        // once, without going through the action and bounce path.
        for (int i = 0; i < shapeIcons.length; i++)
        {

            shapeButton = new ImageButton(getApplicationContext());
            shapeButton.setImageResource(shapeIcons[i]);
            shapeButton.setPadding(5, 5, 5, 5);
            shapeButton.setAdjustViewBounds(true);
            shapesLayout.addView(shapeButton);
            // A copy of i for each pass, because the listener runs later, after the loop has
            // finished.
            final int index = i;
            shapeButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    maskBitmap = BitmapFactory.decodeResource(getResources(), maskResources[index]); //index is i value
                    frameBitmap = BitmapFactory.decodeResource(getResources(), frameResources[index]); //index is i value
                    frameImage.setImageBitmap(frameBitmap);
                    applyMask();
                }
            });
        }

        // Frames, ok and cancel only set action and start the bounce. The work happens in
        // onAnimationEnd, because this activity is the listener of bounceAnimation. Each handler
        // clears the other two buttons' animations so only the tapped button bounces.
        framesView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                action = 2;
                okMask.clearAnimation();
                cancelMask.clearAnimation();
                framesView.startAnimation(bounceAnimation);
            }
        });
        // Initial state: frame on top, dummyBitmap in mainImage to catch touches, and one
        // applyMask so maskImage shows the picture before any gesture.
        frameImage.setImageBitmap(frameBitmap);
        // Touches land on mainImage, which shows dummyBitmap. The matrix set on it is the same one
        // applyMask uses to draw sourceBitmap, so gestures move the masked picture.
        mainImage.setOnTouchListener(new MatrixTouchListener());
        mainImage.setImageBitmap(dummyBitmap);
        applyMask();
        okMask.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action = 3;
                cancelMask.clearAnimation();
                framesView.clearAnimation();
                okMask.startAnimation(bounceAnimation);

            }
        });
        cancelMask.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action = 1;
                okMask.clearAnimation();
                framesView.clearAnimation();
                cancelMask.startAnimation(bounceAnimation);
            }
        });

    }

    /**
     * Re-records source's picture scaled into a square with sides of screenWidth/15, for example
     * 72×72 on a 1080 px wide screen, so the returned drawable's intrinsic size is that square.
     */
    private PictureDrawable svgToDrawable(final PictureSource source)
    {
        // Getting picture from source
        final Picture picture = source.getPicture();

        // Creating second Picture object
        final Picture pictureSecond = new Picture();

        // Here you need decide what size the image will be
        final int pictureWidth = screenWidth / 15;
        final int pictureHeight = screenWidth / 15;

        // Declaring rectangle, by which we will scale the image
        Rect rectangle = new Rect();
        rectangle.set(0, 0, pictureWidth, pictureHeight);

        final Canvas canvas = pictureSecond.beginRecording(pictureWidth, pictureHeight);

        canvas.drawPicture(picture, rectangle);
        pictureSecond.endRecording();

        return new PictureDrawable(pictureSecond);
    }

    /**
     * Rasterises the picture at its intrinsic size, then draws the bitmap over itself through a
     * white SRC_IN filter, which replaces every colour with white and keeps alpha, leaving a white
     * silhouette on a transparent background.
     */
    private Bitmap renderWhiteMask(PictureDrawable pictureDrawable)
    {
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        canvas.drawPicture(pictureDrawable.getPicture());

        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return bitmap;
    }

    /**
     * action 1 (cancel) closes with no result. Action 2 rebuilds the shape buttons. Action 3
     * writes the mask and frame into resultBitmap, reports RESULT_OK and closes; if the mask
     * fails, it closes with no result. Action 0 does nothing.
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
        switch (action)
        {
            case 1:
                finish();
                break;
            case 2:
                // Same construction as in onCreate; removing all views first keeps the strip from
                // holding two sets of buttons.
                shapesLayout.removeAllViews();
                for (int i = 0; i < shapeIcons.length; i++)
                {

                    shapeButton = new ImageButton(getApplicationContext());
                    shapeButton.setImageResource(shapeIcons[i]);
                    shapeButton.setPadding(5, 5, 5, 5);
                    shapeButton.setAdjustViewBounds(true);
                    shapesLayout.addView(shapeButton);
                    final int index = i;
                    shapeButton.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            maskBitmap = BitmapFactory.decodeResource(getResources(), maskResources[index]); //index is i value
                            frameBitmap = BitmapFactory.decodeResource(getResources(), frameResources[index]); //index is i value
                            frameImage.setImageBitmap(frameBitmap);
                            applyMask();
                        }
                    });
                }
                break;
            case 3:
                // Recomputed here so the result reflects the final matrix and shape at the moment
                // ok is pressed.
                resultBitmap = applyMask();
                // On failure resultBitmap is left null and the activity closes without setting a
                // result code.
                if (resultBitmap == null)
                {
                    finish();
                    break;
                }
                // The frame is drawn over the masked picture. The static field is the only output,
                // because setResult is called with a code and no data.
                resultBitmap = drawOverFrame(resultBitmap);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Required by AnimationListener; nothing needs to happen when a bounce starts or repeats.
     */
    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}

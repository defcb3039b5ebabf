/*
 * Runs an animated live wallpaper: a scaled background with three lists of moving sprite objects
 * drawn over it. Each engine decodes its shape bitmaps and reads the speed, count and color
 * preferences in onCreate. onSurfaceCreated then measures the canvas, scales the background and
 * posts the first frame message. drawFrame draws and posts the next message after frameDelay ms,
 * which keeps a loop running on the handler until the surface or engine is destroyed. A touch
 * records a point that the sprites respond to, and preference changes adjust delay, count or
 * colors while the wallpaper runs.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

public class LovePhotoCollage_Live_service extends WallpaperService {
    /**
     * Static, so it is shared by every engine and outlives any one engine. It is decoded only
     * while null; each engine scales it to its own canvas.
     */
    public static Bitmap backgroundBitmap;
    /**
     * Refers to the engine made by the latest onCreateEngine call and is cleared when the service
     * is destroyed.
     */
    private CollageEngine engine;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public Engine onCreateEngine() {
        this.engine = new CollageEngine();
        return this.engine;
    }

    public void onDestroy() {
        this.engine = null;
        super.onDestroy();
    }

    private class CollageEngine extends Engine implements GestureDetector.OnGestureListener, SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Each of the three lists grows by one entry every fifth frame until it holds 101, but
         * only the first maxSprites entries are drawn.
         */
        private ArrayList<Petal> petalList;
        private ArrayList<FloatingSprite2> bubbleArrayList;
        private ArrayList<FloatingSprite> spriteList;
        private Bitmap whiteShape;
        /**
         * Last touch-down point, -1 until the first touch; it is passed to every sprite's touch
         * method on each frame.
         */
        private float touchX;
        private float touchY;
        private Random random;
        private Bitmap purpleShape, orangeShape, yellowShape, cyanShape, greenShape, goldShape;
        /**
         * Milliseconds waited between frames, parsed from bubble_falling_speed with a default of
         * "30".
         */
        private int frameDelay;
        float xOffset;
        private Bitmap redShape;
        private Bitmap scaledBackground;
        private int screenWidth;
        private int screenHeight;
        /**
         * Parsed from bubble_number; it limits how many list entries are drawn, not how many are
         * created.
         */
        private int maxSprites;
        private GestureDetector gestureDetector;
        /**
         * "0" gives red, "1" white, "2" gold and "3" a random pick of six shapes; any other value
         * falls back to red.
         */
        private String colorMode;
        private Paint paint;
        /**
         * Starts at -1, so the first increment gives 0, which is divisible by 5, and the first
         * frame already adds a sprite to each list.
         */
        private int framesCounter;
        /**
         * Message 0 draws one frame. drawFrame posts the next message itself after frameDelay ms,
         * also after a failed frame, so the loop runs until the surface is destroyed.
         */
        private Handler frameHandler = new Handler() {
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 0) {
                    try {
                        CollageEngine.this.drawFrame();
                    } catch (NullPointerException e) {
                        CollageEngine.this.drawFrame();
                    }
                }
            }
        };


        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            this.xOffset = xOffset;
            System.out.println("xPixelOffset: " + xPixelOffset + ", yPixelOffset: " + yPixelOffset);
        }

        private void drawBackground(Canvas canvas) {
            // Fills the canvas black, then draws scaledBackground at the top-left;
            // scaledBackground only exists once onSurfaceCreated has run.
            canvas.drawRGB(0, 0, 0);
            canvas.drawBitmap(this.scaledBackground, 0.0f, 0.0f, this.paint);
        }

        private void drawFrame() {
            // Wraps from 10000 back to 0, so the counter stays in 0..9999; because 10000 is a
            // multiple of 5, spawning stays every fifth frame across the wrap.
            this.framesCounter += 1;
            if (framesCounter >= 10000) {
                framesCounter = 0;
            }

            // The color mode picks the sprite bitmap; mode "3" picks one at random
            if (this.framesCounter % 5 == 0 && this.bubbleArrayList.size() < 101) {
                // Spawns only on every fifth frame while the list is below 101. At 30 ms per
                // frame, a list fills after 101 spawns, about 505 frames or at least 15 seconds.
                Bitmap bitmapShape = this.redShape;
                switch (this.colorMode) {
                    default:
                        break;
                    case "0":
                        bitmapShape = this.redShape;
                        break;
                    case "1":
                        bitmapShape = this.whiteShape;
                        break;
                    case "2":
                        bitmapShape = this.goldShape;
                        break;
                    case "3":
                        // nextInt(6) returns 0 to 5, one index for each of the six entries in the
                        // array built next.
                        int index = this.random.nextInt(6);
                        Bitmap[] bitmaps = new Bitmap[]{orangeShape, yellowShape, cyanShape, purpleShape, goldShape, whiteShape};
                        bitmapShape = bitmaps[index];
                        break;
                }
                // The constructor takes height before width.
                FloatingSprite2 bubble = new FloatingSprite2(bitmapShape, this.screenHeight, this.screenWidth);
                this.bubbleArrayList.add(bubble);
            }

            // Same spawn rule and the same color choice as the bubble list, applied to the petal
            // list.
            if (this.framesCounter % 5 == 0 && this.petalList.size() < 101) {
                Bitmap petalBitmapShape = this.redShape;
                switch (this.colorMode) {
                    default:
                        break;
                    case "0":
                        petalBitmapShape = this.redShape;
                        break;
                    case "1":
                        petalBitmapShape = this.whiteShape;
                        break;
                    case "2":
                        petalBitmapShape = this.goldShape;
                        break;
                    case "3":
                        int index = this.random.nextInt(6);
                        Bitmap[] bitmaps = new Bitmap[]{orangeShape, yellowShape, cyanShape, purpleShape, goldShape, whiteShape};
                        petalBitmapShape = bitmaps[index];
                        break;
                }
                Petal petal = new Petal(petalBitmapShape, this.screenHeight, this.screenWidth);
                this.petalList.add(petal);
            }

            // This switch has no default, but an unknown mode still falls back to redShape from
            // the line above.
            if (this.framesCounter % 5 == 0 && this.spriteList.size() < 101) {
                Bitmap sparklingBitmapShape = this.redShape;
                switch (this.colorMode) {
                    case "0":
                        sparklingBitmapShape = this.redShape;
                        break;
                    case "1":
                        sparklingBitmapShape = this.whiteShape;
                        break;
                    case "2":
                        sparklingBitmapShape = this.goldShape;
                        break;
                    case "3":
                        int index = this.random.nextInt(6);
                        Bitmap[] bitmaps = new Bitmap[]{orangeShape, yellowShape, cyanShape, purpleShape, goldShape, whiteShape};
                        sparklingBitmapShape = bitmaps[index];
                        break;
                }
                FloatingSprite sparkling = new FloatingSprite(sparklingBitmapShape, this.screenHeight, this.screenWidth);
                this.spriteList.add(sparkling);
            }

            // An exception here, including a failed lockCanvas, only loses this frame: a locked
            // canvas is still posted and the next frame is still queued.
            SurfaceHolder surfaceHolder = getSurfaceHolder();
            Canvas canvas = null;
            try {

                // If lockCanvas returns null, drawBackground throws inside this try and canvas
                // stays null, so nothing is posted back.
                canvas = surfaceHolder.lockCanvas();
                drawBackground(canvas);

//----------------------------------------------------DRAW BUBBLES--------------------------------------------------------------------------
                int bubbleCount = Math.min(this.maxSprites, this.bubbleArrayList.size());
                for (int i = 0; i < bubbleCount; i++) {
                    FloatingSprite2 bubble = this.bubbleArrayList.get(i);
                    // A finished bubble is given the touch point through avoid instead of being
                    // moved by update; either way it is drawn.
                    if (bubble.isFinished()) {
                        bubble.avoid(this.touchX, this.touchY);
                    } else {
                        bubble.update();
                    }
                    bubble.draw(canvas, this.paint);
                }
//--------------------------------------DRAW PARTICLES------------------------------------------------------------------------
                int petalCount = Math.min(this.maxSprites, this.petalList.size());
                for (int i = 0; i < petalCount; i++) {
                    Petal petal = this.petalList.get(i);
                    // Here the test is isVisible: a visible petal gets moveAwayFrom with the touch
                    // point, any other petal gets update.
                    if (petal.isVisible()) {
                        petal.moveAwayFrom(this.touchX, this.touchY);
                    } else {
                        petal.update();
                    }
                    petal.draw(canvas, this.paint);
                }
//----------------------------------------------------DRAW SPARLING--------------------------------------------------------------------------

                int sparklingCount = Math.min(this.maxSprites, this.spriteList.size());
                for (int i = 0; i < sparklingCount; i++) {
                    FloatingSprite sparkling = this.spriteList.get(i);
                    // A sprite reporting getFinished is steered with moveToward and the touch
                    // point; the rest advance through update.
                    if (sparkling.getFinished()) {
                        sparkling.moveToward(this.touchX, this.touchY);
                    } else {
                        sparkling.update();
                    }
                    sparkling.draw(canvas, this.paint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            // frameDelay is read again on every frame, so a speed change takes effect from the
            // next scheduled frame.
            this.frameHandler.sendEmptyMessageDelayed(0, (long) this.frameDelay);
        }

        private CollageEngine() {
        }

        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.random = new Random();
            // The lists start empty on every engine creation; drawFrame fills them gradually.
            this.bubbleArrayList = new ArrayList<FloatingSprite2>();
            this.spriteList = new ArrayList<FloatingSprite>();
            this.petalList = new ArrayList<Petal>();
            // Decoded only once per process; later engines reuse the static original.
            if (LovePhotoCollage_Live_service.backgroundBitmap == null) {
                LovePhotoCollage_Live_service.backgroundBitmap = BitmapFactory.decodeResource(LovePhotoCollage_Live_service.this.getResources(), R.mipmap.bg1);

            }
            // Shape bitmaps belong to this engine and are recycled in onDestroy; backgroundBitmap
            // is static and is not recycled there.
            this.whiteShape = BitmapFactory.decodeResource(LovePhotoCollage_Live_service.this.getResources(), R.drawable.s1);
            this.redShape = BitmapFactory.decodeResource(LovePhotoCollage_Live_service.this.getResources(), R.drawable.s3);
            this.purpleShape = BitmapFactory.decodeResource(LovePhotoCollage_Live_service.this.getResources(), R.drawable.s4);
            this.orangeShape = BitmapFactory.decodeResource(LovePhotoCollage_Live_service.this.getResources(), R.drawable.s5);
            this.yellowShape = BitmapFactory.decodeResource(LovePhotoCollage_Live_service.this.getResources(), R.drawable.s6);
            this.cyanShape = BitmapFactory.decodeResource(LovePhotoCollage_Live_service.this.getResources(), R.drawable.s7);
            this.greenShape = BitmapFactory.decodeResource(LovePhotoCollage_Live_service.this.getResources(), R.drawable.s10);
            this.goldShape = BitmapFactory.decodeResource(LovePhotoCollage_Live_service.this.getResources(), R.drawable.s11);


            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.framesCounter = -1;
            // The engine is its own gesture listener; of the callbacks, only onDown records
            // anything.
            this.gestureDetector = new GestureDetector(this);
            this.touchX = -1.0f;
            this.touchY = -1.0f;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LovePhotoCollage_Live_service.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Preferences are stored as strings and parsed; for example, "30" gives a 30 ms frame
            // delay and 30 drawn sprites per list.
            String fallingSpeed = prefs.getString("bubble_falling_speed", "30");
            String bubbleNumber = prefs.getString("bubble_number", "30");
            this.colorMode = prefs.getString("default_color", "0");
            this.frameDelay = Integer.parseInt(fallingSpeed);
            this.maxSprites = Integer.parseInt(bubbleNumber);
        }

        public void onDestroy() {
            // Pending frame messages are removed first, so the handler cannot draw with the shape
            // bitmaps recycled below.
            this.frameHandler.removeMessages(0);
            PreferenceManager.getDefaultSharedPreferences(LovePhotoCollage_Live_service.this).unregisterOnSharedPreferenceChangeListener(this);
            if (this.whiteShape != null) {
                whiteShape.recycle();
                whiteShape = null;
            }
            if (this.redShape != null) {
                redShape.recycle();
                redShape = null;
            }
            if (this.purpleShape != null) {
                purpleShape.recycle();
                purpleShape = null;
            }
            if (this.orangeShape != null) {
                orangeShape.recycle();
                orangeShape = null;
            }
            if (this.yellowShape != null) {
                yellowShape.recycle();
                yellowShape = null;
            }
            if (this.cyanShape != null) {
                cyanShape.recycle();
                cyanShape = null;
            }
            if (this.greenShape != null) {
                greenShape.recycle();
                greenShape = null;
            }
            if (this.goldShape != null) {
                goldShape.recycle();
                goldShape = null;
            }
            super.onDestroy();
        }

        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
        }

        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            // Locks the canvas once only to read its size, scales the shared background to it and
            // starts the loop with message 0. If any step throws, it is logged and no frame is
            // posted.
            super.onSurfaceCreated(surfaceHolder);
            try {
                Canvas canvas = surfaceHolder.lockCanvas();
                this.screenHeight = canvas.getHeight();
                this.screenWidth = canvas.getWidth();
                // For example, a 1080x2340 canvas yields a 1080x2340 copy, while the static
                // original is left unchanged.
                this.scaledBackground = Bitmap.createScaledBitmap(LovePhotoCollage_Live_service.backgroundBitmap, this.screenWidth, this.screenHeight, true);
                surfaceHolder.unlockCanvasAndPost(canvas);
                this.frameHandler.sendEmptyMessage(0);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            // The loop stops until the next surface is created; the bitmaps stay for it.
            this.frameHandler.removeMessages(0);
            super.onSurfaceDestroyed(surfaceHolder);
        }

        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Touches reach the gesture detector, which calls onDown and the other listener
            // methods below.
            this.gestureDetector.onTouchEvent(event);
        }

        /**
         * Returning true lets the detector keep following the gesture; the stored point stays
         * until the next touch-down.
         */
        public boolean onDown(MotionEvent event) {
            this.touchX = event.getX();
            this.touchY = event.getY();
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public void onLongPress(MotionEvent event) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(final MotionEvent e) {
            return false;
        }

        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A null key, which Android sends when the preferences are cleared, is ignored.
            if (key == null) {
                return;
            }
            switch (key) {
                case "bubble_number":
                    String bubbleNumber = sharedPreferences.getString(key, "30");
                    // Calling removeAll with the list itself empties it, so all three lists refill
                    // from zero under the new count.
                    this.petalList.removeAll(petalList);
                    this.bubbleArrayList.removeAll(this.bubbleArrayList);
                    this.spriteList.removeAll(spriteList);
                    this.maxSprites = Integer.parseInt(bubbleNumber);
                    break;
                case "bubble_falling_speed":
                    String speedPref = sharedPreferences.getString(key, "30");
                    // Only the delay changes here; existing sprites are kept.
                    this.frameDelay = Integer.parseInt(speedPref);
                    break;
                case "default_color":
                    this.colorMode = sharedPreferences.getString(key, "0");
                    // The new color only affects sprites created later, so all three lists are
                    // emptied to let every shown sprite switch to it.
                    this.petalList.removeAll(petalList);
                    this.bubbleArrayList.removeAll(this.bubbleArrayList);
                    this.spriteList.removeAll(spriteList);
                    break;
            }
        }
    }

}

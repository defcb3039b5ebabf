/*
 * Builds one collage page from fragment arguments and shared static state. onCreateView inflates a
 * layout named in the arguments and wires up to six photo slots. For each slot it picks a frame
 * overlay and a mask bitmap from FrameResources tables, using one letter of the "text" argument
 * per slot and the "type" argument to choose the table set. Slots whose photo exists in
 * AppConstants get a blank bitmap of the photo's size and a touch handler on their label view. The
 * background follows AppConstants.pageBackgroundMode, with stackBlur blurring
 * AppConstants.blurSource, and the root layout is scaled by FramesActivity.zoomSize.
 */
package frame.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
import best.live_wallpapers.valentine_day_photo_greetings.FrameResources;
import best.live_wallpapers.valentine_day_photo_greetings.FramesActivity;
import best.live_wallpapers.valentine_day_photo_greetings.R;

/**
 * Uses fields inherited from CollageFragment (slot, label and frame views, margin params, touch
 * handlers, slot indices, mask bitmaps, rows and root layout) and fills them in during
 * onCreateView for the slots in use.
 */
public class FrameFragment extends CollageFragment {

    /**
     * Blank canvases the size of each slot's photo, shown in that slot's label view; null for
     * slots without a photo or beyond the slot count.
     */
    Bitmap frameBitmap1;
    Bitmap frameBitmap2;
    Bitmap frameBitmap3;
    Bitmap frameBitmap4;
    Bitmap frameBitmap5;
    Bitmap frameBitmap6;


    // Stack blur: a horizontal then a vertical pass over the RGB channels, alpha is kept.
    public Bitmap stackBlur(Bitmap bitmap, int radius) {
        // Works on a mutable copy with the source's config, so setPixels at the end is allowed and
        // the caller's bitmap is left as it was.
        Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
        // A radius of 0 or below is raised to 1, so the smallest window is three pixels wide.
        if (radius < 1) {
            radius = 1;
        }
        int w = blurred.getWidth();
        int h = blurred.getHeight();
        // If the allocation fails, the trace is printed and the copy is returned unblurred.
        int[] pixels = new int[0];
        try {
            pixels = new int[(w * h)];
            // Pixels are row-major, index y*w+x; the vertical pass writes its result back into
            // this same array.
            blurred.getPixels(pixels, 0, w, 0, 0, w, h);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return blurred;
        }
        // Last valid column and row, used to clamp the window at the right and bottom edges so
        // edge pixels repeat.
        int lastColumn = w - 1;
        int lastRow = h - 1;
        // Window width: radius 2 gives r = 5, covering x-2 to x+2.
        int r = radius + radius + 1;
        // Per-channel results of the horizontal pass, read by the vertical pass; keeping them
        // apart from pixels lets the vertical pass overwrite pixels in place.
        int[] reds = new int[(w * h)];
        int[] greens = new int[(w * h)];
        int[] blues = new int[(w * h)];
        // Offsets of the entering pixel, one per column in the horizontal pass; they are the same
        // for every row, so they are filled only once.
        int[] enteringOffsets = new int[Math.max(w, h)];
        // The window weights form a triangle 1, 2, up to radius+1, then back down to 1, and their
        // total is (radius+1) squared, which is what divsum ends as. Radius 2: r = 5, (5+1)>>1 =
        // 3, divsum = 9, matching weights 1+2+3+2+1.
        int divsum = (r + 1) >> 1;
        divsum *= divsum;
        // Lookup table from weighted sum to average, so no division is done per channel per pixel;
        // an all-white window sums to 255*divsum, below the table length 256*divsum. With divsum
        // 9, dv[2295] = 255.
        int[] dv = new int[(divsum * 256)];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = i / divsum;
        }
        // Ring buffer of the r window pixels as RGB triples; stackPointer marks the centre entry.
        int[][] stack = new int[r][3];
        // Peak weight, given to the centre pixel.
        int r1 = radius + 1;
        // yw walks every pixel in row-major order through the whole pass; rowStart is y*w, the
        // first index of the current row.
        int yw = 0;
        int rowStart = 0;
        for (int y = 0; y < h; y++) {
            // rsum is the weighted window sum, outsum the plain sum of the centre and left half,
            // insum the plain sum of the right half; moving one step lowers every left weight by 1
            // and raises every right weight by 1, which these sums apply.
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // Seeds the window for x = 0. Indices left of 0 read pixel 0 and indices past
            // lastColumn read the last pixel, so the left edge and rows narrower than the window
            // repeat their border pixels.
            for (int i = -radius; i <= radius; i++) {
                int p = pixels[yw + Math.min(lastColumn, Math.max(i, 0))];

                int[] sir = stack[i + radius];
                // Masks out the red, green and blue bytes; alpha is not blurred.
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & 65280) >> 8;
                sir[2] = (p & 255);
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // The centre (i = 0) counts with the left half.
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            // After seeding, the centre of the window sits in stack slot radius.
            int stackPointer = radius;
            for (int x = 0; x < w; x++) {
                // Emits the average for x before the window slides to x + 1.
                reds[yw] = dv[rsum];
                greens[yw] = dv[gsum];
                blues[yw] = dv[bsum];
                // Subtracting outsum lowers each left weight by one, which removes the leaving
                // pixel's last weight of 1 from rsum.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // The entry at (stackPointer - radius) mod r is the pixel at x - radius, which
                // leaves the window; its slot is reused for the entering pixel at x + radius + 1.
                int[] sir = stack[((stackPointer - radius) + r) % r];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (y == 0) {
                    // Entering column for x, clamped to the last column; radius 2 and w = 10 give
                    // 3 for x = 0 and 9 for x = 7 and above.
                    enteringOffsets[x] = Math.min(x + radius + 1, lastColumn);
                }
                int p = pixels[rowStart + enteringOffsets[x]];
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & 65280) >> 8;
                sir[2] = p & 255;
                // The entering pixel joins the right half, then adding insum raises every right
                // weight by one, giving it weight 1.
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // Advances the centre; the new centre entry moves from the right-half sum to the
                // left-half sum, since the centre counts as left.
                stackPointer = (stackPointer + 1) % r;
                sir = stack[stackPointer % r];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yw++;
            }
            rowStart += w;
        }

        for (int x = 0; x < w; x++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // yp is the row offset of window entry i, starting radius rows above the top; Math.max
            // clamps negative offsets to row 0.
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                int yi = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = reds[yi];
                sir[1] = greens[yi];
                sir[2] = blues[yi];
                int rbs = r1 - Math.abs(i);
                rsum += reds[yi] * rbs;
                gsum += greens[yi] * rbs;
                bsum += blues[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // yp stops growing once it reaches lastRow*w, so for images shorter than the
                // window the lower entries repeat the last row. With h = 2 and radius 3, entries i
                // = 1 to 3 all read row 1.
                if (i < lastRow) {
                    yp += w;
                }
            }
            // yi walks down column x, stepping w per row.
            int yi = x;
            int stackPointer = radius;
            for (int y = 0; y < h; y++) {
                // Keeps the source alpha byte from pixels and inserts the blurred RGB; reads come
                // from reds, greens and blues, so writing pixels here does not disturb later rows.
                pixels[yi] = (pixels[yi] & -16777216) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[((stackPointer - radius) + r) % r];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // enteringOffsets is reused for the vertical pass. It is sized max(w, h) so it fits both
                    // passes, and it now holds row offsets (row times w) filled on column 0. These
                    // replace the column indices from the horizontal pass.
                    enteringOffsets[y] = Math.min(y + r1, lastRow) * w;
                }
                // Index of the entering pixel at row min(y + radius + 1, lastRow) in column x.
                int p = enteringOffsets[y] + x;
                sir[0] = reds[p];
                sir[1] = greens[p];
                sir[2] = blues[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackPointer = (stackPointer + 1) % r;
                sir = stack[stackPointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi += w;
            }
        }
        // The result has the source's alpha and RGB blurred in both directions.
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Slot count from the "hai" argument, also kept in the inherited slotCount; slot 1 is
        // wired even when the count is 0 or missing, and slot n from 2 to 6 only when the count is
        // at least n.
        int count = getArguments().getInt("hai", 0);
        slotCount = count;
        // type picks the FrameResources table pair: 0, 1 or 2; any other value leaves frame images
        // unset and the slot bitmaps as they were.
        int type = getArguments().getInt("type", 0);
        // One letter per slot, read in slot order; at least count letters are needed or charAt
        // throws StringIndexOutOfBoundsException, and a null label throws at the first charAt.
        String label = getArguments().getString("text");
        // Every id looked up below must exist in the inflated layout, since a null from
        // findViewById makes the following setLayoutParams call throw.
        View v = inflater.inflate(getArguments().getInt(AppConstants.textLayoutKey, R.layout.text1_1_fragment_layout), container, false);
        slotView1 = (ImageView) v.findViewById(R.id.image_division2_firstframe_1);
        labelView1 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner);
        frameView1 = (ImageView) v.findViewById(R.id.front_image1);

        // The slot image and its frame overlay share one inherited params object, so they get
        // identical size and margins.
        slotView1.setLayoutParams(marginParams1);
        frameView1.setLayoutParams(marginParams1);
        if (count > 1) {
            slotView2 = (ImageView) v.findViewById(R.id.image_division2_firstframe_2);
            labelView2 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner1);
            frameView2 = (ImageView) v.findViewById(R.id.front_image2);
            slotView2.setLayoutParams(marginParams2);
            frameView2.setLayoutParams(marginParams2);
            // bottomRow is looked up only for two or more slots and otherwise keeps whatever value
            // it had.
            bottomRow = (LinearLayout) v.findViewById(R.id.textLay_linear);
        }

        if (count > 2) {
            slotView3 = (ImageView) v.findViewById(R.id.image_division2_firstframe_3);
            labelView3 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner2);
            frameView3 = (ImageView) v.findViewById(R.id.front_image3);
            slotView3.setLayoutParams(marginParams3);
            frameView3.setLayoutParams(marginParams3);
        }
        if (count > 3) {
            slotView4 = (ImageView) v.findViewById(R.id.image_division2_firstframe_4);
            labelView4 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner3);
            frameView4 = (ImageView) v.findViewById(R.id.front_image4);
            slotView4.setLayoutParams(marginParams4);
            frameView4.setLayoutParams(marginParams4);
        }
        if (count > 4) {
            slotView5 = (ImageView) v.findViewById(R.id.image_division2_firstframe_5);
            labelView5 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner4);
            frameView5 = (ImageView) v.findViewById(R.id.front_image5);
            slotView5.setLayoutParams(marginParams5);
            frameView5.setLayoutParams(marginParams5);
        }

        if (count > 5) {
            slotView6 = (ImageView) v.findViewById(R.id.image_division2_firstframe_6);
            labelView6 = (ImageView) v.findViewById(R.id.image_division2_secondframe_corner5);
            frameView6 = (ImageView) v.findViewById(R.id.front_image6);
            slotView6.setLayoutParams(marginParams6);
            frameView6.setLayoutParams(marginParams6);
        }


        // Letter to table index by subtracting 'A' (0x41): 'A' gives 0, 'C' gives 2. This runs
        // before the switch, so the label needs a first letter whatever the type.
        slotIndex1 = label.charAt(0) - 0x41;

        switch (type) {
            case 0:
                // Each slot's overlay drawable and mask bitmap come from the same index in the
                // paired image and mask tables.
                frameView1.setImageResource(FrameResources.typeOneImageIds[slotIndex1]);
                slotBitmap1 = BitmapFactory.decodeResource(getResources(), FrameResources.typeOneMaskIds[slotIndex1]);
                if (count > 1) {
                    slotIndex2 = label.charAt(1) - 0x41;
                    frameView2.setImageResource(FrameResources.typeOneImageIds[slotIndex2]);
                    slotBitmap2 = BitmapFactory.decodeResource(getResources(), FrameResources.typeOneMaskIds[slotIndex2]);
                }
                if (count > 2) {
                    slotIndex3 = label.charAt(2) - 0x41;
                    frameView3.setImageResource(FrameResources.typeOneImageIds[slotIndex3]);
                    slotBitmap3 = BitmapFactory.decodeResource(getResources(), FrameResources.typeOneMaskIds[slotIndex3]);
                }
                if (count > 3) {
                    slotIndex4 = label.charAt(3) - 0x41;
                    frameView4.setImageResource(FrameResources.typeOneImageIds[slotIndex4]);
                    slotBitmap4 = BitmapFactory.decodeResource(getResources(), FrameResources.typeOneMaskIds[slotIndex4]);
                }
                if (count > 4) {
                    slotIndex5 = label.charAt(4) - 0x41;
                    frameView5.setImageResource(FrameResources.typeOneImageIds[slotIndex5]);
                    slotBitmap5 = BitmapFactory.decodeResource(getResources(), FrameResources.typeOneMaskIds[slotIndex5]);
                }
                if (count > 5) {
                    slotIndex6 = label.charAt(5) - 0x41;
                    frameView6.setImageResource(FrameResources.typeOneImageIds[slotIndex6]);
                    slotBitmap6 = BitmapFactory.decodeResource(getResources(), FrameResources.typeOneMaskIds[slotIndex6]);
                }
                break;
            // Same steps as case 0, using the typeTwo tables.
            case 1:
                frameView1.setImageResource(FrameResources.typeTwoImageIds[slotIndex1]);
                slotBitmap1 = BitmapFactory.decodeResource(getResources(), FrameResources.typeTwoMaskIds[slotIndex1]);
                if (count > 1) {
                    slotIndex2 = label.charAt(1) - 0x41;
                    frameView2.setImageResource(FrameResources.typeTwoImageIds[slotIndex2]);
                    slotBitmap2 = BitmapFactory.decodeResource(getResources(), FrameResources.typeTwoMaskIds[slotIndex2]);
                }
                if (count > 2) {
                    slotIndex3 = label.charAt(2) - 0x41;
                    frameView3.setImageResource(FrameResources.typeTwoImageIds[slotIndex3]);
                    slotBitmap3 = BitmapFactory.decodeResource(getResources(), FrameResources.typeTwoMaskIds[slotIndex3]);
                }
                if (count > 3) {
                    slotIndex4 = label.charAt(3) - 0x41;
                    frameView4.setImageResource(FrameResources.typeTwoImageIds[slotIndex4]);
                    slotBitmap4 = BitmapFactory.decodeResource(getResources(), FrameResources.typeTwoMaskIds[slotIndex4]);
                }
                if (count > 4) {
                    slotIndex5 = label.charAt(4) - 0x41;
                    frameView5.setImageResource(FrameResources.typeTwoImageIds[slotIndex5]);
                    slotBitmap5 = BitmapFactory.decodeResource(getResources(), FrameResources.typeTwoMaskIds[slotIndex5]);
                }
                if (count > 5) {
                    slotIndex6 = label.charAt(5) - 0x41;
                    frameView6.setImageResource(FrameResources.typeTwoImageIds[slotIndex6]);
                    slotBitmap6 = BitmapFactory.decodeResource(getResources(), FrameResources.typeTwoMaskIds[slotIndex6]);
                }
                break;
            // Same steps again, using the typeThree tables.
            case 2:
                frameView1.setImageResource(FrameResources.typeThreeImageIds[slotIndex1]);
                slotBitmap1 = BitmapFactory.decodeResource(getResources(), FrameResources.typeThreeMaskIds[slotIndex1]);
                if (count > 1) {
                    slotIndex2 = label.charAt(1) - 0x41;
                    frameView2.setImageResource(FrameResources.typeThreeImageIds[slotIndex2]);
                    slotBitmap2 = BitmapFactory.decodeResource(getResources(), FrameResources.typeThreeMaskIds[slotIndex2]);
                }
                if (count > 2) {
                    slotIndex3 = label.charAt(2) - 0x41;
                    frameView3.setImageResource(FrameResources.typeThreeImageIds[slotIndex3]);
                    slotBitmap3 = BitmapFactory.decodeResource(getResources(), FrameResources.typeThreeMaskIds[slotIndex3]);
                }
                if (count > 3) {
                    slotIndex4 = label.charAt(3) - 0x41;
                    frameView4.setImageResource(FrameResources.typeThreeImageIds[slotIndex4]);
                    slotBitmap4 = BitmapFactory.decodeResource(getResources(), FrameResources.typeThreeMaskIds[slotIndex4]);
                }
                if (count > 4) {
                    slotIndex5 = label.charAt(4) - 0x41;
                    frameView5.setImageResource(FrameResources.typeThreeImageIds[slotIndex5]);
                    slotBitmap5 = BitmapFactory.decodeResource(getResources(), FrameResources.typeThreeMaskIds[slotIndex5]);
                }
                if (count > 5) {
                    slotIndex6 = label.charAt(5) - 0x41;
                    frameView6.setImageResource(FrameResources.typeThreeImageIds[slotIndex6]);
                    slotBitmap6 = BitmapFactory.decodeResource(getResources(), FrameResources.typeThreeMaskIds[slotIndex6]);
                }
                break;
        }

        // A slot gets a blank ARGB_8888 bitmap sized like its photo, plus its touch handler, only
        // when that photo exists; otherwise the label view stays as inflated and frameBitmap1
        // stays null. Slot 1 is checked regardless of count.
        if (AppConstants.slot1Photo != null) {
            frameBitmap1 = Bitmap.createBitmap(AppConstants.slot1Photo.getWidth(), AppConstants.slot1Photo.getHeight(), Bitmap.Config.ARGB_8888);
            labelView1.setOnTouchListener(touchHandler1);
            labelView1.setImageBitmap(frameBitmap1);
        }

        // Slots 2 to 6 need both a high enough slot count and a photo.
        if (count > 1) {
            if (AppConstants.slot2Photo != null) {
                frameBitmap2 = Bitmap.createBitmap(AppConstants.slot2Photo.getWidth(), AppConstants.slot2Photo.getHeight(), Bitmap.Config.ARGB_8888);
                labelView2.setOnTouchListener(touchHandler2);
                labelView2.setImageBitmap(frameBitmap2);
            }
        }

        if (count > 2) {
            if (AppConstants.slot3Photo != null) {
                frameBitmap3 = Bitmap.createBitmap(AppConstants.slot3Photo.getWidth(), AppConstants.slot3Photo.getHeight(), Bitmap.Config.ARGB_8888);
                labelView3.setOnTouchListener(touchHandler3);
                labelView3.setImageBitmap(frameBitmap3);
            }
        }
        if (count > 3) {
            if (AppConstants.slot4Photo != null) {
                frameBitmap4 = Bitmap.createBitmap(AppConstants.slot4Photo.getWidth(), AppConstants.slot4Photo.getHeight(), Bitmap.Config.ARGB_8888);
                labelView4.setOnTouchListener(touchHandler4);
                labelView4.setImageBitmap(frameBitmap4);
            }
        }
        if (count > 4) {
            if (AppConstants.slot5Photo != null) {
                frameBitmap5 = Bitmap.createBitmap(AppConstants.slot5Photo.getWidth(), AppConstants.slot5Photo.getHeight(), Bitmap.Config.ARGB_8888);
                labelView5.setOnTouchListener(touchHandler5);
                labelView5.setImageBitmap(frameBitmap5);
            }
        }
        if (count > 5) {
            if (AppConstants.slot6Photo != null) {
                frameBitmap6 = Bitmap.createBitmap(AppConstants.slot6Photo.getWidth(), AppConstants.slot6Photo.getHeight(), Bitmap.Config.ARGB_8888);
                labelView6.setOnTouchListener(touchHandler6);
                labelView6.setImageBitmap(frameBitmap6);
            }
        }
        topRow = (LinearLayout) v.findViewById(R.id.linny);

        // A tap on the background row clears sticker selection through FramesActivity's static
        // method.
        topRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FramesActivity.deselectStickersStatic();
            }
        });
        // The blurred copy is built before the switch, so AppConstants.blurSource must be
        // non-null even when cases 1 or 2 are taken. A backgroundBlur below 1 blurs with
        // radius 1.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), stackBlur(
                AppConstants.blurSource, FramesActivity.backgroundBlur));

        // Mode 0 uses the blurred source, 1 a solid colour, 2 a drawable resource; any other value
        // keeps the layout's own background.
        switch (AppConstants.pageBackgroundMode) {
            case 0:
                topRow.setBackgroundDrawable(bitmapDrawable);
                break;
            case 1:
                topRow.setBackgroundColor(AppConstants.pageBackgroundColor);
                break;
            case 2:
                topRow.setBackgroundResource(AppConstants.pageBackgroundResId);
                break;
        }
        rootLayout = (RelativeLayout) v.findViewById(R.id.zoomIn);
        // Scale comes from FramesActivity's static zoomSize, read once when the view is created;
        // by default the view scales about its centre.
        final float zoom=FramesActivity.zoomSize;
        // findViewById on a view matches the view itself first, so both calls scale rootLayout.
        rootLayout.findViewById(R.id.zoomIn).setScaleX(zoom);
        rootLayout.findViewById(R.id.zoomIn).setScaleY(zoom);


        return v;

    }
}

/*
 * Builds a collage screen with up to six photo slots, each showing a photo or its effect version
 * cut to the shape of a mask bitmap, with a frame image over it. Every slot draw paints the chosen
 * bitmap through the slot touch handler's matrix into a new bitmap the size of the mask, then
 * keeps only the pixels under the mask. loadFrames picks frame and mask resources for a style and
 * redraws without rescaling, while onActivityCreated and onActivityResult redraw with a fill scale
 * added to the matrix. Choosing a slot stores its number and shows a dialog whose yes button opens
 * the gallery with that number as the request code, and the result handler redraws that slot.
 * Photos, effect bitmaps and per-slot flags are shared through static fields in AppConstants and
 * MaskFlags, and onCreate must run before onSlotSelected or any draw, since the dialog and touch
 * handlers are created there.
 */
package frame.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import best.live_wallpapers.valentine_day_photo_greetings.AppConstants;
import best.live_wallpapers.valentine_day_photo_greetings.GalleryActivity;
import best.live_wallpapers.valentine_day_photo_greetings.FrameResources;
import best.live_wallpapers.valentine_day_photo_greetings.MaskFlags;
import best.live_wallpapers.valentine_day_photo_greetings.R;
import best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage.TouchGestureDetector;
import app.effects.RotationHelper;
import listener.SlotSelectListener;
import touch.TouchHandler;

/**
 * Fragment that displays a collage frame with up to six photo slots.
 */
public class CollageFragment extends Fragment implements SlotSelectListener,
        GestureDetector.OnGestureListener {

    public LinearLayout topRow, bottomRow;
    /**
     * Each params object is created in onCreate with FILL_PARENT size and the shared slot margin,
     * and updateMargins rewrites its margins later.
     */
    public RelativeLayout.LayoutParams marginParams1;
    public RelativeLayout.LayoutParams marginParams2;
    public RelativeLayout.LayoutParams marginParams3;
    public RelativeLayout.LayoutParams marginParams4;
    public RelativeLayout.LayoutParams marginParams5;
    public RelativeLayout.LayoutParams marginParams6;
    /**
     * Mask bitmaps, one per slot, replaced by loadFrames when a style is applied. A mask's size
     * sets the size of that slot's drawn bitmap, and its alpha decides which photo pixels survive.
     */
    public Bitmap slotBitmap1, slotBitmap2, slotBitmap3, slotBitmap4,
            slotBitmap5, slotBitmap6;
    /**
     * Index of each slot's entry in the FrameResources image and mask arrays that loadFrames
     * reads.
     */
    int slotIndex1, slotIndex2, slotIndex3, slotIndex4, slotIndex5,
            slotIndex6;
    public RelativeLayout rootLayout;

    //Image views
    public ImageView slotView1, slotView2, slotView3, slotView4, slotView5, slotView6;
    /**
     * Receive the frame image for their slot in loadFrames and are laid out again by
     * updateMargins.
     */
    public ImageView frameView1, frameView2, frameView3, frameView4, frameView5,
            frameView6;
    public ImageView labelView1, labelView2, labelView3, labelView4,
            labelView5, labelView6;

    // Total number of slots present.
    public int slotCount;
    /**
     * One per slot, created in onCreate; the matrix each one returns is what every mask draw uses
     * to place that slot's photo.
     */
    public TouchHandler touchHandler1, touchHandler2, touchHandler3,
            touchHandler4, touchHandler5, touchHandler6;
    /**
     * Built in onCreate and shown by onSlotSelected; its yes button opens the gallery for
     * selectedSlot.
     */
    public Dialog dialog;
    /**
     * One-based slot number (1 to 6), also used as the gallery request code.
     */
    public int selectedSlot = 1;

    /**
     * The slot number is stored before the dialog appears, so the yes button later requests a
     * photo for this slot. Calling this before onCreate fails, because dialog is still null.
     */
    @Override
    public void onSlotSelected(int slotNumber) {
        selectedSlot = slotNumber;
        dialog.show();
    }

    /**
     * Masks one of two bitmaps with destinationBitmap. showEffect true draws effectBitmap and false
     * draws photo, both placed by destinationMatrix. This method has no try/catch, so a null
     * bitmap or view throws to the caller.
     */
    public void applyMask(ImageView imgView, Bitmap destinationBitmap, Matrix destinationMatrix,
                          boolean showEffect, Bitmap effectBitmap, Bitmap photo) {
        // The output takes the mask's size, not the photo's, so anything the matrix places outside
        // the mask's bounds is cut off. ARGB_8888 keeps the alpha channel needed for the
        // transparent areas the mask leaves.
        final Bitmap finalBitmap = Bitmap.createBitmap(destinationBitmap.getWidth(),
                destinationBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps what is already on the canvas and multiplies its alpha by the alpha of what
        // is drawn next, so the mask acts as a stencil: opaque mask pixels keep the photo,
        // transparent ones erase it, and partly transparent ones fade it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


        // The picture must be drawn before the mask; in the other order there would be nothing on
        // the canvas for DST_IN to keep. The null paint draws it with the matrix's translation,
        // scale and rotation only.
        if (showEffect)
            canvas.drawBitmap(effectBitmap, destinationMatrix, null);
        else
            canvas.drawBitmap(photo, destinationMatrix, null);

        // The mask is drawn at the origin without a matrix, so it lines up exactly with the output
        // bitmap created from its size.
        canvas.drawBitmap(destinationBitmap, 0, 0, paint);
        paint.setXfermode(null);
        imgView.setImageBitmap(finalBitmap);
        imgView.invalidate();
        System.gc();
    }


    /**
     * Masks a photo into a slot view. When showEffect is true, effectBitmap is drawn with the matrix
     * unchanged. When it is false, photo is first scaled to cover the mask (see below). Any
     * exception, including a null bitmap, is printed and the view keeps its previous image, though
     * it is still invalidated.
     */
    public void applyScaledMask(Bitmap maskImg, ImageView dest, Matrix frameMatrix, Bitmap photo, Bitmap effectBitmap, boolean showEffect) {
        try {
            Matrix slotMatrix;
            // Same two-step draw as applyMask: the picture through the matrix first, then the mask
            // on top with DST_IN.
            Bitmap finalBitmap = Bitmap.createBitmap(maskImg.getWidth(),
                    maskImg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // The effect bitmap uses the matrix exactly as passed in; no fill scale is added on
            // this branch.
            if (showEffect) {
                slotMatrix = frameMatrix;
                canvas.drawBitmap(effectBitmap, slotMatrix, null);
            } else {
                // Scales the given matrix itself so the image covers the mask
                slotMatrix = frameMatrix;
                // Factors that would make the photo's width, and then its height, match the mask.
                // Example: a 400x300 mask and an 800x400 photo give xScale 0.5 and yScale 0.75.
                float xScale = maskImg.getWidth() / (float) photo.getWidth();

                float yScale = maskImg.getHeight() / (float) photo.getHeight();
                // The larger factor makes the photo cover the mask in both directions and crops
                // the overflow. With the numbers above, 0.75 turns 800x400 into 600x300, which
                // covers 400x300, while 0.5 would give 400x200 and leave a 100-pixel strip empty.
                float scale = Math.max(xScale, yScale);
                // postScale multiplies onto the matrix's current transform about the origin, and
                // the change stays in the passed Matrix after the method returns. A second call
                // with the same matrix and photo scales again, so 0.75 becomes 0.5625.
                slotMatrix.postScale(scale, scale);
                canvas.drawBitmap(photo, slotMatrix, null);
            }
            canvas.drawBitmap(maskImg, 0, 0, paint);
            dest.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when drawing failed, so the view is redrawn with whatever image it held
        // before.
        dest.invalidate();
        System.gc();
    }

    /**
     * Works like applyScaledMask, except the photo is also drawn with the matrix exactly as given,
     * so the passed matrix is never changed. loadFrames uses it to redraw a slot after its mask
     * changes while keeping whatever transform the slot's matrix already holds. Exceptions are
     * printed and the view keeps its old image.
     */
    public void applyUnscaledMask(Bitmap maskImg, ImageView dest, Matrix frameMatrix, Bitmap photo, Bitmap effectBitmap, boolean showEffect) {
        try {
            Matrix slotMatrix;
            Bitmap finalBitmap = Bitmap.createBitmap(maskImg.getWidth(),
                    maskImg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            if (showEffect) {
                slotMatrix = frameMatrix;
                canvas.drawBitmap(effectBitmap, slotMatrix, null);
            } else {
                slotMatrix = frameMatrix;
                canvas.drawBitmap(photo, slotMatrix, null);
            }
            canvas.drawBitmap(maskImg, 0, 0, paint);
            dest.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dest.invalidate();
        System.gc();
    }

    /**
     * Redraws one slot through applyMask with the given matrix, gathering that slot's view, mask,
     * effect flag, effect bitmap and photo from the fields and the static slot tables. Slot
     * numbers are one-based; any value outside 1 to 6 returns before anything is drawn.
     */
    public void applyMaskToSlot(int slot, Matrix slotMatrix) {
        ImageView targetView = null;
        Bitmap maskBitmap = null;
        boolean showEffect = false;
        Bitmap effectImg = null, photoImg = null;

        // Only the matching branch's five values reach applyMask; the matrix is applied to
        // whichever bitmap the slot's flag selects.
        if (slot == 1) {
            targetView = slotView1;
            maskBitmap = slotBitmap1;
            showEffect = MaskFlags.slot1ShowsEffect;
            effectImg = AppConstants.slot1Effect;
            photoImg = AppConstants.slot1Photo;
        } else if (slot == 2) {
            targetView = slotView2;
            maskBitmap = slotBitmap2;
            showEffect = MaskFlags.slot2ShowsEffect;
            effectImg = AppConstants.slot2Effect;
            photoImg = AppConstants.slot2Photo;
        } else if (slot == 3) {
            targetView = slotView3;
            maskBitmap = slotBitmap3;
            showEffect = MaskFlags.slot3ShowsEffect;
            effectImg = AppConstants.slot3Effect;
            photoImg = AppConstants.slot3Photo;
        } else if (slot == 4) {
            targetView = slotView4;
            maskBitmap = slotBitmap4;
            showEffect = MaskFlags.slot4ShowsEffect;
            effectImg = AppConstants.slot4Effect;
            photoImg = AppConstants.slot4Photo;
        } else if (slot == 5) {
            targetView = slotView5;
            maskBitmap = slotBitmap5;
            showEffect = MaskFlags.slot5ShowsEffect;
            effectImg = AppConstants.slot5Effect;
            photoImg = AppConstants.slot5Photo;
        } else if (slot == 6) {
            targetView = slotView6;
            maskBitmap = slotBitmap6;
            showEffect = MaskFlags.slot6ShowsEffect;
            effectImg = AppConstants.slot6Effect;
            photoImg = AppConstants.slot6Photo;
        } else {
            return;
        }
        applyMask(targetView, maskBitmap, slotMatrix, showEffect, effectImg, photoImg);
    }

    /**
     * Sets each active slot's frame image and decodes its mask for a style: 0 reads the typeOne
     * arrays, 1 typeTwo, 2 typeThree, and any other value changes nothing. Each slot's slotIndex
     * field picks the array entry, so an index past an array's end throws. Each decoded mask
     * replaces the slot's slotBitmap field, which later draws such as applyMaskToSlot and
     * onActivityResult also read.
     */
    public void loadFrames(int style) {
        switch (style) {
            case 0:
                // Slot 1 is set without a slotCount check, so it is loaded even when slotCount is
                // 0.
                frameView1
                        .setImageResource(FrameResources.typeOneImageIds[slotIndex1]);
                // The image and mask arrays are read with the same index, so the frame drawn over
                // a slot and the mask that shapes its photo come from the same entry.
                slotBitmap1 = BitmapFactory.decodeResource(getResources(),
                        FrameResources.typeOneMaskIds[slotIndex1]);
                // The unscaled variant leaves the slot's matrix as it is; the fill-scale variant
                // would scale it again on every style change.
                applyUnscaledMask(slotBitmap1, slotView1, touchHandler1.getMatrix(),
                        AppConstants.slot1Photo, AppConstants.slot1Effect,
                        MaskFlags.slot1ShowsEffect);
                // Slot n is loaded only when slotCount > n - 1; for example, slotCount 3 loads
                // slots 1 to 3 and leaves slots 4 to 6 as they were.
                if (slotCount > 1) {
                    frameView2
                            .setImageResource(FrameResources.typeOneImageIds[slotIndex2]);
                    slotBitmap2 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeOneMaskIds[slotIndex2]);
                    applyUnscaledMask(slotBitmap2, slotView2,
                            touchHandler2.getMatrix(), AppConstants.slot2Photo,
                            AppConstants.slot2Effect, MaskFlags.slot2ShowsEffect);
                }
                if (slotCount > 2) {
                    frameView3
                            .setImageResource(FrameResources.typeOneImageIds[slotIndex3]);
                    slotBitmap3 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeOneMaskIds[slotIndex3]);
                    applyUnscaledMask(slotBitmap3, slotView3,
                            touchHandler3.getMatrix(), AppConstants.slot3Photo,
                            AppConstants.slot3Effect, MaskFlags.slot3ShowsEffect);
                }

                if (slotCount > 3) {
                    frameView4
                            .setImageResource(FrameResources.typeOneImageIds[slotIndex4]);
                    slotBitmap4 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeOneMaskIds[slotIndex4]);
                    applyUnscaledMask(slotBitmap4, slotView4,
                            touchHandler4.getMatrix(), AppConstants.slot4Photo,
                            AppConstants.slot4Effect, MaskFlags.slot4ShowsEffect);
                }

                if (slotCount > 4) {
                    frameView5
                            .setImageResource(FrameResources.typeOneImageIds[slotIndex5]);
                    slotBitmap5 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeOneMaskIds[slotIndex5]);
                    applyUnscaledMask(slotBitmap5, slotView5,
                            touchHandler5.getMatrix(), AppConstants.slot5Photo,
                            AppConstants.slot5Effect, MaskFlags.slot5ShowsEffect);
                }

                if (slotCount > 5) {
                    frameView6
                            .setImageResource(FrameResources.typeOneImageIds[slotIndex6]);
                    slotBitmap6 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeOneMaskIds[slotIndex6]);
                    applyUnscaledMask(slotBitmap6, slotView6,
                            touchHandler6.getMatrix(), AppConstants.slot6Photo,
                            AppConstants.slot6Effect, MaskFlags.slot6ShowsEffect);
                }
                break;
            // Same per-slot steps and slotCount checks as style 0, reading the typeTwo arrays
            // instead.
            case 1:
                frameView1
                        .setImageResource(FrameResources.typeTwoImageIds[slotIndex1]);
                slotBitmap1 = BitmapFactory.decodeResource(getResources(),
                        FrameResources.typeTwoMaskIds[slotIndex1]);
                applyUnscaledMask(slotBitmap1, slotView1, touchHandler1.getMatrix(),
                        AppConstants.slot1Photo, AppConstants.slot1Effect,
                        MaskFlags.slot1ShowsEffect);
                if (slotCount > 1) {
                    frameView2
                            .setImageResource(FrameResources.typeTwoImageIds[slotIndex2]);
                    slotBitmap2 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeTwoMaskIds[slotIndex2]);
                    applyUnscaledMask(slotBitmap2, slotView2,
                            touchHandler2.getMatrix(), AppConstants.slot2Photo,
                            AppConstants.slot2Effect, MaskFlags.slot2ShowsEffect);
                }
                if (slotCount > 2) {
                    frameView3
                            .setImageResource(FrameResources.typeTwoImageIds[slotIndex3]);
                    slotBitmap3 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeTwoMaskIds[slotIndex3]);
                    applyUnscaledMask(slotBitmap3, slotView3,
                            touchHandler3.getMatrix(), AppConstants.slot3Photo,
                            AppConstants.slot3Effect, MaskFlags.slot3ShowsEffect);
                }

                if (slotCount > 3) {
                    frameView4
                            .setImageResource(FrameResources.typeTwoImageIds[slotIndex4]);
                    slotBitmap4 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeTwoMaskIds[slotIndex4]);
                    applyUnscaledMask(slotBitmap4, slotView4,
                            touchHandler4.getMatrix(), AppConstants.slot4Photo,
                            AppConstants.slot4Effect, MaskFlags.slot4ShowsEffect);
                }

                if (slotCount > 4) {
                    frameView5
                            .setImageResource(FrameResources.typeTwoImageIds[slotIndex5]);
                    slotBitmap5 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeTwoMaskIds[slotIndex5]);
                    applyUnscaledMask(slotBitmap5, slotView5,
                            touchHandler5.getMatrix(), AppConstants.slot5Photo,
                            AppConstants.slot5Effect, MaskFlags.slot5ShowsEffect);
                }

                if (slotCount > 5) {
                    frameView6
                            .setImageResource(FrameResources.typeTwoImageIds[slotIndex6]);
                    slotBitmap6 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeTwoMaskIds[slotIndex6]);
                    applyUnscaledMask(slotBitmap6, slotView6,
                            touchHandler6.getMatrix(), AppConstants.slot6Photo,
                            AppConstants.slot6Effect, MaskFlags.slot6ShowsEffect);
                }
                break;
            // Same per-slot steps and slotCount checks again, reading the typeThree arrays.
            case 2:
                frameView1
                        .setImageResource(FrameResources.typeThreeImageIds[slotIndex1]);
                slotBitmap1 = BitmapFactory.decodeResource(getResources(),
                        FrameResources.typeThreeMaskIds[slotIndex1]);
                applyUnscaledMask(slotBitmap1, slotView1, touchHandler1.getMatrix(),
                        AppConstants.slot1Photo, AppConstants.slot1Effect,
                        MaskFlags.slot1ShowsEffect);
                if (slotCount > 1) {
                    frameView2
                            .setImageResource(FrameResources.typeThreeImageIds[slotIndex2]);
                    slotBitmap2 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeThreeMaskIds[slotIndex2]);
                    applyUnscaledMask(slotBitmap2, slotView2,
                            touchHandler2.getMatrix(), AppConstants.slot2Photo,
                            AppConstants.slot2Effect, MaskFlags.slot2ShowsEffect);
                }
                if (slotCount > 2) {
                    frameView3
                            .setImageResource(FrameResources.typeThreeImageIds[slotIndex3]);
                    slotBitmap3 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeThreeMaskIds[slotIndex3]);
                    applyUnscaledMask(slotBitmap3, slotView3,
                            touchHandler3.getMatrix(), AppConstants.slot3Photo,
                            AppConstants.slot3Effect, MaskFlags.slot3ShowsEffect);
                }

                if (slotCount > 3) {
                    frameView4
                            .setImageResource(FrameResources.typeThreeImageIds[slotIndex4]);
                    slotBitmap4 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeThreeMaskIds[slotIndex4]);
                    applyUnscaledMask(slotBitmap4, slotView4,
                            touchHandler4.getMatrix(), AppConstants.slot4Photo,
                            AppConstants.slot4Effect, MaskFlags.slot4ShowsEffect);
                }

                if (slotCount > 4) {
                    frameView5
                            .setImageResource(FrameResources.typeThreeImageIds[slotIndex5]);
                    slotBitmap5 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeThreeMaskIds[slotIndex5]);
                    applyUnscaledMask(slotBitmap5, slotView5,
                            touchHandler5.getMatrix(), AppConstants.slot5Photo,
                            AppConstants.slot5Effect, MaskFlags.slot5ShowsEffect);
                }

                if (slotCount > 5) {
                    frameView6
                            .setImageResource(FrameResources.typeThreeImageIds[slotIndex6]);
                    slotBitmap6 = BitmapFactory.decodeResource(getResources(),
                            FrameResources.typeThreeMaskIds[slotIndex6]);
                    applyUnscaledMask(slotBitmap6, slotView6,
                            touchHandler6.getMatrix(), AppConstants.slot6Photo,
                            AppConstants.slot6Effect, MaskFlags.slot6ShowsEffect);
                }
                break;
            // Unknown styles leave frames, masks and photos unchanged.
            default:
                break;
        }

    }

    /**
     * Update margins.
     */
    public void updateMargins() {
        // Only slots whose view exists are updated, and each one also needs its frame view and
        // margin params. The same margin from AppConstants.slotMargin is used on all four sides.
        if (slotView1 != null) {
            // setMargins edits the params object in place; requestLayout on both views then
            // schedules a layout pass, so views attached with these params take the new margin.
            marginParams1.setMargins(AppConstants.slotMargin,
                    AppConstants.slotMargin, AppConstants.slotMargin,
                    AppConstants.slotMargin);
            slotView1.requestLayout();
            frameView1.requestLayout();
        }
        if (slotView2 != null) {
            marginParams2.setMargins(AppConstants.slotMargin,
                    AppConstants.slotMargin, AppConstants.slotMargin,
                    AppConstants.slotMargin);
            slotView2.requestLayout();
            frameView2.requestLayout();
        }
        if (slotView3 != null) {
            marginParams3.setMargins(AppConstants.slotMargin,
                    AppConstants.slotMargin, AppConstants.slotMargin,
                    AppConstants.slotMargin);
            slotView3.requestLayout();
            frameView3.requestLayout();
        }
        if (slotView4 != null) {
            marginParams4.setMargins(AppConstants.slotMargin,
                    AppConstants.slotMargin, AppConstants.slotMargin,
                    AppConstants.slotMargin);
            slotView4.requestLayout();
            frameView4.requestLayout();
        }
        if (slotView5 != null) {
            marginParams5.setMargins(AppConstants.slotMargin,
                    AppConstants.slotMargin, AppConstants.slotMargin,
                    AppConstants.slotMargin);
            slotView5.requestLayout();
            frameView5.requestLayout();
        }
        if (slotView6 != null) {
            marginParams6.setMargins(AppConstants.slotMargin,
                    AppConstants.slotMargin, AppConstants.slotMargin,
                    AppConstants.slotMargin);
            slotView6.requestLayout();
            frameView6.requestLayout();
        }
    }

    /**
     * The GestureDetector callbacks here all return false or do nothing, so this fragment reports
     * no gesture as handled through them.
     */
    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Returning false reports each scroll step as not consumed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Taps are not consumed here either; slot selection reaches the fragment through
     * onSlotSelected instead.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    /**
     * Redraws each active slot with the fill-scaled mask once the host activity exists. Each call
     * adds a fill scale onto the matrix returned by that slot's touch handler, so the photo covers
     * its mask.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // slotCount counts slots from 1: case n draws slots 1 to n in order, and 0, negative
        // values or values above 6 draw nothing.
        switch (slotCount) {
            case 1:
                applyScaledMask(slotBitmap1, slotView1,
                        touchHandler1.getMatrix(), AppConstants.slot1Photo,
                        AppConstants.slot1Effect, MaskFlags.slot1ShowsEffect);
                break;
            case 2:
                applyScaledMask(slotBitmap1, slotView1,
                        touchHandler1.getMatrix(), AppConstants.slot1Photo,
                        AppConstants.slot1Effect, MaskFlags.slot1ShowsEffect);
                applyScaledMask(slotBitmap2, slotView2,
                        touchHandler2.getMatrix(), AppConstants.slot2Photo,
                        AppConstants.slot2Effect, MaskFlags.slot2ShowsEffect);
                break;
            case 3:
                applyScaledMask(slotBitmap1, slotView1,
                        touchHandler1.getMatrix(), AppConstants.slot1Photo,
                        AppConstants.slot1Effect, MaskFlags.slot1ShowsEffect);
                applyScaledMask(slotBitmap2, slotView2,
                        touchHandler2.getMatrix(), AppConstants.slot2Photo,
                        AppConstants.slot2Effect, MaskFlags.slot2ShowsEffect);
                applyScaledMask(slotBitmap3, slotView3,
                        touchHandler3.getMatrix(), AppConstants.slot3Photo,
                        AppConstants.slot3Effect, MaskFlags.slot3ShowsEffect);
                break;
            case 4:
                applyScaledMask(slotBitmap1, slotView1,
                        touchHandler1.getMatrix(), AppConstants.slot1Photo,
                        AppConstants.slot1Effect, MaskFlags.slot1ShowsEffect);
                applyScaledMask(slotBitmap2, slotView2,
                        touchHandler2.getMatrix(), AppConstants.slot2Photo,
                        AppConstants.slot2Effect, MaskFlags.slot2ShowsEffect);
                applyScaledMask(slotBitmap3, slotView3,
                        touchHandler3.getMatrix(), AppConstants.slot3Photo,
                        AppConstants.slot3Effect, MaskFlags.slot3ShowsEffect);
                applyScaledMask(slotBitmap4, slotView4,
                        touchHandler4.getMatrix(), AppConstants.slot4Photo,
                        AppConstants.slot4Effect, MaskFlags.slot4ShowsEffect);
                break;
            case 5:
                applyScaledMask(slotBitmap1, slotView1,
                        touchHandler1.getMatrix(), AppConstants.slot1Photo,
                        AppConstants.slot1Effect, MaskFlags.slot1ShowsEffect);
                applyScaledMask(slotBitmap2, slotView2,
                        touchHandler2.getMatrix(), AppConstants.slot2Photo,
                        AppConstants.slot2Effect, MaskFlags.slot2ShowsEffect);
                applyScaledMask(slotBitmap3, slotView3,
                        touchHandler3.getMatrix(), AppConstants.slot3Photo,
                        AppConstants.slot3Effect, MaskFlags.slot3ShowsEffect);
                applyScaledMask(slotBitmap4, slotView4,
                        touchHandler4.getMatrix(), AppConstants.slot4Photo,
                        AppConstants.slot4Effect, MaskFlags.slot4ShowsEffect);
                applyScaledMask(slotBitmap5, slotView5,
                        touchHandler5.getMatrix(), AppConstants.slot5Photo,
                        AppConstants.slot5Effect, MaskFlags.slot5ShowsEffect);
                break;
            // The full collage: all six slots are drawn, in slot order.
            case 6:
                applyScaledMask(slotBitmap1, slotView1,
                        touchHandler1.getMatrix(), AppConstants.slot1Photo,
                        AppConstants.slot1Effect, MaskFlags.slot1ShowsEffect);
                applyScaledMask(slotBitmap2, slotView2,
                        touchHandler2.getMatrix(), AppConstants.slot2Photo,
                        AppConstants.slot2Effect, MaskFlags.slot2ShowsEffect);
                applyScaledMask(slotBitmap3, slotView3,
                        touchHandler3.getMatrix(), AppConstants.slot3Photo,
                        AppConstants.slot3Effect, MaskFlags.slot3ShowsEffect);
                applyScaledMask(slotBitmap4, slotView4,
                        touchHandler4.getMatrix(), AppConstants.slot4Photo,
                        AppConstants.slot4Effect, MaskFlags.slot4ShowsEffect);
                applyScaledMask(slotBitmap5, slotView5,
                        touchHandler5.getMatrix(), AppConstants.slot5Photo,
                        AppConstants.slot5Effect, MaskFlags.slot5ShowsEffect);
                applyScaledMask(slotBitmap6, slotView6,
                        touchHandler6.getMatrix(), AppConstants.slot6Photo,
                        AppConstants.slot6Effect, MaskFlags.slot6ShowsEffect);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the gallery's answer. requestCode is the one-based slot number the yes button used,
     * so case n redraws slot n from AppConstants.slotNPhoto, showing whatever bitmap that field
     * holds when the result arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the slot and its flag untouched.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes outside 1 to 6 fall through to default and change nothing.
            switch (requestCode) {
                case 1:

                    // The flag is cleared before the draw so that applyScaledMask takes its
                    // fill-scale branch with the slot's first bitmap. Clearing it after the call
                    // would draw the other bitmap one last time. The matrix is reset first, so the
                    // new photo gets its own fill scale instead of one multiplied onto the old one.
                    MaskFlags.slot1ShowsEffect = false;
                    touchHandler1.getMatrix().reset();
                    applyScaledMask(slotBitmap1, slotView1,
                            touchHandler1.getMatrix(), AppConstants.slot1Photo,
                            AppConstants.slot1Effect, MaskFlags.slot1ShowsEffect);
                    break;
                // Slots 2 to 6 repeat slot 1's three steps with their own flag, touch handler,
                // mask and view; each keeps the same order of clear flag, reset matrix, draw.
                case 2:

                    MaskFlags.slot2ShowsEffect = false;
                    touchHandler2.getMatrix().reset();
                    applyScaledMask(slotBitmap2, slotView2,
                            touchHandler2.getMatrix(), AppConstants.slot2Photo,
                            AppConstants.slot2Effect, MaskFlags.slot2ShowsEffect);
                    break;
                case 3:

                    MaskFlags.slot3ShowsEffect = false;
                    touchHandler3.getMatrix().reset();
                    applyScaledMask(slotBitmap3, slotView3,
                            touchHandler3.getMatrix(), AppConstants.slot3Photo,
                            AppConstants.slot3Effect, MaskFlags.slot3ShowsEffect);
                    break;
                case 4:

                    MaskFlags.slot4ShowsEffect = false;
                    touchHandler4.getMatrix().reset();
                    applyScaledMask(slotBitmap4, slotView4,
                            touchHandler4.getMatrix(), AppConstants.slot4Photo,
                            AppConstants.slot4Effect, MaskFlags.slot4ShowsEffect);
                    break;
                case 5:
                    MaskFlags.slot5ShowsEffect = false;
                    touchHandler5.getMatrix().reset();
                    applyScaledMask(slotBitmap5, slotView5,
                            touchHandler5.getMatrix(), AppConstants.slot5Photo,
                            AppConstants.slot5Effect, MaskFlags.slot5ShowsEffect);
                    break;
                case 6:
                    MaskFlags.slot6ShowsEffect = false;
                    touchHandler6.getMatrix().reset();
                    applyScaledMask(slotBitmap6, slotView6,
                            touchHandler6.getMatrix(), AppConstants.slot6Photo,
                            AppConstants.slot6Effect, MaskFlags.slot6ShowsEffect);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Builds the slot dialog, one touch handler per slot and six margin params. The slot views are
     * read from their fields at this moment and passed by value, so each handler gets whatever
     * view the field holds when onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = null;
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        // The title feature is requested before setContentView, since Dialog accepts window
        // feature requests only before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_dialog, null);
        dialog.setContentView(layout);
        // Cancelable means the back key or a tap outside can also dismiss it, with the same effect
        // as the no button.
        dialog.setCancelable(true);
        // A transparent window background removes the default dialog backdrop, so only the
        // inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The no button only dismisses the dialog, and the yes button opens the gallery.
        Button noButton = (Button) layout.findViewById(R.id.no);
        Button yesButton = (Button) layout.findViewById(R.id.yes);

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Opens GalleryActivity for the slot stored by onSlotSelected and closes the dialog at
        // once; the chosen photo comes back later through onActivityResult.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(getActivity(), GalleryActivity.class);
                // orientationval, blur and fromDel are fixed values passed to GalleryActivity on
                // every launch; only "from" depends on the chosen slot.
                galleryIntent.putExtra("orientationval", 1);
                galleryIntent.putExtra("blur", false);
                // "from" is zero-based while the request code is one-based: for slot 3, "from" is
                // 2 and the request code is 3.
                galleryIntent.putExtra("from", selectedSlot - 1);
                galleryIntent.putExtra("fromDel",true);
                // Calling the fragment's own startActivityForResult routes the result to this
                // fragment's onActivityResult, where the request code selects the slot.
                startActivityForResult(galleryIntent, selectedSlot);
                dialog.dismiss();
            }
        });



        // Each handler gets its one-based slot number, this fragment twice, a fresh
        // ImageTouchListener and the slot's view; slot numbers here match the request codes and
        // onActivityResult cases.
        touchHandler1 = new TouchHandler(1,
                this,
                new ImageTouchListener(),
                slotView1, this);
        touchHandler2 = new TouchHandler(2,
                this,
                new ImageTouchListener(),
                slotView2, this);
        touchHandler3 = new TouchHandler(3,
                this,
                new ImageTouchListener(),
                slotView3, this);
        touchHandler4 = new TouchHandler(4,
                this,
                new ImageTouchListener(),
                slotView4, this);
        touchHandler5 = new TouchHandler(5,
                this,
                new ImageTouchListener(),
                slotView5, this);
        touchHandler6 = new TouchHandler(6,
                this,
                new ImageTouchListener(),
                slotView6, this);

        // FILL_PARENT makes each slot fill its parent in both directions. AppConstants.slotMargin
        // is read once here for all four sides, so later changes to it take effect only through
        // updateMargins.
        marginParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        marginParams1.setMargins(AppConstants.slotMargin,
                AppConstants.slotMargin, AppConstants.slotMargin,
                AppConstants.slotMargin);

        marginParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        marginParams2.setMargins(AppConstants.slotMargin,
                AppConstants.slotMargin, AppConstants.slotMargin,
                AppConstants.slotMargin);

        marginParams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        marginParams3.setMargins(AppConstants.slotMargin,
                AppConstants.slotMargin, AppConstants.slotMargin,
                AppConstants.slotMargin);

        marginParams4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        marginParams4.setMargins(AppConstants.slotMargin,
                AppConstants.slotMargin, AppConstants.slotMargin,
                AppConstants.slotMargin);

        marginParams5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        marginParams5.setMargins(AppConstants.slotMargin,
                AppConstants.slotMargin, AppConstants.slotMargin,
                AppConstants.slotMargin);

        marginParams6 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        marginParams6.setMargins(AppConstants.slotMargin,
                AppConstants.slotMargin, AppConstants.slotMargin,
                AppConstants.slotMargin);
    }

    /**
     * Holds the values computed for one gesture step: translation from the start focus, scale
     * factor, rotation angle, pivot at the start focus and the allowed scale range.
     */
    private class TransformState {
        float translateX;
        float translateY;
        float scale;
        float rotation;
        float pivotX;
        float pivotY;
        float minScaleValue;
        float maxScaleValue;
    }

    /**
     * Tracks multi-touch gestures on a slot image.
     */
    public class ImageTouchListener extends TouchGestureDetector.NoOpGestureListener {

        /*
         * Default is rotation, translation, and scaling.
         */
        boolean rotateEnabled = true;
        boolean translateEnabled = true;
        boolean scaleEnabled = true;
        /**
         * Scale limits copied into each TransformState; 0.1 to 10 covers one tenth to ten times
         * the size.
         */
        float minScale = 0.1f, maxScale = 10.0f;
        private float startX, startY;
        /**
         * Reused for every gesture: onGestureBegin overwrites it with the starting focus delta,
         * and onGestureProgress measures rotation against it.
         */
        private RotationHelper startVector = new RotationHelper();

        /**
         * Builds the transform for the current step from the detector. Each disabled flag gives
         * the neutral value instead: scale 1, rotation 0, translation 0.
         */
        @Override
        public boolean onGestureProgress(View imgView, TouchGestureDetector detector) {
            TransformState state = new TransformState();
            state.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
            state.rotation = rotateEnabled ? RotationHelper.getAngle(
                    startVector, detector.getFocusDelta()) : 0.0f;
            // Translation is measured from the gesture's start, not from the previous step: start
            // focus (100, 200) and current focus (130, 180) give (30, -20).
            state.translateX = translateEnabled ? detector.getFocusX() - startX : 0.0f;
            state.translateY = translateEnabled ? detector.getFocusY() - startY : 0.0f;
            // The pivot stays at the start focus for the whole gesture, so scaling and rotation
            // are taken about where the fingers first met.
            state.pivotX = startX;
            state.pivotY = startY;
            state.minScaleValue = minScale;
            state.maxScaleValue = maxScale;
            return false;
        }

        /**
         * Records the focus point and focus delta that later progress steps are measured against,
         * so it must run at the start of each gesture. Before the first gesture begins, startX and
         * startY are 0.
         */
        @Override
        public boolean onGestureBegin(View imgView, TouchGestureDetector detector) {
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            startVector.set(detector.getFocusDelta());
            return true;
        }


    }

}

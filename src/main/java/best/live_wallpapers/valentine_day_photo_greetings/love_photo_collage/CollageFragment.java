/*
 * Drives a collage editing screen of up to six photo slots; most per-slot methods handle slot 1
 * unconditionally and slot n only while slotCount exceeds n-1. Slot bitmaps live in
 * AppHolder.sharedState behind Photo and Effect getters, which rotatePhotos picks between per slot
 * using EffectsLoadedFlags. onCreate builds the picker dialog and margin params, onActivityCreated
 * loads starting bitmaps, and selectSlot opens the dialog whose confirm button starts
 * GalleryActivity with the slot as request code for onActivityResult. rotatePhotos shifts bitmaps
 * one slot and calls refreshSlotLayouts to set scale types and touch listeners. refreshBackgrounds
 * paints backdrops on the next pre-draw pass.
 */
package best.live_wallpapers.valentine_day_photo_greetings.love_photo_collage;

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
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.effects.EffectsLoadedFlags;
import app.effects.MultiTouchTracker;
import app.effects.RotationHelper;

import best.live_wallpapers.valentine_day_photo_greetings.custom_galry.GalleryActivity;
import best.live_wallpapers.valentine_day_photo_greetings.AppHolder;
import best.live_wallpapers.valentine_day_photo_greetings.R;

import java.util.Random;

/**
 * The slot layouts and backdrops are static, so they belong to the class and every instance reads
 * and writes the same six of each; the other per-slot fields belong to one instance. The
 * OnGestureListener callbacks near the end all return false or do nothing.
 */
public class CollageFragment extends Fragment implements GestureDetector.OnGestureListener, MultiTouchTracker {
    /* The selected collage slot will receive new contents from the picker*/
    public int selectedSlot = 1;
    /* Dialog to select image from picker */
    public Dialog pickerDialog;
    /* Slot Layouts */
    public static RelativeLayout slot1Layout;
    /**
     * Static, like slot1Layout: one shared set for the class. composeSlotBitmap snapshots these
     * views to size each backdrop, and refreshSlotLayouts attaches the matching slotNParams to
     * them.
     */
    public static RelativeLayout slot2Layout;
    public static RelativeLayout slot3Layout;
    public static RelativeLayout slot4Layout;
    public static RelativeLayout slot5Layout;
    public static RelativeLayout slot6Layout;
    /* Slot Backgrounds */
    public static RelativeLayout slot1Backdrop;
    /**
     * Static backdrops whose background drawable refreshBackgrounds replaces with a composed
     * bitmap; slot1Backdrop also hosts the one pre-draw listener that repaints all six.
     */
    public static RelativeLayout slot2Backdrop;
    public static RelativeLayout slot3Backdrop;
    public static RelativeLayout slot4Backdrop;
    public static RelativeLayout slot5Backdrop;
    public static RelativeLayout slot6Backdrop;
    /* Slot Images */
    public ImageView slot1Image;
    /**
     * The views that show each slot's bitmap. refreshSlotLayouts and onActivityResult use them
     * with no null check, while rotatePhotos, applySlotMargins and onActivityCreated skip a slot
     * whose image is null.
     */
    public ImageView slot2Image;
    public ImageView slot3Image;
    public ImageView slot4Image;
    public ImageView slot5Image;
    public ImageView slot6Image;
    /* Slot LayoutParams */
    public RelativeLayout.LayoutParams slot1Params;
    /**
     * Built in onCreate as MATCH_PARENT with the slot margin on all sides; applySlotMargins edits
     * them in place and refreshSlotLayouts hands them to the slot layouts, so both methods need
     * onCreate to have run first.
     */
    public RelativeLayout.LayoutParams slot2Params;
    public RelativeLayout.LayoutParams slot3Params;
    public RelativeLayout.LayoutParams slot4Params;
    public RelativeLayout.LayoutParams slot5Params;
    public RelativeLayout.LayoutParams slot6Params;
    /**
     * Built the same way in onCreate for the bottom bar, with the bar margin; applyBarMargins is
     * the only method here that changes it afterwards.
     */
    public LinearLayout.LayoutParams barParams;
    /* Bars */
    public LinearLayout topBar;
    public LinearLayout bottomBar;
    /**
     * Number of slots in the current layout. Each guard of the form slotCount > k lets slot k+1
     * through, so with slotCount 3 the methods touch slots 1, 2 and 3 only. The guards stop at
     * slotCount > 5, so any value above 6 acts like 6, and slot 1 is still handled at 0.
     */
    int slotCount;
    /* Color Fill Backgrounds */
    RelativeLayout slot1ColorFill;
    /**
     * Solid color layers for each slot, recolored by randomizeBackgroundColors,
     * setBackgroundColors and pickRandomArrayColors.
     */
    RelativeLayout slot2ColorFill;
    RelativeLayout slot3ColorFill;
    RelativeLayout slot4ColorFill;
    RelativeLayout slot5ColorFill;
    RelativeLayout slot6ColorFill;
    /* Slot1LayoutGroup */
    View slot1OverlayA;
    /**
     * Four views per slot, A to D, that setFirstGroupVisibility switches together with one
     * visibility value.
     */
    View slot1OverlayB;
    View slot1OverlayC;
    View slot1OverlayD;
    /* Slot2LayoutGroup */
    View slot2OverlayA;
    View slot2OverlayB;
    View slot2OverlayC;
    View slot2OverlayD;
    /* Slot3LayoutGroup */
    View slot3OverlayA;
    View slot3OverlayB;
    View slot3OverlayC;
    View slot3OverlayD;
    /* Slot4LayoutGroup */
    View slot4OverlayA;
    View slot4OverlayB;
    View slot4OverlayC;
    View slot4OverlayD;
    /* Slot5LayoutGroup */
    View slot5OverlayA;
    View slot5OverlayB;
    View slot5OverlayC;
    View slot5OverlayD;
    /* Slot6LayoutGroup */
    View slot6OverlayA;
    View slot6OverlayB;
    View slot6OverlayC;
    View slot6OverlayD;
    /* Slot1LayoutGroup */
    View slot1FrameA;
    /**
     * The second four-view group per slot, switched together by setSecondGroupVisibility.
     */
    View slot1FrameB;
    View slot1FrameC;
    View slot1FrameD;
    /* Slot2LayoutGroup */
    View slot2FrameA;
    View slot2FrameB;
    View slot2FrameC;
    View slot2FrameD;
    /* Slot3LayoutGroup */
    View slot3FrameA;
    View slot3FrameB;
    View slot3FrameC;
    View slot3FrameD;
    /* Slot4LayoutGroup */
    View slot4FrameA;
    View slot4FrameB;
    View slot4FrameC;
    View slot4FrameD;
    /* Slot5LayoutGroup */
    View slot5FrameA;
    View slot5FrameB;
    View slot5FrameC;
    View slot5FrameD;
    /* Slot6LayoutGroup */
    View slot6FrameA;
    View slot6FrameB;
    View slot6FrameC;
    View slot6FrameD;
    /* Slot Bitmaps */
    Bitmap slot1Bitmap;
    /**
     * Scratch copies that rotatePhotos fills with each slot's current bitmap before any
     * shared-state setter runs; reading them all first keeps a write from overwriting a bitmap
     * that has not yet been moved.
     */
    Bitmap slot2Bitmap;
    Bitmap slot3Bitmap;
    Bitmap slot4Bitmap;
    Bitmap slot5Bitmap;
    Bitmap slot6Bitmap;
    /**
     * rotatePhotos sets Active for the one slot holding the image that began in slot 1.
     * refreshSlotLayouts copies it into Fitted.
     */
    private boolean slot1Active;
    /**
     * Fitted mirrors Active once refreshSlotLayouts runs; a fitted slot gets FIT_XY and no touch
     * listener, and every other slot in range gets CENTER_CROP and a new touch listener.
     */
    private boolean slot1Fitted;
    private boolean slot2Active;
    private boolean slot2Fitted;
    private boolean slot3Active;
    private boolean slot3Fitted;
    private boolean slot4Active;
    private boolean slot4Fitted;
    private boolean slot5Active;
    private boolean slot5Fitted;
    private boolean slot6Active;
    private boolean slot6Fitted;

    /**
     * Position in the rotation cycle of rotatePhotos, from 1 up to the slot count of the current
     * layout. It is kept across calls and across layouts.
     */
    private int layoutStep = 1;

    /**
     * Sets the selectedSlot and shows the picker dialog.
     *
     * @param slot Int of slot user selected
     */
    @Override
    public void selectSlot(int slot) {
        // Stored here because the dialog's confirm button reads it later to build the gallery
        // request and its request code.
        selectedSlot = slot;
        // pickerDialog is created in onCreate, so this needs onCreate to have run.
        pickerDialog.show();
    }

    /**
     * This is called to refresh the slot backgrounds.
     */
    public void refreshBackgrounds() {
        // Registers a one-shot listener on slot1Backdrop's view tree. It runs on the next pre-draw
        // pass, when the slot views have been measured and laid out, which composeSlotBitmap needs
        // because it sizes each backdrop from their drawing caches. The invalidate calls at the
        // end of this method request that pass.
        slot1Backdrop.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    // Fragment.getResources throws IllegalStateException when the fragment is not
                    // attached, so composing is skipped if the draw pass arrives after detachment.
                    if (CollageFragment.this.isAdded()) {
                        CollageFragment.slot1Backdrop.setBackgroundDrawable(
                            new BitmapDrawable(CollageFragment.this.getResources(),
                                CollageFragment.this.composeSlotBitmap(CollageFragment.slot1Layout,
                                    CollageFragment.this.slot1Image)));
                        // slotCount is read when the pass runs, not when the listener was
                        // registered, so a change in between decides which backdrops get painted.
                        if (CollageFragment.this.slotCount > 1) {
                            CollageFragment.slot2Backdrop.setBackgroundDrawable(
                                new BitmapDrawable(CollageFragment.this.getResources(),
                                    CollageFragment.this.composeSlotBitmap(CollageFragment.slot2Layout,
                                        CollageFragment.this.slot2Image)));
                        }
                        if (CollageFragment.this.slotCount > 2) {
                            CollageFragment.slot3Backdrop.setBackgroundDrawable(
                                new BitmapDrawable(CollageFragment.this.getResources(),
                                    CollageFragment.this.composeSlotBitmap(CollageFragment.slot3Layout,
                                        CollageFragment.this.slot3Image)));
                        }
                        if (CollageFragment.this.slotCount > 3) {
                            CollageFragment.slot4Backdrop.setBackgroundDrawable(
                                new BitmapDrawable(CollageFragment.this.getResources(),
                                    CollageFragment.this.composeSlotBitmap(CollageFragment.slot4Layout,
                                        CollageFragment.this.slot4Image)));
                        }
                        if (CollageFragment.this.slotCount > 4) {
                            CollageFragment.slot5Backdrop.setBackgroundDrawable(
                                new BitmapDrawable(CollageFragment.this.getResources(),
                                    CollageFragment.this.composeSlotBitmap(CollageFragment.slot5Layout,
                                        CollageFragment.this.slot5Image)));
                        }
                        if (CollageFragment.this.slotCount > 5) {
                            CollageFragment.slot6Backdrop.setBackgroundDrawable(
                                new BitmapDrawable(CollageFragment.this.getResources(),
                                    CollageFragment.this.composeSlotBitmap(CollageFragment.slot6Layout,
                                        CollageFragment.this.slot6Image)));
                        }
                    }
                    // Removed on both branches, so a detached fragment still drops the listener
                    // and each refreshBackgrounds call paints the backdrops once.
                    CollageFragment.slot1Backdrop.getViewTreeObserver()
                        .removeOnPreDrawListener(this);
                    // Returning true lets the pending draw go ahead with the new backgrounds in
                    // place.
                    return true;
                }
            });
        // Invalidating the backdrops schedules a draw, and that draw fires the pre-draw listener
        // registered above.
        slot1Backdrop.invalidate();
        if (this.slotCount > 1) {
            slot2Backdrop.invalidate();
        }
        if (this.slotCount > 2) {
            slot3Backdrop.invalidate();
        }
        if (this.slotCount > 3) {
            slot4Backdrop.invalidate();
        }
        if (this.slotCount > 4) {
            slot5Backdrop.invalidate();
        }
        if (this.slotCount > 5) {
            slot6Backdrop.invalidate();
        }
    }

    /**
     * Empty body: a matrix reported for a slot changes no state in this fragment.
     */
    public void onTransformUpdate(int slot, Matrix mat) {
    }

    /**
     * Applies the current slot margin to every slot and refreshes the backgrounds.
     */
    public void applySlotMargins() {
        // The margin on all four sides is getSlotMargin() from the shared state, and requestLayout
        // makes it take effect. The backdrops are then rebuilt because their shape depends on the
        // view sizes.
        if (this.slot1Image != null) {
            // Slot 1 is guarded only by its image being non-null, while slots 2 to 6 also need
            // slotCount to reach them. setMargins edits the same params object that
            // refreshSlotLayouts attaches to the slot layout, so no new params are built.
            this.slot1Params.setMargins(AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin());
            slot1Layout.requestLayout();
        }
        if (this.slotCount > 1 && this.slot2Image != null) {
            this.slot2Params.setMargins(AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin());
            slot2Layout.requestLayout();
        }
        if (this.slotCount > 2 && this.slot3Image != null) {
            this.slot3Params.setMargins(AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin());
            slot3Layout.requestLayout();
        }
        if (this.slotCount > 3 && this.slot4Image != null) {
            this.slot4Params.setMargins(AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin());
            slot4Layout.requestLayout();
        }
        if (this.slotCount > 4 && this.slot5Image != null) {
            this.slot5Params.setMargins(AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin());
            slot5Layout.requestLayout();
        }
        if (this.slotCount > 5 && this.slot6Image != null) {
            this.slot6Params.setMargins(AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin(),
                AppHolder.sharedState.getSlotMargin());
            slot6Layout.requestLayout();
        }
        // Called after every requestLayout above, so the backdrops are composed on the pre-draw
        // pass that follows the new layout and match the resized views.
        refreshBackgrounds();
    }

    /**
     * Applies the current bar margin to the bottom bar.
     */
    public void applyBarMargins() {
        // The bottom bar uses getBarMargin() as its margin on all four sides.
        this.barParams.setMargins(AppHolder.sharedState.getBarMargin(), AppHolder.sharedState.getBarMargin(),
            AppHolder.sharedState.getBarMargin(), AppHolder.sharedState.getBarMargin());
        // Changing the params object alone does not relayout the bar; requestLayout makes the new
        // margins apply, provided barParams is the bar's layout params.
        this.bottomBar.requestLayout();
    }

    /**
     * Randomize background colors for layout
     */
    public void randomizeBackgroundColors() {
        // Each channel comes from nextInt(256), 0 to 255 inclusive, and alpha is fixed at 255, so
        // each color is opaque. For example, draws of 12, 200 and 7 give an opaque color with red
        // 12, green 200 and blue 7.
        Random random = new Random();
        this.slot1ColorFill.setBackgroundColor(
            Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        if (this.slotCount > 1) {
            // A fresh Random per slot; the draws are independent, so two slots can end up with the
            // same color.
            random = new Random();
            this.slot2ColorFill.setBackgroundColor(
                Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        }
        if (this.slotCount > 2) {
            random = new Random();
            this.slot3ColorFill.setBackgroundColor(
                Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        }
        if (this.slotCount > 3) {
            random = new Random();
            this.slot4ColorFill.setBackgroundColor(
                Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        }
        if (this.slotCount > 4) {
            random = new Random();
            this.slot5ColorFill.setBackgroundColor(
                Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        }
        if (this.slotCount > 5) {
            random = new Random();
            this.slot6ColorFill.setBackgroundColor(
                Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        }
    }

    /**
     * Sets one background color on every slot
     */
    public void setBackgroundColors(int color) {
        // color is a packed ARGB int applied as given, so its alpha byte decides how much of the
        // slot shows through; slot 1 is always set.
        this.slot1ColorFill.setBackgroundColor(color);
        if (this.slotCount > 1) {
            this.slot2ColorFill.setBackgroundColor(color);
        }
        if (this.slotCount > 2) {
            this.slot3ColorFill.setBackgroundColor(color);
        }
        if (this.slotCount > 3) {
            this.slot4ColorFill.setBackgroundColor(color);
        }
        if (this.slotCount > 4) {
            this.slot5ColorFill.setBackgroundColor(color);
        }
        if (this.slotCount > 5) {
            this.slot6ColorFill.setBackgroundColor(color);
        }
    }

    /**
     * Picks a random color from the color array for each slot
     */
    public void pickRandomArrayColors() {
        int finalColor;
        // Colors come from the int array resource androidcolors. nextInt(length) returns an index
        // from 0 to length-1, and an empty array makes nextInt throw IllegalArgumentException.
        int[] androidColors = getResources().getIntArray(R.array.androidcolors);
        // With a five-color array, nextInt(5) gives an index from 0 to 4; each slot draws its own
        // index, so repeats between slots are possible.
        finalColor = androidColors[new Random().nextInt(androidColors.length)];
        this.slot1ColorFill.setBackgroundColor(finalColor);
        if (this.slotCount > 1) {
            finalColor = androidColors[new Random().nextInt(androidColors.length)];
            this.slot2ColorFill.setBackgroundColor(finalColor);
        }
        if (this.slotCount > 2) {
            finalColor = androidColors[new Random().nextInt(androidColors.length)];
            this.slot3ColorFill.setBackgroundColor(finalColor);
        }
        if (this.slotCount > 3) {
            finalColor = androidColors[new Random().nextInt(androidColors.length)];
            this.slot4ColorFill.setBackgroundColor(finalColor);
        }
        if (this.slotCount > 4) {
            finalColor = androidColors[new Random().nextInt(androidColors.length)];
            this.slot5ColorFill.setBackgroundColor(finalColor);
        }
        if (this.slotCount > 5) {
            finalColor = androidColors[new Random().nextInt(androidColors.length)];
            this.slot6ColorFill.setBackgroundColor(finalColor);
        }
    }

    /**
     * Shifts the images one slot further, marks the next slot as fitted
     * and refreshes the slots.
     */
    public void rotatePhotos(int gridValue) {
        // Grid values 0 to 4 rotate 2 to 6 slots. Each slot's current bitmap is read from one of two
        // shared-state getters, chosen by that slot's ShowsEffect flag. Slot i then gets the former
        // bitmap of slot i+1, and the last slot gets the former bitmap of slot 1. With three slots
        // holding A, B, C, one call leaves them holding B, C, A. Any other grid value skips the
        // rotation, but the images and layouts below are still reapplied.
        switch (gridValue) {
            // Two slots holding A and B become B and A, so a second call restores the start. Slot
            // 3's Active flag is cleared here as well.
            case 0:
                this.slot1Active = false;
                this.slot2Active = false;
                this.slot3Active = false;
                // The ShowsEffect flag picks which of the slot's two getters holds its current
                // bitmap. onActivityResult clears it when a new image is picked for that slot.
                if (EffectsLoadedFlags.slot1ShowsEffect) {
                    this.slot1Bitmap = AppHolder.sharedState.getSlot1Effect();
                } else {
                    this.slot1Bitmap = AppHolder.sharedState.getSlot1Photo();
                }
                if (EffectsLoadedFlags.slot2ShowsEffect) {
                    this.slot2Bitmap = AppHolder.sharedState.getSlot2Effect();
                } else {
                    this.slot2Bitmap = AppHolder.sharedState.getSlot2Photo();
                }
                // Both getters of a slot are written with the same bitmap. After this step, the
                // slot's ShowsEffect flag no longer changes which bitmap the next rotation reads.
                AppHolder.sharedState.setSlot1Photo(this.slot2Bitmap);
                AppHolder.sharedState.setSlot2Photo(this.slot1Bitmap);
                AppHolder.sharedState.setSlot1Effect(this.slot2Bitmap);
                AppHolder.sharedState.setSlot2Effect(this.slot1Bitmap);
                // The marked slot follows the image that started in slot 1: from step 1 the swap
                // puts A in slot 2, which is marked, and the step becomes 2; the next call puts A
                // back in slot 1 and marks it.
                switch (this.layoutStep) {
                    case 1:
                        this.slot2Active = true;
                        this.layoutStep = 2;
                        break;
                    case 2:
                        this.slot1Active = true;
                        this.layoutStep = 1;
                        break;
                }
                break;
            // Three slots holding A, B and C become B, C and A, so three calls bring every image
            // back to its starting slot.
            case 1:
                this.slot1Active = false;
                this.slot2Active = false;
                this.slot3Active = false;
                if (EffectsLoadedFlags.slot1ShowsEffect) {
                    this.slot1Bitmap = AppHolder.sharedState.getSlot1Effect();
                } else {
                    this.slot1Bitmap = AppHolder.sharedState.getSlot1Photo();
                }
                if (EffectsLoadedFlags.slot2ShowsEffect) {
                    this.slot2Bitmap = AppHolder.sharedState.getSlot2Effect();
                } else {
                    this.slot2Bitmap = AppHolder.sharedState.getSlot2Photo();
                }
                if (EffectsLoadedFlags.slot3ShowsEffect) {
                    this.slot3Bitmap = AppHolder.sharedState.getSlot3Effect();
                } else {
                    this.slot3Bitmap = AppHolder.sharedState.getSlot3Photo();
                }
                AppHolder.sharedState.setSlot1Photo(this.slot2Bitmap);
                AppHolder.sharedState.setSlot2Photo(this.slot3Bitmap);
                AppHolder.sharedState.setSlot3Photo(this.slot1Bitmap);
                AppHolder.sharedState.setSlot1Effect(this.slot2Bitmap);
                AppHolder.sharedState.setSlot2Effect(this.slot3Bitmap);
                AppHolder.sharedState.setSlot3Effect(this.slot1Bitmap);
                // Step 1 marks slot 3, where A lands after the first call; step 2 marks slot 2 and
                // step 3 marks slot 1, following A around the cycle.
                switch (this.layoutStep) {
                    case 1:
                        this.slot3Active = true;
                        this.layoutStep = 2;
                        break;
                    case 2:
                        this.slot2Active = true;
                        this.layoutStep = 3;
                        break;
                    case 3:
                        this.slot1Active = true;
                        this.layoutStep = 1;
                        break;
                }
                break;
            // Four slots holding A, B, C and D become B, C, D and A; across four calls the marked
            // slot runs 4, 3, 2, 1.
            case 2:
                this.slot1Active = false;
                this.slot2Active = false;
                this.slot3Active = false;
                this.slot4Active = false;
                if (EffectsLoadedFlags.slot1ShowsEffect) {
                    this.slot1Bitmap = AppHolder.sharedState.getSlot1Effect();
                } else {
                    this.slot1Bitmap = AppHolder.sharedState.getSlot1Photo();
                }
                if (EffectsLoadedFlags.slot2ShowsEffect) {
                    this.slot2Bitmap = AppHolder.sharedState.getSlot2Effect();
                } else {
                    this.slot2Bitmap = AppHolder.sharedState.getSlot2Photo();
                }
                if (EffectsLoadedFlags.slot3ShowsEffect) {
                    this.slot3Bitmap = AppHolder.sharedState.getSlot3Effect();
                } else {
                    this.slot3Bitmap = AppHolder.sharedState.getSlot3Photo();
                }
                if (EffectsLoadedFlags.slot4ShowsEffect) {
                    this.slot4Bitmap = AppHolder.sharedState.getSlot4Effect();
                } else {
                    this.slot4Bitmap = AppHolder.sharedState.getSlot4Photo();
                }
                AppHolder.sharedState.setSlot1Photo(this.slot2Bitmap);
                AppHolder.sharedState.setSlot2Photo(this.slot3Bitmap);
                AppHolder.sharedState.setSlot3Photo(this.slot4Bitmap);
                AppHolder.sharedState.setSlot4Photo(this.slot1Bitmap);
                AppHolder.sharedState.setSlot1Effect(this.slot2Bitmap);
                AppHolder.sharedState.setSlot2Effect(this.slot3Bitmap);
                AppHolder.sharedState.setSlot3Effect(this.slot4Bitmap);
                AppHolder.sharedState.setSlot4Effect(this.slot1Bitmap);
                switch (this.layoutStep) {
                    case 1:
                        this.slot4Active = true;
                        this.layoutStep = 2;
                        break;
                    case 2:
                        this.slot3Active = true;
                        this.layoutStep = 3;
                        break;
                    case 3:
                        this.slot2Active = true;
                        this.layoutStep = 4;
                        break;
                    case 4:
                        this.slot1Active = true;
                        this.layoutStep = 1;
                        break;
                }
                break;
            // Five slots holding A to E become B, C, D, E and A; across five calls the marked slot
            // runs 5, 4, 3, 2, 1.
            case 3:
                this.slot1Active = false;
                this.slot2Active = false;
                this.slot3Active = false;
                this.slot4Active = false;
                this.slot5Active = false;
                if (EffectsLoadedFlags.slot1ShowsEffect) {
                    this.slot1Bitmap = AppHolder.sharedState.getSlot1Effect();
                } else {
                    this.slot1Bitmap = AppHolder.sharedState.getSlot1Photo();
                }
                if (EffectsLoadedFlags.slot2ShowsEffect) {
                    this.slot2Bitmap = AppHolder.sharedState.getSlot2Effect();
                } else {
                    this.slot2Bitmap = AppHolder.sharedState.getSlot2Photo();
                }
                if (EffectsLoadedFlags.slot3ShowsEffect) {
                    this.slot3Bitmap = AppHolder.sharedState.getSlot3Effect();
                } else {
                    this.slot3Bitmap = AppHolder.sharedState.getSlot3Photo();
                }
                if (EffectsLoadedFlags.slot4ShowsEffect) {
                    this.slot4Bitmap = AppHolder.sharedState.getSlot4Effect();
                } else {
                    this.slot4Bitmap = AppHolder.sharedState.getSlot4Photo();
                }
                if (EffectsLoadedFlags.slot5ShowsEffect) {
                    this.slot5Bitmap = AppHolder.sharedState.getSlot5Effect();
                } else {
                    this.slot5Bitmap = AppHolder.sharedState.getSlot5Photo();
                }
                AppHolder.sharedState.setSlot1Photo(this.slot2Bitmap);
                AppHolder.sharedState.setSlot2Photo(this.slot3Bitmap);
                AppHolder.sharedState.setSlot3Photo(this.slot4Bitmap);
                AppHolder.sharedState.setSlot4Photo(this.slot5Bitmap);
                AppHolder.sharedState.setSlot5Photo(this.slot1Bitmap);
                AppHolder.sharedState.setSlot1Effect(this.slot2Bitmap);
                AppHolder.sharedState.setSlot2Effect(this.slot3Bitmap);
                AppHolder.sharedState.setSlot3Effect(this.slot4Bitmap);
                AppHolder.sharedState.setSlot4Effect(this.slot5Bitmap);
                AppHolder.sharedState.setSlot5Effect(this.slot1Bitmap);
                switch (this.layoutStep) {
                    case 1:
                        this.slot5Active = true;
                        this.layoutStep = 2;
                        break;
                    case 2:
                        this.slot4Active = true;
                        this.layoutStep = 3;
                        break;
                    case 3:
                        this.slot3Active = true;
                        this.layoutStep = 4;
                        break;
                    case 4:
                        this.slot2Active = true;
                        this.layoutStep = 5;
                        break;
                    case 5:
                        this.slot1Active = true;
                        this.layoutStep = 1;
                        break;
                }
                break;
            // Six slots: the same shift over slots 1 to 6, with slot 6 taking slot 1's former
            // bitmap and the marked slot running from 6 down to 1.
            case 4:
                this.slot1Active = false;
                this.slot2Active = false;
                this.slot3Active = false;
                this.slot4Active = false;
                this.slot5Active = false;
                this.slot6Active = false;
                if (EffectsLoadedFlags.slot1ShowsEffect) {
                    this.slot1Bitmap = AppHolder.sharedState.getSlot1Effect();
                } else {
                    this.slot1Bitmap = AppHolder.sharedState.getSlot1Photo();
                }
                if (EffectsLoadedFlags.slot2ShowsEffect) {
                    this.slot2Bitmap = AppHolder.sharedState.getSlot2Effect();
                } else {
                    this.slot2Bitmap = AppHolder.sharedState.getSlot2Photo();
                }
                if (EffectsLoadedFlags.slot3ShowsEffect) {
                    this.slot3Bitmap = AppHolder.sharedState.getSlot3Effect();
                } else {
                    this.slot3Bitmap = AppHolder.sharedState.getSlot3Photo();
                }
                if (EffectsLoadedFlags.slot4ShowsEffect) {
                    this.slot4Bitmap = AppHolder.sharedState.getSlot4Effect();
                } else {
                    this.slot4Bitmap = AppHolder.sharedState.getSlot4Photo();
                }
                if (EffectsLoadedFlags.slot5ShowsEffect) {
                    this.slot5Bitmap = AppHolder.sharedState.getSlot5Effect();
                } else {
                    this.slot5Bitmap = AppHolder.sharedState.getSlot5Photo();
                }
                if (EffectsLoadedFlags.slot6ShowsEffect) {
                    this.slot6Bitmap = AppHolder.sharedState.getSlot6Effect();
                } else {
                    this.slot6Bitmap = AppHolder.sharedState.getSlot6Photo();
                }
                AppHolder.sharedState.setSlot1Photo(this.slot2Bitmap);
                AppHolder.sharedState.setSlot2Photo(this.slot3Bitmap);
                AppHolder.sharedState.setSlot3Photo(this.slot4Bitmap);
                AppHolder.sharedState.setSlot4Photo(this.slot5Bitmap);
                AppHolder.sharedState.setSlot5Photo(this.slot6Bitmap);
                AppHolder.sharedState.setSlot6Photo(this.slot1Bitmap);
                AppHolder.sharedState.setSlot1Effect(this.slot2Bitmap);
                AppHolder.sharedState.setSlot2Effect(this.slot3Bitmap);
                AppHolder.sharedState.setSlot3Effect(this.slot4Bitmap);
                AppHolder.sharedState.setSlot4Effect(this.slot5Bitmap);
                AppHolder.sharedState.setSlot5Effect(this.slot6Bitmap);
                AppHolder.sharedState.setSlot6Effect(this.slot1Bitmap);
                switch (this.layoutStep) {
                    case 1:
                        this.slot6Active = true;
                        this.layoutStep = 2;
                        break;
                    case 2:
                        this.slot5Active = true;
                        this.layoutStep = 3;
                        break;
                    case 3:
                        this.slot4Active = true;
                        this.layoutStep = 4;
                        break;
                    case 4:
                        this.slot3Active = true;
                        this.layoutStep = 5;
                        break;
                    case 5:
                        this.slot2Active = true;
                        this.layoutStep = 6;
                        break;
                    case 6:
                        this.slot1Active = true;
                        this.layoutStep = 1;
                        break;
                }
                break;
        }
        // Every slot in range is reloaded from its Photo getter, which for rotated slots now holds
        // the same bitmap as the Effect getter. FIT_XY is only provisional: refreshSlotLayouts
        // below keeps it for the marked slot and switches the others to CENTER_CROP.
        if (this.slot1Image != null) {
            this.slot1Image.setImageBitmap(AppHolder.sharedState.getSlot1Photo());
            this.slot1Image.setScaleType(ImageView.ScaleType.FIT_XY);
            this.slot1Image.invalidate();
        }
        if (this.slotCount > 1 && this.slot2Image != null) {
            this.slot2Image.setImageBitmap(AppHolder.sharedState.getSlot2Photo());
            this.slot2Image.setScaleType(ImageView.ScaleType.FIT_XY);
            this.slot2Image.invalidate();
        }
        if (this.slotCount > 2 && this.slot3Image != null) {
            this.slot3Image.setImageBitmap(AppHolder.sharedState.getSlot3Photo());
            this.slot3Image.setScaleType(ImageView.ScaleType.FIT_XY);
            this.slot3Image.invalidate();
        }
        if (this.slotCount > 3 && this.slot4Image != null) {
            this.slot4Image.setImageBitmap(AppHolder.sharedState.getSlot4Photo());
            this.slot4Image.setScaleType(ImageView.ScaleType.FIT_XY);
            this.slot4Image.invalidate();
        }
        if (this.slotCount > 4 && this.slot5Image != null) {
            this.slot5Image.setImageBitmap(AppHolder.sharedState.getSlot5Photo());
            this.slot5Image.setScaleType(ImageView.ScaleType.FIT_XY);
            this.slot5Image.invalidate();
        }
        if (this.slotCount > 5 && this.slot6Image != null) {
            this.slot6Image.setImageBitmap(AppHolder.sharedState.getSlot6Photo());
            this.slot6Image.setScaleType(ImageView.ScaleType.FIT_XY);
            this.slot6Image.invalidate();
        }
        // Must follow the Active updates above, since it copies those flags into the Fitted flags
        // that choose each slot's scale type and listener.
        refreshSlotLayouts();
    }

    /* Simple function to set the visibility of the first group of controls */
    public void setFirstGroupVisibility(int visibility) {
        // The same visibility int goes to all four views of each slot in range; slot 1's group is
        // set whatever slotCount is.
        this.slot1OverlayA.setVisibility(visibility);
        this.slot1OverlayB.setVisibility(visibility);
        this.slot1OverlayC.setVisibility(visibility);
        this.slot1OverlayD.setVisibility(visibility);

        if (this.slotCount > 1) {
            this.slot2OverlayA.setVisibility(visibility);
            this.slot2OverlayB.setVisibility(visibility);
            this.slot2OverlayC.setVisibility(visibility);
            this.slot2OverlayD.setVisibility(visibility);
        }

        if (this.slotCount > 2) {
            this.slot3OverlayA.setVisibility(visibility);
            this.slot3OverlayB.setVisibility(visibility);
            this.slot3OverlayC.setVisibility(visibility);
            this.slot3OverlayD.setVisibility(visibility);
        }

        if (this.slotCount > 3) {
            this.slot4OverlayA.setVisibility(visibility);
            this.slot4OverlayB.setVisibility(visibility);
            this.slot4OverlayC.setVisibility(visibility);
            this.slot4OverlayD.setVisibility(visibility);
        }

        if (this.slotCount > 4) {
            this.slot5OverlayA.setVisibility(visibility);
            this.slot5OverlayB.setVisibility(visibility);
            this.slot5OverlayC.setVisibility(visibility);
            this.slot5OverlayD.setVisibility(visibility);
        }

        if (this.slotCount > 5) {
            this.slot6OverlayA.setVisibility(visibility);
            this.slot6OverlayB.setVisibility(visibility);
            this.slot6OverlayC.setVisibility(visibility);
            this.slot6OverlayD.setVisibility(visibility);
        }
    }

    /* Simple function to set the visibility of the second group of controls */
    public void setSecondGroupVisibility(int visibility) {
        // Same pattern as setFirstGroupVisibility, applied to the frame views instead of the
        // overlays.
        this.slot1FrameA.setVisibility(visibility);
        this.slot1FrameB.setVisibility(visibility);
        this.slot1FrameC.setVisibility(visibility);
        this.slot1FrameD.setVisibility(visibility);

        if (this.slotCount > 1) {
            this.slot2FrameA.setVisibility(visibility);
            this.slot2FrameB.setVisibility(visibility);
            this.slot2FrameC.setVisibility(visibility);
            this.slot2FrameD.setVisibility(visibility);
        }

        if (this.slotCount > 2) {
            this.slot3FrameA.setVisibility(visibility);
            this.slot3FrameB.setVisibility(visibility);
            this.slot3FrameC.setVisibility(visibility);
            this.slot3FrameD.setVisibility(visibility);
        }

        if (this.slotCount > 3) {
            this.slot4FrameA.setVisibility(visibility);
            this.slot4FrameB.setVisibility(visibility);
            this.slot4FrameC.setVisibility(visibility);
            this.slot4FrameD.setVisibility(visibility);
        }

        if (this.slotCount > 4) {
            this.slot5FrameA.setVisibility(visibility);
            this.slot5FrameB.setVisibility(visibility);
            this.slot5FrameC.setVisibility(visibility);
            this.slot5FrameD.setVisibility(visibility);
        }

        if (this.slotCount > 5) {
            this.slot6FrameA.setVisibility(visibility);
            this.slot6FrameB.setVisibility(visibility);
            this.slot6FrameC.setVisibility(visibility);
            this.slot6FrameD.setVisibility(visibility);
        }
    }

    /**
     * Applies layout params, scale types and touch listeners to each slot.
     */
    public void refreshSlotLayouts() {
        // Fitted is a straight copy of Active. The slot that rotatePhotos last marked loses its
        // touch listener and gets FIT_XY, and every other slot in range gets CENTER_CROP and a
        // touch listener.
        if (this.slot1Active) {
            this.slot1Fitted = true;
        } else {
            this.slot1Fitted = false;
        }
        // Only slot 1 checks its params for null; slots 2 to 6 pass theirs straight to
        // setLayoutParams, so they need the params built in onCreate.
        if (this.slot1Params != null) {
            slot1Layout.setLayoutParams(this.slot1Params);
        }
        if (!this.slot1Fitted) {
            this.slot1Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A new MatrixTouchListener and TransformGestureListener are built on each call,
            // replacing the slot's previous listener. The first argument is the slot number, 1
            // here, and this fragment is passed twice.
            this.slot1Image.setOnTouchListener(
                new MatrixTouchListener(1, this, new TransformGestureListener(), this.slot1Image,
                    this));
        } else {
            // With the touch listener removed, the fitted slot gets no gesture handling until a
            // later call leaves it unmarked.
            this.slot1Image.setScaleType(ImageView.ScaleType.FIT_XY);
            this.slot1Image.setOnTouchListener(null);
        }

        if (this.slotCount > 1) {
            if (this.slot2Active) {
                this.slot2Fitted = true;
            } else {
                this.slot2Fitted = false;
            }
            // Slots 2 to 6 are set up only when slotCount reaches them; a slot beyond it keeps
            // whatever params, scale type and listener it had before.
            slot2Layout.setLayoutParams(this.slot2Params);
            if (!this.slot2Fitted) {
                this.slot2Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.slot2Image.setOnTouchListener(
                    new MatrixTouchListener(2, this, new TransformGestureListener(), this.slot2Image,
                        this));
            } else {
                this.slot2Image.setScaleType(ImageView.ScaleType.FIT_XY);
                this.slot2Image.setOnTouchListener(null);
            }
        }
        if (this.slotCount > 2) {
            if (this.slot3Active) {
                this.slot3Fitted = true;
            } else {
                this.slot3Fitted = false;
            }
            slot3Layout.setLayoutParams(this.slot3Params);
            if (!this.slot3Fitted) {
                this.slot3Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.slot3Image.setOnTouchListener(
                    new MatrixTouchListener(3, this, new TransformGestureListener(), this.slot3Image,
                        this));
            } else {
                this.slot3Image.setScaleType(ImageView.ScaleType.FIT_XY);
                this.slot3Image.setOnTouchListener(null);
            }
        }
        if (this.slotCount > 3) {
            if (this.slot4Active) {
                this.slot4Fitted = true;
            } else {
                this.slot4Fitted = false;
            }
            slot4Layout.setLayoutParams(this.slot4Params);
            if (!this.slot4Fitted) {
                this.slot4Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.slot4Image.setOnTouchListener(
                    new MatrixTouchListener(4, this, new TransformGestureListener(), this.slot4Image,
                        this));
            } else {
                this.slot4Image.setScaleType(ImageView.ScaleType.FIT_XY);
                this.slot4Image.setOnTouchListener(null);
            }
        }
        if (this.slotCount > 4) {
            if (this.slot5Active) {
                this.slot5Fitted = true;
            } else {
                this.slot5Fitted = false;
            }
            slot5Layout.setLayoutParams(this.slot5Params);
            if (!this.slot5Fitted) {
                this.slot5Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.slot5Image.setOnTouchListener(
                    new MatrixTouchListener(5, this, new TransformGestureListener(), this.slot5Image,
                        this));
            } else {
                this.slot5Image.setScaleType(ImageView.ScaleType.FIT_XY);
                this.slot5Image.setOnTouchListener(null);
            }
        }
        if (this.slotCount > 5) {
            if (this.slot6Active) {
                this.slot6Fitted = true;
            } else {
                this.slot6Fitted = false;
            }
            slot6Layout.setLayoutParams(this.slot6Params);
            if (!this.slot6Fitted) {
                this.slot6Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.slot6Image.setOnTouchListener(
                    new MatrixTouchListener(6, this, new TransformGestureListener(), this.slot6Image,
                        this));
            } else {
                this.slot6Image.setScaleType(ImageView.ScaleType.FIT_XY);
                this.slot6Image.setOnTouchListener(null);
            }
        }
    }

    /**
     * Draws a slot backdrop: a white bitmap of the slot's size with a gray
     * shape whose inner corners follow the size of the slot image.
     */
    public Bitmap composeSlotBitmap(RelativeLayout slotLayout, ImageView slotImage) {
        // getDrawingCache renders each view into a bitmap that is copied while the cache is on;
        // the cache is switched off right after. Only the widths and heights of the two copies are
        // used below, not their pixels. Both views need a laid-out, non-zero size, which
        // refreshBackgrounds provides by calling this from a pre-draw listener.
        slotLayout.setDrawingCacheEnabled(true);
        Bitmap layoutSnapshot = Bitmap.createBitmap(slotLayout.getDrawingCache());
        slotLayout.setDrawingCacheEnabled(false);
        slotImage.setDrawingCacheEnabled(true);
        Bitmap imageSnapshot = Bitmap.createBitmap(slotImage.getDrawingCache());
        slotImage.setDrawingCacheEnabled(false);
        // RGB_565 has no alpha channel, so the backdrop is fully opaque.
        Bitmap composedImage = Bitmap.createBitmap(layoutSnapshot.getWidth(), layoutSnapshot.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(composedImage);
        // White is the base; the gray path below covers only part of the canvas, so the rest of
        // the backdrop stays white.
        canvas.drawColor(Color.WHITE);
        Path path = new Path();
        // With W and H as the canvas size, dx = (W - imageWidth) / 2 and dy = (H - imageHeight) /
        // 2, the path runs (0,0), (dx,dy) twice, (W-dx,H-dy), (W,H), (0,H) and back. A 400x300
        // layout around a 360x260 image gives dx = dy = 20 and points (0,0), (20,20), (380,280),
        // (400,300), (0,300): the region below the diagonal turns gray.
        path.moveTo(0.0f, 0.0f);
        // The subtraction and halving run in int arithmetic before the float cast, so an odd gap
        // rounds toward zero: a 41-pixel difference gives an inset of 20.
        path.lineTo((float) ((canvas.getWidth() - imageSnapshot.getWidth()) / 2),
            (float) ((canvas.getHeight() - imageSnapshot.getHeight()) / 2));
        path.lineTo((float) ((canvas.getWidth() - imageSnapshot.getWidth()) / 2),
            (float) ((canvas.getHeight() - imageSnapshot.getHeight()) / 2));
        path.lineTo((float) (canvas.getWidth() - ((canvas.getWidth() - imageSnapshot.getWidth()) / 2)),
            (float) (canvas.getHeight() - ((canvas.getHeight() - imageSnapshot.getHeight()) / 2)));
        // From the outer bottom-right corner the path runs along the bottom edge and up the left
        // edge, so the filled shape lies on the lower-left side of the diagonal.
        path.lineTo((float) canvas.getWidth(), (float) canvas.getHeight());
        path.lineTo(0.0f, (float) canvas.getHeight());
        path.lineTo(0.0f, 0.0f);
        path.close();
        // A default Paint uses the fill style, so the whole enclosed region is painted with
        // gray_bg.
        Paint paint = new Paint();
        // getResources needs the fragment to be attached; refreshBackgrounds calls this method
        // only after isAdded returns true.
        paint.setColor(getResources().getColor(R.color.gray_bg));
        canvas.drawPath(path, paint);
        // A new bitmap is returned on each call; the two snapshot copies are not kept by this
        // method.
        return composedImage;
    }

    /**
     * Runs after onCreate, so the params and dialog already exist. Slot 1's bitmap is chosen from
     * CollageActivity.gridValue and gridPosition, and slots 2 to 6 start from the shared state's
     * copy fields.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first slot gets a decoration image sized for the grid and its position
        if (CollageActivity.gridValue == 0) {
            // Each gridValue from 0 to 4 has its own table, and each table covers positions 0 to
            // 11. Any other position, or a grid value outside 0 to 4, leaves whatever slot-1 Photo
            // bitmap the shared state already holds. For example, gridValue 2 with position 7
            // loads love200x300, and gridValue 1 with position 10 loads love400x80.
            switch (CollageActivity.gridPosition) {
                case 0:
                case 4:
                case 5:
                case 9:
                case 11:
                    // The loaded bitmap is written only through setSlot1Photo; slot 1's Effect
                    // getter is not touched here.
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love200x400));
                    break;
                case 1:
                case 2:
                case 3:
                case 8:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x200));
                    break;
                case 6:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x100));
                    break;
                case 7:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love100x400));
                    break;
                case 10:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x400));
                    break;
            }
        } else if (CollageActivity.gridValue == 1) {
            switch (CollageActivity.gridPosition) {
                case 0:
                case 1:
                case 6:
                case 8:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x200));
                    break;
                case 2:
                case 3:
                case 7:
                case 9:
                case 11:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love200x400));
                    break;
                case 4:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love100x400));
                    break;
                case 5:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x100));
                    break;
                case 10:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x80));
                    break;
            }
        } else if (CollageActivity.gridValue == 2) {
            switch (CollageActivity.gridPosition) {
                case 0:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x400));
                    break;
                case 1:
                case 2:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love200x400));
                    break;
                case 3:
                case 10:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love100x400));
                    break;
                case 4:
                case 8:
                case 9:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x100));
                    break;
                case 5:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x80));
                    break;
                case 6:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love80x400));
                    break;
                case 7:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love200x300));
                    break;
                case 11:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love150x200));
                    break;
            }
        } else if (CollageActivity.gridValue == 3) {
            switch (CollageActivity.gridPosition) {
                case 0:
                case 1:
                case 2:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x400));
                    break;
                case 3:
                case 6:
                case 7:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love100x400));
                    break;
                case 4:
                case 5:
                case 8:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x100));
                    break;
                case 9:
                case 11:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love200x300));
                    break;
                case 10:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love200x400));
                    break;
            }
        } else if (CollageActivity.gridValue == 4) {
            switch (CollageActivity.gridPosition) {
                case 0:
                case 1:
                case 2:
                case 5:
                case 9:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x400));
                    break;
                case 3:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love150x200));
                    break;
                case 4:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love200x120));
                    break;
                case 6:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love80x400));
                    break;
                case 7:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love100x400));
                    break;
                case 8:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love400x80));
                    break;
                case 10:
                case 11:
                    AppHolder.sharedState.setSlot1Photo(BitmapFactory
                        .decodeResource(getResources(), R.drawable.love200x300));
                    break;
            }
        }

        // Slots 2 to 6 take the bitmaps held in the shared state fields. They are written to the
        // getters that rotatePhotos and onActivityResult use for those slots when their flag is
        // false.
        AppHolder.sharedState.setSlot2Photo(AppHolder.sharedState.slot2PhotoCopy);
        AppHolder.sharedState.setSlot3Photo(AppHolder.sharedState.slot3PhotoCopy);
        AppHolder.sharedState.setSlot4Photo(AppHolder.sharedState.slot4PhotoCopy);
        AppHolder.sharedState.setSlot5Photo(AppHolder.sharedState.slot5PhotoCopy);
        AppHolder.sharedState.setSlot6Photo(AppHolder.sharedState.slot6PhotoCopy);

        // Slot 1 starts with FIT_XY and slots 2 to 6 with CENTER_CROP; a later refreshSlotLayouts
        // resets these from the Fitted flags. Each slot is set only when it is in range and its
        // image view exists.
        if (this.slot1Image != null) {
            this.slot1Image.setImageBitmap(AppHolder.sharedState.getSlot1Photo());
            this.slot1Image.setScaleType(ImageView.ScaleType.FIT_XY);
            this.slot1Image.invalidate();
        }
        if (this.slotCount > 1 && this.slot2Image != null) {
            this.slot2Image.setImageBitmap(AppHolder.sharedState.getSlot2Photo());
            this.slot2Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.slot2Image.invalidate();
        }
        if (this.slotCount > 2 && this.slot3Image != null) {
            this.slot3Image.setImageBitmap(AppHolder.sharedState.getSlot3Photo());
            this.slot3Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.slot3Image.invalidate();
        }
        if (this.slotCount > 3 && this.slot4Image != null) {
            this.slot4Image.setImageBitmap(AppHolder.sharedState.getSlot4Photo());
            this.slot4Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.slot4Image.invalidate();
        }
        if (this.slotCount > 4 && this.slot5Image != null) {
            this.slot5Image.setImageBitmap(AppHolder.sharedState.getSlot5Photo());
            this.slot5Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.slot5Image.invalidate();
        }
        if (this.slotCount > 5 && this.slot6Image != null) {
            this.slot6Image.setImageBitmap(AppHolder.sharedState.getSlot6Photo());
            this.slot6Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.slot6Image.invalidate();
        }
    }

    /**
     * Reached when GalleryActivity returns. The confirm button used the slot number as request
     * code, so the switch picks the slot that was chosen even if selectedSlot has changed since.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick leaves the slot image and its flag as they were.
        if (resultCode == Activity.RESULT_OK) {
            // The request code is selectedSlot, 1 to 6. The picked image is read from the shared
            // state, not from the intent. It comes through the same getter that rotatePhotos reads
            // for a slot whose flag is false, so clearing the flag makes the next rotation carry
            // the new image.
            switch (requestCode) {
                case 1:
                    EffectsLoadedFlags.slot1ShowsEffect = false;
                    // A null Photo keeps the previous bitmap on screen, while the view is still
                    // invalidated.
                    if (AppHolder.sharedState.getSlot1Photo() != null) {
                        this.slot1Image.setImageBitmap(AppHolder.sharedState.getSlot1Photo());
                    }
                    this.slot1Image.invalidate();
                    break;
                case 2:
                    EffectsLoadedFlags.slot2ShowsEffect = false;
                    if (AppHolder.sharedState.getSlot2Photo() != null) {
                        this.slot2Image.setImageBitmap(AppHolder.sharedState.getSlot2Photo());
                    }
                    this.slot2Image.invalidate();
                    break;
                case 3:
                    EffectsLoadedFlags.slot3ShowsEffect = false;
                    if (AppHolder.sharedState.getSlot3Photo() != null) {
                        this.slot3Image.setImageBitmap(AppHolder.sharedState.getSlot3Photo());
                    }
                    this.slot3Image.invalidate();
                    break;
                case 4:
                    EffectsLoadedFlags.slot4ShowsEffect = false;
                    if (AppHolder.sharedState.getSlot4Photo() != null) {
                        this.slot4Image.setImageBitmap(AppHolder.sharedState.getSlot4Photo());
                    }
                    this.slot4Image.invalidate();
                    break;
                case 5:
                    EffectsLoadedFlags.slot5ShowsEffect = false;
                    if (AppHolder.sharedState.getSlot5Photo() != null) {
                        this.slot5Image.setImageBitmap(AppHolder.sharedState.getSlot5Photo());
                    }
                    this.slot5Image.invalidate();
                    break;
                // For slot 6 the invalidate sits inside the null check, so a null Photo leaves
                // that view untouched.
                case 6:
                    EffectsLoadedFlags.slot6ShowsEffect = false;
                    if (AppHolder.sharedState.getSlot6Photo() != null) {
                        this.slot6Image.setImageBitmap(AppHolder.sharedState.getSlot6Photo());
                        this.slot6Image.invalidate();
                        break;
                    }
                    break;
            }
            // A hint to the runtime to collect garbage, issued after every result with RESULT_OK,
            // including a request code outside 1 to 6 that matches no case.
            System.gc();
        }
    }

    /**
     * Builds the picker dialog and all the layout params before any view work, so selectSlot,
     * applySlotMargins, applyBarMargins and refreshSlotLayouts find them ready.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on the hosting activity with the DialogSlideAnimationTopDown style; it is created
        // once and reused by every selectSlot call.
        this.pickerDialog =
            new Dialog(getActivity(), R.style.DialogSlideAnimationTopDown);
        // The title-less feature has to be requested before setContentView.
        this.pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null root, so the layout_ attributes on the root element of alert_dialog
        // are ignored.
        View layout =
            ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.alert_dialog, null);
        this.pickerDialog.setContentView(layout);
        // A back press can close the dialog without starting a gallery request.
        this.pickerDialog.setCancelable(true);
        // The transparent background lets only the inflated layout show.
        this.pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.pickerDialog.getWindow().setGravity(Gravity.CENTER);
        // alert_dialog must contain Buttons with the ids no and yes.
        Button noBtn = (Button) layout.findViewById(R.id.no);
        Button yesBtn = (Button) layout.findViewById(R.id.yes);
        // The negative button only closes the dialog; selectedSlot keeps the value selectSlot gave
        // it.
        noBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CollageFragment.this.pickerDialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The from extra carries the zero-based slot index, selectedSlot - 1, while the
                // request code keeps the one-based number: choosing slot 3 sends from = 2 and
                // request code 3. The other two extras are fixed at 1.
                Intent intent = new Intent(CollageFragment.this.getActivity(), GalleryActivity.class);
                intent.putExtra("orientationval", 1);
                intent.putExtra("from", CollageFragment.this.selectedSlot - 1);
                intent.putExtra("changeimage", 1);
                // Started from the fragment rather than the activity, so the result comes back
                // through this fragment's onActivityResult.
                CollageFragment.this.startActivityForResult(intent, CollageFragment.this.selectedSlot);
                // Dismissed after the launch; the request is already under way, so closing the
                // dialog does not affect the result.
                CollageFragment.this.pickerDialog.dismiss();
            }
        });
        // The bar margin comes from getBarMargin() and each slot margin from getSlotMargin().
        // applyBarMargins and applySlotMargins reapply the same values later.
        this.barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.barParams.setMargins(AppHolder.sharedState.getBarMargin(),
            AppHolder.sharedState.getBarMargin(),
            AppHolder.sharedState.getBarMargin(),
            AppHolder.sharedState.getBarMargin());
        // A separate params object per slot, so a change to one slot's margins leaves the others
        // alone.
        this.slot1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.slot1Params.setMargins(AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin());
        this.slot2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.slot2Params.setMargins(AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin());
        this.slot3Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.slot3Params.setMargins(AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin());
        this.slot4Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.slot4Params.setMargins(AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin());
        this.slot5Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.slot5Params.setMargins(AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin());
        this.slot6Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.slot6Params.setMargins(AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin(),
            AppHolder.sharedState.getSlotMargin());
    }

    /**
     * These callbacks report each event as not handled and take no action; slot touches go to the
     * MatrixTouchListener that refreshSlotLayouts attaches.
     */
    public boolean onDown(MotionEvent e) {
        return false;

    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;

    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Holds one gesture step's result: scale factor, rotation angle, translation from the starting
     * focus, a pivot at that start and the scale bounds.
     */
    private class TransformState {

        float maxScale;
        float minScale;
        float pivotX;
        float pivotY;
        float rotation;
        float scale;
        float translateX;
        float translateY;
    }

    /**
     * Created new for each non-fitted slot by refreshSlotLayouts. The three enabled flags switch
     * off scale, rotation or movement, and a step then reports scale 1, angle 0 or zero
     * translation.
     */
    public class TransformGestureListener extends TouchGestureDetector.NoOpGestureListener {
        boolean moveEnabled = true;
        /**
         * Scale bounds, from 0.1 to 10, copied into each step's state next to the raw scale
         * factor; this listener does not clamp the factor itself.
         */
        float maxScale = 10.0f;
        float minScale = 0.1f;
        boolean rotateEnabled = true;
        boolean scaleEnabled = true;
        /**
         * Seeded at gesture start, so each later angle is measured against the starting focus
         * delta.
         */
        private RotationHelper rotationTracker = new RotationHelper();
        /**
         * Focus point at gesture start; it is both the origin for translation and the pivot of
         * every later step.
         */
        private float startX;
        private float startY;

        @Override
        public boolean onGestureBegin(View view, TouchGestureDetector detector) {
            // Records the starting focus and returns true for every gesture start.
            this.startX = detector.getFocusX();
            this.startY = detector.getFocusY();
            this.rotationTracker.set(detector.getFocusDelta());
            return true;
        }

        @Override
        public boolean onGestureProgress(View view, TouchGestureDetector detector) {
            float angle = 0.0f;
            TransformState state = new TransformState();
            // If the detector reports 1.5, scale is 1.5; with scaleEnabled false it is 1.0
            // whatever the fingers do.
            state.scale = this.scaleEnabled ? detector.getScaleFactor() : 1.0f;
            if (this.rotateEnabled) {
                // The angle stays 0 when rotation is off; otherwise RotationHelper.getAngle
                // compares the current focus delta with the one stored at gesture start.
                angle = RotationHelper.getAngle(this.rotationTracker, detector.getFocusDelta());
            }
            state.rotation = angle;
            // Translation is measured from the gesture start, not from the previous step: a start
            // focus of (100, 200) and a current focus of (130, 180) give (30, -20) on every step
            // that sees that focus.
            state.translateX = this.moveEnabled ? detector.getFocusX() - this.startX : 0.0f;
            state.translateY = this.moveEnabled ? detector.getFocusY() - this.startY : 0.0f;
            // The pivot stays at the starting focus for the whole gesture, even while the focus
            // moves.
            state.pivotX = this.startX;
            state.pivotY = this.startY;
            state.minScale = this.minScale;
            state.maxScale = this.maxScale;
            return false;
        }
    };
}

/*
 * Holds the grid collage's bitmaps and settings in one mutable object, shared through
 * AppHolder.sharedState. The picker writes photos into it; the editor reads them and writes effect
 * results and margins back. Layout ids sit in one flat table of 60, and each per-slot-count getter
 * returns a fresh copy of its run of 12. recycleBitmaps drops only bitmap references, so the
 * margins, overlay and background carry over to the next collage.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * The grid collage's shared state. Each of the six slots has two bitmaps: the photo, and the photo
 * with the colour effect applied; the picker also leaves photos 2..6 in the five public copies.
 * The 60 collage layouts come in five tables of 12, one per slot count 2..6.
 */
public class EditorState {

    public enum EditorPage {
        HomePage, textpage, textfontpage, textcolorpage, texttansperencypage, textshadowpage,
        edittetpage, sizePage, bgPage, bgColorPage, overlayPage, framesPage, stickersPage,
        stickersPageStickers, colorEffectsPage, colorrandomPage
    }

    public enum EffectType {
        BG_COLOR, IMAGE_BORDER, IMAGE_SHADOW
    }

    /**
     * Ordered by slot count, then by letter a..l, so table can slice it by arithmetic. Inserting a
     * layout anywhere but the end shifts every later index and mixes up the runs.
     */
    private static final int[] LAYOUTS = {
            R.layout.collage_grid2a, R.layout.collage_grid2b, R.layout.collage_grid2c, R.layout.collage_grid2d,
            R.layout.collage_grid2e, R.layout.collage_grid2f, R.layout.collage_grid2g, R.layout.collage_grid2h,
            R.layout.collage_grid2i, R.layout.collage_grid2j, R.layout.collage_grid2k, R.layout.collage_grid2l,
            R.layout.collage_grid3a, R.layout.collage_grid3b, R.layout.collage_grid3c, R.layout.collage_grid3d,
            R.layout.collage_grid3e, R.layout.collage_grid3f, R.layout.collage_grid3g, R.layout.collage_grid3h,
            R.layout.collage_grid3i, R.layout.collage_grid3j, R.layout.collage_grid3k, R.layout.collage_grid3l,
            R.layout.collage_grid4a, R.layout.collage_grid4b, R.layout.collage_grid4c, R.layout.collage_grid4d,
            R.layout.collage_grid4e, R.layout.collage_grid4f, R.layout.collage_grid4g, R.layout.collage_grid4h,
            R.layout.collage_grid4i, R.layout.collage_grid4j, R.layout.collage_grid4k, R.layout.collage_grid4l,
            R.layout.collage_grid5a, R.layout.collage_grid5b, R.layout.collage_grid5c, R.layout.collage_grid5d,
            R.layout.collage_grid5e, R.layout.collage_grid5f, R.layout.collage_grid5g, R.layout.collage_grid5h,
            R.layout.collage_grid5i, R.layout.collage_grid5j, R.layout.collage_grid5k, R.layout.collage_grid5l,
            R.layout.collage_grid6a, R.layout.collage_grid6b, R.layout.collage_grid6c, R.layout.collage_grid6d,
            R.layout.collage_grid6e, R.layout.collage_grid6f, R.layout.collage_grid6g, R.layout.collage_grid6h,
            R.layout.collage_grid6i, R.layout.collage_grid6j, R.layout.collage_grid6k, R.layout.collage_grid6l};

    /**
     * There is no copy for slot 1. These public fields are read and written directly, not through
     * accessors, and recycleBitmaps clears them with the rest.
     */
    public Bitmap slot2PhotoCopy;
    public Bitmap slot3PhotoCopy;
    public Bitmap slot4PhotoCopy;
    public Bitmap slot5PhotoCopy;
    public Bitmap slot6PhotoCopy;

    /**
     * Each slot pairs a photo with its effect result; EffectsLoadedFlags tells which of the two
     * the slot shows.
     */
    private Bitmap slot1Photo, slot1Effect, slot2Photo, slot2Effect, slot3Photo, slot3Effect;
    private Bitmap slot4Photo, slot4Effect, slot5Photo, slot5Effect, slot6Photo, slot6Effect;

    /** Slot margin in px. */
    private int slotMargin = 5;
    /** Margin in px of the bar around the slots (the bar-margin slider starts at 15). */
    private int barMargin = 15;
    /** Overlay drawable id, 0 = none. */
    private int overlayResId;
    /** Page background colour. */
    private int pageBackgroundColor = 0xffffffff;
    /** Page background drawable id, 0 = the colour. */
    private int pageBackgroundResId;

    /**
     * A fixed string, identical on every instance, so a writer and a reader that both call this
     * use the same key.
     */
    public String getLayoutKey() {
        return "collage_layout";
    }

    /**
     * Fixed like getLayoutKey but different from it, so both can sit in one Bundle.
     */
    public String getDivisionCountKey() {
        return "collage_division_count";
    }

    /**
     * Returns the table itself, not a copy, so a caller that writes into it changes what every
     * later table call slices.
     */
    public int[] getLayouts() {
        return LAYOUTS;
    }

    private static int[] table(int slots) {
        // For 2 slots this copies indexes 0..11, for 6 slots 48..59. A count of 7 gives twelve
        // zeros. A count of 1 or less, or 8 or more, throws ArrayIndexOutOfBoundsException.
        return Arrays.copyOfRange(LAYOUTS, (slots - 2) * 12, (slots - 1) * 12);
    }

    public int[] getTwoDivisionLayouts() {
        // Each getter returns a fresh array, so callers may change it without touching LAYOUTS.
        return table(2);
    }

    public int[] getThreeDivisionLayouts() {
        return table(3);
    }

    public int[] getFourDivisionLayouts() {
        return table(4);
    }

    public int[] getFiveDivisionLayouts() {
        return table(5);
    }

    public int[] getSixDivisionLayouts() {
        return table(6);
    }

    /** Lets go of every bitmap; they are not recycled, as a rebuilt collage may still show them. */
    public void recycleBitmaps() {
        // Only references are cleared; margins, overlay and background settings stay, so the next
        // collage starts with them.
        slot2PhotoCopy = slot3PhotoCopy = slot4PhotoCopy = slot5PhotoCopy = slot6PhotoCopy = null;
        slot1Photo = slot1Effect = slot2Photo = slot2Effect = slot3Photo = slot3Effect = null;
        slot4Photo = slot4Effect = slot5Photo = slot5Effect = slot6Photo = slot6Effect = null;
    }

    public Bitmap getSlot1Photo() {
        return slot1Photo;
    }

    /**
     * Setters keep the reference they are given, so the caller's bitmap is shared, not copied.
     */
    public void setSlot1Photo(Bitmap slot1Photo) {
        this.slot1Photo = slot1Photo;
    }

    public Bitmap getSlot1Effect() {
        return slot1Effect;
    }

    /**
     * Stores the effect result beside the photo and leaves the photo field as it is, so the slot
     * can switch back to the plain photo.
     */
    public void setSlot1Effect(Bitmap slot1Effect) {
        this.slot1Effect = slot1Effect;
    }

    public Bitmap getSlot2Photo() {
        return slot2Photo;
    }

    public void setSlot2Photo(Bitmap slot2Photo) {
        this.slot2Photo = slot2Photo;
    }

    public Bitmap getSlot2Effect() {
        return slot2Effect;
    }

    public void setSlot2Effect(Bitmap slot2Effect) {
        this.slot2Effect = slot2Effect;
    }

    public Bitmap getSlot3Photo() {
        return slot3Photo;
    }

    public void setSlot3Photo(Bitmap slot3Photo) {
        this.slot3Photo = slot3Photo;
    }

    public Bitmap getSlot3Effect() {
        return slot3Effect;
    }

    public void setSlot3Effect(Bitmap slot3Effect) {
        this.slot3Effect = slot3Effect;
    }

    public Bitmap getSlot4Photo() {
        return slot4Photo;
    }

    public void setSlot4Photo(Bitmap slot4Photo) {
        this.slot4Photo = slot4Photo;
    }

    public Bitmap getSlot4Effect() {
        return slot4Effect;
    }

    public void setSlot4Effect(Bitmap slot4Effect) {
        this.slot4Effect = slot4Effect;
    }

    public Bitmap getSlot5Photo() {
        return slot5Photo;
    }

    public void setSlot5Photo(Bitmap slot5Photo) {
        this.slot5Photo = slot5Photo;
    }

    public Bitmap getSlot5Effect() {
        return slot5Effect;
    }

    public void setSlot5Effect(Bitmap slot5Effect) {
        this.slot5Effect = slot5Effect;
    }

    public Bitmap getSlot6Photo() {
        return slot6Photo;
    }

    public void setSlot6Photo(Bitmap slot6Photo) {
        this.slot6Photo = slot6Photo;
    }

    public Bitmap getSlot6Effect() {
        return slot6Effect;
    }

    public void setSlot6Effect(Bitmap slot6Effect) {
        this.slot6Effect = slot6Effect;
    }

    public int getSlotMargin() {
        return slotMargin;
    }

    /**
     * No range check is made; whatever int is set is what getSlotMargin returns.
     */
    public void setSlotMargin(int slotMargin) {
        this.slotMargin = slotMargin;
    }

    public int getBarMargin() {
        return barMargin;
    }

    public void setBarMargin(int barMargin) {
        this.barMargin = barMargin;
    }

    public int getOverlayResId() {
        return overlayResId;
    }

    public void setOverlayResId(int overlayResId) {
        this.overlayResId = overlayResId;
    }

    public int getPageBackgroundColor() {
        return pageBackgroundColor;
    }

    /**
     * Stored as packed ARGB; the default 0xffffffff is opaque white.
     */
    public void setPageBackgroundColor(int pageBackgroundColor) {
        this.pageBackgroundColor = pageBackgroundColor;
    }

    public int getPageBackgroundResId() {
        return pageBackgroundResId;
    }

    public void setPageBackgroundResId(int pageBackgroundResId) {
        this.pageBackgroundResId = pageBackgroundResId;
    }
}

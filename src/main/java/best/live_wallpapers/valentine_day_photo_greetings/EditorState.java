package best.live_wallpapers.valentine_day_photo_greetings;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * The grid collage's shared state. Each of the six slots has two bitmaps: the photo, and the photo
 * with the colour effect applied (slot 1 Image/Text, 2 Bg/Frame, 3 Border/Color, 4 Shadow/Effect,
 * 5 Sticker/Mask, 6 Overlay/Main); the picker also leaves photos 2..6 in the five public copies.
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

    public Bitmap thumbBitmap;
    public Bitmap cropBitmap;
    public Bitmap tileBitmap;
    public Bitmap stampBitmap;
    public Bitmap patternBitmap;

    private Bitmap imageBitmap, textBitmap, bgBitmap, frameBitmap, borderBitmap, colorBitmap;
    private Bitmap shadowBitmap, effectBitmap, stickerBitmap, maskBitmap, overlayBitmap, mainBitmap;

    /** Slot margin in px. */
    private int slotMargin = 5;
    /** Margin in px of the bar around the slots (the bar-margin slider starts at 15). */
    private int barMargin = 15;
    private int thumbnailSize;
    /** Overlay drawable id, 0 = none. */
    private int overlayResId;
    /** Page background colour. */
    private int pageBackgroundColor = 0xffffffff;
    /** Page background drawable id, 0 = the colour. */
    private int pageBackgroundResId;

    public String getLayoutKey() {
        return "collage_layout";
    }

    public String getDivisionCountKey() {
        return "collage_division_count";
    }

    public int[] getLayouts() {
        return LAYOUTS;
    }

    private static int[] table(int slots) {
        return Arrays.copyOfRange(LAYOUTS, (slots - 2) * 12, (slots - 1) * 12);
    }

    public int[] getTwoDivisionLayouts() {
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
        thumbBitmap = cropBitmap = tileBitmap = stampBitmap = patternBitmap = null;
        imageBitmap = textBitmap = bgBitmap = frameBitmap = borderBitmap = colorBitmap = null;
        shadowBitmap = effectBitmap = stickerBitmap = maskBitmap = overlayBitmap = mainBitmap = null;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public Bitmap getTextBitmap() {
        return textBitmap;
    }

    public void setTextBitmap(Bitmap textBitmap) {
        this.textBitmap = textBitmap;
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    public void setFrameBitmap(Bitmap frameBitmap) {
        this.frameBitmap = frameBitmap;
    }

    public Bitmap getBorderBitmap() {
        return borderBitmap;
    }

    public void setBorderBitmap(Bitmap borderBitmap) {
        this.borderBitmap = borderBitmap;
    }

    public Bitmap getColorBitmap() {
        return colorBitmap;
    }

    public void setColorBitmap(Bitmap colorBitmap) {
        this.colorBitmap = colorBitmap;
    }

    public Bitmap getShadowBitmap() {
        return shadowBitmap;
    }

    public void setShadowBitmap(Bitmap shadowBitmap) {
        this.shadowBitmap = shadowBitmap;
    }

    public Bitmap getEffectBitmap() {
        return effectBitmap;
    }

    public void setEffectBitmap(Bitmap effectBitmap) {
        this.effectBitmap = effectBitmap;
    }

    public Bitmap getStickerBitmap() {
        return stickerBitmap;
    }

    public void setStickerBitmap(Bitmap stickerBitmap) {
        this.stickerBitmap = stickerBitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    public Bitmap getOverlayBitmap() {
        return overlayBitmap;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public Bitmap getMainBitmap() {
        return mainBitmap;
    }

    public void setMainBitmap(Bitmap mainBitmap) {
        this.mainBitmap = mainBitmap;
    }

    public int getSlotMargin() {
        return slotMargin;
    }

    public void setSlotMargin(int slotMargin) {
        this.slotMargin = slotMargin;
    }

    public int getBarMargin() {
        return barMargin;
    }

    public void setBarMargin(int barMargin) {
        this.barMargin = barMargin;
    }

    public int getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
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

/*
 * Immutable pair; GalleryFragment stores drawableResId at position index of its id array.
 */
package app.gallery;

/** One layout thumbnail of the collage pager: its place on the page and its picture. */
public class GalleryItem {
    public final int index;
    public final int drawableResId;

    public GalleryItem(int index, int drawableResId) {
        this.index = index;
        this.drawableResId = drawableResId;
    }
}

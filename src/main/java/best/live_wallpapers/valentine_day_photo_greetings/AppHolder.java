/*
 * One EditorState for the whole process, created when the class loads.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

/** Holds the grid-collage state that the photo picker fills and the collage editor reads. */
public class AppHolder {
    public static final EditorState sharedState = new EditorState();
}

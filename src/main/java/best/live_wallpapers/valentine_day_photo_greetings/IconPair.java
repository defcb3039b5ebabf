/*
 * Holds the two drawable resource ids for one text style, both fixed when it is built.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

/** The two drawables of one text style in the home's text dialog. */
public class IconPair {
    private final int first;
    private final int second;

    public IconPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}

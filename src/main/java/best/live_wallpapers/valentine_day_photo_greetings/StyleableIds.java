package best.live_wallpapers.valentine_day_photo_greetings;

/** Attribute sets that the custom views read in their XML constructors. */
public final class StyleableIds {
    /** The text editor's colour bar; index 1 is the indicator ring's stroke width. */
    public static final int[] attrSet096 = R.styleable.VerticalSlideColorPicker;

    private StyleableIds() {
    }
}

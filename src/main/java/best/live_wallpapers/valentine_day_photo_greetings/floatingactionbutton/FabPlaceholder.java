package best.live_wallpapers.valentine_day_photo_greetings.floatingactionbutton;

/**
 * Declares no members, so it carries no state or behavior.
 */
public final class FabPlaceholder {
}

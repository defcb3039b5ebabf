/*
 * Six static flags, one per collage slot, shared by every screen; reset clears them all for a new
 * collage.
 */
package app.effects;

/**
 * Per collage slot: true while the slot shows its colour-effect result (the second bitmap of its
 * pair in EditorState), false while it shows the photo itself.
 */
public final class EffectsLoadedFlags {
    public static boolean slot1ShowsEffect;
    public static boolean slot2ShowsEffect;
    public static boolean slot3ShowsEffect;
    public static boolean slot4ShowsEffect;
    public static boolean slot5ShowsEffect;
    public static boolean slot6ShowsEffect;

    private EffectsLoadedFlags() {
    }

    public static void reset() {
        // Being static, the flags outlive any screen, so they stay set until this runs.
        slot1ShowsEffect = slot2ShowsEffect = slot3ShowsEffect = false;
        slot4ShowsEffect = slot5ShowsEffect = slot6ShowsEffect = false;
    }
}

package app.effects;

/**
 * Per collage slot: true while the slot shows its colour-effect result (the second bitmap of its
 * pair in EditorState), false while it shows the photo itself.
 */
public final class EffectsLoadedFlags {
    public static boolean slot1Unchanged;
    public static boolean slot2Unchanged;
    public static boolean slot3Unchanged;
    public static boolean slot4Unchanged;
    public static boolean slot5Unchanged;
    public static boolean slot6Unchanged;

    private EffectsLoadedFlags() {
    }

    public static void reset() {
        slot1Unchanged = slot2Unchanged = slot3Unchanged = false;
        slot4Unchanged = slot5Unchanged = slot6Unchanged = false;
    }
}

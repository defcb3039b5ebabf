/*
 * Six static flags shared across the name page, which FramesActivity saves, resets and restores
 * around each page rebuild.
 */
package best.live_wallpapers.valentine_day_photo_greetings;

/**
 * Per letter slot 1..6 of the name screen: true draws the slot's effect bitmap (AppConstants
 * slot1Effect ... slot6Effect) instead of its photo.
 */
public class MaskFlags {
    public static boolean slot1ShowsEffect, slot2ShowsEffect, slot3ShowsEffect, slot4ShowsEffect, slot5ShowsEffect, slot6ShowsEffect;

    /**
     * Puts every slot back to its photo; showPage calls this before building a new fragment.
     */
    static void reset() {
        slot1ShowsEffect = slot2ShowsEffect = slot3ShowsEffect = slot4ShowsEffect = slot5ShowsEffect = slot6ShowsEffect = false;
    }
}

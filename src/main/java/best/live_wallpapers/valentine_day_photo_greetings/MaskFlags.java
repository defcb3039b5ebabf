package best.live_wallpapers.valentine_day_photo_greetings;

/**
 * Per letter slot 1..6 of the name screen: true draws the slot's effect bitmap (AppConstants
 * ribbonBitmap ... shineBitmap) instead of its photo.
 */
public class MaskFlags {
    public static boolean slot1Flag, slot2Flag, slot3Flag, slot4Flag, slot5Flag, slot6Flag;

    static void reset() {
        slot1Flag = slot2Flag = slot3Flag = slot4Flag = slot5Flag = slot6Flag = false;
    }
}

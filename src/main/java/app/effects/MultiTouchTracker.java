/*
 * Implemented by whatever hosts the slots; it gets one call per double-tap.
 */
package app.effects;

/** Told when the user double-taps a collage slot (1..6). */
public interface MultiTouchTracker {
    void selectSlot(int slot);
}

package listener;

/** Told when a letter slot (1..6) of the name screen is chosen for a new photo. */
public interface SlotSelectListener {
    void onSlotSelected(int slot);
}

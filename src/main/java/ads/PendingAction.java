package ads;

/** A step that runs once the ad helper is done (after a shown ad, or at once when none is loaded). */
public interface PendingAction extends Runnable {
}

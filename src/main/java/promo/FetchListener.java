package promo;

/** Told by {@link Fetcher}: onUpdate when new promo lists are cached, onComplete when it is done. */
public interface FetchListener {
    void onUpdate();

    void onComplete();
}

package androidx.appcompat.app;

/** An inflater into which extra view factories and post-inflate handlers can be plugged. */
public interface MoreLayoutInflater {

    /**
     * Factories are asked in the order added; adding one again changes nothing.
     */
    void addLayoutInflaterFactory(LayoutInflaterFactory factory);

    void addOnViewAfterHandler(OnViewAfterHandler handler);
}

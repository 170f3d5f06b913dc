package unnamed;

/**
 * Receives the index of the newly selected page.
 */
public interface PageSelectionListener {
    public abstract void onPageSelected(int i);
}

package unnamed;

/**
 * Receives the new height of an ExpandingLayout.
 */
public interface OnSizeChangedListener {
    /**
     * ExpandableListItem receives this; in ExpandingListViewTest it yields an expandedHeight of
     * 150.
     */
    public abstract void onSizeChanged(int height);
}

package unnamed;

/**
 * Only the expanded height is written through OnSizeChangedListener, which ExpandingLayout calls
 * with its new height.
 */
public final class ExpandableListItem implements OnSizeChangedListener {

	public int expandedHeight;
	/**
	 * onSizeChanged never writes this field or isExpanded.
	 */
	public int collapsedHeight;
	public boolean isExpanded;

	@Override
	public void onSizeChanged(int height) {
		this.expandedHeight = height;
	}
}

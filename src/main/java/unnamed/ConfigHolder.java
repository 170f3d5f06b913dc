package unnamed;

/**
 * Only the height is written through PageSelectionListener, which ExpandingLayout calls with its
 * new height.
 */
public final class ConfigHolder implements PageSelectionListener {

	public int height;
	public int width;
	public boolean isEnabled;

	@Override
	public void onPageSelected(int elementHeight) {
		this.height = elementHeight;
	}
}

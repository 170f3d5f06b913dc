package unnamed;

/**
 * Only the height is written through HeightReceiver.
 */
public final class ConfigHolder implements HeightReceiver {

	public int height;
	public int width;
	public boolean isEnabled;

	@Override
	public void setHeight(int elementHeight) {
		this.height = elementHeight;
	}
}

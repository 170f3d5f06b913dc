package unnamed;

/**
 * Posted to refresh the forecast fragment's location list later.
 */
final class DelayedRefreshRunnable implements Runnable {

	private final ForecastFragment fragment;

	DelayedRefreshRunnable(ForecastFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshLocationList();
	}

}

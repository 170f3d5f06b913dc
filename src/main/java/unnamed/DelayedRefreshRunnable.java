package unnamed;

/**
 * Posted to reload the forecast fragment's selected entry later.
 */
final class DelayedRefreshRunnable implements Runnable {

	private final ForecastFragment fragment;

	DelayedRefreshRunnable(ForecastFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ForecastFragment.reloadForecast(fragment);
	}

}

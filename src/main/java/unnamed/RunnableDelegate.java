/*
 * Runs the wrapped Runnable when run is called; a null one throws NullPointerException.
 */
package unnamed;

public final class RunnableDelegate implements Runnable {
	
	private Runnable runnable = null;

	public RunnableDelegate(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		runnable.run();
	}

}

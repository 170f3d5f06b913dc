/*
 * Abstract contract for queuing fragment operations. Each operation returns the builder so calls
 * can be chained, and getIndex and getCount report values kept by the implementation.
 */
package unnamed;

import android.support.v4.app.Fragment;

public abstract class FragmentTransactionBuilder {

	public abstract FragmentTransactionBuilder remove(Fragment f);

	public abstract FragmentTransactionBuilder add(int containerViewId, Fragment f);

	public abstract FragmentTransactionBuilder attach(Fragment f);

	public abstract int getIndex();

	public abstract FragmentTransactionBuilder show(Fragment frag);

	public abstract FragmentTransactionBuilder hide(Fragment frag);

	public abstract int getCount();

	/**
	 * The tagged variants take an extra string along with the fragment.
	 */
	public abstract FragmentTransactionBuilder addWithTag(int containerViewId, Fragment f,
	                                                      String title);

	public abstract FragmentTransactionBuilder attachWithTag(Fragment f, String title);
}

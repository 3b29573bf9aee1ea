/*
 * Callback that reports a chosen index as a plain int.
 */
package registration;

public interface IndexListener {
	void onIndexSelected(int index);
}

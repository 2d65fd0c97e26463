/*
 * Callback contract for a selection, an indexed string result and completion.
 */
package unnamed;

public interface ResultListener {
	void onSelect(int result);
	void onResult(int index, String value);
	void onDone();
}

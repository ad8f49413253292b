/*
 * Callback that receives an integer value.
 */
package lannovo.trends;

public interface ValueListener {

	void onValue(int value);

}

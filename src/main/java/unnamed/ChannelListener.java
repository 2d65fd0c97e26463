/*
 * Callback receiving a result code, a byte payload and two strings.
 */
package unnamed;

public interface ChannelListener {
	void onResult(int resultType, byte[] payload, String text1, String text2);
}

/*
 * Sink interface taking a byte array paired with a string.
 */
package app.metrics;

public interface ByteSink {

	public interface ByteSinkListener {
	}

	void put(String str, byte[] bArr);
}

/*
 * Growable set of non-negative bit indexes packed 64 to a long. The wordsInUse field marks how
 * many leading words may hold set bits. The set method grows the array on demand; get, equals and
 * toString only read words below that mark.
 */
package unnamed;

public final class BitArray {

	private long[] bits;

	private transient int wordsInUse = 0;

	public BitArray() {
		this(64);
	}

	public BitArray(final int nbits) {
		if (nbits < 0) {
			throw new NegativeArraySizeException("nbits < 0: " + nbits);
		}
		// Word count rounds up: 64 bits gives ((63 >> 6) + 1) = 1 word, 65 gives 2, and 0 gives 0.
		bits = new long[((nbits - 1) >> 6) + 1];
	}

	public final void set(final int bitIndex) {
		// Negative indexes are silently ignored here, while get throws for them.
		if (bitIndex < 0)
			return;
		final int wordIndex = (bitIndex) >> 6;
		final int wordsRequired = wordIndex + 1;

		// Growth happens only when the word lies past the in-use range; for example, bit 130 is in
		// word 2 and needs 3 words.
		if (wordsInUse < wordsRequired) {
			ensureCapacity(wordsRequired);
			bits[wordIndex] |= (1L << (bitIndex & 63));
			wordsInUse = wordsRequired;
		} else {
			bits[wordIndex] |= (1L << (bitIndex & 63));
		}
	}
	private void ensureCapacity(final int wordsRequired) {
		if (bits.length < wordsRequired) {
			// Allocate larger of doubled size or required size
			int request = Math.max(2 * bits.length, wordsRequired);
			long newBits[] = new long[request];
			// Only in-use words are copied, since later words are never written.
			System.arraycopy(bits, 0, newBits, 0, wordsInUse);
			bits = newBits;
		}
	}
	public final boolean get(final int bitIndex) {
		if (bitIndex < 0)
			throw new IndexOutOfBoundsException("bitIndex < 0: " + bitIndex);
		boolean result = false;

		final int wordIndex = bitIndex >> 6;
		// Words past the in-use range count as clear, so large indexes return false instead of
		// throwing.
		if (wordIndex < wordsInUse) {
			result = ((bits[wordIndex] & (1L << (bitIndex & 63))) != 0);
		}
		return (result);
	}

	public final boolean equals(final Object obj) {
		if (!(obj instanceof BitArray)) {
			return (false);
		}
		if (this == obj) {
			return (true);
		}
		final BitArray set = (BitArray) obj;
		// Trailing words beyond the shorter in-use range must be zero, so sets differing only by
		// trailing empty words are equal.
		final int minWords = Math.min(wordsInUse, set.wordsInUse);
		for (int i = 0; i < minWords; i++) {
			if (bits[i] != set.bits[i]) {
				return (false);
			}
		}
		if (wordsInUse > minWords) {
			for (int i = minWords; i < wordsInUse; i++) {
				if (bits[i] != 0) {
					return (false);
				}
			}
		} else {
			for (int i = minWords; i < set.wordsInUse; i++) {
				if (set.bits[i] != 0) {
					return (false);
				}
			}
		}
		return (true);
	}

	public final String toString() {
		final int maxBits = wordsInUse * 64;
		final StringBuffer sb = new StringBuffer(8 * maxBits + 2);
		String separator = "";
		sb.append('{');
		// For example, with bits 3 and 70 set, this yields "{3, 70}".
		for (int i = 0; i < maxBits; i++) {
			if (get(i)) {
				sb.append(separator);
				separator = ", ";
				sb.append(i);
			}
		}
		sb.append('}');

		return (sb.toString());
	}
}

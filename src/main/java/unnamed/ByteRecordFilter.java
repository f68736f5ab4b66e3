/*
 * Accepts records whose first byte, the type byte RecordDataStore writes, equals firstByte.
 */
package unnamed;

import javax.microedition.rms.RecordFilter;

public final class ByteRecordFilter implements RecordFilter {
	public byte firstByte;
	
	public ByteRecordFilter(byte tfirstByte) {
		firstByte = tfirstByte;
	}

	public final boolean matches(byte[] data) {
		return data[0] == firstByte;
	}
}

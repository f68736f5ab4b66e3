/*
 * Accepts records whose first two bytes equal the given type and id, the header that
 * RecordDataStore puts on every record it writes.
 */
package unnamed;

import javax.microedition.rms.RecordFilter;

public final class PairRecordFilter implements RecordFilter {
  public byte typeByte;
  public byte idByte;

  public PairRecordFilter(byte ttypeByte, byte tidByte) {
    typeByte = ttypeByte;
    idByte = tidByte;
  }
  
  public final boolean matches(byte[] data) {
    return data[0] == typeByte && data[1] == idByte;
  }
}

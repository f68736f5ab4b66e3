/*
 * Keeps lists of bytes keyed by a type and id pair in the "n" record store, each stored as one
 * record laid out as [type, id, items...]; e.g. type 1, id 7 with items 3 and 5 become bytes 1, 7,
 * 3, 5. The constructor caches every record of the requested types in entries. addValue,
 * removeValue and indexOf look up the cached list, change or query it, and write it back through
 * writeRecord.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordDataStore {
  public RecordStore store;
  public Vector entries = new Vector();

  public RecordDataStore(byte[] types) throws Exception {
    store = RecordStore.openRecordStore("n", true);
    
    for (int i = 0; i < types.length; i++) {
      RecordEnumeration re = store.enumerateRecords(new ByteRecordFilter(types[i]), null, false);
      for (int j = 0; j < re.numRecords(); j++) {
        byte[] data = re.nextRecord();
        ByteList wl = new ByteList(data[0], data[1]);
        wl.items = new byte[data.length - 2];
        System.arraycopy(data, 2, wl.items, 0, data.length - 2);
        entries.addElement(wl);
      }
    }
  }
  
  private void writeRecord(ByteList wl) throws Exception {
    byte[] data = new byte[wl.items.length + 2];
    data[0] = wl.type;
    data[1] = wl.id;
    System.arraycopy(wl.items, 0, data, 2, wl.items.length);
    // An existing record for the pair is overwritten in place, otherwise a new one is added;
    // destroy releases the enumeration.
    RecordEnumeration re = store.enumerateRecords(new PairRecordFilter(wl.type, wl.id), null, false);
    if (re.numRecords() > 0) {
      int rec = re.nextRecordId();
      store.setRecord(rec, data, 0, data.length);
    } else {
      store.addRecord(data, 0, data.length);
    }
    re.destroy();
  }

  /**
   * A pair not in the cache yields a new empty list that is not added to entries.
   */
  private ByteList findRecord(byte type, byte id) {
    ByteList wl = new ByteList(type, id);
    for (int i = 0; i < entries.size(); i++) {
      ByteList entry = (ByteList) entries.elementAt(i);
      if (entry.type == type && entry.id == id) {
        wl = entry;
        break;
      }
    }
    return wl;
  }
  
  /**
   * Removing the old entry and then re-adding keeps one cached list per pair and moves that list
   * to the end of entries.
   */
  private void updateEntry(ByteList wl) {
    for (int i = 0; i < entries.size(); i++) {
      ByteList entry = (ByteList) entries.elementAt(i);
      if (entry.type == wl.type && entry.id == wl.id) {
        entries.removeElementAt(i);
        break;
      }
    }
    entries.addElement(wl);
  }

  public final void addValue(byte type, byte id, byte value) throws Exception {
    ByteList wl = findRecord(type, id);
    wl.add(value);
    updateEntry(wl);
    writeRecord(wl);
  }

  public final void removeValue(byte type, byte id, byte value) throws Exception {
    ByteList wl = findRecord(type, id);
    wl.remove(value);
    writeRecord(wl);
  }

  public final int indexOf(byte type, byte id, byte value) throws Exception {
    ByteList wl = findRecord(type, id);
    return wl.indexOf(value);
  }
}

/*
 * Keeps a set of bytes tagged with a type and an id, in an array that is null until the first add
 * and is rebuilt one element larger or smaller on each change; add skips a value already present
 * and remove drops the first match.
 */
package unnamed;

public final class ByteList
{
    public byte id;
    /**
     * Stays null until the first add; removing the last value leaves an empty array, not null.
     */
    public byte items[] = null;
    public byte type;
    
    public ByteList(final byte type, final byte id) {
        this.type = type;
        this.id = id;
    }
    
    public final int indexOf(final byte b) {
        int n = -1;
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                if (b == this.items[i]) {
                    n = i;
                    break;
                }
            }
        }
        return n;
    }
    
    public final void add(final byte b) {
        int length = -1;
        if (this.items == null) {
            length = 1;
            this.items = new byte[length];
        }
        else if (this.indexOf(b) == -1) {
            length = 1 + this.items.length;
        }
        if (length != -1) {
            final byte[] array = new byte[length];
            // On the first add the source is the fresh one-element array, and zero elements are
            // copied from it.
            System.arraycopy(this.items, 0, array, 0, length - 1);
            array[length - 1] = b;
            this.items = array;
        }
    }
    
    public final void remove(final byte b) {
        // A value that is not in the list leaves it unchanged.
        final int index = this.indexOf(b);
        if (index == -1) {
            return;
        }
        final byte[] array = new byte[this.items.length - 1];
        if (index > -1) {
            for (int i = 0; i < index; ++i) {
                array[i] = this.items[i];
            }
            for (int j = index + 1; j < this.items.length; ++j) {
                array[j - 1] = this.items[j];
            }
        }
        this.items = array;
    }
}

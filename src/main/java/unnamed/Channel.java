package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A channel with the programmes of one day. index is the key its marks are kept under in
 * RecordDataStore, the same on every day.
 */
public final class Channel {
	public String name;
	public Image icon;
	public byte index;
	/**
	 * Holds Program and DetailedProgram entries in the order the schedule file gives them.
	 */
	public Vector programs = new Vector();

	public Channel(String tname, Image ticon, byte tindex) {
		name = tname;
		icon = ticon;
		index = tindex;
	}
}

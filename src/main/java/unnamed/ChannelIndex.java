package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import app.tv;

/**
 * Reads the channel part of the schedule file: the channel names, then where each day's
 * programmes start.
 */
public final class ChannelIndex {
	/**
	 * starts[d][c] is where the programmes of day d, channel c begin, counted from the start of
	 * the file; a day's channels follow each other in channel order.
	 */
	public int[][] starts = null;

	public final void loadIndex(String fileName) {
		try {
			// A missing resource fails on the first read; the exception is caught and starts stays
			// null.
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(fileName));
			// The seven dates before the names are read by MainMenu.
			in.skipBytes(14);
			int count = in.readUnsignedByte();
			// Names are appended, so a second call would list every channel twice.
			Vector channels = tv.instance.channelSelection.channels;
			for (int i = 0; i < count; i++) {
				String name = tv.readString(in);
				// The id is cast to byte, so ids above 127 wrap to negative.
				channels.addElement(new Channel(name, tv.instance.getGlyph(tv.instance.channelNames.codeFor(name)),
						(byte)tv.instance.channelNames.idForOrAdd(name)));
			}
			starts = new int[7][count];
			for (int d = 0; d < 7; d++)
				for (int c = 0; c < count; c++)
					starts[d][c] = in.readInt();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import app.tv;

/**
 * One of the seven days: its date and, once loadPrograms has run, the shown channels with their
 * programmes.
 */
public final class DaySchedule {
	public byte dayNumber;
	public byte monCode;
	public Vector channels = new Vector();
	/**
	 * When set, its bar follows the channels read: maxProgress is the whole, progress the part
	 * done.
	 */
	public SplashScreen progress = null;

	/**
	 * Rereads the day from the schedule file on every call, keeping the channels that the channel
	 * choice shows. The day's place among the main menu's days picks its part of the file.
	 */
	public final void loadPrograms() {
		channels.removeAllElements();
		ChannelList list = tv.instance.channelSelection;
		int day = 0;
		// this must be one of mainScreen.days; otherwise the search runs past the array and throws
		// outside the try.
		while (tv.instance.mainScreen.days[day] != this)
			day++;
		try {
			// If the index failed to load, starts is null and the exception is caught below.
			int[] starts = tv.instance.loader.starts[day];
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/r/t"));
			// Only the first channel's offset is used; the channels after it are read in a row
			// from there.
			in.skipBytes(starts[0]);
			for (int c = 0; c < starts.length; c++) {
				// list.channels must be in file order and hold at least starts.length channels.
				Channel source = (Channel)list.channels.elementAt(c);
				Channel channel = new Channel(source.name, source.icon, source.index);
				int count = in.readUnsignedByte();
				for (int i = 0; i < count; i++) {
					int hour = in.readByte();
					int minute = in.readByte();
					String title = tv.readString(in);
					// A flag of 1 means station and description strings follow; any other value
					// means none do.
					if (in.readByte() == 1) {
						DetailedProgram program = new DetailedProgram(hour, minute, title);
						program.station = tv.readString(in);
						program.description = tv.readString(in);
						channel.programs.addElement(program);
					} else
						channel.programs.addElement(new Program(hour, minute, title));
				}
				// Hidden channels are still read through so that the stream reaches the next
				// channel.
				if (list.isEnabled(c))
					channels.addElement(channel);
				if (progress != null) {
					progress.maxProgress = starts.length;
					progress.progress = c + 1;
					progress.repaint();
					// repaint only queues a paint; serviceRepaints waits for it, so the bar moves
					// while this thread is still loading.
					progress.serviceRepaints();
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

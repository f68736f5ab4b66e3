/*
 * Shows the shown channels of one day as rows and opens a chosen channel's timetable. The
 * constructor loads the saved channel flags, and isEnabled answers for each channel from them.
 * reload builds rows from channels filtered by isEnabled, and commandAction maps a row back to its
 * channel by counting the same way. setDay must run before any channel is chosen, because
 * commandAction hands day to the TimetableScreen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import app.tv;

/**
 * Channels of one day, one row per shown channel. The channel choice is kept as one byte a
 * channel in the "Channels" record store; with none saved, or for a channel past its end, the
 * channel shows.
 */
public final class ChannelList extends List implements CommandListener {
	/**
	 * All channels of the schedule in file order, so position i here matches selection[i];
	 * ChannelIndex.loadIndex fills it, including channels that are hidden.
	 */
	public Vector channels = new Vector();
	public boolean[] selection = null;
	public DaySchedule day = null;

	public ChannelList() {
		super("", Choice.IMPLICIT);
		try {
			RecordStore rs = RecordStore.openRecordStore("Channels", true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			// Only the first record enumerated is read; byte 1 means shown and any other value
			// hidden.
			if (re.hasNextElement()) {
				byte[] data = re.nextRecord();
				selection = new boolean[data.length];
				for (int i = 0; i < data.length; i++)
					selection[i] = (data[i] == 1);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		addCommand(tv.viewCommand);
		addCommand(tv.backCommand);
		setCommandListener(this);
	}

	public final boolean isEnabled(int i) {
		// Example: with selection {true, false, true}, channel 1 is hidden, and channel 5 is shown
		// because it lies past the end.
		return selection == null || i >= selection.length || selection[i];
	}

	public final void setSelection(boolean[] flags) {
		selection = flags;
	}

	public final void saveSelection() {
		// Needs selection to be set already, by the constructor or setSelection; one byte is
		// written per flag.
		byte[] data = new byte[selection.length];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)(selection[i] ? 1 : 0);
		try {
			RecordStore rs = RecordStore.openRecordStore("Channels", true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			// Only one record is kept: the first one found is overwritten rather than adding
			// another.
			if (re.hasNextElement())
				rs.setRecord(re.nextRecordId(), data, 0, data.length);
			else
				rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void reload() {
		deleteAll();
		for (int i = 0; i < channels.size(); i++) {
			if (isEnabled(i)) {
				Channel c = (Channel)channels.elementAt(i);
				append(tv.instance.channelNames.displayName(c.name), c.icon);
			}
		}
	}

	public final void setDay(DaySchedule tday) {
		day = tday;
		setTitle(Integer.toString(day.dayNumber) + tv.instance.mainScreen.monthNames[day.monCode]);
		reload();
	}

	public final void commandAction(Command c, Displayable d) {
		// Any other command, View or the implicit List's select, opens the chosen channel.
		if (c.getCommandType() == Command.BACK) {
			Display.getDisplay(tv.instance).setCurrent(tv.instance.mainScreen);
			return ;
		}
		// Rows hold only the shown channels, so the chosen row is counted among those.
		int row = getSelectedIndex();
		for (int i = 0; i < channels.size(); i++) {
			// Example: with selection {true, false, true} and row 1, i=0 counts row down to 0, i=1
			// is skipped, and i=2 matches, so channel 2 opens.
			if (isEnabled(i) && row-- == 0) {
				Display.getDisplay(tv.instance).setCurrent(new TimetableScreen(TimetableScreen.MODE_CHANNEL, null, day, (Channel)channels.elementAt(i)));
				return ;
			}
		}
	}
}

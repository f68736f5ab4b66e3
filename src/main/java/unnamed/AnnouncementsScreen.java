/*
 * Lists announcements by channel and opens the chosen one's full text. addAnnouncement and clear
 * fill and empty the rows and the entries vector together, so a row's index is also its entry's
 * index. BACK returns to returnScreen, which the caller sets; any other command opens a TextScreen
 * that returns there too.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import app.tv;

public final class AnnouncementsScreen extends List implements CommandListener {
	public Displayable returnScreen;
	public Vector entries = new Vector();

	public AnnouncementsScreen() {
		super("Анонсы", IMPLICIT);
		addCommand(tv.viewCommand);
		addCommand(tv.backCommand);
		setCommandListener(this);
	}

	public final void addAnnouncement(String channel, Image icon, InfoEntry entry) {
		append(channel, icon);
		entries.addElement(entry);
	}

	public final void clear() {
		deleteAll();
		entries.removeAllElements();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.BACK)
			Display.getDisplay(tv.instance).setCurrent(returnScreen);
		else {
			InfoEntry entry = (InfoEntry)entries.elementAt(getSelectedIndex());
			TextScreen ts = new TextScreen(returnScreen, entry);
			Display.getDisplay(tv.instance).setCurrent(ts);
		}
	}
}

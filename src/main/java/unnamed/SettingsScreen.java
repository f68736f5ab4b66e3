/*
 * Top settings list with two rows, each with an icon from the shared sheet. BACK returns to the
 * main menu. Any other command, including the implicit selection, acts on the selected row: row 0
 * opens a new channel picker that returns here, and row 1 shows the misc form, which is built once
 * and then reused.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.tv;

public final class SettingsScreen extends List implements CommandListener {
	public SettingsScreen() {
		super("Настройка", Choice.IMPLICIT);
		append("Выбор каналов", tv.instance.getGlyph(24));
		append("Разное", tv.instance.getGlyph(25));

		addCommand(tv.selectCommand);
		addCommand(tv.backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.BACK) {
			Display.getDisplay(tv.instance).setCurrent(tv.instance.mainScreen);
			return ;
		}
		
		switch (this.getSelectedIndex()) {
		case 0:
			Display.getDisplay(tv.instance).setCurrent(new ChannelPickerScreen(this));
			break;
		case 1:
			if (tv.instance.miscForm == null)
				tv.instance.buildMiscForm();
			Display.getDisplay(tv.instance).setCurrent(tv.instance.miscForm);
		default:
			break;
		}
	}
}

/*
 * Multiple-choice list that lets the user pick which channels are shown, with one row per channel
 * in channelSelection's order, so row i and flag i refer to the same channel. On an EXIT-type
 * command it hands the flags to channelSelection, saves and reloads it, then returns to
 * returnScreen or, when none was given, to the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.tv;

public final class ChannelPickerScreen extends List implements CommandListener {
  public Displayable returnScreen = null;

  public ChannelPickerScreen(Displayable returnScr) {
    super("Отображать", Choice.MULTIPLE);
    returnScreen = returnScr;

    for (int i = 0; i < tv.instance.channelSelection.channels.size(); i++) {
      Channel c = (Channel) tv.instance.channelSelection.channels.elementAt(i);
      append(tv.instance.channelNames.displayName(c.name), c.icon);
      setSelectedIndex(i, tv.instance.channelSelection.isEnabled(i));
    }

    setCommandListener(this);
    addCommand(tv.saveCommand);
  }

  public final void commandAction(Command c, Displayable d) {
    // Only EXIT-typed commands are handled; saveCommand is the one this screen adds.
    if (c.getCommandType() == Command.EXIT) {
      boolean[] selection = new boolean[this.size()];
      this.getSelectedFlags(selection);
      tv.instance.channelSelection.setSelection(selection);
      tv.instance.channelSelection.saveSelection();
      tv.instance.channelSelection.reload();
      if (returnScreen == null) {
        returnScreen = tv.instance.mainScreen;
      }
      Display.getDisplay(tv.instance).setCurrent(returnScreen);
    }
  }
}

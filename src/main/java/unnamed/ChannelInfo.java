package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Only name, icon, number, slot and title come from the constructor; status is not kept.
 */
public final class ChannelInfo {
	public Image icon;
	public String name;
	public int number;
	public int slot;
	public String title;
	public String note;
	public String extra;
	public boolean active;

	public ChannelInfo(String tname, Image ticon, int tnumber, int tslot, String ttitle, int status) {
		icon = ticon;
		name = tname;
		number = tnumber;
		slot = tslot;
		title = ttitle;
		note = "";
		active = false;
	}
}

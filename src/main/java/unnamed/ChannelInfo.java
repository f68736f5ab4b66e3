package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Only name, icon, hour, minute and title come from the constructor; status is not kept.
 */
public final class ChannelInfo {
	public Image icon;
	public String name;
	public int hour;
	public int minute;
	public String title;
	public String note;
	public String extra;
	public boolean active;

	public ChannelInfo(String tname, Image ticon, int thour, int tminute, String ttitle, int status) {
		icon = ticon;
		name = tname;
		hour = thour;
		minute = tminute;
		title = ttitle;
		note = "";
		active = false;
	}
}

/*
 * Adds an optional image to a DetailedProgram built from hour, minute and title.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class InfoEntry extends DetailedProgram {
    public Image icon = null;

    public InfoEntry(int hour, int minute, String title, Image icon) {
        super(hour, minute, title);
        this.icon = icon;
    }
}

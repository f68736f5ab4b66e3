/*
 * Shows an InfoEntry's description as a scrollable page under a header with the entry's icon and
 * station. Each paint takes a renderer chosen by the shared tv.instance.fontIndex, wraps the
 * description into lines when a layout is pending, then draws from scrollOffset down until the
 * text passes the bottom. Key releases move scrollOffset by pages, flip the shared font index or
 * return to returnScreen, and each one ends with a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.tv;

public final class TextScreen extends Canvas implements CommandListener {
    public Displayable returnScreen = null;
    public int screenWidth;
    public int screenHeight;
    /**
     * Holds one null element until the first paint wraps the description.
     */
    public String[] lines = new String[1];
    public int linesPerPage;
    public InfoEntry note;
    public int scrollOffset = 0;
    public TextRenderer currentFont = null;
    /**
     * Each renderer comes from tv.instance.getRenderer the first time its index is needed and is
     * then reused.
     */
    public TextRenderer normalFont = null;
    public TextRenderer boldFont = null;
    public Image icon = null;
    public boolean needsLayout = false;

    public TextScreen(final Displayable returnScreen, final InfoEntry note) {
        this.linesPerPage = 5;
        this.screenWidth = 128;
        this.screenHeight = 128;
        this.setFullScreenMode(true);
        this.returnScreen = returnScreen;
        this.note = note;
        this.needsLayout = true;
        this.icon = note.icon;
        this.setCommandListener(this);
        this.addCommand(tv.backCommand);
    }
    
    private void drawScrollbar(final Graphics graphics, final int x, final int top) {
        final int trackHeight = this.getHeight() - top;
        graphics.setColor(0, 0, 80);
        graphics.drawLine(1 + x, top, 1 + x, trackHeight + top);
        // Thumb height splits the track by the page count plus one, and its top follows
        // scrollOffset in page units; with a 110-pixel track, 12 lines and 5 per page the thumb is
        // 110 / 3 = 36 pixels, and an offset of 4 puts it 36 * 4 / 5 = 28 pixels down.
        final int thumbHeight = trackHeight / (1 + this.lines.length / this.linesPerPage);
        final int thumbTop = thumbHeight * this.scrollOffset / this.linesPerPage;
        graphics.setColor(0, 0, 255);
        graphics.fillRect(x, top + thumbTop, 3, thumbHeight);
    }
    
    private int drawHeader(final Image image, final String title, final int x, final int y, final Graphics graphics) {
        graphics.setColor(0, 0, 80);
        // The underline sits just below the text line and starts right of the icon when there is
        // one.
        graphics.drawLine((image == null) ? 0 : (image.getWidth() + 2), y + this.currentFont.lineHeight + 1, this.getWidth(), y + this.currentFont.lineHeight + 1);
        int textX = x;
        if (image != null) {
            graphics.drawImage(image, textX, y, 0);
            textX += image.getWidth() + 3;
        }
        if (title != null) {
            this.currentFont.setStyle(1);
            this.currentFont.drawText(graphics, textX, y + 1, title);
        }
        // Returns the height used, which paint takes as the y position where the body starts.
        return this.currentFont.lineHeight + 2;
    }
    
    public final void paint(final Graphics graphics) {
        switch (tv.instance.fontIndex) {
            case 0: {
                if (this.normalFont == null) {
                    this.normalFont = tv.instance.getRenderer(0);
                }
                this.currentFont = this.normalFont;
                // Setting needsLayout here makes every paint with index 0 or 1 rewrap the text for
                // the current renderer.
                this.needsLayout = true;
                break;
            }
            case 1: {
                if (this.boldFont == null) {
                    this.boldFont = tv.instance.getRenderer(1);
                }
                this.currentFont = this.boldFont;
                this.needsLayout = true;
                break;
            }
        }
        // The renderer draws through the Graphics of this paint.
        this.currentFont.prepare(graphics, this);
        if (this.needsLayout) {
            this.screenWidth = this.getWidth();
            this.screenHeight = this.getHeight();
            this.lines = this.currentFont.wrap(this.note.description, 3, 3);
            // Lines that fit below the header with its 6-pixel allowance; a 128-pixel screen with
            // 12-pixel lines gives (128 - 18) / 12 = 9.
            this.linesPerPage = (this.screenHeight - (this.currentFont.lineHeight + 6)) / this.currentFont.lineHeight;
            this.needsLayout = false;
        }
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // n2 is the style index and, declared outside the line loop, carries a style switch into
        // the following lines; n3 is the y position.
        int n2 = 0;
        int n3 = this.drawHeader(this.icon, this.note.station, 1, 0, graphics);
        if (this.lines.length > this.linesPerPage) {
            this.drawScrollbar(graphics, this.screenWidth - 3, n3);
            // The clip keeps text out of the 3-pixel scrollbar column on the right.
            graphics.setClip(0, 0, this.screenWidth - 3, this.screenHeight + 2);
        }
        int n4 = 0;
        for (int i = this.scrollOffset; i < this.lines.length; ++i) {
            this.currentFont.setStyle(n2);
            String s = this.lines[i].replace('\n', ' ');
            // n5 is the x position, starting 2 pixels in and advancing past each drawn segment.
            int n5 = 2;
            while (s.length() > 0) {
                this.currentFont.setStyle(n2);
                // '|' followed by a letter switches the text style for the rest of the line
                final int index = s.indexOf("|");
                if (index >= 0) {
                    if (index > 0) {
                        n4 = this.currentFont.drawText(graphics, n5, n3 + 1, s.substring(0, index));
                        n5 += this.currentFont.measure(s.substring(0, index));
                        // Only when the segments have reached the scrollbar column does y move
                        // down by the height drawText returned.
                        if (n5 >= this.screenWidth - 3) {
                            n3 += n4;
                        }
                    }
                    final char char1 = s.charAt(index + 1);
                    // Drops the marker and the letter after it; the letter picks the style, n for
                    // 0, b for 1, r for 2 and any other for 0.
                    s = s.substring(index + 2);
                    switch (char1) {
                        case 'n': {
                            n2 = 0;
                            break;
                        }
                        case 'b': {
                            n2 = 1;
                            break;
                        }
                        case 'r': {
                            n2 = 2;
                            break;
                        }
                        default: {
                            n2 = 0;
                            break;
                        }
                    }
                }
                else {
                    // Text after the last marker ends the line, so y moves down by the height
                    // drawn.
                    n3 += this.currentFont.drawText(graphics, n5, n3 + 1, s);
                    s = "";
                }
            }
            // Stops once y passes the bottom, leaving later lines undrawn.
            if (n3 > this.screenHeight) {
                return;
            }
        }
    }
    
    public final void keyReleased(final int n) {
        switch (this.getGameAction(n)) {
            case LEFT: {
                Display.getDisplay(tv.instance).setCurrent(this.returnScreen);
                break;
            }
            case DOWN: {
                // Pages advance by one line less than a page so the last line shown stays on top;
                // with 12 lines and 5 per page the offset goes 0, 4, 8 and stops there, since 8 +
                // 5 is not below 12.
                if (this.scrollOffset + this.linesPerPage < this.lines.length) {
                    this.scrollOffset += this.linesPerPage - 1;
                    break;
                }
                break;
            }
            case UP: {
                if (this.scrollOffset > 0) {
                    this.scrollOffset -= this.linesPerPage - 1;
                }
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                    break;
                }
                break;
            }
        }
        // '#' switches between the two renderers
        if (n == KEY_POUND) {
            // The index is shared, so the timetable screen reading it switches renderers too;
            // needsLayout makes the next paint rewrap.
            tv.instance.fontIndex = ((tv.instance.fontIndex == 0) ? 1 : 0);
            this.needsLayout = true;
        }
        this.repaint();
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        // EXIT leaves for the main screen.
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(tv.instance).setCurrent(this.returnScreen);
        }
        else if (command.getCommandType() == Command.EXIT) {
            Display.getDisplay(tv.instance).setCurrent(tv.instance.mainScreen);
        }
    }
}

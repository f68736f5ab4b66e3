/*
 * Builds a list of ChannelInfo rows from one day's schedule and pages through it on a canvas. The
 * constructor loads the day, handing the splash screen to it, then fills entries for the given
 * mode and sets found when anything was added. Each paint draws from the page start stored in
 * rowStarts[topRow], records the visible range in firstIndex and lastIndex and stores where the
 * next page begins, which key handling then reads to turn pages, move the selection cursor or open
 * details. Marks live in tv.instance.mainScreen.schedule, keyed by day number, channel index and
 * program position.
 */
package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.tv;

/**
 * List of programs paged by screen: what runs now on each channel today, today's marked programs,
 * or every program of one channel on a given day, where the selection mode marks them.
 */
public final class TimetableScreen extends Canvas implements CommandListener
{
    public static int MODE_NOW;
    public static int MODE_SCHEDULE;
    public static int MODE_CHANNEL;
    /**
     * Day whose channels and programs are listed; null when the constructor got no day.
     */
    public DaySchedule schedule;
    /**
     * Whether a channel header row is drawn above each run of entries from one channel; FIRE
     * outside selection flips it.
     */
    public boolean showAll;
    /**
     * Entry indices of the first and last rows on the page last painted, read by key handling.
     */
    public int firstIndex;
    public int lastIndex;
    public int[] rowStarts;
    public int topRow;
    public Vector entries;
    /**
     * Set once any entry is added; while false, paint shows only a centred message.
     */
    public boolean found;
    public TextRenderer currentFont;
    public TextRenderer normalFont;
    public TextRenderer boldFont;
    /**
     * Given to the schedule as its progress display while programs load.
     */
    public SplashScreen parentScreen;
    public Image announcementIcon;
    /**
     * Non-null only for a single channel's list, which enables the selection mode and marked
     * styling.
     */
    public Channel channel;
    public boolean selecting;
    /**
     * Entry index of the highlighted row while selecting.
     */
    public int cursor;
    
    public TimetableScreen(final int n, final SplashScreen splashScreen) {
        // Lists today's schedule from the main screen for all channels.
        this(n, splashScreen, tv.instance.mainScreen.findToday(), null);
    }
    
    public TimetableScreen(final int n, final SplashScreen splashScreen, final DaySchedule day, final Channel channel) {
        this.schedule = null;
        this.showAll = true;
        this.entries = null;
        this.found = false;
        this.currentFont = null;
        this.normalFont = null;
        this.boldFont = null;
        this.parentScreen = null;
        this.announcementIcon = null;
        this.firstIndex = 0;
        // An empty page ends before its first entry; paint sets the real end once it draws one.
        this.lastIndex = -1;
        this.parentScreen = splashScreen;
        this.channel = channel;
        this.setFullScreenMode(true);
        this.entries = new Vector();
        // rowStarts[k] is the entry index at the top of page k; a zero after page 0 means no later
        // page has been found yet. Pages run from 0 to 60.
        this.rowStarts = new int[61];
        this.rowStarts[this.topRow = 0] = 0;
        try {
            this.announcementIcon = Image.createImage("/i/a");
        }
        catch (IOException ex) {}
        // Loading comes before building, since both build methods read the schedule's channels.
        this.loadSchedule(day);
        // A mode other than these three leaves the list empty, so paint shows the not-found text.
        if (n == TimetableScreen.MODE_NOW) {
            this.buildNowList();
        }
        else if (n == TimetableScreen.MODE_SCHEDULE || n == TimetableScreen.MODE_CHANNEL) {
            this.buildAllList();
        }
        this.setCommandListener(this);
        this.addCommand(tv.backCommand);
    }
    
    static {
        TimetableScreen.MODE_NOW = 0;
        TimetableScreen.MODE_SCHEDULE = 1;
        TimetableScreen.MODE_CHANNEL = 2;
    }
    
    // For every channel, lists the program running at the current time and the one following it
    private void buildNowList() {
        try {
            final Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            final int value = instance.get(Calendar.HOUR_OF_DAY);
            final int value2 = instance.get(Calendar.MINUTE);
            int n = 0;
            Program program = null;
            Program program2 = null;
            for (int i = 0; i < this.schedule.channels.size(); ++i) {
                n = 0;
                final Channel channel = (Channel)this.schedule.channels.elementAt(i);
                program2 = null;
                // A channel with no programs makes elementAt throw, which the catch below turns
                // into an error screen.
                program = (Program)channel.programs.elementAt(0);
                // Walks each pair of consecutive programs and stops at the first pair whose starts
                // bracket the current time; at 20:15 with 19:30 then 21:00 the last test matches
                // because 20 lies between 19 and 21, and at 19:40 the second test matches since
                // 19:30 starts in the current hour at or before the minute.
                for (int j = 1; j < channel.programs.size(); ++j) {
                    final Program program3 = program;
                    program = (Program)channel.programs.elementAt(j);
                    if (program3.hour == program.hour && value == program3.hour && program3.minute <= value2 && program.minute >= value2) {
                        n = 1;
                        program2 = program3;
                        this.found = true;
                        break;
                    }
                    if (program3.hour < program.hour && value == program3.hour && program3.minute <= value2) {
                        n = 1;
                        program2 = program3;
                        this.found = true;
                        break;
                    }
                    if (program3.hour < program.hour && value == program.hour && program.minute >= value2) {
                        n = 1;
                        program2 = program3;
                        this.found = true;
                        break;
                    }
                    if (program3.hour < program.hour && value > program3.hour && value < program.hour) {
                        n = 1;
                        program2 = program3;
                        this.found = true;
                        break;
                    }
                }
                // Adds two rows, the running program with the last argument 0 and the next one
                // with 1.
                if (n == 1 && program2.hour <= value) {
                    final ChannelInfo channelInfo = new ChannelInfo(channel.name, channel.icon, program2.hour, program2.minute, program2.title, 0);
                    // Programs with hasIcon are cast to DetailedProgram to copy description and
                    // station into the row's note and extra, used by the '3' key.
                    channelInfo.active = program2.hasIcon;
                    if (program2.hasIcon) {
                        channelInfo.note = ((DetailedProgram)program2).description;
                        channelInfo.extra = ((DetailedProgram)program2).station;
                    }
                    this.entries.addElement(channelInfo);
                    final ChannelInfo channelInfo2 = new ChannelInfo(channel.name, channel.icon, program.hour, program.minute, program.title, 1);
                    channelInfo2.active = program.hasIcon;
                    if (program.hasIcon) {
                        channelInfo2.note = ((DetailedProgram)program).description;
                        channelInfo2.extra = ((DetailedProgram)program).station;
                    }
                    this.entries.addElement(channelInfo2);
                }
            }
        }
        catch (Exception ex) {
            // Any failure, including a null schedule, replaces the display with a TextScreen
            // holding an error title and the exception message, returning to the main screen.
            final InfoEntry infoEntry;
            (infoEntry = new InfoEntry(0, 0, "", null)).station = "\u041e\u0448\u0438\u0431\u043a\u0430";
            infoEntry.description = String.valueOf(ex.getMessage()) + "\n\u041d\u0435 \u043f\u043e\u043b\u0435\u043d\u0438\u0442\u0435\u0441\u044c \u0441\u043e\u043e\u0431\u0449\u0438\u0442\u044c \u043e\u0431 \u043e\u0448\u0438\u0431\u043a\u0435: |bfeedback@example.com";
            Display.getDisplay(tv.instance).setCurrent(new TextScreen(tv.instance.mainScreen, infoEntry));
        }
    }
    
    private void buildAllList() {
        try {
            for (int i = 0; i < this.schedule.channels.size(); ++i) {
                final Channel channel = (Channel)this.schedule.channels.elementAt(i);
                final byte index = channel.index;
                for (int j = 0; j < channel.programs.size(); ++j) {
                    final Program program = (Program)channel.programs.elementAt(j);
                    // Keeps every program of the given channel or, with none given, only programs the
                    // store has a mark for on this day and channel, looked up by their position
                    // in the list.
                    if ((this.channel != null) ? (index == this.channel.index) : this.isMarked(index, j)) {
                        final ChannelInfo channelInfo = new ChannelInfo(channel.name, channel.icon, program.hour, program.minute, program.title, 0);
                        channelInfo.active = program.hasIcon;
                        if (program.hasIcon) {
                            channelInfo.note = ((DetailedProgram)program).description;
                            channelInfo.extra = ((DetailedProgram)program).station;
                        }
                        this.entries.addElement(channelInfo);
                        this.found = true;
                    }
                }
            }
        }
        catch (Exception ex) {
            // Failures here, such as a null schedule, only print a trace and keep whatever rows
            // were already added.
            ex.printStackTrace();
        }
    }
    
    private boolean isMarked(final byte index, final int j) {
        try {
            // Asks the main screen's mark store with the day number, channel index and position
            // narrowed to a byte; any exception counts as not marked.
            return tv.instance.mainScreen.schedule.indexOf(this.schedule.dayNumber, index, (byte)j) > -1;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    private void loadSchedule(final DaySchedule day) {
        if ((this.schedule = day) != null) {
            // The splash screen is attached before loadPrograms runs.
            this.schedule.progress = this.parentScreen;
            this.schedule.loadPrograms();
        }
    }
    
    public final void paint(final Graphics graphics) {
        switch (tv.instance.fontIndex) {
            case 0: {
                if (this.normalFont == null) {
                    this.normalFont = tv.instance.getRenderer(0);
                }
                this.currentFont = this.normalFont;
                break;
            }
            case 1: {
                if (this.boldFont == null) {
                    this.boldFont = tv.instance.getRenderer(1);
                }
                this.currentFont = this.boldFont;
                break;
            }
        }
        // The renderer draws through the Graphics of this paint.
        this.currentFont.prepare(graphics, this);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0, 0, 0);
        if (!this.found) {
            final String text = "\u041d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u043e";
            // The message is centred horizontally from its measured width and set at half the
            // canvas height, in style 2.
            this.currentFont.setStyle(2);
            this.currentFont.drawWrapped(text, graphics, (this.getWidth() - this.currentFont.measure(text)) / 2, this.getHeight() / 2);
            return;
        }
        final int size = this.entries.size();
        int i = 0;
        String s = "";
        // firstIndex comes from the stored page start; lastIndex assumes the rest of the list fits
        // until a row crosses the bottom.
        this.firstIndex = this.rowStarts[this.topRow];
        this.lastIndex = size - 1;
        // Centres the announcement icon vertically within a text line.
        final int n = (this.currentFont.lineHeight - this.announcementIcon.getHeight()) / 2;
        for (int j = this.rowStarts[this.topRow]; j < size; ++j) {
            final ChannelInfo channelInfo = (ChannelInfo)this.entries.elementAt(j);
            // channel header is drawn once per group of consecutive entries
            if (this.showAll && !channelInfo.name.equals(s)) {
                // Header rows carry the channel icon and its display name from
                // tv.instance.channelNames; their height advances i, the y position.
                i += this.currentFont.drawEntry(channelInfo.icon, tv.instance.channelNames.displayName(channelInfo.name), "", 1, i, graphics);
                s = channelInfo.name;
            }
            final int top = i;
            final StringBuffer sb = new StringBuffer();
            // Zero-pads hour and minute, so 9 and 5 give 09:05.
            if (channelInfo.hour < 10) {
                sb.append("0");
            }
            sb.append(channelInfo.hour);
            sb.append(":");
            if (channelInfo.minute < 10) {
                sb.append("0");
            }
            sb.append(channelInfo.minute);
            final String string = sb.toString();
            this.currentFont.setStyle(1);
            this.currentFont.drawWrapped(string, graphics, 1, i + 1);
            // Titles start after the time column, and after the icon plus 4 pixels of space for
            // entries with announcements.
            int n2 = 1 + this.currentFont.timeWidth;
            if (channelInfo.active) {
                graphics.drawImage(this.announcementIcon, n2 + 1, i + n, 0);
                n2 += this.announcementIcon.getWidth() + 4;
            }
            // One channel's entries stand at their program's position; marked ones are drawn in
            // style 2.
            this.currentFont.setStyle((this.channel != null && this.isMarked(this.channel.index, j)) ? 2 : 0);
            i += this.currentFont.drawWrapped(channelInfo.title, graphics, n2, i + 1);
            if (this.selecting && j == this.cursor) {
                graphics.setColor(0, 0, 255);
                // The frame spans from the row's top to the y position after its title.
                graphics.drawRect(0, top, this.getWidth() - 1, i - top);
            }
            // A row reaching the bottom ends the page; it may be cut off, so the next page
            // normally starts at that same row, but if the page began with it the next starts one
            // later so paging still advances: a page from 10 overflowing at 14 leads to 14, one
            // overflowing at 10 leads to 11.
            if (i >= this.getHeight()) {
                this.lastIndex = j;
                // Page 60 is the last slot, so nothing further is recorded there.
                if (this.topRow < 60) {
                    if (this.rowStarts[this.topRow] == j) {
                        this.rowStarts[this.topRow + 1] = j + 1;
                        return;
                    }
                    this.rowStarts[this.topRow + 1] = j;
                    return;
                }
                else {
                    return;
                }
            }
        }
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        // BACK goes to the main screen rather than to a stored return screen.
        if (command.getCommandType() == Command.BACK) {
            Display.getDisplay(tv.instance).setCurrent(tv.instance.mainScreen);
        }
    }
    
    public final void keyReleased(final int n) {
        switch (this.getGameAction(n)) {
            case LEFT: {
                Display.getDisplay(tv.instance).setCurrent(tv.instance.mainScreen);
                break;
            }
            case DOWN: {
                // In the selection mode the page turns only once the cursor passes its last row.
                if (this.selecting) {
                    // The cursor stops at the last entry.
                    if (this.cursor < this.entries.size() - 1) {
                        ++this.cursor;
                    }
                    if (this.cursor <= this.lastIndex) {
                        break;
                    }
                }
                // A zero start means paint has not yet found a following page, so the page stays.
                if (this.topRow < 60 && this.rowStarts[this.topRow + 1] != 0) {
                    ++this.topRow;
                    if (this.topRow > 60) {
                        this.topRow = 60;
                        break;
                    }
                    break;
                }
                break;
            }
            case UP: {
                if (this.selecting) {
                    if (this.cursor > 0) {
                        --this.cursor;
                    }
                    // The page turns back only once the cursor moves above the first visible
                    // entry.
                    if (this.cursor >= this.firstIndex) {
                        break;
                    }
                }
                --this.topRow;
                if (this.topRow < 0) {
                    this.topRow = 0;
                    break;
                }
                break;
            }
            case FIRE: {
                // Marks or unmarks the program under the cursor in the selection mode.
                if (this.selecting) {
                    try {
                        // The cursor is an entry index used as the program position, narrowed to a
                        // byte, so the store's mark for that program is toggled; the next paint
                        // shows the change in style 2.
                        if (this.isMarked(this.channel.index, this.cursor)) {
                            tv.instance.mainScreen.schedule.removeValue(this.schedule.dayNumber, this.channel.index, (byte)this.cursor);
                        }
                        else {
                            tv.instance.mainScreen.schedule.addValue(this.schedule.dayNumber, this.channel.index, (byte)this.cursor);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                // Outside selection FIRE shows or hides the channel header rows.
                this.showAll = !this.showAll;
                break;
            }
        }
        // '1' switches the selection mode of a channel's list, the cursor starting at the page top
        if (n == KEY_NUM1 && this.channel != null) {
            this.selecting = !this.selecting;
            this.cursor = this.firstIndex;
        }
        // '#' switches between the two renderers
        if (n == KEY_POUND) {
            // Only the shared index changes; the next paint picks the matching renderer.
            tv.instance.fontIndex = ((tv.instance.fontIndex == 0) ? 1 : 0);
        }
        // '3' shows the details of the visible entries
        if (n == KEY_NUM3) {
            final AnnouncementsScreen announcements = tv.instance.getAnnouncements();
            announcements.returnScreen = this;
            // The shared announcements screen is emptied and given this screen to return to before
            // any rows are added.
            announcements.clear();
            int n2 = 0;
            InfoEntry infoEntry = null;
            // Only entries on the current page with announcements are collected; infoEntry ends as
            // the last one built.
            for (int i = this.firstIndex; i <= this.lastIndex; ++i) {
                final ChannelInfo channelInfo;
                if ((channelInfo = (ChannelInfo)this.entries.elementAt(i)).active) {
                    final StringBuffer sb = new StringBuffer();
                    if (channelInfo.hour < 10) {
                        sb.append("0");
                    }
                    sb.append(channelInfo.hour).append(":");
                    if (channelInfo.minute < 10) {
                        sb.append("0");
                    }
                    sb.append(channelInfo.minute);
                    // Each label reads as the time, a space, then the entry's extra text, such as
                    // 09:05 followed by the station.
                    sb.append(" ").append(channelInfo.extra);
                    (infoEntry = new InfoEntry(channelInfo.hour, channelInfo.minute, channelInfo.title, channelInfo.icon)).description = channelInfo.note;
                    infoEntry.station = channelInfo.extra;
                    announcements.addAnnouncement(sb.toString(), channelInfo.icon, infoEntry);
                    ++n2;
                }
            }
            // Several entries open the list, exactly one opens its text directly with this screen
            // to return to, and none leaves the display unchanged.
            if (n2 > 1) {
                Display.getDisplay(tv.instance).setCurrent(announcements);
            }
            if (n2 == 1 && infoEntry != null) {
                Display.getDisplay(tv.instance).setCurrent(new TextScreen(this, infoEntry));
            }
        }
        this.repaint();
    }
}

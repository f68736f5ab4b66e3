/*
 * Drives the MIDlet end to end through its own command and key handlers, then checks lists, fields
 * and painted pixels. Each test starts in start and usually passes the first-run channel picker
 * through saveChoiceHiding to reach the main menu. choose, press and paint act on screens, and
 * shown waits for the host to switch displayables. Record stores survive restart within a test, so
 * a restart checks what was saved.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

import unnamed.AnnouncementsScreen;
import unnamed.Channel;
import unnamed.ChannelInfo;
import unnamed.ChannelList;
import unnamed.ChannelPickerScreen;
import unnamed.DaySchedule;
import unnamed.MainMenu;
import unnamed.SettingsScreen;
import unnamed.TextRenderer;
import unnamed.TextScreen;
import unnamed.TimetableScreen;

/**
 * Drives the MIDlet in MicroEmulator's Headless host, each test on a new emulator with empty
 * in-memory record stores. The sample schedule covers 12-18 December 2026; tests that need today
 * point two of its days at today's and yesterday's dates.
 */
public class TvTest {
	/**
	 * Main menu of the running instance; it is refetched after each start and restart because Exit
	 * leaves tv.instance null.
	 */
	private MainMenu menu;

	@Before
	public void start() throws Exception {
		// The host keeps its in-memory record stores for the whole JVM; each test starts on none.
		if (MIDletBridge.getMicroEmulator() != null) {
			if (tv.instance != null)
				tv.quit();
			((MemoryRecordStoreManager)MIDletBridge.getRecordStoreManager()).deleteStores();
		}
		Headless.main(new String[] { "--usesystemclassloader", "app.tv" });
		menu = tv.instance.mainScreen;
	}

	/** Quits through the main menu's Exit and starts the MIDlet again on the same record stores. */
	private void restart() throws Exception {
		menu.commandAction(tv.exitCommand, menu);
		// With tv.instance cleared, initMIDlet builds a new instance, so everything read
		// afterwards comes from the saved record stores.
		assertNull(tv.instance);
		((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
		menu = tv.instance.mainScreen;
	}

	private static Displayable shown(Class type) throws Exception {
		return shown(type, null);
	}

	/** setCurrent is carried out by the host's event thread; this waits, bounded, until it is. */
	private static Displayable shown(Class type, Displayable before) throws Exception {
		// Waits at most 250 polls of 20 ms, about five seconds, before failing.
		for (int i = 0; i < 250; i++) {
			Displayable d = Display.getDisplay(tv.instance).getCurrent();
			// before lets a caller wait for a new screen of a type already shown, such as one
			// TimetableScreen replacing another.
			if (type.isInstance(d) && d != before)
				return d;
			Thread.sleep(20);
		}
		throw new AssertionError(type.getName() + " is not shown but " + Display.getDisplay(tv.instance).getCurrent());
	}

	private Displayable choose(int row, Class type) throws Exception {
		// The current screen is remembered so that a screen of the same type already on display is
		// not taken for the result.
		Displayable before = Display.getDisplay(tv.instance).getCurrent();
		menu.setSelectedIndex(row, true);
		menu.commandAction(tv.viewCommand, menu);
		return shown(type, before);
	}

	private static void press(Canvas canvas, int gameAction) {
		// The game action is turned into the canvas's key code, as a real key would arrive; any
		// canvas that is not one of these two types fails the cast.
		if (canvas instanceof TimetableScreen)
			((TimetableScreen)canvas).keyReleased(canvas.getKeyCode(gameAction));
		else
			((TextScreen)canvas).keyReleased(canvas.getKeyCode(gameAction));
	}

	private static Image paint(Canvas canvas) {
		// Paints into a mutable off-screen image of the canvas's size, so the drawing can be
		// examined without the display.
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		if (canvas instanceof TimetableScreen)
			((TimetableScreen)canvas).paint(image.getGraphics());
		else
			((TextScreen)canvas).paint(image.getGraphics());
		return image;
	}

	/** How many pixels of the image have the given colour. */
	private static int count(Image image, int colour) {
		// getRGB yields ARGB values, so a colour must include its alpha, for example 0xFF0000FF
		// for opaque blue.
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int n = 0;
		for (int i = 0; i < rgb.length; i++)
			if (rgb[i] == colour)
				n++;
		return n;
	}

	private static String time(ChannelInfo entry) {
		// Numbers are not padded: midnight reads "0:0" and 21:05 reads "21:5".
		return entry.hour + ":" + entry.minute + " " + entry.title;
	}

	/** Points the first two days at today and yesterday; returns the row of the day the app takes for today. */
	private int pointDaysAtToday() {
		Calendar c = Calendar.getInstance();
		menu.days[0].dayNumber = (byte)c.get(Calendar.DAY_OF_MONTH);
		// Calendar.add crosses month boundaries, so on the 1st, yesterday becomes the last day of
		// the month before; only day numbers change.
		c.add(Calendar.DAY_OF_MONTH, -1);
		menu.days[1].dayNumber = (byte)c.get(Calendar.DAY_OF_MONTH);
		DaySchedule today = menu.findToday();
		// Rows 0 and 1 are Now and Selected, so day i sits at row i + 2.
		return today == menu.days[0] ? 2 : 3;
	}

	/** Opens a channel's programmes from a day row of the main menu, as Fire on the channel does. */
	private TimetableScreen openChannel(int dayRow, int channelRow) throws Exception {
		ChannelList channels = (ChannelList)choose(dayRow, ChannelList.class);
		channels.setSelectedIndex(channelRow, true);
		// SELECT_COMMAND is what an implicit List sends when its row is chosen.
		channels.commandAction(List.SELECT_COMMAND, channels);
		return (TimetableScreen)shown(TimetableScreen.class);
	}

	private static int minutesNow() {
		Calendar c = Calendar.getInstance();
		// Minutes since midnight, for example 21:30 gives 21 * 60 + 30 = 1290.
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** Marks a programme as the selection mode does, by its channel's and its own position. */
	private void mark(DaySchedule day, int channel, int programme) throws Exception {
		// Marks are keyed by the channel's stored index, not by its row, and by the programme's
		// position in that channel's list.
		menu.schedule.addValue(day.dayNumber, ((Channel)tv.instance.channelSelection.channels.elementAt(channel)).index, (byte)programme);
	}

	/** Saves the first-start channel choice with the given channel hidden. */
	private void saveChoiceHiding(int channel) throws Exception {
		ChannelPickerScreen picker = (ChannelPickerScreen)shown(ChannelPickerScreen.class);
		// All rows start selected, so clearing one row hides just that channel; with 4 channels, 3
		// remain.
		picker.setSelectedIndex(channel, false);
		picker.commandAction(tv.saveCommand, picker);
		shown(MainMenu.class);
	}

	@Test
	public void firstStartAsksForTheChannelsAndTheNextStartKeepsThem() throws Exception {
		saveChoiceHiding(3);
		assertEquals(3, tv.instance.channelSelection.size());
		restart();
		// With a choice saved, the next start opens a TimetableScreen rather than the picker.
		shown(TimetableScreen.class);
		assertFalse(tv.instance.channelSelection.isEnabled(3));
		// Row 4 is the third day, 14 December.
		ChannelList channels = (ChannelList)choose(4, ChannelList.class);
		assertEquals("14 декабря", channels.getTitle());
		assertEquals(3, channels.size());
		assertEquals("Культура", channels.getString(2));
		channels.commandAction(tv.backCommand, channels);
		shown(MainMenu.class);
	}

	@Test
	public void settingsAndFontAreSavedOnExitAndHonouredAtTheNextStart() throws Exception {
		saveChoiceHiding(3);
		// Settings and Help are always the last two rows.
		SettingsScreen settings = (SettingsScreen)choose(menu.size() - 2, SettingsScreen.class);
		settings.setSelectedIndex(0, true);
		settings.commandAction(tv.selectCommand, settings);
		ChannelPickerScreen picker = (ChannelPickerScreen)shown(ChannelPickerScreen.class);
		assertFalse(picker.isSelected(3));
		picker.setSelectedIndex(0, false);
		picker.setSelectedIndex(3, true);
		picker.commandAction(tv.saveCommand, picker);
		shown(SettingsScreen.class);
		assertEquals("НТВ", tv.instance.channelSelection.getString(0));
		settings.setSelectedIndex(1, true);
		settings.commandAction(tv.selectCommand, settings);
		ChoiceGroup start = (ChoiceGroup)tv.instance.miscForm.get(0);
		assertTrue(start.isSelected(0));
		start.setSelectedIndex(0, false);
		// MIDP does not call itemStateChanged for changes the application makes itself, so it is
		// called here.
		tv.instance.itemStateChanged(start);
		tv.instance.commandAction(tv.saveCommand, tv.instance.miscForm);
		shown(SettingsScreen.class);
		settings.commandAction(tv.backCommand, settings);
		shown(MainMenu.class);
		TextScreen help = (TextScreen)choose(menu.size() - 1, TextScreen.class);
		// The pound key moves the font from 0 to 1.
		help.keyReleased(Canvas.KEY_POUND);
		assertEquals(1, tv.instance.fontIndex);
		restart();
		// With the start option turned off, the restart opens the main menu itself.
		assertSame(menu, shown(MainMenu.class));
		assertEquals(1, tv.instance.fontIndex);
		assertEquals(0, tv.instance.showOnStart);
		assertFalse(tv.instance.channelSelection.isEnabled(0));
		assertTrue(tv.instance.channelSelection.isEnabled(3));
	}

	@Test
	public void mainMenuListsNowSelectedTheWeekSettingsAndHelpAndExitQuits() throws Exception {
		String[] rows = { "Сейчас", "Выбранное", "12 декабря", "13 декабря", "14 декабря", "15 декабря",
				"16 декабря", "17 декабря", "18 декабря", "Настройки", "Помощь" };
		// Seven day rows lie between two fixed rows at the top and two at the bottom.
		assertEquals(rows.length, menu.size());
		for (int i = 0; i < rows.length; i++)
			assertEquals(rows[i], menu.getString(i));
		menu.commandAction(tv.exitCommand, menu);
		assertNull(tv.instance);
	}

	@Test
	public void nowListsTheRunningAndNextProgrammeOfEveryShownChannel() throws Exception {
		saveChoiceHiding(1);
		pointDaysAtToday();
		// Reading the time before and after opening lets the bounds tolerate a minute that ticks
		// over in between.
		int before = minutesNow();
		TimetableScreen now = (TimetableScreen)choose(0, TimetableScreen.class);
		int after = minutesNow();
		// With channel 1 hidden, three channels give a running and a next entry each.
		assertEquals(6, now.entries.size());
		for (int i = 0; i < 6; i += 2) {
			ChannelInfo running = (ChannelInfo)now.entries.elementAt(i);
			ChannelInfo next = (ChannelInfo)now.entries.elementAt(i + 1);
			assertEquals(running.name, next.name);
			// Only a run across midnight leaves the bounds unchecked.
			if (after >= before) {
				assertTrue(time(running), running.hour * 60 + running.minute <= after);
				assertTrue(time(next), next.hour * 60 + next.minute >= before);
			}
		}
		// Entry 2 belongs to the second shown channel, channel 2, because channel 1 is hidden.
		assertEquals("КУЛЬТУРА", ((ChannelInfo)now.entries.elementAt(2)).name);
		paint(now);
		press(now, Canvas.FIRE);
		assertFalse(now.showAll);
		now.keyReleased(Canvas.KEY_POUND);
		assertEquals(1, tv.instance.fontIndex);
		paint(now);
		press(now, Canvas.LEFT);
		shown(MainMenu.class);
	}

	@Test
	public void nowWithoutTodayInTheScheduleShowsNothingFound() throws Exception {
		saveChoiceHiding(1);
		for (int i = 0; i < menu.days.length; i++)
			menu.days[i].dayNumber = 0;
		TimetableScreen now = (TimetableScreen)choose(0, TimetableScreen.class);
		assertFalse(now.found);
		assertNull(now.schedule);
		paint(now);
		// Key 3 on an empty view must not fail.
		now.keyReleased(Canvas.KEY_NUM3);
		press(now, Canvas.LEFT);
		shown(MainMenu.class);
	}

	@Test
	public void choosingAChannelOfADayListsItsProgrammes() throws Exception {
		saveChoiceHiding(3);
		// Row 2 is 12 December, and with only channel 3 hidden, channel row 1 is channel 1.
		TimetableScreen view = openChannel(2, 1);
		assertEquals(6, view.entries.size());
		assertEquals("0:0 Сегодня. Итоги", time((ChannelInfo)view.entries.elementAt(0)));
		assertEquals("23:59 Квартирный вопрос", time((ChannelInfo)view.entries.elementAt(5)));
		paint(view);
		// All six entries fit on one page, so the page ends at the last one.
		assertEquals(5, view.lastIndex);
		// Every paint, not only the first, draws the blue times through the Graphics it is given.
		assertTrue(count(paint(view), 0xFF0000FF) > 0);
	}

	@Test
	public void markingInTheSelectionModeListsTheProgrammeInSelectedAndUnmarkingTakesItOff() throws Exception {
		saveChoiceHiding(3);
		int today = pointDaysAtToday();
		for (int mark = 0; mark < 2; mark++) {
			TimetableScreen view = openChannel(today, 2);
			// Key 1 turns on selection mode; six DOWN presses then FIRE mark the seventh programme
			// on the first pass and unmark it on the second.
			view.keyReleased(Canvas.KEY_NUM1);
			paint(view);
			for (int i = 0; i < 6; i++)
				press(view, Canvas.DOWN);
			press(view, Canvas.FIRE);
			assertTrue(view.showAll);
			paint(view);
			press(view, Canvas.LEFT);
			shown(MainMenu.class);
			// Unmarking a programme that is not marked keeps the marks there are.
			menu.schedule.removeValue(view.schedule.dayNumber, view.channel.index, (byte)0);
			TimetableScreen selected = (TimetableScreen)choose(1, TimetableScreen.class);
			if (mark == 0) {
				// On the first pass, Selected holds only that marked programme; on the second
				// pass, nothing is left to find.
				assertEquals(1, selected.entries.size());
				assertEquals("21:30 Художественный фильм \"Зимний вечер\"", time((ChannelInfo)selected.entries.elementAt(0)));
			} else
				assertFalse(selected.found);
			press(selected, Canvas.LEFT);
			shown(MainMenu.class);
		}
	}

	@Test
	public void key3OpensTheAnnouncementOnThePageOrTheListOfThem() throws Exception {
		saveChoiceHiding(1);
		TimetableScreen view = openChannel(2, 1);
		paint(view);
		// In a channel view, key 3 opens the announcement on the page as a single text.
		view.keyReleased(Canvas.KEY_NUM3);
		TextScreen text = (TextScreen)shown(TextScreen.class);
		assertEquals("Зимний вечер", text.note.station);
		assertTrue(text.note.description.startsWith("Экранизация рассказа"));
		paint(text);
		press(text, Canvas.LEFT);
		assertSame(view, shown(TimetableScreen.class));

		int today = pointDaysAtToday();
		// The row minus the two fixed rows gives the day's index.
		DaySchedule day = menu.days[today - 2];
		mark(day, 2, 6);
		mark(day, 3, 4);
		// Both marked programmes carry announcements, so in Selected, key 3 opens a list of them
		// instead of a single text.
		TimetableScreen selected = (TimetableScreen)choose(1, TimetableScreen.class);
		paint(selected);
		selected.keyReleased(Canvas.KEY_NUM3);
		AnnouncementsScreen announcements = (AnnouncementsScreen)shown(AnnouncementsScreen.class);
		assertEquals(2, announcements.size());
		announcements.setSelectedIndex(1, true);
		announcements.commandAction(tv.viewCommand, announcements);
		assertEquals("Кулинарный поединок", ((TextScreen)shown(TextScreen.class)).note.station);
	}

	@Test
	public void selectedPagesThroughMoreProgrammesThanOneScreenHolds() throws Exception {
		saveChoiceHiding(1);
		DaySchedule day = menu.days[pointDaysAtToday() - 2];
		// Asks for the first eight programmes of every channel, hidden channel 1 included; 21
		// entries result.
		for (int c = 0; c < 4; c++)
			for (int j = 0; j < 8; j++)
				mark(day, c, j);
		TimetableScreen selected = (TimetableScreen)choose(1, TimetableScreen.class);
		assertEquals(21, selected.entries.size());
		paint(selected);
		int nextPage = selected.lastIndex;
		// The first page ends before the last entry, so there is a second page.
		assertTrue(nextPage < 20);
		press(selected, Canvas.DOWN);
		paint(selected);
		assertEquals(1, selected.topRow);
		// One DOWN moves to page slot 1, whose first entry comes after entry 0 and no later than
		// one past page 0's last.
		assertTrue(selected.firstIndex > 0 && selected.firstIndex <= nextPage + 1);
		press(selected, Canvas.UP);
		paint(selected);
		assertEquals(0, selected.firstIndex);
		// A list longer than all the page slots pages down to the last slot and stops there.
		for (int i = 0; i < 1000; i++)
			selected.entries.addElement(selected.entries.elementAt(i));
		for (int i = 0; i < 70; i++) {
			paint(selected);
			press(selected, Canvas.DOWN);
		}
		// Seventy DOWN presses stop at slot 60, the last one.
		assertEquals(60, selected.topRow);
	}

	@Test
	public void helpScrollsAndWrapsTextOfAnyLength() throws Exception {
		saveChoiceHiding(3);
		TextScreen help = (TextScreen)choose(menu.size() - 1, TextScreen.class);
		assertEquals("Помощь", help.note.station);
		paint(help);
		assertTrue(help.lines.length > help.linesPerPage);
		press(help, Canvas.DOWN);
		// DOWN moves by one line less than a page, so the last line seen stays visible.
		assertEquals(help.linesPerPage - 1, help.scrollOffset);
		paint(help);
		press(help, Canvas.UP);
		assertEquals(0, help.scrollOffset);
		StringBuffer text = new StringBuffer();
		// Each of the 60 newline-ended rows, markup included, is expected to come out as exactly
		// one line.
		for (int i = 0; i < 60; i++)
			text.append("|bстрока|n ").append(i).append('\n');
		TextRenderer font = tv.instance.getRenderer(0);
		assertEquals(60, font.wrap(text.toString(), 3, 3).length);
		press(help, Canvas.LEFT);
		shown(MainMenu.class);
	}
}

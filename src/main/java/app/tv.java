/*
 * Acts as the MIDlet entry point and as a shared hub that other screens reach through the static
 * instance for settings, commands, icons and screens. The constructor loads the icon sheet, builds
 * the core screens and opens the "Pref" store. startApp loads the settings and picks the first
 * screen, and destroyApp saves them. Secondary screens and renderers are built on first request,
 * and static helpers widen single-byte strings read from streams.
 */
package app;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.AnnouncementsScreen;
import unnamed.BitmapFont;
import unnamed.ChannelIndex;
import unnamed.ChannelList;
import unnamed.ChannelPickerScreen;
import unnamed.ChannelTable;
import unnamed.MainMenu;
import unnamed.SettingsScreen;
import unnamed.SplashScreen;
import unnamed.SystemFont;
import unnamed.TextRenderer;
import unnamed.TimetableScreen;

public class tv extends MIDlet implements CommandListener, ItemStateListener {
	private RecordStore store = null;
	/**
	 * fontIndex, showChannelList and showOnStart are stored as bytes 0, 1 and 2 of the "Pref"
	 * record; their defaults of 1 and 0 hold only until a record is read.
	 */
	public int fontIndex = 0;
	public int showChannelList = 1;
	public int showOnStart = 1;
	public int mode = 0;
	
	public Image[] glyphs = null;
	public Image sheet = null;
	public TextRenderer systemRenderer = null;
	public TextRenderer bitmapRenderer = null;
	
	public Form miscForm;
	private ChoiceGroup startChoice = new ChoiceGroup("", Choice.MULTIPLE);
	
	public static tv instance;
	
	/**
	 * Every screen shares these commands and dispatches on command type, so BACK-typed commands go
	 * back while EXIT-typed ones (select, save, view) trigger the screen's main action.
	 */
	public static Command exitCommand = new Command("Выход", Command.BACK, 1);
	public static Command backCommand = new Command("Назад", Command.BACK, 1);
	public static Command selectCommand = new Command("Выбрать", Command.EXIT, 2);
	public static Command saveCommand = new Command("Сохранить", Command.EXIT, 1);
	public static Command viewCommand = new Command("Просмотр", Command.EXIT, 2);
	
	public ChannelIndex loader = new ChannelIndex();
	public ChannelTable channelNames = null;
	
	public MainMenu mainScreen = null;
	public SettingsScreen settingsScreen = null;
	public ChannelList channelSelection = null;
	public AnnouncementsScreen announcements = null;
	
	public tv() {
		instance = this;
		
		loadSheet();
		channelNames = new ChannelTable();
		mainScreen = new MainMenu();
		channelSelection = new ChannelList();
		openStore();
				
		loader.loadIndex("/r/t");
	}
	
	public final AnnouncementsScreen getAnnouncements() {
		if (announcements == null)
			return announcements = new AnnouncementsScreen();
		return announcements;
	}
	
	public final ChannelList getChannelSelection() {
		if (channelSelection == null)
			return channelSelection = new ChannelList();
		return channelSelection;
	}
	
	public final SettingsScreen getSettingsScreen() {
		if (settingsScreen == null)
			return settingsScreen = new SettingsScreen();
		return settingsScreen;
	}
	
	/**
	 * Type 0 yields the system-font renderer and any other value yields the bitmap font read from
	 * "/f/d"; each is built once and then reused.
	 */
	public final TextRenderer getRenderer(int type) {
		if (type == 0) {
			if (systemRenderer == null)
				return systemRenderer = new SystemFont();
			return systemRenderer;
		}
		if (bitmapRenderer == null)
			return bitmapRenderer = new BitmapFont("/f/d");
		return bitmapRenderer;
	}
	
	private void loadSheet() {
		try {
			sheet = Image.createImage("/i/res");
		} catch (IOException e) { e.printStackTrace(); }
		glyphs = new Image[26];
		for (int i = 0; i < glyphs.length; i++)
			glyphs[i] = null;
	}
	
	public final Image getGlyph(int index) {
		if (glyphs[index] != null)
			return glyphs[index];
		// Icon n is the 16x16 cell at x = n*16 in the top row of the sheet, so index 24 covers x
		// 384 to 399; valid indexes are 0 to 25, and each icon is cut once and then served from
		// glyphs.
		Image source = Image.createImage(sheet, index * 16, 0, 16, 16, 0);
		glyphs[index] = Image.createImage(source);
		return glyphs[index];
	}
	
	private void openStore() {
		try {
			store = RecordStore.openRecordStore("Pref", true);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
	private void loadSettings() {
		if (store == null)
			return ;
		try {
			// Every record is read in turn, so the last one enumerated wins; a record shorter than
			// three bytes throws inside the inner try, and fields assigned before the throw keep
			// their new values.
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			for (int i = 0; i < re.numRecords(); i++) {
				byte[] data = re.nextRecord();
				try {
					fontIndex = data[0];
					showChannelList = data[1];
					showOnStart = data[2];
				} catch (RuntimeException e) { }
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
	private void saveSettings() {
		if (store == null)
			return ;
		byte[] data = new byte[4];
		data[0] = (byte)fontIndex;
		// the channel list flag is always stored as cleared
		data[1] = 0;
		data[2] = (byte)showOnStart;
		try {
			// Closing and deleting the store before reopening it discards earlier records, so the
			// record added below is the one loadSettings reads back.
			store.closeRecordStore();
			RecordStore.deleteRecordStore("Pref");
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		try {
			openStore();
			store.addRecord(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void startApp() {
		loadSettings();
		Displayable d = null;
		try {
			// saveSettings stores this flag as 0, so the picker is skipped once a saved record has
			// been loaded; the default of 1 shows it when nothing was loaded.
			if (showChannelList == 1) {
				d = new ChannelPickerScreen(mainScreen);
				Display.getDisplay(tv.instance).setCurrent(d);
			} else {
				if (showOnStart == 1) {
					// The splash is made current before the timetable screen is built, and is
					// replaced once that constructor returns.
					SplashScreen ss = new SplashScreen();
					Display.getDisplay(tv.instance).setCurrent(ss);
					d = new TimetableScreen(TimetableScreen.MODE_NOW, ss);
				} else {
					d = mainScreen;
				}
				Display.getDisplay(tv.instance).setCurrent(d);
			}
		} catch (Exception e) { }
	}

	public final void pauseApp() { }

	/**
	 * Settings are written only here, including through quit, so misc-form changes reach storage
	 * when the MIDlet is destroyed.
	 */
	public final void destroyApp(boolean unconditional) {
		saveSettings();
	}

	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
	
	// maps single-byte Cyrillic (CP1251) to Unicode
	private static String decodeBytes(byte[] ib) {
		char[] uc = new char[ib.length];
		for (int i = 0; i < ib.length; i++) {
			// Non-negative bytes pass through unchanged; other bytes are either one of two special
			// cases or get their low 7 bits minus 0x30, ORed with 0x0400, e.g. byte -64 gives 0x40
			// minus 0x30 = 0x10, so 0x0410.
			uc[i] = (char) ((ib[i] < 0) ? (ib[i] == -88 ? 0x0401 : (ib[i] == -72 ? 0x0451 : ((0x7F & ib[i]) - 0x30 | 0x0400))) : ib[i]);
		}
		return new String(uc);
	}
	
	public static String readString(DataInputStream dis) throws Exception {
		// The length prefix is one unsigned byte, so a string holds 0 to 255 bytes, and each byte
		// becomes one char.
		final int len = dis.readUnsignedByte();
		byte[] ib = new byte[len];
		for (int i = 0; i < len; i++)
			ib[i] = dis.readByte();
		return decodeBytes(ib);
	}
	
	public static String readFixedString(DataInputStream dis, int len) throws Exception {
		byte[] ib = new byte[len];
		for (int i = 0; i < len; i++)
			ib[i] = dis.readByte();
		return decodeBytes(ib);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == saveCommand)
			try {
				Display.getDisplay(tv.this).setCurrent(settingsScreen);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Call this only once: each call appends another row to the shared startChoice, which is why
	 * SettingsScreen builds the form only while miscForm is null.
	 */
	public final void buildMiscForm() {
		miscForm = new Form("Разное");
		miscForm.addCommand(saveCommand);
		miscForm.setCommandListener(this);
		miscForm.setItemStateListener(this);
		startChoice.append("Что сейчас идет при старте", null);
		startChoice.setSelectedIndex(0, (showOnStart == 1));
		miscForm.append(startChoice);
	}

	public final void itemStateChanged(Item item) {
		if (item == startChoice) {
			if (startChoice.isSelected(0))
				showOnStart = 1;
			else
				showOnStart = 0;
		}
	}
}

/*
 * Builds the top-level implicit list of the application. It reads seven day records from a bundled
 * resource, shows two fixed rows, one row per day, then settings and help. Choosing a row opens
 * the matching screen on the display of tv.instance. handleSelection finds rows by position alone,
 * so the order in which loadData appends them must stay as it is. findToday maps the current clock
 * time to one of the loaded days.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import app.tv;

public final class MainMenu extends List implements CommandListener {
    /**
     * Handed to the RecordDataStore constructor once all seven values are read.
     */
    public byte[] dayNumbers = new byte[7];
    public RecordDataStore schedule;
    /**
     * Filled by loadData in resource order; the day rows and findToday both index it.
     */
    public DaySchedule[] days = new DaySchedule[7];
    public String[] monthNames;
    public String[] monthNumbers;
    
    public MainMenu() {
        super("MotoFan's TVTimes", Choice.IMPLICIT);
        // Index 0 is empty so a monCode from 1 to 12 indexes the name directly; monCode 3 gives "
        // марта".
        monthNames = new String[] { "", " января", " февраля", " марта", " апреля", " мая", " июня", " июля", " августа", " сентября", " октября", " ноября", " декабря" };
        monthNumbers = new String[] { "", ".01", ".02", ".03", ".04", ".05", ".06", ".07", ".08", ".09", ".10", ".11", ".12" };
        // Must run before the commands are added; it also sets the initial rows.
        this.loadData();
        this.addCommand(tv.exitCommand);
        this.addCommand(tv.viewCommand);
        this.setCommandListener(this);     
    }
    
    /**
     * Any exception, such as a missing resource or fewer than fourteen bytes, is only printed. The
     * list is then left partly filled and schedule stays null, because it is cleared first and
     * rebuilt only after all records are read.
     */
    private void loadData() {
        try {
            this.schedule = null;
            DataInputStream in = new DataInputStream(this.getClass()
                    .getResourceAsStream("/r/t"));
            int i = 0;

            // Seven records of two bytes each: day of month, month index
            while(i < 7) {
                byte dayNumber = in.readByte();
                byte monCode = in.readByte();
                DaySchedule day = new DaySchedule();
                day.dayNumber = dayNumber;
                day.monCode = monCode;
                this.days[i] = day;
                // Day numbers are mirrored here, so dayNumbers[i] always equals
                // days[i].dayNumber.
                this.dayNumbers[i] = dayNumber;
                ++i;
            }

            in.close();
            // These two rows must come first, because handleSelection treats indexes 0 and 1 as
            // fixed.
            this.append("Сейчас", tv.instance.getGlyph(22));
            this.append("Выбранное", tv.instance.getGlyph(22));
            this.schedule = new RecordDataStore(this.dayNumbers);
            i = 0;

            while(i < this.days.length) {
                // Day 5 with monCode 3 gives the label "5 марта"; glyphs 15 to 21 mark the seven
                // days, which take rows 2 to 8.
                this.append(Integer.toString(this.days[i].dayNumber) + this.monthNames[this.days[i].monCode], tv.instance.getGlyph(i + 15));
                ++i;
            }

            // Settings and help must be the last two rows, since they are found as size minus 2
            // and size minus 1; with all rows present that is 9 and 10.
            this.append("Настройки", tv.instance.getGlyph(25));
            this.append("Помощь", tv.instance.getGlyph(23));
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Exceptions raised while building a timetable or channel screen are swallowed, so the list
     * stays on screen.
     */
    private void handleSelection(int selection) {
        if(selection == 0) {
            try {
                Display.getDisplay(tv.instance).setCurrent(new TimetableScreen(TimetableScreen.MODE_NOW, null));
            } catch (Exception e) {
                return;
            }
        }
        else if(selection == 1) {
            try {
                Display.getDisplay(tv.instance).setCurrent(new TimetableScreen(TimetableScreen.MODE_SCHEDULE, null));
            } catch (Exception e) {
                return;
            }
        } else {
            if(selection == this.size() - 2) {
                Display.getDisplay(tv.instance).setCurrent(tv.instance.getSettingsScreen());
            } else if(selection == this.size() - 1) {
                // The help entry uses time 0:00 and an empty title, and reuses the image of the
                // selected row.
                InfoEntry help = new InfoEntry(0, 0, "", this.getImage(selection));
                help.station = "Помощь";
                help.description = "|rMotoFan\'s TVTimes\n" +
                    "|nМобильная телепрограмма\n" +
                    "Версия 1.4\n" +
                    "\n" + 
                    "(с) Иванов И.И. 2005\n" +
                    "|bhttp://tvtimes.example\n" +
                    "author@tvtimes.example\n" +
                    "\n";
                help.description = help.description + "|rУправление во всех списках:\n|bджойстик влево|n - выход\n|bджойстик вправо|n или |bFire |n- выбор\n|bджойстик вверх/вниз|n - перемещение по списку\n\n";
                help.description = help.description + "|rВ режиме просмотра канала:\n|b1|n - вкл./выкл. режим выбора\n|bFire|n - вкл./выкл. отображение шапки канала\n|b#|n - сменить шрифт\n\n";
                help.description = help.description + "|rРежим выбора:\n|bFire|n -  отметить/снять отметку с телепередачи\n\n";
                help.description = help.description + "Передачи для которых имеются анонсы отмечаются иконкой с изображением желтой лампочки возле времени, |b3|n - выбор и просмотр анонса";
                Display.getDisplay(tv.instance).setCurrent(new TextScreen(this, help));
            } else {
                try {
                    ChannelList channels = tv.instance.getChannelSelection();
                    // Day rows start at index 2, so row 4 opens days[2].
                    channels.setDay(this.days[selection - 2]);
                    Display.getDisplay(tv.instance).setCurrent(channels);
                } catch (Exception e) {
                    return;
                }
            }
        }

    }

    /**
     * Only the day of month is compared, not the month; returns null when none of the seven loaded
     * days matches.
     */
    public final DaySchedule findToday() {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        // In the early hours (0-5, minute below 55) the previous day's schedule is used
        if(hour >= 0 && hour <= 5 && minute < 55) {
            if(day != 1) {
                --day;
            } else {
                // Calendar months are zero-based, hence the +1; each case gives the length of the
                // month before, so the 1st of May gives 30 and the 1st of January gives 31.
                int month = now.get(Calendar.MONTH) + 1;
                System.out.println(day + "." + month);
                // last day of the previous month
                switch(month) {
                case 1:
                case 2:
                case 4:
                case 6:
                case 8:
                case 9:
                case 11:
                    day = 31;
                    break;
                case 3:
                    int year = now.get(Calendar.YEAR);
                    // Gregorian leap rule: the year 2000 gives 29, the year 1900 gives 28.
                    day = ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
                    break;
                case 5:
                case 7:
                case 10:
                case 12:
                    day = 30;
                    break;
                default:
                    break;
                }
            }
        }

        DaySchedule found = null;
        int i = 0;

        while(i < this.days.length) {
            if(this.days[i].dayNumber == day) {
                found = this.days[i];
                break;
            }

            ++i;
        }

        return found;
    }

    public final void commandAction(Command c, Displayable d) {
        // Every command other than BACK opens the highlighted row.
        if(c.getCommandType() == Command.BACK) {
            tv.quit();
        } else {
            int selected = this.getSelectedIndex();
            this.handleSelection(selected);
        }

    }   
}

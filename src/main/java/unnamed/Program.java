package unnamed;

/**
 * One programme of a channel's day. hasIcon is set only for a DetailedProgram, which carries an
 * announcement.
 */
public class Program {
	public int hour;
	public int minute;
	public String title;
	/**
	 * False for plain programmes; only DetailedProgram's constructor sets it.
	 */
	public boolean hasIcon = false;

	public Program(int thour, int tminute, String ttitle) {
		hour = thour;
		minute = tminute;
		title = ttitle;
	}
}

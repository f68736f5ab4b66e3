/*
 * Base class for the two renderers: its drawing and measuring hooks do nothing here and are
 * overridden, while the wrapping code built on them is shared. drawWrapped draws a string on one
 * line when it fits in maxWidth minus timeWidth. Otherwise wrap splits it using findLineEnd, and
 * drawLines stacks the pieces lineHeight + 1 apart.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextRenderer {
	public String[] lines;
	public int lineHeight;
	public int timeWidth;
	public int maxWidth;

	public TextRenderer() {
		// The wrap buffer starts at 40 lines; wrap doubles it when a text needs more.
		lines = new String[40];
		lineHeight = 0;
		timeWidth = 0;
		maxWidth = 0;
	}
	
	public void prepare(Graphics g, Canvas c) { }

	public void setStyle(int style) { }

	public int drawEntry(Image icon, String number, String title, int x, int y, Graphics g) { return 0; }

	public int measure(String s) { return 0; }

	public int drawText(Graphics g, int x, int y, String s) { return 0; }

	private int drawLines(String[] data, Graphics g, int firstX, int x, int y) {
		for (int i = 0; i < data.length; i++) {
			drawText(g, (i == 0) ? firstX : x, y, data[i]);
			y += (lineHeight + 1);
		}
		// Returns the total height used, e.g. three lines at lineHeight 11 take 36 pixels.
		return data.length * (lineHeight + 1);
	}

	public final int drawWrapped(String s, Graphics g, int x, int r) {
		int strWidth = measure(s);
		if (strWidth <= maxWidth - timeWidth) {
			drawText(g, x, r, s);
			return lineHeight + 1;
		} else {
			// The first line starts at x and later lines at 3, matching how drawLines positions
			// them.
			String[] strsWrapped = wrap(s, x, 3);
			return drawLines(strsWrapped, g, x, 3, r);
		}
	}

	public static String currentTime() {
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());

		StringBuffer sb = new StringBuffer("");
		// The hour is not padded but the minutes are, e.g. 9:05 or 14:30.
		sb.append(c.get(Calendar.HOUR_OF_DAY));
		sb.append(":");
		int min = c.get(Calendar.MINUTE);
		if (min < 10)
			sb.append("0");
		sb.append(min);

		return sb.toString();
	}

	// Finds where a line starting at i ends, breaking after a separator where possible.
	private int findLineEnd(int i, String data, int strWidth) {
		int width = strWidth;
		int pos = i - 1;
		int breakPos = i;
		int len = data.length();
		// The character that pushes width past maxWidth ends the loop and is left for the next
		// line, and a newline ends the line right after itself. A '|' opening |b, |n or |r with
		// more text after it is neither measured nor a break point.
		while (width <= maxWidth && ++pos < len) {
			String s = data.substring(pos, pos + 1);
			String pair = (pos + 2 < len) ? data.substring(pos, pos + 2) : "";
			if (pair.compareTo("|b") != 0 && pair.compareTo("|n") != 0
					&& pair.compareTo("|r") != 0) {
				width += measure(s);
				if (s.compareTo(" ") == 0 || s.compareTo("-") == 0
						|| s.compareTo(",") == 0 || s.compareTo("(") == 0
						|| s.compareTo(".") == 0 || s.compareTo("\"") == 0)
					breakPos = pos;
				if (s.compareTo("\n") == 0)
					return pos + 1;
			}
		}
		// Breaking at breakPos leaves the separator at the start of the next line; when no
		// separator was found, or all the text fit, the line ends at pos.
		if (breakPos == i || pos == len)
			return pos;
		else
			return breakPos;
	}

	public final String[] wrap(String data, int f, int s) {
		int width = f;
		int cur = 0;
		int len = data.length();
		int num = 0;
		while (cur < len) {
			int end = findLineEnd(cur, data, width);
			if (num == lines.length) {
				String[] more = new String[num * 2];
				System.arraycopy(lines, 0, more, 0, num);
				lines = more;
			}
			lines[num++] = data.substring(cur, end);
			cur = end;
			width = s;
		}
		// lines is reused between calls, so the result is copied into an array of exact size.
		String[] strs = new String[num];
		for (int i = 0; i < strs.length; i++)
			strs[i] = lines[i];
		return strs;
	}
}

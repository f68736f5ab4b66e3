/*
 * Draws text from a proportional bitmap font made of two resources: a ".p" table with the glyph
 * count and each glyph's start x, and an image holding three rows of glyphs, one per style. load
 * derives each width from consecutive offsets and setStyle picks the row. drawText and measure map
 * characters to glyph indexes the same way, and prepare only records the canvas width.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont extends TextRenderer {
	private int[] glyphOffsets = null;
	private byte[] glyphWidths = null;
	private String resourcePath = null;
	public boolean loaded = false;
	public Image sheet = null;
	private int glyphCount = 0;
	public int glyphHeight = 0;
	public int row;

	public BitmapFont(String fileName) {
        resourcePath = fileName;
        load();
        timeWidth = measure("00:00");
	}
	
	public final void prepare(Graphics g, Canvas c) {
		maxWidth = c.getWidth();
	}
	
	public final void setStyle(int style) {
		row = style;
	}
    
	/**
	 * Text always starts at x 18 whatever x is passed; each entry is 20 pixels tall, with a
	 * separator 16 pixels below y.
	 */
	public final int drawEntry(Image icon, String number, String title, int x, int y, Graphics g) {
		g.drawImage(icon, x + 1, y + 1, 0);
		
		String s = "  " + number;
		setStyle(2);
		drawText(g, 18, y + 3, s);
		setStyle(1);
		drawText(g, 18 + measure(s) + 3, y + 3, " " + title);
		setStyle(0);
		drawText(g, 18 + measure(s) + 3 + measure(" " + title) + 3, y + 3, currentTime());

		y += 16;
		g.setColor(50, 50, 200);
		g.drawLine(20, y, maxWidth, y);

		return 20;
    }
    
	// little-endian 16-bit value, or -1 at end of stream
	private static int readShort(InputStream is) throws IOException {
		int a = is.read();
		int b = is.read();
		if (a < 0 || b < 0)
			return -1;
		return b * 256 + a;
	}
    
	private void load() {
		if (loaded)
			unload();
		try {
			InputStream ds = this.getClass().getResourceAsStream(resourcePath + ".p");
			glyphCount = readShort(ds);
			glyphOffsets = new int[glyphCount];
			glyphWidths = new byte[glyphCount];
			for (int i = 0; i < glyphCount; i++) {
				glyphOffsets[i] = readShort(ds);
				if (i > 0)
					glyphWidths[i - 1] = (byte)(glyphOffsets[i] - glyphOffsets[i - 1]);
			}
			ds.close();
			sheet = Image.createImage(resourcePath);
			// The sheet holds three equal style rows, so a 30-pixel-high sheet gives glyphHeight
			// 10 and lineHeight 11.
			glyphHeight = sheet.getHeight() / 3;
			lineHeight = glyphHeight + 1;
			glyphWidths[glyphCount - 1] = (byte)(sheet.getWidth() - glyphOffsets[glyphCount - 1]);
			loaded = true;
		} catch (Exception e) { unload(); }
	}
	
	public final int drawText(Graphics g, int x, int y, String s) {
		int sy = row * glyphHeight;
		int px = x;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Cyrillic letters are stored after the single-byte range
			if (ch > 0x040F)
				ch -= 0x0350;
			// Characters past the table are skipped here and count as width 0 in measure; e.g.
			// 0x0410 maps to 0xC0 and is drawn only when glyphCount exceeds 192.
			if (ch < 0 || ch >= glyphCount)
				continue;
			g.drawRegion(sheet, glyphOffsets[ch], sy, glyphWidths[ch], glyphHeight, 0, px, y, 0);
			px += glyphWidths[ch];
		}
		return lineHeight;
	}
	
	public final int measure(String s) {
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch > 0x040F)
				ch -= 0x0350;
			length += glyphWidth(ch);
		}
		return length;
	}
	
	private int glyphWidth(char ch) {
		if (ch < 0 || ch >= glyphCount)
			return 0;
		else
			return glyphWidths[ch];
	}
	
	private void unload() {
		if (!loaded)
			return;
		resourcePath = "";
		sheet = null;
		glyphOffsets = null;
		glyphWidths = null;
		glyphHeight = 0;
	}
}

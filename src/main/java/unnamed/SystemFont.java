/*
 * Renders text with the device's medium plain system font and marks styles by colour: 0 black, 1
 * blue, 2 red, any other black. prepare must run before setStyle, measure or drawText, because it
 * stores the Graphics and font they use and sets lineHeight, maxWidth and timeWidth.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemFont extends TextRenderer {
  public Font font = null;
  private Graphics graphics;

  public SystemFont() {
    super();
  }

  public final void prepare(Graphics g, Canvas c) {
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
    font = g.getFont();
    graphics = g;
    lineHeight = font.getHeight() - 1;
    maxWidth = c.getWidth();
    timeWidth = font.stringWidth("00:00");
  }

  public final void setStyle(int style) {
    switch (style) {
      case 0:
        graphics.setColor(0, 0, 0);
        break;
      case 1:
        graphics.setColor(0, 0, 255);
        break;
      case 2:
        graphics.setColor(255, 0, 0);
        break;
      default:
        graphics.setColor(0, 0, 0);
    }
  }

  /**
   * The number goes through drawWrapped and may wrap, while the title and clock follow on the
   * first line; each entry takes 20 pixels, with a separator 19 pixels below y.
   */
  public final int drawEntry(Image icon, String number, String title, int x, int y, Graphics g) {
    g.drawImage(icon, x + 1, y + 1, 0);

    setStyle(2);
    String s = " " + number;
    String t = " " + title;
    drawWrapped(s, g, 18, y);
    setStyle(1);
    g.drawString(t, 18 + measure(s) + 3, y, Graphics.TOP | Graphics.LEFT);
    setStyle(0);
    g.drawString(currentTime(), 18 + measure(s) + 3 + measure(t) + 5, y, Graphics.TOP | Graphics.LEFT);

    y += 19;
    g.setColor(50, 50, 200);
    g.drawLine(0, y, maxWidth, y);

    return 20;
  }

  public final int measure(String s) {
    return font.stringWidth(s);
  }

  public final int drawText(Graphics g, int x, int y, String s) {
    graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    return lineHeight;
  }
}

package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Start-up screen with a centred logo and, once maxProgress is positive, a four-pixel bar below it.
 */
public final class SplashScreen extends Canvas {
    public int maxProgress = 0;
    public int progress = 0;

    public SplashScreen() {
        this.setFullScreenMode(true);
    }
    
    public final void paint(final Graphics graphics) {
        final int width = this.getWidth();
        final int height = this.getHeight();
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, width, height);
        try {
            final Image image = Image.createImage("/i/l");
            final int logoWidth = image.getWidth();
            // Centres the logo, e.g. a 100-pixel image on a 128-pixel screen starts at x = 14.
            final int x = (width - logoWidth) / 2;
            final int logoHeight = image.getHeight();
            final int y = (height - logoHeight) / 2;
            graphics.drawImage(image, x, y, 0);
            if (this.maxProgress > 0) {
                final int barY = y + (logoHeight + 5);
                graphics.setColor(232, 232, 254);
                graphics.fillRect(x, barY, logoWidth - 1, 4);
                // The clip keeps the filled part from drawing past the bar's track.
                graphics.setClip(x, barY, logoWidth - 1, 4);
                graphics.setColor(0, 0, 255);
                // Fill width is progress as a percentage of maxProgress applied to the track
                // width, e.g. 3 of 4 on a 101-pixel logo gives 100 * 75 / 100 = 75 pixels.
                graphics.fillRect(x, barY, (logoWidth - 1) * (this.progress * 100 / this.maxProgress) / 100, 4);
            }
        }
        catch (Exception ex) {}
    }
}

/*
 * Static drawing helpers wrap MIDP Graphics calls so callers can pass either a palette code or a
 * raw RGB value. Colour codes go through applyColor. Most helpers save the Graphics colour, apply
 * the requested one, draw, and then restore the saved colour, so the caller's colour state
 * survives each call. The clipped image helpers set a clip window and shift the image so a chosen
 * source region shows inside it, then reset the clip to a fixed 128 by 144 area.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil {
    /**
     * The negative codes -1 to -5 are palette codes that applyColor turns into fixed greys, black
     * or white; any other int is used directly as a 0xRRGGBB colour.
     */
    public static final int COLOR_WHITE_ALT = -1;
    public static final int COLOR_WHITE = -2;
    public static final int COLOR_LIGHT_GRAY = -3;
    public static final int COLOR_DARK_GRAY = -4;
    public static final int COLOR_BLACK = -5;

    private static void applyColor(Graphics g, int colorCode) {
        switch (colorCode) {
            case COLOR_BLACK:
                g.setColor(0x00000000);
                break;
            case COLOR_DARK_GRAY:
                g.setColor(0x00545454);
                break;
            case COLOR_LIGHT_GRAY:
                g.setColor(0x00ABABAB);
                break;
            case COLOR_WHITE:
                g.setColor(0x00FFFFFF);
                break;
            case COLOR_WHITE_ALT:
                g.setColor(0x00FFFFFF);
                break;
            default:
                // Only non-palette codes reach here, so a non-negative packRgb result passes
                // through unchanged.
                g.setColor(colorCode);
                break;
        }
    }

    /**
     * Each component is expected to be 0 to 255, since larger values spill into the neighbouring
     * byte; for example, packRgb(0xFF, 0xDB, 0x00) gives 0xFFDB00.
     */
    public static int packRgb(int r, int gcomp, int b) {
        return r << 16 | gcomp << 8 | b;
    }

    public static void fillBackground(Graphics g) {
        int oldColor = g.getColor();
        applyColor(g, COLOR_WHITE);
        // The fill covers a 128 by 149 area, taller than the 128 by 144 clip the clipped helpers
        // restore.
        g.fillRect(0, 0, 128, 149);
        g.setColor(oldColor);
    }

    public static void drawImage(Graphics g, int x, int y, Image img) {
        g.drawImage(img, x, y, 0);
    }

    public static void drawImageClipped(Graphics g, Image img, int x, int y, int clipW, int clipH, int srcX, int srcY) {
        g.setClip(x, y, clipW, clipH);
        // Shifting the image by (srcX, srcY) puts source pixel (srcX, srcY) at (x, y), so only the
        // clipW by clipH region starting there is visible; the clip is then reset for later
        // drawing.
        g.drawImage(img, x - srcX, y - srcY, 0);
        g.setClip(0, 0, 128, 144);
    }

    public static void drawText(Graphics g, int x, int y, String text) {
        g.drawString(text, x, y, 0);
    }

    public static void drawLabel(Graphics g, String text, int x, int y) {
        g.drawString(text, x, y, 0);
    }

    public static void drawOutlinedText(Graphics g, String text, int x, int y) {
        // Eight black copies at each neighbouring one-pixel offset, with the centre skipped, form
        // the outline; the yellow pass comes last so it lands on top of them.
        for (int ox = -1; ox < 2; ++ox)
            for (int oy = -1; oy < 2; ++oy) {
                if (ox != 0 || oy != 0){
                    drawTextWithColor(g, text, x + ox, y + oy, COLOR_BLACK);
                }
            }
        drawTextWithColor(g, text, x, y, packRgb(0xFF, 0xDB, 0x00));
    }

    public static void drawColoredText(Graphics g, String text, int x, int y, int color, int unused) {
        int prevColor = g.getColor();
        applyColor(g, color);
        g.drawString(text, x, y, 0);
        g.setColor(prevColor);
    }

    public static void drawTextWithColor(Graphics g, String text, int x, int y, int color) {
        int prevColor = g.getColor();
        applyColor(g, color);
        g.drawString(text, x, y, 0);
        g.setColor(prevColor);
    }

    public static void drawRectangle(Graphics g, int x, int y, int width, int height, int color) {
        int prevColor = g.getColor();
        applyColor(g, color);
        // drawRect spans width+1 by height+1 pixels, so subtracting one gives an outline exactly
        // width by height.
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(prevColor);
    }

    public static void fillRectangle(Graphics g, int x, int y, int width, int height, int color) {
        int prevColor = g.getColor();
        applyColor(g, color);
        g.fillRect(x, y, width, height);
        g.setColor(prevColor);
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color) {
        int prevColor = g.getColor();
        applyColor(g, color);
        g.drawLine(x1, y1, x2, y2);
        g.setColor(prevColor);
    }

    public static void drawSprite(Graphics g, int x, int y, Image sprite) {
        g.drawImage(sprite, x, y, 0);
    }

    public static void drawSpriteClipped(Graphics g, Image sprite, int x, int y, int clipW, int clipH, int srcX, int srcY) {
        // The clip here is one pixel narrower and shorter than requested, unlike drawImageClipped.
        g.setClip(x, y, clipW - 1, clipH - 1);
        g.drawImage(sprite, x - srcX, y - srcY, 0);
        g.setClip(0, 0, 128, 144);
    }
}

/*
 * Shows a full-screen text page over a background image, or over black when there is none. In
 * continuous mode, the text block iTextToDraw scrolls up one pixel per run call until it has
 * passed the top. Otherwise it is split into iWindows pages of half-screen height, and the player
 * pages through them with keys. run returns 1 when the window is finished and 0 while it should
 * stay.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Window {

    MultiOutPut mu;
    int iTextToDraw = 0;
    boolean bContinuous;
    int iPos = 0;
    int iWindows;
    int yp;
    int SCREENWIDTH, SCREENHEIGHT;
    private final static int YSPACING = 2;
    Image2 I2Back = null;

    /** Creates a new text window */
    public Window(MultiOutPut mu, int iTextNr, Image2 I2Back, boolean bContinuous) {
        this.SCREENWIDTH = 176;
        this.SCREENHEIGHT = 204;

        this.mu = mu;
        iTextToDraw = iTextNr;
        this.I2Back = I2Back;
        this.bContinuous = bContinuous;
        iPos = 0;
        if (bContinuous) {
            yp = 0;
        } else {
            // The page count is computed once, from the text, half the screen height and the line
            // spacing.
            iWindows = mu.iTextsInWindow(iTextToDraw, SCREENHEIGHT / 2, YSPACING);
        }
    }

    public void paint(Graphics g) {
        if (I2Back != null) {
            I2Back.draw(g, 0, 0);
        } else {
            //draw a empty screen
            g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
        }
        if (bContinuous) {
            int j = 0;
            for (int i = mu.iTextFirst[iTextToDraw]; i <= mu.iTextLast[iTextToDraw]; i++) {
                // Lines start at the bottom edge and rise as yp grows, each placed one font height
                // below the previous line.
                mu.print(g, 0, SCREENHEIGHT - yp + j, i, 2);
                j += mu.iCharSizeY[mu.iActualFont];
            }
        } else {

            // The current page is drawn starting 3/8 of the way down the screen.
            mu.drawTextInWindow(g, 0, SCREENHEIGHT * 3 >> 3, iPos, iTextToDraw, SCREENHEIGHT / 2, YSPACING, 2);
            mu.print(g, 1, -1, 0, 32);

        }
    }

    public int run() {
        if (bContinuous) {
            yp++;
            // Finishes once the whole block has cleared the screen. For example, 10 lines with a
            // 12-pixel font give (9+2)*12+204 = 336 ticks.
            if (yp > ((mu.iTextLast[iTextToDraw] - mu.iTextFirst[iTextToDraw]) + 2) * mu.iCharSizeY[mu.iActualFont] + SCREENHEIGHT) {
                return 1;
            }
        } else {

            // resetKeys consumes the press, so each press moves one page. menu_right goes back a
            // page and closes from the first page. menu_left or key 5 goes forward and closes
            // after the last page.
            if (mu.menu_right) {
                mu.resetKeys();
                iPos--;

                if (iPos < 0) {
                    return 1;
                }
            }

            if (mu.menu_left || mu.key_num[5]) {
                mu.resetKeys();
                iPos++;
                if (iPos >= iWindows) {

                    return 1;
                }
            }

        }
        return 0;
    }
}

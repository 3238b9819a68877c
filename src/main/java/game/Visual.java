/*
 * Keeps a pool of up to 100 short-lived screen effects, each chosen by a type code. Type 0 is an
 * explosion animation. Types 1000–4999 are a rising, then falling, number showing type-1000. Types
 * 5000–9999 are a bonus pickup, and types from 10000 up are a cash pickup worth type-9999.
 * newVisual fills the first free slot, run advances the active slots once per tick, and paint
 * draws them. nof counts the active slots so both loops can stop early. Collecting a pickup writes
 * static state in Play and GameScreen.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Visual {

    /**
     * Positions and speeds are stored shifted left by 8, so one pixel is 256 units.
     */
    private final static int FIX = 8;
    Image2 I2Explo;
    private final static int MAX = 100;
    int[] ifixxpix = new int[MAX];
    int[] ifixypix = new int[MAX];
    int[] ifixdxpix = new int[MAX];
    int[] ifixdypix = new int[MAX];
    int[] itype = new int[MAX];
    int[] itimer = new int[MAX];
    int[] ikilltimer = new int[MAX];
    boolean[] bOn = new boolean[MAX];
    MultiOutPut mu;
    public int nof;
    Random random;
    Play cPlay;
    Image2 I2Cash;
    Image2 I2Bonus;
    int gamex, gamey, gamewi, gamehe;
    int iCashSize = 0;


    public Visual(MultiOutPut mu, Play cPlay, Random random) {
        this.SCREENWIDTH = 176;
        this.SCREENHEIGHT = 204;
        this.mu = mu;
        this.cPlay = cPlay;
        this.random = random;
        I2Explo = new Image2("/gfx/explode.png", 10, 1, true, false);
        I2Cash = new Image2("/gfx/money.png", 1, 8, true, false);
        I2Bonus = new Image2("/gfx/options.png", 2, 7, true, false);
        // Twice the cash frame width, passed as both the width and the height of the pickup
        // contact box.
        iCashSize = I2Cash.dx << 1;
    }
    int[] xdir = {-1, 0, 1, 1, 1, 0, -1, -1};
    int[] ydir = {-1, -1, -1, 0, 1, 1, 1, 0};

    private void delete(int i) {
        if (bOn[i]) {
            bOn[i] = false;
            nof--;
        }
    }

    public void newVisual(int xpix, int ypix, int type) {

        int j;

        // A score effect sometimes also spawns a bonus pickup. This happens when random.nextInt()
        // % 50 falls in 36..49, about one draw in seven.
        if (type >= 1000 && type < 5000) {
            if (random.nextInt() % 50 > 35) {
                j = type - 1000;
                // Picks the bonus index from the score value, clamped to 0..11. For example, score
                // 24 gives 2 + |r % 7|, so 2..8. Score 240 gives 20 + |r % 61|, which always
                // clamps to 11. The pickup appears one bonus-frame width to the right.
                j = (j / 12) + Math.abs(random.nextInt() % ((j / 4) + 1));
                if (j < 0) {
                    j = 0;
                }
                if (j > 11) {
                    j = 11;
                }
                newVisual(xpix + I2Bonus.dx, ypix, 5000 + j);
            }
        }

        // Takes the first free slot. If all 100 are in use, the effect is dropped. Every effect
        // gets a 200-tick kill timer; score numbers get 33 instead.
        for (j = 0; j < MAX; j++) {
            if (bOn[j] == false) {
                ikilltimer[j] = 200;
                bOn[j] = true;
                ifixxpix[j] = xpix << FIX; //*fix
                ifixypix[j] = ypix << FIX; //*fix
                ifixdxpix[j] = 0;
                ifixdypix[j] = 0;
                itype[j] = type;

                if (type >= 1000 && type < 5000) {
                    ikilltimer[j] = 33;
                    // Score numbers start moving up at 10 pixels per tick.
                    ifixdypix[j] = -10 << FIX;
                } else {
                    if (type < 10000) {
                        if (type < 5000) {
                            switch (type) {
                                case 0:
                                    // The explosion timer starts at the frame count and counts
                                    // down as the animation plays.
                                    itimer[j] = I2Explo.px;
                                    break;
                            }
                        }
                    }
                }

                nof++;
                return;
            }
        }
    }
    int frame = 0;

    public void paint(Graphics g) {

        int j, i;
        if (Play.bPause == false) {
            frame++;
        }
        // i is a copy of nof, so the loop can stop once every active slot has been drawn.
        i = nof;


        for (j = 0; j < MAX; j++) {
            if (bOn[j] == false) {
                continue;
            }


            if (itype[j] >= 1000 && itype[j] < 5000) {
                mu.printValue(g, ifixxpix[j] >> FIX, ifixypix[j] >> FIX, itype[j] - 1000);
            } else {
                if (itype[j] >= 10000) {
                    // Picks the cash animation speed from the pickup value v = type-9999, with k =
                    // v/5. For example, type 10049 gives v = 50 and k = 10, so l = 2 and the frame
                    // advances every 2 ticks. Small values (k up to 5) animate slowest, once every
                    // 4 ticks.
                    int k = (itype[j] - 10000 + 1) / 5;
                    int l = 1;
                    if (k <= 5) {
                        l = 4;
                    } else if (k < 10) {
                        l = 3;
                    } else if (k < 25) {
                        l = 2;
                    }


                    I2Cash.drawCentered(g, ifixxpix[j] >> FIX, ifixypix[j] >> FIX, ((frame / l) % (I2Cash.px * I2Cash.py)));
                } else {
                    if (itype[j] < 10000) {

                        if (itype[j] >= 5000) {
                            // Addition binds tighter than the shift, so k = (1 + type-5000) >> 1.
                            // The sprite alternates between frames 2k and 2k+1 every 4 ticks. For
                            // example, type 5003 gives k = 2 and frames 4 and 5.
                            int k = 1 + (itype[j] - 5000) >> 1;
                            I2Bonus.drawCentered(g, ifixxpix[j] >> FIX, ifixypix[j] >> FIX, ((frame >> 2) % 2) + (k << 1));
                        } else {
                            switch (itype[j]) {
                                case 0:
                                    // The frame index rises as itimer counts down.
                                    I2Explo.drawCentered(g, ifixxpix[j] >> FIX, ifixypix[j] >> FIX, (I2Explo.px - itimer[j]));
                                    break;
                            }
                        }
                    }
                }
            }

            i--;
            if (i == 0) {
                break;
            }
        }
    }

    public void reset() {

        int j;
        for (j = 0; j < MAX; j++) {
            bOn[j] = false;
        }
        nof = 0;

    }

    private void run(int j) {

        // Score numbers move by their speed, and gravity adds one pixel per tick until they fall
        // at 5 pixels per tick. Starting at -10, they peak after 10 ticks. They are removed 30
        // pixels below the bottom of the screen.
        if (itype[j] >= 1000 && itype[j] < 5000) {
            ifixypix[j] += ifixdypix[j];

            ifixdypix[j] += 1 << FIX;
            if (ifixdypix[j] > 5 << FIX) {
                ifixdypix[j] = 5 << FIX;
            }

            if (ifixypix[j] >> FIX > cPlay.SCREENHEIGHT + 30) {
                delete(j);
            }
        } else {
            if (itype[j] >= 5000) {

                // On contact with the ship, cash adds its value to GameScreen.iCash. A bonus sets
                // iShipSuperBullet to type-4999 and, unless the game is won, sets iPowerShot to
                // 90000. bPowerBonus is raised only when no power shot was already running.
                if (cPlay.cEnemies.checkShipContact(ifixxpix[j], ifixypix[j], iCashSize, iCashSize)) {
                    if (itype[j] >= 10000) {
                        GameScreen.iCash += (itype[j] - 10000) + 1;
                    } else {
                        Play.iShipSuperBullet = (itype[j] - 5000) + 1;
                        if (Play.bWon == false) {
                            if (Play.iPowerShot == 0) {
                                Play.bPowerBonus = true;
                            }
                            Play.iPowerShot = 1500 * 60;
                        }
                    }
                    delete(j);
                }

                // On about 27 ticks in 30, the horizontal speed drops by 4 units (1/64 pixel), so
                // pickups drift left faster and faster.
                if (Math.abs(random.nextInt() % 30) < 27) {
                    ifixdxpix[j] -= 4;
                }

                ifixxpix[j] += ifixdxpix[j];
            } else {
                switch (itype[j]) {
                    case 0:
                        // Explosions rise 3 pixels per tick while their timer runs down.
                        ifixypix[j] -= 3 << FIX;
                        itimer[j]--;

                        if (itimer[j] < 0) {
                            delete(j);
                        }
                        break;
                }
            }
        }
    }
    int SCREENWIDTH;
    int SCREENHEIGHT;

    public void run() {

        int j, i;

        i = nof;
        for (j = 0; j < MAX; j++) {

            // Each slot the loop visits, active or not, loses one tick from its kill timer. A
            // timer reaching exactly zero removes the effect before it runs.
            if (--ikilltimer[j] == 0) {
                delete(j);
                continue;
            }

            if (bOn[j] == false) {
                continue;
            }

            // Stops after nof active slots have been processed, so slots beyond the last active
            // one keep their kill timers unchanged.
            run(j);
            i--;
            if (i == 0) {
                break;
            }
        }
    }
}

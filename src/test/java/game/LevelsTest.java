package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Each level, begun as the level choice begins it, runs through its waves and boss to the next one */
public class LevelsTest
{
	@Test
	public void eachLevelPlaysThroughItsBossToTheNextLevel()
	{
		GameScreen screen = Phone.toMainMenu(Phone.POUND);
		MultiOutPut mu = new MultiOutPut(3);
		mu.loadTradManually("en");
		Graphics g = Image.createImage(GameScreen.SCREENWIDTH, GameScreen.SCREENHEIGHT).getGraphics();
		// Upgrades 0-5 at their maximum give the ship enough power to clear every level within the
		// frame limit.
		for (int i = 0; i < 6; i++) GameScreen.iUpgrades[i] = screen.iUpgradesMax[i];
		GameScreen.calcShipValues();

		for (int level = 0; level < 5; level++)
		{
			Play play = new Play(level, mu, screen, GameScreen.cSound, GameScreen.iShipValues);
			int cash = GameScreen.iCash, what = 0, frames = 0;
			boolean bossCame = false;
			mu.menu_right = true;		// # skips the girl's talk
			while (what == 0 && play.iLevel == level)
			{
				// 60000 frames is a cap, so a level that never ends fails here instead of hanging
				// the run.
				assertTrue("level " + level + " still running", ++frames < 60000);
				play.iShipLife = play.iShipLifeMax;		// keep the ship alive
				steer(play, mu);
				what = play.run();
				play.paint(g);
				bossCame |= play.bBossOut;
			}
			assertTrue(bossCame);
			assertTrue(GameScreen.iCash > cash);
			// Levels 0-3 move on and store the next level as the highest reached (slot 11). The
			// fifth level instead ends with run() returning -99.
			if (level < 4)
			{
				assertEquals(level + 1, play.iLevel);
				assertEquals(level + 1, new hiscore().iInts[11]);
			}
			else assertEquals(-99, what);
		}
	}

	/** Hold 2 or 8 to fly at the height of the first enemy that can be hit, or else of any; 5 takes a power bonus */
	private static void steer(Play play, MultiOutPut mu)
	{
		Enemies e = play.cEnemies;
		int target = -1;
		for (int i = 0; i < e.iType.length; i++)
			if (e.iType[i] != -1 && (target == -1 || e.iXSize[i] > 0 && e.iXSize[target] == 0)) target = i;
		// Positions are 8.8 fixed point, so >> 8 gives pixels. Any gap of up to 2 pixels holds
		// still, which stops the ship from jittering.
		int dy = target == -1 ? 0 : (e.iFixYPos[target] - play.iFixYPos) >> 8;
		mu.down = dy > 2;
		mu.up = dy < -2;
		mu.key_num[5] = Play.bPowerBonus;		// a power bonus fires when 5 is pressed
	}
}

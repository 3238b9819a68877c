/*
 * The tests run in name order against one MIDlet, which the first test starts, so each test begins
 * on the screen the one before left. Progress is set by writing GameScreen's static fields
 * directly and is checked by reading a fresh hiscore, which reopens the record store. Keys go
 * through Phone.press, or through keyPressed and keyReleased where a key must stay held while the
 * test waits.
 */
package game;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One game through the garage, the level choice and play, to its end, and its progress kept */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	/**
	 * Set only by the first test; any later test run alone finds it null.
	 */
	static GameScreen screen;

	@Test
	public void a_poundTurnsTheMusicOffAndSavesThat()
	{
		// Answering the music question with # leaves music off, and value 12 is stored as 1971 at
		// once.
		screen = Phone.toMainMenu(Phone.POUND);
		assertFalse(Sound.useMusic);
		assertEquals(1971, new hiscore().iInts[12]);

		// In the options menu, 5 turns the music back on and # leaves the menu, so the levels that
		// follow play their music.
		Phone.choose(1);		// music on again for the levels
		Phone.press('5');
		Phone.press(Phone.POUND);
		assertTrue(Sound.useMusic);
	}

	@Test
	public void b_garageBuysWhatTheCashCoversBelowTheMaximum()
	{
		// Lives are set to their maximum, and calcShipValues recomputes the ship values from the
		// upgrades before the garage opens.
		GameScreen.iCash = 1000;
		GameScreen.iUpgrades[5] = screen.iUpgradesMax[5];
		GameScreen.calcShipValues();
		Phone.choose(0);
		Phone.waitFor("the garage", () -> screen.preplay != null);
		PrePlay garage = screen.preplay;
		assertTrue(garage.bGarage);
		Phone.press('8');
		Phone.press('8');
		assertEquals(5, garage.iUpgrade);
		Phone.press('5');		// lives are at their maximum
		assertEquals(1000, GameScreen.iCash);
		// The ship value for lives, computed at the maximum, is unchanged because nothing was
		// bought.
		assertEquals(3, GameScreen.iShipValues[5]);

		Phone.press('8');		// wraps to armor
		assertEquals(0, garage.iUpgrade);
		Phone.press('5');
		// The first armor costs 120, so the cash goes 1000 to 880 and ship value 0 becomes 30.
		assertEquals(1000 - 120, GameScreen.iCash);
		assertEquals(30, GameScreen.iShipValues[0]);
		Phone.sleep(600);		// the bought upgrade blinks, then the garage takes keys again
		GameScreen.iCash = 100;
		// With 100 cash against a price of 360 the press buys nothing, so cash and the armor level
		// stay as they are.
		Phone.press('5');		// the next armor costs 360
		assertEquals(100, GameScreen.iCash);
		assertEquals(1, GameScreen.iUpgrades[0]);

		// Leaving the garage writes the armor level and the cash to the store, as the fresh read
		// below shows.
		Phone.press(Phone.POUND);
		Phone.waitFor("the main menu", () -> screen.preplay == null && screen.menu != null);
		hiscore saved = new hiscore();
		assertEquals(1, saved.iInts[0]);
		assertEquals(100, saved.iInts[10]);
	}

	@Test
	public void c_levelChoiceCyclesOverTheLevelsReached()
	{
		// With levels 0 to 2 reached, * opens the choice at 2, 6 wraps 2 to 0, 4 wraps 0 to 2 and
		// 4 again gives 1.
		GameScreen.iMaxLevel = 2;
		Phone.choose(0);
		Phone.waitFor("the garage", () -> screen.preplay != null);
		PrePlay preplay = screen.preplay;
		Phone.press(Phone.STAR);
		assertFalse(preplay.bGarage);
		assertEquals(2, preplay.iLevel);
		Phone.press('6');
		assertEquals(0, preplay.iLevel);
		Phone.press('4');
		assertEquals(2, preplay.iLevel);
		Phone.press('4');
		assertEquals(1, preplay.iLevel);
		Phone.press(Phone.POUND);
		assertTrue(preplay.bGarage);
		// The choice still holds 1 after the visit to the garage, so 4 gives 0 and not 1.
		Phone.press(Phone.STAR);
		Phone.press('4');
		assertEquals(0, preplay.iLevel);
	}

	@Test
	public void d_playTheFirstLevel()
	{
		// The last test left the level choice on level 0, so * starts that level.
		Phone.press(Phone.STAR);
		Phone.waitFor("the level", () -> screen.play != null);
		Play play = screen.play;
		assertEquals(0, play.iLevel);
		assertTrue(play.bGirlTalk);
		// Positions are fixed point with 8 fraction bits, so >> 8 gives whole pixels; the ship
		// starts half its width left of the screen.
		assertEquals(-play.I2Ship.dx / 2, play.iFixXPos >> 8);		// the ship waits just off screen
		Phone.sleep(300);
		Phone.press('5');		// one page holds her whole talk
		Phone.waitFor("the talk to end", () -> !play.bGirlTalk);
		Phone.waitFor("the level's music", () -> GameScreen.cSound.iMusicPlayed == 1);

		Phone.waitFor("the ship to fire", () -> play.cBullets.iNof > 0);
		int y = play.iFixYPos;
		// The key is held down, not tapped, until the ship has moved 10 pixels, which is 10 << 8
		// in fixed point.
		screen.keyPressed('8');
		Phone.waitFor("the ship to fly down", () -> play.iFixYPos > y + (10 << 8));
		screen.keyReleased('8');
		screen.keyPressed('5');
		Phone.waitFor("the power shot to charge", () -> Play.iPowerShot > 10000);
		screen.keyReleased('5');
		Phone.waitFor("a wave", () -> play.iEnemylistindex > 0 && play.cEnemies.iNof > 0);
	}

	@Test
	public void e_pauseQuitAndGameOver()
	{
		Play play = screen.play;
		// The first # pauses the game and stops the sound, and the second resumes both.
		Phone.press(Phone.POUND);
		assertTrue(Play.bPause);
		assertFalse(GameScreen.cSound.bSoundPlaying);
		Phone.press(Phone.POUND);
		Phone.waitFor("the game and its music again", () -> !Play.bPause && GameScreen.cSound.bSoundPlaying);

		// # pauses again and * quits from the pause; the cash set just before must appear in the
		// store on the game-over screen.
		Phone.press(Phone.POUND);
		GameScreen.iCash = 777;
		Phone.press(Phone.STAR);
		Phone.waitFor("the game-over screen", () -> screen.play == null && screen.menu != null);
		assertEquals(Menu.MENU_LOST, screen.menu.iMenuScreen);
		assertEquals(777, new hiscore().iInts[10]);
		Phone.press('5');
		assertEquals(Menu.MENU_MAINMENU, screen.menu.iMenuScreen);

		Phone.choose(0);
		Phone.waitFor("the garage", () -> screen.preplay != null);
		// One * leaves the garage and a second starts the level, which must be a new Play.
		Phone.press(Phone.STAR);
		Phone.press(Phone.STAR);
		Phone.waitFor("the level", () -> screen.play != null && screen.play != play);
		Phone.press(Phone.POUND);		// # skips the talk
		assertFalse(screen.play.bGirlTalk);
		// With no lives and no ship life left, the game ends by itself on the game-over screen,
		// with no key pressed.
		screen.play.iLives = 0;
		screen.play.iShipLife = 0;
		Phone.waitFor("the game-over screen", () -> screen.play == null && screen.menu != null);
		assertEquals(Menu.MENU_LOST, screen.menu.iMenuScreen);
		Phone.press('5');
	}

	@Test
	public void f_winningTheFifthLevelScrollsTheEnding()
	{
		GameScreen.iMaxLevel = 4;
		Phone.choose(0);
		Phone.waitFor("the garage", () -> screen.preplay != null);
		Phone.press(Phone.STAR);
		Phone.press(Phone.STAR);
		Phone.waitFor("the fifth level", () -> screen.play != null);
		assertEquals(4, screen.play.iLevel);
		Phone.press(Phone.POUND);
		// Once the level is won, the ending opens as a continuous window with text group 9 and
		// returns to the main menu without a key.
		Play.bWon = true;		// as its boss falls
		Phone.waitFor("the ending", () -> screen.window != null);
		assertTrue(screen.window.bContinuous);
		assertEquals(9, screen.window.iTextToDraw);
		Phone.waitFor("the main menu", () -> screen.window == null && screen.menu != null);
	}

	@Test
	public void g_progressSurvivesARestart()
	{
		// The store holds armor 1 from the garage test, the current cash, and music on, as the
		// first test left it.
		hiscore saved = new hiscore();
		assertEquals(1, saved.iInts[0]);
		assertEquals(GameScreen.iCash, saved.iInts[10]);
		assertEquals(0, saved.iInts[12]);
		// Max level 3 and music off are stored, then the statics are cleared so loadUpgrades can
		// only get them from the store.
		saved.saveInt(11, 3);
		saved.iInts[12] = 1971;
		saved.closeRecStore();

		Arrays.fill(GameScreen.iUpgrades, 0);		// what a new start has before it loads
		GameScreen.iCash = 0;
		GameScreen.iMaxLevel = 0;
		Sound.useMusic = true;
		screen.loadUpgrades();
		assertEquals(1, GameScreen.iUpgrades[0]);
		assertEquals(2, GameScreen.iUpgrades[5]);
		assertEquals(saved.iInts[10], GameScreen.iCash);
		assertEquals(3, GameScreen.iMaxLevel);
		assertFalse(Sound.useMusic);
		// Loading also recomputes the ship values, so armor level 1 gives 30 again.
		assertEquals(30, GameScreen.iShipValues[0]);
	}
}

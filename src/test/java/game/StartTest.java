/*
 * The tests run in name order against one MIDlet, which the first test starts, and follow one game
 * from the language screen through the music question, the splash, the main menu, help, about and
 * options, to its exit. Each test relies on the screen and the stored values the one before left.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** One game from its start to its exit, through the menus */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
	static GameScreen screen;

	@Test
	public void a_startShowsTheSixFlags()
	{
		screen = Phone.start();
		// The flags must be loaded before paint is called, or the screen would be drawn without
		// them.
		Phone.waitFor("the language screen", () -> screen.bChooseLang && screen.I2Flags != null);
		Image image = Image.createImage(GameScreen.SCREENWIDTH, GameScreen.SCREENHEIGHT);
		screen.paint(image.getGraphics());
		int[] rgb = new int[1];
		// Six points at x 88, from y 30 to 155 in steps of 25, must each be drawn in some colour
		// other than black.
		for (int y = 30; y < 180; y += 25)
		{
			image.getRGB(rgb, 0, 1, 88, y, 1, 1);
			assertNotEquals("a flag at " + y, 0, rgb[0] & 0xffffff);
		}
	}

	@Test
	public void b_pauseAppDropsTheHeldKeys()
	{
		// The key stays held because it is never released; the paint after pauseApp clears
		// bPauseApp and drops every held key.
		screen.keyPressed('1');
		assertTrue(screen.mu.key_num[1]);
		Phone.midlet.pauseApp();
		Phone.waitFor("the next paint", () -> !GameScreen.bPauseApp);
		assertFalse(screen.mu.key_num[1]);
	}

	@Test
	public void c_chooseALanguage()
	{
		// From flag 0, 4 wraps to 5 and 6 wraps back to 0; one more 6 selects flag 1, whose texts
		// are German.
		Phone.press('4');
		assertEquals(5, screen.iChoosedLang);		// wraps to the last flag
		Phone.press('6');
		assertEquals(0, screen.iChoosedLang);
		Phone.press('6');
		Phone.press('5');
		Phone.waitFor("the texts", () -> screen.bChooseSoundOnOff);
		assertEquals("Spielen", screen.mu.sTrad[3]);
		// Text group 2 holds the level names, and the second text in it is checked here.
		assertEquals("Der rote Planet", screen.mu.sTrad[screen.mu.iTextFirst[2] + 1]);
	}

	@Test
	public void d_starPlaysMusic()
	{
		// * answers yes to music, and value 12 is stored as 0.
		Phone.press(Phone.STAR);
		Phone.waitFor("the question answered", () -> !screen.bChooseSoundOnOff);
		assertTrue(Sound.useMusic);
		assertEquals(0, new hiscore().iInts[12]);
	}

	@Test
	public void e_splashThenTheMainMenuWithItsMusic()
	{
		Phone.waitFor("the main menu", () -> screen.menu != null && screen.splash == 0);
		Menu menu = screen.menu;
		assertEquals(Menu.MENU_MAINMENU, menu.iMenuScreen);
		Phone.waitFor("the menu music", () -> GameScreen.cSound.iMusicPlayed == 0 && GameScreen.cSound.bSoundPlaying);
		// From the first item, 2 wraps to the last of the five and 8 wraps back.
		Phone.press('2');
		assertEquals(4, menu.menu);
		Phone.press('8');
		assertEquals(0, menu.menu);
	}

	@Test
	public void f_helpAndAboutPageBackToTheMenu()
	{
		Phone.choose(2);
		Phone.waitFor("the help window", () -> screen.window != null);
		Window help = screen.window;
		// Help is text 1 over two pages: 5 goes forward, # goes back, and # on the first page
		// closes it.
		assertEquals(1, help.iTextToDraw);
		assertEquals(2, help.iWindows);
		Phone.press('5');
		assertEquals(1, help.iPos);
		Phone.press(Phone.POUND);
		assertEquals(0, help.iPos);
		Phone.press(Phone.POUND);
		Phone.waitFor("the menu again", () -> screen.window == null && screen.menu != null);

		Phone.choose(3);
		Phone.waitFor("the about window", () -> screen.window != null);
		assertEquals(0, screen.window.iTextToDraw);
		Phone.press(Phone.STAR);
		Phone.waitFor("the menu again", () -> screen.window == null && screen.menu != null);
	}

	@Test
	public void g_optionsMusicAndReset()
	{
		Phone.choose(1);
		Menu menu = screen.menu;
		assertEquals(Menu.MENU_OPTIONS, menu.iMenuScreen);
		// On the music item, 5 turns the music off and stops it at once.
		Phone.press('5');
		assertFalse(Sound.useMusic);
		assertFalse(GameScreen.cSound.bSoundPlaying);
		Phone.press(Phone.POUND);
		assertEquals(Menu.MENU_MAINMENU, menu.iMenuScreen);
		assertEquals(0, new hiscore().iInts[12]);		// saved only when the menu is left
		Phone.choose(3);
		Phone.waitFor("the about window", () -> screen.window != null);
		// The off setting reaches the store once the options menu has been left.
		assertEquals(1971, new hiscore().iInts[12]);
		Phone.press('5');

		// These values are stored so that the reset has something to clear.
		GameScreen.iCash = 500;
		GameScreen.iUpgrades[0] = 2;
		GameScreen.iMaxLevel = 3;
		GameScreen.saveUpgrades();
		Phone.choose(1);
		menu = screen.menu;
		// 8 moves to reset and 5 asks for confirmation; 5 asks again and 1 confirms, which zeros
		// the cash and the stored armor, cash and max level.
		Phone.press('8');
		Phone.press('5');
		assertEquals(Menu.MENU_RESTART, menu.iMenuScreen);
		Phone.press('2');		// any other key goes back
		assertEquals(Menu.MENU_OPTIONS, menu.iMenuScreen);
		Phone.press('5');
		Phone.press('1');
		assertEquals(0, GameScreen.iCash);
		hiscore saved = new hiscore();
		assertArrayEquals(new int[] { 0, 0, 0 }, new int[] { saved.iInts[0], saved.iInts[10], saved.iInts[11] });
		Phone.waitFor("the main menu", () -> screen.menu.iMenuScreen == Menu.MENU_MAINMENU);
	}

	@Test
	public void h_exitStopsTheMusicAndEndsTheMIDlet()
	{
		Phone.choose(1);
		Phone.press('2');		// from reset up to music
		Phone.press('5');
		Phone.waitFor("the music", () -> GameScreen.cSound.bSoundPlaying);
		Phone.press(Phone.POUND);
		Phone.choose(4);
		// Exiting ends the MIDlet, stops the music and leaves the music setting stored as on.
		Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
		assertFalse(GameScreen.cSound.bSoundPlaying);
		assertEquals(0, new hiscore().iInts[12]);
	}
}

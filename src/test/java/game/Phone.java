package game;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts game_2 as the phone does, in MicroEmulator's Headless, and types on its keys */
class Phone
{
	static final int STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

	static game_2 midlet;
	static GameScreen screen;

	/** Start the MIDlet; once per JVM, each test class has its own */
	static GameScreen start()
	{
		// Headless.main blocks while the emulator runs, so it needs its own thread. The thread is
		// a daemon so it never keeps the JVM alive.
		Thread host = new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "game.game_2" }));
		host.setDaemon(true);
		host.start();
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof game_2);
		midlet = (game_2) MIDletBridge.getCurrentMIDlet();
		// The game screen and its key state come up after the MIDlet does, so press() must wait
		// for both.
		waitFor("the game screen", () -> midlet.gameScreen != null && midlet.gameScreen.mu != null);
		return screen = midlet.gameScreen;
	}

	/** Start, choose English and answer the music question with the key given; wait for the main menu */
	static GameScreen toMainMenu(int musicKey)
	{
		start();
		// Two steps right from the first flag land on the third. In the order fr, de, en, es, it,
		// pt, that is English.
		press('6');
		press('6');
		press('5');
		waitFor("the music question", () -> screen.bChooseSoundOnOff);
		press(musicKey);
		waitFor("the main menu", () -> screen.menu != null && screen.splash == 0);
		return screen;
	}

	/** In the main menu, move to an item and choose it */
	static void choose(int item)
	{
		waitFor("the main menu", () -> screen.menu != null && screen.menu.iMenuScreen == Menu.MENU_MAINMENU);
		while (screen.menu.menu != item) press('8');
		press('5');
	}

	/** Press a key, '0'-'9', STAR or POUND, until the game takes it, then release it */
	static void press(int key)
	{
		MultiOutPut mu = screen.mu;
		screen.keyPressed(key);
		// Wait until the game clears the key's flag, that is until it has taken the press. The
		// wait ends after 50 × 20 ms = 1 s.
		for (int i = 0; i < 50 && (key == STAR ? mu.menu_left : key == POUND ? mu.menu_right : mu.key_num[key - '0']); i++)
			sleep(20);
		screen.keyReleased(key);
		// Without the pause after release, the next press could arrive before the game has seen
		// the key go up.
		sleep(100);
	}

	static void waitFor(String what, BooleanSupplier done)
	{
		// Every wait fails after 20 s instead of blocking the test.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); sleep(20))
			if (System.currentTimeMillis() > end) fail("waited in vain for " + what);
	}

	static void sleep(int ms)
	{
		try { Thread.sleep(ms); } catch (InterruptedException e) { }
	}
}

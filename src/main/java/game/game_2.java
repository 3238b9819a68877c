package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the phone creates it, it shows the game screen
 */
public class game_2 extends MIDlet
{
	GameScreen gameScreen = null;

	public void startApp()
	{
		if (gameScreen == null) gameScreen = new GameScreen(this);
		Display.getDisplay(this).setCurrent(gameScreen);
	}

	public void pauseApp()
	{
		GameScreen.bPauseApp = true;
	}

	public void destroyApp(boolean unconditional)
	{
	}

	/**
	 * End the MIDlet
	 */
	public void quit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}

package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

class GameScreen extends GameCanvas implements Runnable 
{
	public Image2 I2Back, I2BackEnd;
	private Image2 I2Cursor;
	Image2 I2Flags = new Image2("/gfx/flags.png", 2, 6, false, false);
	

	private static final int MAXUPGRADES = 10;
	public static final int SCREENWIDTH = 176, SCREENHEIGHT = 204;
	public static final int iDXScreen, iDYScreen;
	
	public static final int[] iLipEye = { 54, 24 },
									iLipEyeFrames = { 0, 0, 1, 0, 3, 2, 3, 0, 1, 0, 3, 2, 2, 3, 2,
												3, 0, 2, 3, 2, 0, 2, 3, 1 };
	
	public static final int[] iLivesPoss = { 164, 6, 10 };
	
	public static int[] iUpgrades, iShipValues,
			iCost;
	
	public int[] iUpgradesMax = {8,3,5,11,4,2};
	
	int splash = 20;
	
	public static int[] iBossAxy = { 4, 12, 11, -3, 24, -2, 31,
			-1, 35, 7, 22, 19, 13, -20, 20, -19 }, // sequences of points of
																				// the bosses
			iBossCxy = { 0, 24 }, iBossDxy = { -8, 18, 0, 0, -9, 5, -16, 6,
					-29, 7, -43, 14, -34, 30, -22, 42, -9, 46 }, iBossExy = {
					11, -23, 5, -3, 19, -22 };

	public static int iCash = 0;
	
	static int iMaxLevel = 0;

	Play play=null;
	
	PrePlay preplay=null;
	Window window=null;
	
	static String RECNAME = "ebrid";

	int level;
	boolean vibrate = true;
	
	// pointers to the midlet, sound and output
	game_2 midlet;
	public static Sound cSound = null;
	MultiOutPut mu;
	Menu menu = null;
	
static {
		
		iDXScreen = 0;
		iDYScreen = 0;
		
		iUpgrades = new int[MAXUPGRADES];
		iShipValues = new int[MAXUPGRADES];
		iCost = new int[MAXUPGRADES];
		
	}

/** Set when the app was paused; the keys get reset on the next paint */
static boolean bPauseApp=false;

	/**
	 * Mainclass
	 * 
	 * @param midlet
	 *            a pointer to the MIDlet
	 */
	public GameScreen(game_2 midlet) 
	{
		// false keeps the normal key events, which keyPressed and keyReleased pass on to mu.
		super(false);

		setFullScreenMode(true);
		
		this.midlet= midlet;
		
		// create the thread
		new Thread(this).start();
		// mu and cSound are created in the new thread, not in this constructor.
		sleep(50);
	}

	/**
	 * Calculate the values for the ship according to the 
	 * upgrades the player bought
	 */
	public static void calcShipValues() {
		
		// Each value derives from its upgrade level, so iUpgrades must be loaded first.
		iShipValues[0] = 20 + (iUpgrades[0] * 10);	// armor
		iShipValues[1] = 0 + iUpgrades[1];			// small laser
		iShipValues[2] = 0 + iUpgrades[2];			// big laser
		iShipValues[3] = 1 + iUpgrades[3];			// helper
		iShipValues[4] = 1 + iUpgrades[4];			// bonus
		iShipValues[5] = 1 + iUpgrades[5];			// powerbullet

		// calc price of upgrade X
		iCost[0] = valn2n(iUpgrades[0]) * 120;
		iCost[1] = valn2n(iUpgrades[1]) * 500;
		iCost[2] = valn2n(iUpgrades[2]) * 600;
		iCost[3] = valn2n(iUpgrades[3]) * 50;
		iCost[4] = valn2n(iUpgrades[4]) * 200;
		iCost[5] = valn2n(iUpgrades[5]) * 1000;
	}
	
	/**
	 * Draw a filled rect
	 * @param graphics - graphics
	 * @param rgb - color
	 */
	void clr(Graphics graphics, int rgb) 
	{
		graphics.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
		graphics.setColor(rgb, rgb, rgb);
		graphics.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
	}

	/**
	 * Get the highest level number completed
	 * @return - levelnumber
	 */
	int getLevelsCompleted() {
	     hiscore hisc = new hiscore();
	     // Slot 11 holds the highest level reached; a negative value counts as 0.
	     int result = hisc.iInts[11];
	     if (result < 0) result = 0;
	     hisc = null;
	     System.gc();
	    return result;
	}
	
	/**
	 * Key is pressed
	 * @param keyCode
	 *            - number of key
	 */
	public void keyPressed(int keyCode)  {
		mu.keyPressed(keyCode);
	}

	/**
	 * Key is released
	 * @param keyCode
	 *            - number of key
	 */
	public void keyReleased(int keyCode)  {
		mu.keyReleased(keyCode);
	}

	
	public void loadUpgrades() 
	{
		hiscore hisc = new hiscore();	/** load upgrades */
		// Record layout: slots 0..9 hold upgrades, 10 cash, 11 the maximum level and 12 the music
		// flag, where 1971 means music off and any other value on.
		for (int i = 0; i < MAXUPGRADES; i++) iUpgrades[i] = hisc.iInts[i];
		
		calcShipValues();
		
		/** load players cash */
		iCash = hisc.iInts[10];
		
		/** load maximum level */
		iMaxLevel = hisc.iInts[11];
		
		/** load sound/music setting */
		if(hisc.iInts[12] == 1971) Sound.useMusic = false;
		else Sound.useMusic = true;
		
		hisc = null;
		System.gc();
	}
	
	/**
	 * Paint the game
	 * 
	 * @param graphics
	 *            a pointer to the graphical object
	 */
	public void paint(Graphics graphics)  {
		
		// Keys held when the app was paused are cleared on the first paint after it.
		if (bPauseApp) { bPauseApp=false; mu.resetKeys(); }
		
		if (bChooseLang && I2Flags != null )
		{
			clr(graphics, 0);
			
			int iy=25;
			for (int i=0; i<6; i++)
			{
				// Each language has two frames, i*2 when selected and i*2+1 otherwise; flags are
				// 25 pixels apart.
				if (iChoosedLang==i) I2Flags.drawFrame(graphics,0,iy, i*2,2);
				else I2Flags.drawFrame(graphics,0,iy, i*2+1,2);
				
				iy+=25;
			}
			return;
		}
		
		if (bChooseSoundOnOff)
		{
			clr(graphics, 0);
			mu.print(graphics, 0,0, 8, 2|1);
			mu.print(graphics, 1,-1,0,32);
			mu.print(graphics, -1,-1,1,0x20|8);
			return;
		}
		
		// draw splashscreen
		if (splash>0)
		{
			// splash is counted down only here, once per paint. Values 19 to 16 show the first
			// logo; at 15 the intro screen is loaded and shown until 0.
			splash--;
			if (splash>15) 
			{
				clr(graphics, 0xff);
				if (I2Back==null) 
					I2Back = new Image2("/gfx/mediaplazza.png", 1, 1, true, false);
				
				I2Back.draw(graphics, 0, 0, Graphics.VCENTER|Graphics.HCENTER);
			}
			else 
			{
				if (splash==15) {I2Back = new Image2("/gfx/introscreen.png", 1, 1, true, true);System.gc();}
				I2Back.draw(graphics, 0,0);
			}
		}
		
		// always paint the game
		if (play!=null) play.paint(graphics);
		
		// always paint the menu
		if (menu!=null) menu.paint(graphics);
		
		// always paint the window
		if (window!=null) window.paint(graphics);
		
		// always paint the prepaly screen
		if (preplay!=null) preplay.paint(graphics);
	}

	/**
	 * Reset upgrades, cash and maximum level
	 */
	public static void reset() {

		/** restore upgrades */
		for (int i = 0; i < MAXUPGRADES; i++) iUpgrades[i] = 0;
		iCash = 0;
		
		/** calc ship values */
		calcShipValues();
		
		iMaxLevel = 0;

		saveUpgrades();
	}

	boolean bChooseLang = true, bChooseSoundOnOff;
	int iChoosedLang;
	
	/**
	 * Another thread
	 */
	public void run() 
	{
		String[] LangCodes = {"fr", "de", "en", "es", "it", "pt"};
		
		mu = new MultiOutPut(3);
		
		cSound = new Sound();
		
		// if unicode, skip language choosing
		if (mu.bUnicode()) bChooseLang=false;
		
		// choose language
		while (bChooseLang==true)
		{
			if (mu.left || mu.key_num[4] || mu.key_num[2] || mu.up) { mu.resetKeys(); 
			    // Wraps around within the six language codes.
			    if (--iChoosedLang<0) iChoosedLang=LangCodes.length-1; }

			if (mu.right || mu.key_num[6] || mu.key_num[8] || mu.down){ mu.resetKeys(); 
				if (++iChoosedLang>LangCodes.length-1) iChoosedLang=0; }
			
			// Confirms the choice and drops the flag images.
			if (mu.menu_left || mu.key_num[5]) {bChooseLang=false; I2Flags=null;}
			
			repaint();
			sleep(50);
		}
		
		I2Flags=null;
		
		// load the chosen language
		mu.loadTradManually(LangCodes[iChoosedLang]);

		// load sound
		for (int i = 0; i < 7; i++) cSound.loadMidiWaveFile("/level/" + (i)
				+ ".mid", true, true, i);
		sleep(200);
		
		loadUpgrades();
		
		if (Sound.useMusic==true)
		{
			bChooseSoundOnOff=true;
			
			// ask whether to play music
			while (bChooseSoundOnOff==true) 
			{
				if (mu.menu_left) {bChooseSoundOnOff=false;}
				// The right soft key turns music off and stores that at once.
				if (mu.menu_right) {bChooseSoundOnOff=false; Sound.useMusic=false; saveUpgrades();}
				sleep(50);
				repaint();
			}
			
			mu.resetKeys();
		}
		
		
		boolean quit = false;		/** quit-flag */
		
		/** main loop of this thread */
		while (!quit)
		{

			// Runs once when the splash ends and swaps the intro image for the menu assets; I2Back
			// must already hold the intro image here.
			if (splash<=1 && I2Cursor==null)
			{
				/** delete old background */
				I2Back.deLoad();
				System.gc();
				
				I2Back = new Image2("/gfx/menuscreen.png", 1, 1, true, true);
				System.gc();
				
				/** load cursor */
				I2Cursor = new Image2("/gfx/barredemenu.png", 1, 3, false, false);
				
				menu = new Menu(this.mu, I2Back, I2Cursor, cSound);
				
				I2BackEnd = new Image2("/gfx/endingscreen.png", 1, 1, false, true);
			}
			
			if (splash>0)
				{repaint(); sleep(30);}

			while (menu != null) {
				
				/** run the menu */
				int what = this.menu.run();
				repaint();
				
				
				// Any non-zero result closes the menu: 1 starts play, 3 and 4 open windows, 5
				// quits.
				if (what != 0) {
					
					/** sound/music has changed, save it */
					if (this.menu.bSoundWas != Sound.useMusic) {
						saveUpgrades();
					}
					
					/** delete the menu */
					menu = null;
					System.gc();
				}
				
				
				if (what == 1) {
					// The starting level is capped at 4.
					if (iMaxLevel > 4) iMaxLevel = 4;
					preplay = new PrePlay(mu, this, iMaxLevel, this.I2Back, this.I2Cursor);			// start the game
				}
				if (what == 3) window = new Window(this.mu, 1, this.I2Back, false);
				if (what == 4) window = new Window(this.mu, 0, this.I2Back, false);
				if (what == 5) quit = true;										// Quit game
				sleep(30);
			}
			
			// if the preplay is on
			while (preplay != null) {

				int what = preplay.run();
				repaint();
				if (what != 0) {
					// -1 returns to the menu; any other result starts the chosen level.
					if (what == -1) {
						menu = new Menu(this.mu, this.I2Back, this.I2Cursor, cSound);
						preplay = null;
					} else {
						level = preplay.iLevel;
						preplay = null;
						
						// Menu images are unloaded to free memory before Play is built.
						I2Back.deLoad();
						I2Cursor.deLoad();
						
						
						play = new Play(level, this.mu, this, cSound, iShipValues);
					}
				}
				sleep(30);
			}
			
			// if the play is on
			while (play != null) {

				int what = play.run();
				repaint();
				if (what != 0) {
					mu.resetKeys();
					// Cash is stored after every finished play, won or lost.
					hiscore hisc = new hiscore();
					hisc.saveInt(10, iCash);
					hisc.save();
					hisc = null;
					
					if (what < 0) {
						boolean end = false;
						play = null;
						// -99 shows the ending; its image is loaded here, and the menu background
						// is used if loading fails.
						if (what == -99) end = true;

						if (end) {
							mu.setFont(0);
							I2BackEnd.load();
							if (I2BackEnd.loaded==true) 
								window = new Window(this.mu, 9, I2BackEnd, true);
							else window =  new Window(this.mu, 9, this.I2Back, true);
						}
						else {
							menu = new Menu(this.mu, this.I2Back, this.I2Cursor, cSound);
							menu.iMenuScreen=Menu.MENU_LOST;
							
						}
					}
					// Music track 0 restarts after any play result.
					cSound.startMusic(0);
				}
				sleep(30);
			}
			

			/**  if window is displayed*/
			while (window != null) {

				int what = window.run();
				
				repaint();
				
				if (what == 1) {
					window = null;
					// The end image is dropped again once the window closes.
					I2BackEnd.deLoad();
					System.gc();
					
					menu = new Menu(this.mu, this.I2Back, this.I2Cursor, cSound);
				}
				sleep(30);
			}
		}

		
		// end sound & exit
		cSound.stopMusic();
		midlet.quit();

	}

	
	/**
	 * Save all upgrades of the player
	 */
	public static void saveUpgrades() {
		

		// Uses the same slot layout as loadUpgrades; 1971 in slot 12 marks music off.
		hiscore hisc = new hiscore();

		/** store upgrades */
		for (int i = 0; i < MAXUPGRADES; i++)
			hisc.saveInt(i, iUpgrades[i]);
		
		/** stores the players cash */
		hisc.saveInt(10, iCash);
		
		/** stores the maxlevel */
		hisc.saveInt(11, iMaxLevel);
		
		/** stores the sound/music setting */
		if(Sound.useMusic) hisc.iInts[12] = 0;
			else hisc.iInts[12] = 1971;
		
		hisc.closeRecStore();
		hisc = null;
		System.gc();
	}

	/**
	 * Save the number of completed levels if it is higher than the stored one
	 * 
	 * @param levels
	 *            - number of completed levels
	 */
	void setLevelsCompleted(int levels) {
		
		hiscore hisc = new hiscore();		// get RMS
		// Only raises the stored level, never lowers it.
		if(hisc.iInts[11] < levels) hisc.saveInt(11, levels);
		
		hisc.closeRecStore();
		
		hisc = null;
		System.gc();
	}

	/**
	 * The thread will sleep
	 * 
	 * @param time
	 *            - time to sleep in ms
	 */
	public void sleep(int time)  {
		
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Calculate n2n
	 * @param a 
	 * 
	 * @return (a+1)*(a+2)/2
	 */
	static int valn2n(int a)  {
		// Java evaluates the left operand first, so this is (a+1)*(a+2)/2: a=0 gives 1 and a=3
		// gives 10.
		return ((++a) * ++a) >> 1;
	}
}

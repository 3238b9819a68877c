/*
 * Menu screens as a small state machine keyed by iMenuScreen. run() is called each tick: it copies
 * the key flags from mu, clears them, and either changes state or returns a main-menu choice.
 * paint() draws the background and then the view for the current state. Both share menu,
 * undermenu, killed and frames, and frames is only advanced by paint().
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Menu {
	public static final int	MENU_MAINMENU=0;
	public static final int	MENU_OPTIONS=3;
	public static final int	MENU_RESTART=4;

	public static final int	MENU_LOST=1;
	public static final int	MENU_WON=2;
	
	public int iMenuScreen=MENU_MAINMENU;
	int menu=0;
	int undermenu = 0;
	/**
	 * Counts down run() calls, so music starts on the fifth call and never again from here.
	 */
	int iStartMusic=5;
	boolean killed;

	MultiOutPut mu;
	Image2 I2back;
	Image2 I2Cursor;
	Sound cSound;

	//frames
	int frames=0;

	//sound
	boolean bSoundWas=Sound.useMusic;

	public int SCREENWIDTH	= 176;
	public int SCREENHEIGHT	= 204;

	boolean	up, down, back, fire, killbutton;
	
	public Menu(MultiOutPut Mu, Image2 Im2back, Image2 Im2Cursor, Sound CSound) {
		mu=Mu;
		cSound=CSound;
		I2back=Im2back;
		I2Cursor=Im2Cursor;
	}
	
	public void paint(Graphics g)
	{
		// Drives the cursor animation (frames%3) and the blink of the restart text on even frames;
		// run() also uses it as a timer after a reset.
		frames++;
		
		//back
		I2back.draw(g,0,0);
		
		switch (iMenuScreen)
		{
			case MENU_RESTART:
				mu.print(g,0,-mu.iCharSizeY[0]>>1,21, 2 | 1);
				mu.print(g,0,mu.iCharSizeY[0]>>1,27, 2 | 1);
				if(killed&&(frames&1)==0)mu.print(g,0,mu.iCharSizeY[0]*3>>1,26, 2 | 1);
				mu.setFont(0);
				mu.print(g,1,-1,2, 0x20 | 8);
				break;
				
			case MENU_MAINMENU:
				int iStartY=SCREENHEIGHT/3;
				// Spreads 5 items over the space between a third from the top and a fifth from the
				// bottom: with height 204, items start at 68 and step (204-68-40)/5 = 19.
				int iMoveY=(SCREENHEIGHT-iStartY-SCREENHEIGHT/5)/5;			//5=items in menu
				int x=0;
				for (int i=0;i<5;i++)
				{
					if (menu==i)
					{
						mu.setFont(0);
						I2Cursor.drawFrame(g,0,iStartY+(mu.iCharSizeY[mu.iActualFont]>>1)-2,frames%3,2);
					}
					else
						mu.setFont(1);
					mu.print(g,x,iStartY,3+i, 2);
					iStartY+=iMoveY;
				}
			break;	
			
			case MENU_LOST:
				mu.setFont(0);
				mu.printValue(g,0,0,GameScreen.iCash,2|1);
				mu.print(g,0,-mu.iCharSizeY[mu.iActualFont]-1,24,2|1);
				break;

			case MENU_OPTIONS:
				mu.setFont(undermenu);

				// The two option rows sit one character height above and below the middle; the
				// cursor is centred on them before the text is raised by half a character.
				int top=(SCREENHEIGHT>>1)-mu.iCharSizeY[undermenu];
				int bottom=(SCREENHEIGHT>>1)+mu.iCharSizeY[undermenu];

				if(undermenu==0)I2Cursor.drawFrame(g,0,top -(I2Cursor.dy>>1),frames%3,2);
				else I2Cursor.drawFrame(g,0,bottom -(I2Cursor.dy>>1),frames%3,2);

				top-=(mu.iCharSizeY[undermenu]>>1);
				bottom-=(mu.iCharSizeY[undermenu]>>1);


				if(Sound.useMusic)mu.print(g,0,top ,19, 2);
				else mu.print(g,0,top ,20, 2);

				// The row that is not selected uses the other font.
				mu.setFont(1-undermenu);
				mu.print(g,0,bottom,21, 2);
				
				mu.setFont(0);
				mu.print(g,1,-1,2, 0x20 | 8);
				break;
		}
		
		if(iMenuScreen!=MENU_RESTART)
		{
			mu.setFont(0);
			mu.print(g,1,-1,0, 32);
		}
	}

	public int run()
    {
		if (iStartMusic>0)
		{
			iStartMusic--;
			if (iStartMusic==0)cSound.startMusic(0);
		}
		
		up		= (mu.up	|| mu.key_num[2]);
		down	= (mu.down	|| mu.key_num[8]);
		fire	= (mu.menu_left || mu.key_num[5]);
		back	= mu.menu_right;
		killbutton	= mu.key_num[1];
		
		// Keys are cleared once copied, so each press acts only on this tick.
		mu.resetKeys();
		
		switch (iMenuScreen)
		{
		case MENU_RESTART:
			if(fire||up||down||back)iMenuScreen=MENU_OPTIONS;
			if(killbutton&&!killed)
			{
				frames=0;
				killed=true;
				GameScreen.reset();
			}
			// Ends the restart screen once paint() has run more than 20 frames after the reset.
			if(killed&&frames>20)
			{				
				iMenuScreen=MENU_MAINMENU;
				menu=0;
			}
			break;

		case MENU_OPTIONS:
			if (up||down) undermenu=1-undermenu;
			if (fire)
			{
				if (undermenu==0)
				{
					//music
					if (Sound.useMusic)
					{
						cSound.stopMusic();Sound.useMusic=false;
					}
					else
					{
						Sound.useMusic=true;
						cSound.startMusic(0);
					}
				}
				else
				{
					killed=false;
					iMenuScreen=MENU_RESTART;
				}
			}
			if (back)iMenuScreen=MENU_MAINMENU;
			break;

		case MENU_MAINMENU:
			if (up)
			{	
				menu--;
				if (menu<0)
					menu=4;	
				
				//if sound not available
				if(!cSound.bUseOptions&&menu==1)menu=0;
			}

			if (down)
			{	
				menu++;
				if (menu==5)
					menu=0;
				
				//if sound not available
				if(!cSound.bUseOptions&&menu==1)menu=2;
			}

			// Item 1 opens options here; any other item is returned as menu+1, giving 1, 3, 4 or
			// 5, while 0 means nothing was chosen.
			if (fire)
			{
				if (menu==1)
					iMenuScreen=MENU_OPTIONS;
				else return menu+1;	
			}	
		
			break;

		case MENU_WON:
		case MENU_LOST:
			if (fire)
				iMenuScreen=MENU_MAINMENU;
			break;
		}
		
		return 0;
    }
}

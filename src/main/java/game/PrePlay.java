/*
 * Runs the screen shown before a level, switching between a garage where ship upgrades are bought
 * with GameScreen's cash and a level chooser. run() reads and clears MultiOutPut's key flags,
 * changes the selection and returns 0 to stay, -1 to leave from the garage, or 1+iLevel to start a
 * level. paint draws whichever mode bGarage selects. iBlink, set by a purchase and counted down by
 * paint, flashes the selected row and blocks garage navigation until it reaches 0.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class PrePlay {

	private final static int UPGRADES=6;
	MultiOutPut		 mu;
	Image2	I2Back,I2Cursor;
	public int
		SCREENWIDTH,SCREENHEIGHT;

	int	frames=0;
	GameScreen cGscr;
	int iBlink;
	int iMenu;
	int iUpgrade;
	boolean bGarage=true;
	boolean bSaveUpgrades=false;

	public int iLevel;
	int iMaxLevel=0;
	public PrePlay(MultiOutPut mio, GameScreen gs, int maxlevels, Image2 ib, Image2 icur)
	{
		iMenu = 0;
		iUpgrade = 0;
		mu = mio;
		iBlink = 0;
		iMaxLevel=maxlevels;
		iLevel=iMaxLevel;
		I2Back=ib;
		I2Cursor=icur;
		cGscr=gs;
		SCREENWIDTH=176;
		SCREENHEIGHT=204;
		// Starts the cursor on upgrade 3 when its level is 0.
		if (GameScreen.iUpgrades[3] == 0)
			iUpgrade = 3;
	}
	public void paint(Graphics g)
	{
	  /********************
	  *    Background     *
	  ********************/
	  if (I2Back!=null) I2Back.draw(g, 0, 0);

	  /********************
	  *  Garage Mode      *
	  ********************/
	  if (bGarage)
		{
		int i;

		/*****************
		* Garage-Text    *
		*****************/
		int h = SCREENHEIGHT / 6;
		// With height 204, h is 34 and y starts at 51, advanced by one char height before each row
		// is drawn.
		int y = h/2+h;
		for (i = 0; i < UPGRADES; i++)
			{
			y += mu.iCharSizeY[mu.iActualFont];
			if (i == iUpgrade)
				{
				// The font alternates every two steps of iBlink's countdown from 10.
				if (iBlink%4 < 2)
					mu.setFont(0);
				else
					mu.setFont(1);
				if (iBlink > 0) iBlink--;
				I2Cursor.drawFrame(g, 0, y+(mu.iCharSizeY[mu.iActualFont]>>1)-2, (frames%3), 2);
				}
				else
					mu.setFont(1);
			// Names and descriptions interleave in group 3: entry i*2 is the name and i*2+1 its
			// description.
			mu.print(g, 2, y, mu.iTextFirst[3]+i*2);
			mu.printValue(g, -2, y, GameScreen.iShipValues[i], 8);
			}
		mu.setFont(0);
		h = h/2;
		y += h;
		mu.print(g, 0, y, mu.iTextFirst[3]+iUpgrade*2+1,2);
		y += h;
		if (GameScreen.iUpgrades[iUpgrade]<cGscr.iUpgradesMax[iUpgrade])
			mu.cheatPrint(g, 0, y, mu.sTrad[18]+" "+GameScreen.iCost[iUpgrade],2);
			else
			mu.print(g, 0, y, 15,2);
		y += h;
		mu.cheatPrint(g, 0, y, mu.sTrad[22]+" "+GameScreen.iCash,2);

		// Text 17 stays lit when nothing can be bought, and otherwise vanishes one frame in eight
		// (frames&7==1).
		if (GameScreen.iCost[iUpgrade]>GameScreen.iCash) mu.print(g,1,-(mu.iCharSizeY[mu.iActualFont]+1),17,2|32);
		else if (GameScreen.iUpgrades[iUpgrade]>=cGscr.iUpgradesMax[iUpgrade]) mu.print(g,1,-(mu.iCharSizeY[mu.iActualFont]+1),17,2|32);
		else if ((frames&7)!=1) mu.print(g,1,-(mu.iCharSizeY[mu.iActualFont]+1),17,2|32);
		mu.print(g, 1, -1, 3,32);
		mu.print(g, -1, -1, 2,32|8);
		}
	  /********************
	  *  Level-Selection  *
	  ********************/
	  else
		{
		  /* Level-Text */
		int y = -(mu.iCharSizeY[mu.iActualFont]>>1)-1;
		mu.print(g, 0, y, 23,2|1);
		y = (mu.iCharSizeY[mu.iActualFont]>>1)+1;
		int l;
		// l is the name width plus one char height, so each bracket sits half of that from the
		// centre.
		l = mu.iCharSizeY[mu.iActualFont]+mu.iPixelWidth(g,mu.sTrad[mu.iTextFirst[2]+iLevel]);
		mu.print(g,0,y,mu.iTextFirst[2]+iLevel,2|1);
		 // Bracket wobble: (frames>>2)%4 with 3 mapped to 1 gives 0,1,2,1, each held four frames.
		 y = frames>>2;
		 y=y%4;
		 if (y == 3)
				y =1;
			mu.cheatPrint(g, -(l>>1)-y, (mu.iCharSizeY[mu.iActualFont]>>1)+1, "(",2|1);
			mu.cheatPrint(g, (l>>1) +y, (mu.iCharSizeY[mu.iActualFont]>>1)+1, " )",2|1);

		 /* Soft-Key-Text */
		mu.print(g, 1, -1, 3,32);
		mu.print(g, -1, -1, 2,32|8);
		}
	  frames++;
	}
	public int run()
	{
	  if (bGarage)
		{
		// While the purchase blink runs, only the soft keys act.
		if (iBlink == 0)
			{
			if (mu.up==true || mu.key_num[2])
				{
				mu.up = mu.key_num[2] = false;
				if (--iUpgrade < 0)
					iUpgrade = UPGRADES - 1;
				}

			if (mu.down==true || mu.key_num[8])
				{
				mu.down = mu.key_num[8] = false;
				if (++iUpgrade == UPGRADES)
					iUpgrade = 0;
				}

			if (mu.key_num[5])
				{
				mu.key_num[5] = false;
				// Buys only if affordable and below the cap; saving waits until the garage is
				// left, via bSaveUpgrades.
				if (GameScreen.iCost[iUpgrade]<=GameScreen.iCash && GameScreen.iUpgrades[iUpgrade]<cGscr.iUpgradesMax[iUpgrade])
					{
					GameScreen.iCash -= GameScreen.iCost[iUpgrade];
					GameScreen.iUpgrades[iUpgrade]++;
					GameScreen.calcShipValues();
					iBlink = 10;
					bSaveUpgrades = true;
					}
				}

			}

		if (mu.menu_left)
			{
			mu.menu_left = false;
			bGarage = false;
			if (bSaveUpgrades)
				GameScreen.saveUpgrades();
			bSaveUpgrades = false;
			}

		if (mu.menu_right){
			mu.menu_right = false;
			if (bSaveUpgrades) GameScreen.saveUpgrades();
			bSaveUpgrades=false;
			return -1;
		}
		}
	  else
		{
		if (mu.left==true || mu.key_num[4])
		{
		  mu.left=mu.key_num[4]=false;
		  iLevel--;
		  // Levels wrap within 0..iMaxLevel inclusive.
		  if (iLevel<0) iLevel=iMaxLevel;
		}
	  if (mu.right==true || mu.key_num[6])
		{
		  mu.right=mu.key_num[6]=false;
		  iLevel++;
		  if (iLevel>iMaxLevel) iLevel=0;
		}

		if (mu.menu_right)
			{
			mu.menu_right = false;
			bGarage = true;
			}

		if (mu.menu_left)
			{mu.menu_left = false;
			// Adding 1 keeps level 0 distinct from the 0 "stay" result.
			return 1 + iLevel;
			}
		}

	  return 0;
	}
}

package game;

import javax.microedition.lcdui.Graphics;

public class Bullet 
{
	// fixed point shift and maximum number of bullets
	private static final int FIX=8;
	private static final int MAXNOF=100;
	
	
	int SCREENWIDTH, SCREENHEIGHT;
	
	/**
	 * Direction angle of each bullet, used by the angled bullet types
	 */
	public int[] iAlpha;
	
	// pointer to the play
	Play cPlay;
	int iNof=0;
	private int SPEEDBASE;

    int iFixXPos[], iFixYPos[], iXSize[], iYSize[], iPower[], iType[], iKillTimer[];
    
    Image2 I2Bullets[]=new Image2[8];		// eight bullet sprites
    
    boolean bEnemy[];
    boolean bLaser[]; // is the bullet a laser
    
	public Bullet(Play cPlay) {
		
		iFixXPos= new int[MAXNOF];
		iFixYPos= new int[MAXNOF];
		iAlpha = new int[MAXNOF];
		iXSize= new int[MAXNOF];
		iYSize= new int[MAXNOF];
		iPower= new int[MAXNOF];
		iType= new int[MAXNOF];
		iKillTimer= new int[MAXNOF];
		bEnemy=new boolean[MAXNOF];
		bLaser= new boolean[MAXNOF];
		
		this.cPlay=cPlay;
		
		SCREENWIDTH = 176;
		SCREENHEIGHT = 204;
		
		// With FIX=8 a straight bullet moves 3750/256, about 14.6 pixels per run step.
		SPEEDBASE=3750;			// standard speed
		
		for (int i=0; i<8; i++)
		{
			I2Bullets[i]= new Image2("/gfx/t"+i+".png", 1,1, true, false);
		}
		
		reset();
	}
 

		/**
		 * Adds a new shot to the array
		 * @param xpos - x-position
		 * @param ypos - y-position
		 * @param type - type of bullet
		 * @param power - power
		 * @param enemy - is it fired by enemie or ship
		 * @return the slot number of the new bullet, 0 for spread shots, -1 if no slot is free
		 */
		public int add(int xpos, int ypos, int type, int power, boolean enemy) {			
						
			// special bullet types: spread of three angled bullets
			if (type>=110 && type<=113) {
				// The spread is centred on (type-110)*90 degrees: type 110 gives -15, 0 and 15,
				// type 113 gives 255, 270 and 285. Only the first angle is not wrapped, and all
				// three are fast angled bullets of type 3.
				int angle=(type-110)*90-15;
				for (int i=3; i-->0; angle=(angle+15)%360)
					add (xpos, ypos, angle, 3, power, enemy);
				// Returns 0 even when none of the three found a slot.
				return 0;
			}			
			
			if(type==200) {
				int dx= xpos-(cPlay.iFixXPos>>FIX);  
				// Aims along the line between this point and the Play position, turned by 180
				// degrees and wrapped into 0..359.
				return  add(xpos, ypos, (180+Enemies.atan2(ypos-(cPlay.iFixYPos>>FIX), dx ))%360, 3, power, enemy);
			}
				
			// standard search for free space in main array
			for (int i=0; i<MAXNOF; i++) {
				// Type -1 marks a free slot; the first free slot is taken.
				if (iType[i]==-1) {				// found free slot
					bLaser[i]=false;
					iFixXPos[i]=xpos<<FIX;
					iFixYPos[i]=ypos<<FIX;
					iPower[i]=power;
					// Bullets that stay on screen time out after 1000 run steps; lasers lose 900
					// of this on their first run step.
					iKillTimer[i]=1000;
					
					if (type==1 || (type>=101 && type<=108)) 	//make player laser
					{
						bLaser[i]=true;
						
						if (type>=103 && type<=105) iPower[i]=power<<1; //double for midlaser
						if (type>=106 && type<=108) iPower[i]=power<<2; //quadruple for fulllaser
						
						if (type==1 || type==103 || type==106)		//make eye-laser
						{
							// iXSize is the half length and the position is the centre, so the eye
							// laser ends at the right edge. With xpos=40 and dx=0 the half length
							// is 68 and the centre 108, covering 40..176; dx>>2 only moves the
							// left end further left.
							iXSize[i]=((SCREENWIDTH-xpos)>>1)+(cPlay.I2Ship.dx>>2);
							iFixXPos[i]=(xpos+iXSize[i]-(cPlay.I2Ship.dx>>2)) << FIX;
						}
						
						if (type==101 || type==104 || type==107)	//cannon-laser
						{
							// The cannon laser spans 0 to xpos: with xpos=60 the half length is 30
							// and the centre 30.
							iXSize[i]=xpos>>1;
							iFixXPos[i]=(xpos-iXSize[i]) << FIX;
						}

						if (type==102 || type==105 || type==108)	//E-Laser
						{
							iXSize[i]=SCREENWIDTH>>1;
							// SCREENWIDTH<<(FIX-1) is half the width in fixed point, so this laser
							// covers the whole width.
							iFixXPos[i]=SCREENWIDTH<<(FIX-1);
						}
						
						// Lasers are lines, so their collision box has no height.
						iYSize[i]=0;
					}
					else 										// make normal bullet
					{
						// A player bullet's size is a quarter of the height of sprite
						// (2+power)>>1, which must stay within the eight sprites, so power must be
						// from -2 to 13.
						if(enemy==false) 
							iXSize[i]=iYSize[i]= I2Bullets[((2+iPower[i])>>1)].dy>>2;
						else iXSize[i]=iYSize[i]=1;
					}
						
					iType[i]=type;
					bEnemy[i]=enemy;
					
					// iNof must equal the number of used slots, because paint and run stop after
					// that many.
					iNof++;
					return i;
				}	
				
			}
			return -1;
		}
		
		
		
		/**
		 * Adds a new shot with a direction angle to the array
		 * @param xpos - x-position
		 * @param ypos - y-position
		 * @param alpha - direction angle
		 * @param type - type of bullet
		 * @param power - power
		 * @param enemy - is it fired by enemie or ship
		 * @return the slot number of the new bullet, -1 if no slot is free
		 */
		public int add(int xpos, int ypos, int alpha, int type, int power, boolean enemy) {
			
			int slot = add( xpos, ypos, type, power, enemy);
			if (slot>=0) iAlpha[slot]=alpha;
			return slot;
		}

		
		
		/**
		 * Kill the bullet iShot
		 * @param iShot - # of bullet
		 */
		void kill(int iShot) {
			// Only live slots are freed, so killing a bullet twice does not lower iNof twice.
			if (iType[iShot]!=-1) {
			
			iType[iShot]=-1;	
			iNof--;
			}
		}
		
	
		
		/**
		 * Paint all bullets
		 * @param graphics - graphical object
		 */
		public void paint(Graphics graphics) 
		{

			int nofpaint=iNof;		// copy number of bullets to be painted
			
			// cover main shot array
			for (int i=0; i<MAXNOF; i++) {
				if (iType[i]==-1) continue;			// do nothing if this bullet is useless
				
				int x=iFixXPos[i]>>FIX;
				int y=iFixYPos[i]>>FIX;
				int type=iType[i];
							
				// paint bullets
				if (type==0 || type==2 || type==100 || type==3) {
					if (type==0) {
						int iSprite=(2+iPower[i])>>1;
						I2Bullets[iSprite].drawCentered(graphics, iFixXPos[i]>>FIX, iFixYPos[i]>>FIX);
					}
					else I2Bullets[0].drawCentered(graphics, iFixXPos[i]>>FIX, iFixYPos[i]>>FIX);
				}
				
				// paint lasers
				else {

					// Each painted frame takes another 100 off a laser's timer, so together with
					// run it runs out within a few frames.
					if (iKillTimer[i]>50) iKillTimer[i]-=100;
					
					// Resets the clip to the whole screen before drawing the lines.
					graphics.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);

					// paint lasers
					if (type==1 || type==101 || type==102) graphics.setColor(216,18,18);
					else if(type>=103 && type<=105) graphics.setColor(18,18,216);					
					else graphics.setColor(18,216,18);
					graphics.drawLine(x-iXSize[i], y, x+iXSize[i], y);
					
					if (type==1 || type==101 || type==102) graphics.setColor(255,143,139);				
					else if(type>=103 && type<=105) graphics.setColor(143,139,255);
					else graphics.setColor(143,255,139);
					// Lighter lines above and below give a beam three pixels high.
					graphics.drawLine(x-iXSize[i], y-1, x+iXSize[i], y-1);
					graphics.drawLine(x-iXSize[i], y+1, x+iXSize[i], y+1);

				}
				
				if (--nofpaint == 0) break;	// if all shots are painted, dont waste time
			}
			
		}
		
	
		
		/**
		 * reset all bullets
		 */
		public void reset() {
			
			iNof=0;
			for (int i=0; i<MAXNOF; i++) iType[i]=-1;
		}
	
		
		/**
		 * runs all bullets
		 */
		public void run(Enemies enemies) 
		{
			// Kills in this loop lower iNof but not this copy, so the loop still visits every
			// bullet that was live when it started.
			int nofrun=iNof;
					
			for (int i=0; i<MAXNOF; i++) 
			{
				if (iType[i]==-1) continue;		// nothing to do if bullet doesnt exist
				
				// alter speed of bullet
				switch (iType[i]) {
				
					case 0 : iFixXPos[i]+=SPEEDBASE; break;						// normal bullet
					case 100: iFixXPos[i]-=SPEEDBASE; break;					// enemy bullet
					case 2	: 			// angled bullet, slow
							// Slow shots shift by FIX+3 and so move one eighth as far per step as
							// type 3.
							iFixXPos[i]+=(SPEEDBASE*Enemies.sinfix(iAlpha[i]))>>(FIX+3);
							iFixYPos[i]+=(SPEEDBASE*Enemies.cosfix(iAlpha[i]))>>(FIX+3);
							break;
					case 3	: 			// angled bullet, fast
							iFixXPos[i]+=(SPEEDBASE*Enemies.sinfix(iAlpha[i]))>>(FIX);
							iFixYPos[i]+=(SPEEDBASE*Enemies.cosfix(iAlpha[i]))>>(FIX);
							break;
					
					case 1 : 														// player laser
					case 101: 	case 102: 											// single cannon lasers
					case 103: 	case 104: 	case 105: 							// double cannon lasers
					case 106: 	case 107: 	case 108: 							// full lasers
							if (iKillTimer[i]>500) {
								iKillTimer[i]-=900;
								if (iKillTimer[i]<=10) {kill(i);}
							}
							break;
				}
				
				// collision test
				boolean next=false;
				// Lasers stay alive after a hit; only plain bullets are removed. A hit skips the
				// off-screen and timer checks for this step.
				if (enemies.runBullet(iFixXPos[i]>>FIX, iFixYPos[i]>>FIX, iXSize[i], iYSize[i], iPower[i], bEnemy[i], !bLaser[i])==true) 
					{if (!bLaser[i]) kill(i); next=true;}
				
				// delete bullet if off screen
				if (next==false) 
				{
					
					// Bullets may go 10 pixels past the left and top edges before removal, but
					// none past the right and bottom.
					if ((iFixXPos[i]>>FIX)>SCREENWIDTH) 
					{kill(i); next=true;}
					else if ((iFixXPos[i]>>FIX)<-10) 
					{kill(i); next=true;}
					else if ((iFixYPos[i]>>FIX)>SCREENHEIGHT || (iFixYPos[i]>>FIX)<-10) 
					{kill(i); next=true;}
					
				}
				
				// kill bullet by ktimer
				if (next==false) if (--iKillTimer[i]<0) kill(i);
				
				if (--nofrun == 0) break;	// if all are run, return
			}
			
			
		}
		
	
}

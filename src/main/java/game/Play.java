/*
 * Runs one play session of a side-scrolling shooter. The constructor loads the images and ship
 * stats, then starts a level, and the screen calls run once per update and paint once per frame.
 * Each run reads input and charges or fires the power shot. It also spawns enemy waves and the
 * boss from iEnemylistPR, moves the ship in fixed point and handles death, respawn and level
 * change. run returns 0 to continue, -1 when the player quits from pause or runs out of lives, and
 * -99 after the level with index 4 is won. The draw flag is cleared while state is being changed
 * so that paint skips those frames.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

//player input
//handling of OPT
//ship movement and handling
//handling out of enemies
//level system
//display of background

public class Play {
    public static boolean bPause=false;
    public static final boolean cheat=false;
    //common vars
    private static final int FIX=8;
    /**
     * drawFront multiplies its space argument by this to get the scroll period after which a
     * foreground image comes back.
     */
    private static final int FRONTSPACING=10;
    public static boolean bWon=false;
    public static int iPowerShot=0,iShipShield=0;
    public boolean bBossOut,bBringOutBoss;
    public boolean bGotHit=false;
    boolean  bLost,bWaitWin,bEnter,bDie,bNewBullet;
    boolean bPowerShotOn;
    public int iShield=0;
    MultiOutPut mu;
    Visual cVisuals;
    Bullet cBullets=null;
    public Enemies cEnemies=null;
    GameScreen cGameScreen;
    Sound cSound;
    int iNewMusic=0,iNewMusicStart=0;
    //(kind of) drawing
    public Image2 I2Ship=null,I2Shield=null;
    Image2 I2Sword,I2Interface,I2Numbers,I2I[];
    Image2 I2Life,I2Girl,I2GirlTalk,I2Bulle;
    /**
     * MAXXSPEED caps horizontal speed at 3000/256, about 11.7 pixels a frame, and is also the
     * charge burnt per frame while the power shot fires. POWERSHOTMAX is a full charge, reached
     * after 60 frames of holding fire at 1500 per frame.
     */
    public static final int MAXXSPEED=3000,POWERSHOTMAX=90000;
    int SCREENWIDTH,SCREENHEIGHT;
    //ship
    private static final int MAXYSPEED=1500;
    /**
     * The ship's centre in fixed point, since drawShip draws the sprite centred on it.
     */
    public int iFixXPos,iFixYPos,iShipXSize;
    /**
     * Fixed-point velocity per update, damped in run; drawShip also reads the vertical part to
     * pick the tilt frame.
     */
    int iFixdXPos,iFixdYPos;
    public int iShipYSize;
    /**
     * The life bar in paint scales iShipLife against 100, and dying starts once it drops to zero
     * or below.
     */
    int iShipLifeMax,iShipLife,iShipReg,iShipDamage;
    public static int iShipSuperBullet=0;
    int	iShipTurrets,iLives;
    private static final int STARS=12;
    /**
     * Star positions in fixed point, seeded once by drawBacks.
     */
    int iStarfieldfx[]=new int[STARS],iStarfieldfy[]=new int[STARS];
    private static final int Y1LIFE=8,Y2LIFE=13,X1LIFE=29,X2LIFE=108,YCASH=14,XCASH=154;
    private static final int XSWORD=12,YSWORD=24;
    private Random random;
    boolean draw=true;
    /**
     * frames counts painted frames and times firing, regeneration and blinking; iBackPos counts
     * updates and drives every scrolling layer.
     */
    int frames=0,iBackPos=0;
    int iNewBulletType,iNewBulletDamage;
    boolean bGirlTalk=false;
    /**
     * iGirlTalk indexes GameScreen.iLipEyeFrames for the face animation, iGirlTalkLine is the
     * first text line of the shown page, and iGirlTalkLines is how many lines fit on a page.
     */
    int iGirlTalk=0,iGirlTalkLine,iGirlTalkLines;
    int iLevel=0,iOldLevel=-1;
    /**
     * Updates left before run spawns the next wave; reset to 80 at each wave.
     */
    public int iWaitForEnemiesFrames=0;
    /**
     * One row per level of enemy type ids fed to cEnemies.addEnemies in order; when the read index
     * reaches the end of a row, the boss is brought out.
     */
    int iEnemylistPR[][]={
        	{13,13,3,13,2,14,2,14,3,2,3,2,1,3,2,5,1,3,2,5,6,2,1,2,7,5,6,11,10,9,8,11,10,9,8,4,6,9,8,12,2,80,81,80,82,81,83,84,80,84,85,85,12,84,84,2,6,7,80,83,82,81,85},
            {28,29,0,28,28,0,22,23,0,23,22,0,22,23,24,25,27,24,26,24,26,1,2,3,0,24,0,25,0,26,27,0,6,3,27,0,20,21,24,0,22,23,0,26,25,1,1,1},
            {180,127,127,127,124,124,124,125,126,127,120,121,50,122,123,50,120,121,122,123,50,120,121,122,123,50},
            {60,61,0,48,49,41,40,47,0,40,43,48,40,0,40,46,0,60,61,50,0,41,43,0,60,61,48,41,0,41,47,0,41,47,0,48,49,41,40,0,41,0,43,45,0,60,61,62,64,63,65,50,0,40,0,47,0,41,46,0,51,40,0,60,60,0,40,41,51,40,41,48,49,51,0,41,42,0,42,43,0,47,46,0,44,43,50,0,60,61,0,60,61,0,41,46,0,62,0,63,0,64,65,0,51,0,41,0,42,0,45,46,0,60,60,40,48,49,0,42,45,50,0,60,61,0,60,61,0,60,61},
            {180,144,145,146,147,140,141,142,143,182,182,166,0,168,146,167,0,147,169,0,182,183,166,168,173,0,175,146,174,172,0,147,168,148,0,182,183,182,0,144,145,147,146,148,149,0,140,143,0,141,142,0,144,145,146,147,0,149,148,182,183}
            };
    /**
     * Read position in the current row, rewound to 0 once the boss is beaten.
     */
    int iEnemylistindex=0;
    /**
     * Zero until drawBacks has seeded the star positions.
     */
    char cStarfieldsinit=0;
int iShipFrame=3;
    /**
     * Screen size is fixed at 176 by 204. ship[] is read as life, shield, regeneration, damage,
     * turret count and lives, and life also becomes the regeneration cap.
     */
    public Play(int ilevel,MultiOutPut m,GameScreen g,Sound s,int ship[]){
    	draw=false;
    	SCREENWIDTH=176;SCREENHEIGHT=204;

        random=new Random();
        mu=m;
        cGameScreen=g;
        cSound=s;
        bPause=false;
        bPowerBonus=false;
        cVisuals=new Visual(mu,this,random);
        cBullets=new Bullet(this);//Fuehrt Bullets ein
        cEnemies=new Enemies(random,cVisuals,cBullets,this);
        bBossOut=false;
        bBringOutBoss=false;
        iShipLife=ship[0];//life points
        iShipLifeMax=iShipLife;
        iShipShield=ship[1];//shield
        iShipReg=ship[2];//regeneration
        iShipDamage=ship[3];//damage
        iShipTurrets=ship[4];//eher frequency
        iLives=ship[5];
        iShipSuperBullet=0;
        iLevel=ilevel;
        iPowerShot=0;
        bPowerShotOn=false;
        // Requests a collection before the many image allocations that follow.
        System.gc();
        I2I=new Image2[28];
        I2Ship=new Image2("/gfx/Player_ship.png",1,7,true,false);
        I2Shield=new Image2("/gfx/shield.png",1,1,true,false);
        I2Numbers=new Image2("/gfx/interface_3.png",10,1,true,false);
        iShipXSize=I2Ship.dx;
        iShipYSize=I2Ship.dy;
        I2Interface=new Image2("/gfx/interface_1.png",1,1,true,false);
        I2Sword=new Image2("/gfx/interface_2.png",1,1,true,false);
        I2Life=new Image2("/gfx/interface_4.png",1,1,true,false);
        // Loads the 28 background layers, named by index. Indices 0, 1, 9, 22 and 26 get the last
        // constructor flag set.
        for (int i=0;i<I2I.length;i++){
       if (i ==0 || i==1 || i ==9 || i ==22 ||  i ==26){
            	I2I[i]=new Image2("/gfx/"+i+".png",1,1,false,true);
            }
            else {
            	I2I[i]=new Image2("/gfx/"+i+".png",1,1,false,false);}
        }
        I2Girl=new Image2("/gfx/sprite_girl.png",1,1,false,true);
        I2GirlTalk=new Image2("/gfx/sprite_girl_faces.png",3,1,false,false);
        I2Bulle=new Image2("/gfx/bulle.png",1,1,false,false);

        // nextLevel increments iLevel first, so this step makes the level started equal ilevel.
        iLevel--;
        nextLevel();//Beginne gleich das Level
        System.gc();
    }

    /**
     * Frees layers after a level is won. Levels 0, 1 and 4 drop all 28, while levels 2 and 3 drop
     * only layer 23 or 24, so star layer 22 stays loaded between them. drawBacks and drawFront
     * call load before drawing, so freed layers come back when used.
     */
    void deloadlevel(int level){
    	if (level<2 || level==4){
	    	for (int i=0;i<I2I.length;i++){
	    		I2I[i].deLoad();
	    	}
    	}
    	if (level==2) I2I[23].deLoad();
    	if (level==3) I2I[24].deLoad();
    }
    
    void drawBacks(Graphics g,int I2,int speed,int anchor){
    	I2I[I2].load();
        // The tile start is shifted left by the scroll modulo the tile width and repeated across
        // the screen. With a 64-pixel tile, (175)/64+2 gives 4 tiles, enough to cover 176 pixels
        // from any offset between -63 and 0.
        int pb=-(iBackPos*speed%I2I[I2].dx);
        for (int bv=0;bv<(SCREENWIDTH-1)/I2I[I2].dx+2;bv++){
            I2I[I2].draw(g,pb,0,anchor);
            pb+=I2I[I2].dx;
        }
        if (I2==22){//stars
            // Stars are seeded only on the first draw of layer 22, which is why cStarfieldsinit is
            // kept.
            if (cStarfieldsinit==0){
                for (int xz=0;xz<STARS;xz++){
                    iStarfieldfx[xz]=Math.abs(random.nextInt()%SCREENWIDTH)<<FIX;
                    iStarfieldfy[xz]=Math.abs(random.nextInt()%I2I[I2].dy)<<FIX;
                }
                cStarfieldsinit=1;
            }
            g.setClip(0,0,SCREENWIDTH,I2I[I2].dy);
            g.setColor(255,255,255);
            int zz;
            for (int xz=0;xz<STARS;xz++){
                // Each star has its own speed, ((3000*xz)>>2)/12: star 0 stays still and star 11
                // moves 687 units, about 2.7 pixels, per frame. All stars freeze during pause or
                // the dialogue.
                if (bGirlTalk==false && bPause==false) iStarfieldfx[xz]-=((MAXXSPEED*xz)>>2)/STARS;
                // A star that passes the left edge re-enters just beyond the right edge.
                if (iStarfieldfx[xz]<0) iStarfieldfx[xz]=(SCREENWIDTH+5)<<FIX;
                zz=1;
                // Stars 7 to 11, the faster ones, are drawn 2 by 2 pixels.
                if (xz>(STARS>>1)) zz=2;
                g.fillRect(iStarfieldfx[xz]>>FIX,iStarfieldfy[xz]>>FIX,zz,zz);
            }
            
        }
    }
    
    void drawFront(Graphics g,int I2,int speed,int space,int anchor){
    	I2I[I2].load();
        // The image moves left speed pixels per update and wraps every space*10 pixels of scroll,
        // entering from the right edge. Adding 2000 times the image index puts each image at its
        // own phase, so images drawn with the same period do not line up.
        int pf=((iBackPos+2000*I2)*speed)%(space*FRONTSPACING);
        I2I[I2].draw(g,SCREENWIDTH-pf,0,anchor);
    }
    
    /**
     * x and y are the bottom-right corner. Digits are drawn from least significant leftwards with
     * a 1-pixel gap, so 305 draws 5, then 0, then 3.
     */
    void drawNumbers(Graphics g,int x,int y,int i){
        x-=I2Numbers.dx;
        y-=I2Numbers.dy;
        boolean first=true;
        int nPrint;
        // first forces one pass, so a value of 0 still prints a single digit.
        while (i>0 || first){
            nPrint=i%10;
            i/=10;
            first=false;
            I2Numbers.drawFrame(g,x,y,nPrint);
            x-=I2Numbers.dx+1;
        }
    }
    
    void drawShip(Graphics g){
        // Maps vertical speed to one of 7 tilt frames: -1500 gives 0, 0 gives 750*7/1500 = 3
        // (level), and 1500 gives 7, clamped to the last frame.
        int iFrame=((iFixdYPos+MAXYSPEED)>>1)*7/MAXYSPEED;
        if (iFrame<0) iFrame=0;
        if (iFrame>=I2Ship.py) iFrame=I2Ship.py-1;
        iShipFrame=iFrame;

        // Bullets and enemies are drawn before the ship so the ship stays on top.
        cBullets.paint(g);
        cEnemies.paint(g);
        I2Ship.drawCentered(g,iFixXPos>>FIX,iFixYPos>>FIX,iFrame);
        if (iShield>0){
            // iShield counts down once per painted frame, and the shield shows only when bit 1 is
            // clear, so it blinks two frames on and two off.
            if ((iShield--&2)==0){
                I2Shield.drawCentered(g,iFixXPos>>FIX,iFixYPos>>FIX);
            }
        }
    }
    
    public void nextLevel(){
        //Beginnt nächstes Level
        iLevel++;
        // Records the highest level reached through GameScreen.
        if (iLevel>GameScreen.iMaxLevel){GameScreen.iMaxLevel=iLevel;cGameScreen.setLevelsCompleted(iLevel);}
        bGirlTalk=true;
        // Each level's dialogue starts at text entry 4+iLevel in the MultiOutPut tables.
        iGirlTalkLine=mu.iTextFirst[4+iLevel];
        bEnter=true;
        bDie=false;
        bWon=false;
        bWaitWin=false;
        iFixXPos=-I2Ship.dx<<FIX;
        // SCREENHEIGHT<<(FIX-1) is half the screen height in fixed point.
        iFixYPos=SCREENHEIGHT<<(FIX-1);
        iFixdYPos=0;
        iFixdXPos=0;
        // The ship's centre starts half a ship width left of the screen, and bEnter slides it in.
        iFixXPos=-I2Ship.dx/2<<FIX;

        // draw is cleared while the level state is reset so paint skips the half-updated frame.
        draw=false;
        bLost=false;
        cVisuals.reset();
        cSound.stopMusic();
        iNewMusic=1+iLevel;
        // run starts music 1+iLevel after 5 updates have passed.
        iNewMusicStart=5;
        draw=true;
    }
    
    public void paint(Graphics og){
    	if (draw==false) return;
        if (iLevel==0){//Level1
            drawBacks(og,0,1,0);//stars
            drawBacks(og,1,2,Graphics.BOTTOM);//screen
            drawShip(og);
            drawFront(og,6,4,72,Graphics.BOTTOM);//man front rocks
            drawFront(og,7,4,93,Graphics.BOTTOM);//man front rocks
            drawFront(og,8,4,124,Graphics.BOTTOM);//man front rocks
        }
        if (iLevel==1){//Level2
            drawBacks(og,9,1,0);//stars
            drawFront(og,11,2,4*FRONTSPACING,Graphics.BOTTOM);//rocksfar
            drawShip(og);
            drawFront(og,14,3,6*FRONTSPACING+3,Graphics.BOTTOM);//foreground
        }
        if (iLevel==2){//Level3
            drawBacks(og,22,1,0);//stars
            drawBacks(og,23,3,Graphics.BOTTOM);//asterodsfar
            drawShip(og);
        }
        if (iLevel==3){//Level4
            drawBacks(og,22,1,0);//stars
            drawBacks(og,24,2,Graphics.BOTTOM);//front
            drawBacks(og,25,3,0);//fore
            drawShip(og);
        }
        if (iLevel==4){//Level5
            drawBacks(og,26,2,0);//planetback
            drawBacks(og,25,3,0);//stars front
            drawBacks(og,27,5,Graphics.BOTTOM);//stars front
            drawShip(og);
        }

        cVisuals.paint(og);

        if (bGirlTalk){
            mu.setFont(2);
            I2Girl.draw(og,0,0,Graphics.BOTTOM|Graphics.RIGHT);
            int lip=0;
            // A lip value of 1 advances the animation every frame; other values advance when a
            // draw from 0 to 99 is above 80, about one frame in five. Past the end of the table,
            // no face is drawn.
            if (GameScreen.iLipEyeFrames.length>iGirlTalk){
                lip=GameScreen.iLipEyeFrames[iGirlTalk];
                if (lip==1) iGirlTalk++;
                else if (Math.abs(random.nextInt()%100)>80) iGirlTalk++;
            }
            if (lip>0) I2GirlTalk.drawFrame(og,GameScreen.iLipEye[0]+SCREENWIDTH-I2Girl.dx,
                                            GameScreen.iLipEye[1] +SCREENHEIGHT-I2Girl.dy,
                                            lip-1);
            // The text box is inset by 176/30 = 5 pixels and fills the height above the girl
            // sprite.
            int space=SCREENWIDTH/30,h=SCREENHEIGHT-I2Girl.he;
            og.setClip(0,0,SCREENWIDTH,SCREENHEIGHT);og.setColor(255,255,255);
            og.fillRect(space,space,SCREENWIDTH-(space<<1),h-(space<<1));
            og.setColor(0,0,0);
            og.drawRect(space,space,SCREENWIDTH-(space<<1),h-(space<<1));
            
            I2Bulle.draw(og,0,h-space,Graphics.VCENTER);
            iGirlTalkLines=((h-(space<<1)-2)/mu.iCharSizeY[mu.iActualFont]);
            // Half the leftover height that does not fill a whole line is added to the top to
            // centre the lines vertically.
            space+=((h-(space<<1))%mu.iCharSizeY[mu.iActualFont])>>1;
            for (int i=0; i<iGirlTalkLines;i++){
                if (iGirlTalkLine+i<=mu.iTextLast[4+iLevel]) mu.print(og,0,space,iGirlTalkLine+i,Graphics.VCENTER);
                space+=mu.iCharSizeY[mu.iActualFont];
            }
            // Once the page start passes the level's last text line, the dialogue ends and its
            // images are freed.
            if (iGirlTalkLine>mu.iTextLast[4+iLevel]){
                bGirlTalk=false;
                I2Girl.deLoad();
                I2Bulle.deLoad();
            }
        }
        else{
            int x=0,y=0;
            og.setClip(x,y,x+SCREENWIDTH,y+SCREENHEIGHT);
            int red=255,green=255;
            // Below 50 life, green falls from 255 to 0 (yellow to red); from 50 up, red falls
            // (yellow to green). At 75 life, red is 25*255/50 = 127.
            if (iShipLife<50){
                green=(iShipLife)*255/(50);
                if (green<0) green=0;
                if (green>255) green=255;
            }
            else{
                red=(100-iShipLife)*255/(100-50);
                if (red<0) red=0;
                if (red>255) red=255;

            }
            og.setColor(red,green,0);
            // The bar spans 108-29+1 = 80 pixels at 100 life.
            og.fillRect(x+X1LIFE,y+Y1LIFE,(X2LIFE-X1LIFE+1)*iShipLife/100,Y2LIFE-Y1LIFE+1);
            I2Interface.draw(og,0,0);
            for (int i=0;i<iLives;i++) I2Life.draw(og,GameScreen.iLivesPoss[0],GameScreen.iLivesPoss[1]+GameScreen.iLivesPoss[2]*i);
            if (iPowerShot>0){
                // The clip reveals the sword image in proportion to the charge, for example half
                // its width at 45000.
                og.setClip(XSWORD,YSWORD,((I2Sword.dx)*iPowerShot)/POWERSHOTMAX,I2Sword.dy);//Aktivitätsbalken
                og.drawImage(I2Sword.im,XSWORD,YSWORD,0);
            }
            drawNumbers(og,XCASH,YCASH,GameScreen.iCash);
        }
        //Pause info
        if (bWon){
            // (frames>>1)&3 is zero for 2 of every 8 frames, so the message shows 6 frames and
            // hides 2.
            if (((frames>>1)&3)!=0) mu.print(og,0,0,25,Graphics.VCENTER|Graphics.HCENTER);
        }
        if (bGirlTalk){
            mu.print(og,1,-1,0,Graphics.BOTTOM);
            mu.print(og,-1,-1,16,Graphics.BOTTOM|Graphics.RIGHT);
        }
        else if (bPause){
            mu.print(og,0,0,12,Graphics.VCENTER|Graphics.HCENTER);
            mu.print(og,1,-1,14,Graphics.BOTTOM);
            mu.print(og,-1,-1,13,Graphics.BOTTOM|Graphics.RIGHT);
            // Cancels the frames++ below, so blinking and the frame-timed steps in run stay frozen
            // while paused.
            frames--;
        }
        else{
            mu.print(og,-1,-1,12,Graphics.BOTTOM|Graphics.RIGHT);
            if (bPowerBonus && !bPowerShotOn && !bBossOut && iLevel==0 && (((frames>>1)&1)==0)) {mu.setFont(0);mu.print(og,0,0,28,Graphics.VCENTER|Graphics.HCENTER);mu.setFont(2);}
        }

        frames++;
    }

    public static boolean bPowerBonus=false;
    public int run(){
        //Input
    	draw=false;
    	// draw stays false during the update so paint does not show a half-changed state.
    	bNewBullet=false;
        // Counts down the delay set by nextLevel or the boss spawn, then starts that music.
        if (iNewMusicStart>0 && --iNewMusicStart==0) cSound.startMusic(iNewMusic);
    	
        // During the dialogue, left or key 5 turns a page and right skips the rest. The game state
        // is not updated.
        if (bGirlTalk){
            if (mu.menu_left || mu.key_num[5]){
                iGirlTalk=0;
                iGirlTalkLine+=iGirlTalkLines;
            }
            if (mu.menu_right){
                bGirlTalk=false;
                I2Girl.deLoad();
                I2Bulle.deLoad();
            }
            mu.resetKeys();
            draw=true;
            return 0;
        }
        else if (mu.menu_right && !bPause){
            mu.menu_right=false;
            cSound.stopMusic();
            bPause=true;
        }
        
        if (bPause){
        	// Left while paused returns -1 to quit; right resumes and restarts the music.
        	if (mu.menu_left) {mu.menu_left=false;return -1;}
            if (mu.menu_right){
                mu.menu_right=false;
                cSound.startMusic();
                bPause=false;
            }
            draw=true;
            return 0;
        }
        
        // Heals one point every 46/iShipReg frames, capped at the starting life; with iShipReg of
        // 2 that is every 23 frames.
        if (iShipReg>0 && frames%(46/iShipReg)==1) if (++iShipLife>iShipLifeMax) iShipLife=iShipLifeMax;
        
        //Powershot
        if (bPowerShotOn){
            // A full charge burns down in 30 updates, with a super bullet every third frame at
            // damage iShipSuperBullet.
            iPowerShot-=MAXXSPEED;
            if (iPowerShot<=0){iPowerShot=0;bPowerShotOn=false;bPowerBonus=false;iShipSuperBullet=0;}
            if (frames%3==0){
                bNewBullet=true;iNewBulletType=0;iNewBulletDamage=iShipSuperBullet;
            }
        }else{
            // Holding fire starts the shot at once if a bonus is present; otherwise it charges by
            // 1500 per update, capped at full.
            if (mu.key_num[5] || mu.menu_left) {
            	if (bPowerBonus) bPowerShotOn=true;	
                else {iPowerShot+=1500;if (iPowerShot>=POWERSHOTMAX) iPowerShot=POWERSHOTMAX;}
            }
            else
            {
            	if (bPowerBonus) {}
            	else{
	            	// Releasing fire with a full charge fires the shot, which uses the ship's
	            	// damage if no super damage is set yet.
	            	if (iPowerShot>=POWERSHOTMAX){
	            		iPowerShot=POWERSHOTMAX;
	            		bPowerShotOn=true;
                        if (0==iShipSuperBullet) iShipSuperBullet=iShipDamage;
	            	}
	                // Without a bonus, charge also leaks away at 1000 per update once fire is
	                // released.
	                iPowerShot-=1000;
	                if (iPowerShot<0) iPowerShot=0;
            	}
            }
        }
        


        if (bWaitWin && cEnemies.iNof==0){bWon=true;bWaitWin=false;}
        if (bEnter){//Burst in
            // Slides the ship in at 600 units (about 2.3 pixels) per update until its centre
            // passes half a ship width. The horizontal keys are cleared so the player cannot steer
            // against it.
            iFixXPos+=600;
            if ((iFixXPos>>FIX)>(I2Ship.dx/2)) bEnter=false;
            mu.key_num[6]=mu.key_num[4]=
            mu.right=mu.left=false;
        }
        if (bWon){//Burst out and break
            iPowerShot=0;bPowerBonus=false;
            // After a win the ship flies out to the right at 500 units per update. Once fully off
            // screen, the level's images are freed and the next level begins.
            iFixXPos+=500;
            if ((iFixXPos>>FIX)>((SCREENWIDTH)+(I2Ship.dx/2))){
                bWon=false;
                deloadlevel(iLevel);
                if (iLevel==4) return -99;
                nextLevel();
                bEnter=true;
                iFixXPos=-I2Ship.dx/2<<FIX;
            }
            mu.key_num[6]=mu.key_num[4]=
            mu.right=mu.left=false;
        }
        if (!bDie){
            if (!bEnter){
                // Normal fire pauses while any charge is held. The interval is 14-2*iShipTurrets
                // frames, so 0 turrets fire every 14 frames and 3 fire every 8.
                if ((iPowerShot<=0) && ((frames%(14-2*iShipTurrets)==0))){
                    bNewBullet=true;iNewBulletType=0;iNewBulletDamage=iShipDamage;//add shot
                }
                //enemies
                if (!bEnter && !bDie && !bWon){
                    if (!bBossOut){
                        if (bBringOutBoss){
                            // The boss appears only once the screen has no enemies left; boss[]
                            // picks its id from the level.
                            if (cEnemies.iNof==0){
                                int boss[]={4,1,0,2,3};//iLevel to boss
                                cEnemies.addBoss(boss[iLevel]);
                                bBossOut=true;
                                cSound.stopMusic();
                                iNewMusic=6;
                                iNewMusicStart=5;
                                bBringOutBoss=false;
                            }
                        }
                        else {
                            iWaitForEnemiesFrames--;
                            // A wave comes every 80 updates, or at once when the screen is empty.
                            if ((iWaitForEnemiesFrames<=0) || (cEnemies.iNof==0)){
                                iWaitForEnemiesFrames=80;
                                // Runs once per wave; setting i to 2 after a 0 entry makes the
                                // loop read one more entry after the decrement.
                                for (int i=1;i>0;i--){
                                    int etype=iEnemylistPR[iLevel][iEnemylistindex++];
                                    // a 0 entry means: take the next entry and spawn one more enemy in this wave
                                    if (etype==0){
                                    	etype=iEnemylistPR[iLevel][iEnemylistindex++];
                                    	i=2;
                                    }
                                    cEnemies.addEnemies(etype);
                                    // The end of the row stops the wave and calls the boss on a
                                    // later update.
                                    if (iEnemylistindex==iEnemylistPR[iLevel].length){
                                    	bBringOutBoss=true;
                                    	i=0;
                                    }
                                }
                            }
                        }
                    }
                    else if (cEnemies.iNof==0){
                        // Beating the boss ends the level and rewinds the wave list for the next
                        // one.
                        bBossOut=false;bWon=true;
                        cEnemies.reset(true,true);
                        iEnemylistindex=0;
                    }
                }
            }
        }
        else{
            bPowerShotOn=false;	iPowerShot=0;
            // A dying ship speeds up downwards each update; below, upward input and the speed caps
            // are skipped, so it falls off the bottom.
            iFixdYPos+=MAXYSPEED/7;
        }

        // Keypad keys 1, 7 and 3, 9 count as diagonals for both axes.
        if (mu.left||mu.key_num[1]||mu.key_num[4]||mu.key_num[7]){
            if (iFixdXPos>0) iFixdXPos/=2;
            // Pressing against the current motion first halves that speed, then adds 3000*3/16 =
            // 562 units per update.
            iFixdXPos-=MAXXSPEED*3/16;//x'Richtung
        }
        if (mu.right||mu.key_num[3]||mu.key_num[6]||mu.key_num[9]){
            if (iFixdXPos<0) iFixdXPos/=2;
            iFixdXPos+=MAXXSPEED*3/16;//x-Richtung
        }
        if (!bDie){
            if (mu.up||mu.key_num[1]||mu.key_num[2]||mu.key_num[3]){
                if (iFixdYPos>0) iFixdYPos/=2;
                iFixdYPos-=MAXYSPEED/4;//y'Richtung
            }
        }
        if (mu.down||mu.key_num[7]||mu.key_num[8]||mu.key_num[9]){
            if (iFixdYPos<0) iFixdYPos/=2;
            iFixdYPos+=MAXYSPEED/4;//y'Richtung
        }

        iFixXPos+=iFixdXPos;
        iFixYPos+=iFixdYPos;
        // Friction keeps 9/10 of horizontal and 7/8 of vertical speed each update.
        iFixdXPos=iFixdXPos*9/10;
        iFixdYPos=iFixdYPos*7/8;
        
        // Since - binds tighter than <<, dx<<FIX-1 is dx<<7, half the ship width in fixed point,
        // so the centre stops half a ship from the left edge.
        if (!bEnter && iFixXPos<I2Ship.dx<<FIX-1){
            iFixdXPos=0;iFixXPos=I2Ship.dx<<FIX-1;
        }
        if (!bWon && (iFixXPos>>FIX)>(SCREENWIDTH-(I2Ship.dx>>1))){
            iFixdXPos=0;iFixXPos=(SCREENWIDTH-(I2Ship.dx>>1))<<FIX;
        }
        if (iFixYPos<I2Ship.dy<<FIX-1) iFixYPos=I2Ship.dy<<FIX-1;
        if (!bDie){
            if (iFixYPos>>FIX>(SCREENHEIGHT-(I2Ship.dy>>1))) iFixYPos=(SCREENHEIGHT-(I2Ship.dy>>1))<<FIX;
            if (iFixdXPos>MAXXSPEED) iFixdXPos=MAXXSPEED;
            if (iFixdXPos<-MAXXSPEED) iFixdXPos=-MAXXSPEED;
            if (iFixdYPos>MAXYSPEED) iFixdYPos=MAXYSPEED;
            if (iFixdYPos<-MAXYSPEED) iFixdYPos=-MAXYSPEED;
            
        }
        
        if (bDie && ((iFixYPos>>FIX)-(I2Ship.dy>>1)>(SCREENHEIGHT))) {
            // iLives counts spare ships, so -1 is returned only when it drops below zero.
            // Otherwise the ship respawns with full life and re-enters.
            if (--iLives<0){
                return -1;
            }
            cEnemies.reset(false,false);
            cBullets.reset();
            iShipLife=iShipLifeMax;
            bDie=false;bEnter=true;
            iFixXPos=-I2Ship.dx<<FIX;
            iFixYPos=SCREENHEIGHT<<(FIX-1);
        }
        if (iShipLife<=0){
            bDie=true;
            // nextInt()%10 is 0 in about one update of ten, adding an explosion visual at the ship
            // while it dies.
            if (random.nextInt()%10==0) bGotHit=true;
        }

        if (bGotHit){
            bGotHit=false;
            cVisuals.newVisual(iFixXPos>>FIX,
                               iFixYPos>>FIX,
                               0);
        }
        
        // Bullets are checked against enemies before enemies move. The new shot is added last, so
        // it does not move on its first update.
        cBullets.run(cEnemies);
        
        cEnemies.run();

        cVisuals.run();

        // x is the ship's centre, so adding half its width spawns the shot at the nose.
        if (bNewBullet) cBullets.add((iFixXPos>>FIX)+(I2Ship.dx>>1),iFixYPos>>FIX,iNewBulletType,iNewBulletDamage,false);//Neues Bullet erzeugen
        
        iBackPos++;
        draw=true;
        return 0;
    }
}

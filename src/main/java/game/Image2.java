package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Image2
{
	public 					Image	im;
	public					Image	im2;
	public					Image	im3;
	public					Image	im4;
	public					boolean	loaded;

	private					String	name;
	public					int		px			= 1;
	public					int		py			= 1;
	boolean					bCutup		= false;
	public 					int		SCREENWIDTH	= 128;
	public 					int		SCREENHEIGHT= 128;

	public 					int		wi			= 0;
	public 					int		he			= 0;
	public 					int		dx			= 0;
	public 					int		dy			= 0;

	int						deltax		= 0;
	int						deltay		= 0;

	int				cwi;
	int				che;

	//IF YOU CUTUP THE IMAGE FOR SPEED ON SLOW PHONES 
	// :  USE THIS NAMING CONVENTION FOR THE FILES  !!!
	//                 image.png
	//				-> image contains top-left
	//				   image_2.png is top-right
	//				   image_3.png is bottom-left
	//				   image_4.png is bottom-right
	

	public Image2(String nam, int ax, int ay, boolean load, boolean cutup)
	{
		// Sets the 176x204 screen size before any loading, replacing the 128 field defaults.
		getScreenSize();
		name= nam;
		px	= ax;
		py	= ay;
		bCutup = cutup;
		im	= null;
		loaded= false;
		if (load) load();
	}
	
// delete Image from memory
	public void deLoad()
	{
		// The next draw call reloads the image.
		im 		= null; 
		im2		= null;
		im3		= null;
		im4		= null;
		loaded	= false;
	}

// draw Image to the anchored point 
// anchor bits: 0x20 bottom, 8 right, 2 horizontal center, 1 vertical center
	public void draw(Graphics g, int x, int y, int anchor)
	{
		if (!loaded)	load();
		if (loaded)
		{
			int xx = 0;
			int yy = 0;
			if ((anchor & 0x20)	!=0) yy = SCREENHEIGHT-dy;
			if ((anchor & 8)	!=0) xx = SCREENWIDTH-dx;
			// Tested after the right bit, so horizontal centering wins when both are set. Vertical
			// centering likewise wins over bottom.
			if ((anchor & 2)	!=0) xx = (SCREENWIDTH-dx)/2;
			if ((anchor & 1)	!=0) yy = (SCREENHEIGHT-dy)/2;
			draw(g, x+xx, y+yy);
		}
	}

// draw Image to the point  < - this one IS FASTER THEN THE ABOVE 
	public void draw(Graphics g, int x, int y)
	{
		if (!loaded)	load();
		if (loaded)
		{
			
			// check if it's onscreen
			int width = wi;
			int height = he;
			int x2=x;
			int y2=y;
			if (x+wi<=0||y+he<=0)
				return;
			if (x>=SCREENWIDTH||y>=SCREENHEIGHT)
				return;
			
			// off top/left screen
			if (x2<0)
			{
				width+=x2;
				x2=0;
			}
			if (y2<0)
			{
				height+=y2;
				y2=0;
			}
						
			// off bottom/right screen
			if (x+width>SCREENWIDTH)
				width=SCREENWIDTH-x;
			if (y+height>SCREENHEIGHT)
				height=SCREENHEIGHT-y;

			// The clip stays set on g after this call.
			g.setClip(x2+deltax, y2+deltay, width, height);
			pdraw(g, x+deltax, y+deltay);

		}
	}

// draw Image Centered Image at x, y
	void drawCentered(Graphics g, int x, int y, int index)
	{
		if (!loaded)	load();
		if (loaded)
			drawFrame(g, x - (dx>>1), y -(dy>>1), index);
	}

// draw Image Centered Image at x, y
	void drawCentered(Graphics g, int x, int y)
	{
		if (!loaded)	load();
		if (loaded)
			draw(g, x - (dx>>1), y -(dy>>1)); 
	}

// draw FRAME of Image 0,1,2,3 to the POINT x, y
	public void drawFrame(Graphics g, int xp, int yp, int index)
	{
		if (!loaded)	load();
		if (loaded)
		{	
			// A negative index gives a negative remainder, so it is flipped positive. The row is
			// index / px, e.g. px 4 and index 6 give column 2, row 1.
			int xx = (index % px);			// ONE DIM -> TWO DIM ARRAY
			if (xx<0) xx=-xx;
		
			// Shifts the whole sheet so the chosen frame lands at xp,yp; the clip below hides the
			// other frames.
			int startx = xp-xx*dx;
			int	starty = yp-(index / px)*dy;		
			
			int width = dx;
			int height = dy;
			
			int x=xp;
			int y=yp;
			if (x+width<=0||y+height<=0)
				return;
			if (x>=SCREENWIDTH||y>=SCREENHEIGHT)
				return;
			
			// off top/left screen
			if (x<0)
			{
				width+=x;
				x=0;
			}
			
			if (y<0)
			{
				height+=y;
				y=0;
			}
						
			// off bottom/right screen
			if (x+width>SCREENWIDTH)
				width=SCREENWIDTH-x;
			if (y+height>SCREENHEIGHT)
				height=SCREENHEIGHT-y;

			g.setClip(x+deltax, y+deltay, width, height);
			pdraw(g, startx+deltax, starty+deltay);

		}
	}

// draw FRAME of Image 0,1,2,3 to the anchor point
	public void drawFrame(Graphics g, int xp, int yp, int index, int anchor)
	{
		if (!loaded)	load();
		if (loaded)
		{
			int xx = 0;
			int yy = 0;
			if ((anchor & 0x20)	!=0) yy = SCREENHEIGHT-dy;
			if ((anchor & 8)	!=0) xx = SCREENWIDTH-dx;
			if ((anchor & 2)	!=0) xx = (SCREENWIDTH-dx)/2;
			if ((anchor & 1)	!=0) yy = (SCREENHEIGHT-dy)/2;
			drawFrame(g, xp+xx, yp+yy, index);
		}
	}

// load Image
	public boolean load()
	{
		if (loaded)
			return true;
			
		try
		{
			im = Image.createImage(name);
			wi = im.getWidth();
			he = im.getHeight();

// CUTUP IF ENABLED 
			if (bCutup)
			{
					cwi = wi;
					che = he;
					
					// Drops the last four characters, the ".png" extension, to build the piece
					// names. A name shorter than four characters throws and is caught below,
					// leaving loaded false.
					String name2 = name.substring(0, name.length()-4);
					im2 = Image.createImage(name2+"_2.png");
					// cwi and che keep the top-left piece size, used as the offsets of the other
					// pieces. The full width adds the top-right width, and the full height adds
					// the bottom-left height.
					wi += im2.getWidth();
					im3 = Image.createImage(name2+"_3.png");
					he += im3.getHeight();
					im4 = Image.createImage(name2+"_4.png");
			}

			// Frame size of the px by py grid, e.g. 96 wide with px 3 gives dx 32. A px or py of 0
			// throws and is caught, so the image stays unloaded.
			dx = wi / px;
			dy = he / py;
			loaded = true;
		}
		catch(Exception e)
		{
			System.out.println("ERROR: chargement d'Image: "+name);
			loaded = false;
		}
		return loaded;
	}

// set the screen resolution
	private void getScreenSize()
	{
		SCREENWIDTH	= 176;
		SCREENHEIGHT= 204;

		deltax = 0;
		deltay = 0;
	}
	
	private void pdraw(Graphics g, int x, int y)
	{
			g.drawImage(im	, x, y		, 0);
			if (bCutup)
			{
				g.drawImage(im2	, x+cwi	, y		, 0);	
				g.drawImage(im3	, x		, y+che	, 0);	
				g.drawImage(im4	, x+cwi	, y+che	, 0);	
			}
	}
}

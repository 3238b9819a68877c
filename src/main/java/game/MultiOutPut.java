/*
 * Draws text for a 176x204 screen, either from bitmap font sheets or, when the translation file
 * starts with a UTF-8 byte order mark, with the system font. It also keeps pressed/released flags
 * for the direction, soft and digit keys. The constructor probes the file's first bytes to choose
 * the mode and, in bitmap mode, loads one sheet per font and derives glyph sizes from it. loadTrad
 * fills sTrad with the lines of one language section and records the line-index ranges of its
 * "#"-separated groups in iTextFirst and iTextLast. Public printing goes through anchorPrint,
 * which measures the string, offsets it by the anchor bits and hands it to the private print,
 * which draws glyphs from the sheet of iActualFont or a shadowed system-font string.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MultiOutPut{
	/**
	 * Anchor bits for anchorPrint: 1024 shifts x left by half the text width and 2048 shifts y up
	 * by half its height, applied after the screen-relative bits.
	 */
	public static final int
		WVCENTER=1024,
		WHCENTER=2048;
	private static final int
		MAXNOFFONTS=3,
		MAXNOFTEXTS=12;
	/**
	 * Capacity of sTrad; loadTrad stores lines by index and never grows the array.
	 */
	public static int MAXNOFTRADS=320;
	private static final String
		TRADEMPLACEMENT="/level/trad.txt";
	private int
		iNofTrads,
		iTexts,
		iNofFonts,
		iCharSpacingX[];
	public int[] 	iCharSizeX,
					iCharSizeY,
					iTextFirst,
					iTextLast;
	/**
	 * Text colour per font index as RGB triples, used only by the system-font path.
	 */
	private int[][] iColors={{255,255,172},{131,165,112},{0,0,0}};
	private Image[] 	imFont;
	public int			iActualFont;
	public static String
		sLanguage="en"; //<-----------------------------------ADD NEW LANGUAGE HERE
	public String[]	sTrad;
	private int[]	iSpaceSize;
	private static final int FONTSIZE=8;
	boolean[] bInitUnicodeSizes;
	boolean	bUnicode=false;
	// ATTRIBUTS
	public	int			SCREENWIDTH,SCREENHEIGHT;
	private	int			DX=0,DY=0;

	// KEYS...
	boolean
		up=false,
		down=false,
		left=false,
		right=false,
		menu_left=false,
		menu_right=false;
	boolean[] key_num=new boolean[10];
	
	/**
	 * Key codes matched after the sign is dropped; each action has two slots, and the four
	 * soft-key slots hold raw numbers.
	 */
	int[] codes={Canvas.UP,Canvas.UP,Canvas.DOWN,Canvas.DOWN,Canvas.LEFT,Canvas.LEFT,
				 Canvas.RIGHT,Canvas.RIGHT,20,21,22,23};

	/**
	 * Codes 48 to 57 are the ASCII digits '0' to '9', so key_num[k-48] is that digit's flag.
	 */
	public void keyReleased(int k){
	if (k<0) k=-k;
	if (k==codes[0] || k==codes[1]) up=false;
	if (k==codes[2] || k==codes[3]) down=false;
	if (k==codes[4] || k==codes[5]) left=false;
	if (k==codes[6] || k==codes[7]) right=false;
	if (k==codes[8] || k==codes[9] || k==Canvas.KEY_STAR) menu_left=false;
	if (k==codes[10]|| k==codes[11]|| k==Canvas.KEY_POUND) menu_right=false;

	if (k>=48 && k<=57) key_num[k-48]=false;
	}

	/**
	 * Sets flags that stay up until release or until a caller clears them after acting, so one
	 * press is handled once.
	 */
	public void keyPressed(int k){
	if (k<0) k=-k;
	if (k==codes[0] || k==codes[1]) up=true;
	if (k==codes[2] || k==codes[3]) down=true;
	if (k==codes[4] || k==codes[5])left=true;
	if (k==codes[6] || k==codes[7])right=true;
	if (k==codes[8] || k==codes[9] || k==Canvas.KEY_STAR) menu_left=true;
	if (k==codes[10]|| k==codes[11]|| k==Canvas.KEY_POUND) menu_right=true;

	if (k>=48 && k<=57) key_num[k-48]=true;
	}

	public void resetKeys(){
		for(int i=0;i<10;i++)key_num[i]=false;
		up=false;
		down=false;
		left=false;
		right=false;
		menu_left=false;
		menu_right=false;
	}
	
	// Public local class-methods...
	public MultiOutPut(int nof_fonts){
		int i;
		iNofTrads=0;
		iTexts=0;
		SCREENWIDTH=176;
		SCREENHEIGHT=204;
		iNofFonts=nof_fonts;
		imFont = new Image[nof_fonts];
		iCharSizeX = new int[MAXNOFFONTS];
		iCharSizeY = new int[MAXNOFFONTS];
		iCharSpacingX = new int[MAXNOFFONTS];
		iSpaceSize = new int[MAXNOFFONTS];
		bInitUnicodeSizes=new boolean[MAXNOFFONTS];
		iTextFirst = new int[MAXNOFTEXTS];
		iTextLast = new int[MAXNOFTEXTS];
		sTrad = new String[MAXNOFTRADS];

		// Set up local chars (textfile maps...
		// values represent the number of a font-char in its corresponding png-file
		String filename = null;

		// bUnicode() also sets the bUnicode field; in that mode glyph sizes stay zero until the
		// first print with each font measures the system font.
		if(bUnicode()){//unicode? sizes are taken from the system font on first print
			for (i=0; i < MAXNOFFONTS; i++)
				{
				bInitUnicodeSizes[i]=true;
			}
		}
		else{//not unicode, load pngfonts
			try
				{
				for (i=0; i < iNofFonts; i++)
					{
					filename = "/gfx/RegularFont"+i+".png";
					imFont[i]=Image.createImage(filename);
					// Sheets are a grid of 13 columns by 6 rows; e.g. a 130x72 sheet gives 10x12
					// cells, spacing 10-10/3 = 7 and space width 7>>1 = 3.
					iCharSizeX[i] = imFont[i].getWidth()    / 13;
					iCharSizeY[i] = imFont[i].getHeight()   / 6;
					iCharSpacingX[i] = iCharSizeX[i] - iCharSizeX[i]/3;
					iSpaceSize[i] = iCharSpacingX[i] >> 1;
					}
				}
			catch (IOException e)
				{
				// Because the loop sits inside the try, a missing sheet also stops loading of
				// every later font.
				System.out.println("Didnt find the font file "+"("+filename+")");
				}
			}

		resetKeys();
		System.gc();
		}

	/**
	 * Offsets are relative to the whole screen: bit 8 right-aligns, 32 bottom-aligns, 2 centres
	 * horizontally and 1 vertically, and the later check wins when two x or two y bits are set.
	 * Example: width 40 with a=2 gives xAdd=(176-40)>>1=68, so x=0 draws at 68; a negative x with
	 * a=8 moves text in from the right edge.
	 */
	public void anchorPrint(Graphics g, int x, int y, String s, int a)
		{
		int	xAdd=0,yAdd=0;
		int xVal=0,yVal=0;
		int tW,tH;
		if (bUnicode)
		{
			Font f=g.getFont();
			tW=f.stringWidth(s);
			tH=f.getHeight();
		}
		else{
			tW = iPixelWidth(g,s);
    		tH = iCharSizeY[iActualFont];
		}
		if((a&8) != 0) xAdd= SCREENWIDTH      -tW;
		if((a&32)!= 0) yAdd= SCREENHEIGHT     -tH;
		if((a&2) != 0) xAdd=(SCREENWIDTH      -tW)>>1;
		if((a&1) != 0) yAdd=(SCREENHEIGHT     -tH)>>1;
		if((a&1024) != 0) xAdd-=tW>>1;
		if((a&2048) != 0) yAdd-=tH>>1;
		print(g, x+xAdd, y+yAdd, s);
		}

	/**
	 * In bitmap mode the first char of each word counts a full cell and later ones the narrower
	 * spacing; with cell 10, spacing 7 and space 3, "AB C" measures 10+7+3+10=30.
	 */
	public int iPixelWidth(Graphics g, String s){
		if(bUnicode)return g.getFont().stringWidth(s);
		
		int i,L,width=0;
		L=s.length();
		boolean pixBefore=true;		// True because we have a variable spacing between chars
										// and after a space, we always take the small spacing
		for(i=0;i<L;i++){
			if(s.charAt(i)==' '){
				width += iSpaceSize[iActualFont];
				pixBefore=true;
			}
			else if(pixBefore==true){// 1. pixel after a space-> bigger spacing
				pixBefore=false;
				width += iCharSizeX[iActualFont];
			}
			else width += iCharSpacingX[iActualFont];
		}
		return width;
	}

	public void drawTextInWindow(Graphics g, int x, int y, int i_window, int i_text, int height, int space, int mode)
		{
		int textsperwindow = (iTextLast[i_text]-iTextFirst[i_text])/iTextsInWindow(i_text, height, space)+1;
		int first=iTextFirst[i_text] + i_window * textsperwindow;
		int last =first + textsperwindow-1;
		if (last > iTextLast[i_text])
			last = iTextLast[i_text];

		int xx = x;
		int yy = y + space;
		for (int ii = first; ii <= last; ii++)
			{
			print(g, xx, yy, ii, mode);
			yy += iCharSizeY[iActualFont]+space;
			}

		}

	/**
	 * Returns the number of windows needed for group i, not lines per window; the clamp to one
	 * line per window keeps a tiny h from dividing by zero.
	 */
	public int iTextsInWindow(int i, int h, int space)
		{
		int texts_per_window = (h-space)/(iCharSizeY[iActualFont]+space);
		if (texts_per_window < 1)
			texts_per_window = 1;
		return (iTextLast[i]-iTextFirst[i])/texts_per_window+1;
		}

	/**
	 * Compares the file's first bytes with the UTF-8 byte order mark EF BB BF and stores the
	 * answer in the bUnicode field too.
	 */
	public boolean bUnicode()
	{
		InputStream in=getClass().getResourceAsStream(TRADEMPLACEMENT);
		try{
			byte[] b=new byte[1];
			in.read(b);
			if (b[0]==(byte)0xEF){
				in.read(b);
				if (b[0]==(byte)0xBB){
					in.read(b);
					if (b[0]==(byte)0xBF){
						
						bUnicode=true;
						System.out.println("UNICODE text file");
						return true;
					}
				}
			}
		}
		catch(IOException e){
			System.out.println("ERROR: chargement trad.txt");
		}
		finally{
			try{in.close();}catch(IOException e){}
		}
		return false;
	}

  /**
   * Scans for '[' and, in bitmap mode only, compares the following bytes with sLanguage; in
   * Unicode mode the first section is taken. After skipping to ']' and the line break, each CR
   * LF-terminated line becomes the next sTrad entry until the next '['. Returns false if the file
   * ends before a matching tag or on a read error.
   */
  boolean loadTrad(){
  	iNofTrads=0;
  	int i;
  	int siz=sLanguage.length();
  	boolean found=false;
  	byte b[] = new byte[1];
  	byte lang[] = sLanguage.getBytes();
	InputStream in=getClass().getResourceAsStream(TRADEMPLACEMENT);
	bUnicode=bUnicode();
  	try{
  		while(found==false){
  			if(in.read(b)<0) return false; // no tag of this language
  			if(b[0]==91){//      "["
  				found=true;
  				if(!bUnicode)
	  				for(i=0;i<siz;i++){
						/* if not unicode, search for language tag */
	  					in.read(b);
	  					if (b[0]!=lang[i]){
	  						i=siz;
	  						found=false;
	  					}
	  				}
  				while(b[0]!=93 && in.read(b)>0);//    "]"
  			}
  		}
  		String s="";
  		// These two reads skip the line break that ends the tag line.
  		in.read(b); // cR
  		in.read(b); // LF
  		while (b[0]!=91){
  			in.read(b);
  			// At CR, the first read consumes LF and the second already fetches the first byte of
  			// the next line, which the append below adds to the fresh s.
  			if (b[0]==13){
  				in.read(b); // cR
  				in.read(b); // LF

			// A line holding only "#" starts a new group at the current line index and closes the
			// previous group one line earlier.
			if(s.compareTo("#")==0){
				iTextFirst[iTexts]=iNofTrads;
				if (iTexts!=0) iTextLast[iTexts-1]=iNofTrads-1;
				iTexts++;
			}
			else{
				// Each byte was appended as a char 0 to 255, so encoding back as ISO-8859-1
				// recovers the raw bytes and UTF-8 decoding rebuilds multi-byte characters.
				sTrad[iNofTrads]=bUnicode?new String(s.getBytes("ISO-8859-1"),"UTF-8"):s;
				iNofTrads++;
				if(iNofTrads>=MAXNOFTRADS)System.out.println("make MAXNOFTRADS bigger !(MultiOutPut Class)");
			}
			// Each further CR right after a line break is an empty line, stored as "" so later
			// indices stay aligned.
			while (b[0]==13) {sTrad[iNofTrads++]="";in.read(b);in.read(b);} // cR CR CR ...
			
			s="";}
  			if(b[0]!=91)s+=(char)(b[0]&0xFF);
  		}
  	}
  	catch(IOException e){
		System.out.println("ERROR: chargement trad.txt");
		return false;
	}
  	finally{
		try{in.close();}catch(IOException e){}
	}
  	// Leaves iTexts one below the number of "#" markers read.
  	iTexts--;
  	return true;
  }

  void loadTradManually(String loc){
	  sLanguage=loc;
	  loadTrad();
  }

	public void cheatPrint(Graphics g, int x, int y, String s, int a){
		anchorPrint(g,x,y,s,a);
	}

	public void cheatPrint(Graphics g, int x, int y, String s){
		anchorPrint(g,x,y,s,0);
	}

	public void print(Graphics g, int x, int y, int iText, int a){
		anchorPrint(g,x,y,sTrad[iText],a);
	}

	public void print(Graphics g, int x, int y, int iText){
		print(g,x,y,iText,0);
	}


	/**
	 * Draws glyph i from the current sheet at column i%13, row i/13, e.g. i=30 with 10x12 cells is
	 * source (40,24). The clip is the glyph cell trimmed at the screen edges, and the whole sheet
	 * is drawn shifted so only that cell shows.
	 */
	private void drawC(Graphics g, int x, int y, int i){
		int xx, yy, xxx, yyy, ww, hh;
		xx=x;
		yy=y;
		xxx = i%13 * iCharSizeX[iActualFont];
		yyy = i/13 * iCharSizeY[iActualFont];
		ww = iCharSizeX[iActualFont];
		hh = iCharSizeY[iActualFont];
		if (xx<0)
			{
				ww += xx;
				xx = 0;
			}
		if (yy<0)
			{
				hh += yy;
				yy = 0;
			}
		if (xx+ww >= SCREENWIDTH)
			ww = SCREENWIDTH-xx-1;
		if (yy+hh >= SCREENHEIGHT)
			hh = SCREENHEIGHT-yy-1;
		g.setClip(DX + xx, DY + yy, ww, hh);
		g.drawImage(imFont[iActualFont],DX+ x - xxx, DY + y - yyy, 0);
		}

	private void print(Graphics g, int x, int y, String s){
		if(!bUnicode){
		int i,l;
		int iCode;
		boolean space=false;
		int modChar=0;
		l=s.length();
		for(i=0;i<l;i++){
			// Casting to byte makes chars above 127 negative; the 256+iCode step below restores
			// the Latin-1 value. Letters and digits map arithmetically, e.g. 'e' is 101-71=30 and
			// '0' is 48+4=52.
			iCode=(byte)s.charAt(i);
			modChar=0;
			if (iCode==' ') {space=true;}
			else {
				space=false;
				if(iCode>='a' && iCode<='z') iCode-=71;//a~z are chars 26~51 in the sheet
				else if(iCode>='A' && iCode<='Z') iCode-=65; //A~Z are chars 0~25
				else if(iCode>='0' && iCode<='9') iCode+=4;//numbers are chars 52~61
				else
					{
					if (iCode<0) iCode=256+iCode;
					int c=iCode;
                    // Unlisted symbols fall back to glyph 0, the 'A' cell.
                    iCode=0;//Zeichen für nicht erkannt
					if(c==33) iCode=62;//line4
					if(c==63) iCode=63;
					if(c==46) iCode=65;
					if(c==58) iCode=66;
					if(c==39) iCode=67;
					if(c==146) iCode=67;
					if(c==34) iCode=69;
					if(c==45) iCode=71;//line5
					if(c==40) iCode=76;//line6
					if(c==41) iCode=77;
					if(c==42) iCode=74;
					if(c==43) iCode=75;
					if(c==44) iCode=64;
					// Accented letters draw the base letter and then an accent glyph in the same
					// cell; 233 draws 'e' (30) with overlay 67.
					if (c==233){//é
						iCode=30;//line³
						modChar=67;//line4
					}
					if (c==232){//è
						iCode=30;
						modChar=68;
					}
					if (c==224){
						iCode=26;
						modChar=68;
					}
					if (c==225){
						iCode=26;
						modChar=67;
					}
					if (c==234){//ê
						iCode=30;
						modChar=70;
					}
					if (c==238){//î
						iCode=34;
						modChar=70;
					}
					if (c==236){//ì
						iCode=34;
						modChar=68;
					}
					if (c==237){//í
						iCode=34;
						modChar=67;
					}
					if (c==228){//ä
						iCode=26;
						modChar=69;
					}
					if (c==252){//ü
						iCode=46;
						modChar=69;
					}
					if (c==229){//å
						iCode=26;
						modChar=72;
					}
					if (c==246){//ö
						iCode=40;
						modChar=69;
					}
					if (c==231) iCode=28; //ç
					
					}
				}
			// Each drawn char advances x by iCharSpacingX and each space by iSpaceSize.
			if (space==false){
				drawC(g, x, y, iCode);
				if (modChar>0)drawC(g, x, y, modChar);
				x+=iCharSpacingX[iActualFont];
			}
			else x+=iSpaceSize[iActualFont];
		}
		return;
		}
		else{//Unicode Zeugs
			// Face 0, style 0 and size 8 are the MIDP system face, plain style and small size; the
			// first call per font records its "X" width and line height so layout code reading
			// iCharSizeX/Y works in this mode.
			g.setFont(Font.getFont(0, 0, FONTSIZE));
			if(bInitUnicodeSizes[iActualFont]){
				bInitUnicodeSizes[iActualFont]=false;
				Font f=g.getFont();
				iCharSizeX[iActualFont]=f.stringWidth("X");//...naja, passt schon! geht ja net Anders!
				iCharSizeY[iActualFont]=f.getHeight();
				iCharSpacingX[iActualFont]=iCharSizeX[iActualFont]-2;
			}
			g.setClip(DX, DY, SCREENWIDTH, SCREENHEIGHT);
			// A black copy one pixel down-right acts as a shadow under the coloured text.
			g.setColor(0,0,0);
			g.drawString(s,x+1,y+1,0);
			g.setColor(iColors[iActualFont][0],iColors[iActualFont][1],iColors[iActualFont][2]);
				g.drawString(s,x,y,0);
		}
	}
	
	public void printValue(Graphics g, int x, int y, int n, int dimension){
		anchorPrint(g,x,y,""+n,dimension);
	}
	

	public void printValue(Graphics g, int x, int y, int n){
		print(g,x,y,""+n);
	}
	

	/**
	 * Out-of-range indices are ignored and the current font stays.
	 */
	public void setFont(int i){
		if (i!=iActualFont && i>=0 && i<iNofFonts) iActualFont=i;
	}
}

/*
 * Static helpers for a MIDP game: readers that decode length-prefixed strings and byte, short and
 * int arrays from bundled resources or streams, big- and little-endian byte packing, RMS record
 * save and load, random numbers, and drawing of image regions, sprite frames, coloured text and
 * wrapped text. Each string and array reader catches any exception and returns null instead of
 * throwing. Image drawing goes through drawImageRegion, which turns the local transform indices 0
 * to 7 into drawRegion transforms through transformOrder. wrapText shares static state with its
 * callers through linesPerPage, pageCount and lastPageIndex, and saveRecord does the same through
 * recordCount, recordStatus and errorLog.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ResourceUtil implements GameConstants2,GameConstants {
	public static void print(Object x){System.out.print(x);
	}	public static void println(Object x){System.out.println(x);
	}


	// maps the transform indices below to the values passed to Graphics.drawRegion
	public static final int[] transformOrder={0,5,3,6,2,4,1,7};
	/**
	 * Indices 0 to 3 are rotations and 4 to 7 flips, so drawTransformed can mirror by adding or
	 * subtracting 4; drawImageRegion passes transformOrder[index] onward, so ROT90 (1) becomes 5,
	 * which is the MIDP Sprite.TRANS_ROT90 value.
	 */
	public final static int TRANSFORM_NONE=0x0;
	public final static int TRANSFORM_ROT90=0x1;
	public final static int TRANSFORM_ROT180=0x2;
	public final static int TRANSFORM_ROT270=0x3;
	//horizontal

	public final static int TRANSFORM_FLIP_H=0x4;

	public final static int TRANSFORM_FLIP_V=0x5;
	public final static int TRANSFORM_FLIP_DIAG=0x6;
	public final static int TRANSFORM_FLIP_ANTI=0x7;

	/**
	 * One row per transform index, holding a 2x3 integer matrix written row after row with a zero
	 * last column; for example, the ROT180 row {-1,0,0,0,-1,0} maps (x,y) to (-x,-y).
	 */
	public static int[][] directionMatrix ={
			{1,0,0, 0,1,0}, //for TRANSFORM_NONE
			{0,-1,0, 1,0,0}, //for TRANSFORM_ROT90
			{-1,0,0, 0,-1,0}, //for TRANSFORM_ROT180
			{0,1,0, -1,0,0}, //for TRANSFORM_ROT270
			{-1,0,0, 0,1,0}, //for TRANSFORM_FLIP_H
			{0,1,0, 1,0,0}, //for TRANSFORM_FLIP_V
			{1,0,0, 0,-1,0}, //for TRANSFORM_FLIP_DIAG
			{0,-1,0, -1,0,0} //for TRANSFORM_FLIP_ANTI
	};

	/**
	 * The same kind of 2x3 matrices as directionMatrix, split into two rows of three per transform
	 * index.
	 */
	public static int[][][] axisMatrix ={
			{	{1,0,0},{0,1,0}	}, //for TRANSFORM_NONE
			{	{0,-1,0},{1,0,0}	}, //for TRANSFORM_ROT90
			{	{-1,0,0},{0,-1,0}	}, //for TRANSFORM_ROT180
			{	{0,1,0},{-1,0,0}	}, //for TRANSFORM_ROT270
			{	{-1,0,0},{0,1,0}	}, //for TRANSFORM_FLIP_H
			{	{0,-1,0},{-1,0,0}	}, //for TRANSFORM_FLIP_V
			{	{1,0,0},{0,-1,0}	}, //for TRANSFORM_FLIP_DIAG
			{	{0,1,0},{1,0,0}	} //for TRANSFORM_FLIP_ANTI
	};

	private static long tickCounter=0;

	public static final byte STATE_IDLE=0;
	public static final byte STATE_ACTIVE=1;
	public static final byte STATE_DONE=2;

	/**
	 * Set by wrapText to the number of rows divided by linesPerPage, rounded up.
	 */
	public static int pageCount=0;
	/**
	 * Index of the last row that wrapText filled; while it is -1 the next wrapText call wraps the
	 * text, and once it is 0 or more later calls return null until it is set back to a negative
	 * value.
	 */
	public static int lastPageIndex=-1;
	/**
	 * Rows per page from the last wrapText call: areaHeight divided by the font height plus 2.
	 */
	public static int linesPerPage;
	public static int selectedIndex=0;
	public static int cursorIndex=0;
	/**
	 * Number of records that saveRecord found before writing, so 0 on the first save into a new
	 * store.
	 */
	public static int recordCount = 0;
	/**
	 * Result of the last saveRecord: -1 before any call, 0 after success, -2 after a failure.
	 */
	public static int recordStatus=-1;
	/**
	 * Each saveRecord failure appends the exception text here, so it keeps growing across
	 * failures.
	 */
	public static String errorLog="";

	/**
	 * Corners are computed with y growing upward, since bottom is y-height+1. For x=0, y=10, width
	 * 4 and height 3 the result is {0,10, 3,10, 3,8, 0,8}, meaning top-left, top-right,
	 * bottom-right, bottom-left.
	 */
	public int[] rectangleCorners(int x,int y,int width,int height)
	{
		int left,right,top,bottom;
		left=x;
		top=y;
		right=x+width-1;
		bottom=y-height+1;

		int[] corners=
				{left,top ,
						right,top ,
						right,bottom ,
						left,bottom };
		return corners;
	}

	/**
	 * Bit-by-bit integer square root that returns the floor. Because the trial bit starts at
	 * 1<<20, results only reach 2047, so inputs must stay below 4194304. For 10: no trial bit fits
	 * until 4, giving value 6 and res 4; then bit 1 gives res 2, trial 5 fits, and the result is
	 * 3.
	 */
	public int integerSqrt(int value)
	{
		int res=0;
		int ponce=1<<20;
		while(ponce!=0)
		{
			int suma=res+ponce;
			// Halving res before the test keeps it aligned with a trial bit that shrinks by a
			// factor of four each round.
			res>>=1;
			if(suma<=value)
			{
				value-=suma;
				res+=ponce;
			}
			ponce>>=2;
		}

		return res;
	}

	/**
	 * Reads a resource laid out as one count byte, then for each string a short length followed by
	 * that many 16-bit chars; each string is trimmed.
	 */
	public static String[] readStringsFromResource(String resourceName)
	{
		DataInputStream dataInputStream=null;
		InputStream inputStream=null;
		byte stringLength=0;
		short ch=0;
		String[] strings=null;
		StringBuffer text=new StringBuffer();
		try
		{
			// The name is resolved by Class.getResourceAsStream on String's class, so a name
			// without a leading slash is taken relative to that class's package.
			inputStream=new String("").getClass().getResourceAsStream(resourceName);
			dataInputStream=new DataInputStream(inputStream);
			// The count is a signed byte, so values of 128 or more read as negative, the array
			// allocation throws, and null is returned.
			stringLength=dataInputStream.readByte();
			strings=new String[stringLength];
			for(int i=0;i<strings.length;i++)
			{
				short strLength=dataInputStream.readShort();
				// j runs to strLength*2 in steps of 2, so exactly strLength chars are read.
				for(int j=0;j<strLength*2;j+=2)
				{
					ch=dataInputStream.readShort();
					char c=(char)ch;
					text.append(c);
				}
				strings[i]=new String(text.toString()).trim();
				// A fresh buffer per string stops each one carrying over the previous string's
				// chars.
				text=new StringBuffer();
			}
			inputStream.close();
		}catch(Exception e)
		{
			// A missing resource yields a null stream, the first read throws, and the method
			// returns null.
			strings=(String[])null;
			try{inputStream.close();}catch(Exception e2){}
		}
		return strings;
	}


	public static int square(int x)
	{
		return x*x;
	}


	/**
	 * Decodes the same layout as readStringsFromResource from an in-memory array; there is no
	 * stream to close, and any error returns null.
	 */
	public static String[] readStringsFromBytes(byte[] encoded)
	{
		DataInputStream dataInputStream=null;
		ByteArrayInputStream byteArrayInputStream=null;
		byte stringLength=0;
		short ch=0;
		String[] strings=null;
		StringBuffer text=new StringBuffer();
		try
		{
			byteArrayInputStream=new ByteArrayInputStream(encoded);
			dataInputStream=new DataInputStream(byteArrayInputStream);
			stringLength=dataInputStream.readByte();
			strings=new String[stringLength];
			for(int i=0;i<strings.length;i++)
			{
				short strLength=dataInputStream.readShort();
				for(int j=0;j<strLength*2;j+=2)
				{
					ch=dataInputStream.readShort();
					char c=(char)ch;
					text.append(c);
				}
				strings[i]=new String(text.toString()).trim();
				text=new StringBuffer();
			}
		}catch(Exception e)
		{

			strings=(String[])null;
		}
		return strings;
	}



	/**
	 * Each search restarts one char after the last hit, so overlapping matches count: "%%%"
	 * contains "%%" twice.
	 */
	public static int countOccurrences(String body,String item)
	{
		int sep=-1;
		int count=0;
		sep=body.indexOf(item, 0);
		while (sep != -1)
			{
			count++;
			sep=body.indexOf(item, sep + 1);
			}
		return count;
	}

	/**
	 * Turns up to six hex digits into an RGB int, one nibble per char, shifted by 20 - 4*i because
	 * << binds looser than - and *. For "ff0000": f<<20 plus f<<16 gives 0xFF0000. Upper-case
	 * digits are accepted after toLowerCase.
	 */
	private static int parseHexColor(String charColor)
	{
		String charsColor="";
		int color=0;
		// an invalid character repeats the previous nibble
		int nibble=0;
		charColor=charColor.toLowerCase();
		for(int i=0;i<charColor.length();i++)
			{
			charsColor=(i==charColor.length()-1)?charColor.substring(i):
					charColor.substring(i,i+1);
			if(charsColor.charAt(0)>='0'&&charsColor.charAt(0)<='9')
				nibble=charsColor.charAt(0) - 0x30;
			else if(charsColor.charAt(0)>='a'&&charsColor.charAt(0)<='f')
				nibble=charsColor.charAt(0) - 0x57;
			color+=(nibble<<20 - 4 * i);
			}
		return color;
	}

	/**
	 * Draws each string on its own row, h*ascentHeight below y. A coloured segment starts with a
	 * 10-char marker, "%%" plus two chars plus six hex digits, and its text runs to the next "%%"
	 * or to the end of the string.
	 */
	public static void drawColoredText(Graphics g,int x,int y,
																		 int ascentHeight,Font font,String[] textStrings)
	{
		int startIndex=0,endIndex=0;
		int currentColor=0;
		int xOffset=0,markerCount=0;
		xOffset=x;
		String subStr="";
		for(int h=0;h<textStrings.length;h++)
			{
			xOffset=x;
			// Strings with no marker are drawn whole, so any text ahead of a marker is drawn only
			// on this path.
			if(countOccurrences(textStrings[h],"%%")==0)
				{
				g.drawString(textStrings[h],x,y + h * ascentHeight,Graphics.TOP
						| Graphics.LEFT);
				}
			else
				{
				startIndex=textStrings[h].indexOf("%%",0);
				while(startIndex!=-1)
					{
					// Chars 4 to 9 after the marker's start are the hex colour, which stays set on
					// g after the call.
					g.setColor(
							parseHexColor(textStrings[h].substring(
									startIndex + 4,startIndex + 4 + 6)));
					endIndex=textStrings[h].indexOf("%%",startIndex + 1);
					if(endIndex!=-1)
						{
						// Segment text starts right after the 10-char marker and ends where the
						// next "%%" begins.
						subStr=textStrings[h].substring(startIndex + 10,
								textStrings[h].indexOf("%%",startIndex + 1));
						g.drawString(subStr,xOffset,y + h * ascentHeight,
								Graphics.TOP | Graphics.LEFT);
						// Segments follow one another across the row, each starting where the last
						// one's measured width ends.
						xOffset+=font.stringWidth(subStr);
						}
					else
						{
						markerCount=countOccurrences(subStr,"%%");
						// With no further marker, the rest of the string is the final segment.
						subStr=textStrings[h].substring(startIndex + 10);
						g.drawString(subStr,xOffset,y + h * ascentHeight,
								Graphics.TOP | Graphics.LEFT);
						}
					startIndex=textStrings[h].indexOf("%%",startIndex + 1);
					}
				}
			}
		startIndex=0;
		endIndex=0;

		}




	/**
	 * Removes every 10-char "%%" marker from each string in place, so only the visible text
	 * remains. Each pass takes out the first marker found and searches again from the start.
	 */
	public static void stripMarkers(String[] strings)
	{
		int startIndex=-1;
		int endIndex=10;
		String leftPart="";
		for(int h=0;h<strings.length;h++)
			{
			startIndex=strings[h].indexOf("%%");
			while(startIndex>=0)
				{
				if(startIndex==0)
					{
					strings[h]=strings[h].substring(startIndex + endIndex,
							strings[h].length());
					}
				else
					{
					// When a marker is not at the front, the kept left part stops at startIndex-1,
					// so the char just before the marker is dropped too.
					leftPart=strings[h].substring(0,startIndex
							- 1);
					strings[h]=leftPart.substring(0)
							+ strings[h].substring(startIndex + endIndex,
									strings[h].length());
					}
				startIndex=strings[h].indexOf("%%");
				}
			}
		leftPart=null;
		}


	
	/**
	 * An arc as wide as the box makes drawRoundRect outline a circle of radius d centred on (x,y);
	 * for d=3 the box runs from (x-3,y-3) and is 6 pixels wide.
	 */
	public static void drawDot(int x, int y, int d, int color,Graphics g)
    { 
			g.setColor(color);
        g.drawRoundRect(x - d, y - d, d + d, d + d, d + d, d + d); 
    } 


	/**
	 * Splits text into rows no wider than areaWidth, one char at a time: a "##" pair ends the
	 * current row, and a char that pushes the row past areaWidth is moved to a new row. Only x, y
	 * and pageHeightInLines go unused. Results are sized to the rows filled, and pageCount and
	 * linesPerPage are updated.
	 */
	public static String[] wrapText(int x,int y,int areaWidth,int
			areaHeight,int pageHeightInLines,
																	Font font,String text)
	{
		// Every line holds at least one character, so the text length bounds the line count.
		String[] lines=new String[text.length()+1];
		String[] temp=null;
		int textWidth=0;
		int lineHeight=font.getHeight()+2;
		char[] CHAR=new char[1];
		String lastLine="";
		int poundCount=0;

		 int fly=0;
		String[] uni=null;

		// Computed before the early return, so even a call that returns null refreshes
		// linesPerPage.
		linesPerPage=areaHeight/lineHeight;
		// the text is only wrapped once, while lastPageIndex is still negative
		if(lastPageIndex>=0)
			{
			return uni;
			}
		else{
			lastPageIndex=0;
			lines[lastPageIndex]="";
		}
		for(int i=0;i<text.length();i++)
		{
			{
					CHAR[0]=(char)text.charAt(i);
					lastLine=new String(CHAR);
					lines[lastPageIndex]+=lastLine;
					
					// Tracks consecutive '#' chars; any other char resets the count, so only an
					// adjacent pair acts as a break.
					if (lastLine.equals("#"))
						{
							poundCount++;
							if(poundCount==2)
							{
								{
									// A row holding only "##" keeps it as text; otherwise the pair
									// is cut off and a new row begins.
									if(!lines[lastPageIndex].equals("##"))
									{
										lines[lastPageIndex]=lines[lastPageIndex].substring(0, lines[lastPageIndex].length()-2);
										lastPageIndex++;
										lines[lastPageIndex]="";
									}
									poundCount=0;
									fly++;
								}
							}
						}
						else
							poundCount=0;
					
					textWidth=font.stringWidth(lines[lastPageIndex]);
					// The overflowing last char moves to the new row, so each finished row fits
					// areaWidth.
					if(textWidth>areaWidth)
						{
						lastPageIndex++;
						lines[lastPageIndex]="";
						lines[lastPageIndex]+=lines[lastPageIndex-1].substring(lines[lastPageIndex-1].length()-1,lines[lastPageIndex-1].length());
						lines[lastPageIndex-1]=lines[lastPageIndex-1].substring(0,lines[lastPageIndex-1].length()-1);
						}
						
				}
		}
		// Pages are rows divided by linesPerPage, rounded up: 7 rows at 3 per page give 7/3=2, and
		// remainder 1 adds a page, so 3.
		pageCount=(lastPageIndex+1)/linesPerPage;
		if(((lastPageIndex+1)%linesPerPage)!=0)
		{
			pageCount++;
		}
		// Copies only the filled rows, lastPageIndex+1 of them, out of the oversized work array.
		temp=new String[lastPageIndex+1];
		
			for(int n=0;n<temp.length;n++){
				temp[n]=lines[n];
				}
		
return temp;
	}


	/**
	 * Layout: a short count, then for each string a signed byte length and that many 16-bit chars;
	 * each string is trimmed.
	 */
	public static String[] readStrings(String resourceName)
	{
		InputStream inputStream=null;
		DataInputStream dataInputStream=null;
		byte c=0,strLength=0;
		int counter=0,first=0,second=0;
		String[] text=null;
		StringBuffer strbuf=new StringBuffer();

		try
		{
			inputStream=new String("").getClass().getResourceAsStream(
					resourceName);
			dataInputStream=new DataInputStream(inputStream);
			text=new String[dataInputStream.readShort()];
			for(int i=0;i<text.length;i++)
			{
				strLength=dataInputStream.readByte();
				for(int j=0;j<strLength;j++)
					strbuf.append((char)dataInputStream.readShort());
				text[i]=strbuf.toString().trim();
				strbuf=new StringBuffer();
			}
			inputStream.close();
		}catch(Exception e)
		{
			text=null;
			try{inputStream.close();}catch(Exception e2){}
		}

		return text;
	}

	/**
	 * Layout: a short count at each of the first three levels, then per string a byte length and
	 * 16-bit chars, which are not trimmed. On failure the stack trace is printed and null is
	 * returned.
	 */
	public static String[][][][] readNestedStrings(String resourceName)
	{
		InputStream inputStream=null;
		DataInputStream dataInputStream=null;
		byte strLength=0;
		int i=0,j=0,k=0,l=0;
		int size=0,a=0,b=0,c=0;
		String[][][][] text=(String[][][][])null;
		StringBuffer strbuf=new StringBuffer();

		try
		{
			inputStream=new String("").getClass().getResourceAsStream(resourceName);
			dataInputStream=new DataInputStream(inputStream);
			size=dataInputStream.readShort();
			if(size>0)
			{
				text=new String[size][][][];
			}
			for(i=0;i<text.length;i++)
			{
				text[i]=new String[dataInputStream.readShort()][][];
				for(j=0;j<text[i].length;j++)
				{
					a=dataInputStream.readShort();
					text[i][j]=new String[a][];
					for(k=0;k<text[i][j].length;k++)
					{
						b=dataInputStream.readShort();
						text[i][j][k]=new String[b];
						for(l=0;l<text[i][j][k].length;l++)
						{
							strLength=dataInputStream.readByte();
							for(c=0;c<strLength;c++)
								strbuf.append((char)dataInputStream.readShort());
							text[i][j][k][l]=strbuf.toString();
							strbuf=new StringBuffer();
						}
					}
				}
			}
			inputStream.close();
		}catch(Exception e)
		{
			text=null;
			try{inputStream.close();}catch(Exception e2){}
			e.printStackTrace();
		}
		return text;
	}

/**
 * Writes the low byteLength bytes of value most significant first: value 0x1234 with length 2
 * gives {0x12,0x34}; higher bytes are dropped.
 */
public static byte[] toBytes(long value, final int byteLength)
{
	byte[] ret=null;
	int tempvalue = 0;
	ret = new byte[byteLength];
	tempvalue = byteLength - 1;
	for (int i = 0; tempvalue>=0; i++, tempvalue--) {

		ret[i] = (byte) (((((value >> (tempvalue * 8)))&0x00000000000000FFL)));
	}
	return ret;
}

/**
 * Reads big-endian arrays of length 1, 2, 4 or 8; any other length returns 0. Each shifted byte is
 * cast to the width of the array before adding, so shorter arrays come out sign-extended:
 * {0xFF,0xFE} gives (short)0xFF00 = -256 plus 254, which is -2.
 */
public static long bytesToLong(byte[] in)
{
	long result = 0;
	int tempValue = in.length - 1;
	for (int tmpi = 0; tempValue >= 0; tmpi++, tempValue--) {

		switch (in.length) {

		case 1:
			result += ((byte) (((in[tmpi] & 0xFF) << (tempValue * 8))));
			break;

		case 2:
			result += ((short) (((in[tmpi] & 0xFF) << (tempValue * 8))));
			break;
		case 4:
			result += ((int) (((in[tmpi] & 0xFF) << (tempValue * 8))));
			break;
		case 8:
			result += ((long) (in[tmpi] & 0xFF)) << (tempValue * 8);
			break;

	
		default:
			break;
		}

	}
	return result;
}

	/**
	 * Same as bytesToLong but little-endian, with byte i shifted by 8*i: {0x34,0x12} gives 0x34 +
	 * 0x1200 = 0x1234. Lengths other than 1, 2, 4 or 8 give 0.
	 */
	public static long bytesToInt(byte[] in)
	{
		long result=0;
		int tempValue=in.length;

		for(int tmpi=0;tmpi<tempValue;tmpi++)
		{

			switch(in.length)
			{

				case 1:
					result+=(byte)(((in[tmpi] & 0xFF)<<(tmpi*8)));
					break;

				case 2:
					result+=(short)(((in[tmpi] & 0xFF)<<(tmpi*8)));
					break;
				case 4:
					result+=(int)(((in[tmpi] & 0xFF)<<(tmpi*8)));
					break;
				case 8:
					result+=((long)(in[tmpi] & 0xFF))<<(tmpi*8);
					break;


			}

		}
		return result;
	}




	/**
	 * Layout: a short outer count, a short count per row, then a short length and that many bytes
	 * per inner array.
	 */
	public static byte[][][] readByte3d(String name)
	{
		InputStream inputStream=null;
		DataInputStream dataInputStream=null;
		int i=0,j=0,k=0;
		short length=0;
		byte[][][] bytes=(byte[][][])null;
		try
		{
			inputStream=new String("").getClass().getResourceAsStream(name);
			dataInputStream=new DataInputStream(inputStream);
			length=dataInputStream.readShort();
			// A zero outer count leaves bytes null, so the loop throws and null is returned;
			// readShort2d instead returns an empty array for zero.
			if(length>0)
			{
				bytes=new byte[length][][];
			}
			for(i=0;i<bytes.length;i++)
			{
				bytes[i]=new byte[dataInputStream.readShort()][];
				for(j=0;j<bytes[i].length;j++)
				{
					length=dataInputStream.readShort();
					bytes[i][j]=new byte[length];
					for(k=0;k<length;k++)
						bytes[i][j][k]=dataInputStream.readByte();
				}
			}
			inputStream.close();
		}catch(Exception e)
		{
			bytes=null;
			try{inputStream.close();}catch(Exception e2){}
		}
		return bytes;
	}

	/**
	 * Layout: a short row count, then for each row a short length and that many shorts. A zero
	 * count gives an empty array.
	 */
	public static short[][] readShort2d(String name)
	{
		InputStream inputStream=null;
		DataInputStream dataInputStream=null;
		int i=0,j=0;
		short length=0;
		short[][] sht=(short[][])null;
		try
		{
			inputStream=new String("").getClass().getResourceAsStream(name);
			dataInputStream=new DataInputStream(inputStream);
			length=dataInputStream.readShort();
			if(length>=0)
			{
				sht=new short[length][];
			}
			for(i=0;i<sht.length;i++)
			{
				sht[i]=new short[dataInputStream.readShort()];
				for(j=0;j<sht[i].length;j++)
				{
					sht[i][j]=dataInputStream.readShort();
				}
			}
			inputStream.close();
		}catch(Exception e)
		{
			sht=null;
			try{inputStream.close();}catch(Exception e2){}
		}
		return sht;
	}

	/**
	 * Same layout as readByte3d with shorts as the leaf values, and likewise returns null for a
	 * zero outer count.
	 */
	public static short[][][] readShort3d(String name)
	{
		InputStream inputStream=null;
		DataInputStream dataInputStream=null;
		int i=0,j=0,k=0;
		short length=0;
		short[][][] sht=(short[][][])null;

		try
		{
			inputStream=new String("").getClass().getResourceAsStream(name);
			dataInputStream=new DataInputStream(inputStream);
			length=dataInputStream.readShort();
			if(length>0)
			{
				sht=new short[length][][];
			}
			for(i=0;i<sht.length;i++)
			{
				sht[i]=new short[dataInputStream.readShort()][];
				for(j=0;j<sht[i].length;j++)
				{
					length=dataInputStream.readShort();
					sht[i][j]=new short[length];
					for(k=0;k<length;k++)
						sht[i][j][k]=dataInputStream.readShort();
				}
			}
			inputStream.close();
		}catch(Exception e)
		{
			sht=null;
			try{inputStream.close();}catch(Exception e2){}
		}
		return sht;
	}

	/**
	 * Four levels of short counts, each level prefixing its children, with shorts at the leaves; a
	 * zero outer count returns null. On failure the stack trace and the resource name are printed.
	 */
	public static short[][][][] readShort4d(String name)
	{
		InputStream inputStream=null;
		DataInputStream dataInputStream=null;
		int i=0,j=0,k=0,l;
		short length=0;
		short[][][][] sht=(short[][][][])null;
		try
		{
			inputStream=new String("").getClass().getResourceAsStream(name);
			dataInputStream=new DataInputStream(inputStream);
			length=dataInputStream.readShort();
			if(length>0)
			{
				sht=new short[length][][][];
			}
			for(i=0;i<sht.length;i++)
			{
				sht[i]=new short[dataInputStream.readShort()][][];
				for(j=0;j<sht[i].length;j++)
				{
					length=dataInputStream.readShort();
					sht[i][j]=new short[length][];
					for(k=0;k<sht[i][j].length;k++)
					{
						l=dataInputStream.readShort();
						sht[i][j][k]=new short[l];
						for(int h=0;h<l;h++)
							sht[i][j][k][h]=dataInputStream.readShort();
					}
				}
			}
			inputStream.close();
		}catch(Exception e)
		{
			sht=null;
			try{inputStream.close();}catch(Exception e2){}
			e.printStackTrace();
			println("name=="+name);
		}
		return sht;
	}

	/**
	 * Same layout as readShort3d but allows a zero outer count. The stream belongs to the caller
	 * and is not closed here.
	 */
	public static short[][][] readShort3dFromStream(InputStream inputStream)
	{
		DataInputStream dataInputStream=null;
		int i=0,j=0,k=0;
		short length=0;
		short[][][] sht=(short[][][])null;

		try
		{
			// A null stream, such as openResource returns for a missing name, gives null without
			// an exception.
			if (inputStream==null) return sht;
			dataInputStream=new DataInputStream(inputStream);
			length=dataInputStream.readShort();
			if(length>=0)
			{
				sht=new short[length][][];
			}
			for(i=0;i<sht.length;i++)
			{
				sht[i]=new short[dataInputStream.readShort()][];
				for(j=0;j<sht[i].length;j++)
				{
					length=dataInputStream.readShort();
					sht[i][j]=new short[length];
					for(k=0;k<length;k++)
						sht[i][j][k]=dataInputStream.readShort();
				}
			}
		}catch(Exception e)
		{
			sht=null;
			e.printStackTrace();
		}
		return sht;
	}

	/**
	 * Like readShort3d except that leaf values are 4-byte ints read with readInt; a zero outer
	 * count gives an empty array.
	 */
	public static int[][][] readInt3d(String name)
	{
		InputStream inputStream=null;
		DataInputStream dataInputStream=null;
		int i=0,j=0,k=0;
		short length=0;
		int[][][] in=(int[][][])null;

		try
		{
			inputStream=new String("").getClass().getResourceAsStream(name);
			dataInputStream=new DataInputStream(inputStream);
			length=dataInputStream.readShort();
			if(length>=0)
			{
				in=new int[length][][];
			}
			for(i=0;i<in.length;i++)
			{
				in[i]=new int[dataInputStream.readShort()][];
				for(j=0;j<in[i].length;j++)
				{
					length=dataInputStream.readShort();
					in[i][j]=new int[length];
					for(k=0;k<length;k++)
						in[i][j][k]=dataInputStream.readInt();
				}
			}
			inputStream.close();
		}catch(Exception e)
		{
			in=null;
			try{inputStream.close();}catch(Exception e2){}
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * Layout: a short row count, then for each row a short length and that many bytes.
	 */
	public static byte[][] readByte2d(String name)
	{
		InputStream inputStream=null;
		DataInputStream dataInputStream=null;
		int i=0,j=0,k=0;
		short length=0;
		byte[][] byt=(byte[][])null;

		try
		{
			inputStream=new String("").getClass().getResourceAsStream(name);
			dataInputStream=new DataInputStream(inputStream);
			length=dataInputStream.readShort();
			if(length>=0)
			{
				byt=new byte[length][];
			}
			for(i=0;i<byt.length;i++)
			{
				byt[i]=new byte[dataInputStream.readShort()];
				for(j=0;j<byt[i].length;j++)
				{
					byt[i][j]=dataInputStream.readByte();
				}
			}
			inputStream.close();
		}catch(Exception e)
		{
			byt=null;
			try{inputStream.close();}catch(Exception e2){}
		}
		return byt;
	}
	/**
	 * Returns null when no resource has that name; the caller must close the stream it gets.
	 */
	public static InputStream openResource(String sourceName)
	{

		InputStream BSreturn = new String("").getClass().getResourceAsStream(sourceName);
		return BSreturn;
	}

	/**
	 * Same layout as readShort2d, read from a caller-owned stream that is left open.
	 */
	public static short[][] readShort2dFromStream(InputStream inputStream)
	{
		DataInputStream dataInputStream = null;
		int i = 0, j = 0, k = 0;
		short length = 0;
		short[][] sht = (short[][])null;

		try
		{
						if (inputStream == null) return sht;
                  dataInputStream = new DataInputStream(inputStream);
                  length = dataInputStream.readShort();
                  if (length >= 0)
						{
                     sht = new short[length][];
						}
                  for (i = 0; i < sht.length; i++)
						{
                     sht[i] = new short[dataInputStream.readShort()];
                     for (j = 0; j < sht[i].length; j++)
							{
                        sht[i][j] = dataInputStream.readShort();
							}
						}
		} catch(Exception e)
		{
			sht=null;
			e.printStackTrace();
                  
		}
                  return sht;
	}

	/**
	 * Layout: a short row count, then for each row a short length and that many 4-byte ints.
	 */
	public static int[][] readInt2d(String name)
	{
		InputStream inputStream=null;
		DataInputStream dataInputStream=null;
		int i=0,j=0,k=0;
		short length=0;
		int[][] in=(int[][])null;

		try
		{
			inputStream=new String("").getClass().getResourceAsStream(name);
			dataInputStream=new DataInputStream(inputStream);
			length=dataInputStream.readShort();
			if(length>=0)
			{
				in=new int[length][];
			}
			for(i=0;i<in.length;i++)
			{
				in[i]=new int[dataInputStream.readShort()];
				for(j=0;j<in[i].length;j++)
				{
					in[i][j]=dataInputStream.readInt();
				}
			}
			inputStream.close();
		}catch(Exception e)
		{
			in=null;
			try{inputStream.close();}catch(Exception e2){}
		}
		return in;
	}

	/**
	 * Linear search that returns the first matching index, or -1 when there is none.
	 */
	public int indexOfByte(byte b,byte[] ary)
	{
		for(int i=0;i<ary.length;i++)
			if(b==ary[i]) return i;
		return-1;
	}

	public int indexOfShort(short b,short[] ary)
	{
		for(int i=0;i<ary.length;i++)
			if(b==ary[i]) return i;
		return-1;
	}

	public static int indexOfInt(int b,int[] ary)
	{
		for(int i=0;i<ary.length;i++)
			if(b==ary[i]) return i;
		return-1;
	}

	/**
	 * Keeps one horizontal anchor flag, preferring LEFT, then RIGHT, then HCENTER, and one
	 * vertical flag, preferring TOP, then BOTTOM, then VCENTER; if none is set that part is 0.
	 * When mirror is set and facing is 1, the transform moves between its rotation and flip halves
	 * before drawing.
	 */
	public static void drawTransformed(Image img,int x,int y,int srcX,
																		 int srcY,int width,
																		 int height,int facing,
																		 int anchor,Graphics g,
																		 int transform,boolean mirror)
	{
		int t1=0,t2=0;

		// keep one horizontal and one vertical anchor flag
		if((anchor&Graphics.LEFT)==Graphics.LEFT)
			t1=Graphics.LEFT;
		else
			if((anchor&Graphics.RIGHT)==Graphics.RIGHT)
				t1=Graphics.RIGHT;
			else
				if((anchor&Graphics.HCENTER)==Graphics.HCENTER)
					t1=Graphics.HCENTER;

		if((anchor&Graphics.TOP)==Graphics.TOP)
			t2=Graphics.TOP;
		else
			if((anchor&Graphics.BOTTOM)==Graphics.BOTTOM)
				t2=Graphics.BOTTOM;
			else
				if((anchor&Graphics.VCENTER)==Graphics.VCENTER)
					t2=Graphics.VCENTER;

		// Mirroring adds 4 to indices 0 to 3 and subtracts 4 from 4 to 7, so ROT90 (1) becomes
		// FLIP_V (5); facing 2 and every other facing leave the index unchanged.
		int frameIndex=transform;
		if(mirror)
			switch(facing)
			{
				case 1:
					frameIndex=transform+(transform<=3?4:-4);
					break;

				case 2:
					frameIndex=transform;
					break;
			}

		drawImageRegion(img,srcX,srcY,width,height,x,y,
				t1|t2,frameIndex,g);
	}

	/**
	 * On failure the path and exception are printed and null is returned.
	 */
	public static Image loadImage(String path)
	{
		Image image=null;
		try
		{
			image=Image.createImage(path);
		}catch(Exception e)
		{
			System.out.println(path+" "+e);
		}
		return image;
	}

	/**
	 * Returns a new blank mutable image, or null if creation throws.
	 */
	public static Image createBlankImage(int w,int h)
	{
		Image image=null;
		try{image=Image.createImage(w,h);}catch(Exception e){}
		return image;
	}

	/**
	 * Decodes PNG-style image bytes; every transform value returns the decoded image unchanged,
	 * and any failure returns null.
	 */
	public static Image loadImageBytes(byte[] data,int transform)
	{
		Image img=null;
		try
		{
			img=Image.createImage(data,0,data.length);
			int width=0,height=0;
			if(transform>=7&&transform<=5)
			{
				width=img.getWidth();
				height=img.getHeight();
			}else
			{
				height=img.getHeight();
				width=img.getWidth();
			}
			switch(transform)
			{

				case TRANSFORM_NONE:
					return img;

				default:
					break;
			}
			return img;
		}catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * The frame entry animations[animation][frame] supplies the source x, y, width and height at
	 * indices 1 to 4; index 0 is not read here.
	 */
	public static void drawSprite(Image img,int x,int y,int anchor,
																int animation,int frame,
																short[][][] animations,int transform,Graphics g)
	{
		drawImageRegion(img,animations[animation][frame][1],
				animations[animation][frame][2],animations[animation][frame][3],
				animations[animation][frame][4],x,y,anchor,
				transform,g);
	}

	public static int indexOfValue(int value,int[] intArray)
	{

		for(int i=0;i<intArray.length;i++)
		{
			if(intArray[i]==value) return i;
		}
		return-1;
	}

	/**
	 * transform must be a local index from 0 to 7, since it selects an entry of transformOrder.
	 */
	public static void drawImageRegion(Image sourceImage,int x_src,int y_src,int width,int height,
																		 int x_dest,int y_dest,int manchor,
																		 int transform,Graphics graphics)
	{
		graphics.drawRegion(sourceImage,x_src,y_src,width,height,
				transformOrder[transform],x_dest,y_dest,manchor);
	}
        
	/**
	 * Overwrites the first enumerated record of the named store with srcBuf, creating the store if
	 * needed. The result is reported through recordStatus and errorLog instead of a return value.
	 */
	public static void saveRecord(byte[] srcBuf,String name)
	{
	    RecordStore rs = null;
	    RecordEnumeration re = null;
	    int len = 0;
	    byte[] recData = null;

	    try
		{
	      rs = RecordStore.openRecordStore(name, true );
	      len = rs.getNumRecords();
	      if(len==0)
				{
	    	  // An empty store first gets a record, so the enumeration below always has an id to
	    	  // overwrite.
	    	  rs.addRecord(srcBuf, 0, srcBuf.length);
	      }
	      re = rs.enumerateRecords(null, null, false);
	      re.reset();
	      int recId = re.nextRecordId();

	    	// Holds the count taken before any add, so it is 0 on the first save.
	    	recordCount = len;
	      
	      rs.setRecord(recId, srcBuf, 0, srcBuf.length);
	      rs.closeRecordStore();
	      re.destroy();
	      recordStatus = 0;
    	}catch(Exception e)
		{
	      recordStatus = -2;
	      errorLog += e;
	      try{rs.closeRecordStore();}catch(Exception e2){}
	      try{re.destroy();}catch(Exception e2){}
	    }

	  }

	/**
	 * Copies the first enumerated record of the named store into destBuf and returns 1. An empty
	 * store instead gets destBuf's current contents as its first record and returns 0, as does any
	 * failure, including a destBuf too small for the record.
	 */
	public static int loadRecord(byte[] destBuf,String name)
	{
		RecordStore rs=null;
		RecordEnumeration re=null;
		int len=0;
		byte[] recData=null;
		int returnValue=0;

		try
		{
			rs=RecordStore.openRecordStore(name,true);
			re=rs.enumerateRecords(null,null,false);

			if(rs.getNumRecords()==0)
            {
            rs.addRecord(destBuf, 0, destBuf.length);
				recData = null;
				returnValue=0;
            }
			else
			{
				re.destroy();
				re=rs.enumerateRecords(null,null,false);
				re.reset();
				int recId=re.nextRecordId();
				// The record is copied from offset 0, so destBuf must be at least the record's
				// length.
				rs.getRecord(recId,destBuf,0);
				returnValue=1;
			}
			rs.closeRecordStore();
			re.destroy();
		}catch(Exception e)
		{
			e.printStackTrace();
			returnValue=0;
			try{rs.closeRecordStore();}catch(Exception e2){}
			try{re.destroy();}catch(Exception e2){}
		}
		return returnValue;

	}

	/**
	 * true only if the store already exists and holds at least one record; opening without create
	 * makes a missing store throw, which gives false.
	 */
	public static boolean recordStoreExists(String name)
	{
		RecordStore rs = null;

		try
		 {
		rs = RecordStore.openRecordStore(name, false);

		 if (rs.getNumRecords() > 0)
			 	{
                return true;
            }
		  else
			 	{
				return false;
			 	}
		 }
		catch (Exception e)
		{
			return false;
	 	}
		finally
		{
			try { rs.closeRecordStore(); } catch (Exception e) { }
		}
	}


	/**
	 * Failures, such as a missing store, are printed and otherwise ignored.
	 */
	public static void deleteRecordStore(String name)
	{
		try
		{
			RecordStore.deleteRecordStore(name);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

//RANDOM NUMBER METHODS
	static Random random=new Random();

	/**
	 * Masking off the sign bit keeps the remainder in 0 to nb-1 for positive nb; nb of 0 throws
	 * ArithmeticException.
	 */
	public static int nextRandom(int nb)
	{

		return Math.abs((random.nextInt()&0x7FFFFFFF)%nb);
	}

	/**
	 * Both bounds are inclusive: randomInRange(3,5) is 3 plus nextRandom(3), so 3, 4 or 5.
	 */
	public static int randomInRange(int min,int max)
	{
		int num=min+nextRandom(max-min+1);
		return num;
	}

//END RANDOM NUMBER METHODS

	public static int add(int a,int b)
	{
		return a+b*1;
	}

	/**
	 * Squares of the axis differences: from (0,0) to (3,4) gives 9 + 16 = 25. No square root is
	 * taken, so compare it against squared distances.
	 */
	public static final int squaredDistance(int from_x,int from_y,int to_x,int to_y)
	{
		int dx = Math.abs(from_x - to_x);
                                  
		int dy = Math.abs(from_y - to_y);
		
		
		return dx*dx+dy*dy;
	}
 /**
  * Measures with the third entry of GameConstants2.fonts, which wrapMarkup relies on.
  */
 public int textWidth(String wordStr)
 {
 
  return GameConstants2.fonts[2].stringWidth(wordStr);
 }
/**
 * Wraps text holding two-char "#x" tags into at most 100 lines no wider than areaWidth, with 0
 * meaning no width limit. "#n" forces a break; any other tag is copied into the line, and its
 * width is allowed for so tags do not count against areaWidth. The last tag seen is repeated at
 * the start of each new line.
 */
public StringBuffer[] wrapMarkup(String words,int areaWidth)
{
  StringBuffer[] lines = new StringBuffer[100];
  StringBuffer wordSBuf = new StringBuffer(words);
  short wordLen = (short) (words.length());
  StringBuffer word = new StringBuffer();
  byte colonCount = 0;
  // Width of one tag, added to the limit once for each tag in the line.
  byte colonLen = (byte) (textWidth("#0"));
  byte lineCount=-1;
  int clear = 0;
  String tag = "";

  for (int h = 0; h < wordLen; h++)
  {
	// wordSBuf is consumed from the front, so charAt(0) is always the next unread char.
	if (wordSBuf.charAt(0) == '#')
	{
	 if (wordSBuf.charAt(1) == 'n')
	 {
	  clear = 1;
	 }
	 else
	 {
	  tag = new StringBuffer()
				 .append("#")
				 .append(wordSBuf.charAt(1))
				 .toString();
	  word.append(tag);
	  colonCount++;
	 }
	 wordSBuf.deleteCharAt(0);
	 wordSBuf.deleteCharAt(0);

	 // Skips the tag's second char, so a tag uses two loop steps.
	 h++;
	}
	else
	{
	 word.append(wordSBuf.charAt(0));
	 // A char that fits is consumed; one that overflows is taken back and h is stepped back, so it
	 // starts the next line instead of being lost.
	 if (!(areaWidth == 0)
				 && textWidth(word.toString()) <=
				 areaWidth + colonLen * colonCount)
	 {
	  wordSBuf.deleteCharAt(0);
	 }
	 else if (!(areaWidth == 0))
	 {
	  h--;
	  word.deleteCharAt(word.length() - 1);
	  clear = 1;
	 }
	 else
	 {
	  wordSBuf.deleteCharAt(0);
	 }
	 if (h == wordLen - 1
				 && !(clear == 1))
	 {
	  clear = 1;
	 }

	}
	if (clear == 1)
	{
	 lineCount++;
	 // The new line begins with the carried tag, so its width allowance starts at 1 when a tag was
	 // seen and 0 otherwise.
	 colonCount = (byte) (tag.length() == 0 ? 0 : 1);
	 clear = 0;
	 lines[lineCount] = word;
	 word = null;
	 word = new StringBuffer();
	 word.append(tag);
	}
  }
  // Trims the result to the lineCount+1 lines actually filled.
  StringBuffer[] bufferToLength =
			new StringBuffer[lineCount + 1];
  System.arraycopy(lines, 0, bufferToLength,
			0, lineCount + 1);
  wordSBuf = null;
  lines = null;
  word= null;
  tag = null;
  return bufferToLength;
}

	}

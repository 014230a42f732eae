/*
 * Static helpers for a MIDP game. The loaders read nested string and short tables from resources
 * with DataInputStream, where each level starts with a short element count. The byte helpers pack
 * and unpack integers, and the math helpers cover square roots, distances and random ranges. The
 * drawing path runs drawTransformed, then drawOriented, then Graphics.drawRegion, with an
 * orientation index mapped through transforms. wrapText splits text into lines by pixel width,
 * measured by textWidth with the fonts array inherited from GameConstants2.
 */
package app.core;

import app.game.GameConstants2;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtil implements GameConstants2
{
	//static
	// drawRegion transform for each orientation index
	public final static int[] transforms = { 0, 5, 3, 6, 2, 4, 1, 7 };
	/**
	 * Eight rows indexed like transforms, each with six entries; the third and sixth entries are
	 * always zero and the others are 0, 1 or -1.
	 */
	public static int [][] orientations = {
			{ 1, 0, 0, 0, 1,  0 },
			{ 0,-1, 0, 1, 0,  0 },
			{-1, 0, 0, 0,-1,  0 },
			{ 0, 1, 0,-1, 0,  0 },
			{-1, 0, 0, 0, 1,  0 },
			{ 0, 1, 0, 1, 0,  0 },
			{ 1, 0, 0, 0,-1,  0 },
			{ 0,-1, 0,-1, 0,  0 },

	};
	/**
	 * Eight 2x3 integer matrices indexed like transforms; the third column is zero, so only the
	 * 2x2 part rotates or mirrors.
	 */
	public static int [][][] orientationMatrices = {
			{ {1,0,0},{0,1,0} },
			{ {0,-1,0},{1,0,0}  },
			{ {-1,0,0},{0,-1,0} },
			{ {0,1,0},{-1,0,0} },
			{ {-1,0,0},{0,1,0} },
			{ {0,-1,0},{-1,0,0} },
			{ {1,0,0},{0,-1,0} },
			{ {0,1,0},{1,0,0} },

	};

	private static long lastTime = 0;
	public static int counter = 0;
	public static int pendingKey = -1;
	public static int barLength = 0;
	public static int bufferIndex = 0;
	public static int available = 0;

	public static int selectedIndex = -1;
	public static String text = "";

	//integer square root
	public int sqrt (int n) {
		int result = 0;
		
		// This bit-by-bit root starts at mask 4^10, so it is exact for n below 4194304. Example
		// for n=10: result stays 0 until mask 4 gives n=6 and result=4, then mask 1 gives temp=5,
		// result=2, then n=1 and result=3.
		for (int mask = 1 << 20; mask != 0; mask >>= 2) {
			int temp = result + mask;
			result >>= 1;
			if (temp <= n) {
				n -= temp;
				result += mask;
			}
		}
		return result;
	}

	//square of an integer
	public static int square (int i) {
		return i * i;
	}

	/**
	 * Reads a four-level table. Each level begins with a short count, and each string is a signed
	 * byte length followed by that many shorts, each cast to a char, so a string holds at most 127
	 * characters. A top count of zero or less leaves out null, so the loop throws. Any failure
	 * prints the stack trace and returns null.
	 */
	public static String[][][][] loadStringTable (String name)
	{
		InputStream is = null;
		DataInputStream dis;
		String[][][][] out = null;
		StringBuffer buffer = new StringBuffer();
		int cntr = 0;

		try
		{
			is = "".getClass().getResourceAsStream(name);
			dis = new DataInputStream (is);

			short count = dis.readShort();

			if (count > 0)
			{
				out = new String[count][][][];
			}

			for (int a=0;a<out.length;a++)
			{
				out[a] = new String[dis.readShort()][][];

				for (int b=0;b<out[a].length;b++)
				{
					out[a][b] = new String[dis.readShort()][];

					for (int c=0;c<out[a][b].length;c++)
					{
						out[a][b][c] = new String[dis.readShort()];

						for (int d=0;d<out[a][b][c].length;d++)
						{
							cntr = dis.readByte();

							for (int i=0;i<cntr;i++)
							{
								buffer.append ((char)dis.readShort());
							}

							out[a][b][c][d] = buffer.toString();
							// A fresh buffer per entry keeps one string's characters out of the
							// next.
							buffer = new StringBuffer();
						}
					}
				}
			}

			is.close();
		}
		catch (Exception ae)
		{
			out = null;
			// is can still be null here when the resource was missing, so close gets its own try.
			try { is.close(); } catch (Exception e) { }
			ae.printStackTrace();
		}

		return out;
	}//loadStringTable

	/**
	 * Writes the low maxBytes bytes of l big-endian and drops higher bytes. Example: l=0x1234 with
	 * maxBytes 4 gives {0x00,0x00,0x12,0x34}.
	 */
	public static byte[] longToBytes (long l, int maxBytes)
	{
		byte b[] = null;
		b = new byte [maxBytes];

		// a counts shift positions down from the most significant kept byte while c fills the
		// array from index 0.
		for (int a=--maxBytes, c=0;a>=0;a--,c++)
			b[c] = (byte)((l >> (a * 8)) & 0xFF);

		return b;
	}//longToBytes

	/**
	 * Reverses longToBytes: big-endian and sign-extended to the array's width. Example:
	 * {0x12,0x34} gives 4660, and {0xFF,0xFE} gives -2 through the short cast. Lengths other than
	 * 1, 2, 4 or 8 match no case and return 0.
	 */
	public static long bytesToLong (byte [] b)
	{
		long l = 0;

		for (int a=(b.length-1), c=0;a>=0;a--,c++)
		{
			switch (b.length)
			{
				case 1: l += (byte) ((b[c] & 0xFF) << (a * 8)); break;
				case 2: l += (short) ((b[c] & 0xFF) << (a * 8)); break;
				case 4: l += (int) ((b[c] & 0xFF) << (a * 8)); break;
				case 8: l += ((long) (b[c] & 0xFF)) << (a * 8); break;
			}
		}//for

		return l;
	}//bytesToLong

	/**
	 * Little-endian counterpart of bytesToLong: byte c is shifted by c*8, so {0x34,0x12} gives
	 * 4660. It applies the same width casts, and other lengths return 0.
	 */
	protected static long bytesToInt (byte [] b)
	{
		long i = 0;
		int max = b.length;
	
		for (int c=0;c<max;c++)
		{
			switch (b.length)
			{
				case 1: i += (byte) ((b[c] & 0xFF) << (c * 8)); break;
				case 2: i += (short) ((b[c] & 0xFF) << (c * 8)); break;
				case 4: i += (int) ((b[c] & 0xFF) << (c * 8)); break;
				case 8: i += ((long) (b[c] & 0xFF)) << (c * 8); break;
			}
		}//for
	
		return i;
	}//bytesToInt

	/**
	 * Format: a short row count, then for each row a short length and that many shorts. Returns
	 * null when the resource is absent or reading fails.
	 */
	public static short[][] loadShortArray2D (String fileName)
	{
		InputStream is = null;
		DataInputStream dis;
		short[][] out = null;
		int a, aa;

		try
		{
			if ((is = "".getClass().getResourceAsStream (fileName)) == null)
			{
				return null;
			}
			else
			{
				dis = new DataInputStream (is);

				// A negative count makes the allocation throw, and the catch turns that into null;
				// any allocation that succeeds passes the test.
				if ((out = new short[a = dis.readShort()][] ).length >= 0)
				{
					for (aa=0;aa<out.length;aa++)
					{
						out[aa] = new short[dis.readShort()];

						for (a=0;a<out[aa].length;a++)
						{
							out[aa][a] = (short)dis.readShort();
						}//for
					}//for

					is.close();
				}
		}
		}
		catch (Exception ae)
		{
			out = null;
			try { is.close(); } catch (Exception e) { }
		}

		return out;
	}

	/**
	 * Three-level form of loadShortArray2D, with a short count before every level. A top count of
	 * zero or less leaves out null, so out.length throws and the catch returns null.
	 */
	public static short[][][] loadShortArray3D (String fileName)
	{
		InputStream is = null;
		DataInputStream dis;
		short[][][] out = null;
		int a, aa, aaa, size;

		try
		{
			if ((is = "".getClass().getResourceAsStream (fileName)) == null)
			{
				return null;
			}
			else
			{
				dis = new DataInputStream (is);

				if ((size = dis.readShort()) > 0)
				{
					out = new short[size][][];
				}

				for (aa=0;aa<out.length;aa++)
				{
					out[aa] = new short[dis.readShort()][];

					for (a=0;a<out[aa].length;a++)
					{
						size = dis.readShort();
						out[aa][a] = new short[size];

						for (aaa=0;aaa<size;aaa++)
						{
							out[aa][a][aaa] = dis.readShort();
						}
					}//for
				}//for

				is.close();
		}
		}
		catch (Exception ae)
		{
			out = null;
			try { is.close(); } catch (Exception e) { }
		}

		return out;
	}//loadShortArray3D

	/**
	 * Linear scan that returns the first matching index, or -1.
	 */
	public int indexOfByte (byte b, byte[] array)
	{
		for (int i=0;i<array.length;i++)
		{
			if (b == array[i])
			{
				return i;
			}//if
		}//for

		return -1;
	}//indexOfByte

	/**
	 * Same first-match scan as indexOfByte, but static and for ints.
	 */
	public static int indexOfInt (int i, int[] array)
	{
		for (int j=0;j<array.length;j++)
		{
			if (i == array[j])
			{
				return j;
			}//if
		}//for

		return -1;
	}//indexOfInt

	/**
	 * Reduces anchor to at most one horizontal bit (LEFT over RIGHT over HCENTER) and one vertical
	 * bit (TOP over BOTTOM over VCENTER), dropping BASELINE. Example: BASELINE|HCENTER (65)
	 * becomes 1.
	 */
	public static void drawTransformed (Image image, int x, int y, int srcX, int srcY, int img_w, int img_h, int trans, int anchor, Graphics graphics, int orientation, boolean weapon) 
	{
		int transformX = 0;
		int transformY = 0;

		if ((anchor & 0x4) == 0x4)
		{
			transformX = 4;
		}
		else if ((anchor & 0x8) == 0x8)
		{
			transformX = 8;
		}
		else if ((anchor & 0x1) == 0x1)
		{
			transformX = 1;
		}

		if ((anchor & 0x10) == 0x10)
		{
			transformY = 16;
		}
		else if ((anchor & 0x20) == 0x20)
		{
			transformY = 32;
		}
		else if ((anchor & 0x2) == 0x2)
		{
			transformY = 2;
		}

		// switch between the first and the second half of the orientation table
		if (weapon)
		{
			// Only trans 1 flips halves: orientation 2 (ROT180) becomes 6 (MIRROR_ROT180), and 6
			// goes back to 2. Other trans values leave orientation as it is.
			switch (trans)
			{
				case 1:		orientation += (orientation <= 3) ? 4 : -4;		break;
			}
		}

		// drawOriented takes the source region before the destination point, hence the reordered
		// arguments.
		drawOriented (
				image, 
				srcX, 
				srcY, 
				img_w, 
				img_h, 
				x, 
				y, 
				transformX | transformY, 
				orientation, 
				graphics);
	}//drawTransformed

	/**
	 * Returns null instead of throwing when the image is missing or unreadable.
	 */
	public static Image loadImage (String fileName)
	{
		Image  image = null;

		try
		{
			image = Image.createImage (fileName);
		}
		catch (Exception ae)
		{
			image = null;
		}

		
		return image;
	}//loadImage

	public static void drawOriented (Image image, int srcX, int srcY, int width, int height, int x, int y, int anchor, int orientation, Graphics graphics)
	{
		// orientation must be 0 to 7 because it indexes transforms.
		graphics.drawRegion (image, srcX, srcY, width, height, transforms[orientation], x, y, anchor);
	}//drawOriented

	public static int nextRandom(int range) {
		// The mask clears the sign bit, so the result lies in 0..range-1 for a positive range; a
		// range of zero throws ArithmeticException.
		return Math.abs((random.nextInt() & 0x7FFFFFFF) % range);
	}

	public static int randomRange(int min, int max) {
		// Both ends are inclusive: min 3 and max 5 call nextRandom(3) and give 3, 4 or 5. max must
		// not be below min.
		return min + nextRandom(max - min + 1);
	}

	/**
	 * One generator, shared by nextRandom and every caller.
	 */
	static Random random = new Random();

	/*************************************************************************
	  function:	distanceSquared
	  desc:		squared distance between 2 points (x1,y1) and (x2,y2)
	 *************************************************************************/
	public static final int distanceSquared (int x1, int y1, int x2, int y2) {
		// Example: (1,2) and (4,6) give 9+16=25, which can be compared against a squared radius
		// without a root.
		x1 = Math.abs (x1 - x2);
		y1 = Math.abs (y1 - y2);

		return (x1 * x1) + (y1 * y1);
	}//distanceSquared

	public int textWidth(String string) {
		return fonts[2].stringWidth(string);
	}

	/**
	 * Wraps per character, not at spaces. "#n" forces a break. Any other "#x" tag is kept in the
	 * line and widens the limit by one tag width, so tags take no room. Example with width 0:
	 * "ab#ncd" gives "ab" and "cd". An empty string returns an empty array.
	 */
	public StringBuffer[] wrapText(String string, int width) {

		// There can be no more lines than characters, so length+1 is a safe upper bound before
		// trimming.
		StringBuffer[] aux = new StringBuffer[string.length() + 1];
		StringBuffer buffer = new StringBuffer();
		StringBuffer str = new StringBuffer(string);
		byte newLine = 0;
		short len = (short) str.length();
		byte tagCount = 0;
		String tag = "";
		byte tagWidth;

		tagWidth = (byte) textWidth("#0");

		int ctr;
		byte lineCount;

		for (ctr = lineCount = 0, newLine = 0; ctr < len; ctr++) {
			if (str.charAt(0) == '#') {
				if (str.charAt(1) == 'n') {
					newLine = 1;
				}
				else {
					tag = "#"+str.charAt(1);
					buffer.append(tag);
					tagCount ++;
				}
				str.deleteCharAt(0);
				str.deleteCharAt(0);
				// A tag consumes two characters, so ctr is advanced once more here.
				ctr ++;
			}
			else {
				buffer.append (str.charAt (0));

				if ((width == 0) || (textWidth(buffer.toString()) <= width + (tagCount * tagWidth))) {
					str.deleteCharAt(0);
				}
				else if (width != 0) {
					// The rejected character stays at the front of str and starts the next line,
					// so this pass is not counted.
					ctr--;
					buffer.deleteCharAt(buffer.length()-1);
					newLine = 1;
				}
				else {
					str.deleteCharAt(0);
				}
			}

			// Flushes the final partial line once the last character has been consumed without a
			// break.
			if ((ctr == (len - 1)) && (newLine == 0)) {
				newLine = 1;
			}

			if (newLine != 0) {
				lineCount++;

				// if there was a tag eg. "#o" in the previous line, then subsequently in the following line
				// there will be one tag mark carried over, so tagCount = 1
				tagCount = (byte) (tag.length() == 0 ? 0 : 1);

				newLine = 0;
				// lineCount was already incremented, so the slot is lineCount-1.
				aux[lineCount - 1] = buffer;
				buffer = new StringBuffer();
				// The next line begins with the last tag seen, so its formatting carries over.
				buffer.append(tag);
			}
		}//for

		// lineCount is a byte, which caps the result at 127 lines.
		StringBuffer[] buffer2 = new StringBuffer[lineCount];

		// Trims the oversized scratch array to the lines actually produced.
		System.arraycopy(aux, 0, buffer2, 0, lineCount);

		return buffer2;
	}//wrapText

}//GameUtil

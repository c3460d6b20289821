import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ResourceUtil
{
	// The character code at i, or 0 when i is outside the string.
	public static int charAt(String s, int i)
	{
		if((i < 0 | i >= s.length()) == true)
			return 0;
		return s.charAt(i);
	}

	// Opens a resource of the JAR, or gives null where there is none.
	public static InputStream open(String name) throws Exception
	{
		return ResourceUtil.class.getResourceAsStream(name);
	}

	// Closes a resource opened by open. null is allowed.
	public static void close(InputStream stream) throws Exception
	{
		if((stream != null) == true)
			stream.close();
	}

	// The next line without its line end, or "" at the end of the stream. Each byte becomes a
	// char as a signed byte (0xC0 gives 0xFFC0), which is what MainCanvas.encode expects.
	public static String readLine(InputStream stream) throws Exception
	{
		int b = 0;
		StringBuffer line = new StringBuffer();
		do
		{
			b = stream.read();
			if((b == -1 | b == 10) == true)
				break;
			if((b != 13) == true)
				line.append((char)(byte)b);
		} while(true);
		return line.toString();
	}

	// The w x h piece of img at (x, y) as a new image.
	public static Image crop(Image img, int x, int y, int w, int h) throws Exception
	{
		return Image.createImage(img, x, y, w, h, Sprite.TRANS_NONE);
	}
}

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Runs ExtInfo on MicroEmulator's headless phone, as the phone starts it, and works its keys.
 * State is read from MainCanvas's statics, its back buffer, and where its thread waits.
 */
public class Phone
{
	public static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, STAR = 42, HASH = 35;
	public static final int WHITE = 0xFFFFFF, SELECT_COLOR = 0x255994, BACKGROUND_COLOR = 0xD6DFF7;

	public static void start()
	{
		Headless.main(new String[] {"--appclassloader", "system", "AppMidlet"});
	}

	public static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 30000;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try
			{
				Thread.sleep(5);
			}
			catch(InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** The MainCanvas method whose Thread.sleep the MIDlet's thread is in, else null. */
	public static String idleIn()
	{
		for(Thread t : Thread.getAllStackTraces().keySet())
		{
			StackTraceElement[] s = t.getStackTrace();
			int i = 0;
			while(i < s.length && s[i].getClassName().equals("java.lang.Thread"))
				i++;
			if(i > 0 && i < s.length && s[i].getClassName().equals("MainCanvas"))
				return s[i].getMethodName();
		}
		return null;
	}

	public static boolean called(String method)
	{
		for(Thread t : Thread.getAllStackTraces().keySet())
			for(StackTraceElement e : t.getStackTrace())
				if(e.getClassName().equals("MainCanvas") && e.getMethodName().equals(method))
					return true;
		return false;
	}

	public static void waitIdle(String method)
	{
		waitFor("MainCanvas." + method + " waiting for a key", () -> method.equals(idleIn()));
	}

	/** Presses the key, releases it once the program has taken it, and waits in method. */
	public static void key(int code, String method)
	{
		hold(code, "key " + code + " taken", () -> MainCanvas.queuedKey == 0);
		waitIdle(method);
	}

	/** From the list: # opens the start menu, down moves to item, fire picks it. */
	public static void pickFromMenu(int item, String method)
	{
		key(HASH, "showMenu");
		for(int i = 0; i < item; i++)
			key(DOWN, "showMenu");
		key(FIRE, method);
	}

	public static void hold(int code, String until, BooleanSupplier condition)
	{
		MainCanvas.canvas.keyPressed(code);
		waitFor(until, condition);
		MainCanvas.canvas.keyReleased(code);
	}

	public static int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		MainCanvas.backBuffer.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** The start menu item under the bar, or -1. */
	public static int menuItem()
	{
		int itemHeight = MainCanvas.lineHeight + 4;
		for(int item = 0; item < 4; item++)
			if(pixel(6, (MainCanvas.screenHeight - itemHeight) / 2 - (3 * itemHeight) / 2 + item * itemHeight - 2 + itemHeight / 2) == SELECT_COLOR)
				return item;
		return -1;
	}

	public static String highlighted()
	{
		return MainCanvas.extensions[MainCanvas.topIndex + MainCanvas.cursor];
	}

	/** The list screen, at the top, with an empty prefix. */
	public static void home()
	{
		// The thread wakes between sleeps, so the method it waits in is read once a wait.
		String[] where = new String[1];
		waitFor("the program waiting for a key", () -> (where[0] = idleIn()) != null);
		if(where[0].equals("showText"))
		{
			hold(FIRE, "fire taken", () -> MainCanvas.queuedKey == 0);
			waitFor("the viewer closed", () -> (where[0] = idleIn()) != null && !where[0].equals("showText"));
		}
		if(where[0].equals("showMenu"))
		{
			while(menuItem() != 0)
				key(UP, "showMenu");
			key(FIRE, "mainLoop");
		}
		key('2', "mainLoop");
		while(MainCanvas.typedPrefix.length() > 0)
			key(STAR, "mainLoop");
	}

	/** The number of entries in /list. */
	public static int entries() throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(Phone.class.getResourceAsStream("/list"), "US-ASCII"));
		int count = 0;
		while(!in.readLine().equals("[EOF]"))
			count++;
		return count;
	}

	/** Line k of /ext/<file>, read as CP1251. */
	public static String description(String file, int k) throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(Phone.class.getResourceAsStream("/ext/" + file), "windows-1251"));
		for(int i = 0; i < k; i++)
			in.readLine();
		return in.readLine();
	}
}

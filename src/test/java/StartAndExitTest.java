import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The start, then Выход, which ends the MIDlet: this class runs in a JVM of its own. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndExitTest extends Phone
{
	@Test
	public void test1StartShowsTheLogoThenReadsTheListAndShowsTheMenu() throws Exception
	{
		start();
		// The logo (a white placeholder) in the middle of a cleared screen.
		waitFor("the logo", () -> MainCanvas.screenWidth > 0 && pixel(2, 2) == BACKGROUND_COLOR && pixel(MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2) == WHITE);
		waitIdle("showMenu");
		assertEquals(entries() - 1, MainCanvas.extensionCount);
		assertEquals(0, menuItem());
		// MicroEmulator pauses the MIDlet when its window is minimised and calls startApp again
		// when it is restored: the running program goes on.
		MainCanvas canvas = MainCanvas.canvas;
		MIDletBridge.getMIDletAccess(AppMidlet.instance).pauseApp();
		MIDletBridge.getMIDletAccess(AppMidlet.instance).startApp();
		assertSame(canvas, MainCanvas.canvas);
		key(DOWN, "showMenu");
		assertEquals(1, menuItem());
		key(UP, "showMenu");
	}

	@Test
	public void test2ExitEndsTheMidlet()
	{
		key(UP, "showMenu");
		assertEquals(3, menuItem());
		MainCanvas.canvas.keyPressed(FIRE);
		waitFor("the launcher", () -> MIDletBridge.getCurrentMIDlet() != AppMidlet.instance);
		MainCanvas.canvas.keyReleased(FIRE);
		assertNotSame(AppMidlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}

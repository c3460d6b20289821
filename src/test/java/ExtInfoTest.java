/*
 * Checks the running program by pressing keys through Phone and reading MainCanvas's statics and
 * back-buffer pixels once its thread waits in a named method. One program runs for the whole
 * class, so each test starts from the list at the top with an empty prefix.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The screens and keys of the running program; StartAndExitTest has the start and Выход. */
public class ExtInfoTest extends Phone
{
	/**
	 * The program runs from here until the JVM ends; it first stops in the start menu.
	 */
	@BeforeClass
	public static void startPhone()
	{
		start();
		waitIdle("showMenu");
	}

	@Before
	public void toListTop()
	{
		// The program keeps its state between tests, so each test first returns it to the list
		// screen.
		home();
	}

	@Test
	public void startMenuMovesBarAndWraps()
	{
		key(HASH, "showMenu");
		assertEquals(0, menuItem());
		// Each pair is a key and the item the bar is then on: up from item 0 wraps to 3, and 8
		// from item 3 wraps to 0.
		int[][] keyThenItem = {{UP, 3}, {'8', 0}, {LEFT_SOFT, 1}, {DOWN, 2}, {'2', 1}};
		for(int[] step : keyThenItem)
		{
			key(step[0], "showMenu");
			assertEquals(step[1], menuItem());
		}
	}

	@Test
	public void referenceShowsHeaderListHighlightAndScrollBar()
	{
		pickFromMenu(0, "mainLoop");
		int lineHeight = MainCanvas.lineHeight;
		// The y of the first list row, taken from the layout statics; the checks below sample half
		// a line into rows 0 and 1.
		int firstRow = MainCanvas.rowOffset + MainCanvas.screenHeight - MainCanvas.listHeight - 10;
		int thumbX = MainCanvas.screenWidth - 15;
		assertEquals(WHITE, pixel(27, 4));
		assertEquals(SELECT_COLOR, pixel(6, firstRow + lineHeight / 2));
		assertEquals(BACKGROUND_COLOR, pixel(6, firstRow + lineHeight + lineHeight / 2));
		// At the top of the list the thumb covers y = lineHeight + 32 but not lineHeight + 60.
		assertEquals(SELECT_COLOR, pixel(thumbX, lineHeight + 32));
		assertEquals(WHITE, pixel(thumbX, lineHeight + 60));
	}

	@Test
	public void helpShowsItsTextInTheViewer()
	{
		pickFromMenu(1, "showText");
		assertTrue(called("showHelp"));
		assertTrue(MainCanvas.text.length() > 0);
		key(FIRE, "showMenu");
		assertEquals(1, menuItem());
	}

	@Test
	public void aboutCountsTheEntriesOfTheList() throws Exception
	{
		pickFromMenu(2, "showText");
		assertTrue(called("showAbout"));
		// The about text holds the count of /list lines before its [EOF] line, between ':' and "
		// ~".
		assertTrue(MainCanvas.text.contains(":" + entries() + " ~"));
	}

	@Test
	public void heldKeysMoveTheHighlightAndScrollAtTheEdges()
	{
		hold(DOWN, "the list scrolled down", () -> MainCanvas.topIndex > 0);
		waitIdle("mainLoop");
		// After the list has scrolled, the highlight stays on the last visible row.
		assertEquals(MainCanvas.visibleRows, MainCanvas.cursor);
		hold(UP, "the list back at the top", () -> MainCanvas.topIndex == 0 && MainCanvas.cursor == 0);
	}

	@Test
	public void heldDigitCyclesItsCharactersAndTheShownOneIsSearched()
	{
		// The strip highlights the second character, b, from about 0.5 s to 1 s.
		int x = 6 + Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth(MainCanvas.t9Letters[2].substring(0, 3));
		// The key is held until t9Input shows b highlighted, so releasing it then types b.
		hold('2', "b shown", () -> "t9Input".equals(idleIn()) && pixel(x, MainCanvas.screenHeight - MainCanvas.lineHeight - 11) == SELECT_COLOR);
		waitIdle("mainLoop");
		assertEquals("b", MainCanvas.typedPrefix);
		assertEquals("bmp", highlighted());
		assertEquals(0, MainCanvas.cursor);
	}

	@Test
	public void zFindsTheEntriesStartingWithZ() throws Exception
	{
		// Sets the prefix directly, so search runs without any key.
		MainCanvas.typedPrefix = "z";
		MainCanvas.search();
		assertEquals("zip", highlighted());
	}

	@Test
	public void prefixStopsAtEightCharacters()
	{
		MainCanvas.typedPrefix = "abcdefgh";
		key('2', "mainLoop");
		assertEquals("abcdefgh", MainCanvas.typedPrefix);
	}

	@Test
	public void deleteTakesTheLastCharacterAndSearchesFromTheTop()
	{
		// 5 then 7 types "jp", whose first match is jpg.
		key('5', "mainLoop");
		key('7', "mainLoop");
		assertEquals("jpg", highlighted());
		key(STAR, "mainLoop");
		assertEquals("j", MainCanvas.typedPrefix);
		assertEquals("jad", highlighted());
	}

	@Test
	public void deleteOnAnEmptyPrefixDoesNothing()
	{
		hold(DOWN, "the highlight moved", () -> MainCanvas.cursor > 0);
		waitIdle("mainLoop");
		int cursor = MainCanvas.cursor;
		key(STAR, "mainLoop");
		assertEquals("", MainCanvas.typedPrefix);
		assertEquals(cursor, MainCanvas.cursor);
		assertEquals(0, MainCanvas.topIndex);
	}

	@Test
	public void openedEntryShowsItsDescriptionInRussian() throws Exception
	{
		key('5', "mainLoop");
		key(FIRE, "showText");
		assertEquals(".jad ~------------~" + description("j", 0) + " ", MainCanvas.text);
		key(FIRE, "mainLoop");
		assertEquals("jad", highlighted());
	}

	@Test
	public void descriptionIsReadFromTheFileOfItsFirstCharacterElseAnErrorIsShown() throws Exception
	{
		// Slot last + 1 is past the loaded entries; the finally block empties it and resets the
		// position for later tests.
		int last = MainCanvas.extensionCount;
		try
		{
			MainCanvas.loadExtension();
			assertEquals(".$$$ ~------------~" + description("00", 0) + " ", MainCanvas.text);
			// A second z entry has no line in /ext/z, and no /ext/9 exists.
			MainCanvas.topIndex = last;
			MainCanvas.cursor = 1;
			MainCanvas.extensions[last + 1] = "zz";
			MainCanvas.loadExtension();
			String missingLine = MainCanvas.text;
			MainCanvas.extensions[last + 1] = "9x";
			MainCanvas.loadExtension();
			assertEquals(missingLine, MainCanvas.text);
			// The text for the missing line does not start with '.', so it is the error text, not
			// a description.
			assertNotEquals('.', missingLine.charAt(0));
		}
		finally
		{
			MainCanvas.extensions[last + 1] = "";
			MainCanvas.topIndex = 0;
			MainCanvas.cursor = 0;
		}
	}

	@Test
	public void viewerPagesWithTheThumbAndCloses()
	{
		pickFromMenu(1, "showText");
		int thumbX = MainCanvas.screenWidth - 15;
		// The thumb starts at the top; 2 on the first page leaves it there, 8 pages down and up
		// pages back.
		assertEquals(SELECT_COLOR, pixel(thumbX, 21));
		key('2', "showText");
		assertEquals(SELECT_COLOR, pixel(thumbX, 21));
		key('8', "showText");
		assertEquals(WHITE, pixel(thumbX, 21));
		key(UP, "showText");
		assertEquals(SELECT_COLOR, pixel(thumbX, 21));
		key('5', "showMenu");
	}

	@Test
	public void menuFromTheListKeepsThePrefix()
	{
		key('5', "mainLoop");
		pickFromMenu(0, "mainLoop");
		assertEquals("j", MainCanvas.typedPrefix);
		assertEquals("jad", highlighted());
	}
}

/*
 * Loads a sorted list of extension names from the "/list" resource and shows it in a full-screen
 * scrolling list. The user types a prefix with multi-tap digit keys to jump through the list, and
 * the chosen entry's line from a per-initial resource file is shown as paged text. All state lives
 * in static fields: run calls mainLoop, which loads data and then polls keys every 20 ms, passing
 * control to t9Input, search, drawList, loadExtension, showText and showMenu. keyPressed and
 * keyReleased only store codes in queuedKey and heldKey, which the polling loops read and clear.
 * backBuffer, graphics and canvas must be set before run starts, because mainLoop uses them at
 * once.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MainCanvas extends GameCanvas implements Runnable
{
	/**
	 * Fill color of the screen and panels; also the text color of the highlighted row or menu
	 * item.
	 */
	private static final int BACKGROUND_COLOR = 0xD6DFF7;
	private static final int TEXT_COLOR = 0x000000;
	/**
	 * Fill color of the selection bar in the list, the menu and the multi-tap strip.
	 */
	private static final int SELECT_COLOR = 0x255994;
	/**
	 * Anchor for every drawString and drawImage here, so each coordinate is a top-left corner.
	 */
	private static final int TEXT_ANCHOR = Graphics.TOP | Graphics.LEFT;
	/**
	 * Put before the typed prefix in the header and before the entry name at the top of loaded
	 * text.
	 */
	private static final char PREFIX = '.';
	public static Random random;
	/**
	 * Only slot 0 is read in the code shown, as the loop counter that fills t9Letters and
	 * extensions in mainLoop.
	 */
	public static int counters[];
	/**
	 * First character of each list line while loading, used to fill letterIndex.
	 */
	public static int firstChar;
	public static Image backBuffer;
	public static Graphics graphics;
	public static MainCanvas canvas;
	/**
	 * In the main loop a copy of heldKey, so it stays set while the key is down; in showText and
	 * showMenu a copy of queuedKey; t9Input reads it as the digit key code.
	 */
	public static int currentKey;
	/**
	 * The press taken from queuedKey in the main loop, so select, delete and the -6 down code act
	 * once per press.
	 */
	public static int commandKey;
	/**
	 * Set by keyPressed and cleared by the loop that reads it, so each press is taken once.
	 */
	public static int queuedKey;
	/**
	 * Nonzero from keyPressed until keyReleased; drives auto-repeat scrolling and ends the
	 * multi-tap hold.
	 */
	public static int heldKey;
	/**
	 * Ten rows indexed by digit; the choices sit at odd positions with spaces between them.
	 */
	public static String t9Letters[];
	public static int screenWidth;
	public static int screenHeight;
	public static String typedPrefix;
	/**
	 * Shared buffer: the current list line while loading, the multi-tap row in t9Input, and the
	 * string showText pages through.
	 */
	public static String text;
	public static String[] extensions;
	/**
	 * After loading this is the index of the last entry, not the count; loops and bounds use it
	 * inclusively.
	 */
	public static int extensionCount;
	/**
	 * Loop counter shared by drawList, search, encode, loadExtension and mainLoop; a method
	 * looping on it must not call one of the others mid-loop. search finishes its loop before
	 * calling drawList for this reason.
	 */
	public static int scanIndex;
	public static int cursor;
	/**
	 * First entry shown in the list; the selected entry is topIndex + cursor.
	 */
	public static int topIndex;
	public static int lineHeight;
	public static int listHeight;
	/**
	 * drawList draws visibleRows + 1 rows, so cursor runs from 0 to visibleRows.
	 */
	public static int visibleRows;
	public static int scrollLength;
	/**
	 * Where search starts scanning; it keeps the last match so each added letter continues
	 * forward, and is reset to 0 when a letter is deleted.
	 */
	public static int searchStart;
	/**
	 * In search, the number of scanned entries with the typed initial; in loadExtension, the
	 * selected entry's position within its initial's run.
	 */
	public static int matchCount;
	public static Image panelBackground;
	public static Image arrowUp;
	public static Image arrowDown;
	public static Image thumb;
	public static Image thumbAlt;
	/**
	 * For each initial 'a' to 'z', the index of its first entry in extensions, or 0 when none was
	 * read.
	 */
	public static int letterIndex[];
	public static Image scrollTrack;
	public static Image icon;
	public static InputStream resource;
	/**
	 * Holds "~", the marker for a forced line break in text.
	 */
	public static String separator;
	/**
	 * Vertical padding that centres the whole rows within listHeight.
	 */
	public static int rowOffset;

	public MainCanvas()
	{
		// Passing false leaves key events enabled, so keyPressed and keyReleased are called.
		super(false);
		setFullScreenMode(true);
	}

	public void paint(Graphics g)
	{
		// All drawing goes into the back buffer; repaint followed by serviceRepaints in the
		// drawing code makes this copy happen before the caller continues.
		g.drawImage(backBuffer, 0, 0, TEXT_ANCHOR);
	}

	public void run()
	{
		try
		{
			// Any exception from mainLoop or the methods it calls is caught here and ends the
			// thread without any message.
			mainLoop();
		}
		catch(Exception e)
		{
		}
	}

	public void keyPressed(int keyCode)
	{
		queuedKey = keyCode;
		heldKey = keyCode;
	}

	public void keyReleased(int keyCode)
	{
		// Any release clears the held key, even if a different key was pressed after it.
		heldKey = 0;
	}

	// Returns the index where the screen line starting at start ends; '~' forces a line break
	public static int findLineBreak(int start) throws Exception
	{
		int lastSpace = 0;
		int end = 0;
		int length = 0;
		int wordEnd = 0;
		// end grows one character at a time from start; lastSpace remembers the last space seen on
		// this line.
		lastSpace = end = start;
		length = text.length();
		// Stops when the line would be about 30 px narrower than the screen, at the end of text,
		// or at a '~'.
		while((graphics.getFont().stringWidth(text.substring(start, end)) < screenWidth - 30 & end < length & String.valueOf((char)ResourceUtil.charAt(text, end)).compareTo(separator) != 0) == true)
		{
			if((ResourceUtil.charAt(text, end) == 32) == true)
				lastSpace = end;
			end++;
		}
		// When the line stopped in the middle of a word, scan to the end of that word; if the
		// whole word fits on one line, cut before it at lastSpace so it moves to the next line.
		if((lastSpace != end & String.valueOf((char)ResourceUtil.charAt(text, end)).compareTo(separator) != 0) == true)
		{
			wordEnd = lastSpace;
			do
				wordEnd++;
			while((String.valueOf((char)ResourceUtil.charAt(text, wordEnd)).compareTo(separator) == 0 | ResourceUtil.charAt(text, wordEnd) == 32 | wordEnd > length) == false);
			if((wordEnd < length) == true && (graphics.getFont().stringWidth(text.substring(lastSpace, wordEnd)) < screenWidth - 30) == true)
				end = lastSpace;
		}
		// Skip one space and one '~' so the next line starts on visible text. Example: "ab cd~ef"
		// from 0, all fitting, stops at 5 on '~' and returns 6; showText then draws "ab cd".
		if((ResourceUtil.charAt(text, end) == 32) == true)
			end++;
		if((String.valueOf((char)ResourceUtil.charAt(text, end)).compareTo(separator) == 0) == true)
			end++;
		return end;
	}

	public static void setNormalFont() throws Exception
	{
		// Screens under 176 px wide get Font.SIZE_SMALL (8), others SIZE_MEDIUM (0); lineHeight
		// follows the font, so row layout depends on which one was set last.
		if((screenWidth < 176) == true)
			graphics.setFont(Font.getFont(0, 0, 8));
		else
			graphics.setFont(Font.getFont(0, 0, 0));
		lineHeight = graphics.getFont().getHeight();
	}

	public static void setBoldFont() throws Exception
	{
		// Same width rule as setNormalFont but STYLE_BOLD; callers that draw rows afterwards must
		// call setNormalFont again, as drawList does.
		if((screenWidth < 176) == true)
			graphics.setFont(Font.getFont(0, 1, 8));
		else
			graphics.setFont(Font.getFont(0, 1, 0));
		lineHeight = graphics.getFont().getHeight();
	}

	public static void drawHeader(String s) throws Exception
	{
		String header = new String((new StringBuffer(String.valueOf(PREFIX))).append(s).toString());
		setBoldFont();
		graphics.setColor(BACKGROUND_COLOR);
		// Clears only the inside of the header box drawn by drawFrame, then writes "." plus the
		// prefix.
		graphics.fillRect(28, 5, screenWidth - 33, lineHeight + 3);
		graphics.setColor(0, 0, 0);
		graphics.drawString(header, 30, 8, TEXT_ANCHOR);
		// A vertical bar just after the text marks where the next letter goes.
		graphics.drawLine(31 + graphics.getFont().stringWidth(header), 5, 31 + graphics.getFont().stringWidth(header), 7 + lineHeight);
	}

	public static void drawList() throws Exception
	{
		// The list area holds listHeight / lineHeight rows; two are kept spare and rowOffset
		// centres the rest.
		visibleRows = listHeight / lineHeight - 2;
		rowOffset = (listHeight - visibleRows * lineHeight) / 2;
		scrollLength = listHeight - 35;
		// Near the end of the list, topIndex is pulled back so the window stays full, and cursor
		// moves so the same entry stays highlighted. Example: last index 100, visibleRows 8,
		// topIndex 97, cursor 0 gives topIndex 92 and cursor 5, still entry 97.
		if((topIndex + visibleRows > extensionCount) == true)
		{
			cursor = topIndex;
			topIndex = extensionCount - visibleRows;
			cursor = cursor - topIndex;
		}
		setNormalFont();
		graphics.setColor(BACKGROUND_COLOR);
		graphics.fillRect(3, lineHeight + 14, screenWidth - 8, screenHeight - lineHeight - 17);
		graphics.setColor(SELECT_COLOR);
		// screenHeight - listHeight - 10 equals lineHeight + 6, so rows start just under the
		// header box; the bar starts one pixel above its row's text.
		graphics.fillRect(5, rowOffset + screenHeight - listHeight - 10 + cursor * lineHeight - 1, screenWidth - 28, lineHeight);
		graphics.drawImage(scrollTrack, screenWidth - 21, lineHeight + 32, TEXT_ANCHOR);
		graphics.drawImage(arrowUp, screenWidth - 21, lineHeight + 13, TEXT_ANCHOR);
		graphics.drawImage(arrowDown, screenWidth - 21, screenHeight - 21, TEXT_ANCHOR);
		// Thumb offset is the track length scaled by topIndex / last index. Example: screenHeight
		// 220, lineHeight 16, topIndex 50 of 100 gives 47 + 75 = 122.
		graphics.drawImage(thumbAlt, screenWidth - 21, (lineHeight + 31) + (((screenHeight - 54) - lineHeight) * topIndex) / extensionCount, TEXT_ANCHOR);
		// Rows topIndex to topIndex + visibleRows inclusive; the clamp above keeps the last row
		// within the loaded entries.
		for(scanIndex = topIndex; topIndex + visibleRows >= scanIndex; scanIndex++)
		{
			if((scanIndex - topIndex == cursor) == true)
				graphics.setColor(BACKGROUND_COLOR);
			else
				graphics.setColor(TEXT_COLOR);
			graphics.drawString(extensions[scanIndex], 7, (rowOffset + screenHeight - listHeight - 10) + (scanIndex - topIndex) * lineHeight, TEXT_ANCHOR);
		}

		canvas.repaint();
		canvas.serviceRepaints();
	}

	public static void drawFrame() throws Exception
	{
		// Clears the whole screen and draws the empty header box, list border and icon; callers
		// draw the header text and list after it.
		graphics.setColor(BACKGROUND_COLOR);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(26, 3, screenWidth - 29, lineHeight + 7);
		graphics.setColor(BACKGROUND_COLOR);
		graphics.fillRect(28, 5, screenWidth - 33, lineHeight + 3);
		graphics.setColor(0, 0, 0);
		graphics.drawRect(25, 2, screenWidth - 28, lineHeight + 8);
		graphics.drawRect(2, lineHeight + 13, screenWidth - 5, (screenHeight - lineHeight) - 16);
		graphics.drawImage(icon, 2, (lineHeight + 8) / 2 - 9, TEXT_ANCHOR);
	}

	// Shows text page by page; previous page starts are kept so the user can page back
	public static void showText() throws Exception
	{
		int lineEnd = 0;
		int pageStart = 0;
		int maxPageLength = 0;
		int textLength = 0;
		int pageEnd = 0;
		int pageCount = 0;
		int linesPerPage = 0;
		// Start index of each page reached so far, so the previous page can be rebuilt; pageCount
		// is the number of pages shown so far.
		int pageStarts[] = new int[20];
		int trackHeight = screenHeight - 39;
		int lineStart = 0;
		boolean redraw = true;
		pageStarts[0] = lineStart;
		pageCount = 1;
		textLength = text.length();
		maxPageLength = 0;
		// Rows per page for the full-screen text view, which has no header box.
		linesPerPage = (screenHeight - 8) / lineHeight;
		do
		{
			if(redraw == true)
			{
				graphics.setColor(BACKGROUND_COLOR);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(0, 0, 0);
				graphics.drawRect(2, 2, screenWidth - 5, screenHeight - 5);
				// pageStart keeps where the current page begins, while lineStart moves past each
				// line drawn.
				pageStart = lineStart;
				for(int row = 0; (linesPerPage - 1 >= row) == true; row++)
				{
					lineEnd = findLineBreak(lineStart);
					// findLineBreak counts a closing '~' in the line, so it is cut off before
					// drawing.
					if((String.valueOf((char)ResourceUtil.charAt(text, lineEnd - 1)).compareTo(separator) == 0) == true)
						graphics.drawString(text.substring(lineStart, lineEnd - 1), 6, 5 + row * lineHeight, TEXT_ANCHOR);
					else
						graphics.drawString(text.substring(lineStart, lineEnd), 6, 5 + row * lineHeight, TEXT_ANCHOR);
					lineStart = lineEnd;
				}

				pageEnd = lineEnd;
				// maxPageLength is the longest page in characters seen so far.
				if((maxPageLength < pageEnd - pageStart) == true)
					maxPageLength = pageEnd - pageStart;
				// On the last page the thumb start is moved back by the longest page, so the thumb
				// reaches the bottom of the track at its usual size.
				if((pageEnd == textLength) == true)
					pageStart = pageEnd - maxPageLength;
				graphics.drawImage(panelBackground, screenWidth - 21, 21, TEXT_ANCHOR);
				graphics.drawImage(arrowUp, screenWidth - 21, 2, TEXT_ANCHOR);
				graphics.drawImage(arrowDown, screenWidth - 21, screenHeight - 21, TEXT_ANCHOR);
				// The scroll thumb is only shown when the text does not fit on one page
				if(((pageStart == 0) & (pageEnd == textLength)) == false)
				{
					// Thumb height and position are the track scaled by page length and page start
					// over text length. Example: text 1000, track 181, page 0 to 300 gives height
					// 54 at y 20.
					graphics.drawImage(ResourceUtil.crop(thumb, 0, 0, 19, (trackHeight * (pageEnd - pageStart)) / textLength), screenWidth - 21, 20 + (trackHeight * pageStart) / textLength, TEXT_ANCHOR);
					graphics.setColor(0, 0, 0);
					// A black line marks the lower end of the cropped thumb.
					graphics.drawLine(screenWidth - 21, (19 + (trackHeight * (pageEnd - pageStart)) / textLength) + (trackHeight * pageStart) / textLength, screenWidth - 3, (19 + (trackHeight * (pageEnd - pageStart)) / textLength) + (trackHeight * pageStart) / textLength);
				}
				redraw = false;
				canvas.repaint();
				canvas.serviceRepaints();
			}
			// Polls every 20 ms until keyPressed stores a key. The key is taken once, so a held
			// key does not repeat here.
			do
			{
				Thread.sleep(20);
				currentKey = queuedKey;
				queuedKey = 0;
			} while((currentKey != 0) != true);
			// KEY_NUM5 and the two negative codes with it leave the text view.
			if((currentKey == KEY_NUM5 | currentKey == -26 | currentKey == -5) == true)
				break;
			// Going back reloads the start of the previous page from pageStarts.
			if((currentKey == KEY_NUM2 | currentKey == -59 | currentKey == -1) == true && (pageCount > 1) == true)
			{
				pageCount--;
				lineStart = pageStarts[pageCount - 1];
				redraw = true;
			}
			// Going forward starts at lineEnd, which lineStart already equals after the draw loop;
			// it is refused once the page ended at the end of text.
			if((currentKey == KEY_NUM8 | currentKey == -60 | currentKey == -2) == true && (lineEnd != textLength) == true)
			{
				pageStarts[pageCount] = lineEnd;
				pageCount++;
				redraw = true;
			}
		} while(true);
	}

	public static void initT9Map() throws Exception
	{
		// Each row is indexed by its digit; t9Input reads the characters at positions 1, 3, 5 and
		// so on. In row 1 the second choice is a space.
		t9Letters[0] = " 0 # $ @ _ ~ ";
		t9Letters[1] = " 1   ! ? * + & ";
		t9Letters[2] = " a b c 2 ";
		t9Letters[3] = " d e f 3 ";
		t9Letters[4] = " g h i 4 ";
		t9Letters[5] = " j k l 5 ";
		t9Letters[6] = " m n o 6 ";
		t9Letters[7] = " p q r s 7 ";
		t9Letters[8] = " t u v 8 ";
		t9Letters[9] = " w x y z 9 ";
	}

	// Searches the sorted list from searchStart up to the start of the next letter group
	public static void search() throws Exception
	{
		String padded = new String();
		int prefixLength = typedPrefix.length();
		int firstLetter = 0;
		int limit = 0;
		matchCount = 0;
		// Entries are grouped by first character, so the scan below can stop at the next group.
		firstLetter = ResourceUtil.charAt(typedPrefix, 0);
		limit = extensionCount;
		// For an initial from 'b' to 'y' the limit is the start of the next letter's group; for
		// 'a' and other codes below 'z' it is the start of the 'b' group; otherwise it stays at
		// the last index.
		if((prefixLength > 0) == true)
			if((firstLetter < 122 & firstLetter > 97) == true)
				limit = letterIndex[(firstLetter + 1) - 97];
			else
				if((firstLetter < 122) == true)
					limit = letterIndex[98 - 97];
		scanIndex = searchStart;
		do
		{
			if(limit < scanIndex)
				break;
			// Each entry is padded with nine spaces and cut to the prefix length, so entries
			// shorter than the prefix compare with trailing spaces.
			padded = new String(((new StringBuffer(String.valueOf(extensions[scanIndex]))).append("         ").toString()).substring(0, prefixLength));
			// Once entries with the typed initial have been seen, the first entry without it ends
			// the scan.
			if((ResourceUtil.charAt(padded, 0) == firstLetter) == true)
				matchCount++;
			else
				if((matchCount > 0) == true)
					break;
			// The first entry whose start equals the prefix goes to the top of the window with the
			// cursor on it.
			if((padded.compareTo(typedPrefix) == 0) == true)
			{
				topIndex = scanIndex;
				cursor = 0;
				break;
			}
			scanIndex++;
		} while(true);
		// searchStart keeps the stopping point, which is the match when one was found.
		searchStart = scanIndex;
		drawList();
	}

	public static void showHelp() throws Exception
	{
		// A fixed string in the same '~' break format that showText uses.
		text = new String("\u042d\u0442\u0430 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0430 \u043f\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u043b\u044f\u0435\u0442 \u0441\u043e\u0431\u043e\u0439 \u0441\u043f\u0440\u0430\u0432\u043e\u0447\u043d\u0438\u043a \u043f\u043e \u0444\u0430\u0439\u043b\u043e\u0432\u044b\u043c \u0440\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u044f\u043c, \u043f\u0440\u0438\u043c\u0435\u043d\u044f\u0435\u043c\u044b\u0445 \u043d\u0430 \u043a\u043e\u043c\u043f\u044c\u044e\u0442\u0435\u0440\u0430\u0445, \u0438\u0433\u0440\u043e\u0432\u044b\u0445 \u043a\u043e\u043d\u0441\u043e\u043b\u044f\u0445, \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0438 \u0440\u0430\u0437\u043b\u0438\u0447\u043d\u044b\u0445 \u043a\u043e\u043d\u0444\u0438\u0433\u0443\u0440\u0430\u0446\u0438\u0439, \u0432\u043f\u043b\u043e\u0442\u044c \u0434\u043e \u0441\u043c\u0430\u0440\u0442\u0444\u043e\u043d\u043e\u0432 \u0438 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u043e\u0432, \u0430 \u0442\u0430\u043a\u0436\u0435 \u043d\u0430 \u043b\u044e\u0431\u044b\u0445 \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u043e\u043d\u043d\u044b\u0445 \u0441\u0438\u0441\u0442\u0435\u043c\u0430\u0445.. \u0414\u043b\u044f \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u044f \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0438 \u043f\u043e \u043a\u0430\u043a\u043e\u043c\u0443-\u043b\u0438\u0431\u043e \u0440\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u044e, \u043d\u0430\u0431\u0435\u0440\u0438\u0442\u0435 \u043e\u0434\u043d\u0443 \u043b\u0438\u0431\u043e \u043d\u0435\u0441\u043a\u043e\u043b\u044c\u043a\u043e \u0431\u0443\u043a\u0432 \u0440\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u044f, \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u044f \u0446\u0438\u0444\u0440\u043e\u0432\u044b\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0438. \u0417\u0430\u0442\u0435\u043c, \u0434\u043b\u044f \u0432\u044b\u0431\u043e\u0440\u0430 \u043d\u0443\u0436\u043d\u043e\u0433\u043e \u0440\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u044f \u0438\u0437 \u0441\u043f\u0438\u0441\u043a\u0430 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0438 \u0432\u0432\u0435\u0440\u0445/ \u0432\u043d\u0438\u0437 \u0438 \u043e\u0433\u043e\u043d\u044c. \u041f\u043e\u0441\u043b\u0435 \u043f\u0440\u043e\u0447\u0442\u0435\u043d\u0438\u044f \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0438, \u0441\u043d\u043e\u0432\u0430 \u0436\u043c\u0438\u0442\u0435 \u043e\u0433\u043e\u043d\u044c. \u0414\u043b\u044f \u0432\u044b\u0437\u043e\u0432\u0430 \u043c\u0435\u043d\u044e - \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443 #. ");
		showText();
	}

	public static void showAbout() throws Exception
	{
		// The entry total is spliced in as extensionCount + 1, since extensionCount holds the last
		// index; each '~' forces a line break.
		text = new String((new StringBuffer("ExtInfo 1.0.2 ~~\u0412\u0441\u0435\u0433\u043e \u0440\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u0438\u0439:")).append(extensionCount + 1).append(" ~~\u0418\u0434\u0435\u044f \u0438 \u0431\u0430\u0437\u0430 \u0434\u0430\u043d\u043d\u044b\u0445: ~\u0418\u0432\u0430\u043d \u041f\u0435\u0442\u0440\u043e\u0432 ~(http://ideas.example/) ~~\u041a\u043e\u0434\u0438\u043d\u0433 \u0438 \u0433\u0440\u0430\u0444\u0438\u043a\u0430: ~\u041f\u0430\u0432\u0435\u043b \u0421\u043c\u0438\u0440\u043d\u043e\u0432 ~(http://code.example/). ~~\u041b\u0418\u0426\u0415\u041d\u0417\u0418\u042f ~\u0412\u044b \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0435\u0442\u0435 \u044d\u0442\u0443 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0443 \u043d\u0430 \u0441\u0432\u043e\u0439 \u0441\u0442\u0440\u0430\u0445 \u0438 \u0440\u0438\u0441\u043a. \u0417\u0430 \u0443\u043f\u0443\u0449\u0435\u043d\u043d\u0443\u044e \u0432\u044b\u0433\u043e\u0434\u0443, \u0438\u0441\u043f\u043e\u0440\u0447\u0435\u043d\u043d\u043e\u0435 \u043e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435 \u043e\u043f\u0435\u0440\u0430\u0442\u043e\u0440\u0430 \u0441\u0432\u044f\u0437\u0438, \u043f\u043e\u043b\u043e\u043c\u043a\u0443 \u043c\u043e\u0431\u0438\u043b\u044c\u043d\u043e\u0433\u043e \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430 \u043b\u0438\u0431\u043e \u0434\u0440\u0443\u0433\u043e\u0439 \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u044c\u043d\u044b\u0439 \u0443\u0449\u0435\u0440\u0431 \u0438 \u043c\u043e\u0440\u0430\u043b\u044c\u043d\u044b\u0439 \u0432\u0440\u0435\u0434, \u043f\u0440\u0438\u0447\u0438\u043d\u0435\u043d\u043d\u044b\u0439 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u0435\u043c \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u044b, \u0430\u0432\u0442\u043e\u0440 \u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0435\u043d\u043d\u043e\u0441\u0442\u0438 \u043d\u0435 \u043d\u0435\u0441\u0435\u0442. \u041a\u043e\u043c\u043c\u0435\u0440\u0447\u0435\u0441\u043a\u043e\u0435 \u0440\u0430\u0441\u043f\u0440\u043e\u0441\u0442\u0440\u0430\u043d\u0435\u043d\u0438\u0435 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u044b \u0434\u043e\u043f\u0443\u0441\u043a\u0430\u0435\u0442\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e \u043f\u043e \u043f\u0440\u0435\u0434\u0432\u0430\u0440\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0439 \u0434\u043e\u0433\u043e\u0432\u043e\u0440\u0435\u043d\u043d\u043e\u0441\u0442\u0438 \u0441 \u0430\u0432\u0442\u043e\u0440\u043e\u043c \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u044b. \u0412\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0434\u0430\u043d\u043d\u0443\u044e \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0443 \u043d\u0430 \u043b\u044e\u0431\u044b\u0445 \u0446\u0438\u0444\u0440\u043e\u0432\u044b\u0445 \u043d\u043e\u0441\u0438\u0442\u0435\u043b\u044f\u0445 \u0438 \u0440\u0430\u0441\u043f\u0440\u043e\u0441\u0442\u0440\u0430\u043d\u044f\u0442\u044c \u0435\u0451 \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u043e \u043c\u0435\u0436\u0434\u0443 \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044f\u043c\u0438 \u0432\u0441\u0435\u043c\u0438 \u0441\u043f\u043e\u0441\u043e\u0431\u0430\u043c\u0438, \u0438\u0441\u043a\u043b\u044e\u0447\u0430\u044e\u0449\u0438\u043c\u0438 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u0435 \u043a\u043e\u043c\u043c\u0435\u0440\u0447\u0435\u0441\u043a\u043e\u0439 \u043f\u0440\u0438\u0431\u044b\u043b\u0438. \u0417\u0430\u043f\u0440\u0435\u0449\u0430\u0435\u0442\u0441\u044f \u0441\u0430\u043c\u043e\u0441\u0442\u043e\u044f\u0442\u0435\u043b\u044c\u043d\u043e \u0432\u043d\u043e\u0441\u0438\u0442\u044c \u0432 \u043a\u043e\u0434 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u044b \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u044f, \u0434\u0435\u043a\u043e\u043c\u043f\u0438\u043b\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0435\u0451, \u043e\u043f\u0443\u0431\u043b\u0438\u043a\u043e\u0432\u044b\u0432\u0430\u0442\u044c \u0438\u0441\u0445\u043e\u0434\u043d\u044b\u0435 \u043a\u043e\u0434\u044b \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u044b \u0432 \u043e\u0442\u043a\u0440\u044b\u0442\u044b\u0445 \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0430\u0445. \u0418\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u043d\u0438\u0435 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u044b, \u043f\u043e\u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u0435 \u043f\u043e\u0441\u043b\u0435 \u043f\u0440\u043e\u0447\u0442\u0435\u043d\u0438\u044f \u0434\u0430\u043d\u043d\u043e\u0439 \u043b\u0438\u0446\u0435\u043d\u0437\u0438\u0438, \u0440\u0430\u0441\u0446\u0435\u043d\u0438\u0432\u0430\u0435\u0442\u0441\u044f \u043a\u0430\u043a \u0441\u043e\u0433\u043b\u0430\u0441\u0438\u0435 \u0441\u043e \u0432\u0441\u0435\u043c\u0438 \u0435\u0451 \u043f\u0443\u043d\u043a\u0442\u0430\u043c\u0438. ").toString());
		showText();
	}

	// Characters above 0xBF are shifted up by 0x450
	public static String encode(String s) throws Exception
	{
		int code = 0;
		int lastIndex = 0;
		String result = new String("");
		lastIndex = s.length() - 1;
		scanIndex = 0;
		do
		{
			if(lastIndex < scanIndex)
				break;
			code = ResourceUtil.charAt(s, scanIndex);
			// Example: 0xC0 becomes 0x410 and 0xFF becomes 0x44F; codes up to 0xBF pass unchanged.
			if((code > 0xbf) == true)
				result = new String((new StringBuffer(String.valueOf(result))).append((char)(code + 0x450)).toString());
			else
				result = new String((new StringBuffer(String.valueOf(result))).append((char)code).toString());
			scanIndex++;
		} while(true);
		return new String(result);
	}

	// matchCount becomes the position of the selected entry among the entries sharing its first
	// character, which is the line to read from that character's file
	public static void loadExtension() throws Exception
	{
		int selected = 0;
		int code = 0;
		int previous = 0;
		selected = topIndex + cursor;
		matchCount = 0;
		previous = 0x6f;
		scanIndex = 0;
		do
		{
			if(selected < scanIndex)
				break;
			code = ResourceUtil.charAt(extensions[scanIndex], 0);
			if((code != previous) == true)
			{
				matchCount = 0;
				previous = code;
			}
			else
				matchCount++;
			scanIndex++;
		} while(true);
		text = new String("");
		code = ResourceUtil.charAt(extensions[topIndex + cursor], 0);
		// Digits and lowercase letters have a file named after the character; any other initial
		// uses "/ext/00".
		if((code > 0x2f & code < 0x3a) | (code > 0x60 & code < 0x7b) == true)
			resource = ResourceUtil.open((new StringBuffer("/ext/")).append((char)code).toString());
		else
			resource = ResourceUtil.open("/ext/00");
		if((resource != null) == true)
		{
			scanIndex = 0;
			// Reads matchCount + 1 lines and keeps the last; the file's lines must follow the same
			// order as the list entries with that initial.
			do
			{
				if(matchCount < scanIndex)
					break;
				text = new String(ResourceUtil.readLine(resource));
				scanIndex++;
			} while(true);
		}
		ResourceUtil.close(resource);
		// Nothing was read, so a fixed error string is shown instead.
		if((text.compareTo("") == 0) == true)
		{
			text = new String("\u041f\u0440\u043e\u0438\u0437\u043e\u0448\u043b\u0430 \u043e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0438 \u0438\u0437 \u0444\u0430\u0439\u043b\u0430! ");
		} else
		{
			String name = extensions[topIndex + cursor];
			// The text becomes "." plus the name, then a break, a dashed line, another break and
			// the encoded body; the trailing space ends the last word.
			text = new String((new StringBuffer(String.valueOf(PREFIX))).append(name).append(" ~------------~").append(encode(text)).append(' ').toString());
		}
	}

	public static void showMenu() throws Exception
	{
		int selected = 0;
		int itemHeight = 0;
		// Each of the four items takes a line plus 4 px; they are centred around the middle of the
		// screen, 1.5 and 0.5 item heights above and below it.
		itemHeight = lineHeight + 4;
		do
		{
			graphics.setColor(BACKGROUND_COLOR);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0, 0, 0);
			graphics.drawRect(2, 2, screenWidth - 5, screenHeight - 5);
			graphics.setColor(SELECT_COLOR);
			graphics.fillRect(5, ((screenHeight - itemHeight) / 2 - (3 * itemHeight) / 2 + selected * itemHeight) - 2, screenWidth - 10, itemHeight);
			if((selected == 0) == true)
				graphics.setColor(BACKGROUND_COLOR);
			else
				graphics.setColor(TEXT_COLOR);
			graphics.drawString("\u0421\u043f\u0440\u0430\u0432\u043e\u0447\u043d\u0438\u043a", screenWidth / 2 - graphics.getFont().stringWidth("\u0421\u043f\u0440\u0430\u0432\u043e\u0447\u043d\u0438\u043a") / 2, (screenHeight - itemHeight) / 2 - (3 * itemHeight) / 2, TEXT_ANCHOR);
			if((selected == 1) == true)
				graphics.setColor(BACKGROUND_COLOR);
			else
				graphics.setColor(TEXT_COLOR);
			graphics.drawString("\u041f\u043e\u043c\u043e\u0449\u044c", screenWidth / 2 - graphics.getFont().stringWidth("\u041f\u043e\u043c\u043e\u0449\u044c") / 2, (screenHeight - itemHeight) / 2 - itemHeight / 2, TEXT_ANCHOR);
			if((selected == 2) == true)
				graphics.setColor(BACKGROUND_COLOR);
			else
				graphics.setColor(TEXT_COLOR);
			graphics.drawString("\u041e \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0435", screenWidth / 2 - graphics.getFont().stringWidth("\u041e \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0435") / 2, (screenHeight - itemHeight) / 2 + itemHeight / 2, TEXT_ANCHOR);
			if((selected == 3) == true)
				graphics.setColor(BACKGROUND_COLOR);
			else
				graphics.setColor(TEXT_COLOR);
			graphics.drawString("\u0412\u044b\u0445\u043e\u0434", screenWidth / 2 - graphics.getFont().stringWidth("\u0412\u044b\u0445\u043e\u0434") / 2, (screenHeight - itemHeight) / 2 + (3 * itemHeight) / 2, TEXT_ANCHOR);
			canvas.repaint();
			canvas.serviceRepaints();
			// Polls every 20 ms and redraws the menu each time, with or without a key.
			Thread.sleep(20);
			currentKey = queuedKey;
			queuedKey = 0;
			if((currentKey == KEY_NUM5 | currentKey == -26 | currentKey == -5 | currentKey == -20) == true)
			{
				// Item 0 closes the menu and redraws the list screen below; items 1 and 2 show
				// their text and come back here, and the menu is drawn again on the next pass.
				if((selected == 0) == true)
					break;
				if((selected == 1) == true)
					showHelp();
				if((selected == 2) == true)
					showAbout();
				if((selected == 3) == true)
				{
					// Joining the current thread blocks this thread, so the loop does not resume
					// after destroyApp.
					AppMidlet.instance.destroyApp(true);
					Thread.currentThread().join();
					Thread.sleep(1000);
				}
			}
			if((currentKey == KEY_NUM8 | currentKey == -60 | currentKey == -2 | currentKey == -6) == true)
				selected = (selected + 1) % 4;
			if((currentKey == KEY_NUM2 | currentKey == -59 | currentKey == -1) == true)
				selected = (selected + 3) % 4;
		} while(true);
		drawFrame();
		drawHeader(typedPrefix);
		drawList();
	}

	// While the digit key is held, the highlighted letter cycles; the one shown on release is appended
	public static void t9Input() throws Exception
	{
		int ticks = 0;
		int lastIndex = 0;
		int letter = 0;
		int digit = 0;
		// The key code itself is the digit index, because mainLoop only calls this for codes from
		// KEY_NUM0 to KEY_NUM9.
		digit = currentKey;
		text = new String(t9Letters[digit - KEY_NUM0]);
		lastIndex = text.length() - 1;
		ticks = 0;
		letter = 0;
		graphics.setFont(Font.getFont(0, 1, 0));
		// With eight or more characters typed, returns without drawing or appending; the font has
		// already been switched to bold.
		if((typedPrefix.length() < 8) != true)
			return;
		do
		{
			// heldKey is read before the 50 ms sleep, so the strip is drawn at least once even
			// when the key is already up.
			currentKey = heldKey;
			Thread.sleep(50);
			ticks++;
			graphics.setColor(BACKGROUND_COLOR);
			graphics.fillRect(5, (screenHeight - lineHeight) - 11, graphics.getFont().stringWidth(t9Letters[digit - KEY_NUM0]) + 1, graphics.getFont().getHeight() + 1);
			graphics.setColor(TEXT_COLOR);
			graphics.drawRect(4, (screenHeight - lineHeight) - 12, graphics.getFont().stringWidth(t9Letters[digit - KEY_NUM0]) + 2, graphics.getFont().getHeight() + 2);
			graphics.setColor(SELECT_COLOR);
			// The highlight starts after the text before the current choice, at position 1 + 2 *
			// letter in the row.
			graphics.fillRect(5 + graphics.getFont().stringWidth(t9Letters[digit - KEY_NUM0].substring(0, 1 + letter * 2)), (screenHeight - lineHeight) - 11, graphics.getFont().stringWidth(String.valueOf((char)ResourceUtil.charAt(t9Letters[digit - KEY_NUM0], 1 + letter * 2))) + 1, graphics.getFont().getHeight() + 1);
			graphics.drawString(t9Letters[digit - KEY_NUM0], 5, (screenHeight - lineHeight) - 10, TEXT_ANCHOR);
			graphics.setColor(BACKGROUND_COLOR);
			graphics.drawString(String.valueOf((char)ResourceUtil.charAt(t9Letters[digit - KEY_NUM0], 1 + letter * 2)), 5 + graphics.getFont().stringWidth(t9Letters[digit - KEY_NUM0].substring(0, 1 + letter * 2)), (screenHeight - lineHeight) - 10, TEXT_ANCHOR);
			canvas.repaint();
			canvas.serviceRepaints();
			// Every 10 ticks, about half a second, the choice moves on and wraps after the last
			// one. Example: " a b c 2 " has last index 8, so choices 0 to 3 and then back to 0.
			if((ticks == 10) == true)
			{
				letter++;
				if((letter > lastIndex / 2 - 1) == true)
					letter = 0;
				ticks = 0;
			}
		} while((currentKey != 0) == true);
		// The choice shown when the key was released is appended; search then goes on from
		// searchStart, since a longer prefix can only match at or after the last match.
		typedPrefix = new String((new StringBuffer(String.valueOf(typedPrefix))).append((char)ResourceUtil.charAt(text, 1 + letter * 2)).toString());
		drawHeader(typedPrefix);
		search();
	}

	public static void mainLoop() throws Exception
	{
		random = new Random();
		counters = new int[25];
		queuedKey = 0;
		heldKey = 0;
		typedPrefix = new String();
		text = new String();
		separator = new String();
		screenWidth = 0;
		screenHeight = 0;
		lineHeight = 0;
		listHeight = 0;
		currentKey = 0;
		commandKey = 0;
		extensionCount = 0;
		scanIndex = 0;
		cursor = 0;
		visibleRows = 0;
		rowOffset = 0;
		topIndex = 0;
		scrollLength = 0;
		matchCount = 0;
		searchStart = 0;
		// 1x1 images keep the fields non-null until the real images are loaded below.
		panelBackground = Image.createImage(1, 1);
		arrowUp = Image.createImage(1, 1);
		arrowDown = Image.createImage(1, 1);
		thumb = Image.createImage(1, 1);
		scrollTrack = Image.createImage(1, 1);
		thumbAlt = Image.createImage(1, 1);
		icon = Image.createImage(1, 1);
		t9Letters = new String[0xa];
		counters[0] = 0;
		do
		{
			t9Letters[counters[0]] = new String();
			counters[0]++;
		} while(counters[0] <= 9);
		letterIndex = new int[26];
		extensions = new String[5000];
		counters[0] = 0;
		do
		{
			extensions[counters[0]] = new String();
			counters[0]++;
		} while(counters[0] <= 4999);
		resource = null;
		firstChar = 0;
		// screenWidth is still 0 here, so the small font is chosen and listHeight below is
		// computed from its lineHeight; setNormalFont is called again once the width is known.
		setNormalFont();
		screenWidth = backBuffer.getWidth();
		screenHeight = backBuffer.getHeight();
		typedPrefix = new String("");
		listHeight = (screenHeight - lineHeight) - 16;
		extensionCount = 0;
		cursor = 0;
		topIndex = 0;
		separator = new String(String.valueOf('~'));
		visibleRows = listHeight / lineHeight - 1;
		scrollLength = listHeight - 35;
		searchStart = 0;
		graphics.setColor(BACKGROUND_COLOR);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// The logo is shown for two seconds, then a loading message while the list is read.
		graphics.drawImage(Image.createImage("/logo.png"), screenWidth / 2 - 32, screenHeight / 2 - 20, TEXT_ANCHOR);
		canvas.repaint();
		canvas.serviceRepaints();
		Thread.sleep(2000);
		graphics.setFont(Font.getFont(0, 0, 8));
		graphics.setColor(BACKGROUND_COLOR);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(TEXT_COLOR);
		graphics.drawString("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...", screenWidth / 2 - graphics.getFont().stringWidth("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...") / 2, screenHeight - 20, TEXT_ANCHOR);
		canvas.repaint();
		canvas.serviceRepaints();
		setNormalFont();
		resource = ResourceUtil.open("/list");
		// Clears the group starts, since 0 also means no group in search.
		for(scanIndex = 97; 122 >= scanIndex; scanIndex++)
			letterIndex[scanIndex - 97] = 0;

		// Reads the sorted extension list and remembers where each first letter starts
		do
		{
			text = new String(ResourceUtil.readLine(resource));
			if((text.compareTo("[EOF]") == 0) == true)
				break;
			firstChar = ResourceUtil.charAt(text, 0);
			// Only the first entry of each lowercase initial is recorded; entries with other
			// initials are stored but not indexed.
			if((firstChar > 96 & firstChar < 123) == true && (letterIndex[firstChar - 97] == 0) == true)
				letterIndex[firstChar - 97] = extensionCount;
			extensions[extensionCount] = text;
			extensionCount = extensionCount + 1;
		} while(true);
		ResourceUtil.close(resource);
		// From here extensionCount is the index of the last entry.
		extensionCount--;
		// The same strip is cropped to two lengths: one for the text view's scroll bar and one for
		// the list's, whose track sits below the header.
		panelBackground = ResourceUtil.crop(Image.createImage("/bkg.png"), 0, 0, 19, screenHeight - 42);
		arrowUp = Image.createImage("/up.png");
		arrowDown = Image.createImage("/dn.png");
		thumb = Image.createImage("/btn.png");
		scrollTrack = ResourceUtil.crop(Image.createImage("/bkg.png"), 0, 0, 19, (screenHeight - 52) - lineHeight);
		thumbAlt = Image.createImage("/btn2.png");
		icon = Image.createImage("/look.png");
		// The menu comes first; choosing item 0 draws the list screen. t9Letters is filled only
		// after that, before any digit is read.
		showMenu();
		initT9Map();
		do
		{
			Thread.sleep(20);
			// currentKey stays set while the key is held and commandKey holds only a new press;
			// both are handled only when the key is still down at this poll, and a press already
			// released is dropped.
			currentKey = heldKey;
			commandKey = queuedKey;
			queuedKey = 0;
			if((currentKey != 0) == true)
			{
				if((currentKey > 0x2f & currentKey < 0x3a) == true)
					t9Input();
				// Select opens the highlighted entry, shows it, then redraws the whole list
				// screen.
				if((commandKey == -26 | commandKey == -5 | commandKey == -20) == true)
				{
					loadExtension();
					currentKey = 0;
					showText();
					drawFrame();
					drawHeader(typedPrefix);
					drawList();
				}
				if((commandKey == KEY_STAR | commandKey == -8 | commandKey == -61 | commandKey == -3) == true && (typedPrefix.length() > 0) == true)
				{
					// Deleting a letter restarts the search from entry 0, since a shorter prefix
					// can match earlier.
					typedPrefix = new String(typedPrefix.substring(0, typedPrefix.length() - 1));
					searchStart = 0;
					drawHeader(typedPrefix);
					search();
				}
				// Up and down use the held key and then wait 130 ms, so holding them scrolls
				// repeatedly; the cursor moves first and the window scrolls only at its edge.
				if((currentKey == -59 | currentKey == -1) == true)
				{
					if((cursor > 0) == true)
					{
						cursor--;
						drawList();
					} else
					if((topIndex > 0) == true)
					{
						topIndex--;
						drawList();
					}
					Thread.sleep(130);
				}
				// The -6 code counts only as a new press, so it moves one row per press.
				if((currentKey == -60 | currentKey == -2 | commandKey == -6) == true)
				{
					if((cursor < visibleRows) == true)
					{
						cursor++;
						drawList();
					} else
					if((topIndex < extensionCount - visibleRows) == true)
					{
						topIndex++;
						drawList();
					}
					Thread.sleep(130);
				}
				if((currentKey == KEY_POUND | currentKey == -7 | currentKey == -22) == true)
					showMenu();
			}
			if(0 != 0)
			{
				AppMidlet.instance.destroyApp(true);
				return;
			}
		} while(true);
	}

}

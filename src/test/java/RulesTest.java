/*
 * Checks single rules by setting FightCanvas statics and calling canvas methods directly, while
 * the loop idles at the title opened once before all tests. After each test the phase, story index
 * and screen state are put back to the title, so every test starts from the same place whatever
 * order JUnit picks. Covered are word wrapping, how far each bar may move, paging through a
 * dialog, and the best-of-three match.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the game rests on, run on the game's canvas while its loop idles at the title. */
public class RulesTest {

	@BeforeClass
	public static void toTitle() {
		Phone.openMenu();
	}

	@After
	public void backToTitle() {
		FightCanvas.fightPhase = 0;
		FightCanvas.storyIndex = 0;
		Phone.canvas.setScreenState(2);
	}

	@Test
	public void wrapTextBreaksAtTheLastSpaceThatFits() {
		// The game's own small font, so measured widths match the ones wrapText uses.
		Font font = FightCanvas.getSmallFont(Phone.canvas);
		Vector lines = new Vector();
		// For a width of 113, each line must be narrower than 113, every line after the first must
		// start with the space it broke at, adding the next word must reach 113, and the joined
		// lines must give back the whole text.
		Phone.canvas.wrapText(lines, FightCanvas.TEXT_ENDING, 113);
		assertTrue(lines.size() > 5);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			assertTrue(line, font.stringWidth(line) < 113);
			if (i > 0) {
				assertTrue(line, line.startsWith(" "));
			}
			if (i + 1 < lines.size()) {
				// The next word would not have fitted on this line.
				String next = (String) lines.elementAt(i + 1);
				// The next word runs up to the first space after the leading one, or is the whole
				// next line if there is none.
				int space = next.indexOf(' ', 1);
				assertTrue(line, font.stringWidth(line + (space < 0 ? next : next.substring(0, space))) >= 113);
			}
			joined.append(line);
		}
		assertEquals(FightCanvas.TEXT_ENDING, joined.toString());

		// Empty text still yields one line, an empty one.
		Phone.canvas.wrapText(lines, "", 113);
		assertEquals(1, lines.size());
		assertEquals("", lines.elementAt(0));
	}

	@Test
	public void moversKeepTheBarsInTheArenaAndApart() {
		// From 41, +3 gives 44; -30 stops at 26; +100 stops at the enemy's 81. The enemy's +100
		// stops at 93, and with the player back at 41 its -100 stops at 41.
		FightCanvas.barPositions[0] = 41;
		FightCanvas.barPositions[1] = 81;
		Phone.canvas.movePlayerX(3);
		assertEquals(44, FightCanvas.barPositions[0]);
		Phone.canvas.movePlayerX(-30);
		assertEquals(26, FightCanvas.barPositions[0]);
		Phone.canvas.movePlayerX(100);
		assertEquals(81, FightCanvas.barPositions[0]);
		Phone.canvas.moveEnemyX(100);
		assertEquals(93, FightCanvas.barPositions[1]);
		FightCanvas.barPositions[0] = 41;
		Phone.canvas.moveEnemyX(-100);
		assertEquals(41, FightCanvas.barPositions[1]);
	}

	/**
	 * drawDialogPage clears textBusy when the page from textOffset shows the last line.
	 */
	private static void showDialog(int lineCount) {
		FightCanvas.dialogLines.removeAllElements();
		for (int i = 0; i < lineCount; i++) {
			FightCanvas.dialogLines.addElement("line " + i);
		}
		FightCanvas.textBusy = true;
		FightCanvas.textOffset = 0;
		Phone.canvas.drawDialogPage();
	}

	@Test
	public void dialogPagesTwoLinesAKeyUntilTheLastLineShows() {
		// Dialog screen with the menu hidden and phase 5, so the key goes to dialog paging.
		FightCanvas.menuVisible = false;
		Phone.canvas.setScreenState(5);
		FightCanvas.fightPhase = 5;
		showDialog(3);
		assertFalse(FightCanvas.textBusy);

		showDialog(6);
		assertTrue(FightCanvas.textBusy);
		// Six lines: keys move the offset 0 to 2 to 4, and only at 4 does the last line show; the
		// next key leaves phase 5 for the next after-fight line.
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(2, FightCanvas.textOffset);
		assertTrue(FightCanvas.textBusy);
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(4, FightCanvas.textOffset);
		assertFalse(FightCanvas.textBusy);
		assertEquals(5, FightCanvas.fightPhase);
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(6, FightCanvas.fightPhase);
		assertEquals(FightCanvas.STORY_AFTER_FIGHT[0][1], Phone.dialogText());
	}

	@Test
	public void matchIsBestOfThree() {
		Phone.canvas.setScreenState(5);
		FightCanvas.playerWins = FightCanvas.playerLosses = FightCanvas.roundCounter = 0;
		// Loss, win, win: each of the first two rounds ends in phase 9, and the second win takes
		// the match, opening the after-fight dialog and clearing all three counts.
		Phone.canvas.finishRound(1);
		assertEquals(1, FightCanvas.playerLosses);
		assertEquals(1, FightCanvas.roundCounter);
		assertEquals(9, FightCanvas.fightPhase);
		Phone.canvas.finishRound(0);
		assertEquals(1, FightCanvas.playerWins);
		assertEquals(9, FightCanvas.fightPhase);
		Phone.canvas.finishRound(0);
		assertEquals(5, FightCanvas.fightPhase);
		assertEquals(FightCanvas.STORY_AFTER_FIGHT[0][0], Phone.dialogText());
		assertEquals(0, FightCanvas.playerWins + FightCanvas.playerLosses + FightCanvas.roundCounter);

		// Losing to the last opponent brings his taunt, not the ending.
		FightCanvas.storyIndex = 3;
		FightCanvas.playerLosses = 1;
		Phone.canvas.finishRound(1);
		assertEquals(7, FightCanvas.fightPhase);
		assertEquals(FightCanvas.TAUNTS[3][0], Phone.dialogText());
	}
}

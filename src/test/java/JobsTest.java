/*
 * Walks one running MIDlet through what a player does, from splash to title menu, help, the
 * vibration switch, story dialogs, fighting keys, a won and a lost match, and pausing. The tests
 * run in name order because each starts where the last one left the game: FightCanvas statics,
 * menu item texts and the story index carry over. Phone presses keys on the canvas and then polls
 * those statics, since the game's loop runs on its own thread and a key's effect can show a tick
 * later.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test for each thing a player does, in order on one running MIDlet, as a player reaches it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	@Test
	public void j01StartShowsSplashThenLogoThenTitle() {
		// Only this first call launches the MIDlet; later calls to Phone.start reuse the same
		// canvas.
		Phone.start();
		// The splash drops its image once painted.
		Phone.waitFor(() -> FightCanvas.splashImage == null);
		assertEquals(-1, FightCanvas.screenState);
		// A second paint of the splash, as the phone may ask for, shows the red alone.
		Image screen = Image.createImage(FightCanvas.screenWidth, FightCanvas.screenHeight);
		Phone.canvas.paint(screen.getGraphics());
		int[] middle = new int[1];
		screen.getRGB(middle, 0, 1, FightCanvas.screenWidth / 2, FightCanvas.screenHeight / 2, 1, 1);
		assertEquals(GraphicsUtil.packRgb(246, 7, 10), middle[0] & 0xFFFFFF);
		// The loop moves on to the logo by itself; a key skips the logo.
		Phone.waitFor(() -> FightCanvas.screenState == 0);
		// A key on the logo goes straight to screen state 2 with the menu still hidden, which is
		// why openMenu presses once more there.
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(2, FightCanvas.screenState);
		assertFalse(FightCanvas.menuVisible);
	}

	@Test
	public void j02MenuWrapsAround() {
		Phone.openMenu();
		assertEquals("Spielen", FightCanvas.MENU_ITEMS[FightCanvas.menuIndex]);
		// Item 0 is Spielen, so up wraps to the last item, Aufhoeren (3); two downs then go 3 to 0
		// to 1, Hilfe.
		Phone.press(FightCanvas.KEY_UP);
		assertEquals("Aufhoeren", FightCanvas.MENU_ITEMS[FightCanvas.menuIndex]);
		Phone.press(FightCanvas.KEY_DOWN);
		Phone.press(FightCanvas.KEY_DOWN);
		assertEquals("Hilfe", FightCanvas.MENU_ITEMS[FightCanvas.menuIndex]);
	}

	@Test
	public void j03HelpHasTwoPagesThenTheMenu() {
		Phone.select(1);
		// The right soft key with Hilfe selected opens help as state 4; each key then turns a
		// page, and the key on page 1 returns to the title with the menu shown.
		Phone.press(FightCanvas.KEY_SOFT_RIGHT);
		assertEquals(4, FightCanvas.screenState);
		assertEquals(0, FightCanvas.helpPage);
		assertFalse(FightCanvas.menuVisible);
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(1, FightCanvas.helpPage);
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(2, FightCanvas.screenState);
		assertTrue(FightCanvas.menuVisible);
	}

	@Test
	public void j04VibrationOnlyWhileOn() {
		// printedBy catches System.out while the lambda runs, so the vibrator's printed lines can
		// be checked; the asserts inside it run while output is being caught.
		String printed = Phone.printedBy(() -> {
			// Item 2 flips vibration and renames itself: the first flip reads Off and the knockout
			// prints nothing, the second reads On and the knockout vibrates for 800 ms.
			Phone.runMenuItem(2);
			assertEquals("Vib. : Off", FightCanvas.MENU_ITEMS[2]);
			Phone.startFight();
			Phone.knockOutPlayer();
		});
		assertFalse(printed.contains("startVibra"));

		printed = Phone.printedBy(() -> {
			Phone.runMenuItem(2);
			assertEquals("Vib. : On", FightCanvas.MENU_ITEMS[2]);
			Phone.startFight();
			Phone.knockOutPlayer();
		});
		assertTrue(printed.contains("startVibra frequency 1 duration 800 ms"));
	}

	@Test
	public void j06StoryIntroThenBeforeFightDialog() {
		// From the title, Spielen sets the story to its first opponent: phase 10 shows the intro,
		// then the loop moves to phase 3 by itself with both bars at their start, 41 and 81.
		Phone.runMenuItem(0);
		assertEquals(0, FightCanvas.storyIndex);
		Phone.waitFor(() -> FightCanvas.fightPhase == 10 && Phone.dialogText().equals(FightCanvas.INTRO_TEXTS[0]));
		Phone.waitFor(() -> FightCanvas.fightPhase == 3);
		assertEquals(FightCanvas.STORY_BEFORE_FIGHT[0][0], Phone.dialogText());
		assertEquals(41, FightCanvas.barPositions[0]);
		assertEquals(81, FightCanvas.barPositions[1]);

		// In phase 3 a key shows the next line in phase 4; keys go on while textBusy says more
		// text is waiting, and the key after that leads to phase 2, which the loop turns into
		// fighting, phase 1.
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(4, FightCanvas.fightPhase);
		assertEquals(FightCanvas.STORY_BEFORE_FIGHT[0][1], Phone.dialogText());
		while (FightCanvas.textBusy) {
			Phone.press(Canvas.KEY_NUM5);
		}
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(2, FightCanvas.fightPhase);
		Phone.waitFor(() -> FightCanvas.fightPhase == 1);
	}

	@Test
	public void j07FightKeysMoveTheFighter() {
		Phone.startFight();
		// The clock has left 99, so the loop is ticking the fight before keys are sent.
		Phone.waitFor(() -> FightCanvas.timerValue < 99);
		int x = FightCanvas.barPositions[0];
		// Each key is pressed again until the loop shows its effect, since a press can fall
		// between ticks: 8 and 7 move the bar right and left, and the other keys give the move
		// numbers asserted.
		Phone.until(() -> Phone.press(Canvas.KEY_NUM8), () -> FightCanvas.barPositions[0] > x);
		int walked = FightCanvas.barPositions[0];
		Phone.until(() -> Phone.press(Canvas.KEY_NUM7), () -> FightCanvas.barPositions[0] < walked);
		Phone.until(() -> Phone.press(Canvas.KEY_STAR), () -> FightCanvas.moveState[0] == 6);
		Phone.until(() -> Phone.press(Canvas.KEY_NUM4), () -> FightCanvas.moveState[0] == 8);
		Phone.until(() -> Phone.press(Canvas.KEY_NUM6), () -> FightCanvas.moveState[0] == 5);
		Phone.until(() -> Phone.press(Canvas.KEY_NUM9), () -> FightCanvas.moveState[0] == 9);
		// A full meter, then 5 and 6: the first ability's sequence.
		Phone.until(() -> {
			// The meter is refilled on each try so that 5 then 6 can start the ability, whose
			// moves are 16 to 18.
			FightCanvas.playerMeter = FightCanvas.maxMeter;
			Phone.press(Canvas.KEY_NUM5);
			Phone.press(Canvas.KEY_NUM6);
		}, () -> FightCanvas.moveState[0] >= 16 && FightCanvas.moveState[0] <= 18);
		Phone.waitFor(() -> FightCanvas.moveState[1] > 1);

		// A knockout ends the round in phase 9 with one win and one round played.
		Phone.knockOutEnemy();
		assertEquals(9, FightCanvas.fightPhase);
		assertEquals(1, FightCanvas.playerWins);
		assertEquals(1, FightCanvas.roundCounter);
	}

	@Test
	public void j08MatchWonLeadsOnAndJacksEnding() {
		// Spielen starts over from the first opponent with all counts cleared, so two knockouts
		// win the match and open its after-fight dialog in phase 5.
		Phone.startFight();
		Phone.knockOutEnemy();
		Phone.pageToFight();
		Phone.knockOutEnemy();
		assertEquals(5, FightCanvas.fightPhase);
		assertEquals(FightCanvas.STORY_AFTER_FIGHT[0][0], Phone.dialogText());
		while (FightCanvas.fightPhase == 5) {
			Phone.press(Canvas.KEY_NUM5);
		}
		assertEquals(FightCanvas.STORY_AFTER_FIGHT[0][1], Phone.dialogText());
		while (FightCanvas.textBusy) {
			Phone.press(Canvas.KEY_NUM5);
		}
		// Skips Ben and Tom: the last key leads on to the opponent after storyIndex.
		FightCanvas.storyIndex = 2;
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(3, FightCanvas.storyIndex);
		assertEquals(10, FightCanvas.fightPhase);
		Phone.waitFor(() -> FightCanvas.fightPhase == 3);
		assertEquals(FightCanvas.STORY_BEFORE_FIGHT[3][0], Phone.dialogText());
		Phone.pageToFight();

		// With one win already, this knockout wins the match against opponent 3 and leads to the
		// ending; the key is sent only once inputEnabled is set.
		FightCanvas.playerWins = 1;
		Phone.knockOutEnemy();
		Phone.waitFor(() -> FightCanvas.fightPhase == 6 && FightCanvas.inputEnabled);
		assertEquals(FightCanvas.TEXT_ENDING, Phone.dialogText());
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(2, FightCanvas.screenState);
		assertEquals(0, FightCanvas.fightPhase);

		// Spielen starts the story anew with no rounds won, lost or played.
		Phone.runMenuItem(0);
		assertEquals(0, FightCanvas.playerWins + FightCanvas.playerLosses + FightCanvas.roundCounter);
	}

	@Test
	public void j09MatchLostTauntsThenGameOver() {
		// The first loss ends the round in phase 9; the second loses the match and shows the first
		// opponent's taunt in phase 7. After its pages, phase 8 returns to the title by itself,
		// resetting the story index and dropping panelImage.
		Phone.startFight();
		Phone.knockOutPlayer();
		assertEquals(9, FightCanvas.fightPhase);
		Phone.pageToFight();
		Phone.knockOutPlayer();
		assertEquals(7, FightCanvas.fightPhase);
		assertEquals(FightCanvas.TAUNTS[0][0], Phone.dialogText());
		while (FightCanvas.fightPhase == 7) {
			Phone.press(Canvas.KEY_NUM5);
		}
		assertEquals(8, FightCanvas.fightPhase);
		Phone.waitFor(() -> FightCanvas.screenState == 2 && FightCanvas.fightPhase == 0);
		assertEquals(0, FightCanvas.storyIndex);
		assertNull(FightCanvas.panelImage);
	}

	@Test
	public void j10HidingTheCanvasPausesTheFight() throws InterruptedException {
		Phone.startFight();
		Phone.waitFor(() -> FightCanvas.timerValue < 99);
		// Hiding the canvas shows the pause menu and parks the loop in phase 0; the clock must not
		// move during the sleep.
		Phone.canvas.hideNotify();
		Phone.waitFor(() -> FightCanvas.menuVisible && FightCanvas.fightPhase == 0);
		int timer = FightCanvas.timerValue;
		// Three fighting ticks would take the clock down by one.
		Thread.sleep(1000);
		assertEquals(timer, FightCanvas.timerValue);

		// Hilfe from the pause menu leads back to the title, which paints its image again.
		Phone.runMenuItem(1);
		// Two keys page through help and land on the title, and painting it must not throw.
		Phone.press(Canvas.KEY_NUM5);
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(2, FightCanvas.screenState);
		Phone.canvas.paint(Image.createImage(FightCanvas.screenWidth, FightCanvas.screenHeight).getGraphics());

		Phone.runMenuItem(0);
		assertEquals(0, FightCanvas.storyIndex);
		assertEquals(10, FightCanvas.fightPhase);
	}
}

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts HFighter once per test JVM in MicroEmulator, headless, as the phone starts it, and
 * drives its canvas with the phone's key codes.
 */
class Phone {

	interface Condition {
		boolean holds();
	}

	static FightCanvas canvas;

	static synchronized FightCanvas start() {
		if (canvas == null) {
			Headless.main(new String[] {"--appclassloader", "system", "HFighter"});
			waitFor(() -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof FightCanvas);
			canvas = (FightCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		return canvas;
	}

	static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	/** Polls every 20 ms, for at most 60 s, until the condition holds. */
	static void waitFor(Condition condition) {
		until(() -> {
		}, condition);
	}

	/** Repeats the action, each time giving the game up to a second to show the condition. */
	static void until(Runnable action, Condition condition) {
		long deadline = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < deadline) {
			action.run();
			for (int i = 0; i < 50; i++) {
				if (condition.holds()) {
					return;
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			}
		}
		fail("timed out waiting for the game");
	}

	/** Past the splash and logo to the title's menu, or the menu over the game (hideNotify). */
	static void openMenu() {
		start();
		while (FightCanvas.screenState == -1 || FightCanvas.screenState == 0) {
			press(Canvas.KEY_NUM5);
		}
		if (!FightCanvas.menuVisible) {
			if (FightCanvas.screenState == 2) {
				press(Canvas.KEY_NUM5);
			} else {
				canvas.hideNotify();
			}
		}
		waitFor(() -> FightCanvas.menuVisible && !FightCanvas.pauseRequested);
	}

	static void select(int item) {
		openMenu();
		while (FightCanvas.menuIndex != item) {
			press(FightCanvas.KEY_DOWN);
		}
	}

	static void runMenuItem(int item) {
		select(item);
		press(FightCanvas.KEY_SOFT_LEFT);
	}

	/** Spielen, then a key for each dialog page, until the first round is being fought. */
	static void startFight() {
		runMenuItem(0);
		waitFor(() -> FightCanvas.fightPhase == 3);
		pageToFight();
	}

	static void pageToFight() {
		while (FightCanvas.fightPhase != 2) {
			press(Canvas.KEY_NUM5);
		}
		waitFor(() -> FightCanvas.fightPhase == 1);
	}

	/** Keeps the enemy's stamina at 0 until the loop has ended the round by its KO. */
	static void knockOutEnemy() {
		until(() -> FightCanvas.enemyStamina = 0, () -> FightCanvas.fightPhase != 1);
	}

	static void knockOutPlayer() {
		until(() -> FightCanvas.playerStamina = 0, () -> FightCanvas.fightPhase != 1);
	}

	/** What the game printed while it played, such as the vibrator stand-in's lines. */
	static String printedBy(Runnable play) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			play.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	static String dialogText() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < FightCanvas.dialogLines.size(); i++) {
			text.append(FightCanvas.dialogLines.elementAt(i));
		}
		return text.toString();
	}
}

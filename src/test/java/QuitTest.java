import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Aufhoeren from the menu, in a JVM of its own since it ends the MIDlet. */
public class QuitTest {

	@Test
	public void quitStopsTheLoopThenEndsTheMidlet() throws InterruptedException {
		Phone.runMenuItem(3);
		FightCanvas.fightThread.join(10000);
		assertFalse(FightCanvas.fightThread.isAlive());
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof HFighter);
	}
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Hits, guards and the clock, each from one tick of the game's own loop against Mark. */
public class FightTickTest {

	@BeforeClass
	public static void fight() {
		Phone.startFight();
	}

	/** Parks the loop by the pause and puts both fighters side by side, holding the moves. */
	private static void setUp(int playerMove, int enemyMove) {
		if (FightCanvas.fightPhase == 9) {
			Phone.pageToFight();
		}
		Phone.canvas.hideNotify();
		Phone.waitFor(() -> FightCanvas.fightPhase == 0 && !FightCanvas.pauseRequested);
		FightCanvas.menuVisible = false;
		FightCanvas.barPositions[0] = 60;
		FightCanvas.barPositions[1] = 64;
		FightCanvas.moveState[0] = playerMove;
		FightCanvas.moveState[1] = enemyMove;
		FightCanvas.moveCounts[0] = FightCanvas.moveCounts[1] = 5;
		FightCanvas.playerWins = FightCanvas.playerLosses = 0;
		GameLoop.setFrame(FightCanvas.fightThread, 0);
	}

	/** One tick with the clock at its last second, so that the time-out ends the round after it. */
	private static void oneTick(int playerMove, int enemyMove, int playerStamina, int enemyStamina) {
		setUp(playerMove, enemyMove);
		FightCanvas.playerStamina = playerStamina;
		FightCanvas.enemyStamina = enemyStamina;
		FightCanvas.timerValue = 1;
		FightCanvas.fightPhase = 1;
		Phone.waitFor(() -> FightCanvas.fightPhase == 9);
	}

	@Test
	public void aHitCostsItsDamageAndPushesBack() {
		oneTick(0, 5, 20, 20);
		assertEquals(20 - (FightCanvas.enemyMoves[5] & 15), FightCanvas.playerStamina);
		assertEquals(20, FightCanvas.enemyStamina);
		assertEquals(56, FightCanvas.barPositions[0]);

		oneTick(9, 0, 20, 20);
		assertEquals(20 - (FightCanvas.PLAYER_MOVES[9] & 15), FightCanvas.enemyStamina);
		assertEquals(20, FightCanvas.playerStamina);
		assertEquals(68, FightCanvas.barPositions[1]);
	}

	@Test
	public void aHitThatCutsARaisedStepShortLandsTheEnemy() {
		// Tom's combo (his sequence 0) stands 3 px up from its second step on; the player's
		// ability 17 meets that step with the same priority, and both land.
		setUp(17, 0);
		FightCanvas.moveTable = FightCanvas.TOM_SEQUENCES;
		FightCanvas.enemyMoves = FightCanvas.TOM_MOVES;
		try {
			FightCanvas.roundWins[1] = 0;
			FightCanvas.roundHits[1] = 1;
			FightCanvas.playerStamina = FightCanvas.enemyStamina = 20;
			FightCanvas.timerValue = 99;
			FightCanvas.fightPhase = 1;
			Phone.waitFor(() -> FightCanvas.moveCounts[1] < 4);
			assertTrue(FightCanvas.enemyStamina < 20);
			assertEquals(FightCanvas.textY, FightCanvas.enemyY);
		} finally {
			FightCanvas.moveTable = FightCanvas.MARK_SEQUENCES;
			FightCanvas.enemyMoves = FightCanvas.MARK_MOVES;
		}
	}

	@Test
	public void aGuardBlocksEveryGuardLevel() {
		// Enemy moves 5, 9 and 16 have guard levels 2, 1 and 0.
		int[] attacks = {5, 9, 16};
		for (int i = 0; i < attacks.length; i++) {
			oneTick(6, attacks[i], 20, 20);
			assertEquals(20, FightCanvas.playerStamina);
			assertEquals(58, FightCanvas.barPositions[0]);
			assertEquals(66, FightCanvas.barPositions[1]);
		}
		oneTick(5, 6, 20, 20);
		assertEquals(20, FightCanvas.enemyStamina);
	}

	@Test
	public void whenBothHitTheHigherPriorityWinsAndEqualOnesBothLand() {
		// The punch (5) has priority 1, the kick (9) priority 0.
		oneTick(5, 9, 20, 20);
		assertEquals(20, FightCanvas.playerStamina);
		assertEquals(19, FightCanvas.enemyStamina);
		oneTick(9, 5, 20, 20);
		assertEquals(19, FightCanvas.playerStamina);
		assertEquals(20, FightCanvas.enemyStamina);
		oneTick(5, 5, 20, 20);
		assertEquals(20 - (FightCanvas.enemyMoves[5] & 15), FightCanvas.playerStamina);
		assertEquals(20 - (FightCanvas.PLAYER_MOVES[5] & 15), FightCanvas.enemyStamina);
	}

	@Test
	public void aQueuedFollowUpIsTheEnemysNextMove() {
		// A walk away (2 with direction 3), as the planners queue it: two steps of 3 px in a tick.
		setUp(0, 0);
		FightCanvas.moveCounts[1] = FightCanvas.enemyReach = 0;
		FightCanvas.comboCounts[0] = 2;
		FightCanvas.comboCounts[1] = -1;
		FightCanvas.attackDirection[1] = 3;
		FightCanvas.timerValue = 1;
		FightCanvas.fightPhase = 1;
		Phone.waitFor(() -> FightCanvas.fightPhase == 9);
		assertEquals(70, FightCanvas.barPositions[1]);
		assertEquals(-1, FightCanvas.comboCounts[0]);
	}

	@Test
	public void aTimeOutGoesToMoreStaminaAndATieToTheEnemy() {
		oneTick(0, 0, 20, 20);
		assertEquals(1, FightCanvas.playerLosses);
		assertEquals(0, FightCanvas.playerWins);
		oneTick(0, 0, 21, 20);
		assertEquals(1, FightCanvas.playerWins);
		assertEquals(0, FightCanvas.playerLosses);
	}

	@Test
	public void aKnockDownVibratesAndRecovers() {
		String printed = Phone.printedBy(() -> {
			setUp(0, 18);
			FightCanvas.timerValue = 99;
			FightCanvas.fightPhase = 1;
			Phone.waitFor(() -> FightCanvas.moveState[0] == 12);
			Phone.waitFor(() -> FightCanvas.moveState[0] != 12);
		});
		assertEquals(0, FightCanvas.moveCounts[0]);
		assertTrue(printed.contains("startVibra frequency 1 duration 200 ms"));
	}
}

/*
 * Runs the fight on its own thread: after timed splash and title screens it repeats a switch on
 * FightCanvas.fightPhase until stopLoop clears running. All game state lives in static FightCanvas
 * fields that this thread and the canvas both read and write, and drawing goes into
 * game.backGraphics before each repaint. In phase 1 each iteration advances both fighters
 * (scripted sequence, hit countdown, queued move, or an AI choice from chooseAttack, planEasyMove
 * or planHardMove) and calls drawFighters. It then resolves hits, damage, meters, regeneration and
 * the clock, and ends rounds through finishRound. Phases 2, 8 and 10 show the round banner, game
 * over and the opponent intro.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Image;

public class GameLoop extends Thread {
    private final FightCanvas game;
    /**
     * Volatile so a stopLoop call from another thread is seen here. It is checked only in the
     * splash waits and at the top of each main-loop iteration, so an iteration already in progress
     * runs to its end.
     */
    private volatile boolean running;
    /**
     * Vertical shift that drawFighters adds to textY for the player's sprite. It is taken from
     * bits 6-13 of the current HIT_BOXES step and is 0 otherwise. offsetY does the same for the
     * enemy from moveTable.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Counts splash ticks, round-banner ticks and fight iterations. run resets it between phases,
     * and in phase 1 it drives the clock (every third iteration) and the regeneration intervals.
     */
    private int frame;
    /**
     * Where the hit effect image goes when the player flinches (X0/Y0) or the enemy flinches
     * (X1/Y1). A positive X marks a pending draw, which happens once and then sets X to -1. They
     * start at 0, so nothing is drawn until a flinch sets them.
     */
    private int hitPopupX0;
    private int hitPopupY0;
    private int hitPopupX1;
    private int hitPopupY1;
    /**
     * Read when a fighter is hit. If the tens digit is at most 3 and the ones digit at most 2 (0,
     * 12 or 32 qualify), the hit is a flinch. Otherwise (15 or 40) the hit plays the last sequence
     * row with a 4-count countdown and resets the code to 0. run itself only ever writes 0 here.
     */
    private int stepCode;
    private int stepCode2;
    /**
     * While stunnedPlayer is true, the player's pendingMove and walk release are not applied.
     * While stunnedEnemy is true, the AI makes no choice and only toggles idle. Each is set by a
     * hit with move 16 to 21, and cleared when that side's countdown reaches 2 or when that side
     * lands a hit that cuts the other side's sequence short.
     */
    private boolean stunnedPlayer;
    private boolean stunnedEnemy;
    // Difficulty thresholds for each difficulty level
    private final int[] difficultyLimits;

    /**
     * Only difficultyLimits is filled beyond running and the counters; the hit-popup X fields keep
     * their default 0, which the draw step treats as nothing pending.
     */
    public GameLoop(FightCanvas gameRef) {
        this.game = gameRef;
        this.running = true;
        this.offsetX = 0;
        this.offsetY = 0;
        this.frame = 0;
        // Chance in percent, by storyIndex, that an idle enemy with an empty move queue plans with
        // planEasyMove or planHardMove instead of chooseAttack. At index 0 the roll never passes,
        // so planning then happens only on a full meter. The 4 entries match storyIndex 0 to 3 as
        // set up in phase 10.
        this.difficultyLimits = new int[]{0, 30, 70, 80};
    }

    /**
     * Each start stage (splash, title, menu) advances only if screenState still holds the value
     * this thread set. A key handler that changed screenState during a wait is therefore not
     * overridden, and the later stages are skipped.
     */
    public void run() {
        // Initial animation phase
        this.game.setScreenState(-1);
        this.game.repaint();

        // Each splash waits at most 15 × 200 ms = 3 s, and ends early once screenState changes or
        // stopLoop() is called.
        while (this.running && FightCanvas.screenState == -1 && this.frame < 15) {
            this.game.pause(200);
            this.frame++;
        }

        // Transition to title screen
        this.frame = 0;
        if (FightCanvas.screenState == -1) {
            this.game.setScreenState(0);
            this.game.repaint();
        }

        while (this.running && FightCanvas.screenState == 0 && this.frame < 15) {
            this.game.pause(200);
            this.frame++;
        }

        // Show main menu
        this.frame = 0;
        if (FightCanvas.screenState == 0) {
            this.game.setScreenState(2);
            this.game.show();
        }

        // Main fight loop
        while (this.running) {
            // Handle menu toggle
            if (FightCanvas.pauseRequested) {
                // A pause request shows the menu. Unless screenState is already 4, it saves
                // screenState and fightPhase and forces phase 0 so the switch below only idles.
                // When screenState is 4, the saved values and fightPhase are left as they were.
                FightCanvas.menuVisible = true;
                FightCanvas.pauseRequested = false;
                if (FightCanvas.screenState != 4) {
                    FightCanvas.savedScreenState = FightCanvas.screenState;
                    FightCanvas.savedFightPhase = FightCanvas.fightPhase;
                    FightCanvas.fightPhase = 0;
                }
                this.game.repaint();
            }

            // Phases 0, 1, 2, 8 and 10 have cases. Any other value, including the 3 set at the end
            // of phase 10, idles 200 ms at a time in the default branch until fightPhase changes.
            switch (FightCanvas.fightPhase) {
                case 0: // Idle / pause
                    this.game.pause(200);
                    break;

                case 1: { // Active fighting
                    // The player's move as it stood before this frame's updates. chooseAttack
                    // reacts to this value, not to the state the player is moved into below.
                    int playerMove = FightCanvas.moveState[0];

                    // Queue next move if pending and not stunned
                    if (!this.stunnedPlayer) {
                        // pendingMove of -1 means no queued input. A queued move wins over a walk
                        // release, and both are ignored while stunnedPlayer is set.
                        if (FightCanvas.pendingMove != -1) {
                            FightCanvas.moveState[0] = FightCanvas.pendingMove;
                            FightCanvas.pendingMove = -1;
                        } else if (FightCanvas.walkReleased && FightCanvas.moveState[0] == 3) {
                            // Releasing walk while in walk state 3 drops back to idle frame 1 and
                            // zeroes the walk direction.
                            FightCanvas.moveState[0] = 1;
                            FightCanvas.attackDirection[0] = 0;
                            FightCanvas.walkReleased = false;
                        }
                    }

                    // Count down the ability window
                    if (FightCanvas.abilityWindow > 0) {
                        // Counts down once per fight iteration and stops at 0.
                        FightCanvas.abilityWindow--;
                    }

                    // Process player movement
                    this.offsetX = 0;
                    // A scripted sequence is active while roundWins[0] is a valid HIT_BOXES row,
                    // and roundHits[0] is the step within it. Each step packs a horizontal move
                    // (bits 20-21 minus 1 as sign, bits 14-19 as size), a vertical offset (bits
                    // 12-13 minus 1, bits 6-11) and the move state (bits 0-5). Example: sign field
                    // 0 and size 4 move the player by -4.
                    if (FightCanvas.roundWins[0] < FightCanvas.HIT_BOXES.length) {
                        this.game.movePlayerX(
                            ((FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]][FightCanvas.roundHits[0]] >> 20 & 3) - 1)
                            * (FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]][FightCanvas.roundHits[0]] >> 14 & 63)
                        );
                        this.offsetX = ((FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]][FightCanvas.roundHits[0]] >> 12 & 3) - 1)
                            * (FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]][FightCanvas.roundHits[0]] >> 6 & 63);
                        FightCanvas.moveState[0] = FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]][FightCanvas.roundHits[0]] & 63;
                        FightCanvas.roundHits[0]++;
                        // After the last step, roundWins becomes HIT_BOXES.length, which marks no
                        // active sequence. roundHits is left as it is; sequence starts in this
                        // class set it back to 0.
                        if (FightCanvas.roundHits[0] == FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]].length) {
                            FightCanvas.roundWins[0] = FightCanvas.HIT_BOXES.length;
                        }
                    } else if (FightCanvas.moveCounts[0] > 0) {
                        // Hit countdown, reached only once any sequence has ended. At 2 the player
                        // stands in state 12, which cannot be hit, and the stun lifts; at 0 it
                        // returns to idle and comboFlags[0] clears. From 8, the sixth iteration
                        // reaches state 12 and the eighth returns to idle.
                        FightCanvas.moveCounts[0]--;
                        if (FightCanvas.moveCounts[0] == 0) {
                            FightCanvas.moveState[0] = 0;
                            FightCanvas.comboFlags[0] = false;
                        } else if (FightCanvas.moveCounts[0] == 2) {
                            this.stunnedPlayer = false;
                            FightCanvas.moveState[0] = 12;
                        }
                    } else if (FightCanvas.moveState[0] == 3) {
                        // Walk: 3 becomes 2 here with one step of attackDirection[0], and the
                        // end-of-frame update turns 2 back into 3 with a second step. An
                        // uninterrupted walk therefore moves twice per iteration.
                        FightCanvas.moveState[0] = 2;
                        this.game.movePlayerX(FightCanvas.attackDirection[0]);
                    } else if (FightCanvas.moveState[0] == 8) {
                        // Charging: 8 goes back to 7 so the end-of-frame update can add meter
                        // again. Block state 6 is held unchanged by the else-if chain.
                        FightCanvas.moveState[0] = 7;
                    } else if (FightCanvas.moveState[0] != 6) {
                        // Other states idle out: attackFlag counts down, and once it drops below 0
                        // it is clamped to 0 and the state flips to 1 from 0, or to 0 from
                        // anything else. With attackFlag at 0 that flip happens every iteration; a
                        // larger value delays it.
                        FightCanvas.attackFlag--;
                        if (FightCanvas.attackFlag < 0) {
                            FightCanvas.attackFlag = 0;
                            if (FightCanvas.moveState[0] == 0) {
                                FightCanvas.moveState[0] = 1;
                            } else {
                                FightCanvas.moveState[0] = 0;
                            }
                        }
                    }

                    // Process enemy movement
                    this.offsetY = 0;
                    // Same step decoding as the player side, but with the opponent's moveTable
                    // rows and offsetY.
                    if (FightCanvas.roundWins[1] < FightCanvas.moveTable.length) {
                        this.game.moveEnemyX(
                            ((FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 20 & 3) - 1)
                            * (FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 14 & 63)
                        );
                        this.offsetY = ((FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 12 & 3) - 1)
                            * (FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 6 & 63);
                        FightCanvas.moveState[1] = FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] & 63;
                        FightCanvas.roundHits[1]++;
                        if (FightCanvas.roundHits[1] == FightCanvas.moveTable[FightCanvas.roundWins[1]].length) {
                            FightCanvas.roundWins[1] = FightCanvas.moveTable.length;
                        }
                    } else if (FightCanvas.moveCounts[1] > 0) {
                        FightCanvas.moveCounts[1]--;
                        if (FightCanvas.moveCounts[1] == 0) {
                            // When the enemy's countdown ends, it goes to block state 6 with a
                            // chance of 30 × storyIndex percent (0, 30, 60 or 90 for index 0 to
                            // 3), otherwise to idle.
                            if (Math.abs(FightCanvas.random.nextInt()) % 100 < 30 * FightCanvas.storyIndex) {
                                if (FightCanvas.comboFlags[0]) {
                                    FightCanvas.moveState[1] = 6;
                                } else {
                                    FightCanvas.moveState[1] = 6;
                                }
                            } else {
                                FightCanvas.moveState[1] = 0;
                            }
                        } else if (FightCanvas.moveCounts[1] == 2) {
                            // At 2 the enemy stands in state 12, which cannot be hit, and its stun
                            // lifts.
                            FightCanvas.moveState[1] = 12;
                            this.stunnedEnemy = false;
                        }
                    } else {
                        // The AI chooses only when the last drawn enemy frame had a reach offset
                        // of 0 and the enemy is not stunned. Otherwise the enemy just toggles
                        // idle, so an extended frame falls back to 0 or 1.
                        if (FightCanvas.enemyReach == 0 && !this.stunnedEnemy) {
                            // comboCounts is a two-slot queue of enemy moves, with -1 meaning
                            // empty, and only an empty queue lets the AI decide. With an empty
                            // queue, a full meter always sends the enemy to a planner.
                            if (FightCanvas.comboCounts[0] < 0) {
                                if (FightCanvas.enemyMeter == FightCanvas.maxMeter || 
                                    Math.abs(FightCanvas.random.nextInt()) % 100 < this.difficultyLimits[FightCanvas.storyIndex]) {
                                    // storyIndex 0 to 2 use planEasyMove; any higher index uses
                                    // planHardMove.
                                    switch (FightCanvas.storyIndex) {
                                        case 0:
                                        case 1:
                                        case 2:
                                            this.planEasyMove();
                                            break;
                                        default:
                                            this.planHardMove();
                                    }
                                } else {
                                    this.chooseAttack(playerMove);
                                }
                            } else {
                                // Pops the queue. With comboCounts {2, 5}, the enemy takes state 2
                                // now and 5 on a later choice, after which both slots hold -1.
                                FightCanvas.moveState[1] = FightCanvas.comboCounts[0];
                                FightCanvas.comboCounts[0] = FightCanvas.comboCounts[1];
                                FightCanvas.comboCounts[1] = -1;
                            }
                        } else {
                            this.toggleIdle();
                        }
                    }
                    // A walking enemy in state 2 steps here, and again when the end-of-frame
                    // update turns 2 into 3.
                    if (FightCanvas.moveState[1] == 2) {
                        this.game.moveEnemyX(FightCanvas.attackDirection[1]);
                    }

                    // Draw fighters
                    this.drawFighters();
                    this.game.repaint(0, 50, FightCanvas.screenWidth, 80);
                    this.game.pause(50);

                    // Timer update
                    if (this.frame++ % 3 == 0) {
                        FightCanvas.timerValue--;
                        GraphicsUtil.fillRectangle(
                            this.game.backGraphics, 
                            54, 
                            9, 24, 14, 
                            GraphicsUtil.packRgb(255, 255, 0)
                        );
                        GraphicsUtil.drawTextWithColor(
                            this.game.backGraphics,
                            (FightCanvas.timerValue / 10) + "" + (FightCanvas.timerValue % 10),
                            54, 9, -5
                        );
                    }

                    // Collision checking
                    boolean playerIsHit = FightCanvas.moveState[0] != 15 
                        && FightCanvas.moveState[0] != 14 
                        && FightCanvas.moveState[0] != 12 
                        && FightCanvas.enemyReach != 0 
                        && FightCanvas.enemyX - FightCanvas.enemyReach < FightCanvas.barPositions[0];
                    // A fighter is hit when the other's reach crosses its bar position. Either the
                    // enemy's edge enemyX - enemyReach passes the player's bar, or the player's
                    // playerX + playerReach passes the enemy's. States 12, 14 and 15 cannot be
                    // hit, and a zero reach offset never hits. The positions and offsets are the
                    // ones from the last drawFighters call.
                    boolean enemyIsHit = FightCanvas.moveState[1] != 15 
                        && FightCanvas.moveState[1] != 14 
                        && FightCanvas.moveState[1] != 12 
                        && FightCanvas.playerReach != 0 
                        && FightCanvas.playerX + FightCanvas.playerReach > FightCanvas.barPositions[1];

                    // Priority check
                    if (playerIsHit && enemyIsHit) {
                        // On a trade, bits 24-25 of each side's move give a priority, and the side
                        // with the higher one is not hit. Player 2 against enemy 1 leaves only the
                        // enemy hit; equal priorities hit both.
                        int playerPriority = FightCanvas.PLAYER_MOVES[FightCanvas.moveState[0]] >> 24 & 3;
                        int enemyPriority = FightCanvas.enemyMoves[FightCanvas.moveState[1]] >> 24 & 3;
                        if (playerPriority > enemyPriority) {
                            playerIsHit = false;
                        } else if (playerPriority < enemyPriority) {
                            enemyIsHit = false;
                        }
                    }

                    // The player's move, held before the enemy's hit can turn it into a flinch.
                    int playerAttack = FightCanvas.moveState[0];

                    // Process enemy attack reaching the player
                    if (playerIsHit) {
                        // enemyMoves entries keep damage in bits 0-3 (0 to 15) and the guard level
                        // in bits 26-27. While the defender is in state 6, guard levels 0, 1 and 2
                        // are all blocked, and only level 3 gets through.
                        int damage = FightCanvas.enemyMoves[FightCanvas.moveState[1]] & 15;
                        int enemyGuard = FightCanvas.enemyMoves[FightCanvas.moveState[1]] >> 26 & 3;
                        boolean blockedHigh = FightCanvas.moveState[0] == 6 && (enemyGuard == 2 || enemyGuard == 1);
                        boolean blockedLow = FightCanvas.moveState[0] == 6 && (enemyGuard == 2 || enemyGuard == 0);

                        if (!blockedHigh && !blockedLow) {
                            // A clean hit cuts short any sequence the player was running and lifts
                            // the enemy's stun.
                            if (FightCanvas.roundWins[0] < FightCanvas.HIT_BOXES.length) {
                                FightCanvas.roundWins[0] = FightCanvas.HIT_BOXES.length;
                                this.stunnedEnemy = false;
                            }
                            // Enemy moves 16 to 21 stun the player until the player's countdown
                            // reaches 2.
                            if (FightCanvas.moveState[1] >= 16 && FightCanvas.moveState[1] <= 21) {
                                this.stunnedPlayer = true;
                            }
                            switch (FightCanvas.moveState[1]) {
                                // Moves 18 and 21 vibrate for 200 ms when vibration is on,
                                // ignoring any exception from the device call. They then replay
                                // the last HIT_BOXES row from step 0 and arm an 8-count countdown
                                // that starts once that row ends.
                                case 18:
                                case 21:
                                    if (FightCanvas.vibrationOn) {
                                        try {
                                            DeviceControl.startVibra(1, 200L);
                                        } catch (Exception e) {}
                                    }
                                    FightCanvas.moveCounts[0] = 8;
                                    FightCanvas.roundWins[0] = FightCanvas.HIT_BOXES.length - 1;
                                    FightCanvas.roundHits[0] = 0;
                                    break;
                                default:
                                    // Other moves cause a flinch when stepCode passes the digit
                                    // test. The player is moved by -4 and enters state 11, and the
                                    // effect image is placed 9 px left of the player's bar at
                                    // textY + (2 - guard) × 10, so guard 0 draws 20 px lower than
                                    // guard 2. Otherwise the last row plays with a 4-count
                                    // countdown.
                                    if (this.stepCode / 10 <= 3 && this.stepCode % 10 <= 2) {
                                        this.game.movePlayerX(-4);
                                        this.hitPopupX0 = FightCanvas.barPositions[0] - 9;
                                        this.hitPopupY0 = FightCanvas.textY + (2 - enemyGuard) * 10;
                                        FightCanvas.moveState[0] = 11;
                                    } else {
                                        this.stepCode = 0;
                                        FightCanvas.moveCounts[0] = 4;
                                        FightCanvas.roundWins[0] = FightCanvas.HIT_BOXES.length - 1;
                                        FightCanvas.roundHits[0] = 0;
                                    }
                            }
                            // Damage is subtracted with no floor; the KO test further down treats
                            // any value at or below 0 as down.
                            FightCanvas.playerStamina -= damage;
                            this.game.drawPlayerStamina();
                        } else {
                            // A blocked hit costs no stamina: stepCode is reset and the fighters
                            // are moved by -2 and +2.
                            this.stepCode = 0;
                            this.game.movePlayerX(-2);
                            this.game.moveEnemyX(2);
                        }
                    }

                    // Process player attack reaching the enemy
                    if (enemyIsHit) {
                        // Damage and guard come from playerAttack, the move held before the
                        // enemy's hit. A player flinched in the same iteration therefore still
                        // lands the move it was making.
                        int damage = FightCanvas.PLAYER_MOVES[playerAttack] & 15;
                        int playerGuard = FightCanvas.PLAYER_MOVES[playerAttack] >> 26 & 3;
                        boolean blockedHigh = FightCanvas.moveState[1] == 6 && (playerGuard == 2 || playerGuard == 1);
                        boolean blockedLow = FightCanvas.moveState[1] == 6 && (playerGuard == 2 || playerGuard == 0);

                        if (!blockedHigh && !blockedLow) {
                            // Same rules as the player side with the roles swapped, using
                            // PLAYER_MOVES for the player's move and moveTable rows for the
                            // enemy's sequences.
                            if (FightCanvas.roundWins[1] < FightCanvas.moveTable.length) {
                                FightCanvas.roundWins[1] = FightCanvas.moveTable.length;
                                this.stunnedPlayer = false;
                            }
                            // The stun also keys on playerAttack rather than on the player's
                            // current, possibly flinched, state.
                            if (playerAttack >= 16 && playerAttack <= 21) {
                                this.stunnedEnemy = true;
                            }
                            switch (playerAttack) {
                                case 18:
                                case 21:
                                    if (FightCanvas.vibrationOn) {
                                        try {
                                            DeviceControl.startVibra(1, 200L);
                                        } catch (Exception e) {}
                                    }
                                    FightCanvas.moveCounts[1] = 8;
                                    FightCanvas.roundWins[1] = FightCanvas.moveTable.length - 1;
                                    FightCanvas.roundHits[1] = 0;
                                    break;
                                default:
                                    if (this.stepCode2 / 10 <= 3 && this.stepCode2 % 10 <= 2) {
                                        this.game.moveEnemyX(4);
                                        this.hitPopupX1 = FightCanvas.barPositions[1] - 9;
                                        this.hitPopupY1 = FightCanvas.textY + (2 - playerGuard) * 10;
                                        FightCanvas.moveState[1] = 11;
                                    } else {
                                        this.stepCode2 = 0;
                                        FightCanvas.moveCounts[1] = 4;
                                        FightCanvas.roundWins[1] = FightCanvas.moveTable.length - 1;
                                        FightCanvas.roundHits[1] = 0;
                                    }
                            }
                            FightCanvas.enemyStamina -= damage;
                            this.game.drawEnemyStamina();
                        } else {
                            // A blocked hit on the enemy uses the same -2 and +2 separation as a
                            // blocked hit on the player.
                            this.stepCode2 = 0;
                            this.game.movePlayerX(-2);
                            this.game.moveEnemyX(2);
                        }
                    }

                    // Attack animation updates
                    if (FightCanvas.moveState[1] == 2) {
                        FightCanvas.moveState[1] = 3;
                        this.game.moveEnemyX(FightCanvas.attackDirection[1]);
                    } else if (FightCanvas.moveState[1] == 7) {
                        if (FightCanvas.enemyMeter == FightCanvas.maxMeter) {
                            FightCanvas.moveState[1] = 0;
                        } else {
                            FightCanvas.moveState[1] = 8;
                            FightCanvas.enemyMeter += 2;
                            if (FightCanvas.enemyMeter > FightCanvas.maxMeter) {
                                FightCanvas.enemyMeter = FightCanvas.maxMeter;
                            }
                            this.game.drawEnemyMeter();
                        }
                    }
                    // The player's update matches the enemy's. Unlike the enemy's, the player's 8
                    // turns back into 7 at the start of the next iteration, so holding the charge
                    // adds 2 every iteration until the meter is full.
                    if (FightCanvas.moveState[0] == 2) {
                        FightCanvas.moveState[0] = 3;
                        this.game.movePlayerX(FightCanvas.attackDirection[0]);
                    } else if (FightCanvas.moveState[0] == 7) {
                        if (FightCanvas.playerMeter == FightCanvas.maxMeter) {
                            FightCanvas.moveState[0] = 0;
                        } else {
                            FightCanvas.moveState[0] = 8;
                            FightCanvas.playerMeter += 2;
                            if (FightCanvas.playerMeter > FightCanvas.maxMeter) {
                                FightCanvas.playerMeter = FightCanvas.maxMeter;
                            }
                            this.game.drawPlayerMeter();
                        }
                    }

                    // Stamina regeneration
                    if (this.frame % FightCanvas.playerStaminaInterval == 0) {
                        FightCanvas.playerStamina++;
                        if (FightCanvas.playerStamina > FightCanvas.playerMaxStamina) {
                            FightCanvas.playerStamina = FightCanvas.playerMaxStamina;
                        }
                        this.game.drawPlayerStamina();
                    }
                    // Meters regenerate 2 per interval, capped at maxMeter for both sides.
                    if (this.frame % FightCanvas.playerMeterInterval == 0) {
                        FightCanvas.playerMeter += 2;
                        if (FightCanvas.playerMeter > FightCanvas.maxMeter) {
                            FightCanvas.playerMeter = FightCanvas.maxMeter;
                        }
                        this.game.drawPlayerMeter();
                    }
                    if (this.frame % FightCanvas.enemyStaminaInterval == 0) {
                        FightCanvas.enemyStamina++;
                        if (FightCanvas.enemyStamina > FightCanvas.playerMaxStamina) {
                            FightCanvas.enemyStamina = FightCanvas.playerMaxStamina;
                        }
                        this.game.drawEnemyStamina();
                    }
                    if (this.frame % FightCanvas.enemyMeterInterval == 0) {
                        FightCanvas.enemyMeter += 2;
                        if (FightCanvas.enemyMeter > FightCanvas.maxMeter) {
                            FightCanvas.enemyMeter = FightCanvas.maxMeter;
                        }
                        this.game.drawEnemyMeter();
                    }

                    // Draw hit indicators
                    this.drawFighters();
                    if (this.hitPopupX0 > 0) {
                        GraphicsUtil.drawImage(
                            this.game.backGraphics, 
                            this.hitPopupX0, this.hitPopupY0, 
                            FightCanvas.effectImage
                        );
                        this.hitPopupX0 = -1;
                    }
                    if (this.hitPopupX1 > 0) {
                        GraphicsUtil.drawImage(
                            this.game.backGraphics, 
                            this.hitPopupX1, this.hitPopupY1, 
                            FightCanvas.effectImage
                        );
                        this.hitPopupX1 = -1;
                    }
                    // With the 50 ms pause above, each fight iteration waits at least 150 ms in
                    // pauses.
                    this.game.repaint();
                    this.game.pause(100);

                    // Check for timer end or KO
                    if (FightCanvas.timerValue == 0) {
                        this.offsetY = 0;
                        this.offsetX = 0;
                        // Both fighters are shown idle, with no vertical offset, under the
                        // time-out message.
                        FightCanvas.moveState[1] = FightCanvas.moveState[0] = 0;
                        this.drawFighters();
                        this.game.backGraphics.setFont(FightCanvas.getBigFont(this.game));
                        String timerText = "Zeit Abgelaufen!!";
                        GraphicsUtil.drawOutlinedText(
                            this.game.backGraphics, timerText, 
                            (FightCanvas.panelWidth - FightCanvas.getBigFont(this.game).stringWidth(timerText)) / 2, 40
                        );
                        this.game.repaint();
                        this.game.pause(1000);
                        // The player wins only with strictly more stamina, so a tie goes to the
                        // enemy. The loser is put into state 22, and finishRound gets 0 for a
                        // player win and 1 for an enemy win.
                        int winner = FightCanvas.playerStamina > FightCanvas.enemyStamina ? 0 : 1;
                        FightCanvas.moveState[1 - winner] = 22;
                        this.drawFighters();
                        // The restore's source (0, 16) is its destination (2, 40) shifted by 2 and
                        // 24, the same shift drawFighters uses when copying panelImage back, so
                        // this repaints the background under the message.
                        GraphicsUtil.drawImageClipped(
                            this.game.backGraphics, FightCanvas.panelImage, 
                            2, 40, 116, 14, 0, 16
                        );
                        this.game.finishRound(winner);
                    } else if (FightCanvas.enemyStamina <= 0 || FightCanvas.playerStamina <= 0) {
                        // KO handling
                        this.offsetY = 0;
                        this.offsetX = 0;
                        // If both staminas are at or below 0, the player's branch runs and the
                        // enemy wins. The player's last HIT_BOXES row plays one step every 500 ms
                        // inside this iteration, blocking the loop; then the sequence is marked
                        // ended and state 14 is held.
                        if (FightCanvas.playerStamina <= 0) {
                            if (FightCanvas.vibrationOn) {
                                try {
                                    DeviceControl.startVibra(1, 800L);
                                } catch (Exception e) {}
                            }
                            this.game.pause(500);
                            FightCanvas.moveState[1] = 0;
                            FightCanvas.roundWins[0] = FightCanvas.HIT_BOXES.length - 1;
                            for (int i = 0; i < FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]].length; i++) {
                                this.game.movePlayerX(
                                    ((FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]][i] >> 20 & 3) - 1)
                                    * (FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]][i] >> 14 & 63)
                                );
                                this.offsetX = ((FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]][i] >> 12 & 3) - 1)
                                    * (FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]][i] >> 6 & 63);
                                FightCanvas.moveState[0] = FightCanvas.HIT_BOXES[FightCanvas.roundWins[0]][i] & 63;
                                this.drawFighters();
                                this.game.repaint();
                                this.game.pause(500);
                            }
                            FightCanvas.roundWins[0] = FightCanvas.HIT_BOXES.length;
                            // State 14 cannot be hit and keeps the planners from starting a combo.
                            FightCanvas.moveState[0] = 14;
                            this.drawFighters();
                            this.game.finishRound(1);
                        } else {
                            // The enemy KO mirrors the player's, without vibration: the last
                            // moveTable row plays step by step and finishRound gets 0.
                            this.game.pause(500);
                            FightCanvas.moveState[0] = 0;
                            FightCanvas.roundWins[1] = FightCanvas.moveTable.length - 1;
                            for (int i = 0; i < FightCanvas.moveTable[FightCanvas.roundWins[1]].length; i++) {
                                this.game.moveEnemyX(
                                    ((FightCanvas.moveTable[FightCanvas.roundWins[1]][i] >> 20 & 3) - 1)
                                    * (FightCanvas.moveTable[FightCanvas.roundWins[1]][i] >> 14 & 63)
                                );
                                this.offsetY = ((FightCanvas.moveTable[FightCanvas.roundWins[1]][i] >> 12 & 3) - 1)
                                    * (FightCanvas.moveTable[FightCanvas.roundWins[1]][i] >> 6 & 63);
                                FightCanvas.moveState[1] = FightCanvas.moveTable[FightCanvas.roundWins[1]][i] & 63;
                                this.drawFighters();
                                this.game.repaint();
                                this.game.pause(500);
                            }
                            FightCanvas.roundWins[1] = FightCanvas.moveTable.length;
                            FightCanvas.moveState[1] = 14;
                            this.drawFighters();
                            this.game.finishRound(0);
                        }
                    }
                    break;
                }

                // Round banner, drawn only on the tick where frame is 0, so frame must be 0 when
                // phase 2 begins; roundCounter 0 shows "Runde 1". frame reaches 11 after eleven
                // 200 ms ticks, about 2.2 s. Phase 1 then starts with frame reset and the banner
                // strip restored, its source again shifted by 2 and 24.
                case 2: { // Round start
                    if (this.frame == 0) {
                        this.drawFighters();
                        this.game.backGraphics.setFont(FightCanvas.getBigFont(this.game));
                        String roundText = "Runde " + (FightCanvas.roundCounter + 1);
                        GraphicsUtil.drawOutlinedText(
                            this.game.backGraphics, roundText, 
                            (FightCanvas.panelWidth - FightCanvas.getBigFont(this.game).stringWidth(roundText)) / 2, 40
                        );
                        this.game.repaint();
                    }
                    if (++this.frame > 10) {
                        FightCanvas.fightPhase = 1;
                        this.frame = 0;
                        GraphicsUtil.drawImageClipped(
                            this.game.backGraphics, FightCanvas.panelImage, 
                            29, 40, 70, 14, 27, 16
                        );
                        this.game.repaint();
                    }
                    this.game.pause(200);
                    break;
                }

                // Game over runs once through: typed-out text, closing bands, cleanup, then the
                // menu with phase 0.
                case 8: { // Game Over
                    GraphicsUtil.fillBackground(this.game.backGraphics);
                    String gameOverText = "GAME OVER";
                    int centerX = (120 - FightCanvas.getBigFont(this.game).stringWidth(gameOverText)) / 2;
                    
                    this.game.backGraphics.setFont(FightCanvas.getBigFont(this.game));
                    // i runs up to the length inclusive, so the 10 draws go from the empty string
                    // to all 9 letters, 150 ms apart.
                    for (int i = 0; i <= gameOverText.length(); i++) {
                        GraphicsUtil.drawLabel(
                            this.game.backGraphics, gameOverText.substring(0, i), 
                            centerX, 
                            (FightCanvas.panelHeight - FightCanvas.getBigFont(this.game).getHeight()) / 2
                        );
                        this.game.repaint();
                        this.game.pause(150);
                    }

                    // Slide in animation
                    for (int i = 0; i < 8; i++) {
                        // Bands of panelHeight / 16 close in from the top and bottom. With
                        // panelHeight 160, step i fills rows 10i and 150 - 10i, and the bands meet
                        // in the middle after 8 steps. When panelHeight is not a multiple of 16, a
                        // few middle rows stay unfilled.
                        GraphicsUtil.fillRectangle(
                            this.game.backGraphics, 0,
                            i * (FightCanvas.panelHeight / 16), 
                            FightCanvas.panelWidth, 
                            FightCanvas.panelHeight / 16, -5
                        );
                        GraphicsUtil.fillRectangle(
                            this.game.backGraphics, 0,
                            FightCanvas.panelHeight - (i + 1) * (FightCanvas.panelHeight / 16),
                            FightCanvas.panelWidth, 
                            FightCanvas.panelHeight / 16, -5
                        );
                        this.game.repaint();
                        this.game.pause(100);
                    }
                    
                    // Cleanup
                    FightCanvas.storyIndex = 0;
                    // Images are dropped and System.gc requested before the menu reloads
                    // title.gif. A failed load is ignored and leaves titleImage null.
                    FightCanvas.enemyImage = FightCanvas.panelImage = null;
                    System.gc();
                    this.game.pause(800);
                    
                    if (FightCanvas.titleImage == null) {
                        try {
                            FightCanvas.titleImage = Image.createImage("/title.gif");
                        } catch (Exception e) {}
                    }
                    this.game.setScreenState(2);
                    FightCanvas.fightPhase = 0;
                    this.game.show();
                    break;
                }

                // Opponent intro for storyIndex. It shows the wrapped text, frees images, loads
                // that opponent's background, tables and sprite sheet, resets the fight, and moves
                // to phase 3, so it runs once each time phase 10 is entered.
                case 10: { // Intro story
                    this.game.backGraphics.setFont(FightCanvas.getSmallFont(this.game));
                    // wrapText fills dialogLines with lines that fit panelWidth - 7 pixels. The
                    // lines are drawn 15 px apart from y = panelHeight - 66, which is 94 for a 160
                    // px panel.
                    this.game.wrapText(
                        FightCanvas.dialogLines, 
                        FightCanvas.INTRO_TEXTS[FightCanvas.storyIndex], 
                        FightCanvas.panelWidth - 7
                    );
                    GraphicsUtil.fillRectangle(
                        this.game.backGraphics, 0, 0, 
                        FightCanvas.panelWidth, FightCanvas.panelHeight, -5
                    );
                    for (int i = 0; i < FightCanvas.dialogLines.size(); i++) {
                        GraphicsUtil.drawColoredText(
                            this.game.backGraphics,
                            (String) FightCanvas.dialogLines.elementAt(i), 
                            5, 
                            63 + FightCanvas.panelHeight - 129 + 15 * i, 
                            -2, -5
                        );
                    }
                    this.game.repaint();
                    
                    // All four images are released and collected before the new background and
                    // sprite sheet load, so old and new are never held together. A failed load
                    // leaves that image null.
                    FightCanvas.titleImage = FightCanvas.introImage = 
                        FightCanvas.enemyImage = FightCanvas.panelImage = null;
                    System.gc();
                    this.game.pause(1000);
                    
                    try {
                        // The name comes from storyIndex, so index 0 loads /bg0.gif.
                        FightCanvas.panelImage = Image.createImage("/bg" + FightCanvas.storyIndex + ".gif");
                    } catch (Exception e) {}
                    
                    // Per-opponent regeneration intervals and move tables
                    switch (FightCanvas.storyIndex) {
                        case 0:
                            FightCanvas.enemyStaminaInterval = 30;
                            FightCanvas.enemyMeterInterval = 20;
                            FightCanvas.enemyHeight = 41;
                            // enemyMoves and moveTable are what drawFighters, the hit tests and
                            // the sequence steps read for this opponent.
                            FightCanvas.enemyMoves = FightCanvas.MARK_MOVES;
                            FightCanvas.moveTable = FightCanvas.MARK_SEQUENCES;
                            break;
                        case 1:
                            FightCanvas.enemyStaminaInterval = 30;
                            FightCanvas.enemyMeterInterval = 15;
                            FightCanvas.enemyHeight = 41;
                            FightCanvas.enemyMoves = FightCanvas.BEN_MOVES;
                            FightCanvas.moveTable = FightCanvas.BEN_SEQUENCES;
                            break;
                        case 2:
                            FightCanvas.enemyStaminaInterval = 20;
                            FightCanvas.enemyMeterInterval = 15;
                            FightCanvas.enemyHeight = 40;
                            FightCanvas.enemyMoves = FightCanvas.TOM_MOVES;
                            FightCanvas.moveTable = FightCanvas.TOM_SEQUENCES;
                            break;
                        case 3:
                            FightCanvas.enemyStaminaInterval = 15;
                            FightCanvas.enemyMeterInterval = 10;
                            FightCanvas.enemyHeight = 41;
                            FightCanvas.enemyMoves = FightCanvas.JACK_MOVES;
                            FightCanvas.moveTable = FightCanvas.JACK_SEQUENCES;
                            break;
                    }
                    
                    // Draws the new background 116 px wide and panelHeight - 72 tall at (2, 2).
                    GraphicsUtil.drawImageClipped(
                        this.game.backGraphics, FightCanvas.panelImage, 
                        2, 2, 116, 
                        57 + FightCanvas.panelHeight - 129, 0, 0
                    );
                    this.game.repaint();
                    
                    try {
                        FightCanvas.enemyImage = Image.createImage("/enemy" + FightCanvas.storyIndex + ".gif");
                    } catch (Exception e) {}
                    this.game.pause(1000);
                    this.game.resetFight();
                    this.game.showIntro();
                    FightCanvas.fightPhase = 3;
                    break;
                }

                default:
                    this.game.pause(200);
            }
        }
    }

    /**
     * Erases each fighter at its previous position, then draws it at the new one. The erase must
     * come first because it reads playerX, playerReach, playerWidth, playerY, enemyX, enemyReach,
     * enemyWidth and enemyY as the last call left them, and this method then overwrites
     * them.
     */
    public void drawFighters() {
        // Restore background behind the player
        int shadowY = 60 - (FightCanvas.playerY - 24);
        // The erase box starts at the sprite's left edge, playerX + playerReach - playerWidth, and
        // is 10 px wider than the sprite. Its top shadowY = 84 - playerY rows come from
        // panelImage, and the rest down to playerHeight is filled with FIGHTER_COLORS[storyIndex].
        // Example: playerY 50 restores 34 rows and fills 6.
        int playerShadowX = FightCanvas.playerX + FightCanvas.playerReach - FightCanvas.playerWidth;
        int shadowWidth = FightCanvas.playerWidth + 10;
        // leftClip and rightClip trim only the colour fill, to x 2 through 116. An erase box
        // starting at x -3 gets leftClip 5.
        int leftClip = playerShadowX < 2 ? 2 - playerShadowX : 0;
        int rightClip = playerShadowX + shadowWidth > 116 ? playerShadowX + shadowWidth - 116 : 0;
        
        GraphicsUtil.drawImageClipped(
            this.game.backGraphics, FightCanvas.panelImage, 
            FightCanvas.playerX + FightCanvas.playerReach - FightCanvas.playerWidth, 
            FightCanvas.playerY, FightCanvas.playerWidth + 10, shadowY, 
            FightCanvas.playerX + FightCanvas.playerReach - FightCanvas.playerWidth - 2, 
            FightCanvas.playerY - 24
        );
        GraphicsUtil.fillRectangle(
            this.game.backGraphics, 
            FightCanvas.playerX + FightCanvas.playerReach - FightCanvas.playerWidth + leftClip, 
            FightCanvas.playerY + shadowY, 
            FightCanvas.playerWidth + 10 - leftClip - rightClip, 
            FightCanvas.playerHeight - shadowY, 
            FightCanvas.FIGHTER_COLORS[FightCanvas.storyIndex]
        );

        // Restore background behind the enemy
        int enemyShadowY = 60 - (FightCanvas.enemyY - 24);
        // The enemy's box starts 10 px left of its left edge, enemyX - enemyReach, and is trimmed
        // only on the left. The right side was already capped when enemyWidth was trimmed on the
        // previous draw.
        int enemyShadowX = FightCanvas.enemyX - FightCanvas.enemyReach - 10;
        int enemyLeftClip = enemyShadowX < 2 ? 2 - enemyShadowX : 0;
        
        GraphicsUtil.drawImageClipped(
            this.game.backGraphics, FightCanvas.panelImage, 
            FightCanvas.enemyX - FightCanvas.enemyReach - 10, 
            FightCanvas.enemyY, FightCanvas.enemyWidth + 10, enemyShadowY, 
            FightCanvas.enemyX - FightCanvas.enemyReach - 10 - 2, 
            FightCanvas.enemyY - 24
        );
        GraphicsUtil.fillRectangle(
            this.game.backGraphics, 
            FightCanvas.enemyX - FightCanvas.enemyReach - 10 + enemyLeftClip, 
            FightCanvas.enemyY + enemyShadowY, 
            FightCanvas.enemyWidth + 10 - enemyLeftClip, 
            FightCanvas.enemyHeight - enemyShadowY, 
            FightCanvas.FIGHTER_COLORS[FightCanvas.storyIndex]
        );

        // Draw player sprite
        FightCanvas.playerX = FightCanvas.barPositions[0];
        // The player is anchored by its right edge at barPositions[0] + playerReach; the enemy is
        // anchored by its left edge at barPositions[1] - enemyReach. These are the edges the hit
        // tests in run compare against the other fighter's bar.
        FightCanvas.playerY = FightCanvas.textY + this.offsetX;
        // PLAYER_MOVES entries keep the sprite frame in bits 14-21, and bits 22-23 times 8 give
        // the reach offset (0, 8, 16 or 24 px).
        int playerSpriteIndex = FightCanvas.PLAYER_MOVES[FightCanvas.moveState[0]] >> 14 & 255;
        // playerWidth and playerHeight keep this sprite's width and box height for the next erase.
        FightCanvas.playerWidth = FightCanvas.frameImages[playerSpriteIndex].getWidth();
        FightCanvas.playerHeight = 40;
        // Aligns every frame's bottom at playerY + 40, so a 30 px tall frame is drawn 10 px down.
        int spriteTop = 40 - FightCanvas.frameImages[playerSpriteIndex].getHeight();
        FightCanvas.playerReach = (FightCanvas.PLAYER_MOVES[FightCanvas.moveState[0]] >> 22 & 3) * 8;
        
        // The clip keeps the player sprite from drawing left of x 2, and is then set back to the
        // 120 × 160 area.
        this.game.backGraphics.setClip(2, 0, 120, 160);
        GraphicsUtil.drawImage(
            this.game.backGraphics, 
            FightCanvas.playerX + FightCanvas.playerReach - FightCanvas.playerWidth, 
            FightCanvas.playerY + spriteTop, 
            FightCanvas.frameImages[playerSpriteIndex]
        );
        this.game.backGraphics.setClip(0, 0, 120, 160);

        // Draw enemy sprite
        FightCanvas.enemyX = FightCanvas.barPositions[1];
        FightCanvas.enemyY = FightCanvas.textY + this.offsetY;
        // Enemy frames come from one sheet: bits 10-21 give the source x and bits 4-9 the width,
        // while the height is the per-opponent enemyHeight.
        int srcX = FightCanvas.enemyMoves[FightCanvas.moveState[1]] >> 10 & 4095;
        FightCanvas.enemyWidth = FightCanvas.enemyMoves[FightCanvas.moveState[1]] >> 4 & 63;
        // enemyReach follows the same bits 22-23 × 8 rule as the player's and is read both by the
        // next erase and by the hit tests in run.
        FightCanvas.enemyReach = (FightCanvas.enemyMoves[FightCanvas.moveState[1]] >> 22 & 3) * 8;
        
        // Trims the width so the frame stops at panelWidth - 2. With enemyX 100, no reach
        // offset, width 30 and panelWidth 120, the right edge 130 passes 118 and the width becomes
        // 18.
        if (FightCanvas.enemyX - FightCanvas.enemyReach + FightCanvas.enemyWidth > FightCanvas.panelWidth - 2) {
            FightCanvas.enemyWidth -= FightCanvas.enemyX - FightCanvas.enemyReach 
                + FightCanvas.enemyWidth - (FightCanvas.panelWidth - 2);
        }
        GraphicsUtil.drawImageClipped(
            this.game.backGraphics, FightCanvas.enemyImage, 
            FightCanvas.enemyX - FightCanvas.enemyReach, 
            FightCanvas.enemyY, FightCanvas.enemyWidth, 
            FightCanvas.enemyHeight, srcX, 0
        );
    }

    /**
     * Enemy reply used when the planner roll fails. roll picks the branch, and a second, separate
     * roll first sends the enemy to toggleIdle with a chance of 30 - 10 × storyIndex percent: 30,
     * 20, 10 and 0 for index 0 to 3.
     */
    public void chooseAttack(int playerMove) {
        int roll = Math.abs(FightCanvas.random.nextInt()) % 100;
        if (Math.abs(FightCanvas.random.nextInt()) % 100 < 30 - 10 * FightCanvas.storyIndex) {
            this.toggleIdle();
        } else if (FightCanvas.barPositions[1] - FightCanvas.barPositions[0] < 16) {
            switch (playerMove) {
                case 2:
                case 3:
                    // Player walking with a positive direction: 50 % block (two ranges), 20 %
                    // state 2 with +3, 30 % special. Otherwise: 45 % state 2 with -3, 15 % idle
                    // toggle, 40 % special.
                    if (FightCanvas.attackDirection[0] > 0) {
                        if (roll < 35) {
                            FightCanvas.moveState[1] = 6;
                        } else if (roll < 50) {
                            FightCanvas.moveState[1] = 6;
                        } else if (roll < 70) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        } else {
                            this.pickSpecialMove();
                        }
                    } else if (roll < 45) {
                        FightCanvas.moveState[1] = 2;
                        FightCanvas.attackDirection[1] = -3;
                    } else if (roll < 60) {
                        this.toggleIdle();
                    } else {
                        this.pickSpecialMove();
                    }
                    break;
                case 5:
                case 9:
                    // Player in 5 or 9: 35 % random move, 35 % idle toggle, 30 % queue state 2
                    // with +3 in comboCounts[0]. The main loop pops that queue on a later choice,
                    // and the enemy keeps its current state for now.
                    if (roll < 35) {
                        this.pickRandomMove();
                    } else if (roll < 70) {
                        this.toggleIdle();
                    } else {
                        FightCanvas.comboCounts[0] = 2;
                        FightCanvas.attackDirection[1] = 3;
                    }
                    break;
                default:
                    // Any player move without a label: 50 % block, 35 % state 2 with +3, 15 %
                    // special.
                    if (roll < 50) {
                        FightCanvas.moveState[1] = 6;
                    } else if (roll < 85) {
                        FightCanvas.moveState[1] = 2;
                        FightCanvas.attackDirection[1] = 3;
                    } else {
                        this.pickSpecialMove();
                    }
                    break;
                case 7:
                case 8:
                    if (roll < 25) {
                        FightCanvas.moveState[1] = 6;
                    } else if (roll < 50) {
                        FightCanvas.moveState[1] = 6;
                    } else if (roll < 70) {
                        this.pickSpecialMove();
                    } else {
                        FightCanvas.moveState[1] = 2;
                        FightCanvas.attackDirection[1] = 3;
                    }
                    break;
                case 18:
                case 21:
                    // Against 18 or 21: 60 % special, otherwise an idle toggle.
                    if (roll < 60) {
                        this.pickSpecialMove();
                    } else {
                        this.toggleIdle();
                    }
                    break;
                case 16:
                case 17:
                case 19:
                case 20:
                    if (roll < 60) {
                        FightCanvas.moveState[1] = 6;
                    } else if (roll < 80) {
                        FightCanvas.moveState[1] = 2;
                        FightCanvas.attackDirection[1] = 3;
                    } else {
                        this.pickSpecialMove();
                    }
            }
        } else if (roll < 55) {
            // Far apart: below 45, state 2 with -3; 45 to 54, state 2 with +3; 55 to 69, a random
            // move; 70 to 84, charge state 7; the rest block.
            FightCanvas.moveState[1] = 2;
            if (roll < 45) {
                FightCanvas.attackDirection[1] = -3;
            } else {
                FightCanvas.attackDirection[1] = 3;
            }
        } else if (roll < 70) {
            this.pickRandomMove();
        } else if (roll < 85) {
            FightCanvas.moveState[1] = 7;
        } else {
            FightCanvas.moveState[1] = 6;
        }
    }

    /**
     * Planner for storyIndex 0 to 2, also reached whenever the enemy meter is full. isEarlyMatch
     * holds when the clock is under 85 and either above 50 or the player leads on stamina. Clock
     * 60 always qualifies, clock 40 only if the player is ahead, and clock 90 never.
     */
    public void planEasyMove() {
        boolean isEarlyMatch = FightCanvas.timerValue < 85 && 
                              (FightCanvas.timerValue > 50 || FightCanvas.playerStamina > FightCanvas.enemyStamina);
        int attackDistance = FightCanvas.barPositions[1] - FightCanvas.barPositions[0];

        // Special combo once the enemy's meter is full and the player is not down
        if (FightCanvas.enemyMeter == FightCanvas.maxMeter 
            && FightCanvas.moveState[0] != 15 
            && FightCanvas.moveState[0] != 14) {
            
            // A combo needs a gap of 16 or less. It starts moveTable row 0 and applies its first
            // step at once, exactly as the main loop would, so the main loop continues from step
            // 1.
            if (FightCanvas.barPositions[1] - FightCanvas.barPositions[0] <= 16) {
                // Start combo
                FightCanvas.roundHits[1] = FightCanvas.roundWins[1] = 0;
                // Emptying the meter keeps the next choice from starting another combo.
                FightCanvas.enemyMeter = 0;
                this.game.drawEnemyMeter();
                this.game.moveEnemyX(
                    ((FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 20 & 3) - 1)
                    * (FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 14 & 63)
                );
                this.offsetY = ((FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 12 & 3) - 1)
                    * (FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 6 & 63);
                FightCanvas.moveState[1] = FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] & 63;
                FightCanvas.roundHits[1]++;
            } else {
                // Move closer
                FightCanvas.moveState[1] = 2;
                FightCanvas.attackDirection[1] = -3;
            }
        } else {
            int rand = Math.abs(FightCanvas.random.nextInt()) % 100;
            
            // Close range here means a gap under 16, one less than the combo test above and the
            // hard planner's 16 or less.
            if (attackDistance < 16) {
                switch (FightCanvas.moveState[0]) {
                    case 2:
                    case 3:
                        if (FightCanvas.attackDirection[0] > 0) {
                            // A bar position above 101 (barPositions[1] + 24 > 125) forces a
                            // random move here, so the +3 step is not taken then.
                            if (rand < 40 || FightCanvas.barPositions[1] + 24 > 125) {
                                this.pickRandomMove();
                            } else if (rand < 70 || isEarlyMatch) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = 3;
                            } else {
                                this.toggleIdle();
                            }
                        } else if (isEarlyMatch) {
                            if (rand < 30) {
                                this.pickRandomMove();
                            } else if (rand < 80) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = -3;
                            } else {
                                this.toggleIdle();
                            }
                        } else if (rand < 50) {
                            this.pickRandomMove();
                        } else if (rand < 75) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        } else {
                            this.toggleIdle();
                        }
                        break;
                    
                    case 5:
                    case 9:
                        // Block, and with a roll under 30 also queue a random FRAME_DELAYS move.
                        // Near the edge, the block range widens from under 40 to under 65.
                        if (rand < 40 || (rand < 65 && FightCanvas.barPositions[1] + 24 > 125)) {
                            FightCanvas.moveState[1] = 6;
                            if (rand < 30) {
                                FightCanvas.comboCounts[0] = FightCanvas.FRAME_DELAYS[
                                    Math.abs(FightCanvas.random.nextInt()) % FightCanvas.FRAME_DELAYS.length];
                            }
                        } else if (rand < 65) {
                            FightCanvas.comboCounts[0] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        } else if (rand < 75) {
                            this.pickRandomMove();
                        } else {
                            this.toggleIdle();
                        }
                        break;
                    
                    case 6:
                        if (isEarlyMatch) {
                            if (rand < 70 || FightCanvas.barPositions[1] + 24 > 125) {
                                this.pickSpecialMove();
                            } else if (rand < 80) {
                                this.pickRandomMove();
                            } else {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = 3;
                            }
                        } else if (rand < 40 || FightCanvas.barPositions[1] + 24 > 125) {
                            this.pickRandomMove();
                        } else {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        }
                        break;
                    
                    case 7:
                    case 8:
                        if (rand < 70 || FightCanvas.barPositions[1] + 24 > 125) {
                            this.pickRandomMove();
                        } else {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = -3;
                        }
                        break;
                    
                    case 16:
                    case 19:
                        if (rand < 50) {
                            this.pickRandomMove();
                        } else if (rand < 70) {
                            FightCanvas.moveState[1] = 6;
                        } else {
                            this.toggleIdle();
                        }
                        break;
                    
                    case 17:
                    case 18:
                    case 20:
                    case 21:
                        if (rand < 80) {
                            FightCanvas.moveState[1] = 6;
                        } else {
                            this.pickRandomMove();
                        }
                        break;
                    
                    case 12:
                    case 14:
                        // Against a player in state 12 or 14 up close: 20 % idle toggle, 40 %
                        // state 2 with a direction set by the roll's parity, 40 % charge.
                        if (rand < 20) {
                            this.toggleIdle();
                        } else if (rand < 60) {
                            FightCanvas.moveState[1] = 2;
                            // (rand % 2 × 2 - 1) × 3 gives +3 for odd rolls and -3 for even ones:
                            // 41 gives +3, and 40 gives -3.
                            FightCanvas.attackDirection[1] = (rand % 2 * 2 - 1) * 3;
                        } else {
                            FightCanvas.moveState[1] = 7;
                        }
                        break;
                    
                    default:
                        // Any other player move up close: 70 % random move, 15 % state 2 with +3,
                        // 15 % idle toggle.
                        if (rand < 70) {
                            this.pickRandomMove();
                        } else if (rand < 85) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        } else {
                            this.toggleIdle();
                        }
                        break;
                }
            } else {
                // Far away movement
                switch (FightCanvas.moveState[0]) {
                    case 2:
                    case 3:
                        if (FightCanvas.attackDirection[0] > 0) {
                            if (rand < 40) {
                                this.pickRandomMove();
                            } else if (rand < 70) {
                                FightCanvas.moveState[1] = 2;
                                // isEarlyMatch picks -3 here, otherwise +3.
                                FightCanvas.attackDirection[1] = isEarlyMatch ? -3 : 3;
                            } else {
                                this.toggleIdle();
                            }
                        } else if (isEarlyMatch) {
                            if (rand < 70) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = 3;
                            } else {
                                FightCanvas.moveState[1] = 7;
                            }
                        } else if (rand < 50) {
                            FightCanvas.moveState[1] = 7;
                        } else {
                            FightCanvas.moveState[1] = 7;
                        }
                        break;
                    
                    case 5:
                    case 6:
                    case 9:
                        // Under isEarlyMatch, a gap over 24 widens the -3 range from under 50 to
                        // under 80.
                        if (isEarlyMatch) {
                            if (rand < 20) {
                                this.pickRandomMove();
                            } else if (rand < 50 || (rand < 80 && attackDistance > 24)) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = -3;
                            } else if (rand < 90) {
                                FightCanvas.moveState[1] = 7;
                            } else {
                                this.toggleIdle();
                            }
                        } else if (rand < 60) {
                            FightCanvas.moveState[1] = 7;
                        } else if (rand < 80) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        } else {
                            this.pickRandomMove();
                        }
                        break;
                    
                    case 7:
                    case 8:
                        if (isEarlyMatch) {
                            if (attackDistance < 24) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = -3;
                                // Under isEarlyMatch within 24 px: state 2 with -3, plus a random
                                // FRAME_DELAYS move queued. Farther out, state 2 is queued again
                                // through comboCounts[0] = 2.
                                FightCanvas.comboCounts[0] = FightCanvas.FRAME_DELAYS[
                                    Math.abs(FightCanvas.random.nextInt()) % FightCanvas.FRAME_DELAYS.length];
                            } else {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = -3;
                                FightCanvas.comboCounts[0] = 2;
                            }
                        } else if (rand < 30) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = -3;
                            FightCanvas.comboCounts[0] = FightCanvas.FRAME_DELAYS[
                                Math.abs(FightCanvas.random.nextInt()) % FightCanvas.FRAME_DELAYS.length];
                        } else {
                            FightCanvas.moveState[1] = 7;
                        }
                        break;
                    
                    case 12:
                    case 14:
                        if (isEarlyMatch) {
                            if (rand < 60) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = -3;
                            } else {
                                FightCanvas.moveState[1] = 7;
                            }
                        } else if (rand < 50) {
                            FightCanvas.moveState[1] = 7;
                        } else {
                            this.toggleIdle();
                        }
                        break;
                    
                    case 16:
                    case 19:
                        if (rand < 30) {
                            FightCanvas.moveState[1] = 6;
                        } else if (rand < 60) {
                            this.toggleIdle();
                        } else {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = -3;
                        }
                        break;
                    
                    case 17:
                    case 18:
                    case 20:
                    case 21:
                        if (rand < 80) {
                            FightCanvas.moveState[1] = 6;
                        } else {
                            this.pickRandomMove();
                        }
                        break;
                    
                    default:
                        if (rand < 60) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = isEarlyMatch ? -3 : 3;
                        } else if (rand < 90) {
                            this.pickRandomMove();
                        } else {
                            this.toggleIdle();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Planner for storyIndex 3 and above, shaped like planEasyMove but with a close range of 16 or
     * less and shifted odds. A full meter leads to a combo attempt only when nextInt() is not a
     * multiple of 3; otherwise the ordinary choice runs even with a full meter.
     */
    public void planHardMove() {
        boolean isEarlyMatch = FightCanvas.timerValue < 85 && 
                              (FightCanvas.timerValue > 50 || FightCanvas.playerStamina > FightCanvas.enemyStamina);
        int attackDistance = FightCanvas.barPositions[1] - FightCanvas.barPositions[0];

        // Special combo once the enemy's meter is full and the player is not down
        if (FightCanvas.enemyMeter == FightCanvas.maxMeter 
            && FightCanvas.moveState[0] != 15 
            && FightCanvas.moveState[0] != 14 
            && FightCanvas.random.nextInt() % 3 != 0) {
            
            if (FightCanvas.barPositions[1] - FightCanvas.barPositions[0] <= 16) {
                // Start combo
                FightCanvas.roundWins[1] = Math.abs(FightCanvas.random.nextInt()) % 2;
                FightCanvas.roundHits[1] = 0;
                FightCanvas.enemyMeter = 0;
                this.game.drawEnemyMeter();
                this.game.moveEnemyX(
                    ((FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 20 & 3) - 1)
                    * (FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 14 & 63)
                );
                this.offsetY = ((FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 12 & 3) - 1)
                    * (FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] >> 6 & 63);
                FightCanvas.moveState[1] = FightCanvas.moveTable[FightCanvas.roundWins[1]][FightCanvas.roundHits[1]] & 63;
                FightCanvas.roundHits[1]++;
            } else {
                // Move closer
                FightCanvas.moveState[1] = 2;
                FightCanvas.attackDirection[1] = -3;
            }
        } else {
            int rand = Math.abs(FightCanvas.random.nextInt()) % 100;
            
            if (attackDistance <= 16) {
                switch (FightCanvas.moveState[0]) {
                    case 2:
                    case 3:
                        if (FightCanvas.attackDirection[0] > 0) {
                            if (rand < 50 || FightCanvas.barPositions[1] + 24 > 125) {
                                this.pickRandomMove();
                            } else if (rand < 70 || isEarlyMatch) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = 3;
                            } else {
                                this.toggleIdle();
                            }
                        } else if (isEarlyMatch) {
                            if (rand < 30) {
                                this.pickRandomMove();
                            } else if (rand < 80) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = -3;
                            } else {
                                this.toggleIdle();
                            }
                        } else if (rand < 50) {
                            this.pickRandomMove();
                        } else if (rand < 75) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        } else {
                            this.toggleIdle();
                        }
                        break;
                    
                    case 5:
                    case 9:
                        // Unlike the easy planner, near the edge any roll blocks here.
                        if (rand < 40 || FightCanvas.barPositions[1] + 24 > 125) {
                            FightCanvas.moveState[1] = 6;
                            if (rand < 30) {
                                FightCanvas.comboCounts[0] = FightCanvas.FRAME_DELAYS[
                                    Math.abs(FightCanvas.random.nextInt()) % FightCanvas.FRAME_DELAYS.length];
                            }
                        } else if (rand < 50) {
                            FightCanvas.comboCounts[0] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        } else if (rand < 80) {
                            this.pickRandomMove();
                        } else {
                            this.toggleIdle();
                        }
                        break;
                    
                    case 6:
                        if (isEarlyMatch) {
                            // When isEarlyMatch holds, specials drop to rolls under 30, and random
                            // moves take 30 to 79.
                            if (rand < 30 || FightCanvas.barPositions[1] + 24 > 125) {
                                this.pickSpecialMove();
                            } else if (rand < 80) {
                                this.pickRandomMove();
                            } else {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = 3;
                            }
                        } else if (rand < 40 || FightCanvas.barPositions[1] + 24 > 125) {
                            this.pickRandomMove();
                        } else {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        }
                        break;
                    
                    case 7:
                    case 8:
                        if (rand < 70 || FightCanvas.barPositions[1] + 24 > 125) {
                            this.pickRandomMove();
                        } else {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = -3;
                        }
                        break;
                    
                    case 16:
                    case 19:
                        if (rand < 20) {
                            this.pickRandomMove();
                        } else if (rand < 60) {
                            FightCanvas.moveState[1] = 6;
                        } else if (rand < 80) {
                            this.toggleIdle();
                        } else {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        }
                        break;
                    
                    case 17:
                    case 18:
                    case 20:
                    case 21:
                        if (rand < 90) {
                            FightCanvas.moveState[1] = 6;
                        } else {
                            this.pickRandomMove();
                        }
                        break;
                    
                    case 12:
                    case 14:
                        if (rand < 20) {
                            this.toggleIdle();
                        } else if (rand < 60) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = (rand % 2 * 2 - 1) * 3;
                        } else {
                            FightCanvas.moveState[1] = 7;
                        }
                        break;
                    
                    default:
                        if (rand < 70) {
                            this.pickRandomMove();
                        } else if (rand < 85) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        } else {
                            this.toggleIdle();
                        }
                        break;
                }
            } else {
                // Far away movement
                switch (FightCanvas.moveState[0]) {
                    case 2:
                    case 3:
                        if (FightCanvas.attackDirection[0] > 0) {
                            if (rand < 40) {
                                this.pickRandomMove();
                            } else if (rand < 70) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = isEarlyMatch ? -3 : 3;
                            } else {
                                this.toggleIdle();
                            }
                        } else if (isEarlyMatch) {
                            if (rand < 70) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = 3;
                            } else {
                                FightCanvas.moveState[1] = 7;
                            }
                        } else if (rand < 50) {
                            FightCanvas.moveState[1] = 7;
                        } else {
                            FightCanvas.moveState[1] = 7;
                        }
                        break;
                    
                    case 5:
                    case 9:
                        if (isEarlyMatch) {
                            if (rand < 20) {
                                this.pickRandomMove();
                            } else if (rand < 50 || (rand < 80 && attackDistance > 24)) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = -3;
                            } else if (rand < 90) {
                                FightCanvas.moveState[1] = 7;
                            } else {
                                this.toggleIdle();
                            }
                        } else if (rand < 30) {
                            FightCanvas.moveState[1] = 7;
                        } else if (rand < 60) {
                            FightCanvas.moveState[1] = 7;
                        } else if (rand < 80) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = 3;
                        } else {
                            this.pickRandomMove();
                        }
                        break;
                    
                    case 6:
                        // Against a blocking player at range: state 2 in a random direction, and
                        // with even chance a second state 2 queued in comboCounts[0]. attackCount
                        // is 0 or 1, so comboCounts[1] is never written here.
                        FightCanvas.moveState[1] = 2;
                        FightCanvas.attackDirection[1] = rand < 50 ? -3 : 3;
                        int attackCount = Math.abs(FightCanvas.random.nextInt()) % 2;
                        for (int j = 0; j < attackCount; j++) {
                            FightCanvas.comboCounts[j] = 2;
                        }
                        break;
                    
                    case 7:
                    case 8:
                        if (isEarlyMatch) {
                            if (attackDistance < 24) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = -3;
                                FightCanvas.comboCounts[0] = FightCanvas.FRAME_DELAYS[
                                    Math.abs(FightCanvas.random.nextInt()) % FightCanvas.FRAME_DELAYS.length];
                            } else {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = -3;
                                FightCanvas.comboCounts[0] = 2;
                            }
                        } else if (rand < 20) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = -3;
                            FightCanvas.comboCounts[0] = FightCanvas.FRAME_DELAYS[
                                Math.abs(FightCanvas.random.nextInt()) % FightCanvas.FRAME_DELAYS.length];
                        } else if (rand < 60) {
                            FightCanvas.moveState[1] = 7;
                        } else {
                            FightCanvas.moveState[1] = 7;
                        }
                        break;
                    
                    case 12:
                    case 14:
                        if (isEarlyMatch) {
                            if (rand < 60) {
                                FightCanvas.moveState[1] = 2;
                                FightCanvas.attackDirection[1] = -3;
                            } else {
                                FightCanvas.moveState[1] = 7;
                            }
                        } else if (rand < 50) {
                            FightCanvas.moveState[1] = 7;
                        } else {
                            this.toggleIdle();
                        }
                        break;
                    
                    case 16:
                    case 19:
                        if (rand < 40) {
                            FightCanvas.moveState[1] = 6;
                        } else if (rand < 60) {
                            this.toggleIdle();
                        } else {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = -3;
                        }
                        break;
                    
                    case 17:
                    case 18:
                    case 20:
                    case 21:
                        if (rand < 90) {
                            FightCanvas.moveState[1] = 6;
                        } else {
                            this.pickRandomMove();
                        }
                        break;
                    
                    default:
                        if (rand < 60) {
                            FightCanvas.moveState[1] = 2;
                            FightCanvas.attackDirection[1] = isEarlyMatch ? -3 : 3;
                        } else if (rand < 90) {
                            this.pickRandomMove();
                        } else {
                            this.toggleIdle();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Flips between idle frames 0 and 1; any other state goes to 0.
     */
    public void toggleIdle() {
        if (FightCanvas.moveState[1] == 0) {
            FightCanvas.moveState[1] = 1;
        } else {
            FightCanvas.moveState[1] = 0;
        }
    }

    /**
     * Any FRAME_DELAYS entry can come out, and it is used directly as the enemy's move state.
     */
    public void pickRandomMove() {
        FightCanvas.moveState[1] = FightCanvas.FRAME_DELAYS[
            Math.abs(FightCanvas.random.nextInt()) % FightCanvas.FRAME_DELAYS.length];
    }

    /**
     * With comboFlags[0] set, the move comes from FRAME_DELAYS entries 5 to 7, otherwise from
     * entries 0 to 4, so the array needs at least 8 entries. comboFlags[0] is cleared when the
     * player's hit countdown ends.
     */
    public void pickSpecialMove() {
        if (FightCanvas.comboFlags[0]) {
            FightCanvas.moveState[1] = FightCanvas.FRAME_DELAYS[
                5 + Math.abs(FightCanvas.random.nextInt()) % 3];
        } else {
            FightCanvas.moveState[1] = FightCanvas.FRAME_DELAYS[
                Math.abs(FightCanvas.random.nextInt()) % 5];
        }
    }

    /**
     * Only clears the flag. The loop exits at its next check of running, after the current phase
     * step has finished, including any KO playback at 500 ms per step.
     */
    public void stopLoop() {
        this.running = false;
    }

    /**
     * These static setters let code in the same package change private loop state, and each
     * returns the value it stored so the call can sit inside an expression. Setting frame to 0
     * before phase 2 lets the round banner draw.
     */
    static int setFrame(GameLoop loop, int value) {
        loop.frame = value;
        return value;
    }

    static boolean setStunnedPlayer(GameLoop loop, boolean value) {
        loop.stunnedPlayer = value;
        return value;
    }

    static boolean setStunnedEnemy(GameLoop loop, boolean value) {
        loop.stunnedEnemy = value;
        return value;
    }

    /**
     * setStepCode and setStepCode2 are the only members that can give the step codes a nonzero
     * value, which the flinch test in run then reads.
     */
    static int setStepCode(GameLoop loop, int value) {
        loop.stepCode = value;
        return value;
    }

    static int setStepCode2(GameLoop loop, int value) {
        loop.stepCode2 = value;
        return value;
    }
}

/*
 * Runs a story-mode fighting game on a full-screen canvas. Key presses move screenState from
 * splash (-1) to intro (0) to title (2), where a pop-up menu opens help (4) or the story and fight
 * screen (5). Inside state 5, fightPhase steps through the dialogs before a fight, the rounds, and
 * the result dialogs. Most fight drawing goes into the panelWidth by panelHeight backBuffer, which
 * paint centres on the screen. The title and help pages are painted directly instead. Fight data
 * sits in public static fields, which the GameLoop thread built in the constructor can reach
 * through its canvas reference.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FightCanvas extends FullCanvas {

	/**
	 * Arrow and soft-key codes are negative as FullCanvas reports them. Digit and star keys come
	 * through the inherited KEY_NUM and KEY_STAR constants instead.
	 */
	public static final int KEY_UP = -1;

	public static final int KEY_DOWN = -2;

	public static final int KEY_LEFT = -3;

	public static final int KEY_RIGHT = -4;

	static final int KEY_SOFT_LEFT = -6;

	static final int KEY_SOFT_RIGHT = -7;

	static final int NO_INDEX = -1;

	static final int PHASE_IDLE = 0;

	/**
	 * The screenState values in use are -1 splash, 0 intro, 2 title, 4 help and 5 story/fight. The
	 * code compares against literals rather than these constants.
	 */
	static final int STATE_MENU = 2;

	static final int PHASE_THREE = 3;

	static final int STATE_HELP = 4;

	static final int STATE_STORY = 5;

	static final int PHASE_SIX = 6;

	static final int ROUND_START = 0;

	static final int ROUND_ONE = 1;

	static final int FIGHT_IDLE = 0;

	static final int FIGHT_ONE = 1;

	static final int FIGHT_TWO = 2;

	static final int FIGHT_THREE = 3;

	static final int FIGHT_FOUR = 4;

	static final int FIGHT_FIVE = 5;

	static final int FIGHT_SIX = 6;

	static final int FIGHT_SEVEN = 7;

	static final int FIGHT_EIGHT = 8;

	static final int FIGHT_NINE = 9;

	static final int FIGHT_TEN = 10;

	static final int FIGHT_ELEVEN = 10;

	/**
	 * Move codes held in pendingMove and moveState. handleKeyInFight queues 3 for the 7/8 walk
	 * keys, 6 for star, 7 for 4, 5 for 6, and 9 for 9.
	 */
	static final int MOVE_NONE = 0;

	static final int MOVE_ONE = 1;

	static final int MOVE_TWO = 2;

	static final int MOVE_THREE = 3;

	static final int MOVE_FIVE = 5;

	static final int MOVE_SIX = 6;

	static final int MOVE_SEVEN = 7;

	static final int MOVE_EIGHT = 8;

	static final int MOVE_NINE = 9;

	static final int MOVE_ELEVEN = 11;

	static final int MOVE_TWELVE = 12;

	static final int MOVE_FOURTEEN = 14;

	static final int MOVE_FIFTEEN = 15;

	static final int MOVE_SIXTEEN = 16;

	static final int MOVE_SEVENTEEN = 17;

	static final int MOVE_EIGHTEEN = 18;

	static final int MOVE_NINETEEN = 19;

	static final int MOVE_TWENTY = 20;

	static final int MOVE_TWENTY_ONE = 21;

	static final int MOVE_TWENTY_TWO = 22;

	/**
	 * Not final, because runMenuItem rewrites entry 2 to show the vibration setting. The order
	 * must match the indices 0 to 3 that runMenuItem switches on and that keyPressed wraps around
	 * with % 4.
	 */
	static String MENU_ITEMS[] = new String[] {
		"Spielen", "Hilfe", "Vib. : On", "Aufhoeren"
	};

	/**
	 * Paged linesPerPage entries at a time. With the fixed 128-pixel panel that is 6, so page 0
	 * shows entries 0 to 5 and page 1 shows entries 6 to 11, the only two pages keyPressed offers.
	 */
	static final String HELP_LINES[] = new String[] {
		"4 : Angreifen", "7 : nach links", "8 : nach rechts", "* : Verteidigen", "6 : Schlag", "9 : Tritt", "", "-wenn vollst\u00e4ndig", " geladen-",
		"5+6 : Faehigkeiten 1", "5+9 : Faehigkeiten 2", " ", " "
	};

	static final String INTRO_TEXTS[] = new String[] {
		"Bryan hat Mark, der Mary gekidnapped hat, nun gefunden.", "Bryan stoesst auf Ben, er ist der Chef von Mark, um Mary zu retten.", "Bryan ist nun im Hafen, um Tom, einen Auftragsentf\u00fchrer, zu finden.", "Endlich, der Boss Jack ist gefunden und der Endkampf kann beginnen."
	};

	/**
	 * Scrolled line by line by finishRound once the last opponent has lost two rounds.
	 */
	static final String TEXT_ENDING = "Geschafft! Bryan hat Mary sicher aus den Klauen der Boesen gerettet. Bryan gesteht Mary seine Liebe; beeindruckt durch seine Leidenschaft und seinen Mut heiratet sie Ihn und sie leben ein gl\u00fcckliches Leben.";

	static final String STORY_BEFORE_FIGHT[][] = {
		
		{
			"Bryan : Du hast Mary entfuehrt! Sag mir, wo sie ist!", "Mark : Haha! Du bedrohst mich, Du Wurm! Ich werde Diech toeten."
		}, {
			"Bryan : So einfach mache ich es Dir nicht. Du wirst ins Grass beissen.", "Ben : Kleiner, halt's Maul und verschwinde!"
		}, {
			"Bryan : Alter Mann, ich mache Dich mit links fertig! Ha!", "Tom : Haha! Hier wirst Du nun endlich durch meine Hand sterben."
		}, {
			"Jack: Ich bewundere Deinen Mut aber Deine Tage sind gez\u00e4hlt und Dein Blut wird in den Staub fliessen.", "Bryan: Jack, bist Du hier der Boss? Endlich....."
		}
	};

	/**
	 * Only three entries: its length marks the last opponent. When storyIndex has reached 3, a
	 * fight won ends the story instead of showing these lines.
	 */
	static final String STORY_AFTER_FIGHT[][] = {
		
		{
			"Bryan: Du Hund, sag mir endlich wo sie ist.", "Mark: Oh... Ich weiss nicht genau, aber Ben hat sie mitgenommen."
		}, {
			"Bryan: Ich frage Dich nochmals, wo ist Mary!?", "Ben: Tom hat sie gestern mitgenommen, doch keine Ahnung wohin!"
		}, {
			"Bryan: Tom sag mir endlich, wo ist Mary?!", "Tom: Oh, sie ist wirklich zuckersuess... Doch mein Boss Jack hat sie geholt."
		}
	};

	/**
	 * Shown by finishRound when the player loses two rounds against the opponent at storyIndex.
	 */
	static final String TAUNTS[][] = {
		
		{
			"Mark: Du Schabe, Du! Ich werde Dich zertreten."
		}, {
			"Ben: Du schl\u00e4gst wie ein Maedchen. Haha.."
		}, {
			"Tom: Deine Freundin? Nie! Ich werde Dir zeigen, wem sie geh\u00f6rt!"
		}, {
			"Jack: Hiernach wirst Du mir gehorchen!"
		}
	};

	public static int screenWidth;

	public static int screenHeight;

	/**
	 * Fixed at 120 by 128. Many y coordinates are written as N + panelHeight - 129, so with 128
	 * they sit one pixel above N.
	 */
	public static int panelWidth;

	public static int panelHeight;

	public static int unusedOffset;

	/**
	 * Indexed by storyIndex and drawn centred on x = 95 in the panel header.
	 */
	public static String opponentNames[] = {
		
		"Mark", "Ben", "Tom", "Jack"
	};

	static final int ANIM_IDLE = 0;

	static final int ANIM_WALK = 1;

	static final int ANIM_ATTACK = 2;

	public static int enemyMoves[];

	public static final int PLAYER_MOVES[] = {
		0, 16384, 32768, 0, 142688259, 155303937, 147456, 163840, 98304, 75677698, 
		88309762, 17022976, 278528, 311296, 344064, 376832, 54968320, 130383875, 130318340, 17170432, 130433027, 
		130449412, 196608
	};

	public static final int MARK_MOVES[] = {
		
		384, 24960, 49536, 384, 142606995, 155287025, 74096, 303616, 336384, 75627138, 
		88183266, 17058160, 369184, 145792, 236208, 404064, 54969072, 130514771, 130194068, 16850576, 130141043, 
		130082708, 212336
	};

	public static final int BEN_MOVES[] = {
		
		368, 23936, 48480, 368, 142606948, 155260401, 102736, 182784, 215552, 142906002, 
		88080866, 16938320, 382480, 117120, 341632, 124464, 122051264, 130485091, 130272036, 16950704, 130141043, 
		130082708, 516432
	};

	public static final int TOM_MOVES[] = {
		
		368, 23920, 47456, 368, 142671475, 155279858, 154944, 122368, 197120, 75727490, 
		88170979, 16952656, 346640, 118160, 306800, 270896, 50712016, 130433444, 130460165, 16880272, 130112997, 
		130082709, 69952
	};

	public static final int JACK_MOVES[] = {
		
		416, 27040, 53664, 416, 142606996, 155269618, 217440, 300512, 332256, 142718612, 
		88160739, 17017168, 364096, 132512, 401024, 261728, 122076528, 130488932, 130527877, 17322336, 126396884, 
		130199189, 153936
	};

	public static final int FRAME_DELAYS[] = {
		9, 5, 9, 5, 5, 5, 9, 9
	};

	public static final int HIT_BOXES[][] = {
		
			{
			2097808, 2163345, 2163344, 2163090, 0
		}, {
			1, 19, 20, 21, 0
		}, {
			49423, 49679, 49423, 14
		}
	};

	public static final int MARK_SEQUENCES[][] = {
		
		{
			16, 17, 18, 0
		}, {
			2146575, 2146831, 2146575, 14
		}
	};

	public static final int BEN_SEQUENCES[][] = {
		
			{
			163856, 17, 65554, 2260992
			}, {
			2146575, 2146831, 2146575, 14
		}
	};

	public static final int TOM_SEQUENCES[][] = {
		
			{
			16, 209, 210, 212, 0
		}, {
			2146575, 2146831, 2146575, 14
		}
	};

	public static final int JACK_SEQUENCES[][] = {
		
			{
			16, 17, 402, 0
		}, {
			19, 20, 98325, 98325, 0
		}, {
			2146575, 2146831, 2146575, 14
		}
	};

	/**
	 * resetFight reads its length, so it must be assigned before the first fight starts.
	 */
	public static int moveTable[][];

	/**
	 * Arena background per opponent, indexed by storyIndex in drawPanel. All four are white.
	 */
	public static final int FIGHTER_COLORS[] = {
		GraphicsUtil.packRgb(255, 255, 255), GraphicsUtil.packRgb(255, 255, 255), GraphicsUtil.packRgb(255, 255, 255), GraphicsUtil.packRgb(255, 255, 255)
	};

	public static boolean vibrationOn = true;

	/**
	 * keyPressed ignores every key while this is false. finishRound clears it for the length of
	 * the ending scroll; keyReleased does not check it.
	 */
	public static boolean inputEnabled = true;

	/**
	 * Selected menu row, kept in 0 to 3 by the wrapping in keyPressed.
	 */
	static int menuIndex;

	/**
	 * Starts at -1, so the first paint shows the splash.
	 */
	public static int screenState = -1;

	public static int helpPage;

	public static int linesPerPage;

	/**
	 * Sub-state of screen 5. Keys here handle phases 1, 3 to 7 and 9. Phases 0, 2, 8 and 10 are
	 * only set here.
	 */
	public static int fightPhase;

	public static int unusedCounterY;

	public static int unusedCounterV;

	/**
	 * True while dialogLines still holds lines past the page on screen. drawDialogPage clears it
	 * when the last line is shown.
	 */
	public static boolean textBusy = false;

	/**
	 * First dialog line on the page. Each key adds 2 to a 3-line page, so the last line of one
	 * page is the first of the next.
	 */
	public static int textOffset = 0;

	public static boolean unusedFlagX = false;

	/**
	 * While true, keyPressed sends every key to the menu and paint draws the menu over the current
	 * screen.
	 */
	public static boolean menuVisible = false;

	/**
	 * Set by hideNotify whenever the canvas leaves the screen. Nothing here clears it.
	 */
	public static boolean pauseRequested = false;

	public static int savedScreenState;

	public static int savedFightPhase;

	public static boolean helpFlag = false;

	/**
	 * Current opponent, 0 to 3, indexing the story, taunt, name and colour tables.
	 */
	public static int storyIndex = 0;

	// Gameplay state
	public static int roundCounter;
	/**
	 * Rounds won and lost in the current fight. Reaching 2 on either ends the fight in
	 * finishRound.
	 */
	public static int playerWins;
	public static int playerLosses;
	public static int timerValue;
	/**
	 * Horizontal positions: [0] is the player and [1] the enemy. movePlayerX and moveEnemyX keep
	 * [0] <= [1] and both inside the panel margins.
	 */
	public static int[] barPositions = new int[2];
	public static int textY = 73;
	/**
	 * Current move per fighter, [0] the player. keyReleased and handleKeyInFight check [0] to
	 * decide whether input may change it.
	 */
	public static int[] moveState = new int[2];
	/**
	 * Move queued by a key press; -1 means none, as set by resetFight.
	 */
	public static int pendingMove;
	public static int[] comboCounts = new int[2];
	public static boolean[] comboFlags = new boolean[2];
	/**
	 * resetFight sets these to HIT_BOXES.length and moveTable.length. The 5+6 and 5+9 abilities
	 * set [0] to 0 or 1.
	 */
	public static int[] roundWins = new int[2];
	public static int[] roundHits = new int[2];
	public static int[] moveCounts = new int[2];
	/**
	 * Set to 2 by key 5. Nothing in this class lowers it, so an ability fires whenever it is above
	 * 0 and the meter is full.
	 */
	public static int abilityWindow;
	public static int playerY;
	public static int playerYBase = 73;
	public static int playerWidth;
	public static int playerHeight;
	public static int enemyX;
	public static int playerX;
	public static int enemyY;
	public static int enemyWidth;
	public static int enemyHeight;
	public static boolean walkReleased = false;
	public static final int MAX_ROUNDS = 3;
	/**
	 * Full scale of both stamina bars, enemy included. At 30, a stamina of 15 draws 15 * 35 / 30 =
	 * 17 of the 35 pixels.
	 */
	public static int playerMaxStamina = 30;
	/**
	 * Full scale of both meters. An ability needs playerMeter to equal it exactly.
	 */
	public static int maxMeter = 30;
	public static int playerStamina;
	public static int enemyStamina;
	public static int playerMeter;
	public static int enemyMeter;
	public static int playerMeterInterval;
	public static int playerStaminaInterval;
	public static int enemyStaminaInterval;
	public static int enemyMeterInterval;
	public static int playerReach;
	public static int enemyReach;
	public static int attackFlag;
	/**
	 * [0] is set to 3 or -3 by the walk keys and back to 0 when a key is released.
	 */
	public static int[] attackDirection = new int[2];

	public static Image titleImage;

	public static Image introImage;

	public static Image splashImage;

	public static Image effectImage;

	public static Image panelImage;

	public static Image frameImages[] = new Image[29];

	public static Image enemyImage;

	public static Image cornerImage;

	/**
	 * When set, the next paint fills the top 80 screen rows once and clears the flag.
	 */
	public static boolean clearPending = false;

	/**
	 * Off-screen image holding the fight screen. Every draw helper except drawHelpPage and
	 * drawMenuBox writes into it through backGraphics.
	 */
	Image backBuffer;

	Graphics backGraphics;

	/**
	 * Used by runMenuItem to shut the MIDlet down.
	 */
	HFighter midlet;

	private Font bigFont;

	private Font smallFont;

	public static Random random;

	/**
	 * Created and set to maximum priority in the constructor, but not started until
	 * startGameThread is called.
	 */
	public static GameLoop fightThread;

	/**
	 * Output of wrapText, shared by the dialog pages and the ending scroll. Each wrap replaces the
	 * previous text.
	 */
	public static Vector dialogLines;

	/**
	 * Kept separate from the constructor so the caller chooses when the loop begins. It is meant
	 * to be called once.
	 */
	public void startGameThread() {
		fightThread.start();
	}

	public void showNotify() {
	}

	/**
	 * Marks that the canvas was hidden. showNotify does nothing, so the flag stays set for other
	 * code to act on.
	 */
	public void hideNotify() {
		pauseRequested = true;
	}

	/**
	 * Works out the layout once. linesPerPage = (128 - 25) / 15 = 6 and textY = 73 + 128 - 129 =
	 * 72. The back buffer and its Graphics are created here, so every draw helper depends on the
	 * constructor having run. bigFont is the buffer's default font; smallFont is the same face and
	 * style in the small size.
	 */
	public FightCanvas(HFighter fighter) {
		midlet = fighter;
		screenWidth = super.getWidth();
		screenHeight = super.getHeight();
		panelWidth = 120;
		panelHeight = 128;
		linesPerPage = (panelHeight - 25) / 15;
		textY = 73 + panelHeight - 129;
		unusedOffset = 60 + panelHeight - 129;
		backBuffer = Image.createImage(panelWidth, panelHeight);
		backGraphics = backBuffer.getGraphics();
		bigFont = backGraphics.getFont();
		smallFont = Font.getFont(bigFont.getFace(), bigFont.getStyle(), Font.SIZE_SMALL);
		random = new Random();
		dialogLines = new Vector();
		playerStaminaInterval = 15;
		playerMeterInterval = 20;
		fightThread = new GameLoop(this);
		fightThread.setPriority(Thread.MAX_PRIORITY);
	}

	/**
	 * Greedy word wrap. lineEnd is pushed to each following space while the text from lineStart up
	 * to that space is narrower than maxWidth. When the next word would overflow, the text up to
	 * lineEnd is emitted. An empty string yields one empty line: nextSpace becomes 1, the empty
	 * text fits, and substring(0) is added. Dialog callers pass panelWidth - 7 = 113.
	 */
	public void wrapText(Vector vector, String s, int maxWidth) {
		vector.removeAllElements();
		int lineStart = 0;
		int lineEnd = 0;

		while (lineStart <= s.length()) {
			// Find the next space to break words
			int nextSpace = s.indexOf(" ", lineEnd + 1);
			String word;

			// No more spaces. nextSpace is set one past the end so the rest of the string is
			// measured as the last piece and the extend test below fails.
			if (nextSpace < 0) {
				nextSpace = s.length() + 1;
				word = s.substring(lineStart);
			} else {
				word = s.substring(lineStart, nextSpace);
			}

			// If the line up to this space still fits, extend it
			if (smallFont.stringWidth(word) < maxWidth && nextSpace <= s.length()) {
				lineEnd = nextSpace;
				continue;
			}

			// Otherwise, break the line at the last valid position
			if (smallFont.stringWidth(word) < maxWidth) {
				lineEnd = nextSpace;
			}

			if (lineEnd > s.length()) {
				vector.addElement(s.substring(lineStart));
			} else {
				vector.addElement(s.substring(lineStart, lineEnd));
			}

			// The next line starts at the breaking space itself, so every wrapped line after the
			// first begins with a space.
			lineStart = lineEnd;
		}
	}

	/**
	 * Clears the back buffer through fillBackground, then repaints only when the title is showing.
	 */
	public void show() {
		GraphicsUtil.fillBackground(backGraphics);
		switch (screenState) {
			case 2:
				repaint();
				break;
		}
	}

	/**
	 * Only records the state. Callers repaint or call show themselves.
	 */
	public void setScreenState(int state) {
		screenState = state;
	}

	/**
	 * Draws straight onto the screen Graphics, which paint has already translated to the panel
	 * origin. Page p starts at entry p * linesPerPage. A page past the end gives a negative count,
	 * and the loop draws nothing.
	 */
	private void drawHelpPage(Graphics g, int page) {
		GraphicsUtil.fillRectangle(g, 0, 0, panelWidth, panelHeight, -5);
		g.setFont(smallFont);
		GraphicsUtil.drawColoredText(g, "<Hilfe>", (panelWidth - smallFont.stringWidth("<Hilfe>")) / 2, 8, -2, -5);
		int lineCount = Math.min(linesPerPage, HELP_LINES.length - page * linesPerPage);
		for (int i = 0; i < lineCount; i++) {
			GraphicsUtil.drawColoredText(g, HELP_LINES[page * linesPerPage + i], 5, 26 + 15 * i, -2, -5);
		}
	}

	/**
	 * Fills a box in colour -2 and draws its edges in -5, leaving the corners out. Two small
	 * squares then fill in each corner to form a rounded outline. The translate is undone at the
	 * end so later drawing is not shifted.
	 */
	private void drawFrameCorners(int x, int y, int width, int height) {
		backGraphics.translate(x, y);
		GraphicsUtil.fillRectangle(backGraphics, 2, 2, width - 4, height - 4, -2);
		GraphicsUtil.fillRectangle(backGraphics, 0, 4, 2, height - 8, -5);
		GraphicsUtil.fillRectangle(backGraphics, 4, 0, width - 8, 2, -5);
		GraphicsUtil.fillRectangle(backGraphics, width - 2, 4, 2, height - 8, -5);
		GraphicsUtil.fillRectangle(backGraphics, 4, height - 2, width - 8, 2, -5);
		GraphicsUtil.fillRectangle(backGraphics, 2, 1, 2, 2, -5);
		GraphicsUtil.fillRectangle(backGraphics, 1, 2, 2, 2, -5);
		GraphicsUtil.fillRectangle(backGraphics, 2, height - 3, 2, 2, -5);
		GraphicsUtil.fillRectangle(backGraphics, 1, height - 4, 2, 2, -5);
		GraphicsUtil.fillRectangle(backGraphics, width - 4, 1, 2, 2, -5);
		GraphicsUtil.fillRectangle(backGraphics, width - 3, 2, 2, 2, -5);
		GraphicsUtil.fillRectangle(backGraphics, width - 4, height - 3, 2, 2, -5);
		GraphicsUtil.fillRectangle(backGraphics, width - 3, height - 4, 2, 2, -5);
		backGraphics.translate(-x, -y);
	}

	/**
	 * Draws a one-pixel outline without its four corner pixels, then fills the inside with
	 * fillColor.
	 */
	private void drawBorder(int x, int y, int width, int height, int lineColor, int fillColor) {
		backGraphics.translate(x, y);
		GraphicsUtil.drawLine(backGraphics, 1, 0, width - 2, 0, lineColor);
		GraphicsUtil.drawLine(backGraphics, 0, 1, 0, height - 2, lineColor);
		GraphicsUtil.drawLine(backGraphics, width - 1, 1, width - 1, height - 2, lineColor);
		GraphicsUtil.drawLine(backGraphics, 1, height - 1, width - 2, height - 1, lineColor);
		GraphicsUtil.fillRectangle(backGraphics, 1, 1, width - 2, height - 2, fillColor);
		backGraphics.translate(-x, -y);
	}

	/**
	 * Blocks the calling thread for about 1.35 seconds. It draws the panel and fighters, waits 1
	 * second, then grows the dialog box upward in five 70 ms steps. At step 4 the box starts at y
	 * 115 - 40 = 75 and is 13 + 40 = 53 pixels high. It then shows the first pre-fight line and
	 * sets phase 3, so the next key continues the dialog.
	 */
	public void showIntro() {
		drawPanel();
		// Limits fighter drawing to the arena so it cannot cover the header bars. The clip is
		// widened again straight after.
		backGraphics.setClip(2, 67, 116, 50);
		fightThread.drawFighters();
		backGraphics.setClip(0, 0, 128, 144);
		repaint();
		pause(1000);
		for (int frame = 0; frame < 5; frame++) {
			drawFrameCorners(0, 116 + panelHeight - 129 - 10 * frame, panelWidth, 13 + 10 * frame);
			repaint();
			pause(70);
		}

		textBusy = true;
		textOffset = 0;
		wrapText(dialogLines, STORY_BEFORE_FIGHT[storyIndex][0], panelWidth - 7);
		drawDialogPage();
		repaint();
		fightPhase = 3;
	}

	public void paint(Graphics g) {
		// Centres the panel on the screen; for example, a 128 by 128 screen gives offsets of 4 and
		// 0.
		int offsetX = (screenWidth - panelWidth) / 2;
		int offsetY = (screenHeight - panelHeight) / 2;

		if (clearPending) {
			clearPending = false;
			GraphicsUtil.fillRectangle(g, 0, 0, screenWidth, 80, -2);
		}

		if (screenState == -1) {
			GraphicsUtil.fillRectangle(g, 0, 0, screenWidth, screenHeight, GraphicsUtil.packRgb(246, 7, 10));
			if (splashImage != null) {
				GraphicsUtil.drawImage(g,
					(screenWidth - splashImage.getWidth()) / 2,
					(screenHeight - splashImage.getHeight()) / 2,
					splashImage);
			}
			// The splash is shown once and its reference dropped, so the memory can be reclaimed
			// before later images are loaded. A later paint of the splash shows the red alone.
			splashImage = null;
			System.gc();
		} else if (screenState == 0) {
			GraphicsUtil.fillRectangle(g, 0, 0, screenWidth, screenHeight, -5);
			GraphicsUtil.drawImage(g,
				(screenWidth - introImage.getWidth()) / 2,
				(screenHeight - introImage.getHeight()) / 2,
				introImage);
		} else if (screenState == 2) {
			GraphicsUtil.fillRectangle(g, 0, 0, screenWidth, screenHeight, -2);
			GraphicsUtil.drawImage(g, offsetX, offsetY, titleImage);
		} else if (screenState == 4) {
			g.translate(offsetX, offsetY);
			drawHelpPage(g, helpPage);
			g.translate(-offsetX, -offsetY);
		} else if (screenState == 5) {
			GraphicsUtil.drawImage(g, offsetX, offsetY, backBuffer);
		} else {
			GraphicsUtil.drawImage(g, offsetX, offsetY, backBuffer);
		}

		// The menu is drawn over whichever screen is showing.
		if (!menuVisible) {
			return;
		}

		// An 80 by 80 box centred on the screen, with rows at y + 10, 27, 44 and 61.
		int menuX = (screenWidth - 80) / 2;
		int menuY = (screenHeight - 80) / 2;
		drawMenuBox(g, menuX, menuY, 80, 80);
		g.setFont(smallFont);

		for (int itemIndex = 0; itemIndex < MENU_ITEMS.length; itemIndex++) {
			// The selected row is drawn twice in -5, offset by 1 and 2 pixels, to make a shadow
			// under the white text.
			if (menuIndex == itemIndex) {
				GraphicsUtil.drawTextWithColor(g, MENU_ITEMS[itemIndex], menuX + 7 + 1, menuY + 10 + 17 * itemIndex + 1, -5);
				GraphicsUtil.drawTextWithColor(g, MENU_ITEMS[itemIndex], menuX + 7 + 2, menuY + 10 + 17 * itemIndex + 2, -5);
				GraphicsUtil.drawTextWithColor(g, MENU_ITEMS[itemIndex], menuX + 7, menuY + 10 + 17 * itemIndex, GraphicsUtil.packRgb(255, 255, 255));
			} else {
				GraphicsUtil.drawTextWithColor(g, MENU_ITEMS[itemIndex], menuX + 7, menuY + 10 + 17 * itemIndex, GraphicsUtil.packRgb(0, 255, 255));
			}
		}
	}

	/**
	 * Stacks coloured rectangles to give a bevelled frame around a blue fill, then draws the four
	 * corners from cornerImage, one 3 by 3 block each. cornerImage must be loaded first.
	 */
	public void drawMenuBox(Graphics g, int x, int y, int width, int height) {
		GraphicsUtil.drawRectangle(g, x + 2, y, width - 4, height, -2);
		GraphicsUtil.drawRectangle(g, x, y + 2, width, height - 4, -2);
		GraphicsUtil.drawRectangle(g, x + 1, y + 1, width - 2, height - 2, GraphicsUtil.packRgb(146, 146, 170));
		GraphicsUtil.drawRectangle(g, x + 2, y + 3, width - 5, height - 5, GraphicsUtil.packRgb(0, 109, 255));
		GraphicsUtil.drawRectangle(g, x + 3, y + 2, width - 5, height - 5, GraphicsUtil.packRgb(0, 0, 85));
		GraphicsUtil.fillRectangle(g, x + 3, y + 3, width - 6, height - 6, GraphicsUtil.packRgb(0, 73, 170));
		GraphicsUtil.drawImageClipped(g, cornerImage, x, y, 3, 3, 0, 0);
		GraphicsUtil.drawImageClipped(g, cornerImage, x + width - 3, y, 3, 3, 3, 0);
		GraphicsUtil.drawImageClipped(g, cornerImage, x, y + height - 3, 3, 3, 0, 3);
		GraphicsUtil.drawImageClipped(g, cornerImage, x + width - 3, y + height - 3, 3, 3, 3, 3);
	}

	/**
	 * Starts a round: resets the fight values, redraws the whole panel, sets the thread's frame to
	 * 0, and enters phase 2.
	 */
	public void beginFight() {
		resetFight();
		drawPanel();
		repaint();
		GameLoop.setFrame(fightThread, 0);
		fightPhase = 2;
	}

	/**
	 * Resets per-round values: fighters 40 pixels apart at 41 and 81, timer 99, and both staminas
	 * full. The meters are not reset here, so they carry over between rounds until finishRound
	 * clears them at the end of a fight.
	 */
	public void resetFight() {
		barPositions[0] = 41;
		barPositions[1] = 81;
		timerValue = 99;
		moveCounts[0] = 0;
		moveCounts[1] = 0;
		comboFlags[1] = false;
		comboFlags[0] = false;
		GameLoop.setStunnedPlayer(fightThread, GameLoop.setStunnedEnemy(fightThread, false));
		GameLoop.setStepCode(fightThread, GameLoop.setStepCode2(fightThread, 0));
		enemyStamina = playerStamina = playerMaxStamina;
		roundWins[0] = HIT_BOXES.length;
		roundWins[1] = moveTable.length;
		moveState[1] = moveState[0] = 0;
		pendingMove = -1;
	}

	/**
	 * Redraws the whole header and arena into the back buffer: striped top, arena colour for the
	 * opponent, and two slices of panelImage. The header box gets four bordered slots, meters at y
	 * 3 and stamina at y 22, then the bars, the timer and both names. panelImage must still be
	 * loaded.
	 */
	public void drawPanel() {
		GraphicsUtil.fillRectangle(backGraphics, 0, 0, panelWidth, 28, GraphicsUtil.packRgb(255, 182, 0));
		for (int stripeY = 1; stripeY < 28; stripeY += 2) {
			GraphicsUtil.drawLine(backGraphics, 0, stripeY, panelWidth - 1, stripeY, GraphicsUtil.packRgb(255, 36, 0));
		}

		GraphicsUtil.fillRectangle(backGraphics, 0, 26, panelWidth, 103 + panelHeight - 129, FIGHTER_COLORS[storyIndex]);
		GraphicsUtil.drawRectangle(backGraphics, 0, 26, panelWidth, 103 + panelHeight - 129, -5);
		GraphicsUtil.drawRectangle(backGraphics, 1, 26, panelWidth - 2, 102 + panelHeight - 129, GraphicsUtil.packRgb(0, 73, 255));
		GraphicsUtil.drawImageClipped(backGraphics, panelImage, 2, 24, 116, 60, 0, 0);
		GraphicsUtil.drawImageClipped(backGraphics, panelImage, 2, 117 + panelHeight - 129, 116, 10, 0, 60);
		GraphicsUtil.drawLine(backGraphics, 1, 26, 4, 23, GraphicsUtil.packRgb(0, 73, 255));
		GraphicsUtil.drawLine(backGraphics, 0, 26, 4, 22, -5);
		GraphicsUtil.drawLine(backGraphics, 118, 26, 115, 23, GraphicsUtil.packRgb(0, 73, 255));
		GraphicsUtil.drawLine(backGraphics, 119, 26, 115, 22, -5);
		drawFrameCorners(3, 0, 114, 31);
		GraphicsUtil.fillRectangle(backGraphics, 6, 3, 108, 25, GraphicsUtil.packRgb(255, 255, 0));
		drawBorder(9, 3, 37, 4, -4, -2);
		drawBorder(76, 3, 37, 4, -4, -2);
		drawBorder(9, 22, 37, 6, -5, -3);
		drawBorder(76, 22, 37, 6, -5, -3);
		drawPlayerStamina();
		drawEnemyStamina();
		backGraphics.setFont(bigFont);
		// Always two digits, so 7 is drawn as "07". This holds for values 0 to 99.
		GraphicsUtil.drawTextWithColor(backGraphics, timerValue / 10 + "" + timerValue % 10, 54, 9, -5);
		drawPlayerMeter();
		drawEnemyMeter();
		backGraphics.setFont(smallFont);
		GraphicsUtil.drawTextWithColor(backGraphics, "Bryan", 13, 11, -5);
		GraphicsUtil.drawTextWithColor(backGraphics, opponentNames[storyIndex], 95 - smallFont.stringWidth(opponentNames[storyIndex]) / 2, 11, -5);
	}

	/**
	 * The enemy bar is right-aligned at x 112 and shrinks toward the right. For example, stamina
	 * 20 of 30 gives 20 * 35 / 30 = 23 pixels starting at x 89.
	 */
	public void drawEnemyStamina() {
		GraphicsUtil.fillRectangle(backGraphics, 77, 23, 35, 4, GraphicsUtil.packRgb(0, 73, 255));
		GraphicsUtil.fillRectangle(backGraphics, 78, 25, 33, 1, GraphicsUtil.packRgb(109, 182, 255));
		GraphicsUtil.fillRectangle(backGraphics, 112 - enemyStamina * 35 / playerMaxStamina, 23, enemyStamina * 35 / playerMaxStamina, 4, GraphicsUtil.packRgb(255, 0, 0));
		GraphicsUtil.fillRectangle(backGraphics, 112 - enemyStamina * 35 / playerMaxStamina, 25, enemyStamina * 35 / playerMaxStamina, 1, GraphicsUtil.packRgb(255, 182, 0));
	}

	/**
	 * The player bar is left-aligned at x 10 and shrinks toward the left. A stamina of 0 draws
	 * only the blue background.
	 */
	public void drawPlayerStamina() {
		GraphicsUtil.fillRectangle(backGraphics, 10, 23, 35, 4, GraphicsUtil.packRgb(0, 73, 255));
		GraphicsUtil.fillRectangle(backGraphics, 10, 25, 33, 1, GraphicsUtil.packRgb(109, 182, 255));
		GraphicsUtil.fillRectangle(backGraphics, 10, 23, playerStamina * 35 / playerMaxStamina, 4, GraphicsUtil.packRgb(255, 0, 0));
		GraphicsUtil.fillRectangle(backGraphics, 10, 25, playerStamina * 35 / playerMaxStamina, 1, GraphicsUtil.packRgb(255, 182, 0));
	}

	public void drawEnemyMeter() {
		GraphicsUtil.fillRectangle(backGraphics, 77, 4, 35, 2, -2);
		// The meters use maxMeter as their full scale, for both fighters.
		GraphicsUtil.fillRectangle(backGraphics, 112 - enemyMeter * 35 / maxMeter, 4, enemyMeter * 35
			/ maxMeter, 1, GraphicsUtil.packRgb(255, 0, 0));
		GraphicsUtil.fillRectangle(backGraphics, 112 - enemyMeter * 35 / maxMeter, 5, enemyMeter * 35
			/ maxMeter, 1, GraphicsUtil.packRgb(255, 182, 0));
	}

	/**
	 * The player meter fills from x 10 rightward. A full meter of 30 draws all 35 pixels.
	 */
	public void drawPlayerMeter() {
		GraphicsUtil.fillRectangle(backGraphics, 10, 4, 35, 2, -2);
		GraphicsUtil.fillRectangle(backGraphics, 10, 4, playerMeter * 35 / maxMeter, 1, GraphicsUtil.packRgb(255, 0, 0));
		GraphicsUtil.fillRectangle(backGraphics, 10, 5, playerMeter * 35 / maxMeter, 1, GraphicsUtil.packRgb(255, 182, 0));
	}

	/**
	 * The lower bound is checked first. A position below 26 snaps to 26; for example, 30 - 6 = 24
	 * becomes 26. Otherwise the player may not pass the enemy.
	 */
	public void movePlayerX(int delta) {
		barPositions[0] += delta;
		if (barPositions[0] - 24 < 2) {
			barPositions[0] = 26;
		} else if (barPositions[0] > barPositions[1]) {
			barPositions[0] = barPositions[1];
		}
	}

	/**
	 * The upper bound is panelWidth - 27 = 93; for example, 90 + 5 = 95 gives 95 + 24 > 117, so it
	 * becomes 93. Otherwise the enemy may not pass the player.
	 */
	public void moveEnemyX(int delta) {
		barPositions[1] += delta;
		if (barPositions[1] + 24 > panelWidth - 3) {
			barPositions[1] = panelWidth - 27;
		} else if (barPositions[1] < barPositions[0]) {
			barPositions[1] = barPositions[0];
		}
	}

	/**
	 * Starts a new story at the first opponent with clear scores. It shows screen 5 in phase 10,
	 * which no key handler here reacts to.
	 */
	public void startStory() {
		storyIndex = 0;
		playerWins = playerLosses = roundCounter = 0;
		setScreenState(5);
		fightPhase = 10;
	}

	public void runMenuItem(int item) {
		switch (item) {
			case 0:
				menuVisible = false;
				startStory();
				break;

			case 1:
				menuVisible = false;
				helpPage = 0;
				setScreenState(4);
				helpFlag = false;
				repaint();
				break;

			case 2:
				// Flips the setting and rewrites the label, so the next paint shows it.
				vibrationOn = !vibrationOn;
				if (vibrationOn) {
					MENU_ITEMS[2] = "Vib. : On";
				} else {
					MENU_ITEMS[2] = "Vib. : Off";
				}
				repaint();
				break;

			case 3:
				menuVisible = false;
				// Calls destroyApp before notifyDestroyed, the usual MIDP order for a MIDlet
				// ending itself.
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
				break;
		}
	}

	public void keyPressed(int keyCode) {
		if (!inputEnabled) {
			return;
		}

		// Menu is visible - handle menu navigation
		if (menuVisible) {
			if (keyCode == KEY_UP) {
				// Adding 3 modulo 4 moves up one row and wraps from 0 to 3.
				menuIndex = (menuIndex + 3) % 4;
				repaint();
			} else if (keyCode == KEY_DOWN) {
				menuIndex = (menuIndex + 1) % 4;
				repaint();
			} else if (keyCode == KEY_SOFT_RIGHT || keyCode == KEY_SOFT_LEFT) {
				runMenuItem(menuIndex);
			}
			return;
		}

		// Handle state-specific input
		switch (screenState) {
			case -1: // Splash screen
				setScreenState(0);
				repaint();
				break;

			case 0: // Intro
				setScreenState(2);
				// show clears the back buffer and repaints the title.
				show();
				break;

			case 2: // Title screen
				menuVisible = true;
				repaint();
				break;

			case 4: // Help screen
				// Help has two pages. A key on the second page goes back to the title with the
				// menu open.
				if (helpPage == 0) {
					helpPage = 1;
					helpFlag = false;
					repaint();
				} else {
					// Help opened from the pause menu returns to a title whose image the stage
					// load dropped, so it is reloaded here as on the other ways back.
					if (titleImage == null) {
						try {
							titleImage = Image.createImage("/title.gif");
						} catch (Exception ex) {
						}
					}
					screenState = 2;
					menuVisible = true;
					repaint();
				}
				break;

			case 5: // Story/Fight screen
				handleKeyInFight(keyCode);
				break;
		}
	}

	private void handleKeyInFight(int keyCode) {
		switch (fightPhase) {
			case 1: // Movement/Attack phase
				// New moves are taken only while the player's move is 0, 1, 2, 3 or 6. During any
				// other move, fight keys are ignored.
				if (moveState[0] == MOVE_NONE || moveState[0] == MOVE_ONE || moveState[0] == MOVE_TWO
					|| moveState[0] == MOVE_THREE || moveState[0] == MOVE_SIX) {

					switch (keyCode) {
						case KEY_RIGHT:
						case KEY_NUM8:
							pendingMove = MOVE_THREE;
							attackDirection[0] = MOVE_THREE;
							break;
						case KEY_LEFT:
						case KEY_NUM7:
							pendingMove = MOVE_THREE;
							attackDirection[0] = -3;
							break;
						case KEY_STAR:
							pendingMove = MOVE_SIX;
							break;
						case KEY_NUM4:
							pendingMove = MOVE_SEVEN;
							attackFlag = 1;
							break;
						// '5' arms abilityWindow. A following '6' or '9' while it is above 0 and
						// playerMeter is full spends the whole meter. roundWins[0] is then set
						// to 0 for 5+6 and to 1 for 5+9, matching the two abilities on the help
						// screen.
						case KEY_NUM5:
							abilityWindow = 2;
							break;
						case KEY_NUM6:
							if (abilityWindow > 0 && playerMeter == maxMeter) {
								playerMeter = 0;
								roundWins[0] = 0;
								roundHits[0] = 0;
								drawPlayerMeter();
								// Repaints only the top 40 screen rows, where the meter sits.
								repaint(0, 0, screenWidth, 40);
							} else {
								pendingMove = MOVE_FIVE;
								attackFlag = 1;
							}
							break;
						case KEY_NUM9:
							if (abilityWindow > 0 && playerMeter == maxMeter) {
								playerMeter = 0;
								roundWins[0] = 1;
								roundHits[0] = 0;
								drawPlayerMeter();
								repaint(0, 0, screenWidth, 40);
							} else {
								pendingMove = MOVE_NINE;
								attackFlag = 1;
							}
							break;
					}
				}
				break;

			// Pages through the first pre-fight line. When it is used up, the second line is
			// loaded and phase 4 takes over.
			case 3: // Intro dialog
				if (textBusy) {
					textOffset += 2;
					drawDialogPage();
					repaint();
				} else {
					textBusy = true;
					textOffset = 0;
					wrapText(dialogLines, STORY_BEFORE_FIGHT[storyIndex][1], panelWidth - 7);
					drawDialogPage();
					repaint();
					fightPhase = 4;
				}
				break;

			// Both phases page through the current text, then start a round once the text is used
			// up.
			case 4: // Before fight dialog
			case 9: // Before round dialog
				if (textBusy) {
					textOffset += 2;
					drawDialogPage();
					repaint();
				} else {
					beginFight();
				}
				break;

			// Pages through the first after-fight line, then loads the second and moves to phase
			// 6.
			case 5: // Win dialog
				if (textBusy) {
					textOffset += 2;
					drawDialogPage();
					repaint();
				} else {
					textBusy = true;
					textOffset = 0;
					wrapText(dialogLines, STORY_AFTER_FIGHT[storyIndex][1], panelWidth - 7);
					drawDialogPage();
					repaint();
					fightPhase = 6;
				}
				break;

			case 6: // After-fight dialog, last line
				if (textBusy) {
					textOffset += 2;
					drawDialogPage();
					repaint();
				} else {
					// For opponents 0 to 2, this moves on to the next one in phase 10. When
					// storyIndex is 3, as after the ending, it returns to the title.
					if (storyIndex < STORY_AFTER_FIGHT.length) {
						storyIndex++;
						fightPhase = 10;
					} else {
						// Drops the fight images and asks for garbage collection before the title
						// image is loaded again.
						enemyImage = null;
						panelImage = null;
						System.gc();
						pause(800);
						if (titleImage == null) {
							try {
								titleImage = Image.createImage("/title.gif");
							} catch (Exception ex) {
							}
						}
						setScreenState(2);
						fightPhase = 0;
						show();
					}
				}
				break;

			case 7: // Loss dialog
				if (textBusy) {
					textOffset += 2;
					drawDialogPage();
					repaint();
				} else {
					// After the taunt, phase 8 is set; no key handler here reacts to it.
					fightPhase = 8;
				}
				break;
		}
	}

	/**
	 * Releasing any key ends moves 2, 3, 7 and 8 at once. If a move 3 was only queued and not yet
	 * started, the release sets walkReleased instead.
	 */
	public void keyReleased(int keyCode) {
		// Releasing a key stops the current move
		if (moveState[0] == MOVE_TWO || moveState[0] == MOVE_THREE || moveState[0] == MOVE_SEVEN
			|| moveState[0] == MOVE_EIGHT) {

			attackDirection[0] = MOVE_NONE;
			moveState[0] = MOVE_NONE;
		} else if (pendingMove == 3) {
			walkReleased = true;
		}
	}

	/**
	 * A result of 1 counts as a lost round; any other value counts as a win. A fight is best of
	 * three. This method blocks its caller through several pauses: half a second between rounds,
	 * and longer for the end-of-fight animations.
	 */
	public void finishRound(int result) {
		GameLoop.setFrame(fightThread, 0);

		if (result == 1) {
			backGraphics.setFont(bigFont);
			String message = "Du Verlierst!!";
			GraphicsUtil.drawOutlinedText(backGraphics, message, (panelWidth - bigFont.stringWidth(message)) / 2, 40);
			playerLosses++;
		} else {
			backGraphics.setFont(bigFont);
			String message = "Du Gewinnst!!";
			GraphicsUtil.drawOutlinedText(backGraphics, message, (panelWidth - bigFont.stringWidth(message)) / 2, 40);
			playerWins++;
		}

		repaint();

		if (playerLosses >= 2 || playerWins >= 2) {
			// Meters are cleared only when a whole fight ends.
			enemyMeter = playerMeter = 0;
			// Final fight won: storyIndex has passed the three after-fight entries. The ending
			// scrolls with input disabled.
			if (storyIndex >= STORY_AFTER_FIGHT.length && playerWins == 2) {
				inputEnabled = false;
				enemyImage = null;
				System.gc();
				pause(1500);
				GraphicsUtil.fillRectangle(backGraphics, 0, 0, panelWidth, panelHeight, -5);

				int lineIndex = 0;
				int lineSpacing;
				// With the 128-pixel panel this gives 16.
				if (panelHeight > 123) {
					lineSpacing = 16;
				} else {
					lineSpacing = 15;
				}

				wrapText(dialogLines, TEXT_ENDING, panelWidth - 7);
				backGraphics.setFont(smallFont);
				for (int line = 0; line < dialogLines.size(); line++) {
					GraphicsUtil.fillRectangle(backGraphics, 0, 55, panelWidth, panelHeight - 55, -5);
					for (int slot = 0; slot < 4; slot++) {
						if (lineIndex - 3 + slot >= 0) {
							if (slot == 3) {
								for (int shade = -5; shade <= -2; shade++) {
									GraphicsUtil.drawColoredText(backGraphics,
										(String) dialogLines.elementAt(lineIndex),
										5,
										55 + lineSpacing * slot,
										shade,
										-5);
									repaint();
									pause(200);
								}
							} else {
								GraphicsUtil.drawColoredText(backGraphics,
									(String) dialogLines.elementAt(lineIndex - 3 + slot),
									5,
									55 + lineSpacing * slot,
									-2,
									-5);
							}
						}
					}
					lineIndex++;
					pause(400);
				}

				backGraphics.setFont(bigFont);
				// Phase 6 sends the next key to the title, because storyIndex is no longer below
				// the after-fight table's length.
				fightPhase = 6;
				inputEnabled = true;
			} else {
				// Fight ended before the last opponent. The dialog box grows as in showIntro, then
				// shows a taunt after a loss (phase 7) or the first after-fight line after a win
				// (phase 5).
				pause(1000);
				for (int frame = 0; frame < 5; frame++) {
					drawFrameCorners(0, 116 + panelHeight - 129 - 10 * frame, panelWidth, 13 + 10 * frame);
					repaint();
					pause(70);
				}

				if (playerLosses == 2) {
					wrapText(dialogLines, TAUNTS[storyIndex][0], panelWidth - 7);
					textBusy = true;
					textOffset = 0;
					drawDialogPage();
					fightPhase = 7;
				} else {
					wrapText(dialogLines, STORY_AFTER_FIGHT[storyIndex][0], panelWidth - 7);
					textBusy = true;
					textOffset = 0;
					drawDialogPage();
					fightPhase = 5;
				}

				// The scores are cleared so the next fight, or a retry after a loss, starts from
				// 0.
				playerWins = 0;
				playerLosses = 0;
				roundCounter = 0;
				repaint();
			}
		} else {
			// Fight not decided yet: after half a second, phase 9 waits for a key, which calls
			// beginFight for the next round once textBusy is false.
			pause(500);
			roundCounter++;
			fightPhase = 9;
		}
	}

	public void drawDialogPage() {
		backGraphics.setFont(smallFont);
		GraphicsUtil.fillRectangle(backGraphics, 5, 80 + panelHeight - 129, panelWidth - 8, 45, -2);
		int endLine = textOffset;

		while (endLine < textOffset + 3 && endLine < dialogLines.size()) {
			GraphicsUtil.drawText(backGraphics, 5, 80 + panelHeight - 129 + 14 * (endLine - textOffset), (String) dialogLines.elementAt(endLine));
			endLine++;
		}

		if (endLine >= dialogLines.size()) {
			textBusy = false;
		}
	}

	/**
	 * Sleeps on the calling thread. An interrupt or other exception just ends the wait early.
	 */
	public void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex) {
		}
	}

	/**
	 * Static accessors give holders of a canvas reference the fonts, which are private fields.
	 */
	static Font getSmallFont(FightCanvas canvas) {
		return canvas.smallFont;
	}

	static Font getBigFont(FightCanvas canvas) {
		return canvas.bigFont;
	}
}

/*
 * Draws and drives a darts match on a phone canvas: the board, each side's remaining points, the
 * scores of the current three darts, the aiming hand, and overlays for the intro, messages, the
 * next round and game over. resetGame() sets the starting points and starts a thread running
 * run(), which blinks the intro until animStep passes 50 and then switches to the throw state. Key
 * presses steer the crosshair by setting its acceleration, and key 5 in the throw state builds a
 * DartThrower from the crosshair's aim point. runGate and aimGate are switched by pause(),
 * resume(), the show and hide notifications and the throw key. Each index below getLoadStepCount()
 * must be passed to loadImages() before paint(), which composes everything into backBuffer and
 * copies it to the screen in one draw.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// DartsCanvas - класс-поверхность для отображения игры
//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class DartsCanvas extends Canvas implements Runnable {
	/**
	 * use501 picks the starting points in resetGame(); twoPlayer and singlePlayer choose the
	 * player labels and whether player 2's points are drawn; player1Turn picks which side of the
	 * screen gets the dart scores and the bold points.
	 */
	public boolean twoPlayer = true, singlePlayer = true, customGame = true,
	                doubleInFirst = true, doubleOut = false, askForName = false,
	                use501 = true, player1Turn = true;
	
	public Darts_720 game;
    public DartThrower dart;
    public MotionThread crosshair;
    public Random random;
    public int aimSpread;
    // *** графика\изображения ***
	public Image targetImage, handImage, frameImage, markImage, hitImage, scoreImage, introImage, dartImages[];
	public Graphics backGraphics;
	/**
	 * Sized to the canvas at construction; paint() draws only through backGraphics and then copies
	 * this image out.
	 */
	public Image backBuffer;
	// *** очки\таймеры **************** //
	public int points1, points2, turns1 = 0, turns2 = 0, roundScores[], state;
	public String messageTop = "", messageBottom = "", bannerText = "", winnerName = "";
	/**
	 * highlightColor flips between white and black to blink text; sweepAngle is the start angle of
	 * the 18-degree wedge drawn while scoring; animStep counts intro frames.
	 */
	public int highlightColor = 0, sweepAngle = 0, animStep;
	public Thread thread;
	public SignalFlag runGate, aimGate;
	// *******************************  //
	public int dartsLeft;
	public int scoreRank;
	
	// константы
	final static int GAME_STATE_THROW = 1;
	final static int GAME_STATE_ANIMATION = 2;
	final static int GAME_STATE_SCORING = 3;
	final static int GAME_STATE_DART_IN_FLIGHT = 4;
	final static int GAME_STATE_WAITING_KEY = 5;
	final static int GAME_STATE_THROW_STARTED = 6;
	final static int GAME_STATE_NEXT_ROUND = 7;
	final static int GAME_STATE_INTRO = 8;
	final static int GAME_STATE_GAME_OVER = 10;
	
	/**
	 * dartPositions[0][i] and dartPositions[1][i] are the x and y of dart i's hit mark;
	 * resetGame() sets them to -1.
	 */
	public int dartPositions[][] = new int[2][3];
	
	public DartsCanvas(Darts_720 game)
	{
		this.game = game;
		thread = null;
		backBuffer = Image.createImage(getWidth(), getHeight());
		backGraphics = backBuffer.getGraphics();
		dartImages = new Image[4];
		random = new Random();
        runGate = new SignalFlag();
        aimGate = new SignalFlag();
        crosshair = new MotionThread(this);
        roundScores = new int[4];
	}
	
	/**
	 * Turns on both gates: runGate lets the game run and aimGate lets the hand aim, following how
	 * pause, resume and the throw key use them.
	 */
	public final void resumeGates()
	{
		runGate.set(true);
		aimGate.set(true);
	}
	
	public final void pause()
	{
		runGate.set(false);
        aimGate.set(false);
	}
	
	/**
	 * Aiming (aimGate) restarts only in states where the crosshair is live. A resume during the
	 * intro skips the rest of the intro animation and goes straight to throwing, swapping the soft
	 * commands the same way run() does.
	 */
	public final void resume()
	{
		runGate.set(true);
		if (state == GAME_STATE_THROW  ||  state == GAME_STATE_WAITING_KEY  ||  state == GAME_STATE_INTRO) {
			aimGate.set(true);
		}
		
		if (state == GAME_STATE_INTRO) {
			// 51 is past run()'s 50-frame limit and also past the 15 frames during which paint()
			// blinks the "Tiros" label, so neither is shown after an early resume.
			animStep = 51;
			state = GAME_STATE_THROW;
			removeCommand(game.yesCommand);
			addCommand(game.pauseCommand);
			addCommand(game.helpCommand);
			repaint();
			serviceRepaints();
		}
	}
	
	public final void hideNotify() {
		// Only runGate is turned off here; showNotify() turns aimGate back on, and only in the
		// throw state.
		runGate.set(false);
	}
	
	public final void keyPressed(int keyCode) {
        int nativeCommand;
        try
        {
            // getGameAction may throw for some key codes; the fallback of 0 then makes the raw key
            // code the command, so the switches below can still match the KEY_NUM constants.
            nativeCommand = getGameAction(keyCode);
        }
        catch (Exception e)
        {
            nativeCommand = 0;
        }

        if (nativeCommand == 0)
        {
            nativeCommand = keyCode;
        }

        // In the intro, any arrow or keys 2, 4, 5, 6 and 8 set animStep to 51, so run() leaves the
        // intro after its current sleep. The key still falls through to the code below, where key
        // 5 does not throw because state is still the intro.
        if (state == GAME_STATE_INTRO)
        {
            switch (nativeCommand)
            {
                case Canvas.UP:
                case Canvas.LEFT:
                case Canvas.RIGHT:
                case Canvas.DOWN:
                case KEY_NUM2:
                case KEY_NUM4:
                case KEY_NUM5:
                case KEY_NUM6:
                case KEY_NUM8:
                {
                    animStep = 51;
                    repaint();
                    serviceRepaints();
                    break;
                }
            }
        }

        // цифровые клавиши; игровые действия обрабатываются только если клавиша не цифровая
        switch (keyCode)
        {
            // Number keys are handled by raw code and return at once, so on phones where 2 also
            // maps to UP the key does not act twice.
            case KEY_NUM2:
                // up
                crosshair.setAccelY(-1);
                return;
            case KEY_NUM4:
                // left
                crosshair.setAccelX(-1);
                return;
            case KEY_NUM5:
                // center
                if ((state == GAME_STATE_THROW) && (dartsLeft >= 0)) {
                    // Each throw adds one to the current player's turn count, which is what
                    // getScore() reports at game over.
                    if (player1Turn) {
                        turns1++;
                    } else {
                        turns2++;
                    }
                    state = GAME_STATE_THROW_STARTED;
                    runGate.awaitSignal(0);
                    // Aiming is switched off first so the crosshair is frozen, and the new dart
                    // starts from that frozen aim point.
                    aimGate.set(false);
                    dart = new DartThrower(crosshair.aimX, crosshair.aimY, game);
                }
                return;
            case KEY_NUM6:
                // right
                crosshair.setAccelX(1);
                return;
            case KEY_NUM8:
                // down
                crosshair.setAccelY(1);
                return;
        }

        // Reached only by keys that are not number keys, such as a joystick, which work through
        // game actions.
        switch (nativeCommand)
        {
            case Canvas.UP:
                crosshair.setAccelY(-1);
                break;
            case Canvas.LEFT:
                crosshair.setAccelX(-1);
                break;
            case Canvas.DOWN:
                crosshair.setAccelY(1);
                break;
            case Canvas.RIGHT:
                crosshair.setAccelX(1);
                break;
        }
    }
	
	
	public final void keyReleased(int keyCode) {
        int nativeCommand;
        try
        {
            nativeCommand = getGameAction(keyCode);
        }
        catch (Exception e)
        {
            nativeCommand = 0;
        }

        if (nativeCommand == 0)
        {
            nativeCommand = keyCode;
        }

        // Releasing a key stops acceleration on its axis. Both game actions and raw number codes
        // are listed because nativeCommand may hold either.
        switch (nativeCommand)
        {
            case Canvas.UP:
            case Canvas.DOWN:
            case KEY_NUM2:
            case KEY_NUM8:
                crosshair.setAccelY(0);
                break;
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case KEY_NUM6:
            case KEY_NUM4:
                crosshair.setAccelX(0);
                break;
        }
    }
	
	public final void resetGame()
	{
		// Intro state is set before the thread starts, so run() enters its intro loop.
		state = GAME_STATE_INTRO;
        if (dart != null)
        {
            // The previous dart, if any, is flagged stopped so it does not carry into the new
            // game.
            dart.stopped = true;
        }
		
        if (use501)
        {
            points1 = points2 = 501;
        }
        else
        {
            points1 = points2 = 301;
        }

		turns1 = turns2 = 0;
		// -1 marks a dart slot with no score yet, which paint() shows as a dart icon or nothing.
		roundScores[0] = roundScores[1] = roundScores[2] = -1;
		roundScores[3] = 0;
		dartsLeft = 3;
		player1Turn = true;
		game.fromScoreScreen = false;
		crosshair.randomize();
		highlightColor = 0x00ffffff;
		animStep = 0;
		for (int i=0; i<2; i++) {
			for (int j=0; j<3; j++) {
				dartPositions[i][j] = -1;
			}
		}
		
		// A new thread for each reset; run() loops only while the state is the intro and then
		// returns.
		thread = new Thread(this);
		thread.start();
		
		runGate.set(true);
		aimGate.set(true);
		
		state = GAME_STATE_INTRO;
	}
	
	public static Image loadImage(String fileName) {
		Image image = null;
		// Retries on IOException and returns only once an image has been created, so a resource
		// that never loads keeps this loop running.
		while (image == null) {
			try {
				image = Image.createImage(fileName);
			}
			catch (IOException e) { }
		}
		return image;
	}
	
	public final void showNotify() {
        runGate.set(true);
        // Aiming comes back only in the throw state; in other states the crosshair stays frozen.
        if (state == GAME_STATE_THROW) {
            aimGate.set(true);
        }
    }
	
    /**
     * Loads one resource group per step index, so loading can be spread across calls. Indexes 4
     * and 6 load nothing. getLoadStepCount() gives how many steps the caller runs through.
     */
    public final void loadImages(int which) throws Exception
	{
		switch (which) {
			case 0: targetImage = loadImage("/Mishen.png");
				break;
			case 2: handImage = loadImage("/hand.png");
				break;
			case 3:
				dartImages[0] = loadImage("/dart1.png");
				dartImages[1] = loadImage("/dart2.png");
				dartImages[2] = loadImage("/dart3.png");
				dartImages[3] = loadImage("/dart4.png");
				break;
			case 5: markImage = loadImage("/bd.png");
				break;
			case 7: hitImage = loadImage("/dro-hit3.png");
					scoreImage = loadImage("/score.png");
				break;
			case 8: frameImage = loadImage("/frame.png");
					introImage = loadImage("/intro.png");
				break;
			// Step 1 builds the game's screens instead of loading an image.
			case 1:
				game.createScreens();
				break;
		}
	}
	
	public final int getLoadStepCount()
	{
		// Steps 0 to 8; 4 and 6 fall through the switch and load nothing.
		return 9;
	}
	
	public final void run() {
		while (state == GAME_STATE_INTRO) {
			animStep++;
			// Flips each 200 ms frame, so the intro blinks with a 400 ms period.
			if (highlightColor == 0x00ffffff) highlightColor = 0;
			else highlightColor = 0x00ffffff;
			this.repaint();
			this.serviceRepaints();
			try { Thread.currentThread().sleep(200); } catch (Exception e){}
			// animStep reaches 51 after 51 frames, about 10 seconds. The state test keeps this
			// from running again after resume() or a key has already ended the intro.
			if (animStep > 50 && state == GAME_STATE_INTRO) {
				state = GAME_STATE_THROW;
				this.removeCommand(game.yesCommand);
				this.addCommand(game.pauseCommand);
				this.addCommand(game.helpCommand);
				
				// The double-in notice is shown in the waiting-key state and blinks six times at
				// 400 ms, about 2.4 seconds, before the messages are cleared.
				if (doubleInFirst) {
					messageTop = "Da en  ";
					messageBottom = "doble primero  .";
					state = GAME_STATE_WAITING_KEY;
					for (int i=0; i<6; i++) {
						if (highlightColor == 0x00ffffff) highlightColor = 0;
						else highlightColor = 0x00ffffff;
						try { Thread.currentThread().sleep(400); } catch (Exception e){}
						this.repaint();
						this.serviceRepaints();
					}
					messageTop = "";
					messageBottom = "";
				}
				state = GAME_STATE_THROW;
				// With animStep back at 0, paint() draws "Tiros" in highlightColor in place of the
				// turn count while animStep is below 15.
				animStep = 0;
				this.repaint();
				this.serviceRepaints();
				
			}
		}
	}

	
	/**
	 * The argument is zero-based: 0 gives "PRIMERO", 4 gives "5th", and any other value gives
	 * null.
	 */
	public static String ordinal(int i) {
        switch (++i) {
        case 1:
        	return "PRIMERO";
        case 2:
        	return "2nd";
        case 3:
        	return "3rd";
        case 4:
        	return "4th";
        case 5:
        	return "5th";
        default:
        	return null;
        }
    }
	
	/**
	 * In two-player mode this reports the turn count of whoever's turn it is; otherwise it is
	 * always player 1's.
	 */
	public final int getScore() {
		if (twoPlayer) {
			return player1Turn ? turns1 : turns2;
		}
		return turns1;
	}
	
	/**
	 * << Drawing >>
	 */
	public final void paint(Graphics g)
	{
		// Counts down by one on each paint while positive.
		if (game.commandGuard > 0) {
			game.commandGuard--;
		}
        backGraphics.setColor(0x00ffffff);
		backGraphics.setGrayScale(255);
        backGraphics.fillRect(getHeight() - 5, 0, getWidth(), this.getHeight());
        backGraphics.drawImage(targetImage, 0 , 0, Graphics.TOP | Graphics.LEFT);
        backGraphics.setGrayScale(0);
        backGraphics.setColor(0);
        if (player1Turn) {
	        for (int i=0; i<3; i++) {
	        	// With dartsLeft 2: slot 0 shows its score, or "0" if unscored; slot 1 shows its
	        	// score only if one is set; slot 2 shows a dart icon unless it is the dart being
	        	// animated. Slot 0 is the rightmost, at x 65 + 2*19 = 103.
	        	if (i < (3 - dartsLeft + 1)) {
	        		if (roundScores[i] >= 0) {
	        			backGraphics.drawString(String.valueOf(roundScores[i]), 65 + (2-i)*19, 109, Graphics.TOP | Graphics.LEFT);
	        		} else if (i < 3 - dartsLeft) backGraphics.drawString("0", 65 + (2-i)*19, 109, Graphics.TOP | Graphics.LEFT);
	        	} else if ((state == GAME_STATE_ANIMATION) && (i == (3 - dartsLeft + 1))) {
	        		// летящий дротик в списке не рисуется
	        	} else backGraphics.drawImage(dartImages[0], 65 + (2-i)*18, 109, Graphics.TOP | Graphics.LEFT);
	        }
        } else {
        	// Same slot layout for player 2, shifted to the left edge with a base x of 5 instead
        	// of 65.
        	for (int i=0; i<3; i++) {
	        	if (i < (3 - dartsLeft + 1)) {
	        		if (roundScores[i] >= 0) {
	        			backGraphics.drawString(String.valueOf(roundScores[i]), 5 + (2-i)*19, 109, Graphics.TOP | Graphics.LEFT);
	        		} else if (i < 3 - dartsLeft) backGraphics.drawString("0", 5 + (2-i)*19, 109, Graphics.TOP | Graphics.LEFT);
	        	} else if ((state == GAME_STATE_ANIMATION) && (i == (3 - dartsLeft + 1))) {
	        		// летящий дротик в списке не рисуется
	        	} else
	        	backGraphics.drawImage(dartImages[0], 5 + (2-i)*18, 109, Graphics.TOP | Graphics.LEFT);
	        }
        }
        
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        backGraphics.setFont(font);
        // roundScores[3] is right-aligned at the top with a 6-pixel margin.
        String roundS = String.valueOf(roundScores[3]);
        int roundWidth = font.stringWidth(roundS);
        backGraphics.drawString(roundS, getWidth() - roundWidth - 6, 8, Graphics.TOP | Graphics.LEFT);
        backGraphics.setColor(0);
        Font font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        backGraphics.setFont(font2);
        Font dartFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        backGraphics.setFont(dartFont);
        
        String turnsS;
        // During the first 15 frames of the throw state the top-left label reads "Tiros" in the
        // blink color; after that it shows the current player's turn count in black.
        if ((state == GAME_STATE_THROW) && (animStep < 15)) {
            font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            backGraphics.setFont(font2);
            turnsS = "Tiros ";
            backGraphics.setColor(highlightColor);
            dartFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            backGraphics.setFont(dartFont);
            backGraphics.setColor(highlightColor);
            
        } else {
        	backGraphics.setColor(0);
        	turnsS = String.valueOf(player1Turn ? turns1 : turns2);
        	dartFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            backGraphics.setFont(dartFont);
        }
        backGraphics.setColor(0);
        if ((state == GAME_STATE_THROW) && (animStep < 15)) {
        	backGraphics.setGrayScale(0);
        	backGraphics.setColor(highlightColor);
        }
        backGraphics.drawString(turnsS, 6, 8, Graphics.TOP | Graphics.LEFT);
        dartFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        backGraphics.setFont(dartFont);
        backGraphics.setColor(0);
        
        
        // The points of whoever is throwing are bold and the other side's are plain.
        if (player1Turn) {
        	dartFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        	backGraphics.setFont(dartFont);
        } else {
        	dartFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        	backGraphics.setFont(dartFont);
        }
        String score1S = String.valueOf(points1);
        backGraphics.drawString(score1S, 97, 90, Graphics.TOP | Graphics.LEFT);
        if (!player1Turn) {
        	dartFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        	backGraphics.setFont(dartFont);
        } else {
        	dartFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        	backGraphics.setFont(dartFont);
        }
        // Player 1's points sit at x 97; player 2's are drawn at x 6 only when singlePlayer is
        // false.
        if (!singlePlayer) {
	        String score2S = String.valueOf(points2);
	        backGraphics.drawString(score2S, 6, 90, Graphics.TOP | Graphics.LEFT);
        }
        font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        backGraphics.setFont(font2);
        String playerS;
        // The label goes on the right edge for player 1 and the left edge for player 2, matching
        // the side of their points.
        if (twoPlayer) {
        	 playerS = player1Turn ? "Jugador1" : "Jugador2";
        	 if (player1Turn) {
        		 backGraphics.drawString(playerS, getWidth() - font2.stringWidth(playerS) - 3, 126, Graphics.TOP | Graphics.LEFT);
        	 } else {
        		 backGraphics.drawString(playerS, 3, 126, Graphics.TOP | Graphics.LEFT);
        	 }
        } else if (!singlePlayer) {
        	playerS = player1Turn ? "TU " : "CPU";
       	 if (player1Turn) {
    		 backGraphics.drawString(playerS, getWidth() - font2.stringWidth(playerS) - 3, 126, Graphics.TOP | Graphics.LEFT);
    	 } else {
    		 backGraphics.drawString(playerS, 3, 126, Graphics.TOP | Graphics.LEFT);
    	 }
        }
    	if (state == GAME_STATE_INTRO) {
    		backGraphics.drawImage(frameImage, 0, 35, Graphics.TOP | Graphics.LEFT);
    		String text = "Usa las ";
    		backGraphics.drawString(text, (this.getWidth() - font2.stringWidth(text))/2, 57, Graphics.TOP | Graphics.LEFT);
    		String text1 = "teclas para    ";
    		backGraphics.drawString(text1, (this.getWidth() - font2.stringWidth(text1))/2, 67, Graphics.TOP | Graphics.LEFT);
    		String text2 = "apuntar Pulsa <5>";
    		backGraphics.drawString(text2, (this.getWidth() - font2.stringWidth(text2))/2, 77, Graphics.TOP | Graphics.LEFT);
    		String text3 = "lanzar  .";
    		backGraphics.drawString(text3, (this.getWidth() - font2.stringWidth(text3))/2, 87, Graphics.TOP | Graphics.LEFT);
    		backGraphics.setColor(0);
    		font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    		backGraphics.setFont(font2);
    	}
   		
   		if ((state == GAME_STATE_ANIMATION)) {	   		
	    		// markImage is a vertical strip of 16-pixel frames. Clipping to a 16x16 cell and
	    		// shifting the image up by frame * 16 shows one frame: frame 2 draws it 32 pixels
	    		// higher, so rows 32 to 47 fall in the cell. The clip is then reset to a fixed
	    		// 120x160 area.
	    		backGraphics.setClip(dart.dartX - 7, dart.dartY - 8, 16, 16);
				backGraphics.drawImage(markImage, dart.dartX - 7, dart.dartY - 8 - dart.frame*16, Graphics.TOP | Graphics.LEFT);
				backGraphics.setClip(0, 0, 120, 160);
		}
   		
   		if (state == GAME_STATE_SCORING) {
   			backGraphics.setColor(highlightColor);
	        if (sweepAngle != 0) {
	        	// An 18-degree wedge of the circle inscribed in the 63x63 box at (28, 26); nothing
	        	// is drawn while sweepAngle is 0.
	        	backGraphics.fillArc(28, 26, 63, 63, sweepAngle, 18);
	        }
   		}
		
   		if (state == GAME_STATE_DART_IN_FLIGHT) {
   			// The in-flight dart picks its image by animPhase, indexing the four images from
   			// loadImages step 3, and is placed at x dart.frame and y dart.animY.
   			backGraphics.drawImage(dartImages[dart.animPhase] , dart.frame, dart.animY, Graphics.TOP | Graphics.LEFT);
   		}
   		// Hit marks are drawn in every state, shifted by 9 and 8 pixels so the image centers on
   		// each stored position.
   		for (int i=0; i<3; i++) {
   			backGraphics.drawImage(hitImage, dartPositions[0][i] - 9, dartPositions[1][i] - 8, Graphics.TOP | Graphics.LEFT);
   		}
   		
   		if (state == GAME_STATE_GAME_OVER) {
   			backGraphics.drawImage(frameImage, 0, 35, Graphics.TOP | Graphics.LEFT);
   			Font bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
   			backGraphics.setFont(bigFont);
   			backGraphics.drawString(winnerName, (this.getWidth() - bigFont.stringWidth(winnerName))/2, 60, Graphics.TOP | Graphics.LEFT);
   			String scoreText = new StringBuffer("Your score: ").append(getScore()).toString();
   			backGraphics.drawString(scoreText, (this.getWidth() - bigFont.stringWidth(scoreText))/2, 80, Graphics.TOP | Graphics.LEFT);
   			backGraphics.setColor(0);
   			font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   			backGraphics.setFont(font2);
   		}
   		
   		if (state == GAME_STATE_THROW) {
   			// Shifted so the hand's tip sits on the crosshair's aim point.
   			backGraphics.drawImage(handImage, crosshair.aimX - 4, crosshair.aimY - 6, Graphics.TOP | Graphics.LEFT);
   		}
   		
   		if (state == GAME_STATE_NEXT_ROUND) {
   			backGraphics.drawImage(frameImage, 0, 35, Graphics.TOP | Graphics.LEFT);
   			backGraphics.drawString(bannerText, (this.getWidth() - font2.stringWidth(bannerText))/2, 65, Graphics.TOP | Graphics.LEFT);
   			backGraphics.drawString("Pulsa SI para seguir", (this.getWidth() - font2.stringWidth("Pulsa SI para seguir"))/2, 78, Graphics.TOP | Graphics.LEFT);
   		}
   		
   		if (state == GAME_STATE_WAITING_KEY) {
   			backGraphics.setColor(0x00ffffff);
   			// The longer of the two messages decides whether the frame and text are drawn at all;
   			// if both are empty nothing appears.
   			String fat = ((messageTop.length() > messageBottom.length()) ? messageTop : messageBottom);
   			int strHeight = font2.getHeight() + 4;
   			if (fat.length() > 0) {
   				backGraphics.drawImage(frameImage, 0, 35, Graphics.TOP | Graphics.LEFT);
   			}
   			backGraphics.setColor(highlightColor);
   			if (fat.length() > 0) {
	   			backGraphics.drawString(messageTop, (this.getWidth() - font2.stringWidth(messageTop))/2, 60, Graphics.TOP | Graphics.LEFT);
	   			// A top message other than the empty literal pushes the bottom line to 61 +
	   			// strHeight; otherwise the bottom line alone is drawn 6 pixels higher.
	   			if (messageTop != "") {
	   				backGraphics.drawString(messageBottom, (this.getWidth() - font2.stringWidth(messageBottom))/2, 61 + strHeight, Graphics.TOP | Graphics.LEFT);
	   			} else {
	   				backGraphics.drawString(messageBottom, (this.getWidth() - font2.stringWidth(messageBottom))/2, 55 + strHeight, Graphics.TOP | Graphics.LEFT);
	   			}
   			}
   		}
   		
   		// Copying the finished buffer in one call puts each frame on screen whole rather than
   		// partly drawn.
   		g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	
}

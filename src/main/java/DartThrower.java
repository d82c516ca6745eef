import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

/**
 * Runs one whole throw on its own thread: flight animation, scoring, score updates, turn hand-off
 * and game-over screens. The constructor starts the thread, so every field that run() reads must
 * be set before start() is called.
 */
public class DartThrower extends Thread {
    public int dartX;
    public int dartY;
    public int frame;
    public int animY;
    public int animPhase;
    public static int countdown;
    public int throwScore;
    public boolean isDouble;
    public boolean isTriple;
    public int throwKind; // 1=single, 2=double, 3=triple
    public boolean stopped = false;
    public Darts_720 game;
    public DartsCanvas canvas;
    public int segment;
    public boolean doubleInMissed = false;
    /**
     * Quarter-wave sine table for 0..89 degrees, scaled so that full scale is about 256. Callers
     * multiply by a radius and shift right by 8, so the peak 254 gives about radius*0.99. sin()
     * mirrors this table to cover the whole circle.
     */
    public static short[] sineTable = {
           0,   4,   8,  13,  17,  22,
          26,  31,  35,  39,  44,  48,
          53,  57,  61,  65,  70,  74,
          78,  83,  87,  91,  95,  99,
          103, 107, 111, 115, 119, 123,
          127, 131, 135, 138, 142, 146,
          149, 153, 156, 160, 163, 167,
          170, 173, 177, 180, 183, 186,
          189, 192, 195, 198, 200, 203,
          206, 208, 211, 213, 216, 218,
          220, 223, 225, 227, 229, 231,
          232, 234, 236, 238, 239, 241,
          242, 243, 245, 246, 247, 248,
          249, 250, 251, 251, 252, 253,
          253, 254, 254, 254, 254, 254};

    public DartThrower(int inX, int inY, Darts_720 gameMidlet) {
        // Constructor takes the dart's target position and the game reference
        dartX = inX;
        dartY = inY;
        game = gameMidlet;
        canvas = this.game.gameCanvas;
        isDouble = false;
        isTriple = false;
        // The thread starts before throwScore is zeroed. This works only because run() sleeps for
        // frames before it writes throwScore. Moving start() earlier in the constructor would race
        // with these assignments.
        start();
        throwScore = 0;
    }

    /**
     * Flashes the background 6 times, one toggle every 400 ms, so it blocks this thread for about
     * 2.4 s. It returns early once stopped is set.
     */
    public final void flashBackground() {
        // Flash the background 6 times by alternating between white and black
        int index = 0;
        while (index < 6) {
            // 16777215 is 0xFFFFFF, white. The colour toggles between white and black.
            if (canvas.highlightColor == 16777215) {
                canvas.highlightColor = 0;
            } else {
                canvas.highlightColor = 16777215;
            }
            // Pause for 400ms between each flash
            pause(400);
            canvas.repaint();
            if (stopped) return;
            ++index;
        }
    }

    /**
     * Sets the text, flashes it in state 5, then returns the canvas to state 6 and clears the
     * text. The caller blocks until the flash ends.
     */
    public final void showMessage(int msgCode) {
        // Display the appropriate message for a game-specific event
        setMessage(msgCode);
        canvas.state = DartsCanvas.GAME_STATE_WAITING_KEY;
        flashBackground();
        canvas.state = DartsCanvas.GAME_STATE_THROW_STARTED;
        canvas.messageTop = "";
        canvas.messageBottom = "";
    }

    public static short cos(short angle) {
        // Cosine function: cos(angle) = sin(angle + 90)
        return DartThrower.sin((short)(angle + 90));
    }

    /**
     * Returns the angle in degrees of each board number's start edge, counter-clockwise from the
     * right-hand axis. Numbers are spaced 36 degrees apart. Callers add 9 degrees to aim at the
     * middle of a number. Any value outside 1..20 returns 0, and segment 6 returns -9.
     */
    public static int segmentAngle(int segment) {
        // Return the starting angle (in degrees) for the given dartboard segment (1-20)
        int result = 0;
        int segIdx = segment;
        switch (segIdx) {
            case 1: {
                result = 63; // Segment 1 starts at this angle
                break;
            }
            case 2:
            case 3:
            case 7:
            case 10:
            case 15:
            case 17: {
                if (segIdx == 2) {
                    result = 297;
                }
                if (segIdx == 3) {
                    result = 261;
                }
                if (segIdx == 7) {
                    result = 225;
                }
                if (segIdx == 10) {
                    result = 333;
                }
                if (segIdx == 15) {
                    result = 315;
                }
                // Reached only for 17. The earlier ifs have set result for the other numbers
                // grouped in this case.
                if (segIdx != 17) break;
                result = 279;
                break;
            }
            case 4: {
                result = 27; // Segment 4 starts at this angle
                break;
            }
            case 5: {
                result = 99; // Segment 5 starts at this angle
                break;
            }
            case 6: {
                result = -9; // Segment 6 starts at this angle
                break;
            }
            case 8: {
                result = 189; // Segment 8 starts at this angle
                break;
            }
            case 9: {
                result = 135; // Segment 9 starts at this angle
                break;
            }
            case 11: {
                result = 171; // Segment 11 starts at this angle
                break;
            }
            case 12: {
                result = 117; // Segment 12 starts at this angle
                break;
            }
            case 13: {
                result = 9; // Segment 13 starts at this angle
                break;
            }
            case 14: {
                result = 153; // Segment 14 starts at this angle
                break;
            }
            case 16: {
                result = 207; // Segment 16 starts at this angle
                break;
            }
            case 18: {
                result = 45; // Segment 18 starts at this angle
                break;
            }
            case 19: {
                result = 243; // Segment 19 starts at this angle
                break;
            }
            case 20: {
                result = 81; // Segment 20 starts at this angle
            }
        }
        return result;
    }

    /**
     * Scores a landing point against a board centred at (59,57) with y pointing up. Ring limits
     * are squared radii: bull r<=2, outer bull r<=4, triple band 18..20, double band 28..~30
     * (902). Returns 0 for a miss and leaves segment unchanged on a bull or a miss. Sets isDouble
     * or isTriple as a side effect and never clears them.
     */
    public final int scoreThrow(int dartXPos, int dartYPos) {
        // Calculate the dart score based on its position relative to the center of the board (59, 57)
        int dx = dartXPos - 59;   // horizontal distance from center
        int dy = 57 - dartYPos;   // vertical distance from center
        int score = 0;
        // Both ring tests use the squared distance, so no square root is needed. For example,
        // (62,61) gives 9+16=25, which is neither bull nor outer bull.
        int distSq = (59 - dartXPos) * (59 - dartXPos) + (57 - dartYPos) * (57 - dartYPos);

        // Bullseye (double 25) - within radius 2
        if (distSq <= 4) {
            isDouble = true;
            return 50;
        }
        // Outer bull - within radius 4
        if (distSq <= 16) {
            return 25;
        }
        // Outside the dartboard - missed completely
        if (distSq > 902) {
            return 0;
        }

        // Special cases for exact axis alignments
        if (dx == 0) {
            if (dy > 0) {
                score = 20; // straight up = 20
            } else {
                score = 3;  // straight down = 3
            }
        }
        if (dy == 0) {
            if (dx > 0) {
                score = 6;  // straight right = 6
            } else {
                score = 11; // straight left = 11
            }
        }

        // Quadrant calculation using tangent of the angle
        // The multiplier 100000 is used to avoid floating-point math
        long tanRatio;
        // The thresholds are tan(9), tan(27), tan(45), tan(63) and tan(81) scaled by 100000, and
        // mark the boundaries between numbers. For dx=10, dy=3 the ratio is 30000, which falls
        // between 15838 and 50952 and scores 13. A value exactly on a boundary takes the later
        // range, because later ifs overwrite earlier ones.
        if (dx > 0 && dy >= 0) {
            // Top-right quadrant
            tanRatio = 100000 * dy / dx;
            if (tanRatio >= 0L && tanRatio <= 15838L)        score = 6;
            if (tanRatio >= 15838L   && tanRatio <= 50952L)  score = 13;
            if (tanRatio <= 100000L  && tanRatio >= 50952L)  score = 4;
            if (tanRatio >= 100000L  && tanRatio <= 196261L) score = 18;
            if (tanRatio <= 631375L  && tanRatio >= 196261L) score = 1;
            if (tanRatio >= 631375L)                         score = 20;
        }
        // Here dy and dx are both negative or zero, so the ratio is again non-negative and reuses
        // the same thresholds as the top-right quadrant.
        if (dx < 0 && dy <= 0) {
            // Bottom-left quadrant
            tanRatio = 100000 * dy / dx;
            if (tanRatio >= 0L && tanRatio <= 15838L)        score = 11;
            if (tanRatio >= 15838L   && tanRatio <= 50952L)  score = 8;
            if (tanRatio <= 100000L  && tanRatio >= 50952L)  score = 16;
            if (tanRatio >= 100000L  && tanRatio <= 196261L) score = 7;
            if (tanRatio <= 631375L  && tanRatio >= 196261L) score = 19;
            if (tanRatio >= 631375L)                         score = 3;
        }
        // These quadrants overlap the axis cases above. dy==0 with dx>0 gives a ratio of 0 and
        // scores 6 again.
        if (dx > 0 && dy <= 0) {
            // Bottom-right quadrant
            tanRatio = 100000 * dy / dx;
            if (tanRatio <= -631375L)                        score = 3;
            if (tanRatio >= -631375L && tanRatio <= -196261L) score = 17;
            if (tanRatio >= -196261L && tanRatio <= -100000L) score = 2;
            if (tanRatio >= -100000L && tanRatio <= -50952L)  score = 15;
            if (tanRatio >= -50952L  && tanRatio <= -15838L)  score = 10;
            if (tanRatio <= 0L       && tanRatio >= -15838L)  score = 6;
        }
        if (dx < 0 && dy >= 0) {
            // Top-left quadrant
            tanRatio = 100000 * dy / dx;
            if (tanRatio <= -631375L)                        score = 20;
            if (tanRatio >= -631375L && tanRatio <= -196261L) score = 5;
            if (tanRatio >= -196261L && tanRatio <= -100000L) score = 12;
            if (tanRatio >= -100000L && tanRatio <= -50952L)  score = 9;
            if (tanRatio >= -50952L  && tanRatio <= -15838L)  score = 14;
            if (tanRatio <= 0L       && tanRatio >= -15838L)  score = 11;
        }

        // The base number is stored before the multiplier is applied. The highlight sweep in run()
        // uses segment, not the multiplied score.
        segment = score;

        // Triple ring (distSq between 324 and 400)
        if (distSq >= 324 && distSq <= 400) {
            score *= 3;
            isTriple = true;
        }
        // Double ring (distSq between 784 and 902)
        if (distSq >= 784 && distSq <= 902) {
            score *= 2;
            isDouble = true;
        }

        return score;
    }

    /**
     * A single animation tick. It waits on runGate, sleeps, then forces a synchronous repaint. It
     * checks stopped after every blocking step, so callers must test stopped again after it
     * returns.
     */
    public final void pause(int ms) {
        if (this.stopped) return;
        canvas.runGate.awaitSignal(0);
        if (this.stopped) return;
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {}
        if (this.stopped) return;
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public final void run() {
        int i;
        int turnTotal;
        int avg;

        doubleInMissed = false;
        canvas.state = DartsCanvas.GAME_STATE_ANIMATION;

        // Animate the dart flight with 14 frames
        for (countdown = 14, i = 0; i < 14; ++i) {
            frame = i;
            --countdown;
            pause(50);
            if (this.stopped) {
                return;
            }
        }

        // Dart has landed - score the throw
        canvas.state = DartsCanvas.GAME_STATE_THROW_STARTED;
        throwScore = scoreThrow(dartX, dartY);

        // Process the throw for the player whose turn it is
        if (canvas.player1Turn) {
            // The hit messages play before the bust check, so a double can be announced on a throw
            // that is then ruled a bust.
            if (isDouble && throwScore != 50) {
                showMessage(-2); // "DOUBLE!" message
            }
            if (throwScore == 50) {
                showMessage(-5); // "CENTER DOUBLE!!!" message
            }
            // Double-in case: the player has not yet scored from a 501 or 301 start and this throw
            // is not a double. A single bull or a triple is then not announced. Player 1 also
            // accepts the bull (50) as a double.
            boolean doubleInPending = canvas.doubleInFirst &&
                    (canvas.points1 - canvas.roundScores[3] == 501 || canvas.points1 - canvas.roundScores[3] == 301) &&
                    !isDouble && throwScore != 50;

            if (!doubleInPending) {
                if (throwScore == 25) {
                    showMessage(-4); // "CENTER!!!" message for single bull
                }
                if (isTriple) {
                    showMessage(-3); // "TRIPLE!" message
                }
            }

            // dartsLeft has already been decremented, so 2 - dartsLeft indexes 0..2 for darts
            // 1..3. A miss records -1 in both coordinates.
            --canvas.dartsLeft;
            if (throwScore != 0) {
                canvas.dartPositions[0][2 - canvas.dartsLeft] = dartX;
                canvas.dartPositions[1][2 - canvas.dartsLeft] = dartY;
            } else {
                canvas.dartPositions[1][2 - canvas.dartsLeft] = -1;
                canvas.dartPositions[0][2 - canvas.dartsLeft] = -1;
            }

            // Check for bust conditions
            boolean bust = false;
            // With a double finish required, a throw busts if it leaves the remainder at 1 or
            // less, unless it exactly checks out on a double. For example, a remainder of 32 with
            // a 32 scored as a double is not a bust, but a single 31 leaving 1 is.
            if (canvas.doubleOut) {
                bust = canvas.points1 - canvas.roundScores[3] <= throwScore + 1 &&
                        (canvas.points1 - canvas.roundScores[3] != throwScore || !isDouble);
            } else {
                bust = throwScore > canvas.points1 - canvas.roundScores[3];
            }

            if (!bust) {
                if (canvas.use501) {
                    if (canvas.doubleInFirst &&
                            (canvas.points1 - canvas.roundScores[3] == 501 || canvas.points1 - canvas.roundScores[3] == 301) &&
                            !isDouble && throwScore != 50) {
                        // doubleInMissed only triggers the double-in reminder at the start of the
                        // next turn. The dart records no score.
                        doubleInMissed = true;
                    } else {
                        // roundScores[0..2] hold the per-dart scores and [3] the running total for
                        // the turn. points1 itself changes only when the turn ends.
                        canvas.roundScores[2 - canvas.dartsLeft] = throwScore;
                        canvas.roundScores[3] += throwScore;
                    }
                } else if (canvas.doubleInFirst &&
                        (canvas.points1 - canvas.roundScores[3] == 501 || canvas.points1 - canvas.roundScores[3] == 301) &&
                        !isDouble) {
                    doubleInMissed = true;
                } else {
                    canvas.roundScores[2 - canvas.dartsLeft] = throwScore;
                    canvas.roundScores[3] += throwScore;
                }
            } else if (canvas.doubleOut) {
                showMessage(-1); // "You must finish on an exact double" message
            }
        } else {
            // Second player's or CPU's turn
            --canvas.dartsLeft;
            if (throwScore != 0) {
                canvas.dartPositions[0][2 - canvas.dartsLeft] = dartX;
                canvas.dartPositions[1][2 - canvas.dartsLeft] = dartY;
            } else {
                canvas.dartPositions[1][2 - canvas.dartsLeft] = -1;
                canvas.dartPositions[0][2 - canvas.dartsLeft] = -1;
            }

            if (canvas.twoPlayer) {
                if (isDouble && throwScore != 50) {
                    showMessage(-2);
                }
                if (throwScore == 50) {
                    showMessage(-5);
                }
                // For player 2 the announcement gate tests points2 against the 501/301 start.
                boolean doubleInPending = canvas.doubleInFirst &&
                        (canvas.points2 - canvas.roundScores[3] == 501 || canvas.points2 - canvas.roundScores[3] == 301) &&
                        !isDouble;

                if (!doubleInPending) {
                    if (throwScore == 25) {
                        showMessage(-4);
                    }
                    if (isTriple) {
                        showMessage(-3);
                    }
                }
            }

            // Check for bust
            boolean bust = false;
            if (canvas.doubleOut) {
                bust = canvas.points2 - canvas.roundScores[3] <= throwScore + 1 &&
                        (canvas.points2 - canvas.roundScores[3] != throwScore || !isDouble);
            } else {
                bust = throwScore > canvas.points2 - canvas.roundScores[3];
            }

            if (!bust) {
                // Here the CPU or player 2 is not given the bull exception, so a 50 counts as a
                // double only if scoreThrow set isDouble. Bulls do set it.
                boolean doubleInPending = canvas.doubleInFirst &&
                        (canvas.points2 - canvas.roundScores[3] == 501 || canvas.points2 - canvas.roundScores[3] == 301) &&
                        !isDouble;
                if (!doubleInPending) {
                    canvas.roundScores[2 - canvas.dartsLeft] = throwScore;
                    canvas.roundScores[3] += throwScore;
                } else if (canvas.twoPlayer) {
                    doubleInMissed = true;
                }
            }
        }

        // Play bounce animation if the dart missed the board
        if (throwScore == 0) {
            canvas.state = DartsCanvas.GAME_STATE_DART_IN_FLIGHT;
            // On a miss, frame is reused as the falling dart's x position, with a small inward
            // nudge near the right edge.
            frame = dartX;
            if (dartX > 80) {
                frame -= 10;
            }
            animY = dartY;
            if (dartY > 80) {
                animY -= 10;
            }
            avg = 1;
            animPhase = 0;
            // Animate the dart bouncing off the board and falling
            while (animY < 90) {
                avg += 2;
                animPhase = (animPhase + 1) % 4;
                animY += avg;
                pause(100);
                if (!this.stopped) continue;
                return;
            }
            canvas.state = DartsCanvas.GAME_STATE_THROW_STARTED;
        }

        // Highlight the scored segment if it's a valid hit
        canvas.sweepAngle = DartThrower.segmentAngle(segment);
        if (segment > 0) {
            canvas.state = DartsCanvas.GAME_STATE_SCORING;
            for (int flashIndex = 0; flashIndex < 5; ++flashIndex) {
                // 16755370 is the highlight pink, toggled against black 5 times.
                if (canvas.highlightColor == 16755370) {
                    canvas.highlightColor = 0;
                } else {
                    canvas.highlightColor = 16755370;
                }
                pause(400);
                if (this.stopped) {
                    return;
                }
            }
            canvas.state = DartsCanvas.GAME_STATE_THROW_STARTED;
        }

        canvas.crosshair.randomize();

        // Determine if the turn is over (no darts left or score reached 0)
        boolean turnOver = false;
        // A turn also ends early when the remainder hits exactly 0, which is a checkout.
        if (canvas.dartsLeft == 0) {
            turnOver = true;
        } else if (canvas.player1Turn) {
            if (canvas.points1 - canvas.roundScores[3] == 0) {
                turnOver = true;
            }
        } else if (canvas.points2 - canvas.roundScores[3] == 0) {
            turnOver = true;
        }

        // Handle turn-ending logic
        if (turnOver) {
            turnTotal = canvas.roundScores[3];
            canvas.sweepAngle = 0;
            setMessage(canvas.roundScores[3]);

            if (canvas.player1Turn) {
                // Player 1: animate the score counting down
                while (canvas.roundScores[3] != 0) {
                    // nextInt() % 3 can be negative, so the step is 3..7. When the step is not
                    // below the remaining total, the count drops by 1 so it lands exactly on 0
                    // without overshooting.
                    i = 5 + (canvas.random.nextInt() % 3);
                    if (i < canvas.roundScores[3]) {
                        canvas.roundScores[3] -= i;
                        canvas.points1 -= i;
                    } else {
                        --canvas.roundScores[3];
                        --canvas.points1;
                    }
                    pause(30);
                    if (!this.stopped) continue;
                    return;
                }
                canvas.state = DartsCanvas.GAME_STATE_WAITING_KEY;
                // A turn of 75 or more gets the longer 8-flash celebration, matching the message
                // thresholds in setMessage().
                if (turnTotal >= 75) {
                    for (int flashIndex = 0; flashIndex < 8; ++flashIndex) {
                        if (canvas.highlightColor == 16777215) {
                            canvas.highlightColor = 0;
                        } else {
                            canvas.highlightColor = 16777215;
                        }
                        pause(400);
                        if (this.stopped) {
                            return;
                        }
                    }
                }
                // The hand-over banner and the Yes command appear only when nobody has reached 0
                // and there are two sides. State 7 blocks the wait loop below until the canvas
                // leaves it.
                if (canvas.points1 - canvas.roundScores[3] != 0 && canvas.points2 - canvas.roundScores[3] != 0 && !canvas.singlePlayer) {
                    if (canvas.twoPlayer) {
                        canvas.bannerText = "Player 2";
                    } else {
                        canvas.bannerText = "CPU";
                    }
                    canvas.removeCommand(game.pauseCommand);
                    canvas.removeCommand(game.menuCommand);
                    canvas.removeCommand(game.yesCommand);
                    canvas.removeCommand(game.helpCommand);
                    canvas.addCommand(game.yesCommand);
                    canvas.state = DartsCanvas.GAME_STATE_NEXT_ROUND;
                    canvas.repaint();
                    canvas.serviceRepaints();
                }
            } else {
                // Second player or CPU: animate the score counting down
                avg = canvas.roundScores[3];
                while (canvas.roundScores[3] != 0) {
                    i = 5 + (canvas.random.nextInt() % 3);
                    if (i < canvas.roundScores[3]) {
                        canvas.roundScores[3] -= i;
                        canvas.points2 -= i;
                    } else {
                        --canvas.roundScores[3];
                        --canvas.points2;
                    }
                    pause(30);
                    if (!this.stopped) continue;
                    return;
                }
                canvas.state = DartsCanvas.GAME_STATE_WAITING_KEY;
                if (canvas.twoPlayer && avg >= 75) {
                    for (int flashIndex = 0; flashIndex < 8; ++flashIndex) {
                        if (canvas.highlightColor == 16777215) {
                            canvas.highlightColor = 0;
                        } else {
                            canvas.highlightColor = 16777215;
                        }
                        pause(400);
                        if (this.stopped) {
                            return;
                        }
                    }
                }
                if (canvas.points1 - canvas.roundScores[3] != 0 && canvas.points2 - canvas.roundScores[3] != 0 && !canvas.singlePlayer) {
                    if (canvas.twoPlayer) {
                        canvas.bannerText = "Player 1";
                    } else {
                        canvas.bannerText = "Player";
                    }
                    canvas.removeCommand(game.pauseCommand);
                    canvas.removeCommand(game.menuCommand);
                    canvas.removeCommand(game.yesCommand);
                    canvas.removeCommand(game.helpCommand);
                    canvas.addCommand(game.yesCommand);
                    canvas.state = DartsCanvas.GAME_STATE_NEXT_ROUND;
                    canvas.repaint();
                }
            }

            // Wait for the player to press Yes if needed
            if (canvas.points1 - canvas.roundScores[3] != 0 && canvas.points2 - canvas.roundScores[3] != 0) {
                // This loop polls until the UI changes the state. pause() returns immediately once
                // stopped is set, so on stop this loop spins with no sleep.
                while (canvas.state == DartsCanvas.GAME_STATE_NEXT_ROUND) {
                    pause(20);
                }
            }

            if (canvas.points1 - canvas.roundScores[3] != 0 && canvas.points2 - canvas.roundScores[3] != 0 && !canvas.singlePlayer) {
                canvas.removeCommand(game.pauseCommand);
                canvas.removeCommand(game.menuCommand);
                canvas.removeCommand(game.yesCommand);
                canvas.removeCommand(game.helpCommand);
                canvas.addCommand(game.pauseCommand);
                canvas.addCommand(game.helpCommand);
            }

            canvas.repaint();
            canvas.state = DartsCanvas.GAME_STATE_THROW_STARTED;
            canvas.messageTop = "";
            canvas.messageBottom = "";
            canvas.roundScores[3] = 0;

            // Reset dart positions for both players
            i = 0;
            while (i < 2) {
                avg = 0;
                while (avg < 3) {
                    canvas.dartPositions[i][avg] = -1;
                    ++avg;
                }
                ++i;
            }

            // Toggle turn (unless single player)
            if (!canvas.singlePlayer) {
                canvas.player1Turn = !canvas.player1Turn;
            }
            // dartsLeft is not refilled once someone has reached 0, so no further throws are
            // offered.
            if (canvas.points1 - canvas.roundScores[3] != 0 && canvas.points2 - canvas.roundScores[3] != 0) {
                canvas.dartsLeft = 3;
            }

            canvas.roundScores[3] = 0;
            // -1 marks an empty per-dart slot for drawing.
            canvas.roundScores[2] = canvas.roundScores[1] = (canvas.roundScores[0] = -1);

            // Re-aim the crosshair for the next player
            if (canvas.player1Turn && !canvas.twoPlayer || canvas.twoPlayer) {
                canvas.crosshair.randomize();
            }
        }

        // Check for game over conditions
        boolean gameOver = canvas.points2 == 0;
        if (!gameOver) {
            gameOver = !canvas.player1Turn && canvas.points2 - canvas.roundScores[3] == 0;
        }

        if (gameOver) {
            // The second player or CPU reached 0 points - end the game
            if (canvas.twoPlayer) {
                // Two player mode - identify winner
                canvas.player1Turn = !canvas.player1Turn;
                canvas.repaint();
                canvas.serviceRepaints();
                canvas.winnerName = "Ganaste!";
                canvas.askForName = true;
                canvas.state = DartsCanvas.GAME_STATE_GAME_OVER;
                canvas.removeCommand(game.pauseCommand);
                canvas.removeCommand(game.menuCommand);
                canvas.removeCommand(game.yesCommand);
                canvas.removeCommand(game.helpCommand);
                canvas.addCommand(game.yesCommand);
                canvas.repaint();
                canvas.serviceRepaints();
            } else {
                // The CPU won, so the player lost
                canvas.winnerName = "Perdiste.";
                canvas.askForName = false;
                canvas.state = DartsCanvas.GAME_STATE_GAME_OVER;
                canvas.removeCommand(game.pauseCommand);
                canvas.removeCommand(game.menuCommand);
                canvas.removeCommand(game.yesCommand);
                canvas.removeCommand(game.helpCommand);
                canvas.addCommand(game.yesCommand);
                canvas.repaint();
                canvas.serviceRepaints();
            }
        } else {
            // Game continues
            if (canvas.points1 == 0) {
                // Player finished their own game
                if (!canvas.customGame) {
                    // Look up the high score rank
                    if (canvas.use501) {
                        // findRank's result is compared with SLOT_COUNT to decide whether the
                        // score qualifies for the high-score table.
                        canvas.scoreRank = game.game501Screen.findRank(canvas.getScore());
                    } else {
                        canvas.scoreRank = game.game301Screen.findRank(canvas.getScore());
                    }

                    // Clear name form
                    while (game.nameForm.size() > 0) {
                        game.nameForm.delete(game.nameForm.size() - 1);
                    }

                    if (canvas.use501) {
                        gameOver = canvas.scoreRank <= HighScoreCanvas.SLOT_COUNT;
                    } else {
                        gameOver = canvas.scoreRank <= HighScoreCanvas.SLOT_COUNT;
                    }
                    if (gameOver && canvas.scoreRank >= 0) {
                        // Player made the high score table
                        canvas.winnerName = "Ganaste!";
                        canvas.player1Turn = !canvas.player1Turn;
                        canvas.askForName = true;
                        canvas.state = DartsCanvas.GAME_STATE_GAME_OVER;
                        canvas.removeCommand(game.pauseCommand);
                        canvas.removeCommand(game.menuCommand);
                        canvas.removeCommand(game.yesCommand);
                        canvas.removeCommand(game.helpCommand);
                        canvas.addCommand(game.yesCommand);
                        canvas.repaint();
                        canvas.serviceRepaints();
                        return;
                    }
                    
                    canvas.winnerName = "GAME OVER!";
                    canvas.askForName = false;
                    canvas.state = DartsCanvas.GAME_STATE_GAME_OVER;
                    canvas.removeCommand(game.pauseCommand);
                    canvas.removeCommand(game.menuCommand);
                    canvas.removeCommand(game.yesCommand);
                    canvas.removeCommand(game.helpCommand);
                    canvas.addCommand(game.yesCommand);
                    canvas.repaint();
                    canvas.serviceRepaints();
                    return;
                }
                
                canvas.winnerName = "Muy bien!";
                canvas.askForName = false;
                canvas.state = DartsCanvas.GAME_STATE_GAME_OVER;
                canvas.removeCommand(game.pauseCommand);
                canvas.removeCommand(game.menuCommand);
                canvas.removeCommand(game.yesCommand);
                canvas.removeCommand(game.helpCommand);
                canvas.addCommand(game.yesCommand);
                canvas.repaint();
                canvas.serviceRepaints();
                return;
            }
            
            // Continue gameplay
            if (canvas.player1Turn || canvas.twoPlayer) {
                canvas.runGate.awaitSignal(0);
                canvas.state = DartsCanvas.GAME_STATE_THROW;
                canvas.aimGate.set(true);

                // Show "need double" suggestion for player 1 (40 or less, or 50)
                if (canvas.player1Turn && (canvas.points1 - canvas.roundScores[3] <= 40 || canvas.points1 - canvas.roundScores[3] == 50) &&
                        (canvas.points1 - canvas.roundScores[3]) % 2 == 0 && canvas.points1 - canvas.roundScores[3] > 0 && canvas.doubleOut) {
                    // The code -100 - remainder/2 tells setMessage which double to suggest. A
                    // remainder of 50 gives -125, the bull message.
                    setMessage(-100 - (canvas.points1 - canvas.roundScores[3]) / 2);
                    canvas.state = DartsCanvas.GAME_STATE_WAITING_KEY;
                    flashBackground();
                    canvas.state = DartsCanvas.GAME_STATE_THROW;
                    canvas.messageTop = "";
                    canvas.messageBottom = "";
                }

                // Show "need double" suggestion for player 2 (two-player mode)
                if (canvas.twoPlayer && !canvas.player1Turn && (canvas.points2 - canvas.roundScores[3] <= 40 || canvas.points2 - canvas.roundScores[3] == 50) &&
                        (canvas.points2 - canvas.roundScores[3]) % 2 == 0 && canvas.points2 - canvas.roundScores[3] > 0 && canvas.doubleOut) {
                    setMessage(-100 - (canvas.points2 - canvas.roundScores[3]) / 2);
                    canvas.state = DartsCanvas.GAME_STATE_WAITING_KEY;
                    flashBackground();
                    canvas.state = DartsCanvas.GAME_STATE_THROW;
                    canvas.messageTop = "";
                    canvas.messageBottom = "";
                }

                // Remind the player that a double is needed first
                if (doubleInMissed) {
                    setMessage(-6);
                    // State 8 is kept, so the reminder does not override it.
                    if (canvas.state != DartsCanvas.GAME_STATE_INTRO) {
                        canvas.state = DartsCanvas.GAME_STATE_WAITING_KEY;
                    }
                    flashBackground();
                    canvas.state = DartsCanvas.GAME_STATE_THROW;
                    canvas.messageTop = "";
                    canvas.messageBottom = "";
                    doubleInMissed = false;
                }
            } else {
                // CPU's turn - aim and throw after a pause
                aimCpu(canvas.points2 - canvas.roundScores[3]);
                pause(500);
                if (this.stopped) {
                    return;
                }
                ++canvas.turns2;
                // The next CPU dart is a new thread started by its constructor, so this thread
                // ends while the next one runs.
                canvas.dart = new DartThrower(canvas.crosshair.aimX, canvas.crosshair.aimY, game);
            }
        }
    }

    /**
     * Chooses a target for the CPU and writes a jittered crosshair position. The targets are
     * 0=miss, 50=bull, 60=top (treble 20 area) and 61=upper left. Other values are board numbers
     * thrown as single, double or triple according to throwKind.
     */
    public final void aimCpu(int target) {
        // CPU aiming logic: calculate the target segment based on remaining score
        int segmentTarget = 0;
        int adjustedX;
        int adjustedY;

        // First check for double-in mode (needs a double to start)
        if ((target == 301 || target == 501) && canvas.doubleInFirst) {
            segmentTarget = 50; // aim for double bull to get started
        } else if (canvas.doubleOut) {
            // End-game targeting
            if (target > 61) {
                // Still far from a finish: aim for treble 20 or the bull
                segmentTarget = (canvas.random.nextInt() & 1) != 0 ? 60 : 50;
            } else if (target > 41) {
                // Between 42 and 61: aim for a 20 to leave a doubles finish
                throwKind = 2;
                // setupScore is a constant 20, so this always aims for double 10. The %3 branch
                // never takes effect.
                int setupScore = 20;
                if (setupScore % 3 == 0) {
                    segmentTarget = setupScore / 3;
                    throwKind = 3;
                }
                if (setupScore % 2 == 0) {
                    segmentTarget = setupScore / 2;
                    throwKind = 2;
                }
            } else {
                // Low score - use doubles to finish
                if (target % 2 == 0) {
                    segmentTarget = target / 2;
                    throwKind = 2; // finish with a double
                } else {
                    // For an odd remainder this aims for the single (target/2 - 1), at least 1. For
                    // example, 31 aims for single 14, leaving 17, and 3 for single 1, leaving 2.
                    segmentTarget = Math.max(1, target / 2 - 1);
                    throwKind = 1; // single aim
                }
            }
        } else if (target > 60) {
            // Too high - aim for treble 20 or the bull
            segmentTarget = (canvas.random.nextInt() & 1) != 0 ? 60 : 50;
        } else {
            // A remainder of 60 or less that is neither even nor divisible by 3 is aimed at as a
            // single of the same number. A number above 20, such as single 25, 35 or 55, or
            // double 25 for 50, is aimed at as 20.
            segmentTarget = target;
            throwKind = 1;
            if (target % 2 == 0) {
                // Try to land on a double
                segmentTarget /= 2;
                throwKind = 2;
            } else if (target % 3 == 0) {
                // Try to hit a triple
                segmentTarget /= 3;
                throwKind = 3;
            }
            if (segmentTarget > 20) {
                segmentTarget = 20;
            }
        }

        // Convert the segment target into screen coordinates
        switch (segmentTarget) {
            case 0: {      // miss
                adjustedX = 6;
                adjustedY = 6;
                break;
            }
            case 50: {     // bullseye
                adjustedX = 59;
                adjustedY = 57;
                break;
            }
            case 60: {     // top of board
                adjustedX = 59;
                adjustedY = 23;
                break;
            }
            case 61: {     // upper left of the board
                adjustedX = 49;
                adjustedY = 19;
                break;
            }
            default: {
                // Map segment position to pixel coordinates on the board
                if (throwKind == 1) {
                    // The radii 14, 29 and 18 place the aim in the single area, the double ring
                    // and the triple ring. The sine values are about 256 at full scale, so >>8
                    // rescales them to pixels. For example, segment 20 at 90 degrees gives y = 57
                    // - 29*254/256 = 29 for double 20.
                    adjustedX = 59 + (DartThrower.cos((short)(DartThrower.segmentAngle(segmentTarget) + 9)) * 14 >> 8);
                    adjustedY = 57 - (DartThrower.sin((short)(DartThrower.segmentAngle(segmentTarget) + 9)) * 14 >> 8);
                } else if (throwKind == 2) {
                    // Double ring radius
                    adjustedX = 59 + (DartThrower.cos((short)(DartThrower.segmentAngle(segmentTarget) + 9)) * 29 >> 8);
                    adjustedY = 57 - (DartThrower.sin((short)(DartThrower.segmentAngle(segmentTarget) + 9)) * 29 >> 8);
                } else {
                    // Triple ring radius
                    adjustedX = 59 + (DartThrower.cos((short)(DartThrower.segmentAngle(segmentTarget) + 9)) * 18 >> 8);
                    adjustedY = 57 - (DartThrower.sin((short)(DartThrower.segmentAngle(segmentTarget) + 9)) * 18 >> 8);
                }
            }
        }

        // Add random deviation to each shot so the CPU doesn't always hit perfectly
        int deviation = 1 + canvas.aimSpread;
        int finalX = adjustedX + canvas.random.nextInt() % deviation;
        int finalY = adjustedY + canvas.random.nextInt() % deviation;

        // Move the crosshair to the aimed position
        canvas.crosshair.aimX = finalX;
        canvas.crosshair.aimY = finalY;
    }

    /**
     * Fills the two message lines from a code. Codes of -99 and below suggest a finishing double,
     * where the double is -key-100. Small negatives mark hit and rule events. 75..180 are turn
     * totals. Any other code leaves the text unchanged. 100 is caught by the first total band.
     */
    public final void setMessage(int key) {
        // Map game event keys to the appropriate text messages for display
        if (key <= -99) {
            if (key == -125) {
                // special center double message
                canvas.messageTop = "Necesitas   DOBLE";
                canvas.messageBottom = "Centro pa GANAR";
            } else {
                canvas.messageTop = "Necesitas ";
                canvas.messageBottom = new StringBuffer(" DOBLE ").append(-key - 100).append(" yganas").toString();
            }
        }
        if (key == -1) {
            canvas.messageTop = "Debes terminar con  ";
            canvas.messageBottom = "doble exacto   .";
        }
        if (key == -6) {
            canvas.messageTop = "Da en  ";
            canvas.messageBottom = "doble primero  .";
        }
        if (key == -2) {
            canvas.messageTop = "";
            canvas.messageBottom = new StringBuffer(" DOBLE ").append(throwScore / 2).append("! (").append(throwScore).append(")").toString();
        }
        if (key == -3) {
            canvas.messageTop = "";
            canvas.messageBottom = new StringBuffer("TRIPLE ").append(throwScore / 3).append("! (").append(throwScore).append(")").toString();
        }
        if (key == -5) {
            canvas.messageTop = "";
            canvas.messageBottom = "CENTRO DOBLE!!!!";
        }
        if (key == -4) {
            canvas.messageTop = "";
            canvas.messageBottom = "CENTRO!!!";
        }
        if (key >= 75 && key <= 100) {
            canvas.messageTop = new StringBuffer("Numero de Puntos ").append(key).toString();
            canvas.messageBottom = "Bien!!";
        } else if (key >= 100 && key <= 155) {
            canvas.messageTop = new StringBuffer("Numero de Puntos ").append(key).toString();
            canvas.messageBottom = "Excelente!";
        } else if (key >= 156 && key <= 179) {
            canvas.messageTop = new StringBuffer("Numero de Puntos ").append(key).toString();
            canvas.messageBottom = "Perfecto";
        } else if (key == 180) {
            canvas.messageTop = "180 puntos!!!";
            canvas.messageBottom = "Ronda PERFECTA";
        }
    }

    public static short sin(short angle) {
        short normalizedAngle = angle;
        // Normalize angle to 0-359 range
        if (normalizedAngle < 0) {
            // This lifts a negative angle to non-negative before %, because Java's % keeps the
            // sign. For example, -9 becomes 351.
            normalizedAngle = (short)(normalizedAngle + (-normalizedAngle / 360 * 360 + 360));
        }
        normalizedAngle = (short)(normalizedAngle % 360);
        // Use quarter wave symmetry to simplify the sine calculation
        short quarterAngle = (short)(normalizedAngle % 180);
        if (quarterAngle > 89) {
            quarterAngle = (short)(179 - quarterAngle);
        }
        short sineValue = sineTable[quarterAngle];
        // Negative sine values for angles in the 3rd and 4th quadrants (180-359)
        if (normalizedAngle > 179) {
            sineValue = (short)(-sineValue);
        }
        return sineValue;
    }
}

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts Darts_720 in MicroEmulator's headless host, as the phone does, and plays it
 * as a player does: commands, menu rows and keys.
 */
public class Phone {
    /**
     * Polled every 10 ms by waitFor until it holds or time runs out.
     */
    public interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet as the phone does and returns it. */
    public static Darts_720 launch() {
        // Loading with the system class loader lets the cast below see the same Darts_720 class
        // the tests compile against.
        Headless.main(new String[] {"--usesystemclassloader", "Darts_720"});
        return (Darts_720) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and waits for the game menu that follows the loading screen and splash. */
    public static Darts_720 start() {
        return menu(launch());
    }

    /** Starts the MIDlet again in the same phone, which keeps its record stores. */
    public static Darts_720 restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return menu((Darts_720) MIDletBridge.getCurrentMIDlet());
    }

    static Darts_720 menu(final Darts_720 game) {
        waitFor("the game menu", 15000, new Condition() {
            public boolean holds() {
                // screenState 5 is the game menu. Loading and the splash come before it.
                return game.screenState == 5;
            }
        });
        shows(game, game.gameMenu);
        return game;
    }

    /** Every message text that showed on the board during the last throw. */
    public static List messages = new ArrayList();
    /** The darts thrown since the last throw or SI, and the points their side had left before each. */
    public static List darts = new ArrayList();
    /**
     * Parallel to darts: index i holds the points left before dart i.
     */
    public static List remainders = new ArrayList();

    public static void command(Darts_720 game, Command command) {
        game.commandAction(command, game.display.getCurrent());
    }

    /** Selects the row of the menu on screen and presses ELEGIR. */
    public static void choose(Darts_720 game, ScrollableTextCanvas menu, String row) {
        shows(game, menu);
        int i = 0;
        // The match is exact, trailing spaces included. There is no bound, so a row that is not
        // there ends in an ArrayIndexOutOfBoundsException.
        while (!menu.lines[i].equals(row)) {
            i++;
        }
        // The selection is set directly instead of by key presses, so a row is reached whatever
        // the scroll position.
        menu.selectedIndex = i;
        game.commandAction(game.chooseCommand, menu);
    }

    /** Waits until the screen is the one on the phone's display. */
    public static void shows(final Darts_720 game, final Object screen) {
        waitFor("the screen " + screen, 5000, new Condition() {
            public boolean holds() {
                return game.display.getCurrent() == screen;
            }
        });
    }

    /** Presses and releases a key on the game canvas. */
    public static void press(DartsCanvas canvas, int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    /** Ends the intro with 5 and waits until the hand has been ready for 600 ms on end. */
    public static void skipIntro(Darts_720 game) {
        DartsCanvas canvas = game.gameCanvas;
        press(canvas, Canvas.KEY_NUM5);
        // since resets whenever the state leaves 1, so the 600 ms must pass with the state at 1
        // throughout. end is fixed once and caps the whole wait at 15 s.
        long since = System.currentTimeMillis();
        long end = since + 15000;
        while (System.currentTimeMillis() - since < 600) {
            if (canvas.state != 1) {
                since = System.currentTimeMillis();
            }
            if (since > end) {
                throw new AssertionError("the intro never ended");
            }
            sleep(10);
        }
    }

    /**
     * Throws a dart at (x, y) with the hand held still and follows the throw. Returns what the dart
     * counted, -1 when it counted nothing.
     */
    public static int throwAt(Darts_720 game, int x, int y) {
        final DartsCanvas canvas = game.gameCanvas;
        waitFor("the hand", 30000, new Condition() {
            public boolean holds() {
                // The hand must be back and the previous dart's thread finished, or the new aim
                // could land while the last throw is still running.
                return canvas.state == 1 && (canvas.dart == null || !canvas.dart.isAlive());
            }
        });
        // aimGate is closed and time is given before aimX and aimY are written, so nothing moves
        // the aim between here and the throw.
        canvas.aimGate.set(false);
        sleep(120);
        canvas.crosshair.aimX = x;
        canvas.crosshair.aimY = y;
        // dartsLeft before the throw tells follow which roundScores slot this dart fills: with 3
        // left it reads slot 0.
        int left = canvas.dartsLeft;
        press(canvas, Canvas.KEY_NUM5);
        return follow(game, left);
    }

    /** Throws one dart at each (x, y) pair, checks what each counted and player 1's points after. */
    public static void turn(Darts_720 game, int[] xy, int[] counted, int pointsLeft) {
        for (int i = 0; i < counted.length; i++) {
            // xy holds x, y pairs, so it needs twice as many entries as counted.
            if (counted[i] != throwAt(game, xy[2 * i], xy[2 * i + 1])) {
                throw new AssertionError("dart " + i + " did not count " + counted[i]);
            }
        }
        if (game.gameCanvas.points1 != pointsLeft) {
            throw new AssertionError(game.gameCanvas.points1 + " points left, not " + pointsLeft);
        }
    }

    /** Presses SI at the hand-over banner and follows the game until the hand is back. */
    public static void goOn(Darts_720 game) {
        command(game, game.yesCommand);
        // With left = -1, dartsLeft never equals -2, so no score is read and the result is -1.
        follow(game, -1);
    }

    /**
     * Follows the game until the hand is back, a banner waits for SI or the game is over, keeping
     * the messages the board showed, each later dart thrown and the points its side had left
     * before it.
     * Returns what the dart thrown from dartsLeft == left counted, -1 when it counted nothing.
     */
    static int follow(Darts_720 game, int left) {
        DartsCanvas canvas = game.gameCanvas;
        // New lists on every call, so messages and darts cover only the last throw.
        messages = new ArrayList();
        darts = new ArrayList();
        remainders = new ArrayList();
        // The dart from throwAt is left out. Only later darts, such as the phone's, are recorded.
        DartThrower first = canvas.dart;
        int score = -1;
        long end = System.currentTimeMillis() + 60000;
        while (canvas.dart.isAlive() || canvas.state != 1) {
            // States 7 and 10 wait for SI and never give the hand back, so the loop would
            // otherwise run to its time limit.
            if (canvas.state == 7 || canvas.state == 10) {
                break;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game never came back to the hand");
            }
            if (canvas.dart != first && !darts.contains(canvas.dart)) {
                darts.add(canvas.dart);
                // roundScores[3] is subtracted because the side's points only change at the turn's
                // end. Example: 3 left, a single 1 thrown, so the next dart is recorded with 2.
                remainders.add(new Integer((canvas.player1Turn ? canvas.points1 : canvas.points2) - canvas.roundScores[3]));
            }
            seeMessage(canvas.messageTop);
            seeMessage(canvas.messageBottom);
            if (score < 0 && canvas.dartsLeft == left - 1) {
                // dartsLeft can drop before the slot is written. The short wait gives the slot
                // time to be filled.
                sleep(20);
                score = canvas.roundScores[3 - left];
            }
            sleep(10);
        }
        // The loop can end before its check ever saw dartsLeft drop, so the slot is read once
        // more.
        if (score < 0 && canvas.dartsLeft == left - 1) {
            score = canvas.roundScores[3 - left];
        }
        return score;
    }

    static void seeMessage(String text) {
        // Empty texts are skipped, and each text is kept once, in the order it first showed.
        if (text.length() > 0 && !messages.contains(text)) {
            messages.add(text);
        }
    }

    public static void waitFor(String what, long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

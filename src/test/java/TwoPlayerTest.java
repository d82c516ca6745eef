/*
 * Plays a 301 game between two players with double in and double out on. It checks that no dart
 * counts until a double opens the side, that each banner hands over with three darts, and that a
 * bust leaves the points as they were. Player 1 only misses, so player 2 goes 301 to 201 to 50 to
 * 0. Cancelling the winner's name form leaves the 301 table as it was.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 3: a 301 game with a friend (double in, double out) for player 2's rules, the hand-over
 * banners and the winner's name entry cancelled; then the SALE command.
 */
public class TwoPlayerTest {
    Darts_720 game;
    DartsCanvas canvas;

    /** Player 1 misses three times; from 301 a miss is no double and counts nothing either. */
    void player1Misses() {
        for (int i = 0; i < 3; i++) {
            assertEquals(-1, Phone.throwAt(game, 6, 6));
        }
        assertEquals(7, canvas.state);
    }

    /**
     * Checks the banner text, presses SI, and expects the other player up with a fresh set of
     * three darts.
     */
    void handOver(String banner) {
        assertEquals(7, canvas.state);
        assertEquals(banner, canvas.bannerText);
        boolean player1 = canvas.player1Turn;
        Phone.goOn(game);
        assertEquals(!player1, canvas.player1Turn);
        assertEquals(3, canvas.dartsLeft);
    }

    @Test
    public void turnsAlternateUntilPlayer2Wins() {
        game = Phone.start();
        canvas = game.gameCanvas;
        // The first and fifth names are kept to show later that the cancelled entry changed
        // neither row.
        String[] table = new String[] {new String(game.game301Screen.names[0]), new String(game.game301Screen.names[4])};
        Phone.choose(game, game.gameMenu, "Amigo ");
        Phone.choose(game, game.playerMenu, "301");
        Phone.shows(game, canvas);
        Phone.skipIntro(game);

        // double in: a single 20 from 301 counts nothing, for either player
        assertEquals(-1, Phone.throwAt(game, 59, 47));
        assertTrue(Phone.messages.contains("doble primero  ."));
        assertEquals(-1, Phone.throwAt(game, 6, 6));
        assertEquals(-1, Phone.throwAt(game, 6, 6));
        handOver("Player 2");
        assertEquals(301, canvas.points1);
        // Player 2's single 20 does not open either; 40 then opens and 60 follows, so 301 - 100 =
        // 201.
        assertEquals(-1, Phone.throwAt(game, 59, 47));
        assertTrue(Phone.messages.contains("Da en  "));
        assertEquals(40, Phone.throwAt(game, 59, 28));
        assertEquals(60, Phone.throwAt(game, 59, 38));
        assertTrue(Phone.messages.contains("Bien!!"));
        handOver("Player 1");
        assertEquals(201, canvas.points2);

        player1Misses();
        handOver("Player 2");
        // 60 + 51 + 40 = 151, and 201 - 151 = 50.
        assertEquals(60, Phone.throwAt(game, 59, 38));
        assertEquals(51, Phone.throwAt(game, 65, 75));
        assertEquals(40, Phone.throwAt(game, 59, 28));
        assertTrue(Phone.messages.contains("Excelente!"));
        handOver("Player 1");
        assertEquals(50, canvas.points2);

        player1Misses();
        // Follows the play after player 1's last miss; with 50 left, the board shows the bull
        // message.
        Phone.goOn(game);
        assertTrue(Phone.messages.contains("Centro pa GANAR"));
        // over the points left: bust; the bull is the double that finishes
        assertEquals(-1, Phone.throwAt(game, 59, 38));
        assertEquals(50, Phone.throwAt(game, 59, 57));
        assertEquals(0, canvas.points2);
        assertEquals(10, canvas.state);
        assertEquals("Ganaste!", canvas.winnerName);
        assertFalse(canvas.player1Turn);
        // 8 matches player 2's darts: 3 + 3 + 2.
        assertEquals(8, canvas.getScore());

        Phone.command(game, game.yesCommand);
        assertEquals(10, game.screenState);
        Phone.shows(game, game.nameForm);
        // Cancel goes to the game menu without storing the score.
        Phone.command(game, game.cancelCommand);
        assertEquals(5, game.screenState);
        Phone.shows(game, game.gameMenu);
        assertArrayEquals(table, new String[] {new String(game.game301Screen.names[0]), new String(game.game301Screen.names[4])});

        // SALE ends the MIDlet, just as Sale does in the game menu.
        Phone.command(game, game.exitAppCommand);
        assertEquals(12, game.screenState);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 5: a custom game alone, 301 with Double In and Double Out off, that scores every ring and
 * each quadrant of the board and keeps no score.
 */
public class CustomGameTest {
    Darts_720 game;
    DartsCanvas canvas;

    @Test
    public void customRulesScoreEveryRingAndFinishWithoutDouble() {
        game = Phone.start();
        canvas = game.gameCanvas;
        // Both tables are copied before the game, so the last lines can prove that a custom game
        // changes neither of them.
        int[] scores501 = (int[]) game.game501Screen.scores.clone();
        int[] scores301 = (int[]) game.game301Screen.scores.clone();
        Phone.choose(game, game.gameMenu, "Individual ");
        Phone.choose(game, game.playerMenu, "Perso.");
        assertEquals(16, game.screenState);
        assertArrayEquals(new String[] {"Puntos (501)", "Double In (On)", "Double Out (Off)", "---== Comenzar ===---"},
                game.optionsMenu.lines);
        // Choosing a row toggles it: "Puntos (501)" becomes "(301)" and "Double In (On)" becomes
        // "(Off)". Rows are matched by their exact text.
        Phone.choose(game, game.optionsMenu, "Puntos (501)");
        Phone.choose(game, game.optionsMenu, "Double In (On)");
        assertArrayEquals(new String[] {"Puntos (301)", "Double In (Off)", "Double Out (Off)", "---== Comenzar ===---"},
                game.optionsMenu.lines);
        Phone.choose(game, game.optionsMenu, "---== Comenzar ===---");
        Phone.shows(game, canvas);
        assertEquals(301, canvas.points1);
        Phone.skipIntro(game);

        // outer bull first: with Double In off it counts; bull; double 16
        Phone.turn(game, new int[] {62, 57, 59, 57, 35, 74}, new int[] {25, 50, 32}, 194);
        // 301 - (25 + 50 + 32) = 194 left.
        assertTrue(Phone.messages.contains(" DOBLE 16! (32)"));
        // singles: top right 13, bottom left 8, bottom right 10
        Phone.turn(game, new int[] {69, 54, 49, 60, 69, 60}, new int[] {13, 8, 10}, 163);
        // single top left 14, triple 19, off the board
        Phone.turn(game, new int[] {49, 54, 53, 75, 6, 6}, new int[] {14, 57, 0}, 92);
        // Double Out off: over the points left busts without the double-out message
        Phone.turn(game, new int[] {59, 38, 53, 48, 53, 75}, new int[] {60, 12, -1}, 20);
        // 92 - 60 - 12 = 20, then a 60 over 20 counts -1. Points stay at 20.
        assertFalse(Phone.messages.contains("Debes terminar con  "));
        // With Double Out off, a single 20 finishes from 20.
        assertEquals(20, Phone.throwAt(game, 59, 47));
        assertEquals(0, canvas.points1);
        assertEquals(10, canvas.state);
        assertEquals("Muy bien!", canvas.winnerName);

        // No name entry follows a custom game. SI goes straight back to screenState 5, the state
        // Phone.menu waits for.
        Phone.command(game, game.yesCommand);
        assertEquals(5, game.screenState);
        Phone.shows(game, game.gameMenu);
        assertArrayEquals(scores501, game.game501Screen.scores);
        assertArrayEquals(scores301, game.game301Screen.scores);
    }
}

/*
 * Plays games against the phone's own thrower. The player throws every dart off the board and
 * hands over, and the test records each phone dart with the points left before it. The first test
 * removes the aim spread and checks the phone's path down to its finish. The second checks how the
 * difficulty option row and the difficulty menu set aimSpread. The third forces 3 points left to
 * see a checkout. The tests share the static game and run in name order, each starting where the
 * last one stopped.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 4: games against the phone, where the phone aims and throws by itself. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneGameTest {
    static Darts_720 game;
    static DartsCanvas canvas;

    /** The player misses three darts, hands over to the phone and follows its turn. */
    static void phoneTurn(List remainders, List scores) {
        // A dart at (6, 6) misses the board; after three misses the banner names the phone.
        for (int i = 0; i < 3; i++) {
            Phone.throwAt(game, 6, 6);
        }
        assertEquals(7, canvas.state);
        assertEquals("CPU", canvas.bannerText);
        // goOn follows the whole phone turn, so Phone.darts and Phone.remainders then hold its
        // darts and the points before each one.
        Phone.goOn(game);
        for (int i = 0; i < Phone.darts.size(); i++) {
            remainders.add(Phone.remainders.get(i));
            scores.add(new Integer(((DartThrower) Phone.darts.get(i)).throwScore));
        }
    }

    @Test
    public void a_phoneAimsForEachRemainderAndWins() {
        game = Phone.start();
        canvas = game.gameCanvas;
        Phone.choose(game, game.gameMenu, "Movil   ");
        Phone.choose(game, game.playerMenu, "Perso.");
        assertArrayEquals(new String[] {"Puntos (501)", "Double In (On)", "Double Out (Off)", "Dificultad (Normal)", "---== Comenzar ===---"},
                game.optionsMenu.lines);
        Phone.choose(game, game.optionsMenu, "Puntos (501)");
        Phone.choose(game, game.optionsMenu, "Double Out (Off)");
        Phone.choose(game, game.optionsMenu, "---== Comenzar ===---");
        Phone.shows(game, canvas);
        // the test's own call: the phone throws exactly where it aims
        canvas.aimSpread = 0;
        // 301, because choosing the points row switched it from 501.
        assertEquals(301, canvas.points2);
        Phone.skipIntro(game);

        List remainders = new ArrayList();
        List scores = new ArrayList();
        long end = System.currentTimeMillis() + 300000;
        // One round per pass: the player's misses, the phone's turn, then the "Player" banner
        // unless the phone has won; the loop gives up after five minutes.
        while (canvas.state != 10) {
            assertTrue("the phone never won", System.currentTimeMillis() < end);
            phoneTurn(remainders, scores);
            if (canvas.state == 7) {
                assertEquals("Player", canvas.bannerText);
                Phone.goOn(game);
            }
        }
        assertEquals("Perdiste.", canvas.winnerName);
        assertEquals(0, canvas.points2);
        // The player missed every dart, so player 1 still has 301.
        assertEquals(301, canvas.points1);

        // double in: the bull first; far off: treble-20 row (off this board) or bull; 42 to 61:
        // double 10; an even finish: its double; an odd one: the single under its half
        assertEquals(new Integer(301), remainders.get(0));
        assertEquals(new Integer(50), scores.get(0));
        String path = "";
        for (int i = 1; i < scores.size(); i++) {
            int left = ((Integer) remainders.get(i)).intValue();
            int score = ((Integer) scores.get(i)).intValue();
            // Above 61 only 0 or 50 may score; below that the trail 51>20, 31>14, 17>7, 10>10 runs
            // 51 - 20 = 31, 31 - 14 = 17, 17 - 7 = 10, 10 - 10 = 0.
            if (left > 61) {
                assertTrue(left + " -> " + score, score == 0 || score == 50);
            } else {
                path += left + ">" + score + " ";
            }
        }
        assertEquals("51>20 31>14 17>7 10>10 ", path);

        Phone.command(game, game.yesCommand);
        assertEquals(5, game.screenState);
        Phone.shows(game, game.gameMenu);
    }

    @Test
    public void b_expertPhoneTakesItsTurnAfterThePlayer() {
        Phone.choose(game, game.gameMenu, "Movil   ");
        Phone.choose(game, game.playerMenu, "Perso.");
        // Choosing the row cycles Normal, Avanzad., Expert and back to Normal; aimSpread reads 5
        // at Avanzad. and 8 back at Normal.
        Phone.choose(game, game.optionsMenu, "Dificultad (Normal)");
        assertEquals("Dificultad (Avanzad.)", game.optionsMenu.lines[3]);
        assertEquals(5, canvas.aimSpread);
        Phone.choose(game, game.optionsMenu, "Dificultad (Avanzad.)");
        Phone.choose(game, game.optionsMenu, "Dificultad (Expert)");
        assertEquals("Dificultad (Normal)", game.optionsMenu.lines[3]);
        assertEquals(8, canvas.aimSpread);
        // The volume command on the options menu goes back to the player menu, whose 501 row then
        // opens the difficulty menu.
        Phone.command(game, game.volumeCommand);
        assertEquals(14, game.screenState);

        Phone.choose(game, game.playerMenu, "501");
        assertEquals(15, game.screenState);
        Phone.choose(game, game.difficultyMenu, "Expert");
        assertEquals(1, canvas.aimSpread);
        Phone.shows(game, canvas);
        Phone.skipIntro(game);
        // One phone turn of three darts, which is counted in turns2.
        phoneTurn(new ArrayList(), new ArrayList());
        assertEquals(3, Phone.darts.size());
        assertEquals(3, canvas.turns2);
        assertEquals(7, canvas.state);
        assertEquals("Player", canvas.bannerText);
        Phone.goOn(game);
        // After the handover the hand is back with player 1.
        assertTrue(canvas.player1Turn);
        assertEquals(1, canvas.state);
    }

    @Test
    public void c_phoneChecksOutFromThree() {
        // Starts a new game from the in-game menu; Double Out shows On here, the setting chosen in
        // the first test.
        Phone.command(game, game.pauseCommand);
        Phone.choose(game, game.mainMenu, "Nuevo   ");
        Phone.choose(game, game.gameMenu, "Movil   ");
        Phone.choose(game, game.playerMenu, "Perso.");
        assertEquals("Double Out (On)", game.optionsMenu.lines[2]);
        Phone.choose(game, game.optionsMenu, "---== Comenzar ===---");
        Phone.shows(game, canvas);
        canvas.aimSpread = 0;
        Phone.skipIntro(game);
        // 3 left with double out: a single 1, then double 1
        canvas.points2 = 3;
        List remainders = new ArrayList();
        List scores = new ArrayList();
        phoneTurn(remainders, scores);
        assertEquals("[3, 2]", remainders.toString());
        assertEquals("[1, 2]", scores.toString());
        assertEquals("Perdiste.", canvas.winnerName);
    }
}

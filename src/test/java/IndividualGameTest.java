/*
 * Plays one solo 501 game on the headless phone, then checks what it leaves behind: the winning
 * score stored under a name, the order rules of the 501 table, and that both tables read back the
 * same after Sale and a restart. The four tests share the static game and canvas and run in name
 * order, so each one starts on the screen the previous one ended on and sees the rows it changed.
 * Run alone, a later test finds game still null. The rows helper turns a table into strings so
 * that whole tables can be compared before and after a step.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 2, 6, 7 and 11: a 501 game alone with its bust and double-out rules, the name entry, the
 * high-score tables and their record stores across a restart, and Sale.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IndividualGameTest {
    /**
     * Set by the first test and reused by the rest.
     */
    static Darts_720 game;
    static DartsCanvas canvas;

    /**
     * Joins each slot's name characters with its score; the expected "Ana   12" shows that names
     * are padded with spaces.
     */
    static String[] rows(HighScoreCanvas table) {
        String[] rows = new String[HighScoreCanvas.SLOT_COUNT];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new String(table.names[i]) + table.scores[i];
        }
        return rows;
    }

    @Test
    public void a_individual501WithBustsAndDoubleOut() {
        game = Phone.start();
        Phone.choose(game, game.gameMenu, "Individual ");
        Phone.choose(game, game.playerMenu, "501");
        canvas = game.gameCanvas;
        Phone.shows(game, canvas);
        assertEquals(501, canvas.points1);
        Phone.skipIntro(game);

        // Each dart at (59, 38) counts 60, so 501 - 180 = 321.
        Phone.turn(game, new int[] {59, 38, 59, 38, 59, 38}, new int[] {60, 60, 60}, 321);
        assertTrue(Phone.messages.contains("180 puntos!!!"));
        // 321 - 60 - 60 - 57 = 144.
        Phone.turn(game, new int[] {59, 38, 59, 38, 53, 75}, new int[] {60, 60, 57}, 144);
        assertTrue(Phone.messages.contains("TRIPLE 19! (57)"));
        assertTrue(Phone.messages.contains("Perfecto"));
        // a triple 8 that leaves 0 is no double: bust
        Phone.turn(game, new int[] {59, 38, 59, 38, 41, 63}, new int[] {60, 60, -1}, 24);
        assertTrue(Phone.messages.contains("Debes terminar con  "));
        assertTrue(Phone.messages.contains("Excelente!"));
        assertTrue(Phone.messages.contains(" DOBLE 12 yganas"));
        // single 20, then a single 3 that leaves 1: bust; double 2 finishes
        assertEquals(20, Phone.throwAt(game, 59, 47));
        assertTrue(Phone.messages.contains(" DOBLE 2 yganas"));
        assertEquals(-1, Phone.throwAt(game, 59, 67));
        assertTrue(Phone.messages.contains("doble exacto   ."));
        assertEquals(4, Phone.throwAt(game, 74, 82));
        assertEquals(0, canvas.points1);
        assertEquals(10, canvas.state);
        assertEquals("Ganaste!", canvas.winnerName);
        // The score of 12 matches the twelve darts thrown in the four turns.
        assertEquals(12, canvas.getScore());
        // Rank 0 puts the score in the top row, which the next test checks.
        assertEquals(0, canvas.scoreRank);
    }

    @Test
    public void b_nameEntryRefusesBlankThenStoresTheScore() {
        // Snapshot taken before any name is accepted.
        String[] before = rows(game.game501Screen);
        Phone.command(game, game.yesCommand);
        assertEquals(10, game.screenState);
        Phone.shows(game, game.nameForm);
        assertEquals("Jugadr", game.nameField.getString());
        // A name of spaces only is refused: the state stays, the field goes back to its default
        // and no row changes.
        game.nameField.setString("   ");
        Phone.command(game, game.yesCommand);
        assertEquals(10, game.screenState);
        assertEquals("Jugadr", game.nameField.getString());
        assertArrayEquals(before, rows(game.game501Screen));

        game.nameField.setString("Ana");
        Phone.command(game, game.yesCommand);
        assertEquals(11, game.screenState);
        // The row is highlighted at rank 0 while the table is shown after the entry.
        Phone.shows(game, game.game501Screen);
        assertEquals(0, game.game501Screen.highlightRank);
        assertEquals("Ana   12", rows(game.game501Screen)[0]);
        // Every earlier row moves down one place, so the old last row is gone.
        for (int i = 1; i < before.length; i++) {
            assertEquals(before[i - 1], rows(game.game501Screen)[i]);
        }
        // Leaves on the game menu, where the next test starts.
        Phone.command(game, game.yesCommand);
        Phone.shows(game, game.gameMenu);
    }

    @Test
    public void c_highScoreTablesAndTheirRules() {
        // Opened from the game menu with no new score, so no row is highlighted.
        Phone.choose(game, game.gameMenu, "Puntuacion ");
        assertEquals(11, game.screenState);
        Phone.shows(game, game.game501Screen);
        assertEquals(-1, game.game501Screen.highlightRank);
        // The two commands switch between the 301 and 501 tables.
        Phone.command(game, game.command301);
        Phone.shows(game, game.game301Screen);
        Phone.command(game, game.command501);
        Phone.shows(game, game.game501Screen);
        Phone.command(game, game.yesCommand);
        assertEquals(5, game.screenState);
        Phone.shows(game, game.gameMenu);

        HighScoreCanvas table = game.game501Screen;
        String[] before = rows(table);
        // A return of -1 means the score takes no row, and the table stays as it was.
        assertEquals(-1, table.insertScore("Bob", 99));
        assertArrayEquals(before, rows(table));
        // an equal score ranks below the row it ties with; the last row drops out
        int rank = table.insertScore("Eva", table.scores[2]);
        // The tie ranks at index 3, just under row 2, and the old row 3 is now at 4.
        assertEquals(3, rank);
        assertEquals("Eva   " + table.scores[2], rows(table)[3]);
        assertEquals(before[3], rows(table)[4]);
    }

    @Test
    public void d_saleSavesTablesThatAreThereAfterRestart() {
        String[] rows501 = rows(game.game501Screen);
        String[] rows301 = rows(game.game301Screen);
        // Sale ends the MIDlet, so the emulator no longer reports this game as current.
        Phone.choose(game, game.gameMenu, "Sale");
        assertEquals(12, game.screenState);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());

        // The restart keeps the record stores, so the rows from the earlier tests, "Ana" and "Eva"
        // included, must come back unchanged.
        final Darts_720 again = Phone.restart();
        assertFalse(again == game);
        Phone.shows(again, again.gameMenu);
        assertArrayEquals(rows501, rows(again.game501Screen));
        assertArrayEquals(rows301, rows(again.game301Screen));
    }
}

/*
 * Drives the screens around play: the credits scroller and its keys, menu selection limits, the
 * author page's line wrapping, the help page's scroll limits, and the in-game menu and application
 * pause. canvas.runGate.signaled is checked to be false whenever help, the main menu or pauseApp
 * takes over, and true again once the canvas is back. The tests share the static game and run in
 * name order, and each one starts on the game menu the previous one returned to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 8, 9 and 10: credits, author and help pages, the in-game menu and the phone's pause. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {
    static Darts_720 game;

    /**
     * The check is at least offset, not equal, because the offset can pass the target between
     * polls 10 ms apart.
     */
    static void waitScroll(final CreditsScreen credits, final int offset, long millis) {
        Phone.waitFor("credits at " + offset, millis, new Phone.Condition() {
            public boolean holds() {
                return credits.scrollOffset >= offset;
            }
        });
    }

    /**
     * Uses the key code the canvas maps to the action; it presses without releasing.
     */
    static void key(ScrollableTextCanvas screen, int action, int times) {
        for (int i = 0; i < times; i++) {
            screen.keyPressed(screen.getKeyCode(action));
        }
    }

    @Test
    public void a_creditsScrollSpeedUpRewindAndSi() {
        game = Phone.start();
        Phone.choose(game, game.gameMenu, "Credits");
        assertEquals(13, game.screenState);
        final CreditsScreen credits = game.creditsScreen;
        Phone.shows(game, credits);
        // The first wait shows that the credits scroll 2 pixels on their own within 2 s.
        final int start = credits.scrollOffset;
        waitScroll(credits, start + 2, 2000);
        // 8 held: four pixels a tick, so eight pixels well within five ticks
        credits.keyPressed(Canvas.KEY_NUM8);
        waitScroll(credits, credits.scrollOffset + 8, 1000);
        credits.keyReleased(Canvas.KEY_NUM8);
        // Holding 2 moves the offset back; the wait passes only when a poll sees exactly start +
        // 2.
        credits.keyPressed(Canvas.KEY_NUM2);
        Phone.waitFor("the rewind", 5000, new Phone.Condition() {
            public boolean holds() {
                return credits.scrollOffset == start + 2;
            }
        });
        credits.keyReleased(Canvas.KEY_NUM2);
        Phone.command(game, game.yesCommand);
        assertEquals(5, game.screenState);
        Phone.shows(game, game.gameMenu);
    }

    @Test
    public void b_textPagesWrapScrollAndMenusSelect() {
        ScrollableTextCanvas menu = game.gameMenu;
        // Nine ups from the top stay at 0, two downs give 2, and nine more stop at 6, the last of
        // the seven rows; scrollOffset stays 0, so all rows fit.
        key(menu, Canvas.UP, 9);
        assertEquals(0, menu.selectedIndex);
        key(menu, Canvas.DOWN, 2);
        assertEquals(2, menu.selectedIndex);
        key(menu, Canvas.DOWN, 9);
        assertEquals(6, menu.selectedIndex);
        assertEquals(0, menu.scrollOffset);
        key(menu, Canvas.UP, 1);
        assertEquals(5, menu.selectedIndex);

        Phone.choose(game, menu, "Autor");
        assertEquals(6, game.screenState);
        ScrollableTextCanvas author = game.authorScreen;
        Phone.shows(game, author);
        // the paragraphs are broken at spaces into lines that fit the width, and lose nothing
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < author.lineCount; i++) {
            String line = author.lines[i].trim();
            // A trimmed line that holds a space must fit in the width less 8 pixels; a line with
            // no space cannot be broken, so it may be wider.
            assertTrue(line, line.indexOf(' ') < 0 || author.bodyFont.stringWidth(line) <= author.width - 8);
            text.append(author.lines[i]).append('|');
        }
        assertTrue(author.lineCount > 5);
        // Replacing " |" with " " joins lines broken after a space, so "|" remains only where a
        // paragraph ends.
        assertEquals("Darts|Version 05.04.11|©2002 Exclusivamente licenciado y publicado por AcmeGamesInc. Acme Games, Acme"
                + " Mobile and the respective logos are trademarks and/or registered trademarks of Acme Games Inc.|"
                + "Traduccion por jdoe42 desde Villaejemplo|", text.toString().replaceAll(" \\|", " "));
        Phone.command(game, game.yesCommand);
        assertEquals(5, game.screenState);
        Phone.shows(game, game.gameMenu);
    }

    @Test
    public void c_inGameMenuHelpAndThePhonesPause() throws Exception {
        Phone.choose(game, game.gameMenu, "Individual ");
        Phone.choose(game, game.playerMenu, "501");
        final DartsCanvas canvas = game.gameCanvas;
        Phone.shows(game, canvas);
        Phone.skipIntro(game);

        // Help opened over the running game stops the canvas.
        Phone.command(game, game.helpCommand);
        assertEquals(3, game.screenState);
        ScrollableTextCanvas help = game.helpScreen;
        Phone.shows(game, help);
        assertFalse(canvas.runGate.signaled);
        // Paging down lineCount times stops at lineCount - visibleRows, the last full page, and
        // two ups go back exactly two.
        key(help, Canvas.DOWN, help.lineCount);
        assertEquals(help.lineCount - help.visibleRows, help.scrollOffset);
        key(help, Canvas.UP, 2);
        assertEquals(help.lineCount - help.visibleRows - 2, help.scrollOffset);
        Phone.command(game, game.yesCommand);
        assertEquals(1, game.screenState);
        Phone.shows(game, canvas);
        assertTrue(canvas.runGate.signaled);

        // Pause shows the main menu and stops the canvas; Seguir returns to it and starts it
        // again.
        Phone.command(game, game.pauseCommand);
        assertEquals(4, game.screenState);
        Phone.shows(game, game.mainMenu);
        assertFalse(canvas.runGate.signaled);
        Phone.choose(game, game.mainMenu, "Seguir  ");
        assertEquals(1, game.screenState);
        assertTrue(canvas.runGate.signaled);

        // Each of Puntuacion, Credits and Autor, opened from the in-game menu, returns to it at
        // state 4.
        Phone.command(game, game.pauseCommand);
        Phone.choose(game, game.mainMenu, "Puntuacion ");
        assertEquals(11, game.screenState);
        Phone.shows(game, game.game501Screen);
        Phone.command(game, game.yesCommand);
        assertEquals(4, game.screenState);
        Phone.choose(game, game.mainMenu, "Credits");
        final CreditsScreen credits = game.creditsScreen;
        credits.keyPressed(Canvas.KEY_NUM8);
        // With 8 held, the credits reach their end and return to the main menu by themselves
        // within 60 s.
        Phone.waitFor("the end of the credits", 60000, new Phone.Condition() {
            public boolean holds() {
                return game.screenState == 4;
            }
        });
        credits.keyReleased(Canvas.KEY_NUM8);
        Phone.shows(game, game.mainMenu);
        Phone.choose(game, game.mainMenu, "Autor");
        Phone.command(game, game.yesCommand);
        assertEquals(4, game.screenState);
        Phone.shows(game, game.mainMenu);
        // The volume command on the main menu goes straight back to the canvas.
        Phone.command(game, game.volumeCommand);
        assertEquals(1, game.screenState);
        Phone.shows(game, canvas);

        // pauseApp and startApp called directly keep the screen state and put the same canvas back
        // on the display.
        game.pauseApp();
        assertFalse(canvas.runGate.signaled);
        Thread.sleep(600); // longer than a tick: the shared ticker must outlive the pause
        game.startApp();
        assertEquals(1, game.screenState);
        assertTrue(canvas.runGate.signaled);
        assertSame(canvas, game.display.getCurrent());

        Phone.command(game, game.pauseCommand);
        Phone.choose(game, game.mainMenu, "Credits");
        // The credits still scroll after the pause, so the ticker survived it.
        waitScroll(credits, credits.scrollOffset + 2, 2000);
        Phone.command(game, game.yesCommand);
        // Nuevo goes to the game menu, and Sale from the in-game menu returns there rather than
        // ending the MIDlet.
        Phone.choose(game, game.mainMenu, "Nuevo   ");
        assertEquals(5, game.screenState);
        Phone.choose(game, game.gameMenu, "Individual ");
        Phone.choose(game, game.playerMenu, "301");
        Phone.shows(game, canvas);
        Phone.skipIntro(game);
        Phone.command(game, game.pauseCommand);
        Phone.choose(game, game.mainMenu, "Sale");
        assertEquals(5, game.screenState);
        Phone.shows(game, game.gameMenu);
    }
}

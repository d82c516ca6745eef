/*
 * Checks start-up in order: the loading canvas until every step is loaded, the splash for over 2.5
 * s, then the seven-row game menu. Also checks the low-memory form, whose OK ends the MIDlet. The
 * second test reuses the game the first one launched.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Job 1: the loading screen, the splash and the game menu; the low-memory form. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    static Darts_720 game;

    @Test
    public void a_loadingThenSplashThenMenu() {
        game = Phone.launch();
        // Right after the launch, state 7 with the loading canvas on the display.
        assertEquals(7, game.screenState);
        Phone.shows(game, game.loadingCanvas);
        Phone.waitFor("the splash", 10000, new Phone.Condition() {
            public boolean holds() {
                return game.screenState == 2;
            }
        });
        // By the time the state is 2, every load step is done and both canvas images exist.
        assertEquals(game.loadingCanvas.totalSteps, game.loadingCanvas.loadedSteps);
        assertTrue(game.gameCanvas.introImage != null && game.gameCanvas.frameImage != null);
        Phone.shows(game, game.splashCanvas);
        long shown = System.currentTimeMillis();
        Phone.shows(game, game.gameMenu);
        // Measured from the first poll that sees the splash, so the splash shows for more than 2.5
        // s.
        assertTrue(System.currentTimeMillis() - shown > 2500);
        assertEquals(5, game.screenState);
        assertArrayEquals(new String[] {"Individual ", "Amigo ", "Movil   ", "Puntuacion ", "Credits", "Autor", "Sale"},
                game.gameMenu.lines);
    }

    @Test
    public void b_failedLoadShowsLowMemoryAndSiEnds() {
        // the loader's answer to a load step that throws
        game.showSetupResult(false);
        assertEquals(8, game.screenState);
        Phone.shows(game, game.errorForm);
        assertEquals("MEMORIA BAJA. No se puede acceder.", ((StringItem) game.errorForm.get(0)).getText());
        // OK ends the application, and the emulator no longer holds this game.
        Phone.command(game, game.errorOkCommand);
        assertEquals(12, game.screenState);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}

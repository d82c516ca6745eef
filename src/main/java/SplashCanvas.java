/*
 * Shows the game canvas's intro image, if one is loaded, for three seconds on its own thread, then
 * hands control back to the game menu. paint reads game.gameCanvas, so that canvas must exist
 * before this one is painted.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SplashCanvas extends Canvas implements Runnable
{
    public Darts_720 game;

    public SplashCanvas( Darts_720 _game)
    {
        super();
        game = _game;
    }

    public final void paint( Graphics g )
    {
        if (game.gameCanvas.introImage != null) {
            g.drawImage(game.gameCanvas.introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void run()
    {
        try
        {
            Thread.sleep( 3000L );
        }
        catch ( InterruptedException e )
        {
        }

        game.returnToGameMenu();
    }

    public final void startSplash()
    {
        new Thread( this ).start();
    }

}

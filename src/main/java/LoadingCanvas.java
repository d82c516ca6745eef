/*
 * Shows a title image and a progress bar while a background thread builds the game canvas and
 * loads its resources step by step. startLoading starts that thread and shows this canvas. run
 * adds commands, creates the DartsCanvas, calls loadImages once per step with repaints in between,
 * and finally reports success or failure to the game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingCanvas extends Canvas implements Runnable
{
    public Darts_720 game;
    public DartsCanvas gameCanvas;
    public Image titleImage;
    public int totalSteps;
    public int loadedSteps;
    /**
     * Stays 0 until totalSteps is known, so paint does not divide by zero before then.
     */
    public int ready = 0;

    public LoadingCanvas( Darts_720 _game)
    {
        super();
        game = _game;
        titleImage = null;
    }

    public final void paint( Graphics g )
    {
        if ( ready == 0 ) return;

        int y = 2;
        int c = 0;

        // Fill Background
        c = 255;

        g.setGrayScale( c);
        g.fillRect( 0, 0, getWidth(), getHeight() - 10 );

        if ( titleImage != null )
        {
            g.drawImage( titleImage, getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER );
            y += titleImage.getHeight();
        }

        c = 0;
        g.setGrayScale( c);
        Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont( smallFont );
        g.drawString( "", getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP );
        y += smallFont.getHeight();

        Font barFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont( barFont );
        y = 120;
        // The bar covers the step in progress: with width 128 and 4 steps, step 0 gives 128 / 4 -
        // 4 = 28 pixels and the label 25 %.
        int barWidth = ( ( (loadedSteps + 1) * getWidth() ) / totalSteps ) - 4;

        g.drawRect( 2, y, getWidth() - 4, 16 );
        g.fillRect( 2, y, barWidth, 16 );

        String s = String.valueOf( ( ( loadedSteps + 1 ) * 100 ) / totalSteps ) + " %";
        // Drawing the label twice with complementary clips makes it white over the filled part and
        // black over the empty part.
        g.setClip( 0, y, barWidth, 16 );
        g.setGrayScale( 255 );
        g.drawString( s, getWidth() / 2, y + 2, Graphics.HCENTER | Graphics.TOP );
        g.setClip( barWidth, y, getWidth(), 16 );
        g.setGrayScale( 0 );
        g.drawString( s, getWidth() / 2, y + 2, Graphics.HCENTER | Graphics.TOP );
    }

    public final void run()
    {
        // Load the splash logo image
        titleImage = DartsCanvas.loadImage( "/title.png" );

        // Attach the commands of the loading screen
        addCommand( game.blankCommand );
        addCommand( game.exitAppCommand );
        setCommandListener( game );

        // Repaint the canvas and allow other threads to run
        Thread.yield();
        repaint();
        repaint();
        serviceRepaints();
        Thread.yield();

        // Create a game canvas
        game.gameCanvas = new DartsCanvas( game );
        game.gameCanvas.addCommand( game.pauseCommand );
        game.gameCanvas.addCommand( game.helpCommand );
        game.gameCanvas.setCommandListener( game );
        gameCanvas = game.gameCanvas;

        // Load the remaining resources in the background, showing a progress bar
        totalSteps = gameCanvas.getLoadStepCount();

        // Set only after totalSteps is assigned, which enables the bar in paint.
        ready = 1;
        try
        {
            for ( loadedSteps = 0; loadedSteps < totalSteps; loadedSteps++ )
            {
                Thread.yield();
                repaint();

                gameCanvas.loadImages( loadedSteps );

                repaint();
                serviceRepaints();
                Thread.yield();
            }

            game.showSetupResult( true );
        }
        catch ( Exception e )
        {
            // An exception from any load step ends loading and reports failure to the game.
            game.showSetupResult( false );
        }
    }

    public final void startLoading()
    {
        new Thread( this ).start();
        game.display.setCurrent( this );
    }

}

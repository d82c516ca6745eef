/*
 * Base for canvases driven by one static TickRunner thread. The thread is created on the first
 * startTimer and then shared by every subclass. stopTimer only detaches the target and leaves the
 * thread sleeping. Key presses are kept in lastKey so tick code can poll them.
 */
import javax.microedition.lcdui.Canvas;

/**
 * an abstract canvas that has a ticker running when running.
 */
public abstract class TimedCanvas extends Canvas
{
    public int width = getWidth();
    public int height = getHeight();
    public static TickRunner timer;
    public static int lastKey = 0;

    /**
     * Any key release clears lastKey, so it holds only the key most recently pressed and not yet
     * released.
     */
    public final void keyPressed( int c ) { lastKey = c;}
    public final void keyReleased( int c ) { lastKey = 0;}
    public abstract void tick();

    public final void startTimer()
    {
        lastKey = 0;
        if ( timer == null )
        {
            timer = new TickRunner( this );

            Thread ticker = new Thread( timer );
            ticker.setPriority( Thread.MIN_PRIORITY );
            ticker.start();
        }
    }

    public final void stopTimer()
    {
        if ( timer != null )
        {
            timer.target = null;
            timer.delayMillis = 200;
        }
    }
}

/*
 * Moves an aim point in a loop about every 50 ms, sharing state with the DartsCanvas it is given.
 * The canvas steers the point through setAccelX and setAccelY. Each pass waits on the canvas's
 * runGate and aimGate. During the throw state it also counts animStep up to 15 and repaints the
 * canvas.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Background thread moving the aim with 8-bit fixed-point velocity and flashing the canvas
 * highlight.
 */
public class MotionThread extends Thread
{
    public DartsCanvas canvas;
    public boolean running;
    public int aimX, aimY;
    public long velocityX, velocityY;
    public int accelX, accelY;

    public MotionThread( DartsCanvas _canvas )
    {
        super();
        canvas = _canvas;
        // The values are set before start() so the first loop pass sees them.
        randomize();
        start();
        setPriority( MIN_PRIORITY );
    }

    public final void randomize()
    {
        // nextInt() % n keeps the sign, so aimX falls in 7 to 111, aimY in 7 to 107, and each
        // velocity in -4 to 4 units, well under one pixel.
        aimX = 59 + ( canvas.random.nextInt() % 53 );
        aimY = 57 + ( canvas.random.nextInt() % 51 );
        velocityX = canvas.random.nextInt() % 5;
        velocityY = canvas.random.nextInt() % 5;
        accelY = 0;
        accelX = 0;
    }

    public final void run()
    {
        running = true;
        while ( running )
        {
            try
            {
                if ( canvas.state == DartsCanvas.GAME_STATE_THROW && canvas.animStep < 15 )
                {
                    canvas.animStep++;
                    if ( canvas.highlightColor == 0x00FFFFFF )
                        canvas.highlightColor = 0;
                    else
                        canvas.highlightColor = 0x00FFFFFF;
                }

                velocityX += accelX * 256;
                // Y gains 128 units, half a pixel, on every pass, so an unsteered aim drifts down:
                // 128 then 256 units, moving its first pixel on the second pass.
                velocityY += accelY * 256 + 128;
                // For a velocityX of 32 or more in either direction, this takes 32 units off per
                // pass; Y gets no such reduction.
                if ( velocityX > 0L )
                    velocityX -= 32;
                if ( velocityX < 0L )
                    velocityX += 32;
                // Division truncates toward zero, so speeds under 256 units leave the aim where it
                // is.
                aimX += velocityX / 256L;
                aimY += velocityY / 256L;
                // Clamps each axis to 6..110 and zeroes that axis's speed at the edge.
                if ( aimX > 110 )
                {
                    aimX = 110;
                    velocityX = 0;
                }
                if ( aimY > 110 )
                {
                    aimY = 110;
                    velocityY = 0;
                }
                if ( aimX < 3 * 2 )
                {
                    aimX = 3 * 2;
                    velocityX = 0;
                }
                if ( aimY < 3 * 2 )
                {
                    aimY = 3 * 2;
                    velocityY = 0;
                }

                // Make them into a sort of barrier
                canvas.runGate.awaitSignal( 0 );
                // awaitSignal(0) waits with no timeout while a gate is false, so the loop stalls
                // until both gates are set.
                canvas.aimGate.awaitSignal( 0 );

                if ( canvas.state == DartsCanvas.GAME_STATE_THROW )
                {
                    canvas.repaint();
                    canvas.serviceRepaints();
                }
            }
            catch ( Exception e )
            {
            }
            try
            {
                Thread.sleep( 50L );
            }
            catch ( InterruptedException e )
            {
            }
        }
    }

    public final void setAccelX( int _accelX )
    {
        accelX = _accelX;
    }

    public final void setAccelY( int _accelY )
    {
        accelY = _accelY;
    }
}

import javax.microedition.lcdui.Canvas;

/**
 * Background thread moving a ball with 8-bit fixed-point velocity and flashing the menu highlight.
 */
public class MotionThread extends Thread
{
    public DartsCanvas menu;
    public boolean running;
    public int ballX, ballY;
    public long velocityX, velocityY;
    public int accelX, accelY;

    public MotionThread( DartsCanvas _menu )
    {
        super();
        menu = _menu;
        randomize();
        // The thread starts before its priority is lowered.
        start();
        setPriority( MIN_PRIORITY );
    }

    public final void randomize()
    {
        // Start position is 59 plus or minus up to 52, since nextInt may be negative.
        ballX = 59 + ( ( int )( menu.random.nextInt() % 53 ) );
        ballY = 57 + ( ( int )( menu.random.nextInt() % 51 ) );
        velocityX = ( long )( menu.random.nextInt() % 5 );
        velocityY = ( long )( menu.random.nextInt() % 5 );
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
                if ( menu.state == 1 && menu.animStep < 15 )
                {
                    menu.animStep++;
                    if ( menu.highlightColor == 0x00FFFFFF )
                        menu.highlightColor = 0;
                    else
                        menu.highlightColor = 0x00FFFFFF;
                }

                velocityX += ( long )( accelX * 256 );
                // The added 128 acts as constant downward gravity, half a pixel per step squared.
                velocityY += ( long )( accelY * 256 + 128 );
                // Horizontal friction: 32 units per step pulls velocity toward zero, possibly
                // overshooting by less than 32.
                if ( velocityX > 0L )
                    velocityX -= ( long )( ( int )16 << 1 );
                if ( velocityX < 0L )
                    velocityX += ( long )( ( int )16 << 1 );
                ballX += velocityX / 256L;
                ballY += velocityY / 256L;
                // Ball stays within 6..110 on both axes; hitting an edge stops motion on that
                // axis.
                if ( ballX > 110 )
                {
                    ballX = 110;
                    velocityX = 0;
                }
                if ( ballY > 110 )
                {
                    ballY = 110;
                    velocityY = 0;
                }
                if ( ballX < 3 * 2 )
                {
                    ballX = 3 * 2;
                    velocityX = 0;
                }
                if ( ballY < 3 * 2 )
                {
                    ballY = 3 * 2;
                    velocityY = 0;
                }

                // Make them into a sort of barrier
                menu.ticker1.awaitSignal( 0 );
                menu.ticker2.awaitSignal( 0 );

                if ( menu.state == 1 )
                {
                    menu.repaint();
                    menu.serviceRepaints();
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

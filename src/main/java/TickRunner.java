/**
 * Runs the canvas tick() method
 */
public final class TickRunner implements Runnable
{
    /**
     * The sleep before each tick; startAnimation sets it and stopTimer restores 200.
     */
    public int delayMillis = 200;
    public TimedCanvas target = null;
    public boolean stopped = false;
    public boolean paused = false;

    /**
     * The argument is unused; the tick target is assigned through the target field.
     */
    public
    TickRunner( final TimedCanvas t )
    {
    }

    public final void run()
    {
        while ( !stopped )
        {
            try
            {
                Thread.sleep( delayMillis );
            }
            catch ( InterruptedException ie )
            {
            }

            // Pausing skips ticks while the loop keeps sleeping.
            if ( !paused )
            {
                // Read once, so a concurrent stopTimer clearing target cannot cause a null call
                // between the check and tick.
                final TimedCanvas t = target;
                if ( t != null )
                {
                    t.tick();
                }
            }
        }
    }
}

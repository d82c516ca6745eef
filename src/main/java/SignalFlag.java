/**
 * Boolean flag guarded by its own monitor. set stores a value and wakes every waiter; awaitSignal
 * waits only while the flag is false (with no timeout when given 0) and returns the current value.
 */
public class SignalFlag
{
    public boolean signaled = false;

    public final synchronized void set( boolean _signaled )
    {
        signaled = _signaled;
        notifyAll();
    }

    public final synchronized boolean awaitSignal( int timeout )
    {
        if ( !signaled )
        {
            try
            {
                wait( timeout );
            }
            catch ( InterruptedException e )
            {
            }
        }
        return signaled;
    }
}

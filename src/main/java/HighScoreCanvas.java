/*
 * Keeps a five-entry best-score table for one game mode, where a lower score ranks higher, saves
 * it in a record store and draws it with a short highlight animation. The constructor fills in
 * default names and scores and opens the store named after the game number. loadScores then either
 * overwrites the defaults from record 1 or writes them as the first record. insertScore shifts
 * lower entries down, stores the new entry and saves. paint marks the new rank, and startAnimation
 * hooks the canvas to the shared tick thread so tick can repaint the first frames.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScoreCanvas extends TimedCanvas
{
    public Darts_720 game;
    public int width;
    /**
     * -1 means there is no new entry to mark; otherwise it holds the 0-based slot set by the last
     * insertScore.
     */
    public int highlightRank;
    public int animFrame;
    public int gameNumber;
    public Random random;

    public static int SLOT_COUNT = 5;
    /**
     * Only this many characters per name are shifted, saved, loaded and written by insertScore,
     * even where a default name array is longer.
     */
    public static int NAME_LENGTH = 6;
    public int [] scores;
    public char [] [] names;

    /**
     * Static, so the last entered name carries over to later instances and is used when
     * insertScore is given null.
     */
    public static boolean hasLastName = false;
    public static String lastName;
    public RecordStore store = null;

    public
    HighScoreCanvas( Darts_720 _game, int gm )
    {
        super();
        gameNumber = gm;
        game = _game;
        random = new Random();

        if (gameNumber == 501) {
            names = new char [ SLOT_COUNT ] [];
            names[0] = "Alex  ".toCharArray();
            names[1] = "Monica".toCharArray();
            names[2] = "Andrew".toCharArray();
            names[3] = "John  ".toCharArray();
            names[4] = "Tony  ".toCharArray();
        }
        else {
            names = new char [ SLOT_COUNT ] [];
            names[0] = "Victor ".toCharArray();
            names[1] = "Andrew ".toCharArray();
            names[2] = "Sarah  ".toCharArray();
            names[3] = "Tom    ".toCharArray();
            names[4] = "Bill   ".toCharArray();
        }

        // If opening fails, store stays null and loadScores and saveScores do nothing, so the
        // table lives only in memory.
        try {
            store = RecordStore.openRecordStore("DartsBestScore" + gameNumber, true);
        } catch (Exception e) {
            // Application w/o record.
        }

        scores = new int [ SLOT_COUNT ];

        // default score data
        for ( int i = 0; i < SLOT_COUNT; i++ )
        {
            // nextInt() % 2 is -1, 0 or 1, so slot 0 starts at 39 to 41 and slot 4 at 55 to 57,
            // which keeps the default table strictly ascending.
            scores[ i ] = 40 + ( 4 * i ) + ( random.nextInt() % 2 );
        }

        // Must follow the scores allocation above, since loading writes into both arrays.
        loadScores();

        width = getWidth();
        getHeight();
        highlightRank = -1;
    }

    public final
    int findRank( int newScore )
    {
        // Returns the first slot whose score is strictly greater, so a tie goes below the existing
        // equal score. With scores 40, 44, 48, 52, 56, a score of 47 gives 2 and 56 gives -1.
        for ( int i = 0; i < SLOT_COUNT; i++ )
        {
            if ( newScore < scores[ i ] )
            {
                return i;
            }
        }

        return -1;
    }

    public final
    int insertScore( String name, int newScore )
    {
        int rank = findRank( newScore );

        // Set before the -1 check, so a score that does not qualify makes paint show the plain
        // HIGH SCORES heading.
        highlightRank = rank;

        if ( rank == -1 )
        {
            return rank;
        }

        if ( name == null )
        {
            name = lastNameOrDefault();
        }

        // Walks from the bottom up so each entry is copied before it is overwritten; the old last
        // entry is dropped.
        for ( int i = SLOT_COUNT - 1; i > rank; i-- )
        {
            scores[ i ] = scores[ i - 1 ];
            for ( int j = 0; j < NAME_LENGTH; j++ )
            {
                names[ i ][ j ] = names[ i - 1 ][ j ];
            }

        }

        scores[ rank ] = newScore;

        // Newlines become spaces and the result is trimmed, then padded with spaces or cut to
        // NAME_LENGTH. For example, "Jo\n" is stored as Jo followed by four spaces.
        name = name.replace('\n', ' ');
        name = name.trim();
        for ( int j = 0; j < NAME_LENGTH; j++ )
        {
            if ( j < name.length() )
            {
                names[ rank ][ j ] = name.toCharArray()[ j ];
            }
            else
            {
                names[ rank ][ j ] = ' ';
            }
        }

        saveScores();

        hasLastName = true;
        // Rebuilt from the stored characters and trimmed, so it is never longer than NAME_LENGTH.
        lastName = (new String(names[rank])).trim();
        return rank;
    }

    public final String lastNameOrDefault() {
        if (hasLastName) {
            return lastName;
        } else {
            return "Player";
        }
    }

    public final void loadScores() {
        if (store==null) {
            return;
        }

        try {

            // An empty store gets the current defaults written as its first record, and later
            // saves overwrite that record as record 1.
            if (store.getNumRecords()==0) {
                saveScores();
                return;
            } else {
                // Each slot is a 4-byte int followed by NAME_LENGTH 2-byte chars, 16 bytes per
                // slot and 80 in all, matching what saveScores writes.
                byte[] recData = store.getRecord(1);
                if (recData == null) {
                    return;
                }
                ByteArrayInputStream bais = new  ByteArrayInputStream(recData);
                DataInputStream is = new  DataInputStream(bais);
                // restore all the scores and names.
                for ( int i = 0; i < SLOT_COUNT; i++ )
                {
                    scores[i] = is.readInt();
                    for ( int j = 0; j < NAME_LENGTH; j++ ) {
                        names[i][j] = is.readChar();
                    }
                }

                return;
            }
        } catch (Exception e) {
            // A failed or short read leaves the slots read so far updated and the rest at their
            // defaults.
            return;
        }
    }

    public final void tick()
    {
        animFrame++;
        // Only the first seven ticks repaint (animFrame 1 through 7); later ticks just count.
        if ( animFrame <= 7 )
        {
            repaint();
            serviceRepaints();
        }
    }

    public final void paint( Graphics gc )
    {
        gc.drawImage( game.gameCanvas.scoreImage, 0, 0, Graphics.LEFT | Graphics.TOP );
        gc.setFont( Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE));
        int y = gc.getFont().getHeight();

        gc.setColor( 0x00FFAAAA );
        String s = "";
        if ( highlightRank == 0 )
        {
            // Frames 0 to 6 flash the champion heading white on even frames; from frame 7 the
            // heading stays fixed.
            if ( animFrame < 7 )
            {
                s = "NEW CHAMPION!";
                if ( ( animFrame % 2 ) == 0 )
                {
                    gc.setColor( 0x00FFFFFF );
                }
            }
            else
            {
                s = "FIRST PLACE!";
            }
        }
        else if ( highlightRank > 0 )
        {
            s = "NEW #" + ( highlightRank + 1 ) + " Score!";
        }
        else
        {
            s = "HIGH SCORES";
        }
        gc.drawString( s, width / 2, 2, Graphics.HCENTER | Graphics.TOP );

        gc.setColor( 0x00000000 );
        gc.setFont( Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        int h = gc.getFont().getHeight() + 5;
        y = 20;
        for ( int i = 0; i < SLOT_COUNT; i++ )
        {
            // When a rank is marked, the other rows turn grey. The marked row keeps black because
            // setColor(0) below resets the colour before each row.
            if ( highlightRank >= 0 )
            {
                if ( highlightRank != i )
                {
                    gc.setColor( 0x00555555 );
                }
            }
            s = String.valueOf( scores[ i ] );
            // Scores are right-aligned one pixel from the edge; names start at x 2 on the same
            // row.
            int x = width - gc.getFont().stringWidth( s ) - 1;

            gc.drawString( s, x, y + 2 + 7, Graphics.LEFT | Graphics.TOP );
            gc.drawString( String.valueOf( names[ i ] ), 2, y + 2 + 7, Graphics.LEFT | Graphics.TOP );

            gc.setColor( 0 );
            y += h;
        }

        gc.setColor( 0x00000000 );
        s = "Darts " + gameNumber;
        gc.setColor( 0x00FFAAAA );
        gc.drawString( s, width / 2, 127, Graphics.HCENTER | Graphics.TOP );
    }

    public final void startAnimation()
    {
        // startTimer must run first because it creates the shared timer on first use, and the next
        // lines dereference it.
        super.startTimer();
        animFrame = 0;
        timer.delayMillis = 200;
        timer.target = this;
    }

    public final void saveScores() {
        if (store==null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(baos);
        try {
            for ( int i = 0; i < SLOT_COUNT; i++ )
            {
                os.writeInt(scores[i]);
                for ( int j = 0; j < NAME_LENGTH; j++ ) {
                    os.writeChar( names[i][j] );
                }
            }
        } catch (IOException e) {
            return;
        }
        byte recData[] = baos.toByteArray();

        try {
            // Record 1 is replaced when any record exists; otherwise the store is empty and
            // addRecord creates it.
            if (store.getNumRecords()>0) {
                store.setRecord(1, recData, 0, recData.length );
            } else{
                store.addRecord( recData, 0, recData.length );
            }
        } catch ( RecordStoreException e ) {
            return;
        }

    }

}

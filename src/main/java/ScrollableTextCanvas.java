/*
 * Shows a title bar over word-wrapped text, either as a scrolling page or as a list with one
 * highlighted row moved by the keys. setText splits a string into lines that fit the width. paint
 * draws the visible window starting at scrollOffset, plus arrow marks when lines are hidden above
 * or below. keyPressed moves the window or the selection and repaints. The colours and the list
 * mode are fixed by the constructor.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollableTextCanvas extends Canvas
{
    public String title;
    public int titleColor, headerColor, itemColor, backgroundColor;
    public String [] lines;
    public int lineCount = 0;
    public int visibleRows = 0;
    public Font titleFont, bodyFont;
    public int scrollOffset = 0;
    public int selectedIndex = 0;
    public boolean selectable;
    public int width, height;

    public
    ScrollableTextCanvas( String _title,
                          int _titleColor,
                          int _headerColor,
                          int _itemColor,
                          int _backgroundColor,
                          boolean _selectable)
    {
        super();
        title = _title;
        titleColor = _titleColor;
        headerColor = _headerColor;
        itemColor = _itemColor;
        backgroundColor = _backgroundColor;
        titleFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // A selectable list uses the larger bold title font for rows; a plain page uses the small
        // font.
        bodyFont = !_selectable ? Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL) : titleFont;
        selectable = _selectable;
        width = getWidth();
        height = getHeight();
        // Counts the rows that fit between the title bar and the 6-pixel arrow strip. For example,
        // height 160 with title font 15 and body font 13 gives (160 - 15 - 6) / 13 = 10.
        visibleRows = (height - titleFont.getHeight() - 6) / bodyFont.getHeight();
    }

    public final void keyPressed( int key )
    {
        int action = 0;

        try
        {
            // Keys with no game action throw IllegalArgumentException and are ignored.
            action = getGameAction( key );
        }
        catch ( IllegalArgumentException ex )
        {
            return;
        }

        switch ( action )
        {
            case UP: {
                if (selectable) {
                    if (selectedIndex > 0) selectedIndex--;
                    // Keeps the selection on screen by pulling the window up to it when it moves
                    // above the top.
                    scrollOffset = scrollOffset > selectedIndex ? selectedIndex : scrollOffset;
                }
                else if (scrollOffset > 0) scrollOffset--;
                break;
            }

            case DOWN: {
                if (selectable) {
                    if (selectedIndex < (lineCount - 1)) selectedIndex++;
                    // When the selection passes the last visible row, the window moves so that it
                    // becomes the bottom row: with 5 rows, offset 0 and selection 5, the offset
                    // becomes 1.
                    scrollOffset = (scrollOffset + visibleRows) <= selectedIndex ? selectedIndex - (visibleRows - 1) : scrollOffset;
                }
                else if ((scrollOffset + visibleRows) < lineCount) scrollOffset++;
                break;
            }

            // Other actions return without repainting.
            default: return;
        }

        repaint();
        serviceRepaints();
    }

    public final void paint( Graphics gc )
    {
        int y = titleFont.getHeight() + 1;

        // Fill Background
        gc.setColor( backgroundColor );
        gc.fillRect( 0, 0, width, height );

        // Draw Title Bar
        gc.setColor( headerColor );
        gc.fillRect( 0, 0, width, y );
        // A lighter top and left edge and a darker bottom and right edge give the bar a raised
        // look.
        gc.setColor( ( headerColor | 0x00AAAAAA ) );
        gc.drawRect( 0, 0, width, y - 1 );
        gc.setColor( ( headerColor & 0x00555555 ) );
        gc.drawLine( 0, y - 1, width, y - 1 );
        gc.drawLine( width - 1, y - 1, width - 1, 0 );

        // Draw Title Text
        gc.setFont( titleFont );
        gc.setColor( titleColor );
        gc.drawString( title, width / 2, 2, Graphics.HCENTER | Graphics.TOP );
        y++;

        gc.setFont( bodyFont );
        for ( int i = 0; i < visibleRows && i < lineCount; i++ )
        {
            int c = itemColor;

            // The selected row gets a dark red band with white text.
            if ( selectable && (scrollOffset + i) == selectedIndex )
            {
                c = 0x00400000;
                gc.setColor( c );
                gc.fillRect( 0, y, width, bodyFont.getHeight() );
                c = 0x00FFFFFF;
            }

            gc.setColor( c );
            gc.drawString( lines[ scrollOffset + i ], 4, y, Graphics.LEFT | Graphics.TOP );
            y += bodyFont.getHeight();
        }

        gc.setColor( 0x00FFFFFF );
        gc.fillRect( 0, height - 6, width, 6 );
        gc.setColor( 0 );
        int s = 4;

        // A triangle pointing up, left of centre, shows lines hidden above; the one right of
        // centre points down and shows lines below.
        if ( scrollOffset > 0 )
        {
            for ( int i = 0; i < s; i++ )
            {
                gc.drawLine( ( width / 2 ) - 3 - s + i, ( height - 1 ) - i, ( width / 2 ) - i, ( height - 1) - i );
            }
        }

        if ( ( scrollOffset + visibleRows ) < lineCount )
        {
            for ( int i = 0; i < s; i++ )
            {
                gc.drawLine( ( width / 2 ) + i, ( height - 1 ) - 4 + i, ( width / 2 ) + 3 + s - i, ( height - 1 ) - 4 + i );
            }
        }
    }

    public final void setText( String s )
    {
        lineCount = 0;
        scrollOffset = 0;
        selectedIndex = 0;
        Vector list = new Vector();

        int lineStart = 0;
        int lineEnd = 0;
        // The wrap width keeps 4 pixels clear on each side, matching the text start at x 4.
        int medLineWidth = width - 8;

        // Each pass handles one newline-separated paragraph. A trailing newline adds no empty
        // line, but two newlines in a row produce one.
        while ( lineStart < s.length() )
        {
            int wordStart;
            lineEnd = s.indexOf( '\n', lineStart );
            if ( lineEnd < 0 )
            {
                lineEnd = s.length();
            }

            for ( wordStart = lineStart; wordStart < lineEnd; )
            {
                int wordEnd = s.indexOf( ' ', wordStart );
                if ( wordEnd < 0 )
                {
                    wordEnd = s.length();
                }
                if ( lineEnd < wordEnd )
                {
                    wordEnd = lineEnd;
                }
                // Breaks before the current word once the text from lineStart through that word is
                // too wide. The first word on a line is exempt, so a single overwide word sits
                // alone on its own line.
                if ( wordStart > lineStart && bodyFont.stringWidth( s.substring( lineStart, wordEnd ) ) > medLineWidth )
                {
                    // The emitted line keeps the trailing space before the next word.
                    list.addElement( s.substring( lineStart, wordStart ) );
                    lineStart = wordStart;
                }
                // Skips past the space; a word ending at lineEnd pushes wordStart beyond it and
                // ends the loop.
                wordStart = wordEnd + 1;
            }
            list.addElement( s.substring( lineStart, lineEnd ) );
            lineStart = lineEnd + 1;
        }
        lineCount = list.size();
        lines = new String[ lineCount ];
        for ( int i = 0; i < lineCount; i++ )
        {
            lines[ i ] = ( String )list.elementAt( i );
        }
    }
}

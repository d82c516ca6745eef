/*
 * Shows a scrolling list of credit lines under a fixed title bar. initLayout() must run before
 * paint() or tick() do useful work, because it sets the header height, the footer line and the
 * starting offset, starts the inherited timer and makes this screen the timer's target. Each
 * tick() moves scrollOffset according to the last key and repaints. Once the whole text has risen
 * past the header, it stops the timer and sends the game's yes command with this screen as the
 * source.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// экран авторов игры
public final class CreditsScreen extends TimedCanvas
{
    /**
     * Drawn top to bottom, one row per small-font line height; empty strings leave blank rows. The
     * array length also sets where scrolling ends in tick().
     */
    public String creditLines[] = 
    { 
        "PUBLISHER TEAM",
        "",
        "Traductor",
        " dartfan99 :-) ",
        "",
        "Productor Asociado:",
        "Alex Carter",
        "",
        "Pruebas:    ",
        "Sam Porter",
        "",
        "Testers:",
        "Chris Walker",
        "Dana Brooks",
        "Luis Ortega",
        "Tom Fields",
        "",
        "",
        "",
        "DEVELOPMENT TEAM",
        "",
        "Programmer:",
        "Oleg Sorokin",
        "",
        "Artist:",
        "Maria Volkova",
        "",
        "Designer:",
        "Robert Hale",
        "",
        "Technical Writer:",
        "Irina Belova",
        "",
        "Testers:",
        "Nina Orlova",
        "Vera Kozlova",
        "Pavel Zaitsev",
        "",
        "Producers:",
        "Victor Lebedev",
        "Robert Hale",
        "",
        "Executive Producer:",
        "Frank Miller"
    };
    
    public Darts_720 game;
    /**
     * scrollOffset is how far, in pixels, the text has risen above the footer line: line i is
     * drawn at footerY - scrollOffset + i * lineHeight.
     */
    public int headerHeight, footerY, scrollOffset = 0;
    
    public CreditsScreen(Darts_720 game)
    {
        this.game = game;
    }
    
    // запускаем таймер
    public final void initLayout()
    {
        super.startTimer();
        // Same large bold monospace font that paint() uses for the title, so the green bar is
        // exactly one title line tall.
        headerHeight = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE).getHeight();
        footerY = height - 3;
        timer.delayMillis = 200;
        scrollOffset = (footerY - headerHeight) / 2;
        timer.target = this;
    }
        
	// отрисовка
    public final void paint(Graphics g)
    {
        g.setColor(0x00ffffff);
		g.fillRect(0, 0, width, height);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.setColor(0x00aaffaa);
        g.fillRect(0, 0, width, headerHeight);
        g.setColor(0x00000000);
        g.fillRect(0, footerY, width, 1);
        g.setColor(0x00ff1111);
        String text = "Credits";
        g.drawString(text, (width-g.getFont().stringWidth(text))/2, 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x00000000);
        g.drawLine(0, headerHeight, width, headerHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        // The clip keeps scrolling text from drawing over the title bar or below the footer line.
        g.setClip(0, headerHeight, width, footerY - headerHeight);
        int y = footerY - scrollOffset;
        int i = 0;
        while (y + g.getFont().getHeight() < headerHeight)
        {
            y += g.getFont().getHeight();
            i ++;
        }
        
        if (i < creditLines.length)
        {
            // Stops at the last line or at the first line that would start at or below the footer
            // line.
            for (; (i < creditLines.length) && (y < footerY); i ++, y += g.getFont().getHeight())
            {
                g.drawString(creditLines[i], (width-g.getFont().stringWidth(creditLines[i]))/2, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    
    // обработчик таймера
    public final void tick()
    {
        try
        {
            if(lastKey != 0)
            {        	
                // Down, or key 8, scrolls 4 pixels per tick instead of 1.
                if(getGameAction(lastKey) == DOWN || lastKey == KEY_NUM8)
                {
                    scrollOffset += 4;
                }
                else
                {
                    if(getGameAction(lastKey) == UP || lastKey == KEY_NUM2)
                    {
                        // Up, or key 2, scrolls back 4 pixels per tick, but never below the
                        // starting offset plus 2.
                        scrollOffset -= 4;
                        if (scrollOffset < (footerY - headerHeight)/2 + 2)
                        {
                            scrollOffset = (footerY - headerHeight)/2 + 2;
                        }
                    }
                    else
                    {
                        scrollOffset ++;
                    }
                }        
            }
            else
            {
                scrollOffset ++;
            }
        }
        catch (Exception e)
        {
            // If reading the key's game action throws, the text still scrolls at normal speed.
            scrollOffset ++;
        }
        
        // Ends once the offset exceeds the whole text height plus the visible band, which puts the
        // last line's bottom edge above the header.
        if(scrollOffset > creditLines.length * Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight()+footerY-headerHeight)
        {
            // The timer is stopped before control goes back to the game through its yes command.
            super.stopTimer();
            game.commandAction(game.yesCommand, this);
        }
        else
        {
            repaint();
        }
    }
}

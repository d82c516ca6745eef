/*
 * Runs a darts game as a MIDP application. It builds every screen and command once, registers
 * itself as the only command listener, and switches the Display between menus, text pages, the two
 * high-score tables, a name-entry form and the game canvas. One integer, screenState, records
 * which screen is showing. commandAction, handleOkCommand and handleMenuChoice branch on it, and
 * on the text of the selected menu line, to choose the next screen. Game settings (501 or 301,
 * double in and out, player mode, aimSpread) are written into the shared gameCanvas before
 * showGameCanvas shows it. createScreens must run before any command arrives, and most handlers
 * dereference gameCanvas, so it must be set by then.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Acts as the MIDlet and as the listener for every screen it creates, so each command from any
 * screen arrives in commandAction.
 */
public class Darts_720 extends MIDlet implements CommandListener {
    public DartsCanvas gameCanvas;
    public SplashCanvas splashCanvas;
    public LoadingCanvas loadingCanvas;
    public ScrollableTextCanvas authorScreen;
    public ScrollableTextCanvas helpScreen;
    public ScrollableTextCanvas mainMenu;
    public ScrollableTextCanvas playerMenu;
    public ScrollableTextCanvas gameMenu;
    public ScrollableTextCanvas difficultyMenu;
    public ScrollableTextCanvas optionsMenu;
    public Form mainForm;
    public Form errorForm;
    public Form nameForm;
    public HighScoreCanvas game501Screen;
    public HighScoreCanvas game301Screen;
    public CreditsScreen creditsScreen;
    /**
     * While positive, handleOkCommand leaves the game canvas untouched after its screen handling;
     * this class sets it to 3 and never lowers it.
     */
    public int commandGuard;
    /**
     * handleMenuChoice compares menu lines to these labels with equals, so a label must match the
     * menu text exactly, trailing spaces included (phoneLabel ends in three spaces).
     */
    public String personalLabel;
    public String label501;
    public String label301;
    /**
     * Default text offered in the name-entry field; it is replaced by the last non-empty name the
     * player accepted.
     */
    public String playerName;
    public String friendLabel;
    public String phoneLabel;
    public String doubleInOnLabel;
    public String doubleInOffLabel;
    public String doubleOutOnLabel;
    public String doubleOutOffLabel;
    public String points501Label;
    public String points301Label;
    public String expertLabel;
    public String normalLabel;
    public String advancedLabel;
    public String startLabel;
    public Display display;
    public Command yesCommand;
    public Command confirmCommand;
    public Command errorOkCommand;
    public Command menuCommand;
    public Command pauseCommand;
    public Command volumeCommand;
    public Command helpCommand;
    public Command exitAppCommand;
    public Command chooseCommand;
    public Command playCommand;
    public Command blankCommand;
    public Command cancelCommand;
    public Command command501;
    public Command command301;
    /**
     * Values used in this class: 0 not started, 1 game, 2 splash, 3 help, 4 main (pause) menu, 5
     * game menu, 6 author, 7 loading, 8 error, 10 name entry, 11 scores, 12 exiting, 13 credits,
     * 14 game-type menu, 15 difficulty, 16 options.
     */
    public int screenState;
    /**
     * True when the author, score or credits page was opened from the game menu, so OK returns
     * there; false sends OK back to the main menu instead.
     */
    public boolean fromScoreScreen;
    /**
     * A new field replaces this one each time showWinnerScreen rebuilds the name form.
     */
    public TextField nameField;

    public Darts_720() {
        commandGuard = 0;
        personalLabel = "Perso.";
        label501 = "501";
        label301 = "301";
        playerName = "Jugadr";
        friendLabel = "Amigo ";
        phoneLabel = "Movil   ";
        doubleInOnLabel = "Double In (On)";
        doubleInOffLabel = "Double In (Off)";
        doubleOutOnLabel = "Double Out (On)";
        doubleOutOffLabel = "Double Out (Off)";
        points501Label = "Puntos (501)";
        points301Label = "Puntos (301)";
        expertLabel = "Dificultad (Expert)";
        normalLabel = "Dificultad (Normal)";
        advancedLabel = "Dificultad (Avanzad.)";
        startLabel = "---== Comenzar ===---";
        // yesCommand and confirmCommand share the label "SI" but are separate objects, and
        // commandAction matches by identity, so each one reaches a different branch.
        yesCommand = new Command("SI", Command.OK, 1);
        confirmCommand = new Command("SI", Command.OK, 1);
        errorOkCommand = new Command("SI", Command.SCREEN, 1);
        menuCommand = new Command("MENU", Command.OK, 1);
        pauseCommand = new Command("PAUSA", Command.OK, 1);
        // Despite its label, commandAction treats this BACK-type command as the back step through
        // the menus.
        volumeCommand = new Command("VOL.", Command.BACK, 1);
        helpCommand = new Command("AYUA", Command.OK, 1);
        exitAppCommand = new Command("SALE", Command.OK, 1);
        chooseCommand = new Command("ELEGIR", Command.OK, 1);
        playCommand = new Command("JUGAR   ", Command.OK, 1);
        blankCommand = new Command("   ", Command.SCREEN, 1);
        cancelCommand = new Command("CANCEL", Command.OK, 1);
        command501 = new Command("501", Command.OK, 1);
        command301 = new Command("301", Command.OK, 1);
        screenState = 0;
        fromScoreScreen = true;
        // Only the Display is fetched here; the screens are not built until createScreens runs.
        display = Display.getDisplay(this);
        screenState = 0;
    }

    /**
     * Rebuilds the name-entry form from scratch: it empties it, draws a 120 by 100 result picture
     * off screen, appends that picture and a fresh six-character field prefilled with playerName,
     * then sets screenState to 10 so the next OK is read as a name.
     */
    public final void showWinnerScreen() {
        // Deleting from the last index keeps the remaining indices valid until the form is empty.
        while (nameForm.size() > 0) {
            nameForm.delete(nameForm.size() - 1);
        }
        final int n = 120;
        final int n2 = 100;
        final Image image = Image.createImage(n, n2);
        // n3 is the y position of the next text line; each drawn line moves it down 16 pixels,
        // starting just below the title bar.
        int n3 = 16;
        final Graphics graphics = image.getGraphics();
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, n, 120);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // The blue title bar is exactly one font-height tall, so its height follows whatever font
        // the device supplies.
        final int height = graphics.getFont().getHeight();
        graphics.setColor(255);
        graphics.fillRect(0, 0, n, height);
        graphics.setColor(16755404);
        graphics.drawLine(0, height, n, height);
        graphics.setColor(16777215);
        graphics.drawString("Darts", n / 2, 1, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(13413068);
        graphics.fillRect(0, height, n, 160);
        graphics.setColor(1118515);
        // In two-player mode, player1Turn decides which player is named as the winner; otherwise a
        // single "you won" line is shown.
        if (!gameCanvas.twoPlayer) {
            graphics.setColor(255);
            graphics.drawString("Ganaste!", n / 2, n3, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(1118515);
            n3 += 16;
            graphics.drawString(new StringBuffer().append("Puntos- ").append(gameCanvas.getScore()).toString(), n / 2, n3, Graphics.HCENTER | Graphics.TOP);
            n3 += 16;
            graphics.drawString("Esto es los", n / 2, n3, Graphics.HCENTER | Graphics.TOP);
            n3 += 16;
            // scoreRank is turned into an ordinal word by DartsCanvas.ordinal before " puntos" is
            // appended.
            graphics.drawString(new StringBuffer().append(DartsCanvas.ordinal(gameCanvas.scoreRank)).append(" puntos").toString(), n / 2, n3, Graphics.HCENTER | Graphics.TOP);
            n3 += 16;
            graphics.drawString("Pon tu nombre:  ", n / 2, n3, Graphics.HCENTER | Graphics.TOP);
            n3 += 16;
        } else {
            graphics.setColor(255);
            if (gameCanvas.player1Turn) {
                graphics.drawString("Jugador 1 GANA!!!!", n / 2, n3, Graphics.HCENTER | Graphics.TOP);
                n3 += 16;
            } else {
                graphics.drawString("Jugador 2 GANA!!!!!", n / 2, n3, Graphics.HCENTER | Graphics.TOP);
                n3 += 16;
            }
            graphics.setColor(1118515);
            graphics.drawString(new StringBuffer().append("Puntos- ").append(gameCanvas.getScore()).toString(), n / 2, n3, Graphics.HCENTER | Graphics.TOP);
            n3 += 16;
            graphics.drawString("Esto es los", n / 2, n3, Graphics.HCENTER | Graphics.TOP);
            n3 += 16;
            graphics.drawString(new StringBuffer().append(DartsCanvas.ordinal(gameCanvas.scoreRank)).append(" puntos").toString(), n / 2, n3, Graphics.HCENTER | Graphics.TOP);
            n3 += 16;
            graphics.drawString("Pon tu nombre:  ", n / 2, n3, Graphics.HCENTER | Graphics.TOP);
            n3 += 16;
        }
        // A form item needs an immutable image, so an immutable copy of the drawn picture is
        // appended rather than the mutable buffer.
        nameForm.append(Image.createImage(image));
        nameField = new TextField(null, playerName, 6, TextField.ANY);
        nameForm.append(nameField);
        screenState = 10;
        // Game canvas state 1 is also the state set when leaving a finished game for the
        // game menu.
        gameCanvas.state = DartsCanvas.GAME_STATE_THROW;
        display.setCurrent(nameForm);
    }

    /**
     * Dispatches by object identity against the command fields; commands this class does not
     * handle fall through with no effect.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == yesCommand) {
            handleOkCommand();
        } else if (command == errorOkCommand) {
            destroyApp(true);
        } else if (command == exitAppCommand) {
            destroyApp(true);
        } else if (command == command301) {
            display.setCurrent(game301Screen);
        } else if (command == command501) {
            display.setCurrent(game501Screen);
        } else if (command == pauseCommand) {
            screenState = 4;
            gameCanvas.pause();
            mainMenu.scrollOffset = 0;
            mainMenu.selectedIndex = 0;
            display.setCurrent(this.mainMenu);
        } else if (command == menuCommand) {
            screenState = 4;
            gameCanvas.pause();
            mainMenu.scrollOffset = 0;
            mainMenu.selectedIndex = 0;
            display.setCurrent(this.mainMenu);
        } else if (command == volumeCommand) {
            if (screenState == 14) {
                screenState = 5;
                display.setCurrent(gameMenu);
            } else if (screenState == 15) {
                screenState = 14;
                display.setCurrent(playerMenu);
            } else if (screenState == 16) {
                screenState = 14;
                display.setCurrent(playerMenu);
            } else {
                resumeGame();
            }
        } else if (command == cancelCommand) {
            // Cancelling the name entry skips saving the score and goes back to the game
            // menu.
            screenState = 5;
            fromScoreScreen = true;
            display.setCurrent(gameMenu);
        } else if (command == helpCommand) {
            gameCanvas.pause();
            screenState = 3;
            display.setCurrent(helpScreen);
        } else if (command == confirmCommand) {
            screenState = 5;
            display.setCurrent(gameMenu);
        } else if (command == playCommand) {
            screenState = 5;
            display.setCurrent(gameMenu);
        } else if (command == chooseCommand) {
            handleMenuChoice();
        }
    }

    /**
     * Builds each screen once, attaches its commands and registers this object as the listener.
     * The menu texts set here become the strings that handleMenuChoice compares against.
     */
    public final void createScreens() {
        splashCanvas = new SplashCanvas(this);
        mainForm = new Form("Darts");
        mainForm.addCommand(playCommand);
        mainForm.addCommand(exitAppCommand);
        mainForm.setCommandListener(this);
        errorForm = new Form("Error");
        errorForm.append("MEMORIA BAJA. No se puede acceder.");
        errorForm.addCommand(errorOkCommand);
        errorForm.setCommandListener(this);
        // The last constructor argument is false for the scrolling text pages (help, author) and
        // true for every selectable menu.
        helpScreen = new ScrollableTextCanvas("Ayua", 16777215, 16711680, 16776960, 255, false);
        helpScreen.setText("Use las teclas de navegacion <2> <4> <6> <8> para colocar la mano. <5> para lanzar.    \nCompita solo, con amigo o contra el movil en los juegos 501 y 301.\nEl objetivo es reducir la puntuacion de 501 o 301 hasta q tenga exactamente cero en el ultimo lanzamiento. Los jugadores tienen tres dardos por turno. Cada acierto resta el numero de puntos que marque la diana. Puede hacer puntos DOBLES si da en el anillo fino mas externo de la diana. Conseguira puntos TRIPLES dando en el aro fino cercano al centro. El centro de la diana es el area del blanco de tiro. El area de alrededor proporciona 25 puntos. El centro, o DOBLE BLANCO vale 50 puntos.\n En ambos juegos, 501 y 301, debe lanzar a un DOBLE con su ultimo dardo, para que su puntuacion llegue EXACTAMENTE a cero (doble out ). En 301, debe tambien lanzar un doble antes de empezar a restar puntos (doble in). Eligiendo OPCIONES, puede personalizar su juego para aceptar o rechazar cualquier tipo de regla double in/double out.\nEn juego INDIVIDUAL, el objetivo es afinar su tirada buscando una puntuacion de CERO exacto en el menor numero de tiradas posible                                                                               ");
        helpScreen.addCommand(yesCommand);
        helpScreen.setCommandListener(this);
        authorScreen = new ScrollableTextCanvas("Autor", 16777215, 16711680, 16776960, 255, false);
        authorScreen.setText("Darts\nVersion 05.04.11\n©2002 Exclusivamente licenciado y publicado por AcmeGamesInc. Acme Games, Acme Mobile and the respective logos are trademarks and/or registered trademarks of Acme Games Inc.\nTraduccion por jdoe42 desde Villaejemplo");
        authorScreen.addCommand(yesCommand);
        authorScreen.setCommandListener(this);
        creditsScreen = new CreditsScreen(this);
        creditsScreen.addCommand(yesCommand);
        creditsScreen.setCommandListener(this);
        playerName = "Jugadr";
        // Only the form's commands are fixed here; its items are cleared and rebuilt by
        // showWinnerScreen.
        nameForm = new Form(null);
        nameField = new TextField("", "", 6, TextField.ANY);
        nameField.setString(playerName);
        nameForm.addCommand(yesCommand);
        nameForm.addCommand(cancelCommand);
        nameForm.setCommandListener(this);
        // One table per game type; the number passed is the game (501 or 301) whose scores it
        // holds.
        game501Screen = new HighScoreCanvas(this, 501);
        game501Screen.addCommand(yesCommand);
        game501Screen.addCommand(command301);
        game501Screen.setCommandListener(this);
        game301Screen = new HighScoreCanvas(this, 301);
        game301Screen.addCommand(yesCommand);
        game301Screen.addCommand(command501);
        game301Screen.setCommandListener(this);
        // This starting text is replaced by handleMenuChoice whenever the options menu is opened,
        // so it always reflects the current gameCanvas flags.
        optionsMenu = new ScrollableTextCanvas("Perso.", 16777215, 16711680, 255, 15792891, true);
        optionsMenu.setText(new StringBuffer().append(points501Label).append("\n").append(doubleInOnLabel).append("\n").append(doubleOutOnLabel).append("\n").append(startLabel).toString());
        optionsMenu.addCommand(chooseCommand);
        optionsMenu.addCommand(volumeCommand);
        optionsMenu.setCommandListener(this);
        mainMenu = new ScrollableTextCanvas("Darts", 16777215, 16711680, 255, 15792891, true);
        // The main menu is what pause and menu open; its lines keep trailing spaces that
        // handleMenuChoice matches exactly.
        mainMenu.setText("Seguir  \nNuevo   \nPuntuacion \nCredits\nAutor\nSale");
        mainMenu.addCommand(chooseCommand);
        mainMenu.addCommand(volumeCommand);
        mainMenu.setCommandListener(this);
        difficultyMenu = new ScrollableTextCanvas("Elegir", 16777215, 16711680, 255, 15792891, true);
        difficultyMenu.setText("Normal\nAvanzado\nExpert");
        difficultyMenu.addCommand(chooseCommand);
        difficultyMenu.addCommand(volumeCommand);
        difficultyMenu.setCommandListener(this);
        playerMenu = new ScrollableTextCanvas("Elegir", 16777215, 16711680, 255, 15792891, true);
        playerMenu.setText(new StringBuffer().append(label501).append("\n").append(label301).append("\n").append(personalLabel).toString());
        playerMenu.addCommand(chooseCommand);
        playerMenu.addCommand(volumeCommand);
        playerMenu.setCommandListener(this);
        gameMenu = new ScrollableTextCanvas("Darts", 16777215, 16711680, 255, 15792891, true);
        // The game menu is the hub after splash and after each game; it carries exit rather than
        // the back command, since nothing lies before it.
        gameMenu.setText(new StringBuffer().append("Individual \n").append(friendLabel).append("\n").append(phoneLabel).append("\nPuntuacion \nCredits\nAutor\nSale").toString());
        gameMenu.addCommand(chooseCommand);
        gameMenu.addCommand(exitAppCommand);
        gameMenu.setCommandListener(this);
    }

    /**
     * Saves both high-score tables before notifyDestroyed, and marks the app as exiting with state
     * 12.
     */
    public final void destroyApp(final boolean unconditional) {
        game501Screen.saveScores();
        game301Screen.saveScores();
        screenState = 12;
        gameCanvas.resumeGates();
        this.notifyDestroyed();
    }

    /**
     * Receives the result of setup: on success it starts and shows the splash (state 2); on
     * failure it shows the error form, whose only command closes the app.
     */
    public final void showSetupResult(final boolean success) {
        if (success) {
            splashCanvas.startSplash();
            screenState = 2;
            display.setCurrent(splashCanvas);
        } else {
            screenState = 8;
            display.setCurrent(errorForm);
        }
    }

    /**
     * Acts only while the splash is showing (state 2), so a later or repeated call cannot pull the
     * player away from another screen.
     */
    public final void returnToGameMenu() {
        if (screenState == 2) {
            screenState = 5;
            display.setCurrent(gameMenu);
        }
    }

    /**
     * Pauses the shared timer as well as the game.
     */
    public final void pauseApp() {
        gameCanvas.pause();
        // The static timer is checked for null before it is paused.
        if (TimedCanvas.timer != null) {
            TimedCanvas.timer.paused = true;
        }
    }

    /**
     * Handles OK by screenState first, then adjusts the game canvas; helpClosed marks that help was
     * just closed, so the end-of-turn redraw below is skipped.
     */
    public final void handleOkCommand() {
        boolean helpClosed = false;
        switch (screenState) {
            case 10: {
                // The name is normalised by turning newlines into spaces and trimming, so "
                // Ana\n" becomes "Ana".
                String s = nameField.getString();
                s = s.replace('\n', ' ');
                s = s.trim();
                // A blank name restores the default text and returns at once, leaving the form and
                // screenState unchanged so the player can try again.
                if (s.length() == 0) {
                    nameField.setString(playerName);
                    return;
                }
                playerName = s;
                screenState = 11;
                // The score goes into the table for the game just played; repaint followed by
                // serviceRepaints draws the updated table before its animation starts.
                if (gameCanvas.use501) {
                    display.setCurrent(game501Screen);
                    game501Screen.insertScore(s, gameCanvas.getScore());
                    game501Screen.repaint();
                    game501Screen.serviceRepaints();
                    game501Screen.startAnimation();
                } else {
                    display.setCurrent(game301Screen);
                    game301Screen.insertScore(s, gameCanvas.getScore());
                    game301Screen.repaint();
                    game301Screen.serviceRepaints();
                    game301Screen.startAnimation();
                }
                fromScoreScreen = true;
                break;
            }
            // Closing help resumes the game, and helpClosed stops the intro redraw below from
            // firing on the same key press.
            case 3: {
                helpClosed = true;
                resumeGame();
                break;
            }
            // Author (6), scores (11) and credits (13) return to wherever they were opened from:
            // the game menu if fromScoreScreen is set, otherwise the main menu.
            case 6: {
                if (fromScoreScreen) {
                    screenState = 5;
                    display.setCurrent(gameMenu);
                    break;
                }
                screenState = 4;
                display.setCurrent(mainMenu);
                break;
            }
            case 11: {
                if (fromScoreScreen) {
                    screenState = 5;
                    display.setCurrent(gameMenu);
                    break;
                }
                screenState = 4;
                display.setCurrent(mainMenu);
                break;
            }
            case 13: {
                if (fromScoreScreen) {
                    screenState = 5;
                    display.setCurrent(gameMenu);
                    break;
                }
                screenState = 4;
                display.setCurrent(mainMenu);
                break;
            }
        }
        // While the guard is set, the game canvas is left alone
        if (commandGuard > 0) {
            return;
        }
        commandGuard = 3;
        // A press during the next-round state advances the game to the throw-started state.
        if (gameCanvas.state == DartsCanvas.GAME_STATE_NEXT_ROUND) {
            gameCanvas.state = DartsCanvas.GAME_STATE_THROW_STARTED;
        }
        // In the intro state, animStep is set to 51 and the canvas is redrawn at once.
        if (gameCanvas.state == DartsCanvas.GAME_STATE_INTRO && !helpClosed) {
            gameCanvas.animStep = 51;
            gameCanvas.repaint();
            gameCanvas.serviceRepaints();
        }
        // State 10 restores the in-game commands, then either asks for a name (when askForName is
        // set) or goes straight back to the game menu.
        if (gameCanvas.state == DartsCanvas.GAME_STATE_GAME_OVER) {
            // Every game command is removed first, so re-adding pause and help leaves exactly
            // those two on the canvas, without duplicates.
            gameCanvas.removeCommand(pauseCommand);
            gameCanvas.removeCommand(menuCommand);
            gameCanvas.removeCommand(yesCommand);
            gameCanvas.removeCommand(helpCommand);
            gameCanvas.addCommand(pauseCommand);
            gameCanvas.addCommand(helpCommand);
            fromScoreScreen = true;
            if (gameCanvas.askForName) {
                showWinnerScreen();
            } else {
                screenState = 5;
                gameCanvas.state = DartsCanvas.GAME_STATE_THROW;
                display.setCurrent(gameMenu);
            }
        }
    }

    /**
     * Takes the text of the selected line from the menu that matches screenState (the main menu
     * unless the state is 5, 14, 15 or 16), then acts on that text. An action is chosen by the
     * label, not by its position.
     */
    public final void handleMenuChoice() {
        String lines = mainMenu.lines[mainMenu.selectedIndex];
        if (screenState == 5) {
            lines = gameMenu.lines[gameMenu.selectedIndex];
        }
        if (screenState == 14) {
            final int selectedIndex2 = playerMenu.selectedIndex;
            lines = playerMenu.lines[selectedIndex2];
            // The first two game-type lines are replaced by the fixed strings "501" and "301", so
            // they match the branches below whatever label502 or 301 labels say; the third line
            // keeps personalLabel.
            if (selectedIndex2 == 0) {
                lines = "501";
            }
            if (selectedIndex2 == 1) {
                lines = "301";
            }
        }
        if (screenState == 15) {
            lines = difficultyMenu.lines[difficultyMenu.selectedIndex];
        }
        if (screenState == 16) {
            lines = optionsMenu.lines[optionsMenu.selectedIndex];
        }
        if (lines.equals("Seguir  ")) {
            resumeGame();
        } else if (lines.equals("Normal")) {
            // aimSpread is 8 for Normal, 5 for Avanzado and 1 for Expert; the options-menu
            // cycle below uses the same values.
            gameCanvas.aimSpread = 8;
            gameCanvas.customGame = false;
            showGameCanvas();
        } else if (lines.equals("Avanzado")) {
            gameCanvas.aimSpread = 5;
            gameCanvas.customGame = false;
            showGameCanvas();
        } else if (lines.equals("Expert")) {
            gameCanvas.aimSpread = 1;
            gameCanvas.customGame = false;
            showGameCanvas();
        } else if (lines.equals("Nuevo   ")) {
            screenState = 5;
            display.setCurrent(gameMenu);
        } else {
            // fromScoreScreen records whether this screen was reached from the game menu
            // (5), so OK later returns there rather than to the main menu.
            if (lines.equals("Puntuacion ")) {
                if (screenState == 5) {
                    fromScoreScreen = true;
                } else {
                    fromScoreScreen = false;
                }
                // Both highlight marks are cleared so neither table shows a highlighted entry when
                // it is browsed from a menu.
                screenState = 11;
                display.setCurrent(game501Screen);
                game301Screen.highlightRank = -1;
                game501Screen.highlightRank = -1;
                game501Screen.repaint();
                game501Screen.serviceRepaints();
                return;
            }
            if (lines.equals("Credits")) {
                if (screenState == 5) {
                    fromScoreScreen = true;
                } else {
                    fromScoreScreen = false;
                }
                screenState = 13;
                // initLayout runs before the credits screen is shown each time.
                creditsScreen.initLayout();
                display.setCurrent(creditsScreen);
                return;
            }
            if (lines.equals("Autor")) {
                if (screenState == 5) {
                    fromScoreScreen = true;
                } else {
                    fromScoreScreen = false;
                }
                screenState = 6;
                display.setCurrent(authorScreen);
            } else if (lines.equals("Sale")) {
                // From the game menu this closes the app; from the main menu it only goes back to
                // the game menu.
                if (screenState == 5) {
                    destroyApp(true);
                } else {
                    screenState = 5;
                    display.setCurrent(gameMenu);
                }
            } else if (lines.equals(phoneLabel)) {
                // Both flags false means playing against the phone; that mode alone gets the
                // difficulty menu and the difficulty line in the options.
                gameCanvas.twoPlayer = false;
                gameCanvas.singlePlayer = false;
                screenState = 14;
                display.setCurrent(playerMenu);
            } else if (lines.equals(friendLabel)) {
                gameCanvas.twoPlayer = true;
                gameCanvas.singlePlayer = false;
                screenState = 14;
                display.setCurrent(playerMenu);
            } else if (lines.equals(personalLabel)) {
                // The options list is rebuilt from the current flags. For example, 301 with double
                // in on and double out off against the phone gives five lines: points, double in,
                // double out, difficulty and start; without the phone it has four.
                int selectedIndex5 = optionsMenu.selectedIndex;
                String s3;
                if (gameCanvas.use501) {
                    s3 = new StringBuffer().append(points501Label).append("\n").toString();
                } else {
                    s3 = new StringBuffer().append(points301Label).append("\n").toString();
                }
                if (gameCanvas.doubleInFirst) {
                    s3 = new StringBuffer().append(s3).append(doubleInOnLabel).append("\n").toString();
                } else {
                    s3 = new StringBuffer().append(s3).append(doubleInOffLabel).append("\n").toString();
                }
                if (gameCanvas.doubleOut) {
                    s3 = new StringBuffer().append(s3).append(doubleOutOnLabel).append("\n").toString();
                } else {
                    s3 = new StringBuffer().append(s3).append(doubleOutOffLabel).append("\n").toString();
                }
                // Difficulty line only when playing against the phone
                if (!gameCanvas.singlePlayer && !gameCanvas.twoPlayer) {
                    s3 = new StringBuffer().append(s3).append(normalLabel).append("\n").toString();
                    // Showing the Normal label also resets aimSpread to 8, so the label and the
                    // value agree.
                    gameCanvas.aimSpread = 8;
                }
                final String text = new StringBuffer().append(s3).append(startLabel).toString();
                optionsMenu.setText(text);
                screenState = 16;
                // Index 4 is the start line in a five-line list; when the list has only four
                // lines, the selection moves to index 3, which is start there.
                if (selectedIndex5 == 4 && optionsMenu.lineCount == 4) {
                    selectedIndex5 = 3;
                }
                optionsMenu.selectedIndex = selectedIndex5;
                display.setCurrent(optionsMenu);
            } else if (lines.equals("501")) {
                // Choosing a game resets the rules to its defaults: 501 means no double in, 301
                // means double in, and both use double out. The doubleOut flag is what the options
                // list shows as Double Out.
                gameCanvas.use501 = true;
                gameCanvas.doubleInFirst = false;
                gameCanvas.doubleOut = true;
                if (!gameCanvas.singlePlayer && !gameCanvas.twoPlayer) {
                    // Against the phone the difficulty menu chooses aimSpread before play; the
                    // other modes start the game at once.
                    screenState = 15;
                    display.setCurrent(difficultyMenu);
                } else {
                    gameCanvas.customGame = false;
                    showGameCanvas();
                }
            } else if (lines.equals("301")) {
                gameCanvas.doubleInFirst = true;
                gameCanvas.doubleOut = true;
                gameCanvas.use501 = false;
                if (!gameCanvas.singlePlayer && !gameCanvas.twoPlayer) {
                    screenState = 15;
                    display.setCurrent(difficultyMenu);
                } else {
                    gameCanvas.customGame = false;
                    showGameCanvas();
                }
            } else if (lines.equals("Individual ")) {
                gameCanvas.twoPlayer = false;
                gameCanvas.singlePlayer = true;
                screenState = 14;
                display.setCurrent(playerMenu);
            } else if (lines.equals(normalLabel)) {
                gameCanvas.aimSpread = 5;
                optionsMenu.lines[3] = advancedLabel;
                optionsMenu.repaint();
            } else if (lines.equals(advancedLabel)) {
                gameCanvas.aimSpread = 1;
                optionsMenu.lines[3] = expertLabel;
                optionsMenu.repaint();
            } else if (lines.equals(expertLabel)) {
                gameCanvas.aimSpread = 8;
                optionsMenu.lines[3] = normalLabel;
                optionsMenu.repaint();
            } else if (lines.equals(points501Label)) {
                gameCanvas.use501 = false;
                optionsMenu.lines[0] = points301Label;
                optionsMenu.repaint();
            } else if (lines.equals(points301Label)) {
                gameCanvas.use501 = true;
                optionsMenu.lines[0] = points501Label;
                optionsMenu.repaint();
            } else if (lines.equals(doubleInOnLabel)) {
                gameCanvas.doubleInFirst = false;
                optionsMenu.lines[1] = doubleInOffLabel;
                optionsMenu.repaint();
            } else if (lines.equals(doubleOutOnLabel)) {
                gameCanvas.doubleOut = false;
                optionsMenu.lines[2] = doubleOutOffLabel;
                optionsMenu.repaint();
            } else if (lines.equals(doubleInOffLabel)) {
                gameCanvas.doubleInFirst = true;
                optionsMenu.lines[1] = doubleInOnLabel;
                optionsMenu.repaint();
            } else if (lines.equals(doubleOutOffLabel)) {
                gameCanvas.doubleOut = true;
                optionsMenu.lines[2] = doubleOutOnLabel;
                optionsMenu.repaint();
            } else if (lines.equals(startLabel)) {
                // The start line marks the game as custom before it is shown.
                gameCanvas.customGame = true;
                showGameCanvas();
            } else if (lines.equals("Puntuacion ")) {
                screenState = 11;
                display.setCurrent(game501Screen);
                game501Screen.highlightRank = -1;
                game501Screen.repaint();
                game501Screen.serviceRepaints();
            }
        }
    }

    /**
     * Starts a game with only the OK command on the canvas; pause and help are added back when OK
     * is handled at game over.
     */
    public final void showGameCanvas() {
        screenState = 1;
        for (int i = 0; i < mainForm.size(); ++i) {
            mainForm.delete(0);
        }
        gameCanvas.removeCommand(pauseCommand);
        gameCanvas.removeCommand(menuCommand);
        gameCanvas.removeCommand(yesCommand);
        gameCanvas.removeCommand(helpCommand);
        gameCanvas.addCommand(yesCommand);
        gameCanvas.resetGame();
        gameCanvas.resetGame();
        gameCanvas.resetGame();
        display.setCurrent(gameCanvas);
    }

    public final void startApp() throws MIDletStateChangeException {
        // Mirrors pauseApp by unpausing the shared timer first.
        if (TimedCanvas.timer != null) {
            TimedCanvas.timer.paused = false;
        }
        // The first start (state 0) moves to state 7 and begins loading, so a repeated start
        // cannot load twice. After that, only a game that was on screen (state 1) is resumed, and
        // other screens stay as they were.
        if (screenState == 0) {
            screenState = 7;
            loadingCanvas = new LoadingCanvas(this);
            loadingCanvas.repaint();
            loadingCanvas.serviceRepaints();
            loadingCanvas.startLoading();
        } else if (screenState == 1) {
            resumeGame();
        }
    }

    /**
     * Used by the continue line, the back command and closing help; it always returns to the game
     * canvas in state 1.
     */
    public final void resumeGame() {
        screenState = 1;
        gameCanvas.resume();
        display.setCurrent(gameCanvas);
    }
}

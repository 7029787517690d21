package app.ui;

import javax.microedition.lcdui.Graphics;

public final class QuizScreen extends GameState
{

    public QuizScreen(GameCanvas gamecanvas, StateManager statemanager)
    {
        super(gamecanvas, statemanager);
        input = new Input2();
        quiz.reset();
        progressBar = new ProgressBar();
        progressBar.total = quiz.getCount();
        setSoftKeys(false);
        quiz.getResponses().removeAllElements();
        quiz.setIndex(0);
        if(input.isFirst())
        {
            mode = -1;
            currentMode = mode;
        } else
        {
            currentMode = defaultMode;
        }
        selectView();
        updateProgress();
        updateSoftKeys();
        openHelp();
    }

    public void init()
    {
    }

    public void dispose()
    {
    }

    public void paint(Graphics g)
    {
        GameCanvas.drawMenu(g, true);
        if(GameCanvas.menuPanel.sprite.visible)
        {
            // -1 shows the intro card, 1 the tip, anything else the question view
            switch(currentMode)
            {
            case -1: 
                cardView.paint(g);
                break;

            case 1:
                tipView.paint(g);
                break;

            case 2:
                contentView.paint(g);
                quiz.getState().shown = true;
                break;

            case 3:
                contentView.paint(g);
                quiz.getState().shown = true;
                break;

            case 0:
                contentView.paint(g);
                quiz.getState().shown = true;
                break;

            case 4:
                contentView.paint(g);
                quiz.getState().shown = true;
                break;

            case 5:
                contentView.paint(g);
                quiz.getState().shown = true;
                break;

            case 6:
                contentView.paint(g);
                quiz.getState().shown = true;
                break;

            case 7:
                contentView.paint(g);
                quiz.getState().shown = true;
                break;

            case 8:
                contentView.paint(g);
                quiz.getState().shown = true;
                break;

            default:
                break;
            }
        }
        // progress bar: full image clipped to the reached share
        g.setClip(0, 0, 240, 348);
        g.drawImage(progressBar.background, 120, progressBar.y, 17);
        g.setClip(120 - (progressBar.background.getWidth() >> 1), progressBar.y, progressBar.value * progressBar.background.getWidth() / progressBar.total, progressBar.background.getHeight());
        g.drawImage(progressBar.fill, 120, progressBar.y, 17);
        g.setClip(0, 0, 240, 348);
    }

    public void tick(long time, int count)
    {
        switch(currentMode)
        {
        case -1: 
            cardView.onTimer(time);
            break;

        case 1:
            tipView.onTimer(time);
            break;

        default:
            contentView.onTimer(time);
            break;
        }
    }

    private void updateProgress()
    {
        progressBar.value = quiz.getProgress();
    }

    private void exitToMenu()
    {
        stateManager.setState(2);
        GameCanvas.setSoftKeyMask(16);
        game.playSound(GameCanvas.bellSoundId);
    }

    private void openMenu()
    {
        stateManager.setState(0);
        GameCanvas.setSoftKeyMask(10);
    }

    private void selectView()
    {
        if(contentView != null)
            contentView = null;
        if(input.isFirst() && currentMode == -1)
        {
            cardView = new CardView();
            cardView.init();
            return;
        }
        if(input.isLast() && currentMode == 1)
        {
            tipView = new TipView();
            tipView.init();
            return;
        }
        PlayerState playerstate = quiz.getState();
        switch(playerstate.mode.id)
        {
        case 2:
            contentView = new TextView();
            contentView.init();
            mode = 2;
            defaultMode = 2;
            return;

        case 7:
            contentView = new IconListView();
            contentView.init();
            mode = 7;
            defaultMode = 7;
            return;

        case 4:
            contentView = new ScoreView();
            contentView.init();
            mode = 4;
            defaultMode = 4;
            return;

        case 5:
            contentView = new ButtonListView();
            contentView.init();
            mode = 5;
            defaultMode = 5;
            return;

        case 6:
            contentView = new ChoiceView();
            contentView.init();
            mode = 6;
            defaultMode = 6;
            return;

        case 3:
            contentView = new ChoiceScreen();
            contentView.init();
            mode = 3;
            defaultMode = 3;
            break;

        case 0:
            contentView = new WheelScreen();
            contentView.init();
            mode = 0;
            defaultMode = 0;
            return;

        default:
            break;
        }
    }

    public void keyDown(char c)
    {
        switch(currentMode)
        {
        case -1: 
            cardView.handleKey(c);
            break;

        case 1:
            tipView.handleKey(c);
            break;

        default:
            contentView.handleKey(c);
            break;
        }
        switch(c)
        {
        case '\0':
            GameCanvas.menuPanel.timer = -1L;
            openHelp();
            switch(mode)
            {
            case -1:
                if(input.hasPrevious())
                {
                    if(input.isLast())
                    {
                        mode = 1;
                        currentMode = mode;
                        break;
                    }
                    currentMode = defaultMode;
                    selectView();
                    break;
                }
                quiz.setActive(false);
                openMenu();
                break;

            case 1:
                mode = defaultMode;
                currentMode = defaultMode;
                selectView();
                break;

            default:
                if(input.isFirst())
                {
                    mode = -1;
                    currentMode = mode;
                    selectView();
                    break;
                }
                if(input.hasPrevious())
                {
                    if(input.isLast())
                    {
                        mode = 1;
                        currentMode = mode;
                    } else
                    {
                        currentMode = defaultMode;
                    }
                    selectView();
                    break;
                }
                quiz.setActive(false);
                openMenu();
                break;
            }
            break;

        case '\u0001':
        case '\u0002':
            setSoftKeys(false);
            if(quiz.getState().answered && !quiz.isLocked() || mode == -1 || mode == 1)
            {
                GameCanvas.menuPanel.timer = -1L;
                if(!quiz.isComplete())
                    openHelp();
                switch(mode)
                {
                case -1:
                    mode = defaultMode;
                    currentMode = mode;
                    selectView();
                    break;

                case 1:
                    if(input.hasNext())
                    {
                        if(input.isFirst())
                        {
                            mode = -1;
                            currentMode = mode;
                            break;
                        }
                        currentMode = defaultMode;
                        selectView();
                        break;
                    }
                    exitToMenu();
                    break;

                default:
                    if(input.isLast())
                    {
                        mode = 1;
                        currentMode = mode;
                        selectView();
                        if(quiz.isComplete())
                            openHelp();
                        break;
                    }
                    if(input.hasNext())
                    {
                        selectView();
                        if(input.isFirst())
                        {
                            mode = -1;
                            currentMode = mode;
                            break;
                        }
                        currentMode = defaultMode;
                        break;
                    }
                    exitToMenu();
                    break;
                }
                break;
            }
            updateSoftKeys();
            break;

        default:
            break;
        }
        updateProgress();
        if(quiz.isComplete())
        {
            GameCanvas.setSoftKeyMask(5);
            if(input.isFirst() && mode == -1)
                GameCanvas.setSoftKeyMask(12);
            if(input.isLast() && mode != 1)
                GameCanvas.setSoftKeyMask(12);
        }
        updateSoftKeys();
    }

    private void updateSoftKeys()
    {
        if(quiz.getState().answered || mode == -1 || mode == 1 || mode == 3 || mode == 2)
        {
            setSoftKeys(true);
            if(mode == 3 && !((ChoiceScreen)contentView).isChanged())
                setSoftKeys(false);
            if(mode != 2 || ((TextView)contentView).isComplete())
                return;
        }
        setSoftKeys(false);
    }

    private void setSoftKeys(boolean flag)
    {
        if(flag)
        {
            if(!quiz.isComplete())
            {
                GameCanvas.setSoftKeyMask(12);
                return;
            }
            GameCanvas.setSoftKeyMask(5);
            if(input.isFirst() && mode == -1)
                GameCanvas.setSoftKeyMask(12);
            if(input.isLast() && mode != 1)
            {
                GameCanvas.setSoftKeyMask(12);
                return;
            }
        } else
        {
            if(quiz.isComplete())
            {
                GameCanvas.setSoftKeyMask(68);
                if(input.isFirst() && mode == -1)
                    GameCanvas.setSoftKeyMask(36);
                if(!input.isLast() || mode == 1)
                    return;
            }
            GameCanvas.setSoftKeyMask(36);
        }
    }

    private void openHelp()
    {
        game.playSound(GameCanvas.pageFlipMusicId);
    }

    public void keyUp(char c)
    {
        switch(currentMode)
        {
        case -1: 
            cardView.onPause();
            break;

        case 1:
            tipView.onPause();
            break;

        default:
            contentView.onPause();
            break;
        }
        updateSoftKeys();
    }

    public void show()
    {
    }

    public void handleCommand(int command)
    {
        switch(currentMode)
        {
        case -1: 
            cardView.onPointer(command);
            return;

        case 1:
            tipView.onPointer(command);
            return;

        default:
            contentView.onPointer(command);
            return;
        }
    }

    private Input2 input;
    private int mode;
    private int defaultMode;
    private int currentMode;
    private ProgressBar progressBar;
    private ContentView contentView;
    private CardView cardView;
    private TipView tipView;
}

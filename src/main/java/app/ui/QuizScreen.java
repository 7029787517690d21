package app.ui;

import javax.microedition.lcdui.Graphics;

public final class QuizScreen extends GameState
{

    public QuizScreen(GameCanvas gamecanvas, StateManager statemanager)
    {
        super(gamecanvas, statemanager);
        navigator = new QuestionNavigator();
        super.input.reset();
        progressBar = new ProgressBar();
        progressBar.total = super.input.getQuestionCount();
        setSoftKeys(false);
        super.input.getHistory().removeAllElements();
        super.input.pushHistory(0);
        if(navigator.hasPreQuestionTip())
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
        playPageFlip();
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
        if(GameCanvas.menuPanel.sprite.finished)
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
                super.input.getCurrentQuestion().loaded = true;
                break;

            case 3:
                contentView.paint(g);
                super.input.getCurrentQuestion().loaded = true;
                break;

            case 0:
                contentView.paint(g);
                super.input.getCurrentQuestion().loaded = true;
                break;

            case 4:
                contentView.paint(g);
                super.input.getCurrentQuestion().loaded = true;
                break;

            case 5:
                contentView.paint(g);
                super.input.getCurrentQuestion().loaded = true;
                break;

            case 6:
                contentView.paint(g);
                super.input.getCurrentQuestion().loaded = true;
                break;

            case 7:
                contentView.paint(g);
                super.input.getCurrentQuestion().loaded = true;
                break;

            case 8:
                contentView.paint(g);
                super.input.getCurrentQuestion().loaded = true;
                break;

            default:
                break;
            }
        }
        // progress bar: full image clipped to the reached share
        g.setClip(0, 0, 240, 348);
        g.drawImage(progressBar.barImage, 120, progressBar.barY, 17);
        g.setClip(120 - (progressBar.barImage.getWidth() >> 1), progressBar.barY, progressBar.value * progressBar.barImage.getWidth() / progressBar.total, progressBar.barImage.getHeight());
        g.drawImage(progressBar.selectedBarImage, 120, progressBar.barY, 17);
        g.setClip(0, 0, 240, 348);
    }

    public void tick(long time, int count)
    {
        switch(currentMode)
        {
        case -1: 
            cardView.onTick(time);
            break;

        case 1:
            tipView.onTick(time);
            break;

        default:
            contentView.onTick(time);
            break;
        }
    }

    private void updateProgress()
    {
        progressBar.value = super.input.getStep();
    }

    private void showResult()
    {
        manager.setState(2);
        GameCanvas.setSoftKeyMask(16);
        game.playSound(GameCanvas.bellSoundId);
    }

    private void openMenu()
    {
        manager.setState(0);
        GameCanvas.setSoftKeyMask(10);
    }

    private void selectView()
    {
        if(contentView != null)
            contentView = null;
        if(navigator.hasPreQuestionTip() && currentMode == -1)
        {
            cardView = new CardView();
            cardView.onShow();
            return;
        }
        if(navigator.hasText() && currentMode == 1)
        {
            tipView = new TipView();
            tipView.onShow();
            return;
        }
        PlayerState playerstate = super.input.getCurrentQuestion();
        switch(playerstate.type.typeCode)
        {
        case PlayerState.DATE_ENTRY:
            contentView = new ChoiceView();
            contentView.onShow();
            mode = 2;
            defaultMode = 2;
            return;

        case PlayerState.CHOICE_IMAGE_SCROLL:
            contentView = new ChoiceScreen();
            contentView.onShow();
            mode = 7;
            defaultMode = 7;
            return;

        case PlayerState.CHOICE_BUTTON_IMAGE:
            contentView = new IconListView();
            contentView.onShow();
            mode = 4;
            defaultMode = 4;
            return;

        case PlayerState.TEXT_ENTRY:
            contentView = new ScoreView();
            contentView.onShow();
            mode = 5;
            defaultMode = 5;
            return;

        case PlayerState.CHOICE_IMAGE:
            contentView = new ButtonListView();
            contentView.onShow();
            mode = 6;
            defaultMode = 6;
            return;

        case PlayerState.PICKER:
            contentView = new WheelScreen();
            contentView.onShow();
            mode = 3;
            defaultMode = 3;
            break;

        case PlayerState.CHOICE:
            contentView = new ChoiceListView();
            contentView.onShow();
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
            cardView.onKey(c);
            break;

        case 1:
            tipView.onKey(c);
            break;

        default:
            contentView.onKey(c);
            break;
        }
        switch(c)
        {
        case '\0':
            GameCanvas.menuPanel.startTime = -1L;
            playPageFlip();
            switch(mode)
            {
            case -1:
                if(navigator.goBack())
                {
                    if(navigator.hasText())
                    {
                        mode = 1;
                        currentMode = mode;
                        selectView();
                        break;
                    }
                    currentMode = defaultMode;
                    selectView();
                    break;
                }
                super.input.setAdvanceLocked(false);
                openMenu();
                break;

            case 1:
                mode = defaultMode;
                currentMode = defaultMode;
                selectView();
                break;

            default:
                if(navigator.hasPreQuestionTip())
                {
                    mode = -1;
                    currentMode = mode;
                    selectView();
                    break;
                }
                if(navigator.goBack())
                {
                    if(navigator.hasText())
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
                super.input.setAdvanceLocked(false);
                openMenu();
                break;
            }
            break;

        case '\u0001':
        case '\u0002':
            setSoftKeys(false);
            if(super.input.getCurrentQuestion().answered && !super.input.isAdvanceLocked() || mode == -1 || mode == 1)
            {
                GameCanvas.menuPanel.startTime = -1L;
                if(!super.input.isFinished())
                    playPageFlip();
                switch(mode)
                {
                case -1:
                    mode = defaultMode;
                    currentMode = mode;
                    selectView();
                    break;

                case 1:
                    if(navigator.advance())
                    {
                        if(navigator.hasPreQuestionTip())
                        {
                            mode = -1;
                            currentMode = mode;
                            selectView();
                            break;
                        }
                        currentMode = defaultMode;
                        selectView();
                        break;
                    }
                    showResult();
                    break;

                default:
                    if(navigator.hasText())
                    {
                        mode = 1;
                        currentMode = mode;
                        selectView();
                        if(super.input.isFinished())
                            playPageFlip();
                        break;
                    }
                    if(navigator.advance())
                    {
                        selectView();
                        if(navigator.hasPreQuestionTip())
                        {
                            mode = -1;
                            currentMode = mode;
                            selectView();
                            break;
                        }
                        currentMode = defaultMode;
                        break;
                    }
                    showResult();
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
        if(super.input.isFinished())
        {
            GameCanvas.setSoftKeyMask(5);
            if(navigator.hasPreQuestionTip() && mode == -1)
                GameCanvas.setSoftKeyMask(12);
            if(navigator.hasText() && mode != 1)
                GameCanvas.setSoftKeyMask(12);
        }
        updateSoftKeys();
    }

    private void updateSoftKeys()
    {
        if(super.input.getCurrentQuestion().answered || mode == -1 || mode == 1 || mode == 3 || mode == 2)
        {
            setSoftKeys(true);
            if(mode == 3 && !((WheelScreen)contentView).isChanged())
                setSoftKeys(false);
            if(mode != 2 || ((ChoiceView)contentView).isDateValid())
                return;
        }
        setSoftKeys(false);
    }

    private void setSoftKeys(boolean flag)
    {
        if(flag)
        {
            if(!super.input.isFinished())
            {
                GameCanvas.setSoftKeyMask(12);
                return;
            }
            GameCanvas.setSoftKeyMask(5);
            if(navigator.hasPreQuestionTip() && mode == -1)
                GameCanvas.setSoftKeyMask(12);
            if(navigator.hasText() && mode != 1)
            {
                GameCanvas.setSoftKeyMask(12);
                return;
            }
        } else
        {
            if(super.input.isFinished())
            {
                GameCanvas.setSoftKeyMask(68);
                if(navigator.hasPreQuestionTip() && mode == -1)
                    GameCanvas.setSoftKeyMask(36);
                if(!navigator.hasText() || mode == 1)
                    return;
            }
            GameCanvas.setSoftKeyMask(36);
        }
    }

    private void playPageFlip()
    {
        game.playSound(GameCanvas.pageFlipMusicId);
    }

    public void keyUp(char c)
    {
        switch(currentMode)
        {
        case -1: 
            cardView.onHide();
            break;

        case 1:
            tipView.onHide();
            break;

        default:
            contentView.onHide();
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
            cardView.onCommand(command);
            return;

        case 1:
            tipView.onCommand(command);
            return;

        default:
            contentView.onCommand(command);
            return;
        }
    }

    private QuestionNavigator navigator;
    private int mode;
    private int defaultMode;
    private int currentMode;
    private ProgressBar progressBar;
    private ContentView contentView;
    private CardView cardView;
    private TipView tipView;
}

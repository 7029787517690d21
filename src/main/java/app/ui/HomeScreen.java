package app.ui;

import javax.microedition.lcdui.Graphics;

import z.movisol.Mid;

public final class HomeScreen extends GameState
{
    private TextView textView;
    
    public HomeScreen(GameCanvas game, StateManager manager)
    {
        super(game, manager);
    }

    public final void init() 
    {
    	GameCanvas.loading = true;
    	GameCanvas.loadTarget = 3;
        GameCanvas.loadProgress = 0;
        this.game.repaintLoading();
        super.input.loadConfig();
        this.game.repaintLoading();
        super.input.setLanguage(Mid.languageCodes[Mid.lang]);
        
        Input.setForceReload(super.input.isRandomOrder());
        
        this.textView = new TextView();
        
        // apply fonts
        BitmapFont font =  GameCanvas.smallFont;
        
        // apply width and height for text region
        int availableHeight = GameCanvas.menuPanel.sprite.getSequenceHeight(0)  - GameCanvas.menuPanel.sprite.getSequenceHeight(10)/2;
        
        GameCanvas.menuPanel.sprite.getSequenceWidth(0);
        int textWidth = GameCanvas.menuPanel.sprite.getSequenceWidth(0) - 12 - 7;
        
        String body = super.input.getLiteral("homeWebBody");
        short lines[][] = font.wrapText(body.toCharArray(), textWidth);
        int textHeight = (font.getLineHeight() + font.getLineGap()) * lines.length + 12;
        
        int textY = GameCanvas.menuY;
        if (availableHeight > textHeight)
        {
            // center the text vertically
            textY += ((availableHeight - textHeight) / 2);
            textY -= 26;
            if (textY < (GameCanvas.menuY + 6))
                textY = GameCanvas.menuY;
            this.textView.scrollable = false; // no scroll
        }
        
        // apply alignment horizontally
        int textX = (240 - textWidth) >> 1;
        
        // fonts
        font.setColor(1);
        
        // update/reset layout for current textView
        this.textView.setBounds(textX, textY, textWidth, availableHeight);
        this.textView.setText(font, body);
        
        // finish loading
        this.game.repaintLoading();
        GameCanvas.loadProgress = GameCanvas.loadTarget;
        this.game.repaintLoading();
        GameCanvas.loading = false;
    }

    public final void dispose()
    {
    
    }
    
    public final void paint(Graphics g)
    {
        GameCanvas.drawMenu(g, true);
        this.textView.paint(g);
    }

    public final void tick(long elapsedTime, int input)
    {
        GameCanvas.setSoftKeyMask(10);
    }

    public final void keyDown(char keyCode)
    {
        this.textView.scrollByKey(keyCode);
        switch (keyCode)
        {
            case '\u0003':
            case '4':
                return;
            case '\u0004':
            case '6':
                return;
            case '\u0005':
            case '2':
                return;
            case '\u0006':
            case '8':
                return;
            case '\0':
            {
                GameCanvas.setAppState((byte) 2);
                this.game.navigate((byte) 0, (byte) 1);
                manager.setState(-1);
                break;
            }
            case '\u0001':
                manager.setState(1);
                break;
        }
    }

    public final void keyUp(char keyCode)
    {
    }

    public final void show()
    {
        this.textView.paintOverlay();
    }

    public final void handleCommand(int command)
    {
        this.textView.onKey(command);
    }
}

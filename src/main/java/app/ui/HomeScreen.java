package app.ui;

import javax.microedition.lcdui.Graphics;

import z.movisol.Mid;

public final class HomeScreen extends GameState
{
    private TextView layout;
    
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
        
        this.layout = new TextView();
        
        // apply fonts
        BitmapFont font =  GameCanvas.smallFont;
        
        // apply width and height for text region
        int h;
        int w;
        h = GameCanvas.menuPanel.sprite.getSequenceHeight(0)  - GameCanvas.menuPanel.sprite.getSequenceHeight(10)/2;
        
        GameCanvas.menuPanel.sprite.getSequenceWidth(0);
        int menuX = (w = GameCanvas.menuPanel.sprite.getSequenceWidth(0)) - 12 - 7;
        
        String body = super.input.getLiteral("homeWebBody");
        short lines[][] = font.wrapText(body.toCharArray(), menuX);
        int textHeight = (font.getLineHeight() + font.getLineGap()) * lines.length + 12;
        
        int menuY = GameCanvas.menuY;
        if (h > textHeight)
        {
            // center the text vertically
            menuY += ((h - textHeight) / 2);
            menuY -= 26;
            if (menuY < (GameCanvas.menuY + 6))
                menuY = GameCanvas.menuY;
            this.layout.scrollable = false; // no scroll
        }
        
        // apply alignment horizontally
        int tx = (240 - menuX) >> 1;
        
        // fonts
        font.setColor(1);
        
        // update/reset layout for current textView
        this.layout.setBounds(tx, menuY, menuX, h);
        this.layout.setText(font, body);
        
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
        this.layout.paint(g);
    }

    public final void tick(long elapsedTime, int input)
    {
        GameCanvas.setAppState(10);
    }

    public final void keyDown(char keyCode)
    {
        this.layout.scrollByKey(keyCode);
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
                GameCanvas.setAppState2((byte) 2);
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
        this.layout.paintOverlay();
    }

    public final void handleCommand(int command)
    {
        this.layout.onKey(command);
    }
}

package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends GameState
{

    public ResultScreen(GameCanvas gamecanvas, StateManager statemanager)
    {
        super(gamecanvas, statemanager);
        session = Input.getInstance();
        margin = 13;
        padding = 6;
        arrowInset = margin;
        viewHeight = GameCanvas.menuPanel.sprite.getSequenceHeight(1) - margin;
        menuHeight = GameCanvas.menuPanel.sprite.getSequenceHeight(1);
        textWidth = (panelWidth = GameCanvas.menuPanel.sprite.getSequenceWidth(0)) - 2 * padding;
        scrollStep = viewHeight / 10;
        availableHeight = viewHeight;
        contentTop = GameCanvas.menuY;
        int total = 0;
        Vector questions = session.getQuestions();
        for(int index = 0; index < questions.size(); index++)
            total += Integer.parseInt(((Answer)questions.elementAt(index)).selectedChoice.value);

        // share of the best possible score decides which result is shown
        double percent = (total * 100D) / (session.getQuestions().size() * 10);
        switch(percent >= 46D && percent <= 55D ? 2 : percent < 46D ? 3 : percent > 55D ? 1 : -1)
        {
        case 1:
            title = session.getLiteral("R1Title");
            description = session.getLiteral("R1Description");
            rankImage = ResourceLoader.getInstance().loadImage("r1.png");
            break;

        case 2:
            title = session.getLiteral("R2Title");
            description = session.getLiteral("R2Description");
            rankImage = ResourceLoader.getInstance().loadImage("r2.png");
            break;

        case 3:
            title = session.getLiteral("R3Title");
            description = session.getLiteral("R3Description");
            rankImage = ResourceLoader.getInstance().loadImage("r3.png");
            break;

        default:
            break;
        }
        titleLines = GameCanvas.bigFont.wrapText(title.toCharArray(), textWidth);
        descriptionLines = GameCanvas.smallFont.wrapText(description.toCharArray(), textWidth);
        titleHeight = (GameCanvas.bigFont.getLineHeight() + GameCanvas.bigFont.getLineGap()) * titleLines.length;
        descriptionHeight = (GameCanvas.smallFont.getLineHeight() + GameCanvas.smallFont.getLineGap()) * descriptionLines.length;
        rankImageHeight = rankImage.getHeight();
        contentHeight = titleHeight + margin + rankImageHeight + margin + descriptionHeight + margin;
        if(availableHeight < contentHeight)
        {
            scrollable = true;
            scrollY = contentTop + margin;
        } else
        {
            // content fits: center it vertically
            scrollable = false;
            scrollY = contentTop + (availableHeight - contentHeight) / 2;
        }
        if(scrollable)
        {
            arrowSprite = new Sprite(Util.loadWithRetry("arrow.ajo"), -1, true);
            ResourceLoader.getInstance();
            arrowHeight = arrowSprite.getSequenceHeight(0);
            arrowWidth = arrowSprite.getSequenceWidth(0);
            arrowY = GameCanvas.menuY;
            arrowX = 240 - arrowWidth;
        }
        show();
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
        clipTop = GameCanvas.menuY + padding;
        clipBottom = GameCanvas.menuY + viewHeight;
        g.setClip(0, clipTop, 240, viewHeight);
        GameCanvas.bigFont.setColor(1);
        int x = (240 - textWidth) >> 1;
        GameCanvas.bigFont.drawLines(g, title.toCharArray(), titleLines, x, scrollY, textWidth, 1, 0, titleLines.length);
        int y = scrollY + titleHeight + margin;
        g.drawImage(rankImage, 120, y, 17);
        GameCanvas.smallFont.setColor(1);
        y += rankImageHeight + margin;
        GameCanvas.smallFont.drawLines(g, description.toCharArray(), descriptionLines, x, y, textWidth, 1, 0, descriptionLines.length);
        if(scrollable)
        {
            if(scrollY < contentTop + margin)
                arrowSprite.drawAtTime(g, 0, GameCanvas.elapsedTime, arrowX, arrowY + arrowInset + arrowHeight, 0, true);
            if(scrollY + contentHeight > clipBottom)
                arrowSprite.drawAtTime(g, 1, GameCanvas.elapsedTime, arrowX, arrowY + menuHeight - arrowInset - padding - arrowHeight / 2, 0, true);
        }
        g.setClip(0, 0, 240, 348);
    }

    public void tick(long time, int count)
    {
        GameCanvas.setSoftKeyMask(16);
    }

    public void keyDown(char c)
    {
        switch(c)
        {
        case '\0':
        case '\u0002':
        case '5':
            return;

        case '\u0001':
            GameCanvas.selectedItem = 0;
            GameCanvas.setAppState((byte)2);
            game.navigate((byte)0, (byte)1);
            break;

        case '\u0003':
        case '4':
            return;

        case '\u0004':
        case '6':
            return;

        case '\u0005':
        case '2':
            if(scrollable)
            {
                if(scrollY < clipTop)
                    scrollY += scrollStep;
                show();
                return;
            }
            break;

        case '\u0006':
        case '8':
            if(scrollable)
            {
                if(scrollY + contentHeight > clipBottom)
                    scrollY -= scrollStep;
                show();
                return;
            }
            break;

        default:
            break;
        }
    }

    public void keyUp(char c)
    {
    }

    public void handleCommand(int command)
    {
        if(command == 5)
        {
            GameCanvas.keyInput.enqueue((byte)0, '\u0005');
            return;
        }
        if(command == 6)
        {
            GameCanvas.keyInput.enqueue((byte)0, '\u0006');
        }
    }

    public void show()
    {
        if(scrollable)
        {
            // touch regions around the scroll arrows
            GameCanvas.removeRegion(5);
            GameCanvas.removeRegion(6);
            GameCanvas.addRegion(arrowX - arrowWidth / 2, arrowY + arrowInset - arrowHeight / 2, 2 * arrowWidth, 2 * arrowHeight, 5, 1, 5, -1, -1, -1, -1);
            GameCanvas.addRegion(arrowX - arrowWidth / 2, arrowY + menuHeight - arrowInset - padding - arrowHeight, 2 * arrowWidth, 2 * arrowHeight, 6, 1, 6, -1, -1, -1, -1);
        }
    }

    private Input session;
    private Image rankImage;
    private static boolean scrollable = false;
    private static int viewHeight = 0;
    private static int panelWidth = 0;
    private static int scrollStep = 0;
    private static int margin;
    private static int padding;
    private static int textWidth;
    private static Sprite arrowSprite;
    private static int arrowHeight;
    private static int arrowWidth;
    private static int arrowX = 0;
    private static int arrowY;
    private static int arrowInset;
    private static int clipTop = 0;
    private static int clipBottom = 0;
    private static String title;
    private static String description;
    private static short titleLines[][];
    private static short descriptionLines[][];
    private static int titleHeight;
    private static int descriptionHeight;
    private static int rankImageHeight;
    private static int scrollY;
    private static int contentTop;
    private static int contentHeight;
    private static int availableHeight;
    private static int menuHeight;

}

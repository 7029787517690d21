package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconListView extends ContentView {

    private static int arrowHeight;

	private static int maxScroll;

	private static int arrowWidth;

	private static int arrowX;

	private ChoiceButtonImageQuestion model;
    private Vector items;
    private int selectedIndex;
    private static int itemCount = 0;
    private Image[] icons;
    private BitmapFont font;
    private int rowHeight;
    private int margin;
    private int itemsY;
    private int textY;
    private int textWidth;
    private int textHeight;
    private String title;
    private short titleLines[][];
    private int gap;
    private boolean scrollable = false;
    private int viewHeight = 0;
    private int panelWidth = 0;
    private int contentHeight = 0;
    private int scrollStep = 0;
    
    private static Sprite arrowSprite;
    private static int scrollBottomY = 0;
    private static int topY;
    private static int arrowGap;
    private static int scrollPos = 0;
 
    public final void onShow()
    {
        selectedIndex = 0;
        items = new Vector();
        model = (ChoiceButtonImageQuestion)context.getCurrentQuestion();
        if(model != null)
        {
            for(Enumeration enumeration = model.choices.elements(); enumeration.hasMoreElements(); items.addElement(enumeration.nextElement()));
        }
        if(items != null)
            itemCount = items.size();
        onLoad();
        layout();

        if(scrollable) {
        	scrollPos = 0;

        	arrowSprite = new Sprite(Util.loadWithRetry("arrow.ajo"), -1, true);
        	ResourceLoader.getInstance();
        	arrowWidth = arrowSprite.getSequenceWidth(0);
        	arrowHeight = arrowSprite.getSequenceHeight(0);
        	topY = GameCanvas.menuY;
        	scrollBottomY = viewHeight + rowHeight;
        	arrowX = 240 - arrowHeight;

        }
    }
    
    private void layout()
    {
        font = GameCanvas.smallFont;
        rowHeight = 13;
        margin = 6;
        arrowGap = 2 * rowHeight;
        gap = rowHeight;
        itemsY = GameCanvas.menuY;
        textY = GameCanvas.menuY;
        int topInset = GameCanvas.menuPanel.sprite.getSequenceHeight(10) / 2;
        viewHeight = GameCanvas.menuPanel.sprite.getSequenceHeight(1) - topInset - rowHeight;
        panelWidth = GameCanvas.menuPanel.sprite.getSequenceWidth(0);
        textWidth = panelWidth - 2 * margin;
        title = model.title;
        titleLines = font.wrapText(title.toCharArray(), textWidth);
        textHeight = rowHeight + (font.getLineHeight() + font.getLineGap()) * titleLines.length;        
        int availWidth = panelWidth - 2 * rowHeight - 2 * gap;
        arrowHeight = GameCanvas.arrowHeight;
        int iconSize;
        if(icons.length > 1)
            iconSize = (availWidth - arrowHeight) / 2;
        else
            iconSize = availWidth - arrowHeight;
        for(int i = 0; i < icons.length; i++)
            icons[i] = Util.scale(icons[i], iconSize, iconSize);

        scrollStep = 69;
        contentHeight = 2 * margin + icons[0].getHeight() * ((items.size() + 1) / 2);
        
        if(viewHeight < textHeight + contentHeight) {
        	scrollable = true;
            textY = GameCanvas.menuY + rowHeight;
            itemsY = textY + textHeight;
            scrollBottomY = viewHeight + rowHeight;
            maxScroll = (textHeight + contentHeight - scrollBottomY) / scrollStep + 2;
        } else {
            
        int spare = viewHeight - textHeight - (icons.length/2) * gap - rowHeight;
        if(spare > contentHeight)
        {
            
            int paddingTop = (spare - contentHeight) / 2;
            itemsY = GameCanvas.menuY + topInset + textHeight + paddingTop;
            if((itemsY - GameCanvas.menuY - textHeight) / 2 > topInset)
                textY = GameCanvas.menuY + (itemsY - GameCanvas.menuY - textHeight) / 2;
            else
                textY = GameCanvas.menuY + topInset;
        } else
        {
            textY = GameCanvas.menuY + rowHeight;
            itemsY = textY + textHeight;
        }
        }
    }
    
    public final void onText(String s)
    {
    }
    
    public final void onLoad()
    {
        if(items != null)
        {
            icons = new Image[items.size()];
            for(int i = 0; i < items.size(); i++)
                icons[i] = ResourceLoader.getInstance().loadImage((new StringBuffer()).append(((AnswerRecord)items.elementAt(i)).image.toLowerCase()).append(".png").toString());

        }
    }

    
    public final void paint(Graphics g)
    {
        int left = (240 - textWidth) >> 1;
        g.setClip((240 - (GameCanvas.menuPanel.sprite.getSequenceWidth(0)))/2 , GameCanvas.menuY + rowHeight, 240, viewHeight);
        font.drawLines(g, title.toCharArray(), titleLines, left, textY + margin, textWidth, 1, 0, 10);
        int col1 = (240 - (icons[0].getWidth() << 1) - gap) / 2;
        int col2 = icons[0].getWidth() + col1 + gap;
        boolean leftColumn = false;
        int top = itemsY;
        for(int i = 0; i < items.size(); i++)
        {
            int x;
            if(leftColumn = !leftColumn)
                x = col1;
            else
                x = col2;
            if(model.answered && model.selectedChoice.image.equals(((AnswerRecord)model.choices.elementAt(i)).image))
            {
                // Green box around the chosen answer once answered
                g.setColor(0xff00);
                g.fillRect(x - 2, top - 2, icons[0].getWidth() + 4, icons[0].getHeight() + 4);
            }
            if(i == selectedIndex)
            {
                g.setColor(0);
                // Black box behind the selected icon
                g.fillRect(x - 2, top - 2, icons[0].getWidth() + 4, icons[0].getHeight() + 4);
            } 
            g.drawImage(icons[i], x, top, Graphics.TOP | Graphics.LEFT);
            if(i % 2 != 0)
                top += icons[0].getHeight() + gap;
        }

        if (scrollable) {           
        	if (scrollPos == 0)	{
        		arrowSprite.drawAtTime(g, 1, GameCanvas.elapsedTime, arrowX, topY + viewHeight - rowHeight, 0, true);
        	}
        		
        	if (scrollPos == maxScroll)	{
        		arrowSprite.drawAtTime(g, 0, GameCanvas.elapsedTime, arrowX, topY + arrowGap + arrowWidth, 0, true);
        	}
        		
        	if (scrollPos > 0 && scrollPos < maxScroll) {
        		arrowSprite.drawAtTime(g, 0, GameCanvas.elapsedTime, arrowX, topY + arrowGap + arrowWidth, 0, true);
        		arrowSprite.drawAtTime(g, 1, GameCanvas.elapsedTime, arrowX, topY + viewHeight - rowHeight, 0, true);
        	}
        }

    }
    
    public final void onTick(long time)
    {
    }
    
    public final void onKey(char c)
    {
        switch(c)
        {
        default:
            break;
        
        case 2: // '\002'
        case 53: // '5'
            context.getCurrentQuestion().setAnswered(true);
            AnswerRecord answer;
            ((ChoiceButtonImageQuestion)context.getCurrentQuestion()).selectedChoice = answer = (AnswerRecord)items.elementAt(selectedIndex);
            if (answer.tip != null && answer.tip.length() > 0)
                context.getCurrentQuestion().questionTip = answer.tip;
            break;
        
        case 4: // '\004'
        case 54: // '6'
            selectedIndex++;
            if(selectedIndex >= itemCount)
            {
                selectedIndex = 0;
                return;
            }
            break;
        
        case 3: // '\003'
        case 52: // '4'
            selectedIndex--;
            if(selectedIndex < 0)
            {
                selectedIndex = itemCount - 1;
                return;
            }
            break;
        case 6: // '\006'
        case 56: // '8'
            if(selectedIndex + 2 < itemCount)
                selectedIndex += 2;
            if(scrollable && scrollPos != maxScroll) {
                scrollPos++;
                if(itemsY + contentHeight > GameCanvas.menuY + viewHeight) {
                    textY -= scrollStep;
                    itemsY = textY + textHeight;
                }
                refresh();
                return;
            }
            break;
        case 5: // '\005'
        case 50: // '2'
            if(selectedIndex - 2 >= 0)
                selectedIndex -= 2;
            if(scrollable && scrollPos != 0) {
                scrollPos--;
                if(textY < GameCanvas.menuY + rowHeight) {
                    textY += scrollStep;
                    itemsY = textY + textHeight;
                }
                refresh();
                return;
            }
            break;
        }
    }
    
    public final void onHide()
    {
    }



    
    // Touch regions: 35 + index for each icon, 5 and 6 for the scroll arrows
    public final void refresh()
    {
    	
    	int col1 = (240 - (icons[0].getWidth() << 1) - gap) / 2;
    	int col2 = icons[0].getWidth() + col1 + gap;
    	boolean leftColumn = false;
    	int top = itemsY;
    	int overflow, heightAdjust, hiddenHeight, regionHeight;
        for(int i = 0; i < items.size(); i++) {
            GameCanvas.removeRegion(i+35);
        }
        for(int i = 0; i < items.size(); i++) {
            	
            int x;
            if(leftColumn = !leftColumn)
                x = col1;
            else
                x = col2;
            if (top >= GameCanvas.menuY && top <= GameCanvas.menuY + viewHeight ) {
            	overflow = 0;
            	heightAdjust = 0;
            	if ((top + icons[0].getHeight()) > (GameCanvas.menuY + viewHeight))	{
            		overflow = (top + icons[0].getHeight()) - (GameCanvas.menuY + viewHeight);
            		heightAdjust = rowHeight;
            	}
            	if (overflow < 0) {
            		overflow = 0;
            		heightAdjust = -rowHeight;
            	}            	
            	regionHeight = icons[0].getHeight() - overflow + heightAdjust;
                GameCanvas.addRegion(x, top, icons[0].getWidth(), regionHeight, i + 35, 1, i+35, -1, -1, -1, -1);                
            } else if(top < GameCanvas.menuY + viewHeight) {
            	hiddenHeight = GameCanvas.menuY - top;
            	overflow = hiddenHeight;
            	if ((GameCanvas.menuY + icons[0].getHeight()) > (GameCanvas.menuY + viewHeight))	{
            		overflow = (GameCanvas.menuY + icons[0].getHeight()) - (GameCanvas.menuY + viewHeight);
            	}
            	if (overflow < 0) {
            		overflow = 0;
            	}
            	regionHeight = icons[0].getHeight() - overflow;
                GameCanvas.addRegion(x, GameCanvas.menuY, icons[0].getWidth(), regionHeight, i + 35, 1, i+35, -1, -1, -1, -1);                
            }
            if(i % 2 != 0)
                top += icons[0].getHeight() + gap;
        }    	
        if (scrollable) {             
           GameCanvas.removeRegion(5);              	
           GameCanvas.removeRegion(6);
           GameCanvas.addRegion(arrowX - (arrowHeight/2), topY + arrowGap - (arrowWidth / 2), arrowHeight * 2, arrowWidth * 2, 5, 1, 5, -1, -1, -1, -1);
           GameCanvas.addRegion(arrowX - (arrowHeight/2), (topY + viewHeight - rowHeight) - (arrowWidth / 2), arrowHeight * 2, arrowWidth * 2, 6, 1, 6, -1, -1, -1, -1);      
        }
    }
    
    public final void onCommand(int k) {
    	
    	for(int i = 0; i < items.size(); i++) {
    		if (k == (i + 35)) { 
    			selectedIndex = k - 35;
    			GameCanvas.keyInput.enqueue((byte) 0, '\u0002');
    		}
    	} 
        
        if (k == 5) {
			GameCanvas.keyInput.enqueue((byte) 0, '\u0005');
		} else if (k == 6) {
			GameCanvas.keyInput.enqueue((byte) 0, '\u0006');
		}   	
                
    	
    }   
}

package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonListView extends ContentView {

    private ChoiceImageQuestion model;
    private Vector items;
    private int selectedIndex;
    private static int itemCount = 0;
    private Image buttonImages[];
    private Image questionImage;
    private BitmapFont font;
    private int padding;
    private int margin;
    private int textWidth;
    private short titleLines[][];
    private String title;
    private int textHeight;
    private int gap;
    private int topInset = 0;
    private int viewHeight = 0;
    private int panelWidth = 0;
    private int scrollStep = 0;
    private int textY;
    private int buttonY;
    private int contentY;
    
    private static Sprite arrowSprite;
    private static int arrowHeight;
    private static int arrowWidth;
    private static int scrollBottomY = 0;
    private static int arrowX = 0;
    private static int topY;
    private static int arrowGap;
    private static int maxScroll;
    private static int scrollPos = 0;
    private boolean scrollable = false;

    public ButtonListView()
    {
    }

    public final void onShow()
    {
        selectedIndex = 0;
        items = new Vector();
        model = (ChoiceImageQuestion)context.getCurrentQuestion();
        if(model != null)
        {
            for(Enumeration enumeration = model.choices.elements(); enumeration.hasMoreElements(); items.addElement(enumeration.nextElement()));
        }
        if(items != null)
            itemCount = items.size();
        onLoad();
        font = GameCanvas.smallFont;
        padding = 13;
        margin = 6;
        arrowGap = 2 * padding;
        buttonY = GameCanvas.menuY;
        textY = GameCanvas.menuY + padding;
        topInset = GameCanvas.menuPanel.sprite.getSequenceHeight(10) / 2;
        viewHeight = GameCanvas.menuPanel.sprite.getSequenceHeight(1) - topInset - padding;
        panelWidth = GameCanvas.menuPanel.sprite.getSequenceWidth(0);
        textWidth = panelWidth - 2 * margin;
        title = model.title;
        titleLines = font.wrapText(title.toCharArray(), textWidth);
        textHeight = 2 * padding + (font.getLineHeight() + font.getLineGap()) * titleLines.length;
        int buttonHeight = margin + buttonImages[0].getHeight();
        if(viewHeight > panelWidth)
        {
            questionImage = Util.scale(questionImage, panelWidth / 2, panelWidth / 2);
        } else
        {
            questionImage = Util.scale(questionImage, viewHeight / 2, viewHeight / 2);
        }
        int contentHeight = margin + questionImage.getHeight();
        scrollStep = buttonHeight + 2 * margin;
        gap = padding;
        int spare = viewHeight - textHeight;
        if(viewHeight < textHeight + contentHeight + buttonHeight) {
            scrollable = true;
            textY = GameCanvas.menuY + padding;
            buttonY = textY + textHeight;
            scrollBottomY = viewHeight + padding;
            maxScroll = (textHeight + contentHeight + buttonHeight - scrollBottomY)/scrollStep + 1;
        } else if(spare > contentHeight + buttonHeight)
        {
            gap = (spare - (contentHeight + buttonHeight)) / 2;
            buttonY = GameCanvas.menuY + textHeight + gap;
            textY = GameCanvas.menuY + padding + (buttonY - GameCanvas.menuY - textHeight) / 2;
        } else
        {
            textY = GameCanvas.menuY + padding;
            buttonY = textY + textHeight;
        }
        contentY = buttonY + questionImage.getHeight() + gap / 2;
        
        if(scrollable) {
        	scrollPos = 0;
        	arrowSprite = new Sprite(Util.loadWithRetry("arrow.ajo"), -1, true);         	
        	ResourceLoader.getInstance();
        	arrowWidth = arrowSprite.getSequenceWidth(0);
        	arrowHeight = arrowSprite.getSequenceHeight(0);        	
        	topY = GameCanvas.menuY;        	
        	scrollBottomY = viewHeight + padding;
        	arrowX = 240 - arrowHeight;
        }
    }

    public final void onText(String s)
    {
    }

    public final void onLoad()
    {
        if(model != null)
        {
            buttonImages = new Image[2];
            buttonImages[0] = ResourceLoader.getInstance().loadImage("choice_btn_on.png");
            buttonImages[1] = ResourceLoader.getInstance().loadImage("choice_btn_off.png");
            questionImage = ResourceLoader.getInstance().loadImage((new StringBuffer()).append(model.image.toLowerCase()).append(".png").toString());
        }
    }

    public final void paint(Graphics g)
    {
    	
    	
        g.setClip((240 - (GameCanvas.menuPanel.sprite.getSequenceWidth(0)))/2 , GameCanvas.menuY + padding, 240, viewHeight);        
    	int left = (240 - textWidth) >> 1;        
        font.setColor(1);        
        font.drawLines(g, title.toCharArray(), titleLines, left, textY + margin, textWidth, 3, 0, 10);
        g.drawImage(questionImage, 120, buttonY, Graphics.TOP | Graphics.HCENTER);
        Image buttonBg = null;
        for(int i = 0; i < items.size(); i++)
        {
            AnswerRecord answer = (AnswerRecord)items.elementAt(i);
            String label = answer.title;
            int labelWidth = font.measureText(label.toCharArray());
            if(model.answered && Util.equalsIgnoreCase(model.selectedChoice.title, label))
                buttonBg = buttonImages[1];
            else
                buttonBg = buttonImages[0];
            int x = (240 - panelWidth) / 2;
            int spacing = (panelWidth - (buttonBg.getWidth() * items.size())) / (items.size() + 1);
            x += spacing + buttonBg.getWidth() * i + spacing * i;
            int y = contentY;
            font.setColor(1);
            if(i == selectedIndex)
            {
                g.fillRect(x - 1, y - 1, buttonBg.getWidth() + 2, buttonBg.getHeight() + 2);
                font.setColor(0);
            }
            g.drawImage(buttonBg, x, y, 20);
            int labelX;
            int buttonWidth = buttonBg.getWidth();
            if(buttonWidth > labelWidth)
                labelX = x + (buttonWidth - labelWidth) / 2;
            else
                labelX = x + 2;
            int top = y + font.getLineHeight() + (buttonBg.getHeight() - font.getLineHeight()) / 2;
            int width;
            if((width = font.measureText(label.toCharArray())) > buttonWidth)
            {
                // Cut the label to fit the button and end it with "..."
                char chars[] = label.toCharArray();
                String tmp = "";
                for(int t = 0; t < chars.length; t++)
                {
                    tmp = (new StringBuffer()).append(tmp).append(chars[t]).toString();
                    if(font.measureText(tmp.toCharArray()) > (buttonWidth - (font.measureText(" ...".toCharArray()) + 10)))
                    {
                        tmp = (new StringBuffer()).append(tmp).append("...").toString();
                        break;
                    }
                }

                label = tmp;
            }
            font.drawString(g, label, labelX, top, 4);

            drawArrows(g);

        }
    }
    
    private void drawArrows(Graphics g) {
        if (scrollable) {       
        	
        	if (scrollPos == 0)	{
        		arrowSprite.drawAtTime(g, 1, GameCanvas.elapsedTime, arrowX, topY + viewHeight - padding, 0, true);
        	}
        		
        	if (scrollPos == maxScroll)	{
        		arrowSprite.drawAtTime(g, 0, GameCanvas.elapsedTime, arrowX, topY + arrowGap + arrowWidth, 0, true);
        	}
        		
        	if (scrollPos > 0 && scrollPos < maxScroll) {
        		arrowSprite.drawAtTime(g, 0, GameCanvas.elapsedTime, arrowX, topY + arrowGap + arrowWidth, 0, true);
        		arrowSprite.drawAtTime(g, 1, GameCanvas.elapsedTime, arrowX, topY + viewHeight - padding, 0, true);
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
            ((ChoiceImageQuestion)context.getCurrentQuestion()).selectedChoice = answer = (AnswerRecord)items.elementAt(selectedIndex);
            if (answer.tip != null && (answer.tip.length() > 0))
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
            if (scrollable && scrollPos != maxScroll) {
            	scrollPos++;
            	if(contentY + buttonImages[0].getHeight() > GameCanvas.menuY + viewHeight) {
            		textY -= scrollStep;
            		buttonY = textY + textHeight;
            		contentY = buttonY + questionImage.getHeight() + gap / 2;
            		
            	}
            	refresh();
            	return;
            }
            break;

        case 5: // '\005'
        case 50: // '2'
            if (scrollable && scrollPos != 0) {
            	scrollPos--;
            	if(textY < GameCanvas.menuY + padding) {
            		textY += scrollStep;
            		buttonY = textY + textHeight;
            		contentY = buttonY + questionImage.getHeight() + gap / 2;
            		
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
    
    // Touch regions: 34 + index for each button, 5 and 6 for the scroll arrows
    public final void refresh()
    {
    	
    	int left = (240 - panelWidth) / 2;
    	int y, x;
    	Image buttonBg = null;
    	int overflow, heightAdjust;
        int regionHeight;
    	
        for(int i = 0; i < items.size(); i++) {
            GameCanvas.removeRegion(i + 34);
        }
        for(int i = 0; i < items.size(); i++) {
        	buttonBg = buttonImages[1];
            int spacing = (panelWidth - (buttonBg.getWidth() * items.size())) / (items.size() + 1);
            x = left + spacing + buttonBg.getWidth() * i + spacing * i;
            y = buttonY + questionImage.getHeight() + gap / 2;
            if (y >= GameCanvas.menuY && y <= GameCanvas.menuY + viewHeight) {
            	overflow = 0;
            	heightAdjust = 0;
            	if ((y + buttonBg.getHeight()) > (GameCanvas.menuY + viewHeight))	{
            		overflow = (y + buttonBg.getHeight()) - (GameCanvas.menuY + viewHeight);
            		heightAdjust = this.padding;
            	}
            	if (overflow < 0) {
            		overflow = 0;
            		heightAdjust = -this.padding;
            	}
            	regionHeight = buttonBg.getHeight() - overflow + heightAdjust;
                GameCanvas.addRegion(x, y, buttonBg.getWidth(), regionHeight, i + 34, 1, i+34, -1, -1, -1, -1);                
            }
            
        }    	
        if (scrollable) {             
           GameCanvas.removeRegion(5);              	
           GameCanvas.removeRegion(6);
           GameCanvas.addRegion(arrowX - (arrowHeight/2), topY + arrowGap - (arrowWidth / 2), arrowHeight * 2, arrowWidth * 2, 5, 1, 5, -1, -1, -1, -1);
           GameCanvas.addRegion(arrowX - (arrowHeight/2), (topY + viewHeight - this.padding) - (arrowWidth / 2), arrowHeight * 2, arrowWidth * 2, 6, 1, 6, -1, -1, -1, -1);      
        }
    }
           
    public final void onCommand(int k) {
    	
    	for(int i = 0; i < items.size(); i++) {
    		if (k == (i + 34)) { 
    			selectedIndex = k - 34;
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

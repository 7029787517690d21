package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceScreen extends ContentView implements ChoiceListener {
    private ItemMenu itemMenu;
    private Vector choices;
    private static int selectedIndex;
    private static int choiceCount;
    private Sprite buttonSheet;
    private ChoiceImageScrollQuestion choiceModel;
    private Image previewImage;
    private BitmapFont textFont;
    private int lineHeight;
    private int padding;
    private int textWidth;
    private String text;
    private short[][] textLines;
    private int textBlockHeight;
    private int textY;
    private int previewY;
    private int listY;
    private int marginTop;
    private int availableHeight;
    private int panelWidth;
    private int scrollStep;
    private boolean scrollable;
    private int listHeight;
    private static Sprite arrowSprite;
    private static int arrowHeight;
    private static int arrowWidth;
    private static int scrollBottomY;
    private static int arrowX;
    private static int arrowBaseY;
    private static int itemSpan;
    private static int maxScrollIndex;
    private static int scrollOffset;
    
    public ChoiceScreen() {
        buttonSheet = null;
        marginTop = 0;
        availableHeight = 0;
        panelWidth = 0;
        scrollStep = 0;
        scrollable = false;
        listHeight = 0;
    }
    
    @Override
    public final void onShow() {
        ChoiceScreen.selectedIndex = 0;
        this.choices = new Vector();
        this.choiceModel = (ChoiceImageScrollQuestion)super.context.getCurrentQuestion();
        if (this.choiceModel != null) {
            for (final Enumeration<AnswerRecord> elements = this.choiceModel.choices.elements(); elements.hasMoreElements(); this.choices.addElement(elements.nextElement())) {}
        }
        if (this.choices != null) {
            ChoiceScreen.choiceCount = this.choices.size();
        }
        this.onLoad();
        this.textFont = GameCanvas.smallFont;
        this.lineHeight = 13;
        this.padding = 6;
        ChoiceScreen.itemSpan = 2 * this.lineHeight;
        this.textY = GameCanvas.menuY + this.lineHeight + this.padding;
        this.marginTop = GameCanvas.menuPanel.sprite.getSequenceHeight(10) / 2;
        this.availableHeight = GameCanvas.menuPanel.sprite.getSequenceHeight(1) - this.marginTop - this.lineHeight;
        this.panelWidth = GameCanvas.menuPanel.sprite.getSequenceWidth(0);
        this.textWidth = this.panelWidth - 2 * this.padding;
        this.text = this.choiceModel.title;
        this.textLines = this.textFont.wrapText(this.text.toCharArray(), this.textWidth);
        this.textBlockHeight = this.lineHeight + (this.textFont.getLineHeight() + this.textFont.getLineGap()) * this.textLines.length;
        this.listHeight = this.padding + this.choices.size() * this.buttonSheet.getSequenceHeight(0);
        int imageSize;
        if (this.availableHeight > this.panelWidth) {
            imageSize = this.panelWidth / 2;
        }
        else {
            imageSize = this.availableHeight / 2;
        }
        this.previewImage = Util.scale(this.previewImage, imageSize, imageSize);
        final int imageBlockHeight = this.padding + this.previewImage.getHeight();
        this.scrollStep = this.buttonSheet.getSequenceHeight(0) + this.padding;
        this.previewY = GameCanvas.menuY + this.textBlockHeight + this.lineHeight;
        this.listY = this.previewY + this.previewImage.getHeight() + this.padding;
        if (this.availableHeight < this.textBlockHeight + imageBlockHeight + this.listHeight) {
            this.scrollable = true;
            ChoiceScreen.scrollBottomY = this.availableHeight + this.lineHeight;
            ChoiceScreen.maxScrollIndex = (this.textBlockHeight + imageBlockHeight + this.listHeight - ChoiceScreen.scrollBottomY) / this.scrollStep + 2;
        }
        this.itemMenu.setTop(this.listY);
        if (this.scrollable) {
            ChoiceScreen.scrollOffset = 0;
            ChoiceScreen.arrowSprite = new Sprite(Util.loadWithRetry("arrow.ajo"), -1, true);
            ResourceLoader.getInstance();
            ChoiceScreen.arrowHeight = ChoiceScreen.arrowSprite.getSequenceHeight(0);
            ChoiceScreen.arrowWidth = ChoiceScreen.arrowSprite.getSequenceWidth(0);
            ChoiceScreen.arrowBaseY = GameCanvas.menuY;
            ChoiceScreen.scrollBottomY = this.availableHeight + this.lineHeight;
            ChoiceScreen.arrowX = 240 - ChoiceScreen.arrowWidth;
        }
    }
    
    @Override
    public final void onText(final String s) {
    }
    
    @Override
    public final void onLoad() {
        if (this.choiceModel != null) {
            this.buttonSheet = new Sprite(Util.loadWithRetry("choice_buttons.ajo"), -1, true);
            ResourceLoader.getInstance();
            this.previewImage = ResourceLoader.loadImage(new StringBuffer().append(this.choiceModel.image.toLowerCase()).append(".png").toString());
            this.itemMenu = new ItemMenu(this.choices, this);
        }
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        graphics.setClip((240 - GameCanvas.menuPanel.sprite.getSequenceWidth(0)) / 2, GameCanvas.menuY + this.lineHeight, 240, this.availableHeight);
        this.textFont.drawLines(graphics, this.text.toCharArray(), this.textLines, 240 - this.textWidth >> 1, this.textY, this.textWidth, 3, 0, 10);
        graphics.drawImage(this.previewImage, 120, this.previewY, 17);
        this.textFont.setColor(0);
        if (this.choiceModel.answered) {
            this.itemMenu.setSelectedName(this.choiceModel.selectedChoice.title);
        }
        this.itemMenu.paint(graphics);
        if (this.scrollable) {
            if (ChoiceScreen.scrollOffset == 0) {
                ChoiceScreen.arrowSprite.drawAtTime(graphics, 1, GameCanvas.elapsedTime, ChoiceScreen.arrowX, ChoiceScreen.arrowBaseY + this.availableHeight - this.lineHeight, 0, true);
            }
            if (ChoiceScreen.scrollOffset == ChoiceScreen.maxScrollIndex) {
                ChoiceScreen.arrowSprite.drawAtTime(graphics, 0, GameCanvas.elapsedTime, ChoiceScreen.arrowX, ChoiceScreen.arrowBaseY + ChoiceScreen.itemSpan + ChoiceScreen.arrowHeight, 0, true);
            }
            if (ChoiceScreen.scrollOffset > 0 && ChoiceScreen.scrollOffset < ChoiceScreen.maxScrollIndex) {
                ChoiceScreen.arrowSprite.drawAtTime(graphics, 0, GameCanvas.elapsedTime, ChoiceScreen.arrowX, ChoiceScreen.arrowBaseY + ChoiceScreen.itemSpan + ChoiceScreen.arrowHeight, 0, true);
                ChoiceScreen.arrowSprite.drawAtTime(graphics, 1, GameCanvas.elapsedTime, ChoiceScreen.arrowX, ChoiceScreen.arrowBaseY + this.availableHeight - this.lineHeight, 0, true);
            }
        }
    }
    
    @Override
    public final void onTick(final long time) {
        this.itemMenu.setTop(this.listY);
        this.itemMenu.update();
    }
    
    private void syncItemPosition() {
        this.itemMenu.bounds.y = (short)this.listY;
    }
    
    @Override
    public final void onKey(final char c) {
        switch (c) {
            case '\0': {
                return;
            }
            case '\u0001': {
                return;
            }
            case '\u0002':
            case '5': {
                super.context.getCurrentQuestion().setAnswered(true);
                final AnswerRecord answerRecord = (AnswerRecord)this.choices.elementAt(ChoiceScreen.selectedIndex);
                final ChoiceImageScrollQuestion choiceModel = (ChoiceImageScrollQuestion)super.context.getCurrentQuestion();
                choiceModel.selectedChoice = answerRecord;
                if (answerRecord.tip != null && answerRecord.tip.length() > 0) {
                    super.context.getCurrentQuestion().questionTip = answerRecord.tip;
                    return;
                }
                break;
            }
            case '\u0003':
            case '4': {
                return;
            }
            case '\u0004':
            case '6': {
                return;
            }
            case '\u0005':
            case '2': {
                if (ChoiceScreen.selectedIndex == 0 && this.textY < GameCanvas.menuY + this.lineHeight) {
                    this.textY += this.scrollStep;
                    this.previewY += this.scrollStep;
                    this.listY += this.scrollStep;
                }
                else {
                    --ChoiceScreen.selectedIndex;
                    if (ChoiceScreen.selectedIndex < 0) {
                        ChoiceScreen.selectedIndex = 0;
                    }
                    if (this.scrollable && ChoiceScreen.scrollOffset != 0) {
                        --ChoiceScreen.scrollOffset;
                        if (this.textY < GameCanvas.menuY + this.lineHeight) {
                            this.textY += this.scrollStep;
                            this.previewY += this.scrollStep;
                            this.listY += this.scrollStep;
                        }
                    }
                }
                this.itemMenu.setSelectedIndex(ChoiceScreen.selectedIndex);
                this.syncItemPosition();
                this.refresh();
                return;
            }
            case '\u0006':
            case '8': {
                if (this.listY + (ChoiceScreen.selectedIndex + 1) * (this.buttonSheet.getSequenceHeight(0) + this.padding) > GameCanvas.menuY + this.availableHeight) {
                    this.textY -= this.scrollStep;
                    this.previewY -= this.scrollStep;
                    this.listY -= this.scrollStep;
                }
                else {
                    ++ChoiceScreen.selectedIndex;
                    if (ChoiceScreen.selectedIndex >= ChoiceScreen.choiceCount) {
                        ChoiceScreen.selectedIndex = ChoiceScreen.choiceCount - 1;
                    }
                    if (this.scrollable && ChoiceScreen.scrollOffset != ChoiceScreen.maxScrollIndex) {
                        ++ChoiceScreen.scrollOffset;
                        if (this.listY + this.listHeight > GameCanvas.menuY + this.availableHeight) {
                            this.textY -= this.scrollStep;
                            this.previewY -= this.scrollStep;
                            this.listY -= this.scrollStep;
                        }
                    }
                }
                this.itemMenu.setSelectedIndex(ChoiceScreen.selectedIndex);
                this.syncItemPosition();
                this.refresh();
                return;
            }
        }
    }
    
    @Override
    public final void onHide() {
    }
    
    @Override
    public final void refresh() {
        this.itemMenu.paintOverlay();
        if (this.scrollable) {
            GameCanvas.removeRegion(5);
            GameCanvas.removeRegion(6);
            // touch areas for the up (5) and down (6) scroll arrows
            GameCanvas.addRegion(ChoiceScreen.arrowX - ChoiceScreen.arrowWidth / 2, ChoiceScreen.arrowBaseY + ChoiceScreen.itemSpan - ChoiceScreen.arrowHeight / 2, 2 * ChoiceScreen.arrowWidth, 2 * ChoiceScreen.arrowHeight, 5, 1, 5, -1, -1, -1, -1);
            GameCanvas.addRegion(ChoiceScreen.arrowX - ChoiceScreen.arrowWidth / 2, ChoiceScreen.arrowBaseY + this.availableHeight - this.lineHeight - ChoiceScreen.arrowHeight / 2, 2 * ChoiceScreen.arrowWidth, 2 * ChoiceScreen.arrowHeight, 6, 1, 6, -1, -1, -1, -1);
        }
    }
    
    @Override
    public final void onCommand(final int command) {
        this.itemMenu.onKey(command);
        if (command == 5) {
            GameCanvas.keyInput.enqueue((byte)0, '\u0005');
        }
        else if (command == 6) {
            GameCanvas.keyInput.enqueue((byte)0, '\u0006');
        }
    }
    
    public final void handleChoice(final int index) {
        if (index == ChoiceScreen.selectedIndex) {
            GameCanvas.keyInput.enqueue((byte)0, '\u0002');
        }
        ChoiceScreen.selectedIndex = index;
        this.itemMenu.setSelectedIndex(ChoiceScreen.selectedIndex);
    }
    
    static {
        ChoiceScreen.choiceCount = 0;
        ChoiceScreen.scrollBottomY = 0;
        ChoiceScreen.arrowX = 0;
        ChoiceScreen.scrollOffset = 0;
    }
}

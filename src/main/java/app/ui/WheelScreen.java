package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WheelScreen extends ContentView {
    private ChoicePickerQuestion pickerModel;
    
    private Vector pickers;
    
    private boolean changed;
    
    /*
     * True if a picker is moving
     */
    private boolean scrolling;
    
    private int scrollDirection;
    
    private static int pickerCount;
    
    private int selectedPicker;
    
    private static long nextScrollTime;
    
    private int pickerY;
    private int lineHeight;
    private int padding;
    private int blockHeight;
    private int labelX;
    private int offsetX;
    
    public WheelScreen() {
        this.pickers = null;
        this.scrolling = false;
        this.scrollDirection = 0;
        this.pickerY = 0;
        this.lineHeight = 0;
        this.padding = 0;
        this.blockHeight = 0;
    }
    
    @Override
    public final void onShow() {
        this.selectedPicker = 0;
        this.pickerModel = (ChoicePickerQuestion)super.context.getCurrentQuestion();
        this.pickers = new Vector();
        this.pickerY = 0;
        this.lineHeight = 13;
        this.padding = 6;
        final int panelHeight = GameCanvas.menuPanel.sprite.getSequenceHeight(1);
        final int textWidth = GameCanvas.menuPanel.sprite.getSequenceWidth(0) - this.padding;
        final short[][] titleLines = GameCanvas.smallFont.wrapText(this.pickerModel.title.toCharArray(), textWidth);
        this.blockHeight = this.lineHeight + GameCanvas.smallFont.getLineHeight() * titleLines.length;
        ResourceLoader.getInstance();
        final int bgHeight = ResourceLoader.loadImage("wheel_picker_bg.png").getHeight();
        final int totalHeight = this.blockHeight + bgHeight;
        if (panelHeight > totalHeight) {
            this.pickerY = GameCanvas.menuY + (panelHeight - totalHeight) / 2 + this.blockHeight;
        }
        else {
            this.pickerY = GameCanvas.menuY + this.blockHeight + this.padding;
        }
        for (int i = 0; i < this.pickerModel.pickers.size(); ++i) {
            final WheelPicker wheelPicker = new WheelPicker();
            int min = 0;
            int step = 1;
            final ChoicePickerOptions choicePickerOptions = (ChoicePickerOptions)this.pickerModel.pickers.elementAt(i);
            int count = 0;
            int offset = 0;
            final String label = choicePickerOptions.title;
            final Vector labels = new Vector();
            final Vector values = new Vector();
            wheelPicker.label = label;
            if (choicePickerOptions.range != null) {
                final RangeOption range = choicePickerOptions.range;
                min = range.from;
                final int max = range.to;
                step = range.interval;
                count = (max - min) / step;
            }
            if (choicePickerOptions.defaultValue != null) {
                if (!choicePickerOptions.defaultValue.equals("0")) {
                    String.valueOf(Integer.parseInt(choicePickerOptions.defaultValue) - min);
                }
            }
            if (choicePickerOptions.options != null) {
                if (choicePickerOptions.options.size() > 0) {
                    final int size = choicePickerOptions.options.size();
                    count += size;
                    offset = size + 0;
                    for (int j = 0; j < choicePickerOptions.options.size(); ++j) {
                        final PickerOption pickerOption = (PickerOption)choicePickerOptions.options.elementAt(j);
                        labels.addElement(pickerOption.title);
                        values.addElement(new Integer(pickerOption.value));
                    }
                }
            }
            if (choicePickerOptions.range != null) {
                // numeric entries follow the fixed choices
                for (int j = offset; j < count; ++j) {
                    labels.addElement(String.valueOf(min + (j - offset) * step));
                    values.addElement(new Integer(j));
                }
            }
            wheelPicker.setItems(labels);
            this.labelX = 120 - (GameCanvas.menuPanel.sprite.getSequenceWidth(0) >> 1);
            if (GameCanvas.menuPanel.sprite.getSequenceWidth(0) >> 1 > WheelPicker.bgImage.getWidth()) {
                this.offsetX = (GameCanvas.menuPanel.sprite.getSequenceWidth(0) >> 1) - WheelPicker.bgImage.getWidth() >> 1;
            }
            else {
                this.offsetX = 120 - WheelPicker.bgImage.getWidth() >> 1;
            }
            int pickerX;
            if (this.pickerModel.pickers.size() == 1) {
                pickerX = 120 - (WheelPicker.bgImage.getWidth() >> 1);
            }
            else if (i == 0) {
                pickerX = this.labelX + this.offsetX;
            }
            else {
                pickerX = 120 + this.offsetX;
            }
            wheelPicker.bounds.x = (short)pickerX;
            wheelPicker.bounds.y = (short)this.pickerY;
            wheelPicker.layoutItems();
            if (choicePickerOptions.selectedValue != null) {
                if (!choicePickerOptions.selectedValue.equals("")) {
                    wheelPicker.setSelectedIndex(labels.indexOf(choicePickerOptions.selectedValue));
                    this.changed = true;
                }
            }
            this.pickers.addElement(wheelPicker);
        }
        if (this.pickers != null) {
            WheelScreen.pickerCount = this.pickers.size();
        }
        this.refreshSelections();
    }
    
    @Override
    public final void onText(final String s) {
    }
    
    @Override
    public final void onLoad() {
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        final int panelTextY = GameCanvas.menuY + (GameCanvas.menuPanel.sprite.getSequenceHeight(10) >> 1) + this.padding;
        final int centredTextY = GameCanvas.menuY + (this.pickerY - GameCanvas.menuY - this.blockHeight) / 2 + this.padding;
        final int textWidth = GameCanvas.menuPanel.sprite.getSequenceWidth(0) - this.padding;
        int textY;
        if (panelTextY < centredTextY) {
            textY = centredTextY;
        }
        else {
            textY = panelTextY;
        }
        GameCanvas.smallFont.setColor(1);
        GameCanvas.smallFont.drawWrapped(graphics, this.pickerModel.title, 240 - textWidth >> 1, textY, textWidth, this.blockHeight, 17);
        final int size = this.pickers.size();
        for (int i = 0; i < size; ++i) {
            boolean active = false;
            if (size > 0) {
                active = (this.selectedPicker == i);
            }
            final WheelPicker wheelPicker = (WheelPicker)this.pickers.elementAt(i);
            wheelPicker.active = active;
            graphics.drawImage(wheelPicker.active ? WheelPicker.selBgImage : WheelPicker.bgImage, wheelPicker.bounds.x + (wheelPicker.bounds.width >> 1), wheelPicker.bounds.y + (wheelPicker.bounds.height >> 1), 3);
            final int inset = (wheelPicker.bounds.height << 1) / 100;
            graphics.setClip(wheelPicker.bounds.x, wheelPicker.bounds.y + inset, wheelPicker.bounds.width, wheelPicker.bounds.height - (inset << 1));
            final int widgetCount = wheelPicker.widgets.size();
            WheelPicker.font.setColor(0);
            for (int j = 0; j < widgetCount; ++j) {
                ((Widget)wheelPicker.widgets.elementAt(j)).paint(graphics);
            }
            graphics.setClip(0, 0, 240, 348);
            graphics.drawImage(WheelPicker.panelImage, wheelPicker.bounds.x + (wheelPicker.bounds.width >> 1), wheelPicker.bounds.y + (wheelPicker.bounds.height >> 1), 3);
            wheelPicker.getItemHeight();
            WheelPicker.font.setColor(2);
            WheelPicker.font.drawString(graphics, wheelPicker.label, wheelPicker.bounds.x + 3 * wheelPicker.bounds.width / 4 + 2, wheelPicker.bounds.y + (wheelPicker.bounds.height >> 1) - WheelPicker.font.getLineHeight(), 3);
        }
    }
    
    @Override
    public final void onTick(final long time) {
        if (this.scrolling && time > WheelScreen.nextScrollTime) {
            ((WheelPicker)this.pickers.elementAt(this.selectedPicker)).scroll(this.scrollDirection);
            WheelScreen.nextScrollTime = time + 200L;
        }
    }
    
    @Override
    public final void onKey(final char c) {
        switch (c) {
            case '\u0003':
            case '4': {
                --this.selectedPicker;
                if (this.selectedPicker < 0) {
                    this.selectedPicker = WheelScreen.pickerCount - 1;
                    return;
                }
                break;
            }
            case '\u0004':
            case '6': {
                ++this.selectedPicker;
                if (this.selectedPicker >= WheelScreen.pickerCount) {
                    this.selectedPicker = 0;
                    return;
                }
                break;
            }
            case '\u0005':
            case '2': {
                this.applyScroll(-1);
                this.scrolling = true;
                WheelScreen.nextScrollTime = GameCanvas.elapsedTime + 200L;
                return;
            }
            case '\u0006':
            case '8': {
                this.applyScroll(1);
                this.scrolling = true;
                WheelScreen.nextScrollTime = GameCanvas.elapsedTime + 200L;
                break;
            }
        }
    }
    
    private void refreshSelections() {
        int zeroCount = 0;
        for (int i = 0; i < this.pickers.size(); ++i) {
            final WheelPicker wheelPicker = (WheelPicker)this.pickers.elementAt(i);
            final String s = wheelPicker.values.elementAt(wheelPicker.selectedIndex).toString();
            System.out.println(new StringBuffer().append("tmp").append(i).append(" = ").append(s).toString());
            ((ChoicePickerOptions)this.pickerModel.pickers.elementAt(i)).selectedValue = s;
            if (s.equals("0") || s.equals("00") || s.equals("")) {
                ++zeroCount;
                System.out.println(new StringBuffer().append("Zero Man = ").append(s).toString());
            }
        }
        if (zeroCount == this.pickers.size()) {
            this.changed = false;
            this.pickerModel.setAnswered(false);
        }
        else {
            this.changed = true;
            this.pickerModel.setAnswered(true);
        }
    }
    
    public final boolean isChanged() {
        return this.changed;
    }
    
    private void applyScroll(final int scrollDirection) {
        this.scrollDirection = scrollDirection;
        ((WheelPicker)this.pickers.elementAt(this.selectedPicker)).scroll(this.scrollDirection);
    }
    
    @Override
    public final void onHide() {
        this.scrolling = false;
        this.refreshSelections();
    }
    
    @Override
    public final void refresh() {
        final Vector pickers = this.pickers;
        final int size = pickers.size();
        pickers.elementAt(0);
        for (int i = 0; i < size; ++i) {
            int pickerX;
            if (this.pickerModel.pickers.size() == 1) {
                pickerX = 120 - (WheelPicker.bgImage.getWidth() >> 1);
            }
            else if (i == 0) {
                pickerX = this.labelX + this.offsetX;
            }
            else {
                pickerX = 120 + this.offsetX;
            }
            // picker touch regions use ids starting at 29
            GameCanvas.addRegion(pickerX, this.pickerY, WheelPicker.bgImage.getWidth(), WheelPicker.bgImage.getHeight(), i + 29, 1, i, -1, -1, -1, 1);
        }
    }
    
    @Override
    public final void onCommand(final int command) {
        final int size = this.pickers.size();
        for (int i = 0; i < size; ++i) {
            if (command == i + 29) {
                this.selectedPicker = i;
            }
        }
        if (GameCanvas.dragState == 1) {
            if (GameCanvas.pointerInput.lastY > GameCanvas.lastPressY) {
                GameCanvas.keyInput.enqueue((byte)0, '\u0006');
            }
            else if (GameCanvas.pointerInput.lastY < GameCanvas.lastPressY) {
                GameCanvas.keyInput.enqueue((byte)0, '\u0005');
            }
        }
        else if (GameCanvas.dragState == 2) {
            GameCanvas.keyInput.enqueue((byte)1, '\u0006');
        }
    }
    
    static {
        WheelScreen.pickerCount = 0;
        WheelScreen.nextScrollTime = 0L;
    }
}

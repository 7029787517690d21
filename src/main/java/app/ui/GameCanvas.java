package app.ui;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.movisol.Mid;

public final class GameCanvas extends Canvas {

    // ================= ESTADOS =================
    private static final byte STATE_SPLASH = 1;
    private static final byte STATE_MENU = 2;
    private static final byte STATE_OPTIONS = 3;

    // ================= MENU IDS =================
    private static final byte MENU_MAIN = 0;
    private static final byte MENU_LANGUAGE = 3;
    private static final byte MENU_ABOUT = 5;
    private static final byte MENU_INFO = 6;
    private static final byte MENU_MORE = 7;

    // ================= REGIONS =================

    /**
     * Each touch region takes 11 ints: x, y, width, height, action, active,
     * arg1, arg2, unused, arg4, arg5. A free slot has action -1.
     */
    private static final int REGION_SIZE = 11;

    private static final int REGION_COUNT = 15;

    private static int[] entries = new int[REGION_SIZE * REGION_COUNT];

    private static int[] selected = new int[REGION_SIZE];

    static {
        selected[4] = -1;
        for (int i = 0; i < entries.length; i++) {
            entries[i] = -1;
        }
    }

    // ================= INPUT COMMANDS =================

    /** Left soft key action */
    private static final byte CMD_LEFT = 0;
    /** Right soft key action */
    private static final byte CMD_RIGHT = 1;

    // ================= STATE =================
    private static boolean dirty = false;
    private static byte appState = 0;
    private static byte lastState = 0;
    private static byte menuId = 0;
    private static byte lastMenuId = 0;

    // ================= SCALE =================
    public static int scaleX = 1;
    public static int scaleY = 1;

    // ================= IMG =================
    private static Image splashImage;
    private static Image backgroundImage;
    private static Image baseImage;
    private static Image logoBanner;
    private static Image titlePanel;
    private static Image titleImage;
    private static Image[] menuButtons;
    public static MenuPanel menuPanel;

    // ================= UI =================
    static Sprite softKeys;
    private static Sprite arrowSprite;

    // ================= SCREENS =================
    public static StateManager optionsScreen;

    // ================= INPUT =================
    public static KeyQueue keyInput = new KeyQueue(
            "0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9^*^#");
    public static EventQueue pointerInput = new EventQueue();

    // ================= AUDIO =================
    private SoundPlayer soundManager = SoundPlayer.getInstance();
    public static String bellSound = "bell.mid";
    public static int bellSoundId;

    private static TextView textBox = null;

    // ================= LAYOUT =================
    private static int softKeyHeight = 0;
    private static int softKeyTop = 0;
    private static int softKeyWidth = 0;
    private static int softKeyY = 0;
    private static int softKeyRightX = 240 - softKeyWidth - 2;

    // ================= MENU =================
    private static short[] menuItems;
    private static int firstItem = 0;
    private static int lastItem = 0;
    static int selectedItem = 0;
    private byte[] savedTypes = new byte[4];
    private byte[] savedFlags = new byte[4];
    /** firstItem in the high nibble, selectedItem in the low nibble */
    private byte[] savedPositions = new byte[4];
    private int stackDepth = -1;

    private static int logoHeight = 0;
    private static int titleY = 0;
    private static int titlePanelHeight = 0;
    private static int visibleItems = 0;
    public static int menuY = 0;
    private static int menuHeight = 0;
    private static int menuStartY = 0;
    private static int itemGap = 0;
    static int arrowHeight = 0;
    private static int downArrowY = 0;

    // ================= STRINGS =================
    private static String[] strings;
    private static final String[] splashNames = {
            "splash_en.png", "splash_fr.png", "splash_de.png",
            "splash_it.png", "splash_es.png"
    };
    private static final String[] titleNames = {
            "title_en.png", "title_fr.png", "title_de.png",
            "title_it.png", "title_es.png"
    };

    // ================= LOADING =================
    public static int loadProgress = 0;
    public static int loadTarget = 0;
    public static boolean loading = false;

    // ================= TIME =================
    static {
        new Random(System.currentTimeMillis());
    }

    public static long elapsedTime = 0;
    private static long splashEndTime = 0;

    private boolean fontsLoaded = false;
    private boolean menuLoaded = false;
    private boolean paused = false;

    // ================= FONTS =================
    public static BitmapFont smallFont, mediumFont;
    static BitmapFont bigFont;

    // ================= POINTER =================
    private static int lastPressX = 0;
    public static int lastPressY = 0;
    /** -1 = none, 0 = pressed, 1 = dragged, 2 = released */
    public static byte dragState = -1;
    private static int dragCount = 0;

    // ================= CONSTANTES LOGICAS =================
    private static final int SCREEN_HEIGHT = 348;

    public static String pageFlipMusic = "pageflip.mid";
    public static int pageFlipMusicId = 0;

    // ================= REGISTER REGIONS =================
    private void registerRegions() {
        clearRegions();
        switch (appState) {
            case STATE_SPLASH:
                addRegion(0, 0, 240, SCREEN_HEIGHT, 2, 1, -1, -1, -1, -1, -1);
                return;
            case STATE_MENU:
                switch (menuId) {
                    case MENU_MAIN:
                    case MENU_LANGUAGE: {
                        int arrowX = 120 - arrowSprite.getSequenceWidth(0);
                        int arrowW = arrowSprite.getSequenceWidth(0) << 1;
                        int arrowH = arrowSprite.getSequenceHeight(0) << 1;
                        int upY = menuY - (arrowSprite.getSequenceHeight(0) >> 1) - 4;
                        int downY = menuY + menuHeight - arrowHeight - (arrowSprite.getSequenceHeight(0) >> 1) - 4;
                        if (selectedItem > 0 && (firstItem != 0 || lastItem != menuItems.length - 1)) {
                            addRegion(arrowX, upY, arrowW, arrowH, 5, 1, -1, -1, -1, -1, -1);
                        }
                        if (selectedItem < menuItems.length - 1 && (firstItem != 0 || lastItem != menuItems.length - 1)) {
                            addRegion(arrowX, downY, arrowW, arrowH, 6, 1, -1, -1, -1, -1, -1);
                        }
                        addMenuRegions();
                        break;
                    }
                    case 1:
                    case 2:
                    case 4:
                    case MENU_MORE:
                        addMenuRegions();
                        break;
                    case MENU_ABOUT:
                        textBox.paintOverlay();
                        addSoftKeys();
                        break;
                    case MENU_INFO:
                        addSoftKeys();
                        break;
                    default:
                        break;
                }
                return;
            case STATE_OPTIONS:
                addSoftKeys();
                if (optionsScreen != null) {
                    if (StateManager.stateId == 0) {
                        optionsScreen.showState();
                    }
                }
                break;
            default:
                break;
        }
    }

    // ================= RENDER STATE LOADING =================
    public final void repaintLoading() {
        if (!loading) return;
        repaint();
        serviceRepaints();
        loadProgress++;
    }

    // ================= MOTOR =================
    public GameCanvas() {
        super.setFullScreenMode(true);

        appState = 0;
        menuId = 0;

        soundManager.setMusic(Mid.musicOn);
    }

    // ================= NAVIGATION =================
    private void loadSplash() {
        keyInput.markRead();

        loading = true;
        loadTarget = 3;
        loadProgress = 0;
        repaintLoading();

        ResourceLoader.getInstance();
        splashImage = ResourceLoader.loadImage(splashNames[Mid.lang]);
        repaintLoading();

        loading = false;
    }

    private void loadAssets() {
        keyInput.markRead();
        if (menuLoaded) return;

        loading = true;
        loadTarget = 9;
        loadProgress = 0;
        repaintLoading();

        ResourceLoader.getInstance();
        backgroundImage = ResourceLoader.loadImage("background.png");
        repaintLoading();

        menuPanel = new MenuPanel(new Sprite(Util.loadWithRetry("menu_panel.ajo"), -1, true));
        repaintLoading();

        ResourceLoader.getInstance();
        baseImage = ResourceLoader.loadImage("base_panel.png");
        repaintLoading();

        softKeys = new Sprite(Util.loadWithRetry("softkeys.ajo"), -1, true);
        repaintLoading();

        arrowSprite = new Sprite(Util.loadWithRetry("arrow.ajo"), -1, true);
        ResourceLoader.getInstance();
        repaintLoading();

        ResourceLoader.getInstance();
        logoBanner = ResourceLoader.loadImage("logobanner.png");
        repaintLoading();

        ResourceLoader.getInstance();
        titlePanel = ResourceLoader.loadImage("title_panel.png");
        repaintLoading();

        menuButtons = new Image[2];

        ResourceLoader.getInstance();
        menuButtons[0] = ResourceLoader.loadImage("menu_btn_on.png");

        ResourceLoader.getInstance();
        menuButtons[1] = ResourceLoader.loadImage("menu_btn_off.png");

        ResourceLoader.getInstance();
        repaintLoading();

        SoundPlayer.getInstance();
        pageFlipMusicId = SoundPlayer.findClip(pageFlipMusic);

        SoundPlayer.getInstance();
        bellSoundId = SoundPlayer.findClip(bellSound);
        repaintLoading();

        loadProgress = loadTarget;
        menuLoaded = true;
        loading = false;

        arrowHeight = arrowSprite.getSequenceHeight(0);
        softKeyHeight = softKeys.getSequenceHeight(0);
        softKeyY = softKeyTop = SCREEN_HEIGHT - softKeyHeight;
        itemGap = mediumFont.getLineHeight();
        menuHeight = menuPanel.sprite.getSequenceHeight(1);
        softKeyWidth = softKeys.getSequenceWidth(0);
        softKeyRightX = 240 - softKeyWidth - 2;
    }

    private void setLanguage(int languageId, boolean fromUser) {
        if (fromUser) {
            Mid.lang = languageId;
            Mid.saveSettings();
        }

        String fileName = "lang" + Mid.languageCodes[Mid.lang] + ".dat";
        strings = Util.readLines(fileName);

        ResourceLoader.getInstance();
        titleImage = ResourceLoader.loadImage(titleNames[Mid.lang]);
    }

    // ================= LIFECYCLE =================
    public final void showNotify() {
        paused = false;

        if (keyInput != null) keyInput.markRead();
        pointerInput.markRead();
    }

    public final void hideNotify() {
        paused = true;
        SoundPlayer.getInstance().releaseAll();

        if (keyInput != null) keyInput.markRead();
        pointerInput.markRead();
    }

    // ================= RENDER =================
    public final void paint(Graphics g) {

        // ---------- LOADING ----------
        if (loading) {

            SoundPlayer.getInstance().releaseAll();

            g.setColor(0xFF000000);
            g.fillRect(0, 0, 240, SCREEN_HEIGHT);

            g.setColor(0xE385CB);
            g.fillRect(4, 342, 232, 4);

            g.setColor(0xFF000000);
            g.fillRect(5, 343, 230, 2);

            g.setColor(0xE385CB);
            g.fillRect(5, 343, loadProgress * 230 / loadTarget, 2);

            if (appState > STATE_SPLASH) {
                mediumFont.setColor(1);
                mediumFont.drawString(g, strings[13], 120, 343 - 2 * mediumFont.lineHeight, 3);
                mediumFont.setColor(1);
            }
            return;
        }

        switch (appState) {

            case STATE_SPLASH:
                if (splashImage != null) {
                    g.drawImage(splashImage, 0, 0, 0);

                    int h = mediumFont.lineHeight + mediumFont.lineGap + 5;
                    int y = SCREEN_HEIGHT - h;
                    String t = strings[15];

                    mediumFont.setColor(0);
                    if ((elapsedTime % 1000) > 500) {
                        mediumFont.drawWrapped(g, t, 0, y, 240, h, 3);
                    }
                    mediumFont.setColor(0);
                }
                break;

            case STATE_MENU: {
                drawMenu(g, true);

                int y = menuStartY;

                for (int i = firstItem; i <= lastItem; i++) {

                    int textBaseline = mediumFont.getLineHeight()
                            + (menuButtons[0].getHeight() - mediumFont.getLineHeight()) / 2;

                    if (menuId == MENU_LANGUAGE) {
                        mediumFont.wrapText(Mid.languageUnicode[i].toCharArray(), 240);
                    } else {
                        mediumFont.wrapText(strings[menuItems[i]].toCharArray(), 240);
                    }

                    if (i == selectedItem) {
                        drawMenuButton(g, 0, y);
                    }

                    g.setClip(0, 0, 240, SCREEN_HEIGHT);

                    if (menuId == MENU_LANGUAGE) {
                        mediumFont.setColor(0);
                        if (i != selectedItem) {
                            mediumFont.setColor(1);
                            drawMenuButton(g, 1, y);
                        }
                        mediumFont.drawString(g, Mid.languageUnicode[i], 240 >> 1, y + textBaseline, 1);
                    } else {
                        mediumFont.setColor(0);
                        if (i != selectedItem) {
                            mediumFont.setColor(1);
                            drawMenuButton(g, 1, y);
                        }
                        if (menuItems[i] == 9 && Mid.lang == 4) {
                            strings[menuItems[i]] = "S\u00ed";
                        } else if (menuItems[i] == 9 && Mid.lang == 3) {
                            strings[menuItems[i]] = "S\u00ec";
                        }
                        mediumFont.drawString(g, strings[menuItems[i]], 240 >> 1, y + textBaseline, 1);
                    }

                    y += menuButtons[0].getHeight() + itemGap;
                }

                if (selectedItem > 0 && (firstItem != 0 || lastItem != menuItems.length - 1)) {
                    downArrowY = menuY + arrowHeight;
                    arrowSprite.drawAtTime(g, 0, elapsedTime, 120 - (arrowSprite.getSequenceWidth(0) >> 1), downArrowY + 4, 0, true);
                }

                if (selectedItem < menuItems.length - 1 && (firstItem != 0 || lastItem != menuItems.length - 1)) {
                    arrowSprite.drawAtTime(g, 1, elapsedTime, 120 - (arrowSprite.getSequenceWidth(0) >> 1), menuY + menuHeight - arrowHeight - 4, 0, true);
                }

                drawSoftKeys(g, softKeyMask);
                break;
            }

            case STATE_OPTIONS:
                optionsScreen.render(g);
                drawSoftKeys(g, softKeyMask);
                break;
        }
    }

    public static void drawMenu(Graphics g, boolean afterClose) {
        g.drawImage(backgroundImage, 0, 0, 0);

        g.drawImage(titlePanel, 120, titleY, Graphics.HCENTER | Graphics.TOP);

        if (menuId != 1 && menuId != MENU_MAIN) {
            String title = String.valueOf(strings[menuId]);
            bigFont.setColor(1);

            int textY = bigFont.getLineHeight() + (titleImage.getHeight() - bigFont.getLineHeight()) / 2;

            bigFont.drawString(g, title, 120, titleY + textY, 1);
        } else {
            g.drawImage(titleImage, 120, titleY, Graphics.HCENTER | Graphics.TOP);
        }

        if (StateManager.stateId == 1) {
            int mY = menuY + (menuPanel.sprite.getSequenceHeight(1) >> 1);
            // The panel animation is timed from the first frame it is drawn
            if (menuPanel.startTime == -1L) {
                menuPanel.startTime = elapsedTime;
            }
            menuPanel.sprite.drawAtTime(g, 0, elapsedTime - menuPanel.startTime, 120, mY, 0, false);
        } else {
            int mY = menuY + (menuPanel.sprite.getSequenceHeight(0) >> 1);
            menuPanel.sprite.drawFrame(g, 0, 120, mY, 0);
        }

        if (menuId != 1 && menuId != MENU_MAIN) {
            if (menuId == MENU_ABOUT) {
                smallFont.setColor(1);
                textBox.paint(g);
            } else if (menuId == MENU_INFO) {
                drawTextBlock(g, strings[8], mediumFont);
            } else if (menuId == MENU_MORE) {
                drawTextBlock(g, strings[17] + strings[18] + strings[19], smallFont);
            }
        }

        g.drawImage(baseImage, 0, SCREEN_HEIGHT - baseImage.getHeight(), 20);
        g.drawImage(logoBanner, 120, 3, Graphics.HCENTER | Graphics.TOP);
    }

    private static void drawTextBlock(Graphics g, String text, BitmapFont font) {
        font.setColor(1);
        int topPadding = menuPanel.sprite.getSequenceHeight(10) / 2;
        int availableHeight = menuPanel.sprite.getSequenceHeight(0) - topPadding;
        int panelWidth = menuPanel.sprite.getSequenceWidth(0);
        int availableWidth = panelWidth - (topPadding / 2);
        int textAreaWidth = availableWidth - 12;
        int textX = 240 - textAreaWidth >> 1;
        int textStartY = menuY + 13;

        char[] chars = text.toCharArray();
        short[][] lines = font.wrapText(chars, textAreaWidth);
        int textHeight = font.getLineHeight() * lines.length + 13;
        if (availableHeight > textHeight) {
            textStartY = menuY + (availableHeight - textHeight) / 2;
        }

        font.drawLines(g, text.toCharArray(), lines, textX, textStartY, textAreaWidth, 1, 0, 10);
    }

    private static void drawMenuButton(Graphics g, int index, int y) {
        g.drawImage(menuButtons[index], 120, y, Graphics.HCENTER | Graphics.TOP);
    }

    private static void drawSoftKeys(Graphics g, int mask) {
        if ((mask & 1) == 1 && StateManager.stateId == 1) {
            softKeys.drawFrame(g, 0, softKeyRightX, softKeyY, 0);
        } else if ((mask & 1) == 1) {
            softKeys.drawFrame(g, 0, 2, softKeyY, 0);
        }

        if ((mask & 2) == 2) {
            if (appState != STATE_OPTIONS) {
                softKeys.drawFrame(g, 1, softKeyRightX, softKeyY, 0);
            } else {
                softKeys.drawFrame(g, 1, 2, softKeyY, 0);
            }
        }

        if ((mask & 4) == 4) {
            softKeys.drawFrame(g, 2, 2, softKeyY, 0);
        }

        if ((mask & 8) == 8) {
            softKeys.drawFrame(g, 3, softKeyRightX, softKeyY, 0);
        } else if ((mask & 32) == 32) {
            softKeys.drawFrame(g, 5, softKeyRightX, softKeyY, 0);
        } else if ((mask & 64) == 64) {
            softKeys.drawFrame(g, 6, softKeyRightX, softKeyY, 0);
        } else if ((mask & 16) != 16) {
            // Do nothing
        } else {
            softKeys.drawFrame(g, 4, softKeyRightX, softKeyY, 0);
        }
    }

    public static void setAppState(byte state) {
        appState = state;
    }

    private static byte softKeyMask = 0;

    public static void setSoftKeyMask(int mask) {
        softKeyMask = (byte) mask;
    }

    public final void navigate(byte targetId, byte softKeyFlags) {
        if ((softKeyFlags & 2) == 2) {
            stackDepth++;
            savedTypes[stackDepth] = menuId;
            savedFlags[stackDepth] = softKeyMask;
            savedPositions[stackDepth] = (byte) (firstItem << 4);
            savedPositions[stackDepth] |= selectedItem & 15;
        } else {
            stackDepth = -1;
        }

        selectedItem = 0;
        firstItem = 0;
        menuId = targetId;
        menuItems = SequenceTable.sequences[targetId];
        softKeyMask = softKeyFlags;
        layoutMenu();
    }

    private void closeSplash() {
        splashImage = null;
        keyInput.markRead();
        stepStartup();
        navigate(MENU_MAIN, (byte) 1);
    }

    private void stepStartup() {
        if (Mid.lang != -1) {
            System.out.println("langId = " + Mid.lang + "= appState = " + appState);
            setLanguage(Mid.lang, true);

            if (appState == 0) {
                loadSplash();
                appState = STATE_SPLASH;
                splashEndTime = elapsedTime + 5000L;
            } else if (appState == STATE_SPLASH) {
                appState = STATE_MENU;
                loadAssets();
            }
        } else {
            Mid.lang = 0;
            setLanguage(Mid.lang, false);
            loadAssets();
            navigate(MENU_LANGUAGE, (byte) 1);
            appState = STATE_MENU;
        }

        keyInput.markRead();
    }

    private void openOptions() {
        keyInput.markRead();
        clearRegions();
        appState = STATE_OPTIONS;
        optionsScreen = new StateManager(this);
        navigate((byte) 1, (byte) 10);
        optionsScreen.setState(0);
    }

    private void popState() {
        firstItem = savedPositions[stackDepth] >> 4;
        menuId = savedTypes[stackDepth];
        selectedItem = savedPositions[stackDepth] & 15;
        menuItems = SequenceTable.sequences[savedTypes[stackDepth]];
        softKeyMask = savedFlags[stackDepth];
        layoutMenu();
        stackDepth--;
    }

    private void layoutMenu() {
        logoHeight = logoBanner.getHeight();
        titlePanelHeight = titlePanel.getHeight();
        titleY = 3 + logoHeight + 3;

        int panelTop = titleY + titlePanelHeight;
        int availableHeight = SCREEN_HEIGHT - panelTop - softKeys.getSequenceHeight(0);
        menuY = panelTop + ((availableHeight - menuHeight) >> 1);

        int contentHeight = menuHeight - 2 * arrowHeight;
        visibleItems = contentHeight / (menuButtons[0].getHeight() + itemGap);

        if (visibleItems > menuItems.length) {
            visibleItems = menuItems.length;
        }

        int totalHeight = visibleItems * menuButtons[0].getHeight() + (visibleItems - 1) * itemGap;
        menuStartY = menuY + (menuHeight - totalHeight) / 2;
        clampLastItem(menuItems.length);
    }

    private static void clampLastItem(int count) {
        lastItem = firstItem + visibleItems - 1;
        if (lastItem > count - 1) {
            lastItem = count - 1;
        }
    }

    // ================= SOUND =================
    public final void playSound(int soundId) {
        if (Mid.soundOn && !paused) {
            SoundPlayer.getInstance().releaseAll();
            SoundPlayer.getInstance().play(soundId, false);
            System.currentTimeMillis();
        }
    }

    // ================= INPUT =================
    public final void keyPressed(int code) {
        if (loading) return;
        keyInput.press(code);
    }

    public final void keyReleased(int code) {
        if (loading) return;
        keyInput.release(code);
    }

    public final void pointerPressed(int x, int y) {
        pointerInput.pressAt(x, y);
    }

    public final void pointerReleased(int x, int y) {
        pointerInput.releaseAt(x, y);
    }

    public final void pointerDragged(int x, int y) {
        pointerInput.dragAt(x, y);
    }

    public static void addSoftKeys() {
        if ((softKeyMask & 1) == 1 && StateManager.stateId == 1) {
            addRightSoftKey();
        } else if ((softKeyMask & 1) == 1) {
            addLeftSoftKey();
        }

        if ((softKeyMask & 2) == 2) {
            if (appState != STATE_OPTIONS) {
                addRightSoftKey();
            } else {
                addLeftSoftKey();
            }
        }

        if ((softKeyMask & 4) == 4) {
            addLeftSoftKey();
        }

        if ((softKeyMask & 8) == 8) {
            addRightSoftKey();
        } else if ((softKeyMask & 32) == 32) {
            addRightSoftKey();
        } else if ((softKeyMask & 64) == 64) {
            addRightSoftKey();
        } else if ((softKeyMask & 16) != 16) {
            // Do nothing
        } else {
            addRightSoftKey();
        }
    }

    private static void addLeftSoftKey() {
        addRegion(0, softKeyY, softKeys.getSequenceWidth(0), softKeys.getSequenceHeight(0),
                CMD_LEFT, 1,
                -1, -1, -1, -1, -1);
    }

    private static void addRightSoftKey() {
        addRegion(softKeyRightX, softKeyY, softKeys.getSequenceWidth(0), softKeys.getSequenceHeight(0),
                CMD_RIGHT, 1,
                -1, -1, -1, -1, -1);
    }

    private static void addMenuRegions() {
        addSoftKeys();

        int btnHeight = menuButtons[0].getHeight();
        int y = menuStartY;
        int btnWidth = menuButtons[0].getWidth();
        int left = 120 - (btnWidth >> 1);

        for (int idx = firstItem; idx <= lastItem; idx++) {
            if (menuId == MENU_LANGUAGE) {
                addRegion(left, y, btnWidth, btnHeight, 13, 1, idx, -1, -1, menuItems[idx], -1);
            } else {
                // Each menu item maps to the region action handled in handleCommand
                switch (menuItems[idx]) {
                    case 1:
                        addRegion(left, y, btnWidth, btnHeight, 9, 1, idx, -1, -1, -1, -1);
                        break;
                    case 2:
                        addRegion(left, y, btnWidth, btnHeight, 10, 1, idx, 3, -1, -1, -1);
                        break;
                    case 3:
                        addRegion(left, y, btnWidth, btnHeight, 8, 1, 3, 3, -1, -1, -1);
                        break;
                    case 4:
                        addRegion(left, y, btnWidth, btnHeight, 14, 1, idx, 3, -1, -1, -1);
                        break;
                    case 5:
                        addRegion(left, y, btnWidth, btnHeight, 18, 1, idx, -1, -1, -1, -1);
                        break;
                    case 6:
                        addRegion(left, y, btnWidth, btnHeight, 19, 1, idx, -1, -1, -1, -1);
                        break;
                    case 7:
                        addRegion(left, y, btnWidth, btnHeight, 17, 1, idx, -1, -1, -1, -1);
                        break;
                    case 9:
                        addRegion(left, y, btnWidth, btnHeight, 11, 1, idx, -1, -1, -1, -1);
                        break;
                    case 10:
                        addRegion(left, y, btnWidth, btnHeight, 12, 1, idx, -1, -1, -1, -1);
                        break;
                    case 11:
                        addRegion(left, y, btnWidth, btnHeight, 16, 1, idx, -1, -1, -1, -1);
                        break;
                    case 12:
                        addRegion(left, y, btnWidth, btnHeight, 15, 1, idx, -1, -1, -1, -1);
                        break;
                    default:
                        System.out.println("Regi\ufffdn sin registrar: " + menuItems[idx]);
                        break;
                }
            }
            y += menuButtons[0].getHeight() + itemGap;
        }
    }

    private void selectRegionAt(int targetX, int targetY, boolean fromDrag, byte option) {
        int found = -1;

        for (int pass = 0; pass < entries.length && found == -1; pass += REGION_SIZE) {

            if (fromDrag && option == 0) {
                found = entries[pass + 4] == 20 ? pass : -1;
            } else if (fromDrag && option == 1) {
                found = entries[pass + 4] == 21 ? pass : -1;
            } else {
                boolean matches = targetX >= entries[pass]
                        && targetX < entries[pass] + entries[pass + 2]
                        && targetY >= entries[pass + 1]
                        && targetY < entries[pass + 1] + entries[pass + 3]
                        && entries[pass + 4] != -1 && entries[pass + 4] != 20
                        && entries[pass + 4] != 21;

                found = matches ? pass : -1;
            }
        }

        if (found != -1 && entries[found + 5] == 1) {
            for (int i = 0; i < selected.length; i++) {
                selected[i] = entries[found + i];
            }
        }
    }

    public static boolean addRegion(int x, int y, int width, int height,
                                    int action, int active, int arg1,
                                    int arg2, int arg3, int arg4, int arg5) {
        boolean found = false;

        for (int i = 0; i < entries.length && !found; i += REGION_SIZE) {
            if (entries[i + 4] == -1) {
                found = true;
                entries[i] = x;
                entries[i + 1] = y;
                entries[i + 2] = width;
                entries[i + 3] = height;
                entries[i + 4] = action;
                entries[i + 5] = 1;
                entries[i + 6] = arg1;
                entries[i + 7] = arg2;
                entries[i + 8] = -1;
                entries[i + 9] = arg4;
                entries[i + 10] = arg5;
            }
        }

        return found;
    }

    public static void removeRegion(int action) {
        boolean found = false;

        for (int i = 0; i < entries.length && !found; i += REGION_SIZE) {
            if (entries[i + 4] == action) {
                found = true;
                entries[i] = -1;
                entries[i + 1] = -1;
                entries[i + 2] = -1;
                entries[i + 3] = -1;
                entries[i + 4] = -1;
                entries[i + 5] = -1;
                entries[i + 6] = -1;
                entries[i + 7] = -1;
                entries[i + 8] = -1;
                entries[i + 9] = -1;
                entries[i + 10] = -1;
            }
        }
    }

    public static void clearRegions() {
        for (int i = 0; i < entries.length; i++) {
            entries[i] = -1;
        }
    }

    private static void dispatchKey(int action) {
        if (appState == STATE_MENU) {
            for (int i = firstItem; i <= lastItem; i++) {
                if (menuItems[i] == -1) return;
            }
            return;
        }

        if (appState == STATE_OPTIONS) {
            switch (action) {
                case 2:
                    keyInput.enqueue((byte) 0, '\u0002');
                    break;
                case 3:
                    keyInput.enqueue((byte) 0, '\u0003');
                    return;
                case 4:
                    keyInput.enqueue((byte) 0, '\u0004');
                    return;
                default:
                    break;
            }
        }
    }

    private void handleCommand(int type, int x, int y) {
        int action = selected[4];

        switch (type) {
            case 0:
                dispatchKey(action);
                return;

            case 1:
                if (selected[4] != -1) {
                    selected[4] = -1;
                    int itemIndex = selected[6];
                    int flags = selected[7];

                    if (appState == STATE_MENU && menuId == MENU_ABOUT) {
                        textBox.onKey(action);

                        if (itemIndex != -1 && action != 8) {
                            selectedItem = (byte) itemIndex;
                            repaint();
                            serviceRepaints();
                        }

                        if (action == CMD_LEFT) {
                            keyInput.enqueue((byte) 0, '\u0000');
                        } else if (action == CMD_RIGHT) {
                            keyInput.enqueue((byte) 0, '\u0001');
                        }
                    } else {
                        // === OPTIONS STATE - Direct dispatch ===
                        if (appState == STATE_OPTIONS) {
                            switch (action) {
                                case CMD_LEFT:
                                    keyInput.enqueue((byte) 0, '\u0000');
                                    return;
                                case CMD_RIGHT:
                                    keyInput.enqueue((byte) 0, '\u0001');
                                    return;
                                default:
                                    optionsScreen.commandState(action);
                                    return;
                            }
                        }

                        if (itemIndex != -1 && action != 8) {
                            selectedItem = (byte) itemIndex;
                            repaint();
                            serviceRepaints();
                        }

                        // Actions 0-7 forward key codes, the rest open menus or change settings
                        switch (action) {
                            case CMD_LEFT:
                                keyInput.enqueue((byte) 0, '\u0000');
                                break;
                            case CMD_RIGHT:
                                keyInput.enqueue((byte) 0, '\u0001');
                                break;
                            case 2:
                                keyInput.enqueue((byte) 0, '\u0002');
                                break;
                            case 3:
                                keyInput.enqueue((byte) 0, '\u0003');
                                break;
                            case 4:
                                keyInput.enqueue((byte) 0, '\u0004');
                                break;
                            case 5:
                                keyInput.enqueue((byte) 0, '\u0005');
                                break;
                            case 6:
                                keyInput.enqueue((byte) 0, '\u0006');
                                break;
                            case 7:
                                keyInput.enqueue((byte) 0, '\u0009');
                                break;
                            case 8:
                                navigate((byte) itemIndex, (byte) flags);
                                break;
                            case 9:
                                openOptions();
                                break;
                            case 10:
                                navigate((byte) 2, (byte) 3);
                                break;
                            case 11:
                                enableSound();
                                break;
                            case 12:
                                disableSound();
                                break;
                            case 13:
                                setLanguage(selectedItem, true);
                                if (stackDepth < 0) {
                                    loadSplash();
                                    splashEndTime = elapsedTime + 5000L;
                                    appState = STATE_SPLASH;
                                    menuId = MENU_MAIN;
                                    break;
                                }
                                popState();
                                break;
                            case 14:
                                navigate((byte) 4, (byte) 3);
                                break;
                            case 15:
                                disableMusic();
                                break;
                            case 16:
                                enableMusic();
                                break;
                            case 17:
                                navigate(MENU_MORE, (byte) 3);
                                break;
                            case 18:
                                showAbout();
                                break;
                            case 19:
                                navigate(MENU_INFO, (byte) 3);
                                break;
                            default:
                                break;
                        }

                        clearRegions();
                    }
                    return;
                }
                break;

            case 2:
                if (selected[10] != -1 && selected[4] != -1) {
                    selected[4] = -1;
                    dispatchKey(action);
                }
                break;

            default:
                break;
        }
    }

    // ================= PROCESS KEYS =================
    private void processKeys() {
        while (keyInput.hasPending) {
            char key = keyInput.poll();

            if (keyInput.lastType == 1) {
                return;
            }

            switch (key) {
                case '\u0000':
                case '\u0002':
                case '\u0035':
                    if (menuId == MENU_INFO) {
                        running = false;
                    } else if (menuId == MENU_MORE) {
                        try {
                            Mid.instance.platformRequest(Mid.gmgUrl);
                            running = false;
                            frameRendered = false;
                            keyInput.markRead();
                            SoundPlayer.getInstance().releaseAll();
                            appState = -1;
                            Mid.instance.exit();
                        } catch (Exception ignored) {
                        }
                    } else if (menuId != MENU_ABOUT) {
                        short item = menuItems[selectedItem];
                        if (menuId == MENU_LANGUAGE) {
                            setLanguage(selectedItem, true);
                            if (stackDepth < 0) {
                                loadSplash();
                                splashEndTime = elapsedTime + 5000L;
                                appState = STATE_SPLASH;
                                menuId = MENU_MAIN;
                            } else {
                                popState();
                            }
                        } else {
                            switch (item) {
                                case 1:
                                    openOptions();
                                    break;
                                case 2:
                                    navigate((byte) 2, (byte) 3);
                                    break;
                                case 3:
                                    navigate(MENU_LANGUAGE, (byte) 3);
                                    break;
                                case 4:
                                    navigate((byte) 4, (byte) 3);
                                    break;
                                case 5:
                                    showAbout();
                                    break;
                                case 6:
                                    navigate(MENU_INFO, (byte) 3);
                                    break;
                                case 7:
                                    navigate(MENU_MORE, (byte) 3);
                                    break;
                                case 9:
                                    enableSound();
                                    break;
                                case 10:
                                    disableSound();
                                    break;
                                case 11:
                                    enableMusic();
                                    break;
                                case 12:
                                    disableMusic();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case '\u0001':
                    switch (appState) {
                        case STATE_MENU:
                            if (stackDepth >= 0) {
                                popState();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case '\u0005':
                case '\u0032':
                    if (menuId == MENU_ABOUT) {
                        textBox.scrollByKey(key);
                    }

                    selectedItem = selectedItem - 1 >= 0 ? selectedItem - 1 : 0;
                    if (selectedItem <= firstItem) {
                        firstItem = firstItem - 1 >= 0 ? firstItem - 1 : 0;
                        clampLastItem(menuItems.length);
                    }

                    registerRegions();
                    break;
                case '\u0006':
                case '\u0038': {
                    if (menuId == MENU_ABOUT) {
                        textBox.scrollByKey(key);
                    }

                    int count = menuItems.length;
                    if (count != 0) {
                        selectedItem = selectedItem + 1 < count ? selectedItem + 1 : count - 1;
                    }

                    if (selectedItem >= lastItem && count > lastItem + 1) {
                        firstItem = firstItem + 1 < count - visibleItems ? firstItem + 1 : count - visibleItems;
                        clampLastItem(count);
                    }

                    registerRegions();
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void enableSound() {
        Mid.soundOn = true;
        popState();
    }

    private void disableSound() {
        Mid.soundOn = false;
        popState();
    }

    private void showAbout() {
        navigate(MENU_ABOUT, (byte) 2);
        if (textBox == null) {
            textBox = new TextView();
        }

        smallFont.setColor(1);
        int topPadding = menuPanel.sprite.getSequenceHeight(10) / 2;
        int availableHeight = menuPanel.sprite.getSequenceHeight(0) - topPadding;
        int panelWidth = menuPanel.sprite.getSequenceWidth(0);
        int availableWidth = panelWidth - (topPadding / 2);
        int textAreaWidth = availableWidth - 6;
        String textToDraw = Util.replace(strings[16], "[[BUNDLEVERSION]]", " " + Mid.version);
        int textX = 240 - textAreaWidth >> 1;
        int textY;

        char[] chars = textToDraw.toCharArray();
        short[][] lines = smallFont.wrapText(chars, textAreaWidth);
        int textHeight = (smallFont.getLineHeight() + smallFont.getLineGap()) * lines.length + 13;
        if (availableHeight > textHeight) {
            textY = menuY + (availableHeight - textHeight) / 2 - 13;
            textBox.scrollable = false;
        } else {
            textY = menuY + 6;
        }

        textBox.setBounds(textX, textY, textAreaWidth, availableHeight);
        textBox.setText(smallFont, textToDraw);
    }

    private void disableMusic() {
        soundManager.setMusic(false);
        Mid.musicOn = false;
        Mid.saveSettings();
        popState();
    }

    private void enableMusic() {
        soundManager.setMusic(true);
        Mid.musicOn = true;
        Mid.saveSettings();
        popState();
    }

    private static boolean running = false;
    private static boolean frameRendered = false;
    private static long totalMillis = 0;

    private static long lastFrameTime = 0;
    private static int frameTimeAccum = 0;

    // ================= LOOP =================
    public final void runGameLoop() {
        keyInput.markRead();
        pointerInput.markRead();

        int frameStep = 30;

        lastFrameTime = System.currentTimeMillis();
        frameTimeAccum = 0;
        running = true;

        while (running) {
            frameRendered = false;

            long now = System.currentTimeMillis();
            long delta = now - lastFrameTime;
            lastFrameTime = now;
            totalMillis += delta;

            if (delta > 7000L && Mid.canvas != null) {
                Mid.canvas.hideNotify();
                Mid.canvas.showNotify();
            }

            int cappedDelta = delta < 60L ? (int) delta : 60;
            frameTimeAccum += cappedDelta;

            while (frameTimeAccum >= frameStep && running) {
                frameRendered = true;

                if (!paused) {
                    elapsedTime += frameStep;

                    if (pointerInput != null) {
                        while (pointerInput.hasPending) {
                            // Take the next pointer event from the ring buffer
                            if (pointerInput.hasPending) {
                                pointerInput.lastKind = pointerInput.kinds[pointerInput.readIndex];
                                pointerInput.lastX = pointerInput.coords[pointerInput.readIndex << 1];
                                pointerInput.lastY = pointerInput.coords[(pointerInput.readIndex << 1) + 1];
                                pointerInput.readIndex++;
                                if (pointerInput.readIndex == pointerInput.kinds.length) {
                                    pointerInput.readIndex = 0;
                                }
                                pointerInput.hasPending = pointerInput.readIndex != pointerInput.writeIndex;
                            }

                            switch (pointerInput.lastKind) {
                                case 0:
                                    if (dragCount < 8) {
                                        System.out.println("Pressed");
                                        selectRegionAt(pointerInput.lastX, pointerInput.lastY, false, (byte) 2);
                                        handleCommand(pointerInput.lastKind, pointerInput.lastX, pointerInput.lastY);
                                    }

                                    lastPressX = pointerInput.lastX;
                                    lastPressY = pointerInput.lastY;
                                    pointerInput.lastX = -1;
                                    pointerInput.lastY = -1;
                                    dragState = 0;
                                    break;
                                case 1:
                                    if (dragCount < 8) {
                                        System.out.println("Releaseds");
                                        selectRegionAt(pointerInput.lastX, pointerInput.lastY, false, (byte) 2);
                                        handleCommand(pointerInput.lastKind, pointerInput.lastX, pointerInput.lastY);
                                    }

                                    dragState = 2;
                                    pointerInput.lastKind = -1;
                                    lastPressX = pointerInput.lastX;
                                    lastPressY = pointerInput.lastY;
                                    pointerInput.lastX = -1;
                                    pointerInput.lastY = -1;
                                    dragCount = 0;
                                    break;
                                case 2:
                                    if (appState == STATE_OPTIONS || menuId == MENU_ABOUT) {
                                        System.out.println("Dragged");
                                        if (pointerInput.lastY > lastPressY) {
                                            selectRegionAt(pointerInput.lastX, pointerInput.lastY, true, (byte) 1);
                                            dragState = 1;
                                        } else if (pointerInput.lastY < lastPressY) {
                                            selectRegionAt(pointerInput.lastX, pointerInput.lastY, true, (byte) 0);
                                            dragState = 1;
                                        }

                                        handleCommand(pointerInput.lastKind, pointerInput.lastX, pointerInput.lastY);
                                        pointerInput.lastKind = -1;
                                        dragCount++;

                                        if (selected[10] != -1) {
                                            pointerInput.releaseAt(lastPressX, lastPressY);
                                        }
                                    }

                                    lastPressX = pointerInput.lastX;
                                    lastPressY = pointerInput.lastY;
                                    pointerInput.lastX = -1;
                                    pointerInput.lastY = -1;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    if (keyInput != null) {
                        char key;
                        switch (appState) {
                            case STATE_SPLASH:
                                while (keyInput.hasPending && (key = keyInput.poll()) != '\u0001') {
                                    if (keyInput.lastType == 1) continue;
                                    switch (key) {
                                        case '\u0002':
                                        case '\u0035':
                                            closeSplash();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case STATE_MENU:
                                processKeys();
                                break;
                            case STATE_OPTIONS:
                                while (keyInput.hasPending) {
                                    key = keyInput.poll();
                                    if (keyInput.lastType == 0) {
                                        optionsScreen.keyPressed(key);
                                    }

                                    if (keyInput.lastType == 1) {
                                        optionsScreen.keyReleased(key);
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        keyInput.lastType = -100;
                    }

                    if (appState != lastState || menuId != lastMenuId) {
                        registerRegions();
                        lastState = appState;
                        lastMenuId = menuId;
                        dirty = false;
                    }

                    switch (appState) {
                        case 0:
                            if (!fontsLoaded) {
                                loading = true;
                                loadTarget = 4;
                                loadProgress = 0;
                                repaintLoading();

                                ResourceLoader.getInstance();
                                repaintLoading();
                                smallFont = new BitmapFont(Util.loadWithRetry("font_small.ajo"), -1);

                                ResourceLoader.getInstance();
                                repaintLoading();
                                mediumFont = new BitmapFont(Util.loadWithRetry("font_medium.ajo"), -1);

                                ResourceLoader.getInstance();
                                repaintLoading();
                                bigFont = new BitmapFont(Util.loadWithRetry("font_big.ajo"), -1);

                                ResourceLoader.getInstance();
                                repaintLoading();
                                loadProgress = loadTarget;
                                repaintLoading();
                                loading = false;
                                fontsLoaded = true;
                            }

                            stepStartup();
                            break;
                        case STATE_SPLASH:
                            if (elapsedTime > splashEndTime) {
                                closeSplash();
                            }
                            break;
                        case STATE_OPTIONS:
                            if (optionsScreen != null) {
                                optionsScreen.update(elapsedTime, 0);
                            }
                            break;
                        default:
                            break;
                    }
                }

                frameTimeAccum -= frameStep;
            }

            if (frameRendered) {
                repaint();
                serviceRepaints();
            }

            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        keyInput.markRead();
        pointerInput.markRead();
    }
}

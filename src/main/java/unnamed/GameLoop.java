/*
 * Drives the game as a state machine on its own thread. run waits for the canvas to report its
 * size, then ticks about every 50 ms, calling updateState and repainting while updating is true.
 * setState does the one-time work of entering a state (sounds, score bonuses, splash loading, menu
 * screens), and updateState does the per-tick work for the current state, handing states 3 and 4
 * to hooks that are empty in this class. The intro ends in initGame, which builds sprite tables,
 * loads the profile, lays out the name-entry grid and opens the menu. When the loop ends it either
 * exits with exitCode or destroys the MIDlet.
 */
package unnamed;

import com.mellato.AK47;

import javax.microedition.lcdui.Graphics;

public class GameLoop extends GameBase implements Runnable {

    @Override
    public void setState(int state) {
        // loading starts true for every state; only states 1, 2 and a successful 10 clear it.
        loading = true;
        switch (state) {
            case 1:
                ByteCodec.getInstance().play(introSounds[introIndex], introLoops[introIndex]);
                loading = false;
                break;
            case 2:
                loading = false;
                menuScreen.ready = true;
                break;
            case 3:
                onFlag(Game.getInstance().mainMenuFlag);
                break;
            case 5:
                screen.stopInput();
                // level is zero-based, so level + 1 == 20 is the last level: it adds 10000 and
                // hands off to event 22 without setting the state or clearing input.
                if (level + 1 == 20) {
                    saveManager.addScore(10000);
                    Game.getInstance().handleEvent(22, 0, 0);
                    return;
                } else if ((level + 1) % 5 == 0) {
                    Game.getInstance().tallyCount = 0;
                    Game.getInstance().tallyScore = 5000;
                    saveManager.addScore(Game.getInstance().tallyScore);
                    ByteCodec.getInstance().writeNumber(scoreText, Game.getInstance().tallyScore, 0, 6);
                    texts[19].delete(0, texts[19].length());
                    texts[19].append(texts[20]);
                    texts[19].append(texts[30 + bonusIndex + 1]);
                    texts[19].append("\n\n");
                    texts[19].append(texts[18]);
                    texts[19].append(scoreText);
                    // This assigns the parameter, so the closing this.state = state leaves the
                    // game in state 2, not 5, and the tally countdown in updateState does not run.
                    state = 2;
                    menuScreen.show(16);
                } else {
                    // The score gets the whole tally at once, while the shown tally climbs later;
                    // for example, tallyCount 3 adds 300 now, and updateState shows 100, 200, 300
                    // over three ticks.
                    saveManager.addScore(Game.getInstance().tallyCount * 100);
                    Game.getInstance().tallyScore = 0;
                    Game.getInstance().refreshTally();
                    menuScreen.show(16);
                }
                break;
            case 6:
                // Name entry points texts[104] at entryText and empties texts[117] before showing
                // screen 22.
                texts[104] = entryText;
                texts[117].setLength(0);
                entryCursor = 0;
                entryOffset = 0;
                menuScreen.show(22);
                break;
            case 7:
                // -1 is neither of the outcomes 0 and 1 that state 7 reacts to; the 1000-tick
                // timer gives up after at least 50 s at 50 ms per tick.
                finalResult = -1;
                timer = 1000L;
                break;
            case 10:
                try {
                    // The old splash is released and collected before the next one is decoded, so
                    // the two are not held at once.
                    splash = null;
                    System.gc();
                    splash = ImageHolder.fromResource(resourcePath + GameBase.splashNames[splashIndex]);
                    splashTime = System.currentTimeMillis();
                    loading = false;
                } catch (Exception ex) {
                    splash = null;
                    // On a failed load the start time is backdated 1500 ms, so the next tick moves
                    // straight on to the following splash.
                    splashTime = System.currentTimeMillis() - 1500L;
                }
                break;
        }
        // Entering a state clears pending input, so keys meant for the old state do not carry
        // over.
        this.state = state;
        input.flags = 0;
        input.lastKey = 0;
    }

    @Override
    protected void updateState() {
        // The codec is polled on every tick, whatever the state.
        ByteCodec.getInstance().poll();
        switch (state) {
            case 1:
                updateIntro();
                return;
            case 2:
                menuScreen.update();
                return;
            case 3:
                onOtherFlag(Game.getInstance().mainMenuFlag);
                return;
            case 4:
                updatePlay();
                return;
            case 5:
                if (Game.getInstance().tallyCount != 0) {
                    Game.getInstance().tallyScore += 100;
                    Game.getInstance().tallyCount--;
                    Game.getInstance().refreshTally();
                }
                menuScreen.update();
                return;
            case 6:
                updateOver();
                menuScreen.update();
                return;
            case 7:
                loading = true;
                // timer drops by one per tick; when it runs out the result becomes 1 and the
                // profile's timer value is reset.
                if (timer-- <= 0L) {
                    finalResult = 1;
                    profile.timerValue = 0;
                }
                // Both outcomes switch to nextState: 1 ends at the break and 0 returns, while -1
                // does nothing this tick.
                if (finalResult == 1) {
                    setState(nextState);
                    updateOverlay();
                }
                if (finalResult == 0) {
                    setState(nextState);
                    updateOverlay();
                    return;
                }
                break;
            case 10:
                // Each splash shows for 1500 ms. Once past the last splash name, t.png is shown,
                // and the next step after that returns to state 1.
                if (System.currentTimeMillis() - splashTime > 1500L) {
                    splashIndex++;
                    if (splashIndex == GameBase.splashNames.length) {
                        splash = null;
                        System.gc();
                        // Backdating by 1500 ms makes the next tick pass the check at once, so
                        // t.png stays for about one tick before state 1.
                        splashTime = System.currentTimeMillis() - 1500L;
                        loading = true;
                        try {
                            splash = ImageHolder.fromResource(resourcePath + "/t.png");
                        } catch (Exception ex) {
                            splash = null;
                        }
                    } else if (splashIndex > GameBase.splashNames.length) {
                        setState(1);
                    } else {
                        setState(10);
                    }
                }
                break;
        }
    }

    @Override
    protected void updateIntro() {
        // Each step waits for input.isReady, so the intro advances one sound per ready signal.
        inputReady = input.isReady();
        if (inputReady) {
            // Intro steps advance only while introIndex < 6, so introSounds and introLoops need at
            // least 7 entries.
            if (introIndex < 6) {
                introIndex++;
                input.play(introSounds[introIndex], introLoops[introIndex]);
            } else {
                // After the last sound, the texts of the chosen language are selected and the game
                // is built.
                texts = languageTexts[languageIndex];
                initGame();
            }
        }
    }

    /**
     * Runs once at the end of the intro; rowCount, cellWidth and cellHeight must be set before
     * updateLayout, which reads them.
     */
    private void initGame() {
        levelA = levels[0];
        levelB = levels[1];
        System.gc();
        keyTable = new Sprite[][]{
            {sprites[0x43], sprites[0x44], sprites[0x45], sprites[0x46], sprites[0x48],
                sprites[0x4f], sprites[0x49], null},
            {sprites[0x43], sprites[0x44], sprites[0x45], sprites[0x46], sprites[0x48],
                sprites[0x4f], null, null}
        };
        pairSprites = (new Sprite[]{
            sprites[0x42], sprites[0x4b]
        });
        // Only column 0 of each grid row is copied into gridCopy.
        for (int i = 0; i < grid.length; i++) {
            gridCopy[i][0] = grid[i][0];
        }

        newProfile = saveManager.loadProfile(null);
        // rowCount is the character count divided by 6, rounded up; for example, 40 characters
        // give 6 + 1 = 7 rows.
        rowCount = (GameBase.entryCharacters.length() / 6) + ((GameBase.entryCharacters.length() % 6 != 0) ? 1 : 0);
        // Each cell is twice the frame properties 6 and 7 of frame 45 of the first pair sprite.
        cellWidth = pairSprites[0].getFrameProperty(6, 45) * 2;
        cellHeight = pairSprites[0].getFrameProperty(7, 45) * 2;

        updateLayout();
        listParams = (new int[][]{
            {25, GameBase.listWidth, 15, 9, 9, 6, 6, 18, 0, GameBase.listIndent, -3, -4},
            {25, GameBase.listWidth, 15, 9, 9, 6, 6, 18, 0, 0, -3, -4}
        });

        // Only language 0's entries 114 and 115 are set, to new buffers holding the profile's name
        // and password.
        for (int j = 0; j < 1; j++) {
            for (int k = 0; k < counts.length; k++) {
                languageTexts[j][114] = new StringBuffer(profile.playerName);
                languageTexts[j][115] = new StringBuffer(profile.password);
            }
        }
        // A profile whose name does not end in DEFAULTUSER is marked dirty and has settings[6]
        // cleared.
        if (!profile.playerName.endsWith("DEFAULTUSER")) {
            profile.dirty = true;
            settings[6] = 0;
        }
        menuScreen = new Screen(1, this);
        level = 0;
        ByteCodec.getInstance().writeNumber(texts[21], counts[0] + 1, 0, 0);

        // 1.0.0 stays the version only when reading the MIDlet-Version property throws; a null
        // result would be appended as the text null.
        String version = "1.0.0";
        try {
            version = AK47.getInstance().getAppProperty("MIDlet-Version");
        } catch (Exception ex) {
        }
        for (int j = 0; j < 1; j++) {
            languageTexts[j][6].append(version);
        }
        // A profile loaded from the store adds an entry and opens the menu on screen 2 with
        // layout 25 set up; a new profile opens it on screen 1.
        if (newProfile) {
            menuScreen = new Screen(1, this);
        } else {
            screen.addEntry(0, -1);
            menuScreen = new Screen(2, this);
            layout[25][6] = 1;
            layout[25][7] = 3;
        }
        // setState(2) clears input again, and the two following lines repeat that.
        setState(2);
        input.flags = 0;
        input.lastKey = 0;
    }

    /**
     * Centres the name-entry grid and its frame on the screen; the canvas calls it again when
     * the size changes.
     */
    public void updateLayout() {
        // The grid spans five cell widths plus sprite 0x50's width; for example, cellWidth 20,
        // sprite width 20 and gameWidth 240 give width 120 and gridX 60.
        int width = (5 * cellWidth) + sprites[0x50].width;
        int height = ((rowCount - 1) * cellHeight) + sprites[0x50].height;
        gridX = ((gameWidth - width) >> 1);
        gridY = ((gameHeight - height) >> 1);

        // The grid moves 15 px below centre; the frame reaches one cell past it on the left and
        // right and one and a half cells above it.
        gridY = (gridY + 15);
        frameRect[6] = (gridX - cellWidth);
        frameRect[7] = ((gridY - cellHeight) - (cellHeight / 2));
        frameRect[8] = (width + (cellWidth * 2));
        frameRect[9] = (height + (cellHeight * 2));
        // titleY sits three quarters of a cell above the grid, then 10 px lower; cellHeight 20
        // gives gridY - 15 + 10.
        titleY = ((gridY - ((cellHeight + (cellHeight / 2)) / 2)));
        titleY = (titleY + 10);
    }

    /**
     * Fills layout row 23 with the message index and position; with showOk it links dialog layout
     * 26 placed at the same point, otherwise entry 9 is -1 and entry 4 is -13. It then shows
     * screen 23 in state 2.
     */
    public void openDialog(int index, int x, int y, boolean showOk) {
        layout[23][0] = index;
        layout[23][6] = x;
        layout[23][7] = y;
        if (showOk) {
            layout[23][9] = 26;
            layout[23][4] = -1;
            dialogLayout[26][1] = x;
            dialogLayout[26][2] = y;
        } else {
            layout[23][9] = -1;
            layout[23][4] = -13;
        }
        menuScreen.show(23);
        setState(2);
    }

    @Override
    public void paint(Graphics g) {
        painter.setGraphics(g);
        painter.setColor(0);
        painter.fillRect(0, 0, canvas.width, canvas.height);
        // A screen of the wrong size shows only its image; the splash images show during state 10.
        ImageHolder image = null;
        if (canvas.wrongSize == 1 || canvas.wrongSize == 2) {
            image = canvas.wrongSize == 1 ? canvas.portraitImage : canvas.landscapeImage;
        } else if (state == 10) {
            image = splash;
        } else {
            paintScreen(menuScreen, painter);
            paintOverlay(menuScreen, painter);
        }
        if (image != null) {
            painter.drawImage(image, canvas.width / 2, canvas.height / 2, Painter.ANCHOR_HCENTER | Painter.ANCHOR_VCENTER);
        }
    }

    @Override
    public void run() {
        // wait until the canvas reports its size, forcing it after a timeout
        int timeout = 10000;
        // Each pass yields and counts down; after about 10000 passes with no size event, the size
        // is read from the canvas directly.
        while (!ready) {
            Thread.yield();
            if (timeout-- < 0) {
                ready = true;
                canvas.sizeChanged(-1, -1);
            }
        }
        stop();
        // introIndex 1 starts the splash sequence; any other value switches updating on at once.
        if (introIndex == 1) {
            setState(10);
        } else {
            updating = true;
        }
        long startTime = 0L;
        running = true;
        while (running) {
            startTime = System.currentTimeMillis();
            if (updating) {
                // updating is left alone during a tick, so a pause that lands mid-tick holds.
                if (canvas.wrongSize == 0) {
                    updateState();
                } else {
                    input.poll();
                    // On a screen of the wrong size, the loop stops if input flag 0x40000 or 0x8000
                    // is set.
                    if ((input.flags & 0x40000) != 0x40000) {
                        if ((input.flags & 0x8000) == 0x8000) {
                            running = false;
                        }
                    } else {
                        running = false;
                    }
                }
                canvas.refresh();
                // Frames are paced to 50 ms: a 30 ms tick sleeps 20 ms, and a slower tick only
                // yields.
                long period = System.currentTimeMillis() - startTime;
                if (period < 50L) {
                    try {
                        Thread.sleep(50L - period);
                    } catch (Exception ex) {
                    }
                } else {
                    Thread.yield();
                }
            } else {
                Thread.yield();
            }
        }
        // A nonzero exitCode goes to Exiter; zero goes through destroyApp, which saves the
        // profile.
        if (exitCode != 0) {
            updating = false;
            (new Exiter(AK47.getInstance())).exitWith(exitCode);
        } else {
            AK47.getInstance().destroyApp(false);
        }
    }

    /**
     * These hooks hold the per-state and event logic of a subclass; here they do nothing, and
     * handleEvent returns true.
     */
    protected void updatePlay() {
    }

    protected void updateFinal() {
    }

    protected void onFlag(boolean flag) {
    }

    protected void onOtherFlag(boolean flag) {
    }

    protected void updateOver() {
    }

    public boolean handleEvent(int eventId, int data1, int data2) {
        return true;
    }

    public void stop() {
        super.stop();
    }

    public void updateOverlay() {
    }

    public void paintScreen(Screen target, Painter painter) {
    }

    public void paintOverlay(Screen target, Painter painter) {
    }

}

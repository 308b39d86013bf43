/*
 * Acts as the MIDlet entry point: the constructor records itself as the shared instance,
 * initializes the game and shows its canvas, and the platform lifecycle calls then drive it. The
 * first startApp starts the game loop on its own thread and later ones only resume the canvas.
 * pauseApp hides the canvas, and destroyApp stops the loop, saves the profile and tells the
 * platform the app has finished.
 */
package com.mellato;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.GameBase;
import unnamed.Profile;

public class AK47 extends MIDlet {

    /**
     * Set in the constructor, so getInstance returns null until the platform has built the MIDlet.
     */
    private static AK47 cyberElkRef;

    private boolean inSaveState = false;
    private boolean isGameAlreadyStarted = false;

    public static AK47 getInstance() {
        return cyberElkRef;
    }

    public AK47() {
        cyberElkRef = this;
        
        GameBase game = Game.getInstance();
        game.initialize();
        Display.getDisplay(this).setCurrent(game.canvas);
    }

    public void startApp() {
        // startApp is also called on resume, so the flag keeps the loop thread from being started
        // twice.
        if(!isGameAlreadyStarted) {
            isGameAlreadyStarted = true;
            
            Thread gameThread = new Thread(Game.getInstance());
            // The size is read before the thread starts, so the loop's first ticks already see a
            // wrongSize value.
            Game.getInstance().canvas.updateSize();
            gameThread.start();
        } else {
            Game.getInstance().canvas.showNotify();
        }
    }

    public void pauseApp() {
        Game.getInstance().canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        GameBase game = Game.getInstance();
        // The flag makes the stop-and-save run at most once when destroyApp is entered more than
        // once; gc and notifyDestroyed still run on every call.
        if ((game != null) && (!inSaveState)) {
            inSaveState = true;
            
            // Clearing running lets GameLoop.run leave its while loop after the tick in progress.
            game.updating = false;
            game.running = false;
            
            if(game.screen != null) { game.screen.stopInput(); }
            
            game.saveManager.saveProfile(Profile.getInstance().playerName, false);
            game = null;
        }
        System.gc();
        notifyDestroyed();
    }

}

/*
 * Provides the full-screen canvas that links platform events to the game. It forwards paint calls
 * to the game, records key presses into the game's input state, and on show, hide and size changes
 * sets flags that the game loop reads. updateSize sets wrongSize from the current dimensions and
 * loads a warning image for a too-narrow portrait or off-size landscape screen, which the game
 * paints in place of its screens. sizeChanged copies a new size into the game, redoes the layout
 * only when the size differs, and sets the ready flag the loop waits on.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {

	public Game game;
	
	public int width = GameBase.baseWidth, height = GameBase.baseHeight;
	public int wrongSize = -1;
        
	public ImageHolder portraitImage;
	public ImageHolder landscapeImage;
	
	/**
	 * Created on the first getInstance call; the public constructor does not record itself here.
	 */
	private static GameCanvas instance;
	
        public GameCanvas(){
            game = Game.getInstance();
            this.setFullScreenMode(true);
        }

        public static GameCanvas getInstance() {
            if(instance == null) {
                instance = new GameCanvas();
            }
            return instance;
        }

	public void updateSize() {
            width = this.getWidth();
            height = this.getHeight();
            wrongSize = 0;
            // Portrait case: narrower than the base width and taller than wide; for example,
            // 176x220 gives 1 whenever baseWidth is above 176.
            if (width < GameBase.baseWidth && width < height) {
                wrongSize = 1;
                if (portraitImage == null) {
                    // A failed load leaves the image null, and the game's paint then shows only
                    // its black fill.
                    try {
                        portraitImage = ImageHolder.fromResource(game.resourcePath + "/wr.png");
                    } catch (Exception e) {
                        portraitImage = null;
                    }
                }
            }
            // This runs after the portrait test, so a landscape match overwrites wrongSize. Any
            // nonzero value makes the game loop only poll input instead of updating state.
            if (width != GameBase.baseWidth && width > height) {
                wrongSize = 2;
                if (landscapeImage == null) {
                    try {
                        landscapeImage = ImageHolder.fromResource(game.resourcePath + "/wo.png");
                    } catch (Exception e) {
                        landscapeImage = null;
                    }
                }
            }
	}
	
	/**
	 * serviceRepaints blocks until paint has run, so each loop tick finishes drawing before the
	 * frame time is measured.
	 */
	public void refresh() {
            this.repaint();
            this.serviceRepaints();
	}

	public void paint(Graphics g) {
            game.paint(g);
	}
	
	public void showNotify() {
            if (game.screen != null && !game.stopped) {
                // The screen does not take input again on resume in states 3, 5 and 7.
                if (game.state != 3 && game.state != 5 && game.state != 7) {
                    game.screen.startInput();
                }
            }
            // Clearing flags and lastKey drops keys held across the pause, and sizeChanged(-1, -1)
            // re-reads the size from the canvas itself.
            game.input.flags = 0;
            game.input.lastKey = 0;
            
            game.updating = true;
            game.resumed = true;
            sizeChanged(-1, -1);
	}

	public void hideNotify() {
            game.updating = false;
            if(game.screen != null) { game.screen.stopInput(); }
            // A pause during state 4 while the game is not stopped sends event 13 to the game and
            // deactivates input.
            if (game.state == 4 && !game.stopped) {
                game.handleEvent(13, 0, 0);
                game.input.active = false;
            }
	}

	public void keyPressed(int keyCode) {
            // keyMask holds only the latest mapped key, while pressedMask ORs in every press, so
            // several presses between ticks all stay recorded.
            game.input.keyMask = game.input.mapKey(keyCode);
            game.input.pressedMask |= game.input.keyMask;
            game.input.lastKey = keyCode;
	}

	public void keyReleased(int keyCode) {
            game.input.releasedKey = game.input.mapKey(keyCode);
            game.input.releasedMask |= game.input.releasedKey;
            // Releasing the current key clears keyMask and holdMask; releasing another key leaves
            // them set.
            if (game.input.releasedKey == game.input.keyMask) {
                game.input.keyMask = 0;
                game.input.holdMask = 0;
            }
            game.input.lastKey = 0;
	}

	public void sizeChanged(int w, int h) {
            // -1 means take that dimension from the canvas, as showNotify and the loop's timeout
            // do.
            if (w != -1) {
                width = w;
            } else {
                width = getWidth();
            }
            if (h != -1) {
                height = h;
            } else {
                height = getHeight();
            }
            // The layout is recomputed only on a real change, but updateSize runs every time.
            if (game.gameWidth != width || game.gameHeight != height) {
                game.gameWidth = width;
                game.gameHeight = height;
                game.updateLayout();
            }
            updateSize();
            // Setting ready releases the wait loop at the start of GameLoop.run.
            if (!game.ready) {
                game.ready = true;
            }
        }
}

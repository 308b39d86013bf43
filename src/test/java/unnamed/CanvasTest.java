/*
 * Drives a game started once to the menu through its real canvas, with the loop held before each
 * test so the test itself calls poll, update and the MIDlet's pauseApp and startApp. Key codes
 * become masks in Input.mapKey, and each poll takes only the keys pressed since the previous one.
 * A Screen moves its selection on UP and DOWN and hands the chosen entry to its game on FIRE. The
 * game and canvas are shared by every test, so a test that swaps a screen puts the old ones back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mellato.AK47;

/**
 * Keys, menu, pause and size through the game's canvas, ticked by the test.
 */
public class CanvasTest {

    private static Game game;
    private static GameCanvas canvas;

    /**
     * Game and the MIDlet are singletons, so the game is started once for the whole class.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        game = Host.startToMenu();
        canvas = game.canvas;
    }

    @Before
    public void holdTheLoop() throws Exception {
        // Stops the loop's ticks, so presses stay in pressedMask until the test polls them itself.
        Host.hold(game);
    }

    @Test
    public void keysBecomeMasksAndATickTakesThePressedOnes() {
        Input input = game.input;
        // Digits take bits 0 to 9 ('7' gives 0x80), and the game actions start at 0x400, so the
        // two ranges never overlap.
        assertEquals(1 << 7, input.mapKey('7'));
        // Game action key codes differ between devices, so the canvas is asked for each action's
        // code.
        assertEquals(0x400, input.mapKey(canvas.getKeyCode(Canvas.UP)));
        assertEquals(0x800, input.mapKey(canvas.getKeyCode(Canvas.DOWN)));
        assertEquals(0x1000, input.mapKey(canvas.getKeyCode(Canvas.LEFT)));
        assertEquals(0x2000, input.mapKey(canvas.getKeyCode(Canvas.RIGHT)));
        assertEquals(0x4000, input.mapKey(canvas.getKeyCode(Canvas.FIRE)));
        assertEquals(0x8000, input.mapKey(-6));
        assertEquals(0x10000, input.mapKey('*'));
        assertEquals(0x20000, input.mapKey('#'));
        assertEquals(0x40000, input.mapKey(-7));
        // 'x' is no digit, soft key, '*', '#' or game action, so it maps to 0.
        assertEquals(0, input.mapKey('x'));

        // Clears earlier presses, so the isReady below sees only '4' and '6'.
        input.poll();
        canvas.keyPressed('4');
        canvas.keyPressed('6');
        canvas.keyReleased('4');
        // '6' was pressed last, so releasing '4' keeps it held.
        assertEquals(1 << 6, input.keyMask);
        canvas.keyReleased('6');
        assertEquals(0, input.keyMask);
        // isReady polls; flags holds both presses (0x10 | 0x40 = 0x50) although both keys are up
        // again, since pressedMask gathers presses, not held keys.
        assertTrue(input.isReady());
        assertEquals((1 << 4) | (1 << 6), input.flags);
        // The first poll cleared pressedMask, so a second one finds nothing.
        assertFalse(input.isReady());
    }

    @Test
    public void menuMovesThroughItsEntriesAndFireHandsTheChoiceToTheGame() {
        // The page, entry id and entry value that handleEvent receives; all zeros means it was
        // never called.
        final int[] event = new int[3];
        // A bare GameLoop, so the choice comes here and not to the running game; the Screen
        // constructor also makes this menu its screen.
        GameLoop menuGame = new GameLoop() {
            public boolean handleEvent(int eventId, int data1, int data2) {
                event[0] = eventId;
                event[1] = data1;
                event[2] = data2;
                return true;
            }
        };
        // Shares the game's Input, so key presses on the canvas reach this menu.
        menuGame.input = game.input;
        // Five entries exceed the starting capacity of 4, so the fifth addEntry doubles the arrays
        // to 8.
        Screen menu = new Screen(9, menuGame);
        menu.addEntry(1, 10);
        menu.addEntry(2, 20);
        menu.addEntry(3, 30);
        menu.addEntry(4, 40);
        menu.addEntry(5, 50);
        // Not taking input, FIRE does nothing.
        int fire = canvas.getKeyCode(Canvas.FIRE);
        canvas.keyPressed(fire);
        menu.update();
        assertArrayEquals(new int[3], event);
        // Clears the FIRE still in pressedMask; otherwise the first update after startInput would
        // choose entry 0.
        game.input.poll();

        menu.startInput();
        int up = canvas.getKeyCode(Canvas.UP);
        int down = canvas.getKeyCode(Canvas.DOWN);
        // Traced from index 0: UP stays at 0, three DOWNs reach 3, UP goes back to 2, and FIRE
        // hands over index 2, id 3 and value 30.
        int[] keys = {up, down, down, down, up, fire};
        for (int i = 0; i < keys.length; i++) {
            canvas.keyPressed(keys[i]);
            canvas.keyReleased(keys[i]);
            menu.update();
        }
        assertArrayEquals(new int[] {9, 3, 30}, event);
        // Six DOWNs from index 2 stop at index 4, which is count - 1; the selection does not wrap.
        for (int i = 0; i < 6; i++) {
            canvas.keyPressed(down);
            menu.update();
        }
        canvas.keyPressed(fire);
        menu.update();
        // Index 4 is the fifth entry, stored only after the arrays grew.
        assertArrayEquals(new int[] {9, 5, 50}, event);
    }

    @Test
    public void pauseInPlayTurnsInputOffAndResumeTakesInputAgain() throws Exception {
        // In state 4, pauseApp turns off both the screen and the input.
        game.setState(4);
        AK47.getInstance().pauseApp();
        assertFalse(game.screen.ready);
        assertFalse(game.input.active);

        // A key pressed while paused must not reach the game: after the poll and the resume, flags
        // is still 0.
        canvas.keyPressed('1');
        game.input.poll();
        AK47.getInstance().startApp();
        assertTrue(game.updating);
        assertTrue(game.screen.ready);
        assertEquals(0, game.input.flags);

        // During the countdown the menu stays off after a resume.
        Host.hold(game);
        game.setState(7);
        AK47.getInstance().pauseApp();
        AK47.getInstance().startApp();
        assertFalse(game.screen.ready);
    }

    @Test
    public void pauseDuringATickStopsTheLoop() throws Exception {
        // inTick tells the test that the loop is inside update; paused lets that update return
        // only after pauseApp has run.
        final CountDownLatch inTick = new CountDownLatch(1);
        final CountDownLatch paused = new CountDownLatch(1);
        final int[] ticks = new int[1];
        // Kept so they can be restored afterwards: the Screen constructor replaces game.screen,
        // and the game is shared with the other tests.
        Screen menu = game.menuScreen;
        Screen screen = game.screen;
        // A page-2 screen whose update counts its calls and blocks, so that the pause lands inside
        // a tick.
        game.menuScreen = new Screen(2, game) {
            public void update() {
                ticks[0]++;
                inTick.countDown();
                try {
                    paused.await();
                } catch (InterruptedException e) {
                }
            }
        };
        game.setState(2);
        game.updating = true;
        // Waits up to 5 seconds; false would mean the loop never reached update.
        assertTrue(inTick.await(5, TimeUnit.SECONDS));
        AK47.getInstance().pauseApp();
        paused.countDown();
        // Leaves the loop time to run further ticks; a count that stays at 1 shows it stopped
        // after the blocked tick.
        Thread.sleep(300);
        assertFalse(game.updating);
        assertEquals(1, ticks[0]);
        // The real screens go back before startApp, so the resumed loop ticks them and not the
        // blocking one.
        game.menuScreen = menu;
        game.screen = screen;
        AK47.getInstance().startApp();
    }

    @Test
    public void sizeChangeCentresTheGridAgain() {
        int gridX = game.gridX;
        canvas.sizeChanged(game.gameWidth + 64, game.gameHeight);
        // A width grown by 64 moves the grid by 32, half the extra width, so the grid stays
        // centred; (-1, -1) puts gridX back where it started.
        assertEquals(gridX + 32, game.gridX);
        canvas.sizeChanged(-1, -1);
        assertEquals(gridX, game.gridX);
    }
}

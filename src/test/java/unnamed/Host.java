package unnamed;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.mellato.AK47;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, in this JVM, and drives it through its
 * canvas as the phone would.
 */
class Host {

    /** Starts the game and waits for its intro. */
    static Game start() throws Exception {
        Game game = launch();
        waitFor(game, 1);
        return game;
    }

    /** Starts the MIDlet on the host, with any device options before it. */
    static Game launch(String... deviceOptions) {
        String[] args = new String[deviceOptions.length + 3];
        System.arraycopy(deviceOptions, 0, args, 0, deviceOptions.length);
        // The system class loader makes the MIDlet share this JVM's classes, so Game.getInstance()
        // here returns the MIDlet's own game.
        args[deviceOptions.length] = "--appclassloader";
        args[deviceOptions.length + 1] = "system";
        args[deviceOptions.length + 2] = "com.mellato.AK47";
        Headless.main(args);
        return Game.getInstance();
    }

    /** Waits for the host to end the MIDlet: the launcher takes its place. */
    static void waitForExit() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for up to 10 seconds.
        while (MIDletBridge.getCurrentMIDlet() == AK47.getInstance() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        if (MIDletBridge.getCurrentMIDlet() == AK47.getInstance()) {
            throw new AssertionError("the MIDlet did not end");
        }
    }

    /** Starts the game and plays through the intro to the menu. */
    static Game startToMenu() throws Exception {
        Game game = start();
        while (game.state != 2) {
            press(game, '5');
        }
        return game;
    }

    /** Presses and releases a key, then waits for the game loop to take it. */
    static void press(Game game, int keyCode) throws InterruptedException {
        game.canvas.keyPressed(keyCode);
        game.canvas.keyReleased(keyCode);
        long end = System.currentTimeMillis() + 5000;
        // Input.poll on the loop's tick clears pressedMask, so 0 means the key was taken. After 5
        // seconds it returns anyway.
        while (game.input.pressedMask != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /** Keeps the game loop from ticking, so that the test ticks the game itself. */
    static void hold(Game game) throws InterruptedException {
        game.updating = false;
        // The 100 ms let a tick that is already running finish.
        Thread.sleep(100);
    }

    static void waitFor(Game game, int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 seconds; the error names the state reached.
        while (game.state != state && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        if (game.state != state) {
            throw new AssertionError("state " + game.state + ", not " + state);
        }
    }
}

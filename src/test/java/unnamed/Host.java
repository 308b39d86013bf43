package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, in this JVM, and drives it through its
 * canvas as the phone would.
 */
class Host {

    static Game start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "com.mellato.AK47"});
        Game game = Game.getInstance();
        waitFor(game, 1);
        return game;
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
        while (game.input.pressedMask != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /** Keeps the game loop from ticking, so that the test ticks the game itself. */
    static void hold(Game game) throws InterruptedException {
        do {
            game.updating = false;
            Thread.sleep(100);
        } while (game.updating);
    }

    static void waitFor(Game game, int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (game.state != state && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        if (game.state != state) {
            throw new AssertionError("state " + game.state + ", not " + state);
        }
    }
}

/*
 * Checks that a 160 by 200 device gets the wrong-size screen, which ignores ordinary keys until a
 * soft key ends the game with the default profile saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class WrongSizeScreenTest {

    @Test
    public void narrowScreenShowsItsImageUntilASoftKeyEndsTheGameWithTheProfileSaved() throws Exception {
        Game game = Host.launch("--resizableDevice", "160", "200");
        // Polls every 10 ms for up to ten seconds, so the asserts below fail rather than hang if
        // the loop never starts.
        long end = System.currentTimeMillis() + 10000;
        while (!game.running && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(1, game.canvas.wrongSize);
        assertNotNull(game.canvas.portraitImage);

        // Only input is polled: other keys do nothing, a soft key ends the loop.
        Host.press(game, '5');
        Host.press(game, '5');
        assertEquals(10, game.state);
        assertTrue(game.running);
        Host.press(game, -7);
        Host.waitForExit();

        // Passing false makes opening throw if the game did not create this store.
        RecordStore index = RecordStore.openRecordStore("PROFILES", false);
        assertEquals("DEFAULTUSER", new String(index.getRecord(1), "UTF-8"));
    }
}

/*
 * Ends the game with exit code 3 and checks that nothing was saved: DEFAULTUSER's record 5, read
 * as a 4-byte int, stays 0 although the score was 4321.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ExitTest {

    @Test
    public void nonZeroExitCodeEndsTheMidletWithoutSaving() throws Exception {
        Game game = Host.startToMenu();
        game.score = 4321;
        game.exitCode = 3;
        game.running = false;
        Host.waitForExit();

        RecordStore store = RecordStore.openRecordStore("DEFAULTUSER", false);
        assertEquals(0, game.byteCodec.readValue(store.getRecord(5), 0, 4));
    }
}

/*
 * Starts the MIDlet and presses '5' through the intro: introIndex starts at 1 and each press
 * raises it by one up to 6, and the next press leads to state 2 with the menu taking keys. By then
 * DEFAULTUSER is stored in PROFILES and in its own store of 39 records.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void startsThroughSplashAndIntroToTheMenuWithTheDefaultProfileStored() throws Exception {
        Game game = Host.start();
        for (int step = 2; step <= 6; step++) {
            Host.press(game, '5');
            assertEquals(step, game.introIndex);
        }
        Host.press(game, '5');
        Host.waitFor(game, 2);
        assertTrue(game.menuScreen.ready);
        RecordStore index = RecordStore.openRecordStore("PROFILES", false);
        assertEquals("DEFAULTUSER", new String(index.getRecord(1), "UTF-8"));
        assertEquals(39, RecordStore.openRecordStore("DEFAULTUSER", false).getNumRecords());
        assertEquals("DEFAULTUSER", game.profile.playerName);
    }
}

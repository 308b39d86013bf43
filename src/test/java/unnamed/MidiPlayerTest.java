/*
 * Plays sound 0 through the game's MidiPlayer on the host's MIDI player and counts plays by
 * watching the private static field currentPlayer: each change to STARTED is one play. The
 * MidiPlayer is shared, so the tests stop what they start and set enabled back to true.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's MidiPlayer with the host's real MIDI player and the placeholder sound, one short note.
 */
public class MidiPlayerTest {

    private static MidiPlayer midi;

    @BeforeClass
    public static void startGame() throws Exception {
        midi = Host.start().midi;
        // The intro's first step plays sound 0 once; let it end.
        countPlays(1500);
    }

    /** Counts how often playback starts within the given time. */
    private static int countPlays(long millis) throws Exception {
        // Reflection is needed because currentPlayer is private; as a static field it is read with
        // get(null).
        Field current = MidiPlayer.class.getDeclaredField("currentPlayer");
        current.setAccessible(true);
        int plays = 0;
        boolean playing = false;
        // Sampled every 5 ms; only a change from not playing to STARTED counts, so one long play
        // counts once.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(5)) {
            Player player = (Player) current.get(null);
            boolean now = player != null && player.getState() == Player.STARTED;
            if (now && !playing) {
                plays++;
            }
            playing = now;
        }
        return plays;
    }

    @Test
    public void loopsOfTwoPlayTwiceThenStop() throws Exception {
        midi.playSound(0, 2);
        // Three seconds leave room for both plays of the one-note sound and show that no third one
        // follows.
        assertEquals(2, countPlays(3000));
    }

    @Test
    public void requestsForNoSoundOrWhileDisabledAreIgnored() throws Exception {
        // Only sound 0 is loaded, so a request for sound 1 plays nothing.
        midi.playSound(1, 1);
        assertEquals(0, countPlays(700));
        MidiPlayer.enabled = false;
        midi.playSound(0, 1);
        assertEquals(0, countPlays(700));
        MidiPlayer.enabled = true;
    }

    @Test
    public void endlessLoopStopsAndResumes() throws Exception {
        midi.playSound(0, -1);
        // Loops of -1 repeat without end, so 2 seconds give at least two starts.
        assertTrue(countPlays(2000) >= 2);
        midi.stopPlayback();
        assertEquals(0, countPlays(700));
        midi.resume();
        assertTrue(countPlays(700) >= 1);
        midi.stopPlayback();
    }
}

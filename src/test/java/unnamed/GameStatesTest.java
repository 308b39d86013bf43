/*
 * Ticks a game held at the menu by hand and checks the states that setState enters: 5 adds a
 * level-end bonus, 7 counts down and 6 opens name entry, alongside openDialog. backToMenu resets
 * only the state and the score, so every other field carries over from one test to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's own setState and updateState on a started game, ticked by the test.
 */
public class GameStatesTest {

    private static Game game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Host.startToMenu();
        Host.hold(game);
        // Text 18 is the prefix that refreshTally puts before the score in text 19; texts start
        // empty, so it is given a value the test can find.
        game.texts[18].append("Bonus ");
    }

    @Before
    public void backToMenu() {
        game.setState(2);
        game.score = 0;
    }

    @Test
    public void levelEndAddsTheBonusOfItsLevel() {
        // The fifth level: a flat 5000, shown as 6 digits, and the menu.
        game.level = 4;
        game.setState(5);
        assertEquals(5000, game.score);
        // refreshTally pads 5000 to "005000" and appends it after "Bonus ".
        assertTrue(game.texts[19].toString().endsWith("Bonus 005000"));
        assertEquals(16, game.menuScreen.page);
        assertEquals(2, game.state);

        // Other levels: tallyCount x 100 at once, counted up on screen by 100 a tick.
        game.score = 0;
        game.level = 6;
        game.tallyCount = 7;
        game.setState(5);
        assertEquals(700, game.score);
        // The state stays 5 while the bonus is counted up on screen.
        assertEquals(5, game.state);
        // Counting 700 up by 100 takes 7 ticks; the eighth checks that the tally stays at 700 once
        // tallyCount reaches 0.
        for (int tick = 1; tick <= 8; tick++) {
            game.updateState();
        }
        assertEquals(700, game.tallyScore);
        assertEquals(0, game.tallyCount);
        assertEquals("Bonus 000700", game.texts[19].toString());

        // The last level: 10000, and the state is left as it was.
        game.setState(2);
        game.score = 0;
        game.level = 19;
        game.setState(5);
        assertEquals(10000, game.score);
        assertEquals(2, game.state);
    }

    @Test
    public void countdownMovesToTheNextStateWhenTheTimerRunsOut() {
        game.nextState = 6;
        game.profile.timerValue = 30;
        game.setState(7);
        // The state is 7 before each of 1001 updates and 6 after the last, so with timerValue 30
        // the countdown ends on exactly the 1001st tick.
        for (int tick = 0; tick <= 1000; tick++) {
            assertEquals(7, game.state);
            game.updateState();
        }
        assertEquals(6, game.state);
        assertEquals(0, game.profile.timerValue);
    }

    @Test
    public void nameEntryAndDialogsOpenTheirPages() {
        game.entryText.append("ABC");
        game.texts[117].append("old");
        game.entryCursor = 4;
        game.entryOffset = 2;
        game.setState(6);
        // State 6 makes texts[104] the entry buffer itself, the same object, so typing into
        // entryText shows at once.
        assertSame(game.entryText, game.texts[104]);
        assertEquals(0, game.texts[117].length());
        assertEquals(0, game.entryCursor);
        assertEquals(0, game.entryOffset);
        assertEquals(22, game.menuScreen.page);
        assertEquals(6, game.state);

        // With true, page 23's layout row holds 5 and links to row 26 of dialogLayout, which holds
        // 10 and 20.
        game.openDialog(5, 10, 20, true);
        assertEquals(23, game.menuScreen.page);
        assertEquals(2, game.state);
        assertEquals(5, game.layout[23][0]);
        assertEquals(26, game.layout[23][9]);
        assertEquals(10, game.dialogLayout[26][1]);
        assertEquals(20, game.dialogLayout[26][2]);

        // With false there is no link (-1), and column 4 becomes -13.
        game.openDialog(6, 1, 2, false);
        assertEquals(-1, game.layout[23][9]);
        assertEquals(-13, game.layout[23][4]);
        assertEquals(2, game.state);
    }
}

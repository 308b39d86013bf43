/*
 * Saves the game's profile and game in progress to the host's record store and loads them back
 * into cleared fields. The game is started once and shared, so each test makes a fresh profile
 * through newProfile and sets back any switch it changes. The round trips cover the name encoding,
 * negative values, the heroes' slots, the useRecords switch, the level-20 case, a malformed
 * profile index and the score cap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SaveManager as the game uses it, with the host's record store.
 */
public class SaveManagerTest {

    private static Game game;
    private static SaveManager saves;
    private static Profile profile;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Host.startToMenu();
        saves = game.saveManager;
        profile = game.profile;
    }

    /** Makes the named profile's store, as the first load of a new name does, and names it. */
    private static void newProfile(String name, String password) {
        profile.hasName = true;
        profile.playerName = name;
        profile.password = password;
        saves.loadProfile(name);
        // Cleared so that the game in progress of an earlier test does not carry over into this
        // one.
        game.hasGameState = false;
    }

    @Test
    public void profileRoundTrip() throws Exception {
        // A non-ASCII letter and a space test the name encoding.
        newProfile("Zoë 7", "pa55");
        game.level = 7;
        game.lives = 3;
        game.score = 12345;
        game.coins = 42;
        game.characterIndex = 1;
        game.modeFlag = 1;
        game.finished = false;
        game.grid[0][0] = 0;
        // -5 in the last cell checks that negative values and the array's end survive the round
        // trip.
        game.layer1[19] = -5;
        game.items[0] = 9;
        game.enemies[3] = 4;
        game.layer2[1] = 8;
        game.bonusA = 11;
        game.bonusB = 12;
        saves.saveProfile(profile.playerName, false);

        // Everything is zeroed, so every value checked below must come from the store.
        game.level = game.lives = game.score = game.coins = game.characterIndex = game.modeFlag = 0;
        game.grid[0][0] = 1;
        game.layer1[19] = game.items[0] = game.enemies[3] = game.layer2[1] = 0;
        game.bonusA = game.bonusB = 0;
        profile.playerName = profile.password = null;
        MidiPlayer.enabled = true;
        // With null, the profile just saved is loaded back; false here, while the malformed-index
        // test below gets true.
        assertFalse(saves.loadProfile(null));

        assertEquals("Zoë 7", profile.playerName);
        assertEquals("pa55", profile.password);
        assertEquals(7, game.level);
        assertEquals(3, game.lives);
        assertEquals(12345, game.score);
        assertEquals(42, game.coins);
        // The saved characterIndex of 1 loads back as character 1, with flags[8] also 1.
        assertEquals(1, game.character);
        assertEquals(1, game.flags[8]);
        assertEquals(-5, game.layer1[19]);
        assertEquals(9, game.items[0]);
        assertEquals(4, game.enemies[3]);
        assertEquals(8, game.layer2[1]);
        assertEquals(11, game.bonusA);
        assertEquals(12, game.bonusB);
        // Grid cell [0][0] = 0 is the music switched off.
        assertFalse(MidiPlayer.enabled);
        game.grid[0][0] = 1;
        MidiPlayer.enabled = true;
        // The name is stored in the save format's encoding, not as plain text.
        RecordStore store = RecordStore.openRecordStore("Zoë 7", false);
        // Each character becomes 4 hex digits: 'Z' 005a, 'o' 006f, 'ë' 00eb, ' ' 0020 and '7'
        // 0037.
        assertEquals("005a006f00eb00200037", new String(store.getRecord(1), "UTF-8"));
    }

    @Test
    public void gameInProgressRoundTripKeepsEachHeroInItsSlot() throws Exception {
        // An empty password is stored as an empty record, which toText reads back as "".
        newProfile("Runner", "");
        game.level = 5;
        game.finished = true;
        game.stageType = 0;
        game.valueA19 = 19;
        game.valueA20 = true;
        game.palette = GameBase.PALETTE_B;
        game.valueCapH = -7;
        game.valueAw = 71;
        // STATS is static on GameBase, yet it is saved with the game in progress.
        GameBase.STATS[3][0] = 33;
        game.tableB11[7] = 111;
        Hero.tableB5[0] = 55;
        Hero.valueCapG = 77;
        // Only slots 0 and 3 get heroes; the load must put each one back in the same slot.
        game.heroes[0] = new Hero();
        game.heroes[3] = new Hero();
        game.heroes[0].attrA2 = 100;
        game.heroes[3].attrA2 = 300;
        game.heroes[3].attrF2 = true;
        game.heroes[3].attrCapH = 303;
        saves.saveProfile(profile.playerName, false);
        // Record 1 for the values, records 2 to 8 for the tables and 41 hero records from 16 give
        // 56.
        assertEquals(56, RecordStore.openRecordStore("GAMESTATE_Runner", false).getNumRecords());

        game.valueA19 = game.valueCapH = game.valueAw = GameBase.STATS[3][0] = 0;
        game.valueA20 = false;
        game.palette = GameBase.PALETTE_A;
        game.tableB11[7] = Hero.tableB5[0] = Hero.valueCapG = 0;
        // Fresh heroes with zeroed fields, so the loaded values must come from the store.
        game.heroes[0] = new Hero();
        game.heroes[3] = new Hero();
        game.hasGameState = false;
        saves.loadProfile("Runner");

        assertTrue(game.started);
        assertTrue(game.hasGameState);
        assertEquals(19, game.valueA19);
        assertTrue(game.valueA20);
        assertEquals(GameBase.PALETTE_B, game.palette);
        assertEquals(-7, game.valueCapH);
        assertEquals(71, game.valueAw);
        assertEquals(33, GameBase.STATS[3][0]);
        assertEquals(111, game.tableB11[7]);
        assertEquals(55, Hero.tableB5[0]);
        assertEquals(77, Hero.valueCapG);
        assertEquals(100, game.heroes[0].attrA2);
        assertEquals(300, game.heroes[3].attrA2);
        assertTrue(game.heroes[3].attrF2);
        assertEquals(303, game.heroes[3].attrCapH);
        // The shared game should not carry these heroes into later tests.
        game.heroes[0] = game.heroes[3] = null;
    }

    @Test
    public void withoutRecordsTheLayersLoadAsZerosAndTheRestStillLoads() throws Exception {
        newProfile("NoRecords", "x");
        game.useRecords = false;
        game.layer1[0] = 5;
        game.layer2[19] = 6;
        game.enemies[2] = 3;
        game.bonusB = 4;
        saves.saveProfile(profile.playerName, false);
        // Switched back on before the load, so the zeros in layer1 and layer2 come from the store,
        // while enemies and bonusB load their saved values.
        game.useRecords = true;
        game.enemies[2] = game.bonusB = 0;
        saves.loadProfile("NoRecords");

        assertEquals(0, game.layer1[0]);
        assertEquals(0, game.layer2[19]);
        assertEquals(3, game.enemies[2]);
        assertEquals(4, game.bonusB);
    }

    @Test
    public void savedGameIsNotResumedAtLevelTwenty() throws Exception {
        newProfile("Last", "x");
        // At level 20 the saved game is not resumed: finished, started, flags[0] and valueB all
        // come back cleared, although valueB was saved as 2.
        game.level = 20;
        game.finished = true;
        game.valueB = 2;
        saves.saveProfile(profile.playerName, false);
        game.valueB = 0;
        saves.loadProfile("Last");

        assertFalse(game.finished);
        assertFalse(game.started);
        assertEquals(0, game.flags[0]);
        assertEquals(0, game.valueB);
    }

    @Test
    public void malformedIndexIsRebuiltToTheDefaultUser() throws Exception {
        RecordStore index = RecordStore.openRecordStore("PROFILES", true);
        // A one-byte record in PROFILES is the malformed index.
        index.addRecord(new byte[] {1}, 0, 1);
        // true reports that the index was rebuilt, with DEFAULTUSER loaded in place of the
        // requested name.
        assertTrue(saves.loadProfile("Someone"));

        index = RecordStore.openRecordStore("PROFILES", false);
        assertEquals(1, index.getNumRecords());
        assertEquals("DEFAULTUSER", new String(index.getRecord(1), "UTF-8"));
        assertEquals("DEFAULTUSER", profile.playerName);
        // No store is made for the name that was asked for.
        assertNull(findStore("Someone"));
    }

    @Test
    public void scoreIsCappedAtSevenDigits() {
        // 9999990 + 50 = 10000040, which is cut to 9999999, the largest seven-digit value.
        game.score = 9999990;
        saves.addScore(50);
        assertEquals(9999999, game.score);
    }

    private static String findStore(String name) {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores gives null when there are no stores, so null is checked before the
        // loop.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return name;
            }
        }
        return null;
    }
}

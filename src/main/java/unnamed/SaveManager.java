/*
 * Persists player profiles and an optional resumable game to MIDP record stores, and reads them
 * back into the shared Game, Profile and Hero state. A one-record store named PROFILES holds the
 * current profile name. Each profile has a 39-record store named after it, and a saved game uses a
 * 56-record store named GAMESTATE_ plus that name. loadProfile and saveProfile must walk records
 * and 4-byte offsets in exactly the same order, because the bytes carry no field markers. toBytes
 * and load flatten int arrays into records and back. Both profile methods catch and ignore
 * exceptions.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Singleton that does all persistent reading and writing. The values it moves live on Game, on
 * Profile, in static fields of Hero and MidiPlayer, and in STATS.
 */
public class SaveManager extends GameBase {

    /**
     * Game singleton captured once in the constructor. Every read and write goes through it and
     * through its byteCodec and stringCodec.
     */
    private Game game;

    /**
     * Sole instance, created lazily by getInstance.
     */
    private static SaveManager instance;

    /**
     * Private, so getInstance is the only way to get an instance. Game.getInstance must already be
     * usable when the first SaveManager is built, because the reference is taken here and never
     * refreshed.
     */
    private SaveManager() {
        game = Game.getInstance();
    }

    /**
     * Returns the shared manager, creating it on the first call; later calls return the same
     * object.
     */
    public static SaveManager getInstance() {
        if (instance == null) {
            instance = new SaveManager();
        }
        return instance;
    }

    /**
     * Adds points to game.score and caps it at 9999999, the largest seven-digit number. Example: a
     * score of 9999990 plus 25 gives 10000015, which is cut back to 9999999. Only the upper bound
     * is enforced, so negative points can take the score below zero.
     */
    public void addScore(int points) {

        game.score += points;
        if (game.score > 9999999) {
            game.score = 9999999;
        }
    }

    /**
     * Loads a profile into Game and Profile. Returns true only when the PROFILES index had to be
     * rebuilt. A null name means the name stored in the index is used. A missing or wrongly sized
     * profile store is rebuilt and filled with defaults through saveProfile; a valid one is read
     * field by field. When the saved run is finished, below level 20 and flagged as having game
     * state, the GAMESTATE_ store is read as well.
     */
    public boolean loadProfile(String profileName) {
        boolean isNewProfile = false;

        try {
            // Opened with the create flag, so a first run gets an empty index store instead of an
            // exception.
            RecordStore recordStore = RecordStore.openRecordStore("PROFILES", true);

            // The index must hold exactly one record, the current profile name. Any other count,
            // including zero on a first run, wipes the index and stores DEFAULTUSER. The caller's
            // name is then replaced by DEFAULTUSER, so loading continues with that profile; this
            // is the only branch that sets isNewProfile.
            if (recordStore.getNumRecords() != 1) {
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore("PROFILES");
                recordStore = RecordStore.openRecordStore("PROFILES", true);
                recordStore.addRecord(game.byteCodec.toBytes("DEFAULTUSER"), 0, "DEFAULTUSER".length());
                profileName = "DEFAULTUSER";
                isNewProfile = true;
            }

            // With a valid index and no name given, the last saved profile name in record 1 is
            // used.
            if (profileName == null) {
                profileName = game.byteCodec.toText(recordStore.getRecord(1));
            }

            // Each profile lives in its own store, named after the profile, and is created on
            // demand. The index is closed first.
            recordStore.closeRecordStore();
            // Opened with the create flag, so a profile seen for the first time gets an empty
            // store. That store then fails the 39-record check below and is rebuilt.
            recordStore = RecordStore.openRecordStore(profileName, true);

            // 39 is the fixed record count of a profile store. saveProfile writes records 1 to 17
            // and this method reads exactly those 17 in order; the remaining records are only ever
            // added empty here.
            if (recordStore.getNumRecords() != 39) {
                int recordIndex;

                // the profile store is broken or new: recreate it with empty records and write defaults
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore(profileName);
                recordStore = RecordStore.openRecordStore(profileName, true);

                // setRecord in saveProfile can only replace records that already exist, so all 39
                // are added empty first. Record IDs in a freshly created store start at 1.
                for (recordIndex = 1; recordIndex <= 39; recordIndex++) {
                    recordStore.addRecord(null, 0, 0);
                }

                // saveProfile opens and closes this store by name itself, so this handle is
                // released first.
                recordStore.closeRecordStore();
                // With resetData true, records 1 to 17 receive the name, the password, zero
                // values, and the current grid and items arrays.
                saveProfile(profileName, true);
                Profile.getInstance().playerName = profileName;
                // Clearing finished means a newly built profile starts with no resumable run.
                game.finished = false;
            } else {
                int recordIndex;
                int statReadIndex;
                byte[] heroBytes;

                // Record IDs are 1-based, and recordIndex advances once per read. The order below
                // must match the non-reset branch of saveProfile: record 1 name, 2 password, 3 to
                // 9 seven numbers, 10 to 14 arrays, and 15 to 17 the game-state flag and two bonus
                // values.
                recordIndex = 1;

                // Name and password go through byteCodec.toText and then stringCodec.decode. This
                // reverses the encode-then-toBytes steps that saveProfile uses.
                Profile.getInstance().playerName = game.stringCodec.decode(game.byteCodec.toText(recordStore.getRecord(recordIndex++)));
                Profile.getInstance().password = game.stringCodec.decode(game.byteCodec.toText(recordStore.getRecord(recordIndex++)));
                // Each numeric profile record is a single 4-byte value read from offset 0.
                game.level = game.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                game.lives = game.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                game.score = game.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                // Booleans are stored as 4-byte integers, and only the value 1 reads as true, so a
                // zeroed record gives false.
                game.finished = game.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4) == 1;
                game.coins = game.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                game.characterIndex = game.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                game.modeFlag = game.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                // flags[8] mirrors modeFlag as 0 or 1. For example, a stored modeFlag of 2 sets
                // flags[8] to 1.
                game.flags[8] = game.modeFlag != 0 ? 1 : 0;
                // characterIndex selects from game.characters. A stored index outside that array
                // throws here, and the outer catch ends the rest of the load.
                game.character = game.characters[game.characterIndex];

                // load fills the existing arrays in place and computes byte offsets from their
                // current shapes. Their dimensions must therefore match those they had when saved.
                load(game.grid, recordStore.getRecord(recordIndex++));
                load(game.layer1, recordStore.getRecord(recordIndex++));
                load(game.items, recordStore.getRecord(recordIndex++));
                load(game.enemies, recordStore.getRecord(recordIndex++));
                load(game.layer2, recordStore.getRecord(recordIndex++));

                // MidiPlayer.enabled is a static switch. Every load of an existing profile sets it
                // one way or the other: off only when grid[0][0] is 0 and a MIDI player exists, on
                // in every other case.
                if (game.grid[0][0] == 0 && game.midi != null) {
                    MidiPlayer.enabled = false;
                } else {
                    MidiPlayer.enabled = true;
                }

                game.stateVersion = 1;
                // These are records 15 to 17. The stored flag is 1 only when saveProfile finished
                // its non-reset branch with hasGameState true.
                game.hasGameState = game.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4) == 1;
                game.bonusA = game.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                game.bonusB = game.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);

                // A run that is not finished, or whose level is 20 or more, has nothing to resume,
                // so flags[0], finished and started are cleared. Example: finished at level 20 is
                // reset, while finished at level 19 keeps started true.
                if (!game.finished || game.level >= 20) {
                    game.flags[0] = 0;
                    game.finished = false;
                    game.started = false;
                } else {
                    // Otherwise the run counts as resumable: flags[0] becomes 1 and started
                    // becomes true, even if the game-state store turns out to be unusable below.
                    game.flags[0] = 1;
                    game.started = true;

                    if (game.hasGameState) {
                        try {
                            // The profile store's records have all been read at this point, so
                            // recordIndex is reset to walk the game-state store from its first
                            // record.
                            recordIndex = 1;

                            // The store name is GAMESTATE_ followed by the profile name. It is
                            // opened with the create flag, so a missing store appears empty and
                            // then fails the count check.
                            RecordStore gameStateStore = RecordStore.openRecordStore(new StringBuffer().append("GAMESTATE_").append(profileName).toString(), true);

                            // 56 is the record count that saveProfile allocates. Any other count
                            // drops the saved game instead of reading a partial layout.
                            if (gameStateStore.getNumRecords() != 56) {
                                game.hasGameState = false;
                            } else {
                                // Record 1 packs 71 values of 4 bytes each, 284 bytes in all.
                                // statReadIndex starts at 0 and every later read pre-increments it
                                // by 4, so value n (counting from 0) comes from offset 4n; for
                                // example valueB is at 4 and valueC at 8. The order must match the
                                // writes in saveProfile exactly.
                                statReadIndex = 0;
                                byte[] gameStateBytes = gameStateStore.getRecord(recordIndex++);

                                game.valueA19 = game.byteCodec.readValue(gameStateBytes, statReadIndex, 4);
                                game.valueB = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueC = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueD = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueA20 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                game.valueE = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                // A stored 1 selects PALETTE_A, and any other stored value selects
                                // PALETTE_B.
                                game.palette = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1 ? PALETTE_A : PALETTE_B;
                                game.valueF5 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueB9 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                game.valueC5 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                game.valueD5 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                game.valueE4 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                game.valueG2 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueH = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueI = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueJ4 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueK = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueL5 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueM5 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueN = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueO = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueP = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueQ = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueR = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueS = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueT = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueF6 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                game.valueG4 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                game.valueU = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueV = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueW = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueX = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueY = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                // Only column 0 of the first four STATS rows is saved and
                                // restored.
                                STATS[0][0] = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                STATS[1][0] = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                STATS[2][0] = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                STATS[3][0] = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueZ = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapA = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueB2 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueI4 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                game.valueCapE = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapF = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapG = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueJ5 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                game.valueCapH = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueK3 = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                game.valueCapJ = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapK = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapL = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapM = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapN = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapO = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapW = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapX = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapY = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueCapZ = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAd = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAh = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAl = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAm = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAn = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAo = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAp = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAq = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAr = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAs = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAt = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAu = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAv = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                game.valueAw = game.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                // Records 2 to 8 hold seven Game tables, each flattened by
                                // toBytes.
                                load(game.tableA22, gameStateStore.getRecord(recordIndex++));
                                load(game.tableC6, gameStateStore.getRecord(recordIndex++));
                                load(game.tableD6, gameStateStore.getRecord(recordIndex++));
                                load(game.tableE5, gameStateStore.getRecord(recordIndex++));
                                load(game.tableF7, gameStateStore.getRecord(recordIndex++));
                                load(game.tableA24, gameStateStore.getRecord(recordIndex++));
                                load(game.tableB11, gameStateStore.getRecord(recordIndex++));
                                // Records 9 to 15 hold Hero's static tables and three single
                                // values, in exactly the order saveProfile writes them: tableC4,
                                // tableA4, valueCapE, tableA5, valueCapF, valueCapG, tableB5.
                                load(Hero.tableC4, gameStateStore.getRecord(recordIndex++));
                                load(Hero.tableA4, gameStateStore.getRecord(recordIndex++));
                                Hero.valueCapE = game.byteCodec.readValue(gameStateStore.getRecord(recordIndex++), 0, 4);
                                load(Hero.tableA5, gameStateStore.getRecord(recordIndex++));
                                Hero.valueCapF = game.byteCodec.readValue(gameStateStore.getRecord(recordIndex++), 0, 4);
                                Hero.valueCapG = game.byteCodec.readValue(gameStateStore.getRecord(recordIndex++), 0, 4);
                                load(Hero.tableB5, gameStateStore.getRecord(recordIndex++));
                                int heroReadIndex;

                                // one record per hero slot follows
                                for (int heroIndex = 0; heroIndex < game.heroes.length; heroIndex++) {
                                    // The record is fetched for every slot, including a null one,
                                    // so recordIndex stays at 16 plus the slot number.
                                    heroBytes = gameStateStore.getRecord(recordIndex++);

                                    // For a null slot the fetched bytes are simply ignored.
                                    if (game.heroes[heroIndex] != null) {
                                        // Each hero record packs 34 values at offsets 0, 4, 8 and
                                        // so on up to 132, in the same order as the writer's loop.
                                        heroReadIndex = 0;
                                        game.heroes[heroIndex].attrA12 = game.byteCodec.readValue(heroBytes, heroReadIndex, 4) == 1;
                                        game.heroes[heroIndex].attrA2 = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrB = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrC = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrD2 = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrE = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrF = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrG3 = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrH = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrI = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrJ2 = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrK = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrB2 = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4) == 1;
                                        game.heroes[heroIndex].attrL = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrC2 = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4) == 1;
                                        game.heroes[heroIndex].attrM = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrN = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrO = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrP = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrQ = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrR = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrS = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrT = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrU = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrV = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrW = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrX = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrCapI = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrD3 = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4) == 1;
                                        game.heroes[heroIndex].attrE2 = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4) == 1;
                                        game.heroes[heroIndex].attrF2 = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4) == 1;
                                        game.heroes[heroIndex].attrCapC = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrCapD = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        game.heroes[heroIndex].attrCapH = game.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                    }
                                }
                            }
                            gameStateStore.closeRecordStore();
                        } catch (Exception gameStateException) {
                            // Any exception while reading the game state discards it by clearing
                            // hasGameState. Values already assigned above stay in place, and
                            // started stays true.
                            game.hasGameState = false;
                        }
                    }
                }
                // Closes the profile store. Only the existing-profile branch reaches this line,
                // because the rebuild branch closed the store before calling saveProfile.
                recordStore.closeRecordStore();
            }
        } catch (Exception profileException) {
        }
        // Any exception above is swallowed, so the result reflects only whether the index was
        // rebuilt before that point.
        return isNewProfile;
    }

    /**
     * Writes the current profile. It first records the profile name in the PROFILES index, then
     * overwrites records 1 to 17 of the profile's own store. With resetData it stores name,
     * password and zeros, keeping grid and items. Otherwise it writes the live Game values and,
     * when useRecords allows, a full snapshot in the GAMESTATE_ store. The profile store must
     * already hold its records, because setRecord cannot add new ones; loadProfile creates all 39.
     * Exceptions are swallowed.
     */
    public void saveProfile(String profileName, boolean resetData) {
        try {
            // Record IDs are 1-based. This index advances once per record written to the profile
            // store.
            int targetRecordIndex = 1;

            RecordStore recordStore = RecordStore.openRecordStore("PROFILES", true);

            // Falls back to DEFAULTUSER with a placeholder password when no usable name is given,
            // or when the profile has neither a name nor a password set. Example: the name abc
            // with hasName and hasPassword both false still saves as DEFAULTUSER.
            if (profileName == null || profileName.length() == 0 || (!(Profile.getInstance().hasName || Profile.getInstance().hasPassword))) {
                profileName = "DEFAULTUSER";
                Profile.getInstance().playerName = "DEFAULTUSER";
                Profile.getInstance().password = "^PASSWORD^";
            }
            byte[] nameBytes = game.byteCodec.toBytes(profileName);
            // The index keeps exactly one record: a wrong count rebuilds it, otherwise record 1 is
            // replaced. Either way, a later loadProfile(null) opens this profile.
            if (recordStore.getNumRecords() != 1) {
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore("PROFILES");
                recordStore = RecordStore.openRecordStore("PROFILES", true);
                recordStore.addRecord(nameBytes, 0, nameBytes.length);
            } else {
                recordStore.setRecord(1, nameBytes, 0, nameBytes.length);
            }

            recordStore.closeRecordStore();
            recordStore = RecordStore.openRecordStore(profileName, true);
            // One 4-byte buffer serves every numeric record. setRecord stores the bytes, so
            // refilling the buffer for the next record leaves earlier records unchanged.
            byte[] buffer = new byte[4];
            byte[] segment;

            // Name and password are encoded with stringCodec and then turned into bytes, the
            // reverse of the decode order in loadProfile.
            segment = game.byteCodec.toBytes(game.stringCodec.encode(Profile.getInstance().playerName));
            recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);
            segment = game.byteCodec.toBytes(game.stringCodec.encode(Profile.getInstance().password));
            recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

            // Reset branch: records 3 to 9 get seven zeros in the slots of level, lives, score,
            // finished, coins, characterIndex and modeFlag.
            if (resetData) {
                for (int i = 0; i < 7; i++) {
                    game.byteCodec.writeValue(buffer, 0, 0, 4);
                    recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
                }
                // grid and items keep their current contents (writeZeros is false). layer1,
                // enemies and layer2 are stored as zeros of the same size.
                segment = toBytes(game.grid, false);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(game.layer1, true);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(game.items, false);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(game.enemies, true);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(game.layer2, true);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                // Records 15 to 17 are zeroed, so a reset profile has no saved game and zero bonus
                // values.
                game.byteCodec.writeValue(buffer, 0, 0, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                game.byteCodec.writeValue(buffer, 0, 0, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                game.byteCodec.writeValue(buffer, 0, 0, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
            } else {
                // Normal branch: records 3 to 9 are written in the order loadProfile reads them.
                game.byteCodec.writeValue(buffer, 0, game.level, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                game.byteCodec.writeValue(buffer, 0, game.lives, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                game.byteCodec.writeValue(buffer, 0, game.score, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                // Without useRecords, finished is stored as 0, so the next load treats the run as
                // not resumable and clears started.
                if (game.useRecords) {
                    game.byteCodec.writeValue(buffer, 0, game.finished ? 1 : 0, 4);
                } else {
                    game.byteCodec.writeValue(buffer, 0, 0, 4);
                }

                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                game.byteCodec.writeValue(buffer, 0, game.coins, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
                game.byteCodec.writeValue(buffer, 0, game.characterIndex, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
                game.byteCodec.writeValue(buffer, 0, game.modeFlag, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                // Records 10 to 14: grid and items are written as they are, and so are enemies in
                // this branch, unlike the reset branch.
                segment = toBytes(game.grid, false);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                // Without useRecords, the layer arrays are written as zeros of the same size, so
                // the loader can still read them back.
                segment = toBytes(game.layer1, !game.useRecords);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(game.items, false);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(game.enemies, false);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(game.layer2, !game.useRecords);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                // A new snapshot is attempted only when no saved game is flagged yet and
                // useRecords is on. If hasGameState is already true, the existing GAMESTATE_ store
                // is left as it is and the flag 1 is written again below.
                if (!game.hasGameState && game.useRecords) {
                    // A game counts as saveable when it is finished and the stage type is neither
                    // 3 nor 5. When screen.pageOpen is set, screen.page must also differ from 9.
                    game.hasGameState = game.finished && game.stageType != 3 && game.stageType != 5 ? (game.screen.pageOpen ? game.screen.page != 9 : true) : false;

                    // Example of the rule above: finished true, stageType 2 and pageOpen with page
                    // 9 give false, so no snapshot is taken; the same state with page 4 gives
                    // true.
                    if (game.hasGameState) {
                        // Declared outside the try so the catch can close it. It is still null if
                        // opening fails; the call in the catch then throws, and that exception is
                        // swallowed.
                        RecordStore gameStateStore = null;
                        try {
                            int gameStateRecordIndex = 1;

                            String gameStateName = new StringBuffer().append("GAMESTATE_").append(profileName).toString();
                            gameStateStore = RecordStore.openRecordStore(gameStateName, true);

                            // A store without exactly 56 records is deleted and refilled with 56
                            // empty ones, so every setRecord below has a target.
                            if (gameStateStore.getNumRecords() != 56) {
                                gameStateStore.closeRecordStore();
                                RecordStore.deleteRecordStore(gameStateName);
                                gameStateStore = RecordStore.openRecordStore(gameStateName, true);

                                // IDs in the recreated store start at 1, so records 1 to 56 exist
                                // after this loop.
                                for (int i = 1; i <= 56; i++) {
                                    gameStateStore.addRecord(null, 0, 0);
                                }
                            }
                            // A 1000-byte buffer replaces the 4-byte one. The 71 packed values
                            // need 284 bytes and a hero record needs 136; the later single-value
                            // writes reuse its first four bytes.
                            buffer = new byte[1000];
                            int byteIndex = 0;
                            // writeValue's return value serves as the next offset, which lays the
                            // values end to end. The final offset becomes the record length.
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueA19, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueB, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueC, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueD, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueA20 ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueE, 4);
                            // palette is reduced to 1 for PALETTE_A and 0 for anything else;
                            // loading maps 0 back to PALETTE_B.
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.palette == PALETTE_A ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueF5, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueB9 ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueC5 ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueD5 ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueE4 ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueG2, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueH, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueI, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueJ4, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueK, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueL5, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueM5, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueN, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueO, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueP, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueQ, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueR, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueS, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueT, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueF6 ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueG4 ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueU, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueV, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueW, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueX, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueY, 4);
                            // Only column 0 of STATS rows 0 to 3 is saved, matching the loader.
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, STATS[0][0], 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, STATS[1][0], 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, STATS[2][0], 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, STATS[3][0], 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueZ, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapA, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueB2, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueI4 ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapE, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapF, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapG, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueJ5 ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapH, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueK3 ? 1 : 0, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapJ, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapK, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapL, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapM, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapN, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapO, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapW, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapX, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapY, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueCapZ, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAd, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAh, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAl, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAm, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAn, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAo, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAp, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAq, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAr, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAs, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAt, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAu, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAv, 4);
                            byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.valueAw, 4);
                            // Only the first byteIndex bytes are stored (284 here), not the whole
                            // 1000-byte buffer.
                            gameStateStore.setRecord(gameStateRecordIndex++, buffer, 0, byteIndex);

                            // Records 2 to 8: seven Game tables, written with their real contents.
                            segment = toBytes(game.tableA22, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(game.tableC6, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(game.tableD6, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(game.tableE5, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(game.tableF7, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(game.tableA24, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(game.tableB11, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            // Records 9 to 15: Hero's static tables and single values, in the
                            // loader's order.
                            segment = toBytes(Hero.tableC4, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(Hero.tableA4, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            // Each single Hero value reuses the first four bytes of the large
                            // buffer and stores only those four.
                            game.byteCodec.writeValue(buffer, 0, Hero.valueCapE, 4);
                            gameStateStore.setRecord(gameStateRecordIndex++, buffer, 0, 4);

                            segment = toBytes(Hero.tableA5, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            game.byteCodec.writeValue(buffer, 0, Hero.valueCapF, 4);
                            gameStateStore.setRecord(gameStateRecordIndex++, buffer, 0, 4);

                            game.byteCodec.writeValue(buffer, 0, Hero.valueCapG, 4);
                            gameStateStore.setRecord(gameStateRecordIndex++, buffer, 0, 4);

                            segment = toBytes(Hero.tableB5, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            // Heroes are written from record 16 onward, one record per slot. A
                            // null slot still advances gameStateRecordIndex, so slot i always
                            // writes record 16 + i, where the reader looks for it.
                            for (int heroIndex = 0; heroIndex < game.heroes.length; heroIndex++) {
                                // A present hero is packed into 34 values, 136 bytes, starting
                                // again at offset 0 of the shared buffer.
                                if (game.heroes[heroIndex] != null) {

                                    byteIndex = 0;
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrA12 ? 1 : 0, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrA2, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrB, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrC, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrD2, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrE, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrF, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrG3, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrH, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrI, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrJ2, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrK, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrB2 ? 1 : 0, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrL, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrC2 ? 1 : 0, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrM, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrN, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrO, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrP, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrQ, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrR, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrS, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrT, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrU, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrV, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrW, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrX, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrCapI, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrD3 ? 1 : 0, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrE2 ? 1 : 0, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrF2 ? 1 : 0, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrCapC, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrCapD, 4);
                                    byteIndex = game.byteCodec.writeValue(buffer, byteIndex, game.heroes[heroIndex].attrCapH, 4);
                                    gameStateStore.setRecord(gameStateRecordIndex++, buffer, 0, byteIndex);
                                } else {
                                    gameStateRecordIndex++;
                                }
                            }
                            // On success the store is closed here; on failure the catch below
                            // closes it.
                            gameStateStore.closeRecordStore();
                        } catch (Exception gameStateException) {
                            // Any failure clears hasGameState, so record 15 receives 0 and the
                            // loader will not read a half-written store.
                            game.hasGameState = false;
                            try {
                                gameStateStore.closeRecordStore();
                            } catch (Exception closeException) {
                            }
                        }
                    }
                }
                // Records 15 to 17. The game-state flag is written after the snapshot attempt, so
                // it reflects whether that attempt succeeded.
                game.byteCodec.writeValue(buffer, 0, game.hasGameState ? 1 : 0, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
                game.byteCodec.writeValue(buffer, 0, game.bonusA, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
                game.byteCodec.writeValue(buffer, 0, game.bonusB, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
            }
            // Any exception above skips to the empty catch, so callers get no sign that a save
            // failed.
            recordStore.closeRecordStore();
        } catch (Exception profileException) {
        }
    }

    // Serializes an int array of up to three dimensions as 4-byte values; writeZeros stores 0 for every element.
    public byte[] toBytes(Object object, boolean writeZeros) {
        // result stays null for any other object type.
        byte[] result = null;
        int i;
        int j;
        int k;

        if (object instanceof int[][][]) {
            int[][][] array3D = (int[][][]) object;
            int offset;
            // The size comes from the first row at each level, so the array must be rectangular
            // and non-empty. Example: 2 x 3 x 4 gives 2*3*4*4 = 96 bytes.
            result = new byte[array3D.length * array3D[0].length * array3D[0][0].length * 4];

            for (i = 0; i < array3D.length; i++) {
                for (j = 0; j < array3D[i].length; j++) {
                    for (k = 0; k < array3D[i][j].length; k++) {
                        // Row-major offset. For a 2 x 3 x 4 array, element [1][2][3] lands at
                        // 1*3*4*4 + (2*4+3)*4 = 48 + 44 = 92, the last 4-byte slot of the 96
                        // bytes.
                        offset = i * array3D[0].length * array3D[0][0].length * 4 + (j * array3D[0][0].length + k) * 4;
                        // With writeZeros the size is kept but every element is written as 0L, so
                        // the record still has the length load expects.
                        game.byteCodec.writeValue(result, offset, writeZeros ? 0L : array3D[i][j][k], 4);
                    }
                }
            }
        } else if (object instanceof int[][]) {
            int[][] array2D = (int[][]) object;
            // For example, a 5 x 7 array gives 5*7*4 = 140 bytes.
            result = new byte[array2D.length * array2D[0].length * 4];

            int offset;
            for (i = 0; i < array2D.length; i++) {
                for (j = 0; j < array2D[i].length; j++) {
                    // Element [2][3] of a 5 x 7 array goes to 2*7*4 + 3*4 = 68.
                    offset = i * array2D[0].length * 4 + j * 4;
                    game.byteCodec.writeValue(result, offset, writeZeros ? 0L : array2D[i][j], 4);
                }
            }
        } else if (object instanceof int[]) {
            int[] array1D = (int[]) object;
            result = new byte[array1D.length * 4];
            for (i = 0; i < array1D.length; i++) {
                // Element i occupies bytes 4i to 4i+3.
                game.byteCodec.writeValue(result, i * 4, writeZeros ? 0L : array1D[i], 4);
            }
        }
        return result;
    }

    /**
     * Reverses toBytes. It fills an existing int array of one to three dimensions in place from a
     * byte record, using the same row-major offsets and the array's current shape. Other object
     * types are left alone. The bytes must cover every element, so the array needs the same
     * dimensions it had when saved.
     */
    public void load(Object object, byte[] bytes) {
        int i;
        int j;
        int k;

        if (object instanceof int[][][]) {
            int[][][] array3D = (int[][][]) object;
            for (i = 0; i < array3D.length; i++) {
                for (j = 0; j < array3D[i].length; j++) {
                    for (k = 0; k < array3D[i][j].length; k++) {
                        // Same offset formula as toBytes: a 2 x 3 x 4 array reads [1][2][3] from
                        // offset 92.
                        array3D[i][j][k] = game.byteCodec.readValue(bytes, i * array3D[0].length * array3D[0][0].length * 4 + (j * array3D[0][0].length + k) * 4, 4);
                    }
                }
            }
        } else if (object instanceof int[][]) {
            int[][] array2D = (int[][]) object;
            for (i = 0; i < array2D.length; i++) {
                for (j = 0; j < array2D[i].length; j++) {
                    // [i][j] is read from i*cols*4 + j*4, where cols is taken from row 0.
                    array2D[i][j] = game.byteCodec.readValue(bytes, i * array2D[0].length * 4 + j * 4, 4);
                }
            }
        } else if (object instanceof int[]) {
            int[] array1D = (int[]) object;
            for (i = 0; i < array1D.length; i++) {
                // Element i is read from offset 4i, the slot toBytes wrote it to.
                array1D[i] = game.byteCodec.readValue(bytes, i * 4, 4);
            }
        }
    }
}

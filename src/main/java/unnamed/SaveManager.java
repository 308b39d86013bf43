package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Reads and writes a profile's progress through the device record store, one store per profile
 * name, plus a store named "PROFILES" holding the last used name and a "GAMESTATE_"-prefixed store
 * for a game in progress. Every read sequence here must stay in the same order as the matching
 * write sequence, because fields are found only by position.
 */
public class SaveManager extends GameBase {

    private Game state;

    /**
     * Lazily created singleton. There is no synchronisation, so the first call is expected to come
     * from one thread.
     */
    private static SaveManager instance;

    private SaveManager() {
        // Captures the shared game state once. All later loads and saves read and write through
        // this reference.
        state = Game.getInstance();
    }

    public static SaveManager getInstance() {
        if (instance == null) {
            instance = new SaveManager();
        }
        return instance;
    }

    /**
     * Adds points to the running score and caps the result at seven digits. Only the upper bound
     * is enforced, so a negative argument can lower the score below zero.
     */
    public void addScore(int points) {

        state.score += points;
        // The cap is 9999999. For example, a score of 9999990 plus 50 gives 9999999, not 10000040.
        if (state.score > 9999999) {
            state.score = 9999999;
        }
    }

    /**
     * Restores a profile into the shared state and returns true only when the "PROFILES" index had
     * to be rebuilt. The default profile is then used. All exceptions are swallowed, so a failure
     * part way through leaves whatever fields were already assigned. A null profileName means "use
     * the name stored in the index".
     */
    public boolean loadProfile(String profileName) {
        boolean isNewProfile = false;

        try {
            // The index store must hold exactly one record: the name of the last saved profile.
            RecordStore recordStore = RecordStore.openRecordStore("PROFILES", true);

            // Any other record count, including zero for a freshly created store, throws the index
            // away. The store is rebuilt holding "DEFAULTUSER", and that name overrides the
            // caller's argument.
            if (recordStore.getNumRecords() != 1) {
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore("PROFILES");
                recordStore = RecordStore.openRecordStore("PROFILES", true);
                recordStore.addRecord(state.byteCodec.toBytes("DEFAULTUSER"), 0, "DEFAULTUSER".length());
                profileName = "DEFAULTUSER";
                isNewProfile = true;
            }

            if (profileName == null) {
                // Record ids in a record store start at 1, so this reads the single stored name.
                profileName = state.byteCodec.toText(recordStore.getRecord(1));
            }

            // Each profile lives in its own store, named after the profile, and is created on
            // demand. The index is closed first.
            recordStore.closeRecordStore();
            recordStore = RecordStore.openRecordStore(profileName, true);

            // A valid profile store has exactly 39 records. Both a brand-new store (0 records) and
            // one with any other count take the reset path.
            if (recordStore.getNumRecords() != 39) {
                int recordIndex;

                // the profile store is broken or new: recreate it with empty records and write defaults
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore(profileName);
                // Pre-filling the store with 39 empty records is required. saveProfile only uses
                // setRecord, which fails for record ids that do not yet exist.
                recordStore = RecordStore.openRecordStore(profileName, true);

                for (recordIndex = 1; recordIndex <= 39; recordIndex++) {
                    recordStore.addRecord(null, 0, 0);
                }

                recordStore.closeRecordStore();
                // Writes zeroed defaults into the fresh store. saveProfile may still redirect to
                // "DEFAULTUSER" when the profile has neither a name nor a password set.
                saveProfile(profileName, true);
                Profile.getInstance().playerName = profileName;
                state.finished = false;
            } else {
                int recordIndex;
                int statReadIndex;
                byte[] heroBytes;

                // Profile store layout read below: 1 name, 2 password, 3 level, 4 lives, 5 score,
                // 6 finished, 7 coins, 8 character index, 9 mode flag, 10 to 14 the five arrays,
                // 15 saved-game flag, 16 bonusA, 17 bonusB. Each scalar is a single 4-byte value
                // at offset 0 of its own record.
                recordIndex = 1;

                // Name and password are stored through stringCodec.encode and must be decoded here
                // in the matching order.
                Profile.getInstance().playerName = state.stringCodec.decode(state.byteCodec.toText(recordStore.getRecord(recordIndex++)));
                Profile.getInstance().password = state.stringCodec.decode(state.byteCodec.toText(recordStore.getRecord(recordIndex++)));
                state.level = state.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                state.lives = state.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                state.score = state.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                // Booleans are stored as 4-byte integers. Only the exact value 1 reads back as
                // true.
                state.finished = state.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4) == 1;
                state.coins = state.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                state.characterIndex = state.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                state.modeFlag = state.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                // Flag slot 8 mirrors the stored mode flag and is not saved separately.
                state.flags[8] = state.modeFlag != 0 ? 1 : 0;
                // The stored index is used directly. A value outside the characters array throws,
                // and the outer catch abandons the rest of the load.
                state.character = state.characters[state.characterIndex];

                // load fills the existing arrays in place, so their dimensions must already match
                // those used when the records were written.
                load(state.grid, recordStore.getRecord(recordIndex++));
                load(state.layer1, recordStore.getRecord(recordIndex++));
                load(state.items, recordStore.getRecord(recordIndex++));
                load(state.enemies, recordStore.getRecord(recordIndex++));
                load(state.layer2, recordStore.getRecord(recordIndex++));

                // Music is switched off only when the first grid cell is 0 and a MIDI player
                // exists. In every other case it is switched on.
                if (state.grid[0][0] == 0 && state.midi != null) {
                    MidiPlayer.enabled = false;
                } else {
                    MidiPlayer.enabled = true;
                }

                // Marks the state as freshly loaded from storage before the saved-game fields are
                // read.
                state.stateVersion = 1;
                state.hasGameState = state.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4) == 1;
                state.bonusA = state.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);
                state.bonusB = state.byteCodec.readValue(recordStore.getRecord(recordIndex++), 0, 4);

                // A saved game is resumed only when the profile is marked finished and the level
                // is below 20. Otherwise the progress flags are cleared, and the saved-game
                // records are not read even if present.
                if (!state.finished || state.level >= 20) {
                    state.flags[0] = 0;
                    state.finished = false;
                    state.started = false;
                } else {
                    state.flags[0] = 1;
                    state.started = true;

                    if (state.hasGameState) {
                        try {
                            recordIndex = 1;

                            // The saved game lives in a separate store named "GAMESTATE_" followed
                            // by the profile name.
                            RecordStore gameStateStore = RecordStore.openRecordStore(new StringBuffer().append("GAMESTATE_").append(profileName).toString(), true);

                            // A valid saved game has exactly 56 records. Any other count clears
                            // the flag without reading anything.
                            if (gameStateStore.getNumRecords() != 56) {
                                state.hasGameState = false;
                            } else {
                                // Record 1 packs many 4-byte values back to back. Each read
                                // advances the offset by 4 before reading, so the first value is
                                // at 0, the second at 4, and so on.
                                statReadIndex = 0;
                                byte[] gameStateBytes = gameStateStore.getRecord(recordIndex++);

                                // 71 values are read from record 1, ending at offset 280, so the
                                // record must be at least 284 bytes long.
                                state.valueA19 = state.byteCodec.readValue(gameStateBytes, statReadIndex, 4);
                                state.valueB = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueC = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueD = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueA20 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                state.valueE = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                // The palette is stored as 1 for PALETTE_A; any other value
                                // selects PALETTE_B.
                                state.palette = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1 ? PALETTE_A : PALETTE_B;
                                state.valueF5 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueB9 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                state.valueC5 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                state.valueD5 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                state.valueE4 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                state.valueG2 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueH = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueI = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueJ4 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueK = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueL5 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueM5 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueN = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueO = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueP = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueQ = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueR = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueS = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueT = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueF6 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                state.valueG4 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                state.valueU = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueV = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueW = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueX = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueY = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                // Only column 0 of the first four STATS rows is persisted.
                                STATS[0][0] = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                STATS[1][0] = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                STATS[2][0] = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                STATS[3][0] = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueZ = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapA = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueB2 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueI4 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                state.valueCapE = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapF = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapG = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueJ5 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                state.valueCapH = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueK3 = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4) == 1;
                                state.valueCapJ = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapK = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapL = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapM = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapN = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapO = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapW = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapX = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapY = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueCapZ = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAd = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAh = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAl = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAm = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAn = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAo = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAp = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAq = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAr = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAs = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAt = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAu = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAv = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                state.valueAw = state.byteCodec.readValue(gameStateBytes, statReadIndex += 4, 4);
                                // Records 2 to 15 follow. They are seven state tables, then Hero
                                // tables and scalars interleaved exactly as saveProfile writes
                                // them. A scalar between tables occupies its own 4-byte record.
                                load(state.tableA22, gameStateStore.getRecord(recordIndex++));
                                load(state.tableC6, gameStateStore.getRecord(recordIndex++));
                                load(state.tableD6, gameStateStore.getRecord(recordIndex++));
                                load(state.tableE5, gameStateStore.getRecord(recordIndex++));
                                load(state.tableF7, gameStateStore.getRecord(recordIndex++));
                                load(state.tableA24, gameStateStore.getRecord(recordIndex++));
                                load(state.tableB11, gameStateStore.getRecord(recordIndex++));
                                load(Hero.tableC4, gameStateStore.getRecord(recordIndex++));
                                load(Hero.tableA4, gameStateStore.getRecord(recordIndex++));
                                Hero.valueCapE = state.byteCodec.readValue(gameStateStore.getRecord(recordIndex++), 0, 4);
                                load(Hero.tableA5, gameStateStore.getRecord(recordIndex++));
                                Hero.valueCapF = state.byteCodec.readValue(gameStateStore.getRecord(recordIndex++), 0, 4);
                                Hero.valueCapG = state.byteCodec.readValue(gameStateStore.getRecord(recordIndex++), 0, 4);
                                load(Hero.tableB5, gameStateStore.getRecord(recordIndex++));
                                // Hero records start at record 16, one per slot.
                                int heroReadIndex;

                                // one record per hero slot follows
                                for (int heroIndex = 0; heroIndex < state.heroes.length; heroIndex++) {
                                    // A record is consumed for every slot, whether or not that
                                    // slot holds a hero, so slot i always reads record 16 + i.
                                    heroBytes = gameStateStore.getRecord(recordIndex++);

                                    // Empty slots still advance the record index, but nothing is
                                    // assigned for them.
                                    if (state.heroes[heroIndex] != null) {
                                        // Each hero record is a run of 4-byte values in fixed
                                        // order, with booleans stored as 1 or 0. This order must
                                        // match the writer's order exactly.
                                        heroReadIndex = 0;
                                        state.heroes[heroIndex].attrA12 = state.byteCodec.readValue(heroBytes, heroReadIndex, 4) == 1;
                                        state.heroes[heroIndex].attrA2 = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrB = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrC = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrD2 = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrE = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrF = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrG3 = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrH = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrI = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrJ2 = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrK = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrB2 = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4) == 1;
                                        state.heroes[heroIndex].attrL = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrC2 = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4) == 1;
                                        state.heroes[heroIndex].attrM = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrN = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrO = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrP = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrQ = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrR = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrS = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrT = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrU = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrV = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrW = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrX = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrCapI = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrD3 = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4) == 1;
                                        state.heroes[heroIndex].attrE2 = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4) == 1;
                                        state.heroes[heroIndex].attrF2 = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4) == 1;
                                        state.heroes[heroIndex].attrCapC = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrCapD = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                        state.heroes[heroIndex].attrCapH = state.byteCodec.readValue(heroBytes, heroReadIndex += 4, 4);
                                    }
                                }
                            }
                            gameStateStore.closeRecordStore();
                        } catch (Exception gameStateException) {
                            // Any failure while reading the saved game only drops the saved-game
                            // flag. Fields already assigned before the failure keep their loaded
                            // values.
                            state.hasGameState = false;
                        }
                    }
                }
                // Only reached on the non-reset path. On the reset path the store was already
                // closed before saveProfile ran.
                recordStore.closeRecordStore();
            }
        } catch (Exception profileException) {
        }
        return isNewProfile;
    }

    /**
     * Writes the profile into its store and records its name in "PROFILES". With resetData the
     * progress records are written as zeros and empty arrays. Otherwise the live state is written,
     * and a saved-game store may be written as well. Every exception is swallowed, so a partial
     * write can remain on failure.
     */
    public void saveProfile(String profileName, boolean resetData) {
        try {
            // Record ids start at 1 and follow the layout documented in loadProfile. The store
            // must already hold at least 17 records, because setRecord cannot create new ids.
            int targetRecordIndex = 1;

            RecordStore recordStore = RecordStore.openRecordStore("PROFILES", true);

            // An empty or null name, or a profile with neither a name nor a password, is stored
            // under "DEFAULTUSER". In that case the in-memory name and password are also replaced
            // with fixed defaults.
            if (profileName == null || profileName.length() == 0 || (!(Profile.getInstance().hasName || Profile.getInstance().hasPassword))) {
                profileName = "DEFAULTUSER";
                Profile.getInstance().playerName = "DEFAULTUSER";
                Profile.getInstance().password = "^PASSWORD^";
            }
            byte[] nameBytes = state.byteCodec.toBytes(profileName);
            // Keeps the index at exactly one record. A malformed index is rebuilt, and a valid one
            // has its single record overwritten.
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
            // Shared 4-byte scratch buffer for each scalar record. Only the first 4 bytes are ever
            // written to a record from it.
            byte[] buffer = new byte[4];
            byte[] segment;

            segment = state.byteCodec.toBytes(state.stringCodec.encode(Profile.getInstance().playerName));
            recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);
            segment = state.byteCodec.toBytes(state.stringCodec.encode(Profile.getInstance().password));
            recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

            if (resetData) {
                // Seven zeros fill records 3 to 9: level, lives, score, finished, coins, character
                // index and mode flag.
                for (int i = 0; i < 7; i++) {
                    state.byteCodec.writeValue(buffer, 0, 0, 4);
                    recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
                }
                // The grid and items keep their current contents on reset. Layer1, enemies and
                // layer2 are written as zeros of the same size.
                segment = toBytes(state.grid, false);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(state.layer1, true);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(state.items, false);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(state.enemies, true);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(state.layer2, true);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                // Records 15 to 17 reset the saved-game flag and both bonus values to 0.
                state.byteCodec.writeValue(buffer, 0, 0, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                state.byteCodec.writeValue(buffer, 0, 0, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                state.byteCodec.writeValue(buffer, 0, 0, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
            } else {
                state.byteCodec.writeValue(buffer, 0, state.level, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                state.byteCodec.writeValue(buffer, 0, state.lives, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                state.byteCodec.writeValue(buffer, 0, state.score, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                // The finished flag is persisted only when useRecords is set. Otherwise 0 is
                // stored, so a later load never resumes a saved game.
                if (state.useRecords) {
                    state.byteCodec.writeValue(buffer, 0, state.finished ? 1 : 0, 4);
                } else {
                    state.byteCodec.writeValue(buffer, 0, 0, 4);
                }

                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                state.byteCodec.writeValue(buffer, 0, state.coins, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
                state.byteCodec.writeValue(buffer, 0, state.characterIndex, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
                state.byteCodec.writeValue(buffer, 0, state.modeFlag, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);

                segment = toBytes(state.grid, false);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                // Without useRecords, the layer arrays are written as zeros of the same size, so
                // the loader can still read them back.
                segment = toBytes(state.layer1, !state.useRecords);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(state.items, false);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                // Unlike the reset branch, enemies are written with their real values here.
                segment = toBytes(state.enemies, false);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                segment = toBytes(state.layer2, !state.useRecords);
                recordStore.setRecord(targetRecordIndex++, segment, 0, segment.length);

                // A saved game is written only when none is already flagged and useRecords is set.
                // Once the flag is true, later saves leave the existing "GAMESTATE_" store
                // untouched.
                if (!state.hasGameState && state.useRecords) {
                    // A game counts as saveable when it is finished and the stage type is neither
                    // 3 nor 5. When screen.pageOpen is set, screen.page must also differ from 9.
                    state.hasGameState = state.finished && state.stageType != 3 && state.stageType != 5 ? (state.screen.pageOpen ? state.screen.page != 9 : true) : false;

                    if (state.hasGameState) {
                        RecordStore gameStateStore = null;
                        try {
                            int gameStateRecordIndex = 1;

                            String gameStateName = new StringBuffer().append("GAMESTATE_").append(profileName).toString();
                            gameStateStore = RecordStore.openRecordStore(gameStateName, true);

                            // Any store without exactly 56 records is rebuilt with 56 empty ones.
                            // This lets every write below use setRecord by id.
                            if (gameStateStore.getNumRecords() != 56) {
                                gameStateStore.closeRecordStore();
                                RecordStore.deleteRecordStore(gameStateName);
                                gameStateStore = RecordStore.openRecordStore(gameStateName, true);

                                for (int i = 1; i <= 56; i++) {
                                    gameStateStore.addRecord(null, 0, 0);
                                }
                            }
                            // The scratch buffer is enlarged for the packed record. 71 values of 4
                            // bytes take 284 bytes, which fits within the 1000 allocated. From
                            // here on, the name buffer refers to this larger array.
                            buffer = new byte[1000];
                            int byteIndex = 0;
                            // writeValue returns the next free offset. Chaining it through
                            // byteIndex packs the values with no gaps, and the final byteIndex is
                            // the record length.
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueA19, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueB, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueC, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueD, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueA20 ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueE, 4);
                            // PALETTE_A is stored as 1; every other palette, including PALETTE_B,
                            // is stored as 0.
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.palette == PALETTE_A ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueF5, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueB9 ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueC5 ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueD5 ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueE4 ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueG2, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueH, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueI, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueJ4, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueK, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueL5, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueM5, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueN, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueO, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueP, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueQ, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueR, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueS, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueT, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueF6 ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueG4 ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueU, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueV, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueW, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueX, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueY, 4);
                            // Only column 0 of the first four STATS rows is stored, matching the
                            // reader.
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, STATS[0][0], 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, STATS[1][0], 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, STATS[2][0], 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, STATS[3][0], 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueZ, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapA, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueB2, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueI4 ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapE, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapF, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapG, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueJ5 ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapH, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueK3 ? 1 : 0, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapJ, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapK, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapL, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapM, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapN, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapO, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapW, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapX, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapY, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueCapZ, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAd, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAh, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAl, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAm, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAn, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAo, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAp, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAq, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAr, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAs, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAt, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAu, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAv, 4);
                            byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.valueAw, 4);
                            // Only the bytes actually packed are stored, not the whole 1000-byte
                            // buffer.
                            gameStateStore.setRecord(gameStateRecordIndex++, buffer, 0, byteIndex);

                            segment = toBytes(state.tableA22, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(state.tableC6, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(state.tableD6, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(state.tableE5, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(state.tableF7, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(state.tableA24, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(state.tableB11, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(Hero.tableC4, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            segment = toBytes(Hero.tableA4, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            // Scalars between the Hero tables reuse the buffer's first 4 bytes as
                            // a one-value record.
                            state.byteCodec.writeValue(buffer, 0, Hero.valueCapE, 4);
                            gameStateStore.setRecord(gameStateRecordIndex++, buffer, 0, 4);

                            segment = toBytes(Hero.tableA5, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            state.byteCodec.writeValue(buffer, 0, Hero.valueCapF, 4);
                            gameStateStore.setRecord(gameStateRecordIndex++, buffer, 0, 4);

                            state.byteCodec.writeValue(buffer, 0, Hero.valueCapG, 4);
                            gameStateStore.setRecord(gameStateRecordIndex++, buffer, 0, 4);

                            segment = toBytes(Hero.tableB5, false);
                            gameStateStore.setRecord(gameStateRecordIndex++, segment, 0, segment.length);

                            // Heroes are written from record 16 onward, one record per slot. A
                            // null slot still advances gameStateRecordIndex, so slot i always
                            // writes record 16 + i, where the reader looks for it.
                            for (int heroIndex = 0; heroIndex < state.heroes.length; heroIndex++) {
                                if (state.heroes[heroIndex] != null) {

                                    // Resetting byteIndex reuses the same buffer for each hero.
                                    // The record length is again the final offset: 34 values of 4
                                    // bytes each, 136 bytes.
                                    byteIndex = 0;
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrA12 ? 1 : 0, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrA2, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrB, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrC, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrD2, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrE, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrF, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrG3, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrH, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrI, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrJ2, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrK, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrB2 ? 1 : 0, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrL, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrC2 ? 1 : 0, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrM, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrN, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrO, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrP, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrQ, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrR, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrS, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrT, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrU, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrV, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrW, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrX, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrCapI, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrD3 ? 1 : 0, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrE2 ? 1 : 0, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrF2 ? 1 : 0, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrCapC, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrCapD, 4);
                                    byteIndex = state.byteCodec.writeValue(buffer, byteIndex, state.heroes[heroIndex].attrCapH, 4);
                                    gameStateStore.setRecord(gameStateRecordIndex++, buffer, 0, byteIndex);
                                } else {
                                    gameStateRecordIndex++;
                                }
                            }
                            gameStateStore.closeRecordStore();
                        } catch (Exception gameStateException) {
                            // If writing the saved game fails, the flag is cleared, so record 15
                            // below stores 0 and loadProfile will not try to read the store.
                            state.hasGameState = false;
                            try {
                                gameStateStore.closeRecordStore();
                            } catch (Exception closeException) {
                            }
                        }
                    }
                }
                // Records 15 to 17 are written after the saved game, so the flag reflects whether
                // that write succeeded.
                state.byteCodec.writeValue(buffer, 0, state.hasGameState ? 1 : 0, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
                state.byteCodec.writeValue(buffer, 0, state.bonusA, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
                state.byteCodec.writeValue(buffer, 0, state.bonusB, 4);
                recordStore.setRecord(targetRecordIndex++, buffer, 0, 4);
            }
            recordStore.closeRecordStore();
        } catch (Exception profileException) {
        }
    }

    // Serializes an int array of up to three dimensions as 4-byte values; writeZeros stores 0 for every element.
    public byte[] toBytes(Object object, boolean writeZeros) {
        byte[] result = null;
        int i;
        int j;
        int k;

        if (object instanceof int[][][]) {
            int[][][] array3D = (int[][][]) object;
            int offset;
            // For an int[2][3][4] array this allocates 2*3*4*4 = 96 bytes.
            result = new byte[array3D.length * array3D[0].length * array3D[0][0].length * 4];

            for (i = 0; i < array3D.length; i++) {
                for (j = 0; j < array3D[i].length; j++) {
                    for (k = 0; k < array3D[i][j].length; k++) {
                        // Element [1][2][3] of an int[2][3][4] array lands at 1*3*4*4 + (2*4+3)*4
                        // = 48 + 44 = 92, the last 4-byte slot.
                        offset = i * array3D[0].length * array3D[0][0].length * 4 + (j * array3D[0][0].length + k) * 4;
                        state.byteCodec.writeValue(result, offset, writeZeros ? 0L : array3D[i][j][k], 4);
                    }
                }
            }
        } else if (object instanceof int[][]) {
            int[][] array2D = (int[][]) object;
            result = new byte[array2D.length * array2D[0].length * 4];

            int offset;
            for (i = 0; i < array2D.length; i++) {
                for (j = 0; j < array2D[i].length; j++) {
                    // Element [2][3] of an int[5][7] array lands at 2*7*4 + 3*4 = 68.
                    offset = i * array2D[0].length * 4 + j * 4;
                    state.byteCodec.writeValue(result, offset, writeZeros ? 0L : array2D[i][j], 4);
                }
            }
        } else if (object instanceof int[]) {
            int[] array1D = (int[]) object;
            result = new byte[array1D.length * 4];
            for (i = 0; i < array1D.length; i++) {
                state.byteCodec.writeValue(result, i * 4, writeZeros ? 0L : array1D[i], 4);
            }
        }
        return result;
    }

    /**
     * Inverse of toBytes. It fills the given array in place using the same row-major offsets,
     * taking the dimensions from the array rather than from the bytes. The record must therefore
     * be at least as long as the array needs. Objects of other types are left unchanged.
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
                        array3D[i][j][k] = state.byteCodec.readValue(bytes, i * array3D[0].length * array3D[0][0].length * 4 + (j * array3D[0][0].length + k) * 4, 4);
                    }
                }
            }
        } else if (object instanceof int[][]) {
            int[][] array2D = (int[][]) object;
            for (i = 0; i < array2D.length; i++) {
                for (j = 0; j < array2D[i].length; j++) {
                    array2D[i][j] = state.byteCodec.readValue(bytes, i * array2D[0].length * 4 + j * 4, 4);
                }
            }
        } else if (object instanceof int[]) {
            int[] array1D = (int[]) object;
            for (i = 0; i < array1D.length; i++) {
                array1D[i] = state.byteCodec.readValue(bytes, i * 4, 4);
            }
        }
    }
}

package unnamed;

/**
 * The running game: the loop of GameLoop plus the state that SaveManager keeps in the record
 * store.
 */
public class Game extends GameLoop {

    private static Game instance;

    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }

    public boolean mainMenuFlag;
    /**
     * Outside the fifth and last levels, tallyCount counts down to 0 while tallyScore rises by 100
     * a tick: 7 gives 700.
     */
    public int tallyCount;
    public int tallyScore;

    /**
     * ByteCodec's constructor leaves Game alone, so taking it while Game is being built cannot
     * re-enter Game.getInstance.
     */
    public ByteCodec byteCodec = ByteCodec.getInstance();
    public StringCodec stringCodec = new StringCodec();

    // Profile records.
    public int score, lives, coins, characterIndex, modeFlag, stateVersion, bonusA, bonusB;
    public int stageType, palette, character;
    public boolean finished, hasGameState, started;
    // Without useRecords the layer arrays are stored as zeros and no saved game is written.
    public boolean useRecords = true;
    public int[] flags = new int[9];
    public int[] characters = {0, 1};
    public int[] layer1 = new int[20];
    public int[] items = new int[20];
    public int[] enemies = new int[20];
    public int[] layer2 = new int[20];

    // Game-state records: tables in records 2 to 8, heroes in records 16 to 56.
    public int[] tableA22 = new int[8];
    public int[] tableC6 = new int[8];
    public int[] tableD6 = new int[8];
    public int[] tableE5 = new int[8];
    public int[] tableF7 = new int[8];
    public int[] tableA24 = new int[8];
    public int[] tableB11 = new int[8];
    /**
     * 41 slots, one for each game-state record from 16 to 56.
     */
    public Hero[] heroes = new Hero[41];

    // The values packed into game-state record 1, in the order they are stored.
    public int valueA19, valueB, valueC, valueD, valueE, valueF5, valueG2, valueH, valueI, valueJ4,
            valueK, valueL5, valueM5, valueN, valueO, valueP, valueQ, valueR, valueS, valueT,
            valueU, valueV, valueW, valueX, valueY, valueZ, valueCapA, valueB2, valueCapE,
            valueCapF, valueCapG, valueCapH, valueCapJ, valueCapK, valueCapL, valueCapM, valueCapN,
            valueCapO, valueCapW, valueCapX, valueCapY, valueCapZ, valueAd, valueAh, valueAl,
            valueAm, valueAn, valueAo, valueAp, valueAq, valueAr, valueAs, valueAt, valueAu,
            valueAv, valueAw;
    public boolean valueA20, valueB9, valueC5, valueD5, valueE4, valueF6, valueG4, valueI4, valueJ5,
            valueK3;

    /**
     * Private, so getInstance makes the only game.
     */
    private Game() {
    }

    /**
     * Writes the tally score, 6 digits, after text 18 into text 19, as the level-end screen
     * shows it.
     */
    public void refreshTally() {
        byteCodec.writeNumber(scoreText, tallyScore, 0, 6);
        // Text 19 is emptied first, so a repeated refresh replaces the line. With text 18 "Bonus "
        // and 700 it reads "Bonus 000700".
        texts[19].setLength(0);
        texts[19].append(texts[18]);
        texts[19].append(scoreText);
    }
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Shared state of the running game, and the base of SaveManager. Nothing here may reach a
 * singleton while constructing, since the singletons call Game.getInstance(): initialize() makes
 * the game's parts once the game itself exists.
 */
public class GameBase {

    public static int baseWidth = 176;
    public static int baseHeight = 208;
    // Splash images shown in turn during state 10.
    public static String[] splashNames = {"/s.png"};
    // The characters offered by the name entry, laid out 6 to a row.
    public static String entryCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static int listWidth;
    public static int listIndent;
    public static final int PALETTE_A = 0;
    public static final int PALETTE_B = 1;
    /**
     * Static, so the values outlive any one game. SaveManager keeps them with the game in
     * progress.
     */
    public static int[][] STATS = new int[4][2];

    public GameCanvas canvas;
    public Input input;
    public Screen screen;
    public Screen menuScreen;
    public SaveManager saveManager;
    public Profile profile;
    public MidiPlayer midi;
    public Painter painter;

    public int state;
    public int nextState;
    public int level;
    // 1 makes run() start with the splash sequence.
    public int introIndex = 1;
    public int splashIndex;
    public int languageIndex;
    public int bonusIndex;
    public int entryCursor;
    public int entryOffset;
    public int finalResult;
    public int rowCount;
    public int cellWidth;
    public int cellHeight;
    public int gridX;
    public int gridY;
    public int titleY;
    public int gameWidth;
    public int gameHeight;
    public int exitCode;
    public long timer;
    public long splashTime;
    public boolean loading;
    public boolean ready;
    public boolean updating;
    public boolean running;
    public boolean stopped;
    public boolean resumed;
    public boolean inputReady;
    public boolean newProfile;

    public String resourcePath = "";
    public ImageHolder splash;
    // One language of 118 texts; they start empty, since the texts themselves are not part of
    // the code.
    public StringBuffer[][] languageTexts = new StringBuffer[1][118];
    public StringBuffer[] texts;
    // Scratch for the formatted tally score.
    public StringBuffer scoreText = new StringBuffer();
    public StringBuffer entryText = new StringBuffer();
    // Each intro step plays sound 0 once.
    public int[] introSounds = new int[7];
    public int[] introLoops = {1, 1, 1, 1, 1, 1, 1};
    public int[] counts = new int[1];
    public int[] settings = new int[8];
    public int[] frameRect = new int[10];
    public int[][] layout = new int[27][10];
    public int[][] dialogLayout = new int[27][3];
    // Cell [0][0] is the music setting; 0 turns music off when a profile is loaded.
    public int[][] grid = {{1}};
    public int[][] gridCopy = new int[1][1];
    public int[][] listParams;
    /**
     * 20 levels, each starting as an empty array.
     */
    public int[][] levels = new int[20][0];
    public int[] levelA;
    public int[] levelB;
    /**
     * 0x51 is 81 slots, all filled by initialize.
     */
    public Sprite[] sprites = new Sprite[0x51];
    public Sprite[] pairSprites;
    public Sprite[][] keyTable;

    public void setState(int state) {
        this.state = state;
    }

    protected void updateState() {
    }

    protected void updateIntro() {
    }

    public void paint(Graphics g) {
    }

    /**
     * Only the music stops here; state and input are left as they are.
     */
    public void stop() {
        midi.stopPlayback();
    }

    public void initialize() {
        // Order matters here. Input needs the canvas, and the singletons made below may call
        // Game.getInstance, which must already have an answer.
        canvas = GameCanvas.getInstance();
        input = new Input(canvas);
        painter = new Painter();
        profile = Profile.getInstance();
        saveManager = SaveManager.getInstance();
        // Each of the 118 texts gets its own empty buffer, so appending to any of them needs no
        // null check.
        for (int i = 0; i < languageTexts[0].length; i++) {
            languageTexts[0][i] = new StringBuffer();
        }
        // The art is missing, so every sprite is a 16 x 16 placeholder.
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Sprite(16, 16);
        }
        // The player exists before sound 0 is loaded into it, even when the load fails.
        midi = new MidiPlayer(1);
        try {
            // getResourceAsStream gives null when m.mid is not there. The read then throws, the
            // catch takes it, and sound 0 stays unloaded.
            InputStream in = getClass().getResourceAsStream(resourcePath + "/m.mid");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            // The stream is copied byte by byte until read returns -1, since its length is not
            // known beforehand.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            midi.loadSound(0, out.toByteArray());
        } catch (Exception ex) {
        }
    }
}

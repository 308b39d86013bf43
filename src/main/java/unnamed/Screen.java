package unnamed;

/**
 * A menu page and its entries. The newest screen is the game's screen; while ready it takes the
 * keys and hands the chosen entry to the game.
 */
public class Screen {

    public boolean ready;
    // pageOpen is set while a page is open, and page is the one shown.
    public boolean pageOpen;
    public int page;

    private GameLoop game;
    private int[] ids = new int[4];
    private int[] values = new int[4];
    private int count;
    private int selected;

    public Screen(int page, GameLoop game) {
        this.game = game;
        // A new screen at once replaces the game's screen, so code that swaps it in must put the
        // old one back.
        game.screen = this;
        show(page);
    }

    public void show(int page) {
        this.page = page;
        pageOpen = true;
        // Entries are kept; only the selection goes back to the first entry.
        selected = 0;
    }

    public void addEntry(int id, int value) {
        // Storage doubles when full: four entries fit, and the fifth makes room for eight.
        if (count == ids.length) {
            int[] newIds = new int[count * 2];
            int[] newValues = new int[count * 2];
            System.arraycopy(ids, 0, newIds, 0, count);
            System.arraycopy(values, 0, newValues, 0, count);
            ids = newIds;
            values = newValues;
        }
        ids[count] = id;
        values[count] = value;
        count++;
    }

    public void update() {
        if (!ready) {
            return;
        }
        // The screen consumes the presses, so no other reader sees them this tick.
        game.input.poll();
        int keys = game.input.flags;
        // The selection stops at the first and last entries without wrapping.
        if ((keys & 0x400) != 0 && selected > 0) {
            selected--;
        }
        if ((keys & 0x800) != 0 && selected < count - 1) {
            selected++;
        }
        if ((keys & 0x4000) != 0) {
            // A page without entries still reports FIRE, with id and value 0.
            if (count == 0) {
                game.handleEvent(page, 0, 0);
            } else {
                game.handleEvent(page, ids[selected], values[selected]);
            }
        }
    }

    // Pause, level end and exit stop the screen taking keys; resume lets it take them again.
    public void stopInput() {
        ready = false;
    }

    public void startInput() {
        ready = true;
    }
}

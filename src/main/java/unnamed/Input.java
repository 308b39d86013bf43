package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The keys as bit masks. The canvas fills the masks as keys go down and up; each tick takes the
 * keys pressed since the last one through poll().
 */
public class Input {

    public int flags;
    public int lastKey;
    public int keyMask;
    public int pressedMask;
    public int releasedKey;
    public int releasedMask;
    public int holdMask;
    public boolean active = true;

    private Canvas canvas;

    public Input(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Digits give 1 << digit, the game actions 0x400 to 0x4000, the left soft key 0x8000, '*'
     * 0x10000, '#' 0x20000 and the right soft key 0x40000; any other key 0.
     */
    public int mapKey(int keyCode) {
        // Digits take bits 0 to 9, so '7' gives 0x80. The game actions start at bit 10.
        if (keyCode >= '0' && keyCode <= '9') {
            return 1 << (keyCode - '0');
        }
        switch (keyCode) {
            // Soft keys, '*' and '#' are checked before getGameAction, so a host that also maps
            // them to actions still gets these bits.
            case -6:
                return 0x8000;
            case '*':
                return 0x10000;
            case '#':
                return 0x20000;
            case -7:
                return 0x40000;
        }
        int action = 0;
        try {
            // getGameAction throws for an invalid key code. The action then stays 0 and the key
            // maps to 0.
            action = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException ex) {
        }
        switch (action) {
            case Canvas.UP:
                return 0x400;
            case Canvas.DOWN:
                return 0x800;
            case Canvas.LEFT:
                return 0x1000;
            case Canvas.RIGHT:
                return 0x2000;
            case Canvas.FIRE:
                return 0x4000;
        }
        return 0;
    }

    public void poll() {
        // Presses since the last poll land in flags even if the keys are already up, so a quick
        // tap between ticks is not lost.
        flags = pressedMask;
        pressedMask = 0;
        releasedMask = 0;
    }

    public boolean isReady() {
        // isReady consumes the presses: a second call without new keys returns false.
        poll();
        return flags != 0;
    }

    public void play(int sound, int loops) {
        ByteCodec.getInstance().play(sound, loops);
    }
}

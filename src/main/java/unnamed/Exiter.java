package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Ends the MIDlet directly, without the save that destroyApp makes.
 */
public class Exiter {

    private MIDlet midlet;

    public Exiter(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * notifyDestroyed does not call destroyApp, so nothing is saved, and code goes nowhere.
     */
    public void exitWith(int code) {
        midlet.notifyDestroyed();
    }
}

package unnamed;

/**
 * The player's profile: name and password as SaveManager stores them.
 */
public class Profile {

    private static Profile instance;

    public static Profile getInstance() {
        if (instance == null) {
            instance = new Profile();
        }
        return instance;
    }

    public String playerName;
    public String password;
    // Without a name or a password the profile is saved as DEFAULTUSER.
    public boolean hasName;
    public boolean hasPassword;
    public boolean dirty;
    /**
     * Counts down during state 7; at 0 the game moves to nextState.
     */
    public int timerValue;
}

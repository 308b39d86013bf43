package unnamed;

/**
 * A hero of the game in progress; SaveManager keeps each one in its own game-state record, and
 * the shared tables and values in the records before them.
 */
public class Hero {

    /**
     * Static, so one copy is shared by all heroes and saved once with the game state, not in each
     * hero's record.
     */
    public static int[] tableC4 = new int[8];
    public static int[] tableA4 = new int[8];
    public static int[] tableA5 = new int[8];
    public static int[] tableB5 = new int[8];
    public static int valueCapE, valueCapF, valueCapG;

    /**
     * Per-hero fields, saved in that hero's own record.
     */
    public int attrA2, attrB, attrC, attrD2, attrE, attrF, attrG3, attrH, attrI, attrJ2, attrK,
            attrL, attrM, attrN, attrO, attrP, attrQ, attrR, attrS, attrT, attrU, attrV, attrW,
            attrX, attrCapI, attrCapC, attrCapD, attrCapH;
    public boolean attrA12, attrB2, attrC2, attrD3, attrE2, attrF2;
}

package unnamed;

/**
 * A sprite sheet whose frames all have one size.
 */
public class Sprite {

    public int width;
    public int height;

    public Sprite(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Properties 6 and 7 are a frame's reference point, its centre.
     */
    public int getFrameProperty(int property, int frame) {
        if (property == 6) {
            // Integer halves: a 16 x 16 frame has its centre at (8, 8), and a width of 15 gives 7.
            return width / 2;
        }
        if (property == 7) {
            return height / 2;
        }
        return 0;
    }
}

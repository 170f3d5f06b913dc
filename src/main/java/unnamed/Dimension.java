package unnamed;

/**
 * The screen dimensions the animation screen asks for.
 */
public final class Dimension {
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
}

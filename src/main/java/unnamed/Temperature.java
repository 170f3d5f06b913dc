package unnamed;

/**
 * Current, minimal and maximal temperature in degrees Celsius; -999 marks a missing value.
 */
public final class Temperature {
    private final int current;
    private final int min;
    private final int max;

    /**
     * Values are stored as given; each must be tested for -999 before it is shown.
     */
    public Temperature(int current, int min, int max) {
        this.current = current;
        this.min = min;
        this.max = max;
    }

    public int getCurrent() {
        return current;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}

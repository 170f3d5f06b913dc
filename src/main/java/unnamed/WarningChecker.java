package unnamed;

import java.util.Date;

/**
 * Measures the time between two dates in milliseconds; a warning is current while the span from
 * its end to now is positive.
 */
public final class WarningChecker {
    /**
     * Shared zero-span instance; between() ignores its own value and returns a new object.
     */
    private static final WarningChecker INSTANCE = new WarningChecker(0);
    private final long value;

    private WarningChecker(long value) {
        this.value = value;
    }

    public static WarningChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Positive when first lies after second.
     */
    public WarningChecker between(Date first, Date second) {
        // E.g. first at 10 000 ms and second at 4 000 ms gives 6 000.
        return new WarningChecker(first.getTime() - second.getTime());
    }

    public long getValue() {
        return value;
    }
}

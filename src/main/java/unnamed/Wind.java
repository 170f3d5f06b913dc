package unnamed;

import com.google.common.base.Preconditions;

public final class Wind {
    private String name;
    public int level;
    private int rank;

    public Wind(int lvl, String n) {
        level = lvl;
        name = Preconditions.checkNotNull(n);
        rank = -999;
    }

    /**
     * Returns "unknown" when the name is empty or is the literal text null, in any letter case.
     */
    public final String getName() {
        return name == null || name.equalsIgnoreCase("null") || name.isEmpty() ? "unknown" : name;
    }
}

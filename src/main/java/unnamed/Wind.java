package unnamed;

import com.google.common.base.Preconditions;

public final class Wind {
    private String direction;
    public int speed;
    private int rank;

    public Wind(int speed, String direction) {
        this.speed = speed;
        this.direction = Preconditions.checkNotNull(direction);
        rank = -999;
    }

    /**
     * Returns "unknown" when the direction is empty or is the literal text null, in any letter
     * case.
     */
    public final String getDirection() {
        return direction == null || direction.equalsIgnoreCase("null") || direction.isEmpty() ? "unknown" : direction;
    }
}

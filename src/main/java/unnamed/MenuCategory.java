package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MenuCategory {
    public List warnings;
    public String title;

    /**
     * warnings starts as an empty list, so callers can add without a null check.
     */
    public MenuCategory() {
        warnings = new ArrayList();
    }
}

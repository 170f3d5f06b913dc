package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MenuCategory {
    public List entries;
    public String name;

    /**
     * entries starts as an empty list, so callers can add without a null check.
     */
    public MenuCategory() {
        entries = new ArrayList();
    }
}

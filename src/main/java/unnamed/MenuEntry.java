package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MenuEntry {
    public String description;
    public String name;
    public String code;
    public List items;

    /**
     * items starts empty, so entries can be appended without a null check.
     */
    public MenuEntry() {
        items = new ArrayList();
    }
}

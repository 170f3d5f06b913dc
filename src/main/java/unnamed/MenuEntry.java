package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MenuEntry {
    public String overlayUrl;
    public String name;
    public String legendUrl;
    public List pictures;

    /**
     * pictures starts empty, so entries can be appended without a null check.
     */
    public MenuEntry() {
        pictures = new ArrayList();
    }
}

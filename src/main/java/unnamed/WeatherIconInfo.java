/*
 * Holds an icon name and code and turns them into display text and an icon path.
 */
package unnamed;

import com.google.common.base.Joiner;

public final class WeatherIconInfo {

	private String name;
	private int iconCode;

	public WeatherIconInfo(String name, int iconCode) {
		this.name = name;
		this.iconCode = iconCode;
	}

	public String getDisplayName() {
		// Null, or the text "null" in any letter case, shows as "-".
		return name != null && !name.equalsIgnoreCase("null") ? name : "-";
	}

	public String getIconUrl() {
		// The code -999 becomes 0, and 12 gives "icons/weather/12.svg".
		return Joiner.on("").useForNull("0").join("icons/weather/", iconCode == -999 ?  0 : iconCode, ".svg");
	}

}

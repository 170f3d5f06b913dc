package unnamed;

import java.util.Date;

/**
 * A weather reply kept in weather_info_backup, with the local time it was stored at.
 */
public final class CachedWeather {
    public final String json;
    private final String updateTime;

    public CachedWeather(String json, String updateTime) {
        this.json = json;
        this.updateTime = updateTime;
    }

    public Date getDate() {
        // Null when the stored time does not parse, as DateUtils.parse returns.
        return DateUtils.parse(updateTime);
    }
}

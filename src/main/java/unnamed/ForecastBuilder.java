/*
 * Collects a day's forecast pieces in public fields and passes itself to the WeatherDataSnapshot
 * constructor. build can be called again after the fields change.
 */
package unnamed;

import com.zalmetia.android.unwetter.common.model.Location;

import java.util.Date;
import java.util.List;

public final class ForecastBuilder {
    public String dayName;
    public Temperature temperature;
    public Location location;
    public Wind wind;
    public Date date;
    public WeatherIconInfo icon;
    public List warnings;
    public List todayForecasts;

    public final WeatherDataSnapshot build() {
        return new WeatherDataSnapshot(this);
    }
}

/*
 * Copies the builder's date, day name, location, icon, today's forecasts, temperature, wind and
 * warnings into public fields. The lists are assigned by reference, so later changes to the
 * builder's lists show here as well.
 */
package unnamed;

import com.zalmetia.android.unwetter.common.model.Location;

import java.util.Date;
import java.util.List;

public final class WeatherDataSnapshot {

	public List warnings;
	public WeatherIconInfo icon;
	public List todayForecasts;
	public Temperature temperature;
	public Wind wind;
	public Date date;
	public String dayName;
	public Location location;

	public WeatherDataSnapshot(ForecastBuilder builder) {
		this.date = builder.date;
		this.dayName = builder.dayName;
		this.location = builder.location;
		this.icon = builder.icon;
		this.todayForecasts = builder.todayForecasts;
		this.temperature = builder.temperature;
		this.wind = builder.wind;
		this.warnings = builder.warnings;
	}

}

package unnamed;

import com.zalmetia.android.unwetter.common.model.Location;

import java.util.Date;
import java.util.List;

/**
 * Copies the builder's fields once; the lists are shared with the builder, not copied.
 */
public final class WeatherDataSnapshot {

	public List contentEntries;
	public WeatherIconInfo info;
	public List entries;
	public Temperature subheader;
	public Wind content;
	public Date date;
	public String title;
	public Location location;

	public WeatherDataSnapshot(ForecastBuilder builder) {
		this.date = builder.date;
		this.title = builder.dayName;
		this.location = builder.location;
		this.info = builder.icon;
		this.entries = builder.todayForecasts;
		this.subheader = builder.temperature;
		this.content = builder.wind;
		this.contentEntries = builder.warnings;
	}

}

package unnamed;

public final class DayForecast {

    public String key;
    public Temperature period;
    public Wind detail;
    public WeatherIconInfo region;

    /**
     * Argument order differs from field order: the icon info goes to region, the temperature to
     * period and the wind to detail.
     */
    public DayForecast(String s, WeatherIconInfo weatherIconInfo, Temperature temperature, Wind wind) {
        this.key = s;
        this.region = weatherIconInfo;
        this.period = temperature;
        this.detail = wind;
    }
}

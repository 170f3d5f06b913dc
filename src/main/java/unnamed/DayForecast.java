/*
 * Holds one forecast slot as public mutable fields: a time label with its temperature, wind and
 * weather icon.
 */
package unnamed;

public final class DayForecast {

    public String dayTime;
    public Temperature temperature;
    public Wind wind;
    public WeatherIconInfo icon;

    /**
     * Argument order differs from field order.
     */
    public DayForecast(String dayTime, WeatherIconInfo icon, Temperature temperature, Wind wind) {
        this.dayTime = dayTime;
        this.icon = icon;
        this.temperature = temperature;
        this.wind = wind;
    }
}

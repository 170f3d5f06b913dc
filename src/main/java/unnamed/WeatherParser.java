/*
 * Turns JSON text from the weather service into model objects: search locations, warnings,
 * forecast lists, a single current-weather snapshot and the animation menu catalog. Each public
 * method parses its own input and reads fields with opt calls. Missing numbers become -999 and
 * most missing strings become "-". A JSONException is caught, and the method returns what it built
 * up to that point, or null in parseCurrentWeather. parseWarnings is shared by the two forecast
 * parsers, and the class keeps no state between calls.
 */
package unnamed;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.zalmetia.android.unwetter.common.model.AnimationContentEntry;
import com.zalmetia.android.unwetter.common.model.AnimationObject;
import com.zalmetia.android.unwetter.common.model.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherParser {

  /**
   * Expects a top-level array of location objects and turns each into a Location, with the
   * postcode stored as its description. If an element is not an object, getJSONObject throws, and
   * the loop stops. For "[{...}, 5]" the list returned holds one location.
   */
  public static List parseLocations(String json) {
    final List locations = new ArrayList();
    try {
      final JSONArray locationsArray = new JSONArray(json);
      final int length = locationsArray.length();
      for (int i = 0; i < length; i++) {
        JSONObject object = locationsArray.getJSONObject(i);
        String name = object.optString("name", "-");
        String country = object.optString("country", "-");
        // Missing coordinates fall back to 0 rather than failing the element.
        double latitude = object.optDouble("lat", 0D);
        double longtitude = object.optDouble("lng", 0D);
        String postcode = object.optString("plz", "-");
        Location location = new SimpleLocationBuilder(name, country, latitude, longtitude)
            .setDescription(postcode)
            .toLocation();
        locations.add(location);
      }
    } catch (JSONException e) {
    }
    return locations;
  }

  /**
   * Reads the optional "warnings" array of the given object, and an object without one gives an
   * empty list. A non-object element is not caught here: the JSONException goes up to the calling
   * parser, whose own catch then stops all further parsing.
   */
  private static List parseWarnings(JSONObject object) throws JSONException {
    final List warnings = new ArrayList();
    final JSONArray warningsArray = object.optJSONArray("warnings");
    if (warningsArray != null) {
      final int length = warningsArray.length();
      for (int i = 0; i < length ; i++) {
        JSONObject warning = warningsArray.getJSONObject(i);

        // -999 marks a missing type code; the list adapter and the widget both map it to the
        // unwetter_0 drawable.
        int typeCode = warning.optInt("typeCode", -999);
        int level = warning.optInt("level", -999);
        String typeName = warning.optString("typeName", "");
        String infoText = warning.optString("infoText", "");
        String updateTime = warning.optString("updateTime", "");
        String startTime = warning.optString("startTime", "");
        String endTime = warning.optString("endTime", "");
        // Unlike the other text fields, a missing hash stays null instead of taking a placeholder.
        String version = warning.optString("hash", null);
        WarningBuilder builder = new WarningBuilder(typeName, infoText);
        builder.level = level;
        builder.typeCode = typeCode;
        builder.updateTime = DateUtils.parse(updateTime);
        builder.startTime = DateUtils.parse(startTime);
        builder.endTime = DateUtils.parse(endTime);
        builder.hash = version;
        warnings.add(builder.build());
      }
    }
    return warnings;
  }

    /**
     * Builds a list of snapshots in a fixed order. The current weather comes first, if a "current"
     * object exists. Next comes one snapshot that holds only today's entries, added even when
     * there are none. Last comes one snapshot per "forecast" day. JSON with current data, 3 today
     * entries and 5 days gives 7 items: the current snapshot at index 0, today's at index 1 and
     * the days at 2 to 6. Without "current", today's snapshot moves to index 0.
     */
    public static List parseForecast(String json) {
        final List forecasts = new ArrayList();
        final List todayForecasts = new ArrayList();
        final Location location;
        JSONArray dayArray;
        try {
            final JSONObject forecastObject = new JSONObject(json);
            // The location is optional; when absent, null is passed to every snapshot built below,
            // and when present the same Location is shared by the current snapshot and all daily
            // ones.
            final JSONObject locationObject = forecastObject.optJSONObject("location");
            if (locationObject != null) {
                final String cityName = locationObject.optString("name", "-");
                final String country = locationObject.optString("country", "-");
                final double latitude = locationObject.optDouble("lat", 0D);
                final double longtitude = locationObject.optDouble("lng", 0D);
                final String plz = locationObject.optString("plz", "-");
                // The location timestamp is taken from the "distance" field, and is 0 when the
                // field is absent.
                final long timeStamp = locationObject.optLong("distance", 0);

                location = new SimpleLocationBuilder(cityName, country, latitude, longtitude)
                    .setDescription(plz)
                    .setTimestamp(timeStamp)
                    .toLocation();
            } else {
                location = null;
            }
            // Warnings are parsed before anything is added, so a bad warning element makes the
            // method return an empty list. They are attached only to the current snapshot.
            final List warnings = parseWarnings(forecastObject);

            final JSONObject currentObject = forecastObject.optJSONObject("current");
            if (currentObject != null) {
                // A missing date defaults to the current time, formatted so it can go through the
                // same DateUtils.parse as a real value.
                String dateTime = currentObject.optString("date", DateUtils.format(new Date()));
                String dayName = currentObject.optString("dayname");
                int iconCode = currentObject.optInt("iconcode", -999);
                String iconName = currentObject.optString("icontext", "-");
                int temperature = currentObject.optInt("temp", -999);
                int tempMin = currentObject.optInt("temp_min", -999);
                int tempMax = currentObject.optInt("temp_max", -999);
                int windSpeed = currentObject.optInt("wind_speed", -999);
                String windDirection = currentObject.optString("wind_dir_text", "-");
                // A JSON null read with optString comes back as the text "null", so that case also
                // falls back to the current time.
                if (dateTime.equals("null"))
                    dateTime = DateUtils.format(new Date());

                final ForecastBuilder forecastBuilder = new ForecastBuilder();
                forecastBuilder.date = DateUtils.parse(dateTime);
                forecastBuilder.dayName = dayName;
                forecastBuilder.location = location;
                forecastBuilder.icon = new WeatherIconInfo(iconName, iconCode);
                forecastBuilder.temperature = new Temperature(temperature, tempMin, tempMax);
                forecastBuilder.wind = new Wind(windSpeed, windDirection);
                forecastBuilder.warnings = warnings;
                WeatherDataSnapshot forecast = forecastBuilder.build();
                forecasts.add(forecast);
            }
            // Each "forecastToday" entry becomes a DayForecast keyed by its own dayTime text, with
            // no date or location of its own.
            dayArray = forecastObject.optJSONArray("forecastToday");
            if (dayArray != null) {
                for (int i = 0; i < dayArray.length(); i++) {
                    final JSONObject dayObject = dayArray.getJSONObject(i);
                    String dayTime = dayObject.optString("dayTime");
                    int iconCode = dayObject.optInt("iconcode", -999);
                    String iconName = dayObject.optString("icontext", "-");
                    int temperature = dayObject.optInt("temp", -999);
                    int tempMin = dayObject.optInt("temp_min", -999);
                    int tempMax = dayObject.optInt("temp_max", -999);
                    int windSpeed = dayObject.optInt("wind_speed", -999);
                    String windDirection = dayObject.optString("wind_dir_text", "-");

                    todayForecasts.add(
                            new DayForecast(
                                    dayTime,
                                    new WeatherIconInfo(iconName, iconCode),
                                    new Temperature(temperature, tempMin, tempMax),
                                    new Wind(windSpeed, windDirection)));
                }
            }
            // This builder gets only the today list, and every other field is left at its builder
            // default.
            final ForecastBuilder todayBuilder = new ForecastBuilder();
            todayBuilder.todayForecasts = todayForecasts;
            forecasts.add(todayBuilder.build());

            // Each day gets the shared location, but no warnings and no today entries.
            dayArray = forecastObject.optJSONArray("forecast");
            if (dayArray != null) {
                for (int i = 0; i < dayArray.length(); i++) {
                    final JSONObject object = dayArray.getJSONObject(i);
                    String dateTime = (object.optString("date") != null) ? object.optString(
                            "date") : DateUtils.format(new Date());
                    String dayName = object.optString("dayname");
                    int iconCode = object.optInt("iconcode", -999);
                    String iconName = object.optString("icontext", "-");
                    int temperature = object.optInt("temp", -999);
                    int tempMin = object.optInt("temp_min", -999);
                    int tempMax = object.optInt("temp_max", -999);
                    int windSpeed = object.optInt("wind_speed", -999);
                    String windDirection = object.optString("wind_dir_text", "-");
                    final ForecastBuilder builder = new ForecastBuilder();
                    builder.date = DateUtils.parse(dateTime);
                    builder.dayName = dayName;
                    builder.location = location;
                    builder.icon = new WeatherIconInfo(iconName, iconCode);
                    builder.temperature = new Temperature(temperature, tempMin, tempMax);
                    builder.wind =
                            new Wind(windSpeed,
                                    ((windDirection != null) ? windDirection : null));
                    forecasts.add(builder.build());
                }
            }
        } catch (JSONException e) {
        }
        // An empty list means the top-level text was not a JSON object or an early step failed.
        return forecasts;
    }

    /**
     * Builds one snapshot that combines the current conditions, today's entries and the warnings.
     * It returns null when there is no "current" object or the text cannot be parsed. Unlike
     * parseForecast, today's entries are read first, and warnings are read only inside the current
     * branch, so without "current" they are never parsed.
     */
    public static WeatherDataSnapshot parseCurrentWeather(String json) {
        final List todayForecasts = new ArrayList();
        final Location location;
        JSONArray dayArray;
        try {
            final JSONObject forecastObject = new JSONObject(json);
            final JSONObject locationObject = forecastObject.optJSONObject("location");
            if (locationObject != null) {
                final String cityName = locationObject.optString("name", "-");
                final String country = locationObject.optString("country", "-");
                final double latitude = locationObject.optDouble("lat", 0D);
                final double longtitude = locationObject.optDouble("lng", 0D);
                final String plz = locationObject.optString("plz", "-");
                final long timeStamp = locationObject.optLong("distance", 0);
                SimpleLocationBuilder locationBuilder =
                        new SimpleLocationBuilder(cityName, country, latitude, longtitude);
                locationBuilder.setDescription(plz);
                locationBuilder.setTimestamp(timeStamp);
                location = locationBuilder.toLocation();
            } else {
                location = null;
            }
            // Collected before the current block so that they can be attached to the single
            // snapshot built there.
            dayArray = forecastObject.optJSONArray("forecastToday");
            if (dayArray != null) {
                for (int i = 0; i < dayArray.length(); i++) {
                    final JSONObject object = dayArray.getJSONObject(i);
                    String dayTime = object.optString("dayTime");
                    int iconCode = object.optInt("iconcode", -999);
                    String iconText = object.optString("icontext", "-");
                    int temp = object.optInt("temp", -999);
                    int temp_min = object.optInt("temp_min", -999);
                    int temp_max = object.optInt("temp_max", -999);
                    int wind_speed = object.optInt("wind_speed", -999);
                    String wind_dir_text = object.optString("wind_dir_text", "-");

                    todayForecasts.add(
                            new DayForecast(
                                    dayTime,
                                    new WeatherIconInfo(iconText, iconCode),
                                    new Temperature(temp, temp_min, temp_max),
                                    new Wind(wind_speed, wind_dir_text)));
                }
            }
            final JSONObject currentObject = forecastObject.optJSONObject("current");
            if (currentObject != null) {
                // Takes the "date" text unless it reads "null" in any letter case, in which case
                // the current time is formatted instead.
                String dateTime = (currentObject.optString("date") != null)
                        && !currentObject.optString("date").equalsIgnoreCase("null") ? currentObject.optString(
                        "date") : DateUtils.format(new Date());
                String dayName = currentObject.optString("dayname");
                int iconCode = currentObject.optInt("iconcode", -999);
                String iconName = currentObject.optString("icontext", "-");
                int temperature = currentObject.optInt("temp", -999);
                int tempMin = currentObject.optInt("temp_min", -999);
                int tempMax = currentObject.optInt("temp_max", -999);
                int windSpeed = currentObject.optInt("wind_speed", -999);
                String windDirection = currentObject.optString("wind_dir_text", "-");

                // A bad warning element throws here and the method returns null, even though the
                // current data itself was read.
                final List warnings = parseWarnings(forecastObject);
                final ForecastBuilder forecastBuilder = new ForecastBuilder();
                forecastBuilder.date = DateUtils.parse(dateTime);
                forecastBuilder.dayName = dayName;
                forecastBuilder.location = location;
                forecastBuilder.icon = new WeatherIconInfo(iconName, iconCode);
                forecastBuilder.temperature = new Temperature(temperature, tempMin, tempMax);
                forecastBuilder.wind = new Wind(windSpeed, windDirection);
                forecastBuilder.todayForecasts = todayForecasts;
                forecastBuilder.warnings = warnings;
                // Returning from inside the branch is how a snapshot gets out; every other path
                // reaches the final null.
                return forecastBuilder.build();
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Reads menu.category[].entry[] into a LinkedListMultimap that maps each category name to
     * AnimationContentEntry values. The multimap keeps insertion order across keys and values, and
     * a repeated category name adds its entries to the same key. For a category with 2 entries
     * followed by one with 1, the catalog holds 3 values, and the first key returns its 2 in JSON
     * order.
     */
    public static ListMultimap parseMenu(String json) {
        final ListMultimap animationCatalog = LinkedListMultimap.create();
        try {
            final JSONObject object = new JSONObject(json);
            final JSONArray categoryArray =
                    object.optJSONObject("menu").optJSONArray("category");

            for (int i = 0; i < categoryArray.length(); i++) {
                final MenuCategory menuCategory = new MenuCategory();
                final JSONObject categoryObject = categoryArray.optJSONObject(i);
                // An unnamed category is keyed by the empty string.
                String categoryName = categoryObject.optString("name", "");
                menuCategory.name = categoryName;
                final JSONArray entryArray = categoryObject.optJSONArray("entry");

                for (int j = 0; j < entryArray.length(); j++) {
                    final MenuEntry menuEntry = new MenuEntry();
                    final JSONObject entryObject = entryArray.optJSONObject(j);
                    menuEntry.name = entryObject.optString("name");
                    JSONObject overlayNameObject = entryObject.optJSONObject("overlay");
                    if (overlayNameObject != null) {
                        // The overlay and legend URLs are optional and keep the MenuEntry defaults
                        // when their objects are missing.
                        menuEntry.overlayUrl = overlayNameObject.optString("url");
                    }
                    JSONObject legendNameObject = entryObject.optJSONObject("legend");
                    if (legendNameObject != null) {
                        menuEntry.legendUrl = legendNameObject.optString("url");
                    }
                    final JSONArray picArray = entryObject.optJSONArray("pic");
                    // Each picture becomes an AnimationObject; a missing label stays null rather
                    // than empty.
                    for (int k = 0; k < picArray.length(); k++) {
                        JSONObject picObject = picArray.optJSONObject(k);
                        String url = picObject.optString("url");
                        String label = picObject.optString("label", null);
                        AnimationObject animationObject = new AnimationObject(url, label);
                        menuEntry.pictures.add(animationObject);
                    }
                    menuCategory.entries.add(menuEntry);
                    // Created after the picture loop, so the entry gets the menu entry's full
                    // picture list and URLs.
                    AnimationContentEntry entry =
                            new AnimationContentEntry(categoryName, menuEntry.name, menuEntry.overlayUrl,
                                    menuEntry.legendUrl, menuEntry.pictures);
                    // A JSON error here keeps the entries already put, because the catch below
                    // returns the catalog as it stands.
                    animationCatalog.put(categoryName, entry);
                }
            }
        } catch (JSONException e) {
        }
        return animationCatalog;
    }
}

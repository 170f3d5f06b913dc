/*
 * Gathers a weather warning's fields. Type name and info text are fixed at construction; the rest
 * are set directly before build passes the builder to the WeatherWarning constructor.
 */
package unnamed;

import com.zalmetia.android.unwetter.common.model.WeatherWarning;

import java.util.Date;

public final class WarningBuilder {
    public final String infoText;
    public final String typeName;
    public int level;
    public int typeCode;
    public String zip;
    public String hash;
    public String name;
    public Date updateTime;
    public Date endTime;
    public Date startTime;

    public WarningBuilder(String typeName, String infoText) {
        this.typeName = typeName;
        this.infoText = infoText;
    }

    public final WeatherWarning build() {
        return new WeatherWarning(this);
    }
}

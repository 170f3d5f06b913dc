/*
 * Parses a warnings response, a JSON array of arrays of warning objects, into WeatherWarning
 * instances and broadcasts them all in one intent from the service's application context. Missing
 * fields fall back to empty strings or 0, and outer elements that are not arrays are skipped. A
 * malformed outer array stops parsing without a broadcast, and onError does nothing, so failures
 * send no broadcast.
 */
package unnamed;

import com.android.volley.VolleyError;

import android.content.Intent;

import com.zalmetia.android.unwetter.common.service.WarningService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WarningListCallback implements WeatherCallback {

    final WarningService service;

    public WarningListCallback(WarningService warningService) {
        service = warningService;
    }

    public final void onError(VolleyError error) {
    }

    /**
     * value is cast to String, so the response must arrive as raw text.
     */
    public final void onSuccess(Object value) {
        try {
            String dataResponse = (String)value;
            ArrayList warnings = new ArrayList();
            JSONArray jsonArray = new JSONArray(dataResponse);

            Intent intent;
            for(int i = 0; i < jsonArray.length(); i++) {

                // optJSONArray gives null for elements that are not arrays, and those are skipped.
                JSONArray weatherArray = jsonArray.optJSONArray(i);
                if(weatherArray == null) {
                    continue;
                }
                for(int j = 0; j < weatherArray.length(); j++) {
                    JSONObject weatherObj = weatherArray.optJSONObject(j);

                    // The defaults keep every string non-null; an empty date string still goes to
                    // DateUtils.parse, and its result is stored as returned.
                    String zip = weatherObj.optString("plz", "");
                    String name = weatherObj.optString("name", "");

                    String typeName = weatherObj.optString("typeName", "");
                    String infoText = weatherObj.optString("infoText", "");

                    int level = weatherObj.optInt("level", 0);
                    int typeCode = weatherObj.optInt("typeCode", 0);
                    String updateTime = weatherObj.optString("updateTime", "");
                    String startTime = weatherObj.optString("startTime", "");
                    String endTime = weatherObj.optString("endTime", "");
                    String hash = weatherObj.optString("hash", "");

                    WarningBuilder builder = new WarningBuilder(typeName, infoText);
                    builder.name = name;
                    builder.zip = zip;
                    builder.hash = hash;
                    builder.level = level;
                    builder.typeCode = typeCode;
                    builder.updateTime = DateUtils.parse(updateTime);
                    builder.startTime = DateUtils.parse(startTime);
                    builder.endTime = DateUtils.parse(endTime);
                    // Warnings keep response order, flattened across the inner arrays.
                    warnings.add(builder.build());
                }
            }
            intent = new Intent();
            // Receivers registered for this action read the list under the key warnings.
            intent.putParcelableArrayListExtra("warnings", warnings);
            intent.setAction("com.zalmetia.unwetter.SendWarningList");
            service.getApplicationContext().sendBroadcast(intent);
        } catch (JSONException e) {
        }
    }
}

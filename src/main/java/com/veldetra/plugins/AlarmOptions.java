package com.veldetra.plugins;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The options of one local notification alarm, as stored under its id in the "LocalNotification"
 * preferences: a JSON array whose first item is
 * {"date": millis, "title": ..., "subTitle": ..., "ticker": ..., "repeatDaily": bool, "id": ...}.
 */
public class AlarmOptions {
    private Calendar cal = Calendar.getInstance();
    private String alarmTitle = "";
    private String alarmSubTitle = "";
    private String alarmTicker = "";
    private boolean repeatDaily = false;
    private String notificationId = "";

    public void parseOptions(JSONArray optionsArr) throws JSONException {
        JSONObject options = optionsArr.getJSONObject(0);
        cal.setTimeInMillis(options.getLong("date"));
        alarmTitle = options.optString("title");
        alarmSubTitle = options.optString("subTitle");
        alarmTicker = options.optString("ticker");
        repeatDaily = options.optBoolean("repeatDaily");
        notificationId = options.getString("id");
    }

    public Calendar getCal() {
        return cal;
    }

    public String getAlarmTitle() {
        return alarmTitle;
    }

    public String getAlarmSubTitle() {
        return alarmSubTitle;
    }

    public String getAlarmTicker() {
        return alarmTicker;
    }

    public boolean isRepeatDaily() {
        return repeatDaily;
    }

    public String getNotificationId() {
        return notificationId;
    }
}

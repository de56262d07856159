package com.zalleria.library.view.wheel;

import java.util.Locale;

/**
 * Duration texts.
 */
public class JudgeDate {

	/** A number of minutes as "N分钟", or "H小时M分钟" from an hour up ("H小时" on the hour). */
	public static String getDuration(int minutes) {
		if (minutes < 60) {
			return minutes + "分钟";
		}
		int hours = minutes / 60;
		int rest = minutes % 60;
		return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
	}

	/** A time span in milliseconds as "HH:mm:ss", e.g. 3725000 gives "01:02:05"; below 0 gives "00:00:00". */
	public static String getDurationLongHourMinuteColon(long millis) {
		long seconds = Math.max(0, millis) / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}

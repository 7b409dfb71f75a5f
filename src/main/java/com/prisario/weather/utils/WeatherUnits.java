/*
 * Holds the user's measurement choices and converts metric values into them, returning either
 * numbers or display strings with the chosen unit label. The single instance from getInstance
 * needs init with a Context before any load method or label getter is used. Each loader reads an
 * index from WeatherPreferences and uses it to pick a label from a resource string array. Until
 * init runs, the index fields are 0 and the labels are null. The public load methods can refresh
 * one unit after its setting changes.
 */
package com.prisario.weather.utils;

import accurate.local.weather.forecast.channel.R;

import android.content.Context;
import android.provider.Settings;

import com.prisario.weather.entity.OneDayWeather;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class WeatherUnits {

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile WeatherUnits instance;
	/**
	 * Read once in the constructor, so a later change to the system clock setting is not seen.
	 */
	private final String system12HourSetting;
	private String timeUnit;
	private String dateUnit;
	private final DecimalFormat oneDecimalFormat;
	private final DecimalFormat twoDecimalFormat;
	private int temperatureIndex = 0;
	private String temperatureUnit;
	private int precipitationIndex;
	private String precipitationUnit;
	private int pressureIndex;
	private String pressureUnit;
	private int visibilityIndex;
	private String visibilityUnit;
	private int fontSizeIndex;
	private String fontSizeUnit;
	private Context context;
	private int windSpeedIndex;
	private String windSpeedUnit;
	/**
	 * Returned by getFontScale for indexes outside 1–5. It starts at 1, and any caller can change
	 * it.
	 */
	public static float scale = 1;

	public static WeatherUnits getInstance() {
		if (instance == null) {
			synchronized (WeatherUnits.class) {
				if (instance == null) {
					instance = new WeatherUnits();
				}
			}
		}
		return instance;
	}

	private String getUnitSymbol(int type) {
		// Type 2 appends the Celsius or Fahrenheit sign, type 1 a bare degree sign, and any other
		// type nothing.
		switch (type) {
		case 2:
			return temperatureIndex == 0 ? "℃" : "℉";
		case 1:
			return "°";
		default:
			return "";
		}
	}

	public WeatherUnits() {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// Forcing '.' makes 2.5 print as "2.5" even where the locale uses a comma. DecimalFormat
		// rounds half-even, so 0.25 gives "0.2".
		symbols.setDecimalSeparator('.');
		oneDecimalFormat = new DecimalFormat("0.0");
		oneDecimalFormat.setDecimalFormatSymbols(symbols);
		twoDecimalFormat = new DecimalFormat("0.00");
		twoDecimalFormat.setDecimalFormatSymbols(symbols);
		system12HourSetting = Settings.System.getString(
				com.lb.library.ApplicationHolder.getInstance().getApplication().getContentResolver(),
				"time_12_24");
	}

	public double convertPrecipitation(double mm) {
		// 10 mm becomes 0.3937 under index 2 and 1.0 under index 1, which
		// formatPrecipitationWithUnit prints as "0.39" and "1.00".
		switch (precipitationIndex) {
		case 2:
			return mm * 0.03937;
		case 1:
			return mm / 10;
		default:
			return mm;
		}
	}

	public String formatDayTemperature(OneDayWeather dailyWeather) {
		return formatDayTemperatureRange(dailyWeather, true, 1, true);
	}

	public String formatDayTemperatureWithIndex(OneDayWeather dailyWeather,
			boolean maxFirst, int type) {
		return formatDayTemperatureRange(dailyWeather, maxFirst, type, true);
	}

	/**
	 * maxFirst does not drop the symbol; it only picks the order. With type 2 in Celsius, max 25
	 * and min 18: true gives "25℃/18℃", false gives "18℃/25℃". Math.round rounds halves up, so
	 * 17.5 becomes 18.
	 */
	public String formatDayTemperatureRange(OneDayWeather dailyWeather,
			boolean maxFirst, int type, boolean isInteger) {
		double maxTemperature = convertTemperature(dailyWeather
				.getMaxTemperature());
		double minTemperature = convertTemperature(dailyWeather
				.getMinTemperature());
		String maxTemperatureStr;
		String minTemperatureStr;
		if (isInteger) {
			maxTemperatureStr = String.valueOf(Math.round(maxTemperature));
			minTemperatureStr = String.valueOf(Math.round(minTemperature));
		} else {
			maxTemperatureStr = oneDecimalFormat.format(maxTemperature);
			minTemperatureStr = oneDecimalFormat.format(minTemperature);
		}
		String unitSymbol = getUnitSymbol(type);
		return maxFirst ? maxTemperatureStr + unitSymbol + "/"
				+ minTemperatureStr + unitSymbol : minTemperatureStr + unitSymbol + "/"
				+ maxTemperatureStr + unitSymbol;
	}

	public String formatPrecipitation(double mm) {
		return formatPrecipitationWithUnit(mm, true);
	}

	public String formatPrecipitationWithUnit(double mm, boolean showUnit) {
		mm = convertPrecipitation(mm);
		String result = twoDecimalFormat.format(mm);
		return showUnit ? result + precipitationUnit : result;
	}

	public String formatPressure(int hPa) {
		String pressureValue;
		// For 1013 hPa, index 1 gives "1.00", 2 gives "101.30", 3 gives "759.8" (759.75 rounded
		// half-even), 4 gives "29.91", and any other index gives the plain "1013".
		switch (pressureIndex) {
		case 1:
			pressureValue = twoDecimalFormat.format(hPa / 1013.25f);
			break;
		case 2:
			pressureValue = twoDecimalFormat.format(hPa * 0.1f);
			break;
		case 3:
			pressureValue = oneDecimalFormat.format(hPa * 0.75f);
			break;
		case 4:
			pressureValue = twoDecimalFormat.format(hPa * 0.029529987f);
			break;
		default:
			pressureValue = String.valueOf(hPa);
			break;
		}
		return pressureValue + pressureUnit;
	}

	public double convertTemperature(double celsius) {
		switch (temperatureIndex) {
		case 1:
			// Because the factor is a float, 25 °C comes out near 76.9999988, which Math.round
			// still turns into 77.
			return celsius * 1.8f + 32;
		default:
			return celsius;
		}
	}

	public String formatTemperatureDegree(double celsius) {
		switch (temperatureIndex) {
		case 1:
			// Callers pass a temperature difference (the reminder thresholds 5 to 10), so no 32°
			// offset applies: (c − 4) × 2 + 6 gives even Fahrenheit steps, 5 gives "8°" and 10
			// gives "18°". The int cast truncates toward zero: -3.7 gives "-3°".
			celsius = (celsius - 4) * 2 + 6;
			break;
		default:
			break;
		}
		return ((int) celsius) + "°";
	}

	public String formatTemperature(double celsius, boolean showUnit) {
		return formatTemperatureRounded(celsius, showUnit, true);
	}

	public String formatTemperatureRounded(double celsius, boolean showUnit,
			boolean rounded) {
		celsius = convertTemperature(celsius);
		String temperatureStr = rounded ? String.valueOf(Math
				.round(celsius)) : oneDecimalFormat.format(celsius);
		// Without showUnit only a bare degree sign is added. With it, the loaded temperature label
		// is added, and that label stays null until init runs.
		return showUnit ? temperatureStr + temperatureUnit : temperatureStr
				+ "°";
	}

	/**
	 * context must be set before the loaders run. Each loader indexes a string array with the
	 * stored preference, so an out-of-range value throws ArrayIndexOutOfBoundsException here.
	 */
	public void init(Context context) {
		this.context = context;
		loadTemperatureUnit();
		loadTimeUnit();
		loadDateUnit();
		loadPrecipitationUnit();
		loadWindSpeedUnit();
		loadPressureUnit();
		loadVisibilityUnit();
		loadFontSizeUnit();
	}

	public boolean is12HourFormat() {
		int timeFormatType = WeatherPreferences.getInstance().getIntValue(
				"unit_time");
		// -1 means follow the device: only the exact string "12" selects 12-hour, so a null system
		// value gives 24-hour. Otherwise 1 is 12-hour and any other value 24-hour.
		return timeFormatType == -1 ? "12".equals(system12HourSetting)
				: timeFormatType == 1;
	}

	public void loadDateUnit() {
		int selectedDateUnitIndex = WeatherPreferences.getInstance()
				.getIntValue("unit_date");
		dateUnit = context.getResources().getStringArray(R.array.unit_date)[selectedDateUnitIndex];
	}

	public void loadFontSizeUnit() {
		fontSizeIndex = WeatherPreferences.getInstance().getIntValue(
				"unit_font_size");
		fontSizeUnit = context.getResources().getStringArray(
				R.array.unit_font_size)[fontSizeIndex];
	}

	public void loadPrecipitationUnit() {
		precipitationIndex = WeatherPreferences.getInstance().getIntValue(
				"unit_precipitation");
		precipitationUnit = context.getResources().getStringArray(
				R.array.unit_precipitation)[precipitationIndex];
	}

	public void loadPressureUnit() {
		pressureIndex = WeatherPreferences.getInstance().getIntValue(
				"unit_pressure");
		pressureUnit = context.getResources().getStringArray(
				R.array.unit_pressure)[pressureIndex];
	}

	public void loadTemperatureUnit() {
		temperatureIndex = WeatherPreferences.getInstance().getIntValue(
				"unit_temperature");
		temperatureUnit = context.getResources().getStringArray(
				R.array.unit_temperature)[temperatureIndex];
	}

	public void loadTimeUnit() {
		int selectedTimeUnitIndex = WeatherPreferences.getInstance()
				.getIntValue("unit_time");
		String[] timeUnitOptions = context.getResources().getStringArray(
				R.array.unit_time);
		// -1 cannot index an array, so the choices are shifted: -1 takes entry 0, 0 takes entry 1
		// and 1 takes entry 2. Any other value leaves timeUnit unchanged.
		switch (selectedTimeUnitIndex) {
		case 0:
			timeUnit = timeUnitOptions[1];
			break;
		case 1:
			timeUnit = timeUnitOptions[2];
			break;
		case -1:
			timeUnit = timeUnitOptions[0];
			break;
		default:
			break;
		}
	}

	public void loadVisibilityUnit() {
		visibilityIndex = WeatherPreferences.getInstance().getIntValue(
				"unit_visibility");
		visibilityUnit = context.getResources().getStringArray(
				R.array.unit_visibility)[visibilityIndex];
	}

	public void loadWindSpeedUnit() {
		windSpeedIndex = WeatherPreferences.getInstance().getIntValue(
				"unit_wind_speed");
		windSpeedUnit = context.getResources().getStringArray(
				R.array.unit_wind_speed)[windSpeedIndex];
	}

	public String getDateUnit() {
		return dateUnit;
	}

	public float getFontScale() {
		// Index 0, and any value past 5, falls through to the static scale.
		switch (fontSizeIndex) {
		case 1:
			return 0.8f;
		case 2:
			return 1f;
		case 3:
			return 1.1f;
		case 4:
			return 1.2f;
		case 5:
			return 1.3f;
		}
		return scale;
	}

	public String getFontSizeUnit() {
		return fontSizeUnit;
	}

	public String getPrecipitationUnit() {
		return precipitationUnit;
	}

	public String getPressureUnit() {
		return pressureUnit;
	}

	public String getTemperatureUnit() {
		return temperatureUnit;
	}

	public String getVisibilityUnit() {
		return visibilityUnit;
	}

	public String getWindSpeedUnit() {
		return windSpeedUnit;
	}

	public double convertVisibility(double km) {
		switch (visibilityIndex) {
		case 1:
			return km * 0.6213712096214294;
		case 2:
			return km * 1000;
		default:
			return km;
		}
	}

	public String formatVisibilityDecimal(double kilometers) {
		// Rounds half-up with Math.round: 0.25 km at index 0 gives 2.5, then 3, then "0.3", where
		// formatVisibility prints "0.2". 10 km at index 1 gives 62.137, then 62, then "6.2".
		long visibilityInUnits = Math.round(convertVisibility(kilometers) * 10);
		long wholeNumberPart = visibilityInUnits / 10;
		long fractionalPart = visibilityInUnits % 10;
		return wholeNumberPart + "." + fractionalPart;
	}

	public String formatVisibility(double km) {
		return formatVisibilityWithUnit(km, true);
	}

	public String formatVisibilityWithUnit(double km, boolean showUnit) {
		km = convertVisibility(km);
		String result = oneDecimalFormat.format(km);
		return showUnit ? result + visibilityUnit : result;
	}

	public double convertWindSpeed(double kmh) {
		switch (windSpeedIndex) {
		case 4:
			return kmh * 0.9113439917564392;
		case 3:
			return kmh * 0.5399569869041443;
		case 2:
			// 36 km/h gives 10 under index 2. Under index 1, 100 km/h gives about 62.14, shown as
			// "62" when rounded.
			return kmh * 5 / 18;
		case 1:
			return kmh * 0.6213712096214294;
		default:
			return kmh;
		}
	}

	public String formatWindSpeed(double kmh, boolean showUnit) {
		return formatWindSpeedRounded(kmh, showUnit, true);
	}

	public String formatWindSpeedRounded(double kmh, boolean showUnit,
			boolean rounded) {
		kmh = convertWindSpeed(kmh);
		String result = rounded ? String.valueOf(Math.round(kmh))
				: oneDecimalFormat.format(kmh);
		return showUnit ? result + windSpeedUnit : result;
	}
}

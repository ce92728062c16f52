/*
 * Holds one timer event of a process flow in a form ready for SAS. The constructor copies the id,
 * name, description and type from a TimerEventSetup and converts the timer value with SasUtils.
 * For a DURATION timer, it also splits the ISO-8601 duration text into year-to-second unit fields.
 * Every other timer type keeps -1 in each unit. getDurationValueFromUnitValues builds a duration
 * string back from the units, and setTimerValues overwrites the value and all units at once.
 */
package com.ralnoro.lsaf.macro.workflow.setup;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.workflow.processflow.setup.TimerEventSetup;

import java.io.Serializable;
import java.util.Date;

public class SasProcessFlowTimerElement {
	/**
	 * -1 marks a unit as not set. It stays in every unit field unless the timer is a duration or
	 * setTimerValues assigns the units.
	 */
	private static int DEFAULT_DURATION_VALUE = -1;

	private String elementId;
	private String name;
	private String description;
	private String timerType;
	private String timerValue;
	private int years = DEFAULT_DURATION_VALUE;
	private int months = DEFAULT_DURATION_VALUE;
	private int days = DEFAULT_DURATION_VALUE;
	private int hours = DEFAULT_DURATION_VALUE;
	private int minutes = DEFAULT_DURATION_VALUE;
	private int seconds = DEFAULT_DURATION_VALUE;

	@SuppressWarnings("unused")
	public SasProcessFlowTimerElement() {
		super();
	}

	public SasProcessFlowTimerElement(TimerEventSetup def) {
		super();
		this.elementId = def.getElementId();
		this.name = def.getName();
		this.description = def.getDescription();
		this.timerType = def.getTimerType().name();

		Serializable value = def.getTimerValue();
		// Only DURATION values are strings to be parsed into units. Any other type is cast to
		// Date, so a value of another kind there throws ClassCastException.
		if (this.timerType.equals(TimerEventSetup.TimerType.DURATION.name())) {
			this.timerValue = SasUtils.toSasString((String) value);
			this.doSetDurationValuesFromTimerValue(this.timerValue);
		} else {
			this.timerValue = SasUtils.toSasDatetimeFormat((Date) value);
		}
	}

	private void doSetDurationValuesFromTimerValue(String value) {
		
		// Input e.g. P1YT2H3S
		String parseValue = value.substring(1);
		
		// All units start at zero, so a designator missing from the text reads as zero rather than
		// the -1 default.
		this.years = 0;
		this.months = 0;
		this.days = 0;
		this.hours = 0;
		this.minutes = 0;
		this.seconds = 0;
		
		// Digits collect in holdNumbers until a unit letter arrives, and that letter uses them and
		// clears them. Trace for P1YT2H3S: years becomes 1, T switches to time units, hours
		// becomes 2 and seconds becomes 3, while months, days and minutes stay 0.
		boolean isTimeElement = false;
		String currentChar = null;
		String holdNumbers = "";
		for (int indx = 0; indx < parseValue.length(); indx++) {
			currentChar = parseValue.substring(indx, indx + 1);
			
			if (currentChar.matches(NUMBERS)) {
				holdNumbers += currentChar;
			} else if (currentChar.toUpperCase().equals("T")) {
				isTimeElement = true;
			} else {
				// An M after the T designator means minutes, before it months
				int intValue = Integer.parseInt(holdNumbers);
				// Letters are upper-cased, so lower-case designators also work. A designator with
				// no digits before it makes parseInt throw NumberFormatException. A letter other
				// than Y, M, D, H or S drops its digits without setting a unit, and digits at the
				// end with no letter after them are ignored.
				switch (currentChar.toUpperCase()) {
				case "Y":
					{
						this.years = intValue;
						break;
					}
				case "M":
					{
						if (isTimeElement) {
							this.minutes = intValue;
						} else {					
							this.months = intValue;
						}
						break;
					}
				case "D":
					{
						this.days = intValue;
						break;
					}
				case "H":
					{
						this.hours = intValue;
						break;
					}
				case "S":
					{
						this.seconds = intValue;
						break;
					}
				}
				
				holdNumbers = "";
			}
		}
	}
	
	private String getValidatedUnitString(int value, String field) {
		// return the value followed by the field's 1st letter if positive, otherwise an empty string
		String label = field.substring(0, 1).toUpperCase();
		// Example: (3, "hours") gives "3H", and 0 or -1 gives "". Months and minutes both map to
		// M, so only their position before or after the T tells them apart.
		if (value > 0) {
			return Integer.toString(value) + label;
		}
		return "";
	}
	
	private static final String NUMBERS = "[0-9]";

	public String getId() {
		return this.elementId;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public String getTimerType() {
		return this.timerType;
	}

	public String getTimerValue() {
		return this.timerValue;
	}

	public int getYears() {
		return this.years;
	}

	public int getMonths() {
		return this.months;
	}

	public int getDays() {
		return this.days;
	}

	public int getHours() {
		return this.hours;
	}

	public int getMinutes() {
		return this.minutes;
	}

	public int getSeconds() {
		return this.seconds;
	}

	/*
	 * Get ISO-8601 duration string in the form e.g. P1YT2H3M4S
	 * Units that are not positive are left out
	 * Format: P<date part>T<time part>, the 'T' only when a time part exists
	 */
	public String getDurationValueFromUnitValues() {
		String dateString = this.getValidatedUnitString(this.getYears(), "years") +
				this.getValidatedUnitString(this.getMonths(), "months") +
				this.getValidatedUnitString(this.getDays(), "days");
		String timeString = this.getValidatedUnitString(this.getHours(), "hours") +
				this.getValidatedUnitString(this.getMinutes(), "minutes") +
				this.getValidatedUnitString(this.getSeconds(), "seconds");
		// Example: years 1, hours 2 and seconds 4 give the date part "1Y" and the time part
		// "2H4S", so the result is "P1YT2H4S". When every unit is zero or -1, the result is just
		// "P".
		if (timeString.length() > 0) {
			timeString = "T" + timeString;
		}
		
		String duration = ("P" + dateString + timeString).replaceAll("\\s", "").trim();		
		return duration;
	}
	
	/**
	 * Casting each double to int truncates toward zero, so 2.9 becomes 2. dateValue replaces the
	 * timer value as given, with no SAS conversion.
	 */
	public void setTimerValues(String dateValue, double years, double months, double days, double hours, double minutes, double seconds) {
		this.timerValue = dateValue;
		this.years = (int) years;
		this.months = (int) months;
		this.days = (int) days;
		this.hours = (int) hours;
		this.minutes = (int) minutes;
		this.seconds = (int) seconds;
	}
}

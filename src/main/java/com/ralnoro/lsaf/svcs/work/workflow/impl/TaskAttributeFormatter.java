package com.ralnoro.lsaf.svcs.work.workflow.impl;

/**
 * Formats the enumerated attributes of tasks (complexity, priority, message priority) for audit records:
 * the constant's name with only its first letter in upper case and underscores as spaces, so HIGH becomes
 * "High".
 */
public final class TaskAttributeFormatter {

	private TaskAttributeFormatter() {
	}

	/**
	 * @param value the value; null stays null
	 * @return the value as the audit record shows it
	 */
	public static String format(Enum<?> value) {
		if (value == null) {
			return null;
		}
		String name = value.name().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}

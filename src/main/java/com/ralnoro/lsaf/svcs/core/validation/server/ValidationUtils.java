package com.ralnoro.lsaf.svcs.core.validation.server;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.core.validation.client.exception.MaxByteLengthValidationException;
import com.ralnoro.lsaf.svcs.core.validation.client.exception.MaxLengthValidationException;

/**
 * Static checks of values given to the services. Each check throws a ValidationException (or one of its
 * max length subclasses) whose message names the value by the label the caller passes.
 */
public final class ValidationUtils {

	/** Longest name of a repository or workspace item. */
	public static final int REPOSITORY_NAME_MAX_LENGTH = 255;

	/** Longest path of a repository or workspace item, in characters. */
	public static final int REPOSITORY_PATH_MAX_LENGTH = 1024;

	/** Longest path of a repository or workspace item, in UTF-8 bytes (the path column). */
	public static final int REPOSITORY_PATH_MAX_BYTE_LENGTH = 4000;

	/** A single line value: no control characters. */
	private static final Pattern SINGLE_LINE = Pattern.compile("[^\\u0000-\\u001F\\u007F]*");

	/** A multi-line value: no control characters other than tab, line feed and carriage return. */
	private static final Pattern MULTI_LINE = Pattern.compile("[^\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F\\u007F]*");

	/** The characters a repository name may not hold: control characters, " * / : < > ? \ | and odd spaces. */
	private static final Pattern REPOSITORY_NAME = Pattern.compile(
			"[^\\u0000-\\u001F\\u0022\\u002A\\u002F\\u003A\\u003C\\u003E\\u003F\\u005C\\u007C\\u1680\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*");

	/** The characters a system name may not hold: control characters and the path separator. */
	private static final Pattern REPOSITORY_SYSTEM_NAME = Pattern.compile("[^\\u0000-\\u001F\\u002F]*");

	private static final String SAS_PROGRAM_EXTENSION = ".sas";
	private static final String SAS_DATASET_EXTENSION = ".sas7bdat";
	private static final String XML_EXTENSION = ".xml";
	private static final String[] BPMN_EXTENSIONS = { ".bpmn20.xml", ".bpmn" };

	private static final int MIN_DATE_YEAR = 1582;
	private static final int MAX_DATE_YEAR = 9999;

	private ValidationUtils() {
	}

	/**
	 * Has the validation service check the object.
	 *
	 * @param validationService the service that knows the rules of the object's class
	 * @param object the object to check
	 * @throws ValidationException if the object breaks a rule
	 */
	public static void validate(ValidationService validationService, Object object) {
		validationService.validate(object);
	}

	/**
	 * Checks a single line string.
	 *
	 * @param name the label of the value in the message
	 * @param value the value
	 * @param min the least length of a value that is given
	 * @param max the greatest length
	 * @param required true if a null or empty value is not allowed
	 */
	public static void validateString(String name, String value, int min, int max, boolean required) {
		validateString(name, value, min, max, required, null, false);
	}

	/**
	 * Checks a single line string against the length limits, and against the regular expression when one is
	 * given.
	 *
	 * @param name the label of the value in the message
	 * @param value the value
	 * @param min the least length of a value that is given
	 * @param max the greatest length
	 * @param required true if a null or empty value is not allowed
	 * @param regex the expression the whole value must match, or null
	 * @param checkByteLength true if the value's UTF-8 length in bytes may not exceed max either
	 */
	public static void validateString(String name, String value, int min, int max, boolean required, String regex,
			boolean checkByteLength) {
		if (!doValidateLength(name, value, min, max, required, checkByteLength)) {
			return;
		}
		if (!SINGLE_LINE.matcher(value).matches()) {
			throw new ValidationException(name + " contains invalid characters.");
		}
		if (regex != null && !Pattern.compile(regex).matcher(value).matches()) {
			throw new ValidationException(name + " contains invalid characters: " + value);
		}
	}

	/**
	 * Checks a string that may hold line breaks and tabs; its length is also checked in UTF-8 bytes.
	 */
	public static void validateMultiLineString(String name, String value, int min, int max, boolean required) {
		validateMultiLineString(name, value, min, max, required, true);
	}

	/**
	 * Checks a string that may hold line breaks and tabs.
	 *
	 * @param checkByteLength true if the value's UTF-8 length in bytes may not exceed max either
	 */
	public static void validateMultiLineString(String name, String value, int min, int max, boolean required,
			boolean checkByteLength) {
		if (!doValidateLength(name, value, min, max, required, checkByteLength)) {
			return;
		}
		if (!MULTI_LINE.matcher(value).matches()) {
			throw new ValidationException(name + " contains invalid characters.");
		}
	}

	/**
	 * @return false if the value is empty and not required, so that no further check applies
	 */
	private static boolean doValidateLength(String name, String value, int min, int max, boolean required,
			boolean checkByteLength) {
		if (value == null || value.isEmpty()) {
			if (required) {
				throw new ValidationException(name + " is required.");
			}
			return false;
		}
		int length = value.length();
		if (length < min) {
			throw new ValidationException(name + " must be at least " + min + " characters long.");
		}
		if (length > max) {
			throw new MaxLengthValidationException(name + " cannot exceed " + max + " characters.", value, max, length);
		}
		if (checkByteLength) {
			int byteLength = value.getBytes(StandardCharsets.UTF_8).length;
			if (byteLength > max) {
				throw new MaxByteLengthValidationException(name + " cannot exceed " + max + " bytes.", value, max,
						byteLength);
			}
		}
		return true;
	}

	/**
	 * Checks a required name of a group or role.
	 */
	public static void validateName(String name, int max) {
		validateString("Name", name, 1, max, true);
		validateLeadingAndTrailingSpaces("Name", name);
	}

	/**
	 * Checks an optional description.
	 */
	public static void validateDescription(String description, int max) {
		validateMultiLineString("Description", description, 0, max, false);
	}

	/**
	 * Checks that a value, when given, neither starts nor ends with white space.
	 */
	public static void validateLeadingAndTrailingSpaces(String name, String value) {
		if (value != null && !value.equals(value.trim())) {
			throw new ValidationException(name + " cannot have leading or trailing spaces.");
		}
	}

	/**
	 * Checks that a required value is given.
	 */
	public static void validateNotNull(String name, Object value) {
		if (value == null) {
			throw new ValidationException(name + " is required.");
		}
	}

	/**
	 * Checks that a number lies within min and max, both included.
	 */
	public static void validateNumericValue(String name, int value, int min, int max) {
		if (value < min || value > max) {
			throw new ValidationException(name + " must be between " + min + " and " + max + ".");
		}
	}

	/**
	 * Checks that a value is a whole number: an integral Number or a String that holds one.
	 */
	public static void validNumericAttributeValue(String name, Object value) {
		getValidNumericAttributeValue(name, value);
	}

	/**
	 * Converts the value of a numeric attribute to the Long it is stored as.
	 *
	 * @param name the label of the value in the message
	 * @param value a Number or a String; null stays null
	 * @return the value as a Long
	 * @throws ValidationException if the value is not a whole number
	 */
	public static Long getValidNumericAttributeValue(String name, Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Long) {
			return (Long) value;
		}
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return ((Number) value).longValue();
		}
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d) || d != Math.rint(d) || d > Long.MAX_VALUE
					|| d < Long.MIN_VALUE) {
				throw new ValidationException(name + ": Invalid numeric value specified: " + value);
			}
			return (long) d;
		}
		if (value instanceof String) {
			try {
				return Long.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				throw new ValidationException(name + ": Invalid numeric value specified: " + value);
			}
		}
		throw new ValidationException(name + ": Invalid numeric value specified: " + value);
	}

	/**
	 * Checks that the date of a date attribute lies within the years that can be stored.
	 */
	public static void validateDateAttributeValue(String name, Date value) {
		if (value == null) {
			return;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(value);
		int year = c.get(Calendar.YEAR);
		if (c.get(Calendar.ERA) != 1 || year < MIN_DATE_YEAR || year > MAX_DATE_YEAR) {
			throw new ValidationException(name + " must be a date between the years " + MIN_DATE_YEAR + " and "
					+ MAX_DATE_YEAR + ".");
		}
	}

	/**
	 * @return true if the text closes a brace that is not open, or leaves one open
	 */
	public static boolean hasUnbalancedBraces(String text) {
		if (text == null) {
			return false;
		}
		int depth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '{') {
				depth++;
			} else if (c == '}') {
				if (--depth < 0) {
					return true;
				}
			}
		}
		return depth != 0;
	}

	/**
	 * Checks the version of a file: major.minor, each 0 to 99999, not both 0, without leading zeroes.
	 *
	 * @param version the version
	 * @param required true if a null or empty version is not allowed
	 */
	public static void validateVersion(String version, boolean required) {
		if (version == null || version.trim().isEmpty()) {
			if (required) {
				throw new ValidationException("Version is required.");
			}
			return;
		}
		int dot = version.indexOf('.');
		if (dot == -1) {
			throw new ValidationException("Invalid version syntax, missing dot notation:  '" + version + "'");
		}
		int major = doParseVersionPart(version, version.substring(0, dot), "major");
		int minor = doParseVersionPart(version, version.substring(dot + 1), "minor");
		if (major == 0 && minor == 0) {
			throw new ValidationException("Invalid version syntax. 0.0 is not a valid version.");
		}
	}

	private static int doParseVersionPart(String version, String part, String label) {
		if (part.isEmpty() || part.length() > 5) {
			throw new ValidationException("Invalid version syntax, " + label
					+ " specification must be an integer from 0 to 99999:  '" + version + "'");
		}
		for (int i = 0; i < part.length(); i++) {
			if (!Character.isDigit(part.charAt(i)) || part.charAt(i) > '9') {
				throw new ValidationException("Invalid version syntax, " + label + " specification is not an integer:  '"
						+ version + "'");
			}
		}
		if (part.length() > 1 && part.charAt(0) == '0') {
			throw new ValidationException("Invalid version syntax, " + label
					+ " specification cannot lead with zeroes:  '" + version + "'");
		}
		return Integer.parseInt(part);
	}

	/**
	 * Checks the name of a repository or workspace item.
	 */
	public static void validateRepositoryName(String name) {
		validateRepositoryName(name, false, null);
	}

	/**
	 * Checks the name of a repository or workspace item that the system creates: only control characters and the
	 * path separator are refused.
	 */
	public static void validateRepositorySystemName(String name) {
		validateRepositoryName(name, true, null);
	}

	/**
	 * Checks the name of a repository or workspace item.
	 *
	 * @param name the name
	 * @param isSystem true for an item the system creates, whose names are less restricted
	 * @param label the label of the name in the message; null for "Name"
	 */
	public static void validateRepositoryName(String name, boolean isSystem, String label) {
		String l = (label == null) ? "Name" : label;
		if (name == null || name.isEmpty()) {
			throw new ValidationException(l + " is required.");
		}
		if (name.length() > REPOSITORY_NAME_MAX_LENGTH) {
			throw new MaxLengthValidationException(l + " cannot exceed " + REPOSITORY_NAME_MAX_LENGTH + " characters.",
					name, REPOSITORY_NAME_MAX_LENGTH, name.length());
		}
		if (".".equals(name) || "..".equals(name)) {
			throw new ValidationException(l + " is not valid: " + name);
		}
		if (isSystem) {
			if (!REPOSITORY_SYSTEM_NAME.matcher(name).matches()) {
				throw new ValidationException(l + " contains invalid characters: " + name);
			}
			return;
		}
		if (!REPOSITORY_NAME.matcher(name).matches()) {
			throw new ValidationException(l + " contains invalid characters: " + name);
		}
		validateLeadingAndTrailingSpaces(l, name);
	}

	/**
	 * Checks the form of a repository or workspace path: absolute, no empty, "." or ".." segment, no trailing
	 * separator except for the root, no control characters.
	 */
	public static void validateRepositoryPath(String path) {
		if (path == null || path.isEmpty()) {
			throw new ValidationException("Path is required.");
		}
		if (!path.startsWith("/")) {
			throw new ValidationException("Path must start with a slash: " + path);
		}
		if (path.length() == 1) {
			return;
		}
		if (path.endsWith("/")) {
			throw new ValidationException("Path cannot end with a slash: " + path);
		}
		for (String segment : path.substring(1).split("/", -1)) {
			if (segment.isEmpty() || ".".equals(segment) || "..".equals(segment)) {
				throw new ValidationException("Path is not valid: " + path);
			}
		}
		if (!SINGLE_LINE.matcher(path).matches()) {
			throw new ValidationException("Path contains invalid characters: " + path);
		}
	}

	/**
	 * Checks that a path fits the path column, in characters and in UTF-8 bytes.
	 *
	 * @throws MaxLengthValidationException if the path has too many characters
	 * @throws MaxByteLengthValidationException if the path has too many bytes
	 */
	public static void validateRepositoryPathMaxLength(String path) {
		if (path == null) {
			return;
		}
		if (path.length() > REPOSITORY_PATH_MAX_LENGTH) {
			throw new MaxLengthValidationException("Path cannot exceed " + REPOSITORY_PATH_MAX_LENGTH + " characters: "
					+ path, path, REPOSITORY_PATH_MAX_LENGTH, path.length());
		}
		int byteLength = path.getBytes(StandardCharsets.UTF_8).length;
		if (byteLength > REPOSITORY_PATH_MAX_BYTE_LENGTH) {
			throw new MaxByteLengthValidationException("Path cannot exceed " + REPOSITORY_PATH_MAX_BYTE_LENGTH
					+ " bytes: " + path, path, REPOSITORY_PATH_MAX_BYTE_LENGTH, byteLength);
		}
	}

	/**
	 * Checks a path given to the public API: its form and its length.
	 */
	public static void validatePath(String path) {
		validateRepositoryPath(path);
		validateRepositoryPathMaxLength(path);
	}

	/**
	 * Checks that the path names a process definition file (.bpmn or .bpmn20.xml).
	 */
	public static void validateIsBpmnResourceExtension(String path) {
		String lower = (path == null) ? "" : path.toLowerCase();
		for (String ext : BPMN_EXTENSIONS) {
			if (lower.endsWith(ext)) {
				return;
			}
		}
		throw new ValidationException("Process definition file must have the extension .bpmn or .bpmn20.xml: " + path);
	}

	/**
	 * @return true if the path names a SAS program (.sas)
	 */
	public static boolean isSASProgram(String path) {
		return hasExtension(path, SAS_PROGRAM_EXTENSION);
	}

	/**
	 * @return true if the path names a SAS data set (.sas7bdat)
	 */
	public static boolean isSasDatasetFileResource(String path) {
		return hasExtension(path, SAS_DATASET_EXTENSION);
	}

	/**
	 * @return true if the path names an XML file (.xml)
	 */
	public static boolean isXMLFileResource(String path) {
		return hasExtension(path, XML_EXTENSION);
	}

	private static boolean hasExtension(String path, String extension) {
		return path != null && path.length() > extension.length() && path.toLowerCase().endsWith(extension);
	}
}

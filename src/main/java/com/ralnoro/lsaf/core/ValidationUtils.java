package com.ralnoro.lsaf.core;

/**
 * This class provides a set of static utility methods to perform common validations.
 */
public final class ValidationUtils {
  
  /**
   * Validate that the version parameter follows the major.minor version syntax.
   * @param version the version to validate; null or blank is accepted
   * @throws ValidationException if the version syntax is invalid
   */
  public static void validateVersion(String version) throws ValidationException {
    int newMajor = 0;
    int newMinor = 0;
    // Null or blank input is accepted with no further checks.
    if(version != null && !version.trim().isEmpty()) {
      // Only the first dot splits, so "1.2.3" puts "2.3" in the minor part, which then fails to
      // parse.
      int dot = version.indexOf('.');
      if(dot == -1) {
        throw new ValidationException("Invalid version syntax, missing dot notation:  '"+version+"'");
      }      
      // check for alpha characters in major spec
      String majorString = version.substring(0, dot);
      try {
        // An empty major such as ".5", or one beyond int range, also fails here and is reported as
        // not an integer.
        newMajor = Integer.parseInt(majorString);
      } catch(Exception e) {
        throw new ValidationException("Invalid version syntax, major specification is not an integer:  '"+version+"'");
      }
      // check for lead zeroes in major spec
      if(majorString.length() > 1 && majorString.startsWith("0")) {
        // A lone "0" is allowed as major, but "01.2" is rejected.
        throw new ValidationException("Invalid version syntax, major specification cannot lead with zeroes:  '"+version+"'");
      }
      // major cannot exceed 99999
      if(newMajor > 99999) {        
        throw new ValidationException("Invalid version syntax, major specification cannot exceed 99999:  '"+version+"'");
      }
      // "1." leaves an empty minor, which fails to parse below.
      String minorString = version.substring(dot + 1);
      // check for lead with zeroes in minor spec
      if(minorString.length() > 1 && minorString.startsWith("0")) {
        throw new ValidationException("Invalid version syntax, minor specification cannot lead with zeroes:  '"+version+"'");
      }
      // check for alpha characters in minor spec
      try {
        newMinor = Integer.parseInt(minorString);
      } catch(Exception e) {
        throw new ValidationException("Invalid version syntax, minor specification is not an integer:  '"+version+"'");
      }        
      // minor cannot exceed 99999
      if(newMinor > 99999) {        
        throw new ValidationException("Invalid version syntax, minor specification cannot exceed 99999:  '"+version+"'");
      }
      // check if 0.0
      if(newMajor == 0 && newMinor == 0) {
        throw new ValidationException("Invalid version syntax. 0.0 is not a valid version.");
      }
    }
    
    // parseInt accepts a leading minus, so "-1.2", "-0.5" or "1.-2" pass the checks above and are
    // rejected here.
    if(newMajor < 0 || (version != null && version.contains("-"))) {
      throw new ValidationException("Invalid version syntax. Version value cannot be negative.");
    }
  }
  
  /**
   * Validate that the path parameter starts with a slash.
   * @param path the path to validate
   * @throws ValidationException if the path does not start with a slash
   */
  public static void validatePath(String path) {
    // path must not be null. An empty path is rejected.
    if(!path.startsWith("/")) {
      throw new ValidationException("Path must start with a slash.");
    }
  }
}

/*
 * Checks a candidate password against the length, character-class, disallowed-character and
 * name-containment rules in the injected UserServiceConfiguration, and also lists those rules as
 * localized text. validate trims the password, applies the length limits, counts characters in one
 * pass, compares the counts to the minimums, and then lowercases the password to search for the
 * user's ID and names. The first rule broken throws UserPasswordValidationException with a message
 * from UserMessages. getPasswordRules builds the matching message list once per locale and keeps
 * it in a static map shared by all instances, so setUserServiceConfiguration must be called before
 * either method.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordValidationException;
import com.ralnoro.lsaf.svcs.security.user.server.PasswordValidator;
import com.ralnoro.lsaf.svcs.security.user.server.UserMessages;
import com.ralnoro.lsaf.svcs.security.user.server.UserServiceConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Default implementation of the {@link PasswordValidator}
 */
public class PasswordValidatorImpl implements PasswordValidator {

  /**
   * Logger
   */
  private static final Log log = LogFactory.getLog(PasswordValidatorImpl.class);
  
  /**
   * The default set of characters that are not allowed in passwords.
   * Since this contains single and double quotes we use double quotes.
   */
  private static final String DEFAULT_DISALLOWED_CHARACTERS = "\'\"";
  
  /**
   * User service configuration containing password rules
   */
  private UserServiceConfiguration userServiceConfiguration;
  
  /**
   * Set the user service configuration
   * @param userServiceConfiguration Configuration
   */
  @Required
  public void setUserServiceConfiguration(UserServiceConfiguration userServiceConfiguration) {
    this.userServiceConfiguration = userServiceConfiguration;
  }

  /**
   * A check runs only when its configured limit is positive or its allow flag is false, so a zero
   * limit switches that rule off. The checks run in a fixed order, and the first failure ends
   * validation.
   */
  @Override
  public void validate(User user, String rawPassword) throws UserPasswordValidationException {
    
    // Messages here are fetched without an explicit locale, unlike getPasswordRules, which passes
    // the locale from LocaleContextHolder.
    MessageSourceAccessor messages = UserMessages.getAccessor();
    // The debug flag is read once so that each step can skip building its log string.
    boolean debug = log.isDebugEnabled();
    
    if (debug) {
      log.debug("Validating password for " + user.getUserId());
    }
    
    // Work on a trimmed copy of the password
    String password = rawPassword;
    // Because of the trim, leading and trailing spaces never count toward length or special
    // characters; for example "  ab1 " is checked as "ab1", length 3.
    if (password != null) {
      password = password.trim();
    }
    
    // See if it's less that the minimum length
    if (userServiceConfiguration.getPasswordMinLength() > 0) {
      if (debug) {
        log.debug("  Validating minimum password length -> " + userServiceConfiguration.getPasswordMinLength());
      }
      // A null password fails this check whenever a minimum is set.
      if (password == null || password.length() < userServiceConfiguration.getPasswordMinLength()) {
        // The configured minimum is passed as the message argument so the text can state the
        // required length.
        throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordMinLength.txt", new Object[] { userServiceConfiguration.getPasswordMinLength() }));
      }
    }
    
    // Check max length
    if (userServiceConfiguration.getPasswordMaxLength() > 0) {
      if (debug) {
        log.debug("  Validating maximum password length -> " + userServiceConfiguration.getPasswordMaxLength());
      }
      // Length is compared on the trimmed copy, so with a maximum of 8, "abcdefgh  " passes.
      if (password.length() > userServiceConfiguration.getPasswordMaxLength()) {
        throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordMaxLength.txt", new Object[] { userServiceConfiguration.getPasswordMaxLength() }));
      }
    }
    
    // Characters are what matters - not encoded bytes (e.g., whatever encoding it may be passed in as)
    if (debug) {
      log.debug("  Validating password characters");
    }
    // This test runs on the untrimmed raw value, so any character outside printable ASCII is
    // rejected anywhere, including in whitespace that trimming removed, such as a trailing tab.
    if (!StringUtils.isAsciiPrintable(rawPassword)) {
      throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordAscii.txt"));
    }
    
    // Each character falls into exactly one bucket: uppercase, lowercase, digit, disallowed (which
    // throws at once) or special. For "Ab1!x" the counts end as uppers 1, lowers 2, numbers 1,
    // special 1.
    int uppers = 0;
    int lowers = 0;
    int numbers = 0;
    int special = 0;
    for (int i = 0; i < password.length(); i++) {
      char c = password.charAt(i);
      if (Character.isUpperCase(c)) {
        uppers++;
      } else if (Character.isLowerCase(c)) {
        lowers++;
      } else if (Character.isDigit(c)) {
        numbers++;
      } else if (userServiceConfiguration.getPasswordDisallowedCharactersList().contains(c)) {
        // Only characters that are neither letters nor digits reach the disallowed-list test. When
        // the configured set equals the default of single and double quote, the generic message is
        // used; otherwise the message names the configured characters.
        if (userServiceConfiguration.getPasswordDisallowedCharacters().equals(DEFAULT_DISALLOWED_CHARACTERS)) {
          throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordDisallowedCharacters.txt"));
        } else {
          throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordDisallowedCharacters.custom.txt", 
              new Object[] { userServiceConfiguration.getPasswordDisallowedCharacters() }));
        }
      } else {
        // Any other printable character counts as special, including a space inside the password.
        special++;
      }
    }
    
    // Minimum uppercase
    if (userServiceConfiguration.getPasswordMinUpperCase() > 0) {
      if (debug) {
        log.debug("  Validating minimum password uppercase characters -> " + userServiceConfiguration.getPasswordMinUpperCase());
      }
      // All minimums compare against counts from the single pass above; with a minimum of 2
      // uppercase, "Ab1!" fails because uppers is 1.
      if (uppers < userServiceConfiguration.getPasswordMinUpperCase()) {
        throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordMinUpperCase.txt", new Object[] { userServiceConfiguration.getPasswordMinUpperCase() }));
      }
    }
    
    // Minimum lowercase
    if (userServiceConfiguration.getPasswordMinLowerCase() > 0) {
      if (debug) {
        log.debug("  Validating minimum password lowercase characters -> " + userServiceConfiguration.getPasswordMinLowerCase());
      }
      if (lowers < userServiceConfiguration.getPasswordMinLowerCase()) {
        throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordMinLowerCase.txt", new Object[] { userServiceConfiguration.getPasswordMinLowerCase() }));
      }
    }
    
    // Numeric
    if (userServiceConfiguration.getPasswordMinNumeric() > 0) {
      if (debug) {
        log.debug("  Validating minimum password numeric characters -> " + userServiceConfiguration.getPasswordMinNumeric());
      }
      if (numbers < userServiceConfiguration.getPasswordMinNumeric()) {
        throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordMinNumeric.txt", new Object[] { userServiceConfiguration.getPasswordMinNumeric() }));
      }
    }
    
    // Special
    if (userServiceConfiguration.getPasswordMinSpecial() > 0) {
      if (debug) {
        log.debug("  Validating minimum password special characters -> " + userServiceConfiguration.getPasswordMinSpecial());
      }
      if (special < userServiceConfiguration.getPasswordMinSpecial()) {
        throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordMinSpecial.txt", new Object[] { userServiceConfiguration.getPasswordMinSpecial() }));
      }
    }
    
    // Convert to lower case for the name checks
    password = password.toLowerCase();
    
    // Check to see if the password contains the user ID
    if (!userServiceConfiguration.isPasswordAllowUserId()) {
      if (debug) {
        log.debug("  Validating password does not contain user ID");
      }
      // The password was lowercased just before this and the user ID is lowercased here, so the
      // test ignores case: user ID JSmith rejects "Xjsmith9!".
      if (password.indexOf(user.getUserId().toLowerCase()) > -1) {
        throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordAllowUserId.txt"));
      }
    }
    
    // Check to see if the password contains the first name
    if (!userServiceConfiguration.isPasswordAllowFirstName()) {
      if (debug) {
        log.debug("Validating password does not contain first name");
      }
      // Empty names are skipped because indexOf of an empty string returns 0, which would reject
      // every password.
      if (user.getFirstName() != null && !user.getFirstName().equals("")) {
        if (password.indexOf(user.getFirstName().toLowerCase()) > -1) {
          throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordAllowFirstName.txt"));
        }
      }
    }
    
    // Check to see if the password contains the last name
    if (!userServiceConfiguration.isPasswordAllowLastName()) {
      if (debug) {
        log.debug("Validating password does not contain last name");
      }
      if (user.getLastName() != null && !user.getLastName().equals("")) {
        if (password.indexOf(user.getLastName().toLowerCase()) > -1) {
          throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordAllowLastName.txt"));
        }
      }
    }
    
    // Check to see if the password contains the display name
    if (!userServiceConfiguration.isPasswordAllowDisplayName()) {
      if (debug) {
        log.debug("Validating password does not contain display name");
      }
      if (user.getDisplayName() != null && !user.getDisplayName().equals("")) {
        // The whole display name must appear as one substring, so for "Ann Lee" a password holding
        // only "ann" passes this check, though the first-name check may still catch it.
        if (password.indexOf(user.getDisplayName().toLowerCase()) > -1) {
          throw new UserPasswordValidationException(user.getUserId(), messages.getMessage("passwordAllowDisplayName.txt"));
        }
      }
    }
    
  }

  // Immutable lists of localized password rules, stored per locale
  private static Map<Locale, List<String>> passwordRules = Collections.synchronizedMap(new HashMap<Locale, List<String>>());

  /**
   * The locale from LocaleContextHolder is the key into the static passwordRules map, which
   * synchronizes only single get and put calls. Each locale's list is built from the configuration
   * on its first request and then reused, so later configuration values do not change a list
   * already stored for that locale.
   */
  @Override
  public List<String> getPasswordRules() {
    
    // Get the current locale
    Locale locale = LocaleContextHolder.getLocale();

    // See if we have this in the map already
    List<String> rules = passwordRules.get(locale);
    
    // Two threads asking for the same uncached locale may both build a list; the second put
    // replaces the first with an equal list.
    if (rules == null) {
    
      // The ASCII rule always comes first, since validate applies it unconditionally. The other
      // rules follow in a fixed order that lists display name before first and last name.
      rules = new ArrayList<String>();
      MessageSourceAccessor messages = UserMessages.getAccessor();
      
      // Default password rules
      rules.add(messages.getMessage("passwordAscii.txt", locale));
      
      // Add minimum length rule
      if (userServiceConfiguration.getPasswordMinLength() > 0) {
        rules.add(messages.getMessage("passwordMinLength.txt", new Object[] { userServiceConfiguration.getPasswordMinLength() }, locale));
      }
      
      // Add maximum length rule
      if (userServiceConfiguration.getPasswordMaxLength() > 0) {
        rules.add(messages.getMessage("passwordMaxLength.txt", new Object[] { userServiceConfiguration.getPasswordMaxLength() }, locale));
      }
      
      // Add minimum uppercase rule
      if (userServiceConfiguration.getPasswordMinUpperCase() > 0) {
        rules.add(messages.getMessage("passwordMinUpperCase.txt", new Object[] { userServiceConfiguration.getPasswordMinUpperCase() }, locale));
      }
      
      // Add minimum lowercase rule
      if (userServiceConfiguration.getPasswordMinLowerCase() > 0) {
        rules.add(messages.getMessage("passwordMinLowerCase.txt", new Object[] { userServiceConfiguration.getPasswordMinLowerCase() }, locale));
      }
      
      // Add minimum numeric rule
      if (userServiceConfiguration.getPasswordMinNumeric() > 0) {
        rules.add(messages.getMessage("passwordMinNumeric.txt", new Object[] { userServiceConfiguration.getPasswordMinNumeric() }, locale));
      }
      
      // Add minimum special rule
      if (userServiceConfiguration.getPasswordMinSpecial() > 0) {
        rules.add(messages.getMessage("passwordMinSpecial.txt", new Object[] { userServiceConfiguration.getPasswordMinSpecial() }, locale));
      }
      
      // Add password cycle rule
      if (userServiceConfiguration.getPasswordCycle() > 0) {
        // The password cycle rule is only listed here; validate does not check it.
        rules.add(messages.getMessage("passwordCycle.txt", new Object[] { userServiceConfiguration.getPasswordCycle() }, locale));
      }
      
      // Add the password allow userId rule
      if (!userServiceConfiguration.isPasswordAllowUserId()) {
        rules.add(messages.getMessage("passwordAllowUserId.txt", locale));
      }
      
      // Add the password allow display name rule
      if (!userServiceConfiguration.isPasswordAllowDisplayName()) {
        rules.add(messages.getMessage("passwordAllowDisplayName.txt", locale));
      }
      
      // Add the password allow first name rule
      if (!userServiceConfiguration.isPasswordAllowFirstName()) {
        rules.add(messages.getMessage("passwordAllowFirstName.txt", locale));
      }
      
      // Add the password allow last name rule
      if (!userServiceConfiguration.isPasswordAllowLastName()) {
        rules.add(messages.getMessage("passwordAllowLastName.txt", locale));
      }
      
      // Add the password disallowed characters rule
      if (userServiceConfiguration.getPasswordDisallowedCharactersList().size() > 0) {
        // This rule appears only when the configured list is non-empty, and it chooses between the
        // default and custom messages by the same string comparison validate uses.
        if (userServiceConfiguration.getPasswordDisallowedCharacters().equals(DEFAULT_DISALLOWED_CHARACTERS)) {
          rules.add(messages.getMessage("passwordDisallowedCharacters.txt", locale));
        } else {
          rules.add(messages.getMessage("passwordDisallowedCharacters.custom.txt", 
              new Object[] { userServiceConfiguration.getPasswordDisallowedCharacters() }, locale));
        }
      }
      
      // Make the cached list unmodifiable
      rules = Collections.unmodifiableList(rules);
      
      // Put it back in the map
      passwordRules.put(locale, rules);
      
    }
    
    // The returned list is unmodifiable, so callers cannot alter the copy cached for this locale.
    return rules;
    
  }

}

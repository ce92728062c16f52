package com.ralnoro.lsaf.macro.security;

import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.repository.RepositoryUtils;
import com.ralnoro.lsaf.security.group.GroupNotFoundException;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.user.UserNotFoundException;

import java.util.HashSet;
import java.util.Set;

/** Provides utility functions to validate and convert principal information. */
public final class PrincipalUtils {
  /**
   * Never read in this class; constructing it here runs the otherwise unused constructor once.
   */
  private static PrincipalUtils FOR_COVERAGE = new PrincipalUtils();

  public static final String PRINCIPAL_TYPE_GROUP = "GROUP";
  public static final String PRINCIPAL_TYPE_USER = "USER";

  /**
   * Utility for validating or cleaning up a principal type.
   *
   * @param value The principal type to clean up.
   * @return User or group
   */
  private static String doValidatePrincipalType(String value) {
    // Default to user if not provided
    if (ValidationUtils.valueIsMissing(value) || value.equalsIgnoreCase(PRINCIPAL_TYPE_USER)) {
      // A missing type defaults to USER, and "user" in any case is normalized, e.g. "User" becomes
      // "USER".
      return PRINCIPAL_TYPE_USER;
    }

    // Overwrite with standard formatting (all caps)
    if (value.equalsIgnoreCase(PRINCIPAL_TYPE_GROUP)) {
      return PRINCIPAL_TYPE_GROUP;
    }

    // Otherwise, invalid type provided
    String validValues = PRINCIPAL_TYPE_USER + ", " + PRINCIPAL_TYPE_GROUP;
    // Reached for any other value, e.g. "role"; the message lists USER and GROUP as the accepted
    // values.
    ValidationUtils.handleInvalidParameterValue(validValues, "Member type");

    return null;
  }

  /**
   * Actually get a principal. This method exists to ensure consistent argument validation for all
   * other methods in this class.
   *
   * @param sasPrincipal The parameterized inner class representing the member. It is validated
   *     before the lookup.
   * @param nameType Name to display if the name of the principal is required.
   * @return A user or group descriptor representing a principal.
   * @throws UserNotFoundException User not found.
   * @throws GroupNotFoundException Group not found.
   * @throws RepositoryItemNotFoundException The location component of the group was not found.
   */
  private static final Principal doGetPrincipal(SasPrincipalDescriptor sasPrincipal, String nameType)
      throws UserNotFoundException, GroupNotFoundException, RepositoryItemNotFoundException {
    // Validate the descriptor
    validateSasPrincipalDescriptor(sasPrincipal, nameType);

    // Set the return value to the validated concrete principal
    return getPrincipalFromValidatedSasPrincipal(sasPrincipal);
  }

  /**
   * Take a SAS descriptor and get the principal it represents, validating it as a member.
   *
   * @param sasPrincipal The parameterized inner class representing the member. It is validated
   *     before the lookup.
   * @return A user or group descriptor representing a principal.
   * @throws UserNotFoundException User not found.
   * @throws GroupNotFoundException Group not found.
   * @throws RepositoryItemNotFoundException The location component of the group was not found.
   */
  public static final Principal getMemberAsPrincipal(SasPrincipalDescriptor sasPrincipal)
      throws UserNotFoundException, GroupNotFoundException, RepositoryItemNotFoundException {
    // Uses the same label as validateMemberSasPrincipalDescriptor, so a missing name is reported
    // as "Member name" in both paths.
    return doGetPrincipal(sasPrincipal, "Member name");
  }

  /**
   * Convert the inner class used by the macro to the API equivalents needed by other API calls.
   *
   * @param nameType Text describing the name, used when a required name is missing.
   * @param pfPrincipals The list of sas principal objects
   * @return The set of principal objects
   * @throws Exception Nested
   */
  public static Set<Principal> convertSasPrincipalsToApiPrincipals(
      String nameType, SasPrincipalDescriptors pfPrincipals) throws Exception {
    // Create an empty entry set
    Set<Principal> apiPrincipals = new HashSet<>(0);

    // Convert the inner class to API classes
    for (SasPrincipalDescriptor sp : pfPrincipals.getList()) {
      // Each descriptor is validated and then looked up. The first invalid or unresolvable one
      // ends the loop with an exception, so no partial set is returned. As a side effect, each
      // descriptor's type is rewritten to its standard form.
      Principal p = doGetPrincipal(sp, nameType);
      apiPrincipals.add(p);
    }

    // An empty descriptor list gives an empty set.
    return apiPrincipals;
  }

  /**
   * Validate a SAS principal descriptor and map it from user input to internal usage (e.g. switch
   * User with USER). Note that "validated" here does not imply success. It is completely possible
   * to return a validated principal (i.e. in an internally understood state) that has still not
   * been resolved against the user (this is particularly true for groups which may not exist).
   *
   * @param sasPrincipal Non-abstract descriptor representing a principal.
   * @param nameType User-friendly text describing what the name represents.
   */
  public static void validateSasPrincipalDescriptor(
      SasPrincipalDescriptor sasPrincipal, String nameType) {
    // Ensure we have a session
    ValidationUtils.validateHaveLsafSession();

    // Get a validated type
    String pType = doValidatePrincipalType(sasPrincipal.getType());

    // All principals must have names
    ValidationUtils.validateRequiredParameter(sasPrincipal.getName(), nameType);

    // If a group was provided, make sure the parent context (where the group lives) is not missing
    if (PRINCIPAL_TYPE_GROUP.equalsIgnoreCase(pType)) {
      // Checked only for groups. A user's group context is never inspected and may be blank or
      // null.
      ValidationUtils.validateRequiredParameter(sasPrincipal.getGroupContext(), "Group context path");
    }

    // Update type with the standardized value from validation
    sasPrincipal.setType(pType);
  }

  /**
   * Validate a SAS principal is in a form acceptable for use as a member.
   *
   * @param sasPrincipal Non-abstract descriptor representing a principal.
   */
  public static void validateMemberSasPrincipalDescriptor(SasPrincipalDescriptor sasPrincipal) {
    validateSasPrincipalDescriptor(sasPrincipal, "Member name");
  }

  /**
   * Get a principal from a validated SAS descriptor. Validation does not ensure the represented
   * principal exists, but this method throws exceptions if they do not.
   *
   * @param sasPrincipal Validated sas desciptor.
   * @return A valid (and found) principal.
   * @throws UserNotFoundException User descriptor could not be retrieved.
   * @throws GroupNotFoundException Group descriptor could not be retrieved.
   * @throws RepositoryItemNotFoundException The file/folder was not found.
   */
  public static Principal getPrincipalFromValidatedSasPrincipal(SasPrincipalDescriptor sasPrincipal)
      throws UserNotFoundException, GroupNotFoundException, RepositoryItemNotFoundException {
    Principal p = null;

    // Relies on validation having set a non-null type. toUpperCase still matches a lowercase type
    // set directly. Any other type falls through to default and returns null.
    switch (sasPrincipal.getType().toUpperCase()) {
      case PRINCIPAL_TYPE_USER:
        p = ServiceManagerFactory.getApiUserService().getUserDescriptorByUserId(sasPrincipal.getName());
        break;
      case PRINCIPAL_TYPE_GROUP:
        // Group names are looked up within a context, so the context path is resolved to a
        // repository item ID first. A missing path raises RepositoryItemNotFoundException before
        // the group lookup runs.
        String contextId = RepositoryUtils.getRepositoryItemId(sasPrincipal.getGroupContext());
        p = ServiceManagerFactory.getApiGroupService().getGroupDescriptorByName(contextId, sasPrincipal.getName());
        break;
      default:
        break;
    }

    return p;
  }
}

package com.ralnoro.lsaf.svcs.core.validation.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowDescriptor;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowElement;

import org.springframework.util.Assert;

/**
 * The rules of the objects that the services check before they store them: users (the lengths of their columns),
 * process flows and their tasks (a name and a description), and the items of the repository such as organizations,
 * projects and analyses (a repository name).
 */
public class ValidationServiceImpl implements ValidationService {

	/** The columns of names and of the user's details */
	private static final int MAX_LENGTH = 255;

	/** The description columns */
	private static final int MAX_DESCRIPTION_LENGTH = 4000;

	@Override
	public void validate(Object object) {
		Assert.notNull(object, "Object to validate is required");

		if (object instanceof User) {
			User u = (User) object;
			ValidationUtils.validateString("User ID", u.getUserId(), 1, MAX_LENGTH, true);
			ValidationUtils.validateLeadingAndTrailingSpaces("User ID", u.getUserId());
			ValidationUtils.validateString("First name", u.getFirstName(), 0, MAX_LENGTH, false);
			ValidationUtils.validateString("Last name", u.getLastName(), 0, MAX_LENGTH, false);
			ValidationUtils.validateString("Display name", u.getDisplayName(), 0, MAX_LENGTH, false);
			ValidationUtils.validateString("Department", u.getDepartment(), 0, MAX_LENGTH, false);
			ValidationUtils.validateString("Email", u.getEmail(), 0, MAX_LENGTH, false);
			ValidationUtils.validateString("Phone", u.getPhone(), 0, MAX_LENGTH, false);
		} else if (object instanceof ProcessFlowDescriptor) {
			ProcessFlowDescriptor pf = (ProcessFlowDescriptor) object;
			ValidationUtils.validateName(pf.getName(), MAX_LENGTH);
			ValidationUtils.validateDescription(pf.getDescription(), MAX_DESCRIPTION_LENGTH);
		} else if (object instanceof ProcessFlowElement) {
			ProcessFlowElement e = (ProcessFlowElement) object;
			ValidationUtils.validateName(e.getName(), MAX_LENGTH);
			ValidationUtils.validateDescription(e.getDescription(), MAX_DESCRIPTION_LENGTH);
		} else if (object instanceof Referenceable) {
			ValidationUtils.validateRepositoryName(((Referenceable) object).getName());
		}
	}
}

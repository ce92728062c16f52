/*
 * Provides subscription support for the "sas:processFlow" object type. validate accepts a
 * subscription only when its path resolves to an existing flow through the injected
 * ProcessFlowService, which must be set before validate runs. load has nothing to prepare.
 */
package com.ralnoro.lsaf.svcs.work.processflow.impl;

import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableProvider;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlow;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class ProcessFlowSubscribableProvider implements SubscribableProvider {

	private static final Log LOG = LogFactory.getLog(ProcessFlowSubscribableProvider.class);

	private ProcessFlowService processFlowService;

	@Required
	public void setProcessFlowService(ProcessFlowService processFlowService) {
		this.processFlowService = processFlowService;
	}

	@Override
	public boolean supports(String objectType) {
		// Assert.hasText rejects null, empty and whitespace-only types with
		// IllegalArgumentException before the exact, case-sensitive comparison.
		Assert.hasText(objectType);
		return objectType.equals("sas:processFlow");
	}

	@Override
	public void load(List<Subscription> subscriptions) {
		// nothing to load
	}

	@Override
	public void validate(Subscription subscription) {
		Assert.notNull(subscription);
		// A blank path is rejected here, so the service lookup is never run without a location.
		Assert.hasText(subscription.getPath());

		try {
			// A null result and a ProcessFlowNotFoundException end the same way: both reach the
			// ValidationException below, and the not-found case is also logged with its cause.
			ProcessFlow pf = processFlowService.getProcessFlowByLocation(subscription.getPath());
			if (pf != null) {
				return;
			}
		} catch (ProcessFlowNotFoundException e) {
			LOG.error("Error searching for process flow during subscription creation.", e);
		}

		throw new ValidationException("Subscription cannot be created because the process flow does not exist.");
	}

}

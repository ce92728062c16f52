package com.ralnoro.lsaf.svcs.work.workflow.impl.activiti;

import com.hazelcast.core.ITopic;
import com.hazelcast.core.Message;
import com.hazelcast.core.MessageListener;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinition;
import com.ralnoro.lsaf.svcs.work.workflow.server.event.ProcessDefinitionEvent;

import org.activiti.engine.impl.persistence.deploy.DeploymentCache;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;

/**
 * This class is an {@link EventListener} that handles {@link ProcessDefinitionEvent.ProcessDefinitionActivatePostEvent} and 
 * {@link ProcessDefinitionEvent.ProcessDefinitionSuspendPostEvent} events. It publishes a {@link ProcessDefinitionMessage} 
 * on a Hazelcast topic, and on receipt of such a message removes the entry from Activiti's <code>DeploymentCache</code>.
 *
 */
public class ActivitiDeploymentCacheCleaner implements EventListener, InitializingBean, MessageListener<ProcessDefinitionMessage>
{
	/**
	 * The commons logger instance.
	 */
	private static final Log log = LogFactory.getLog(ActivitiDeploymentCacheCleaner.class.getName());

	/**
	 * Activiti's cache of parsed process definitions on this node. Entries are removed by
	 * identifier when a topic message arrives.
	 */
	private DeploymentCache<ProcessDefinitionEntity> activitiDeploymentCache;

	/**
	 * Cluster-wide Hazelcast topic. Every node that registered a listener receives each message
	 * published here, including the node that published it.
	 */
	private ITopic<ProcessDefinitionMessage> processDefinitionTopic;

	/**
	 * Sentinel published once at startup and ignored by onMessage. It must never equal a real
	 * process definition identifier, or that definition would never be evicted.
	 */
	private static final String INITIALIZATION_MESSAGE = "Server initialized";

	/**
	 * Instantiates a new activiti deployment cache cleaner instance.
	 */
	public ActivitiDeploymentCacheCleaner()
	{

	}

	/**
	 * Configures the activiti deployment cache to invalidate on a per node basis.
	 * 
	 * @param activitiDeploymentCache
	 *            The <code>DeploymentCache</code> object.
	 */
	@Required
	public void setActivitiDeploymentCache(DeploymentCache<ProcessDefinitionEntity> activitiDeploymentCache)
	{
		this.activitiDeploymentCache = activitiDeploymentCache;
	}

	/**
	 * Setter is invoked by Spring using IoC.
	 */
	@Required
	public void setProcessDefinitionTopic(ITopic<ProcessDefinitionMessage> topic)
	{
		this.processDefinitionTopic = topic;
	}

	/**
	 * Registers this handler to receive notifications from the clustered topic and publishes the initialization message.
	 */
	public void afterPropertiesSet() throws Exception
	{
		// Both calls need the topic setter to have run before Spring invokes this method.
		processDefinitionTopic.addMessageListener(this);
		processDefinitionTopic.publish(new ProcessDefinitionMessage(INITIALIZATION_MESSAGE));
	}

	/**
	 * Implementation for EventListener. Publishes the identifier of an activated or suspended process definition on the topic.
	 * 
	 * @param event
	 *            the process definition activate or suspend event.
	 */
	@Override
	public void onEvent(Event<?> event)
	{
		// Only the activate and suspend post-events are relayed. All other events are ignored.
		if (event instanceof ProcessDefinitionEvent.ProcessDefinitionActivatePostEvent
				|| event instanceof ProcessDefinitionEvent.ProcessDefinitionSuspendPostEvent)
		{
			ProcessDefinitionEvent pde = (ProcessDefinitionEvent) event;
			ProcessDefinition pd = pde.getSource();
			if (pd != null)
			{
				if (log.isDebugEnabled())
				{
					log.debug("Publishing process definition state change on event: " + event.getClass().getName() + ", for id - "
							+ pd.getIdentifier());
				}
				// The entry is published rather than removed locally, so every node hears about
				// it. This node evicts its own entry when the message comes back through
				// onMessage.
				processDefinitionTopic.publish(new ProcessDefinitionMessage(pd.getIdentifier()));
			}
		}
	}

	/**
	 * Implementation for MessageListener. Removes the process definition from Activiti's DeploymentCache.
	 * 
	 * @param message
	 *            The {@link ProcessDefinitionMessage} message being handled
	 */
	public void onMessage(Message<ProcessDefinitionMessage> message)
	{
		ProcessDefinitionMessage pdm = message.getMessageObject();
		String identifier = pdm.getIdentifier();
		// Skip messages without an identifier and the initialization message.
		if (identifier != null && !identifier.equals(INITIALIZATION_MESSAGE) && activitiDeploymentCache != null)
		{
			if (log.isDebugEnabled())
			{
				log.debug("Removing process definition from deployment cache for id - " + identifier);
			}
			// The entry is dropped so that the next lookup on this node cannot return the cached
			// state from before the activation or suspension.
			activitiDeploymentCache.remove(identifier);
		}
	}
}

/*
 * Spring bean post-processor that gathers resources holding type definitions. After each bean
 * initializes, any bean implementing TypeRegistrar has its resources appended to one shared list,
 * and addResource appends entries directly. Both callbacks return the bean they were given, so
 * collecting resources does not alter the container's beans.
 */
package com.ralnoro.lsaf.svcs.core.type.impl;

import com.ralnoro.lsaf.svcs.core.type.server.TypeRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.io.Resource;

/**
 * The TypeRegistrars consolidates the resources or type definitions provided
 * through its declared registrars.
 * 
 * 
 * @see TypeRegistrar
 * 
 */
public class TypeRegistrars implements BeanPostProcessor {

    private static final Log LOG = LogFactory.getLog(TypeRegistrars.class);

    /**
     * Filled in the order beans initialize, with duplicates kept. getResources hands out this same
     * list, so readers also see resources from registrars initialized later.
     */
    private final List<Resource> resources = new ArrayList<Resource>();

    public List<Resource> getResources() {
        return resources;
    }

    public void addResource(Resource resource) {
        resources.add(resource);
    }

    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (TypeRegistrar.class.isAssignableFrom(bean.getClass())) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Detected type registrar " + beanName);
            }

            // Collect the type resources provided by the registrar
            TypeRegistrar registrar = (TypeRegistrar) bean;
            resources.addAll(registrar.getResources());
        }

        return bean;
    }

    /**
     * Nothing is collected before initialization; registrars are read only after they have been
     * fully initialized.
     */
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        return bean;
    }

}

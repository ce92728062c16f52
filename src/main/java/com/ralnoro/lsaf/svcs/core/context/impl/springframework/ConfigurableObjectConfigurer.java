package com.ralnoro.lsaf.svcs.core.context.impl.springframework;

import org.springframework.beans.factory.annotation.AnnotationBeanWiringInfoResolver;
import org.springframework.beans.factory.wiring.BeanConfigurerSupport;

/**
 * Configures objects of {@link org.springframework.beans.factory.annotation.Configurable} classes
 * that the code creates with new (system task handlers, scheduled job handlers, manifest helpers)
 * from the bean definition named after their class, as the annotation asks, without an AspectJ
 * weaver: such a class calls {@link #configure(Object)} in its constructor. Until this bean is
 * initialized, and after the context closes, objects stay as constructed.
 */
public class ConfigurableObjectConfigurer extends BeanConfigurerSupport {

	/** The configurer of the running context */
	private static volatile ConfigurableObjectConfigurer current;

	public ConfigurableObjectConfigurer() {
		setBeanWiringInfoResolver(new AnnotationBeanWiringInfoResolver());
	}

	@Override
	public void afterPropertiesSet() {
		super.afterPropertiesSet();
		current = this;
	}

	@Override
	public void destroy() {
		if (current == this) {
			current = null;
		}
		super.destroy();
	}

	/**
	 * Injects the properties of the object's bean definition into the object.
	 * 
	 * @param object
	 *            an object of a class annotated with Configurable
	 */
	public static void configure(Object object) {
		ConfigurableObjectConfigurer configurer = current;
		if (configurer != null) {
			configurer.configureBean(object);
		}
	}
}

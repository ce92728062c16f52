package com.ralnoro.lsaf.commons.html.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/**
 * Tag handler for configuration properties.
 * 
 * @jsp.tag 
 * 	name = "config-property" 
 * 	bodycontent = "empty"
 * 	description = "Sets a configuration property."
 * 
 *
 */
public class ConfigPropertyTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(ConfigPropertyTag.class);
	
	private String name;
	private String value;
	private Boolean quote = Boolean.TRUE;
	
	public ConfigPropertyTag() {
		initializeAttributes();
	}
	
	private void initializeAttributes() {
		name = null;
		value = null;
		quote = Boolean.TRUE;
	}

	@Override
	public int doEndTag() throws JspException {

		// Any LoaderTag ancestor works. The nearest one receives the property, and the tag fails
		// when there is none.
		Tag parent = findAncestorWithClass(this, LoaderTag.class);
		
		if(parent != null && (LoaderTag.class.isAssignableFrom(parent.getClass()))) {
			
			String val = value;
			
			// Quoting defaults to on, so a value of abc is stored as "abc" with double quotes. Set
			// quote to false for numbers and booleans.
			if(quote) {
				val = "\"" + val + "\"";
			}
			
			((LoaderTag)parent).addConfigProperty(name, val);

			return super.doEndTag();
		}
		
		else {
			
			String message = "config-property must be nested within loader.";
			
			logger.error(message);
			
			throw new JspException(message);
		}  
	}
	
	@Override
	public void release() {

		// we still have to initialize all our attributes here, for container reuse by multiple requests
		initializeAttributes();

		super.release();
	}

	/**
	 * Sets the name of the property.
	 * 
     * @jsp.attribute 
     * 	required="true"
     * 	rtexprvalue="true"
     * 	description="The name of the property."
     * 
     * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Sets the value of the property.  
	 * 
     * @jsp.attribute 
     * 	required="true"
     * 	rtexprvalue="true"
     * 	description="The value of the property.  Include quotes if required by the context."
     * 
     * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
    /**
	 * Sets whether to enclose the property value in double quotes.  Only
	 * needed for string values.  Defaults to TRUE.  
	 * 
     * @jsp.attribute 
     * 	required="false"
     * 	rtexprvalue="true"
     * 	description="Whether to enclose the property value in double quotes.  Defaults to true."
     * 
     * @param quote
	*/
	public void setQuote(boolean quote) {
		this.quote = quote ? Boolean.TRUE : Boolean.FALSE;
	}
}

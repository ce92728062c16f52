package com.ralnoro.lsaf.commons.html.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;

import org.apache.log4j.Logger;

/**
 * JSP tag that sets the value of the head-content parameter of the application tag
 * <?xml version="1.0" encoding="UTF-8"?>
 * <commons:application applicationName="${applicationName}" applicationId="${applicationId}" jsViewClass="${jsViewClass}">
	...
 * <commons:head-content>
 * 			:
 * 			:
 * 		<! -- Place additional CSS stylesheets, div's, INCLUDES, and buttons below -->
 * 	
 *  </commons:head-content>
 *  		:
 *  		:
	</commons:application>
 * }
 * </pre>
 * 
 * @jsp.tag
 *        name="head-content"
 *        bodycontent="Java properties expresssion"
 */
public class HeadContentTag extends BodyTagSupport implements TryCatchFinally
	{

		private static final long serialVersionUID = 1L;


		Logger logger = Logger.getLogger( HeadContentTag.class );

		public HeadContentTag() {
			super();
		}

		@Override
		public int doEndTag() throws JspException {

			// The nearest LoaderTag ancestor must itself be an ApplicationTag, or the tag fails.
			Tag tag = findAncestorWithClass(this, LoaderTag.class);

			if (tag != null && ApplicationTag.class.isAssignableFrom(tag.getClass())) {

				BodyContent body = getBodyContent();

				// When no body was buffered, the parent's head content is left unchanged.
				if (body != null) {
					ApplicationTag parentTag = (ApplicationTag) tag;
					// Set before the parent's doEndTag renders, so the template receives it.
					parentTag.setHeadContent(body.getString());
				}

				return super.doEndTag();

			} else {

				String message = "head-content must be nested within Application.";

				logger.error(message);

				throw new JspException(message);
			}
		}

		/**
		 * The doCatch(Throwable) method is invoked for all Throwables thrown by a BodyTag.doEndTag()
		 * method.
		 *
		 */
		public void doCatch( Throwable t ) throws Throwable {
			// Every throwable is wrapped in a new JspException.
			throw new JspException(t);
		}

		/**
		 * The doFinally() method is invoked as the last method of the Tag handler. This method is
		 * still called even if your Tag handler (or a body tag child) throws an exception.
		 */
		public void doFinally() {
		}
}

package com.ralnoro.lsaf.commons.html.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;

import org.apache.log4j.Logger;

/**
 * JSP tag that sets the value of the appswitcher-head-content parameter of the application tag
 * <?xml version="1.0" encoding="UTF-8"?>
 * <jsp:include page="/includes/reporting.jsp?launchedFromAppSwitcher=false"></jsp:include>
 * <commons:application applicationName="${applicationName}" applicationId="${applicationId}" jsViewClass="${jsViewClass}" applicationSwitcherEnabled="true" additionalCapabilitiesSoftwareComponent="reporting">
	...
 * <commons:appswitcher-head-content>
 * 			:
 * 			:
 * 		<! -- Place additional CSS stylesheets, div's, INCLUDES, and buttons below -->
 * 	
 *  </commons:appswitcher-head-content>
 *  		:
 *  		:
	</commons:application>
 * <c:if test="${not launchedFromAppSwitcher}">
 * 			<! -- Place additional CSS stylesheets, div's, INCLUDES, and buttons below -->
 * <jsp:include page="/includes/footer.jsp"></jsp:include>
 * </c:if>
 * }
 * </pre>
 * 
 * @jsp.tag
 *        name="appswitcher-head-content"
 *        bodycontent="Java properties expresssion"
 */
public class AppswitcherHeadContentTag extends BodyTagSupport implements TryCatchFinally
	{

		private static final long serialVersionUID = 1L;


		Logger logger = Logger.getLogger( HeadContentTag.class );

		public AppswitcherHeadContentTag() {
			super();
		}

		@Override
		public int doEndTag() throws JspException {

			// Only the nearest LoaderTag ancestor is checked, and it must be an ApplicationTag. A
			// different LoaderTag nearer in the nesting causes the error below.
			Tag tag = findAncestorWithClass(this, LoaderTag.class);

			if (tag != null && ApplicationTag.class.isAssignableFrom(tag.getClass())) {

				BodyContent body = getBodyContent();

				// When no body was buffered, the parent's appswitcher head content is left
				// unchanged.
				if (body != null) {
					ApplicationTag parentTag = (ApplicationTag) tag;
					// This runs before the parent's doEndTag, so the content is in place when the
					// parent renders.
					parentTag.setAppswitcherHeadContent(body.getString());
				}

				return super.doEndTag();

			} else {

				String message = "appswitcher-head-content must be nested within Application.";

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
			// Every throwable, a JspException included, is wrapped in a new JspException.
			throw new JspException(t);
		}

		/**
		 * The doFinally() method is invoked as the last method of the Tag handler. This method is
		 * still called even if your Tag handler (or a body tag child) throws an exception.
		 */
		public void doFinally() {
		}
}

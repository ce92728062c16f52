/*
 * Extends the loader tag to render a whole application page. It adds to the Velocity context an
 * optional JS view class, the tag body, head content, client flags from the request and
 * session-timeout settings. When the application switcher is enabled and the page was not launched
 * from it, it also adds localized switcher messages and renders appswitcher.vt instead of
 * application.vt. The head-content tags set their content on the enclosing ApplicationTag when
 * they end, before this tag's own end renders the page.
 */
package com.ralnoro.lsaf.commons.html.taglib;

import com.ralnoro.commons.html.util.CommonsUtil;
import com.ralnoro.svcs.webapp.util.ServletUtil;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;

/**
 * This tag will render the application.vt_ Velocity template.
 * 
 * @jsp.tag
 *        name=""
 *        bodycontent="empty"
 */
public class ApplicationTag extends LoaderTag {

    private static final long       serialVersionUID                          = 1L;

    private static Logger logger = Logger.getLogger( ApplicationTag.class );

    private static final String VAR_JS_VIEW_CLASS 		  = "js-view-class";
    private static final String VAR_TAG_BODY              = "tag-body";
    private static final String VAR_TAG_HEAD_CONENT = "tag-head";
    private static final String VAR_IOS                                    = "ios";
    private static final String VAR_TRANSITION_SPLASH		 = "transitionSplash";

    /**
     * These are config-property keys stored in the shared configProperties map, not Velocity
     * variables.
     */
    private static final String VAR_SESSION_MAX_INACTIVE_INTERVAL = "sas.sessionMaxInActiveInterval";
    private static final String VAR_SESSION_TIMEOUT_WARNING_DURATION = "sas.sessionTimeoutWarningDuration";
    private static final String VAR_TIMEOUT_URL                       = "sas.sessionTimeoutUrl";

    private static final String VAR_APPSWITCHER_MSG_DISCARD_CHANGES = "msg_discard_changes";
    private static final String VAR_APPSWITCHER_MSG_UNSAVED_CHANGES = "msg_unsaved_changes";
    private static final String VAR_APPSWITCHER_GOTO_APP = "appswitch-goto-app";

    private static final String VAR_SPLASH_LOADING_TEXT        = "splash-loading";

    private static final String VAR_TAG_APPSWITCH_HEAD_CONTENT = "appswitcher-tag-head";

    private String           jsViewClass;
    private String additionalCapabilitiesSoftwareComponent;



    public String getAdditionalCapabilitiesSoftwareComponent() {
		return additionalCapabilitiesSoftwareComponent;
	}

	public void setAdditionalCapabilitiesSoftwareComponent(
			String additionalCapabilitiesSoftwareComponent) {
		this.additionalCapabilitiesSoftwareComponent = additionalCapabilitiesSoftwareComponent;
	}

    /**
     * Filled by a nested head-content tag's doEndTag, so it is set by the time this tag's doEndTag
     * renders.
     */
    private String headContent;

    private String appSwitchHeadContent;

    public void setJsViewClass( String jvc ) {
        jsViewClass = jvc;
    }

    /**
     * This runs from the LoaderTag constructor and from doFinally, so a pooled tag does not carry
     * the previous request's view class or head content into the next use.
     */
    @Override
    protected void initialize() {
    	super.initialize();
        jsViewClass = null;
        headContent = null;
        appSwitchHeadContent=null;
    }

    @Override
    protected void populateVelocityContext( VelocityContext velocityCtx ) {

        // The superclass puts the configProperties map itself into the context. Properties added
        // below therefore still reach the template, because the merge happens after this method
        // returns.
        super.populateVelocityContext( velocityCtx );

        if (jsViewClass != null) {
        	velocityCtx.put(VAR_JS_VIEW_CLASS, jsViewClass);
        }

        BodyContent body = getBodyContent();
		if (body != null) {
		    velocityCtx.put(VAR_TAG_BODY, body.getString());
		}

		if (headContent != null) {
		    velocityCtx.put(VAR_TAG_HEAD_CONENT, headContent);
		}

		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();

		if (CommonsUtil.isFromIos(req)) {
            velocityCtx.put(VAR_IOS, true);
        }

		// Only the presence of the parameter matters, so even useTransitionSplash=false turns the
		// flag on.
		if (req.getParameter("useTransitionSplash") != null) {
		velocityCtx.put(VAR_TRANSITION_SPLASH, true);
		}

		// The timeout URL is URL-encoded as UTF-8 and then wrapped in single quotes by
		// addConfigPropertyIfNotPresent. Any failure is logged at info level, and the property is
		// simply left out.
		try {
		    String timeoutUrl = ServletUtil.getTimeoutUrl(req);

		    if(!StringUtils.isEmpty(timeoutUrl)) {
        	addConfigPropertyIfNotPresent(VAR_TIMEOUT_URL, URLEncoder.encode(timeoutUrl, "UTF-8"));
		   }
		}catch(Exception ex) {
		    logger.info(ex.getMessage());
		}

		// An explicit value must parse as an int, for example 1800, which sets the session timeout
		// to 1800 seconds. A value added through config-property with its default quote=true
		// becomes "\"1800\"", fails to parse, and raises NumberFormatException naming the
		// property.
		String val = this.configProperties.get(VAR_SESSION_MAX_INACTIVE_INTERVAL);
		if (val != null) {
		int maxiti;
		try {
		    //Will override the CommonsUtil SessionMaxInactiveInterval value
		    maxiti = Integer.parseInt(val);
		    req.getSession().setMaxInactiveInterval(maxiti);
		} catch(NumberFormatException nfe) {
		    throw new NumberFormatException("Illegal value for config property " + VAR_SESSION_MAX_INACTIVE_INTERVAL);
		}
		} else {
		    // With no explicit value, the session is left unchanged and the CommonsUtil value is
		    // stored unquoted.
		    addConfigProperty(VAR_SESSION_MAX_INACTIVE_INTERVAL, String.valueOf(CommonsUtil.getSessionMaxInactiveInterval(req)));
		}

		addConfigPropertyIfNotPresent(VAR_SESSION_TIMEOUT_WARNING_DURATION,  CommonsUtil.getSessionTimeoutWarningDuration());


		// This is the same condition that getTemplatePath uses, so the extra context values are
		// supplied exactly when appswitcher.vt is chosen.
		if (getApplicationSwitcherEnabled()
			&& !isLaunchedFromAppSwitcher()) {

		    // The messages are JavaScript-escaped so the template can embed them inside JS string
		    // literals.
		    velocityCtx.put(VAR_APPSWITCHER_MSG_DISCARD_CHANGES, StringEscapeUtils
		            .escapeJavaScript(RB.getStringResource("ApplicationSwitcherTag.", "discardUnsavedChanges.txt", req.getLocale())));
		    velocityCtx.put(VAR_APPSWITCHER_MSG_UNSAVED_CHANGES, StringEscapeUtils
		            .escapeJavaScript(RB.getStringResource("ApplicationSwitcherTag.", "unsavedChangesNotification.txt", req.getLocale())));

		    // The current application id, with whatever quotes it was stored with, is read before
		    // the next statement overwrites it. This way the template still knows which
		    // application to open.
		    String appId = this.configProperties.get(VAR_APPLICATION_ID);
		    velocityCtx.put(VAR_APPSWITCHER_GOTO_APP, appId);

		    addConfigProperty(VAR_APPLICATION_ID, "SASApplicationSwitcherBootstrap", true);

		    if (appSwitchHeadContent != null) {
				velocityCtx.put(VAR_TAG_APPSWITCH_HEAD_CONTENT, appSwitchHeadContent);
			}
		}
		// The splash text is added on every render, whether or not the switcher is enabled.
		velocityCtx.put(VAR_SPLASH_LOADING_TEXT, RB.getStringResource("Splash.loading.txt", req.getLocale()));

    }

    @Override
    protected String getTemplatePath() {
    	// LoaderTag.doEndTag calls this only after populateVelocityContext, and both use the same
    	// switcher test.
    	String path = "com/ralnoro/lsaf/commons/html/taglib/templates/application.vt";
    	if (getApplicationSwitcherEnabled() && !isLaunchedFromAppSwitcher()) {
    		path =  "com/ralnoro/lsaf/commons/html/taglib/templates/appswitcher.vt";
		}
        return path;
    }

	/**
	 * Sets the head-content to be rendered. TODO: use body content?
	 * 
	 * @param content
	 *            The head content.
     * @jsp.attribute 
     * 		allowExpressions="false"
     * 		required="false"
     * 		rtexprvalue="true"
     * 		description="The head content."
	 */
	public void setHeadContent(String content) {
		headContent = content;
	}

	/**
	 * @param content
	 *            The appswitcher head content. TODO: use body content?
	 * 
	 * @jsp.attribute 
	 * 		allowExpressions="false"
	 * 		required="false" 
	 * 		rtexprvalue="true"
	 * 		description="The appswitcher head content."
	 */
	public void setAppswitcherHeadContent(String content) {
		appSwitchHeadContent = content;
	}

	/**
	 * Returns false whenever the switcher is disabled. When it is enabled, the result is true only
	 * if launchedFromAppSwitcher parses as "true", ignoring case. It is called during both context
	 * population and template selection, so it logs twice per render.
	 */
	protected boolean isLaunchedFromAppSwitcher() {
		logger.info(applicationId + " ApplicationSwitcher enabled="+this.getApplicationSwitcherEnabled());
		if (getApplicationSwitcherEnabled()){
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			boolean launchedFromAppSwitcher=false;
			if (request.getParameter("launchedFromAppSwitcher") != null) {
				launchedFromAppSwitcher = Boolean.parseBoolean( request.getParameter("launchedFromAppSwitcher"));
			}
			return launchedFromAppSwitcher;
		}
		return false;

	}

}

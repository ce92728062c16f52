package com.ralnoro.lsaf.commons.html.taglib;

import com.ralnoro.commons.html.util.CommonsUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * This tag will render the loader.vt_ Velocity template. It needs at least the following configuration
 * parameters:
 * 
 * <ul>
 * <li> sas.contextPath </li>
 * <li> sas.appId</li>
 * <li> language, for the translations</li>
 * <li> sas.themeUrl, for the theme customization</li>
 * <li> sas.wipRegistryUrl, pointing to the client access registry for rest call</li>
 * </ul>
 * 
 * @jsp.tag
 *         name=""
 *         bodycontent="empty"
 */
public class LoaderTag extends BodyTagSupport implements TryCatchFinally {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(LoaderTag.class);

	private static final String DEFAULT_CONFIGNLS_FILE = "confignls.js";

	private static final String VAL_JS_BASE_PATH = "resources";
	private static final String VAL_CONFIG_FILE = null;
	private static final String VAL_CONFIGNLS_FILE = null;
	private static final String VAL_CDPS = "CASedCrossDomainProxy";
	private static final String VAL_OPENUI_CORE_JS = "sap-ui-core.js";
	private static final String VAL_PRELOAD_DEFAULT = "sync";

	private static final String VAR_JS_BASE_PATH = "js-base-path";
	private static final String VAR_CONFIG_FILE = "config-file";
	private static final String VAR_CONFIGNLS_FILE = "confignls-file";
	private static final String VAR_APP_CONTEXT_PATH = "sas.contextPath";
	private static final String VAR_CONFIG_PARAMETERS = "config-parameters";
	private static final String VAR_APPLICATION_NAME = "sas-appName";
	protected static final String VAR_APPLICATION_ID = "sas.appId";
	private static final String VAR_LOCALE = "language";
	private static final String VAR_WIP_REST_REGISRTY = "sas.wipRegistryUrl";
	private static final String VAR_COMMONS_REST_REGISRTY = "sas.commonsRegistryUrl";
	private static final String VAR_CROSS_DOMAIN_PROXY = "sas.crossDomainProxy";
	private static final String VAR_WEBDOC_URL = "sas.webdocUrl";
	private static final String VAR_SOFT_COMP_NAME = "sas.softwareComponentName";
	// sas_theme_url and sas.themeUrl have two different meanings :-(
	private static final String VAR_SAS_DOT_THEME_URL = "sas.themeUrl";
	private static final String VAR_SAS_THEME_URL = "sas_themeUrl";
	private static final String VAR_OPENUI_CORE_JS = "openui-core";
	private static final String VAR_THEME = "theme";
	private static final String VAR_THEME_ROOT = "themeRoot";
	private static final String VAR_RTL = "rtl";
	private static final String VAR_APPLICATION_SWITCHER_ENABLED = "sas.applicationSwitcherEnabled";
	private static final String VAR_PRELOAD = "preload";

	private String jsBasePath;
	private String applicationName;
	private String softwareComponentName;

	VelocityEngine velocityEngine;

	private String configFile;
	private String confignlsFile;
	protected String applicationId;
	private String crossDomainProxy;
	private String openUICoreScript;

	Map<String, String> configProperties;

	public String getJSBasePath() {
		return jsBasePath;
	}

	public void setApplicationName(String name) {
		applicationName = name;
	}

	/**
	 * Resets attributes for reuse of the handler. The map is cleared rather than replaced, and it
	 * keeps insertion order, so parameters reach the template in the order they were added.
	 * softwareComponentName and _applicationSwitcherEnabled are not reset here.
	 */
	protected void initialize() {
		jsBasePath = VAL_JS_BASE_PATH;
		configFile = VAL_CONFIG_FILE;
		confignlsFile = VAL_CONFIGNLS_FILE;
		if (configProperties != null) {
			configProperties.clear();
		} else {
			configProperties = new LinkedHashMap<String, String>();
		}
		crossDomainProxy = VAL_CDPS;
		applicationId = null;
		applicationName = null;
		openUICoreScript = null;
	}

	/**
	 * Each handler builds its own Velocity engine that loads templates from the classpath. A setup
	 * failure surfaces as a RuntimeException wrapping a JspException.
	 */
	public LoaderTag() {
		try {
			initializeVelocity();
		} catch (Exception e) {
			logger.fatal("Couldn't initialize velocity engine.", e);
			throw new RuntimeException(new JspException(e));
		}
		initialize();
	}

	protected void initializeVelocity() throws Exception {
		velocityEngine = new VelocityEngine();
		velocityEngine.setProperty("resource.loader", "class");
		velocityEngine.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
		velocityEngine.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
		velocityEngine.setProperty("runtime.log.logsystem.log4j.logger", "org.apache.velocity");
		velocityEngine.init();
	}

	/**
	 * Sets the relative path of javascript directory for the application. Defaults to
	 * {@value #VAL_JS_BASE_PATH}
	 * 
	 * @param basePath
	 *            the relative path of JS files.
	 * 
	 * @jsp.attribute 
	 * 	required="true" 
	 * 	rtexprvalue="true"
	 * 	description="The relative base path for the application JavaScript files."
	 */
	public void setJsBasePath(String basePath) {
		this.jsBasePath = basePath;
	}

	public String getConfigFile() {
		return configFile;
	}

	/**
	 * Sets the path of config file, if any, for the application. Defaults to
	 * {@value #VAL_CONFIG_FILE}
	 * 
	 * @param configFile
	 *            config file path.
	 * 
	 * @jsp.attribute 
	 * 	required="false" 
	 * 	rtexprvalue="true"
	 * 	description="The config file path, if any, for the application."
	 */
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public String getConfignlsFile() {
		return confignlsFile;
	}

	/**
	 * Sets the path of config nls file, if any, for the application. Defaults to
	 * {@value #VAL_CONFIGNLS_FILE}
	 * 
	 * @param confignlsFile
	 *            config nls file path.
	 * 
	 * @jsp.attribute 
	 * 	required="false" 
	 * 	rtexprvalue="true"
	 * 	description="The config nls file path, if any, for the application."
	 */
	public void setConfignlsFile(String confignlsFile) {
		this.confignlsFile = confignlsFile;
	}

	/**
	 * Sets the id of this application. a mandatory configuration property defining the id of the
	 * application.
	 * 
	 * @param id
	 *            the application's id
	 * 
	 * @jsp.attribute 
	 * 	required="true"
	 * 	rtexprvalue="true"
	 * 	description="The id of the application."
	 */
	public void setApplicationId(String id) {
		applicationId = id;
	}

	/**
	 * Sets the cross domain proxy service name for the application. Defaults to {@value #VAL_CDPS}
	 * 
	 * @param cdp
	 *            cross domain proxy service name
	 * 
	 * @jsp.attribute 
	 * 	required="false"
	 * 	rtexprvalue="true"
	 * 	description="The cross domain proxy service name for the application."
	 */
	public void setCrossDomainProxy(String cdp) {
		this.crossDomainProxy = cdp;
	}

	/**
	 * Sets the js script for rendering. Defaults to {@value #VAL_OPENUI_CORE_JS}
	 * 
	 * @param openUICoreScript
	 *            the openui core script path.
	 * 
	 * @jsp.attribute 
	 * 	required="false" 
	 * 	rtexprvalue="true"
	 * 	description="The OpenUI core script path, if any, for the application."
	 */
	public void setOpenUiCoreScript(String openUICoreScript) {
		this.openUICoreScript = openUICoreScript;
	}

	/**
	 * The doCatch(Throwable) method is invoked for all Throwables thrown by a BodyTag.doEndTag()
	 * method.
	 * 
	 */
	public void doCatch(Throwable t) throws Throwable {
		throw t;
	}

	/**
	 * The doFinally() method is invoked as the last method of the Tag handler. This method is still
	 * called even if your Tag handler (or a body tag child) throws an exception.
	 */
	public void doFinally() {
		// we still have to initialize all our attributes here, for container reuse by multiple
		// requests
		initialize();
	}

	/**
	 * Takes the software component name from the servlet context's "application-name" init
	 * parameter if it is not set yet.
	 */
	@Override
	public int doStartTag() throws JspException {
		// Set on the first use only. Because initialize does not clear it, a reused handler keeps
		// that value.
		if (softwareComponentName == null) {
			softwareComponentName = this.pageContext.getServletContext().getInitParameter("application-name");
		}
		return super.doStartTag();
	}

	@Override
	public int doEndTag() throws JspException {

		// Properties from nested config-property tags are already in the map by now, so the
		// IfNotPresent calls below do not override them.
		VelocityContext velocityCtx = new VelocityContext();
		populateVelocityContext(velocityCtx);

		try {
			Template vt = velocityEngine.getTemplate(getTemplatePath(), "UTF-8");
			vt.merge(velocityCtx, pageContext.getOut());
		} catch (Exception e) {
			logger.error("Couldn't merge velocity context into the template", e);
			throw new JspException(e);
		}

		// No Cache
		HttpServletResponse res = (HttpServletResponse) pageContext.getResponse();
		// Loader pages are never stored by caches.
		res.setHeader("Cache-Control", "no-store");

		return super.doEndTag();
	}

	// add the specified config property. Override current value, if already
	// present
	public void addConfigProperty(String name, String val) {
		configProperties.put(name, val);
	}

	// add the specified property if not already present
	protected void addConfigPropertyIfNotPresent(String name, String val) {
		// A null name or value adds nothing. Values are single-quoted, so en-us is stored as
		// 'en-us'.
		if (name == null || val == null) {
			return;
		}
		if (configProperties.get(name) == null) {
			addConfigProperty(name, "'" + val + "'");
		}
		return;
	}

	// add the specified property if not already present.
	// if the property is present but is not a valid int, NumberFormatException thrown
	protected void addConfigPropertyIfNotPresent(String name, int val) {
		if (name == null) {
			return;
		}
		try {
			// An existing value is kept but must parse as an integer, otherwise
			// NumberFormatException names the property.
			String currentVal = configProperties.get(name);
			if (currentVal == null) {
				addConfigProperty(name, String.valueOf(val));
			} else {
				// throws NumberFormatException if the current value is not an integer
				Integer.parseInt(currentVal);
			}
		} catch (NumberFormatException nfe) {
			throw new NumberFormatException("Illegal value for integer config property " + name);
		}
	}

	// add the specified property if not already present
	protected void addConfigPropertyIfNotPresent(String name, boolean val) {
		if (name == null) {
			return;
		}
		if (configProperties.get(name) == null) {
			// Stored unquoted, as true or false.
			addConfigProperty(name, String.valueOf(val));
		}
		return;
	}

	protected void populateVelocityContext(VelocityContext velocityCtx) {

		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();

		String val;
		addConfigPropertyIfNotPresent(VAR_APP_CONTEXT_PATH,
				(CommonsUtil.getProductUrl() != null && !CommonsUtil.isDevModeON()) ? CommonsUtil.getProductUrl() : req.getContextPath());

		// Keeps the path without the cache-buster stamp for the confignls lookup below.
		String origJSBasePath = jsBasePath;

		// Appends the stamp with exactly one slash, so "resources" and "resources/" both become
		// "resources/<stamp>". The changed field lasts until doFinally resets it.
		if (jsBasePath.endsWith("/")) {
			jsBasePath += CommonsUtil.getCacheBusterStamp();
		} else {
			jsBasePath += "/" + CommonsUtil.getCacheBusterStamp();
		}
		String localBasePath = CommonsUtil.getLocalBasePath(req, jsBasePath);

		velocityCtx.put(VAR_JS_BASE_PATH, localBasePath);

		// retrieve theme path
		String themeUrl = CommonsUtil.getThemeUrl(req, jsBasePath);
		addConfigPropertyIfNotPresent(VAR_SAS_DOT_THEME_URL, themeUrl);

		String themeRoot;
		String preferredTheme = CommonsUtil.getPreferredTheme();

		// Any theme other than sas_corporate is replaced by sas_corporate and logged. The theme
		// root is the theme URL in both cases.
		if ("sas_corporate".equals(preferredTheme)) {
			themeRoot = themeUrl;
		} else {
			String originalTheme = preferredTheme;
			preferredTheme = "sas_corporate";
			themeRoot = themeUrl;
			logger.error(String.format("Unable to find a valid theme root for theme '%s' or the default theme.", originalTheme));
		}

		// specified preferred theme might not be valid if it has no theme path. Replace with Default
		// theme.

		velocityCtx.put(VAR_THEME, preferredTheme);
		velocityCtx.put(VAR_THEME_ROOT, themeRoot);
		// TODO: avoid double definition of config parameter, both here and with a new add
		velocityCtx.put(VAR_SAS_THEME_URL, CommonsUtil.unquote(themeRoot));

		// load the corresponding code of openui5 runtime
		if (StringUtils.isEmpty(openUICoreScript)) {
			openUICoreScript = VAL_OPENUI_CORE_JS;
		}
		velocityCtx.put(VAR_OPENUI_CORE_JS, openUICoreScript);

		// May be null, because configFile has no default.
		velocityCtx.put(VAR_CONFIG_FILE, configFile);

		// determine if an application-specific confignls js file is present. Only if the application
		// does not specify the "confignls" attribute
		String confignlsFile = this.confignlsFile;
		if (confignlsFile == null) {

			try {
				StringBuilder resourcePath = new StringBuilder();
				// With the default base path this checks "/resources/confignls.js" in the web
				// application. The file is only referenced when it exists there.
				resourcePath.append("/");
				if (!StringUtils.isEmpty(origJSBasePath)) {
					resourcePath.append(origJSBasePath).append("/");
				}
				resourcePath.append(DEFAULT_CONFIGNLS_FILE);

				URL confignlsUrl = pageContext.getServletContext().getResource(resourcePath.toString());
				if (confignlsUrl != null) {
					confignlsFile = DEFAULT_CONFIGNLS_FILE;
				}
			} catch (MalformedURLException ex) {
				// swallow
			}

		}

		velocityCtx.put(VAR_CONFIGNLS_FILE, confignlsFile);

		// The map is passed by reference, so properties added after this line, including those
		// added by subclasses, still reach the template at merge time.
		velocityCtx.put(VAR_CONFIG_PARAMETERS, configProperties);

		// add application-name
		String appName = (this.applicationName != null) ? this.applicationName : CommonsUtil.getProductName();
		velocityCtx.put(VAR_APPLICATION_NAME, appName);

		// add application-id
		addConfigPropertyIfNotPresent(VAR_APPLICATION_ID,
				(this.applicationId != null) ? CommonsUtil.toJavaIdentifier(this.applicationId)
						: CommonsUtil.toJavaIdentifier(CommonsUtil.getProductId()));

		// add locale
		Locale locale = req.getLocale();
		// Built from the language and the lowercased country, so iw_IL becomes "he-il".
		String localeString = locale.getLanguage();

		// map the legacy Hebrew language code "iw" to "he"
		if ("iw".equals(localeString)) {
			localeString = "he";
		}

		if (locale.getCountry() != null && locale.getCountry().length() != 0) {
			localeString += "-" + locale.getCountry().toLowerCase();
		}

		addConfigPropertyIfNotPresent(VAR_LOCALE, localeString);

		// add rtl
		addConfigPropertyIfNotPresent(VAR_RTL, CommonsUtil.isRTLEnabled(req.getLocale()));

		// retrieve the cross domain proxy service name for this application
		addConfigPropertyIfNotPresent(VAR_CROSS_DOMAIN_PROXY, crossDomainProxy);

		// add the server registry base URL
		val = (CommonsUtil.getProductUrl() != null && !CommonsUtil.isDevModeON()) ? CommonsUtil.getProductUrl() : req.getContextPath();
		// Uses the same base as the context path, for example "/app" becomes "/app/rest".
		addConfigPropertyIfNotPresent(VAR_COMMONS_REST_REGISRTY, val + "/rest");
		addConfigPropertyIfNotPresent(VAR_WIP_REST_REGISRTY, CommonsUtil.getWIPClientAccessRegistryURL());
		addConfigPropertyIfNotPresent(VAR_WEBDOC_URL, CommonsUtil.getWebDocURL());

		// add software component name
		addConfigPropertyIfNotPresent(VAR_SOFT_COMP_NAME, softwareComponentName);

		// add application switcher enabled
		addConfigPropertyIfNotPresent(VAR_APPLICATION_SWITCHER_ENABLED, getApplicationSwitcherEnabled().booleanValue());

		// by default, enable ui5 preload mode unless it's overridden by a query parameter.
		if (req.getParameter("sap-ui-preload") == null) {
			// Only set when the request has no sap-ui-preload parameter, so that parameter can
			// change the preload mode.
			velocityCtx.put(VAR_PRELOAD, VAL_PRELOAD_DEFAULT);
		}

	}

	protected String getTemplatePath() {
		return "com/ralnoro/lsaf/commons/html/taglib/templates/loader.vt";
	}

	protected Boolean _applicationSwitcherEnabled = false;

	public Boolean getApplicationSwitcherEnabled() {
		return _applicationSwitcherEnabled;
	}

	/**
	 * Enables or disables the Application Switcher for this application. Defaults to false.
	 * 
	 * @param applicationSwitcherEnabled
	 *            boolean value.
	 * 
	 * @jsp.attribute 
	 * 	required="false"
	 * 	rtexprvalue="true"
	 * 	description="Whether Application Switcher is enabled.  Defaults to false."
	 */
	public void setApplicationSwitcherEnabled(Boolean applicationSwitcherEnabled) {
		this._applicationSwitcherEnabled = applicationSwitcherEnabled;
	}

	/**
	 * With quotes set, single quotes wrap the value, matching the String overload of
	 * addConfigPropertyIfNotPresent. Any existing value is replaced.
	 */
	public void addConfigProperty(String name, String val, boolean quotes) {
		if (quotes) {
			addConfigProperty(name, "'" + val + "'");
		} else {
			addConfigProperty(name, val);
		}
	}
}

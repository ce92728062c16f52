/*
 * Serves GET /help/about, returning the application title, version and raw build tag, plus a
 * readable build date when the tag's format allows one. The date is cut out of the tag's
 * dot-separated segments and turned into a Calendar. It is then formatted with a pattern and time
 * zone chosen from the current user's date preferences and the request locale's language. Tags
 * without either recognised marker return only the basic fields.
 */
package com.ralnoro.lsaf.rest.help;

import com.ralnoro.lsaf.rest.common.BaseController;
import com.ralnoro.lsaf.rest.help.reps.AboutInfoRep;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationInfo;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationInfoService;
import com.ralnoro.lsaf.svcs.core.prefs.client.PreferenceService;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.user.client.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/help")
public class HelpController extends BaseController {

	@Autowired
	ApplicationInfoService infoService;
	
	@Autowired
	PreferenceService preferenceService;
	
	@RequestMapping(value = "/about", method = RequestMethod.GET)
	public ResponseEntity<AboutInfoRep> getAboutInfo(@RequestParam(value="lang", required=false, defaultValue="en_US") String language, HttpServletRequest req) {
		// Filled in stages, so the early return for unrecognised tags sends only what has been set
		// up to that point.
		AboutInfoRep info = new AboutInfoRep();
		// obtain the build tag
		ApplicationInfo appInfo = infoService.getApplicationInfo();
		String buildTag = appInfo.getBuildTag();
		// set default build version as the application version
		info.setSiteName(appInfo.getApplicationTitle());
		info.setBuildTag(buildTag);
		info.setRelease(appInfo.getApplicationVersion());
		
		// the buildTag is not standardized
		String ymd, hms;
		// Any text before the first occurrence of the marker is cut off, so segment indexes count
		// from the marker itself.
		if( buildTag.indexOf("DEV") != -1 ) {
			// Development builds are named like: DEV.<yyyyMMdd>.<HHmmss>...
			buildTag = buildTag.substring(buildTag.indexOf("DEV"), buildTag.length());
			String[] dateParts = buildTag.split("\\.");  // split takes a regex, so . must be escaped
			// Index 0 is the marker, so the date and time sit at 1 and 2; a tag with fewer
			// segments throws ArrayIndexOutOfBoundsException.
			ymd = dateParts[1]; 
			hms = dateParts[2];			
		} else if( buildTag.indexOf("PROD") != -1 ) {
			// Prod has one more segment before the date
			buildTag = buildTag.substring(buildTag.indexOf("PROD"), buildTag.length());
			String[] dateParts = buildTag.split("\\."); 
			// Here index 1 is the extra segment, so the date and time shift to indexes 2 and 3.
			ymd = dateParts[2]; 
			hms = dateParts[3];		
		} else {
			// Tags with neither marker get no formatted date, and the status is still 200.
			return new ResponseEntity<AboutInfoRep>(info, HttpStatus.OK);
		}
		
		// Fixed character positions are used: yyyy at 0-4, MM at 4-6, dd at 6-8, then HH, mm, ss
		// in pairs; non-digit text there makes parseInt throw NumberFormatException.
		int y = Integer.parseInt( ymd.substring(0,4) );
		// Calendar months are zero-based, so a month segment of 12 becomes 11.
		int m = Integer.parseInt( ymd.substring(4,6) ) -1;
		int d = Integer.parseInt( ymd.substring(6,8) );
		int hh = Integer.parseInt(hms.substring(0,2) );
		int mm = Integer.parseInt(hms.substring(2,4) );
		int ss = Integer.parseInt(hms.substring(4,6) );
		
		User u = ServerSecurityContext.getCurrentUser();
		// Both are per-user preferences with defaults: the zone suffix shows unless dates.timezone
		// is something other than true, and the JVM default zone is used unless dates.local is
		// gmt.
		String showTimeZone = preferenceService.getPreferenceByUserId(u.getUserId(), "dates.timezone", "true");
		String locale = preferenceService.getPreferenceByUserId(u.getUserId(), "dates.local", "local");
		
		// get the date objects, taking "language" into account
		Calendar c = new GregorianCalendar( Locale.forLanguageTag(language));
		c.set(y, m, d, hh, mm, ss);
		
		String pattern = "EEEE, MMMM dd, yyyy h:mm a";
		if( showTimeZone.equalsIgnoreCase("true"))
			pattern = pattern + " zzz";
		// get the language from the request's locale.
		Locale localeFromRequest  = req.getLocale();
		// The lang parameter is replaced here, so weekday and month names follow the request
		// locale's language rather than lang.
		language = localeFromRequest.getLanguage();
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.forLanguageTag(language) );
		// Only the formatter's zone changes, so the same instant is shown shifted by the server's
		// offset from GMT.
		if( locale.equalsIgnoreCase("gmt") )
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
		info.setFormattedBuildDate(format.format(c.getTime()));
		
		return new ResponseEntity<AboutInfoRep>(info, HttpStatus.OK);
	}
}

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="commons" uri="/WEB-INF/commons.tld" %>
<%-- The start page: the application page of the commons tags (templates under taglib/templates). --%>
<commons:application applicationId="lsaf" applicationName="LSAF">
	<commons:config-property name="sas.sessionTimeoutWarningDuration" value="300" quote="false"/>
</commons:application>

package com.ralnoro.lsaf.svcs.execution.session.server;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.IOMIHelper;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.Server;
import com.ralnoro.services.connection.omr.OMRConnectionFactoryConfiguration;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.omg.CORBA.StringHolder;

public final class SASServicePools {
	
	private static final String                 					CLASS_NAME  = SASServicePools.class.getName();
	
	private static final Log                    					logger      = LogFactory.getLog(CLASS_NAME);
	
    private SASServicePools(){}

    
    /* This method will connect to OMR passing the OMR server host, port, user and password information
     * and will return a Map with the following objects:
     * 1) ConnectionFactoryInterface: ConnectionFactory object that manages connections to the OMR instance
     * 2) ConnectionInterface: Connection that we got from the ConnectionFactory
     * 3) IOMI: OMI object for metadata access on OMR
     */
    public static Map<?,?> connectToMetadataServer(String omrHost, int omrPort, String omrUser, String omrPwd) throws Exception {
    	
    	IOMI iOMI               = null;
        String classID          = "0217e202-b560-11db-ad91-001083ff6836";
        
        Server omrServer  = new BridgeServer(classID, omrHost, omrPort);
        
        ConnectionFactoryConfiguration cfc = new ManualConnectionFactoryConfiguration(omrServer);

        ConnectionFactoryManager cxfManager = new ConnectionFactoryManager();
        
        ConnectionFactoryInterface cfi = cxfManager.getFactory(cfc);
        
        ConnectionInterface ci = null;
        try {
            ci = cfi.getConnection(omrUser, omrPwd);
        } catch (Exception e) {
            cfi.getAdminInterface().shutdown();
            cfi.getAdminInterface().destroy();
            throw e;
        }
        
        // Let us cast objects to OMI so we can use them on MetadataServer Operations
        org.omg.CORBA.Object o = ci.getObject();
        
        iOMI = IOMIHelper.narrow(o);

        // return connection info
        Map<String, Object> omrCxMap = new HashMap<String, Object>();
        omrCxMap.put("ConnectionFactoryInterface", cfi);
        omrCxMap.put("ConnectionInterface", ci);
        omrCxMap.put("IOMI", iOMI);
        
		return omrCxMap;
    }

    
    static public String getRepositoryId(IOMI iOMI, String reposName) throws Exception {
    	
    	String reposId          = "";
    	StringHolder returnedXML = new StringHolder();
    	int flag                = 0;
        String options          = "";
        Document xmlDoc       = null;    	
    	SAXBuilder xmlBuilder = new SAXBuilder();

    	
    	try {
    	
	        // Use Metadata Server Operations here
	        iOMI.GetRepositories(returnedXML, flag, options);
	
	        xmlDoc = xmlBuilder.build(new StringReader(returnedXML.value));
	        List<?> listReps = xmlDoc.getRootElement().getChildren();
			Element eRepos = null;
			int sizeOfListReps = listReps.size();
			for (int i=0; i < sizeOfListReps; i++){
				eRepos = (Element) listReps.get(i);
				if (eRepos.getAttributeValue("Name").equals(reposName)){
					reposId = eRepos.getAttributeValue("Id");
					//We get out of the for loop on the next line by just setting i to the list size.
					i = listReps.size();
				}
			}
    	}
        catch (GenericError e) {
        	
	        // Resource-specific errors will be thrown as a GenericError
	        logger.error(e);
	    }        
        
        return reposId;
    }
    
   
    @SuppressWarnings("unchecked")
	static public Map<?,?> getServicePoolInfo(IOMI iOMI, String reposId) throws Exception {  	  
    	
    	Map<Object, Object> serviceLevels = new HashMap<Object, Object>();
    	
    	StringHolder returnedXML = new StringHolder();
    	int flag                = 0;
        String options          = "";
        String namespace        = "SAS";
        String objectType       = "ServerContext";
        Document xmlDoc         = null;
        SAXBuilder xmlBuilder   = new SAXBuilder();

        
        //Let us get the service levels defined in SDD folder
        	
	        
	    	
	        
	        // Let us search for the efective possible level settings in sdd folder
	        flag = 128;  // use the XMLSelect search in options
	       
	        options = "<XMLSelect search=\"*[Extensions/*[@Name='SDD-ServiceLevel' and @value='1']]\"/>";
	       
	        iOMI.GetMetadataObjects(reposId, objectType, returnedXML, namespace, flag, options);

	        xmlDoc = xmlBuilder.build(new StringReader(returnedXML.value));
	        List<Element> objectsReturned = xmlDoc.getRootElement().getChildren();
			Element eObj = null;
			for (int i=0; i < objectsReturned.size(); i++){
				eObj = objectsReturned.get(i);
				logger.debug("eObj Name is: " + eObj.getAttributeValue("Name"));
				serviceLevels.put(eObj.getAttributeValue("Name"), eObj.getAttributeValue("Id"));
			}
	        
		return serviceLevels;
		
        }
    
    
   
    // This method gets the actual SAS Connection
    static public Map<?,?> getSASConnection(IOMI iOMI, String reposId, String slName, String sasServerType, 
    										String wsUser, String wsPwd, String wsAuthDomain, long wsWaitMilliseconds) throws GenericError, JDOMException, IOException, ConnectionFactoryException{    	
    	
    	logger.debug("iOMI: " + iOMI);
    	logger.debug("reposId: " + reposId);
    	logger.debug("slName: " + slName);
    	logger.debug("sasServerType: " + sasServerType);
    	logger.debug("wsUser: " + wsUser);
    	logger.debug("wsAuthDomain: " + wsAuthDomain);
    	logger.debug("wsWaitMilliseconds: " + Long.toString(wsWaitMilliseconds));
    	
    	Map<String,Object> sasCxMap = new HashMap<String,Object>();    	
    	String serverType             = sasServerType;
    	if ((!serverType.equals("SAS Stored Process" )) &&
    			(!serverType.equals("SAS Workspace" ))) {
    		//If user has not provided a valid server type we will default to "SAS Workspace"
    		serverType = "SAS Workspace";
    	}
    	
    	// Let us get the iServers
    	StringHolder returnedXML = new StringHolder();
    	int flag                = 192;
        String options          = "<XMLSelect search=\"@name='" + slName + "'\"/>";
        String namespace        = "SAS";
        String objectType       = "LogicalServer";
        Document xmlDoc       = null;
        SAXBuilder xmlBuilder = new SAXBuilder();
        
        iOMI.GetMetadataObjects(reposId, objectType, returnedXML, namespace, flag, options);

        xmlDoc = xmlBuilder.build(new StringReader(returnedXML.value));
        List<?> objectsReturned = xmlDoc.getRootElement().getChildren();
		Element eObj = null;
		
		String lsId = "";
		String lsName = "";
		// Only the first matching logical server is used
		if (objectsReturned.size() > 0){
			eObj = (Element) objectsReturned.get(0);
			lsId = eObj.getAttributeValue("Id");
			lsName = eObj.getAttributeValue("Name");
		}
		
		//If no logical server matched the name, lsId is still empty here.
		
		if (!lsId.equals("")) {  		
            
            // create connectionfactory
            ConnectionFactoryManager cxfManager = new ConnectionFactoryManager();
            
            ConnectionFactoryConfiguration cxfConfig = new OMRConnectionFactoryConfiguration(iOMI, lsId);
            logger.debug("IOMI: " + ((Object)iOMI).toString());
            logger.debug("reposId: " + reposId);
            logger.debug("lsName: " + lsName);
            ConnectionFactoryInterface cxf = cxfManager.getFactory(cxfConfig); 
            logger.debug("cxf: " + cxf);
           
            /*
            * When wsUser is given, wsUser, wsPwd and the authentication domain are used
            * to launch the workspace server; otherwise only the authentication domain is used.
            */
            
           logger.debug("wsUser: " + wsUser);
           logger.debug("wsAuthDomain: " + wsAuthDomain);
           
           ConnectionInterface cx = null;
           try {
           if (wsUser != null && !wsUser.equals("")) {
        	   
           		logger.debug("*** Using credentials " + wsUser);
           		cx = cxf.getConnection(wsUser, wsPwd, wsAuthDomain, wsWaitMilliseconds);
           } else {
           	    cx = cxf.getConnection(wsAuthDomain, wsWaitMilliseconds);
           	    logger.debug("Using no credentials");
           }
           } catch (ConnectionFactoryException e) {
           	    cxf.getAdminInterface().shutdown();
           	    cxf.getAdminInterface().destroy();
           	    throw e;
           }
           
           org.omg.CORBA.Object obj = cx.getObject();
           logger.debug("obj: " + obj);
           
           IWorkspace iWorkspace = null;
           if (serverType.equals("SAS Workspace")) {
               iWorkspace = IWorkspaceHelper.narrow(obj);
           }
           logger.debug("iWorkspace: " + iWorkspace);
           
           // return SAS connection info
           sasCxMap.put("ConnectionFactoryInterface", cxf);
           sasCxMap.put("ConnectionInterface", cx);
           sasCxMap.put("IWorkspace", iWorkspace);
           
        }
			
    	return sasCxMap;
        
    }

    /* This method closes the workspace and disconnects from the ConnectionFactory
     * Parameters: A Map object that holds three objects
     * 1) ConnectionFactory: This is the interface that we use to connect to the ConnectionFactory
     * 2) ConnectionInterface: This is the connection object we use to get to the SAS instance
     * 3) IWorkspace: The workspace to close
     * Note: The connection interface will be closed  as well as the connection factory will be shutdown and destroyed.
     */
    static public void closeWorkspace(final Map<?,?> workspacecxMap) throws ConnectionFactoryException{
    	
    	if (workspacecxMap != null) {
    		
    		ConnectionFactoryInterface cxf = (ConnectionFactoryInterface)workspacecxMap.get("ConnectionFactoryInterface");
    		ConnectionInterface cx         = (ConnectionInterface)workspacecxMap.get("ConnectionInterface");
    		IWorkspace workspace           = (IWorkspace)workspacecxMap.get("IWorkspace");
    		    
    		try {
    			logger.debug("Closing workspace of " + cx);
    			if (workspace != null){
    				workspace.Close();
    			}
    			logger.debug("Closed workspace of " + cx);
    		} catch (GenericError ge) {
    				logger.error("Generic error while closing workspace " + cx + ", reason=" + ge.getLocalizedMessage());
    		} finally {
    			// Dispose the Connection back to the free connections pool
    			if (cx != null) {
    				logger.debug("Closing workspace connection interface = " + ((Object)cx).toString());
    				cx.close ();
    				logger.debug("Closed workspace connection interface = " + ((Object)cx).toString());
    			}

    			if (cxf != null){ 
    				// Dispose the factory
    				cxf.getAdminInterface().shutdown();
    				cxf.getAdminInterface().destroy();
    			}
    		}

    	}
    	
    	return;
    	
    }
    
    
    /* This method disconnects from the ConnectionFactory
     * Parameters: A Map object that holds two objects
     * 1) ConnectionFactory: This is the interface that we use to connect to the ConnectionFactory
     * 2) ConnectionInterface: This is the connection object we use to get to the metadata server or SAS instance
     * Note: The connection interface will be closed  as well as the connection factory will be shutdown and destroyed.
     */
    static public void disconnectFromConnectionFactory(Map<?,?> cxMap) throws ConnectionFactoryException{
    	
    	if (cxMap != null) {
    		
    		ConnectionFactoryInterface cxf = (ConnectionFactoryInterface)cxMap.get("ConnectionFactoryInterface");
    		ConnectionInterface cx         = (ConnectionInterface)cxMap.get("ConnectionInterface");

    		// Dispose the Connection back to the free connections pool
    		if (cx != null) {
    			logger.debug("Closing  omr connection interface = " + ((Object)cx).toString());
    			cx.close ();
    			logger.debug("Closed omr connection interface = " + ((Object)cx).toString());
    		}

    		if (cxf != null){ 
    			// Dispose the factory
    			cxf.getAdminInterface().shutdown();
    			cxf.getAdminInterface().destroy();
    		}

    	}
    	
    	return;
    	
    }
    
}

/*
 * Checks at translation time a JSP page that uses this tag library. validate parses the page's XML
 * view with external entities turned off and scans only the direct children of the root element.
 * It flags any library tag that must sit inside Application but appears at top level. Results
 * collect in the instance list messageList, which each call clears and reuses; an empty list
 * becomes a null return, which the JSP API reads as a valid page.
 */
package com.ralnoro.lsaf.commons.html.taglib;

import java.util.ArrayList;

import javax.servlet.jsp.tagext.PageData;
import javax.servlet.jsp.tagext.TagLibraryValidator;
import javax.servlet.jsp.tagext.ValidationMessage;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Validator extends TagLibraryValidator{

    /**
     * Shared across calls on this instance; validate clears it first, so its contents hold only
     * for the latest page.
     */
    protected ArrayList<ValidationMessage> messageList = new ArrayList<ValidationMessage>(3);
    
    public final static String LOADER_TAG="loader"; 
    public final static String LOADER_CONFIG_PROPERTY_TAG="config-property"; 
    public final static String APPLICATION_TAG="Application"; 
    public final static String HEAD_CONTENT_TAG="head-content";
    public final static String APPSWITCH_HEAD_CONTENT_TAG="appswitcher-head-content";

    private static Logger logger = Logger.getLogger(Validator.class);
    
    public ValidationMessage[] validate(String prefix, String uri, PageData page) {
        messageList.clear();
        
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities while parsing the page
            dbf.setExpandEntityReferences(false);
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document originalDoc = db.parse(page.getInputStream());
            Element root=originalDoc.getDocumentElement();
            NodeList nl=root.getChildNodes();
            boolean nestingError=false;
            
            // Only the root's immediate children are visited, so a tag nested inside Application
            // is a grandchild and is never seen, which lets nested use pass.
            for (int i=0,length=nl.getLength();i<length;i++) {
                Node currentNode = nl.item(i);
                String currentNodeName = currentNode.getNodeName();
                // With prefix "sas", a node named "sas:head-content" gives tagName "head-content"
                // and sets the flag; a node with another prefix is skipped.
                if (currentNodeName.startsWith(prefix + ":")) {
                    String tagName = currentNodeName.substring(prefix.length()+1);
                    if (tagName.equals(LOADER_CONFIG_PROPERTY_TAG)) {
                        nestingError=true;
                    }
    
                    if (tagName.equals(HEAD_CONTENT_TAG)) {
                        nestingError=true;
                    }
                    
                    if (tagName.equals(APPSWITCH_HEAD_CONTENT_TAG)) {
                        nestingError=true;
                    }
                }
            }
        
            // The flag collapses any number of misplaced tags into one message.
            if (nestingError) {
                messageList.add(new ValidationMessage("", "config-property, head-content must be nested within Application."));
            }
        }
        catch (Exception E) {
            messageList.add(new ValidationMessage("", "Error using this taglib."));
            logger.error("Error using sas:html tag lig");
        }
        
        if (messageList.isEmpty()) {
            return null;
        }
        else {
            return messageList.toArray(new ValidationMessage[0]);
        }

    }
}

package com.ralnoro.lsaf.macro.content.utilization;

import com.ralnoro.lsaf.content.utilization.ResourceUtilizationContainerInfo;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationPathNotFoundException;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.security.authentication.AuthenticationService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A utility class for the public Resource Utilization Service.  Obtains Services from the
 * ServiceManager.
 *
 */
public final class ResourceUtilizationService {
	
	/** The logger */
	static Log LOG = LogFactory.getLog(ResourceUtilizationService.class);
		
	/**
	 * Chooses between the administrator and user service calls for shared workspaces, and labels
	 * each summary total.
	 */
	public static enum UtilizationType { ADMINISTRATION, USER }

	public static enum UtilizationArea { REPOSITORY, WORKSPACE, TRANSIENTWORKSPACE, SHAREDWORKSPACE }

	private static ResourceUtilizationService FOR_COVERAGE = new ResourceUtilizationService();
	
	/**
    * Constructor hiding.
    */
    private ResourceUtilizationService() {
    	
    }
    	
	
	/**
	 * Gets the Api Service.
	 * 
	 * @return the Api Service.
	 */
    private static com.ralnoro.lsaf.content.utilization.ResourceUtilizationService doGetService() {
        return ServiceManagerFactory.getApiResourceUtilizationService();
    }	
    
	/**
	 * Validates recursion and returns it as an integer.
	 * 
	 * @param recursion  An recursion argument passed to one of the resource utilization methods.
	 * @return the recursion as an Integer, 1 if missing.
	 */
    private static int doValidateRecursion(String recursion) {
    	
    	// A missing recursion means depth 1, which returns only the starting path's direct
    	// children.
    	if ( ValidationUtils.valueIsMissing(recursion) ) {
    		return 1;
    	} else {
    		try {
    			int r = Integer.parseInt(recursion);
    			// Only 1 to 99 inclusive is accepted; "0", "-3" and "100" are rejected. This
    			// exception is not a NumberFormatException, so it passes straight through the
    			// catch below.
    			if ( 0 >= r || r >= 100) {
    				throw new ResourceUtilizationRecursionException();
    			}
    			return r;
    		} catch (NumberFormatException e) {
    			// Text such as "abc", "1.5" or " 2" is not trimmed or rounded, and it gets the
    			// same exception as an out-of-range value.
    			throw new ResourceUtilizationRecursionException();
    		}
    	} 
    }    
    
	/**
	 * Checks whether a repository path, after resolving "." and ".." segments,
	 * is the given folder or lies below it.
	 * 
	 * @param path   the repository path.
	 * @param folder the folder path.
	 * @return true if the path is the folder or inside it.
	 */
    private static boolean doIsWithinFolder(String path, String folder) {
    	// A relative path is never treated as inside the folder.
    	if (!path.startsWith("/")) {
    		return false;
    	}
    	Deque<String> parts = new ArrayDeque<>();
    	// Empty segments from repeated or trailing slashes and "." are dropped. ".." removes the
    	// previous segment and is ignored at the root. For example, "/Users/bob/../alice" becomes
    	// "/Users/alice", and "/../Users/bob/./x" becomes "/Users/bob/x".
    	for (String part : path.split("/")) {
    		if (part.isEmpty() || ".".equals(part)) {
    			continue;
    		}
    		if ("..".equals(part)) {
    			if (!parts.isEmpty()) {
    				parts.removeLast();
    			}
    			continue;
    		}
    		parts.addLast(part);
    	}
    	String normalized = "/" + String.join("/", parts);
    	// The "/" added to the prefix keeps "/Users/bobby" from counting as inside "/Users/bob".
    	// The folder argument itself is compared as given, without resolving its segments.
    	return normalized.equals(folder) || normalized.startsWith(folder + "/");
    }
    
    
    /**
     * Helper method that recursively gets all child containers of a container 
     * in the given area up to the target depth inclusive.
     * 
     * @param service   The resource utilization service.
     * @param sourceLoc The utilization area to look in.
     * @param currentParent The current parent container path to get children from.
     * @param allChildren    A list of the all the child containers.
     * @param type      The utilization type, used for shared workspaces.
     * @param currentDepth  The current depth from the original parent to the children to get.
     * @param targetDepth   The depth to go to.
     * @throws ResourceUtilizationPathNotFoundException If a child path does not exist.
     */
    private static void doGetChildren(com.ralnoro.lsaf.content.utilization.ResourceUtilizationService service, 
    		UtilizationArea sourceLoc, String currentParent, List<ResourceUtilizationContainerInfo> allChildren, 
    		UtilizationType type, int currentDepth, int targetDepth) throws ResourceUtilizationPathNotFoundException {
    	
    	// System file containers are not descended into.
    	if ( currentParent.contains("<system files>") ) {
    		return;
    	}
    	
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting " + sourceLoc + " children for " + currentParent + "depth " + currentDepth + " of " + targetDepth);
		}
    	
    	List<ResourceUtilizationContainerInfo> children = new ArrayList<>();
    	if ( UtilizationArea.WORKSPACE.equals(sourceLoc) ) {
    		children.addAll( service.getWorkspaceContainerChildrenAndSizes(currentParent));
    	} else if ( UtilizationArea.REPOSITORY.equals(sourceLoc) ) {
    		children.addAll( service.getRepositoryContainerChildrenAndSizes(currentParent));
    	} else {
    		if (UtilizationType.ADMINISTRATION.equals(type)) {
    			children.addAll( service.getAdminSharedWorkspaceContainerChildrenAndSizes(currentParent));
    		} else {
    			children.addAll( service.getUserSharedWorkspaceContainerChildrenAndSizes(currentParent));
    		}
    	}
    	
    	if (children.isEmpty()) {
    		return;
    	}
    	
    	// All children of one container are appended together before any of them is descended
    	// into. For A with children B and C, where B has child D, the list reads A, B, C, D.
    	allChildren.addAll(children);
    	
    	// The starting containers count as depth 1. With targetDepth 3, the depth-2 children are
    	// expanded once more to add depth 3, and recursion stops there.
    	if (currentDepth < targetDepth) {
    		for (ResourceUtilizationContainerInfo child: children) {
    			doGetChildren(service, sourceLoc, child.getPath(), allChildren, type, currentDepth + 1, targetDepth);	
    		}
    	}
    }
    
    /**
     * Helper method that expands the starting containers with their children 
     * up to the given depth inclusive.
     * 
     * @param sourceLoc    The utilization area to look in.
     * @param startingInfo The starting containers.
     * @param type         The utilization type, used for shared workspaces.
     * @param depth        The depth to go to.  If 1, only the starting containers are returned.
     * @return the starting containers followed by their descendants.
     * @throws ResourceUtilizationPathNotFoundException If a child path does not exist.
     */
    private static List<ResourceUtilizationContainerInfo> doGetContainerInfos(UtilizationArea sourceLoc, 
    		List<ResourceUtilizationContainerInfo> startingInfo, UtilizationType type, int depth) 
    				throws ResourceUtilizationPathNotFoundException {
    	
    	// Depth 1 returns the caller's own list with no further service calls.
    	if ( depth == 1 ) {
    		return startingInfo;
    	} else {
    		com.ralnoro.lsaf.content.utilization.ResourceUtilizationService srv = doGetService();
    		List<ResourceUtilizationContainerInfo> all = new ArrayList<>();
    		for (ResourceUtilizationContainerInfo container : startingInfo) {
    			all.add(container);
    			// Each starting container is followed by all of its descendants before the next
    			// starting container is added.
    			doGetChildren(srv, sourceLoc, container.getPath(), all, type, 2, depth);
    		}
    		return all;
    	}
    }
    
    
    
    /**
     * Get the utilization summary of all areas, including the administration 
     * totals when the user has the privilege.
     */
    public static void getUtilizationSummary(SasUtilizationSummaryResult result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Get Utilization Summary");
    	}    	
    	try {
    		
    		com.ralnoro.lsaf.content.utilization.ResourceUtilizationService srv = doGetService();
        	
        	// Administrator totals are added only with this privilege, and before the user totals.
        	// User totals are always recorded when no call fails.
        	if (ServiceManagerFactory.getApiGlobalPrivilegeService()
        			.hasPrivilege(AuthenticationService.getLoggedInUserId(), "PRIVILEGE_VIEW_ADMINISTRATIVE_DASHBOARD_TILES")) {
	        	result.addSummary(UtilizationType.ADMINISTRATION, UtilizationArea.REPOSITORY, srv.getTotalRepositorySize());
	        	result.addSummary(UtilizationType.ADMINISTRATION, UtilizationArea.WORKSPACE, srv.getTotalUserWorkspaceSize());
	        	result.addSummary(UtilizationType.ADMINISTRATION, UtilizationArea.TRANSIENTWORKSPACE, srv.getTotalTransientWorkspaceSize());
	        	result.addSummary(UtilizationType.ADMINISTRATION, UtilizationArea.SHAREDWORKSPACE, srv.getTotalSharedWorkspaceSize());
        	}

        	result.addSummary(UtilizationType.USER, UtilizationArea.REPOSITORY, srv.getCurrentUserRepositorySize());
        	result.addSummary(UtilizationType.USER, UtilizationArea.WORKSPACE, srv.getCurrentUserWorkspaceSize());
        	result.addSummary(UtilizationType.USER, UtilizationArea.TRANSIENTWORKSPACE, srv.getCurrentUserTransientWorkspaceSize());
        	result.addSummary(UtilizationType.USER, UtilizationArea.SHAREDWORKSPACE, srv.getCurrentUserSharedWorkspaceSize());
        	result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    	} catch (Exception e) {
    		ExceptionHandler.handleException(e, result);
    	}    	
    }
    
    
    /**
     * Get the utilization details of the repository
     * folders.
     */
    public static void getAdminRepositoryUtilizationDetails(String path, String recursion, SasResourceUtilizationResult result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Getting Admin Repository Utilization with recursion " + recursion + ": " + path); 
    	}    	
    	try {
    		
    		// A missing path starts at the repository root.
    		String startingPath = ValidationUtils.valueIsMissing(path) ? "/" : path;
    		// Recursion is validated before any listing, so a bad value fails without a service
    		// call.
    		int depth = doValidateRecursion(recursion);
    		
    		List<ResourceUtilizationContainerInfo> info = 
    				doGetService().getRepositoryContainerChildrenAndSizes(startingPath);
        	result.setInfos(doGetContainerInfos(UtilizationArea.REPOSITORY, info, UtilizationType.ADMINISTRATION, depth)); 
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    	} catch (Exception e) {
    		ExceptionHandler.handleException(e, result);
    	}    	
    }    
    
   
    /**
     * Get the utilization details of the current
     * user's repository folders.
     */
    public static void getUserRepositoryUtilizationDetails(String path, String recursion, SasResourceUtilizationResult result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Getting current user's repository utilization");
    	}    	
    	try {
    		
    		// The session is checked first because the user's folder is built from the logged-in
    		// user id.
    		ValidationUtils.validateHaveLsafSession();
    		String userDepot = "/Users/" + AuthenticationService.getLoggedInUserId();
    		String startingPath = ValidationUtils.valueIsMissing(path) ? userDepot : path;
    		
    		// Users may only look inside their own folder.
    		if (!doIsWithinFolder(startingPath, userDepot)) {
    			// The check runs after "." and ".." are resolved, so "/Users/bob/../alice" is
    			// refused for user bob. A missing path defaults to the user's own folder and
    			// passes.
    			throw new ResultException("Path must be in " + userDepot + ".");
    		}

    		int depth = doValidateRecursion(recursion);
    		
    		List<ResourceUtilizationContainerInfo> info = 
    				doGetService().getRepositoryContainerChildrenAndSizes(startingPath);
        	result.setInfos(doGetContainerInfos(UtilizationArea.REPOSITORY, info, UtilizationType.USER, depth)); 
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    	} catch (Exception e) {
    		ExceptionHandler.handleException(e, result);
    	}    	
    }
    
    
    /**
     * Get the utilization details of All the
     * user's transient workspaces.
     */
    public static void getAdminTransientWorkspaceUtilizationDetails(SasAdminTransientUtilizationInfosResult result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Getting Admin transient workspace utilization");
    	}    	
    	try {
        	// Takes no path or depth; the service's list is recorded as returned.
        	result.setInfos(doGetService().getAllTransientWorkspaceUtilization());    
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    	} catch (Exception e) {
    		ExceptionHandler.handleException(e, result);
    	}    	
    }       
  
    
    /**
     * Get the utilization details of the 
     * All the user's workspaces.
     */
    public static void getAdminWorkspaceUtilizationDetails(SasAdminWorkspaceUtilizationInfosResult result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Getting Admin workspace utilization");
    	}    	
    	try {
        	result.setInfos(doGetService().getAllUserWorkspaceUtilization());    	
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    	} catch (Exception e) {
    		ExceptionHandler.handleException(e, result);
    	}    	
    }       
    
    
    /**
     * Get the utilization details of the 
     * current user's transient workspaces.
     */
    public static void getUserTransientWorkspaceUtilizationDetails(SasUserTransientUtilizationInfosResult result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Getting current user's transient workspace utilization");
    	}    	
    	try {
        	result.setInfos(doGetService().getCurrentUserTransientWorkspaceUtilization());    	
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    	} catch (Exception e) {
    		ExceptionHandler.handleException(e, result);
    	}    	
    }       
    
    
    /**
     * Get the utilization details of the 
     * current user's workspaces.
     */
    public static void getUserWorkspaceUtilizationDetails(String path, String recursion, SasResourceUtilizationResult result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Getting current user's workspace utilization with recursion " + recursion + ": " + path); 
    	}    	
    	try {
    		
    		// A missing path starts at the workspace root "/".
    		String startingPath = ValidationUtils.valueIsMissing(path) ? "/" : path;
    		int depth = doValidateRecursion(recursion);
    		
    		List<ResourceUtilizationContainerInfo> info = 
    				doGetService().getWorkspaceContainerChildrenAndSizes(startingPath);
        	result.setInfos(doGetContainerInfos(UtilizationArea.WORKSPACE, info, UtilizationType.USER, depth));
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    	} catch (Exception e) {
    		ExceptionHandler.handleException(e, result);
    	}    	
    }
    
    
    /**
     * Get the utilization details of the 
     * administrator's shared workspaces.
     */
    public static void getAdminSharedWorkspaceUtilizationDetails(String path, String recursion, SasResourceUtilizationResult result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Getting Admin shared workspace utilization");
    	}    	
    	try {
    		
    		// A missing path starts at the shared workspace root "/".
    		String startingPath = ValidationUtils.valueIsMissing(path) ? "/" : path;
    		int depth = doValidateRecursion(recursion);
    		
    		List<ResourceUtilizationContainerInfo> info = 
    				doGetService().getAdminSharedWorkspaceContainerChildrenAndSizes(startingPath);
        	result.setInfos(doGetContainerInfos(UtilizationArea.SHAREDWORKSPACE, info, UtilizationType.ADMINISTRATION, depth));
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    	} catch (Exception e) {
    		ExceptionHandler.handleException(e, result);
    	}    	
    }
    

    /**
     * Get the utilization details of the 
     * user's shared workspaces.
     */
    public static void getUserSharedWorkspaceUtilizationDetails(String path, String recursion, SasResourceUtilizationResult result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Getting User shared workspace utilization");
    	}    	
    	try {
    		
    		String startingPath = ValidationUtils.valueIsMissing(path) ? "/" : path;
    		int depth = doValidateRecursion(recursion);
    		
    		List<ResourceUtilizationContainerInfo> info = 
    				doGetService().getUserSharedWorkspaceContainerChildrenAndSizes(startingPath);
        	result.setInfos(doGetContainerInfos(UtilizationArea.SHAREDWORKSPACE, info, UtilizationType.USER, depth));
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    	} catch (Exception e) {
    		ExceptionHandler.handleException(e, result);
    	}    	
    }    
    
}

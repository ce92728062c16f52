package com.ralnoro.lsaf.rest.user;

import com.ralnoro.lsaf.rest.common.BaseController;
import com.ralnoro.lsaf.svcs.content.tenant.client.Tenant;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;
import com.ralnoro.lsaf.svcs.core.prefs.client.PreferenceService;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.AdministrativeModeService;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AdministrativeModeException;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.client.PrivilegeService;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserDeleteException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserExistsException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The Class UserController provides HTTP-accessible REST endpoints for retrieving and managing user information.
 */
@Controller
@RequestMapping("/user")
public class UserController extends BaseController
{

   /** The Constant logger. */
   private final static Log logger = LogFactory.getLog(UserController.class);

   /** The user service. */
   @Autowired
   private UserService userService;

   /** The preference service. */
   @Autowired
   PreferenceService preferenceService;

   /** The privilege service. */
   @Autowired
   PrivilegeService privilegeService;

   /** The administrative mode service. */
   @Autowired
   AdministrativeModeService adminModeService;

   /**
    * Retrieves a list of all users.
    * 
    * @return response entity containing a user list
    */
   @RequestMapping(value = "", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public ResponseEntity<UsersDTO> getAllUsers()
   {

      UsersDTO users = new UsersDTO();

      Set<User> allUsers = userService.getAllUsers();

      for (User u : allUsers)
      {
         UserDTO user = new UserDTO();
         users.addUserDTO(user.toUserDTO(u));
      }

      return new ResponseEntity<UsersDTO>(users, HttpStatus.OK);
   }

   /**
    * Retrieves a single user.
    * 
    * @param id
    *           the id for the user to be retrieved
    * @return response entity containing a user
    */
   @RequestMapping(value = "/{id}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public ResponseEntity<UserDTO> getUser(@PathVariable("id") String id)
   {
      UserDTO user = new UserDTO();

      try
      {
         User u = userService.getUserByIdentifier(id);
         user.toUserDTO(u);
         return new ResponseEntity<UserDTO>(user, HttpStatus.OK);
      }
      catch (UserNotFoundException e)
      {
         logger.debug(e.getLocalizedMessage());
         return new ResponseEntity<UserDTO>(user, HttpStatus.NOT_FOUND);
      }
   }

   /**
    * Create a user.
    * 
    * @param user
    *           the user
    * @return response entity containing a user
    */
   @RequestMapping(value = "", method = RequestMethod.POST, consumes = "application/json")
   @ResponseBody
   public ResponseEntity<UserDTO> createUser(@RequestBody UserDTO user)
   {
      try
      {
         User newUser = userService.createUser(user.fromUserDTO());
         return new ResponseEntity<UserDTO>(user.toUserDTO(newUser), HttpStatus.OK);
      }
      catch (UserExistsException e)
      {
         e.printStackTrace();
      }
      catch (UserPasswordException e)
      {
         e.printStackTrace();
      }
      return new ResponseEntity<UserDTO>(user, HttpStatus.NOT_FOUND);
   }

   /**
    * Updates the state of a user.
    * 
    * @param id
    *           the user id
    * @param userState
    *           the user state
    * @return response entity containing a user
    */
   @RequestMapping(value = "/{id}/state", method = RequestMethod.PUT, consumes = "application/json")
   @ResponseBody
   public ResponseEntity<UserDTO> updateUserState(@PathVariable("id") String id, @RequestBody UserStateDTO userState)
   {
      UserDTO user = new UserDTO();
      try
      {
         User u = userService.getUserByIdentifier(id);

         u.getLockedInfo().setLocked(userState.getLocked());

         User updatedUser = userService.updateUser(u);
         return new ResponseEntity<UserDTO>(user.toUserDTO(updatedUser), HttpStatus.OK);
      }
      catch (UserNotFoundException | UserPasswordException e)
      {
         e.printStackTrace();
         return new ResponseEntity<UserDTO>(user, HttpStatus.NOT_FOUND);
      }
   }

   /**
    * Updates the specified user.
    * 
    * @param user
    *           the DTO object representing the User that is being updated.
    * @return response entity containing user
    */
   @RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = "application/json")
   @ResponseBody
   public ResponseEntity<UserDTO> updateUser(@RequestBody UserDTO user)
   {
      try
      {
         User updatedUser = userService.updateUser(user.fromUserDTO());
         return new ResponseEntity<UserDTO>(user.toUserDTO(updatedUser), HttpStatus.OK);
      }
      catch (UserNotFoundException | UserPasswordException e)
      {
         e.printStackTrace();
         return new ResponseEntity<UserDTO>(user, HttpStatus.NOT_FOUND);
      }
   }

   /**
    * Delete a user.
    * 
    * @param id
    *           the id for the user to be retrieved
    * @return response entity containing a user
    */
   @RequestMapping(value = "/{id}", method = RequestMethod.DELETE, consumes = "application/json")
   public ResponseEntity<UserDTO> deleteUser(@PathVariable String id)
   {

      UserDTO user = new UserDTO();

      try
      {
         User u = userService.getUserByIdentifier(id);
         userService.deleteUser(u.getUserId());
         return new ResponseEntity<UserDTO>(user.toUserDTO(u), HttpStatus.OK);
      }
      catch (UserNotFoundException e)
      {
         logger.debug(e.getLocalizedMessage());
      }
      catch (UserDeleteException e)
      {
         logger.debug(e.getLocalizedMessage());
      }
      return new ResponseEntity<UserDTO>(user, HttpStatus.NOT_FOUND);
   }

   /**
    * Retrieves all user details for the user corresponding to the specified ID.
    * 
    * @param id
    *           the id for the user to be retrieved
    * @return response entity containing a user
    */
   @RequestMapping(value = "/{id}/details", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public ResponseEntity<UserDTO> getUserDetails(@PathVariable("id") String id)
   {

      UserDTO user = new UserDTO();
      try
      {
         User u = userService.getUserByIdentifier(id);
         user.toUserDTO(u);
      }
      catch (UserNotFoundException e)
      {
         logger.debug(e.getLocalizedMessage());
         return new ResponseEntity<UserDTO>(user, HttpStatus.NOT_FOUND);
      }

      return new ResponseEntity<UserDTO>(user, HttpStatus.OK);
   }

   /**
    * Retrieves all preferences for the user corresponding to the current logged in session.
    * 
    * @param id
    *           the id for the user to be retrieved
    * @return response entity containing a user
    */
   @RequestMapping(value = "/{id}/preferences", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public ResponseEntity<UserPreferencesDTO> getCurrentUserPreferences(@PathVariable("id") String id)
   {

      UserPreferencesDTO userPreferences = new UserPreferencesDTO();

      User u = ServerSecurityContext.getCurrentUser();

      Map<String, String> preferences = getPreferenceService().getPreferencesByUserId(u.getUserId());

      userPreferences.toUserPreferencesDTO(u, preferences);

      return new ResponseEntity(userPreferences, HttpStatus.OK);
   }

   /**
    * Updates all preferences for the current logged in session.
    * 
    * @param id
    *           the id for the user to be retrieved
    * @param userPreferences
    *           the user preferences
    * @return response entity containing a user
    */
   @RequestMapping(value = "/{id}/preferences", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public ResponseEntity<UserPreferencesDTO> updateCurrentUserPreferences(@PathVariable("id") String id,
      @RequestBody UserPreferencesDTO userPreferences)
   {

      User u = ServerSecurityContext.getCurrentUser();

      userPreferences.fromUserPreferencesDTO();

      getPreferenceService().setPreferencesByUserId(u.getUserId(), userPreferences.fromUserPreferencesDTO());

      return new ResponseEntity(userPreferences, HttpStatus.OK);
   }

   /**
    * Updates the preference for the specified current logged in session.
    * 
    * @param id
    *           the id for the user to be retrieved
    * @param userPreference
    *           the user preference
    * @return response entity containing a user
    */
   @RequestMapping(value = "/{id}/preference", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public ResponseEntity<UserPreferenceDTO> updateCurrentUserPreference(@PathVariable("id") String id,
      @RequestBody UserPreferenceDTO userPreference)
   {

      User u = ServerSecurityContext.getCurrentUser();

      getPreferenceService().setPreferenceByUserId(u.getUserId(), userPreference.getKey(), userPreference.getValue());

      return new ResponseEntity(userPreference, HttpStatus.OK);
   }

   /**
    * Retrieve the list of available privileges and check if the user has a particular privilege.
    * 
    * @param id
    *           the id for the user to be retrieved
    * @return response entity containing a user
    */
   @RequestMapping(value = "/{id}/privileges", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public ResponseEntity<UserPrivilegesDTO> getUserPrivileges(@PathVariable("id") String id)
   {

      UserPrivilegesDTO userPrivileges = new UserPrivilegesDTO();

      User u;

      try
      {
         if (!id.equals("-1"))
         {
            u = getUserService().getUserByIdentifier(id);

            userPrivileges.setUserId(u.getUserId());
            userPrivileges.setIdentifier(u.getIdentifier());

            Tenant t = ServerSecurityContext.getCurrentTenant();
            Set<Privilege> available = getPrivilegeService().getAvailablePrivileges(t);

            Collection<UserPrivilegeDTO> privilegeSet = new ArrayList<UserPrivilegeDTO>();

            for (Privilege p : available)
            {
               UserPrivilegeDTO priv = new UserPrivilegeDTO();
               priv.setIdentifier(p.getIdentifier());
               priv.setName(p.getName());
               priv.setDescription(p.getDescription());
               priv.setGranted(getPrivilegeService().hasPrivilege(t, u, p));
               privilegeSet.add(priv);
            }

            userPrivileges.setPrivileges(privilegeSet);

            return new ResponseEntity(userPrivileges, HttpStatus.OK);
         }
         else
         {
            Tenant t = ServerSecurityContext.getCurrentTenant();
            Set<Privilege> available = getPrivilegeService().getAvailablePrivileges(t);

            Collection<UserPrivilegeDTO> privilegeSet = new ArrayList<UserPrivilegeDTO>();

            for (Privilege p : available)
            {
               UserPrivilegeDTO priv = new UserPrivilegeDTO();
               priv.setIdentifier(p.getIdentifier());
               priv.setName(p.getName());
               priv.setDescription(p.getDescription());
               priv.setGranted(false);
               privilegeSet.add(priv);
            }

            userPrivileges.setPrivileges(privilegeSet);

            return new ResponseEntity(userPrivileges, HttpStatus.OK);

         }
      }
      catch (UserNotFoundException e)
      {
         logger.debug(e.getLocalizedMessage());
         return new ResponseEntity(userPrivileges, HttpStatus.NOT_FOUND);
      }

   }

   /**
    * Updates the available privileges for the user corresponding to the specified ID.
    * 
    * @param id
    *           the id for the user to be retrieved
    * @param userPrivileges
    *           the user privileges
    * @return response entity containing a user
    */
   @RequestMapping(value = "/{id}/privileges", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public ResponseEntity<UserPrivilegesDTO> updateUserPrivileges(@PathVariable("id") String id,
      @RequestBody UserPrivilegesDTO userPrivileges)
   {

      try
      {
         User u = userService.getUserByIdentifier(id);

         Tenant tenant = ServerSecurityContext.getCurrentTenant();

         getPrivilegeService().revokeAllPrivileges(tenant, u);

         Set<Privilege> privileges = new HashSet<Privilege>();

         for (UserPrivilegeDTO privDTO : userPrivileges.getPrivileges())
         {
            Privilege p = new Privilege();
            p.setDescription(privDTO.getDescription());
            p.setIdentifier(privDTO.getIdentifier());
            p.setName(privDTO.getName());
            privileges.add(p);
         }

         getPrivilegeService().grantPrivileges(tenant, u, privileges);

         return new ResponseEntity(userPrivileges, HttpStatus.OK);
      }
      catch (UserNotFoundException e)
      {
         logger.debug(e.getLocalizedMessage());
         return new ResponseEntity(userPrivileges, HttpStatus.NOT_FOUND);
      }
   }

   /**
    * Retrieve Display name.
    * 
    * @return the display name
    */
   @RequestMapping(value = "/displayName", method = RequestMethod.GET)
   public ResponseEntity<String> getDisplayName()
   {

      String displayName = "\"\"";

      HttpStatus status = HttpStatus.UNAUTHORIZED;

      User u = ServerSecurityContext.getCurrentUser();
      displayName = "\"" + String.valueOf(u.getDisplayName()).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
      status = HttpStatus.OK;
      return new ResponseEntity<String>(displayName, status);
   }

   /**
    * Retrieve Current User.
    * 
    * @return the current user
    */
   @RequestMapping(value = "/current", method = RequestMethod.GET)
   public ResponseEntity<UserDTO> getCurrentUser()
   {

      UserDTO user = new UserDTO();

      HttpStatus status = HttpStatus.UNAUTHORIZED;

      user.toUserDTO(ServerSecurityContext.getCurrentUser());

      status = HttpStatus.OK;

      return new ResponseEntity<UserDTO>(user, status);
   }

   /**
    * Retrieves the list of users who have administration mode authorization.
    * 
    * @return response entity containing a user
    */
   @RequestMapping(value = "/admin", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public ResponseEntity<AdminUsersDTO> getAdministrationModeUsers()
   {

      AdminUsersDTO users = new AdminUsersDTO();

      Set<UserDescriptor> adminUsers = adminModeService.getAdministrativeModeUsers();

      for (UserDescriptor u : adminUsers)
      {
         AdminUserDTO user = new AdminUserDTO();
         user.setAdminAuthorizationGranted(true);
         users.addAdminUserDTO(user.toUserDTO(u));
      }

      Set<UserDescriptor> potentialAdminUsers = adminModeService.getPotentialAdministrativeModeUsers();

      for (UserDescriptor u : potentialAdminUsers)
      {
         AdminUserDTO user = new AdminUserDTO();
         user.setAdminAuthorizationGranted(false);
         users.addAdminUserDTO(user.toUserDTO(u));
      }

      users.setMaxAdminUsers(adminModeService.getMaximumAdministrativeModeUsers());

      return new ResponseEntity<AdminUsersDTO>(users, HttpStatus.OK);
   }

   /**
    * Updates the list of users who have administration mode authorization.
    * 
    * @param adminUsers
    *           the users who have administration mode authorization
    * @return response entity
    */
   @RequestMapping(value = "/admin", method = RequestMethod.PUT, consumes = "application/json")
   @ResponseBody
   public ResponseEntity<AdminUsersDTO> updateAdministrationModeUsers(@RequestBody AdminUsersDTO adminUsers)
   {
      try
      {
         HashSet<UserDescriptor> descriptorSet = new HashSet<UserDescriptor>();
         for (AdminUserDTO dto : adminUsers.getUsers())
         {
            descriptorSet.add(userService.getUserDescriptorByIdentifier(dto.getIdentifier()));
         }

         adminModeService.setAdministrativeModeUsers(descriptorSet);

         return new ResponseEntity<AdminUsersDTO>(adminUsers, HttpStatus.OK);
      }
      catch (AdministrativeModeException | UserNotFoundException e)
      {
         ((AbstractCheckedException) (Object) e).printStackTrace();
         return new ResponseEntity<AdminUsersDTO>(adminUsers, HttpStatus.NOT_FOUND);

      }
   }

   /**
    * Gets the user service.
    * 
    * @return the user service
    */
   private UserService getUserService()
   {
      return userService;
   }

   /**
    * Gets the preference service.
    * 
    * @return the preference service
    */
   private PreferenceService getPreferenceService()
   {
      return preferenceService;
   }

   /**
    * Gets the privilege service.
    * 
    * @return the privilege service
    */
   private PrivilegeService getPrivilegeService()
   {
      return privilegeService;
   }

}

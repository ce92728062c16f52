/*
 * Declares the operations the command-line setup client calls: full setup for a Profile, workflow
 * setup, model setup, update, listing and deletion, and storing coverage data.
 */
package com.ralnoro.lsaf.svcs.install.setup.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelDeleteException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.install.setup.client.exception.SetupException;

import java.util.List;
import java.util.Properties;

public interface SetupService {
  
  /**
   * The client maps its first argument to these constants with valueOf, so each name is an exact,
   * case-sensitive command word.
   */
  public static enum Profile {
    DEV, TEST, PROD, PRODISH, DEMO, LOADTEST, WORKFLOW
  };
  
  /**
   * These names are read as system properties by the client and reused as keys in the Properties
   * handed to setup; the client masks USER_PASSWORD when logging.
   */
  public static final String USER_ID = "user.id";
  public static final String USER_PASSWORD = "user.password";
  public static final String USER_EMAIL = "user.email";
  public static final String USER_DISPLAY = "user.display";
  
  /**
   * System property naming the model that the client's MODEL_DELETE command removes.
   */
  public static final String MODEL_NAME = "model.name";
  
  /*
   * Perform setup for all services
   */
  public void setup(
      Profile profile,
      Properties props) throws SetupException;
  
  public void setupWorkflow() throws SetupException;
  
  public List<SetupTaskResults> setupModels() throws SetupException;
  
  public List<SetupTaskResults> updateModels() throws SetupException;
  
  public List<ModelDescriptor> getAllModelDescriptors();
  
  public List<ModelDescriptor> getUnusedModelDescriptors();
  
  public void deleteModel(
      String modelName) throws ModelNotFoundException, ModelDeleteException;
  
  public void saveCoverageData();
}

package com.ralnoro.lsaf.svcs.install.setup.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelDeleteException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.install.setup.client.exception.SetupException;

import java.util.List;
import java.util.Properties;

/**
 * Setup operations driven by SetupServiceClient. The USER_* keys name entries in the Properties
 * passed to setup. The client fills them from system properties of the same names only for PROD
 * and PRODISH, and passes empty Properties for every other profile. The client reads MODEL_NAME as
 * a system property and never places it in Properties. deleteModel reports an unknown name with
 * ModelNotFoundException and a model still referenced by standards with ModelDeleteException.
 */
public interface SetupService {

  /**
   * Set up profile types.
   */
  enum Profile {
    /**
     * Development Profile.
     */
    DEV, 
    /**
     * Test Profile.
     */
    TEST,
    /**
     * Production Profile.
     */
    PROD,
    /**
     * Productionish Profile.
     */
    PRODISH,
    /**
     * Demo Profile.
     */
    DEMO,
    /**
     * Load Test Profile.
     */
    LOADTEST
  }

  /**
   * Constant used for passing in user id properties to setup method.
   */
  String USER_ID = "user.id";
  
  /**
   * Constant used for passing in user password properties to setup method.
   */
  String USER_PASSWORD = "user.password";
  
  /**
   * Constant used for passing in user email properties to setup method.
   */
  String USER_EMAIL = "user.email";
  
  /**
   * Constant used for passing in user display name properties to setup method.
   */
  String USER_DISPLAY = "user.display";
  
  /**
   * Constant used for passing in model name to setup method.
   */
  String MODEL_NAME = "model.name";
  
  /**
   * Setup a profile, specified via a main parameter argument.
   * @param profile the profile
   * @param props the properties for the setup
   */
  void setup(Profile profile, Properties props) throws SetupException;
  
  /**
   * Setup the workflow.
   */
  void setupWorkflow() throws SetupException;
  
  /**
   * Setup example clinical models.
   * @return setup results
   */
  List<SetupTaskResults> setupModels() throws SetupException;
  
  /**
   * Update example clinical models. 
   * @return setup results
   */
  List<SetupTaskResults> updateModels() throws SetupException;
  
  /**
   * List all model descriptors.
   * @return list of model descriptors
   */
  List<ModelDescriptor> getAllModelDescriptors();
  
  /**
   * List unused model descriptors.
   * @return list of unused model descriptors
   */
  List<ModelDescriptor> getUnusedModelDescriptors();
  
  /**
   * Delete the specified model.
   * @param modelName model name to delete
   * @throws ModelNotFoundException
   * @throws ModelDeleteException
   */
  void deleteModel(String modelName) throws ModelNotFoundException, ModelDeleteException;
  
  /**
   * Save coverage data via a setup service.
   */
  void saveCoverageData();
  
  /**
   * Fix ACL orphans via a setup service.
   */
  void fixAclOrphans();
  
  /**
   * Update all user account GID numbers via a setup service.
   */
  void updateAllGidNumbers();
  
}

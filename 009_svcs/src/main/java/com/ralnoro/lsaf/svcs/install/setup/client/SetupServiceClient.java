/*
 * Command-line entry point that loads a Spring context from install-config.xml, gets its
 * SetupService bean and runs one setup task chosen by the first argument. A fixed set of command
 * words selects the workflow, coverage, model, ACL or GID tasks. Any other word is parsed as a
 * SetupService.Profile name and runs a profile setup. Extra inputs such as a model name or
 * production user details come from system properties, not from arguments. System properties and
 * arguments are logged first, results go to standard out or error, and any exception from a task
 * is logged while the context is closed in every case.
 */
package com.ralnoro.lsaf.svcs.install.setup.client;

import com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelDeleteException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.Assert;

/**
 * Holds only static members and is abstract, so it is used through main rather than instantiated
 * directly.
 */
public abstract class SetupServiceClient {

  
  // Logger
  private static final Log LOG = LogFactory.getLog(SetupServiceClient.class);
  
  // Default config file
  private static final String DEFAULT_CONFIG_FILE = "install-config.xml";
  
  // Command value
  private static final String WORKFLOW = "WORKFLOW";
  /**
   * Command words are compared case-sensitively against args[0] before any profile parsing, so a
   * word equal to a Profile name would shadow that profile.
   */
  private static final String COVERAGE = "COVERAGE";
  private static final String MODEL_SETUP = "MODEL_SETUP";
  private static final String MODEL_UPDATE = "MODEL_UPDATE";
  private static final String MODEL_LIST = "MODEL_LIST";
  private static final String MODEL_LIST_UNUSED = "MODEL_LIST_UNUSED";
  private static final String MODEL_DELETE = "MODEL_DELETE";
  private static final String MODEL_DELETE_ALL_UNUSED = "MODEL_DELETE_ALL_UNUSED";
  private static final String ACL_FIX_ORPHANS = "ACL_FIX_ORPHANS";
  private static final String UPDATE_ALL_GID_NUMBERS = "UPDATE_ALL_GID_NUMBERS";
  
  /**
   * Prints the models as a boxed two-column table under the title. Each column is as wide as its
   * longest value or its header, whichever is longer, and the grid adds two dashes per column for
   * the space on each side. For example, types no longer than 10 and a longest name of 17 give
   * widths 10 and 17, so the grid is + then 12 dashes, + then 19 dashes, +. An empty list prints
   * only the header between grid lines.
   */
  private static void doPrintModels(String title, List<ModelDescriptor> models) {
    
    // Print table header, using standard type and model name
    System.out.println("");
    System.out.println(title);
    System.out.println("");
    
    int typeColWidth = "Model Type".length();
    int nameColWidth = "Model Name".length();
    // Determine column width values;
    for (ModelDescriptor model : models) {
      if (model.getStandardType().length() > typeColWidth) {
        typeColWidth = model.getStandardType().length();
      }
      if (model.getName().length() > nameColWidth) {
        nameColWidth = model.getName().length();
      }
    }
    
    // Set up standard grid
    StringBuffer gridLine = new StringBuffer("+");
    for (int i = 0; i < typeColWidth + 2; i++) {
      gridLine.append('-');
    }
    gridLine.append('+');
    for (int i = 0; i < nameColWidth + 2; i++) {
      gridLine.append('-');
    }
    gridLine.append('+');
    System.out.println(gridLine.toString());
    // The widths are spliced into the pattern, for example %1$-10s, so each value is
    // left-justified and padded to its column width.
    System.out.println(String.format("| %1$-" + typeColWidth + "s | %2$-" + nameColWidth + "s |", "Model Type", "Model Name"));
    System.out.println(gridLine.toString());
    
    // Print model details to the console
    for (ModelDescriptor model : models) {
      System.out.println(String.format("| %1$-" + typeColWidth + "s | %2$-" + nameColWidth + "s |", model.getStandardType(), model.getName()));
    }
    System.out.println(gridLine.toString());
    System.out.println("");
  }
  
  /**
   * Run this program to setup the LSAF system.
   */
  public static void main(String[] args) {
    
    // Check that an argument has been passed in on the command line
    Assert.notEmpty(args, "Arguments are required");
    // Both checks run before the try block, so a missing or blank first argument throws
    // IllegalArgumentException out of main instead of being logged.
    Assert.hasText(args[0], "Profile argument is required");
    
    /*
     * Log System Props
     */
    // Get system properties
    List<String> keys = new ArrayList<String>();
    for (Object o : System.getProperties().keySet()) {
      keys.add(o.toString());
    }
    // Sorted so the properties are logged in alphabetical order.
    Collections.sort(keys);
    if (LOG.isInfoEnabled()) {
      LOG.info("Running setup with system properties:");
      for (Object key : keys) {
        // Mask the password so it does not end up in the log
        String value = SetupService.USER_PASSWORD.equals(key) ? "********" : System.getProperty((String)key);
        LOG.info(String.format("  %s=%s", key, value));
      }
    }
    
    /*
     * Log Command Args
     */
    if (args.length > 0 && LOG.isInfoEnabled()) {
      LOG.info("Running setup with arguments:");
      for (String arg : args) {
        LOG.info(String.format("  %s", arg));
      }
    }
    
    /*
     * Attempt to source setup properties and run the setup
     */ 
    ClassPathXmlApplicationContext ctx = null;
    try {
      // Load xml configuration file
      ctx = new ClassPathXmlApplicationContext(DEFAULT_CONFIG_FILE);
      // Looks the bean up by type, so the context must hold a single SetupService bean; otherwise
      // Spring throws and the catch below logs it.
      SetupService setupService = ctx.getBean(SetupService.class);
      
      // Known command words are tested first, and args[0] reaches the profile branch at the end
      // only when none of them matches.
      if (args[0].equals(WORKFLOW)) {
        
        if (LOG.isInfoEnabled()) {
          LOG.info("Setting up process flow definitions on server.");
        }
        setupService.setupWorkflow();
      } else if (args[0].equals(MODEL_SETUP)) {
        
        if (LOG.isInfoEnabled()) {
          LOG.info("Setting up clinical models on server.");
        }
        // Each message is printed with an ERROR: prefix when the result is an error, followed by a
        // blank line; the update branch below prints the same way.
        List<SetupTaskResults> results = setupService.setupModels();
        System.out.println("");
        for (SetupTaskResults result : results) {
          if (result.isError()) {
            System.out.println("ERROR:  " + result.getMessage());
          } else {
            System.out.println(result.getMessage());
          }
          System.out.println("");
        }
      } else if (args[0].equals(MODEL_UPDATE)) {
          
          if (LOG.isInfoEnabled()) {
            LOG.info("Updating clinical models on server.");
          }
          List<SetupTaskResults> results = setupService.updateModels();
          System.out.println("");
          for (SetupTaskResults result : results) {
            if (result.isError()) {
              System.out.println("ERROR:  " + result.getMessage());
            } else {
              System.out.println(result.getMessage());
            }
            System.out.println("");
          }
      } else if (args[0].equals(MODEL_LIST)) {
              
        if (LOG.isInfoEnabled()) {
          LOG.info("Listing clinical models on server.");
        }
        doPrintModels("Listing all clinical models", setupService.getAllModelDescriptors());
      } else if (args[0].equals(MODEL_LIST_UNUSED)) {
        
        if (LOG.isInfoEnabled()) {
          LOG.info("Listing unused clinical models on server.");
        }
        doPrintModels("Listing all unused clinical models", setupService.getUnusedModelDescriptors());
      } else if (args[0].equals(MODEL_DELETE)) {
        
        // Get the model name
        String modelName = System.getProperty(SetupService.MODEL_NAME);
        
        // Delete the model
        if (LOG.isInfoEnabled()) {
          LOG.info(String.format("Deleting clinical model:  %s", modelName));
        }
        try {
          // The name comes from the model.name system property, not from an argument. Both known
          // failures are reported on standard error here, so they do not reach the outer catch.
          setupService.deleteModel(modelName);
          System.out.println("");
          System.out.println("Model successfully deleted with name '" + modelName + "'");
          System.out.println("");
        } catch (ModelNotFoundException e) {
          System.err.println("");
          System.err.println("ERROR:  Model does not exist with the name '" + modelName + "'");
          System.err.println("");
        } catch (ModelDeleteException e) {
          System.err.println("");
          System.err.println("ERROR:  Model cannot be deleted, there are standards which reference " +
          		"'" + modelName + "'");
          System.err.println("");
        }
      } else if (args[0].equals(MODEL_DELETE_ALL_UNUSED)) {
      
        // Delete all unused models. Fetch the list of unused models, and iterate 
        // through the list
        List<ModelDescriptor> models = setupService.getUnusedModelDescriptors();
        // An empty list only prints a notice. Otherwise the unused models are deleted one at a
        // time, and a failure on one is reported before the loop moves on to the next.
        if (models.isEmpty()) {
          if (LOG.isInfoEnabled()) {
            LOG.info("No unused clinical models found.");
          }
          System.out.println("");
          System.out.println("No unused clinical models found");
          System.out.println("");
        } else {
          if (LOG.isInfoEnabled()) {
            LOG.info("Deleting all unused clinical models.");
          }
          for (ModelDescriptor model : models) {
            if (LOG.isInfoEnabled()) {
              LOG.info(String.format("  deleting clinical model:  %s", model.getName()));
            }
            try {
              setupService.deleteModel(model.getName());
              System.out.println("");
              System.out.println("Model successfully deleted with name '" + model.getName() + "'");
            } catch (ModelNotFoundException e) {
              System.err.println("");
              System.err.println("ERROR:  Model does not exist with the name '" + model.getName() + "'");
            } catch (ModelDeleteException e) {
              System.err.println("");
              System.err.println("ERROR:  Model cannot be deleted, there are standards which reference " +
              "'" + model.getName() + "'");
            }
          }
          System.out.println("");
        }
      } else if (args[0].equals(COVERAGE)) {
        
        if (LOG.isInfoEnabled()) {
          LOG.info("Storing coverage data on server.");
        }
        setupService.saveCoverageData();
      } else if (args[0].equals(ACL_FIX_ORPHANS)) {
        
        if (LOG.isInfoEnabled()) {
          LOG.info("Attempting to fix ACL orphans on the server.");
        }
        setupService.fixAclOrphans();
      } else if (args[0].equals(UPDATE_ALL_GID_NUMBERS)) {
        
        if (LOG.isInfoEnabled()) {
          LOG.info("Attempting to update all user account GID numbers on the server.");
        }
        setupService.updateAllGidNumbers();
      } else {
        
        // Get profile and property list
        SetupService.Profile profile = SetupService.Profile.valueOf(args[0]);
        Properties props = new Properties();
        
        // Check for certain profiles
        switch (profile) {
          // PRODISH falls through to PROD, so both copy the four user properties while every other
          // profile gets an empty Properties. Each of these system properties must be set, because
          // Properties rejects a null value with NullPointerException.
          case PRODISH:
          case PROD:
            props.setProperty(SetupService.USER_ID, System.getProperty(SetupService.USER_ID));
            props.setProperty(SetupService.USER_PASSWORD, System.getProperty(SetupService.USER_PASSWORD));
            props.setProperty(SetupService.USER_EMAIL, System.getProperty(SetupService.USER_EMAIL));
            props.setProperty(SetupService.USER_DISPLAY, System.getProperty(SetupService.USER_DISPLAY));
          default:
        }
        
        // Execute setup
        if (LOG.isInfoEnabled()) {
          LOG.info(String.format("Running setup with profile: %s", profile));
        }
        setupService.setup(profile, props);
      }
      
      // Done
      if (LOG.isInfoEnabled()) {
        LOG.info("Done,");
      }
    } catch (Exception e) {
      // Exceptions from loading the context or running a task are logged here and not rethrown, so
      // main returns normally.
      if (LOG.isErrorEnabled()) {
        LOG.error("Error running setup task.", e);
      }
    } finally {
      // ctx is still null if the context constructor threw, hence the guard.
      if (ctx != null) {
        ctx.close();
      }
    }
  }
}

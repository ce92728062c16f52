/*
 * Runs one server setup task chosen by the first command-line argument. main logs all system
 * properties (masking any whose key contains "password") and the arguments, loads a Spring context
 * from install-config.xml and takes its SetupService bean. A fixed set of task names dispatches to
 * workflow setup, model setup, update, listing or deletion, or coverage storage; any other value
 * is parsed as a SetupService.Profile and run as a full setup. doPrintModels renders model
 * descriptors as a bordered text table, and the context is closed whatever the outcome.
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

public abstract class SetupServiceClient {

	private static final Log LOG = LogFactory.getLog(SetupServiceClient.class);

	private static final String DEFAULT_CONFIG_FILE = "install-config.xml";
	
	/**
	 * Task names matched exactly and case-sensitively against the first argument; any value not
	 * listed here falls through to profile parsing.
	 */
	private static final String WORKFLOW = "WORKFLOW";
	
	private static final String COVERAGE = "COVERAGE";
	
	private static final String MODEL_SETUP = "MODEL_SETUP";
	private static final String MODEL_UPDATE = "MODEL_UPDATE";
	private static final String MODEL_LIST = "MODEL_LIST";
	private static final String MODEL_LIST_UNUSED = "MODEL_LIST_UNUSED";
	private static final String MODEL_DELETE = "MODEL_DELETE";
	private static final String MODEL_DELETE_ALL_UNUSED = "MODEL_DELETE_ALL_UNUSED";
	
	/**
	 * Prints the title then a two-column table of standard type and name, with a header row even
	 * when the list is empty.
	 */
	private static void doPrintModels(String title, List<ModelDescriptor> models) {

		System.out.println();
		System.out.println(title);
		System.out.println();

		// Widths start at the header lengths (10 each) and grow to the longest value, so a type
		// "SDTM" keeps width 10 while a 14-character name widens its column to 14.
		int typeColWidth = "Model Type".length();
		int nameColWidth = "Model Name".length();

		for (ModelDescriptor model : models) {
			if (model.getStandardType().length() > typeColWidth)
				typeColWidth = model.getStandardType().length();
			if (model.getName().length() > nameColWidth)
				nameColWidth = model.getName().length();
		}

		StringBuffer gridLine = new StringBuffer("+");
		// The extra 2 dashes cover the single space padded on each side of a cell, so a width of
		// 10 yields 12 dashes.
		for (int i = 0; i < typeColWidth + 2; i++) {
			gridLine.append("-");
		}
		gridLine.append("+");
		for (int i = 0; i < nameColWidth + 2; i++) {
			gridLine.append("-");
		}
		gridLine.append("+");

		System.out.println(gridLine.toString());
		// Builds a format such as "| %1$-10s | %2$-10s |", left-justifying each value within its
		// computed column width.
		System.out.println(String.format("| %1$-" + typeColWidth + "s | %2$-" + nameColWidth + "s |", "Model Type", "Model Name"));
		System.out.println(gridLine.toString());

		for (ModelDescriptor model : models) {
			System.out.println(String.format("| %1$-" + typeColWidth + "s | %2$-" + nameColWidth + "s |", model.getStandardType(), model.getName()));
		}

		System.out.println(gridLine.toString());
		System.out.println();
	}

	public static void main(String[] args) {

		// These assertions run before the try block, so missing arguments end main with an
		// exception instead of the logged error path below.
		Assert.notEmpty(args, "Arguments are required");
		Assert.hasText(args[0], "Profile argument is required");

		//DEBUG PARAMS
		List<String> keys = new ArrayList<String>();
		// Keys are copied to a list and sorted so the property dump appears in a stable,
		// alphabetical order.
		for (Object o : System.getProperties().keySet()) {
			keys.add(o.toString());
		}
		Collections.sort(keys);
		
		LOG.info("Running setup with system properties:");
		for (Object key : keys) {
			// password values are masked so they do not end up in the log
			if (((String) key).toLowerCase().contains("password")) {
				LOG.info("  " + key + "=********");
			} else {
				LOG.info("  " + key + "=" + System.getProperty((String) key));
			}
		}
		if (args.length > 0) {
			LOG.info("Running setup with arguments:");
			for (String arg : args) {
				LOG.info("  " + arg);
			}
		}

		// Starts as null so the finally block closes the context only if its construction
		// succeeded.
		ClassPathXmlApplicationContext ctx = null;

		try {
			ctx = new ClassPathXmlApplicationContext(DEFAULT_CONFIG_FILE);
			SetupService setupService = ctx.getBean(SetupService.class);

			if (args[0].equals(WORKFLOW)) {
				
				LOG.info("Setting up process flow definitions on server");
				setupService.setupWorkflow();
			} else if (args[0].equals(MODEL_SETUP)) {

				LOG.info("Setting up clinical models on server");
				// Each task result is printed on its own, with error results prefixed by "ERROR:",
				// so one failure does not hide the rest.
				List<SetupTaskResults> results = setupService.setupModels();

				System.out.println();
				for (SetupTaskResults result : results) {
					if (result.isError())
						System.out.println("ERROR:  " + result.getMessage());
					else
						System.out.println(result.getMessage());
					System.out.println();
				}

			} else if (args[0].equals(MODEL_UPDATE)){
				
				LOG.info("Updating clinical models on server");
				List<SetupTaskResults> results = setupService.updateModels();
				
				System.out.println();
				for (SetupTaskResults result : results) {
					if (result.isError())
						System.out.println("ERROR:  " + result.getMessage());
					else
						System.out.println(result.getMessage());
					System.out.println();
				}
				
			} else if (args[0].equals(MODEL_LIST)) {

				LOG.info("Listing clinical models on server");
				doPrintModels("Listing all clinical models", setupService.getAllModelDescriptors());

			} else if (args[0].equals(MODEL_LIST_UNUSED)) {

				LOG.info("Listing unused clinical models on server");
				doPrintModels("Listing all unused clinical models", setupService.getUnusedModelDescriptors());

			} else if (args[0].equals(MODEL_DELETE)) {

				// The model to delete comes from the model.name system property, not from the
				// arguments.
				String modelName = System.getProperty("model.name");
				
				LOG.info("Deleting clinical model:  " + modelName);
				
				// A missing model or one still referenced by standards is reported on stderr and
				// the task ends normally; other exceptions reach the outer catch.
				try {
					setupService.deleteModel(modelName);
					System.out.println();
					System.out.println("Model successfully deleted with name '" + modelName + "'");
					System.out.println();
				} catch (ModelNotFoundException e) {
					System.err.println();
					System.err.println("ERROR:  Model does not exist with the name '" + modelName + "'");
					System.err.println();
				} catch (ModelDeleteException e) {
					System.err.println();
					System.err.println("ERROR:  Model cannot be deleted, there are standards which reference '" + modelName + "'");
					System.err.println();
				}

			} else if (args[0].equals(MODEL_DELETE_ALL_UNUSED)) {

				// Deletes each unused model in turn, catching failures per model so one failure
				// does not stop the remaining deletions.
				List<ModelDescriptor> models = setupService.getUnusedModelDescriptors();
				if (models.isEmpty()) {
					
					LOG.info("No unused clinical models found");
					System.out.println();
					System.out.println("No unused clinical models found");
					System.out.println();
					
				} else {
					
					LOG.info("Deleting all unused clinical models");
					
					for (ModelDescriptor model : models) {

						LOG.info("  deleting clinical model:  " + model.getName());
						
						try {
							setupService.deleteModel(model.getName());
							System.out.println();
							System.out.println("Model successfully deleted with name '" + model.getName() + "'");
						} catch (ModelNotFoundException e) {
							System.err.println();
							System.err.println("ERROR:  Model does not exist with the name '" + model.getName() + "'");
						} catch (ModelDeleteException e) {
							System.err.println();
							System.err.println("ERROR:  Model cannot be deleted, there are standards which reference '" + model.getName() + "'");
						}

					}
					System.out.println();
				}

			} else if (args[0].equals(COVERAGE)){
				
				LOG.info("Storing coverage data on server");
				setupService.saveCoverageData();
				
			} else {

				// valueOf throws IllegalArgumentException for an unknown name, which the outer
				// catch logs without running any setup.
				SetupService.Profile profile = SetupService.Profile.valueOf(args[0]);
				Properties props = new Properties();
				// Only PROD and PRODISH pass the user.* and organization.* system properties on; each must be set,
				// since Properties rejects a null value with NullPointerException. Other profiles
				// get empty Properties.
				switch (profile) {
				case PROD:
					props.setProperty("user.id", System.getProperty("user.id"));
					props.setProperty("user.password", System.getProperty("user.password"));
					props.setProperty("user.email", System.getProperty("user.email"));
					props.setProperty("user.display", System.getProperty("user.display"));
					props.setProperty("organization.name", System.getProperty("organization.name"));
					props.setProperty("organization.description", System.getProperty("organization.description"));
					break;
				case PRODISH:
					props.setProperty("user.id", System.getProperty("user.id"));
					props.setProperty("user.password", System.getProperty("user.password"));
					props.setProperty("user.email", System.getProperty("user.email"));
					props.setProperty("user.display", System.getProperty("user.display"));
					props.setProperty("organization.name", System.getProperty("organization.name"));
					props.setProperty("organization.description", System.getProperty("organization.description"));
					break;
				default:
					break;
				}

				LOG.info("Running setup with profile: " + profile);
				setupService.setup(profile, props);
			}
			// Reached only when the chosen task returns without throwing.
			LOG.info("Done");

		} catch (Exception e) {
			// The exception is logged and not rethrown, so main still returns normally after a
			// failed task.
			LOG.error("Error running setup task.", e);
		} finally {
			if (ctx != null)
				ctx.close();
		}
	}

}

/*
 * Command-line entry point that builds a Spring context from a classpath XML file, takes the
 * SetupService bean from it and runs one task chosen by the first argument. That argument is
 * either one of the command words below (workflow setup, model setup, update, listing and
 * deletion, coverage data) or, failing all of them, the name of a SetupService.Profile for a full
 * setup. Before dispatching, main logs every system property in sorted order, with the password
 * masked, and then the arguments. Further inputs such as the model name and user details come from
 * system properties, not from the arguments. Model listings go through doPrintModels, any
 * exception inside the task is logged, and the context is closed on every path that created it.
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
 * Holds only static members, so it is used solely through main and never instantiated.
 */
public abstract class SetupServiceClient {
    
    private static final Log LOG = LogFactory.getLog( SetupServiceClient.class );

    /**
     * Classpath resource main loads; it must define exactly one SetupService bean, or getBean
     * throws and the failure is logged.
     */
    private static final String DEFAULT_CONFIG_FILE = "install-config.xml";

    /**
     * Command words are compared case-sensitively with the first argument; a value matching none
     * of them is parsed as a Profile name instead.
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
     * Prints a titled two-column table of model type and name, sizing each column to its longest
     * entry so all rows line up.
     */
    private static void doPrintModels( String title, List<ModelDescriptor> models ) {
        System.out.println();
        System.out.println( title );
        System.out.println();
        
        // Both widths start at the header length of 10 characters and can only grow, so the
        // headers always fit.
        int typeColWidth = "Model Type".length();
        int nameColWidth = "Model Name".length();

        for (ModelDescriptor model : models) {
            if( model.getStandardType().length() > typeColWidth ) {
                typeColWidth = model.getStandardType().length();
            }
            if( model.getName().length() > nameColWidth ) {
                nameColWidth = model.getName().length();
            }
        }

        // Each column gets two extra dashes for the space on either side of its text; with widths
        // 10 and 14 the line is "+", 12 dashes, "+", 16 dashes, "+".
        StringBuffer gridLine = new StringBuffer();
        gridLine.append( "+" );
        for( int i = 0; i < typeColWidth + 2; i++ ) {
            gridLine.append( "-" );
        }
        gridLine.append( "+" );
        for( int i = 0; i < nameColWidth + 2; i++ ) {
            gridLine.append( "-" );
        }
        gridLine.append( "+" );
        
        System.out.println( gridLine.toString() );
        // The width is spliced into the pattern, so widths 10 and 14 give "| %1$-10s | %2$-14s |",
        // left-aligning and padding each cell to match the grid line.
        System.out.println( String.format("| %1$-" + typeColWidth + "s | %2$-" + nameColWidth + "s |", "Model Type", "Model Name") );
        System.out.println( gridLine.toString() );
        
        for (ModelDescriptor model : models) {
            System.out.println( String.format("| %1$-" + typeColWidth + "s | %2$-" + nameColWidth + "s |", model.getStandardType(), model.getName()) );
        }
        System.out.println( gridLine.toString() );
        System.out.println();
    }

    public static void main( String[] args ) {
        
        // These checks run before the try block, so a missing or blank first argument throws
        // IllegalArgumentException out of main instead of being logged.
        Assert.notEmpty( args, "Arguments are required" );
        Assert.hasText( args[0], "Profile argument is required" );

        List<String> keys = new ArrayList<String>();
        // Keys are copied as strings and sorted so the property dump is logged in a stable
        // alphabetical order.
        for (Object o : System.getProperties().keySet()) {
            keys.add( o.toString() );
        }
        Collections.sort( keys );
        
        LOG.info( "Running setup with system properties:" );
        for (Object key : keys) {
            // never write the password to the log
            String value = SetupService.USER_PASSWORD.equals( key ) ? "********" : System.getProperty( (String)key );
            LOG.info( "  " + key + "=" + value );
        }

        if( args.length > 0 ) {
            LOG.info( "Running setup with arguments:" );
            for (String arg : args) {
                LOG.info( "  " + arg );
            }
        }
        
        // Declared outside the try so the finally block can close it; it stays null if the context
        // fails to load.
        ClassPathXmlApplicationContext ctx = null;
        
        try {
            
            ctx = new ClassPathXmlApplicationContext( DEFAULT_CONFIG_FILE );
            
            SetupService setupService = ctx.getBean( SetupService.class );

            // WORKFLOW is tested here before any Profile parsing, so this argument runs
            // setupWorkflow rather than a full setup.
            if( args[0].equals( WORKFLOW ) ) {
                
                LOG.info( "Setting up workflow process definitions on server" );
                setupService.setupWorkflow();

            } else if( args[0].equals( MODEL_SETUP ) ) {

                LOG.info( "Setting up clinical models on server" );
                // Each result is printed to standard output, with error results prefixed by
                // "ERROR:" and a blank line after each.
                List<SetupTaskResults> results = setupService.setupModels();
                
                System.out.println();
                for (SetupTaskResults result : results) {
                    if( result.isError() ) {
                        System.out.println( "ERROR:  " + result.getMessage() );
                    } else {
                        System.out.println( result.getMessage() );
                    }
                    System.out.println();
                }

            }else if( args[0].equals( MODEL_UPDATE ) ) {

                LOG.info( "Updating clinical models on server" );
                List<SetupTaskResults> results = setupService.updateModels();
                
                System.out.println();
                for (SetupTaskResults result : results) {
                    if( result.isError() ) {
                        System.out.println( "ERROR:  " + result.getMessage() );
                    } else {
                        System.out.println( result.getMessage() );
                    }
                    System.out.println();
                }

            } else if( args[0].equals( MODEL_LIST ) ) {
                
                LOG.info( "Listing clinical models on server" );
                doPrintModels( "Listing all clinical models", setupService.getAllModelDescriptors() );

            } else if( args[0].equals( MODEL_LIST_UNUSED ) ) {
                
                LOG.info( "Listing unused clinical models on server" );
                doPrintModels( "Listing all unused clinical models", setupService.getUnusedModelDescriptors() );
                
            } else if( args[0].equals( MODEL_DELETE ) ) {
                
                // The model to delete is taken from the model.name system property, not from the
                // arguments.
                String modelName = System.getProperty( SetupService.MODEL_NAME );
                
                LOG.info( "Deleting clinical model:  " + modelName );
                try {
                    setupService.deleteModel( modelName );
                    System.out.println();
                    System.out.println( "Model successfully deleted with name '" + modelName + "'" );
                    System.out.println();
                } catch( ModelNotFoundException e ) {
                    System.err.println();
                    System.err.println( "ERROR:  Model does not exist with the name '" + modelName + "'" );
                    System.err.println();
                } catch( ModelDeleteException e ) {
                    System.err.println();
                    System.err.println( "ERROR:  Model cannot be deleted, there are standards which reference '" + modelName + "'" );
                    System.err.println();
                }
                
            } else if( args[0].equals( MODEL_DELETE_ALL_UNUSED ) ) {
                
                // Unused models are fetched once and deleted one at a time; a not-found or
                // still-referenced model is reported and the loop moves on to the next.
                List<ModelDescriptor> models = setupService.getUnusedModelDescriptors();
                
                if( models.isEmpty() ) {
                    LOG.info( "No unused clinical models found" );
                    System.out.println();
                    System.out.println( "No unused clinical models found" );
                    System.out.println();
                } else {

                    LOG.info( "Deleting all unused clinical models" );
                    for (ModelDescriptor model : models) {

                        LOG.info( "  deleting clinical model:  " + model.getName() );
                        try {
                            setupService.deleteModel( model.getName() );
                            System.out.println();
                            System.out.println( "Model successfully deleted with name '" + model.getName() + "'" );
                        } catch( ModelNotFoundException e ) {
                            System.err.println();
                            System.err.println( "ERROR:  Model does not exist with the name '" + model.getName() + "'" );
                        } catch( ModelDeleteException e ) {
                            System.err.println();
                            System.err.println( "ERROR:  Model cannot be deleted, there are standards which reference '" + model.getName() + "'" );
                        }
                    }
                    System.out.println();
                }

            } else if( args[0].equals( COVERAGE ) ) {
                
                LOG.info( "Storing coverage data on server" );
                setupService.saveCoverageData();

            } else {

                // must be a valid profile name
                SetupService.Profile profile = SetupService.Profile.valueOf( args[0] );

                // Stays empty for DEV, TEST, LOADTEST and DEMO; PROD and PRODISH fill it with the
                // user id, password, email and display name read from system properties.
                Properties props = new Properties();
                switch( profile ) {
                    case DEV: {
                        break;
                    }
                    case TEST: {
                        break;
                    }
                    case PROD: {
                        props.setProperty( SetupService.USER_ID, System.getProperty( SetupService.USER_ID ) );
                        props.setProperty( SetupService.USER_PASSWORD, System.getProperty( SetupService.USER_PASSWORD ) );
                        props.setProperty( SetupService.USER_EMAIL, System.getProperty( SetupService.USER_EMAIL ) );
                        props.setProperty( SetupService.USER_DISPLAY, System.getProperty( SetupService.USER_DISPLAY ) );
                        break;
                    }
                    case PRODISH: {
                        props.setProperty( SetupService.USER_ID, System.getProperty( SetupService.USER_ID ) );
                        props.setProperty( SetupService.USER_PASSWORD, System.getProperty( SetupService.USER_PASSWORD ) );
                        props.setProperty( SetupService.USER_EMAIL, System.getProperty( SetupService.USER_EMAIL ) );
                        props.setProperty( SetupService.USER_DISPLAY, System.getProperty( SetupService.USER_DISPLAY ) );
                        break;
                    }
                    case LOADTEST: {
                        break;
                    }
                    case DEMO: {
                        break;
                    }
                }
                
                LOG.info( "Running setup with profile: "  + String.valueOf( profile ) );
                setupService.setup( profile, props );
            }

            LOG.info( "Done" );
            
        } catch( Exception e ) {
            // Catches everything from the try, including the IllegalArgumentException
            // Profile.valueOf throws for an unknown first argument; the failure is logged, not
            // rethrown.
            LOG.error( "Error running setup task.", e );
        } finally {
            // Runs on success and failure alike; the null check covers a context whose
            // construction threw.
            if( ctx != null ) {
                ctx.close();
            }
        }
    }
}

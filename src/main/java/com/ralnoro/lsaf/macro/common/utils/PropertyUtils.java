/*
 * Copies property name/value pairs onto platform objects (users, repository items, task setups,
 * process flows and user tasks), and builds property lists from attributes. The two public update
 * methods first look up a Type through the API type service, then pass the object, that type, a
 * list of extended attributes and the properties to doUpdateProperties. For each property, that
 * method first writes any extended attribute value into the supplied attribute list. It then sets
 * built-in fields chosen by the object's runtime class and the property name. The other two public
 * methods go the other way, pairing each attribute with its definition from the type.
 */
package com.ralnoro.lsaf.macro.common.utils;

import com.ralnoro.lsaf.content.repository.RepositoryExecutableFile;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.Attribute;
import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.core.type.Type;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.SasObjectProperties;
import com.ralnoro.lsaf.macro.common.SasProperties;
import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.repository.SasItemProperty;
import com.ralnoro.lsaf.security.user.AccountInfo;
import com.ralnoro.lsaf.security.user.User;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlow;
import com.ralnoro.lsaf.workflow.processflow.setup.JobTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.NotificationTaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.TaskSetup;
import com.ralnoro.lsaf.workflow.processflow.setup.UserTaskSetup;
import com.ralnoro.lsaf.workflow.task.Task;
import com.ralnoro.lsaf.workflow.task.UserTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PropertyUtils {

	private static PropertyUtils FOR_COVERAGE = new PropertyUtils();
	
  /**
   * A missing value defaults to MEDIUM. Any other text is resolved to a Task.Complexity constant
   * by ValidationUtils.validateUpcasedEnum, with "Task complexity" as the label.
   */
  private static Task.Complexity doValidateTaskComplexity(String value) {
  	if(ValidationUtils.valueIsMissing(value)) {
      return Task.Complexity.MEDIUM;
  	}
    return ValidationUtils.validateUpcasedEnum(value, "Task complexity", Task.Complexity.class);
  }
  
  /**
   * Same defaulting as doValidateTaskComplexity: missing text gives MEDIUM, and other text is
   * resolved against Task.Priority.
   */
  private static Task.Priority doValidateTaskPriority(String value) {
  	if(ValidationUtils.valueIsMissing(value)) {
      return Task.Priority.MEDIUM;
  	}
    return ValidationUtils.validateUpcasedEnum(value, "Task priority", Task.Priority.class);
  }
	
	/**
    Updates API properties for the objects are not "well-behaved"
    */
  private static void doUpdateProperties(Serializable serializable, 
  																		 Type type, 
  																		 List<Attribute> extAttrs, 
  																		 SasProperties sasProperties) {
    // Properties are applied in list order, so a later property with the same name overwrites what
    // an earlier one set.
    List<SasProperty> properties = sasProperties.getList();
    for (SasProperty sasProp : properties) {

      // The name is checked before it is used, since it is dereferenced below (trim, equals) for
      // every branch.
      ValidationUtils.validateRequiredParameter(sasProp.getName(), "Property name");
      
      String sasPropName = sasProp.getName();
      // The definition is null when the type does not define this name; then extended is false and
      // attrType is null, so only the built-in setters below can use the property.
      AttributeDefinition ad = type.getAttributeDefinitionById(sasPropName);
      
      final boolean extended = ad == null ? false : ad.isExtended();
      final String attrType = ad == null ? null : ad.getAttributeType().name();
      
      if (extended) {
	      // Only the first attribute whose id equals the trimmed name is updated, because of the
	      // break. An extended property also falls through to the built-in checks below.
	      for (Attribute attr : extAttrs) {	      	
	      	if (sasPropName.trim().equals(attr.getId())) {
	          // The raw, untrimmed value is converted using the attribute type name; only the
	          // built-in setters use the trimmed value.
	          Serializable apiValue = ValidationUtils.toJavaSerializable(sasPropName, sasProp.getValue(), attrType);
	          attr.setValue(apiValue);
	          break;
	        }
	      }
      }
      // Trimmed once for every built-in setter below. Null stays null, and whitespace-only input
      // becomes "", which valIsMissing treats as missing.
      final String stringValue = sasProp.getValue() == null ? null : sasProp.getValue().trim();
      final boolean valIsMissing = ValidationUtils.valueIsMissing(stringValue);
      
      // Only the first matching instanceof branch runs, so an object matching several of these
      // classes is handled only by the earliest branch.
      if (serializable instanceof User) {
        User user = (User)serializable;
        // User property names are matched case-sensitively, unlike the task branches. For example,
        // "DisplayName" is ignored here, while "Description" is accepted for a TaskSetup.
        if (sasPropName.equals("displayName")) {
          user.setDisplayName(stringValue);
        } else if (sasPropName.equals("firstName")) {
          user.setFirstName(stringValue);
        } else if (sasPropName.equals("lastName")) {
          user.setLastName(stringValue);
        } else if (sasPropName.equals("department")) {
          user.setDepartment(stringValue);
        } else if (sasPropName.equals("phone")) {
          user.setPhone(stringValue);
        } else if (sasPropName.equals("email")) {
          user.setEmail(stringValue);
        } else if (sasPropName.equals("accountType")) {
        	AccountInfo.AccountType at =  ValidationUtils.validateUpcasedEnum(stringValue, "Account type", AccountInfo.AccountType.class);          
          user.getAccountInfo().setAccountType(at);
        } else if (sasPropName.equals("licenseType")) {
         user.getAccountInfo().setLicenseTypeId(stringValue);
        }
      } else if (serializable instanceof RepositoryItem) {
        if (sasPropName.equals("description")) {
          ((RepositoryItem)serializable).setDescription(stringValue);
        }
        // This is a nested check, not an else-if, so an executable file gets both the description
        // handling and runAsOwner.
        if (serializable instanceof RepositoryExecutableFile) {
          RepositoryExecutableFile re = (RepositoryExecutableFile)serializable;
          if (sasPropName.equals("runAsOwner")) {
            // The value is converted with the definition's attribute type, and the result is cast
            // to Boolean.
            re.setRunAsOwner((Boolean)ValidationUtils.toJavaSerializable(sasPropName, sasProp.getValue(), attrType));
          } //other RepositoryExecutableFile types go here
        }
      } else if (serializable instanceof TaskSetup) {
      	TaskSetup setup = (TaskSetup)serializable;
        if (sasPropName.equalsIgnoreCase("description")) {
          setup.setDescription(stringValue);
        }else if (sasPropName.equalsIgnoreCase("name") && !valIsMissing) {
      		setup.setName(stringValue);
      	}
        // Subtype fields are checked after the common description/name handling, so both can apply
        // to the same object.
        if (serializable instanceof JobTaskSetup) {
          JobTaskSetup jobDef = (JobTaskSetup)serializable;
          if (sasPropName.equalsIgnoreCase("jobPath")) {
            // A blank path becomes null. For example, "   " trims to "", which is missing, so null
            // is stored.
            String pathValue = ValidationUtils.valueIsMissing(stringValue)?
	                                 null: stringValue;
            jobDef.setJobPath(pathValue);
          } else if (sasPropName.equalsIgnoreCase("jobVersion")) {
            jobDef.setJobVersion(stringValue);
          }
        } else if (serializable instanceof NotificationTaskSetup) {
          NotificationTaskSetup notiDef = (NotificationTaskSetup)serializable;
          if (sasPropName.equalsIgnoreCase("subject")) {
          	notiDef.setSubject(stringValue);
          } else if (sasPropName.equalsIgnoreCase("message")) {
            notiDef.setMessage(stringValue);
          } else if (sasPropName.equalsIgnoreCase("priority")) {
          	// A missing message priority defaults to MEDIUM instead of being validated.
          	NotificationTaskSetup.MessagePriority priority = 
          		ValidationUtils.valueIsMissing(stringValue)? NotificationTaskSetup.MessagePriority.MEDIUM:
          			ValidationUtils.validateUpcasedEnum(stringValue, "Message priority", 
          					NotificationTaskSetup.MessagePriority.class);
            notiDef.setPriority(priority);
          }
        } else if (serializable instanceof UserTaskSetup) {
        	UserTaskSetup userTaskSetup = (UserTaskSetup)serializable;
          if (sasPropName.equalsIgnoreCase("assigneeID")) {
          	userTaskSetup.setAssignee(stringValue);
          } else if (sasPropName.equalsIgnoreCase("priority")) {
          	userTaskSetup.setPriority(doValidateTaskPriority(stringValue));
          } else if (sasPropName.equalsIgnoreCase("complexity")) {
          	userTaskSetup.setComplexity(doValidateTaskComplexity(stringValue));
          } else if (sasPropName.equalsIgnoreCase("dueDate")) {
          	// The due date text is parsed by ValidationUtils.validateDateString, with the property
          	// name passed along.
          	userTaskSetup.setDueDate(ValidationUtils.validateDateString(sasPropName, stringValue));
          }
        }
      } else if (serializable instanceof ProcessFlow) {
        ProcessFlow pf = (ProcessFlow)serializable;
        if (sasPropName.equals("description")) {
          pf.setDescription(stringValue);
        } else if(valIsMissing) {
        	continue; // remaining props are non-nullable
        }else if (sasPropName.equals("owner")) {
          pf.setOwner(stringValue);
        } else if (sasPropName.equals("name")) {
          pf.setName(stringValue);
        }
      } else if (serializable instanceof UserTask) {
      	UserTask ut = (UserTask)serializable;
      	// Unlike TaskSetup, a user task's name is set even when the value is blank.
      	if (sasPropName.equalsIgnoreCase("name")) {
      		ut.setName(stringValue);
      	} else if (sasPropName.equalsIgnoreCase("description")) {
          ut.setDescription(stringValue);
        } else if (sasPropName.equalsIgnoreCase("complexity")) {
          ut.setComplexity(doValidateTaskComplexity(stringValue));
        } else if (sasPropName.equalsIgnoreCase("priority")) {
          ut.setPriority(doValidateTaskPriority(stringValue));
        } else if (sasPropName.equalsIgnoreCase("assigneeID")) {
          ut.setAssignee(stringValue);
        } else if (sasPropName.equalsIgnoreCase("actualHours")) {
          // actualHours goes through validateRequiredFloat with "Actual hours" as the label.
          ut.setActualHours(ValidationUtils.validateRequiredFloat("Actual hours", stringValue));
        } else if (sasPropName.equalsIgnoreCase("dueDate")) {
        	ut.setDueDate(ValidationUtils.validateDateString(sasPropName, stringValue));
        }
      }
    }
  }
 

  /**
   * Convert a list of attributes to a list of SasItemProperties.
   * 
   * @param itemTypeId
   * @param attributes
   * @return List of SasItemProperty
   */
  public static final List<SasItemProperty> doGetSasItemPropsFromAttrs(String itemTypeId,
                                                                       List<Attribute> attributes) {
    // Null input gives a fresh empty list, and no type lookup happens.
    if (attributes == null) {
      return new ArrayList<SasItemProperty>();
    }

    Type type = getTypeById(itemTypeId);
    List<SasItemProperty> properties = new ArrayList<SasItemProperty>();

    for (Attribute a : attributes) {
      // aDef is null for attributes the type does not define and is passed on unchanged to
      // SasItemProperty.
      AttributeDefinition aDef = type.getAttributeDefinitionById(a.getId());
      properties.add(new SasItemProperty(a, aDef));
    }
    return properties;
  }

  /**
   * Extended attributes on the object must be added to the properties information.
   * 
   * @param sasProperties object properties
   * @param attrs list of extended attributes
   * @param elementId current element id for properties
   * @param typeId element type id
   */
  public static void addObjectExtAttrsToProperties(SasObjectProperties sasProperties,
                                                   List<Attribute> attrs,
                                                   String elementId, String typeId) {

    // Returning early on null or empty input avoids the type lookup altogether.
    if (attrs == null || attrs.isEmpty())
      return;

    Type type = getTypeById(typeId);

    for (Attribute a : attrs) {
      String attrId = a.getId();
      AttributeDefinition ad = type.getAttributeDefinitionById(attrId);

      // Attributes the type does not define are skipped rather than added without metadata.
      if (ad == null) {
        continue;
      }
      // The definition supplies the id, display name and attribute type name, and the attribute
      // supplies the raw value.
      sasProperties.addExtendedAttribute(elementId, ad.getId(), ad.getName(),
                                         ad.getAttributeType().name(), a.getValue());
    }
  }

  /**
   * Update properties that are NOT extended properties for the given identifiably. Use this
   * method for "well-behaved" objects - the object type accurately reflects the hierarchy
   * of the class of the object.
   * 
   * @param identifiable the Identifiable object to be updated
   * @param extAttrs collection of attributes that are extended properties
   * @param sasProperties set of properties that pulled from the SAS object
   */
  public static void updateIdentifiablePropertiesByType(AbstractIdentifiable identifiable,
                                                        List<Attribute> extAttrs,
                                                        SasProperties sasProperties) {
    // The type comes from the object's own type id, which is why the object's class has to match
    // its type.
    Type type = getTypeById(identifiable.getTypeId());
    doUpdateProperties(identifiable, type, extAttrs, sasProperties);
  }
  
  /**
   * Update all properties for a TaskSetup in a ProcessFlow
   * 
   * @param taskSetup TaskSetup to be updated
   * @param sasProperties set of properties that pulled from the SAS object
   */
  public static void updatePFSetupElementPropertiesByType(TaskSetup taskSetup,
                                                          SasProperties sasProperties) {
    // Every task setup is resolved against the fixed type id "sas:task". The setup's own attribute
    // list is passed as the extended attributes, so extended values are written straight into the
    // setup.
    Type type = getTypeById("sas:task");
    doUpdateProperties(taskSetup, type, taskSetup.getAttributes(), sasProperties);
  }
  
  /**
   * Get a Type by id
   * @param id
   */
  public final static com.ralnoro.lsaf.core.type.Type getTypeById(String id){
  	// Any exception from the lookup reaches the caller as a ResultException with its own code and message.
  	try {
  		return ServiceManagerFactory.getApiTypeService().getTypeById(id);
  	}catch(Exception e) {
  		ExceptionHandler.throwNewResultException(e);
  		// This line is reached only if throwNewResultException returns without throwing; callers
  		// then receive null.
  		return null;
  	}
  }
}

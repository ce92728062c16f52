package com.ralnoro.lsaf.macro.clinical.study.tlf;

import com.ralnoro.lsaf.clinical.common.AttributeValue;
import com.ralnoro.lsaf.clinical.model.AttributeMetadata;
import com.ralnoro.lsaf.clinical.model.ModelConstants;
import com.ralnoro.lsaf.clinical.model.ValueListMetadata;
import com.ralnoro.lsaf.clinical.model.ValueListValueMetadata;
import com.ralnoro.lsaf.clinical.tlf.Tlf;
import com.ralnoro.lsaf.content.common.FileSpecification;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.core.Identifiable;
import com.ralnoro.lsaf.macro.clinical.SasClinicalPropertiesUpdateRecord;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.SasParameterInvalidException;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.security.group.GroupDescriptor;
import com.ralnoro.lsaf.security.group.GroupService;
import com.ralnoro.lsaf.security.user.UserDescriptor;
import com.ralnoro.lsaf.security.user.UserService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helper that maps SAS macro property names to study TLF model attributes and converts
 * values in both directions. Model metadata is cached in static maps.
 */
public class SasStudyTlfMetadataHelper
{
	public static final String ATTRIB_SASNAME_RESULTS = "RESULTS";
	public static final String ATTRIB_SASNAME_NAME = "NAME";
	public static final String ATTRIB_SASNAME_IDENTIFIER = "IDENTIFIER";
	public static final String ATTRIB_SASNAME_SECTION = "SECTION";
	public static final String ATTRIB_SASNAME_ENABLEAUTOFLOW = "ENABLEAUTOFLOW";
	public static final String ATTRIB_SASNAME_TYPE = "TYPE";

	/**
	 * Attributes that are not titles/footnotes but are still included in the
	 * title/footnote metadata map.
	 */
	public static final List<String> includeInTitlesAndFooters =
			Arrays.asList(ATTRIB_SASNAME_NAME, ATTRIB_SASNAME_TYPE, ATTRIB_SASNAME_SECTION);

	/**
	 * SAS names of calculated attributes that are left out of the metadata maps so they are never updated.
	 */
	public static final List<String> derivedAttributesToIgnore = Arrays.asList(ATTRIB_SASNAME_RESULTS);

	/**
	 * Shared by all callers and filled once. The maps are filled while holding the class lock.
	 */
	private static Map<String, AttributeMetadata> studyTlfMetadata = new HashMap<String, AttributeMetadata>();
	private static Map<String, AttributeMetadata> studyTlfTitlesAndFootnotesMetadata = new HashMap<String, AttributeMetadata>();
	/**
	 * Once true, the metadata is never reloaded for the life of the class.
	 */
	private static boolean mapsAreSet = false;

	/**
	 * Retrieve the Model metadata for study TLF properties (attributes). Two maps are published, both keyed on the
	 * upper-cased SAS property name; the first retains all attribute metadata, the second retains only the metadata
	 * for the Title/Footnote attributes plus the attributes in includeInTitlesAndFooters.
	 *
	 * @throws Exception the exception
	 */
	private static synchronized void doSetMetadataMap() throws Exception {
		if (mapsAreSet) {
			return;
		}

		final List<AttributeMetadata> md = ServiceManagerFactory.getApiStudyTlfService().getTlfAttributeMetadata();
		for (final AttributeMetadata a : md) {
			final String attrSasName = a.getSasName();
			// Try to reduce chances of trying to update something computed
			if (derivedAttributesToIgnore.contains(attrSasName)) {
				continue; // Not for us now
			}
			// Retain the entire metadata object; uppercase the name as a convenience 
			final String sasAttrUpcased = attrSasName.toUpperCase();
			// If two SAS names differ only in case, the later one replaces the earlier.
			studyTlfMetadata.put(sasAttrUpcased, a);
			// Secondary map for retaining title/footnote attributes only
			if (  includeInTitlesAndFooters.contains(sasAttrUpcased)
					|| sasAttrUpcased.startsWith("TITLE")
					|| sasAttrUpcased.startsWith("FOOTNOTE")) {
				studyTlfTitlesAndFootnotesMetadata.put(sasAttrUpcased, a);
			}
		}
		// Set only after both maps are filled. If the service call throws, the next call tries
		// again.
		mapsAreSet = true;
	}

	/**
	 * Returns a Serializable Object for a given value and wrapper (qualifier) value, converted
	 * according to the attribute's processing type. Unknown types return the value as given.
	 */
	private static Serializable doGetUpdateValue(final String propSasName, final String value, final String qualifier) throws Exception {

		// A missing value returns null before any service lookup is made.
		if (ValidationUtils.valueIsMissing(value)) {
			return null;
		}

		UserService userSrv = ServiceManagerFactory.getApiUserService();
		GroupService grpSrv = ServiceManagerFactory.getApiGroupService();
		RepositoryService repoSrv = ServiceManagerFactory.getApiRepositoryService();
		// The lookup is case-insensitive on the SAS name because the map keys are upper-cased.
		final AttributeMetadata meta = getMetadataMap().get(propSasName.toUpperCase());
		final String pValue = SasUtils.toSasString(value);
		final String pvQual = SasUtils.toSasString(qualifier);

		// Unknown, derived and retired attributes are not updated.
		if (meta == null || meta.isDerived() || ModelConstants.AttributeState.RETIRED.equals(meta.getState())) {
			return null;
		}

		Serializable updateValue = null;
		// The logical type wins over the data type. For example, an attribute with logical type
		// FILE becomes a FileSpecification whatever its data type.
		final String processType = getProcessingType(meta);
		try {
			switch (processType) {
			// With no qualifier the value is a user id. Otherwise the qualifier is a repository
			// path whose item id scopes the group name lookup.
			case "PRINCIPAL": 
				if (ValidationUtils.valueIsMissing(pvQual)) {
					updateValue = userSrv.getUserDescriptorByUserId(pValue);
				} else {
					updateValue = grpSrv.getGroupDescriptorByName(repoSrv.getItem(pvQual).getId(), pValue);
				}
				break;
			case "USER":
				updateValue = userSrv.getUserDescriptorByUserId(pValue);
				break;
			case "FILE":
				final FileSpecification fs = new FileSpecification(pValue);
				// The qualifier carries the file version and is set even when missing.
				fs.setVersion(pvQual);
				updateValue = fs;
				break;
			case "FOLDER":
				updateValue = new FileSpecification(pValue);
				break;
			case "DATE":
				updateValue = ValidationUtils.validateDateString(propSasName, pValue);
				break;
			case "INTEGER":
				// A parse failure, such as "1.5" for INTEGER, falls to the generic catch and
				// becomes a ResultException naming the property, type, value and qualifier.
				updateValue = Integer.parseInt(pValue);
				break;
			case "FLOAT":
				updateValue = Float.parseFloat(pValue);
				break;
			case "LONG":
				updateValue = Long.parseLong(pValue);
				break;
			case "BOOLEAN":
				updateValue = ValidationUtils.validateBinaryFlagDefaultFalse(pValue, propSasName);
				break;
			default:
				updateValue = pValue;
				break;
			}
		} catch (SasParameterInvalidException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ResultException("Cannot convert '" + propSasName + "' to type " + processType + ": " + pValue + " [" + pvQual + "]");
		}
		return updateValue;
	}

	/**
	 * Returns a Map of attribute metadata, keyed on the SAS variable name defined for each attribute.
	 * SAS variable names are retrieved as upper case.
	 * @return Map
	 * @throws Exception
	 */
	public static Map<String, AttributeMetadata> getMetadataMap() throws Exception {
		// The returned map is the shared cache itself, so changes made by callers are seen
		// everywhere.
		doSetMetadataMap();
		return studyTlfMetadata;
	}

	/**
	 * Returns a Map of attribute metadata for only Title/Footnote metadata attributes, keyed on the SAS variable name 
	 * defined for each attribute.
	 * The TlfName, TlfType and Section will *also* be included, even though not technically title/footnotes.
	 * SAS variable names are retrieved as upper case.
	 * @return Map
	 * @throws Exception
	 */
	public static Map<String, AttributeMetadata> getTitlesAndFootnotesMetadataMap() throws Exception {
		doSetMetadataMap();
		return studyTlfTitlesAndFootnotesMetadata;
	}

	/**
	 * Returns the name of the attribute's logical type, or of its data type when no logical type is set.
	 */
	public static String getProcessingType(final AttributeMetadata am) {
		// The name chosen here is the one doGetUpdateValue switches on.
		return am.getLogicalType() == null ? am.getDataType().name() : am.getLogicalType().name();
	}

	/**
	 * Check to see if the given identifiable is a root "section".
	 *
	 * @param i the identifiable for which the root section check is requested
	 * @return true, if is root section
	 */
	public static boolean isRootSection(final Identifiable i) {
		// A null parent counts as root, so a TLF with no parent reports no section.
		return i == null || "sas:studyTlfRoot".equals(i.getTypeId());
	}

	/**
	 * Given the Sas property passed in, update the corresponding Tlf attribute; the SAS name and Model attribute names
	 * are different for calculated attributes (eg "footnote1"->"FootnoteText"). If the model metadata does not contain
	 * the requested SAS property, it is ignored (simply return).
	 * Model metadata is cached to save queries returning the same arrays of model objects for each SAS property.
	 * 
	 * @param value The String representation of the value (as set in SAS macro).
	 * @param valueQualifier The WRAPPER value, only needed if the actual value wraps it (e.g. file path, group name)
	 * @throws Exception
	 */
	public static void updateTlfProperty(final Tlf tlf, final String propSasName, final String value, final String valueQualifier) throws Exception {
		// The value is converted before the shortcuts below, so NAME, IDENTIFIER and
		// ENABLEAUTOFLOW also go through metadata conversion. The shortcuts match the exact
		// upper-case names only; other casings fall through to the attribute update path.
		Serializable updateValue = doGetUpdateValue(propSasName, value, valueQualifier);
		// Short circuit properties that are set directly on the tlf
		if (ATTRIB_SASNAME_NAME.equals(propSasName)) {
			tlf.setName(SasUtils.toSasString(updateValue));
			return;
		} else if (ATTRIB_SASNAME_IDENTIFIER.equals(propSasName)) {
			tlf.setIdentifier(SasUtils.toSasString(updateValue));
			return;
		} else if (ATTRIB_SASNAME_SECTION.equals(propSasName)) {
			// Section is not updated here
			return;
		} else if (ATTRIB_SASNAME_ENABLEAUTOFLOW.equals(propSasName)) {
			// A null value (missing, or an attribute that conversion skips) turns auto-flow off.
			tlf.setEnableAutoFlow(updateValue == null ? false : (Boolean)updateValue);
			return;
		}

		final AttributeMetadata attrMeta = getMetadataMap().get(propSasName.toUpperCase());
		if (attrMeta == null || attrMeta.isDerived() || ModelConstants.AttributeState.RETIRED.equals(attrMeta.getState())) {
			// SAS property not in model metadata, derived or retired: ignore
			return;
		}
		final String modelPropName = attrMeta.getName();
		// Ready to update
		boolean tlfHasAttr = false;
		for (final AttributeValue attr : tlf.getAttributes()) {
			if (attr.getName().equalsIgnoreCase(modelPropName)) {

				final ValueListMetadata vm = attrMeta.getValueList();
				// Matches the value list case-insensitively and stores the list's own spelling.
				// For example, "yes" is stored as "Yes" when the list holds "Yes".
				if (vm != null && !vm.getValueListValues().isEmpty()) {

					boolean foundValue = false;
					final List<ValueListValueMetadata> valuesList = vm.getValueListValues();
					for (final ValueListValueMetadata vlvm : valuesList) {
						if (vlvm.getValue().equalsIgnoreCase(SasUtils.toSasString(updateValue))) {
							updateValue = vlvm.getValue();
							foundValue = true;
							break;  // Stop after matching first value
						}
					}
					// At least one valid value and no match - invalid, stop and show 
					if (!foundValue) {
						final List<String> validValuesList = new ArrayList<String>();
						for (final ValueListValueMetadata m : valuesList) {
							validValuesList.add(m.getValue());
						}
						// Reports the allowed values as a comma-delimited string, under the
						// attribute name in upper case.
						ValidationUtils.handleInvalidParameterValue(SasUtils.toSasCommaDelimitedString(validValuesList),
								attr.getName().toUpperCase());							
					}
				}

				// Only the first attribute with a matching name is updated. Later attributes with
				// the same name are left as they are.
				attr.setValue(updateValue);
				tlfHasAttr = true;
				break;  // Stop after matching first attribute 
			}
		}
		// Attribute not present on the tlf yet: add it
		if (!tlfHasAttr) {
			// New attributes take the model attribute name, not the SAS name, e.g. "footnote1" is
			// stored as "FootnoteText".
			tlf.getAttributes().add(new AttributeValue(modelPropName, updateValue));
		}
	}

	/**
	 * Simply iterate through the properties object and updateTlfProperty objects as needed.
	 * @throws Exception
	 */
	public static void updateTlfProperties(final Tlf tlf, final SasQualifiedProperties properties) throws Exception {
		// Properties are applied in list order, so a later duplicate name overwrites an earlier
		// one. An exception stops the loop with the earlier updates already applied.
		for (final SasQualifiedProperties.SasQualifiedProperty p : properties.getList()) {
			final String pSasName = p.getName();
			final String pValue = p.getValue();
			final String pvQual = p.getValueQualifier();
			updateTlfProperty(tlf, pSasName, pValue, pvQual);
		}
	}
	
	/**
	 * Updates the title and footnote values only for a given tlf. Just like tlf properties, the SAS names and Model attribute
	 * names are different for calculated attributes (eg "footnote1"->"FootnoteText"). Properties that are not found in the
	 * metadata, or that are not titles/footnotes, are reported in the returned status records and not updated.
	 *
	 * @return one status record per property
	 * @throws Exception
	 */
	public static List<SasClinicalPropertiesUpdateRecord> updateTlfTitlesAndFooters(final Tlf tlf, final SasQualifiedProperties properties) throws Exception {
		
		final List<SasClinicalPropertiesUpdateRecord> statusRecords = new ArrayList<SasClinicalPropertiesUpdateRecord>();
		
		for (final SasQualifiedProperties.SasQualifiedProperty p : properties.getList()) {
			// Entries created by addProperty never have a null name, because it defaults null
			// names to "".
			final String dsVarName = p.getName().toUpperCase();
			final SasClinicalPropertiesUpdateRecord record = new SasClinicalPropertiesUpdateRecord(dsVarName);
			final AttributeMetadata attrMeta = getMetadataMap().get(dsVarName);
			if (attrMeta == null) {
				record.setPropertyNotFoundStatusMessage();
				statusRecords.add(record);
				continue;
			}
			record.setSasPropertyName(attrMeta.getSasName());
			// NAME, TYPE and SECTION are in the titles/footnotes map but are reported as not
			// applicable here.
			if (!(dsVarName.startsWith("TITLE") || dsVarName.startsWith("FOOTNOTE"))) {
				record.setPropertyNotApplicableStatusMessage();
				statusRecords.add(record);
				continue;
			}
			// else Ready to update
			final String updateValue = ValidationUtils.valueIsMissing(p.getValue()) ? "" : p.getValue().trim();
			final String modelPropName = attrMeta.getName();
			boolean hasAttr = false;
			for (final AttributeValue attr : tlf.getAttributes()) {
				if (attr.getName().equalsIgnoreCase(modelPropName)) {
					attr.setValue(updateValue);
					hasAttr = true;
					break;
				}
			}
			// Attribute not present on the tlf yet: add it
			if (!hasAttr) {
				tlf.getAttributes().add(new AttributeValue(modelPropName, updateValue));
			}
			// Each input property yields exactly one record, in input order.
			record.setPropertyUpdatedStatusMessage();
			statusRecords.add(record);
		}
		return statusRecords;
	}

	/**
	 * Given the Tlf, return one SasStudyTlfProperty per attribute in the metadata map, each holding
	 * the attribute metadata and the tlf's value (and value qualifier) for it.
	 * @param titlesFootnotesOnly use only the title/footnote metadata map
	 * @return List<SasStudyTlfProperty>
	 */
	public static List<SasStudyTlfProperty> toSasStudyTlfProperties(final Tlf tlf, final boolean titlesFootnotesOnly) throws Exception {

		final RepositoryService repoSrv = ServiceManagerFactory.getApiRepositoryService();
		final List<SasStudyTlfProperty> props = new ArrayList<SasStudyTlfProperty>();

		// Iteration follows HashMap order, so the properties come back in no set order. Callers
		// can sort by each property's ordering.
		final Map<String,AttributeMetadata> metaDataMap = titlesFootnotesOnly ? getTitlesAndFootnotesMetadataMap() : getMetadataMap();
		for (String key : metaDataMap.keySet()) {
			AttributeMetadata am = metaDataMap.get(key);	
			// An attribute not present on the tlf is returned with value "" and qualifier "".
			Serializable propValue = "";	
			String propValueQual  = "";

			switch (key) {
			case ATTRIB_SASNAME_NAME:
				propValue = SasUtils.toSasString(tlf.getName());
				break;
			case ATTRIB_SASNAME_RESULTS:
				propValue = SasUtils.toSasString(tlf.getResultCount());
				break;
			case ATTRIB_SASNAME_IDENTIFIER:
				propValue = SasUtils.toSasString(tlf.getIdentifier());
				break;
			case ATTRIB_SASNAME_SECTION:
				// The section is reported as the parent's id, or left empty when the parent is
				// null or the root.
				final Identifiable parent = tlf.getParent();
				if (!isRootSection(parent)) {
					propValue = parent.getId();
				}
				break;
			case ATTRIB_SASNAME_ENABLEAUTOFLOW:
				propValue = SasUtils.toSasString(tlf.isEnableAutoFlow());
				break;
			default:
				final String modelPropName = am.getName();
				for (final AttributeValue av : tlf.getAttributes()) { 
					final Serializable attrValue = av.getValue();
					if (modelPropName.equalsIgnoreCase(av.getName())) {
						if (attrValue instanceof Date) {
							propValue = SasUtils.toSasDatetimeFormat((Date)attrValue); 
							propValueQual = "";
						} else if (attrValue instanceof FileSpecification) {
							final FileSpecification fs = (FileSpecification)attrValue;
							propValue = SasUtils.toSasString(fs.getPath());
							propValueQual = SasUtils.toSasString(fs.getVersion());
						} else if (attrValue instanceof GroupDescriptor) {
							final GroupDescriptor group = (GroupDescriptor)attrValue;
							propValue = group.getName(); 
							// For groups the qualifier is the path of the group's context, the
							// same form the PRINCIPAL conversion expects as input.
							propValueQual = repoSrv.getContextById(group.getContext().getId()).getPath();
						} else if (attrValue instanceof UserDescriptor) {
							final UserDescriptor user = (UserDescriptor)attrValue;
							propValue = user.getUserId(); 
							propValueQual = "";
						} else {
							propValue = SasUtils.toSasString(attrValue);
							propValueQual = "";
						}
						break;  // Stop after matching first attribute 
					}
				}
			}
			props.add(new SasStudyTlfProperty(tlf.getIdentifier(),
					studyTlfMetadata.get(key), propValue, propValueQual));
		}
		return props;
	}

	/**
	 * Replace the tlf's attributes with values for all attributes that are required, not derived and not
	 * set directly on the tlf. When the attribute has a valid values list, the value flagged as default is used,
	 * otherwise the first value from the list; without a list a default value for the data type is used.
	 *
	 * @throws Exception
	 */
	public static void setTlfRequiredAttributes(final Tlf tlf) throws Exception {
		// These are set directly on the tlf rather than as attributes, so no attribute value is
		// created for them.
		final List<String> attrsToIgnore = new ArrayList<String>(Arrays.asList(ATTRIB_SASNAME_NAME, ATTRIB_SASNAME_IDENTIFIER, ATTRIB_SASNAME_ENABLEAUTOFLOW));
		// Use a fresh list: existing attributes are overwritten
		final List<AttributeValue> attrs = new ArrayList<AttributeValue>();
		for (final String key : getMetadataMap().keySet()) {
			final AttributeMetadata meta = studyTlfMetadata.get(key);

			// Optional and derived attributes are skipped, so any values they had are dropped when
			// the list is replaced.
			if (attrsToIgnore.contains(key) || !meta.isRequired() || meta.isDerived()) {
				continue;
			}
			Serializable value = null;
			if (meta.getValueList() != null && !meta.getValueList().getValueListValues().isEmpty()) {		
				final List<ValueListValueMetadata> validValues = meta.getValueList().getValueListValues();
				for (final ValueListValueMetadata d : validValues) {
					if (d.isDefault()) {
						value = d.getValue();
						break;
					}
				}
				if (value == null) {
					// When no value is flagged as default, the first listed value is used.
					value = validValues.get(0).getValue();
				}
			} else {
				switch (meta.getDataType()) {
				case INTEGER:
					// INTEGER, FLOAT and LONG get 0 of the matching type.
					value = 0;
					break;
				case FLOAT:
					value = 0f;
					break;
				case LONG:
					value = 0L;
					break;
				case BOOLEAN:
					value = false;
					break;
				default :
					value = "default value";
				}
			}
			attrs.add(new AttributeValue(meta.getName(), value));
		}
		// Replace the attributes list outright
		tlf.setAttributes(attrs);
	}
}

/*
 * Manages ACL records over JDBC in two ways: it strips a sid's access and ownership under a
 * repository path, and it searches owned objects with their file properties. removeMember runs
 * four steps in order. It deletes the sid's direct entries and then its default entries. It hands
 * objects the sid owns to the "<system>" sid, with audit events. It then repoints entries held by
 * "OWNER_" plus the sid to the "OWNER_<system>" sid. findByQuery builds SQL from the query's
 * filters and streams rows through a limited handler that folds each object's property rows into
 * one item, then fills in display names. The identifier property id, the system sid ids, the type
 * lists and the property definition ids are looked up lazily and kept in fields.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl.dao;

import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryPropertyDefinitionManager;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclQuery;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclSearchResultContainerItem;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclSearchResultItem;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditorService;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.model.AclCache;
import org.springframework.security.acls.model.ObjectIdentity;

public class JdbcAclDao extends AbstractJdbcDao implements AclDao {

  private static final Log LOG = LogFactory.getLog(JdbcAclDao.class);

  /**
   * Holds property definition ids, looked up by name, for the search SQL and the row handler. The
   * loaded flag is set before the lookups, and any lookup returning -1 clears it, so the whole set
   * is fetched again on the next search.
   */
  private static class PropertyDefinitionIds {
    boolean loaded = false;
    int checkedOutById;
    int createdId;
    int createdById;
    int lastModifiedId;
    int lastModifiedById;
    int lockId;
    int stateId;
    int typeId;
    int versionId;
  }

  /**
   * Each list is built in a local list and assigned only when complete, so readers see either null
   * or a finished list; two first calls at once may both build one.
   */
  private volatile List<String> fileTypes;
  private volatile List<String> stateableTypes;
  private RepositoryPropertyDefinitionManager repositoryPropertyDefinitionManager;
  private AuditorService auditorService;
  private AclCache aclCache;
  private TypeService typeService;
  /**
   * A value of -1 means "not yet looked up" for this field and the two below; the matching doGet
   * method replaces it on first use.
   */
  private int identifierPropertyId = -1;
  private long systemId = -1;
  private long systemOwnerId = -1;
  /**
   * Object types whose default-ACL owner change is left out of auditing and counting; empty unless
   * the setter supplies a list.
   */
  private List<String> nonDefaultAclContainerTypes = new ArrayList<String>(0);
  private UserService userService;

  /**
   * Shared by every search; it is refreshed only inside the synchronized
   * doGetPropertyDefinitionIdentifiers.
   */
  private PropertyDefinitionIds propertyDefinitionIds = new PropertyDefinitionIds();

  /**
   * Resolves a sid string to its numeric id; used with "<system>" and "OWNER_<system>".
   */
  private static final String ACL_SQL_SELECT_SID_ID = "select asid.id from acl_sid asid where asid.sid = ?";

  /**
   * Entries granted to one sid on objects whose identity equals the identifier property of a
   * file's latest version, at the path or below it, outside any .trashcan folder. Parameters are
   * the identifier definition id, the exact full path, the escaped "path/%" pattern and the sid.
   */
  private static final String ACL_ENTRY_SQL_SELECT_BY_SID_AND_CONTEXT =
      "select "
          + "     ac.class object_type, "
          + "     aoi.object_id_identity object_id, "
          + "     ae.id entry_id, "
          + "     aoi.id acl_id, "
          + "     xu.full_path "
          + "from acl_sid asid, "
          + "     acl_object_identity aoi, "
          + "     acl_class ac, "
          + "     acl_entry ae, "
          + "     xyf_urls xu, "
          + "     xyf_files xf, "
          + "     xyf_properties xp "
          + "where aoi.object_id_class = ac.id "
          + " and (aoi.object_id_identity = xp.string_value)  "
          + " and xu.file_id = xf.file_id "
          + " and xf.latest_version = xp.version_number "
          + " and xp.property_owner_id = xf.file_id "
          + " and aoi.id = ae.acl_object_identity "
          + " and ae.sid = asid.id "
          + " and xu.full_path not like '%/.trashcan/%' "
          + " and xp.property_definition_id = ? "
          + " and (xu.full_path = ? or xu.full_path like ? escape '\\') "
          + " and asid.sid = ?";

  /**
   * Default-ACL counterpart, matching identities of the form 'DEFAULT_' plus the identifier; it
   * joins properties straight to the url with no latest-version filter.
   */
  private static final String ACL_ENTRY_SQL_SELECT_DEFAULT_BY_SID_AND_CONTEXT =
      "select "
          + "     ac.class object_type, "
          + "     aoi.object_id_identity object_id, "
          + "     ae.id entry_id, "
          + "     aoi.id acl_id, "
          + "     xu.full_path "
          + "from acl_sid asid, "
          + "     acl_object_identity aoi, "
          + "     acl_class ac, "
          + "     acl_entry ae, "
          + "     xyf_urls xu, "
          + "     xyf_properties xp "
          + "where aoi.object_id_class = ac.id "
          + " and aoi.object_id_identity = 'DEFAULT_' || xp.string_value "
          + " and xp.property_owner_id = xu.file_id " + " and aoi.id = ae.acl_object_identity "
          + " and ae.sid = asid.id " + " and xu.full_path not like '%/.trashcan/%' "
          + " and xp.property_definition_id = ? " + " and (xu.full_path = ? or xu.full_path like ? escape '\\') "
          + " and asid.sid = ?";

  private static final String ACL_SQL_DELETE_ENTRIES = "delete from acl_entry where id = ?";

  /**
   * Objects owned by the sid at or under the path, in either identity form, ordered by path;
   * parameters are bound in the same order as the entry queries above.
   */
  private static final String ACL_SQL_SELECT_BY_OWNER_AND_PATH =
      "select "
          + "     ac.class object_type, "
          + "     aoi.object_id_identity object_id, "
          + "     aoi.id acl_id, "
          + "     asid.sid owner_sid, "
          + "     xu.full_path path " + " from acl_sid asid, "
          + "     acl_object_identity aoi, " + "     acl_class ac, " + "     xyf_urls xu, "
          + "     xyf_files xf, " + "     xyf_properties xp " + "where aoi.object_id_class = ac.id "
          + " and aoi.owner_sid = asid.id "
          + " and (aoi.object_id_identity = xp.string_value "
          + "   or aoi.object_id_identity = 'DEFAULT_' || xp.string_value) "
          + " and xu.file_id = xf.file_id " + " and xf.latest_version = xp.version_number "
          + " and xp.property_owner_id = xf.file_id " + " and xu.full_path not like '%/.trashcan/%' "
          + " and xp.property_definition_id = ? " + " and (xu.full_path = ? or xu.full_path like ? escape '\\') "
          + " and asid.sid = ? order by path";

  private static final String ACL_SQL_UPDATE_OWNER =
      "update acl_object_identity aoi "
          + " set aoi.owner_sid = ? where aoi.id = ?";

  /**
   * Sets the owner property of the latest version of the file at the given full path to
   * '<system>'. Parameters are the full path twice, then the owner property definition id.
   */
  private static final String ACL_SQL_UPDATE_OWNER_PROPERTY =
      "update xyf_properties xp "
          + " set string_value = '<system>' where xp.property_owner_type = 0 "
          + " and xp.property_owner_id = "
          + "      (select xu.file_id from xyf_urls xu where xu.full_path = ?) "
          + " and xp.version_number = "
          + "      (select xf.latest_version from xyf_urls xu, xyf_files xf where xu.file_id = xf.file_id and xu.full_path = ?) "
          + " and xp.property_definition_id = ?";

  /**
   * Moves entries held by one sid (called with "OWNER_" plus the member's sid) to a new sid id.
   * Only plain identities match here, not the 'DEFAULT_' form.
   */
  private static final String ACL_ENTRY_SQL_UPDATE_OWNER =
      "update acl_entry ae "
          + " set ae.sid = ?" + "where ae.id in (select ae.id "
          + "   from acl_sid asid, "
          + "        acl_object_identity aoi, "
          + "        acl_class ac, "
          + "        acl_entry ae, "
          + "        xyf_urls xu, "
          + "        xyf_properties xp "
          + "  where aoi.object_id_class = ac.id "
          + "    and aoi.object_id_identity = xp.string_value "
          + "    and xp.property_owner_id = xu.file_id "
          + "    and ae.acl_object_identity = aoi.id "
          + "    and ae.sid = asid.id "
          + "    and xu.full_path not like '%/.trashcan/%' "
          + "    and xp.property_definition_id = ? "
          + "    and (xu.full_path = ? or xu.full_path like ? escape '\\') "
          + "    and asid.sid = ?)";

  /**
   * Returns one row per pair of object and property. xp_id finds the object through its
   * identifier, and xp takes up to nine listed properties of the latest version, so each object
   * can yield up to nine rows. substr(full_path, 6) drops the first five characters ("/root").
   * Paths in trash or under /root/Users are excluded. Parameters are the identifier id, then nine
   * property ids; their order among the ORs does not matter.
   */
  private static final String ACL_SQL_OWNER_QUERY =
      "select       "
          + " ac.class object_type,      "
          + " aoi.object_id_identity object_id,      "
          + " asid.sid owner_sid,      "
          + " substr(xu.full_path, 6) path,      "
          + " xu.file_name file_name,      "
          + " xf.file_type_code file_type_code,      "
          + " xf.file_size file_size,      "
          + " xp_id.string_value identifier,      "
          + " xp.property_definition_id,      "
          + " xp.date_value,"
          + "       xp.short_string_value,      "
          + " xp.string_value "
          + " from acl_sid asid,"
          + "       acl_object_identity aoi,"
          + "       acl_class ac,"
          + "       xyf_urls xu,"
          + "       xyf_files xf,"
          + "       xyf_properties xp_id,"
          + "       xyf_properties xp "
          + "where aoi.object_id_class = ac.id "
          + "  and aoi.owner_sid = asid.id "
          + "  and aoi.object_id_identity = xp_id.string_value "
          + "  and xu.full_path not like '%/.trashcan/%' "
          + "  and xu.full_path not like '/root/Users%' "
          + "  and xu.file_id = xf.file_id "
          + "  and xp_id.property_owner_type = 0 "
          + "  and xf.file_id = xp_id.property_owner_id "
          + "  and xf.latest_version = xp_id.version_number "
          + "  and xp_id.property_definition_id = ? "
          + "  and xp.property_owner_type = 0 "
          + "  and xf.file_id = xp.property_owner_id "
          + "  and xf.latest_version = xp.version_number "
          + "  and (xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ?)";

  /**
   * Same shape for default ACLs: identities are 'DEFAULT_' plus the identifier, and the
   * 'sas:analysis' class is left out.
   */
  private static final String ACL_SQL_DEFAULT_OWNER_QUERY =
      "select       "
          + " ac.class object_type,      "
          + " aoi.object_id_identity object_id,      "
          + " asid.sid owner_sid,      "
          + " substr(xu.full_path, 6) path,      "
          + " xu.file_name file_name,      "
          + " xf.file_type_code file_type_code,      "
          + " xf.file_size file_size,      "
          + " xp_id.string_value identifier,      "
          + " xp.property_definition_id,      "
          + " xp.date_value,"
          + "       xp.short_string_value,      "
          + " xp.string_value "
          + " from acl_sid asid,"
          + "       acl_object_identity aoi,"
          + "       acl_class ac,"
          + "       xyf_urls xu,"
          + "       xyf_files xf,"
          + "       xyf_properties xp_id,"
          + "       xyf_properties xp "
          + "where aoi.object_id_class = ac.id "
          + "  and aoi.owner_sid = asid.id "
          + "  and aoi.object_id_identity like 'DEFAULT_%' "
          + "  and aoi.object_id_identity = 'DEFAULT_' || xp_id.string_value "
          + "  and ac.class != 'sas:analysis' "
          + "  and xu.full_path not like '%/.trashcan/%' "
          + "  and xu.full_path not like '/root/Users%' "
          + "  and xu.file_id = xf.file_id "
          + "  and xp_id.property_owner_type = 0 "
          + "  and xf.file_id = xp_id.property_owner_id "
          + "  and xf.latest_version = xp_id.version_number "
          + "  and xp_id.property_definition_id = ? "
          + "  and xp.property_owner_type = 0 "
          + "  and xf.file_id = xp.property_owner_id "
          + "  and xf.latest_version = xp.version_number "
          + "  and (xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ? "
          + "   or  xp.property_definition_id = ?)";

  /**
   * Lowercased parent folder without the "/root" prefix or a trailing slash. Example: for
   * "/root/a/b.txt" (13 chars) with name "b.txt" (5), the length is 13-5-6=2, and substr from 6
   * gives "/a".
   */
  private static final String ACL_SQL_OWNER_QUERY_LOCATION =
      " lower(substr(xu.full_path, 6, length(xu.full_path) - length(xu.file_name) - 6))";

  /**
   * Ordering by full path keeps all property rows of one object together, which
   * AclSearchResultItemHandler needs to group them.
   */
  private static final String ACL_SQL_OWNER_QUERY_ORDER_BY = " order by xu.full_path";

  /**
   * Feeds rows to a limited handler and stops early; returns null because the results stay in the
   * handler.
   */
  private static class LimitedRowCallbackHandlerResultSetExtractor implements
      ResultSetExtractor<Object> {

    private final LimitedRowCallbackHandler rch;

    public LimitedRowCallbackHandlerResultSetExtractor(LimitedRowCallbackHandler rch) {
      this.rch = rch;
    }

    public Object extractData(ResultSet rs) throws SQLException {
      // The limit is tested before rs.next(), so no further row is fetched once the handler
      // reports it is full.
      while (!rch.isLimitReached() && rs.next()) {
        rch.processRow(rs);
      }
      return null;
    }
  }

  private interface LimitedRowCallbackHandler extends RowCallbackHandler {
    public boolean isLimitReached();
  }

  /**
   * Folds consecutive rows that share a path into one result item and stops collecting new items
   * after the limit. With limit 0 the first row sets the flag and nothing is kept. A negative
   * limit never equals the size, so it collects everything.
   */
  private static final class AclSearchResultItemHandler implements LimitedRowCallbackHandler {

    private final PropertyDefinitionIds propertyDefinitionIds;
    private final List<String> stateableTypes;
    private final List<AclSearchResultItem> items = new ArrayList<AclSearchResultItem>();
    private final int limit;
    private boolean limitReached;
    /**
     * The item currently being filled; it is replaced when a row with a different path arrives.
     */
    private AclSearchResultItem item = null;

    public AclSearchResultItemHandler(List<String> stateableTypes,
        PropertyDefinitionIds propertyDefinitionIds, int limit) {
      this.stateableTypes = stateableTypes;
      this.propertyDefinitionIds = propertyDefinitionIds;
      this.limit = limit;
    }

    public List<AclSearchResultItem> getItems() {
      return items;
    }

    public void processRow(ResultSet rs) throws SQLException {
      String path = rs.getNString("path");
      String fileType = rs.getString("file_type_code");
      int propDefId = rs.getInt("property_definition_id");

      if (this.item == null || !path.equals(item.getPath())) {
        // When the limit is reached, the first row of the next path sets the flag and is ignored.
        // Example with limit 2 and rows A,A,B,B,C: A and B are complete, and C stops reading.
        if (limitReached || items.size() == limit) {
          limitReached = true;
          return;
        } else {
          // File type code "F" gives a plain item with a size; any other code gives a container
          // item.
          if (fileType.equals("F")) {
            item = new AclSearchResultItem();
            item.setSize(rs.getLong("file_size"));
          } else {
            item = new AclSearchResultContainerItem();
          }

          item.setIdentifier(rs.getString("identifier"));
          item.setLocation(PathUtils.getParentPath(path));
          item.setName(PathUtils.getName(path));
          item.setPath(path);
          item.setOwner(rs.getNString("owner_sid"));

          items.add(item);
        }
      }

      // Dispatches on the property definition id; checked-out data applies only to files.
      if (propDefId == propertyDefinitionIds.checkedOutById) {
        if (fileType.equals("F")) {
          item.setCheckedOutBy(rs.getNString("string_value"));
          item.setCheckedOut(true);
        }
      } else if (propDefId == propertyDefinitionIds.createdId) {
        item.setCreatedDate(rs.getTimestamp("date_value"));
      } else if (propDefId == propertyDefinitionIds.createdById) {
        item.setCreatedBy(rs.getNString("string_value"));
      } else if (propDefId == propertyDefinitionIds.lastModifiedById) {
        item.setLastModifiedBy(rs.getNString("string_value"));
      } else if (propDefId == propertyDefinitionIds.lastModifiedId) {
        item.setLastModifiedDate(rs.getTimestamp("date_value"));
      } else if (propDefId == propertyDefinitionIds.lockId) {
        String s = rs.getString("short_string_value");
        // Locked unless the short value is null or "N".
        item.setLocked(s != null && !s.equals("N"));
      } else if (propDefId == propertyDefinitionIds.stateId) {
        // Property rows within one path come in no fixed order, so state is kept while the type is
        // still unknown and cleared later if the type row shows a non-stateable type.
        if (item.getObjectType() == null || stateableTypes.contains(item.getObjectType())) {
          item.setState(rs.getString("string_value"));
        }
      } else if (propDefId == propertyDefinitionIds.typeId) {
        item.setObjectType(rs.getString("string_value"));

        if (item.getObjectType() == null || !stateableTypes.contains(item.getObjectType())) {
          item.setState(null);
        }
      } else if (propDefId == propertyDefinitionIds.versionId) {
        // Version is kept only for files and only when it is not "0.0".
        if (fileType.equals("F")) {
          String v = rs.getString("string_value");
          if (v != null && !v.equals("0.0")) {
            item.setVersion(v);
          }
        }
      }
    }

    public boolean isLimitReached() {
      return limitReached;
    }
  }

  /**
   * For each matched entry row, evicts the ACL from the cache by identity and by acl id, then
   * deletes the entry by its id. The delete runs on the same JdbcTemplate while the select is
   * still being read.
   */
  private static class DeleteAclEntriesRowCallbackHandler implements RowCallbackHandler {

    private static final Log LOG = LogFactory.getLog(DeleteAclEntriesRowCallbackHandler.class);
    private final JdbcTemplate jdbcTemplate;
    private final AclCache aclCache;

    public DeleteAclEntriesRowCallbackHandler(JdbcTemplate jdbcTemplate, AclCache aclCache) {
      this.jdbcTemplate = jdbcTemplate;
      this.aclCache = aclCache;
    }

    public void processRow(ResultSet rs) throws SQLException {
      String objectType = rs.getString("object_type");
      String objectId = rs.getString("object_id");
      String entryId = rs.getString("entry_id");
      String path = rs.getString("full_path");

      ObjectIdentity oi = new ObjectIdentityImpl(objectType, objectId);

      if (LOG.isDebugEnabled()) {
        LOG.debug("Processing row " + rs.getRow() + " object type=" + objectType + ", objectId="
            + objectId + ", entryId=" + entryId + ", path=" + path);
      }

      long start = System.currentTimeMillis();
      // Eviction happens before the delete, so later reads load the ACL without this entry.
      aclCache.evictFromCache(oi);

      if (LOG.isDebugEnabled()) {
        LOG.debug("Evicting from cache by object id took " + (System.currentTimeMillis() - start)
            + "ms");
      }

      start = System.currentTimeMillis();
      aclCache.evictFromCache(rs.getLong("acl_id"));

      if (LOG.isDebugEnabled()) {
        LOG.debug("Evicting from cache by acl id took " + (System.currentTimeMillis() - start)
            + "ms");
      }

      // delete the entry
      start = System.currentTimeMillis();
      jdbcTemplate.update(ACL_SQL_DELETE_ENTRIES, new Object[] {entryId});

      if (LOG.isDebugEnabled()) {
        LOG.debug("Deleting entries took " + (System.currentTimeMillis() - start) + "ms");
      }
    }
  }

  /**
   * For each owned object row, reassigns the owner to the system sid, sets the owner property to
   * '<system>', writes an audit event, and counts distinct paths per object type.
   */
  private static class UpdateOwnerRowCallbackHandler implements RowCallbackHandler {

    private static final Log LOG = LogFactory.getLog(UpdateOwnerRowCallbackHandler.class);
    private final JdbcTemplate jdbcTemplate;
    private final AuditorService auditorService;
    private final AclCache aclCache;
    private final String sid;
    private final long systemId;
    /**
     * Counts distinct paths per object type; all file types are counted under "sas:file".
     */
    private final Map<String, Integer> affectedObjects = new HashMap<String, Integer>();
    private List<String> nonDefaultAclContainerTypes;
    private List<String> pathsProcessed = new ArrayList<String>();
    private final List<String> fileTypes;
    private final int ownerPropertyId;

    public UpdateOwnerRowCallbackHandler(JdbcTemplate jdbcTemplate, AclCache aclCache,
        AuditorService auditorService, String sid, long systemId,
        List<String> nonDefaultAclContainerTypes, List<String> fileTypes, int ownerPropertyId) {
      this.jdbcTemplate = jdbcTemplate;
      this.aclCache = aclCache;
      this.auditorService = auditorService;
      this.sid = sid;
      this.systemId = systemId;
      this.nonDefaultAclContainerTypes = nonDefaultAclContainerTypes;
      this.fileTypes = fileTypes;
      this.ownerPropertyId = ownerPropertyId;
    }

    public void processRow(ResultSet rs) throws SQLException {
      String objectType = rs.getString("object_type");
      String objectId = rs.getString("object_id");
      String aclId = rs.getString("acl_id");
      String path = rs.getString("path");

      ObjectIdentity oi = new ObjectIdentityImpl(objectType, objectId);

      aclCache.evictFromCache(oi);

      // also evict the cached item by acl id
      aclCache.evictFromCache(rs.getLong("acl_id"));

      // The owner sid becomes systemId (the "<system>" sid id); aclId is bound as the string read
      // from the row.
      jdbcTemplate.update(ACL_SQL_UPDATE_OWNER, systemId, aclId);
      // The path here is still the full "/root/..." path from the query, which the owner-property
      // update matches on.
      jdbcTemplate.update(ACL_SQL_UPDATE_OWNER_PROPERTY, path, path, ownerPropertyId);

      // strip out repository name
      path = path.substring(path.indexOf('/', 2));

      String location = PathUtils.getParentPath(path);
      String name = PathUtils.getName(path);

      AuditInfo ai = null;

      // Default identities raise "defaultOwnerChanged" with the "DEFAULT_" prefix removed from the
      // id. Types in nonDefaultAclContainerTypes return before auditing and counting, but after
      // the database updates.
      if (objectId.startsWith("DEFAULT_")) {
        if (nonDefaultAclContainerTypes != null && nonDefaultAclContainerTypes.contains(objectType)) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Skipping default acl eventing for object type " + objectType);
          }

          return;
        }

        String id = objectId.substring("DEFAULT_".length());
        ai = new AuditInfo("defaultOwnerChanged", objectType, id, name, location);
      } else {
        ai = new AuditInfo("ownerChanged", objectType, objectId, name, location);
      }

      // The audit detail records the old owner (the sid) and the new one ("<system>").
      AuditUtils.addAuditDetail(ai, "string", "owner", "Owner", sid, "<system>");
      auditorService.createAuditEntryWithAuditInfo(ai);

      // count each path once, grouping all file types together
      if (!pathsProcessed.contains(path)) {
        // A path matched by both its plain and its DEFAULT_ identity is counted once.
        pathsProcessed.add(path);

        if (fileTypes.contains(objectType)) {
          objectType = "sas:file";
        }

        if (!affectedObjects.containsKey(objectType)) {
          affectedObjects.put(objectType, 1);
        } else {
          affectedObjects.put(objectType, affectedObjects.get(objectType).intValue() + 1);
        }
      }
    }

    public Map<String, Integer> getAffectedObjects() {
      return affectedObjects;
    }
  }

  /**
   * Caches the identifier property definition id; a -1 result is looked up again on the next call,
   * because -1 is also the "not loaded" marker.
   */
  private int doGetIdentifierId() {
    if (identifierPropertyId == -1) {
      identifierPropertyId =
          repositoryPropertyDefinitionManager.getPropertyDefinitionIdentifier("identifier");

      if (LOG.isDebugEnabled()) {
        LOG.debug("Property definition id for identifier property = " + identifierPropertyId);
      }
    }

    return identifierPropertyId;
  }

  /**
   * Spring's queryForObject throws unless exactly one row matches, so the "<system>" sid must
   * exist exactly once.
   */
  private long doGetSystemId() {
    if (systemId == -1) {
      systemId =
          jdbcTemplate.queryForObject(ACL_SQL_SELECT_SID_ID, new Object[] {"<system>"},
              Long.class);

      if (LOG.isDebugEnabled()) {
        LOG.debug("System id = " + systemId);
      }
    }

    return systemId;
  }

  /**
   * Same lookup for the "OWNER_<system>" sid; entry ownership is moved to this id.
   */
  private long doGetSystemOwnerId() {
    if (systemOwnerId == -1) {
      systemOwnerId =
          jdbcTemplate.queryForObject(ACL_SQL_SELECT_SID_ID, new Object[] {"OWNER_<system>"},
              Long.class);

      if (LOG.isDebugEnabled()) {
        LOG.debug("System owner id = " + systemOwnerId);
      }
    }

    return systemOwnerId;
  }

  /**
   * Names of all types carrying the "mix:stateable" mixin; only these may show a state in search
   * results.
   */
  private List<String> doGetStateableTypes() {
    if (stateableTypes == null) {
      List<String> stateableTypes = new ArrayList<String>();
      for (Type t : typeService.getTypesByMixin("mix:stateable")) {
        stateableTypes.add(t.getName());
      }
      this.stateableTypes = stateableTypes;
    }
    return stateableTypes;
  }

  /**
   * Returns the manager's id, or -1 if the property is unknown; in that case it also clears the
   * loaded flag so the next search retries every id.
   */
  private int doGetPropertyDefinitionIdentifier(String propertyName) {
    int i = repositoryPropertyDefinitionManager.getPropertyDefinitionIdentifier(propertyName);
    if (i == -1) {
      // didn't find it. Causes us to reload.
      propertyDefinitionIds.loaded = false;
    }
    return i;
  }

  /**
   * Synchronized so only one thread fills the shared ids at a time. The flag is set first, so a -1
   * lookup during the fill leaves it false.
   */
  private synchronized PropertyDefinitionIds doGetPropertyDefinitionIdentifiers() {
    if (!propertyDefinitionIds.loaded) {
      propertyDefinitionIds.loaded = true;
      propertyDefinitionIds.checkedOutById =
          doGetPropertyDefinitionIdentifier("checkedOutBy");
      propertyDefinitionIds.createdId = doGetPropertyDefinitionIdentifier("created");
      propertyDefinitionIds.createdById =
          doGetPropertyDefinitionIdentifier("createdBy");
      propertyDefinitionIds.lastModifiedId =
          doGetPropertyDefinitionIdentifier("lastModified");
      propertyDefinitionIds.lastModifiedById =
          doGetPropertyDefinitionIdentifier("lastModifiedBy");
      propertyDefinitionIds.lockId = doGetPropertyDefinitionIdentifier("lock");
      propertyDefinitionIds.stateId = doGetPropertyDefinitionIdentifier("state");
      propertyDefinitionIds.typeId = doGetPropertyDefinitionIdentifier("type");
      propertyDefinitionIds.versionId = doGetPropertyDefinitionIdentifier("version");
    }

    return propertyDefinitionIds;
  }

  /**
   * Names of every type reporting isFileType; removeMember uses them to group counts under
   * "sas:file".
   */
  private List<String> doGetFileTypes() {
    if (fileTypes == null) {
      List<String> fileTypes = new ArrayList<String>();
      for (Type t : typeService.getTypes()) {
        if (t.isFileType()) {
          fileTypes.add(t.getName());
        }
      }
      this.fileTypes = fileTypes;
    }
    return fileTypes;
  }

  @Required
  public void setRepositoryPropertyDefinitionManager(RepositoryPropertyDefinitionManager repositoryPropertyDefinitionManager) {
    this.repositoryPropertyDefinitionManager = repositoryPropertyDefinitionManager;
  }

  @Required
  public void setAuditorService(AuditorService auditorService) {
    this.auditorService = auditorService;
  }

  @Required
  public void setTypeService(TypeService typeService) {
    this.typeService = typeService;
  }

  @Required
  public void setAclCache(AclCache aclCache) {
    this.aclCache = aclCache;
  }

  @Required
  public void setUserService(UserService userService) {
    this.userService = userService;
  }

  /**
   * Optional; the owner handler also accepts null here.
   */
  public void setNonDefaultAclContainerTypes(List<String> nonDefaultAclContainerTypes) {
    this.nonDefaultAclContainerTypes = nonDefaultAclContainerTypes;
  }

  /**
   * The path has no "/root" prefix; it matches the node itself and, through the escaped pattern,
   * everything below it. Example: "/a" gives "/root/a" and "/root/a/%". Returns the counts of
   * objects whose owner changed, keyed by type.
   */
  public Map<String, Integer> removeMember(String path, String sid) {
    String pathPattern = "/root" + JdbcUtils.escapeWildcards(path) + "/%";
    long start = System.currentTimeMillis();
    // Direct entries for the sid are deleted first, row by row, with cache eviction.
    jdbcTemplate.query(ACL_ENTRY_SQL_SELECT_BY_SID_AND_CONTEXT, new Object[] {
        doGetIdentifierId(), "/root" + path, pathPattern, sid},
        new DeleteAclEntriesRowCallbackHandler(jdbcTemplate, aclCache));

    if (LOG.isInfoEnabled()) {
      LOG.info("Primary ACL entry delete took " + (System.currentTimeMillis() - start) + "ms");
    }

    // delete any default acl entries
    start = System.currentTimeMillis();
    // Then the sid's entries on default ACLs under the same path are deleted.
    jdbcTemplate.query(ACL_ENTRY_SQL_SELECT_DEFAULT_BY_SID_AND_CONTEXT, new Object[] {
        doGetIdentifierId(), "/root" + path, pathPattern, sid},
        new DeleteAclEntriesRowCallbackHandler(jdbcTemplate, aclCache));

    if (LOG.isInfoEnabled()) {
      LOG.info("Default ACL entry delete took " + (System.currentTimeMillis() - start) + "ms");
    }

    start = System.currentTimeMillis();
    // The "owner" property id is fetched on each call, unlike the cached identifier id.
    UpdateOwnerRowCallbackHandler uorch =
        new UpdateOwnerRowCallbackHandler(jdbcTemplate, aclCache, auditorService, sid,
            doGetSystemId(), nonDefaultAclContainerTypes, doGetFileTypes(),
            repositoryPropertyDefinitionManager.getPropertyDefinitionIdentifier("owner"));

    jdbcTemplate.query(ACL_SQL_SELECT_BY_OWNER_AND_PATH, new Object[] {doGetIdentifierId(),
        "/root" + path, pathPattern, sid}, uorch);

    if (LOG.isInfoEnabled()) {
      LOG.info("ACL owner update took " + (System.currentTimeMillis() - start) + "ms");
    }

    start = System.currentTimeMillis();
    // Finally, entries held by "OWNER_" plus the sid move to the "OWNER_<system>" sid id; the
    // returned row count is only logged.
    int rows =
        jdbcTemplate.update(ACL_ENTRY_SQL_UPDATE_OWNER, doGetSystemOwnerId(), doGetIdentifierId(),
            "/root" + path, pathPattern, "OWNER_"
                + sid);

    if (LOG.isInfoEnabled()) {
      LOG.info("ACL entry owner update of " + rows + " took "
          + (System.currentTimeMillis() - start) + "ms");
    }

    return uorch.getAffectedObjects();
  }

  /**
   * Builds the search SQL and positional parameters in step, reads at most limit items in path
   * order, then adds last-modified display names.
   */
  public List<AclSearchResultItem> findByQuery(AclQuery query, int limit) {

    StringBuffer sql = new StringBuffer();

    // Current ownership uses the plain identities; otherwise the default-ACL identities are
    // searched.
    if (query.isCurrent()) {
      sql.append(ACL_SQL_OWNER_QUERY);
    } else {
      sql.append(ACL_SQL_DEFAULT_OWNER_QUERY);
    }

    List<SqlParameterValue> spvs = new ArrayList<SqlParameterValue>();

    // Parameters must follow placeholder order: the identifier id, then the nine property ids,
    // then each filter's values in the order their clauses are appended.
    spvs.add(new SqlParameterValue(Types.INTEGER, doGetIdentifierId()));

    // property definition IDs
    PropertyDefinitionIds pdis = doGetPropertyDefinitionIdentifiers();
    spvs.add(new SqlParameterValue(Types.INTEGER, pdis.checkedOutById));
    spvs.add(new SqlParameterValue(Types.INTEGER, pdis.createdById));
    spvs.add(new SqlParameterValue(Types.INTEGER, pdis.createdId));
    spvs.add(new SqlParameterValue(Types.INTEGER, pdis.lastModifiedById));
    spvs.add(new SqlParameterValue(Types.INTEGER, pdis.lastModifiedId));
    spvs.add(new SqlParameterValue(Types.INTEGER, pdis.lockId));
    spvs.add(new SqlParameterValue(Types.INTEGER, pdis.stateId));
    spvs.add(new SqlParameterValue(Types.INTEGER, pdis.typeId));
    spvs.add(new SqlParameterValue(Types.INTEGER, pdis.versionId));

    if (query.getLocation() != null) {
      // escape wildcards by replacing them with escaped versions
      String encodedValue = JdbcUtils.escapeWildcards(query.getLocation().toLowerCase());

      // replace wildcards
      encodedValue = encodedValue.replace('*', '%');
      // Escaping runs before the mapping, so the user's * and ? become live % and _ wildcards.
      // Example: "/Study*" becomes "/study%".
      encodedValue = encodedValue.replace('?', '_');

      // Recursive search adds a third pattern, location plus "/%". Example: for location "/a", it
      // matches the path "/a", items whose parent is "/a", and items whose parent is below "/a".
      if (query.isRecurse()) {

        // match on path, location and anything below the location
        sql.append(" and (" + "lower(substr(xu.full_path, 6))" + " like ? escape '\\' or "
            + ACL_SQL_OWNER_QUERY_LOCATION + " like ? escape '\\' or "
            + ACL_SQL_OWNER_QUERY_LOCATION + " like ? escape '\\') ");
        spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue));
        spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue));
        spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue + "/%"));
      } else {
        // match on path or location
        sql.append(" and (" + "lower(substr(xu.full_path, 6))" + " like ? escape '\\' or "
            + ACL_SQL_OWNER_QUERY_LOCATION + " like ? escape '\\') ");
        spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue));
        spvs.add(new SqlParameterValue(Types.VARCHAR, encodedValue));
      }
    }

    if (query.getName() != null) {
      // escape wildcards by replacing them with escaped versions
      String encodedValue = JdbcUtils.escapeWildcards(query.getName().toLowerCase());

      // replace wildcards
      encodedValue = encodedValue.replace('*', '%');
      encodedValue = encodedValue.replace('?', '_');

      // Name matching ignores case because both the column and the value are lowercased.
      JdbcUtils.buildStringWhereClause(sql, spvs, "lower(xu.file_name)", new SqlParameterValue(
          Types.VARCHAR, encodedValue));
    }

    if (query.getOwner() != null) {
      // escape wildcards by replacing them with escaped versions
      String encodedValue = JdbcUtils.escapeWildcards(query.getOwner().toLowerCase());

      // replace wildcards
      encodedValue = encodedValue.replace('*', '%');
      encodedValue = encodedValue.replace('?', '_');

      // The owner filter is encoded the same way and compared case-insensitively with the sid.
      JdbcUtils.buildStringWhereClause(sql, spvs, "lower(asid.sid)", new SqlParameterValue(
          Types.VARCHAR, encodedValue));
    }

    // The order-by goes last, after every filter clause; the handler's grouping depends on it.
    sql.append(ACL_SQL_OWNER_QUERY_ORDER_BY);

    if (LOG.isDebugEnabled()) {
      LOG.debug("SQL to execute:  " + sql.toString());
    }

    AclSearchResultItemHandler handler =
        new AclSearchResultItemHandler(doGetStateableTypes(), pdis, limit);
    LimitedRowCallbackHandlerResultSetExtractor extractor =
        new LimitedRowCallbackHandlerResultSetExtractor(handler);

    // Binds the collected values to placeholders 1..n in list order.
    jdbcTemplate.query(sql.toString(), new PreparedStatementSetter() {
      public void setValues(PreparedStatement ps) throws SQLException {
        for (int i = 0; i < spvs.size(); i++) {
          JdbcUtils.setParameterValue(ps, i + 1, spvs.get(i).getSqlType(), spvs.get(i).getValue());
        }
      }
    }, extractor);

    // build a cache of display names
    Map<String, String> displayNameCache = new HashMap<String, String>();

    // Each distinct lastModifiedBy user is looked up once per call. Unknown users fall back to the
    // user id, and items with no lastModifiedBy get a null display name.
    for (AclSearchResultItem i : handler.getItems()) {
      String displayName = displayNameCache.get(i.getLastModifiedBy());

      if (displayName == null && i.getLastModifiedBy() != null) {
        try {
          UserDescriptor ud = userService.getUserDescriptorByUserId(i.getLastModifiedBy());
          displayName = ud.getDisplayName();
        } catch (UserNotFoundException e) {
          // can't find it. use lastModifiedBy.
          displayName = i.getLastModifiedBy();
        }

        displayNameCache.put(i.getLastModifiedBy(), displayName);
      }

      i.setLastModifiedByDisplayName(displayName);
    }

    // Returns the handler's list: items in path order, at most limit of them unless the limit is
    // negative.
    return handler.getItems();
  }
}

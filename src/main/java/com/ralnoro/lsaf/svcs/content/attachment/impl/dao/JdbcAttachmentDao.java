/*
 * Stores attachment rows in one table and reads them back through plain JDBC statements built once
 * from shared table and column constants. One stateless row mapper turns every selected row into
 * an Attachment. It rebuilds the resource URI from the stored path and version, because the URI
 * itself is not a column. Creation inserts the row and then re-reads it by identifier, so callers
 * always get the mapped form. Context lookups return a list rather than null when nothing matches.
 */
package com.ralnoro.lsaf.svcs.content.attachment.impl.dao;

import com.ralnoro.lsaf.svcs.content.attachment.client.Attachment;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * Concrete implementation of {@link AttachmentDao} using JDBC queries.
 * 
 *
 */
public class JdbcAttachmentDao extends AbstractJdbcDao implements AttachmentDao {
	
	private static final String ATTACHMENTS_TABLE = "sas_attachments";
   
    /**
     * The column order here fixes the meaning of the six insert placeholders and of parameter
     * indexes 1 to 6 in create, so any change must be made in all three places.
     */
    private static final String ATTACHMENT_COLUMNS = "id, contextId, attachedPath, attachedVersion, dateAttached, attachedBy";
    
    /**
     * The format arguments are positional: %1$s is the table and %2$s the column list, so every
     * statement can reuse the same argument order.
     */
    private static final String createAttachmentSql = 
        String.format("insert into %1$s (%2$s) values (?, ?, ?, ?, ?, ?)", ATTACHMENTS_TABLE, ATTACHMENT_COLUMNS);
    
    private static final String selectByIdSql = 
        String.format("select %2$s from %1$s where id = ?", ATTACHMENTS_TABLE, ATTACHMENT_COLUMNS);
    
    private static final String selectByContextIdSql = 
        String.format("select %2$s from %1$s where contextId = ?", ATTACHMENTS_TABLE, ATTACHMENT_COLUMNS);
    
    private static final String deleteAttachmentByIdSql =
    	String.format("delete from %1$s where id = ?", ATTACHMENTS_TABLE);
    
    private static final String deleteAttachmentsByContextIdSql =
    	String.format("delete from %1$s where contextId = ?", ATTACHMENTS_TABLE);
   
    /**
     * A single mapper instance is shared by every query; it keeps no state between rows.
     */
    private RowMapper<Attachment> attachmentMapper = new AttachmentMapper();
    
    
    /**
     * Row mapper used for extracting result set columns from the database in one place.
     */
    static final class AttachmentMapper implements RowMapper<Attachment> {
        public AttachmentMapper() {}

        @Override
        public Attachment mapRow(ResultSet rs, int rowNum) throws SQLException {
            
            Attachment attachment = new Attachment();
             
            attachment.setIdentifier(rs.getString("id"));
            attachment.setContextId(rs.getString("contextId"));
            attachment.setAttachedBy(rs.getString("attachedBy"));
            attachment.setAttachedPath(rs.getString("attachedPath"));
            attachment.setAttachedVersion(rs.getString("attachedVersion"));
            // The URI is derived rather than read. An attachment stored with a path and a version
            // maps back to whatever depotURI builds from those two values, which can differ from
            // the URI given at creation.
            attachment.setAttachedResourceUri(getAttachmentUri(attachment.getAttachedPath(), attachment.getAttachedVersion()));
            
            // A null timestamp leaves dateAttached unset instead of failing.
            Timestamp attachedDate =  rs.getTimestamp("dateAttached");
            if (attachedDate != null) {
            	attachment.setDateAttached(new Date(attachedDate.getTime()));
            }
            return attachment;
        }
        
        private String getAttachmentUri(String path, String version) {
            String rval = URIUtility.depotURI(path, null, version, true);
			return rval;
        }
    }
    
    @Override
    public Attachment create(final Attachment attachment) {
        jdbcTemplate.update(createAttachmentSql, new PreparedStatementSetter(){
             public void setValues(PreparedStatement ps) throws SQLException {
	             // Indexes follow ATTACHMENT_COLUMNS: id, contextId, attachedPath,
	             // attachedVersion, dateAttached, attachedBy.
	             JdbcUtils.setParameterValue(
	            	 ps,
	            	 1, 
	            	 Types.VARCHAR, 
	            	 attachment.getIdentifier()
	             );
	             JdbcUtils.setParameterValue(
	            	 ps,
	            	 2, 
	            	 Types.VARCHAR, 
	            	 attachment.getContextId()
	             );
	             // The path is bound as NVARCHAR while the other text columns use VARCHAR.
	             JdbcUtils.setParameterValue(
	            	 ps,
	            	 3, 
	            	 Types.NVARCHAR, 
	            	 attachment.getAttachedPath()
	             );
	             JdbcUtils.setParameterValue(
	            	 ps,
	            	 4, 
	            	 Types.VARCHAR, 
	            	 attachment.getAttachedVersion()
	             );
	             JdbcUtils.setParameterValue(
	            	 ps,
	            	 5, 
	            	 Types.TIMESTAMP, 
	            	 attachment.getDateAttached()
	             );
	             JdbcUtils.setParameterValue(
	            	 ps,
	            	 6, 
	            	 Types.VARCHAR, 
	            	 attachment.getAttachedBy()
	             );
            }
        });
        
        // The returned object comes from the database, not from the argument. It carries the
        // mapped resource URI, and it is null if the row cannot be read back.
        Attachment ret = doFindByIdentifier(attachment.getIdentifier());
        return ret;
    }
    
    @Override
    public void delete(String attachmentId) {
    	// Deleting an identifier that has no row affects zero rows and raises no error.
    	jdbcTemplate.update(deleteAttachmentByIdSql, new Object[] {attachmentId});
    }
    
    @Override
    public void deleteByContext(String contextId) {
    	jdbcTemplate.update(deleteAttachmentsByContextIdSql, new Object[] {contextId});	
    }
    
    @Override
    public List<Attachment> findByContext(String contextId) {
    	try {
    	    // JdbcTemplate.query returns an empty list when no rows match. The catch below also
    	    // yields an empty list, so callers never get null from here.
    	    List<Attachment> attachments =  jdbcTemplate.query(selectByContextIdSql, new Object[] {contextId}, attachmentMapper);
    	    return attachments;
    	}
        catch (EmptyResultDataAccessException e) {
            return new ArrayList<Attachment>(0);
        }
    }
    
    private Attachment doFindByIdentifier(String identifier) {
        Attachment attachment = null;
        try {
        	// queryForObject throws EmptyResultDataAccessException when no row matches, which
        	// becomes null. More than one matching row raises a different exception that is not
        	// caught.
        	attachment = jdbcTemplate.queryForObject(selectByIdSql, new Object[] { identifier }, attachmentMapper);
        	return attachment;
        }
        catch (EmptyResultDataAccessException e) {
           return null;
        }
	}
}

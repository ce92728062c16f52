/*
 * Stores job submissions in a relational table through a Spring JdbcTemplate, with an injected
 * cache keyed by submission id in front of the single-row lookups. Lookups by id check the cache
 * first and fall back to the table; lookups by id or session id put what they read into the cache.
 * The list finders always query the table and never touch the cache. Every read goes through one
 * row mapper, and URI columns are written decoded and re-encoded by the mapper when read. Updates
 * re-read the row so the cache gets the fresh copy, and deletes evict the entry only after a row
 * was actually removed.
 */
package com.ralnoro.lsaf.svcs.execution.job.impl.dao.jdbc;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.core.utils.client.JdbcUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.JobSubmission;
import com.ralnoro.lsaf.svcs.execution.job.client.exception.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.job.impl.dao.JobSubmissionDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class JdbcJobSubmissionDao extends AbstractJdbcDao implements JobSubmissionDao {

	// Submissions have their info saved to JOB_SUBMISSION_TABLE
    private static final String JOB_SUBMISSION_TABLE = "sas_job_submissions";
    /**
     * The numbers give the 1-based parameter position of each column in the insert, so the 24
     * names here must stay in the same order as the 24 placeholders below and the setter calls in
     * create.
     */
    private static final String JOB_SUBMISSION_COLUMNS = "id, " + //1
            "jobIdentifier, " + //2
            "jobPath, " + //3
            "jobResourceUri, " + //4
    		"jobName, " + //5
            "jobVersion, " + //6
    		"jobOwner, " + //7
            "runAsUser, " + //8
    		"runAsOwner, " + //9
    		"jobRunContext," + //10
        	"sessionId, " + // 11
    		"state, " + //12
    		"numTasksCompleted, " + //13
    		"numTasks, " + //14
    		"submitted," + //15
    		"completed, " + //16
    		"canceledBy, " + // 17
    		"submittedBy, " + //18
    		"info, " + //19
            "messageCode, " + //20
            "workspaceId, " + //21
            "sasSYSCC, " + //22
            "publishedRun, " + //23
            "manifestResourceUri"; //24
    private static final String JOB_SUBMISSION_SQL_INSERT = "insert into " + JOB_SUBMISSION_TABLE + " (" + JOB_SUBMISSION_COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Only these twelve columns can change after creation, with the id as the thirteenth and last
     * parameter. Identity fields such as jobIdentifier, jobPath, jobName, numTasks and
     * publishedRun are fixed by the insert.
     */
    private static final String JOB_SUBMISSION_SQL_UPDATE = "update " + JOB_SUBMISSION_TABLE + " "
                                    +"set state = ?, "
                                    +"sessionId = ?, " 
                                    +"numTasksCompleted = ?, " 
                                    +"submitted = ?, "
                                    +"completed = ?, "
                                    +"canceledBy = ?,"
                                    +"submittedBy = ?, "
                                    +"info = ?, "
                                    +"messageCode = ?, "
                                    +"workspaceId = ?, "
                                    +"sasSYSCC = ?, "
                                    +"manifestResourceUri = ? where id=?";
    private static final String JOB_SUBMISSION_SQL_DELETE = "delete from " + JOB_SUBMISSION_TABLE + " where id = ?";
    private static final String JOB_SUBMISSION_SQL_SELECT_BY_ID = "select " + JOB_SUBMISSION_COLUMNS + " from " + JOB_SUBMISSION_TABLE + " where id = ?";
    private static final String JOB_SUBMISSION_SQL_SELECT_BY_SESSION = "select " + JOB_SUBMISSION_COLUMNS + " from " + JOB_SUBMISSION_TABLE + " where sessionId = ?";
    private static final String JOB_SUBMISSION_SQL_SELECT_BY_JOB_ID = "select " + JOB_SUBMISSION_COLUMNS + " from " + JOB_SUBMISSION_TABLE + " where jobIdentifier = ?";
    private static final String JOB_SUBMISSION_SQL_SELECT_BY_JOB_PATH = "select " + JOB_SUBMISSION_COLUMNS + " from " + JOB_SUBMISSION_TABLE + " where jobPath = ?";
    private static final String JOB_SUBMISSION_SQL_SELECT_BY_MANIFEST = "select " + JOB_SUBMISSION_COLUMNS + " from " + JOB_SUBMISSION_TABLE + " where manifestResourceUri = ?";
       
    
    /**
     * The mapper holds no state, so a single instance is shared by all queries.
     */
    private final RowMapper<JobSubmission> jobSubmissionMapper = new JobSubmissionMapper();
    /**
     * Keyed by submission id. It must be injected before any finder, update or delete runs, since
     * all of them dereference it.
     */
    private Cache<String, JobSubmission> cache;

    
    
    /**
     * The entry is looked up before it is evicted, so an id that is not cached causes no evict
     * call.
     */
    private void doEvictFromCacheByJobSubmissionId( String identifier ) {
        JobSubmission s = cache.get( identifier );
        if( s != null ) {
            cache.evict( identifier );
        }
        
    }
    @Required
    public void setCache( Cache<String, JobSubmission> cache ) {
    	this.cache = cache;
    }
    
	@Override
	public JobSubmission findByIdentifier( String identifier ) throws JobSubmissionNotFoundException {
		// A cache hit is returned as is, without reading the table, so the cached copy must be
		// kept current by update and delete.
		JobSubmission js = this.cache.get( identifier );
		
		if( js == null ) {
		    // Not in cache
		    js = findByIdentifierFromDB( identifier );
		}
		
		return js;
	}
	
	private JobSubmission findByIdentifierFromDB( String identifier ) throws JobSubmissionNotFoundException {
		JobSubmission js = null;
		
		try {
			// queryForObject throws EmptyResultDataAccessException when no row matches, and that
			// is caught below and turned into JobSubmissionNotFoundException. The
			// mapper never returns null, so the throw on the next line is not reached.
			js = jdbcTemplate.queryForObject( JOB_SUBMISSION_SQL_SELECT_BY_ID, new Object[] {identifier}, jobSubmissionMapper);
			if( js == null ) {
				throw new JobSubmissionNotFoundException("JobSubmission does not exist " + identifier );
			}
            cache.put( identifier, js );
		}
		catch( EmptyResultDataAccessException ignored ) {
			throw new JobSubmissionNotFoundException("JobSubmission does not exist " + identifier );
		}
		
		return js;
	}
	
	@Override
	public List<JobSubmission> findByJobIdentifier( String jobIdentifier ) {
	    // No match gives an empty list, not an exception.
	    List<JobSubmission> jobSubmissions = findJobSubmissionsByQuery( JOB_SUBMISSION_SQL_SELECT_BY_JOB_ID, new Object[] { jobIdentifier } );
		
		return jobSubmissions;
	}
	
	@Override
	public List<JobSubmission> findByJobPath( String jobPath ) {
	    List<JobSubmission> jobSubmissions = findJobSubmissionsByQuery( JOB_SUBMISSION_SQL_SELECT_BY_JOB_PATH, new Object[] { jobPath } );
		
		return jobSubmissions;
	}
	
	@Override
	public JobSubmission findBySessionIdentifier(String sessionId) throws JobSubmissionNotFoundException  {
		JobSubmission js = null;
		
		try {
			// If more than one row shares the session id, Spring's
			// IncorrectResultSizeDataAccessException propagates, because only the empty-result
			// subclass is caught. No rows gives JobSubmissionNotFoundException.
			js = jdbcTemplate.queryForObject( JOB_SUBMISSION_SQL_SELECT_BY_SESSION, new Object[] {sessionId}, jobSubmissionMapper);
			
			if( js == null ) {
				throw new JobSubmissionNotFoundException("Jobsubmission does not exist for the specified session id " + sessionId );
			}
            cache.put( js.getIdentifier(), js );
		}
		catch( EmptyResultDataAccessException ignored ) {
			throw new JobSubmissionNotFoundException("Jobsubmission does not exist for the specified session id " + sessionId );
		}
		
		return js;

	}
	
	@Override
	public List<JobSubmission> findByManifest( String manifestIdentifier) {
		// The manifest URI column holds the decoded form, since create and update decode it before
		// writing. A caller passing the encoded URI is therefore matched by decoding it first.
		String decoded = UriUtils.decode(manifestIdentifier);
	    List<JobSubmission> jobSubmissions = findJobSubmissionsByQuery( JOB_SUBMISSION_SQL_SELECT_BY_MANIFEST, new Object[] { decoded } );
		
		return jobSubmissions;
	}
	
    /**
     * This helper serves the job-id, job-path and manifest finders. Every mapped row is returned,
     * and an empty list stands for no match. The returned lists are never cached.
     */
    private List<JobSubmission> findJobSubmissionsByQuery( String queryName, Object[] args ) {
        try {
            List<JobSubmission> jobSubmissions = jdbcTemplate.query( queryName, args, jobSubmissionMapper);
            return jobSubmissions;
        }
        catch( EmptyResultDataAccessException ignored ) {
        }
        return new ArrayList<JobSubmission>(0);
	}
    
	/**
	 * REQUIRES_NEW runs the insert and the read-back in their own transaction, separate from any
	 * transaction the caller already holds. The new row is not put into the cache here, so it is
	 * first cached on a later findByIdentifier.
	 */
	@Override @Transactional(propagation=Propagation.REQUIRES_NEW)
	public JobSubmission create( final JobSubmission js ) {
		
		jdbcTemplate.update(JOB_SUBMISSION_SQL_INSERT, new PreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps) throws SQLException {
                // The index starts at 1 because JDBC parameters are 1-based. Each call advances
                // it, so moving a line shifts every later column.
                int i=1;
                //id, jobIdentifier, jobPath, jobResourceUri, jobName, jobVersion, jobOwner, runAsUser, runAsOwner, jobRunContext,sessionId, state, numTasksCompleted, numTasks, submitted,completed, canceledBy, submittedBy, info, messageCode, workspaceId, sasSYSCC, publishedRun, manifestResourceUri
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getIdentifier());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getJobIdentifier());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getJobPath());
                // The resource URI is stored decoded, and the mapper encodes it again when it
                // reads the row.
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, UriUtils.decode(js.getJobResourceUri()));
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getJobName());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getJobVersion());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getJobOwner());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getRunAsUser());
                // Booleans are stored as integers through booleanToInt, and the mapper converts
                // them back with intToBoolean.
                JdbcUtils.setParameterValue(ps, i++, Types.INTEGER, JdbcUtils.booleanToInt(js.getRunAsOwner()));
                // toString is called on jobRunContext and state, so both must be non-null when
                // creating a submission.
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getJobRunContext().toString());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getSessionId());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getState().toString());
                JdbcUtils.setParameterValue(ps, i++, Types.INTEGER, js.getNumTasksCompleted());
                JdbcUtils.setParameterValue(ps, i++, Types.INTEGER, js.getNumTasks());
                JdbcUtils.setParameterValue(ps, i++, Types.TIMESTAMP, js.getSubmitted());
                JdbcUtils.setParameterValue(ps, i++, Types.TIMESTAMP, js.getCompleted());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getCanceledBy());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getSubmittedBy());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getInfo());

                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getMessageCode());
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, js.getWorkspaceIdentifier()); 
                JdbcUtils.setParameterValue(ps, i++, Types.INTEGER, js.getSasSYSCC()); 
                JdbcUtils.setParameterValue(ps, i++, Types.INTEGER, JdbcUtils.booleanToInt( js.getPublishedRun()));
                JdbcUtils.setParameterValue(ps, i++, Types.VARCHAR, UriUtils.decode(js.getManifestResourceUri()));
            }
        });
		// The row just inserted is read back through the mapper, so the caller gets the stored
		// form, with re-encoded URIs and timestamps as the database kept them, rather than the
		// object passed in.
		JobSubmission ret = jdbcTemplate.queryForObject( JOB_SUBMISSION_SQL_SELECT_BY_ID, new Object[] {js.getIdentifier()}, jobSubmissionMapper);
		
		return ret;
	}
	
	@Override
	public JobSubmission update( JobSubmission js) throws JobSubmissionNotFoundException {
		
		// The values follow the SET clause order exactly, with the identifier last for the where
		// clause.
		jdbcTemplate.update( JOB_SUBMISSION_SQL_UPDATE, new Object[]{
		        js.getState().toString(),
		        js.getSessionId(),
		        js.getNumTasksCompleted(),
		        js.getSubmitted(),
		        js.getCompleted(), 
		        js.getCanceledBy(),
		        js.getSubmittedBy(),
		        js.getInfo(),
		        js.getMessageCode(),
		        js.getWorkspaceIdentifier(),
		        js.getSasSYSCC(),
		        UriUtils.decode(js.getManifestResourceUri()),
		        js.getIdentifier()
		}); 

		// Re-reading from the database also replaces the cached entry, which keeps the cache
		// current after the update. If no row has this id, JobSubmissionNotFoundException is thrown.
		return findByIdentifierFromDB( js.getIdentifier() );
	}
	
	@Override
	public void  delete( String identifier ) throws JobSubmissionNotFoundException {
		// The return value is the number of rows removed. An unknown id gives 0 and leads to the
		// exception below.
		int count = jdbcTemplate.update( JOB_SUBMISSION_SQL_DELETE, new Object[] {identifier} );
		
		// Verify that a submission was deleted
		if( count == 0 ) {
			throw new JobSubmissionNotFoundException("Job Submission does not exist " + identifier );
		}
		// Eviction happens only after a row was removed, so a failed delete leaves the cache
		// unchanged.
		doEvictFromCacheByJobSubmissionId( identifier );
	}
	
	@Override
	public void delete( List<JobSubmission> jobSubmissions ) throws JobSubmissionNotFoundException {
		Assert.notNull( jobSubmissions, "Job Submissions are required" );
		
		// Submissions are deleted one at a time, in list order. If one is missing, its
		// JobSubmissionNotFoundException ends the loop, and the submissions before it have already
		// been deleted by then.
		for( JobSubmission js : jobSubmissions ) {
			delete( js.getIdentifier() );
		}
	}
	
	/**
	 * Builds each JobSubmission from a row by column name, so it does not depend on the column
	 * order in the select.
	 */
	static final class JobSubmissionMapper implements RowMapper<JobSubmission> {
		
		public JobSubmissionMapper() {
		 
		}

		@Override
		public JobSubmission mapRow(ResultSet rs, int rowNum) throws SQLException {
			JobSubmission js = new JobSubmission();
			
			js.setIdentifier( rs.getString( "id" ) );
			js.setJobIdentifier( rs.getString( "jobIdentifier" ) );
			js.setJobPath( rs.getString( "jobPath" ) );
            js.setJobResourceUri( UriUtils.encodeUri( rs.getString( "jobResourceUri" ) ) );   // Make sure we return an encoded URI
			js.setJobName(rs.getString( "jobName"  ) );
			js.setJobVersion( rs.getString( "jobVersion"  ) );
			js.setJobOwner( rs.getString( "jobOwner"  ) );
			js.setRunAsUser( rs.getString( "runAsUser"  ) );
			// rs.getInt returns 0 for SQL NULL, so a null runAsOwner or publishedRun maps the same
			// as a stored 0, and null numeric columns become 0.
			js.setRunAsOwner( JdbcUtils.intToBoolean( rs.getInt( "runAsOwner" ) ) );
            // A null run context or state is left unset on the object. A string that matches no
            // enum constant makes valueOf throw IllegalArgumentException, which fails the whole
            // query.
            String runContextValue = rs.getString("jobRunContext");
            if( runContextValue != null ) {
                js.setJobRunContext( JobSubmission.JobRunContext.valueOf( runContextValue ) );
            }

			js.setSessionId( rs.getString( "sessionId" ) );

			String stateValue = rs.getString( "state" );
			if( stateValue != null ) {
			    js.setState( JobSubmission.JobExecutionState.valueOf( stateValue ) );
			}
			
			js.setNumTasks( rs.getInt( "numTasks" ) );
			js.setNumTasksCompleted( rs.getInt( "numTasksCompleted" ) );
			
			// Each Timestamp is turned into a plain java.util.Date with the same millisecond
			// value, and null columns leave the date unset.
			Timestamp sDate = rs.getTimestamp( "submitted" );
			if( sDate != null ) {
			    js.setSubmitted( new Date( sDate.getTime() ) );
			}

            Timestamp cDate = rs.getTimestamp( "completed" );
            if( cDate != null ) {
                js.setCompleted( new Date( cDate.getTime() ) );
            }
			
			js.setCanceledBy( rs.getString( "canceledBy" ) );
			js.setSubmittedBy( rs.getString( "submittedBy" ) );
			js.setInfo( rs.getString( "info" ) );
			js.setMessageCode( rs.getString( "messageCode" ) );
			js.setWorkspaceIdentifier( rs.getString( "workspaceId" ) );       
			js.setSasSYSCC( rs.getInt( "sasSYSCC" ) );
			js.setPublishedRun( JdbcUtils.intToBoolean( rs.getInt( "publishedRun" ) ) );
			js.setManifestResourceUri( UriUtils.encodeUri( rs.getString( "manifestResourceUri" ) ) );   // Make sure we return an encoded URI
			
			return js;
		}
		
	}



}

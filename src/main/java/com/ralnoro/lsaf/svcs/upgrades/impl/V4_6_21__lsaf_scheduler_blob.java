/*
 * Flyway migration that rewrites each job data blob in qrtz_job_details. Each row's blob is read
 * back through Java serialization into a map, and its "job" and "jobParameters" entries are
 * converted from com.ralnoro.svcs classes to com.ralnoro.lsaf ones. The map is then serialized
 * again and written to the same row. migrate runs one select and, from the row callback, issues
 * one update per changed row through the same JdbcTemplate. The only per-row state is the updated
 * flag, which decides whether the write happens.
 */
package com.ralnoro.lsaf.svcs.upgrades.impl;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;
import com.ralnoro.svcs.common.client.Attribute;
import com.ralnoro.svcs.job.client.JobParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.migration.spring.SpringJdbcMigration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Version 4.6.21
 * 
 * Convert scheduler blob DataMap
 * 
 */
public class V4_6_21__lsaf_scheduler_blob implements SpringJdbcMigration {

	/**
	 * Shared logger; each row leaves an info-level trace of what was found and changed.
	 */
	static final Log LOG = LogFactory.getLog(V4_6_21__lsaf_scheduler_blob.class);

	/**
	 * Rewrites each serialized Quartz job data map, replacing com.ralnoro.svcs Resource and
	 * ParameterValue objects with their com.ralnoro.lsaf equivalents. Rows already converted are left
	 * untouched, so a rerun changes nothing. Any unexpected content aborts the whole migration.
	 */
	@Override
	public void migrate(JdbcTemplate jdbcTemplate) throws Exception {
		jdbcTemplate.query("select sched_name, job_name, job_group, job_data from qrtz_job_details", new RowCallbackHandler() {
			@Override
			public void processRow(ResultSet row) throws SQLException {

				// The three key columns are read first and held final so the update's setter can
				// address this exact row.
				final String name = row.getString("job_name");
				final String group = row.getString("job_group");
				final String sched = row.getString("sched_name");

				// getRow gives the cursor position, so log lines number rows from 1 in select
				// order.
				LOG.info("Processing scheduler blob #" + row.getRow() + " with name " + name);

				Blob b = row.getBlob("job_data");

				// A null or zero-length blob skips the row with no update.
				if (b == null || b.length() == 0) {
					LOG.info("  blob is empty, nothing to do");
					return;
				}

				// The stream is closed in the outer finally on every exit path, including the
				// early returns below.
				InputStream in = b.getBinaryStream();
				boolean updated = false; // default to no update

				try {
					if (null != in) {
						// A byte-array stream that reports nothing available aborts the migration,
						// even though the blob length was non-zero.
						if (in instanceof ByteArrayInputStream && ((ByteArrayInputStream) in).available() == 0) {
							throw new FlywayException("Blob is a byte array input stream");
						}
						// The inner finally closes this object stream before the outer finally
						// closes in.
						ObjectInputStream ois = new ObjectInputStream(in);
						try {
							Object obj = ois.readObject();
							// Only a Map as the top-level object is handled; anything else throws
							// in the else branch below.
							if (obj instanceof Map<?, ?>) {

								@SuppressWarnings("unchecked")
								final Map<String, Object> map = (Map<String, Object>) obj;

								// 1st convert job resource

								obj = map.get("job");

								// A missing job leaves updated false and moves straight on to the
								// parameters.
								if (obj == null) {
									LOG.info("  job data map does not contain a job");
								} else {
									// Returning here skips both the parameter step and the write;
									// both finally blocks still close the streams.
									if (obj instanceof Resource) {
										LOG.info("  job has already been upgraded - " + obj.toString());
										// an upgraded job means the whole row is already converted
										return;
									} else if (obj instanceof com.ralnoro.svcs.resource.client.Resource) {

										com.ralnoro.svcs.resource.client.Resource oldResource = (com.ralnoro.svcs.resource.client.Resource) obj;

										LOG.info("  marshalling old resource " + oldResource);

										// Copies every attribute and each scalar property one by
										// one. A null attribute collection just leaves the new
										// resource without attributes.
										Resource newResource = new Resource();
										if (oldResource.getAttributes() != null) {
											for (Attribute a : oldResource.getAttributes()) {
												newResource.setAttribute(a.getName(), a.getValue());
											}
										}
										newResource.setCheckedOut(oldResource.isCheckedOut());
										newResource.setLastModifiedDate(oldResource.getLastModifiedDate());
										newResource.setLocked(oldResource.isLocked());
										newResource.setSize(oldResource.getSize());
										newResource.setSubtype(oldResource.getSubtype());
										newResource.setType(oldResource.getType());
										newResource.setUri(oldResource.getUri());
										newResource.setVersion(oldResource.getVersion());
										newResource.setVersioned(oldResource.isVersioned());
										newResource.setWritable(oldResource.isWritable());

										LOG.info("  updating job data map job with new resource " + newResource);
										map.put("job", newResource);

										updated = true;

									} else {
										// A job of any other class aborts the migration rather
										// than being kept as it is.
										throw new FlywayException("Job is not a Resource - " + obj.getClass().getName());
									}
								}

								// 2nd convert parameters

								obj = map.get("jobParameters");

								if (obj == null) {
									LOG.info("  job data map does not contain parameters");
								} else {
									if (obj instanceof List<?>) {
										List<?> l = (List<?>) obj;
										// An empty list needs no conversion and does not set
										// updated. It is written back unchanged only if the job
										// was converted.
										if (l.isEmpty()) {
											LOG.info("  job parameter values list is empty");
										} else if (l.get(0) instanceof ParameterValue) {
											LOG.info("  job parameter values have already been upgraded - " + obj.toString());
										} else if (l.get(0) instanceof com.ralnoro.svcs.job.client.ParameterValue) {

											@SuppressWarnings("unchecked")
											List<com.ralnoro.svcs.job.client.ParameterValue> oldList = (List<com.ralnoro.svcs.job.client.ParameterValue>) l;

											List<ParameterValue> newList = new ArrayList<ParameterValue>(oldList.size());

											for (com.ralnoro.svcs.job.client.ParameterValue oldPv : oldList) {
												ParameterValue newPv = new ParameterValue();
												newPv.setName(oldPv.getName());
												newPv.setOldValue(oldPv.getOldValue());
												newPv.setValue(oldPv.getValue());
												// Types map by identity to the constant of the same
												// name in the new enum. A null type, or any other
												// value, matches none of the six and aborts.
												if (oldPv.getType() == JobParameter.ParameterType.FOLDER) {
													newPv.setType(com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType.FOLDER);
												} else if (oldPv.getType() == JobParameter.ParameterType.FILE) {
													newPv.setType(com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType.FILE);
												} else if (oldPv.getType() == JobParameter.ParameterType.NUMERIC) {
													newPv.setType(com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType.NUMERIC);
												} else if (oldPv.getType() == JobParameter.ParameterType.DATE) {
													newPv.setType(com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType.DATE);
												} else if (oldPv.getType() == JobParameter.ParameterType.CHARACTER) {
													newPv.setType(com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType.CHARACTER);
												} else if (oldPv.getType() == JobParameter.ParameterType.CHARACTER_MASKED) {
													newPv.setType(com.ralnoro.lsaf.svcs.execution.job.client.JobParameter.ParameterType.CHARACTER_MASKED);
												} else {
													throw new FlywayException("Unknown parameter value type " + oldPv.getType());
												}

												LOG.info("  updating parameters with new parameter value " + newPv);

												newList.add(newPv);
											}

											LOG.info("  updating parameters with new parameter values list containing " + newList.size() + " items");

											map.put("jobParameters", newList);

											updated = true;

										} else {
											throw new FlywayException("Job parameter values list does not contain parameter value - " + l.get(0).getClass().getName());
										}
									} else {
										throw new FlywayException("Job parameter values is not a List - " + obj.getClass().getName());
									}
								}

								// do the update (if required)

								if (!updated)
									LOG.info("  nothing to do - returning without update");
								else {

									// Example: a row whose job is an old Resource and whose
									// jobParameters is an empty list arrives here with updated
									// true. The bytes written hold the map with the new Resource
									// and the same empty list.
									final ByteArrayOutputStream baos = new ByteArrayOutputStream();
									ObjectOutputStream oos = new ObjectOutputStream(baos);
									oos.writeObject(map);
									// flush pushes the object stream's buffered bytes into baos;
									// without it, toByteArray could return a truncated stream.
									oos.flush();

									LOG.info("  running update statement");

									// The update is keyed by sched_name, job_name and job_group and
									// runs while the select above is still iterating.
									jdbcTemplate.update("update qrtz_job_details set job_data = ? where sched_name = ? and job_name = ? and job_group = ?", new PreparedStatementSetter() {
										// The parameters follow the placeholder order: the new
										// bytes first, then the three key columns read at the top
										// of the row.
										public void setValues(PreparedStatement ps) throws SQLException {
											ps.setBytes(1, baos.toByteArray());
											ps.setString(2, sched);
											ps.setString(3, name);
											ps.setString(4, group);
										}
									});
								}
							} else {
								throw new FlywayException("Blob is not a Map<?,?> - " + obj.getClass().getName());
							}
						} finally {
							ois.close();
						}
					}
				} catch (ClassNotFoundException e) {
					// A class in the stored object graph that cannot be loaded during
					// deserialization aborts the migration, with the cause attached.
					throw new FlywayException("Class was not found", e);
				} catch (IOException e) {
					throw new FlywayException("IO exception caught", e);
				} catch (Throwable t) {
					// This catch also receives every FlywayException thrown in the try above.
					// Those are logged and rewrapped with this generic message, keeping the
					// original as the cause.
					LOG.error("Unexpected error occurred", t);
					throw new FlywayException("Unexpected exception caught", t);
				} finally {
					// A failure to close the input stream also aborts the migration.
					try {
						if (null != in) {
							in.close();
						}
					} catch (IOException e) {
						throw new FlywayException("IO exception caught", e);
					}
				}
			}
		});
	}
}

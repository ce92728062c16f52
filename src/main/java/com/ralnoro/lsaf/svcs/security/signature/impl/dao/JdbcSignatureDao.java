/*
 * Keeps each signature as one row of sas_signature, using the jdbcTemplate inherited from
 * AbstractJdbcDao. create writes all nine columns, and the two finders read rows back into
 * Signature objects through SignatureMapper, sorted ascending by stamp. delete removes every row
 * of an object in one statement, whatever its version. Dates are converted between java.util.Date
 * and java.sql.Timestamp in both directions, and a null date stays null.
 */
package com.ralnoro.lsaf.svcs.security.signature.impl.dao;

import com.ralnoro.lsaf.svcs.core.dao.server.jdbc.AbstractJdbcDao;
import com.ralnoro.lsaf.svcs.security.signature.client.Signature;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * The signatures are stored one row each in sas_signature, keyed by their own identifier and found by the
 * identifier (and version) of the signed object.
 */
public class JdbcSignatureDao extends AbstractJdbcDao implements SignatureDao {

	private static final String TABLE = "sas_signature";
	/**
	 * The column order here must match the placeholder order in createSql and the argument order
	 * in create. The mapper reads columns by name, so it does not rely on this order.
	 */
	private static final String COLUMNS = "id,objectid,version,userid,role,reason,comments,stamp,signature";

	private static final String createSql = "insert into " + TABLE + " (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Matches on objectid only, so the signatures of all versions of the object go together.
	 */
	private static final String deleteSql = "delete from " + TABLE + " where objectid = ?";
	private static final String selectByIdentifierSql = "select " + COLUMNS + " from " + TABLE + " where objectid = ? order by stamp";
	private static final String selectByIdentifierAndVersionSql = "select " + COLUMNS + " from " + TABLE
			+ " where objectid = ? and version = ? order by stamp";

	static final class SignatureMapper implements RowMapper<Signature> {
		@Override
		public Signature mapRow(ResultSet rs, int rowNum) throws SQLException {
			Signature s = new Signature();
			s.setIdentifier(rs.getString("id"));
			s.setObjectIdentifier(rs.getString("objectid"));
			s.setObjectVersion(rs.getString("version"));
			s.setUserId(rs.getString("userid"));
			s.setRole(rs.getString("role"));
			s.setReason(rs.getString("reason"));
			s.setComment(rs.getString("comments"));
			Timestamp stamp = rs.getTimestamp("stamp");
			// Turns the Timestamp into a plain java.util.Date, so callers never get the SQL
			// subclass. A null column gives a null timestamp instead of throwing.
			s.setTimestamp(stamp == null ? null : new java.util.Date(stamp.getTime()));
			s.setSignature(rs.getString("signature"));
			return s;
		}
	}

	@Override
	public void create(Signature signature) {
		jdbcTemplate.update(createSql, signature.getIdentifier(), signature.getObjectIdentifier(),
				signature.getObjectVersion(), signature.getUserId(), signature.getRole(), signature.getReason(),
				signature.getComment(),
				signature.getTimestamp() == null ? null : new Timestamp(signature.getTimestamp().getTime()),
				signature.getSignature());
	}

	@Override
	public void delete(String objectIdentifier) {
		jdbcTemplate.update(deleteSql, objectIdentifier);
	}

	@Override
	public List<Signature> findByIdentifier(String objectIdentifier) {
		// The mapper holds no state, so a new one per call costs nothing. No matching rows gives
		// an empty list.
		return jdbcTemplate.query(selectByIdentifierSql, new SignatureMapper(), objectIdentifier);
	}

	@Override
	public List<Signature> findByIdentifierAndVersion(String objectIdentifier, String objectVersion) {
		return jdbcTemplate.query(selectByIdentifierAndVersionSql, new SignatureMapper(), objectIdentifier, objectVersion);
	}
}

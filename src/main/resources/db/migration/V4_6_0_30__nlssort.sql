-- Oracle's NLSSORT, which H2 lacks: the given SQL orders by nlssort(name, 'NLS_SORT=BINARY_CI')
-- (JdbcProcessFlowDao, JdbcSynchronizationEntryDao). The case-insensitive binary sort orders by
-- the value in lower case.
CREATE ALIAS NLSSORT AS $$
String nlssort(String value, String sort) {
    return value == null ? null : value.toLowerCase();
}
$$;

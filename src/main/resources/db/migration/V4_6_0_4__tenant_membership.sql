-- The membership of the tenant (TenantServiceImpl: type sas:tenant, identifier 1), the root of all memberships:
-- MemberEventListener adds each principal that is activated (a new user) to it, and
-- MembershipServiceImpl.internalAddDefinedMembers reads its row and revision first.
INSERT INTO sas_membership (object_type, object_id, revision, parent_id) VALUES ('sas:tenant', '1', 0, NULL);

-- Seed rows the jobs need.
insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values ('0001', null, '0001', '01', '集团公司', 1);
insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values ('0001AA10000000000A01', '0001', '0001', '0101', '第一分公司', 2);
insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values ('0001AA10000000000A02', '0001', '0001', '0102', '第二分公司', 2);
insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values ('0001AA10000000000A11', '0001AA10000000000A01', '0001', '010101', '第一分公司营业部', 3);
insert into sm_user (pk_user, user_code, user_name, pk_org) values ('0001AA10000000000U01', 'admin', '系统管理员', '0001');

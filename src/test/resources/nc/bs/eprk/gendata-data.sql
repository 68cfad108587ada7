-- Test bills of every business type: a business sum per type (pk = type code) with an info record per org
-- (pk = type.01 / type.02 for the orgs A01 / A02) and bills of persons P1, P2 (A01; P2 has a 15-digit number)
-- and P3 (A02, passport); P4, P5 come in by PersonIn.
create view t_type as select * from (values ('Person'), ('PersonIn'), ('PersonOut'), ('Keep'), ('KeepReturn'), ('KeepContr'), ('ContrList'),
  ('PaySpecial'), ('CorpContr'), ('FreezeThaw'), ('InnerMove'), ('IdentifyinfoAlter'), ('PersoninfoAlter'), ('BeneficiaryAlter'),
  ('BasePayEdit'), ('DeadDraw'), ('RamDraw'), ('RetireManyDraw'), ('PayMonths'), ('Pay')) t(tp);
insert into eprk_business_sum (pk_business_sum, business_apply_no, sum_serialno, apply_serialno, pk_org, pk_businesstype, operate_date, ts,
  processor, processor_phone, processor_identitytype, processor_identity_no)
  select tp, 'AP-' || tp, 'SS-' || tp, 'AS-' || tp, '0001', tp, '2024-05-10', '2099-01-01 10:00:00', '经办人', '010-1', '0001AA1000000000IK7N', '110101197001011234' from t_type;
insert into eprk_info_manage (pk_info_manage, pk_business_sum, pk_businesstype, serial_no, yearmoth, yearmoth_start, info_status, billstatus,
  reply_date, operate_date, operate_org, apply_persons, total_cash, draw_type, account_type)
  select tp || '.' || substr(pk_org, 19, 2), tp, tp, substr(pk_org, 19, 2), '202405', '202401', 4, 5, '2024-05-02', '2024-05-01', pk_org, 2, 300,
  case tp when 'RamDraw' then '1' else '3' end, '200|300' from t_type, sm_org where org_level = 2;
insert into eprk_level (pk_level, level_code, level_name, pk_org) values ('L1', '01', '员工', '0001');
insert into eprk_corp_dept (pk_corp_dept, dept_name, pk_org) values ('D1', '财务部', '0001AA10000000000A01');
insert into eprk_custom_ref (pk_custom_ref) values ('CR1');
insert into eprk_custom_refdata (pk_custom_refdata, pk_custom_ref, name) values ('R1', 'CR1', '党员');
insert into eprk_custom_field (pk_custom_field, pk_org, pk_businesstype, field_name, custom_name, field_type, field_status, field_order, pk_custom_ref) values
  ('CF1', '0001', 'Person', 'PK_DEFINE1', '政治面貌', 1, 0, 1, 'CR1'), ('CF2', '0001', 'Person', 'CHAR_DEFINE1', '转入企业名称', 1, 0, 2, null),
  ('CF3', '0001', 'ContrList', 'CASH_TAX', '税费额', 2, 0, 1, null);
insert into eprk_person (pk_person, pk_org, init_org, pk_info_manage, name, code, plan_code, out_code, customer_no, pk_identity_type, identity_no,
  gender, birthday, employed_date, join_date, join_plan_date, person_status, contr_status, account_status, person_type, pk_corp_dept, telephone,
  email, address, postcode, last_wage_sum, retire_age, ajust_age, ajust_year, join_status, memo, data_source, pk_define1, char_define1, effect_date, billstatus) values
  ('P1', '0001AA10000000000A01', '0001AA10000000000A01', 'Person.01', '张三', 'E01', 'PC01', 'O01', 'C01', '0001AA1000000000IK7N', '11010119800101123x',
   1, '1980-01-01', '2005-03-01', '2005-03-01', '2010-01-01', 0, 0, 10, 'L1', 'D1', '13800000001', 'a@x.cn', '北京', '100000', 8000, 60, 0, 0, '1', '', '0', 'R1', '甲公司', '2010-01-01', 5),
  ('P2', '0001AA10000000000A01', '0001AA10000000000A01', 'Person.01', '李四', 'E02', 'PC02', 'O02', 'C02', '0001AA1000000000IK7N', '110101800202123',
   2, '1980-02-02', '2006-03-01', '2006-03-01', '2010-01-01', 0, 1, 10, 'L1', 'D1', '13800000002', null, null, null, 6000, 55, 0, 0, '1', '', '0', null, null, '2010-01-01', 5),
  ('P3', '0001AA10000000000A02', '0001AA10000000000A02', 'Person.02', '王五', 'E03', 'PC03', 'O03', 'C03', '0001AA1000000100IK7N', 'E12345678',
   1, '1975-03-03', '2000-03-01', '2000-03-01', '2010-01-01', 1, 0, 20, 'L1', null, '13800000003', null, '上海', '200000', 9000, 60, 0, 0, '1', '', '0', null, null, '2010-01-01', 5),
  ('P4', '0001AA10000000000A01', '0001AA10000000000A01', 'PersonIn.01', '赵六', 'E04', 'PC04', 'O04', 'C04', '0001AA1000000000IK7N', '110101198504041234',
   1, '1985-04-04', '2012-03-01', '2012-03-01', '2024-05-01', 0, 0, 10, 'L1', null, '13800000004', null, null, null, 7000, 60, 0, 0, '1', '', '1', 'R1', '乙公司', '2024-05-01', 5),
  ('P5', '0001AA10000000000A02', '0001AA10000000000A02', 'PersonIn.02', '钱七', 'E05', 'PC05', 'O05', 'C05', '0001AA1000000000IK7N', '110101198505052345',
   2, '1985-05-05', '2013-03-01', '2013-03-01', '2024-05-01', 0, 0, 10, 'L1', null, '13800000005', null, null, null, 7000, 55, 0, 0, '1', '', '1', null, '丙公司', '2024-05-01', 5);
create view t_psn as select p.*, substr(pk_org, 19, 2) sfx from eprk_person p where pk_info_manage like 'Person.%';
insert into eprk_beneficiary (pk_person, name, gender, birthday, relation, pk_identity_type, identity_no, percent)
  select pk_person, '受益' || name, 2, '1982-01-01', '04', '0001AA1000000000IK7N', '110101198201011111', 1 from eprk_person;
insert into eprk_assets (pk_person, pk_accounttype, sum) select p.pk_person, a.pk_accounttype, 1000 from eprk_person p, eprk_accounttype a
  where p.pk_info_manage like 'PersonIn.%' and a.code in ('200', '300');
insert into eprk_person_out (pk_person_out, pk_info_manage, pk_person, pk_org, in_plan_code, in_plan_name, in_org_name, in_admin_name, in_assignee_name,
  in_trustee_name, in_acc_bank, in_branch_bank, province, city, account_name, account_code, belong_type, person_out_mode)
  select 'PO' || pk_person, 'PersonOut.' || sfx, pk_person, pk_org, 'NP01', '新计划', '新单位', '新账管', '新受托', '新托管', '0001AA10000000000B01',
  '新支行', '北京', '北京', name, '6222' || pk_person, '1', '01' from t_psn;
insert into eprk_keep (pk_keep, pk_info_manage, pk_person, pk_org, operate_date, leave_date, vest_prop, vest_mode, contr_mode, memo, belong_type)
  select 'K' || pk_person, 'Keep.' || sfx, pk_person, pk_org, '2024-05-01', '2024-04-30', 100, '01', '01', '离职', '1' from t_psn;
insert into eprk_keep_return (pk_info_manage, pk_person, pk_org) select 'KeepReturn.' || sfx, pk_person, pk_org from t_psn;
insert into eprk_freeze_thaw (pk_info_manage, pk_person, pk_org, after_status, serial_no)
  select 'FreezeThaw.' || sfx, pk_person, pk_org, case pk_person when 'P1' then 1 else 0 end, pk_person from t_psn;
insert into eprk_inner_move (pk_inner_move, pk_info_manage, pk_person, pk_org, pk_old_org, pk_new_org, operate_date, leave_date, movestatus, ts)
  select 'IM' || pk_person, 'InnerMove.' || sfx, pk_person, pk_org, pk_org, case sfx when '01' then '0001AA10000000000A02' else '0001AA10000000000A01' end,
  '2024-05-01', '2024-04-30', 1, '2024-05-01 10:00:00' from t_psn;
insert into eprk_contr_list (pk_info_manage, pk_person, pk_org, pk_accounttype, cash, cash_before, cash_tax, contr_type, period, contr_effect_date)
  select t.tp || '.' || sfx, pk_person, p.pk_org, a.pk_accounttype, case a.code when '200' then 200 else 100 end, 0, 5,
  case t.tp when 'ContrList' then 0 when 'PaySpecial' then 1 else 2 end, '202405', '2024-05-01'
  from t_psn p, eprk_accounttype a, (values ('ContrList'), ('PaySpecial'), ('KeepContr')) t(tp) where a.code in ('200', '300');
insert into eprk_corp_contr (pk_info_manage, pk_org, pk_accounttype, corp_contr)
  select 'CorpContr.' || substr(pk_org, 19, 2), pk_org, '0001AA10000000000T11', 1000 from sm_org where org_level = 2;
insert into eprk_draw (pk_draw, pk_info_manage, pk_person, pk_org, pk_bank, draw_type, draw_mode, draw_freq, fix_draw_num, draw_month, once_draw_sum,
  first_draw_sum, once_offset_sum, first_draw_flag, compensation_mode, if_drop, manager_mode, draw_avenue, vest_mode, vest_percent, memo,
  other_account_bank, branch_bank_name, province, city, account_name, account_code, leave_date, dead_date, offset_corp_no, belong_type, proposer_phone, operate_date)
  select t.tp || '.' || pk_person, t.tp || '.' || sfx, pk_person, pk_org, case pk_person when 'P2' then '0001AA10000000000B48' else '0001AA10000000000B02' end,
  case pk_person when 'P1' then '1' when 'P2' then '0' else '3' end, '01', '02', 12, 12, 1000, 1000, 0, 'Y',
  case pk_person when 'P1' then 1 else 0 end, 'N', '01', 1, '01', 1, '备注,一', '其他银行', '支行', '北京', '北京', name, '6222' || pk_person,
  '2024-04-30', null, 'OC1', '1', '010-2', '2024-05-01'
  from t_psn, (values ('DeadDraw'), ('RamDraw'), ('RetireManyDraw'), ('PayMonths'), ('Pay')) t(tp);
insert into eprk_draw_mode (pk_draw, code, draw_mode, draw_freq, draw_month, draw_day, fix_draw_num, max_draw_num, max_draw_sum, once_draw_sum,
  first_draw_sum, once_offset_sum, first_offset_sum, first_draw_flag, offset_code, offset_corp_no, pk_accounttype)
  select pk_draw, '01', '01', '02', 12, 1, 12, 12, 12000, 1000, 1000, 0, 0, 'Y', '0001AA10000000000T30', pk_org, '0001AA10000000000T30'
  from eprk_draw where draw_type <> '0';
insert into eprk_beneficiary_info (pk_dead_draw, beneficiary_name, beneficiary_gender, birthday, pk_identity_type, identity_no, relation, beneficiary_order,
  beneficiary_percent, draw_avenue, pk_bank, other_account_bank, branch_bank_name, province, city, account_name, account_code)
  select pk_draw, '受益人甲', 1, '2000-01-01', '0001AA1000000000IK7N', '110101200001011111', '06', 1, 1, 1, '0001AA10000000000B48', '其他银行', '支行',
  '北京', '北京', '受益人甲', '6222B' from eprk_draw where draw_type = '0';
insert into eprk_belong_proportion (pk_belong, source_bill, pk_person, pk_accounttype, belong_rate)
  select 'B' || source_bill, source_bill, pk_person, '0001AA10000000000T31', 0.6 from (select pk_keep source_bill, pk_person from eprk_keep
  union all select pk_draw, pk_person from eprk_draw where pk_draw like '%.%' union all select pk_person_out, pk_person from eprk_person_out
  union all select pk_inner_move, pk_person from eprk_inner_move) b;
insert into eprk_belong_proportion (pk_belong, source_bill, pk_person, pk_accounttype, belong_rate) select 'B2' || pk_keep, pk_keep, pk_person, '0001AA10000000000T20', 0.5 from eprk_keep;
insert into eprk_beneficiary_alter (pk_beneficiary_alter, pk_info_manage, pk_person, pk_org) select 'BA' || pk_person, 'BeneficiaryAlter.' || sfx, pk_person, pk_org from t_psn;
insert into eprk_beneficiary_sub (pk_beneficiary_alter, sequence, beneficiary_name, gender, birthday, pk_identity_type, identity_no, beneficial_ratio, relation)
  select 'BA' || pk_person, 1, '新受益' || name, 1, '2001-01-01', '0001AA1000000000IK7N', '110101200101011111', 1, '06' from t_psn;
insert into eprk_identifyinfo_alter (pk_identifyinfo_alter, pk_info_manage, pk_person, pk_org, name_sub, name_before, identity_no_sub, identity_no_before,
  pk_identity_type, pk_identity_type_before, serial_no, ts)
  select 'IA' || pk_person, 'IdentifyinfoAlter.' || sfx, pk_person, pk_org, case pk_person when 'P1' then '张叁' else name end, name,
  case pk_person when 'P2' then '11010119800202123x' else identity_no end, identity_no,
  case pk_person when 'P3' then '0001AA1000000000IK7N' else pk_identity_type end, pk_identity_type, substr(pk_person, 2), '2024-05-01 10:00:00' from t_psn;
insert into eprk_identifyinfo_alter_b (pk_identifyinfo_alter, alter_item, alter_pre, alter_sub) values
  ('IAP1', '姓名', '张三', '张叁'), ('IAP2', '证件号码', '110101800202123', '11010119800202123x'), ('IAP3', '证件类型', '2', '1');
insert into eprk_personinfo_alter (pk_personinfo_alter, pk_info_manage, pk_person, pk_org, code, gender, birthday, employed_date, join_date, join_plan_date,
  email, telephone, address, postcode, person_type, pk_corp_dept, retire_age, ajust_age, ajust_year, last_wage_sum, join_status, memo, operate_time)
  select 'PA' || pk_person, 'PersoninfoAlter.' || sfx, pk_person, pk_org, code, gender, birthday, employed_date, join_date, join_plan_date, email,
  '13900000000', address, postcode, person_type, pk_corp_dept, retire_age, ajust_age, ajust_year, last_wage_sum, join_status, memo, '10:00:00' from t_psn;
insert into eprk_personinfo_alter_b (pk_personinfo_alter, alter_field, alter_sub) values ('PAP1', 'telephone', '13900000000'), ('PAP2', 'gender', '1'),
  ('PAP3', 'address', '广州');
insert into eprk_base_pay_edit (pk_base_pay_edit, pk_info_manage, pk_person, pk_org) select 'BP' || pk_person, 'BasePayEdit.' || sfx, pk_person, pk_org from t_psn;
insert into eprk_base_pay_edit_b (pk_base_pay_edit, alter_field, alter_sub) values ('BPP1', 'account_code', '6222999'), ('BPP1', 'pk_bank', '0001AA10000000000B01'),
  ('BPP2', 'if_stop', 'Y'), ('BPP3', 'draw_freq', '03');
drop view t_psn;
drop view t_type;

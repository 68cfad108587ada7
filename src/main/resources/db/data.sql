-- Seed rows the jobs need.
insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values ('0001', null, '0001', '01', '集团公司', 1);
insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values ('0001AA10000000000A01', '0001', '0001', '0101', '第一分公司', 2);
insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values ('0001AA10000000000A02', '0001', '0001', '0102', '第二分公司', 2);
insert into sm_org (pk_org, parent_pk, one_level_org, org_code, org_name, org_level) values ('0001AA10000000000A11', '0001AA10000000000A01', '0001', '010101', '第一分公司营业部', 3);
insert into sm_user (pk_user, user_code, user_name, pk_org) values ('0001AA10000000000U01', 'admin', '系统管理员', '0001');
-- Identity types; identity_code is numeric text (the SQL decodes it as a number).
insert into eprk_identity_type (pk_identity_type, identity_code, identity_name, pk_org) values
('0001AA1000000000IK7N', '1', '身份证', null), ('0001AA1000000100IK7N', '2', '护照', null), ('0001AA1000000200IK7N', '3', '军官证', null),
('0001AA1000000300IK7N', '4', '港澳台通行证', null), ('0001AA1000000400IK7N', '5', '外国人居留证', null), ('0001AA1000000500IK7N', '6', '其他', null),
('0001AA1000000600IK7N', '7', '无证件', null);
insert into eprk_businesstype (pk_businesstype, code, name) values
('Person', 'Person', '人员新增'), ('PersonIn', 'PersonIn', '人员转入'), ('PersonOut', 'PersonOut', '人员转出'), ('Keep', 'Keep', '人员保留'),
('KeepReturn', 'KeepReturn', '保留恢复'), ('KeepContr', 'KeepContr', '保留账户缴费'), ('ContrList', 'ContrList', '正常缴费'), ('PaySpecial', 'PaySpecial', '补缴'),
('CorpContr', 'CorpContr', '企业账户缴费'), ('FreezeThaw', 'FreezeThaw', '冻结解冻'), ('InnerMove', 'InnerMove', '内部转移'),
('InnerMoveBelong', 'InnerMoveBelong', '内部转移归属'), ('IdentifyinfoAlter', 'IdentifyinfoAlter', '识别信息变更'),
('PersoninfoAlter', 'PersoninfoAlter', '人员信息变更'), ('BeneficiaryAlter', 'BeneficiaryAlter', '受益人变更'), ('BasePayEdit', 'BasePayEdit', '支付信息变更'),
('TransferAlter', 'TransferAlter', '转移变更'), ('DeadDraw', 'DeadDraw', '死亡领取'), ('RamDraw', 'RamDraw', '一次性领取'),
('RetireManyDraw', 'RetireManyDraw', '退休分期领取'), ('PayMonths', 'PayMonths', '按月支付'), ('Pay', 'Pay', '支付');
-- Account types (equity_subject 0 employee-corporate: the employer's part of a person's account; 1 employee-personal;
-- 2 corporate, not a person's). The group's: 200 / 2001 (0), 300 / 3000 (1) hold what persons brought in and vest by the
-- vesting rules; 3001 (0) and 4001 (1) take the monthly contributions of an org without accounts of its own; 1xx its
-- public accounts (2). Each branch's own: 2001 unvested equity (not paid into directly) and 2002 its public account (2),
-- 3001 (0) and 4001 (1), which take its persons' contributions. A person's accounts are of each code his org's, else
-- the group's.
insert into eprk_accounttype (pk_accounttype, code, name, equity_subject, pk_org) values
('0001AA10000000000T20', '200', '企业缴费', 0, '0001'), ('0001AA10000000000T21', '2001', '企业补缴', 0, '0001'),
('0001AA10000000000T30', '300', '个人缴费', 1, '0001'), ('0001AA10000000000T31', '3000', '企业缴费归属', 1, '0001'),
('0001AA10000000000T32', '3001', '员工企业账户', 0, '0001'), ('0001AA10000000000T41', '4001', '员工个人账户', 1, '0001'),
('0001AA10000000000T10', '100', '企业账户', 2, '0001'), ('0001AA10000000000T11', '101', '企业账户缴费', 2, '0001'),
('0001AA10000000000T12', '102', '企业账户收益', 2, '0001'), ('0001AA10000000000T13', '103', '企业账户其他', 2, '0001'),
('0001AA10000000000T50', '2001', '第一分公司未归属权益账户', 2, '0001AA10000000000A01'), ('0001AA10000000000T51', '2002', '第一分公司单位公共账户', 2, '0001AA10000000000A01'),
('0001AA10000000000T52', '3001', '第一分公司员工企业账户', 0, '0001AA10000000000A01'), ('0001AA10000000000T53', '4001', '第一分公司员工个人账户', 1, '0001AA10000000000A01'),
('0001AA10000000000T54', '2001', '第二分公司未归属权益账户', 2, '0001AA10000000000A02'), ('0001AA10000000000T55', '2002', '第二分公司单位公共账户', 2, '0001AA10000000000A02'),
('0001AA10000000000T56', '3001', '第二分公司员工企业账户', 0, '0001AA10000000000A02'), ('0001AA10000000000T57', '4001', '第二分公司员工个人账户', 1, '0001AA10000000000A02');
-- The group's plan; account_admin is the administrator code the generator registry is keyed by:
-- the codes of AccountAdminEnum (BC 中国银行 head-office format, CLPC_ABC 国寿养老, CCB 建设银行) and BOC (中国银行, older format),
-- ABC 农业银行, ICBC 工商银行, BOCOM 交通银行, CMB 招商银行, CSG.
insert into eprk_plan (pk_plan, pk_org, name, code, trustee_name, trust_name, join_plan_date, is_group_plan, group_plan_code, account_admin) values
('0001AA10000000000P01', '0001', '集团企业年金计划', 'P0001', '受托人', '托管人', '2010-01-01', 'N', null, 'BC');
-- The group's business settings; is_assets: a new person may bring assets (新增人员's 转入资产).
insert into eprk_business_set (pk_business_set, pk_org, is_sumfile_by_corp, is_create_clpc_unite_sumfile, is_create_accmanage_sumfile, is_employed_date,
  is_join_date, is_join_plan_date, is_keep_assign_belong_rate, is_out_assign_belong_rate, is_pay_assign_belong_rate, is_need_leave_move_date,
  is_identity_birth_validate, is_identity_char_validate, is_identity_gender_validate, is_only_200_300_contrlist, is_assets, is_inner_move) values
('0001AA10000000000S01', '0001', 'Y', 'N', 'N', 'Y', 'Y', 'Y', 'N', 'N', 'N', 'N', 'Y', 'Y', 'Y', 'N', 'Y', 'Y');
insert into eprk_corporation (pk_corporation, pk_org, name, account_corp_no, account_corp_no2, corp_no, corp_customer_no, build_acc_model) values
('0001AA10000000000C01', '0001', '集团公司', 'C01', 'A01', '01', 'K01', 0), ('0001AA10000000000C02', '0001AA10000000000A01', '第一分公司', 'C0101', 'A0101', '0101', 'K0101', 1),
('0001AA10000000000C03', '0001AA10000000000A02', '第二分公司', 'C0102', 'A0102', '0102', 'K0102', 1),
('0001AA10000000000C04', '0001AA10000000000A11', '第一分公司营业部', 'C010101', 'A010101', '010101', 'K010101', 0);
insert into eprk_bank (pk_bank, bank_code, bank_name) values
('0001AA10000000000B01', '01', '中国工商银行'), ('0001AA10000000000B02', '02', '中国银行'), ('0001AA10000000000B48', '48', '其他');
-- What an administrator calls a value of an item (ContrastUtil).
insert into eprk_contrast (account_admin, alter_item, item_value, contrast_value) values
('ICBC', '证件类型', '1', '身份证'), ('ICBC', '证件类型', '2', '护照'), ('ICBC', '证件类型', '3', '军官证'), ('ICBC', '证件类型', '4', '港澳台通行证'),
('ICBC', '证件类型', '5', '外国人居留证'), ('ICBC', '证件类型', '6', '其他');
-- Generator registry (GenApplyDataBO): kinds apply (application file), sum (summary form), month / allmonth (monthly files of several sums).
insert into eprk_gendata_class (pk_businesstype, account_admin, gen_kind, class_name) values
('BeneficiaryAlter', 'BOC', 'apply', 'nc.bs.eprk.gendata.BeneficiaryGenBoc'),
('Pay', 'BOC', 'apply', 'nc.bs.eprk.gendata.DrawGenBoc'),
('PayMonths', 'BOC', 'apply', 'nc.bs.eprk.gendata.DrawGenBoc'),
('RamDraw', 'BOC', 'apply', 'nc.bs.eprk.gendata.DrawGenBoc'),
('DeadDraw', 'BOC', 'apply', 'nc.bs.eprk.gendata.DrawGenBoc'),
('RetireManyDraw', 'BOC', 'apply', 'nc.bs.eprk.gendata.DrawGenBoc'),
('FreezeThaw', 'BOC', 'apply', 'nc.bs.eprk.gendata.FreezeThawGenBoc'),
('IdentifyinfoAlter', 'BOC', 'apply', 'nc.bs.eprk.gendata.IdentifyinfoAlterGenBoc'),
('InnerMove', 'BOC', 'apply', 'nc.bs.eprk.gendata.InnerMoveGenBoc'),
('Keep', 'BOC', 'apply', 'nc.bs.eprk.gendata.KeepGenBoc'),
('BasePayEdit', 'BC', 'apply', 'nc.bs.eprk.gendata.BasePayEditGenNewBoc'),
('ContrList', 'BC', 'apply', 'nc.bs.eprk.gendata.ContrListGenNewBoc'),
('PaySpecial', 'BC', 'apply', 'nc.bs.eprk.gendata.ContrListGenNewBoc'),
('KeepContr', 'BC', 'apply', 'nc.bs.eprk.gendata.ContrListGenNewBoc'),
('CorpContr', 'BC', 'apply', 'nc.bs.eprk.gendata.CorpContrGenNewBoc'),
('Pay', 'BC', 'apply', 'nc.bs.eprk.gendata.DrawGenNewBoc'),
('PayMonths', 'BC', 'apply', 'nc.bs.eprk.gendata.DrawGenNewBoc'),
('RamDraw', 'BC', 'apply', 'nc.bs.eprk.gendata.DrawGenNewBoc'),
('DeadDraw', 'BC', 'apply', 'nc.bs.eprk.gendata.DrawGenNewBoc'),
('RetireManyDraw', 'BC', 'apply', 'nc.bs.eprk.gendata.DrawGenNewBoc'),
('IdentifyinfoAlter', 'BC', 'apply', 'nc.bs.eprk.gendata.IdentifyinfoAlterGenNewBoc'),
('InnerMove', 'BC', 'apply', 'nc.bs.eprk.gendata.InnerMoveGenNewBoc'),
('Keep', 'BC', 'apply', 'nc.bs.eprk.gendata.KeepGenNewBoc'),
('KeepReturn', 'BC', 'apply', 'nc.bs.eprk.gendata.KeepReturnGenNewBoc'),
('PersoninfoAlter', 'BC', 'apply', 'nc.bs.eprk.gendata.PersonAlterGenNewBoc'),
('Person', 'BC', 'apply', 'nc.bs.eprk.gendata.PersonGenNewBoc'),
('PersonOut', 'BC', 'apply', 'nc.bs.eprk.gendata.PersonOutGenNewBoc'),
('BeneficiaryAlter', 'ABC', 'apply', 'nc.bs.eprk.gendata.BeneficiaryGenAbc'),
('Keep', 'ABC', 'apply', 'nc.bs.eprk.gendata.ChangeStatusGenAbc'),
('KeepReturn', 'ABC', 'apply', 'nc.bs.eprk.gendata.ChangeStatusGenAbc'),
('FreezeThaw', 'ABC', 'apply', 'nc.bs.eprk.gendata.FreezeThawGenAbc'),
('IdentifyinfoAlter', 'ABC', 'apply', 'nc.bs.eprk.gendata.IdentifyinfoAlterGenAbc'),
('PersonIn', 'ABC', 'apply', 'nc.bs.eprk.gendata.PersonInGenAbc'),
('BeneficiaryAlter', 'ABC', 'month', 'nc.bs.eprk.gendata.BeneficiaryMonthGenAbc'),
('Keep', 'ABC', 'month', 'nc.bs.eprk.gendata.ChangeStatusMonthGenAbc'),
('KeepReturn', 'ABC', 'month', 'nc.bs.eprk.gendata.ChangeStatusMonthGenAbc'),
('FreezeThaw', 'ABC', 'month', 'nc.bs.eprk.gendata.FreezeThawMonthGenAbc'),
('PersonOut', 'ABC', 'month', 'nc.bs.eprk.gendata.PersonOutMonthGenAbc'),
('ContrList', 'ABC', 'month', 'nc.bs.eprk.gendata.ContrSumMonthGenAbc'),
('PaySpecial', 'ABC', 'month', 'nc.bs.eprk.gendata.ContrSumMonthGenAbc'),
('KeepContr', 'ABC', 'month', 'nc.bs.eprk.gendata.ContrSumMonthGenAbc'),
('CorpContr', 'ABC', 'month', 'nc.bs.eprk.gendata.ContrSumMonthGenAbc'),
('IdentifyinfoAlter', 'ABC', 'allmonth', 'nc.bs.eprk.gendata.IdentifyinfoAlterAllMonthGenAbc'),
('BeneficiaryAlter', 'CCB', 'apply', 'nc.bs.eprk.gendata.BeneficiaryGenCcb'),
('Keep', 'CCB', 'apply', 'nc.bs.eprk.gendata.ChangeStatusGenCcb'),
('KeepReturn', 'CCB', 'apply', 'nc.bs.eprk.gendata.ChangeStatusGenCcb'),
('FreezeThaw', 'CCB', 'apply', 'nc.bs.eprk.gendata.FreezeThawGenCcb'),
('IdentifyinfoAlter', 'CCB', 'apply', 'nc.bs.eprk.gendata.IdentifyinfoAlterGenCcb'),
('BeneficiaryAlter', 'CCB', 'month', 'nc.bs.eprk.gendata.BeneficiaryMonthGenCcb'),
('Keep', 'CCB', 'month', 'nc.bs.eprk.gendata.ChangeStatusMonthGenCcb'),
('KeepReturn', 'CCB', 'month', 'nc.bs.eprk.gendata.ChangeStatusMonthGenCcb'),
('FreezeThaw', 'CCB', 'month', 'nc.bs.eprk.gendata.FreezeThawMonthGenCcb'),
('PersonOut', 'CCB', 'month', 'nc.bs.eprk.gendata.PersonOutMonthGenCcb'),
('ContrList', 'CCB', 'month', 'nc.bs.eprk.gendata.ContrSumMonthGenCcb'),
('PaySpecial', 'CCB', 'month', 'nc.bs.eprk.gendata.ContrSumMonthGenCcb'),
('KeepContr', 'CCB', 'month', 'nc.bs.eprk.gendata.ContrSumMonthGenCcb'),
('CorpContr', 'CCB', 'month', 'nc.bs.eprk.gendata.ContrSumMonthGenCcb'),
('IdentifyinfoAlter', 'CCB', 'allmonth', 'nc.bs.eprk.gendata.IdentifyinfoAlterAllMonthGenCcb'),
('FreezeThaw', 'ICBC', 'apply', 'nc.bs.eprk.gendata.FreezeThawGenIcbc'),
('IdentifyinfoAlter', 'ICBC', 'apply', 'nc.bs.eprk.gendata.IdentifyinfoAlterGenIcbc'),
('KeepReturn', 'ICBC', 'apply', 'nc.bs.eprk.gendata.KeepReturnGenIcbc'),
('ContrList', 'ICBC', 'apply', 'nc.bs.eprk.gendata.PaymentGenIcbc'),
('PaySpecial', 'ICBC', 'apply', 'nc.bs.eprk.gendata.PaymentGenIcbc'),
('KeepContr', 'ICBC', 'apply', 'nc.bs.eprk.gendata.PaymentGenIcbc'),
('ContrList', 'ICBC', 'sum', 'nc.bs.eprk.gendata.ContrSumGenIcbc'),
('PaySpecial', 'ICBC', 'sum', 'nc.bs.eprk.gendata.ContrSumGenIcbc'),
('KeepContr', 'ICBC', 'sum', 'nc.bs.eprk.gendata.ContrSumGenIcbc'),
('CorpContr', 'ICBC', 'sum', 'nc.bs.eprk.gendata.ContrSumGenIcbc'),
('BeneficiaryAlter', 'BOCOM', 'apply', 'nc.bs.eprk.gendata.BeneficiaryGenBocom'),
('FreezeThaw', 'BOCOM', 'apply', 'nc.bs.eprk.gendata.FreezeThawBocom'),
('IdentifyinfoAlter', 'BOCOM', 'apply', 'nc.bs.eprk.gendata.IdentifyinfoAlterGenBocom'),
('InnerMove', 'BOCOM', 'apply', 'nc.bs.eprk.gendata.InnerMoveBocom'),
('KeepContr', 'BOCOM', 'apply', 'nc.bs.eprk.gendata.KeepContrGenBocom'),
('Keep', 'BOCOM', 'apply', 'nc.bs.eprk.gendata.KeepGenBocom'),
('KeepReturn', 'BOCOM', 'apply', 'nc.bs.eprk.gendata.KeepReturnGenBocom'),
('PersonIn', 'BOCOM', 'apply', 'nc.bs.eprk.gendata.PersonInBocom'),
('IdentifyinfoAlter', 'CMB', 'apply', 'nc.bs.eprk.gendata.IdentifyinfoAlterGenCmb'),
('PersoninfoAlter', 'CMB', 'apply', 'nc.bs.eprk.gendata.IdentifyinfoAlterGenCmb'),
('InnerMove', 'CMB', 'apply', 'nc.bs.eprk.gendata.InnerMoveCmb'),
('Keep', 'CMB', 'apply', 'nc.bs.eprk.gendata.KeepGenCmb'),
('ContrList', 'CMB', 'apply', 'nc.bs.eprk.gendata.PaymentGenCmb'),
('PaySpecial', 'CMB', 'apply', 'nc.bs.eprk.gendata.PaymentGenCmb'),
('KeepContr', 'CMB', 'apply', 'nc.bs.eprk.gendata.PaymentGenCmb'),
('PersonOut', 'CMB', 'apply', 'nc.bs.eprk.gendata.PersonOutGenCmb'),
('BeneficiaryAlter', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.BeneficiaryAlterGenChinaLife'),
('DeadDraw', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.DeadDrawGenChinaLife'),
('FreezeThaw', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.FreezeThawGenChinaLife'),
('IdentifyinfoAlter', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.IdentifyinfoAlterGenChinaLife'),
('InnerMove', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.InnerMoveGenChinaLife'),
('KeepContr', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.KeepContrGenChinaLife'),
('Keep', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.KeepGenChinaLife'),
('KeepReturn', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.KeepReturnGenChinaLife'),
('PersoninfoAlter', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.PersoninfoAlterGenChinaLife'),
('RamDraw', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.RamDrawGenChinaLife'),
('RetireManyDraw', 'CLPC_ABC', 'apply', 'nc.bs.eprk.gendata.RetireManyDrawGenChinaLife'),
('BeneficiaryAlter', 'CSG', 'apply', 'nc.bs.eprk.gendata.BeneficiaryAlterCsg'),
('ContrList', 'CSG', 'apply', 'nc.bs.eprk.gendata.ContrListCsg'),
('DeadDraw', 'CSG', 'apply', 'nc.bs.eprk.gendata.DeadDrawCsg'),
('FreezeThaw', 'CSG', 'apply', 'nc.bs.eprk.gendata.FreezeThawCsg'),
('IdentifyinfoAlter', 'CSG', 'apply', 'nc.bs.eprk.gendata.IdentifyinfoAlterCsg'),
('InnerMove', 'CSG', 'apply', 'nc.bs.eprk.gendata.InnerMoveCsg'),
('KeepContr', 'CSG', 'apply', 'nc.bs.eprk.gendata.KeepContrCsg'),
('Keep', 'CSG', 'apply', 'nc.bs.eprk.gendata.KeepCsg'),
('KeepReturn', 'CSG', 'apply', 'nc.bs.eprk.gendata.KeepReturnCsg'),
('PersonIn', 'CSG', 'apply', 'nc.bs.eprk.gendata.PersonInCsg'),
('PersoninfoAlter', 'CSG', 'apply', 'nc.bs.eprk.gendata.PersoninfoAlterCsg'),
('RamDraw', 'CSG', 'apply', 'nc.bs.eprk.gendata.RamDrawCsg'),
('Person', null, 'sum', 'nc.bs.eprk.gendata.PersonSumNewGenBO'),
('PersonIn', null, 'sum', 'nc.bs.eprk.gendata.PersonSumNewGenBO'),
('PersonOut', null, 'sum', 'nc.bs.eprk.gendata.PersonSumNewGenBO'),
('InnerMove', null, 'sum', 'nc.bs.eprk.gendata.PersonSumNewGenBO'),
('Keep', null, 'sum', 'nc.bs.eprk.gendata.PersonSumNewGenBO'),
('KeepReturn', null, 'sum', 'nc.bs.eprk.gendata.PersonSumNewGenBO'),
('FreezeThaw', null, 'sum', 'nc.bs.eprk.gendata.PersonSumNewGenBO');

-- Function registry: menu groups (no class) and nodes; a node's parameter holds its values as key=value;… (businesstype, showInfo).
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('0001', '基础数据', null, null, null);
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000101', '行业', 'nc.ui.eprk.IndustryUI', null, '0001');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000102', '证件类型', 'nc.ui.eprk.IdentityTypeUI', null, '0001');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000103', '单位部门', 'nc.ui.eprk.CorpDeptUI', null, '0001');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000104', '保留计划', 'nc.ui.eprk.KeepPlanUI', null, '0001');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000105', '计划', 'nc.ui.eprk.PlanUI', null, '0001');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000106', '单位', 'nc.ui.eprk.CorporationUI', null, '0001');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000107', '集团编码设置', 'nc.ui.eprk.GroupCodeSetUI', null, '0001');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000108', '账户规则', 'nc.ui.eprk.AccountRuleUI', null, '0001');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000109', '账户管理', 'nc.ui.eprk.AccounttypeUI', null, '0001');
-- Function registry: the business menu (task screens; parameter businesstype = a pk of eprk_businesstype).
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('0003', '业务处理', null, null, null);
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000301', '员工续期冻结、解冻', 'nc.ui.eprk.FreezeThawUI', 'businesstype=FreezeThaw', '0003');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000302', '保留人员回原计划', 'nc.ui.eprk.KeepReturnUI', 'businesstype=KeepReturn', '0003');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000303', '人员内部调动', 'nc.ui.eprk.InnerMoveUI', 'businesstype=InnerMove', '0003');
-- Function registry: the report menu (one node per query definition; parameter = query-definition id).
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('0002', '报表查询', null, null, null);
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000201', '人员报表', null, null, '0002');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000202', '计划报表', null, null, '0002');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000203', '单位与业务报表', null, null, '0002');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00012501', '个人缴费明细', 'gbu.ui.foundation.querymodel.QueryModelUI', 'ContrPersonDetailRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020101', '账户余额查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'BalanceRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020102', '暂停恢复查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'FreezeThawQueryRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020103', '内部转移人员查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'InnerMoveQueryRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020104', '人员归属查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonBelongQueryRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020105', '人员缴费情况', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonContrRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020106', '减员查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonDecreaseRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020107', '增员查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonIncreaseRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020108', '员工花名册（薪资）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonInfoDefRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020109', '员工花名册', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonInfoRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020110', '人员月度缴费', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonMonthContrRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020111', '人员失效查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonOutQueryRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020112', '转出人员查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonOutRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020113', '专项缴费人员查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonSpecialContrRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020114', '单位人员名单', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersonWhereRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020115', '人员变更信息查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PersoninfoAlertQueryRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020116', '人员转移查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PsnOrgRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020117', '参保人员信息查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'QueryPersonRepair', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020118', '人员月缴费明细', 'gbu.ui.foundation.querymodel.QueryModelUI', 'person_month_contr', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020119', '减员查询（含下级）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'person_decrease_b', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020120', '增员查询（含下级）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'person_increase_b', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020121', '专项缴费人员（含下级）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'person_special_contr_b', '000201');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020201', '方案变更查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanAlterRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020202', '方案变更查询（含信息变更）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanAlterRepairBCM', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020203', '计划申请查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanApplyRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020204', '计划完成情况（续缴）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanContrKeepRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020205', '计划完成情况（增员缴费）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanContrListRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020206', '计划完成情况（正常缴费）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanContrNormalRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020207', '计划完成情况（单位缴费）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanContrPublicRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020208', '计划完成情况（缴费）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanContrRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020209', '计划完成情况（领取人数）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanContrSpecialRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020210', '计划信息查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanInfoRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020211', '计划年金账户情况', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanKeepRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020212', '计划统计日期', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanOrgStatdateRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020213', '计发待遇人数（境外）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanPaymentAboardRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020214', '待选领取情况', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanPaymentBatRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020215', '继续受益人数', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanPaymentContinueRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020216', '丧亡待遇人数', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanPaymentDeadRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020217', '尾随人数', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanPaymentManyRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020218', '回拨计划分时', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanPaymentOnceRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020219', '外部定期存款实际明细', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanPaymentOutRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020220', '回拨计划', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanPaymentRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020221', '回拨计划汇总', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanPaymentSumRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020222', '新增计划公共报表', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanPublicRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020223', '新增计划专项报表', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PlanSpecialRepair', '000202');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020301', '缴费汇总表', 'gbu.ui.foundation.querymodel.QueryModelUI', 'ContrSumRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020302', '单位账户明细', 'gbu.ui.foundation.querymodel.QueryModelUI', 'CorpAccountDetailRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020303', '集团合同查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'CorpContrQueryRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020304', '单位月度领取人数', 'gbu.ui.foundation.querymodel.QueryModelUI', 'CorpDrawMonthRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020305', '单位信息查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'CorpInfoRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020306', '内部转入人数', 'gbu.ui.foundation.querymodel.QueryModelUI', 'CorpInnerMoveInAmountRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020307', '内部转出人数', 'gbu.ui.foundation.querymodel.QueryModelUI', 'CorpInnerMoveOutAmountRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020308', '内部转移统计', 'gbu.ui.foundation.querymodel.QueryModelUI', 'CorpInnerMoveRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020309', '集团组织查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'CorpWhereRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020310', '集团业务按日查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'GroupBusinessByDayQueryRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020311', '集团业务按月查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'GroupBusinessQueryRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020312', '集团缴费查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'GroupContrQueryRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020313', '信息管理人数查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'InfoProcessWhereRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020314', '通知书查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'Notice_infoRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020315', '汇总单查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'OrgRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020316', '缴费明细表', 'gbu.ui.foundation.querymodel.QueryModelUI', 'OrgWhereRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020317', '单位业务余额明细表', 'gbu.ui.foundation.querymodel.QueryModelUI', 'Org_businessRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020318', '支付信息查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PayInfoRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020319', '支付指令查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'PaymentOrderRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020320', '信息处理查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'QueryInfoProcessWhereRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020321', '汇总单查询（按权限）', 'gbu.ui.foundation.querymodel.QueryModelUI', 'QueryOrgRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020322', '缴费报表', 'gbu.ui.foundation.querymodel.QueryModelUI', 'ReportContrRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020323', '机构信息查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'infoOrgRepair', '000203');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('00020324', '信息管理查询', 'gbu.ui.foundation.querymodel.QueryModelUI', 'infomanageWhereRepair', '000203');

-- Persons, one row each, each name once (the blocks below give them their tasks, balances, beneficiaries, payments):
-- 第一分公司: 赵一 (identity number ending in x) and 孙三 (a passport with an x before its last character) for the report
--   nodes' identity search, the keep-return task of the business sums, contributions and freeze/thaw; 周四 and 吴五 with their
--   full data for the person businesses and the task screens; 卫十一 and 蒋十二 of retirement age and 韩十四 (退休, drawing
--   by account) for the payments; 李四 kept (离职保留) for keep contributions and the return to the plan.
-- 第二分公司: 钱二 (number ending in x; the inner-move task of the business sums), contributions; 郑六 and 王七 with their
--   full data for the person businesses (keep) and the inner move; 沈十三 who dies (死亡领取) and 杨十五 (退休, a payment
--   the bank returned) for the payments; 周五 kept, as 李四.
-- 第一分公司营业部: 褚十, whose contributions are paused (解冻; a freeze/thaw task takes persons of one status).
-- All are in force (billstatus 5) and have what the rules ask of them (p_wage: the yearly wage last_wage_sum, of the
-- contribution rules; p_work_years: from join_date, of the vesting rules); 韩十四 and 杨十五, retired, pay no more.
insert into eprk_person (pk_person, pk_org, init_org, name, code, plan_code, pk_identity_type, identity_no, gender, birthday, person_status, contr_status,
  account_status, effect_date, join_date, last_wage_sum, billstatus, datastatus) values
('0001AA10000000000E01', '0001AA10000000000A01', '0001AA10000000000A01', '赵一', 'E101', 'E101', '0001AA1000000000IK7N', '11010119900101001X', 1, '1990-01-01', 0, 0, '10', '2012-01-01', '2012-01-01', 60000, 5, 1),
('0001AA10000000000E02', '0001AA10000000000A02', '0001AA10000000000A02', '钱二', 'E102', 'E102', '0001AA1000000000IK7N', '11010119900202002X', 2, '1990-02-02', 0, 0, '10', '2012-01-01', '2012-01-01', 72000, 5, 1),
('0001AA10000000000E03', '0001AA10000000000A01', '0001AA10000000000A01', '孙三', 'E103', 'E103', '0001AA1000000100IK7N', 'G123456X7', 1, null, 0, 0, '10', '2012-01-01', '2012-01-01', 48000, 5, 1),
('0001AA10000000000E04', '0001AA10000000000A01', '0001AA10000000000A01', '李四', 'E104', 'E104', '0001AA1000000000IK7N', '110101198505050034', 1, '1985-05-05', 1, 0, '20', '2012-01-01', '2012-01-01', 36000, 5, 1),
('0001AA10000000000E05', '0001AA10000000000A02', '0001AA10000000000A02', '周五', 'E105', 'E105', '0001AA1000000000IK7N', '110101198606060056', 1, '1986-06-06', 1, 0, '20', '2012-01-01', '2012-01-01', 48000, 5, 1),
('0001AA10000000000E06', '0001AA10000000000A11', '0001AA10000000000A11', '褚十', 'E106', 'E106', '0001AA1000000000IK7N', '110101198706060069', 2, '1987-06-06', 0, 1, '10', '2012-01-01', '2012-01-01', 54000, 5, 1);
insert into eprk_person (pk_person, pk_org, init_org, name, code, plan_code, pk_identity_type, identity_no, gender, birthday, employed_date, join_date,
  join_plan_date, effect_date, person_status, contr_status, account_status, data_source, person_type, pk_corp_dept, telephone, email, address,
  postcode, last_wage_sum, join_status, billstatus, datastatus) values
('0001AA10000000000E11', '0001AA10000000000A01', '0001AA10000000000A01', '周四', 'G011', 'E201', '0001AA1000000000IK7N', '110101198003150017', 1,
 '1980-03-15', '2002-07-01', '2015-03-01', '2015-06-01', '2015-06-01', 0, 0, '10', '0', '0001AA10000000000V02', '0001AA10000000000D01', '13800000011',
 'zhousi@example.com', '北京市东城区一号', '100010', 120000, 1, 5, 1),
('0001AA10000000000E12', '0001AA10000000000A01', '0001AA10000000000A01', '吴五', 'G012', 'E202', '0001AA1000000000IK7N', '110101198511200025', 2,
 '1985-11-20', '2008-07-01', '2023-07-01', '2023-08-01', '2023-08-01', 0, 0, '10', '0', '0001AA10000000000V01', '0001AA10000000000D02', '13800000012',
 'wuwu@example.com', '北京市东城区二号', '100010', 96000, 1, 5, 1),
('0001AA10000000000E13', '0001AA10000000000A02', '0001AA10000000000A02', '郑六', 'G021', 'E203', '0001AA1000000000IK7N', '110102197806080034', 1,
 '1978-06-08', '2000-07-01', '2021-01-01', '2021-02-01', '2021-02-01', 0, 0, '10', '0', '0001AA10000000000V02', '0001AA10000000000D03', '13800000013',
 'zhengliu@example.com', '北京市西城区三号', '100032', 150000, 1, 5, 1),
('0001AA10000000000E14', '0001AA10000000000A02', '0001AA10000000000A02', '王七', 'G022', 'E204', '0001AA1000000000IK7N', '110102199004120048', 2,
 '1990-04-12', '2012-07-01', '2018-05-01', '2018-06-01', '2018-06-01', 0, 0, '10', '0', '0001AA10000000000V01', '0001AA10000000000D03', '13800000014',
 'wangqi@example.com', '北京市西城区四号', '100032', 88000, 1, 5, 1);
insert into eprk_person (pk_person, pk_org, init_org, name, code, plan_code, pk_identity_type, identity_no, gender, birthday, employed_date,
  retire_age, person_status, contr_status, effect_date, join_date, last_wage_sum, billstatus, datastatus) values
('0001AA10000000000E21', '0001AA10000000000A01', '0001AA10000000000A01', '卫十一', 'E121', 'E121', '0001AA1000000000IK7N', '110101196203150039', 1,
 '1962-03-15', '1984-07-01', 60, 0, 0, '2012-01-01', '2012-01-01', 90000, 5, 1),
('0001AA10000000000E22', '0001AA10000000000A01', '0001AA10000000000A01', '蒋十二', 'E122', 'E122', '0001AA1000000000IK7N', '110101196807010045', 2,
 '1968-07-01', '1990-07-01', 55, 0, 0, '2012-01-01', '2012-01-01', 84000, 5, 1),
('0001AA10000000000E23', '0001AA10000000000A02', '0001AA10000000000A02', '沈十三', 'E123', 'E123', '0001AA1000000000IK7N', '110101197005200052', 1,
 '1970-05-20', '1992-07-01', 60, 0, 0, '2012-01-01', '2012-01-01', 60000, 5, 1),
('0001AA10000000000E24', '0001AA10000000000A01', '0001AA10000000000A01', '韩十四', 'E124', 'E124', '0001AA1000000000IK7N', '110101196001100076', 1,
 '1960-01-10', '1982-07-01', 60, 3, 0, '2012-01-01', '2012-01-01', null, 5, 1),
('0001AA10000000000E25', '0001AA10000000000A02', '0001AA10000000000A02', '杨十五', 'E125', 'E125', '0001AA1000000000IK7N', '11010119651111008X', 2,
 '1965-11-11', '1987-07-01', 55, 3, 0, '2012-01-01', '2012-01-01', null, 5, 1);

-- Plan and corporation services (PlanBO, CorporationBO, AccountRuleBO): the seeded plan and corporations are in force
-- (datastatus 1) and taken up by the account administrator (billstatus 5 已回执); the group's rule sets: two contribution
-- rules (of the yearly wage, the monthly 8 % the employer pays and 4 % the person pays) and a vesting rule; the vesting
-- rule the first branch applies to the corporate contribution account.
update eprk_plan set billstatus = 5, datastatus = 1 where pk_plan = '0001AA10000000000P01';
update eprk_corporation set billstatus = 5, datastatus = 1;
-- The seeded accounts are the group plan's, confirmed by the account administrator (billstatus 5 已确认); account_type is
-- the first digit of the code (AccounttypeBO codes new accounts by it).
update eprk_accounttype set account_type = cast(substr(code, 1, 1) as int), pk_plan = '0001AA10000000000P01', billstatus = 5, datastatus = 1;
insert into eprk_rule_set (pk_rule_set, rule_no, rule_name, rule_expression, rule_key_values, rule_kind, rule_type, pk_org) values
('0001AA10000000000R01', 'R01', '企业缴费8%', '[个人工资]*0.08/12', '个人工资=p_wage', 0, 1, '0001'),
('0001AA10000000000R03', 'R03', '个人缴费4%', '[个人工资]*0.04/12', '个人工资=p_wage', 0, 1, '0001'),
('0001AA10000000000R02', 'R02', '满5年全部归属', '[工作年限] >= 5 ? 1 : [工作年限]*0.2', '工作年限=p_work_years', 0, 2, '0001');
insert into eprk_account_rule (pk_account_rule, pk_plan, pk_org, pk_account_type, rule_type, rule_level, pk_rule_set, billstatus, datastatus) values
('0001AA10000000000L01', '0001AA10000000000P01', '0001AA10000000000A01', '0001AA10000000000T20', 2, 1, '0001AA10000000000R02', 0, 1);

-- Business sums (BusinessUploadUI, QueryBusinessUI): the admin belongs to the group; the keep-return applications of the
-- group are uploaded by the org after summing (billstatus set), inner moves are not; two reported and answered tasks
-- (billstatus 5, info_status 4), not yet summed: keep-return of 赵一 and 孙三 (第一分公司), inner move of 钱二 (第二分公司 → 第一分公司).
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('0004', '业务汇总', null, null, null);
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000401', '业务申请包上传', 'nc.ui.eprk.BusinessUploadUI', 'showInfo=true', '0004');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000402', '业务汇总查询', 'nc.ui.eprk.QueryBusinessUI', null, '0004');
insert into eprk_user_group (pk_user, pk_org) values ('0001AA10000000000U01', '0001');
insert into eprk_billstatus_set (pk_billstatus_set, pk_org, pk_type, is_need_org_upload_affirm_file) values
('0001AA10000000000Z01', '0001', 'KeepReturn', 'Y'), ('0001AA10000000000Z02', '0001', 'InnerMove', 'N');
insert into eprk_info_manage (pk_info_manage, pk_businesstype, serial_no, yearmoth, info_status, billstatus, operate_date, operate_org,
  apply_persons, record_persons) values
('0001AA10000000000I01', 'KeepReturn', 'KR202405001', '202405', 4, 5, '2024-05-06', '0001AA10000000000A01', 2, 2),
('0001AA10000000000I02', 'InnerMove', 'IM202405001', '202405', 4, 5, '2024-05-07', '0001AA10000000000A02', 1, 1);
insert into eprk_keep_return (pk_keep_return, pk_info_manage, pk_person, pk_org) values
('0001AA10000000000K01', '0001AA10000000000I01', '0001AA10000000000E01', '0001AA10000000000A01'),
('0001AA10000000000K02', '0001AA10000000000I01', '0001AA10000000000E03', '0001AA10000000000A01');
insert into eprk_inner_move (pk_inner_move, pk_info_manage, pk_person, pk_old_org, pk_new_org, pk_org, operate_date) values
('IM01', '0001AA10000000000I02', '0001AA10000000000E02', '0001AA10000000000A02', '0001AA10000000000A01',
 '0001AA10000000000A02', '2024-05-07');
-- Identity types as IdentityTypeUI keeps them (its check reads the fixed-length flag of each): the identity card is
-- 15 or 18 characters long, the other types of no fixed length.
update eprk_identity_type set if_fixedlength = 'N', billstatus = 0, datastatus = 1;
update eprk_identity_type set if_fixedlength = 'Y', identity_length1 = 15, identity_length2 = 18 where pk_identity_type = '0001AA1000000000IK7N';

-- Payments (PayMonthsUI, DeadDrawUI, BasePayEditUI, PayEditUI): the menu 待遇支付, its nodes by business type; the balances
-- of the persons of retirement age (卫十一, 蒋十二), of 沈十三, who dies, with his beneficiaries of the first order, of the
-- retired 韩十四, drawing by account (an answered payment with its draw-mode lines, to change on 支付信息修改), and of the
-- retired 杨十五, whose payment the bank returned (退票, to edit on 退票处理). The answered tasks were taken up before (no
-- operating org to sum them).
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('0007', '待遇支付', null, null, null);
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000701', '待遇支付', 'nc.ui.eprk.PayMonthsUI', 'businesstype=PayMonths', '0007');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000702', '一次性领取', 'nc.ui.eprk.PayMonthsUI', 'businesstype=RamDraw', '0007');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000703', '退休分期领取', 'nc.ui.eprk.PayMonthsUI', 'businesstype=RetireManyDraw', '0007');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000704', '死亡领取', 'nc.ui.eprk.DeadDrawUI', 'businesstype=DeadDraw', '0007');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000705', '支付信息修改', 'nc.ui.eprk.BasePayEditUI', 'businesstype=BasePayEdit', '0007');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000706', '退票处理', 'nc.ui.eprk.PayEditUI', 'businesstype=Pay', '0007');
insert into eprk_assets (pk_assets, pk_person, pk_accounttype, sum) values
('0001AA10000000000X01', '0001AA10000000000E21', '0001AA10000000000T30', 30000), ('0001AA10000000000X02', '0001AA10000000000E21', '0001AA10000000000T31', 60000),
('0001AA10000000000X03', '0001AA10000000000E22', '0001AA10000000000T30', 24000), ('0001AA10000000000X04', '0001AA10000000000E22', '0001AA10000000000T31', 36000),
('0001AA10000000000X05', '0001AA10000000000E23', '0001AA10000000000T30', 15000), ('0001AA10000000000X06', '0001AA10000000000E23', '0001AA10000000000T31', 25000),
('0001AA10000000000X07', '0001AA10000000000E24', '0001AA10000000000T30', 40000), ('0001AA10000000000X08', '0001AA10000000000E24', '0001AA10000000000T31', 80000),
('0001AA10000000000X09', '0001AA10000000000E24', '0001AA10000000000T53', 10000),
('0001AA10000000000X10', '0001AA10000000000E25', '0001AA10000000000T30', 20000), ('0001AA10000000000X11', '0001AA10000000000E25', '0001AA10000000000T31', 30000);
insert into eprk_beneficiary (pk_beneficiary, pk_person, name, gender, birthday, relation, pk_identity_type, identity_no, sequence, percent) values
('0001AA10000000000Y21', '0001AA10000000000E23', '沈小明', 1, '1995-02-10', '06', '0001AA1000000000IK7N', '110101199502100019', 1, 0.6),
('0001AA10000000000Y22', '0001AA10000000000E23', '王芳', 2, '1972-08-08', '04', '0001AA1000000000IK7N', '11010119720808002X', 1, 0.4);
insert into eprk_info_manage (pk_info_manage, pk_businesstype, serial_no, yearmoth, info_status, billstatus, operate_date, reply_date,
  apply_persons, record_persons) values
('0001AA10000000000I21', 'RetireManyDraw', 'RM202401001', '202401', 4, 5, '2024-01-15', '2024-01-20', 1, 1),
('0001AA10000000000I22', 'PayMonths', 'PM202402001', '202402', 4, 5, '2024-02-15', '2024-02-20', 1, 1);
insert into eprk_draw (pk_draw, pk_info_manage, pk_person, pk_org, pk_bank, draw_type, draw_mode, draw_freq, fix_draw_num, paid_sum,
  first_draw_flag, compensation_mode, draw_avenue, province, city, branch_bank_name, account_name, account_code, back_flag, billstatus,
  datastatus, operate_date) values
('0001AA10000000000D24', '0001AA10000000000I21', '0001AA10000000000E24', '0001AA10000000000A01', '0001AA10000000000B01', '4', null, null, null,
 1500, null, 1, 1, '北京', '北京', '朝阳支行', '韩十四', '6222000011112222', '0', 0, 1, '2024-01-15'),
('0001AA10000000000D25', '0001AA10000000000I22', '0001AA10000000000E25', '0001AA10000000000A02', '0001AA10000000000B02', '4', '01', '02', 100,
 500, 0, 0, 1, '上海', '上海', '浦东支行', '杨十五', '6013000000000001', '1', 0, 1, '2024-02-15');
insert into eprk_draw_mode (pk_draw_mode, pk_draw, pk_info_manage, pk_person, code, draw_mode, draw_freq, fix_draw_num, first_draw_flag,
  once_offset_sum) values
('0001AA10000000000M01', '0001AA10000000000D24', '0001AA10000000000I21', '0001AA10000000000E24', '300|3000|3001', '01', '02', 120, 0, null),
('0001AA10000000000M02', '0001AA10000000000D24', '0001AA10000000000I21', '0001AA10000000000E24', '4001', '04', null, null, 1, 500);


-- Contribution screens (menu 缴费业务: ContrListUI, CorpContrUI, KeepContrUI, PaySpecialUI), over each branch's accounts
-- (2002 corporate public, 3001 employee-corporate, 4001 employee-personal). The contribution rules (规则类型 1) that
-- 获取缴费 and 下载缴费清单 evaluate for each person: each branch's on its 3001 and 4001, the group's on its own 3001 and
-- 4001 for an org without rules (营业部); a kept person pays into his personal account (4001) only. The kept persons'
-- balances.
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('0006', '缴费业务', null, null, null);
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000601', '续期缴费', 'nc.ui.eprk.ContrListUI', 'businesstype=ContrList', '0006');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000602', '公共账户缴费', 'nc.ui.eprk.CorpContrUI', 'businesstype=CorpContr', '0006');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000603', '保留账户缴费', 'nc.ui.eprk.KeepContrUI', 'businesstype=KeepContr', '0006');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000604', '特殊缴费', 'nc.ui.eprk.PaySpecialUI', 'businesstype=PaySpecial', '0006');
insert into eprk_account_rule (pk_account_rule, pk_plan, pk_org, pk_account_type, rule_type, rule_level, pk_rule_set_general, billstatus, datastatus) values
('0001AA10000000000L21', '0001AA10000000000P01', '0001', '0001AA10000000000T32', 1, 1, '0001AA10000000000R01', 0, 1),
('0001AA10000000000L22', '0001AA10000000000P01', '0001', '0001AA10000000000T41', 1, 1, '0001AA10000000000R03', 0, 1),
('0001AA10000000000L23', '0001AA10000000000P01', '0001AA10000000000A01', '0001AA10000000000T52', 1, 1, '0001AA10000000000R01', 0, 1),
('0001AA10000000000L24', '0001AA10000000000P01', '0001AA10000000000A01', '0001AA10000000000T53', 1, 1, '0001AA10000000000R03', 0, 1),
('0001AA10000000000L25', '0001AA10000000000P01', '0001AA10000000000A02', '0001AA10000000000T56', 1, 1, '0001AA10000000000R01', 0, 1),
('0001AA10000000000L26', '0001AA10000000000P01', '0001AA10000000000A02', '0001AA10000000000T57', 1, 1, '0001AA10000000000R03', 0, 1);
insert into eprk_assets (pk_assets, pk_person, pk_accounttype, sum) values
('0001AA10000000000X31', '0001AA10000000000E04', '0001AA10000000000T53', 5000), ('0001AA10000000000X32', '0001AA10000000000E05', '0001AA10000000000T57', 6000);


-- Person businesses (PersonUI, PersoninfoAlterUI, IdentifyinfoAlterUI, BeneficiaryAlterUI, PersonOutUI, KeepUI): their menu; levels,
-- departments and the investment combination a new person is given; the balances of 周四, 吴五, 郑六 and 王七 in the
-- corporate (200) and personal (300) accounts and their beneficiaries; the group's vesting rule for its corporate accounts.
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('0005', '人员业务', null, null, null);
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000501', '新增人员', 'nc.ui.eprk.PersonUI', 'businesstype=Person', '0005');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000502', '一般信息变更', 'nc.ui.eprk.PersoninfoAlterUI', 'businesstype=PersoninfoAlter', '0005');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000503', '关键信息变更', 'nc.ui.eprk.IdentifyinfoAlterUI', 'businesstype=IdentifyinfoAlter', '0005');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000504', '受益人信息变更', 'nc.ui.eprk.BeneficiaryAlterUI', 'businesstype=BeneficiaryAlter', '0005');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000505', '人员转出', 'nc.ui.eprk.PersonOutUI', 'businesstype=PersonOut', '0005');
insert into sm_funcregister (fun_code, fun_name, class_name, parameter, parent_code) values ('000506', '人员保留', 'nc.ui.eprk.KeepUI', 'businesstype=Keep', '0005');
insert into eprk_level (pk_level, level_code, level_name, pk_org) values ('0001AA10000000000V01', '01', '员工', '0001'), ('0001AA10000000000V02', '02', '经理', '0001');
insert into eprk_corp_dept (pk_corp_dept, dept_name, pk_org) values ('0001AA10000000000D01', '综合部', '0001AA10000000000A01'),
('0001AA10000000000D02', '业务部', '0001AA10000000000A01'), ('0001AA10000000000D03', '营销部', '0001AA10000000000A02');
insert into eprk_invest_comb (pk_invest_comb, code, name) values ('0001AA10000000000F01', 'F01', '稳健组合');
insert into eprk_invest_assign (pk_invest_assign, pk_org, pk_invest_comb, invest_percent) values ('0001AA10000000000F11', '0001', '0001AA10000000000F01', 1);
insert into eprk_assets (pk_assets, pk_person, pk_accounttype, sum) values
('0001AA10000000000X21', '0001AA10000000000E11', '0001AA10000000000T20', 24000), ('0001AA10000000000X22', '0001AA10000000000E11', '0001AA10000000000T30', 12000),
('0001AA10000000000X23', '0001AA10000000000E12', '0001AA10000000000T20', 8000), ('0001AA10000000000X24', '0001AA10000000000E12', '0001AA10000000000T30', 4000),
('0001AA10000000000X25', '0001AA10000000000E13', '0001AA10000000000T20', 30000), ('0001AA10000000000X26', '0001AA10000000000E13', '0001AA10000000000T30', 15000),
('0001AA10000000000X27', '0001AA10000000000E14', '0001AA10000000000T20', 18000), ('0001AA10000000000X28', '0001AA10000000000E14', '0001AA10000000000T30', 9000);
insert into eprk_beneficiary (pk_beneficiary, pk_person, name, gender, birthday, relation, pk_identity_type, identity_no, percent, sequence) values
('0001AA10000000000Y11', '0001AA10000000000E11', '李梅', 2, '1982-05-06', '04', '0001AA1000000000IK7N', '110101198205060028', 0.6, 1),
('0001AA10000000000Y12', '0001AA10000000000E11', '周小', 1, '2010-09-01', '06', '0001AA1000000000IK7N', '110101201009010036', 0.4, 1),
('0001AA10000000000Y13', '0001AA10000000000E12', '陈强', 1, '1984-02-02', '05', '0001AA1000000000IK7N', '11010119840202005X', 1, 1),
('0001AA10000000000Y14', '0001AA10000000000E13', '郑母', 2, '1950-01-01', '03', '0001AA1000000000IK7N', '110102195001010021', 1, 1);
insert into eprk_account_rule (pk_account_rule, pk_plan, pk_org, pk_account_type, rule_type, rule_level, pk_rule_set, billstatus, datastatus) values
('0001AA10000000000L11', '0001AA10000000000P01', '0001', '0001AA10000000000T20', 2, 1, '0001AA10000000000R02', 0, 1),
('0001AA10000000000L12', '0001AA10000000000P01', '0001', '0001AA10000000000T21', 2, 1, '0001AA10000000000R02', 0, 1);

-- Tables and views that the code names, with the columns it uses (H2 in MODE=Oracle stands in for Oracle).
create table sm_org (
  pk_org varchar2(20) primary key,
  parent_pk varchar2(20),
  one_level_org varchar2(20),
  org_code varchar2(50),
  org_name varchar2(200),
  org_level number(2),
  billstatus number(2) default 5
);

create table sm_user (
  pk_user varchar2(20) primary key,
  user_code varchar2(50),
  user_name varchar2(200),
  pk_org varchar2(20)
);

create table eprk_info_manage (
  pk_info_manage varchar2(20) primary key,
  pk_business_sum varchar2(20),
  pk_businesstype varchar2(30),
  serial_no varchar2(30),
  yearmoth varchar2(6),
  yearmoth_start varchar2(6),
  info_status number(2),
  billstatus number(2),
  reply_date varchar2(10),
  operate_date varchar2(10),
  operate_time varchar2(8),
  operate_org varchar2(20),
  pk_operator varchar2(20),
  process_org varchar2(20),
  pk_processor varchar2(20),
  process_date varchar2(10),
  process_time varchar2(8),
  process_opinion varchar2(500),
  lastaudit_org varchar2(20),
  pk_lastaudit varchar2(20),
  lastaudit_date varchar2(10),
  lastaudit_time varchar2(8),
  apply_persons number(10),
  total_cash number(16,2),
  record_persons number(10),
  record_cash number(16,2),
  draw_type varchar2(2),
  in_plan_code varchar2(50),
  account_type varchar2(50),
  corpacc_cash number(16,2),
  pcacc_cash number(16,2),
  record_corpacc_cash number(16,2),
  record_pcacc_cash number(16,2)
);

create table eprk_business_sum (
  pk_business_sum varchar2(20) primary key,
  business_apply_no varchar2(50),
  sum_serialno varchar2(50),
  apply_serialno varchar2(50),
  pk_org varchar2(20),
  pk_businesstype varchar2(30),
  operate_date varchar2(10),
  sum_process_status number(2),
  contr_period varchar2(50),
  processor varchar2(50),
  processor_phone varchar2(30),
  processor_identitytype varchar2(20),
  processor_identity_no varchar2(30),
  ts varchar2(19),
  sum_blob blob,
  confirm_blob blob,
  confirm_blob2 blob,
  other_blob blob,
  submit_blob blob,
  blob_filepath varchar2(200),
  other_blob_filepath varchar2(200),
  submit_filepath varchar2(200),
  pk_operator varchar2(20),
  operate_time varchar2(8),
  isupload number(2),
  blob_filename varchar2(200),
  confirm_filename varchar2(200),
  confirm_filename2 varchar2(200),
  other_blobname varchar2(200),
  submit_blobname varchar2(200)
);

create table eprk_person (
  pk_person varchar2(20) primary key,
  pk_org varchar2(20),
  init_org varchar2(20),
  pk_info_manage varchar2(20),
  name varchar2(100),
  code varchar2(50),
  plan_code varchar2(50),
  out_code varchar2(50),
  customer_no varchar2(50),
  pk_identity_type varchar2(20),
  identity_no varchar2(30),
  gender number(1),
  birthday varchar2(10),
  employed_date varchar2(10),
  join_date varchar2(10),
  join_plan_date varchar2(10),
  person_status number(2),
  contr_status number(1),
  account_status number(2),
  person_type varchar2(20),
  pk_corp_dept varchar2(20),
  telephone varchar2(30),
  email varchar2(100),
  address varchar2(200),
  postcode varchar2(10),
  last_wage_sum number(16,2),
  retire_age number(3),
  ajust_age number(3),
  ajust_year number(4),
  join_status varchar2(2),
  memo varchar2(500),
  data_source varchar2(1),
  pk_define1 varchar2(20),
  pk_define2 varchar2(20),
  pk_define3 varchar2(20),
  pk_define4 varchar2(20),
  pk_define5 varchar2(20),
  pk_define6 varchar2(20),
  pk_define7 varchar2(20),
  pk_define8 varchar2(20),
  pk_define9 varchar2(20),
  pk_define10 varchar2(20),
  char_define1 varchar2(200),
  char_define2 varchar2(200),
  char_define3 varchar2(200),
  char_define4 varchar2(200),
  char_define5 varchar2(200),
  char_define6 varchar2(200),
  char_define7 varchar2(200),
  char_define8 varchar2(200),
  char_define9 varchar2(200),
  char_define10 varchar2(200),
  num_define1 number(16,2),
  num_define2 number(16,2),
  num_define3 number(16,2),
  num_define4 number(16,2),
  num_define5 number(16,2),
  num_define6 number(16,2),
  num_define7 number(16,2),
  num_define8 number(16,2),
  num_define9 number(16,2),
  num_define10 number(16,2),
  date_define1 varchar2(10),
  date_define2 varchar2(10),
  date_define3 varchar2(10),
  date_define4 varchar2(10),
  date_define5 varchar2(10),
  date_define6 varchar2(10),
  date_define7 varchar2(10),
  date_define8 varchar2(10),
  date_define9 varchar2(10),
  date_define10 varchar2(10),
  effect_date varchar2(10),
  disable_date varchar2(10),
  billstatus number(2)
);

create table eprk_contr_list (
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_org varchar2(20),
  pk_accounttype varchar2(20),
  cash number(16,2),
  cash_before number(16,2),
  cash_tax number(16,2),
  contr_type number(1),
  period varchar2(6),
  contr_effect_date varchar2(10)
);

create table eprk_corp_contr (
  pk_info_manage varchar2(20),
  pk_org varchar2(20),
  pk_accounttype varchar2(20),
  corp_contr number(16,2)
);

create table eprk_accounttype (
  pk_accounttype varchar2(20) primary key,
  code varchar2(10),
  name varchar2(100),
  equity_subject number(1),
  pk_org varchar2(20)
);

create table eprk_corporation (
  pk_corporation varchar2(20) primary key,
  pk_org varchar2(20),
  name varchar2(200),
  account_corp_no varchar2(50),
  account_corp_no2 varchar2(50),
  corp_no varchar2(50),
  corp_customer_no varchar2(50),
  build_acc_model number(1)
);

create table eprk_plan (
  pk_plan varchar2(20) primary key,
  pk_org varchar2(20),
  name varchar2(200),
  code varchar2(50),
  trustee_name varchar2(200),
  trust_name varchar2(200),
  join_plan_date varchar2(10),
  is_group_plan varchar2(1),
  group_plan_code varchar2(50),
  account_admin varchar2(20)
);

-- Numbers of the plan and corporation submissions to the account administrator (apply numbers, event serial numbers).
create sequence eprk_apply_no_seq;
create sequence eprk_serial_no_seq;

create table eprk_identity_type (
  pk_identity_type varchar2(20) primary key,
  identity_code varchar2(10),
  identity_name varchar2(50),
  pk_org varchar2(20)
);

create table eprk_keep (
  pk_keep varchar2(20) primary key,
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_org varchar2(20),
  operate_date varchar2(10),
  leave_date varchar2(10),
  vest_prop number(5,2),
  vest_mode varchar2(2),
  contr_mode varchar2(2),
  memo varchar2(500),
  belong_type varchar2(2)
);

create table eprk_keep_return (
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_org varchar2(20)
);

create table eprk_belong_proportion (
  pk_belong varchar2(20) primary key,
  source_bill varchar2(20),
  pk_person varchar2(20),
  pk_accounttype varchar2(20),
  belong_rate number(7,4)
);

create table eprk_freeze_thaw (
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_org varchar2(20),
  after_status number(1),
  serial_no varchar2(30)
);

create table eprk_inner_move (
  pk_inner_move varchar2(20) primary key,
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_old_org varchar2(20),
  pk_new_org varchar2(20),
  pk_org varchar2(20),
  operate_date varchar2(10),
  leave_date varchar2(10),
  movestatus number(1),
  ts varchar2(19)
);

create table eprk_person_out (
  pk_person_out varchar2(20) primary key,
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_org varchar2(20),
  in_plan_code varchar2(50),
  in_plan_name varchar2(200),
  in_org_name varchar2(200),
  in_admin_name varchar2(200),
  in_assignee_name varchar2(200),
  in_trustee_name varchar2(200),
  in_acc_bank varchar2(20),
  in_branch_bank varchar2(200),
  province varchar2(50),
  city varchar2(50),
  account_name varchar2(200),
  account_code varchar2(50),
  belong_type varchar2(2),
  person_out_mode varchar2(2)
);

create table eprk_draw (
  pk_draw varchar2(20) primary key,
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_org varchar2(20),
  pk_bank varchar2(20),
  draw_type varchar2(2),
  draw_mode varchar2(2),
  draw_freq varchar2(2),
  fix_draw_num number(4),
  draw_month number(3),
  once_draw_sum number(16,2),
  first_draw_sum number(16,2),
  once_offset_sum number(16,2),
  paid_sum number(16,2),
  first_draw_flag varchar2(1),
  compensation_mode number(1),
  if_drop varchar2(1),
  manager_mode varchar2(2),
  draw_avenue number(2),
  vest_mode varchar2(2),
  vest_percent number(7,4),
  memo varchar2(500),
  other_account_bank varchar2(200),
  branch_bank_name varchar2(200),
  province varchar2(50),
  city varchar2(50),
  account_name varchar2(200),
  account_code varchar2(50),
  leave_date varchar2(10),
  dead_date varchar2(10),
  offset_corp_no varchar2(50),
  belong_type varchar2(2),
  proposer_phone varchar2(30),
  operate_date varchar2(10)
);

create table eprk_draw_mode (
  pk_draw varchar2(20),
  code varchar2(50),
  draw_mode varchar2(2),
  draw_freq varchar2(2),
  draw_month number(3),
  draw_day number(2),
  fix_draw_num number(4),
  max_draw_num number(4),
  max_draw_sum number(16,2),
  once_draw_sum number(16,2),
  first_draw_sum number(16,2),
  once_offset_sum number(16,2),
  first_offset_sum number(16,2),
  first_draw_flag varchar2(1),
  offset_code varchar2(20),
  offset_corp_no varchar2(20),
  pk_accounttype varchar2(20)
);

create table eprk_bank (
  pk_bank varchar2(20) primary key,
  bank_code varchar2(10),
  bank_name varchar2(100)
);

create table eprk_beneficiary (
  pk_person varchar2(20),
  name varchar2(100),
  gender number(1),
  birthday varchar2(10),
  relation varchar2(2),
  pk_identity_type varchar2(20),
  identity_no varchar2(30),
  percent number(7,4)
);

create table eprk_beneficiary_alter (
  pk_beneficiary_alter varchar2(20) primary key,
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_org varchar2(20)
);

create table eprk_beneficiary_sub (
  pk_beneficiary_alter varchar2(20),
  sequence number(3),
  beneficiary_name varchar2(100),
  gender number(1),
  birthday varchar2(10),
  pk_identity_type varchar2(20),
  identity_no varchar2(30),
  beneficial_ratio number(7,4),
  relation varchar2(2)
);

create table eprk_beneficiary_info (
  pk_dead_draw varchar2(20),
  beneficiary_name varchar2(100),
  beneficiary_gender number(1),
  birthday varchar2(10),
  pk_identity_type varchar2(20),
  identity_no varchar2(30),
  relation varchar2(2),
  beneficiary_order number(2),
  beneficiary_percent number(7,4),
  draw_avenue number(2),
  pk_bank varchar2(20),
  other_account_bank varchar2(200),
  branch_bank_name varchar2(200),
  province varchar2(50),
  city varchar2(50),
  account_name varchar2(200),
  account_code varchar2(50)
);

create table eprk_identifyinfo_alter (
  pk_identifyinfo_alter varchar2(20) primary key,
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_org varchar2(20),
  name_sub varchar2(100),
  name_before varchar2(100),
  identity_no_sub varchar2(30),
  identity_no_before varchar2(30),
  pk_identity_type varchar2(20),
  pk_identity_type_before varchar2(20),
  serial_no number(10),
  ts varchar2(19)
);

create table eprk_identifyinfo_alter_b (
  pk_identifyinfo_alter varchar2(20),
  alter_item varchar2(50),
  alter_pre varchar2(200),
  alter_sub varchar2(200)
);

create table eprk_personinfo_alter (
  pk_personinfo_alter varchar2(20) primary key,
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_org varchar2(20),
  code varchar2(50),
  gender number(1),
  birthday varchar2(10),
  employed_date varchar2(10),
  join_date varchar2(10),
  join_plan_date varchar2(10),
  email varchar2(100),
  telephone varchar2(30),
  address varchar2(200),
  postcode varchar2(10),
  person_type varchar2(20),
  pk_corp_dept varchar2(20),
  retire_age number(3),
  ajust_age number(3),
  ajust_year number(4),
  last_wage_sum number(16,2),
  join_status varchar2(2),
  memo varchar2(500),
  operate_time varchar2(8)
);

create table eprk_personinfo_alter_b (
  pk_personinfo_alter varchar2(20),
  alter_field varchar2(50),
  alter_sub varchar2(200)
);

create table eprk_base_pay_edit (
  pk_base_pay_edit varchar2(20) primary key,
  pk_info_manage varchar2(20),
  pk_person varchar2(20),
  pk_org varchar2(20)
);

create table eprk_base_pay_edit_b (
  pk_base_pay_edit varchar2(20),
  alter_field varchar2(50),
  alter_sub varchar2(200)
);

create table eprk_assets (
  pk_person varchar2(20),
  pk_accounttype varchar2(20),
  sum number(16,2)
);

create table eprk_level (
  pk_level varchar2(20) primary key,
  level_code varchar2(20),
  level_name varchar2(100),
  pk_org varchar2(20)
);

create table eprk_corp_dept (
  pk_corp_dept varchar2(20) primary key,
  dept_name varchar2(200),
  pk_org varchar2(20)
);

create table eprk_custom_field (
  pk_custom_field varchar2(20) primary key,
  pk_org varchar2(20),
  pk_businesstype varchar2(30),
  field_name varchar2(30),
  custom_name varchar2(100),
  field_type number(1),
  field_status number(1),
  field_order number(3),
  pk_custom_ref varchar2(20)
);

create table eprk_custom_ref (
  pk_custom_ref varchar2(20) primary key
);

create table eprk_custom_refdata (
  pk_custom_refdata varchar2(20) primary key,
  pk_custom_ref varchar2(20),
  name varchar2(200)
);

create table eprk_corp_relation (
  pk_corporation varchar2(20),
  pk_parent varchar2(20),
  pk_group varchar2(20)
);

create table eprk_group_requisit (
  contr_times varchar2(6),
  check_date varchar2(10),
  serial_no number(10)
);

create table eprk_info_manage_log (
  pk_info_manage varchar2(20),
  operate_org varchar2(20)
);

create table eprk_user_group (
  pk_user varchar2(20),
  pk_org varchar2(20)
);

create table eprk_transfer_alter (
  pk_info_manage varchar2(20)
);

-- Business types (pk = code: 'Person', 'ContrList', ...).
create table eprk_businesstype (
  pk_businesstype varchar2(30) primary key,
  code varchar2(30),
  name varchar2(100)
);

-- Business settings of a group org (Business_setVO); flags 'Y'/'N'.
create table eprk_business_set (
  pk_business_set varchar2(20) primary key,
  pk_org varchar2(20),
  is_sumfile_by_corp varchar2(1),
  is_create_clpc_unite_sumfile varchar2(1),
  is_create_accmanage_sumfile varchar2(1),
  is_employed_date varchar2(1),
  is_join_date varchar2(1),
  is_join_plan_date varchar2(1),
  is_keep_assign_belong_rate varchar2(1),
  is_out_assign_belong_rate varchar2(1),
  is_pay_assign_belong_rate varchar2(1),
  is_need_leave_move_date varchar2(1),
  is_identity_birth_validate varchar2(1),
  is_identity_char_validate varchar2(1),
  is_identity_gender_validate varchar2(1),
  is_only_200_300_contrlist varchar2(1),
  is_assets varchar2(1),
  is_inner_move varchar2(1)
);

-- Workflow steps per bill, read through eprk_view_Workflow_execute.
create table eprk_workflow_execute (
  pk_workflow_execute varchar2(20) primary key,
  source_bill varchar2(20),
  billdefname varchar2(50),
  excute_status number(1),
  operate_code varchar2(20),
  if_will_execute varchar2(1),
  pk_org varchar2(20)
);

-- Value contrasts: a platform value of an item and the code an account administrator uses for it (ContrastUtil).
create table eprk_contrast (
  account_admin varchar2(20),
  alter_item varchar2(50),
  item_value varchar2(50),
  contrast_value varchar2(50)
);

-- Generator registry: the GenDataInterface class per business type, account administrator (null: any) and kind of file.
create table eprk_gendata_class (
  pk_businesstype varchar2(30),
  account_admin varchar2(20),
  gen_kind varchar2(20),
  class_name varchar2(200)
);

-- Every org of the subtree under root_org, itself included.
create view eprk_v_suborg as
with recursive sub (root_org, pk_org) as (
  select pk_org, pk_org from sm_org
  union all
  select sub.root_org, o.pk_org from sub join sm_org o on o.parent_pk = sub.pk_org
)
select sub.root_org, sub.pk_org, o.billstatus from sub join sm_org o on o.pk_org = sub.pk_org;

-- Info records with the stage of the business sum that took them up.
create view eprk_v_info_process as
select im.pk_info_manage pk_info_process, im.pk_business_sum, im.pk_businesstype, im.info_status, im.serial_no,
  im.apply_persons, im.total_cash, im.pk_operator, im.operate_date, im.operate_time, im.operate_org,
  bs.pk_operator pk_sumer, bs.operate_date sum_date, bs.operate_time sum_time, bs.pk_org sum_org,
  im.lastaudit_org, im.pk_lastaudit, im.lastaudit_date, im.lastaudit_time, im.reply_date, im.yearmoth, im.yearmoth_start
from eprk_info_manage im left join eprk_business_sum bs on bs.pk_business_sum = im.pk_business_sum;

create view eprk_view_Workflow_execute as
select source_bill, billdefname, excute_status, operate_code, if_will_execute, pk_org from eprk_workflow_execute;

-- Function registry (the desktop's menu): a row without class_name is a menu group; parameter is the node's
-- parameter (a report's query-definition id, a business type, showInfo).
create table sm_funcregister (
  fun_code varchar2(20) primary key,
  fun_name varchar2(200),
  class_name varchar2(200),
  parameter varchar2(200),
  parent_code varchar2(20)
);

-- Notices to orgs (Notice_infoRepair) and payment orders of a business sum (PaymentOrderRepair).
create table eprk_notice (
  pk_notice varchar2(20) primary key,
  pk_org varchar2(20),
  title varchar2(200),
  effect_date varchar2(10)
);

create table eprk_notice_b (
  pk_notice varchar2(20),
  pk_org varchar2(20),
  check_type varchar2(2)
);

create table eprk_payment_order (
  pk_payment_order varchar2(20) primary key,
  pk_business_sum varchar2(20),
  payment_type varchar2(2),
  payment_status varchar2(2),
  amount number(16,2)
);

-- Tables and columns the value objects map (Hibernate mappings in hbm/): keys of the detail tables, bill and data
-- status, and the fields the screens keep on their bills.
alter table eprk_accounttype add (account_type number(2), pk_plan varchar2(20), memo varchar2(500), billstatus number(2), datastatus number(2));
alter table eprk_corporation add (phone varchar2(30), mobile varchar2(30), email varchar2(100), postcode varchar2(10),
  billstatus number(2), datastatus number(2));
alter table eprk_corp_contr add (pk_corp_contr varchar2(20), pk_corporation varchar2(20), billstatus number(2), datastatus number(2));
alter table eprk_contr_list add (pk_contr_list varchar2(20), billstatus number(2), datastatus number(2));
alter table eprk_person add (datastatus number(2));
alter table eprk_assets add (pk_assets varchar2(20));
alter table eprk_beneficiary add (pk_beneficiary varchar2(20), sequence number(3));
alter table eprk_beneficiary_alter add (billstatus number(2), datastatus number(2));
alter table eprk_beneficiary_sub add (pk_beneficiary_sub varchar2(20), pk_person varchar2(20));
alter table eprk_draw add (proposer_id_type varchar2(20), proposer_id_no varchar2(30), proposer_name varchar2(100),
  proposer_address varchar2(200), proposer_post varchar2(10), back_flag varchar2(1), billstatus number(2), datastatus number(2));
alter table eprk_beneficiary_info add (pk_beneficiary_info varchar2(20));
alter table eprk_draw_mode add (pk_draw_mode varchar2(20), pk_info_manage varchar2(20), pk_person varchar2(20), pk_accounttypes varchar2(500));
alter table eprk_base_pay_edit add (pk_draw varchar2(20), draw_type varchar2(2), dead_date varchar2(10), account_name varchar2(200),
  vest_mode number(2), compensation_mode number(1), draw_avenue number(2), draw_mode varchar2(2), first_draw_flag varchar2(1),
  first_draw_sum number(16,2), once_offset_sum number(16,2), billstatus number(2), datastatus number(2));
alter table eprk_base_pay_edit_b add (pk_base_pay_edit_b varchar2(20), alter_item varchar2(50), alter_pre varchar2(200), alter_date varchar2(10));
alter table eprk_belong_proportion add (pk_businesstype varchar2(30), method varchar2(100), balance number(16,2), belong_sum number(16,2));
alter table eprk_identifyinfo_alter add (billstatus number(2), datastatus number(2));
alter table eprk_identifyinfo_alter_b add (pk_identifyinfo_alter_b varchar2(20), alter_date varchar2(10));
alter table eprk_personinfo_alter add (char_define1 varchar2(200), char_define2 varchar2(200), char_define3 varchar2(200),
  char_define4 varchar2(200), char_define5 varchar2(200), char_define6 varchar2(200), char_define7 varchar2(200), char_define8 varchar2(200),
  char_define9 varchar2(200), char_define10 varchar2(200), num_define1 number(16,2), num_define2 number(16,2), num_define3 number(16,2),
  num_define4 number(16,2), num_define5 number(16,2), num_define6 number(16,2), num_define7 number(16,2), num_define8 number(16,2),
  num_define9 number(16,2), num_define10 number(16,2), date_define1 varchar2(10), date_define2 varchar2(10), date_define3 varchar2(10),
  date_define4 varchar2(10), date_define5 varchar2(10), date_define6 varchar2(10), date_define7 varchar2(10), date_define8 varchar2(10),
  date_define9 varchar2(10), date_define10 varchar2(10), pk_define1 varchar2(20), pk_define2 varchar2(20), pk_define3 varchar2(20),
  pk_define4 varchar2(20), pk_define5 varchar2(20), pk_define6 varchar2(20), pk_define7 varchar2(20), pk_define8 varchar2(20),
  pk_define9 varchar2(20), pk_define10 varchar2(20), billstatus number(2), datastatus number(2));
alter table eprk_personinfo_alter_b add (pk_personinfo_alter_b varchar2(20), alter_item varchar2(50), alter_pre varchar2(200), alter_date varchar2(10));
alter table eprk_identity_type add (if_fixedlength varchar2(1), identity_length1 number(3), identity_length2 number(3), identity_length3 number(3),
  billstatus number(2), datastatus number(2));
alter table eprk_inner_move add (apply_date varchar2(10), billstatus number(2), datastatus number(2));
alter table eprk_keep add (billstatus number(2), datastatus number(2));
alter table eprk_keep_return add (pk_keep_return varchar2(20), billstatus number(2), datastatus number(2));
alter table eprk_freeze_thaw add (pk_freeze_thaw varchar2(20), cont_status number(1), billstatus number(2), datastatus number(2));
alter table eprk_person_out add (leave_date varchar2(10), benefit_vest_mode number(2), account_plan varchar2(20), other_acc_bank varchar2(200),
  memo varchar2(500), billstatus number(2), datastatus number(2));
alter table eprk_plan add (trust_code varchar2(20), trustee_type number(2), retiring_age_type number(2), male_retiring_age number(3),
  female_retiring_age number(3), last_wage number(16,2), contr_mode varchar2(2), pay_period number(2), pay_day number(2), draw_freq varchar2(2),
  draw_month number(3), assign_draw_day number(2), individ_end_condition varchar2(200), supply_start_point varchar2(200),
  supply_end_condition varchar2(200), sub_account_draw number(1), person_account_draw_mode varchar2(2), corp_account_draw_mode varchar2(2),
  memo varchar2(500), billstatus number(2), datastatus number(2));

create table eprk_account_rule (
  pk_account_rule varchar2(20) primary key,
  pk_plan varchar2(20),
  pk_org varchar2(20),
  pk_account_type varchar2(20),
  rule_type number(2),
  rule_level number(2),
  pk_rule_set varchar2(20),
  pk_rule_set_general varchar2(20),
  pk_rule_set_tax varchar2(20),
  billstatus number(2),
  datastatus number(2)
);

create table eprk_rule_set (
  pk_rule_set varchar2(20) primary key,
  rule_no varchar2(50),
  rule_name varchar2(200),
  rule_expression varchar2(2000),
  rule_key_values varchar2(2000),
  rule_kind number(2),
  rule_type number(2),
  pk_org varchar2(20)
);

create table eprk_invest_comb (
  pk_invest_comb varchar2(20) primary key,
  code varchar2(50),
  name varchar2(200)
);

create table eprk_invest (
  pk_invest varchar2(20) primary key,
  pk_person varchar2(20),
  pk_invest_comb varchar2(20),
  invest_percent number(7,4)
);

create table eprk_invest_assign (
  pk_invest_assign varchar2(20) primary key,
  pk_org varchar2(20),
  pk_invest_comb varchar2(20),
  invest_percent number(7,4)
);

create table eprk_beneficiary_pre (
  pk_beneficiary_pre varchar2(20) primary key,
  pk_beneficiary_alter varchar2(20),
  pk_person varchar2(20),
  sequence number(3),
  beneficiary_name varchar2(100),
  gender number(1),
  birthday varchar2(10),
  pk_identity_type varchar2(20),
  identity_no varchar2(30),
  beneficial_ratio number(7,4),
  relation varchar2(2)
);

create table eprk_industry (
  pk_industry varchar2(20) primary key,
  code varchar2(50),
  name varchar2(200),
  pk_super varchar2(20),
  billstatus number(2),
  datastatus number(2)
);

create table eprk_keep_plan (
  pk_keep_plan varchar2(20) primary key,
  pk_org varchar2(20),
  keep_plan_name varchar2(200),
  in_plan_code varchar2(50),
  in_plan_name varchar2(200),
  in_org_name varchar2(200),
  in_admin_name varchar2(200),
  in_assignee_name varchar2(200),
  in_trustee_name varchar2(200),
  in_acc_bank varchar2(20),
  other_acc_bank varchar2(200),
  in_branch_bank varchar2(200),
  province varchar2(50),
  city varchar2(50),
  account_name varchar2(200),
  account_code varchar2(50),
  is_group_plan varchar2(1),
  group_plan_code varchar2(50),
  billstatus number(2),
  datastatus number(2)
);

-- Bill-status settings per business type of a group org (BusinessUploadUI: Billstatus_setVO).
create table eprk_billstatus_set (
  pk_billstatus_set varchar2(20) primary key,
  pk_org varchar2(20),
  pk_type varchar2(30),
  is_need_org_upload_affirm_file varchar2(1)
);

-- Payment-information changes (BasePayEditUI) also change the payee's account and the periods of the payment.
alter table eprk_base_pay_edit add (pk_bank varchar2(20), other_account_bank varchar2(200), province varchar2(50), city varchar2(50),
  branch_bank_name varchar2(200), account_code varchar2(50), draw_freq varchar2(2), fix_draw_num number(4), once_draw_sum number(16,2));

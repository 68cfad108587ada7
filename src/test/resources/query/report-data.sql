-- Rows for the report tests (over the seed, less its persons): persons TP1 in A01, TP2 in A02, TP3 in A11 (under A01); corporations C01-C04 of 0001, A01, A02, A11.
delete from eprk_person;
insert into eprk_person (pk_person, pk_org, init_org, pk_info_manage, name, plan_code, pk_identity_type, identity_no, person_status, account_status, effect_date, disable_date, last_wage_sum, pk_define1) values
 ('TP1', '0001AA10000000000A01', '0001AA10000000000A01', 'TI0', '张三', 'E001', '0001AA1000000000IK7N', '110101198001010011', 0, 10, '2012-02-01', null, 5000, 'TRD1'),
 ('TP2', '0001AA10000000000A02', '0001AA10000000000A02', null, '李四', 'E002', '0001AA1000000000IK7N', '110101198002020022', 1, 43, '2012-02-01', '2012-04-05', 3000, null),
 ('TP3', '0001AA10000000000A11', '0001AA10000000000A01', 'TI0', '王五', 'E003', '0001AA1000000000IK7N', '110101198003030033', 0, 10, '2012-03-01', null, 4000, null);
insert into eprk_business_sum (pk_business_sum, business_apply_no, sum_serialno, pk_org, pk_businesstype, operate_date, sum_process_status, contr_period) values
 ('TS1', 'AP1', 'SN1', '0001AA10000000000A01', 'ContrList', '2012-03-10', 1, '2012年03月'),
 ('TS2', 'AP2', 'SN2', '0001AA10000000000A02', 'PersonOut', '2012-04-10', 3, null);
insert into eprk_info_manage (pk_info_manage, pk_business_sum, pk_businesstype, serial_no, yearmoth, yearmoth_start, info_status, billstatus, reply_date, operate_date, operate_org, lastaudit_org, record_persons, record_cash, apply_persons) values
 ('TI0', null, 'Person', '000', '201202', '201202', 4, 5, '2012-02-01', '2012-01-20', '0001AA10000000000A01', '0001', 2, 0, 2),
 ('TI1', 'TS1', 'ContrList', '001', '201203', '201203', 4, 5, '2012-03-05', '2012-03-01', '0001AA10000000000A01', '0001', 2, 250, 2),
 ('TI2', null, 'PaySpecial', '002', '201203', '201203', 2, 5, '2012-03-06', '2012-03-02', '0001AA10000000000A02', '0001', 1, 80, 1),
 ('TI3', 'TS2', 'KeepContr', '003', '201203', '201203', 4, 5, '2012-03-07', '2012-03-03', '0001AA10000000000A02', '0001', 1, 60, 1),
 ('TI4', 'TS1', 'CorpContr', '004', '201203', '201203', 4, 5, '2012-03-08', '2012-03-04', '0001AA10000000000A01', '0001', 0, 500, 0),
 ('TI5', 'TS2', 'PersonOut', '005', '201204', '201204', 4, 5, '2012-04-05', '2012-04-01', '0001AA10000000000A02', '0001', 1, 0, 1),
 ('TI6', null, 'InnerMove', '006', '201204', '201204', 4, 5, '2012-03-20', '2012-03-15', '0001AA10000000000A01', '0001', 1, 0, 1),
 ('TI7', null, 'FreezeThaw', '007', '201203', '201203', 4, 5, '2012-03-09', '2012-03-05', '0001AA10000000000A01', '0001', 1, 0, 1),
 ('TI8', null, 'PersoninfoAlter', '008', '201203', '201203', 1, 5, '2012-03-10', '2012-03-06', '0001AA10000000000A01', null, 1, 0, 1),
 ('TI9', null, 'RetireManyDraw', '009', '201203', '201203', 4, 5, '2012-03-11', '2012-03-07', '0001AA10000000000A01', '0001', 3, 1500, 3);
insert into eprk_contr_list (pk_info_manage, pk_person, pk_org, pk_accounttype, cash, cash_tax, contr_type, period, contr_effect_date, billstatus) values
 ('TI1', 'TP1', '0001AA10000000000A01', '0001AA10000000000T30', 100, null, 0, '201203', '2012-03-05', 5),
 ('TI1', 'TP1', '0001AA10000000000A01', '0001AA10000000000T20', 50, null, 0, '201203', '2012-03-05', 5),
 ('TI1', 'TP3', '0001AA10000000000A11', '0001AA10000000000T30', 100, null, 0, '201203', '2012-03-05', 5),
 ('TI2', 'TP2', '0001AA10000000000A02', '0001AA10000000000T30', 80, null, 1, '201203', '2012-03-06', 5),
 ('TI3', 'TP2', '0001AA10000000000A02', '0001AA10000000000T30', 60, 6, 2, '201203', '2012-03-07', 5);
-- The persons' balances (账户余额查询): what the contributions in force added.
insert into eprk_assets (pk_assets, pk_person, pk_accounttype, sum) values ('TA1', 'TP1', '0001AA10000000000T30', 100), ('TA2', 'TP1', '0001AA10000000000T20', 50),
 ('TA3', 'TP3', '0001AA10000000000T30', 100), ('TA4', 'TP2', '0001AA10000000000T30', 140);
insert into eprk_corp_contr (pk_info_manage, pk_org, pk_accounttype, corp_contr, billstatus) values ('TI4', '0001AA10000000000A01', '0001AA10000000000T20', 500, 5);
insert into eprk_person_out (pk_person_out, pk_info_manage, pk_person, pk_org, in_plan_name, in_org_name, in_admin_name, person_out_mode) values ('TPO1', 'TI5', 'TP2', '0001AA10000000000A02', '外部计划', '外部单位', '某管理人', '01');
insert into eprk_belong_proportion (pk_belong, source_bill, pk_person, pk_accounttype, belong_rate) values ('TBP1', 'TPO1', 'TP2', '0001AA10000000000T20', 0.5);
insert into eprk_inner_move (pk_inner_move, pk_info_manage, pk_person, pk_old_org, pk_new_org, pk_org, operate_date, movestatus) values ('TIM1', 'TI6', 'TP3', '0001AA10000000000A11', '0001AA10000000000A02', '0001AA10000000000A01', '2012-03-15', 1);
insert into eprk_freeze_thaw (pk_info_manage, pk_person, pk_org, after_status, serial_no) values ('TI7', 'TP1', '0001AA10000000000A01', 1, '001');
insert into eprk_personinfo_alter (pk_personinfo_alter, pk_info_manage, pk_person, pk_org, operate_time) values ('TPA1', 'TI8', 'TP1', '0001AA10000000000A01', '10:00:00');
insert into eprk_personinfo_alter_b (pk_personinfo_alter_b, pk_personinfo_alter, alter_item, alter_pre, alter_sub) values ('TPB1', 'TPA1', '电话', '1', '2');
insert into eprk_draw (pk_draw, pk_info_manage, pk_person, pk_org, draw_type, draw_mode, once_draw_sum) values
 ('TD1', 'TI9', 'TP1', '0001AA10000000000A01', '5', '04', 1000), ('TD2', 'TI9', 'TP3', '0001AA10000000000A11', '1', '01', 200), ('TD3', 'TI9', 'TP2', '0001AA10000000000A02', '3', '02', 300);
insert into eprk_corp_relation (pk_corporation, pk_parent, pk_group) values ('0001AA10000000000C01', null, '0001AA10000000000C01'),
 ('0001AA10000000000C02', '0001AA10000000000C01', '0001AA10000000000C01'), ('0001AA10000000000C03', '0001AA10000000000C01', '0001AA10000000000C01'),
 ('0001AA10000000000C04', '0001AA10000000000C02', '0001AA10000000000C01');
insert into eprk_group_requisit (contr_times, check_date, serial_no) values ('201202', '2012-02-25', 1), ('201203', '2012-03-25', 2), ('201203', '2012-03-20', 3);
insert into eprk_user_group (pk_user, pk_org) values ('0001AA10000000000U01', '0001AA10000000000A01'), ('0001AA10000000000U01', '0001AA10000000000A02');
insert into eprk_info_manage_log (pk_info_manage, operate_org) values ('TI1', '0001');
insert into eprk_workflow_execute (pk_workflow_execute, source_bill, billdefname, excute_status, operate_code, if_will_execute, pk_org) values ('TW1', 'TI8', 'InfoManage', 1, 'Audit', 'Y', '0001');
insert into eprk_custom_ref (pk_custom_ref) values ('TCR1');
insert into eprk_custom_refdata (pk_custom_refdata, pk_custom_ref, name) values ('TRD1', 'TCR1', 'A级');
insert into eprk_custom_field (pk_custom_field, pk_org, pk_businesstype, field_name, custom_name, field_type, field_status, field_order, pk_custom_ref) values
 ('TCF1', '0001', 'KeepContr', 'CASH_TAX', '税费额', 2, 0, 1, null), ('TCF2', '0001', 'Person', 'LAST_WAGE_SUM', '当月薪资', 1, 0, 1, null);
insert into eprk_notice (pk_notice, pk_org, title, effect_date) values ('TN1', '0001', '年度通知', '2012-03-01');
insert into eprk_notice_b (pk_notice, pk_org, check_type) values ('TN1', '0001AA10000000000A01', '1'), ('TN1', '0001AA10000000000A02', '2');
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, amount) values ('TPY1', 'TS1', '1', '0', 250);

-- Tables and views that the code names, with the columns it uses (H2 in MODE=Oracle stands in for Oracle).
create table sm_org (
  pk_org varchar2(20) primary key,
  parent_pk varchar2(20),
  one_level_org varchar2(20),
  org_code varchar2(50),
  org_name varchar2(200),
  org_level number(2)
);

create table sm_user (
  pk_user varchar2(20) primary key,
  user_code varchar2(50),
  user_name varchar2(200),
  pk_org varchar2(20)
);

-- Function registry (the desktop's menu): a row without class_name is a menu group; parameter is the node's
-- parameter (a report's query-definition id, a business type, showInfo).
create table sm_funcregister (
  fun_code varchar2(20) primary key,
  fun_name varchar2(200),
  class_name varchar2(200),
  parameter varchar2(200),
  parent_code varchar2(20)
);

/*
 * Builds, once and on demand, a table of create-table statements for the app's database. The table
 * is an Object array that alternates an Integer key with the String array of statements listed
 * under that key. Key 0 has no statements, key 1 creates a table holding a version number and a
 * note, and key 2 creates the staff, shop, goods, price, order, comment, feedback and ad tables.
 * genInitSql fills the static cache. getInitSql is the only public method: it builds the cache on
 * its first call and returns that same array on every later call.
 */
package com.calvevo.fengcc.database;

/**
 * Has only static members and keeps nothing per instance, so callers go straight to getInitSql.
 */
public class DBInitSql {
    /**
     * Null until genInitSql runs; from then on it keeps pointing at one array that every caller
     * shares.
     */
    private static Object[] _initSql = null;

    /**
     * Builds every statement array and stores the result in _initSql. It does not check whether
     * the cache is already set, so the null test in getInitSql is what keeps it from being rerun.
     */
    private static void genInitSql() {
        // Key 0 carries an empty array, so a consumer that loops over this key's statements
        // executes nothing for it.
        String[] sql0 = new String[]{};

        // Each element is one complete statement, and the leading empty string only starts the
        // concatenation chain. The tab characters inside the literals are ordinary whitespace in
        // SQL. numeric(8) with no scale allows whole numbers of up to eight digits, and as the
        // primary key it lets each version value appear only once.
        String[] sql1 = new String[]{
                ""
                        +"create table dbversion "
                        +"("
                        +"	version              numeric(8)                     not null,"
                        +"	note                 text,"
                        +"	primary key (version)"
                        +"	)"
        };

        // Each element is one create-table statement, so a consumer can execute them one by one in
        // array order; none declares a foreign key, so their order does not affect creation. Money
        // and count columns use numeric(14, 2), allowing 12 digits before the point and 2 after,
        // e.g. 123456789012.34. The jd and wd columns use numeric(14, 6), allowing 8 before and 6
        // after, e.g. 12.345678. Composite primary keys reject a repeated combination, such as the
        // same goods_id and car_model twice in fcc_goods_cxj.
        String[] sql2 = new String[]{
                //人员表
                ""
                        + "create table fcc_staff_caruser "
                        + "("
                        + "	staff_id               varchar(100)                   not null,"
                        + "	login_account             varchar(100),"
                        + "	staff_name             varchar(100),"
                        + "	staff_type             varchar(100),"
                        + "	head_photo             varchar(100),"
                        + "	referee             varchar(100),"
                        + "	reg_date                  datetime,"
                        + "	balance_wallet             numeric(14, 2),"
                        + "	balance_reward             numeric(14, 2),"
                        + "	primary key (staff_id)"
                        + "	)",
                //城市表
                ""
                        + "create table code_citygps "
                        + "("
                        + "	province               varchar(100)                   not null,"
                        + "	city               varchar(100)                   not null,"
                        + "	jd             numeric(14, 6),"
                        + "	wd             numeric(14, 6),"
                        + "	orderno             numeric(14, 2),"
                        + "	primary key (province, city)"
                        + "	)",

                //店铺表
                ""
                        + "create table fcc_staff_shop "
                        + "("
                        + "	staff_id               varchar(100)                   not null,"
                        + "	shop_name               varchar(100),"
                        + "	shop_logo               varchar(100),"
                        + "	shop_pic               text,"
                        + "	telephone               varchar(100),"
                        + "	addr               varchar(100),"
                        + "	email               varchar(100),"
                        + "	map_url               varchar(100),"
                        + "	jd             numeric(14, 6),"
                        + "	wd             numeric(14, 6),"
                        + "	shop_point             numeric(14, 2),"
                        + "	good_comment_num             numeric(14, 2),"
                        + "	order_num             numeric(14, 2),"
                        + "	atten_num             numeric(14, 2),"
                        + "	primary key (staff_id)"
                        + "	)",

                //商品表
                ""
                        + "create table fcc_goods "
                        + "("
                        + "	goods_id               varchar(100)                   not null,"
                        + "	shop_id               varchar(100),"
                        + "	goods_name               varchar(100),"
                        + "	unit_price             numeric(14, 2),"
                        + "	pic               text,"
                        + "	goods_type               varchar(100),"
                        + "	point             numeric(14, 2),"
                        + "	order_num             numeric(14, 2),"
                        + "	is_up             varchar(100),"
                        + "	time_stamp             numeric(14, 2),"
                        + "	primary key (goods_id)"
                        + "	)",

                //商品车型价格
                ""
                        + "create table fcc_goods_cxj "
                        + "("
                        + "	goods_id               varchar(100)                   not null,"
                        + "	car_model               varchar(100)                   not null,"
                        + "	unit_price             numeric(14, 2),"
                        + "	primary key (goods_id, car_model)"
                        + "	)",

                //商品分类表
                ""
                        + "create table fcc_goods_type "
                        + "("
                        + "	id               varchar(100)                   not null,"
                        + "	dmmc               varchar(100),"
                        + "	primary key (id)"
                        + "	)",

                //商品款式表
                ""
                        + "create table fcc_goods_spec "
                        + "("
                        + "	spec_id               varchar(100)                   not null,"
                        + "	goods_id               varchar(100),"
                        + "	unit_price_orgin             numeric(14, 2),"
                        + "	unit_price_spec             numeric(14, 2),"
                        + "	num             numeric(14, 2),"
                        + "	consume_num             numeric(14, 2),"
                        + "	spec_date             datetime,"
                        + "	primary key (spec_id)"
                        + "	)",

                //商品款式车型价格表
                ""
                        + "create table fcc_goods_spec_cxj "
                        + "("
                        + "	spec_id               varchar(100)                   not null,"
                        + "	car_model               varchar(100)                   not null,"
                        + "	unit_price_orgin             numeric(14, 2),"
                        + "	unit_price_spec             numeric(14, 2),"
                        + "	primary key (spec_id, car_model)"
                        + "	)",

                //分佣记录表
                ""
                        + "create table fcc_trade_log "
                        + "("
                        + "	trade_id               varchar(100)                   not null,"
                        + "	staff_id               varchar(100),"
                        + "	accout_type            varchar(100),"
                        + "	trade_type             varchar(100),"
                        + "	trade_type_d             varchar(100),"
                        + "	trade_date             datetime,"
                        + "	trade_cost             numeric(14, 2),"
                        + "	note             \tvarchar(100),"
                        + "	time_stamp             numeric(14, 2),"
                        + "	primary key (trade_id)"
                        + "	)",

                //人员关注表
                ""
                        + "create table fcc_staff_caruser_atten"
                        + "("
                        + "  staff_id      varchar(100)  not null,"
                        + "atten_type     varchar(100) not null, "
                        + "atten_value    varchar(100) not null ,"
                        + "primary key (staff_id, atten_type, atten_value))",

                ""
                        + "create table fcc_order"
                        + "( order_id  varchar(100)  not null,"
                        + "staff_id  varchar(100)  not null,"
                        + "shop_id   varchar(100)  not null,"
                        + "create_date  datetime, "
                        + "preorder_date  datetime, "
                        + "consume_date  datetime, "
                        + "order_cost  numeric(14, 2), "
                        + "consume_cost  numeric(14, 2), "
                        + "state   varchar(100) , "
                        + "state_d   varchar(100) , "
                        + "time_stamp   varchar(100) , "
                        + "pay_acc_type varchar(100) , "
                        + " primary key (order_id) "
                        + ")",

                ""
                        + "create table fcc_order_detail"
                        + "( order_detail_id   varchar(100)  not null, "
                        + "order_id   varchar(100), "
                        + "goods_id   varchar(100), "
                        + "spec_goods_id   varchar(100), "
                        + "car_model   varchar(100), "
                        + "unit_price_orgin  numeric(14, 2), "
                        + "unit_price_real  numeric(14, 2), "
                        + "num  numeric(14, 2), "
                        + "cost  numeric(14, 2), "
                        + "consume_code   varchar(100), "
                        + "state   varchar(100), "
                        + "comment_id   varchar(100), "
                        + "state_d   varchar(100) , "
                        + "primary key (order_detail_id)"
                        + ")",

                ""
                        + "create table fcc_staff_feedback"
                        + "( feedback_id  varchar(100)  not null,"
                        + "staff_id  varchar(100)  not null,"
                        + "feedbackcontent  varchar(100),"
                        + "state   varchar(100),"
                        + "replycontent  varchar(100), "
                        + "create_time datetime, "
                        + "time_stamp  varchar(100),  "
                        + "primary key (feedback_id) "
                        + ")",

                ""
                        + "create table fcc_goods_comment"
                        + "( comm_id  varchar(100)  not null,"
                        + "goods_id  varchar(100)  not null,"
                        + "total_point  numeric(14, 2),"
                        + "sgzl   numeric(14, 2),"
                        + "fwtd  numeric(14, 2), "
                        + "dmhj  numeric(14, 2), "
                        + "comm_content  varchar(100), "
                        + "comm_pics  varchar(100), "
                        + "staff_Name  varchar(100), "
                        + "shop_id  varchar(100), "
                        + "comm_date  datetime,  "
                        + "primary key (comm_id) "
                        + ")",

                ""
                        + "create table fcc_ad"
                        + "( ad_id  varchar(100)  not null,"
                        + "create_date  datetime,"
                        + "ad_type  varchar(100), "
                        + "ad_desc  varchar(100), "
                        + "ad_pic  varchar(100), "
                        + "ad_click  varchar(100), "
                        + "click_value  varchar(100), "
                        + "is_vaild  varchar(100), "
                        + "order_no   numeric(14, 2), "
                        + "primary key (ad_id) "
                        + ")"
                };

        // The layout is key, statements, key, statements, so index 2k holds an autoboxed Integer
        // and index 2k + 1 holds its String array; e.g. index 4 is Integer 2 and index 5 is sql2.
        // Keys ascend from 0, so reading the array front to back visits the statement lists in key
        // order.
        _initSql = new Object[]{
                0, sql0,
                1, sql1,
                2, sql2
        };

    }

    /**
     * Returns the cached array itself, building it first if needed.
     */
    public static Object[] getInitSql() {
        // After the first call _initSql is non-null, so later calls skip genInitSql and return the
        // same array.
        if (_initSql == null) genInitSql();
        // Nothing ever rebuilds the cache, so a caller that modifies this array or its inner
        // String arrays changes what every later caller receives.
        return _initSql;
    }
}

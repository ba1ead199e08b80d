package com.calvevo.fengcc.database;

import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.Utils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SQLiteOper extends SDSQLiteOpenHelper {

    private FengCCDataModel.CityGPS convertMap2CityGPS(Map<String, String> row) {
        FengCCDataModel.CityGPS re = new FengCCDataModel.CityGPS();
        re.province = row.get("province");
        re.city = row.get("city");
        re.jd = Utils.parseDouble(row.get("jd"), 0d);
        re.wd = Utils.parseDouble(row.get("wd"), 0d);

        return re;
    }

    /**
     * 取指定省份的城市数据，province为空时取省份数据
     */
    public List<FengCCDataModel.CityGPS> getCityGPS(String province) {
        initCityGPS();

        List<FengCCDataModel.CityGPS> re = new ArrayList<FengCCDataModel.CityGPS>();

        String sql = "select a.province,  (a.province || '－' || a.city) city, a.jd, a.wd from code_citygps a where a.province=? order by a.orderno ";

        //如果省份为空，取省份列表
        if(province.length() == 0) {
            sql = "select distinct a.province, a.province city, 0 jd, 0 wd from code_citygps a where a.province<>?order by orderno ";
        }

        ArrayList<String> params = new ArrayList<String>();
        params.add(province);

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(convertMap2CityGPS(map));
        }

        return re;
    }

    /*
     * 店铺操作
     */

    private FengCCDataModel.Shop convertMap2Shop(Map<String, String> row) {
        FengCCDataModel.Shop re = new FengCCDataModel.Shop();

        re.staff_id = row.get("staff_id");
        re.shop_name = row.get("shop_name");
        re.shop_logo = row.get("shop_logo");
        re.shop_pic = row.get("shop_pic");
        re.telephone = row.get("telephone");
        re.addr = row.get("addr");
        re.email = row.get("email");

        re.map_url = row.get("map_url");
        re.jd = Utils.parseDouble(row.get("jd"), 0d);
        re.wd = Utils.parseDouble(row.get("wd"), 0d);

        re.shop_point = Utils.parseDouble(row.get("shop_point"), 0d);
        re.good_comment_num = Utils.parseDouble(row.get("good_comment_num"), 0d);
        re.order_num = Utils.parseDouble(row.get("order_num"), 0d);
        re.atten_num = Utils.parseDouble(row.get("atten_num"), 0d);

        return re;
    }

    /**
     * 取指定ID的店铺
     */
    public FengCCDataModel.Shop getShopByID(String shop_id) {
        FengCCDataModel.Shop re = null;

        String sql = "select a.staff_id, a.shop_name, a.shop_logo, a.shop_pic, a.telephone, a.addr, a.email, a.map_url, a.shop_point, a.good_comment_num, a.order_num, a.atten_num, a.jd, a.wd from fcc_staff_shop a where staff_id=? ";

        ArrayList<String> params = new ArrayList<String>();
        params.add(shop_id);

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re = convertMap2Shop(map);
        }

        return re;
    }
    /**
     * 取商品表中不存在的优惠明细中的商品
     */
    public List<String> getNotExistsGoodsIDListFromGoodsSpec() {
        List<String> re = new ArrayList<String>();

        String sql = "select distinct a.goods_id from fcc_goods_spec a where not exists(select 1 from fcc_goods b where b.goods_id=a.goods_id) ";

        ArrayList<String> params = new ArrayList<String>();

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(map.get("goods_id"));
        }

        return re;
    }
    /**
     * 取商品表中不存在的订单明细中的商品
     */
    public List<String> getNotExistsGoodsIDListFromOrder() {
        List<String> re = new ArrayList<String>();

        String sql = "select distinct a.goods_id from fcc_order_detail a where not exists(select 1 from fcc_goods b where b.goods_id=a.goods_id) ";

        ArrayList<String> params = new ArrayList<String>();

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(map.get("goods_id"));
        }

        return re;
    }

    /**
     * 取商品表中不存在的优惠明细中的商品
     */
    public List<String> getNotExistsGoodsIDListGoodsSpec() {
        List<String> re = new ArrayList<String>();

        String sql = "select distinct a.goods_id from fcc_goods_spec a where not exists(select 1 from fcc_goods b where b.goods_id=a.goods_id) ";

        ArrayList<String> params = new ArrayList<String>();

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(map.get("goods_id"));
        }

        return re;
    }

    /**
     * 取商品表中用到但店铺表中不存在的店铺
     */
    public List<String> getNotExistsShopIDListFromGoods() {
        List<String> re = new ArrayList<String>();

        String sql = "select distinct a.shop_id from fcc_goods a where not exists(select 1 from fcc_staff_shop b where b.staff_id=a.shop_id) ";

        ArrayList<String> params = new ArrayList<String>();

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(map.get("shop_id"));
        }

        return re;
    }

    /**
     * 取店铺列表(最多100条)，按查询条件判断
     */
    public List<FengCCDataModel.Shop> getShopList100(double jd, double wd, int selDistince, int selPoint, String qryShopName) {
        List<FengCCDataModel.Shop> re = new ArrayList<FengCCDataModel.Shop>();

        String sql = "select a.staff_id, a.shop_name, a.shop_logo, a.shop_pic, a.telephone, a.addr, a.email, a.map_url, a.shop_point, a.good_comment_num, a.order_num, a.atten_num, a.jd, a.wd from fcc_staff_shop a where 1=1 ";
        ArrayList<String> params = new ArrayList<String>();

        //按查询条件判断
        //name
        if(qryShopName != null && qryShopName.length() > 0) {
            sql += " and a.shop_name like ('%' || ? || '%') ";
            params.add(qryShopName);
        }
        //距离
        if(jd != 0 && wd != 0 && selDistince != 0) {
            sql += " and a.jd between ? and ? ";
            sql += " and a.wd between ? and ? ";
            params.add(String.valueOf((double)(jd - selDistince * 1.5 / 100)));
            params.add(String.valueOf((double)(jd + selDistince * 1.5 / 100)));

            params.add(String.valueOf((double)(wd - selDistince * 1.5 / 100)));
            params.add(String.valueOf((double)(wd + selDistince * 1.5 / 100)));
        }
        //点评或销量
        if(selPoint == 1) {
            sql += " order by a.shop_point desc, a.order_num desc ";
        } else if(selPoint == 2) {
            sql += " order by a.order_num desc, a.shop_point desc ";
        }
        //最多取100条
        sql += " limit 0, 100";

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(convertMap2Shop(map));
        }

        return re;
    }

    /**
     * 保存店铺列表
     */
    public int saveShopList(List<FengCCDataModel.Shop> list) {
        int re = 0;

        String sql1 = "delete from fcc_staff_shop where staff_id=?";
        String sql2 = "insert into fcc_staff_shop (staff_id, shop_name, shop_logo, shop_pic, telephone, addr, email, map_url, jd, wd, shop_point, good_comment_num, order_num, atten_num) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        List<String> listSQL = new ArrayList<String>();
        List<List<?>> allparams = new ArrayList<List<?>>();
        for(FengCCDataModel.Shop item : list) {
            listSQL.add(sql1);
            allparams.add(Arrays.asList(item.staff_id));

            listSQL.add(sql2);
            allparams.add(Arrays.asList(item.staff_id, item.shop_name, item.shop_logo, item.shop_pic,
                    item.telephone, item.addr, item.email, item.map_url, item.jd, item.wd,
                    item.shop_point, item.good_comment_num, item.order_num, item.atten_num));
        }

        this.execSQLs(listSQL, allparams);

        return re;
    }

    /*
     * 商品列表 操作
     */
    private FengCCDataModel.GoodsType convertMap2GoodsType(Map<String, String> row) {
        FengCCDataModel.GoodsType re = new FengCCDataModel.GoodsType();

        re.id = row.get("id");
        re.dmmc = row.get("dmmc");

        return re;
    }

    /**
     * 取指定店铺中有上架的分类
     */
    public List<FengCCDataModel.GoodsType> getGoodsTypeByShopID(String shop_id) {
        List<FengCCDataModel.GoodsType> re = new ArrayList<FengCCDataModel.GoodsType>();

        String sql = "select distinct a.id, a.dmmc from fcc_goods b, fcc_goods_type a where b.goods_type=a.id " +
                "  and b.is_up='1' and b.shop_id=? ";

        ArrayList<String> params = new ArrayList<String>();
        params.add(shop_id);

        sql += " order by a.id ";

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(convertMap2GoodsType(map));
        }

        return re;
    }

    private FengCCDataModel.Goods convertMap2Goods(Map<String, String> row) {
        FengCCDataModel.Goods re = new FengCCDataModel.Goods();

        re.goods_id = row.get("goods_id");
        re.shop_id = row.get("shop_id");
        re.goods_name = row.get("goods_name");
        re.unit_price = Utils.parseDouble(row.get("unit_price"), 0d);
        re.pic = row.get("pic");
        re.goods_type = row.get("goods_type");
        re.point = Utils.parseDouble(row.get("point"), 0d);
        re.order_num = Utils.parseLong(row.get("order_num"), 0L);
        re.time_stamp = Utils.parseLong(row.get("time_stamp"), 0L);

        return re;
    }

    private FengCCDataModel.GoodsCXJ convertMap2GoodsCXJ(Map<String, String> row) {
        FengCCDataModel.GoodsCXJ re = new FengCCDataModel.GoodsCXJ();

        re.goods_id = row.get("goods_id");
        re.car_model = row.get("car_model");
        re.unit_price = Utils.parseDouble(row.get("unit_price"), 0d);

        return re;
    }

    /**
     * 按条件(1个分类)取商品列表
     */
    public List<FengCCDataModel.Goods> getGoods(String shop_id, String GoodsTypeID) {
        List<FengCCDataModel.Goods> re = new ArrayList<FengCCDataModel.Goods>();

        String sql = "select a.goods_id, a.shop_id, a.goods_name, a.unit_price, a.pic, a.goods_type, a.point, a.order_num, a.time_stamp from fcc_goods a where a.shop_id=? and a.goods_type=? and a.is_up='1'";
        ArrayList<String> params = new ArrayList<String>();
        params.add(shop_id);
        params.add(GoodsTypeID);

        sql += " order by a.goods_name ";

        String sql2 = "select a.goods_id, a.car_model, a.unit_price from fcc_goods_cxj a where a.goods_id=? order by a.car_model";

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            FengCCDataModel.Goods g = convertMap2Goods(map);

            //先取商品主表，再取cxj
            List<Map<String, String>> list2 = this.rawQuery(sql2, new String[]{g.goods_id});
            for(Map<String, String> map2 : list2) {
                g.cxjs.add(convertMap2GoodsCXJ(map2));
            }

            //添加
            re.add(g);
        }

        return re;
    }

    /**
     * 按条件(搜索框商品名)取商品列表
     */
    public List<FengCCDataModel.Goods> searchGoods(String shop_id, String qryGoodsName) {
        List<FengCCDataModel.Goods> re = new ArrayList<FengCCDataModel.Goods>();

        String sql = "select a.goods_id, a.shop_id, a.goods_name, a.unit_price, a.pic, a.goods_type, a.point, a.order_num, a.time_stamp from fcc_goods a where a.shop_id=? and a.is_up='1' and a.goods_name like ('%' || ? || '%') ";
        ArrayList<String> params = new ArrayList<String>();
        params.add(shop_id);
        params.add(qryGoodsName);

        sql += " order by a.goods_name ";

        String sql2 = "select a.goods_id, a.car_model, a.unit_price from fcc_goods_cxj a where a.goods_id=? order by a.car_model";

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            FengCCDataModel.Goods g = convertMap2Goods(map);

            //先取商品主表，再取cxj
            List<Map<String, String>> list2 = this.rawQuery(sql2, new String[]{g.goods_id});
            for(Map<String, String> map2 : list2) {
                g.cxjs.add(convertMap2GoodsCXJ(map2));
            }

            //添加
            re.add(g);
        }

        return re;
    }

    /**
     * 取指定ID的商品
     */
    public FengCCDataModel.Goods getGoodsByGoodsID(String goods_id) {
        FengCCDataModel.Goods re = null;

        String sql = "select a.goods_id, a.shop_id, a.goods_name, a.unit_price, a.pic, a.goods_type, a.point, a.order_num, a.time_stamp from fcc_goods a where a.goods_id=? ";
        ArrayList<String> params = new ArrayList<String>();
        params.add(goods_id);

        String sql2 = "select a.goods_id, a.car_model, a.unit_price from fcc_goods_cxj a where a.goods_id=? order by a.car_model";

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re = convertMap2Goods(map);
        }
        //未取到
        if(re == null) {
            return re;
        }

        //取商品主表，再取cxj
        List<Map<String, String>> list2 = this.rawQuery(sql2, new String[]{re.goods_id});
        for(Map<String, String> map2 : list2) {
            re.cxjs.add(convertMap2GoodsCXJ(map2));
        }

        return re;
    }

    /**
     * 取指定店铺的商品表中最大时间戳
     */
    public long getGoodsMaxTimeStamp(String shop_id) {
        long re = 0L;

        String sql = "select max(a.time_stamp) time_stamp from fcc_goods a where a.shop_id=? ";
        ArrayList<String> params = new ArrayList<String>();
        params.add(shop_id);
        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        Iterator<Map<String, String>> iterator = list.iterator();
        if(iterator.hasNext()) {
            re = Utils.parseLong(iterator.next().get("time_stamp"), 0L);
        }

        return re;
    }

    /**
     * 取商品表中指定分类的最大时间戳
     */
    public long getGoodsMaxTimeStampByGoodsType(String GoodsType) {
        long re = 0L;

        String sql = "select max(a.time_stamp) time_stamp from fcc_goods a where a.goods_type=? ";
        ArrayList<String> params = new ArrayList<String>();
        params.add(GoodsType);
        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        Iterator<Map<String, String>> iterator = list.iterator();
        if(iterator.hasNext()) {
            re = Utils.parseLong(iterator.next().get("time_stamp"), 0L);
        }

        return re;
    }

    /**
     * 保存商品
     */
    public int saveGoodsList(List<FengCCDataModel.Goods> list) {
        int re = 0;

        String sql1 = "delete from fcc_goods where goods_id=?";
        String sql2 = "insert into fcc_goods (goods_id, shop_id, goods_name, unit_price, pic, goods_type, point, order_num,is_up, time_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
        String sql3 = "delete from fcc_goods_cxj where goods_id=?";
        String sql4 = "insert into fcc_goods_cxj (goods_id, car_model, unit_price) values(?, ?, ?)";

        List<String> listSQL = new ArrayList<String>();
        List<List<?>> allparams = new ArrayList<List<?>>();
        for(FengCCDataModel.Goods item : list) {
            listSQL.add(sql1);
            allparams.add(Arrays.asList(item.goods_id));

            listSQL.add(sql2);
            allparams.add(Arrays.asList(item.goods_id, item.shop_id, item.goods_name, item.unit_price, item.pic, item.goods_type, item.point, item.order_num,item.is_up, item.time_stamp));

            listSQL.add(sql3);
            allparams.add(Arrays.asList(item.goods_id));

            for(FengCCDataModel.GoodsCXJ cxj : item.cxjs) {
                listSQL.add(sql4);
                allparams.add(Arrays.asList(cxj.goods_id, cxj.car_model, cxj.unit_price));
            }
        }

        this.execSQLs(listSQL, allparams);

        return re;
    }

    /**
     * 取是否有新的分类在商品中用到，但还未下载
     */
    public boolean hasNewGoodsType() {
        boolean re = false;

        String sql = "select count(*) c from fcc_goods a where a.goods_type<>''  " +
                " and a.goods_type is not null  " +
                " and not exists (select 1 from fcc_goods_type b where b.id=a.goods_type) ";
        ArrayList<String> params = new ArrayList<String>();
        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re = Utils.parseLong(map.get("c"), 0L) > 0;
            break;
        }

        return re;
    }

    /**
     * 保存商品分类
     */
    public int saveGoodsTypeList(List<FengCCDataModel.GoodsType> list) {
        int re = 0;

        String sql1 = "delete from fcc_goods_type where id=?";
        String sql2 = "insert into fcc_goods_type (id, dmmc) values(?, ?)";

        List<String> listSQL = new ArrayList<String>();
        List<List<?>> allparams = new ArrayList<List<?>>();
        for(FengCCDataModel.GoodsType item : list) {
            listSQL.add(sql1);
            allparams.add(Arrays.asList(item.id));

            listSQL.add(sql2);
            allparams.add(Arrays.asList(item.id, item.dmmc));
        }

        this.execSQLs(listSQL, allparams);

        return re;
    }

    /*
     * 周边优惠 操作
     */
    private FengCCDataModel.GoodsSpec convertMap2GoodsSpec(Map<String, String> row) {
        FengCCDataModel.GoodsSpec re = new FengCCDataModel.GoodsSpec();
        re.spec_id = row.get("spec_id");
        re.goods_id = row.get("goods_id");
        re.unit_price_orgin = Utils.parseDouble(row.get("unit_price_orgin"), 0d);
        re.unit_price_spec = Utils.parseDouble(row.get("unit_price_spec"), 0d);

        re.num = Utils.parseLong(row.get("num"), 0L);
        re.consume_num = Utils.parseLong(row.get("consume_num"), 0L);
        re.spec_date = DateUtil.toDate(row.get("spec_date"));

        return re;
    }

    private FengCCDataModel.GoodsSpecCXJ convertMap2GoodsSpecCXJ(Map<String, String> row) {
        FengCCDataModel.GoodsSpecCXJ re = new FengCCDataModel.GoodsSpecCXJ();

        re.spec_id = row.get("spec_id");
        re.car_model = row.get("car_model");
        re.unit_price_orgin = Utils.parseDouble(row.get("unit_price_orgin"), 0d);
        re.unit_price_spec = Utils.parseDouble(row.get("unit_price_spec"), 0d);

        return re;
    }

    /**
     * 按查询条件取周边优惠列表
     */
    public List<FengCCDataModel.GoodsSpec> getSpecList(int selPoint, double jd, double wd, int selDistince) {
        List<FengCCDataModel.GoodsSpec> re = new ArrayList<FengCCDataModel.GoodsSpec>();

        // 商品规格主表
        String sql = "select a.spec_id, a.goods_id, a.unit_price_orgin, a.unit_price_spec, a.num, a.consume_num, a.spec_date from fcc_goods_spec a," +
                " fcc_goods b ,fcc_staff_shop  c where a.goods_id=b.goods_id and c.staff_id =b.shop_id ";
        ArrayList<String> params = new ArrayList<String>();

        //按查询条件判断
        //距离
        if(jd != 0 && wd != 0 && selDistince != 0) {
            sql += " and c.jd between ? and ? ";
            sql += " and c.wd between ? and ? ";
            params.add(String.valueOf((double)(jd - selDistince / 100.0)));
            params.add(String.valueOf((double)(jd + selDistince / 100.0)));

            params.add(String.valueOf((double)(wd - selDistince / 100.0)));
            params.add(String.valueOf((double)(wd + selDistince / 100.0)));
        }

        //点评，销量，或价格
        if(selPoint == 1) {
            sql += " order by b.point desc, a.unit_price_spec ";
        } else if(selPoint == 2) {
            sql += " order by b.order_num desc, a.unit_price_spec ";
        } else if(selPoint == 4) {
            sql += " order by a.unit_price_spec ";
        }

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(convertMap2GoodsSpec(map));
        }

        //车型价表
        String sql2 = "select a.spec_id, a.car_model, a.unit_price_orgin, a.unit_price_spec from fcc_goods_spec_cxj a where a.spec_id=? order by a.car_model";
        for(FengCCDataModel.GoodsSpec item : re) {
            //商品
            item.goods = this.getGoodsByGoodsID(item.goods_id);

            //店铺
            item.shop = this.getShopByID(item.goods.shop_id);

            //车型价
            List<Map<String, String>> list2 = this.rawQuery(sql2, new String[]{item.spec_id});
            for(Map<String, String> map2 : list2) {
                item.cxjs.add(convertMap2GoodsSpecCXJ(map2));
            }
        }

        return re;
    }

}

package com.calvevo.fengcc.database;

import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCDataModel.Ad;
import com.calvevo.fengcc.biz.FengCCDataModel.FeedBack;
import com.calvevo.fengcc.biz.FengCCDataModel.Goods;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsComment;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.OrderDetail;
import com.calvevo.fengcc.biz.FengCCDataModel.TradeLog;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.Utils;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SQLiteOper extends SDSQLiteOpenHelper {

	public OrderDetail getOrderDetailByID(String order_detail_id) {
		OrderDetail orderDetail = null;

		// 查询
		StringBuilder sql1 = new StringBuilder();
		sql1.append("select a.order_detail_id, a.order_id, a.goods_id, a.spec_goods_id, a.car_model, ");
		sql1.append("a.unit_price_orgin, a.unit_price_real, a.num, a.cost, a.consume_code, a.state, a.comment_id, a.state_d ,b.consume_date ");
		sql1.append("from fcc_order_detail a ,fcc_order b where a.order_detail_id=? and a.order_id=b.order_id");

		ArrayList<String> params = new ArrayList<String>();
		params.add(order_detail_id);

		List<Map<String, String>> list1 = rawQuery(sql1.toString(), params.toArray(new String[0]));

		Iterator<Map<String, String>> iterator = list1.iterator();
		if (iterator.hasNext()) {
			Map<String, String> map = iterator.next();
			OrderDetail odA = convertMap2OrderDetail(map);
			odA.theGoods = getGoodsByGoodsID(odA.goods_id);
			orderDetail = odA;
		}
		return orderDetail;
	}

	public int saveOrder(Order order) {
		int re = 0;

		// 删除
		String sql1 = "delete from fcc_order where order_id=? ";

		// 删除
		String sql2 = "delete from fcc_order_detail where order_id=? ";

		// 保存
		String sql3 = "insert into fcc_order (order_id,staff_id,shop_id,create_date,preorder_date,consume_date,order_cost,consume_cost,state,state_d,time_stamp,pay_acc_type) "
				+ "values(?,?,?,?,?,?,?,?,?,?,?,?)";
		// 保存
		String sql4 = "insert into fcc_order_detail (order_detail_id,order_id,goods_id,spec_goods_id,unit_price_orgin,unit_price_real,"
				+ "num,cost,consume_code,state,state_d,comment_id) values(?,?,?,?,?,?,?,?,?,?,?,?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();

		listSQL.add(sql1);
		allparams.add(Arrays.asList(order.order_id));

		listSQL.add(sql2);
		allparams.add(Arrays.asList(order.order_id));

		listSQL.add(sql3);
		allparams.add(Arrays.asList(order.order_id, order.staff_id, order.shop_id, DateUtil.FormatDateTime(order.create_date), DateUtil
				.FormatDateTime(order.preorder_date), DateUtil.FormatDateTime(order.consume_date), order.order_cost, order.consume_cost,
				order.state, order.state_d, order.time_stamp, order.pay_acc_type));

		if (order.order_detail != null) {
			for (OrderDetail item1 : order.order_detail) {
				listSQL.add(sql4);
				allparams.add(Arrays.asList(item1.order_detail_id, item1.order_id, item1.goods_id, item1.spec_goods_id, item1.unit_price_orgin,
						item1.unit_price_real,

						item1.num, item1.cost, item1.consume_code, item1.state, item1.state_d, item1.comment_id));
			}
		}

		execSQLs(listSQL, allparams);

		return re;
	}

	public int cancelOrder(String order_id) {
		int re = 0;

		String sql1 = "update fcc_order set state='05', state_d='已取消' where order_id=? ";
		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();

		listSQL.add(sql1);
		allparams.add(Arrays.asList(order_id));

		execSQLs(listSQL, allparams);

		return re;
	}

	/**
	 * 将返回的Map类型数据转换成TradeLog对象
	 * 
	 * @param row
	 *            数据.
	 * @return 转换后的数据.
	 */
	private TradeLog convertMap2TradeLog(Map<String, String> row) {
		TradeLog re = new TradeLog();
		re.trade_id = row.get("trade_id");
		re.staff_id = row.get("staff_id");
		re.accout_type = row.get("accout_type");
		re.trade_type = row.get("trade_type");

		re.trade_type_d = row.get("trade_type_d");

		re.trade_date = DateUtil.toDate(row.get("trade_date"));
		re.trade_cost = Utils.parseDouble(row.get("trade_cost"), 0);

		re.note = row.get("note");

		re.time_stamp = Utils.parseLong(row.get("time_stamp"), 0);
		return re;
	}

	public List<TradeLog> getTradeLogList() {
		List<TradeLog> re = new ArrayList<TradeLog>();
		StringBuilder sql = new StringBuilder();
		sql.append("select a.trade_id, a.staff_id, a.accout_type, a.trade_type, a.trade_type_d, ");
		sql.append("a.trade_date, a.trade_cost, a.note, a.time_stamp ");
		sql.append("from fcc_trade_log a order by a.trade_date desc, a.time_stamp desc ");

		ArrayList<String> params = new ArrayList<String>();

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			re.add(convertMap2TradeLog(map));
		}
		return re;
	}

	public long getTradeLogMaxTimeStamp() {
		long re = 0;

		StringBuilder sql = new StringBuilder();
		sql.append("select max(a.time_stamp) time_stamp from fcc_trade_log a ");

		ArrayList<String> params = new ArrayList<String>();

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			re = Utils.parseLong(map.get("time_stamp"), 0);
		}

		return re;
	}

	public int saveTradeLogList(List<TradeLog> list) {
		int re = 0;

		// sql
		String sql1 = "delete from fcc_trade_log where trade_id=?";
		String sql2 = "insert into fcc_trade_log (trade_id, staff_id, accout_type, trade_type, trade_type_d, trade_date, trade_cost, note, time_stamp) "
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();

		for (TradeLog item : list) {
			// 删除trade_log表
			listSQL.add(sql1);
			allparams.add(Arrays.asList(item.trade_id));

			// 新增trade_log表
			listSQL.add(sql2);
			allparams.add(Arrays.asList(item.trade_id, item.staff_id, item.accout_type, item.trade_type, item.trade_type_d,   
					DateUtil.FormatDateTime(item.trade_date), item.trade_cost, item.note, item.time_stamp));
		}
		execSQLs(listSQL, allparams);

		return re;
	}

	private FeedBack convertMapFeedBack(Map<String, String> row) {
		FeedBack reedBack = new FeedBack();
		reedBack.feedback_id = row.get("feedback_id");
		reedBack.staff_id = row.get("staff_id");
		reedBack.feedbackcontent = row.get("feedbackcontent");
		reedBack.state = row.get("state");
		reedBack.replycontent = row.get("replycontent");
		reedBack.create_time = DateUtil.toDate(row.get("create_time"));
		reedBack.staffcaruser = this.getStaffCarUser();
		return reedBack;

	}

	public long getFeedBackMaxTimeStamp(String staff_id) {
		long re = 0;
		StringBuilder sql = new StringBuilder();

		sql.append("select max(a.time_stamp) time_stamp  ");
		sql.append("from fcc_staff_feedback a  ");
		sql.append("where a.staff_id=? ");

		ArrayList<String> params = new ArrayList<String>();
		params.add(staff_id);

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			re = Utils.parseLong(map.get("time_stamp"), 0);
		}
		return re;
	}

	public List<FeedBack> getFeedBackList(String staff_id) {
		List<FeedBack> re = new ArrayList<FeedBack>();
		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select a.feedback_id, a.staff_id, a.feedbackcontent, a.state, ");
		sql.append("a.replycontent,a.create_time, a.time_stamp from fcc_staff_feedback as a ");
		sql.append(" order by a.time_stamp desc");

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));
		for (Map<String, String> map : list) {
			re.add(convertMapFeedBack(map));
		}
		return re;

	}

	public int saveFeedBackList(List<FeedBack> list) {
		int re = 0;
		// sql
		String sql1 = "delete from fcc_staff_feedback where feedback_id=?";
		String sql2 = "insert into fcc_staff_feedback (feedback_id,staff_id, feedbackcontent, state, replycontent, create_time,time_stamp)"
				+ " values(?,?, ?, ?, ?,?,?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();

		for (FeedBack item : list) {
			// 删除staff_feedback表
			listSQL.add(sql1);
			allparams.add(Arrays.asList(item.feedback_id));

			// 新增staff_feedback表
			listSQL.add(sql2);
			allparams.add(Arrays.asList(item.feedback_id, item.staff_id, item.feedbackcontent, item.state, item.replycontent,
					DateUtil.FormatDateTime(item.create_time), item.time_stamp));
		}
		execSQLs(listSQL, allparams);

		return re;

	}

	public String getCommentsMaxTimeByShopID(String shop_id) {
		String re = null;

		StringBuilder sql = new StringBuilder();

		sql.append("select max(a.comm_date) comm_date from fcc_goods_comment a where a.shop_id=? ");

		ArrayList<String> params = new ArrayList<String>();
		params.add(shop_id);

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			if (map.get("comm_date") != null)
				re = DateUtil.FormatDateTime(DateUtil.toDate(map.get("comm_date")));
			else
				re = DateUtil.FormatDateTime(new Date(-147, 0, 1));
		}

		return re;
	}

	public String getCommentsMaxTimeByGoodsID(String goods_id) {
		String re = null;
		StringBuilder sql = new StringBuilder();

		sql.append("select max(a.comm_date) comm_date from fcc_goods_comment a where a.goods_id=? ");

		ArrayList<String> params = new ArrayList<String>();
		params.add(goods_id);

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			if (map.get("comm_date") != null)
				re = DateUtil.FormatDateTime(DateUtil.toDate(map.get("comm_date")));
			else
				re = DateUtil.FormatDateTime(new Date(-147, 0, 1));
		}

		return re;

	}

	private GoodsComment convertMapGoodsComment(Map<String, String> row) {
		GoodsComment goodsComment = new GoodsComment();
		goodsComment.comm_id = row.get("comm_id");
		goodsComment.goods_id = row.get("goods_id");
		goodsComment.total_point = Utils.parseDouble(row.get("total_point"), 0);
		goodsComment.sgzl = Utils.parseDouble(row.get("sgzl"), 0);
		goodsComment.fwtd = Utils.parseDouble(row.get("fwtd"), 0);
		goodsComment.dmhj = Utils.parseDouble(row.get("dmhj"), 0);
		goodsComment.comm_content = row.get("comm_content");
		goodsComment.comm_pics = row.get("comm_pics");
		goodsComment.staff_Name = row.get("staff_Name");
		goodsComment.comm_date = DateUtil.toDate(row.get("comm_date"));
		goodsComment.shop_id = row.get("shop_id");
		return goodsComment;

	}

	public int getGoodsCommentByShopIdList(String shop_id) {
		int re = 0;
		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) as goodnum  ");
		sql.append("from fcc_goods_comment as a where a.shop_id=? and total_point>=4");

		params.add(shop_id);
		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			if (map.get("goodnum") != null)
				re = (int) Utils.parseDouble(map.get("goodnum"), 0);
		}
		return re;
	}

	public List<GoodsComment> getCommentByShopId(String shop_id) {
		List<GoodsComment> re = new ArrayList<GoodsComment>();

		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select a.comm_id,a.goods_id,a.total_point,a.sgzl,a.fwtd,a.dmhj,a.comm_content,");
		sql.append("a.comm_pics,a.staff_Name,a.comm_date  from fcc_goods_comment as a where a.shop_id=?");
		sql.append(" order by a.comm_date DESC");

		params.add(shop_id);

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			GoodsComment goodscomment = convertMapGoodsComment(map);
			goodscomment.good = getGoodsByGoodsID(goodscomment.goods_id);
			re.add(goodscomment);

		}
		return re;
	}

	public int savetCommentList(List<GoodsComment> list) {
		int re = 0;

		// sql
		String sql1 = "delete from fcc_goods_comment where comm_id=?";
		String sql2 = "insert into fcc_goods_comment (comm_id, goods_id, total_point, sgzl, fwtd, dmhj, comm_content, comm_pics, staff_Name,shop_id,comm_date) "
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();
		for (GoodsComment item : list) {
			listSQL.add(sql1);
			allparams.add(Arrays.asList(item.comm_id));

			listSQL.add(sql2);
			allparams.add(Arrays.asList(item.comm_id, item.goods_id, item.total_point, item.sgzl, item.fwtd, item.dmhj, item.comm_content,
					item.comm_pics, item.staff_Name, item.shop_id, DateUtil.FormatDateTime(item.comm_date)));
		}
		execSQLs(listSQL, allparams);
		return re;

	}

	
	public List<String> getNotExistsGoodsIDListFromComment() {
		List<String> re = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();
		sql.append("select distinct a.goods_id from fcc_goods_comment a ");
		sql.append("where not exists(select 1 from fcc_goods b where b.goods_id=a.goods_id) ");

		ArrayList<String> params = new ArrayList<String>();

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			re.add(map.get("goods_id"));
		}

		return re;
	}

	public List<GoodsComment> getCommentByGoodsId(String goods_id) {
		List<GoodsComment> re = new ArrayList<GoodsComment>();

		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select a.comm_id,a.goods_id,a.total_point,a.sgzl,a.fwtd,a.dmhj,a.comm_content,");
		sql.append("a.comm_pics,a.staff_Name,a.comm_date  from fcc_goods_comment as a where a.goods_id=? ");
		sql.append("order by a.comm_date DESC ");
		params.add(goods_id);

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			GoodsComment goodscomment = convertMapGoodsComment(map);
			goodscomment.good = this.getGoodsByGoodsID(goodscomment.goods_id);
			re.add(goodscomment);

		}
		return re;
	}

	public int getGoodsCommentByGoodsId(String goods_id) {
		int re = 0;
		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) as goodnum  ");
		sql.append("from fcc_goods_comment as a where a.goods_id=? and total_point>=4");

		params.add(goods_id);
		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			if (map.get("goodnum") != null)
				re = (int) Utils.parseDouble(map.get("goodnum"), 0);
		}

		return re;
	}

	/**
	 * 将返回的Map类型数据转换成Ad对象
	 * 
	 * @param row
	 *            数据.
	 * @return 转换后的数据.
	 */
	private Ad convertMapAd(Map<String, String> row) {
		Ad ad = new Ad();

		ad.ad_id = row.get("ad_id");
		ad.ad_type = row.get("ad_type");
		ad.ad_desc = row.get("ad_desc");
		ad.ad_pic = row.get("ad_pic");
		ad.ad_click = row.get("ad_click");
		ad.click_value = row.get("click_value");
		ad.is_vaild = row.get("is_vaild");
		ad.order_no = Utils.parseDouble(row.get("order_no"), 0);
		ad.create_date = DateUtil.toDate(row.get("create_date"));

		return ad;
	}

	public List<Ad> getAdList() {
		List<Ad> re = new ArrayList<Ad>();

		// 查询
		StringBuilder sql = new StringBuilder();
		sql.append("select a.ad_id, a.create_date, a.ad_type, a.ad_pic, a.ad_click, a.click_value, a.order_no ");
		sql.append("from fcc_ad a ");
		sql.append(" order by a.order_no");

		ArrayList<String> params = new ArrayList<String>();

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			re.add(convertMapAd(map));
		}

		return re;
	}

	public int savetAdList(List<Ad> list) {
		int re = 0;

		// sql
		String sql = "delete from fcc_ad";
		String sql2 = "insert into fcc_ad (ad_id, create_date, ad_type, ad_desc, ad_pic, ad_click, click_value, is_vaild, order_no) "
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();

		// 删除表
		listSQL.add(sql);
		allparams.add(Arrays.asList());

		for (Ad item : list) {
			// 新增表
			listSQL.add(sql2);
			allparams.add(Arrays.asList(item.ad_id, DateUtil.FormatDateTime(item.create_date), item.ad_type, item.ad_desc, item.ad_pic,
					item.ad_click, item.click_value, item.is_vaild, item.order_no));
		}
		execSQLs(listSQL, allparams);

		return re;
	}

	public List<Goods> GetgoodsTypeList(int selPoint, double jd, double wd, int selDistince, String goods_type, String qrycName) {
		List<Goods> re = new ArrayList<Goods>();
		StringBuilder sql = new StringBuilder();
		sql.append("select a.goods_id, a.shop_id, a.goods_name, a.unit_price, a.pic, a.goods_type, a.point, a.order_num, a.time_stamp from fcc_goods a ,fcc_staff_shop c where a.goods_type=? and a.is_up='1' and c.staff_id =a.shop_id");
		ArrayList<String> params = new ArrayList<String>();
		params.add(String.valueOf(goods_type));

		if (jd != 0 && wd != 0 && selDistince != 0) {
			sql.append(" and c.jd between ? and ? ");
			sql.append(" and c.wd between ? and ? ");
			params.add(String.valueOf(jd - (selDistince / 100.0)));
			params.add(String.valueOf((selDistince / 100.0) + jd));
			params.add(String.valueOf(wd - (selDistince / 100.0)));
			params.add(String.valueOf((selDistince / 100.0) + wd));
		}

		// 查询条件商品名称
		if (qrycName != null && qrycName.length() > 0) {
			sql.append(" and a.goods_name like ('%' || ? || '%') ");
			params.add(qrycName);
		}

		if (selPoint == 1) {
			sql.append(" order by a.point desc");
		} else if (selPoint == 2) {
			sql.append(" order by a.order_num desc");
		} else if (selPoint == 4) {
			sql.append(" order by a.unit_price_spec ");
		}

		// 子级
		String sql1 = "select a.goods_id, a.car_model, a.unit_price from fcc_goods_cxj a where a.goods_id=? order by a.car_model";

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			Goods g = convertMap2Goods(map);
			g.theShop = getShopByID(g.shop_id);
			List<Map<String, String>> list2 = rawQuery(sql1, new String[] { g.goods_id });
			for (Map<String, String> map2 : list2) {
				g.cxjs.add(convertMap2GoodsCXJ(map2));
			}
			re.add(g);
		}
		return re;
	}

}

package com.calvevo.fengcc.biz;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plain field holders for the server's records. The fields marked for display are client-side
 * state.
 */
public class FengCCDataModel {

	// 数据集合
	public static class StaffCarUser {
		public String staff_id;
		public String login_account; // 登陆账号
		public String head_photo; // 头像
		public String staff_name; // 员工名称
		public String staff_type; // 员工类型 参照TR_STAFF_TYPE：
									// 00测试、01普通用户、02商家、03风程车、04管理员
		public Date reg_date; // 注册时间
		public String referee; // 介绍人
		public double balance_wallet; // 钱包余额
		public double balance_reward; // 奖励金余额
	}

	// 商家表
	public static class Shop {

		public String staff_id; // 主键staff_id, FK: TS_STAFF_CAR_USER
		public String shop_name; // 商家名称
		public String shop_logo; // Logo
		public String shop_pic; // 商家图片
		public String addr; // 商家地址
		public String telephone; // 电话
		public String email; // 邮箱
		public String map_url; // 导航地图
		public double order_num; // 订单数
		public double good_comment_num; // 好评数
		public double atten_num; // 关注数
		public double shop_point; // 商家评分
		public double jd; // 经度
		public double wd; // 纬度
		private String[] shopPic = null; // 图片，优化后的使用变量

		public String[] getShopPic() { // 用逗号分隔图片
			// The split is cached on first call. Later changes to shop_pic are not seen, because
			// the cache is never reset.
			if (shopPic == null) {
				// Null or empty input gives a zero-length array. "a.jpg,b.jpg" gives two entries,
				// and split drops trailing empty entries.
				if (shop_pic == null || shop_pic.length() == 0)
					shopPic = new String[0];
				else
					shopPic = shop_pic.split(",");
			}
			return shopPic;
		}
	}

	// 商品信息表
	public static class Goods {

		public String goods_id; // 商品id
		public String shop_id; // 商家id
		public String goods_name; // 名称
		public double unit_price; // 单价
		public String pic; // 图片
		public String goods_type; // 商品分类
		public String is_up; // 是否上架：默认：是
		// 参照TR_YES_NO：01是 02否
		public double point; // 评分
		public long order_num; // 订单量

		public long time_stamp; // 轮询用时间戳
		public Shop theShop; // 关联的商家
		/**
		 * Starts empty, so getUnitPrice can iterate without a null check.
		 */
		public List<GoodsCXJ> cxjs = new ArrayList<GoodsCXJ>(); // 车型价
		// 显示用属性
		public String sel_car_model = null; // 选中的车型
		public int buyNum; // 买的数量
		public boolean isShowBuyBox = false; // 是否显示数量框
		private String[] goodsPic = null; // 图片，优化后的使用变量

		/**
		 * Returns the first cxjs entry whose car_model equals sel_car_model. With no selection or
		 * no match, it returns unit_price.
		 */
		public double getUnitPrice() { // 取当前单价
			double re = unit_price;
			if (this.sel_car_model != null && this.sel_car_model.length() > 0) {
				for (GoodsCXJ cxj : cxjs) {
					if (sel_car_model.equals(cxj.car_model)) {
						re = cxj.unit_price;
						break;
					}
				}
			}
			return re;
		}

		/**
		 * A zero or negative buyNum counts as not selected.
		 */
		public boolean isSel() {
			return buyNum > 0;
		}

		/**
		 * Cached like getShopPic: null or empty pic gives an empty array, and later changes to pic
		 * are not seen.
		 */
		public String[] getGoodsPic() { // 用逗号分隔图片
			if (goodsPic == null) {
				if (pic == null || pic.length() == 0)
					goodsPic = new String[0];
				else
					goodsPic = pic.split(",");
			}
			return goodsPic;
		}
	}

	// 商品车型价格表
	public static class GoodsCXJ {

		public String goods_id; // 商品id
		public String car_model; // 车型
		public double unit_price; // 售价
	}

	// 商家商品类型
	public static class GoodsType {
		public String id;
		public String dmmc;
	}

	// 商家商品评论
	public static class GoodsComment {

		public String comm_id; // 评论id
		public String shop_id; // 商家id
		public String goods_id; // 商品id
		public String staff_Name; // 用户姓名
		public String comm_content; // 评论内容
		public Date comm_date; // 评论时间
		public String comm_pics; // 评论图片，用逗号分开
		public double sgzl, dmhj, fwtd; // 施工质量，店面环境，服务态度，值
		public double total_point; // 总分，按比例计算得到，可空

		public List<Bitmap> BitmapList = new ArrayList<Bitmap>();
		// 显示用属性
		public Goods good; // 所属商品
		private String[] comm_picsList = null; // 图片，优化后的使用变量

		/**
		 * Cached on first call: null or empty comm_pics gives an empty array.
		 */
		public String[] getCommPics() { // 用逗号分隔图片
			if (comm_picsList == null) {
				if (comm_pics == null || comm_pics.length() == 0)
					comm_picsList = new String[0];
				else
					comm_picsList = comm_pics.split(",");
			}
			return comm_picsList;
		}
	}

	// 商品广告表
	public static class Ad {

		public String ad_id; // 广告id
		public String ad_pic; // 广告图片
		public String ad_desc; // 广告描述
		public String ad_type; // 广告类型， 01 跳转url ， 02 跳转网页
		public String is_vaild; // 是否有效 默认值为 是（值参照TR_YES_NO）
		public String click_value; // 点击值
		// 当ad_type为01 点击值 为跳转url
		// 当为02时，点击值记录是 一个选项
		public double order_no; // 排序
		public String ad_click; // 广告的点击跳转
		// 当ad_type为01 点击值 为跳转url
		// 当为02时，点击值记录是解析点击值的索引
		public Date create_date; // 创建时间

	}

	// 我的关注表
	public static class CarUserAtten {

		public String staff_id; // 用户id
		public String atten_value; // 关注值
		public String atten_type; // 关注类型 01 商家 02 其他

		// 显示用属性
		public Shop shop; // 关联商家
	}

	// 产品建议
	public static class FeedBack {
		public String feedback_id; // 建议id
		public String staff_id; // 反馈用户id （TS_STAFF_CAR_USER）
		public String feedbackcontent; // 反馈内容
		public String replycontent; // 回复内容
		public String state; // 反馈状态 （参照 TR_FEEDBACK_STATE） 01待回复 02已回复 03已解决
		public Date create_time; // 创建时间
		public long time_stamp; // 轮询时间戳

		// ------------------------------------显示属性
		public StaffCarUser staffcaruser; // 反馈用户
		public boolean isbackcontent; // 是否显示反馈内容
	}

	// 支付流水表
	public static class TradeLog {
		public String trade_id; // 交易id
		public String trade_type; // 交易类型， 参照TR_WELFARE_TRADE_TYPE
									// 01 从账号充值，02系统奖励金，03提取奖励款做消费 04 会员缴费，05钱包提现，06 改签退款
		public String trade_type_d; // 交易类型描述
		public double trade_cost; // 交易金额
		public Date trade_date; // 交易时间
		public String accout_type; // 账户类型，参照TR_WELFARE_ACCOUT_TYPE 01奖励金账户， 02 用户钱包
		public String staff_id; // 员工id
		public String note; // 交易说明
		public long time_stamp; // 轮询用时间戳
	}

	// 商家商品表
	public static class GoodsSpec {

		public String spec_id; // 可重复
		public String goods_id; // 商品id
		public Goods goods;
		public Shop shop;
		public double unit_price_spec; // 单价
		public double unit_price_orgin; // 原价
		public long consume_num; // 消费额度
		public long num; // 数量

		public Date spec_date; // 举办时间
		public int buyNum; // 买的数量
		public List<GoodsSpecCXJ> cxjs = new ArrayList<GoodsSpecCXJ>();

		/**
		 * Falls back to unit_price_spec. The first entry with a matching car_model wins.
		 */
		public double getUnitPrice() { // 取当前单价
			double re = unit_price_spec;
			if (this.sel_car_model != null && this.sel_car_model.length() > 0) {
				for (GoodsSpecCXJ cxj : cxjs) {
					if (sel_car_model.equals(cxj.car_model)) {
						re = cxj.unit_price_spec;
						break;
					}
				}
			}
			return re;
		}

		/**
		 * Same lookup as getUnitPrice, but reads the original price.
		 */
		public double getUnitPriceOrgin() { // 取当前原价
			double re = unit_price_orgin;
			if (this.sel_car_model != null && this.sel_car_model.length() > 0) {
				for (GoodsSpecCXJ cxj : cxjs) {
					if (sel_car_model.equals(cxj.car_model)) {
						re = cxj.unit_price_orgin;
						break;
					}
				}
			}
			return re;
		}

		public boolean isSel() {
			return buyNum > 0;
		}

		public String sel_car_model = null; // 选中的车型
		public boolean isShowBuyBox = false; // 是否显示数量框
	}

	// 商品车型价格表
	public static class GoodsSpecCXJ {

		public String spec_id; // 商品id
		public String car_model; // 车型
		public double unit_price_spec; // 售价
		public double unit_price_orgin; // 原价

	}

	// 虚拟商品类
	public static class VirtualGoods {
		public String goods_id; // 商品id
		public Shop shop;
		public double unit_price_orgin; // 原价
		public double unit_price_spec; // 售价
		/**
		 * A boxed Boolean, so it can be null when unset.
		 */
		public java.lang.Boolean IsSpec;
		public String spec_id; // 可重复
		public Date spec_date; // 举办时间
		public long num; // 总数量
		public long consume_num; // 消费后剩余数量
		public String sel_car_model = null; // 选中的车型
		public boolean isShowBuyBox = false; // 是否显示数量框
		public int buyNum; // 买的数量
		public Goods goods;
		public List<VirtualGoodsCXj> cxjs = new ArrayList<VirtualGoodsCXj>();

		public boolean isSel() {
			return buyNum > 0;
		}

		public double getUnitPriceOrgin() { // 取当前原价
			double re = unit_price_orgin;
			if (this.sel_car_model != null && this.sel_car_model.length() > 0) {
				for (VirtualGoodsCXj cxj : cxjs) {
					if (sel_car_model.equals(cxj.car_model)) {
						re = cxj.unit_price_orgin;
						break;
					}
				}
			}
			return re;
		}

		/**
		 * The fallback is unit_price_spec, but a matching VirtualGoodsCXj supplies its unit_price
		 * field.
		 */
		public double getUnitPrice() { // 取当前单价
			double re = unit_price_spec;
			if (this.sel_car_model != null && this.sel_car_model.length() > 0) {
				for (VirtualGoodsCXj cxj : cxjs) {
					if (sel_car_model.equals(cxj.car_model)) {
						re = cxj.unit_price;
						break;
					}
				}
			}
			return re;
		}

	}

	// 虚拟物品车型价格表
	public static class VirtualGoodsCXj {
		public String goods_id; // 商品id
		public String car_model; // 车型
		public double unit_price; // 售价
		public double unit_price_orgin; // 原价

	}

	// 订单表
	public static class Order {

		public String order_id; // 订单id
		public String staff_id; // 用户id
		public String shop_id;// 商家id
		public Shop shop;
		public double order_cost; // 订单金额
		public double consume_cost; // 消费金额
		public String pay_acc_type; // 结算账户类型， 01 钱包结算账款，02账户余额，03银行卡
		public String state; // 状态码， 参照TR_ORDER_STATE
		public String state_d; // 状态描述
		public Date create_date; // 创建日期
		public Date consume_date; // 消费时间

		// 显示参数
		public List<OrderDetail> order_detail = new ArrayList<OrderDetail>(); // 关联详情
		public Date preorder_date; // 预约日期
		public long time_stamp; // 轮询用时间戳

		/**
		 * Returns a new list on each call, one id per detail in list order, keeping duplicates and
		 * null ids. A null order_detail gives an empty list.
		 */
		public List<String> getGoodsId() {
			List<String> idList = new ArrayList<String>();
			if (this.order_detail == null) {
				return idList;
			}
			for (OrderDetail odr : this.order_detail) {
				idList.add(odr.goods_id);
			}
			return idList;
		}
	}

	// 订单明细表
	public static class OrderDetail {

		public String order_detail_id; // 订单明细id
		public String order_id; // 订单id
		public String shop_id; // 商家id
		public String spec_goods_id; // 商品id
		public String goods_id; // 商品id
		public double cost; // 金额
		public String state; // 参照TR_ORDER_DETAIL_STATE ：01 创建购物车， 02订单创建，
								// 03 已付款，04消费，05全程退款
		public String state_d; // 状态描述
		public Date consume_date; // 消费日期
		public double orig_num; // 原始数量
		public double num; // 数购买数量
		public String consume_code; // 消费码
		public String car_model; // * 打折车型
		public double unit_price_real; // * 实际打折金额
		public double unit_price_orgin; // * 原价
		public String comment_id;// 商品评论ID
		// ----显示用 ----
		public Goods buyGoods;
		public boolean isShowBuyBox = false; // 是否显示数量框
		public boolean isshow = true; // 用于显示是否显示属性
		public boolean isEnableBox = false;// 显示禁用框
		public boolean isShoworderBox = false;
		public Goods theGoods;
	}

	// 微信预付款表
	public static class WxPrepay {

		public String prepay_id; // 预付款id
		public String order_id; // 订单id
		public int total_fee; // 订单金额
		public String trade_type; // 交易类型
		public String spbill_create_ip; // 终端IP
		public Date create_date; // 创建时间
	}

	// 虚拟物品集合
	public static class VirtualObject {
		public List<GoodsSpec> VirtualGoodsSpecList = new ArrayList<GoodsSpec>();
		public List<Goods> VirtualGoodsList = new ArrayList<Goods>();
	}

	// 城市坐标对象
	public static class CityGPS implements Serializable{
		/**
		 * Changing this value makes previously serialized CityGPS instances fail to deserialize.
		 */
		private static final long serialVersionUID = -7791970325792633658L;
		public double wd; // 纬度
		public double jd; // 经度
		public String province; // 所属省份
		public String city; // 城市名称
	
		
	}
}

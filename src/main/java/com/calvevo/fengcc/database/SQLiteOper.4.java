package com.calvevo.fengcc.database;

import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.Utils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*
 * 数据库操作类 
 */
public class SQLiteOper extends SDSQLiteOpenHelper{


      public int saveSpecList(List<FengCCDataModel.GoodsSpec> listA,boolean isfirstpage){
       	int re=0;
       	//3  明细规格 	  
       	//3.1删除全部规格
 		String sql0="delete from fcc_goods_spec";
		//3.2 删除指定规格
       	String sql1="delete from fcc_goods_spec where spec_id=?";
		//3.3 插入规格
       	String sql2="insert into fcc_goods_spec (spec_id, goods_id, unit_price_orgin, unit_price_spec, num, consume_num, spec_date) values(?, ?, ?, ?, ?, ?, ?)";
	
			//4.1删除车辆限价子表
			String sql3="delete from fcc_goods_spec_cxj where spec_id=?";
			//4.2插入车辆限价明细表
			String sql4="insert into fcc_goods_spec_cxj (spec_id, car_model, unit_price_orgin, unit_price_spec) values(?, ?, ?, ?)";
		   
		   //2执行的SQL
		   List<String> listSQL=new ArrayList<String>();
		   List<List<?>> allparams=new ArrayList<List<?>>();
		   if (isfirstpage){ 
			   listSQL.add(sql0);
			   allparams.add(Arrays.asList());
		   }
		   //处理规格主表
		   for (FengCCDataModel.GoodsSpec item:listA){ 
			   listSQL.add(sql1);
			   allparams.add(Arrays.asList(item.spec_id));

			   listSQL.add(sql2); 
			   allparams.add(Arrays.asList(item.spec_id,item.goods_id,item.unit_price_orgin,item.unit_price_spec,item.num,item.consume_num,DateUtil.FormatDateTime(item.spec_date)));	

			   listSQL.add(sql3);
			   allparams.add(Arrays.asList(item.spec_id));
			   //处理车辆限价子表 
			   for (FengCCDataModel.GoodsSpecCXJ item_cxj:item.cxjs){
				   listSQL.add(sql4); 
				   allparams.add(Arrays.asList(item_cxj.spec_id,item_cxj.car_model,item_cxj.unit_price_orgin,item_cxj.unit_price_spec));	
			   }
		   }
		   //执行 	 
		   execSQLs(listSQL, allparams);   

   	//5 更新商品列表
	//5.1存入商品List
	   List<FengCCDataModel.Goods> listgoods=new ArrayList<FengCCDataModel.Goods>();
	   for (FengCCDataModel.GoodsSpec item:listA){
		   listgoods.add(item.goods);
	   }
	   saveGoodsList(listgoods);
	   
		return re;
	}
	
	private FengCCDataModel.CarUserAtten convertMap2CarUserAtten(Map<String, String> row){
	   	   FengCCDataModel.CarUserAtten Atten=new FengCCDataModel.CarUserAtten();
		   FengCCDataModel.Shop re=new FengCCDataModel.Shop();
		   re.shop_name=row.get("shop_name");
		   re.shop_logo=row.get("shop_logo");
		   re.shop_pic=row.get("shop_pic");
		   re.telephone=row.get("telephone");
		   re.addr=row.get("addr");
		   re.email=row.get("email");
		   re.map_url=row.get("map_url");
		   re.jd=Utils.parseDouble(row.get("jd"), 0);
		   re.wd=Utils.parseDouble(row.get("wd"), 0);
		   re.shop_point=Utils.parseDouble(row.get("shop_point"), 0);
		   re.good_comment_num=Utils.parseDouble(row.get("good_comment_num"), 0);
		   re.order_num=Utils.parseDouble(row.get("order_num"), 0);
		   re.atten_num=Utils.parseDouble(row.get("atten_num"), 0);
		   re.staff_id=row.get("atten_value");
		   
		   Atten.shop=re;
		   Atten.atten_type=row.get("atten_type");
		   Atten.atten_value=row.get("atten_value");
		   Atten.staff_id=row.get("staff_id");
		   
		   return Atten;
	}

	//获取车主关注列表
	 public List<FengCCDataModel.CarUserAtten> getCaruserAttenList(){
		List<FengCCDataModel.CarUserAtten> re=new ArrayList<FengCCDataModel.CarUserAtten>();
		ArrayList<String> params=new ArrayList<String>();
		//1fcc_staff_caruser_atten 基本信息
		String sql="select  a.shop_name, a.shop_logo, a.shop_pic, a.telephone, a.addr,a.email, a.map_url, a.shop_point, a.good_comment_num, a.order_num, a.atten_num, a.jd, a.wd, b.staff_id,b.atten_type,b.atten_value from fcc_staff_shop  as a,fcc_staff_caruser_atten as b where b.atten_value=a.staff_id";
		//获取列表
		List<Map<String, String>> list=this.rawQuery(sql, params.toArray(new String[0]));
		for (Map<String, String> map : list) {
			re.add(convertMap2CarUserAtten(map));
		}
		return re;
	}
	 //插入关注
		 public int insertCarUserAtten(String atten_type,String atten_value){
		   	   int re=0;
			String sql1="delete from fcc_staff_caruser_atten where staff_id='' and atten_type=? and atten_value=?";			
			String sql2="insert into fcc_staff_caruser_atten (staff_id, atten_type, atten_value) values('', ?, ?)";
		
			//2执行的SQL
			List<String> listSQL=new ArrayList<String>();
			List<List<?>> allparams=new ArrayList<List<?>>();
			//处理关注
			listSQL.add(sql1); 
			allparams.add(Arrays.asList(atten_type,atten_value));	
			listSQL.add(sql2); 
			allparams.add(Arrays.asList(atten_type,atten_value));	
			//执行 	 
			execSQLs(listSQL, allparams);   	
			return re;
		}
	//取消关注 
	    public int delCarUserAtten(String atten_type,String atten_value)
	    {
	       	int re=0;
			String sql1="delete from fcc_staff_caruser_atten where atten_type=? and atten_value=?";			
			//2执行的SQL
			List<String> listSQL=new ArrayList<String>();
			List<List<?>> allparams=new ArrayList<List<?>>();
			//处理关注
			listSQL.add(sql1); 
			allparams.add(Arrays.asList(atten_type,atten_value));	
			//执行 	 
			execSQLs(listSQL, allparams);   	
			return re;
	    }

	
	
	
	  //保存关注的商铺（staff_id为空）
       public int saveActAttenShopList(List<FengCCDataModel.CarUserAtten> listA,String noatten_type){
       	int re=0;
       	//1删除并插入关注
		String sql1="delete from fcc_staff_caruser_atten where staff_id='' and atten_value=?";			
		String sql3="insert into fcc_staff_caruser_atten (staff_id, atten_type, atten_value) values('', ?, ?)";
	   
	   	//2删除并插入商铺
	   	String sql2="delete from fcc_staff_shop where staff_id=?";
		String sql4="insert into fcc_staff_shop (staff_id, shop_name, shop_logo, shop_pic, telephone, addr, email, map_url, jd, wd, shop_point, good_comment_num, order_num, atten_num) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		   //2执行的SQL
		   List<String> listSQL=new ArrayList<String>();
		   List<List<?>> allparams=new ArrayList<List<?>>();
		   //处理关注
		   for (FengCCDataModel.CarUserAtten item:listA){ 
			   listSQL.add(sql1);
			   allparams.add(Arrays.asList(item.atten_value));
			   
			   listSQL.add(sql3); 
			   allparams.add(Arrays.asList(item.atten_type,item.atten_value));	
			   

			   listSQL.add(sql2);
			   allparams.add(Arrays.asList(item.shop.staff_id));			   
			   //处理商铺 
				   listSQL.add(sql4); 
				   allparams.add(Arrays.asList(item.shop.staff_id,item.shop.shop_name,item.shop.shop_logo,item.shop.shop_pic,item.shop.telephone,
				   item.shop.addr,item.shop.email,item.shop.map_url,item.shop.jd,item.shop.wd,item.shop.shop_point,item.shop.good_comment_num,item.shop.order_num,item.shop.atten_num	));	
		   }
		   //执行 	 
		   execSQLs(listSQL, allparams);   

		return re;
	}

	  //按用户保存关注的商铺
       public int orderList(List<FengCCDataModel.CarUserAtten> listA,String atten_type){
       	int re=0;
       	//1删除该用户的关注
		String sql1="delete from fcc_staff_caruser_atten where staff_id=?";			
		
	   
	   	String sql2="delete from fcc_staff_shop where staff_id=?";
		String sql4="insert into fcc_staff_shop (staff_id, shop_name, shop_logo, shop_pic, telephone, addr, email, map_url, jd, wd, shop_point, good_comment_num, order_num, atten_num) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
		String sql3="insert into fcc_staff_caruser_atten (staff_id, atten_type, atten_value) values(?, ?, ?)";
		   //2执行的SQL
		   List<String> listSQL=new ArrayList<String>();
		   List<List<?>> allparams=new ArrayList<List<?>>();
		   listSQL.add(sql1); 
		   allparams.add(Arrays.asList(atten_type));	
		   //处理关注的商铺
		   for (FengCCDataModel.CarUserAtten item:listA){ 
			   listSQL.add(sql2);
			   allparams.add(Arrays.asList(item.shop.staff_id));			   
			   //插入关注及商铺 
				   listSQL.add(sql3); 
				   allparams.add(Arrays.asList(atten_type,Character.valueOf('3'),item.shop.staff_id));
				   listSQL.add(sql4); 
				   allparams.add(Arrays.asList(item.shop.staff_id,item.shop.shop_name,item.shop.shop_logo,item.shop.shop_pic,item.shop.telephone,
				   item.shop.addr,item.shop.email,item.shop.map_url,item.shop.jd,item.shop.wd,item.shop.shop_point,item.shop.good_comment_num,item.shop.order_num,item.shop.atten_num	));	
		   }
		   //执行 	 
		   execSQLs(listSQL, allparams);   

		return re;
	}
	
 //订单列表
	
	private FengCCDataModel.Order convertMap2Order(Map<String, String> row){
	   	  FengCCDataModel.Order theorder=new FengCCDataModel.Order();
	   	 
	   	  theorder.order_id=row.get("order_id");
	   	  theorder.staff_id=row.get("staff_id");
	   	  theorder.shop_id=row.get("shop_id");
	   	  theorder.create_date=DateUtil.toDate(row.get("create_date"));
	   	  theorder.preorder_date=DateUtil.toDate(row.get("preorder_date"));
	   	  theorder.consume_date=DateUtil.toDate(row.get("consume_date"));
	   	  theorder.order_cost=Utils.parseDouble(row.get("order_cost"), 0);
	   	  theorder.consume_cost=Utils.parseDouble(row.get("consume_cost"), 0);
	   	  theorder.state=row.get("state");
	   	  theorder.state_d=row.get("state_d");
	   	  theorder.time_stamp=Utils.parseLong(row.get("time_stamp"), 0);
	   	  theorder.pay_acc_type=row.get("pay_acc_type");
		  return theorder;
	}

	private FengCCDataModel.OrderDetail convertMap2OrderDetail(Map<String, String> row){
	   	 FengCCDataModel.OrderDetail theorderdetail=new FengCCDataModel.OrderDetail();
	   	  theorderdetail.order_detail_id=row.get("order_detail_id");
	   	  theorderdetail.order_id=row.get("order_id");
	   	  theorderdetail.goods_id=row.get("goods_id");
	   	  theorderdetail.spec_goods_id=row.get("spec_goods_id");
	   	  theorderdetail.car_model=row.get("car_model");
	   	  theorderdetail.unit_price_orgin=Utils.parseDouble(row.get("unit_price_orgin"), 0);
	   	  theorderdetail.unit_price_real=Utils.parseDouble(row.get("unit_price_real"), 0);
	   	  theorderdetail.num=Utils.parseDouble(row.get("num"), 0);
	   	  
	   	  theorderdetail.cost=Utils.parseDouble(row.get("cost"), 0);
	   	  theorderdetail.consume_code=row.get("consume_code");
	   	  theorderdetail.state=row.get("state");
	   	  theorderdetail.state_d=row.get("state_d");
	   	  theorderdetail.comment_id=row.get("comment_id");
	   	  theorderdetail.consume_date=DateUtil.toDate(row.get("consume_date"));
	   	   
	   	  theorderdetail.orig_num=theorderdetail.num;
		  return theorderdetail;
	}

	 public FengCCDataModel.Order getOrderByOrderID(String order_id)
	    {
	    	FengCCDataModel.Order re=null;
	 	   String sql1="select a.order_id, a.staff_id, a.shop_id, a.create_date, a.preorder_date, a.consume_date, a.order_cost, a.consume_cost, a.state, a.time_stamp, a.state_d ,a.pay_acc_type "+
		    				" from fcc_order a where a.order_id=?"; 
		   		   String sql2="select a.order_detail_id, a.order_id, a.goods_id, a.spec_goods_id, a.car_model, a.unit_price_orgin, a.unit_price_real, a.num, a.cost, a.consume_code, a.state, a.comment_id, a.state_d "+
		  		                             " from fcc_order_detail a where a.order_id=?";
		 	   	   ArrayList<String> params=new ArrayList<String>();
		 	   	   params.add(order_id);
		 	   	   List<Map<String, String>> list1=this.rawQuery(sql1, params.toArray(new String[0]));
		 	   	   List<Map<String, String>> list2=this.rawQuery(sql2, params.toArray(new String[0]));
		 	   	   FengCCDataModel.Order theorder=null;
		 	   	   for (Map<String, String> orde : list1) {
		 	   		  theorder= convertMap2Order(orde);
		 	   		  break;
		 	   	   }
		 //获取明细 
		   if (theorder!=null){
		 	   	   for (Map<String, String> orde : list2) {
		 	   		   FengCCDataModel.OrderDetail odA= convertMap2OrderDetail( orde);
		 	   		   odA.theGoods=getGoodsByGoodsID(odA.goods_id );
		 	   		   theorder.order_detail.add(odA);
		 	   	   }
		 	   	theorder.shop=getShopByID(theorder.shop_id);
		 	   	re=theorder;
		   }
		   return re;
	}
	
	 public List<FengCCDataModel.Order> getOrderList(String staff_id,String dmmc){
		List<FengCCDataModel.Order> orderlist=new ArrayList<FengCCDataModel.Order>();
		String sql1="select a.order_id, a.staff_id, a.shop_id, a.create_date, a.preorder_date, a.consume_date, a.order_cost, a.consume_cost, a.state, a.time_stamp, a.state_d ,a.pay_acc_type "+
				" from fcc_order a	 where a.staff_id=? " +
				" and a.state_d=? and a.state!='05'";
		String sql2="select a.order_detail_id, a.order_id, a.goods_id, a.spec_goods_id, a.car_model, a.unit_price_orgin, a.unit_price_real, a.num, a.cost, a.consume_code, a.state, a.comment_id, a.state_d,c.state_d as orderstate_d "+
		     " from fcc_order_detail a inner join (select fo.order_id,fo.state_d from fcc_order fo where fo.staff_id=?  and "+
			 " fo.state_d=?   and  fo.state!='05'  order by fo.time_stamp limit 0, 200) as c  where  c.order_id=a.order_id";
	    ArrayList<String> params=new ArrayList<String>();
	   	params.add(staff_id);
	   	params.add(dmmc);
		if (dmmc.trim().equals("待支付")||dmmc.trim().equals("待消费")){//按下单时间倒序
			sql1+=" order by a.create_date DESC limit 0, 200";
		}
		if (dmmc.trim().equals("待评论")||dmmc.trim().equals("已完成")){//按消费时间倒序
			sql1+=" order by a.consume_date DESC limit 0, 200";
		}      		
	   	   List<Map<String, String>> list1=this.rawQuery(sql1, params.toArray(new String[0]));
	   	   List<Map<String, String>> list2=this.rawQuery(sql2, params.toArray(new String[0]));
	  //订单
	   for (Map<String, String> orde : list1) {
		   FengCCDataModel.Order theorder=new FengCCDataModel.Order();
		   theorder= convertMap2Order(orde);//1.1转换map
		   List<FengCCDataModel.OrderDetail> orderdetaillist=new ArrayList<FengCCDataModel.OrderDetail>();
		   for (Map<String, String> orderdetail : list2) {
			   if (orde.get("order_id").equals(orderdetail.get("order_id"))){
				   FengCCDataModel.OrderDetail theorderdetail=new FengCCDataModel.OrderDetail();
				   theorderdetail =convertMap2OrderDetail(orderdetail);
			   	   theorderdetail.theGoods=getGoodsByGoodsID(theorderdetail.goods_id); 
			   	   theorderdetail.shop_id=orde.get("shop_id");
			   	   orderdetaillist.add(theorderdetail);
			   }
		   }
		   theorder= convertMap2Order(orde);
		   theorder.shop=getShopByID(orde.get("shop_id"));
		   theorder.order_detail=orderdetaillist;
		   orderlist.add(theorder);
	   }
	   return orderlist;
	}
	
	public long getOrderMaxTimeStamp(String staff_id){
		long re=0;
		String sql="select max(a.time_stamp) time_stamp  from fcc_order a  where a.staff_id=? ";
		ArrayList<String> params=new ArrayList<String>();
		params.add(staff_id);
		List<Map<String, String>> list=this.rawQuery(sql, params.toArray(new String[0]));
		for (Map<String, String> map : list) {
			re=Utils.parseLong(map.get("time_stamp"), 0) ;
			break;
		}
		return re;
	}
	
	 public List<FengCCDataModel.Order> getOrderList(String staff_id){
		List<FengCCDataModel.Order> orderlist=new ArrayList<FengCCDataModel.Order>();
		String sql1="select a.order_id, a.staff_id, a.shop_id, a.create_date, a.preorder_date, a.consume_date, a.order_cost, a.consume_cost, a.state, a.time_stamp, a.state_d,a.pay_acc_type "+
				" from fcc_order a where a.staff_id=? and a.state!='05' order by a.time_stamp desc limit 0, 200";
		String sql2="select a.order_detail_id, a.order_id, a.goods_id, a.spec_goods_id, a.car_model, a.unit_price_orgin, a.unit_price_real, a.num, a.cost, a.consume_code, a.state, a.comment_id, a.state_d "+
				" from fcc_order_detail a inner join (select fo.order_id from fcc_order fo where fo.staff_id=? and  fo.state!='05'  order by fo.time_stamp desc limit 0, 200) as c on c.order_id=a.order_id";
		
	    ArrayList<String> params=new ArrayList<String>();
	   	   params.add(staff_id);
	   	   List<Map<String, String>> list1=this.rawQuery(sql1, params.toArray(new String[0]));
	   	   List<Map<String, String>> list2=this.rawQuery(sql2, params.toArray(new String[]{staff_id}));
	  //订单
	   for (Map<String, String> orde : list1) {
		   FengCCDataModel.Order theorder=new FengCCDataModel.Order();
		   theorder= convertMap2Order(orde);
		   theorder.shop=getShopByID(theorder.shop_id);
		   List<FengCCDataModel.OrderDetail> orderdetaillist=new ArrayList<FengCCDataModel.OrderDetail>();
		   for (Map<String, String> orderdetail : list2) {
			   if (orde.get("order_id").equals(orderdetail.get("order_id"))){
				   FengCCDataModel.OrderDetail theorderdetail=new FengCCDataModel.OrderDetail();
				   theorderdetail =convertMap2OrderDetail(orderdetail);
			   	   theorderdetail.theGoods=getGoodsByGoodsID(theorderdetail.goods_id); 
			   	   orderdetaillist.add(theorderdetail);
			   }
		   }
		   theorder.order_detail=orderdetaillist;
		   orderlist.add(theorder);
	   }
	   return orderlist;
	}
	 
	public int saveOrderList(List<FengCCDataModel.Order> listA)
	{
		int re=0;
       	//1删除订单主表
 		String sql1="delete from fcc_order where order_id=? ";
		//2删除订单明细
       	String sql2="delete from fcc_order_detail where order_id=? ";
		//3插入订单主表及明细
       	String sql3="insert into fcc_order (order_id,staff_id,shop_id,create_date,preorder_date,consume_date,order_cost,consume_cost,state,state_d,time_stamp,pay_acc_type)" +
       				" values(?,?,?,?,?,?,?,?,?,?,?,?)";
       	String sql4="insert into fcc_order_detail ( order_detail_id,order_id,goods_id,spec_goods_id,"+
		             "unit_price_orgin,unit_price_real,num,cost,consume_code,state,state_d,comment_id) values(?,?,?,?,?,?,?,?,?,?,?,?)";
		   
        //2执行的SQL
        List<String> listSQL=new ArrayList<String>();
 		   List<List<?>> allparams=new ArrayList<List<?>>();
 		   //处理订单
 		   for (FengCCDataModel.Order item:listA){ 
 			   listSQL.add(sql1);
 			  allparams.add(Arrays.asList(item.order_id));

 			  listSQL.add(sql2);
 			  allparams.add(Arrays.asList(item.order_id));
	 			   
 			   listSQL.add(sql3); 
 			  allparams.add(Arrays.asList(item.order_id,item.staff_id,item.shop_id,
 					  DateUtil.FormatDateTime(item.create_date),
 					  DateUtil.FormatDateTime(item.preorder_date),
 					  DateUtil.FormatDateTime(item.consume_date),
 					  item.order_cost,item.consume_cost,item.state,item.state_d,item.time_stamp,item.pay_acc_type));	

 			   if (item.order_detail!=null)
 			     for (FengCCDataModel.OrderDetail item_c : item.order_detail) { 
 				   listSQL.add(sql4); 
 				  allparams.add(Arrays.asList(item_c.order_detail_id,
				   item_c.order_id,item_c.goods_id, item_c.spec_goods_id,
				   item_c.unit_price_orgin, item_c.unit_price_real,
				   item_c.num,item_c.cost,item_c.consume_code,item_c.state,
				   item_c.state_d,item_c.comment_id ));	 
 			   }
 		   }
 		  //执行 	 
 	      execSQLs(listSQL, allparams);   
		return re;
	}
}

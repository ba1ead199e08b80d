/*
 * Turns a list of orders into one list row per order detail and binds each row to an inflated
 * order-item layout. The constructor copies each order's shop_id into its details and marks every
 * detail after the first in an order as not shown, so getView hides the shop header and divider on
 * those rows and groups them under the first. For each row, getView finds the owning Order by
 * order_id to get the shop, state and dates, then visibility() shows the action buttons that fit
 * that state. Action-button listeners come from outside through the setters and get the row
 * position as the view tag. The car-model buttons are handled inside the class: they write into
 * the shared detail and call refreshOrderListAdapter to rebind.
 */
package com.calvevo.fengcc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.OrderDetail;
import com.calvevo.fengcc.biz.ImageManage;
import com.calvevo.fengcc.common.DateUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;

public class OrderListAdapter extends BaseAdapter  {

    private static final String TAG = "OrderListAdapter";

    private Context mContext;
    /**
     * Used only for lookup: getView scans it on every bind to find the Order whose order_id
     * matches the row's detail. When it is null or empty, the constructor collects no details.
     */
    protected List<Order> orderlist;
    //放所有的订单详情信息
    protected List<CommListItem<OrderDetail>> mOriginalValues;

    /**
     * Passed to ImageManage.setImageViewBitmap for shop and goods images, so the caller must set
     * it before rows are bound.
     */
    public Handler handler;
    //添加或减少现金订单时要付款的Order
    public Hashtable<String, OrderDetail> payOrder = new Hashtable<String,OrderDetail>();
    public List<String> orderIdList = new ArrayList<String>();

    /**
     * Builds the flat detail list in one pass over the orders, changing the detail objects in
     * place.
     */
    public OrderListAdapter(Context context, List<Order> orderlist) {
        this.mContext = context;
        List<OrderDetail> theorderdetail = new ArrayList<OrderDetail>();
        int orderdetailcount;
        if(orderlist != null && orderlist.size() > 0) {
            for(Order orderitem : orderlist) {
                // The counter restarts for each order, so the first detail keeps its isshow value.
                // For an order with three details the counts are 1, 2 and 3, and the second and
                // third details get isshow = false.
                orderdetailcount = 1;
                for(OrderDetail theorder_detail : orderitem.order_detail) {
                    // Copies the parent order's shop_id onto the detail so each row carries it.
                    theorder_detail.shop_id = orderitem.shop_id;
                    if(orderdetailcount > 1) {
                        theorder_detail.isshow = false;
                    }
                    orderdetailcount ++;
                    theorderdetail.add(theorder_detail);
                }
            }
        }
        this.orderlist = orderlist;
        this.mOriginalValues = CommListItem.from(theorderdetail);
    }

    public OnClickListener getBtnChangOrder_OnClickListener() {
        return btnChangOrder_OnClickListener;
    }

    public void setBtnChangOrder_OnClickListener(
            OnClickListener btnChangOrder_OnClickListener) {
        this.btnChangOrder_OnClickListener = btnChangOrder_OnClickListener;
    }

    public OnClickListener getBtnComment_OnClickListener() {
        return btnComment_OnClickListener;
    }

    public void setBtnComment_OnClickListener(
            OnClickListener btnComment_OnClickListener) {
        this.btnComment_OnClickListener = btnComment_OnClickListener;
    }

    public OnClickListener getBtnSubmit_OnClickListener() {
        return btnSubmit_OnClickListener;
    }

    public void setBtnSubmit_OnClickListener(
            OnClickListener btnSubmit_OnClickListener) {
        this.btnSubmit_OnClickListener = btnSubmit_OnClickListener;
    }

    public OnClickListener getBtnMomeBuy_OnClickListener() {
        return btnMomeBuy_OnClickListener;
    }

    public void setBtnMomeBuy_OnClickListener(
            OnClickListener btnMomeBuy_OnClickListener) {
        this.btnMomeBuy_OnClickListener = btnMomeBuy_OnClickListener;
    }

    public OnClickListener getBtnPay_OnClickListener() {
        return btnPay_OnClickListener;
    }

    public void setBtnPay_OnClickListener(OnClickListener btnPay_OnClickListener) {
        this.btnPay_OnClickListener = btnPay_OnClickListener;
    }

    public OnClickListener getBtnCancelOrder_OnClickListener() {
        return btnCancelOrder_OnClickListener;
    }

    public void setBtnCancelOrder_OnClickListener(
            OnClickListener btnCancelOrder_OnClickListener) {
        this.btnCancelOrder_OnClickListener = btnCancelOrder_OnClickListener;
    }

    public OnClickListener getBtnOrderNavigate_OnClickListener() {
        return btnOrderNavigate_OnClickListener;
    }

    public void setBtnOrderNavigate_OnClickListener(
            OnClickListener btnOrderNavigate_OnClickListener) {
        this.btnOrderNavigate_OnClickListener = btnOrderNavigate_OnClickListener;
    }

    /**
     * getView attaches each of these only when it is non-null. A listener set after rows are bound
     * reaches them only on their next bind, for example after refreshOrderListAdapter.
     */
    private OnClickListener btnChangOrder_OnClickListener;
    private OnClickListener btnComment_OnClickListener;
    private OnClickListener btnSubmit_OnClickListener;
    private OnClickListener btnMomeBuy_OnClickListener;
    private OnClickListener btnPay_OnClickListener;
    private OnClickListener btnCancelOrder_OnClickListener;
    private OnClickListener btnOrderNavigate_OnClickListener;

    public OnClickListener getBtnViewInfo_OnClickListener() {
        return btnViewInfo_OnClickListener;
    }

    public void setBtnViewInfo_OnClickListener(
            OnClickListener btnViewInfo_OnClickListener) {
        this.btnViewInfo_OnClickListener = btnViewInfo_OnClickListener;
    }

    private OnClickListener btnViewInfo_OnClickListener;

    /**
     * The tag is the row position set in getView. A click opens that row's buy box and stores the
     * button text as sel_car_model; on rebind, getView compares that value with the cxjs entries
     * to highlight the chosen model.
     */
    private OnClickListener cx_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CommListItem<OrderDetail> item = mOriginalValues.get((Integer) v.getTag());
            item.data.isShowBuyBox = true;
            item.data.buyGoods.sel_car_model = ((Button)v).getText().toString();
            OrderListAdapter.this.refreshOrderListAdapter();
        }
    };

    /**
     * Lowers num by one but never below zero: 1 goes to 0, and later clicks leave it at 0. The
     * row's detail is then recorded in payOrder under its position key.
     */
    private OnClickListener btnOrderDec_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CommListItem<OrderDetail> item = mOriginalValues.get((Integer) v.getTag());
            if(item.data.num > 0) {
                item.data.num -= 1;
            }
            if(payOrder.contains(String.format("%d", (Integer) v.getTag()))) {
                payOrder.get(String.format("%d", (Integer) v.getTag())).num = item.data.num;
            }else {
                payOrder.put(String.format("%d", (Integer) v.getTag()), item.data);
            }
            OrderListAdapter.this.refreshOrderListAdapter();
        }
    };

    /**
     * Raises num by one with no upper bound, records the detail in payOrder the same way as the
     * decrement, and rebinds.
     */
    private OnClickListener btnOrderAdd_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CommListItem<OrderDetail> item = mOriginalValues.get((Integer) v.getTag());
            item.data.num += 1;
            if(payOrder.contains(String.format("%d", (Integer) v.getTag()))) {
                payOrder.get(String.format("%d", (Integer) v.getTag())).num = item.data.num;
            }else {
                payOrder.put(String.format("%d", (Integer) v.getTag()), item.data);
            }
            OrderListAdapter.this.refreshOrderListAdapter();
        }
    };

    public int getCount() {
        return mOriginalValues.size();
    }

    /**
     * Returns the CommListItem wrapper, not the OrderDetail, so callers must read .data.
     */
    public Object getItem(int position) {
        return mOriginalValues.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * notifyDataSetChanged makes the list call getView again for visible rows, which applies any
     * changes made to the details.
     */
    public void refreshOrderListAdapter() {
        orderIdList.clear();
        this.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder vh;
        // A new view is inflated only when there is no recycled one. A recycled view brings its
        // ViewHolder in the tag, and every field below must be reset because it may still show
        // another row.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_order_item, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else { // getTag

            vh = (ViewHolder) view.getTag();
        }

        // If no order matches, the row binds against this new Order.
        Order theorder = new Order();

        // set data
        CommListItem<OrderDetail> item = mOriginalValues.get(position);
        item.view = view; // 此处是必须要关联视图

        // The loop does not break, so when several orders share an order_id the last one wins.
        for (Order orderitem : orderlist) {
            if(item.data.order_id.equals(orderitem.order_id)) {
                theorder = orderitem;
            }
        }

        // Clears the previous shop logo so a reused row does not keep the last row's image when
        // this shop has no logo.
        vh.shopLogo.setImageDrawable(null);
        try {
            if(theorder.shop == null) {
                vh.shopName.setText("未能找到对应的店信息");
            }else {
                // A logo is requested only when shop_logo is a non-empty string.
                if (theorder.shop.shop_logo.length() > 0) {
                    ImageManage.setImageViewBitmap(handler,vh.shopLogo, theorder.shop.shop_logo);
                }
                vh.shopName.setText(theorder.shop.shop_name);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Cleared for the same reason as the shop logo. Only the first picture is used, and only
        // when it is non-empty.
        vh.goodsLogo.setImageDrawable(null);
        if(item.data.theGoods == null) {
            vh.goodsName.setText("商品没能查询到");
        }else {
            vh.goodsName.setText(item.data.theGoods.goods_name);
            String[] goodspic = item.data.theGoods.getGoodsPic();
            if(goodspic.length > 0 && goodspic[0].length() > 0) {
                try {
                    ImageManage.setImageViewBitmap(handler, vh.goodsLogo, goodspic[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        double unit_price_real;

        // A buyGoods price takes precedence over the detail's stored unit_price_real.
        if(item.data.buyGoods != null) {
            unit_price_real = item.data.buyGoods.getUnitPrice();
        }else {
            unit_price_real = item.data.unit_price_real;
        }

        vh.number.setText(String.format("%d", (int) item.data.num));
        vh.goodsPrice.setText(String.format("￥ %.2f", unit_price_real));
        vh.goodsConsumeCode.setText(item.data.consume_code);
        vh.goodsOldPrice.setText(String.format("(%.2f)", item.data.unit_price_orgin));
        // INVISIBLE hides the original price but keeps its space. It is hidden only when the two
        // doubles are exactly equal.
        vh.goodsOldPrice.setVisibility(item.data.unit_price_orgin == unit_price_real ? View.INVISIBLE : View.VISIBLE);
        // Total is unit price times quantity: 12.50 × 3 shows as "37.50".
        vh.totalMoeny.setText(String.format("%.2f",(unit_price_real * item.data.num)));
        // Awaiting-review and completed orders show consume_date. Every other state shows
        // preorder_date.
        if(theorder.state_d.trim().equals("待评价") || theorder.state_d.trim().equals("已完成")) {
            vh.costTime.setText(DateUtil.FormatDateTime(theorder.consume_date, "yyyy-MM-dd"));
        }else {
            vh.costTime.setText(DateUtil.FormatDateTime(theorder.preorder_date, "yyyy-MM-dd"));
        }

        // The flag is set by cx_OnClickListener, so the box stays closed until a model is chosen.
        vh.buyBox.setVisibility(item.data.isShowBuyBox ? View.VISIBLE : View.GONE);
        // Up to three model buttons. Button i is shown only when cxjs has more than i entries:
        // with two entries, cx0 and cx1 are shown and cx2 is gone. The entry equal to
        // sel_car_model is drawn with the yellow selected style.
        Button[] btnCXs = new Button[]{vh.cx0, vh.cx1, vh.cx2};
        for(int i = 0; i < btnCXs.length; i ++) {
            if(item.data.buyGoods != null && item.data.buyGoods.cxjs.size() > i) {
                btnCXs[i].setVisibility(View.VISIBLE);
                btnCXs[i].setText(item.data.buyGoods.cxjs.get(i).car_model);

                if(item.data.buyGoods.sel_car_model != null && item.data.buyGoods.sel_car_model.equals(item.data.buyGoods.cxjs.get(i).car_model)) {
                    btnCXs[i].setBackgroundResource(R.drawable.selector_shap_round_rectangle_yellow);
                    btnCXs[i].setTextColor(mContext.getResources().getColor(R.color.cf5f5f5));
                }else {
                    btnCXs[i].setBackgroundResource(R.drawable.shap_bg_border);
                    btnCXs[i].setTextColor(mContext.getResources().getColorStateList(R.drawable.selector_text_blue));
                }
            }else {
                btnCXs[i].setVisibility(View.GONE);
            }
            // Every button, hidden or not, gets the position tag and the listener, so a recycled
            // button never points at its old row.
            btnCXs[i].setTag(position);
            btnCXs[i].setOnClickListener(cx_OnClickListener);
        }

        // Recomputed on every bind: true only when the order is awaiting payment ("待支付").
        item.data.isEnableBox = theorder.state_d.trim().equals("待支付") ? true : false;

        // Shared listeners read these tags to find the row in mOriginalValues.
        vh.btnComment.setTag(position);
        vh.btnCanceledOrder.setTag(position);
        vh.btnPay.setTag(position);
        vh.btnChangOrder.setTag(position);
        vh.btnOrderNavigate.setTag(position);
        vh.submit.setTag(position);

        if(btnComment_OnClickListener != null) {
            vh.btnComment.setOnClickListener(btnComment_OnClickListener);
        }

        if(btnCancelOrder_OnClickListener != null) {
            vh.btnCanceledOrder.setOnClickListener(btnCancelOrder_OnClickListener);
        }

        if(btnPay_OnClickListener != null) {
            vh.btnPay.setOnClickListener(btnPay_OnClickListener);
        }

        if(btnChangOrder_OnClickListener != null) {
            vh.btnChangOrder.setOnClickListener(btnChangOrder_OnClickListener);
        }

        if(btnOrderNavigate_OnClickListener != null) {
            vh.btnOrderNavigate.setOnClickListener(btnOrderNavigate_OnClickListener);
        }

        vh.goodsLogo.setTag(position);
        if(btnViewInfo_OnClickListener != null) {
            vh.goodsLogo.setOnClickListener(btnViewInfo_OnClickListener);
        }

        vh.btnMomeBuy.setTag(position);
        if(btnMomeBuy_OnClickListener != null) {
            vh.btnMomeBuy.setOnClickListener(btnMomeBuy_OnClickListener);
        }

        if(btnSubmit_OnClickListener != null) {
            vh.submit.setOnClickListener(btnSubmit_OnClickListener);
        }

        // isSpec is 0 only when spec_goods_id is the literal text "null", otherwise 1.
        int isSpec = item.data.spec_goods_id.equals("null") ? 0 : 1;
        // Rows with isshow false, that is the second and later details of an order, hide the shop
        // header and the divider.
        if(item.data.isshow == false) {
            vh.itemTop.setVisibility(View.GONE);
            vh.xianxian.setVisibility(View.GONE);
        }else {
            vh.itemTop.setVisibility(View.VISIBLE);
            vh.xianxian.setVisibility(View.VISIBLE);
        }

        visibility(theorder.state_d, isSpec, vh);


        return view;
    }

    /**
     * First resets every state-dependent view to a default (buttons hidden, date shown) because
     * views are recycled, then shows what the state needs. A state not matched below keeps all
     * action buttons hidden.
     */
    protected void visibility(String state_d, int isSpec, ViewHolder vh) {
        vh.btnCanceledOrder.setVisibility(View.GONE);
        vh.btnPay.setVisibility(View.GONE);
        vh.btnComment.setVisibility(View.GONE);
        vh.btnMomeBuy.setVisibility(View.GONE);
        vh.btnOrderNavigate.setVisibility(View.GONE);
        vh.btnChangOrder.setVisibility(View.GONE);
        vh.showGoodsConsumeCode.setVisibility(View.GONE);
        vh.tejia.setVisibility(View.GONE);
        vh.costTime_name.setVisibility(View.VISIBLE);
        vh.costTime.setVisibility(View.VISIBLE);

        // Awaiting payment: cancel and pay buttons. Spec goods show the date under the "latest
        // consume date" label; other goods hide the date.
        if (state_d.trim().equals("待支付")) {
            vh.btnCanceledOrder.setVisibility(View.VISIBLE);
            vh.btnPay.setVisibility(View.VISIBLE);
            //普通订单不显示消费时间
            if(isSpec > 0) {
                vh.costTime_name.setText("限消费日期:");
            }else {
                vh.costTime_name.setVisibility(View.GONE);
                vh.costTime.setVisibility(View.GONE);
            }
        } else if (state_d.trim().equals("待消费")) {
            vh.btnOrderNavigate.setVisibility(View.VISIBLE);
            vh.btnChangOrder.setVisibility(View.VISIBLE);
            vh.showGoodsConsumeCode.setVisibility(View.VISIBLE);
            vh.goodsConsumeCode.setVisibility(View.VISIBLE);
            //普通订单不显示消费时间
            if(isSpec > 0) {
                vh.costTime_name.setText("限消费日期:");
            }else {
                vh.costTime_name.setVisibility(View.GONE);
                vh.costTime.setVisibility(View.GONE);
            }

        } else if (state_d.trim().equals("待评价")) {
            vh.btnComment.setVisibility(View.VISIBLE);
            vh.goodsConsumeCode.setVisibility(View.GONE);
            vh.showGoodsConsumeCode.setVisibility(View.GONE);
            vh.costTime_name.setText("消费日期:");
        } else if(state_d.trim().equals("已完成")) {
            if(isSpec > 0) {
                vh.tejia.setVisibility(View.VISIBLE);
            }else {
                vh.btnMomeBuy.setVisibility(View.VISIBLE);
            }
            vh.showGoodsConsumeCode.setVisibility(View.GONE);
            vh.goodsConsumeCode.setVisibility(View.GONE);
            vh.costTime_name.setText("消费日期:");
        }else if(state_d.trim().equals("已取消")) {
            vh.btnCanceledOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated view. It is stored as
     * the view's tag.
     */
    protected static class ViewHolder {

        public LinearLayout itemTop;
        public ImageView shopLogo;
        public ImageView goodsLogo;
        public TextView shopName;
        public TextView goodsPrice;
        public TextView goodsName;
        public TextView number;
        public TextView costTime;
        public TextView costTime_name;
        public TextView goodsOldPrice;
        public TextView showGoodsConsumeCode;
        public TextView goodsConsumeCode;
        public TextView totalMoeny;
        public Button btnOrderNavigate;
        public Button btnComment;
        public Button btnMomeBuy;
        public Button btnPay;
        public Button btnCanceledOrder;
        public Button btnChangOrder;
        public Button submit;

        public View tejia;
        public View xianxian;

        public View buyBox;
        public Button cx0;
        public Button cx1;
        public Button cx2;
        public Button btnOrderAdd;
        public Button btnOrderDec;
        public TextView tvorderBuyNum;

        ViewHolder(View convertView) {
            itemTop = (LinearLayout) convertView.findViewById(R.id.itemtop);
            shopLogo = (ImageView) convertView.findViewById(R.id.shoplogo);
            goodsLogo = (ImageView) convertView.findViewById(R.id.goodslogo);
            shopName = (TextView) convertView.findViewById(R.id.shopname);
            goodsPrice = (TextView) convertView.findViewById(R.id.goodsprice);
            goodsName = (TextView) convertView.findViewById(R.id.goodsname);
            number = (TextView) convertView.findViewById(R.id.number);
            costTime = (TextView) convertView.findViewById(R.id.costTime);
            goodsOldPrice = (TextView) convertView.findViewById(R.id.goodsoldprice);
            showGoodsConsumeCode = (TextView) convertView.findViewById(R.id.showgoodsConsumeCode);
            goodsConsumeCode = (TextView) convertView.findViewById(R.id.goodsConsumeCode);
            totalMoeny = (TextView) convertView.findViewById(R.id.totalmoeny);
            btnOrderNavigate = (Button) convertView.findViewById(R.id.btnOrderNavigate);
            btnComment = (Button) convertView.findViewById(R.id.btncomment);
            btnMomeBuy = (Button) convertView.findViewById(R.id.btnmomebuy);
            btnCanceledOrder = (Button) convertView.findViewById(R.id.btnCancelOrder);
            tejia = convertView.findViewById(R.id.tejia);
            btnPay = (Button) convertView.findViewById(R.id.btnpay);
            btnChangOrder = (Button) convertView.findViewById(R.id.btnchangorder);
            submit = (Button) convertView.findViewById(R.id.btnsubmit);

            buyBox = convertView.findViewById(R.id.orderBuyBox);
            xianxian = convertView.findViewById(R.id.xianxian);
            costTime_name = (TextView) convertView.findViewById(R.id.costTime_name);

            cx0 = (Button) convertView.findViewById(R.id.btnCX0);
            cx1 = (Button) convertView.findViewById(R.id.btnCX1);
            cx2 = (Button) convertView.findViewById(R.id.btnCX2);
        }
    }
}

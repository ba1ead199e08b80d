/*
 * Lists the goods of one goods type, passed in by intent, lets the user filter them by distance,
 * grade and name keyword, and keeps a cart of chosen goods that is submitted as one order per
 * shop. Goods are first shown from the local SQLite store. A background pass then pulls newer
 * goods and any missing shops from FengCCService, saves them locally and rebuilds the list on the
 * UI thread through the shared handler. The filter tabs set selDistince, selPoint or qryGoodsName
 * and start that remote pass again. Buy clicks keep htGoods and htShopIds in step, and submitting
 * walks htShopIds to send each shop's goods.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.adapter.GoodsTypeAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel.CityGPS;
import com.calvevo.fengcc.biz.FengCCDataModel.Goods;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.Shop;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LocationHelper;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.StringHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ButtonListView;
import com.calvevo.fengcc.view.PullListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

// 商品类别产品列表
public class ActGoodsTypeList extends Activity {
    /**
     * Request code matched in onActivityResult; a result carrying a CityGPS under "Result"
     * replaces or clears the manual location.
     */
    private final static int REQUESTCODE_SELECTCITY = 1000; // 选择城市

    private static String TAG = "ActSpecList";

    // 接收商品类别Id
    public static String GOODS_TYPEID = "GOODS_TYPEID";
    /**
     * Read from the intent in initView and passed to every local and remote goods query, so it
     * must be set before those queries read it.
     */
    private String goodsTypeId;
    // 接收商品类别名称
    public static String TITLE_NAME = "TITLE_NAME";
    private Button btnBack; // 返回
    private TextView lblTitle; // 标题
    private Button btnTop;

    /**
     * Set on the submit worker thread to whether exactly one shop was in the cart. Read in the UI
     * runnable posted afterwards to choose between opening the pay dialog and clearing the cart.
     */
    private boolean IsPay = false;

    // 距离
    private TextView tvDistince;
    private View imgDistinceIndicator;
    private ImageButton btnDistince2km;
    private ImageButton btnDistince3km;
    private ImageButton btnDistince5km;
    private ImageButton btnDistince10km;
    private ImageButton btnDistinceAllkm;
    /**
     * Radius passed to the local and remote goods queries. The handlers below set 2, 3, 5 or 10,
     * and 100 for the unlimited choice.
     */
    private int selDistince = 0;
    // 品级
    private TextView tvPoint;
    private View imgPointIndicator;
    private Button btnPointAll;
    private Button btnPointBestPoint;
    private Button btnPointBestAtten;
    /**
     * Grade filter code: 0 for all, 1 for best rated, 2 for most followed, as set by the
     * btnPoint*_OnClick handlers.
     */
    private int selPoint = 0;
    // 日期
    private TextView tvSpecDate;
    private View imgSpecDateIndicator;
    /**
     * Passed to the remote query as is; it stays null unless assigned elsewhere.
     */
    private Date selSpecDate = null;
    // 查询
    private EditText etQryGoodsName;
    private View imgQueryIndicator;// 商品名称查询
    /**
     * Starts empty and is replaced only by btnShopNameQuery_OnClick; it goes to both the local and
     * remote goods queries.
     */
    private String qryGoodsName = "";

    private View llPoint;
    private View llQuery;
    private View llDistince;
    // listview
    private ButtonListView lvSpec;
    private GoodsTypeAdapter mAdapter;

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted to it
     * from worker threads runs on the UI thread. It is also handed to the list view and the
     * adapter.
     */
    private Handler handler = new Handler();
    /**
     * Each filter handler checks this before calling loadRemoteData.
     */
    private boolean isInitView = false; // 为true时不触发远程查询

    // 合计购物车面板
    private View viewTotalBuyBox;
    /**
     * Shows the summed buyNum of all goods in htGoods, recomputed on every buy click.
     */
    private TextView tvSelNum; // 已选择(数量)
    private TextView tvCost; // 合计(费用)

    // 从adapter中获得的选择购买的商品,key为goodsID
    private Hashtable<String, Goods> htGoods = new Hashtable<String, Goods>();

    /**
     * Used as a set of shop ids, with key and value both the shop's staff_id, for every shop that
     * has at least one goods in htGoods; submit sends one order per entry.
     */
    private Hashtable<String, String> htShopIds = new Hashtable<String, String>();

    /**
     * Views are found and default filters applied before initData runs its first local and remote
     * loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodstype_list);
        initView();
        initData();
    }

    /**
     * 初始化视图组件
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        btnTop = (Button) findViewById(R.id.btnTop);

        // The top button gets the map marker icon on its right; its text is set later to the
        // current city by getCurrCity.
        btnBack.setVisibility(View.VISIBLE);
        btnTop.setVisibility(View.VISIBLE);
        btnTop.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                .getDrawable(R.drawable.map_addr), null);

        tvDistince = (TextView) findViewById(R.id.tvDistince);
        imgDistinceIndicator = findViewById(R.id.imgDistinceIndicator);
        tvPoint = (TextView) findViewById(R.id.tvPoint);
        imgPointIndicator = findViewById(R.id.imgPointIndicator);
        tvSpecDate = (TextView) findViewById(R.id.tvSpecDate);
        imgSpecDateIndicator = findViewById(R.id.imgSpecDateIndicator);
        imgQueryIndicator = findViewById(R.id.imgQueryIndicator);
        // 距离
        llDistince = findViewById(R.id.llDistince);
        btnDistince2km = (ImageButton) findViewById(R.id.btnDistince2km);
        btnDistince3km = (ImageButton) findViewById(R.id.btnDistince3km);
        btnDistince5km = (ImageButton) findViewById(R.id.btnDistince5km);
        btnDistince10km = (ImageButton) findViewById(R.id.btnDistince10km);
        btnDistinceAllkm = (ImageButton) findViewById(R.id.btnDistinceAllkm);
        // 品级
        llPoint = findViewById(R.id.llPoint);
        btnPointAll = (Button) findViewById(R.id.btnPointAll);
        btnPointBestPoint = (Button) findViewById(R.id.btnPointBestPoint);
        btnPointBestAtten = (Button) findViewById(R.id.btnPointBestAtten);
        // 查找
        llQuery = findViewById(R.id.llQuery);
        etQryGoodsName = (EditText) findViewById(R.id.etQryGoodsName);

        // listview
        lvSpec = (ButtonListView) findViewById(R.id.lvSpec);
        lvSpec.setHandler(handler);
        lvSpec.setXListViewListener(lvSpec_XListViewListener); // 下拉刷新回调
        lvSpec.setOnItemClickListener(lvSpec_OnItemClickListener); // 条目单击

        // 合计购物车面板
        viewTotalBuyBox = findViewById(R.id.viewTotalBuyBox);
        tvSelNum = (TextView) findViewById(R.id.tvSelNum);
        tvCost = (TextView) findViewById(R.id.tvCost);

        // 如果定位到没有数据，则选择全国
        if (LocationHelper.getLastKnownLocation() == null) {
            btnDistinceAllkm.performClick();
        } else {
            btnDistince10km.performClick(); // 初始化距离
        }

        // Order matters: the later click overrides the earlier one, so the grade tab ends on "all"
        // with that button highlighted.
        btnPointBestPoint.performClick(); // 初始化品级
        btnPointAll.performClick();

        // 接收商品类别传过来的商品类别Id
        goodsTypeId = getIntent().getStringExtra(GOODS_TYPEID);
        // 接收商品列表传过来的商品类别名称
        lblTitle.setText(getIntent().getStringExtra(TITLE_NAME));
    }

    // 初始化数据模型
    private void initData() {
        // All three steps return at once. The city lookup and the remote pass finish later on
        // worker threads and report back through handler.
        getCurrCity(); // 设置顶部当前城市
        loadLocalData(); // 加载本地数据
        loadRemoteData(); // 加载远程数据
    }

    // 设置顶部当前城市
    private void getCurrCity() {
        // The address lookup runs on a pooled thread because it may block. Its result goes to the
        // UI thread through handler, since the button may only be changed there.
        ThreadPoolHelper.execInCached(new Runnable() {
            @Override
            public void run() {
                // The "unknown" string resource is the fallback used when no city can be resolved.
                final String city = LocationHelper.getCurrBaiduAddrCity(getResources().getString(R.string.unkown));
                // Any exception from posting to the handler is swallowed, leaving the old button
                // text.
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            btnTop.setText(city);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    // 装载本地数据
    private void loadLocalData() {
        // With no known location, longitude and latitude stay 0, and the query still runs with
        // those values.
        Location locCurr = LocationHelper.getLastKnownLocation();
        double jd = 0;
        double wd = 0;
        if (locCurr != null) {
            jd = locCurr.getLongitude();
            wd = locCurr.getLatitude();
        }
        List<Goods> list = SQLiteOper.getInstance(this).getGoodsByTypeList(selPoint, jd, wd, selDistince,
                goodsTypeId, qryGoodsName);
        // 未选择车型时默认选第一个
        for (int i = 0; i < list.size(); i++) {
            Goods item = list.get(i);
            if (item.cxjs.size() > 0) {
                if (item.sel_car_model == null || item.sel_car_model.length() == 0) {
                    item.sel_car_model = item.cxjs.get(0).car_model;
                }
            }
        }
        // A new adapter is built on every call, so each reload replaces the list with fresh rows
        // read from SQLite. Row state such as isShowBuyBox or buyNum held by the old items is
        // dropped with them.
        mAdapter = new GoodsTypeAdapter(this, CommListItem.from(list));
        // The adapter receives the click listeners; each one finds its row by the Integer position
        // stored in the clicked view's tag.
        mAdapter.setBtnCommentNum_OnClickListener(mAdapter_BtnCommentNum_OnClickListener);
        mAdapter.setBtnOrderNum_OnClickListener(mAdapter_BtnOrderNum_OnClickListener);
        mAdapter.setBtnDistince_OnClickListener(mAdapter_BtnDistince_OnClickListener); // 查看门店位置
        mAdapter.setBuy_OnClickListener(mAdapter_Buy_OnClickListener); // 购买按钮事件
        mAdapter.setBtnViewInfo_OnClickListener(mAdapter_ViewInfo_OnClickListener);
        mAdapter.handler = handler;
        lvSpec.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The totals panel is hidden after every reload even when htGoods still holds goods; only
        // clearCart also empties the cart maps.
        viewTotalBuyBox.setVisibility(View.GONE);
    }

    // 装载远程数据
    private void loadRemoteData() {
        // The toast appears at once; the query itself runs on a worker thread, and this method
        // returns before any data arrives.
        Toast.makeText(this, R.string.querying, Toast.LENGTH_SHORT).show();
        ThreadPoolHelper.execInCached(new Runnable() {
            @Override
            public void run() {
                try {
                    // The location is read again on the worker thread, so it may differ from the
                    // one used by the last local load.
                    Location locCurr = LocationHelper.getLastKnownLocation();
                    double jd = 0;
                    double wd = 0;
                    if (locCurr != null) {
                        jd = locCurr.getLongitude();
                        wd = locCurr.getLatitude();
                    }
                    List<Goods> remoteList;
                    // 按每100条分批次查询数据
                    do {
                        long localmaxtime_stamp = SQLiteOper.getInstance(ActGoodsTypeList.this)
                                .getGoodsMaxTimeStampByGoodsType(goodsTypeId);
                        remoteList = FengCCService.getInstance().getGoodsByTypeList(jd, wd, selDistince, selPoint,
                                qryGoodsName, selSpecDate, goodsTypeId, localmaxtime_stamp);
                        SQLiteOper.getInstance(ActGoodsTypeList.this).saveGoodsList(remoteList);
                    } while (remoteList.size() >= 100);
                    // 批量获得所有门店数据
                    // 查询出goods表中distinct的shopid去除现有shop表中数据之外的子集，从服务器查询再保存到本地
                    List<String> notexistsshopids = SQLiteOper.getInstance(ActGoodsTypeList.this)
                            .getNotExistsShopIDListFromGoods();
                    List<Shop> remoteList2 = FengCCService.getInstance().getShopsList(
                            StringHelper.join(notexistsshopids.toArray(new String[] {}), ","));
                    SQLiteOper.getInstance(ActGoodsTypeList.this).saveShopList(remoteList2);
                    // 重新加载本地数据
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadLocalData();
                        }
                    });
                } catch (Exception e) {
                    LogHelper.e(TAG, "", e);
                }
            }
        });
    }

    // 下拉刷新
    private PullListView.IXListViewListener lvSpec_XListViewListener = new PullListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // loadRemoteData is asynchronous, so the refresh time is stamped and the pull header
            // closed right away, before the new data is shown.
            loadRemoteData();
            lvSpec.setRefreshTime(DateUtil.FormatDateTime(new Date()));
            lvSpec.stopRefresh();
        }

        @Override
        public void onLoadMore() {
        }
    };

    // listview item 事件
    private OnItemClickListener lvSpec_OnItemClickListener = new OnItemClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        // 打开或关闭购买面板
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id is used as the adapter index and must match the position in mAdapter.
            CommListItem<Goods> item = (CommListItem<Goods>) mAdapter.getItem((int) id);
            // Toggling isShowBuyBox and redrawing opens or closes that row's buy panel; a later
            // reload rebuilds the rows and drops this flag.
            item.data.isShowBuyBox = !item.data.isShowBuyBox;

            mAdapter.notifyDataSetChanged();
        }
    };

    // listview item 购买数量事件
    @SuppressWarnings("unchecked")
    private OnClickListener mAdapter_BtnOrderNum_OnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    // listview item 评论查看事件
    @SuppressWarnings("unchecked")
    private OnClickListener mAdapter_BtnCommentNum_OnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // The Integer tag on the clicked view gives the row position; it comes from the
            // adapter.
            CommListItem<Goods> item = (CommListItem<Goods>) mAdapter.getItem((Integer) v.getTag());
            Intent intent = new Intent(ActGoodsTypeList.this, ActCommentList.class);
            intent.putExtra(ActCommentList.GOODS_ID, item.data.goods_id);
            // The literal text "null" is sent as the shop id, so the comment list is opened for
            // the goods alone.
            intent.putExtra(ActCommentList.SHOP_ID,"null");
            startActivity(intent);
        }
    };

    // listview item 查看门店位置事件
    @SuppressWarnings("unchecked")
    private OnClickListener mAdapter_BtnDistince_OnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CommListItem<Goods> item = (CommListItem<Goods>) mAdapter.getItem((Integer) v.getTag());
            Intent intent = new Intent(ActGoodsTypeList.this, ActMapNavi.class);
            // The shop's staff_id is what the map screen receives as SHOP_ID; theShop must be set
            // for this row.
            intent.putExtra(ActMapNavi.SHOP_ID, item.data.theShop.staff_id);
            startActivity(intent);
        }
    };

    // 查看商品具体信息
    @SuppressWarnings("unchecked")
    private View.OnClickListener mAdapter_ViewInfo_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommListItem<Goods> item = (CommListItem<Goods>) mAdapter.getItem((Integer) v.getTag());
            Intent intent = new Intent(ActGoodsTypeList.this, ActViewgoods.class);
            // The key "Goods_ID" is a plain literal and must match what ActViewgoods reads.
            intent.putExtra("Goods_ID", item.data.goods_id);
            startActivity(intent);
        }
    };

    // 购买按钮事件
    @SuppressWarnings("unchecked")
    private OnClickListener mAdapter_Buy_OnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CommListItem<Goods> item = (CommListItem<Goods>) mAdapter.getItem((Integer) v.getTag());

            // A positive buyNum adds or replaces the goods in the cart and records its shop. Zero
            // or less removes the goods and drops the shop only when no other cart goods belongs
            // to it.
            if (item.data.buyNum > 0) {
                htGoods.put(item.data.goods_id, item.data);
                htShopIds.put(item.data.theShop.staff_id, item.data.theShop.staff_id);
            } else {
                htGoods.remove(item.data.goods_id);
                // 该店还有其它已选商品时保留该店
                boolean shopLeft = false;
                // Every remaining cart goods is checked, so a shop with two chosen goods keeps its
                // entry when only one of them is removed.
                for (Goods g : htGoods.values()) {
                    shopLeft |= g.theShop.staff_id.equals(item.data.theShop.staff_id);
                }
                if (!shopLeft) {
                    htShopIds.remove(item.data.theShop.staff_id);
                }
            }

            // Totals are rebuilt from the whole cart on each click rather than adjusted in steps.
            // With goods at buyNum 2 and unit price 15.5 plus buyNum 1 at 30, the panel shows 3
            // and ￥ 61.00.
            int sum_selnum = 0;
            double sum_cost = 0;
            Enumeration<Goods> em = htGoods.elements();
            while (em.hasMoreElements()) {
                Goods g = em.nextElement();
                sum_selnum += g.buyNum;
                sum_cost += g.buyNum * g.getUnitPrice();

            }
            tvSelNum.setText(String.format("%s %d", getResources().getString(R.string.selected), sum_selnum));
            tvCost.setText(String.format("￥ %.2f", sum_cost));
            // The totals panel is shown only when at least one unit is selected.
            if (sum_selnum > 0)
                viewTotalBuyBox.setVisibility(View.VISIBLE);
            else
                viewTotalBuyBox.setVisibility(View.GONE);
        }
    };

    // 打开门店地图
    public void btnTop_OnClick(View v) {
        Intent intent = new Intent(ActGoodsTypeList.this, ActShopListMap.class);
        startActivity(intent);
    };

    // 选择城市回调事件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and only passed on to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUESTCODE_SELECTCITY:
                CityGPS cg = (CityGPS) data.getSerializableExtra("Result");
                // The literal city "自动定位" clears the manual location; any other city becomes a
                // manual Location built from the CityGPS longitude and latitude.
                if ("自动定位".equals(cg.city)) {
                    LocationHelper.manualSelLocation = null;
                } else {
                    LocationHelper.manualSelLocation = new Location("gps");
                    LocationHelper.manualSelLocation.setLongitude(cg.jd);
                    LocationHelper.manualSelLocation.setLatitude(cg.wd);
                }
                // The top button is refreshed with the city for the new location.
                getCurrCity();
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 重置菜单tab按钮
    private void resetTabMenuButton() {
        // Hides every tab indicator and every drop-down panel. The toggles below and each item
        // click call it so that at most one panel stays open.
        imgDistinceIndicator.setVisibility(View.GONE);
        imgPointIndicator.setVisibility(View.GONE);
        imgSpecDateIndicator.setVisibility(View.GONE);
        imgQueryIndicator.setVisibility(View.GONE);

        llDistince.setVisibility(View.GONE);
        llPoint.setVisibility(View.GONE);
        llQuery.setVisibility(View.GONE);
    }

    // 1.距离菜单事件
    public void btnDistince_OnClick(View v) {
        // The panel's visibility is read before the reset. A closed panel opens after it, and an
        // open one stays closed, so a second tap on the same tab closes it.
        int oldvisible = llDistince.getVisibility();
        resetTabMenuButton();
        if (oldvisible == View.GONE) {
            imgDistinceIndicator.setVisibility(View.VISIBLE);
            llDistince.setVisibility(View.VISIBLE);

        }
    }

    // 2.品级菜单事件
    public void btnPoint_OnClick(View v) {
        int oldvisible = llPoint.getVisibility();
        resetTabMenuButton();
        if (oldvisible == View.GONE) {
            imgPointIndicator.setVisibility(View.VISIBLE);
            llPoint.setVisibility(View.VISIBLE);
        }
    }

    // 4.查询菜单事件(对关键字的查询)
    public void btnQuery_OnClick(View v) {
        int oldvisible = llQuery.getVisibility();
        resetTabMenuButton();
        if (oldvisible == View.GONE) {
            imgQueryIndicator.setVisibility(View.VISIBLE);
            llQuery.setVisibility(View.VISIBLE);
        }
    }

    // 1.1距离重置按钮资源
    private void resetDistinceBtn() {
        this.btnDistince2km.setImageResource(R.drawable.kongxinyuan);
        this.btnDistince3km.setImageResource(R.drawable.kongxinyuan);
        this.btnDistince5km.setImageResource(R.drawable.kongxinyuan);
        this.btnDistince10km.setImageResource(R.drawable.kongxinyuan);
        this.btnDistinceAllkm.setImageResource(R.drawable.kongxinyuan);
    }

    // 1.2距离子项单击事件
    private void btnDistinceItem_OnClick(View v) {
        // All radius buttons go back to the hollow circle, and only the tapped one gets the filled
        // circle. The label text comes from the button's tag, which must be set.
        resetDistinceBtn();
        ((ImageButton) v).setImageResource(R.drawable.shixinyuan);
        tvDistince.setText(v.getTag().toString());
        resetTabMenuButton();
    }

    // 1.3不限，2，3，5，10
    public void btnDistince2km_OnClick(View v) {
        // The item step runs before the radius is stored, and the remote reload then reads the new
        // selDistince from its worker thread.
        btnDistinceItem_OnClick(v);
        selDistince = 2;
        if (!isInitView)
            loadRemoteData();
    }

    public void btnDistince3km_OnClick(View v) {
        btnDistinceItem_OnClick(v);
        selDistince = 3;
        if (!isInitView)
            loadRemoteData();
    }

    public void btnDistince5km_OnClick(View v) {
        btnDistinceItem_OnClick(v);
        selDistince = 5;
        if (!isInitView)
            loadRemoteData();
    }

    public void btnDistince10km_OnClick(View v) {
        btnDistinceItem_OnClick(v);
        selDistince = 10;
        if (!isInitView)
            loadRemoteData();
    }

    public void btnDistinceAllkm_OnClick(View v) {
        btnDistinceItem_OnClick(v);
        // 100 is the value used for the unlimited radius.
        selDistince = 100;
        if (!isInitView)
            loadRemoteData();
    }

    // 2.1品级重置按钮资源
    private void resetPointBtn() {
        btnPointAll.setTextColor(Color.BLACK);
        btnPointBestPoint.setTextColor(Color.BLACK);
        btnPointBestAtten.setTextColor(Color.BLACK);
    }

    // 2.2品级子项单击事件
    private void btnPointItem_OnClick(View v) {
        // Only the tapped grade button keeps the highlight colour, and its caption becomes the tab
        // label.
        resetPointBtn();
        ((Button) v).setTextColor(getResources().getColor(R.color.cf5860f));
        tvPoint.setText(((Button) v).getText());
        resetTabMenuButton();
    }

    // 2.3服务品级 (全部，高评价，高关注)
    public void btnPointAll_OnClick(View v) {
        btnPointItem_OnClick(v);
        selPoint = 0;
        if (!isInitView)
            loadRemoteData();
    };

    public void btnPointBestPoint_OnClick(View v) {
        btnPointItem_OnClick(v);
        selPoint = 1;
        if (!isInitView)
            loadRemoteData();
    };

    public void btnPointBestAtten_OnClick(View v) {
        btnPointItem_OnClick(v);
        selPoint = 2;
        if (!isInitView)
            loadRemoteData();
    };

    // 购物车按钮事件
    public void btnSubmitOrder_OnClick(View v) {
        // The submitting toast is cancelled in the finally block once the worker has posted its UI
        // step, or after an exception.
        final com.calvevo.fengcc.common.Toast t = com.calvevo.fengcc.common.Toast.showToast(this,
                getResources().getText(R.string.submting));
        ThreadPoolHelper.execInCached(new Runnable() {

            @Override
            public void run() {
                try {
                    final List<JSONObject> TheResultList = new ArrayList<JSONObject>();

                    // 按门店分别提交订单
                    for (String shopId : new ArrayList<String>(htShopIds.values())) {
                        // Three parallel lists are kept, so position i in each joined string
                        // refers to the same goods. A missing car model is added as "", which
                        // keeps the positions aligned. For a shop holding g1 with 2 units and
                        // model X, and g2 with 1 unit and no model, the strings are "g1,g2", "2,1"
                        // and "X,".
                        List<String> arr_goods_ids = new ArrayList<String>();
                        List<String> arr_goods_nums = new ArrayList<String>();
                        List<String> arr_car_models = new ArrayList<String>();
                        for (Goods g1 : new ArrayList<Goods>(htGoods.values())) {
                            if (g1.theShop != null && g1.theShop.staff_id.equals(shopId)) {
                                arr_goods_ids.add(g1.goods_id);
                                arr_goods_nums.add(String.valueOf(g1.buyNum));
                                if (g1.sel_car_model == null) {
                                    arr_car_models.add("");
                                } else {
                                    arr_car_models.add(g1.sel_car_model);
                                }
                            }
                        }
                        String goods_ids = StringHelper.join(arr_goods_ids.toArray(new String[] {}), ",");
                        String goods_nums = StringHelper.join(arr_goods_nums.toArray(new String[] {}), ",");
                        String car_models = StringHelper.join(arr_car_models.toArray(new String[] {}), ",");

                        final JSONObject joResult = FengCCService.getInstance().submitOrderNormal(shopId, goods_ids,
                                goods_nums, car_models);

                        // Only replies with returncode "0000" count as successes. A reply without
                        // returncode throws, which ends the loop and skips the UI step, and the
                        // exception is only logged.
                        String returncode = joResult.getString("returncode");
                        if ("0000".equals(returncode)) {
                            TheResultList.add(joResult);
                        }
                    }

                    IsPay = htShopIds.size() == 1;

                    // Saving orders and choosing the outcome are done on the UI thread after all
                    // shops have been sent.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                for (JSONObject joResult : TheResultList) {

                                    Order newOrder = FengCCService.getInstance().convertJSON2OrderObject(
                                            joResult);
                                    SQLiteOper.getInstance(ActGoodsTypeList.this).saveOrderList(
                                            Arrays.asList(newOrder));

                                    // When a reply carries an "atten" object, its type and value
                                    // are stored locally next to the saved order.
                                    JSONObject jatten = joResult.optJSONObject("atten");
                                    if (jatten != null) {
                                        SQLiteOper.getInstance(ActGoodsTypeList.this).insertCarUserAtten(
                                                jatten.getString("atten_type"), jatten.getString("atten_value"));
                                    }

                                }

                                // Any failed shop shows the failure toast and keeps the cart. With
                                // an empty cart, zero successes equal zero shops and IsPay is
                                // false, so the last branch clears the cart and shows its toast.
                                if (TheResultList.size() < htShopIds.size()) {
                                    Toast.makeText(ActGoodsTypeList.this, R.string.submit_failed, Toast.LENGTH_SHORT)
                                            .show();
                                } else if (IsPay == true) {
                                    // With one shop and one success, the pay dialog receives that
                                    // order's id, converted again from the single result.
                                    Order newOrder = FengCCService.getInstance().convertJSON2OrderObject(
                                            TheResultList.get(0));

                                    showPayTipDialog(newOrder.order_id);
                                } else {
                                    clearCart();
                                    Toast.makeText(ActGoodsTypeList.this, R.string.good_type_error, Toast.LENGTH_SHORT)
                                            .show();
                                }

                            } catch (Exception e) {
                                LogHelper.e(TAG, "", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogHelper.e(TAG, "", e);
                } finally {
                    t.cancel();
                }
            }
        });
    }

    // 清空购物车：商品、其门店，及列表上的已选
    private void clearCart() {
        // Reloading after emptying both maps rebuilds the list from SQLite and hides the totals
        // panel.
        htGoods.clear();
        htShopIds.clear();
        loadLocalData();
    }

    /**
     * Both buttons clear the cart; only the positive one opens the pay screen, passing order_id
     * under "ORDER_ID".
     */
    private void showPayTipDialog(final String order_id) {
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(getResources().getString(R.string.submited_order_and_now_to_pay))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCart();
                        Intent intent = new Intent(ActGoodsTypeList.this, ActPayOrder.class);
                        intent.putExtra("ORDER_ID", order_id);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCart();
                        Toast.makeText(ActGoodsTypeList.this, R.string.later_to_order_list_to_pay, Toast.LENGTH_LONG)
                                .show();
                    }
                }).create();
        alertDialog.show();
    }

    // 按名称查询事件
    public void btnShopNameQuery_OnClick(View v) {
        // The keyword is taken as typed, and an empty field removes the name filter from the next
        // queries.
        qryGoodsName = etQryGoodsName.getText().toString();
        resetTabMenuButton();
        if (!isInitView)
            loadRemoteData();
        // The soft keyboard is hidden through the tapped view's window token after the query has
        // been started.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }


    /*** 返回 */
    public void btnBack_OnClick(View v) {
        finish();
    }
}

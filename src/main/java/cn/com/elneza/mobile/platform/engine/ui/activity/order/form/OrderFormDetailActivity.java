/*
 * Shows one order's details from values passed as intent string extras: init first wires the back
 * control, then initData reads the extras, finds the layout's views and fills them. Price strings
 * are split into a whole part and a fractional part. The channel id picks a type label, and for
 * one channel also an icon and an amount label. The status text picks an icon and a color. When
 * the coupon amount is above zero, the coupon row is shown and the paid amount is reduced by it.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.order.form;

import java.math.BigDecimal;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * (订单详情查询)
 */
public class OrderFormDetailActivity extends CommonActivity {

    /**
     * Both methods look up views by id, so they expect the layout returned by createView to be in
     * place; the back listener is wired before any data is shown.
     */
    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        initViews();
        initData();
    }

    /**
     * The caller must supply ordercouponprice as a number string and orderTime as a non-null
     * string, because both are parsed or searched below without a null check.
     */
    private void initData() {
    	
    	String productName = getIntent().getStringExtra("productName");
    	String orderDate = getIntent().getStringExtra("orderTime");
    	String statusName = getIntent().getStringExtra("statusName");
    	String orderNo =    getIntent().getStringExtra("orderNo");
    	String totalprice = getIntent().getStringExtra("totalprice");
    	String channelid = getIntent().getStringExtra("channelid");
    	String goodsprice = getIntent().getStringExtra("goodsprice");
    	String account = getIntent().getStringExtra("account");
		getIntent().getStringExtra("status");
    	String ordercouponprice = getIntent().getStringExtra("ordercouponprice");
    	

		// Every id looked up here has to exist in the order_default_detail layout, since each view
		// is used directly after the cast without a null check.
		TextView producTextView = (TextView) findViewById(R.id.order_default_detail_product_name_textview);
    	TextView orderDateTextView = (TextView) findViewById(R.id.order_default_detail_order_time_textview);
    	TextView orderFormStatusTextView = (TextView) findViewById(R.id.order_default_detail_state_textview);
    	TextView orderFormNoTextView = (TextView) findViewById(R.id.order_default_detail_order_id_textview);
    	TextView totalPricePay = (TextView) findViewById(R.id.order_default_detail_charge_paymoney_textview);
		TextView typeNameTextView = (TextView) findViewById(R.id.order_default_detail_type_name_textview);
		
		TextView orderAccountTextView = (TextView) findViewById(R.id.order_default_detail_charge_money_textview);
		TextView priceYuanTextView = (TextView) findViewById(R.id.order_default_detail_charge_yuan_textview);
		TextView priceJiaoTextView = (TextView) findViewById(R.id.order_default_detail_charge_jiao_textview);
		
		TextView chargeLabelTextView = (TextView) findViewById(R.id.order_default_detail_charge_label_textview);
		ImageView chargeTypeImageView = (ImageView) findViewById(R.id.order_default_detail_type_imageview);
		
		LinearLayout couponLayout = (LinearLayout) findViewById(R.id.order_default_detail_order_couponLayout);
		TextView couponPrice = (TextView)findViewById(R.id.order_default_detail_charge_couponprice_textview);
		orderAccountTextView.setText(account);
		
		// Any positive coupon shows its row with the raw string, and zero or a negative value
		// hides it; for example "0.00" hides the row and "5" shows "5".
		if(Double.valueOf(ordercouponprice)>0){
			couponLayout.setVisibility(View.VISIBLE);
			couponPrice.setText(ordercouponprice);
		}else{
			couponLayout.setVisibility(View.GONE);
		}
		
    	// goodsprice is split at its dot into whole and fractional text, so "12.50" gives "12" and
    	// ".50". Without a dot only the whole part is set and the fraction view keeps its layout
    	// text. When goodsprice is empty or missing, totalprice fills the whole part instead.
    	if(!TextUtils.isEmpty(goodsprice)){
    		if(goodsprice.contains(".")){
    			priceYuanTextView.setText(goodsprice.split("\\.")[0]);
    			priceJiaoTextView.setText("."+goodsprice.split("\\.")[1]);
         	}else{
         		priceYuanTextView.setText(goodsprice);
         	}
    	}else{
    		priceYuanTextView.setText(totalprice);
    	}
    	
    	// temp stays empty for any channel id not listed, so the type label is cleared rather than
    	// left at its layout text.
    	String temp = "";
        // Each id is compared with equals on the literal, so a null channelid matches no branch
        // and leaves temp empty.
        if("1028".equals(channelid)){
          temp = "信用卡还款";
        }else if("1009".equals(channelid)){
        	// Channel 1009 also changes the amount label and replaces the status text passed in,
        	// and that replaced text then drives the status styling below.
        	chargeLabelTextView.setText("充值面额:");
        	temp = "手续费";
        	statusName = "交易成功";
        }else if("68".equals(channelid)){
          temp = "道具商城";
        }else if("1002".equals(channelid)){
          temp = "QQ充值";
        }else if("72".equals(channelid)){
          temp = "支付宝卡";
        }else if("1001".equals(channelid)){
          temp = "话费充值";
        }else if("1029".equals(channelid)){
          temp = "交通罚款";
        }else if("87".equals(channelid)){
          temp = "电影票";
        }else if("90".equals(channelid)){
          temp = "手机软件安装（旧）";
        }else if("92".equals(channelid)){
          temp = "唯品会";
        }else if("95".equals(channelid)){
          temp = "火车票订购";
        }else if("1011".equals(channelid)){
          temp = "水费";
        }else if("1023".equals(channelid)){
          temp = "供暖费";
        }else if("1024".equals(channelid)){
          temp = "有线电视";
        }else if("103".equals(channelid)){
          temp = "来钱快";
        }else if("105".equals(channelid)){
          temp = "流量充值";
        }else if("1022".equals(channelid)){
          temp = "号卡批发";
        }else if("1006".equals(channelid)){
          temp = "话费充值卡";
        }else if("1030".equals(channelid)){
          temp = "19e一卡通";
        }else if("1003".equals(channelid)){
          temp = "网络游戏";
        }else if("1031".equals(channelid)){
          temp = "预约挂号";
        }else if("1034".equals(channelid)){
          temp = "酒店";
        }else if("1008".equals(channelid)){
          temp = "机票销售";
        }else if("1033".equals(channelid)){
          temp = "彩票";
        }else if("123".equals(channelid)){
          temp = "旅游票务";
        }else if("1012".equals(channelid)){
          temp = "电费";
        }else if("1016".equals(channelid)){
          temp = "燃气费";
        }else if("134".equals(channelid)){
          temp = "POS管理";
        }else if("9001".equals(channelid)){
          temp = "官方商品";
        }else if("9005".equals(channelid)){
          temp = "预存宝";
        }else if("9006".equals(channelid)){
          temp = "实名制开卡";
        }else if("9007".equals(channelid)){
          temp = "1号店网购";
        }else if("9008".equals(channelid)){
          temp = "福利彩票";
        }else if("9009".equals(channelid)){
          temp = "体育彩票";
        }else if("1094".equals(channelid)){
          temp = "3G上网卡";
        }else if("1095".equals(channelid)){
          temp = "无线固话";
        }else if("134".equals(channelid)){
            temp = "POS机具款";
          }else if("9010".equals(channelid)){
              temp = "买卖宝";
            }else if("9012".equals(channelid)){
              temp = "BDP业务";
            }else if("9013".equals(channelid)){
              temp = "商城手机";
            }else if("9016".equals(channelid)){
              temp = "京东礼品卡";
            }else if("9015".equals(channelid)){
              temp = "手机订购";
            }else if("9017".equals(channelid)){
              temp = "转账汇款";
            }else if("9018".equals(channelid)){
              temp = "京东网购";
            }else if("1096".equals(channelid)){
              temp = "好药师";
            }else if("1089".equals(channelid)){
              temp = "福禧健康";
            }else if("9019".equals(channelid)){
              temp = "宽带办理";
            }else if("9022".equals(channelid)){
              temp = "军酒专卖";
            }else if("1090".equals(channelid)){
              temp = "智能设备专卖";
            }else if("90".equals(channelid)){
              temp = "蜜柚助手";
            }else if("90".equals(channelid)){
              temp = "指间助手";
            }else if("49".equals(channelid)){
              temp = "Ai卖大米生活馆";
            }else if("9023".equals(channelid)){
              temp = "新蛋网购";
            }else if("50".equals(channelid)){
              temp = "中关村数码商城";
            }else if("51".equals(channelid)){
              temp = "“五洲一佳”全球汇";
            }else if("52".equals(channelid)){
              temp = "“伞”具批发";
            }
        
        typeNameTextView.setText(temp);
        
        // Only channel 1009 swaps the type icon; every other channel keeps the layout's image.
        if("1009".equals(channelid)){
        	chargeTypeImageView.setImageResource(R.drawable.charge_type_fee);
        }
        
		// Failed and in-progress statuses get their own icon and color, while any other status
		// keeps the view's default drawable and color but still shows its text.
		if ("交易失败".equals(statusName)) {
			orderFormStatusTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qq_deal_fail),
					null, null, null);
			orderFormStatusTextView.setTextColor(getResources().getColor(R.color.red));
		} else if ("处理中".equals(statusName)) {
			orderFormStatusTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.qq_dealing), null,
					null, null);
			orderFormStatusTextView.setTextColor(getResources().getColor(R.color.gray));
		}
		orderFormStatusTextView.setText(statusName);
		producTextView.setText(productName);
		// Drops everything from the dot onward, so "12:05:33.0" becomes "12:05:33"; a time without
		// a dot is shown unchanged.
		if(orderDate.contains(".")){
			orderDate = orderDate.split("\\.")[0];
		}
		orderDateTextView.setText(orderDate);
		orderFormNoTextView.setText(orderNo);
		
		// The paid amount is total minus coupon, computed in decimal so cent values stay exact. For
		// example, "50" and "5" give "45", followed by the suffix string.
		if(Double.valueOf(ordercouponprice)>0){
			totalPricePay.setText(new BigDecimal(totalprice).subtract(new BigDecimal(ordercouponprice)).toPlainString()+getString(R.string.str_bind_apply_msg_32));
		}else{
			// Without a coupon, the total string is shown exactly as received, with the same
			// suffix and no reformatting.
			totalPricePay.setText(totalprice+getString(R.string.str_bind_apply_msg_32));
		}
    }

    /**
     * Only the back text view gets a listener here; it reports the click to the tracing agent
     * before closing the screen.
     */
    private void initViews() {
        TextView textBack = (TextView) findViewById(R.id.order_default_detail_back_textview);
        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
    	// Closes the screen directly without setting any result.
    	finish();
    }

    @Override
    public Integer createView() {
        // Layout whose views initViews and initData look up by id.
        return R.layout.order_default_detail;
    }
}

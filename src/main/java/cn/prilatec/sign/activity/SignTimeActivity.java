/*
 * Runs a timed sign-in screen. onStart starts the shared location service, and every fix or failed
 * fix posts a message to the handler, which asks the server for the sign-in window through
 * getRegister. OnRequestListener shows the window, tests the fix against each campus box with
 * judge, starts a one-second countdown from the deadline and reveals the sign button. When the
 * countdown reaches zero, closeTimer posts EXECUTE_FINISH and the screen moves to NoSignActivity.
 * Pressing the button, once checkForm passes, builds a key from the coordinates and today's date
 * and submits them through doSign, whose reply OnSignRequestListener routes by errorCode.
 */
package cn.prilatec.sign.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prilatec.sign.BaseApplication;
import cn.prilatec.sign.R;
import cn.prilatec.sign.constants.Constants;
import cn.prilatec.sign.constants.SPConstants;
import cn.prilatec.sign.request.RequestTask;
import cn.prilatec.sign.service.LocationService;
import cn.prilatec.sign.utils.MD5Encoder;
import cn.prilatec.sign.utils.Utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.veldedor.common.utils.PreferenceHelper;
import com.veldedor.common.utils.ToastUtils;
import com.veldedor.functions.request.JsonData;
import com.veldedor.request.extension.VeldeDorRequest;
import com.veldedor.request.extension.config.DataType;
import com.veldedor.request.extension.impl.OnRequestListenerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SignTimeActivity extends Activity {
	private String num;
	private String name;
	/**
	 * Must be checked before checkForm lets a sign request go out.
	 */
	@ViewInject(R.id.ch_note) private CheckBox mRember_note;
	@ViewInject(R.id.tv_name) private TextView tv_name;
	/**
	 * These two codes share one switch with Constants.EXECUTE_LOADING and EXECUTE_FINISH, so the
	 * four values must be distinct for the case labels to compile.
	 */
	private static final int REQUEST_FAIL = 0X00000011;
	private static final int REQUEST_SUCCESS = 0X00000012;
	@ViewInject(R.id.tv_timequantum) private TextView tv_timequantum;
	@ViewInject(R.id.tv_time) private TextView tv_time;
	@ViewInject(R.id.rl_sign) private RelativeLayout rl_sign;
	@ViewInject(R.id.tv_txt) private TextView tv_txt;
	/**
	 * Stays null until the first accepted fix; checkForm and judge rely on that null to detect "no
	 * location yet". longtitude and address are always set in the same step.
	 */
	private Double latitude;
	private Double longtitude;
	private String address = "";
	private LocationService locationService;
	/**
	 * Becomes true once any campus box contains the fix; it only decides whether the out-of-area
	 * toast is shown, and the sign button does not consult it.
	 */
	private boolean is_safe_area = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the sign-in window; it is decremented on the Timer thread and read back
     * through message arg1.
     */
    int count_time;
    private String key;
	private String token;
	/**
	 * Built on the main thread, so every message, including timer ticks from the background
	 * thread, is handled where views may be touched.
	 */
	private Handler handler = new Handler() { 
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A failed fix still asks for the window, so the countdown appears even without a
            // location; latitude then keeps its previous value or stays null, and checkForm
            // rejects the sign.
            case REQUEST_FAIL:
            	RequestTask.getInstance().getRegister(SignTimeActivity.this, token, new OnRequestListener());
            	break;
            case REQUEST_SUCCESS:
            	ToastUtils.show(SignTimeActivity.this, "定位成功");
            	RequestTask.getInstance().getRegister(SignTimeActivity.this, token, new OnRequestListener());
            	break;
            // arg1 is the remaining seconds after the tick's decrement; when it reaches 0,
            // closeTimer stops ticking and queues EXECUTE_FINISH.
            case Constants.EXECUTE_LOADING:
        		tv_time.setText(Utils.cal(msg.arg1));
                if(msg.arg1 == 0) {
                	closeTimer();
                }
                break;
            case Constants.EXECUTE_FINISH:
            	Intent intent = new Intent(SignTimeActivity.this, NoSignActivity.class);
            	SignTimeActivity.this.startActivity(intent);
            	SignTimeActivity.this.finish();
            	break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    /**
	 * 定位监听，保存新位置后请求签到信息
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline results count as a fix; every other result type,
            // including a null location, takes the failure path. The fields are written here
            // before the handler message is posted, so the handler reads the new values.
            if (null != location&& (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation|| location.getLocType() == BDLocation.TypeOffLineLocation)) {
                // 返回的定位结果
            	latitude = location.getLatitude();
        		longtitude = location.getLongitude();
        		address = location.getAddrStr();
            	handler.sendEmptyMessage(REQUEST_SUCCESS);
            } else {
            	//定位失败
            	handler.sendEmptyMessage(REQUEST_FAIL);
            }
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_time);
		ViewUtils.inject(this);
		Typeface face=Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeue.ttf"); 
        tv_time.setTypeface(face);
        tv_time.getPaint().setFakeBoldText(true);
        // token has no default, while name and num fall back to "" so the greeting never shows
        // "null".
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.TOKEN);
        name = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_NAME,"");
        num = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_PASSWORD,"");
        tv_name.setText("您好,"+name+"("+num+")");
        rl_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (SignTimeActivity.this.checkForm()) {
					// The button is disabled before the request so that repeated taps cannot send
					// duplicate signs; the failure branches of OnSignRequestListener enable it
					// again.
					rl_sign.setClickable(false);
					tv_txt.setText("正在签到");
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date curDate = new Date(System.currentTimeMillis());
					String str = "www.vendor.example";
					// The key is chained MD5: characters 5 to 20 of the hash of the latitude text,
					// then the longitude text and today's yyyy-MM-dd date are appended, characters
					// 8 to 27 of that hash are taken, and str is appended before the final hash.
					// For example, latitude 30.5 is hashed as the text "30.5". The encoder output
					// must be at least 28 characters long, or substring throws.
					String subMd5Token = MD5Encoder.encode(latitude + "").substring(5, 21);
					String Md5TokenLon = subMd5Token + longtitude + formatter.format(curDate);
					String subMd5TokenLon = MD5Encoder.encode(Md5TokenLon).substring(8, 28);
					key = MD5Encoder.encode(subMd5TokenLon + str);
					// Every value is sent as a string; the coordinates use Double's text form, as
					// in the key.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("lat", latitude+"");
					map.put("lon", longtitude+"");
					map.put("address", address);
					map.put("key", key);
					RequestTask.getInstance().doSign(SignTimeActivity.this, map, new OnSignRequestListener(), token);	
				}
			}
		});
        
	}
	/**
	 * Agreement is checked before location, so only the first unmet condition is toasted.
	 */
	private boolean checkForm() {
		boolean flag = true;
		if (!mRember_note.isChecked()) {
			ToastUtils.show(this, "您还未同意要求");
			flag =false;
		} else if (latitude == null) {
			ToastUtils.show(this, "定位失败");
			flag =false;
		}
		return flag;
	}
	/**
	 * The timerTask null check keeps repeated getRegister replies from stacking timers. The first
	 * tick comes after 100 ms, then one every second. With a deadline of 3, the ticks post 2, 1
	 * and 0, and the 0 tick ends the screen.
	 */
	private void startTimer() {
        if( timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = Constants.EXECUTE_LOADING;
                    msg.arg1 = --count_time;
                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 100, 1000);
        }
    }
	/**
	 * Clearing both references lets startTimer schedule again. The EXECUTE_FINISH it posts always
	 * leaves this screen for NoSignActivity.
	 */
	private void closeTimer() {
        if( timer != null ) {
            timer.cancel();
            timer = null;
        }
        if( timerTask != null ) {
            timerTask = null;
        }
        handler.sendEmptyMessage(Constants.EXECUTE_FINISH);
    }
	/**
	 * Routes the doSign reply by errorCode: 0 opens SignActivity with the tips, 1 (already signed)
	 * opens SignActivity without tips, 100 opens login, 3 shows a dialog, and 2 or any other code
	 * toasts the message and enables the button again.
	 */
	private class OnSignRequestListener extends OnRequestListenerAdapter<Object> {

		@Override
		public void onDone(VeldeDorRequest<?> from, String data, DataType dataType) {
			super.onDone(from, data, dataType);
			JsonData jd = JsonData.create(data);
			if (jd.optString("errorCode").equals("0")) {
				String isTips =jd.optString("tips");
				Bundle bundle = new Bundle();
				bundle.putString("tips", isTips);
				Intent intent = new Intent(SignTimeActivity.this, SignActivity.class);
				intent.putExtras(bundle);
				SignTimeActivity.this.startActivity(intent);
				SignTimeActivity.this.finish();
			}else if (jd.optString("errorCode").equals("1")) {
				ToastUtils.show(SignTimeActivity.this, "您已签到过了");
				Intent intent = new Intent(SignTimeActivity.this, SignActivity.class);
				SignTimeActivity.this.startActivity(intent);
				SignTimeActivity.this.finish();
			}else if (jd.optString("errorCode").equals("100")) {// 跳入登录页面
				Intent intent = new Intent(SignTimeActivity.this, LoginActivity.class);
				SignTimeActivity.this.startActivity(intent);
				SignTimeActivity.this.finish();
			}else if(jd.optString("errorCode").equals("3")){//弹框，按 redirect 决定是否跳入签到页面
				final String isTips =jd.optString("tips");
				final String redirect = jd.optString("redirect");
				AlertDialog.Builder dialog = new AlertDialog.Builder(SignTimeActivity.this);  
				dialog.setMessage(jd.optString("message")); 
			    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			        @Override  
			        public void onClick(DialogInterface dialogInterface, int which) {  
			        	tv_txt.setText("签到");
						rl_sign.setClickable(false);
						rl_sign.setBackgroundResource(R.drawable.sign_shape);
						if (redirect.equals("1")) {
							Bundle bundle = new Bundle();
							bundle.putString("tips", isTips);
							Intent intent = new Intent(SignTimeActivity.this, SignActivity.class);
							intent.putExtras(bundle);
							SignTimeActivity.this.startActivity(intent);
			            	SignTimeActivity.this.finish();
						}
			        }  
			    });    	
			    dialog.setCancelable(false);  
			    dialog.show();  	    					
			}
			else if(jd.optString("errorCode").equals("2")){
				ToastUtils.show(SignTimeActivity.this, jd.optString("message"));
				tv_txt.setText("签到");
				rl_sign.setClickable(true);
			}else {
				ToastUtils.show(SignTimeActivity.this, jd.optString("message"));
				tv_txt.setText("签到");
				rl_sign.setClickable(true);
			}
		}
		@Override
		public void onRequestFailed(String error) {
			super.onRequestFailed(error);
			tv_txt.setText("签到");
			rl_sign.setClickable(true);
			if (error.equals("Not found any network connection")) {
				ToastUtils.show(SignTimeActivity.this, "无网络连接");
			}
		}
		@Override
		public void onRequestPrepare() {
			super.onRequestPrepare();
		}
		
	}
	/**
	 * Handles the getRegister reply. Only errorCode 0 fills the screen and starts the countdown;
	 * 100 sends the user to login; every other code leaves the screen unchanged.
	 */
	private class OnRequestListener extends OnRequestListenerAdapter<Object> {

		@Override
		public void onDone(VeldeDorRequest<?> from, String data, DataType dataType) {
			super.onDone(from, data, dataType);
			JsonData jd = JsonData.create(data);
			if (jd.optString("errorCode").equals("0")) {
				// deadline is used as whole seconds by both Utils.cal and the countdown; a
				// non-numeric value makes parseInt throw.
				String deadline =jd.optString("deadline");
				String start_time = jd.optString("start_time");
				String end_time =jd.optString("end_time");
				tv_timequantum.setText("本次可签到时间:" + start_time+"-"+end_time);
				tv_time.setText(Utils.cal(Integer.parseInt(deadline)));
				// Each campus is a box given as min/max latitude and longitude strings; the loop
				// stops at the first box that contains the fix.
				JsonData campuses_data = jd.optJson("campuses");
				if (campuses_data.length() > 0) {
					for (int i = 0; i < campuses_data.length(); i++) {
						JsonData campuses_data_items = campuses_data.optJson(i);
						String max_lon = campuses_data_items.optString("max_lon");
						String min_lon = campuses_data_items .optString("min_lon");
						String max_lat = campuses_data_items.optString("max_lat");
						String min_lat = campuses_data_items.optString("min_lat");
						if(judge(max_lon,min_lon,max_lat,min_lat)){
							is_safe_area = true;
							break;
						}
					}
					if (!is_safe_area) {
						ToastUtils.show(SignTimeActivity.this, "您当前不在安全区域内");
					}
				}else {
					ToastUtils.show(SignTimeActivity.this, "安全区域不存在");
				}
				// count_time is reset on every successful reply, but startTimer schedules only
				// when no task exists, so a later location fix refreshes the remaining seconds
				// instead of adding a timer.
				count_time = Integer.parseInt(deadline);
				startTimer();
				rl_sign.setVisibility(View.VISIBLE);
				rl_sign.setClickable(true);
			}else if (jd.optString("errorCode").equals("100")) {// 跳入登录页面
				Intent intent = new Intent(SignTimeActivity.this, LoginActivity.class);
				SignTimeActivity.this.startActivity(intent);
				SignTimeActivity.this.finish();
			}
		}
		@Override
		public void onRequestFailed(String error) {
			super.onRequestFailed(error);
			if (error.equals("Not found any network connection")) {
				ToastUtils.show(SignTimeActivity.this, "无网络连接");
			}
		}
		@Override
		public void onRequestPrepare() {
			super.onRequestPrepare();
		}
		
	}
	/**
	 * This is an inclusive box test. With a box of latitude 30 to 31 and longitude 120 to 121, the
	 * fix (30.5, 120.2) is inside and returns true, while (31.2, 120.2) returns false. The bounds
	 * are parsed before the null check, so a malformed bound throws even when there is no fix. A
	 * null latitude short-circuits before longtitude is unboxed.
	 */
	private boolean judge(String max_lon, String min_lon, String max_lat, String min_lat) {
		double lon_max = Double.parseDouble(max_lon);
		double lon_min = Double.parseDouble(min_lon);
		double lat_max = Double.parseDouble(max_lat);
		double lat_min = Double.parseDouble(min_lat);
		if (latitude == null || longtitude < lon_min || longtitude > lon_max || latitude < lat_min || latitude > lat_max) {
			return false;
		}
		return true;
	}
	@Override
	protected void onStop() {
		// Pairs with onStart: returning to the screen registers the listener again and restarts
		// location, which triggers a fresh getRegister.
		locationService.unregisterListener(mListener); //注销掉监听
		locationService.stop(); //停止定位服务
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer and clearing the queue stops pending ticks or EXECUTE_FINISH from
		// opening NoSignActivity after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
    @Override
	protected void onStart() {
		super.onStart();
		// The service instance is shared through the application object, so this screen only
		// attaches its own listener and options to it.
		locationService = ((BaseApplication) getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();// 定位SDK
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent onResume and onPause calls are paired so that each visible period of
		// the screen is recorded.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

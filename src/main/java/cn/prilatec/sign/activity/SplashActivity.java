/*
 * Runs the launch screen. onCreate reads the stored token, starts a version check, prompts to
 * enable GPS and wires the button. For a logged-in user, a tap calls getRegister, disables the
 * button and starts a counting timer; the handler shows the seconds waited and restores the button
 * after ten ticks in case no reply moves on. The register reply picks the next screen by
 * errorCode. The update reply can replace Url.URL_ROOT and offers a download when the server
 * version is higher than the installed one.
 */
package cn.prilatec.sign.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.prilatec.sign.R;
import cn.prilatec.sign.constants.Constants;
import cn.prilatec.sign.constants.SPConstants;
import cn.prilatec.sign.constants.Url;
import cn.prilatec.sign.request.RequestTask;

import com.umeng.analytics.MobclickAgent;
import com.veldedor.common.utils.PreferenceHelper;
import com.veldedor.common.utils.SystemUtils;
import com.veldedor.common.utils.ToastUtils;
import com.veldedor.functions.request.JsonData;
import com.veldedor.functions.update.UpdateController;
import com.veldedor.request.extension.VeldeDorRequest;
import com.veldedor.request.extension.config.DataType;
import com.veldedor.request.extension.impl.OnRequestListenerAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	private boolean is_logged;
	private String token;
	private Button btn_know;
	private Timer timer;
    private TimerTask timerTask;
	/**
	 * Ticks counted since the button was pressed; closeTimer resets it to 0 so that a later press
	 * counts from 1 again.
	 */
	private int mTimerCount=0;
	private Handler handler = new Handler() { 
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Constants.EXECUTE_LOADING:
            	btn_know.setText("请稍等..." + msg.arg1 + "秒");
                // The tenth tick stops the timer and restores the button here; closeTimer("1")
                // also posts EXECUTE_FINISH, which applies the same restored state again.
                if(msg.arg1 == 10) {
                    closeTimer("1");
                    btn_know.setText("我知道了");
    				btn_know.setBackgroundResource(R.drawable.know_selector_bg);
    				btn_know.setClickable(true);
                }
                break;
            case Constants.EXECUTE_FINISH:
            	btn_know.setText("我知道了");
				btn_know.setBackgroundResource(R.drawable.know_selector_bg);
				btn_know.setClickable(true);
            	break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		btn_know = (Button) findViewById(R.id.btn_know);
		token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.TOKEN);
		checkUpdate();
		turnGPSOn();
		initView();
	}
	/*
	 * GPS未开启时弹框提示打开
	 */
	public void turnGPSOn()
	{
		LocationManager locationManager = (LocationManager)this.getSystemService(android.content.Context.LOCATION_SERVICE);  
		// Only the GPS provider is checked, so network-based location does not stop the prompt.
		boolean gpsOK = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);   //GPS服务是否启动  
		  
		if (!gpsOK) {  
			final AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this);  
	            dialog.setMessage("请打开GPS");  
	            dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface arg0, int arg1) {  
	                	android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); //打开位置设置页面
	                    startActivityForResult(intent,17);
	                    dialog.setCancelable(true);  
	                }  
	            });  
	            // The dialog cannot be dismissed by back or by an outside touch; OK is the only
	            // exit, and it opens the location settings.
	            dialog.setCancelable(false);  
	            dialog.show();  	    
	    }  
	}
	/**
	 * 网络设置
	 */
	private void openNetworkSettings() {
		new AlertDialog.Builder(this)
				.setTitle("开启网络服务")
				.setMessage("本软件需要使用网络资源，是否开启网络？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(
										android.provider.Settings.ACTION_WIRELESS_SETTINGS));
								dialog.cancel();
							}
						})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.cancel();
					}
				}).show();
	}
    private void checkUpdate() {
    	RequestTask.getInstance().doUpdate(SplashActivity.this, new OnUpdateRequestListener());
	}
	protected void initView() {
		btn_know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Login state is read at tap time rather than in onCreate, so it reflects the
				// latest stored value.
				is_logged = PreferenceHelper.readBoolean(SplashActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, false);
			    if (is_logged) {//跳入签到
			    	// The timer is the fallback: if the reply neither moves on nor stops it, the
			    	// button becomes usable again after ten ticks.
			    	RequestTask.getInstance().getRegister(SplashActivity.this, token, new OnRequestListener());
			    	btn_know.setBackgroundResource(R.drawable.shape_know);
			    	btn_know.setClickable(false);
			    	startTimer();
				}else {
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);        	
					SplashActivity.this.startActivity(intent);
					SplashActivity.this.finish();
				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * The null check prevents a second timer if the button fires again. Ticks count up from 1,
	 * with the first after 100 ms and one per second after that.
	 */
	private void startTimer() {
		if( timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = Constants.EXECUTE_LOADING;
                    msg.arg1 = ++mTimerCount;
                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 100, 1000);
		}
	}
	/**
	 * Type "1" also posts EXECUTE_FINISH to restore the button; any other type, such as "2", only
	 * stops counting, and the caller sets the button itself.
	 */
	private void closeTimer(String type) {
        if( timer != null ) {
            timer.cancel();
            timer = null;
        }
        if( timerTask != null ) {
            timerTask = null;
        }
        mTimerCount = 0;
        if (type.equals("1")) {
            handler.sendEmptyMessage(Constants.EXECUTE_FINISH);
		}
    }
	/**
	 * Maps the register reply to the next screen: 0 opens the sign-in countdown, 100 opens login,
	 * 3 opens SignActivity and 2 opens NoSignActivity, each finishing the splash screen.
	 */
	private class OnRequestListener extends OnRequestListenerAdapter<Object> {

		@Override
		public void onDone(VeldeDorRequest<?> from, String data, DataType dataType) {
			super.onDone(from, data, dataType);
			JsonData jd = JsonData.create(data);
			if (jd.optString("errorCode").equals("0")) {// 正常签到跳入签到页面
				Intent intent = new Intent(SplashActivity.this, SignTimeActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}else if (jd.optString("errorCode").equals("100")) {// 提醒登录
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}else if (jd.optString("errorCode").equals("3")) {//直接跳入签到结果页面
				Intent intent = new Intent(SplashActivity.this, SignActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}else if (jd.optString("errorCode").equals("2")) {// 直接跳入未签到页面
				Intent intent = new Intent(SplashActivity.this, NoSignActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}else if (jd.optString("errorCode").equals("1")) {
				ToastUtils.show(SplashActivity.this, jd.optString("message"));
				closeTimer("2");
				btn_know.setText("我知道了");
				btn_know.setBackgroundResource(R.drawable.sign_shape);
				btn_know.setClickable(false);
			}else {
				ToastUtils.show(SplashActivity.this, jd.optString("message"));
				
			}
		}
		@Override
		public void onRequestFailed(String error) {
			// The timer also keeps running here, so the button comes back after ten ticks while
			// the network prompt is shown.
			super.onRequestFailed(error);
			if (error.equals("Not found any network connection")) {
				ToastUtils.show(SplashActivity.this, "无网络连接");
				openNetworkSettings();
			}
		}
		@Override
		public void onRequestPrepare() {
			super.onRequestPrepare();
		}
		
	}
	private class OnUpdateRequestListener extends OnRequestListenerAdapter<Object> {

		@Override
		public void onDone(VeldeDorRequest<?> from, String data, DataType dataType) {
			super.onDone(from, data, dataType);
			final JsonData jd = JsonData.create(data);
			String note = "";
			// The version is compared with the installed version code; for example, a server value
			// of 5 against a local value of 4 shows the dialog, while an equal or lower value
			// shows nothing.
			int serviceCode = jd.optInt("version");
			JsonData message_json = jd.optJson("message");
			String location = jd.optString("location");
			// The root is replaced only when location is non-empty, and the change affects
			// requests that read Url.URL_ROOT after this point.
			if (!TextUtils.isEmpty(location)) {
				Url.URL_ROOT = location;
			}
			// The message array entries are joined, each followed by a blank line, to form the
			// dialog text.
			for (int i = 0; i < message_json.length(); i++) {
				String message_data = message_json.optString(i);
				note += message_data + "\n\n";
			}
			int localCode = SystemUtils.getAppVersionCode(SplashActivity.this);
			if (serviceCode > localCode) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SplashActivity.this);
				builder.setTitle("更新提示");
				builder.setMessage(note);
				builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				builder.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 使用整个模块下载
						UpdateController updateController = UpdateController.getInstance();
						updateController.setNotificationView(R.layout.view_update_notify,
								R.id.update_notification_layout,
								R.id.update_notification_icon,
								R.id.update_notification_text,
								R.id.update_notification_progress);
						updateController.init(SplashActivity.this, R.mipmap.icon);
						updateController.beginDownLoad(jd.optString("download"));
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
		@Override
		public void onRequestFailed(String error) {
			super.onRequestFailed(error);
			if (error.equals("Not found any network connection")) {
				ToastUtils.show(SplashActivity.this, "无网络连接");
				openNetworkSettings();
			}
		}
		@Override
		public void onRequestPrepare() {
			super.onRequestPrepare();
		}
		
	}
}

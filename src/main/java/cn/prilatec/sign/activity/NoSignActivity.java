/*
 * Shows the sign-in window for a user who has not signed yet, after asking the server for the
 * current state with the stored token. onCreate reads the token, starts getRegister, and fills the
 * greeting from the name and number that LoginActivity saved. The reply either fills this screen
 * or sends the user to LoginActivity, SignActivity or SignTimeActivity and finishes.
 */
package cn.prilatec.sign.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.prilatec.sign.R;
import cn.prilatec.sign.constants.SPConstants;
import cn.prilatec.sign.request.RequestTask;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.veldedor.common.utils.PreferenceHelper;
import com.veldedor.common.utils.ToastUtils;
import com.veldedor.functions.request.JsonData;
import com.veldedor.request.extension.VeldeDorRequest;
import com.veldedor.request.extension.config.DataType;
import com.veldedor.request.extension.impl.OnRequestListenerAdapter;

public class NoSignActivity extends Activity {
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_timequantum)
    private TextView tv_timequantum;
    private String token;
    private String name;
    private String num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_sign);
        ViewUtils.inject(this);
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.TOKEN);
        // The request is started before the greeting is set; the greeting comes from preferences
        // and does not depend on the reply.
        getdata();
        name = PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.USER_NAME,"");
        num = PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.USER_PASSWORD,"");
        // Missing preference values fall back to "", so a user with nothing saved sees "您好,()".
        tv_name.setText("您好,"+name+"("+num+")");
    }
    private void getdata(){
        RequestTask.getInstance().getRegister(this,token,new OnRequestListener());
    }

    private class OnRequestListener extends OnRequestListenerAdapter<Object>{
        @Override
        public void onDone(VeldeDorRequest<?> request, String result, DataType dataType){
            super.onDone(request, result, dataType);
            JsonData jsonData = JsonData.create(result);
            // errorCode "100" sends the user back to LoginActivity and closes this screen.
            if(jsonData.optString("errorCode").equals("100")){
                Intent intent = new Intent(NoSignActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }else if(jsonData.optString("errorCode").equals("2")){
                String time = jsonData.optString("register_datetime");
                String startime = jsonData.optString("start_time");
                String endtime =  jsonData.optString("end_time");
                tv_timequantum.setText("本次可签到时间:"+startime+"-"+endtime);
                // A null or empty register_datetime hides the last-sign-in line altogether instead
                // of showing a bare label.
                if(time!=null&&time.length()>0) {
                    tv_time.setText("最近一次签到 " + time);
                }else{
                    tv_time.setVisibility(View.GONE);
                }
            } else if(jsonData.optString("errorCode").equals("3")){   //已签到
                Intent intent = new Intent(NoSignActivity.this, SignActivity.class);
                startActivity(intent);
                finish();
            } else if(jsonData.optString("errorCode").equals("0")){   //不在签到时间
                Intent intent = new Intent(NoSignActivity.this, SignTimeActivity.class);
                startActivity(intent);
                finish();
            } else{
                ToastUtils.show(NoSignActivity.this, jsonData.optString("message"));
            }
        }
        @Override
        public void onRequestFailed(String ex) {
            super.onRequestFailed(ex);
            // Failures other than a missing network connection show nothing.
            if(ex.equals("Not found any network connection")){
                ToastUtils.show(NoSignActivity.this, "无网络连接");
            }
        }

        @Override
        public void onRequestPrepare() {
            super.onRequestPrepare();
        }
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
}

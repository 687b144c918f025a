/*
 * Shows the signed-in state: a greeting, an optional tips text from the launching intent, and the
 * sign-in time fetched from the server. onCreate reads the "tips" extra and the token, starts
 * getRegister, and fills the greeting from the values LoginActivity saved. The reply either sets
 * the time or, on errorCode "100", returns to LoginActivity.
 */
package cn.prilatec.sign.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class SignActivity extends Activity {

    @ViewInject(R.id.txt_tips)
    private TextView txt_tips;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    private String mTips;
    private String token;
    private String name;
    private String num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        ViewUtils.inject(this);
        // LoginActivity and NoSignActivity start this screen without extras, so on those paths
        // mTips stays null and txt_tips is set to null.
        Bundle bd = getIntent().getExtras();
        if(bd!=null){
            mTips = bd.getString("tips");
        }
        token = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.TOKEN);
        getdata();
        name = PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.USER_NAME,"");
        num = PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.USER_PASSWORD,"");
        // Missing preference values fall back to "", giving "您好,()" when nothing is saved.
        tv_name.setText("您好,"+name+"("+num+")");
        txt_tips.setText(mTips);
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
                Intent intent = new Intent(SignActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else if(jsonData.optString("errorCode").equals("3")){
                String register_informatino = jsonData.optString("register_datetime");
                tv_time.setText("签到时间 "+register_informatino);
            }
        }
        @Override
        public void onRequestFailed(String ex) {
            super.onRequestFailed(ex);
            // Only a missing network connection produces a toast; other failures leave the screen
            // unchanged.
            if(ex.equals("Not found any network connection")){
                ToastUtils.show(SignActivity.this, "无网络连接");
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

/*
 * Collects a name and a number, logs in through RequestTask, then asks the server for the user's
 * sign-in state to choose the next screen. A valid click runs doLogin, and OnLoginRequestListener
 * handles the login reply. On success it stores the token, the two entered values and the login
 * cookies, then fires getRegister with OnRequestListener. That second reply picks
 * SignTimeActivity, SignActivity or NoSignActivity by its errorCode and finishes this activity.
 * The button's clickable state and text are shared by the click handler and both listeners.
 */
package cn.prilatec.sign.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.prilatec.sign.R;
import cn.prilatec.sign.constants.SPConstants;
import cn.prilatec.sign.request.CookieManager;
import cn.prilatec.sign.request.RequestTask;

import com.umeng.analytics.MobclickAgent;
import com.veldedor.common.utils.PreferenceHelper;
import com.veldedor.common.utils.StringUtils;
import com.veldedor.common.utils.ToastUtils;
import com.veldedor.functions.request.JsonData;
import com.veldedor.request.extension.VeldeDorRequest;
import com.veldedor.request.extension.config.DataType;
import com.veldedor.request.extension.impl.OnRequestListenerAdapter;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {
    private EditText user_name,user_num;
    private Button btn_login;
    /**
     * token is read from preferences in onCreate; name and num hold the trimmed inputs last read
     * by checkForm or the click handler.
     */
    private String token,name,num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        user_name=(EditText)findViewById(R.id.edit_name);
        user_num=(EditText)findViewById(R.id.edit_number);
        btn_login=(Button)findViewById(R.id.btn_login);
        token = PreferenceHelper.readString(this,SPConstants.SHARED_PREFERENCE_NAME,SPConstants.TOKEN);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkForm()) {
                    name = user_name.getText().toString().trim();
                    num = user_num.getText().toString().trim();
                    doLogin(name, num);
                    // Disabling the button keeps a second login request from being sent while one
                    // is pending. A failed request or a refused login (errorCode "1") turns it back on.
                    btn_login.setClickable(false);
                    btn_login.setText("正在登录");
                }
            }
        });
    }

    private void doLogin(String name, String num) {
        // The server receives the inputs under the keys "name" and "number".
        Map<String, Object> map = new HashMap<>();
        map.put("name",name);
        map.put("number",num);
        RequestTask.getInstance().doLogin(this, map, new OnLoginRequestListener());
    }

    /**
     * Checks the name before the number, so with both fields blank only the name toast appears;
     * returns true only when both trimmed values pass StringUtils.isEmpty as non-empty.
     */
    private Boolean checkForm(){
        name = user_name.getText().toString().trim();
        num = user_num.getText().toString().trim();
        Boolean b;
        if(StringUtils.isEmpty(name)){
            Toast.makeText(this,"姓名不能为空",Toast.LENGTH_SHORT).show();
            b = false;
        } else if(StringUtils.isEmpty(num)){
            Toast.makeText(this, "学号不能为空", Toast.LENGTH_SHORT).show();
            b = false;
        } else {
            b = true;
        }
        return b;
    }

    /**
     * Handles the sign-in state reply fetched after a successful login and routes by errorCode:
     * "0" opens SignTimeActivity, "3" SignActivity, "2" NoSignActivity, each calling finish so
     * this login form leaves the back stack; other codes only show the server message.
     */
    private class OnRequestListener extends OnRequestListenerAdapter<Object>{
        @Override
        public void onDone(VeldeDorRequest<?> request, String result, DataType dataType){
            super.onDone(request, result, dataType);
            JsonData jsonData = JsonData.create(result);
            if(jsonData.optString("errorCode").equals("0")){
                Intent intent = new Intent(LoginActivity.this, SignTimeActivity.class);
                startActivity(intent);
                finish();
            }else if(jsonData.optString("errorCode").equals("3")){
                Intent intent = new Intent(LoginActivity.this, SignActivity.class);
                startActivity(intent);
                finish();
            }else if(jsonData.optString("errorCode").equals("2")){
                Intent intent = new Intent(LoginActivity.this, NoSignActivity.class);
                startActivity(intent);
                finish();
            }else if(jsonData.optString("errorCode").equals("1")){
                ToastUtils.show(LoginActivity.this, jsonData.optString("message"));
                btn_login.setClickable(false);
                btn_login.setText("登录");
                btn_login.setBackgroundResource(R.drawable.sign_shape);
            }else{
                ToastUtils.show(LoginActivity.this, jsonData.optString("message"));
            }
        }
        @Override
        public void onRequestFailed(String ex) {
            super.onRequestFailed(ex);
            btn_login.setClickable(true);
            btn_login.setText("登录");
            // Only this exact failure message gets a toast; any other failure just restores the
            // button without telling the user.
            if(ex.equals("Not found any network connection")){
                ToastUtils.show(LoginActivity.this, "无网络连接");
            }
        }

        @Override
        public void onRequestPrepare() {
            super.onRequestPrepare();
        }
    }

    private class OnLoginRequestListener extends OnRequestListenerAdapter<Object> {
        @Override
        public void onDone(VeldeDorRequest<?> request, String result, DataType dataType) {
            super.onDone(request, result, dataType);
            JsonData jsonData = JsonData.create(result);
            // errorCode "0" means the login was accepted; the reply's "token" is stored and then
            // passed straight to getRegister.
            if (jsonData.optString("errorCode").equals("0")) {
                String token = jsonData.optString("token");
                PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.TOKEN, token);
                PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, true);
                // These values are re-read from the fields at reply time; NoSignActivity and
                // SignActivity later read USER_NAME and USER_PASSWORD to build their greeting, so
                // USER_PASSWORD ends up holding the entered number.
                PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_NAME, user_name.getText().toString().trim());
                PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.USER_PASSWORD, user_num.getText().toString().trim());
                // The cookies come from the login response's own connection and are saved before
                // the follow-up getRegister request is sent.
                HttpURLConnection connection = request.getHttpURLConnection();
                CookieManager.getInstance().saveCookies(LoginActivity.this, connection);
                RequestTask.getInstance().getRegister(LoginActivity.this, token, new OnRequestListener());
            } else if(jsonData.optString("errorCode").equals("1")) {
                ToastUtils.show(LoginActivity.this, jsonData.optString("message"));
                btn_login.setClickable(true);
                btn_login.setText("登录");
            }
        }

        @Override
        public void onRequestFailed(String ex) {
            super.onRequestFailed(ex);
            btn_login.setClickable(true);
            btn_login.setText("登录");
            if (ex.equals("Not found any network connection")) {
                ToastUtils.show(LoginActivity.this, "无网络连接");
            }
        }

        @Override
        public void onRequestPrepare() {
            super.onRequestPrepare();
        }
    }

    /**
     * Each activity here pairs MobclickAgent.onResume and MobclickAgent.onPause with its own
     * lifecycle callbacks.
     */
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

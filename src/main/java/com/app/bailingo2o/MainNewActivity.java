package com.app.bailingo2o;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.bailingo2o.broadcast.NetChangeReceive;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.service.EventService;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.AppShortCutUtil;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MainNewActivity extends TabActivity {
    // 定义TabHost对象
    public static TabHost mTabHost;
    public static Context mMainContext;
    private RadioGroup mRadioGroup;
    private RadioButton mRdbtn2, mRdbtn4;
    private static RadioButton mRdbtn1,mRdbtn3;
    public static boolean isForeground = true;
    private Context mContext;
    private SharedPreferences spf;
    private TextView tvCount;
    private RelativeLayout relativeCount;
    /**
     * 跳转Intent
     */
    private Intent mIntent01, mIntent02, mIntent03, mIntent04;
    //定位
    boolean isFirstLoc = true; // 是否首次定位
    private final int NUMBER_ZERO = 0;
    private final int NUMBER_ONE = 1;
    private final int NUMBER_TWO = 2;
    private final String TABBYTAG_SHOUYE = "shouye";
    private final String TABBYTAG_ZHUANQU = "zhuanqu";
    private final String TABBYTAG_DISCOVER = "discover";
    private final String TABBYTAG_ME = "me";

    //广播接收者
    NetChangeReceive netChangeReceive = new NetChangeReceive();
    private ToastUtil toast = null;
    //按两次退出程序
    private static Boolean isExit = false;
    private HashMap<String, Object> map = new HashMap<String, Object>();
    AnalyticalResult updateResult = null;
    private Server server = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_new_layout_activity);
        mContext = this;
        toast = new ToastUtil(this);
        server = Server.createInstance(this);
        initView();
        setBind();

        EventBus.getDefault().register(this);
        /**
         * 自定义别名
         */
        String userId = SharedPreferencesSave.getInstance(this).getStringValue(Constant.Save_user_ID, "");
        JPushInterface.setAlias(this, userId, new TagAliasCallback() {
            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
            }
        });

    }

    public void onEventMainThread(EventService event) {
        int count = Integer.valueOf(event.getCount());
        count++;
        SharedPreferencesSave.getInstance(this).saveStringValue("count_tz", count + "");
        tvCount.setText(count + "");
        relativeCount.setVisibility(View.VISIBLE);
        AppShortCutUtil.addNumShortCut(this, StartActivity.class, true, "1", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int number = spf.getInt(Constant.RESULT_NUMBER, 0);

        if (number == 1) {
            spf.edit().putInt(Constant.RESULT_NUMBER, 0).commit();
            mTabHost.setCurrentTab(NUMBER_TWO);
            mRdbtn3.setChecked(true);
        }

    }


    public static void btnHomeMain() {
        mTabHost.setCurrentTab(0);
        mRdbtn1.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMainContext = this;
        if (getIntent().getBooleanExtra("exit", false)) {
            mTabHost.setCurrentTab(0);
            mRdbtn1.setChecked(true);
        }

    }


    /**
     * 初始化views
     */
    private void initView() {

        spf = this.getSharedPreferences(Constant.SPF_MEMORY, Context.MODE_PRIVATE);

        mRdbtn1 = (RadioButton) findViewById(R.id.radio_shouye);
        mRdbtn2 = (RadioButton) findViewById(R.id.radio_zhuanqu);
        mRdbtn3 = (RadioButton) findViewById(R.id.radio_me);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        tvCount = (TextView) findViewById(R.id.tv_count);
        relativeCount = (RelativeLayout) findViewById(R.id.relative_count);
        mTabHost = getTabHost();
        mIntent01 = new Intent(mContext, LocationListShowStoreActivity.class);
        mIntent02 = new Intent(mContext, OrderActivity.class);
        mIntent04 = new Intent(mContext, MyCountActivity.class);

    }

    /**
     * 绑定
     */
    private void setBind() {
        setupIntent();
        mTabHost.setCurrentTab(0);
        mRdbtn1.setChecked(true);
        mRadioGroup.setOnCheckedChangeListener(changeListener);

    }

    /**
     * 含有Intent的TabHost
     *
     * @param tag
     * @param resLabel
     * @param content
     * @return
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, Intent content) {
        return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel)).setContent(content);
    }

    /**
     * 每个标签下的Activity都对应着一个根据自身添加的标签标志
     */
    private void setupIntent() {
        mTabHost.addTab(buildTabSpec(TABBYTAG_SHOUYE, R.string.main_tab1_text, mIntent01));
        mTabHost.addTab(buildTabSpec(TABBYTAG_ZHUANQU, R.string.main_tab2_text, mIntent02));
        mTabHost.addTab(buildTabSpec(TABBYTAG_ME, R.string.main_tab4_text, mIntent04));
    }

    /**
     * RadioGroup选择监听器
     */
    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int id) {
            switch (id) {
                case R.id.radio_shouye:
                    mTabHost.setCurrentTabByTag(TABBYTAG_SHOUYE);
                    break;
                case R.id.radio_zhuanqu:
                    SharedPreferencesSave.getInstance(MainNewActivity.this).saveStringValue("count_tz", "0");
                    mTabHost.setCurrentTabByTag(TABBYTAG_ZHUANQU);
                    relativeCount.setVisibility(View.GONE);
                    AppShortCutUtil.deleteShortCut(MainNewActivity.this, StartActivity.class);
                    break;
                case R.id.radio_me:
                    mTabHost.setCurrentTabByTag(TABBYTAG_ME);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // 只清除本页面留下的静态引用
        if (mTabHost == getTabHost()) {
            mTabHost = null;
            mRdbtn1 = null;
            mRdbtn3 = null;
        }
        if (mMainContext == this) {
            mMainContext = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void regbrocatreg() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        MainNewActivity.this.registerReceiver(netChangeReceive, intentFilter);
    }

    // 获取网络状态
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 按两次退出程序
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            toast.showToast("再按一次退出程序");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态

        } else {
            BailingApp.getsInstance().finishAll();
            finish();
            System.exit(0);
        }
    }

    /**
     * 返回键退出程序
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                exitBy2Click(); // 调用双击退出函数
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 获取版本信息
     */
    public void prodUpdate() {
        int versionCode = 0;
        String versionName = "";

        try {
            PackageInfo pi = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

    }

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (updateResult != null) {

                        String code = updateResult.getCODE();
                        if (code.equals("0")) {
                        } else if (code.equals("1")) {
                            String url = updateResult.getDlS();
                            dialoge(url);
                        } else if (code.equals("7")) {
                        } else if (code.equals("10")) {
                        } else if (code.equals("5")) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    private void dialoge(final String url) {


    }


}

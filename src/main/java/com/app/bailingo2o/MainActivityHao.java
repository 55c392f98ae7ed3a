package com.app.bailingo2o;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.app.bailingo2o.util.Result;

public class MainActivityHao extends Activity {

    private Context mContext;
    Button mBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsds_main);
        mContext = this;

        mBtn = (Button)findViewById(R.id.bt_alipay);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlipay();
            }
        });
    }


    private void onAlipay() {
        // 固定的已签名订单信息
        final String wapOrderAlipayInfoResponse = "partner=\"YOUR_PARTNER_ID\"&seller_id=\"seller@mail.example\"&out_trade_no=\"0625094026-1729\"&subject=\"\ufffd\ufffd\ufffd\ufffd\u05a7\ufffd\ufffd\"&body=\"15062509400001\"&total_fee=\"16.0\"&notify_url=\"http%3A%2F%2F192.168.2.60%3A8050%2Fbond%2Fpay%2Fnotify_url1.jsp\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"UTF-8\"&it_b_pay=\"30m\"&show_url=\"m.alipay.com\"&sign=\"gZLMwif4KZnhE8w4t319gqpxXhxnm4TBtXDrEpwUSlv1eXbGb0Ay4c%2F7bp%2FN1oKfUq0RIhUAIjKe8l%2B7%2FhEf29G09Cw2o88Ymz%2Fv%2B%2BmV%2Be3Ior1L5ZBOxGW8zD4CUxdJguPFAVfTq%2FIifVlpzqBqLcpvvO4DOCTkGTIGEnYPWa0%3D\"&sign_type=\"RSA\"";

        Thread thread = new Thread()
        {
            public void run() {
                String result = new AliPay(MainActivityHao.this, handler).pay(wapOrderAlipayInfoResponse);
                // 接收请求响应

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            switch (msg.what) {
                case 1:
                    // 接收请求响应
                    String results = result.getResult();
                    Toast.makeText(mContext, results, Toast.LENGTH_LONG).show();
                    break;
            }
        };
    };

}

/*
 * Shows a paged list of tips with a "load more" footer, coordinated through one Handler.
 * getSysemNews resets the list on a refresh (flag 1), fills the shared request map with page
 * number and row count, and posts message 0 carrying the flag from a worker thread. The handler
 * reacts to the result code and shows a toast for codes 0, 5 and 7. Message 2 binds the whole list
 * to a new adapter and message 3 appends a page; both compare the total against the adapter count
 * to set the footer. The back row removes this activity from the app's activity list before
 * finishing.
 */
package com.app.bailingo2o.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.adapter.LifeTipsAdapter;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.PushModel;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.ToastUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 生活小贴士
 * @ClassName: LifeTipsAcivity
 */
public class LifeTipsAcivity extends BaseActivity {
	private TextView Navi_Context_Text,loadMore;
	private LinearLayout brakXML;
	private ImageView brakBtn,doneBtn;
	private WebView show_webView01;
	private ListView urlListView;
	private TextView navContext;
	private String url = "";
	private HashMap<String, Object> map = new HashMap<String, Object>(); 
	private InputStream inputsteam;
	private AnalyticalResult result = null;
	private Server server = null;
	private View loadMoreView;
	private int pageNum = 1;
	private int rowCount = 7;
	private ToastUtil toast = null;
	private List<PushModel> pushModel = new ArrayList<PushModel>();
	private LifeTipsAdapter lifeTipsAdapter = null;
	/**
	 * Total item count used to decide whether more pages exist; it is replaced from the server's
	 * DATANUM only when a first-page (flag 1) result arrives.
	 */
	private int dataSize = 4;
	private Handler mHandler;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BailingApp.getsInstance().addActivity(this);
		setContentView(R.layout.shopp_car_activity);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				String code = result.getCODE();
				final int flag = msg.arg1;
				if(code.equals("0")){
					dismissBaseProDialog();
					toast.showToast(""+"服务调用失败");
				}else if(code.equals("1")){
					inputsteam = result.getInput();
					// Only a flag 1 result replaces dataSize. A missing DATANUM keeps the previous
					// value, and a non-numeric one makes Integer.valueOf throw
					// NumberFormatException.
					if(flag==1){
						String count =  result.getDATANUM();
						if(count!=null){
							dataSize = Integer.valueOf(result.getDATANUM());
						}
					}
					if(inputsteam!=null){
						new Thread(){
							@Override
							public void run() {
							}
						}.start();
					}
				}else if(code.equals("5")){
					dismissBaseProDialog();
					toast.showToast(""+"服务器异常");
				}else if(code.equals("7")){
					dismissBaseProDialog();
					toast.showToast(""+"与服务器断开,请检查网络...");
				}
				break;
			case 1:
				toast.showToast("没有数据");
				dismissBaseProDialog();
				break;
			case 2:
					if(pushModel!=null){
						lifeTipsAdapter = new LifeTipsAdapter(LifeTipsAcivity.this, pushModel);
						urlListView.setAdapter(lifeTipsAdapter);
						// With dataSize 4 and 4 adapter rows the footer reads as finished and is
						// disabled; with 3 rows it invites loading more. If the adapter holds more
						// rows than dataSize, neither branch runs and the footer keeps its
						// previous text.
						if(dataSize==lifeTipsAdapter.getCount()){
							loadMore.setText("数据已加载完毕");
							loadMore.setEnabled(false);
						}else if (dataSize>lifeTipsAdapter.getCount()) {
							loadMore.setText("查看更多");
							loadMore.setEnabled(true);
						}
					}
					dismissBaseProDialog();
				break;
			case 3:
				List<PushModel> list =(List<PushModel>) msg.obj;
				if(list!=null&&list.size()>0){
					for (int i = 0; i < list.size(); i++) {
						PushModel push = list.get(i);
						pushModel.add(push);
					}
					// Rows are appended into the same list the adapter holds, so notifying it is
					// enough and no new adapter is built. An empty or null page skips this and
					// only dismisses the dialog.
					lifeTipsAdapter.notifyDataSetChanged();
					if(dataSize==lifeTipsAdapter.getCount()){
						loadMore.setText("数据已加载完毕");
						loadMore.setEnabled(false);
					}else if (dataSize>lifeTipsAdapter.getCount()) {
						loadMore.setText("查看更多");
						loadMore.setEnabled(true);
					}
				}
				dismissBaseProDialog();
				break;
			default:
				break;
			}
		}
	}; 
	
	/**
	 * 获取系统消息
	 * @Title: getSysemNews
	 */
	public void getSysemNews(final int flag,int pageNum,int rowCount){
		initBaseProDiolog("获取数据...");
		// A flag of 1 starts over, so earlier pages are dropped before the request.
		if(flag==1){
			pushModel.clear();
		}
		// The map is reused across calls, so it is cleared before the paging values go in.
		map.clear();
		map.put("pageNum", pageNum);
		map.put("rowCount", rowCount);
		new Thread(){
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				Message msg = new Message();
				msg.what=0;
				msg.arg1=flag;
				// Posting to handler moves processing back to its thread; arg1 carries the flag so
				// case 0 knows whether this is a first page.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	
	public void initView(){
		brakXML = (LinearLayout)findViewById(R.id.nav_linear_back_XML);
		Navi_Context_Text = (TextView) findViewById(R.id.Navi_Context_Text);
		Navi_Context_Text.setText("生活小贴士");
		brakXML.setOnClickListener(this);
		}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==brakXML){
			// Removed from the app's activity list before finish. The transition override runs
			// after finish, so it applies to this exit.
			BailingApp.getsInstance().removeActivity(this);
			finish();
			LifeTipsAcivity.this.overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}
	}

}

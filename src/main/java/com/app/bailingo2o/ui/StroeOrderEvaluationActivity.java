/*
 * Shows a store's reviews in a paged list, taking the store id from the launching intent and
 * fetching five reviews per page on background threads. A request thread stores the server reply
 * in the shared field result and posts message 0. The main-thread handler checks the reply code
 * and, on success, starts a second thread that parses the stream and posts message 1 for the first
 * page, 2 for later pages, or 3 when the body is "0". Messages 1 and 2 append to the review list
 * the inner adapter renders. The total taken from the first reply decides when the footer becomes
 * an end marker.
 */
package com.app.bailingo2o.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.adapter.EveGridViewAdapter;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.BltxUserModel;
import com.app.bailingo2o.params.ReviewsModel;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看评价
 *
 */
public class StroeOrderEvaluationActivity extends BaseActivity  implements DialogInterface.OnClickListener{
     private ImageView brakBtn;
     private TextView navContext;
     private ImageView doneBtn;
     private ListView mlistview;
     /**
      * Shared with ShopBuyAdapter, which is built on this same list object, so rows appended by
      * the handler appear after notifyDataSetChanged.
      */
     List<ReviewsModel> resultlist=new ArrayList<ReviewsModel>();//存放评价信息
     /**
      * Set by the handler from a successful reply and read afterwards by the parser thread it
      * starts.
      */
     InputStream inputStream=null;
     private Server server=null;
     private ToastUtil toast=null;
     /**
      * Reused for every request: sendEvaRespone clears and refills it, then the request thread
      * reads it.
      */
     private HashMap<String, Object> map = new HashMap<String, Object>();
     private LinearLayout brakXML;
     private View loadMoreView;
     private TextView loadMore;
     private ShopBuyAdapter adapter=null;
     /**
      * Page index sent as "page"; the first request uses 0 and each accepted footer click adds
      * one.
      */
     private int pageNum=0;
     private int rowCount=5;
     private String shopId;
     /**
      * Review total reported by the first reply only; compared with the adapter count to decide
      * whether more pages exist.
      */
     private int dataSize=0;//总数
     /**
      * 1 marks the first load and 2 a footer-driven load; the handler and readInput use it to pick
      * message 1 or 2.
      */
     int statusFlag=1;//网络访问标识
     /**
      * Written by the request thread before it posts message 0, then read by the handler for that
      * message.
      */
     AnalyticalResult result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.look_evaluation_activity);
        // Registered with the application's activity list; both exit paths remove it again before
        // finishing.
        BailingApp.getsInstance().addActivity(this);
        shopId=getIntent().getStringExtra("storeId");
        server=Server.createInstance(this);
        toast=new ToastUtil(this);
        init();
    }

    /**
     * 查看评价
     */
  public void init() {
      brakBtn=(ImageView)findViewById(R.id.Navi_returnButton);
      brakBtn.setOnClickListener(this);
      navContext=(TextView)findViewById(R.id.Navi_Context_Text);
      navContext.setText("店铺评价");
      doneBtn=(ImageView)findViewById(R.id.Navi_Done_Button);
      doneBtn.setVisibility(View.GONE);
      mlistview=(ListView)findViewById(R.id.EvaUse_Info_ListView);
       brakXML=(LinearLayout)findViewById(R.id.nav_linear_back_XML);
       brakXML.setOnClickListener(this);
       // The progress dialog opened here is closed by the handler on any reply, or at once when
       // the device is offline.
       initBaseProDiolog("开始获取评价数据");
       // First load: page 0, five rows, statusFlag 1, so the reply is routed to message 1.
       sendEvaRespone(pageNum, rowCount, shopId,statusFlag);
       // The footer is attached before any adapter exists; its hint text works as the load-more
       // button.
       loadMoreView = getLayoutInflater().inflate(R.layout.listview_footer, null);
       loadMore = (TextView) loadMoreView.findViewById(R.id.xlistview_footer_hint_textview);
       mlistview.addFooterView(loadMoreView);
       loadMore.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Requests the next page only after the first page is shown, fewer rows are
               // loaded than the server total and no earlier request is still on its way.
               // pageNum starts at 0, so the first click asks for page 1.
               if(adapter!=null && dataSize!=adapter.getCount() && !checkFlag){
                   pageNum+=1;
                   statusFlag = 2;
                   sendEvaRespone(pageNum, rowCount, shopId,statusFlag);
               }
           }
       });
    }

    /**
     * 读数据
     *
     * @param inputstream
     * @param status
     */
    public void readInput(final InputStream inputstream, final int status) {
        // The local list shadows the field, so the parsed page reaches the shared list only
        // through the handler on the main thread.
        List<ReviewsModel> resultlist=null;
        String jsonStr = Utils.readInput(inputstream);//拿到数据流
        if (jsonStr.equals("0")) {
            handler.sendEmptyMessage(3);
        } else {
            Message msg = new Message();
            resultlist = JSONTools.anyEvaResult(jsonStr);
            switch (status) {
                case 1:
                    msg.obj=resultlist;
                    msg.what = 1;
                    handler.sendMessage(msg);
                    break;
                case 2:
                    msg.obj=resultlist;
                    msg.what = 2;
                    handler.sendMessage(msg);
                    break;
            }

        }

    }
    /**
     * 处理响应事件
     */
    @Override
    public void onClick(View view){
        // The base class handles the other clicks; only the back area closes this screen here,
        // with the same slide animation as the back key.
        super.onClick(view);
      if(view==brakXML){
          BailingApp.getsInstance().removeActivity(this);
          finish();
          overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
      }
    }


    /**
     * A Handler created without a looper binds to the thread constructing the activity, so every
     * case below runs on the main thread and may change views and the shared list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Cleared on every reply, failures included, so the footer can send another
                    // request.
                    checkFlag = false;
                    String code = result.getCODE();
                    if (code.equals("0")) {//请求失败
                        dismissBaseProDialog();
                        toast.showToast("获取失败");
                    } else if (code.equals("1")) {//请求成功
                       inputStream = result.getInput();//获取对象里的数据流
                        // Only the first load takes the total; replies to footer requests leave
                        // dataSize unchanged.
                        if(statusFlag == 1){//判断是否是第一次进这个方法
                            String count = result.getDATANUM();//返回评价的数据总数
                            if(count != null){
                                dataSize = Integer.valueOf(result.getDATANUM());//转成Int对象
                            }
                        }
                        // Parsing runs off the main thread; this thread reads the inputStream and
                        // statusFlag fields when it runs.
                        new Thread() {
                            @Override
                            public void run() {
                                readInput(inputStream, statusFlag);
                            }
                        }.start();
                    }else if(code.equals("5")){//服务器异常
                        toast.showToast("服务调用失败");
                        dismissBaseProDialog();
                    }else if(code.equals("7")){//网络断开
                        dismissBaseProDialog();
                        toast.showToast("网络断开了...");
                    }else{
                        dismissBaseProDialog();
                        toast.showToast("未知错误");
                    }
                    break;
                // The adapter is created only when the first page has rows; after an empty page it
                // stays null, so the footer click condition never passes. Example: total 3 and
                // three rows returned gives count 3, so the footer is disabled at once.
                case 1://加载数据
                    dismissBaseProDialog();
                    List<ReviewsModel> firstPage = (List<ReviewsModel>) msg.obj;
                    if (firstPage != null && firstPage.size() > 0) {
                        for (int i = 0; i < firstPage.size(); i++) {
                            ReviewsModel review = firstPage.get(i);
                            resultlist.add(review);
                        }
                        // Wraps the shared field list, so later pages need only
                        // notifyDataSetChanged.
                        adapter = new ShopBuyAdapter(StroeOrderEvaluationActivity.this, resultlist);
                        mlistview.setAdapter(adapter);
                        if(adapter.getCount()==dataSize){
                            loadMore.setText("数据已加载完毕");
                            loadMore.setEnabled(false);
                        }
                    }
                    break;
                // Example with total 12 and five rows per page: after page 1 the count is 10,
                // which is below 12, so "查看更多" stays enabled; after page 2 the count is 12 and the
                // footer is disabled.
                case 2:
                    List<ReviewsModel> nextPage = (List<ReviewsModel>) msg.obj;
                    if (nextPage != null) {
                        if (nextPage.size() > 0) {
                            for (int i = 0; i < nextPage.size(); i++) {
                                ReviewsModel review = nextPage.get(i);
                                resultlist.add(review);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        if(adapter.getCount() <dataSize){
                            loadMore.setText("查看更多");
                            loadMore.setEnabled(true);
                        }else{
                            if(adapter.getCount()==dataSize){
                                loadMore.setText("数据已加载完毕");
                                loadMore.setEnabled(false);
                            }
                        }
                    }
                    break;
                // Posted by readInput when the response body is exactly "0".
                case 3:
                    dismissBaseProDialog();
                    toast.showToast("没有评价数据");
                    break;
            }
        }
    };

    /**
     * 异步访问数据
     * @param pageNum 页数
     * @param rowCount 每页加载多少数据
     * @param prodId 未使用，请求使用店铺ID
     * @param status 未使用
     */
    boolean checkFlag = false;
    public void sendEvaRespone(final int pageNum,final int rowCount,String prodId,final int status) {
        // The store id comes from the shopId field, so the request always targets the store from
        // the intent.
        map.clear();
        map.put("storeId",shopId);
        map.put("page",String.valueOf(pageNum));
        map.put("rows",String.valueOf(rowCount));
        boolean isNetFlag = ValidateTools.isNetworkConnected(StroeOrderEvaluationActivity.this);
        // When offline, the progress is closed, a toast is shown and no request thread is started.
        // checkFlag marks a request on its way until its reply reaches the handler.
        if(isNetFlag) {
            checkFlag = true;
            new Thread() {
                public void run() {
                    // The blocking server call stays off the main thread; result is assigned
                    // before the message is posted, so the handler sees this reply.
                    result = server.GetEveOrderlist(map);
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }else{
            dismissBaseProDialog();
            toast.showToast("请检查网络是否断开");
        }
    }

    /**
     * Required by DialogInterface.OnClickListener; it performs no action.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * 封装控件的Bean
     */
   public class ElementNotes {
       ImageView imgview;//用户头像
       TextView UserName;//用户名称
       RatingBar ragingbar;//评分标准
       TextView showDate;//时间
       TextView remTxt;//备注
       GridView showGrid;//显示晒单

       public ElementNotes(View convertView) {
           imgview = (ImageView) convertView.findViewById(R.id.user_image);
           UserName = (TextView) convertView.findViewById(R.id.show_user_name);
           ragingbar = (RatingBar) convertView.findViewById(R.id.eva_shop_rating_item);
           showDate = (TextView) convertView.findViewById(R.id.eva_shop_done_order_date);
           remTxt = (TextView) convertView.findViewById(R.id.eva_shop_remTXT);
           showGrid = (GridView) convertView.findViewById(R.id.localPersonShareImage_eva);
       }
	}

    /**
     * listView数据适配器
     *
     */
    class ShopBuyAdapter extends BaseAdapter {
        Context mContext;
        BitmapManager bmpManager;
        /**
         * Reused across rows: getView clears it and stores the current review's photo names as a
         * single array.
         */
        List<String[]> imageUrlList =new ArrayList<String[]>();//封装图片list
        LayoutInflater layoutInflater = null;
        List<ReviewsModel> resultlist = null;

        public ShopBuyAdapter(Context context, List<ReviewsModel> mlist) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
            resultlist = mlist;
            // Built with the zone_normal drawable, the same image rows show when they have no
            // usable avatar.
            bmpManager =new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.zone_normal));
        }

        @Override
        public int getCount() {
            return resultlist.size();
        }

        @Override
        public Object getItem(int position) {
            return resultlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ElementNotes notes=null;
            // A recycled row already carries its holder in the tag, so inflation and view lookups
            // happen only for new rows.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.evalution_list_item,null);
                notes=new ElementNotes(convertView);
                convertView.setTag(notes);
            } else {
                notes = (ElementNotes)convertView.getTag();
            }
              ReviewsModel revieBean = resultlist.get(position);
              BltxUserModel userJbean = revieBean.getUser();//用户对象
              String userImg=null,userName = null;
              if(userJbean!=null) {
                   userImg = userJbean.getUserImage();
                   userName = userJbean.getUserName();
              }
              // The user id forms part of the avatar path below.
              String userID = userJbean != null ? userJbean.getUserId() : null;
              // The avatar loads at 80x80 from userLogo + userID + "/smallImage/" + userImg only
              // when the name ends with an entry of fileEndingImage, e.g. id "42" and "a.jpg" give
              // userLogo + "42/smallImage/a.jpg"; otherwise the default image is set.
              if(userImg==null){
                  notes.imgview.setImageResource(R.drawable.zone_normal);
              }else if(Utils.checkEndsWithInStringArray(userImg,getResources().getStringArray(R.array.fileEndingImage))){
                  bmpManager.loadBitmapDefulSet(GlobalConstant.userLogo + userID+"/smallImage/"+ userImg,notes.imgview,80,80);
              }else{
                  notes.imgview.setImageResource(R.drawable.zone_normal);
              }

              String userSharPhoto=revieBean.getImages();//用户晒的图片
              revieBean.getUser();
              String storeId=revieBean.getStoreId();
              // The photo string is comma separated: "a.jpg,b.jpg" becomes one array {a.jpg,
              // b.jpg}, while "a.jpg" becomes a one-element array. The grid shows three columns
              // with a transparent selector.
              if(userSharPhoto!=null){
                  int index=userSharPhoto.indexOf(",");
                  imageUrlList.clear();
                  if(index!=-1){
                      String[] stringArr=userSharPhoto.split(",");
                      imageUrlList.add(stringArr);
                  }else{
                      String[] singleImage={userSharPhoto};
                      imageUrlList.add(singleImage);
                  }
                  notes.showGrid.setNumColumns(3);
                  notes.showGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
                  notes.showGrid.setAdapter(new EveGridViewAdapter(mContext,imageUrlList,storeId,2));
              }else{
                  // Clearing the grid keeps a recycled row from showing the previous review's
                  // photos.
                  notes.showGrid.setAdapter(null);
              }

              /**
               * 设置评分
               */
              String rating =revieBean.getReviewsStat();
              String date=revieBean.getReviewsDate();
              String remtxt=revieBean.getReviewsConblob();

              // Numeric names longer than five characters keep the first two and last two
              // characters around "**": "13812345678" becomes "13**78" and "123456" becomes
              // "12**56"; shorter names show unchanged.
              String nameStr=userName ;
            if(Utils.isNumeric(userName)){
                if(userName.length()>5){
                    StringBuffer stf=new StringBuffer();
                    String starStr=userName.substring(0,2);
                    String  endStr=userName.substring(userName.length()-2,userName.length());
                    stf.append(starStr).append("**").append(endStr);
                    nameStr=stf.toString();
                }
            }
              notes.UserName.setText(nameStr);
              // A missing rating is shown as zero stars; Float.valueOf converts the text for the
              // bar.
              if(rating==null){
                  rating="0";
              }
              notes.ragingbar.setRating(Float.valueOf(rating));
              notes.showDate.setText(date);
              notes.remTxt.setText(remtxt);
            return convertView;
        }

    }
  /*
  * 监听返回键
  * @param keyCode
  * @param event
  * @return */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-key event closes the screen, so held-key repeats are ignored. The
		// method returns false for every key, marking none as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{	BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}

  @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onPause()
    {

        super.onPause();

    }

}

/*
 * Sends one POST request and turns the reply into an AnalyticalResult. When an image list is
 * given, each param becomes a URL-encoded string part of a multipart body and each image is
 * recompressed to a file and attached; otherwise the params go as a URL-encoded form. All calls
 * share one static HttpClient over a pooled, thread-safe connection manager built on the first
 * call. On status 200 the CODE, CMD and DIS headers, plus DATANUM for some commands, are
 * URL-decoded into the result and the body is buffered in memory; failures set code "5" or "7"
 * instead.
 */
package com.app.bailingo2o.service;

import android.graphics.Bitmap;

import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.ImageItem;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.ImageTools;
import com.app.bailingo2o.util.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

// 网络链接
public class AppPostHttp {

	/**
	 * Shared by all calls and created lazily on the first one, so the pool limits set below apply
	 * across every request.
	 */
	static HttpClient httpClient = null;

	// ---------------------------参数为参数列表和照片列表--------------
	// ---------------------------返回数据流,getEntity();---------------
	public static AnalyticalResult uploadPhotoParms(String url,
			HashMap<String, Object> param, List<ImageItem> imageList) {

		AnalyticalResult result = new AnalyticalResult();
		// 第一步创建HttpClient对象
		if (httpClient == null) {
			// sets up parameters----------------
			HttpParams params = new BasicHttpParams();
			// Pool caps: 200 connections in total and 20 per route by default.
			ConnManagerParams.setMaxTotalConnections(params, 200);
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
			// 单个主机的最大连接
			HttpHost localhost = new HttpHost("locahost", 80);
			// The route to this host on port 80 may use 50 connections rather than the default 20.
			connPerRoute.setMaxForRoute(new HttpRoute(localhost), 50);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

			// Plain sockets serve http on port 80, and the default SSL socket factory serves https
			// on 443.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
					schemeRegistry);
			// 创建链接管理器
			httpClient = new DefaultHttpClient(cm, params);
			// 利用管理器创建Client
		}

		// 第二步是创建一个请求实体。
		HttpPost postRequest = new HttpPost(url);
		// 请求和响应只属于本次调用, 同时进行的请求不会互相覆盖
		HttpResponse response = null;

		// Any non-null list, even an empty one, selects the multipart branch; an empty list sends
		// only the param parts.
		if (imageList != null) {
			// 传过来的图片列表不为空
			MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();

			// 当参数paramHashMap不为空的时候，我们就将参数先散发在HttpBuilder里面去提交
			// 接着判断图片文件，读取图片数据，生成文件名，将要提供的参数提供进去。
			if (param != null) {
				Iterator<?> it = param.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					// Each value is turned into a string with toString and URL-encoded in UTF-8
					// before being wrapped as a part.
					String value = param.get(key).toString();
					try {
						reqEntity.addPart(key,new StringBody(URLEncoder.encode(value, "UTF-8"),
										ContentType.APPLICATION_XHTML_XML));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			// i counts every image, including ones whose file is not produced, so part names can
			// skip numbers: if the second of three images yields no file, the parts are Content1
			// and Content3.
			int i = 0;
			for (ImageItem item : imageList) {
				// 在循环中把照片压缩好之后将照片路径再添加进去， 这样就提供ImageItem里面

				i++;
				String imagePath = item.imagePath;
				try {
					// 对文件就行压缩，生成BitMap
					Bitmap bitmap = ImageTools.revitionImageSize(imagePath);
					// 文件名字重命名
					String fileName = BitmapManager.getFileName(imagePath);
					// 生成文件路径
					ImageUtils.compressImageFromFile(bitmap, fileName);

					// The file is looked up under Constant.Save_loction_photo with the name from
					// BitmapManager.getFileName, so it must be where compressImageFromFile wrote
					// it; an image whose file is absent is left out of the request.
					File file = new File(Constant.Save_loction_photo
							+ fileName);
					if (file.exists()) {
						// 在生成文件路径
						FileBody f = new FileBody(file);
						// 由文件路径生成文件提交

						reqEntity.addPart("Content" + i, f);
					}

					// 恢复回调
					Constant.isCarFlag = false;

				} catch (IOException e) {
					// An IOException skips only this image, including its isCarFlag reset, and the
					// loop moves on to the next one.
					e.printStackTrace();
				}
			}

			// 将参数写入到Entity实体中
			postRequest.setEntity(reqEntity.build());

			// 把控制权交给httpClient客户端处理
			HttpContext localContext = new BasicHttpContext();
			try {
				// A fresh HttpContext per request keeps execution state apart between concurrent
				// calls.
				response = httpClient.execute(postRequest, localContext);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// 图片列表为空时，以表单方式提交所有参数
			List<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();

			Iterator<?> it = param.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = param.get(key).toString();
				try {
					// As in the multipart branch, each value is URL-encoded in UTF-8 before
					// UrlEncodedFormEntity encodes the form.
					nameValuePairList.add(new BasicNameValuePair(key,
							URLEncoder.encode(value, "UTF-8")));
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			}

			try {
				// 该处使用编码进行编码
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
						nameValuePairList);
				postRequest.setEntity(urlEntity);
				// 第三步使用Client对象执行创建的Request请求对象，返回要给Reposne对象。
				response = httpClient
						.execute(postRequest /* 这个表示执行请求。 */);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// If execute threw, response is still null here, so this call throws and the outer
			// catch sets code 7.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 解析头信号---获取头信息----------
				Header headerArray[] = response.getAllHeaders();
				
				try {
					// A reply with no headers at all skips parsing and leaves CODE, CMD and DIS as
					// AnalyticalResult already had them.
					if (headerArray.length > 0) {
						//将头信息进行解析出来
						Header[] codeHeaders = response.getHeaders(AnayCond.CODE);
						Header[] cmdHeaders = response.getHeaders(AnayCond.CMD);
						Header[] disHeaders = response.getHeaders(AnayCond.DIS);
						// A missing CODE, CMD or DIS header makes index 0 fail, and the catch
						// below turns that into code 5.
						String code = codeHeaders[0].getValue().toString();
						String cmdstr = cmdHeaders[0].getValue().toString();
						String desstr = disHeaders[0].getValue().toString();

						// 中文编译解码-------------------------------
						code = URLDecoder.decode(code, "UTF-8");
						result.setCODE(code);
						cmdstr = URLDecoder.decode(cmdstr, "UTF-8");
						result.setCMD(cmdstr);
						desstr = URLDecoder.decode(desstr, "UTF-8");
						result.setDlS(desstr);

						// 判断语句，该处将需要多传的值，进行处理
						if (cmdstr.equals("findHistoryList")
								|| cmdstr.equals("countryList")
								|| cmdstr.equals("cityList")
								|| cmdstr.equals("getUserOrderList")
								|| cmdstr.equals("search")
								|| (cmdstr.equals("getReviewList"))) {
							// 同样的解析数据
							Header[] datanum = response
									.getHeaders(AnayCond.DATANUM);
							// DATANUM is read only for the six commands listed above; without that
							// header the result's DATANUM stays unset.
							if (datanum != null && datanum.length > 0) {
								String num = datanum[0].getValue().toString();

								result.setDATANUM(num);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Header parsing failed: code 5 is set, the body is consumed to free the
					// pooled connection, and the method returns without an input stream.
					result.setCODE("5");
					result.setDlS("解析错误情况");
					// 释放连接
					EntityUtils.consume(response.getEntity());
					return result;
				}

				// A reply without an entity returns with no input stream set.
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					try {
						// The whole reply is read here, so the pooled connection is released even when
						// the caller never reads the stream.
						InputStream instream = new ByteArrayInputStream(EntityUtils.toByteArray(resEntity));
						result.setInput(instream);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} else {

				// Any status other than 200 becomes code "7" and the body is dropped, which frees the
				// pooled connection.
				EntityUtils.consume(response.getEntity());
				result.setCODE("7");
				result.setDlS("服务器断开连接");
			}
		} catch (Exception e) {
			// Catches any other failure, including the null-response case; CMD holds a message
			// text here, not a command name.
			e.printStackTrace();
			result.setCODE("7");
			result.setCMD("网络断开了");
			result.setDlS("服务器异常情况 or 网络异常");
		}
		// 将结果返回给调用的地方。
		return result;
	}

}

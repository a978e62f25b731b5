/*
 * Wraps the server's form-POST endpoints. Each request method builds a list of name/value pairs,
 * sends it with a fresh Apache HttpClient, and returns the response body as a String, or null when
 * the status is not 200. Most calls start the list with addCommonParams, which copies six values
 * out of the caller's SessionInfo, and then append their own fields from a positional varargs
 * array. The captcha call and the first sign-in step share the static sessionCookie: getImageCode
 * stores the ci_session cookie it receives, and signStepOneWithCode sends it back and stores any
 * newer value, so getImageCode has to run first. applyBigka writes a multipart body by hand over
 * HttpURLConnection, downloadFile streams a URL to disk, and the get…Url methods only return fixed
 * addresses.
 */
package com.welrafen.api;

import com.welrafen.data.StoragePaths;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.FormField;
import com.welrafen.model.SessionInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * API 采用POST方式提交
 */
public final class ApiClient {
	
	/**
	 * Value of the ci_session cookie, shared by every caller in the process. It stays null until
	 * getImageCode or signStepOneWithCode gets a 200 response that carries that cookie. While it
	 * is null, signStepOneWithCode sends no Cookie header. Each later match overwrites the stored
	 * value.
	 */
	private static String sessionCookie=null;
	
	/**
	 * 获取活动的入场（admission）列表 params:activity_id
	 */
	public static String getActivityAdmissionList(SessionInfo sessionInfo, String... params) throws Exception
	{
		// Each call builds a new client, so no cookies or pooled connections carry over from other
		// methods. The caller is identified only by the form fields added below.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/activity_admission_list");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The six shared session fields go first and the method's own fields follow, so the
		// encoded form always keeps that order on the wire.
		addCommonParams(nvps, sessionInfo);
		
		// params must hold at least one value. With an empty array, params[0] throws
		// ArrayIndexOutOfBoundsException before any request is sent.
		nvps.add(new BasicNameValuePair("activity_id", params[0]));
		
		// Every pair is form-urlencoded as UTF-8, so non-ASCII values reach the server
		// percent-encoded, one escape per UTF-8 byte.
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		// Blocks until the server answers. Connection and I/O failures propagate as exceptions, so
		// a null return always means the server replied with a status other than 200.
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    // Only status 200 yields a body. Redirect, 4xx and 5xx replies all fall through to
		    // null, and their entity is never read.
		    HttpEntity res_entity = response.getEntity();
            // EntityUtils decodes the body with the charset named in the response Content-Type,
            // and with ISO-8859-1 when none is named.
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取所有订单列表
	 */
	public static String getUserAllOrderList(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Same request shape as getActivityAdmissionList, sent to the all-orders endpoint.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_all_order_list");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// The first argument is sent as total. It is passed through as a string, with no parsing
		// or range check on the client side.
		nvps.add(new BasicNameValuePair("total", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		{
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
            return jsonStr;
		}
		return null;
	}
	
	/**
	 * 获取等待处理订单列表
	 */
	public static String getUserWaitOrderList(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Same shape as the all-orders call; only the endpoint path differs.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_wait_order_list");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// Needs one argument, sent as total. An empty params array fails here, before the request
		// goes out.
		nvps.add(new BasicNameValuePair("total", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity(); 
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取订单详情
	 */
	public static String getUserOrderDetails(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches one order's details using the common session fields plus a single id.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_order_details");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// params[0] is sent as order_id, so at least one argument is required.
		nvps.add(new BasicNameValuePair("order_id", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 微信支付活动入场费  params:activity_id, signup_admission_id
	 */
	public static String payActivityAdmissionWithWechat(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// The two payment calls set both the connect timeout and the read timeout to 20000 ms (20
		// seconds) through the client parameters. Every other request keeps the client defaults.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 20000);
		httpclient.getParams().setParameter("http.socket.timeout", 20000);

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/activity_admission_pay_with_wechat");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		nvps.add(new BasicNameValuePair("activity_id", params[0]));
		// Needs two params: activity_id first, then signup_admission_id. Passing a single argument
		// throws at params[1] before anything is sent.
		nvps.add(new BasicNameValuePair("signup_admission_id", params[1]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 微信支付 params:order_code
	 */
	public static String payOrderWithWechat(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Same 20-second connect and read timeouts as payActivityAdmissionWithWechat.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 20000);
		httpclient.getParams().setParameter("http.socket.timeout", 20000);

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/pay_order_with_wechat");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// The order is identified only by params[0], sent as order_code.
		nvps.add(new BasicNameValuePair("order_code", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 取消订单 params:order_code
	 */
	public static String cancelUserWaitPayOrder(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// No custom timeouts here, unlike the payment calls that take the same order_code field.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/cancel_user_wait_pay_order");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// params[0] becomes order_code. The reply body is returned as is, and the caller has to
		// interpret it.
		nvps.add(new BasicNameValuePair("order_code", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取图片验证码回复数据，并保存 ci_session cookie
	 */
	public static String getImageCode() throws Exception
	{
		// Declared as DefaultHttpClient rather than HttpClient because getCookieStore, which reads
		// the server's cookies below, is defined on the concrete class.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/image_code");

		// The form is left empty. This call takes no SessionInfo and sends no fields, and it is
		// the only method here without addCommonParams.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);

		httpPost.setEntity(entity);

		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{
		    HttpEntity resEntity = response.getEntity();
            String jsonStr = EntityUtils.toString(resEntity);
            
            // The cookie store holds whatever Set-Cookie headers this client accepted during this
            // one request. It starts empty because the client is new.
            List<Cookie> cookies = httpclient.getCookieStore().getCookies();

            for(int i=0;i<cookies.size();i++)
            {
                // Only the cookie named ci_session is kept. If several match, the last one in the
                // store wins. If none matches, sessionCookie keeps its earlier value.
                if(cookies.get(i).getName().equals("ci_session"))
                {
                	sessionCookie=cookies.get(i).getValue();
                }
            }
            return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取会员申请大卡页信息
	 */
	public static String getBigkaApplyDetail(SessionInfo sessionInfo) throws Exception
	{
		// Sends only the six common session fields and takes no extra arguments.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/get_user_bigka_apply_detail");

		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();

		addCommonParams(nvps, sessionInfo);

		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);

		httpPost.setEntity(entity);

		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{
		    HttpEntity resEntity = response.getEntity();
            String jsonStr = EntityUtils.toString(resEntity);
            return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 提交大卡申请（multipart 表单，可附带照片）
	 */
	public static String applyBigka(SessionInfo sessionInfo, DakaInfo dakaInfo) throws IOException
	{
        // Multipart lines end in CRLF. Each part opens with "--" plus the boundary, and the whole
        // body ends with "--", the boundary and "--" again.
        final String newLine = "\r\n";  
        final String boundaryPrefix = "--";
        // The same boundary string is declared in the Content-Type header below and written before
        // every part, so the two have to stay identical.
        String boundary =  "*****";  
      
        @SuppressWarnings("deprecation")
		URL url = new URL("https://www.app-server.example/index.php/app/fhappuser2_1/apply_bigka");
        // Unlike the other requests, this one goes through HttpURLConnection and writes the
        // multipart body itself, byte by byte.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
 
        conn.setDoInput(true);  
        // setDoOutput has to be set before getOutputStream is called, otherwise no request body
        // can be written.
        conn.setDoOutput(true);  
        conn.setUseCaches(false);  
        conn.setRequestMethod("POST");  
        conn.setRequestProperty("Connection", "Keep-Alive");  
        conn.setRequestProperty("Charset", "UTF-8");  
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);    
        // Opening the output stream connects, and after that point request properties can no
        // longer be changed. Every setRequestProperty call therefore has to come before this line.
        DataOutputStream ds = new DataOutputStream(conn.getOutputStream());  
        
        
        // All text parts are gathered in one StringBuilder and written in a single call. The first
        // six parts carry the same SessionInfo getters under the same field names as
        // addCommonParams, and the application fields from dakaInfo follow them.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        // Each part is written as a delimiter line, a Content-Disposition header, a blank line,
        // the value and a CRLF. A null getter result is appended by StringBuilder as the four
        // characters null.
        stringBuilder.append("\"").append("region_code").append("\"").append(newLine).append(newLine).append(sessionInfo.getSessionId()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("account").append("\"").append(newLine).append(newLine).append(sessionInfo.getToken()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("encrypt_pwd").append("\"").append(newLine).append(newLine).append(sessionInfo.getDeviceId()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("session_id").append("\"").append(newLine).append(newLine).append(sessionInfo.getClientVersion()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("android_token").append("\"").append(newLine).append(newLine).append(sessionInfo.getAppKey()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("app_flag").append("\"").append(newLine).append(newLine).append(sessionInfo.getTimestamp()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        // From here on the values come from dakaInfo, one part per getter, in the order the server
        // receives them.
        stringBuilder.append("\"").append("ka_name").append("\"").append(newLine).append(newLine).append(dakaInfo.getKaName()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("ka_company").append("\"").append(newLine).append(newLine).append(dakaInfo.getKaCompany()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("ka_position").append("\"").append(newLine).append(newLine).append(dakaInfo.getKaPosition()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("country").append("\"").append(newLine).append(newLine).append(dakaInfo.getCountry()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("province").append("\"").append(newLine).append(newLine).append(dakaInfo.getProvince()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("city").append("\"").append(newLine).append(newLine).append(dakaInfo.getCity()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("introduce_myself").append("\"").append(newLine).append(newLine).append(dakaInfo.getIntroduceMyself()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("enterprise_specialized_resource").append("\"").append(newLine).append(newLine).append(dakaInfo.getEnterpriseSpecializedResource()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("personal_connection_resource").append("\"").append(newLine).append(newLine).append(dakaInfo.getPersonalConnectionResource()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        stringBuilder.append("\"").append("want_personal_connection").append("\"").append(newLine).append(newLine).append(dakaInfo.getWantPersonalConnection()).append(newLine);
        stringBuilder.append(boundaryPrefix).append(boundary).append(newLine);
        stringBuilder.append("Content-Disposition: form-data; name=");
        // show_flag is the last text part. The optional photo part, when there is one, follows it
        // directly.
        stringBuilder.append("\"").append("show_flag").append("\"").append(newLine).append(newLine).append(dakaInfo.getShowFlag()).append(newLine);
       
        // getBytes() with no argument encodes with the platform default charset, so non-ASCII text
        // is sent in whatever that charset is.
        ds.write(stringBuilder.toString().getBytes());

        // 处理照片上传
        if (dakaInfo.getPhotoSource() != null && dakaInfo.getPhotoSource().equals("client")) {
        	// The photo is attached only when photoSource equals the exact string client. A null
        	// source or any other value sends no ka_photo part. The path is
        	// StoragePaths.dakaPhotoDir, a slash, and the photo file name.
        	File file = new File(StoragePaths.dakaPhotoDir + "/" + dakaInfo.getPhotoFileName());		  
        	// When the file is missing, the part is skipped silently and the form is submitted
        	// without a photo.
        	if (file.exists()) {
        		ds.writeBytes(boundaryPrefix + boundary + newLine);
        		// Every photo is declared as image/jpg, whatever the file actually contains. In
        		// this part the Content-Type line is written before Content-Disposition.
        		ds.writeBytes("Content-Type:image/jpg" + newLine);
        		// writeBytes keeps only the low eight bits of each char, so the file name reaches
        		// the server unchanged only when it is ASCII.
        		ds.writeBytes("Content-Disposition: form-data; name=" + "\""
        				+ "ka_photo" + "\";filename=" + "\"" + dakaInfo.getPhotoFileName() + "\"" + newLine);
        		// This blank line ends the part headers, and the raw file bytes start immediately
        		// after it.
        		ds.writeBytes(newLine);

        		FileInputStream fis = new FileInputStream(file);

        		// Copies the file in 1024-byte chunks. The last read may fill only part of the
        		// buffer, so only length bytes are written each time. For example, a 2500-byte
        		// file goes out as 1024, 1024 and 452 bytes.
        		byte[] buffer = new byte[1024];
        		int length = -1;

        		while ((length = fis.read(buffer)) != -1) {
        			ds.write(buffer, 0, length);
        		}

        		// The CRLF after the data separates the file content from the closing delimiter.
        		ds.writeBytes(newLine);

        		// The file stream is closed only after a complete copy. An IOException while
        		// reading propagates out of applyBigka.
        		fis.close();
        	}
        }
         
        // The trailing "--" after the boundary marks the final delimiter, which tells the server
        // that no parts follow.
        ds.writeBytes(boundaryPrefix + boundary + boundaryPrefix + newLine);
        ds.flush();  
 
        // getInputStream waits for the reply and throws an IOException for 4xx and 5xx statuses.
        // This method therefore reports failure by exception instead of returning null as the
        // other requests do.
        InputStream is = conn.getInputStream();  
        int ch;  
        StringBuffer b =new StringBuffer();  
        // Each byte read becomes one char with no charset decoding. A three-byte UTF-8 character
        // in the reply turns into three separate chars.
        while( ( ch = is.read() ) != -1 ){
          b.append( (char)ch );
        }
        is.close();  
        // The output stream is closed only after the reply has been read completely.
        ds.close();
        return b.toString();
    }
	
	/**
	 * 会员申请加入团队 params:group_id, mobile, name
	 */
	public static String userGroupApply(SessionInfo sessionInfo, ArrayList<FormField> list, String appCode, String... params)  throws Exception
	{
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_group_apply");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		// At least three params are required, in this order: group_id, mobile, name. A shorter
		// array throws at the first missing index.
		nvps.add(new BasicNameValuePair("group_id", params[0]));
		nvps.add(new BasicNameValuePair("mobile", params[1]));
		nvps.add(new BasicNameValuePair("name", params[2]));
		
		// eduFlag and eduFieldIndex are set together, by the first edu field seen when appCode is
		// 3. A non-null eduFlag means eduFieldIndex points at that field in list.
		String eduFlag = null;          //已处理过的第一个教育字段名
		int eduFieldIndex = -1;         //第一个教育字段在列表中的位置
        
		// Fields are walked in list order. The order matters because only the first edu field seen
		// supplies values to the edu fields that come after it.
		for (int i=0;i<list.size();i++) {
			FormField formField = list.get(i);
			// Each values array must have enough entries for the index read below. Most branches
			// read values[0], while current_pc and a leading edu_discipline read index 2.
			String[] values = formField.getValues();
			// built_in fields are sent under their own key, or under keys derived from it. Any
			// other type is sent under custom_fields, indexed by field id. getType must not return
			// null here.
			if (formField.getType().equals("built_in")) {                  // 内置字段
				if(formField.getKey().equals("edu_department")||formField.getKey().equals("edu_discipline")){
					// Example with appCode 3 and list [edu_discipline {A,B,C}, edu_department
					// {X}]: the first field sends edu_discipline=C and records index 0. The second
					// finds eduFlag set and sends edu_department=A, read from the first field's
					// values, not X.
					if(appCode!=null&&appCode.equals("3")){             // appCode 为 3 时，教育字段取同一字段的值
					    if(eduFlag!=null){
					    	// Later edu fields ignore their own values and read from the recorded
					    	// field instead. A department takes index 0 of that array and a
					    	// discipline takes index 2, so the recorded array needs three entries
					    	// whenever a discipline follows.
					    	String[] previousValues=list.get(eduFieldIndex).getValues();// 使用第一个教育字段的值
					    	if(formField.getKey().equals("edu_department")){
								nvps.add(new BasicNameValuePair(formField.getKey(), previousValues[0]));
							}else if(formField.getKey().equals("edu_discipline")){
								nvps.add(new BasicNameValuePair(formField.getKey(), previousValues[2]));
							}
					    }else{// 第一个特殊处理的教育信息字段
					    	if(formField.getKey().equals("edu_department")){
					    		nvps.add(new BasicNameValuePair(formField.getKey(), values[0]));
					    		eduFlag=formField.getKey();
					    		eduFieldIndex=i;
					    	}else if(formField.getKey().equals("edu_discipline")){
					    		nvps.add(new BasicNameValuePair(formField.getKey(), values[2]));
					    		eduFlag=formField.getKey();
					    		eduFieldIndex=i;
					    	}else{
					    		eduFlag=formField.getKey();
					    		eduFieldIndex=i;
					    	}
					    }
					}else{
						// For any appCode other than 3, including null, both edu fields simply
						// send their own values[0].
						nvps.add(new BasicNameValuePair(formField.getKey(), values[0]));
					}
				}else if(formField.getKey().equals("current_pc")){
					// current_pc expands into three pairs built from values[0], values[1] and
					// values[2]. A shorter array throws before the request goes out.
					nvps.add(new BasicNameValuePair("current_country", values[0]));
					nvps.add(new BasicNameValuePair("current_province", values[1]));
					nvps.add(new BasicNameValuePair("current_city", values[2]));
				}else{
					nvps.add(new BasicNameValuePair(formField.getKey(), values[0]));
				}
			} else {                                                            // 扩展字段
				// The key becomes, for example, custom_fields[12] for field id 12.
				// UrlEncodedFormEntity percent-encodes the brackets along with the value.
				nvps.add(new BasicNameValuePair("custom_fields[" + formField.getFieldId() + "]", values[0]));
			}
		}
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取团队会员申请表数据 params:group_id
	 */
	public static String getApplicationFormData(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches the form definition for one group, using the common fields and a group id.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/get_application_form_data");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// params[0] is sent as group_id.
		nvps.add(new BasicNameValuePair("group_id", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 大卡处理fans订单  openIds:order_ids[]  params[0]:subject_name params[1]:meet_time params[2]:meet_address
	 */
	public static String getBigkaOrderFans(SessionInfo sessionInfo, String[] openIds, String... params)  throws Exception
	{
		// Sends a batch of order ids along with three meeting details.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/bigka_order_fans");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		addCommonParams(nvps, sessionInfo);

		// Each id is sent as a separate order_ids[] pair, in array order. For example, {"7","9"}
		// gives two pairs with values 7 and 9. An empty array sends no order_ids[] pair at all,
		// and a null array throws here.
		int openIdLength=openIds.length;
		// Prints the id count to standard output on every call.
		System.out.println("数组长度>>>"+ openIdLength);
		for(int i=0; i < openIdLength; i++){
			nvps.add(new BasicNameValuePair("order_ids[]", openIds[i]));
		}
		// params supplies subject_name, meet_time and meet_address, so it needs three entries.
		// These pairs follow all of the order ids.
		nvps.add(new BasicNameValuePair("subject_name", params[0]));
		nvps.add(new BasicNameValuePair("meet_time", params[1]));
		nvps.add(new BasicNameValuePair("meet_address", params[2]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);

		httpPost.setEntity(entity);

		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{
		    HttpEntity resEntity = response.getEntity();
            String jsonStr = EntityUtils.toString(resEntity);
            return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 带验证码的登录第一步，携带并更新 ci_session cookie  params:region_code, mobile, app_flag, code
	 */
	public static String signStepOneWithCode(String...strings) throws Exception {
		// Takes no SessionInfo. All four values come positionally, in this order: region_code,
		// mobile, app_flag, code.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/sign_step_one_with_code");
		
		// The stored ci_session is added by hand as a Cookie header, because this new client's
		// cookie store starts empty and would send no cookie otherwise.
		if (sessionCookie!=null) {
			httpPost.setHeader("Cookie","ci_session="+sessionCookie);
		}

		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("region_code", strings[0]));
		nvps.add(new BasicNameValuePair("mobile", strings[1]));
		nvps.add(new BasicNameValuePair("app_flag", strings[2]));
		nvps.add(new BasicNameValuePair("code", strings[3]));

		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		httpPost.setEntity(entity);
		HttpResponse response = httpclient.execute(httpPost);

		/* 接收服务器response */
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity resEntity = response.getEntity();
			String jsonStr = EntityUtils.toString(resEntity);
			
            // A ci_session cookie in this response replaces the stored value, so the next
            // signStepOneWithCode call sends the newest one.
            List<Cookie> cookies = httpclient.getCookieStore().getCookies();

            for(int i=0;i<cookies.size();i++)
            {
                if(cookies.get(i).getName().equals("ci_session"))
                {
                	sessionCookie=cookies.get(i).getValue();
                }
            }
            return jsonStr;
		}
		return null;
	}


	public static void downloadFile(String fileUrl, String savePath) {

		try {
			URL url = new URL(fileUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			// Any failure, from a malformed URL to an HTTP error status on getInputStream, is
			// caught at the end and only printed. Callers get no return value and no exception.
			con.connect();
			InputStream in = con.getInputStream();
			File fp = new File(savePath);
			// mkdirs creates savePath together with any missing parent directories.
			if (!fp.exists()) {
				fp.mkdirs();
			}
			File f = new File(savePath + "/" + fileUrl.substring(fileUrl.lastIndexOf("/")+1,fileUrl.length()));
			// An existing file is not skipped. FileOutputStream truncates it, and the new download
			// replaces its contents.
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f);
			byte[] b = new byte[1024];
			int len = 0;
			// Reads up to 1024 bytes per pass and writes exactly the count returned, flushing
			// after every chunk.
			while ((len = in.read(b, 0, 1024)) != -1) {
				out.write(b, 0, len);
				out.flush();
			}

			out.flush();
			out.close();
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends six pairs in a fixed order, each read from one SessionInfo getter under the field
	 * name shown. Every request built on this method sends these six as its first fields.
	 * sessionInfo must not be null.
	 */
	private static void addCommonParams(List<NameValuePair> nvps, SessionInfo sessionInfo) {
		nvps.add(new BasicNameValuePair("region_code", sessionInfo.getSessionId()));
		nvps.add(new BasicNameValuePair("account", sessionInfo.getToken()));
		nvps.add(new BasicNameValuePair("encrypt_pwd", sessionInfo.getDeviceId()));
		nvps.add(new BasicNameValuePair("session_id", sessionInfo.getClientVersion()));
		nvps.add(new BasicNameValuePair("android_token", sessionInfo.getAppKey()));
		nvps.add(new BasicNameValuePair("app_flag", sessionInfo.getTimestamp()));
	}
	
	/**
	 * Returns a fixed address. No request is made and no session data is attached.
	 */
	public static String getBigkaDetailsUrl() {
		return "https://www.app-server.example/index.php/app/fhappuser2_1/bigka_details_url_android";
	}

	/**
	 * 获取用户基础信息
	 */
	public static String getUserLoginInfo(SessionInfo sessionInfo) throws Exception
	{
		// Sends only the common session fields and returns the raw reply.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_login_info");
		
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		addCommonParams(nvps, sessionInfo);
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity resEntity = response.getEntity();
            String jsonStr = EntityUtils.toString(resEntity);
            return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 从活动报名时申请加入团队 params:group_id, activity_id, mobile, name
	 */
	public static String userGroupApplyFromActivity(SessionInfo sessionInfo, ArrayList<FormField> list, String appCode, String... params)  throws Exception
	{
		// Uses the same field encoding as userGroupApply. Only the endpoint and the extra
		// activity_id field differ.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_group_apply_from_activity");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		// Four params are required here, and activity_id is second, so the positions differ from
		// userGroupApply: group_id, activity_id, mobile, name.
		nvps.add(new BasicNameValuePair("group_id", params[0]));
		nvps.add(new BasicNameValuePair("activity_id", params[1]));
		nvps.add(new BasicNameValuePair("mobile", params[2]));
		nvps.add(new BasicNameValuePair("name", params[3]));
		
		String eduFlag = null;          //已处理过的第一个教育字段名
		int eduFieldIndex = -1;         //第一个教育字段在列表中的位置
        
		// Same edu, current_pc and custom_fields handling as the loop in userGroupApply. If both
		// are meant to behave alike, keep the two loops in step.
		for (int i=0;i<list.size();i++) {
			FormField formField = list.get(i);
			String[] values = formField.getValues();
			if (formField.getType().equals("built_in")) {                  // 内置字段
				if(formField.getKey().equals("edu_department")||formField.getKey().equals("edu_discipline")){
					if(appCode!=null&&appCode.equals("3")){             // appCode 为 3 时，教育字段取同一字段的值
					    if(eduFlag!=null){
					    	String[] previousValues=list.get(eduFieldIndex).getValues();// 使用第一个教育字段的值
					    	if(formField.getKey().equals("edu_department")){
								nvps.add(new BasicNameValuePair(formField.getKey(), previousValues[0]));
							}else if(formField.getKey().equals("edu_discipline")){
								nvps.add(new BasicNameValuePair(formField.getKey(), previousValues[2]));
							}
					    }else{// 第一个特殊处理的教育信息字段
					    	if(formField.getKey().equals("edu_department")){
					    		nvps.add(new BasicNameValuePair(formField.getKey(), values[0]));
					    		eduFlag=formField.getKey();
					    		eduFieldIndex=i;
					    	}else if(formField.getKey().equals("edu_discipline")){
					    		nvps.add(new BasicNameValuePair(formField.getKey(), values[2]));
					    		eduFlag=formField.getKey();
					    		eduFieldIndex=i;
					    	}else{
					    		eduFlag=formField.getKey();
					    		eduFieldIndex=i;
					    	}
					    }
					}else{
						nvps.add(new BasicNameValuePair(formField.getKey(), values[0]));
					}
				}else if(formField.getKey().equals("current_pc")){
					nvps.add(new BasicNameValuePair("current_country", values[0]));
					nvps.add(new BasicNameValuePair("current_province", values[1]));
					nvps.add(new BasicNameValuePair("current_city", values[2]));
				}else{
					nvps.add(new BasicNameValuePair(formField.getKey(), values[0]));
				}
			} else {                                                            // 扩展字段
				nvps.add(new BasicNameValuePair("custom_fields[" + formField.getFieldId() + "]", values[0]));
			}
		}
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 修改用户当前所在地 params:current_country, current_province, current_city
	 */
	public static String editUserLoginInfo(SessionInfo sessionInfo, String... params) throws Exception
	{
		// Updates the stored location with three positional values.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/edit_user_login_info");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// Needs three params, in the order current_country, current_province, current_city.
		nvps.add(new BasicNameValuePair("current_country", params[0]));
		nvps.add(new BasicNameValuePair("current_province", params[1]));
		nvps.add(new BasicNameValuePair("current_city", params[2]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * Returns a fixed address and makes no request.
	 */
	public static String getPlayplusDetailsUrl() {
		return "https://www.app-server.example/index.php/app/fhappuser2_1/playplus_details_url_android";
	}
	
	/**
	 * 获取首页未读数量
	 */
	public static String getUserIndexUnreadCounts(SessionInfo sessionInfo)throws Exception
	{
		// Sends only the common session fields, with no extra arguments.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_index_unread_counts");

		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);

		httpPost.setEntity(entity);

		HttpResponse response = httpclient.execute(httpPost);

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity resEntity = response.getEntity();
			String jsonStr = EntityUtils.toString(resEntity);

			return jsonStr;
		}
		return null;
	}
	
	/**
	 * 获取我的播+订单列表 params:last_id
	 */
	public static String getMyOrderPlayplusList(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches a list keyed by one cursor value.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/my_order_playplus_list");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// params[0] is sent unchanged as last_id.
		nvps.add(new BasicNameValuePair("last_id", params[0]));

		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * Returns a fixed address for activity details. This one uses the http scheme.
	 */
	public static String getActivityDetailsUrl() {
		return "http://www.app-server.example/index.php/app/fhappuser2_1/activity_details_url";
	}
	
	/**
	 * 获取我已加入的团队（首页用）
	 */
	public static String getMyJoinedGroupsForIndex(SessionInfo sessionInfo)throws Exception
	{
		// Like getUserIndexUnreadCounts, this sends only the six common fields.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/my_joined_groups_for_index");

		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);

		httpPost.setEntity(entity);

		HttpResponse response = httpclient.execute(httpPost);

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity resEntity = response.getEntity();
			String jsonStr = EntityUtils.toString(resEntity);

			return jsonStr;
		}
		return null;
	}
	
	/**
	 * 获取我的播+订单详情 params:id
	 */
	public static String getMyOrderPlayplusDetail(SessionInfo sessionInfo, String... params) throws Exception
	{
		// Fetches one record by id.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/my_order_playplus_detail");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// params[0] is sent as id.
		nvps.add(new BasicNameValuePair("id", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 用户服务协议url
	 */
	public static String getServiceAgreementUrl() {
		// Returns a fixed address and makes no request.
		return "http://www.app-server.example/index.php/app/fhappuser2_1/service_agreement";
	}
	
	/**
	 * 获取会员订单中大卡列表 params:last_id
	 */
	public static String getUserOrderBigkaList(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Same shape as getMyOrderPlayplusList, sent to the bigka order list endpoint.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_order_bigka_list");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// One argument is required, sent as last_id.
		nvps.add(new BasicNameValuePair("last_id", params[0]));

		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * Returns a fixed address and makes no request.
	 */
	public static String getContentDetailsUrl() {
		return "https://www.app-server.example/index.php/app/fhappuser2_1/content_details_android";
	}
	
	/**
	 * 预订播+ params:id, order_num, user_name, user_phone, 类型, order_time（类型为 booking 时）
	 */
	public static String orderPlayplus(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Sends an order with four fixed fields and one optional time field.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/order_playplus");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		nvps.add(new BasicNameValuePair("id", params[0]));
		nvps.add(new BasicNameValuePair("order_num", params[1]));
		nvps.add(new BasicNameValuePair("user_name", params[2]));
		nvps.add(new BasicNameValuePair("user_phone", params[3]));
		// params[4] only decides whether order_time is sent: the exact string booking adds
		// params[5], while null or any other value leaves it out. params therefore needs five
		// entries, or six when booking. params[4] itself is never sent.
		if (params[4] != null && params[4].equals("booking")) {
			nvps.add(new BasicNameValuePair("order_time", params[5]));
		}
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 修改用户职业信息 
	 */
	public static String editUserLoginOccupInfo(SessionInfo sessionInfo, String... params) throws Exception
	{
		// Sends the user's occupation fields along with the common session fields.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/edit_user_login_occup_info");
		    
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// Seven params are required, in this order: occup_id, occup_company, occup_position,
		// occup_industry, occup_pservice, occup_workstart, occup_workend.
		nvps.add(new BasicNameValuePair("occup_id", params[0]));
		nvps.add(new BasicNameValuePair("occup_company", params[1]));
		nvps.add(new BasicNameValuePair("occup_position", params[2]));
		nvps.add(new BasicNameValuePair("occup_industry", params[3]));
		nvps.add(new BasicNameValuePair("occup_pservice", params[4]));
		nvps.add(new BasicNameValuePair("occup_workstart", params[5]));
		nvps.add(new BasicNameValuePair("occup_workend", params[6]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
		
	}
	
	/**
	 * 获取会员收到的大卡订单列表 params:last_id
	 */
	public static String getUserReceiveOrderBigkaList(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Same shape as getUserOrderBigkaList, sent to the received-orders endpoint.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_receive_order_bigka_list");
		    
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// params[0] is sent as last_id.
		nvps.add(new BasicNameValuePair("last_id", params[0]));

		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 申请页面url
	 */
	public static String getApplyPageUrl() {
		// Returns a fixed address and makes no request.
		return "https://www.app-server.example/index.php/app/fhappuser2_1/getApplyPage";
	}
	
	/**
	 * 根据类型获取播+内容列表 params:total, plate_type
	 */
	public static String getPlayplusListByType(SessionInfo sessionInfo, String... params) throws Exception
	{
		// Fetches a list filtered by two values.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/playplus_list_by_type");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// Two params are required: total first, then plate_type.
		nvps.add(new BasicNameValuePair("total", params[0]));
		nvps.add(new BasicNameValuePair("plate_type", params[1]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);

		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * bizCop 页面url
	 */
	public static String getBizCopUrl() {
		// Returns a fixed address that uses the http scheme. No request is made.
		return "http://www.app-server.example/index.php/app/fhappuser2_1/bizCop";
	}
	
	/**
	 * 邀请大卡 params:subject_member_id
	 */
	public static String inviteBigka(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Sends one id to the invite endpoint.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_invited_bigka");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// params[0] is sent as subject_member_id.
		nvps.add(new BasicNameValuePair("subject_member_id", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取大卡收到的订单列表 params:total
	 */
	public static String getBigkaReceiveOrderBigkaList(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches the orders received, using one count value.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/bigka_reveive_order_bigka_list");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// params[0] is sent as total.
		nvps.add(new BasicNameValuePair("total", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取fans申请列表
	 */
	public static String getBigkaOrderFansList(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Same one-argument shape as getBigkaReceiveOrderBigkaList.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/bigka_order_fans_list");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// params[0] is sent as total. A call with no arguments throws here.
		nvps.add(new BasicNameValuePair("total", params[0]));

		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取大卡主题成员列表  params[0]:subject_id params[1]:total
	 */
	public static String getBigkaSubjectMemberList(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches members for one subject.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/bigka_subject_member_list");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// Two params are required: subject_id first, then total.
		nvps.add(new BasicNameValuePair("subject_id", params[0]));
		nvps.add(new BasicNameValuePair("total", params[1]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取用户邀约大卡的订单详情   params[0]:order_id
	 */
	public static String getBigkaOrderDetailForUser(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches one order's details from the user's side.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/bigka_order_detail_for_user");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		addCommonParams(nvps, sessionInfo);

		// params[0] is sent as order_id.
		nvps.add(new BasicNameValuePair("order_id", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);

		httpPost.setEntity(entity);

		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{
		    HttpEntity resEntity = response.getEntity();
            String jsonStr = EntityUtils.toString(resEntity);
            return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取大卡收到的订单详情  params[0]:order_id
	 */
	public static String getBigkaOrderDetailForBigka(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Same request as getBigkaOrderDetailForUser, sent to the bigka-side endpoint.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/bigka_order_detail_for_bigka");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		addCommonParams(nvps, sessionInfo);

		// params[0] is sent as order_id.
		nvps.add(new BasicNameValuePair("order_id", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);

		httpPost.setEntity(entity);

		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{
		    HttpEntity resEntity = response.getEntity();
            String jsonStr = EntityUtils.toString(resEntity);
            return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 标记未赴约 params:subject_id, order_id
	 */
	public static String markMissMeet(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Marks one order under a subject.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/mark_miss_meet");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// Two params are required: subject_id first, then order_id.
		nvps.add(new BasicNameValuePair("subject_id", params[0]));
		nvps.add(new BasicNameValuePair("order_id", params[1]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
		
	/**
	 * 获取大卡列表 params:last_id
	 */
	public static String getBigkaList(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches a list keyed by one cursor value.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/bigka_list");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// params[0] is sent as last_id.
		nvps.add(new BasicNameValuePair("last_id", params[0]));

		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}		
	
	/**
	 * 大卡下单赴约   params:bigka_id; user_name; company; position; country; province; city; alternating_subject; share_personal_connection;
	 */
	public static String orderBigka(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Places an order with nine positional fields.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/order_bigka");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// Nine params are required, in this order: bigka_id, user_name, company, position,
		// country, province, city, alternating_subject, share_personal_connection.
		nvps.add(new BasicNameValuePair("bigka_id", params[0]));
		nvps.add(new BasicNameValuePair("user_name", params[1]));
		nvps.add(new BasicNameValuePair("company", params[2]));
		nvps.add(new BasicNameValuePair("position", params[3]));
		nvps.add(new BasicNameValuePair("country", params[4]));
		nvps.add(new BasicNameValuePair("province", params[5]));
		nvps.add(new BasicNameValuePair("city", params[6]));
		nvps.add(new BasicNameValuePair("alternating_subject", params[7]));
		nvps.add(new BasicNameValuePair("share_personal_connection", params[8]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}	

	/**
	 * 获取活动详情 params:activity_id
	 */
	public static String getActivityDetails(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches one activity's details.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/activity_details");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// params[0] is sent as activity_id.
		nvps.add(new BasicNameValuePair("activity_id", params[0]));

		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;		
	}
	
	/**
	 * 获取请求者（我）所有的活动 params:start_id
	 */
	public static String getMyActivities(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches the caller's activities from a start position.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/my_activities");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		// params[0] is sent as start_id.
		nvps.add(new BasicNameValuePair("start_id", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
				
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取指定用户的活动 params:user_id, start_id
	 */
	public static String getUserActivities(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches another user's activities.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_activities");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// Two params are required: user_id first, then start_id.
		nvps.add(new BasicNameValuePair("user_id", params[0]));
		nvps.add(new BasicNameValuePair("start_id", params[1]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
				
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
			
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 根据团队id获取其下所有活动 params:group_id, start_id
	 */
	public static String getActivityByGroup(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches a group's activities.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/activity_by_group");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		// Two params are required: group_id first, then start_id.
		nvps.add(new BasicNameValuePair("group_id", params[0]));
		nvps.add(new BasicNameValuePair("start_id", params[1]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
				
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 会员报名活动(最新版) params:activity_id
	 */
	public static String registerActivityNew(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Registers the caller for one activity.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_reg_activity_new");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);

		// params[0] is sent as activity_id.
		nvps.add(new BasicNameValuePair("activity_id", params[0]));

		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
		
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;		
	}
		
	/**
	 * 获取活动报名会员列表 params:activity_id, last_id
	 */
	public static String getActivityRegUserList(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches the users registered for an activity.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/activity_reg_user_list");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		// Two params are required: activity_id first, then last_id.
		nvps.add(new BasicNameValuePair("activity_id", params[0]));
		nvps.add(new BasicNameValuePair("last_id", params[1]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
				
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
	
	/**
	 * 获取团队名片信息 params:group_id
	 */
	public static String getGroupCardInfo(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches a group's card data.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/group_card_info");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		// params[0] is sent as group_id.
		nvps.add(new BasicNameValuePair("group_id", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
				
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;		
	}
	
	/**
	 * 获取用户个人名片信息 params:other_id
	 */
	public static String getUserCardInfo(SessionInfo sessionInfo, String... params)  throws Exception
	{
		// Fetches another user's card data.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost("https://www.app-server.example/index.php/app/fhappuser2_1/user_card_info");
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		addCommonParams(nvps, sessionInfo);
		
		// params[0] is sent as other_id.
		nvps.add(new BasicNameValuePair("other_id", params[0]));
		
		HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		
		httpPost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httpPost);
				
		/* 接收服务器response */
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
		{  
		    HttpEntity res_entity = response.getEntity();
            String jsonStr = EntityUtils.toString(res_entity);
            
		    return jsonStr;
		}  
		return null;
	}
}

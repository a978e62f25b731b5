package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.EventItem2;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventListTask extends AsyncTask {
    private EventBaseActivity activity = null;
    private UserSession session = null;
    
    public EventListTask(EventBaseActivity activity, UserSession session) {
        this.activity = activity;
        this.session = session;
    }

    private static String fetchJson(String... strings) {
        String content = null;
        
        /* 请求网络，获取信息列表响应文本 */
        try {
            content = HttpUtil.getGroupBase(strings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return content;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchJson((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);
        
        /* 关闭等待框 */
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        
        if (response == null) {
            Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
            activity.listView.onRefreshComplete();
            return;
        }
        
        /* 对响应文本进行解析，更新列表界面 */
        try {
            JSONObject json = new JSONObject(response);
            
            /* 判断当前用户登录是否有效 */
            if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
                /* 用户未登录，登录过期、账号冲突，则清空账号缓存，返回主界面，让用户重新登录 */
                if (json.getString("login_state").equals("0")) {
                    Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                } else if (json.getString("login_state").equals("3")) {
                    Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
                } else if (json.getString("login_state").equals("4")) {
                    Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
                }
                
                activity.dbHelper.clearLoginInfo();
                
                Intent intent = new Intent();
                intent.putExtra("come_from", "Home");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                
                activity.listView.onRefreshComplete();
                return;
            } else if (json.getString("login_state").equals("2")) {
                /* 用户登录已更新，更新缓存账号信息 */
                activity.dbHelper.updateSessionId(activity.userInfo.getUserId(), json.getString("session_id"));
                activity.userInfo.setSessionId(json.getString("session_id"));
            }
            
            if (json.getString("return_code").equals("1")) {
                session.setLoggedIn(false);
                activity.listView.disableLoadMore();
                
                json = new JSONObject(json.getString("return_data"));
                
                ArrayList imageList = new ArrayList();
                
                activity.items = new ArrayList();
                /* 获得信息列表 */
                JSONArray jsonList = new JSONArray(json.getString("list"));
                for (int i=0; i<jsonList.length(); i++) {
                    EventItem2 item = new EventItem2();
                    
                    item.setId(jsonList.getJSONObject(i).getString("id"));
                    item.setTitle(jsonList.getJSONObject(i).getString("title"));
                    item.setTheme(jsonList.getJSONObject(i).getString("theme"));
                    item.setProvince(jsonList.getJSONObject(i).getString("province"));
                    item.setCity(jsonList.getJSONObject(i).getString("city"));
                    item.setAddress(jsonList.getJSONObject(i).getString("address"));
                    item.setContact(jsonList.getJSONObject(i).getString("contact"));
                    item.setTel(jsonList.getJSONObject(i).getString("tel"));
                    item.setImage(jsonList.getJSONObject(i).getString("pic_content"));
                    
                    activity.items.add(item);
                    
                    imageList.add(jsonList.getJSONObject(i).getString("pic_content"));
                }
                
                /* 信息列表刷新，利用列表Adapter绘制信息列表界面 */
                activity.adapter = new EventListAdapter(activity);
                activity.listView.setAdapterWithTime(activity.adapter);
                if (jsonList.length() >= Integer.parseInt(json.getString("page_size"))) {
                    /* 返回条数已满一页，可能存在下一页信息，底部有“加载更多”按钮 */
                    activity.listView.enableLoadMore();
                }
                
                /* 下载图片 */
                activity.connectivityHelper.addPictureUrls(imageList);
                
                if (activity.items.size() == 0) {
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.emptyLayout.setVisibility(View.GONE);
                }
            } else if (json.getString("return_code").equals("0")) {
                Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 刷新列表
            activity.adapter.notifyDataSetChanged();
            Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        
        activity.listView.onRefreshComplete();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

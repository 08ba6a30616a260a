/*
 * Shows a screen of server information: a title plus a list of text lines fetched over the
 * network. onCreate checks connectivity, shows a progress dialog and starts a ServerInfoRequest on
 * a new thread, handing it the handler and this activity. parseResponse fills the shared title and
 * infoItems fields, and showServerInfo reads them to build the views, so parsing must happen
 * before showing. dismissProgressDialog closes the dialog opened in onCreate.
 */
package com.huawei.hicare.ui.firstguide;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hicare.R;
import com.huawei.hicare.core.net.ServerInfoRequest;
import com.huawei.hicare.image.util.Utils;
import com.huawei.common.util.CommonUtils;
import com.huawei.common.util.Logger;
import com.huawei.hicare.ui.PhoneServiceActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerDistributionActivity extends PhoneServiceActivity {
    ProgressDialog progressDialog = null;
    ArrayList<String> infoItems = new ArrayList<String>();
    String title = null;
    
    LinearLayout infoLayout = null;
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new ServerDistributionHandler(this);
    
    /**
     * 关闭进度条
     */
    void dismissProgressDialog() {
        // Clearing the field after dismissing makes a second call a no-op.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
    
    /**
     * 显示解析得到的标题和信息列表
     */
    void showServerInfo() {
        TextView titleView = (TextView) findViewById(R.id.server_info_title);
        // An empty or null title keeps whatever text the layout already gives this view.
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
        }
        this.infoLayout = (LinearLayout) findViewById(R.id.server_info_layout);
        for (String item : this.infoItems) {
            TextView itemView = new TextView(this);
            itemView.setText(item);
            itemView.setTextAppearance(this, R.style.ServerInfoItemText);
            // Each item gets 18dp on the left and right and 6dp above, converted to pixels, with
            // no bottom padding.
            itemView.setPadding(CommonUtils.dip2px(this, 18.0F), CommonUtils.dip2px(this, 6.0F),
                    CommonUtils.dip2px(this, 18.0F), 0);
            this.infoLayout.addView(itemView);
        }
    }
    
    /**
     * <解析服务器响应结果>
     * @param response 服务器响应结果
     * @return 解析结果，可能值如下：<br>
     * 0：解析失败；<br>
     * 1：resCode 为 1；<br>
     * 2：其他 resCode（为 0 时已读取标题和信息列表）。<br>
     */
    public final int parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return 0;
        }
        JSONObject respObj = null;
        try { 
            respObj = new JSONObject(response);
        } catch (JSONException e) {
            Logger.logException(e,"ServerDistributionActivity");
            return 0;
        }
        
        try {
            // A missing resCode throws JSONException and a non-integer one throws
            // NumberFormatException; both end in the return of 0 below.
            int resCode = Integer.valueOf(respObj.getString("resCode"));
            if (resCode == 1) {
                return 1;
            } else if (resCode == 0) {
                // The title is stored before info is read, so a missing info array leaves title
                // set but still returns 0.
                this.title = respObj.getString("title");
                JSONArray items = respObj.getJSONArray("info");
                // Items are appended to any already in the list, so parsing twice shows each item
                // twice.
                for (int i=0; i<items.length(); i++) {
                    this.infoItems.add(items.getString(i));
                }
            }
            
            // For example {"resCode":"0","title":"T","info":["a","b"]} stores "T" and two items
            // and returns 2, while {"resCode":"3"} returns 2 without touching either field.
            return 2;
        } catch (NumberFormatException e) {
            Logger.logException(e,"ServerDistributionActivity");
        } catch (JSONException e) {
            Logger.logException(e,"ServerDistributionActivity");
        }
        
        return 0;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.server_info_activity);
        
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setTitle(getResources().getString(R.string.str_server_distribution_title));
            // Show the 'Back' button in action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        // 判断网络是否可用
        if (!Utils.isNetworkAvailable(this)) {
            // Without a network the method stops here, so no dialog is shown and no request is
            // made.
            Utils.showToast(this, getString(R.string.phone_network_unusable));
            return;
        }
        
        // 显示进度条
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.phone_server_info_query_processing));
        this.progressDialog.show();
        
        // 请求网络
        ServerInfoRequest serverInfoRequest = new ServerInfoRequest(handler, this);
        // The request runs on its own thread so the network call does not block the UI thread.
        Thread t = new Thread(serverInfoRequest);
        t.start();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (android.R.id.home == menuItem.getItemId()) {
            // Close this screen.
            finish();
        }
        
        // Returns true for every item, not only the home button.
        return true;
    }
}

/*
 * Lists the WeChat accounts found in the scanned data, each as a nickname plus a masked username.
 * Tapping a row makes that account the current user and opens the recovery main screen. Rows are
 * added in getUserdatas order, so a list position is also an account index. With no accounts, one
 * placeholder row is shown instead.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.data.CachedMasker;
import com.pribevel.wechatrestore.core.data.Masker;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;

public class WxUserListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView userList;
    private ArrayAdapter<String> userAdapter;

    Masker masker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxuser_list;
    }

    @Override
    protected void initData() {
        // Without a scan result there are no accounts to list, so the screen closes before
        // super.initData runs.
        if (AppDataStore.getWxData() == null) {
            finish();
            return;
        }
        super.initData();
        setToolbarTitle("选择帐号").setNavigationIcon(R.drawable.ic_arrow_back_white);
        // Usernames pass through this masker before display; the stored account data is what gets
        // selected on a tap.
        masker = new CachedMasker();
        userList = (ListView) findViewById(R.id.lvBackupFiles);
        userAdapter = new ArrayAdapter<>(this, R.layout.lv_backup_file, R.id.tvBackupFileTitle);
        userList.setAdapter(userAdapter);
        userList.setOnItemClickListener(this);
        populateUserList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void populateUserList() {
        if (AppDataStore.getWxData() != null && AppDataStore.getWxData().getUserdatas().size() > 0) {
            for (UserData userInfo : AppDataStore.getWxData().getUserdatas()) {
                // The row text is built per account with the masked username; for a nickname "Tom"
                // the row reads "Tom(微信号：" followed by the masked name and ")".
                String row = String.format("%s(微信号：%s)", userInfo.getNickname(), masker.mask(userInfo.getUsername()));
                userAdapter.add(row);
            }
        } else {
            // The placeholder takes position 0, so onItemClick checks the position against the
            // account count rather than the adapter's row count.
            userAdapter.addAll(new String[] { "没有检测到微信帐号" });
        }
        userAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When there are no accounts, a tap on the placeholder fails this check and shows a toast
        // instead of opening a screen.
        if (position >= 0 && position < AppDataStore.getWxData().getUserdatas().size()) {
            AppDataStore.setCurrentUser(AppDataStore.getWxData().getUserdatas().get(position));
            openActivity(RecoverMainActivity.class);
        } else {
            showToast("没有检测到微信帐号");
        }
    }
}

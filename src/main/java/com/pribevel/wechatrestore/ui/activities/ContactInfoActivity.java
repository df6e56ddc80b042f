/*
 * Shows one restored contact's details: avatar, display name, account id and nickname, for the
 * contact named by the "username" extra. initData closes the screen when no restored data or user
 * is loaded; otherwise it binds the views and loads the avatar. onResume fills the texts on every
 * return, so the masking follows the current SessionPrefs state. A CachedMasker hides the id and
 * nickname unless chat viewing is valid, which turns on its bypass. The menu and button handlers
 * open the VIP purchase screen, the service chat, or this contact's chat messages.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.core.data.CachedMasker;
import com.pribevel.wechatrestore.core.data.Masker;
import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.imageloader.ImageLoader;
import com.pribevel.wechatrestore.ui.fragments.BaseFragment;
import com.pribevel.wechatrestore.utils.ActivityLauncher;
import com.pribevel.wechatrestore.utils.SessionPrefs;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoActivity extends BaseActivity {

    private ImageView avatarView;
    private TextView nameView;
    private TextView wxIdView;
    private TextView phoneView;
    private TextView nickNameView;
    private List<BaseFragment> fragments = new ArrayList<>();
    private String contactUsername;
    private RContact contact;
    private View noVipTipView;

    /**
     * Created in initData; onResume sets its bypass flag before every mask call.
     */
    Masker contactHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_info;
    }

    @Override
    protected void initData() {
        // Without loaded data none of the lookups below can run, so the screen closes at once.
        if (AppDataStore.getWxData() == null || AppDataStore.getCurrentUser() == null) {
            finish();
            return;
        }

        setToolbarTitle("详细资料").setNavigationIcon(R.drawable.ic_arrow_back_white);

        avatarView = (ImageView) findViewById(R.id.ivContactPic);
        nameView = (TextView) findViewById(R.id.tvContactName);
        phoneView = (TextView) findViewById(R.id.tvContactPhone);
        wxIdView = (TextView) findViewById(R.id.tvContactWxId);
        nickNameView = (TextView) findViewById(R.id.tvContactNickName);
        noVipTipView = findViewById(R.id.vNoVipTip);

        contactHelper = new CachedMasker();

        Intent intent = getIntent();
        if (intent != null) {
            contactUsername = intent.getStringExtra("username");
            // May be null for an unknown username; the avatar is then not loaded and onResume
            // hides the nickname.
            contact = AppDataStore.getWxData().getrContact(contactUsername);
            if (contact != null) {
                ImageLoader.with(this)
                .load(AppDataStore.getWxData().getUserThumImgUrl(contact.getUsername()))
                .circleCrop()
                .placeholder(R.drawable.afo)
                .into(avatarView);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Looked up again on every resume, from the username read in initData.
        nameView.setText(AppDataStore.getWxData().getContactName(contactUsername));
        contactHelper.setBypass(SessionPrefs.isChatViewValid());
        wxIdView.setText("微信号：" + contactHelper.mask(contactUsername));
        // The nickname line shows only when the contact has both a remark and a nickname. A
        // missing contact or either empty field hides it but keeps its space.
        if (contact == null || TextUtils.isEmpty(contact.getConRemark()) || TextUtils.isEmpty(contact.getNickname())) {
            nickNameView.setVisibility(View.INVISIBLE);
        } else {
            nickNameView.setVisibility(View.VISIBLE);
            nickNameView.setText("昵称：" + contactHelper.mask(contact.getNickname()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zixun, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any other item is left to the superclass.
        if (menuItem.getItemId() == R.id.menu_payzixun) {
            ActivityLauncher.openBuyVipDefault(this);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void goPayActivity(View view) {
        openServiceChat(false);
    }

    public void goChatMessage(View view) {
        openChatMessages(contactUsername, false);
    }

}

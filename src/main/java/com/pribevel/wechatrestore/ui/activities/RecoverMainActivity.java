/*
 * The main recovery screen: a bottom tab bar over a ViewPager that holds a conversation fragment
 * and an address book fragment. Tab taps move the pager and page swipes move the tab, which keeps
 * the two in step; tab index 2 has no page and opens ImageListActivity instead. The screen
 * requires both a current user and data in AppDataStore, and back asks for confirmation because
 * leaving means a rescan next time.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.fragments.AddressBookFragment;
import com.pribevel.wechatrestore.ui.fragments.BaseFragment;
import com.pribevel.wechatrestore.ui.fragments.ConversationFragment;
import com.pribevel.wechatrestore.ui.viewholder.TabBar;
import com.pribevel.wechatrestore.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class RecoverMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TabBar.TabListener {
    private TabBar tabHolder;
    private ViewPager pager;

    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recover_main;
    }

    @Override
    protected void initData() {
        // Without both values the screen closes at once, before any view is set up or any fragment
        // is created.
        if (AppDataStore.getCurrentUser() == null || AppDataStore.getWxData() == null) {
            finish();

            return;
        }

        setToolbarTitle("微信").setNavigationIcon(R.drawable.ic_arrow_back_white);

        tabHolder = new TabBar((ViewGroup) findViewById(R.id.recoverMainBottomTab));
        tabHolder.setTabListener(this);

        tabHolder.selectTab(0);

        fragments.add(new ConversationFragment());
        fragments.add(new AddressBookFragment());

        pager = (ViewPager) findViewById(R.id.viewpager);
        // getItem hands back the instances stored in fragments, so the count and order of pages
        // follow that list.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zixun, menu);

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_payzixun:
                kefuClick();
                break;
            default:

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // Indexes inside the list move the pager. Index 2 is checked only after the range test
        // fails, so it opens the image list only while the list holds exactly two fragments.
        if (tabIndex >= 0 && tabIndex < fragments.size()) {
            pager.setCurrentItem(tabIndex, true);
        } else if (tabIndex == 2) {
            openActivity(ImageListActivity.class);
        }
    }

    public void kefuClick() {
        // The pay button opens the default VIP purchase screen, and the cancel button only
        // dismisses the dialog.
        showTwoButtonDialog("温馨提示", "为节省您的时间，我们提供付费咨询服务", "支付并咨询", (dialog, which) -> ActivityLauncher.openBuyVipDefault(this), "取消", (dialog, which) -> dismissDialog(), false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step when the user swipes between pages.
        tabHolder.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Pressing back only opens this dialog. The inherited back behaviour runs only from the 离开
        // (leave) button.
        showTwoButtonDialog("温馨提示", "确定要离开该界面吗? 下次进入时需要重新扫描恢复数据哦!", "离开",
                (dialog, which) -> RecoverMainActivity.super.onBackPressed(),
                "取消",
                (dialog, which) -> dismissDialog(),
                false);
    }
}

/*
 * Runs a three-tab bar: clicking a tab view highlights the chosen tab and reports its index to an
 * optional listener. The four arrays run in parallel, indexed by tab position 0 to 2. They give
 * each tab's icon view, label view, normal icon and green icon. selectTab first resets every tab
 * to the gray style, then paints the chosen tab green.
 */
package com.pribevel.wechatrestore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class TabBar implements View.OnClickListener {

    /**
     * All four arrays must keep the same length and order, because selectTab checks bounds against
     * barIconIds only.
     */
    private int[] barIconIds = new int[] {R.id.vBarIcon1, R.id.vBarIcon2, R.id.vBarIcon3};
    private int[] barNameIds = new int[] {R.id.tvBarname1, R.id.tvBarname2, R.id.tvBarname3};
    private int[] barIconRes = new int[] {R.drawable.ic_wechat_conversation,
            R.drawable.ic_address_book, R.drawable.ic_album};
    private int[] barIconGreenRes = new int[] {R.drawable.ic_wechat_conversation_green,
            R.drawable.ic_address_book_green, R.drawable.ic_album_green};

    private ViewGroup container;
    private TabListener listener;

    public TabBar(ViewGroup container) {
        this.container = container;
        container.findViewById(R.id.tab1).setOnClickListener(this);
        container.findViewById(R.id.tab2).setOnClickListener(this);
        container.findViewById(R.id.tab3).setOnClickListener(this);
    }

    public void selectTab(int tabIndex) {
        // An index out of range, such as -1 or 3, is ignored and leaves the current highlight as
        // it is.
        if (tabIndex < 0 || tabIndex >= barIconIds.length) {
            return;
        }

        for (int i = 0; i < barIconIds.length; i++) {
            container.findViewById(barIconIds[i]).setBackground(
                    container.getResources().getDrawable(barIconRes[i]));
            ((TextView) container.findViewById(barNameIds[i])).setTextColor(
                    container.getResources().getColor(R.color.color_gray6));
        }

        container.findViewById(barIconIds[tabIndex]).setBackground(
                container.getResources().getDrawable(barIconGreenRes[tabIndex]));
        ((TextView) container.findViewById(barNameIds[tabIndex])).setTextColor(
                container.getResources().getColor(R.color.color_green));
    }

    public TabBar setTabListener(TabListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                selectTab(0);
                notifyListener(0);
                break;

            case R.id.tab2:
                selectTab(1);
                notifyListener(1);
                break;

            // The third tab only notifies the listener and does not call selectTab, so the tab
            // highlighted before stays green.
            case R.id.tab3:
                notifyListener(2);
                break;

            default:
                break;
        }

    }

    /**
     * With no listener set, clicks on the first two tabs still move the highlight, but the index
     * is reported to no one.
     */
    private void notifyListener(int index) {
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    public interface TabListener {
        void onTabSelected(int tabIndex);
    }
}

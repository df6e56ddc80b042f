/*
 * Holds the views of one VIP plan row in a selectable list and restyles the row when its selection
 * changes. The constructor finds the name, price, old price, radio button, description, container
 * and divider views, and strikes through the old price. updateSelection then sets the radio button
 * and switches the background, the divider and the text colors between a selected palette and an
 * unselected one.
 */
package com.pribevel.wechatrestore.ui.viewholder;

import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.ColorUtils;

public class VipItem extends RecyclerView.ViewHolder {

    public final TextView typeName;
    public final TextView price;
    public final TextView oldPrice;
    public final RadioButton radioButton;
    public final TextView groupDesc;
    public final View container;
    public final View divider;

    public VipItem(View v) {
        super(v);
        this.typeName = (TextView) v.findViewById(R.id.tv_vip_type_name);

        this.oldPrice = (TextView) v.findViewById(R.id.tv_vip_type_old_price);

        this.price = (TextView) v.findViewById(R.id.tv_vip_type_price);

        this.radioButton = (RadioButton) v.findViewById(R.id.rb_vip_type_item);

        this.groupDesc = (TextView) v.findViewById(R.id.tv_vip_group_desc);

        this.container = v.findViewById(R.id.ll_vip_item_container);

        this.divider = v.findViewById(R.id.group_desc_divider);
        // Strike-through is added to the paint's flags, so the old price shows crossed out and
        // keeps its anti-aliasing.
        oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Both branches run the same steps with different resources, so any new styled view must be
     * added to both branches to stay consistent.
     */
    public void updateSelection(boolean checked) {
        final Resources res = itemView.getResources();
        int fontColor;
        // Only this row's radio state is set, so the caller must uncheck the other rows itself to
        // keep a single selection.
        radioButton.setChecked(checked);
        if (checked) {
            fontColor = res.getColor(R.color.color_viptextcolor4);
            itemView.setBackground(res.getDrawable(R.drawable.bg_vip_group_4));
            divider.setBackground(res.getDrawable(R.drawable.dash_line_4));
            typeName.setTextColor(fontColor);
            price.setTextColor(fontColor);
            groupDesc.setTextColor(fontColor);
            // The old price gets no color resource of its own. ColorUtils.blendColor derives it
            // from the row's font color and the normal text color with factor 0.5f, so it changes
            // along with the palette.
            int oldPriceColor = ColorUtils.blendColor(fontColor, res.getColor(R.color.color_text_normal), 0.5f);
            oldPrice.setTextColor(oldPriceColor);
        } else {
            fontColor = res.getColor(R.color.color_viptextcolor5);
            itemView.setBackground(res.getDrawable(R.drawable.bg_vip_group_5));
            divider.setBackground(res.getDrawable(R.drawable.dash_line_5));
            typeName.setTextColor(fontColor);
            price.setTextColor(fontColor);
            groupDesc.setTextColor(fontColor);
            int oldPriceColor = ColorUtils.blendColor(fontColor, res.getColor(R.color.color_text_normal), 0.5f);
            oldPrice.setTextColor(oldPriceColor);
        }


    }


}

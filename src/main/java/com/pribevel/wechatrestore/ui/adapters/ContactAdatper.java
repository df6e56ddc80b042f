/*
 * Shows contacts in a RecyclerView, one lv_contact row per contact. Each row's name and avatar URL
 * are looked up in AppDataStore's WeChat data by the contact's username. The name is tinted red
 * when the contact type is 0, and a tap opens that contact's info screen. The collection is copied
 * on construction and in setContacts, so later changes to the caller's collection do not reach the
 * adapter.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.AppDataStore;
import com.pribevel.wechatrestore.ui.imageloader.ImageLoader;
import com.pribevel.wechatrestore.ui.viewholder.ContactItem;
import com.pribevel.wechatrestore.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactAdatper extends RecyclerView.Adapter<ContactItem> {

  Context context;
  private List<RContact> contacts;
  private LayoutInflater inflater;

  public ContactAdatper(Context context, Collection<RContact> rContacts) {
    this.context = context;
    // Copied into a list so rows can be read by index; row order is the given collection's
    // iteration order.
    this.contacts = new ArrayList<>(rContacts);
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * Swaps in a copy of the new collection but does not notify the RecyclerView, so the new rows
   * appear only after a notify call or a full rebind. Returns this for chaining.
   */
  public ContactAdatper setContacts(Collection<RContact> rContacts) {
    this.contacts = new ArrayList<>(rContacts);
    return this;
  }

  @NonNull
  @Override
  public ContactItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View view = inflater.inflate(R.layout.lv_contact, null);
    return new ContactItem(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ContactItem contactItem, int i) {
    RContact contact = contacts.get(i);
    contactItem.name
        .setText(AppDataStore.getWxData()
                     .getContactName(contact.getUsername()));

    // Type 0 gets color_red and every other type gets the normal text color. Both branches set a
    // color because a recycled holder keeps the color from its last row.
    if (contact.getType() == 0) {
      contactItem.name.setTextColor(context.getResources().getColor(R.color.color_red));
    }else{
      contactItem.name.setTextColor(context.getResources().getColor(R.color.color_text_normal));
    }
    ImageLoader.with(context)
        .load(AppDataStore.getWxData()
               .getUserThumImgUrl(contact.getUsername()))
        .centerCrop()
        .placeholder(R.drawable.afo)
        .into(contactItem.avatar);

    contactItem.itemView.setOnClickListener(v->{
      if(contact != null)
        ActivityLauncher.openContactInfo(v.getContext(), contact.getUsername());
    });
  }

  @Override
  public int getItemCount() {
    return this.contacts.size();
  }
}

/*
 * Lists purchasable products with name, description, old price and current price, and keeps at
 * most one marked as selected. The selected flag lives on each ProductData, and selectedProduct
 * points at the one currently set. A tap or selectProduct clears the previous flag, sets the new
 * one and rebinds every row. Taps also notify the listener; selectProduct does not.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevel.wechatrestore.http.response.ProductData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.viewholder.VipItem;

import java.util.ArrayList;
import java.util.List;

public class VipListAdapter extends RecyclerView.Adapter<VipItem> {

  private List<ProductData> products = new ArrayList<>();

  ProductData selectedProduct = null;

  OnProductSelectListener listener;

  public interface OnProductSelectListener{
    void onProductSelected(final ProductData product);
  }

  @NonNull
  @Override
  public VipItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_buy_vip_list, viewGroup, false);
    return new VipItem(view);
  }

  @Override
  public void onBindViewHolder(@NonNull VipItem vipItem, int i) {

    final ProductData product = products.get(i);

    vipItem.typeName.setText(product.getName());
    vipItem.groupDesc.setText(product.getDescription());
    // Both prices get a fullwidth yen sign in front and are printed as the getters return them.
    vipItem.oldPrice.setText("￥" + product.getOldprice());
    vipItem.price.setText("￥" + product.getCurrentprice());
    vipItem.radioButton.setSelected(product.isSelected());

    vipItem.updateSelection(product.isSelected());

    vipItem.container.setClickable(true);

    vipItem.container.setOnClickListener(v -> {
      // Clears the previous product's flag first so only one product reads as selected after the
      // rebind.
      if(selectedProduct != null){
        selectedProduct.setSelected(false);
      }

      product.setSelected(true);
      selectedProduct = product;

      if(listener != null){
        listener.onProductSelected(product);
      }

      notifyDataSetChanged();
    });

  }

  @Override
  public int getItemCount() {
    return products.size();
  }

  public VipListAdapter setProducts(List<ProductData> products) {
    // Copies the list and rebinds. selectedProduct is not reset here and keeps whatever it pointed
    // at before.
    this.products = new ArrayList<>(products);
    notifyDataSetChanged();
    return this;
  }

  public ProductData getSelectedProduct(){

    return selectedProduct;
  }

  public void selectProduct(int i){
    // Out-of-range indices, including any index on an empty list, are ignored and leave the
    // selection unchanged.
    if(i < 0 || i >= products.size()) return;

    if(selectedProduct != null)
      selectedProduct.setSelected(false);

    selectedProduct = products.get(i);
    selectedProduct.setSelected(true);
    notifyDataSetChanged();
  }

  public VipListAdapter setOnProductSelectListener(OnProductSelectListener listener){
    this.listener = listener;
    return this;
  }
}

/*
 * Shows image files as thumbnails with their sizes, in one of two modes fixed at construction. In
 * preview mode a tap opens the image viewer. Otherwise a tap toggles the item's selection and a
 * long press opens the viewer. Selection is kept in a map from position to file; bind reads that
 * map to restore each holder's check mark, and the listener hears each toggle along with the new
 * selected count. Files are only ever appended, and every change refreshes the whole list.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.imageloader.ImageLoader;
import com.pribevel.wechatrestore.utils.ActivityLauncher;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageListItemHolder> {

  public interface OnImageSelectListener {

    /**
     * Called after each tap in selection mode with the item's new checked state, its position and
     * file, and the number of selected items after the change.
     */
    void onSelectionChanged(boolean selected, int position, File file, int selectedNum);
  }

  private List<File> files = new ArrayList<>();
  /**
   * Selected files keyed by adapter position. A key appears at most once, so calling selectAll
   * twice still leaves as many entries as there are files.
   */
  Map<Integer, File> selectedItems = new HashMap<>();

  /**
   * The pattern requires no integer digits and allows at most two fraction digits, so 1.5 prints
   * as 1.5, 0.25 as .25 and 12.0 as 12.
   */
  DecimalFormat sizeFormat = new DecimalFormat(".##");

  private boolean previewMode;
  private OnImageSelectListener listener;

  public ImageListAdapter(boolean previewMode) {
    this.previewMode = previewMode;
  }

  @NonNull
  @Override
  public ImageListItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

    View view = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.rv_image_list, viewGroup, false);

    return new ImageListItemHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ImageListItemHolder holder, final int position) {

    ImageLoader.with(holder.thumbnail).load(files.get(position)).centerCrop()
        .into(holder.thumbnail);

    // Divides by 1000, not 1024, and always shows KB: a 2,500,000-byte file shows as 2500KB.
    double size = files.get(position).length() / 1000.0;
    String unit = "KB";

    holder.sizeText.setText(sizeFormat.format(size) + unit);

    // A recycled holder keeps its last check state, so the state is set from the map on every
    // bind.
    holder.setChecked(selectedItems.containsKey(position));

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (previewMode) {
          File file = files.get(position);
          ActivityLauncher.openImageView(view.getContext(), file.getAbsolutePath(), previewMode);
        } else {
          // The holder is toggled first and the map follows its new state, which keeps the map and
          // the visible check mark in step.
          holder.setChecked(!holder.isChecked());

          if (holder.isChecked()) {
            selectedItems.put(position, files.get(position));
          } else {
            selectedItems.remove(position);
          }

          if (listener != null) {
            listener.onSelectionChanged(
                holder.isChecked(),
                position, files.get(position),
                selectedItems.size());
          }
        }
      }
    });

    if (!previewMode) {
      holder.itemView.setLongClickable(true);
      holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          File file = files.get(position);
          ActivityLauncher.openImageView(view.getContext(), file.getAbsolutePath(), previewMode);
          return true;
        }
      });
    }
  }

  public void addFile(File file) {
    files.add(file);
    notifyDataSetChanged();
  }

  public void addFiles(Collection<File> files) {
    this.files.addAll(files);
    notifyDataSetChanged();
  }

  /**
   * Marks every current position as selected, then rebinds all rows so each row draws its check.
   */
  public void selectAll() {
    for (int i = 0; i < files.size(); ++i) {
      selectedItems.put(i, files.get(i));
    }

    notifyDataSetChanged();
  }

  public void clearSelection() {
    selectedItems.clear();
    notifyDataSetChanged();
  }

  /**
   * Returns the HashMap's live values view, not a copy. It follows later selection changes, and
   * its order is the map's order, not position order.
   */
  public Collection<File> getSelectedFiles() {
    return selectedItems.values();
  }

  @Override
  public int getItemCount() {
    return files.size();
  }

  public class ImageListItemHolder extends RecyclerView.ViewHolder {

    public final ImageView thumbnail;
    public final View selectFrame;
    public final View selectCheckIcon;
    public final TextView sizeText;

    /**
     * Mirrors whether selectFrame and selectCheckIcon are visible.
     */
    private boolean selected = false;

    public ImageListItemHolder(View itemView) {
      super(itemView);

      thumbnail = itemView.findViewById(R.id.ivImage);
      selectFrame = itemView.findViewById(R.id.selectFrame);
      selectCheckIcon = itemView.findViewById(R.id.selectCheckIcon);
      sizeText = itemView.findViewById(R.id.tvFileSize);
    }

    public void setChecked(boolean checked) {
      this.selected = checked;

      if (checked) {
        selectFrame.setVisibility(View.VISIBLE);
        selectCheckIcon.setVisibility(View.VISIBLE);
      } else {
        selectFrame.setVisibility(View.GONE);
        selectCheckIcon.setVisibility(View.GONE);
      }
    }

    public boolean isChecked() {
      return this.selected;
    }
  }

  public ImageListAdapter setOnSelectListener(OnImageSelectListener listener) {
    this.listener = listener;
    return this;
  }


}

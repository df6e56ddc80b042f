/*
 * Shows video files as thumbnails with their sizes, in one of two modes fixed at construction. In
 * preview mode a tap opens the video viewer. Otherwise a tap toggles selection, notifies the
 * listener and logs the file path, and a long press opens the viewer. Selected files are kept in a
 * map from position to file, which bind reads to redraw check marks. Rows use the same
 * rv_image_list layout and view ids as the image list.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListItemHolder> {

  public interface OnVideoSelectListener {

    /**
     * Called after each tap in selection mode with the new checked state, the position and file,
     * and the number of selected items after the change.
     */
    void onSelectionChanged(boolean selected, int position, File file, int selectedNum);
  }

  private List<File> files = new ArrayList<>();
  /**
   * Selected files keyed by adapter position, with at most one entry per position.
   */
  Map<Integer, File> selectedItems = new HashMap<>();

  /**
   * Up to two fraction digits and no required integer digit, so 0.5 prints as .5 and 2.5 as 2.5.
   */
  DecimalFormat sizeFormat = new DecimalFormat(".##");

  private boolean previewMode;
  private OnVideoSelectListener listener;

  public VideoListAdapter(boolean previewMode) {
    this.previewMode = previewMode;
  }

  @NonNull
  @Override
  public VideoListItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

    View view = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.rv_image_list, viewGroup, false);

    return new VideoListItemHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull VideoListItemHolder holder, final int position) {

    ImageLoader.with(holder.thumbnail).load(files.get(position)).centerCrop()
        .into(holder.thumbnail);

    // Uses steps of 1000: 2,500,000 bytes gives 2500, which is over 1000, so it becomes 2.5 and
    // shows as 2.5MB. Exactly 1,000,000 bytes stays 1000KB because the test is strictly greater.
    double size = files.get(position).length() / 1000.0;
    String unit = "KB";
    if(size > 1000){
      size /= 1000.0;
      unit = "MB";
    }

    holder.sizeText.setText(sizeFormat.format(size) + unit);

    // A recycled holder keeps its previous check state, so the state is restored from the map on
    // every bind.
    holder.setChecked(selectedItems.containsKey(position));

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (previewMode) {
          File file = files.get(position);
          ActivityLauncher.openVideoView(view.getContext(), file.getAbsolutePath(), previewMode);
        } else {
          // The holder is toggled first and the map is updated to match its new state.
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

          // Logs the tapped file's path under the wx-video tag on every selection toggle.
          Log.d("wx-video", files.get(position).getAbsolutePath());
        }
      }
    });

    if (!previewMode) {
      holder.itemView.setLongClickable(true);
      holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          File file = files.get(position);
          ActivityLauncher.openVideoView(view.getContext(), file.getAbsolutePath(), previewMode);
          return true;
        }
      });
    }
  }

  public void addFile(File file) {
    files.add(file);
    notifyDataSetChanged();
  }

  /**
   * Puts every current position in the map and rebinds all rows so each row shows its check.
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
   * Returns the map's live values view, so it changes with the selection and is not in position
   * order.
   */
  public Collection<File> getSelectedFiles() {
    return selectedItems.values();
  }


  @Override
  public int getItemCount() {
    return files.size();
  }

  public class VideoListItemHolder extends RecyclerView.ViewHolder {

    public final ImageView thumbnail;
    public final View selectFrame;
    public final View selectCheckIcon;
    public final TextView sizeText;

    /**
     * Tracks whether the selection frame and check icon are visible.
     */
    private boolean selected = false;

    public VideoListItemHolder(View itemView) {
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

  public VideoListAdapter setOnSelectListener(OnVideoSelectListener listener) {
    this.listener = listener;
    return this;
  }


}

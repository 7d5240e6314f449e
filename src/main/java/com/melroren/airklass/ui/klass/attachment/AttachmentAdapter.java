/*
 * A RecyclerView adapter that shows attachment rows, each with an icon, a name, a formatted size,
 * a download button and a progress bar. setItems replaces the whole list and redraws every row.
 * Each holder's accept decides, from the adapter flags and the item's video id and previewable
 * flag, whether the button is shown and clickable or the row is dimmed. Clicks call the
 * onItemClick callback with the item, its adapter position, canRemove and whether the item is
 * previewable. Because getItemViewType returns the position, holders are only reused for the same
 * position.
 */
package com.melroren.airklass.ui.klass.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.R;
import com.melroren.airklass.base.Consumer;
import com.melroren.airklass.attachment.model.AttachmentDataDetail;
import com.melroren.airklass.model.AirKlassHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class AttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Receives the item, its adapter position, the adapter's canRemove flag and whether the item
	 * is previewable; the returned Unit is ignored.
	 */
	private final Function4<AttachmentDataDetail, Integer, Boolean, Boolean, Unit> onItemClick;
	private final boolean canSelect;
	private final AirKlassHelper mGlobals;
	private final boolean canRemove;
	private final boolean showActions;
	private boolean enabled;
	
	private final List<AttachmentDataDetail> items;

	public AttachmentAdapter(@NonNull Function4<? super AttachmentDataDetail, ? super Integer, ? super Boolean,
			? super Boolean, Unit> onItemClick, @NonNull AirKlassHelper mGlobals,
			boolean canSelect, boolean canRemove, boolean enabled, boolean showActions) {
		// The cast removes the wildcards so that invoke can be called with the concrete argument
		// types.
		this.onItemClick = (Function4<AttachmentDataDetail, Integer, Boolean, Boolean, Unit>) onItemClick;
		this.mGlobals = mGlobals;
		this.canSelect = canSelect;
		this.canRemove = canRemove;
		this.enabled = enabled;
		this.showActions = showActions;
		this.items = new ArrayList<>();
	}

	@Override
	public int getItemCount() { return items.size(); }

	/**
	 * Copies the given elements into the adapter's own list, so later changes to the caller's list
	 * do not show until setItems is called again.
	 */
	public final void setItems(@NonNull List<AttachmentDataDetail> data) {
		List<AttachmentDataDetail> items = this.items;
		{
			items.clear();
			items.addAll(data);
		}
		// Rebinds every row, since there is no diffing here.
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AttachmentViewHolder) {
			((AttachmentViewHolder) holder).accept(items.get(position));
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row to the list itself.
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_video_attachment, parent, false);
		return new AttachmentViewHolder(v);
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder instanceof AttachmentViewHolder) {
			((AttachmentViewHolder) holder).clear();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Every position becomes its own view type, so a recycled holder only goes back to the
		// position it was made for.
		return position;
	}

	public final class AttachmentViewHolder extends RecyclerView.ViewHolder implements Consumer<AttachmentDataDetail> {
		private final ConstraintLayout layout;
		private final ImageView icon, downloadButton;
		private final TextView nameText, sizeText;
		@NonNull private final ProgressBar progressBar;

		public AttachmentViewHolder(@NonNull View v) {
			super(v);
			View layoutView = v.findViewById(R.id.layout_attachment_adapter);
			this.layout = (ConstraintLayout) layoutView;
			View iconView = v.findViewById(R.id.img_icon);
			this.icon = (ImageView) iconView;
			View nameView = v.findViewById(R.id.tv_file_name);
			this.nameText = (TextView) nameView;
			View sizeView = v.findViewById(R.id.tv_size);
			this.sizeText = (TextView) sizeView;
			View downloadView = v.findViewById(R.id.img_download_button);
			this.downloadButton = (ImageView) downloadView;
			View progressView = v.findViewById(R.id.pb_download);
			this.progressBar = (ProgressBar) progressView;
		}
		
		@Override
		public void accept(@NonNull AttachmentDataDetail item) {
			// The download button stays usable regardless of the item state in this mode
			boolean isWorking = canSelect && (!canSelect ||
					(!enabled && !showActions));
			String videoId = item.getVideoId();
			boolean videoIdIsEmpty = videoId == null || videoId.length() == 0;
			// Items without a video id (null or empty) get a download button only when isWorking
			// is true; otherwise the row is dimmed to 40% and the button is removed from the
			// layout.
			if (videoIdIsEmpty) {
				if (isWorking) {
					this.downloadButton.setVisibility(View.VISIBLE);
					this.downloadButton.setOnClickListener(v -> {
						this.onIconClick(AttachmentAdapter.this, item, this, v);
					});
				}
				else {
					this.layout.setAlpha(0.4F);
					this.downloadButton.setVisibility(View.GONE);
				}
			}
			else {
				// Items with a video id are dimmed only when they are not previewable and
				// isWorking is false; a null previewable flag counts as not previewable.
				if (!Boolean.TRUE.equals(item.getPreviewable()) && !isWorking) {
					this.layout.setAlpha(0.4F);
					this.downloadButton.setVisibility(View.GONE);
				} else {
					this.downloadButton.setVisibility(View.VISIBLE);
					this.downloadButton.setOnClickListener(v -> {
						this.onButtonClick(AttachmentAdapter.this, item, this, v);
					});
				}
			}
			// The icon, name and size are set for every item whatever the button state; the size
			// text comes from AirKlassHelper.formatFileSize.
			this.icon.setImageResource(item.getFileIconResId());
			this.nameText.setText(item.getName());
			this.sizeText.setText(AttachmentAdapter.this.mGlobals.formatFileSize(item.getSize()));
		}

		/**
		 * Removes the spinner from the layout and brings back the download button in its place.
		 */
		public final void hideProgress() {
			this.progressBar.setVisibility(View.GONE);
			this.downloadButton.setVisibility(View.VISIBLE);
		}

		public final void showProgress() {
			this.progressBar.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the button's space, so the row does not shift while the spinner
			// shows.
			this.downloadButton.setVisibility(View.INVISIBLE);
		}
		
		/**
		 * Called from onViewRecycled; the body is empty, so recycling resets nothing.
		 */
		public void clear() { }

		private void onIconClick(AttachmentAdapter adapter, AttachmentDataDetail item, AttachmentViewHolder holder, View v) {
			// getBindingAdapterPosition is RecyclerView.NO_POSITION (-1) if the holder is no
			// longer bound when the click arrives.
			adapter.onItemClick
					.invoke(item, holder.getBindingAdapterPosition(), adapter.canRemove,
							Boolean.TRUE.equals(item.getPreviewable()));
		}
		
		private void onButtonClick(AttachmentAdapter adapter, AttachmentDataDetail item, AttachmentViewHolder holder, View v) {
			// Passes the same arguments as onIconClick; the two differ only in which branch of
			// accept attaches them.
			adapter.onItemClick
					.invoke(item, holder.getBindingAdapterPosition(), adapter.canRemove,
							Boolean.TRUE.equals(item.getPreviewable()));
		}
	}
}

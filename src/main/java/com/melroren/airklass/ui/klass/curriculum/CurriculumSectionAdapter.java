/*
 * Shows a class curriculum as a list of collapsible sections, each holding a nested
 * CurriculumAdapter list of its videos. addSections appends section data and records the current
 * video id, which later binds read when a holder builds its nested adapter. Section clicks and
 * layout completions go out through clickSubject and scrollSubject. selectVideo,
 * updateVideoPercent and refreshDownloadStatus go in through subjects that every live holder
 * subscribed to in its constructor, so one call reaches all of them. Open state lives on each
 * VideoSection, and changes reach holders as OPEN or CLOSE payloads that only toggle visibility
 * and the arrow icon.
 */
package com.melroren.airklass.ui.klass.curriculum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melroren.airklass.R;
import com.melroren.airklass.base.Consumer;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.curriculum.model.VideoSection;
import com.melroren.airklass.model.AirKlassHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CurriculumSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final AirKlassHelper mGlobals;
    private final boolean isLocked;
    private final boolean isDownloadEnabled;
    /**
     * Only consulted when no current video is known, to stop the first section from marking its
     * first video as current.
     */
    private final boolean isFreeVideo;
    /**
     * Passed to each nested adapter and, when true, also gives every section header 15dp left and
     * right padding.
     */
    private final boolean isOffline;
    /**
     * Backing list whose VideoSection objects also carry the open flag that toggleSection and the
     * selection handler flip.
     */
    private final List<VideoSection> sections;
    /**
     * Emits the adapter position of a tapped section header; the adapter only emits, and any
     * reaction is up to the subscriber.
     */
    private final io.reactivex.subjects.PublishSubject<Integer> clickSubject;
    /**
     * Emits a section's position after a holder's video list first lays out with a nonzero size.
     */
    private final io.reactivex.subjects.PublishSubject<Integer> scrollSubject;
    /**
     * Inbound events fanned out to every holder's subscription; a PublishSubject delivers only to
     * subscribers present at emission, so holders created later miss earlier events.
     */
    private final io.reactivex.subjects.PublishSubject<String> selectedVideoSubject;
    private final io.reactivex.subjects.PublishSubject<Pair<Long, String>> updateCurrentPercentSubject;
    private final io.reactivex.subjects.PublishSubject<Unit> refreshDownloadStatusSubject;
    /**
     * Holds every holder's subscriptions, and is cleared when the adapter leaves its RecyclerView.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Set by addSections and read at bind time; null means no current video, which triggers the
     * first-section default in accept.
     */
    private String currentVideoId;

    /**
     * The flags are stored once and handed to every nested CurriculumAdapter; the section list
     * stays empty until addSections.
     */
    public CurriculumSectionAdapter(Context context, AirKlassHelper mGlobals, boolean isLocked, boolean isDownloadEnabled, boolean isOffline, boolean isFreeVideo) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mGlobals, "mGlobals");
        this.context = context;
        this.mGlobals = mGlobals;
        this.isLocked = isLocked;
        this.isDownloadEnabled = isDownloadEnabled;
        this.isOffline = isOffline;
        this.isFreeVideo = isFreeVideo;
        this.sections = new ArrayList<>();

        this.clickSubject = io.reactivex.subjects.PublishSubject.create();
        this.scrollSubject = io.reactivex.subjects.PublishSubject.create();
        this.selectedVideoSubject = io.reactivex.subjects.PublishSubject.create();
        this.updateCurrentPercentSubject = io.reactivex.subjects.PublishSubject.create();
        this.refreshDownloadStatusSubject = io.reactivex.subjects.PublishSubject.create();

        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public int getItemCount() {
        return this.sections.size();
    }

    /**
     * Partial bind: an empty payload list means a full rebind, otherwise each SectionStatus
     * payload only shows or hides the video list and swaps the arrow, leaving title, duration and
     * the nested adapter untouched. Other payload types are ignored, and several queued payloads
     * apply in order, so the last one wins.
     */
    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder,
                                 int position,
                                 @NotNull List<Object> payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        if (holder instanceof SectionViewHolder) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                Iterator iterator = payloads.iterator();

                while (iterator.hasNext()) {
                    Object payload = iterator.next();
                    if (payload instanceof SectionStatus) {
                        switch (((SectionStatus) payload)) {
                            case OPEN:
                                ((SectionViewHolder) holder).expand();
                                break;
                            case CLOSE:
                                ((SectionViewHolder) holder).collapse();
                        }
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_sections,
                parent,
                false);
        Intrinsics.checkNotNullExpressionValue(v, "v");
        return new SectionViewHolder(v);
    }

    @Override
    public void onDetachedFromRecyclerView(@NotNull RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
        // Ends every holder's subscriptions to the inbound subjects, so after this selectVideo,
        // updateVideoPercent and refreshDownloadStatus reach no existing holder.
        this.disposables.clear();
    }


    /**
     * Appends rather than replaces, so calling it twice shows both batches. currentVideoId is
     * stored before notifyDataSetChanged so the rebind that follows reads it, though a holder
     * rebound to the same section object keeps the nested adapter it already built.
     */
    public final void addSections(@NotNull List<VideoSection> data, String currentVideoId) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.currentVideoId = currentVideoId;
        this.sections.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it are seen by later binds but
     * trigger no notify call.
     */
    public final List<VideoSection> getVideos() {
        return this.sections;
    }

    public final io.reactivex.subjects.PublishSubject<Integer> getClickSubject() {
        return this.clickSubject;
    }

    public final io.reactivex.subjects.PublishSubject<Integer> getScrollSubject() {
        return this.scrollSubject;
    }

    /**
     * Finds the first open section by a linear scan and compares its index with position. Example
     * with section 1 open: toggleSection(3) closes 1 and opens 3 with two partial updates;
     * toggleSection(1) just closes 1; with none open, toggleSection(2) opens 2. position must be a
     * valid index, or get throws.
     */
    public final void toggleSection(int position) {

        List<VideoSection> sections = this.sections;
        Iterator iterator = sections.iterator();

        Object openSection;
        while (true) {
            if (!iterator.hasNext()) {
                openSection = null;
                break;
            }

            openSection = iterator.next();
            if (((VideoSection) openSection).isOpen()) {
                break;
            }
        }

        // When the scan finds no open section, openSection is null and indexOf returns -1 for a
        // list without null entries, which sends control to the last branch.
        int openIndex = CollectionsKt.indexOf(sections, openSection);

        // Opening another section closes the one that is currently open
        if (openIndex >= 0) {
            if (openIndex != position) {
                this.sections.get(openIndex).setOpen(false);
                this.sections.get(position).setOpen(true);

                this.notifyItemChanged(openIndex, SectionStatus.CLOSE);
                this.notifyItemChanged(position, SectionStatus.OPEN);
            } else {
                // position is the open section here, so flipping its flag always closes it and
                // sends CLOSE.
                this.sections.get(position).setOpen(!this.sections.get(position).isOpen());
                this.notifyItemChanged(position, this.sections.get(position).isOpen() ? SectionStatus.OPEN : SectionStatus.CLOSE);
            }
        } else {
            this.sections.get(position).setOpen(!this.sections.get(position).isOpen());
            this.notifyItemChanged(position, this.sections.get(position).isOpen() ? SectionStatus.OPEN : SectionStatus.CLOSE);
        }
    }

    /**
     * Each holder's subscription responds by calling requestRefresh on its current nested adapter.
     */
    public final void refreshDownloadStatus() {
        this.refreshDownloadStatusSubject.onNext(Unit.INSTANCE);
    }

    /**
     * A null id is dropped; otherwise every live holder checks whether its section contains the
     * video, opening that section and closing any other open one it holds.
     */
    public final void selectVideo(String videoId) {
        if (videoId != null) {
            this.selectedVideoSubject.onNext(videoId);
        }
    }

    /**
     * Broadcasts the pair (percent, videoId) to every live holder's nested adapter through
     * updateVideoProgress, whether or not that adapter holds the video.
     */
    public final void updateVideoPercent(long percent, @NotNull String videoId) {
        Intrinsics.checkNotNullParameter(videoId, "videoId");
        this.updateCurrentPercentSubject.onNext(new Pair<>(percent, videoId));
    }

    /**
     * Full bind delegates to the holder's accept with the section at this position.
     */
    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).accept(this.sections.get(position));
        }
    }

    /**
     * Payloads for notifyItemChanged so open and close changes skip a full bind of the header.
     */
    private enum SectionStatus {
        OPEN,
        CLOSE
    }

    /**
     * Header plus nested video list for one section; it subscribes to the adapter's inbound
     * subjects once, in its constructor, and routes events to whichever nested adapter it
     * currently holds.
     */
    public final class SectionViewHolder extends RecyclerView.ViewHolder implements Consumer<VideoSection> {

        private final ConstraintLayout sectionWrapper;
        private final ConstraintLayout sectionLayout;
        private final TextView titleView;
        private final TextView durationView;
        private final ImageView openIcon;
        private final RecyclerView videoRecyclerView;
        /**
         * Null until the first bind, then replaced whenever the holder binds a different section
         * object.
         */
        private CurriculumAdapter curriculumVideoAdapter;
        /**
         * Section object the nested adapter was built from, compared by identity in accept.
         */
        private VideoSection boundSection;

        public SectionViewHolder(View v) {
            super(v);
            Intrinsics.checkNotNullParameter(v, "v");

            View view = v.findViewById(R.id.layout_section_wrapper);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.layout_section_wrapper)");
            this.sectionWrapper = (ConstraintLayout) view;

            view = v.findViewById(R.id.layout_video_section);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.layout_video_section)");
            this.sectionLayout = (ConstraintLayout) view;

            view = v.findViewById(R.id.tv_section_title);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.tv_section_title)");
            this.titleView = (TextView) view;

            view = v.findViewById(R.id.tv_section_duration);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.tv_section_duration)");
            this.durationView = (TextView) view;

            view = v.findViewById(R.id.img_section_open);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.img_section_open)");
            this.openIcon = (ImageView) view;

            view = v.findViewById(R.id.rv_videos);
            Intrinsics.checkNotNullExpressionValue(view, "v.findViewById(R.id.rv_videos)");
            this.videoRecyclerView = (RecyclerView) view;

            // Runs for every selection on every live holder. Example: sections A (videos a1, a2,
            // open) and B (b1, closed), both bound; selectVideo(b1) makes A's holder close A and
            // B's holder open B and select b1 in its list.
            io.reactivex.disposables.Disposable selectedVideoDisposable = CurriculumSectionAdapter.this.selectedVideoSubject.subscribe(it -> {
                        if (this.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // A holder with no bound row (never bound, or in the recycled pool)
                        // ignores the event; see the check above.
                        if (this.curriculumVideoAdapter.containsVideo(it)) {
                            if (!CurriculumSectionAdapter.this.getVideos().get(this.getBindingAdapterPosition()).isOpen()) {
                                CurriculumSectionAdapter.this.getVideos().get(this.getBindingAdapterPosition()).setOpen(true);
                                CurriculumSectionAdapter.this.notifyItemChanged(this.getBindingAdapterPosition(), SectionStatus.OPEN);
                            }
                            this.curriculumVideoAdapter.selectVideo(it);
                        } else {
                            if (CurriculumSectionAdapter.this.getVideos().get(this.getBindingAdapterPosition()).isOpen()) {
                                CurriculumSectionAdapter.this.getVideos().get(this.getBindingAdapterPosition()).setOpen(false);
                                CurriculumSectionAdapter.this.notifyItemChanged(this.getBindingAdapterPosition(), SectionStatus.CLOSE);
                            }
                        }
                    },
                    Throwable::printStackTrace);
            ExtensionsKt.addToComposite(selectedVideoDisposable, CurriculumSectionAdapter.this.disposables);

            // Every progress pair goes to this holder's current nested adapter, whatever section
            // it shows.
            io.reactivex.disposables.Disposable percentDisposable = CurriculumSectionAdapter.this.updateCurrentPercentSubject.subscribe(it -> this.curriculumVideoAdapter.updateVideoProgress(it.getFirst(), it.getSecond()),
                    Throwable::printStackTrace);
            ExtensionsKt.addToComposite(percentDisposable, CurriculumSectionAdapter.this.disposables);

            io.reactivex.disposables.Disposable downloadStatusDisposable = CurriculumSectionAdapter.this.refreshDownloadStatusSubject.subscribe(it -> this.curriculumVideoAdapter.requestRefresh(),
                    Throwable::printStackTrace);
            ExtensionsKt.addToComposite(downloadStatusDisposable, CurriculumSectionAdapter.this.disposables);

            // Offline lists get 15dp left and right padding on the header, while top and bottom
            // keep their layout values.
            if (CurriculumSectionAdapter.this.isOffline) {
                this.sectionLayout.setPadding(CurriculumSectionAdapter.this.mGlobals.dpToPx(CurriculumSectionAdapter.this.context, 15),
                        this.sectionLayout.getPaddingTop(),
                        CurriculumSectionAdapter.this.mGlobals.dpToPx(CurriculumSectionAdapter.this.context, 15),
                        this.sectionLayout.getPaddingBottom());
            }
        }

        public final RecyclerView getVideoRecyclerView() {
            return this.videoRecyclerView;
        }

        /**
         * GONE takes the video list out of layout so the row shrinks to its header; expand
         * reverses both changes.
         */
        public void collapse() {
            this.videoRecyclerView.setVisibility(View.GONE);
            this.openIcon.setImageDrawable(ContextCompat.getDrawable(CurriculumSectionAdapter.this.context, R.drawable.ic_arrow_down));
        }

        /**
         * Called on each full bind; visibility, arrow, title and duration are reapplied from item
         * every time.
         */
        public void accept(@NotNull VideoSection item) {
            Intrinsics.checkNotNullParameter(item, "item");
            ConstraintLayout wrapper = this.sectionWrapper;
            // The listener reads the position at click time, so it stays correct after rows move,
            // and it is NO_POSITION when the holder has no bound row.
            wrapper.setOnClickListener(v -> {
                clickSubject.onNext(this.getBindingAdapterPosition());
            });
            if (item.isOpen()) {
                this.expand();
            } else {
                this.collapse();
            }

            this.titleView.setText(item.getSectionTitle());
            this.durationView.setText(CurriculumSectionAdapter.this.mGlobals.formatDuration(item.getSectionDuration()));

            // The nested adapter is built on the first bind of this holder and again whenever the
            // holder is reused for another section.
            boolean firstBind = this.curriculumVideoAdapter == null;
            // Identity comparison, so an equal but distinct VideoSection object still triggers a
            // rebuild.
            if (firstBind || this.boundSection != item) {
                this.boundSection = item;
                RecyclerView videoList = this.videoRecyclerView;
                Context context = videoList.getContext();
                // A fresh layout manager on each rebuild; the inner list takes no part in nested
                // scrolling with its parent and does not take focus.
                videoList.setLayoutManager(new LinearLayoutManager(context));
                videoList.setNestedScrollingEnabled(false);
                videoList.setFocusable(false);
                Context adapterContext = videoList.getContext();
                Intrinsics.checkNotNullExpressionValue(adapterContext, "context");

                CurriculumAdapter adapter = new CurriculumAdapter(adapterContext,
                        CurriculumSectionAdapter.this.mGlobals,
                        CurriculumSectionAdapter.this.isLocked,
                        CurriculumSectionAdapter.this.isDownloadEnabled,
                        CurriculumSectionAdapter.this.isOffline);

                // With no current video, the first section marks its first video as current unless
                // the video is free or the section has none, in which case nothing is marked.
                if (CurriculumSectionAdapter.this.currentVideoId == null && this.getBindingAdapterPosition() == 0) {
                    if (!CurriculumSectionAdapter.this.isFreeVideo && !item.getVideos().isEmpty()) {
                        adapter.addVideos(item.getVideos(), CollectionsKt.first(item.getVideos()).getIdx());
                    } else {
                        adapter.addVideos(item.getVideos(), null);
                    }
                } else {
                    adapter.addVideos(item.getVideos(), CurriculumSectionAdapter.this.currentVideoId);
                }

                Unit unit = Unit.INSTANCE;
                this.curriculumVideoAdapter = adapter;
                videoList.setAdapter(this.curriculumVideoAdapter);
                ViewTreeObserver vto = videoList.getViewTreeObserver();
                // Only the first bind registers the listener, so a reused holder does not report
                // again; it stays registered until a layout pass finds nonzero width and height,
                // so empty or not yet measured lists keep waiting.
                if (firstBind) vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Report this section's position once its video list has been laid out
                        if (videoList.getMeasuredWidth() > 0 && videoList.getMeasuredHeight() > 0) {
                            videoList.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            // The position is read when layout completes, not when the listener
                            // was added.
                            CurriculumSectionAdapter.this.getScrollSubject().onNext(SectionViewHolder.this.getBindingAdapterPosition());
                        }

                    }
                });
            }
        }

        /**
         * Mirror of collapse: shows the video list and the up arrow.
         */
        public void expand() {
            this.videoRecyclerView.setVisibility(View.VISIBLE);
            this.openIcon.setImageDrawable(ContextCompat.getDrawable(CurriculumSectionAdapter.this.context, R.drawable.ic_arrow_up));
        }
    }
}

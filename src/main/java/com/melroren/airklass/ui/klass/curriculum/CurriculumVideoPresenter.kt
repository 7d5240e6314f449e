/*
 * Drives one curriculum row's download display. Each repository call is observed on the main
 * thread and turned into DownloadStateView calls, and its subscription is kept in one
 * CompositeDisposable that clear empties. Download, cancel and delete first put the row into a
 * waiting state and switch it when the repository answers. Errors are only printed, except that a
 * failed enqueue shows failed.
 */
package com.melroren.airklass.ui.klass.curriculum

import com.google.android.exoplayer2.offline.Download
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.video.download.api.VideoDownloadRepository
import com.melroren.airklass.video.download.model.VideoDownloadParameter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Download presenter of one curriculum row. The row's DownloadStateView callbacks show the
 * download states.
 */
class CurriculumVideoPresenter(
    private val view: DownloadStateView,
    private val videoDownloadRepository: VideoDownloadRepository
) : VideoDetailView {

    /**
     * clear disposes every running subscription but leaves the composite usable for later calls.
     */
    private val disposables = CompositeDisposable()

    /**
     * Reads the stored file and the tracker state of the video and shows it.
     */
    override fun showVideoInfo(videoId: String, videoTitle: String) {
        // Only completed, downloading and queued get their own look; any other state, such as
        // failed or stopped, shows as idle.
        videoDownloadRepository.getVideoProgress(videoId, videoTitle)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state ->
                when (state) {
                    Download.STATE_COMPLETED -> view.showDone()
                    Download.STATE_DOWNLOADING -> view.showDownloading()
                    Download.STATE_QUEUED -> view.showOnReadyQueue()
                    else -> view.showIdle()
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun download(downloadParameter: VideoDownloadParameter) {
        view.showWaitingForUrl()
        videoDownloadRepository.enqueueDownload(downloadParameter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showOnReadyQueue() }, {
                it.printStackTrace()
                view.showFailed()
            })
            .addToComposite(disposables)
    }

    /**
     * Follows the percent of a running download each second until it reaches 100.
     */
    override fun showTitle(videoId: String) {
        // interval first ticks after one second. takeUntil passes the first value at or above 100
        // and then completes. For example, 42.5 shows as a percent, while 100 shows done and stops
        // the polling. An error also stops it without changing the row.
        Observable.interval(1, TimeUnit.SECONDS)
            .flatMapSingle { videoDownloadRepository.getDownloadPercent(videoId) }
            .takeUntil { it >= 100f }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ percent ->
                if (percent >= 100f) view.showDone() else view.showPercent(percent)
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun cancelDownload(videoId: String) {
        // The repository's deleteVideo is used here, while deleteVideo below calls
        // deleteDownloadedVideo with the title and class id. Both show cancelling, then cancelled.
        view.showCancelling()
        videoDownloadRepository.deleteVideo(videoId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showCancelled() }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    /**
     * Stops the download of the video and removes its stored files.
     */
    override fun deleteVideo(videoId: String, videoTitle: String, klassId: String) {
        view.showCancelling()
        videoDownloadRepository.deleteDownloadedVideo(videoId, videoTitle, klassId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.showCancelled() }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun clear() {
        disposables.clear()
    }
}

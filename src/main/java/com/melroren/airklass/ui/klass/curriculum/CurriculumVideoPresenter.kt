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
 * Download presenter of one curriculum row. The row's PlayerControls callbacks show the download
 * states: mute = waiting for the URL, next = on the ready queue, play = downloading, setSpeed =
 * percent, toggleFullScreen = done, fastForward = cancelling, rewind = cancelled, pause = idle,
 * previous = failed.
 */
class CurriculumVideoPresenter(
    private val view: PlayerControls,
    private val videoDownloadRepository: VideoDownloadRepository
) : VideoDetailView {

    private val disposables = CompositeDisposable()

    /**
     * Reads the stored file and the tracker state of the video and shows it.
     */
    override fun showVideoInfo(videoId: String, videoTitle: String) {
        videoDownloadRepository.getVideoProgress(videoId, videoTitle)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state ->
                when (state) {
                    Download.STATE_COMPLETED -> view.toggleFullScreen()
                    Download.STATE_DOWNLOADING -> view.play()
                    Download.STATE_QUEUED -> view.next()
                    else -> view.pause()
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun download(downloadParameter: VideoDownloadParameter) {
        view.mute()
        videoDownloadRepository.enqueueDownload(downloadParameter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.next() }, {
                it.printStackTrace()
                view.previous()
            })
            .addToComposite(disposables)
    }

    /**
     * Follows the percent of a running download each second until it reaches 100.
     */
    override fun showTitle(videoId: String) {
        Observable.interval(1, TimeUnit.SECONDS)
            .flatMapSingle { videoDownloadRepository.getDownloadPercent(videoId) }
            .takeUntil { it >= 100f }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ percent ->
                if (percent >= 100f) view.toggleFullScreen() else view.setSpeed(percent)
            }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun cancelDownload(videoId: String) {
        view.fastForward()
        videoDownloadRepository.deleteVideo(videoId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.rewind() }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    /**
     * Stops the download of the video and removes its stored files.
     */
    override fun deleteVideo(videoId: String, videoTitle: String, klassId: String) {
        view.fastForward()
        videoDownloadRepository.deleteDownloadedVideo(videoId, videoTitle, klassId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view.rewind() }, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    override fun clear() {
        disposables.clear()
    }
}

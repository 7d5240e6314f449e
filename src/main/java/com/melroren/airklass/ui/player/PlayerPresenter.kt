/*
 * Fetches the class detail and the video detail for the player screen and sends favourite changes.
 * Each result goes to a screen callback that the calling method chooses. The two fetch helpers
 * share the error mapping in showError, and each one hides its own progress indicator on success
 * and failure alike before the result is handled. Every subscription is kept in the disposables
 * composite from BaseKoinObject.
 */
package com.melroren.airklass.ui.player

import com.melroren.airklass.auth.token.TokenService
import com.melroren.airklass.base.BaseKoinObject
import com.melroren.airklass.base.DismissSignal
import com.melroren.airklass.base.ExitSignal
import com.melroren.airklass.base.HomeSignal
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.curriculum.response.KlassDetail
import com.melroren.airklass.klass.detail.remote.KlassDetailApi
import com.melroren.airklass.settings.repository.AutoPlaySettings
import com.melroren.airklass.video.download.api.VideoDownloadRepository
import com.melroren.airklass.video.download.model.VideoDataDetail
import com.melroren.airklass.video.download.model.VideoKeyType
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Loads the class and the video the player screen shows, and toggles the favourite flag.
 * No network after the retries shows the reload view; a class the user may not see (or that is
 * gone) shows the permission view.
 */
class PlayerPresenter(
    private val playerScreen: PlayerScreen,
    private val videoRepository: VideoDownloadRepository,
    private val klassDetailApi: KlassDetailApi,
    private val tokenService: TokenService,
    private val autoPlaySettings: AutoPlaySettings
) : BaseKoinObject() {

    fun isLoginStatus(): Boolean = tokenService.hasAccessToken()

    fun isAutoPlayEnabled(): Boolean = autoPlaySettings.isAutoPlayMode()

    /**
     * isLoggedIn and packageName are not sent; the detail answer already depends on the token.
     */
    fun loadKlassDetails(klassId: String, hash: String?, isLoggedIn: Boolean, packageName: String) {
        fetchKlassDetails(klassId, hash) { playerScreen.showKlassDetails(it) }
    }

    /**
     * Runs the same request as loadKlassDetails and differs only in the screen callback that
     * receives the detail.
     */
    fun reloadKlassDetails(klassId: String, hash: String?, isLoggedIn: Boolean, packageName: String) {
        fetchKlassDetails(klassId, hash) { playerScreen.refreshKlassDetails(it) }
    }

    fun loadVideoDetail(videoKey: String, keyType: VideoKeyType) {
        // Only the first load shows the loading view; refreshVideoDetail still ends with the
        // hideLoading call from the shared fetch.
        playerScreen.showLoading()
        fetchVideoDetail(videoKey, keyType) { playerScreen.showKlassInfo(it) }
    }

    fun refreshVideoDetail(videoKey: String, keyType: VideoKeyType) {
        fetchVideoDetail(videoKey, keyType) { playerScreen.onVideoDetailUpdated(it) }
    }

    fun toggleFavoriteKlass(klassId: String, isToFavorite: Boolean) {
        // Success changes nothing on screen and an error is only printed, so the screen is never
        // told the outcome.
        klassDetailApi.setFavorite(klassId, isToFavorite)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { it.printStackTrace() })
            .addToComposite(disposables)
    }

    private fun fetchKlassDetails(klassId: String, hash: String?, onLoaded: (KlassDetail) -> Unit) {
        playerScreen.showProgress()
        // doOnEvent runs on the main thread before the subscriber, for success and error alike, so
        // progress is gone before the detail or an error view appears.
        klassDetailApi.fetchKlassDetail(klassId, hash)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { _, _ -> playerScreen.hideProgress() }
            .subscribe({ onLoaded(it) }, { showError(it) })
            .addToComposite(disposables)
    }

    private fun fetchVideoDetail(videoKey: String, keyType: VideoKeyType, onLoaded: (VideoDataDetail) -> Unit) {
        videoRepository.getVideoDetail(videoKey, keyType)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { _, _ -> playerScreen.hideLoading() }
            .subscribe({ onLoaded(it) }, { showError(it) })
            .addToComposite(disposables)
    }

    /**
     * ExitSignal is what the network retry throws when it gives up without a connection.
     * DismissSignal and HomeSignal both lead to the permission view. Any other error is only
     * printed, and the screen stays as it was.
     */
    private fun showError(throwable: Throwable) {
        when (throwable) {
            is ExitSignal -> playerScreen.showNetworkError()
            is DismissSignal, is HomeSignal -> playerScreen.showPermissionDenied()
            else -> throwable.printStackTrace()
        }
    }
}

/*
 * Connects a playback controller to a video repository through six RxJava PublishSubjects, one per
 * request kind. The constructor wires each subject to a pipeline that may check the network, calls
 * the repository, and hands the outcome to the controller on the Android main thread. The public
 * interface methods at the bottom only push parameters into a subject, so callers return at once
 * and results arrive later as calls back into the controller. Each repository Single is folded
 * into a small response object holding either a value or a Throwable, so a failed request does not
 * end its pipeline. getKlassLink and isCompleted read the repositories directly and bypass the
 * subjects.
 */
package com.melroren.airklass.ui.player.cast;

import android.net.Uri;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.NetworkNotStatus;
import com.melroren.airklass.base.NotFound;
import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.video.download.api.VideoDownloadRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoPlayerPresenterImpl extends BaseKoinObject implements PlaybackView {
	/**
	 * Receives both playback setup calls and UI feedback such as the network view and progress
	 * bar. Calls made from subscribe and doOnNext run on the main thread. Calls made from the
	 * network filters run on whatever thread called the public method that emitted.
	 */
	private final PlaybackController videoPlayerView;
	private final VideoDownloadRepository videoDataSource;
	private final AutoPlaySettings settingDataSource;
	/**
	 * A PublishSubject delivers only to its current subscribers and keeps nothing. The
	 * subscriptions therefore have to exist before any public method emits, and the constructor
	 * sets them all up before it returns.
	 */
	private final PublishSubject<DownloadedCheckParams> downloadedCheckSubject;
	private final PublishSubject<String> signedUrlSubject;
	private final PublishSubject<String> videoUrlSubject;
	private final PublishSubject<PlayTimeParams> updatePlayTimeSubject;
	private final PublishSubject<OfflinePlayTimeParams> updateOfflinePlayTimeSubject;
	private final PublishSubject<String> activateKlassSubject;

	/**
	 * Builds a player presenter for online and offline media handling.
	 *
	 * @param videoPlayerView player controller used for UI and playback actions
	 * @param videoDataSource repository for media URIs and progress interactions
	 * @param settingDataSource repository for playback mode flags
	 */
	public VideoPlayerPresenterImpl(
			@NotNull PlaybackController videoPlayerView,
			@NotNull VideoDownloadRepository videoDataSource,
			@NotNull AutoPlaySettings settingDataSource
	) {
		// The disposables collection and isNetworkConnected used below are not declared in this
		// class, so they come from the superclass. That is why this call comes first.
		super();
		// Each check throws at once on a null argument and names it, so a mis-wired dependency
		// fails at construction rather than at the first request.
		Intrinsics.checkNotNullParameter(videoPlayerView, "videoPlayerView");
		Intrinsics.checkNotNullParameter(videoDataSource, "videoDataSource");
		Intrinsics.checkNotNullParameter(settingDataSource, "settingDataSource");
		this.videoPlayerView = videoPlayerView;
		this.videoDataSource = videoDataSource;
		this.settingDataSource = settingDataSource;

		// The message string passed to checkNotNullExpressionValue is used only if the value is
		// null. PublishSubject.create returns a new subject, so these checks do not change
		// behaviour.
		PublishSubject<DownloadedCheckParams> downloadedCheckSubject = PublishSubject.create();
		Intrinsics.checkNotNullExpressionValue(downloadedCheckSubject, "create<ParamsToGetIsDownloadedVideo>()");
		this.downloadedCheckSubject = downloadedCheckSubject;

		PublishSubject<String> signedUrlSubject = PublishSubject.create();
		Intrinsics.checkNotNullExpressionValue(signedUrlSubject, "create<String>()");
		this.signedUrlSubject = signedUrlSubject;

		PublishSubject<String> videoUrlSubject = PublishSubject.create();
		Intrinsics.checkNotNullExpressionValue(videoUrlSubject, "create<String>()");
		this.videoUrlSubject = videoUrlSubject;

		PublishSubject<PlayTimeParams> updatePlayTimeSubject = PublishSubject.create();
		Intrinsics.checkNotNullExpressionValue(updatePlayTimeSubject, "create<ParamsToUpdatePlayTime>()");
		this.updatePlayTimeSubject = updatePlayTimeSubject;

		PublishSubject<OfflinePlayTimeParams> updateOfflinePlayTimeSubject = PublishSubject.create();
		Intrinsics.checkNotNullExpressionValue(updateOfflinePlayTimeSubject, "create<ParamsToUpdatePlayTimeOfflineVideo>()");
		this.updateOfflinePlayTimeSubject = updateOfflinePlayTimeSubject;

		PublishSubject<String> activateKlassSubject = PublishSubject.create();
		Intrinsics.checkNotNullExpressionValue(activateKlassSubject, "create<String>()");
		this.activateKlassSubject = activateKlassSubject;

		// Captured so the static helpers, which take the presenter explicitly, can reach its
		// private fields from inside the lambdas.
		final VideoPlayerPresenterImpl presenter = this;

		// flatMapSingle lets lookups for several emitted pairs run at the same time, so
		// setIsDownloadedValue may receive results in completion order, not emission order.
		// fetchDownloadedStatus turns errors into values, so the second handler fires only for
		// failures outside that Single, such as an exception inside the success handler. After
		// that the subscription ends and later emissions are ignored.
		Disposable downloadedCheckDisposable = downloadedCheckSubject
				.flatMapSingle(it -> fetchDownloadedStatus(presenter, (DownloadedCheckParams) it))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> handleDownloadedResult(presenter, (DownloadedResponse) response),
						error -> printDownloadedError((Throwable) error));
		// The long string is only the error message for this null check and is never executed.
		// Editing the pipeline above does not require changing it.
		Intrinsics.checkNotNullExpressionValue(downloadedCheckDisposable, "getIsDownloadedVideo\n                .flatMapSingle {\n                    videoDataSource\n                            .isDownloaded(it.videoId, it.videoTitle)\n                            .map { ResponseIsDownloadVideo(isDownloaded = it) }\n                            .onErrorReturn { ResponseIsDownloadVideo(throwable = it) }\n                }\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe({\n                    if (it.throwable != null) {\n                        it.throwable.printStackTrace()\n                    } else {\n                        videoPlayerView.setIsDownloadedValue(it.isDownloaded)\n                    }\n                }, { it.printStackTrace() })");
		// Hands the subscription to the inherited disposables so it can be disposed together with
		// the others. No subject in this class is ever completed.
		ExtensionsKt.addToComposite(downloadedCheckDisposable, this.disposables);

		// The network filter drops an update silently while offline. It shows nothing, queues
		// nothing and does not retry, so progress reported during an outage never goes through
		// this path.
		Disposable updatePlayTimeDisposable = updatePlayTimeSubject
				.filter(it -> checkNetworkForPlayTime(presenter, it))
				.flatMapSingle(it -> updatePlayTimeOnline(presenter, it))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> handlePlayTimeResult((PlayTimeResponse) response),
						error -> printPlayTimeError((Throwable) error));
		Intrinsics.checkNotNullExpressionValue(updatePlayTimeDisposable, "updateVideoPlayTimeSubject\n                .filter { isNetworkConnected() }\n                .flatMapSingle {\n                    videoDataSource\n                            .updateVideoPlayTimeInOnlineStatus(\n                                    videoId = it.videoId,\n                                    time = it.time,\n                                    isVideoEnd = it.isVideoEnd\n                            )\n                            .map { ResponseForUpdatePlayTime(successToUpdatePlayTime = it) }\n                            .onErrorReturn { ResponseForUpdatePlayTime(throwable = it) }\n                }\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe({\n                    if (it.throwable != null) {\n                        it.throwable.printStackTrace()\n                    } else { // no-op\n                    }\n                }, { it.printStackTrace() })");
		ExtensionsKt.addToComposite(updatePlayTimeDisposable, this.disposables);

		// This pipeline has no network filter, so every emitted update reaches markVideoStopped
		// whatever the connectivity. The result is checked only for an error to log.
		Disposable updateOfflinePlayTimeDisposable = updateOfflinePlayTimeSubject
				.flatMapSingle(it -> saveOfflinePlayTime(presenter, (OfflinePlayTimeParams) it))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> handleOfflinePlayTimeResult((OfflinePlayTimeResponse) response),
						error -> printOfflinePlayTimeError((Throwable) error));
		Intrinsics.checkNotNullExpressionValue(updateOfflinePlayTimeDisposable, "updateOfflineVideoPlayTimeSubject\n                .flatMapSingle {\n                    videoDataSource\n                            .saveVideoPlayTimeInOfflineStatus(\n                                    videoId = it.videoId,\n                                    time = it.time,\n                                    count = it.count\n                            )\n                            .map { ResponseForUpdatePlayTimeOfflineVideo(successToUpdatePlayTime = it) }\n                            .onErrorReturn { ResponseForUpdatePlayTimeOfflineVideo(throwable = it) }\n                }\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe({\n                    if (it.throwable != null) {\n                        it.throwable.printStackTrace()\n                    } else { // no-op\n                    }\n                }, { it.printStackTrace() })");
		ExtensionsKt.addToComposite(updateOfflinePlayTimeDisposable, this.disposables);

		// Uses switchMapSingle. If a new id arrives while an earlier request is still running, the
		// earlier Single is disposed and its result never reaches prepareChromeCastPlayer, so only
		// the latest id can prepare the cast player. The filter before it shows or hides the
		// network view on every emission.
		Disposable signedUrlDisposable = signedUrlSubject
				.filter(it -> checkNetworkForSignedUrl(presenter, it))
				.switchMapSingle(it -> fetchSignedUrl(presenter, it))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> handleSignedUrlResult(presenter, (SignedUrlResponse) response),
						error -> printSignedUrlError((Throwable) error));
		Intrinsics.checkNotNullExpressionValue(signedUrlDisposable, "getSignedVideoUrlSubject\n                .filter {\n                    return@filter isNetworkConnected().also { isNetworkConnected ->\n                        if (!isNetworkConnected) {\n                            videoPlayerView.showNetworkNotView()\n                        } else {\n                            videoPlayerView.hideNetworkNotView()\n                        }\n                    }\n                }\n                .switchMapSingle {\n                    videoDataSource\n                            .getVideoSignedUrl(it)\n                            .map { ResponseToGetSignedUrl(videoSignedUrl = it) }\n                            .onErrorReturn { ResponseToGetSignedUrl(throwable = it) }\n                }\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe({\n                    if (it.throwable != null) {\n                        when (it.throwable) {\n                            is NetworkNotStatus -> {\n                                videoPlayerView.showNetworkNotView()\n                            }\n                            is NotFound -> {\n                                videoPlayerView.showUnableToPlayChromeCastUI()\n                            }\n                            else -> {\n                                it.throwable.printStackTrace()\n                            }\n                        }\n                    } else {\n                        it.videoSignedUrl?.let {\n                            videoPlayerView.prepareChromeCastPlayer(it)\n                        }\n                    }\n                }, { it.printStackTrace() })");
		ExtensionsKt.addToComposite(signedUrlDisposable, this.disposables);

		// Uses flatMapSingle, unlike the signed-URL pipeline, so overlapping requests all
		// complete. Each successful URI calls prepareVideoPlayer, in completion order.
		Disposable videoUrlDisposable = videoUrlSubject
				.filter(it -> checkNetworkForVideoUrl(presenter, it))
				.flatMapSingle(it -> fetchVideoUrl(presenter, it))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> handleVideoUrlResult(presenter, (VideoUrlResponse) response),
						error -> printVideoUrlError((Throwable) error));
		Intrinsics.checkNotNullExpressionValue(videoUrlDisposable, "getVideoUrlSubject\n                .filter {\n                    return@filter isNetworkConnected().also { isNetworkConnected ->\n                        if (!isNetworkConnected) {\n                            videoPlayerView.showNetworkNotView()\n                        } else {\n                            videoPlayerView.hideNetworkNotView()\n                        }\n                    }\n                }\n                .flatMapSingle {\n                    videoDataSource\n                            .getVideoUrl(it)\n                            .map { ResponseGetVideoUrl(uri = it) }\n                            .onErrorReturn { ResponseGetVideoUrl(throwable = it) }\n                }\n                .observeOn(AndroidSchedulers.mainThread())\n                .subscribe({\n                    if (it.throwable != null) {\n                        it.throwable.printStackTrace()\n                    } else {\n                        it.uri?.let {\n                            videoPlayerView.prepareVideoPlayer(it)\n                        }\n                    }\n                }, { it.printStackTrace() })");
		ExtensionsKt.addToComposite(videoUrlDisposable, this.disposables);

		// The filter shows the progress bar for each request that passes. The doOnNext after
		// observeOn then hides it on the main thread for every response, success or failure,
		// before the subscribe handler runs. A request dropped for lack of network never showed
		// the bar, so it needs no hide.
		Disposable activateKlassDisposable = activateKlassSubject
				.filter(it -> checkNetworkForActivateKlass(presenter, it))
				.flatMapSingle(it -> fetchKlassVideoUrl(presenter, it))
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(it -> hideKlassProgress(presenter, (VideoUrlResponse) it))
				.subscribe(response -> handleKlassVideoUrlResult(presenter, (VideoUrlResponse) response),
						error -> printKlassError((Throwable) error));
		Intrinsics.checkNotNullExpressionValue(activateKlassDisposable, "activateKlassSubject\n                .filter {\n                    return@filter isNetworkConnected().also { isNetworkConnected ->\n                        if (!isNetworkConnected) {\n                            videoPlayerView.showNetworkNotView()\n                        } else {\n                            videoPlayerView.showPlayerProgressbar()\n                        }\n                    }\n                }\n                .flatMapSingle {\n                    videoDataSource\n                            .getVideoUrl(it)\n                            .map { ResponseGetVideoUrl(uri = it) }\n                            .onErrorReturn { ResponseGetVideoUrl(throwable = it) }\n                }\n                .observeOn(AndroidSchedulers.mainThread())\n                .doOnNext { videoPlayerView.hidePlayerProgressbar() }\n                .subscribe({\n                    if (it.throwable != null) {\n                        it.throwable.printStackTrace()\n                    } else {\n                        it.uri?.let {\n                            videoPlayerView.refreshKlassUI()\n                        }\n                    }\n                }, { it.printStackTrace() })");
		ExtensionsKt.addToComposite(activateKlassDisposable, this.disposables);
	}

	/**
	 * Asks the repository whether the id/title pair is downloaded and wraps the answer. On
	 * success, mask 2 keeps the flag and defaults the throwable to null, so true gives (true,
	 * null). On failure, mask 1 defaults the flag to false and keeps the error, giving (false,
	 * error). onErrorReturn turns the failure into a normal value so the outer stream keeps
	 * running.
	 */
	private static Single<DownloadedResponse> fetchDownloadedStatus(VideoPlayerPresenterImpl presenter, DownloadedCheckParams it) {
		return presenter.videoDataSource
				.isDownloaded(it.getVideoId(), it.getVideoTitle())
				.map(isDownloaded -> new DownloadedResponse(isDownloaded, null, 2, null))
				.onErrorReturn(error -> new DownloadedResponse(false, error, 1, null));
	}

	/**
	 * Either logs the carried error or passes the flag to the controller. A failed lookup
	 * therefore leaves the controller's download state untouched rather than setting it to false.
	 */
	private static void handleDownloadedResult(VideoPlayerPresenterImpl presenter, DownloadedResponse response) {
		if (response.getThrowable() != null) {
			response.getThrowable().printStackTrace();
		} else {
			presenter.videoPlayerView.setIsDownloadedValue(response.isDownloaded());
		}
	}

	/**
	 * Reached only when the pipeline itself ends. After that the subject has no subscriber, and
	 * later openDownload calls have no effect.
	 */
	private static void printDownloadedError(Throwable error) {
		error.printStackTrace();
	}

	/**
	 * The params are ignored. The decision rests only on the inherited connectivity check at the
	 * moment the value is emitted.
	 */
	private static boolean checkNetworkForPlayTime(VideoPlayerPresenterImpl presenter, PlayTimeParams it) {
		return presenter.isNetworkConnected();
	}

	/**
	 * Sends the id, position and end flag to updatePlayhead. Success carries the repository's
	 * boolean, and failure becomes (false, error) through the mask-1 bridge.
	 */
	private static Single<PlayTimeResponse> updatePlayTimeOnline(VideoPlayerPresenterImpl presenter, PlayTimeParams it) {
		return presenter.videoDataSource
				.updatePlayhead(it.getVideoId(), it.getTime(), it.isVideoEnd())
				.map(success -> new PlayTimeResponse(success, null, 2, null))
				.onErrorReturn(error -> new PlayTimeResponse(false, error, 1, null));
	}

	/**
	 * Only errors are acted on, by printing the stack trace. The boolean result is not read, and
	 * nothing reaches the controller.
	 */
	private static void handlePlayTimeResult(PlayTimeResponse response) {
		if (response.getThrowable() != null) {
			response.getThrowable().printStackTrace();
		}
	}

	private static void printPlayTimeError(Throwable error) {
		error.printStackTrace();
	}

	/**
	 * Receives a count already converted to a String by updateWatchProgress and passes it to
	 * markVideoStopped along with the end flag.
	 */
	private static Single<OfflinePlayTimeResponse> saveOfflinePlayTime(VideoPlayerPresenterImpl presenter, OfflinePlayTimeParams it) {
		return presenter.videoDataSource
				.markVideoStopped(it.getVideoId(), it.getTime(), it.getCount(), it.isVideoEnd())
				.map(success -> new OfflinePlayTimeResponse(success, null, 2, null))
				.onErrorReturn(error -> new OfflinePlayTimeResponse(false, error, 1, null));
	}

	/**
	 * Same handling as the online case: logs a carried error and otherwise does nothing.
	 */
	private static void handleOfflinePlayTimeResult(OfflinePlayTimeResponse response) {
		if (response.getThrowable() != null) {
			response.getThrowable().printStackTrace();
		}
	}

	private static void printOfflinePlayTimeError(Throwable error) {
		error.printStackTrace();
	}

	/**
	 * Runs for each emitted id before any request is made. When offline it shows the network view
	 * and rejects the id; when online it hides that view and lets the request go ahead. This side
	 * effect runs on the thread that called showKlassTitle, before observeOn.
	 */
	private static boolean checkNetworkForSignedUrl(VideoPlayerPresenterImpl presenter, String it) {
		boolean connected = presenter.isNetworkConnected();
		if (!connected) {
			presenter.videoPlayerView.showNetworkNotView();
		} else {
			presenter.videoPlayerView.hideNetworkNotView();
		}
		return connected;
	}

	/**
	 * Looks the id up with the repository's getVideoFileName, and the handler later treats the
	 * returned string as the signed URL. Success becomes (url, null) through mask 2, and failure
	 * becomes (null, error) through mask 1.
	 */
	private static Single<SignedUrlResponse> fetchSignedUrl(VideoPlayerPresenterImpl presenter, String it) {
		return presenter.videoDataSource
				.getVideoFileName(it)
				.map(url -> new SignedUrlResponse(url, null, 2, null))
				.onErrorReturn(error -> new SignedUrlResponse(null, error, 1, null));
	}

	/**
	 * Routes errors by type. NetworkNotStatus shows the network view, which covers a request that
	 * failed after the connectivity filter had passed. NotFound shows the cannot-cast UI, and any
	 * other error is only logged.
	 */
	private static void handleSignedUrlResult(VideoPlayerPresenterImpl presenter, SignedUrlResponse response) {
		if (response.getThrowable() != null) {
			Throwable throwable = response.getThrowable();
			if (throwable instanceof NetworkNotStatus) {
				presenter.videoPlayerView.showNetworkNotView();
			} else if (throwable instanceof NotFound) {
				presenter.videoPlayerView.showUnableToPlayChromeCastUI();
			} else {
				response.getThrowable().printStackTrace();
			}
		} else {
			// A success with a null URL is ignored, so neither the cast player nor any error UI is
			// touched.
			String signedUrl = response.getVideoSignedUrl();
			if (signedUrl != null) {
				presenter.videoPlayerView.prepareChromeCastPlayer(signedUrl);
			}
		}
	}

	private static void printSignedUrlError(Throwable error) {
		error.printStackTrace();
	}

	/**
	 * Applies the same gating as for signed URLs, here for ids emitted by showDownloadStatus.
	 */
	private static boolean checkNetworkForVideoUrl(VideoPlayerPresenterImpl presenter, String it) {
		boolean connected = presenter.isNetworkConnected();
		if (!connected) {
			presenter.videoPlayerView.showNetworkNotView();
		} else {
			presenter.videoPlayerView.hideNetworkNotView();
		}
		return connected;
	}

	/**
	 * Resolves the id to an android.net.Uri through getVideoUri. Success gives (uri, null) and
	 * failure gives (null, error).
	 */
	private static Single<VideoUrlResponse> fetchVideoUrl(VideoPlayerPresenterImpl presenter, String it) {
		return presenter.videoDataSource
				.getVideoUri(it)
				.map(uri -> new VideoUrlResponse(uri, null, 2, null))
				.onErrorReturn(error -> new VideoUrlResponse(null, error, 1, null));
	}

	/**
	 * Only a non-null URI reaches prepareVideoPlayer. Errors of any type are only logged; unlike
	 * the signed-URL handler, this one shows no network view.
	 */
	private static void handleVideoUrlResult(VideoPlayerPresenterImpl presenter, VideoUrlResponse response) {
		if (response.getThrowable() != null) {
			response.getThrowable().printStackTrace();
		} else {
			Uri uri = response.getUri();
			if (uri != null) {
				presenter.videoPlayerView.prepareVideoPlayer(uri);
			}
		}
	}

	private static void printVideoUrlError(Throwable error) {
		error.printStackTrace();
	}

	/**
	 * Differs from the other gates: when connected it shows the player progress bar instead of
	 * hiding the network view, so this gate never hides that view.
	 */
	private static boolean checkNetworkForActivateKlass(VideoPlayerPresenterImpl presenter, String it) {
		boolean connected = presenter.isNetworkConnected();
		if (!connected) {
			presenter.videoPlayerView.showNetworkNotView();
		} else {
			presenter.videoPlayerView.showPlayerProgressbar();
		}
		return connected;
	}

	/**
	 * Performs the same lookup as fetchVideoUrl. The URI is later only tested for null and is not
	 * otherwise used.
	 */
	private static Single<VideoUrlResponse> fetchKlassVideoUrl(VideoPlayerPresenterImpl presenter, String it) {
		return presenter.videoDataSource
				.getVideoUri(it)
				.map(uri -> new VideoUrlResponse(uri, null, 2, null))
				.onErrorReturn(error -> new VideoUrlResponse(null, error, 1, null));
	}

	/**
	 * Ignores the response. It pairs with showPlayerProgressbar in the filter, so the bar is
	 * cleared whatever the outcome.
	 */
	private static void hideKlassProgress(VideoPlayerPresenterImpl presenter, VideoUrlResponse response) {
		presenter.videoPlayerView.hidePlayerProgressbar();
	}

	/**
	 * A non-null URI serves only as the success signal for refreshKlassUI, and its value is
	 * dropped. An error or a null URI leaves the UI unrefreshed, with only the progress bar
	 * hidden.
	 */
	private static void handleKlassVideoUrlResult(VideoPlayerPresenterImpl presenter, VideoUrlResponse response) {
		if (response.getThrowable() != null) {
			response.getThrowable().printStackTrace();
		} else if (response.getUri() != null) {
			presenter.videoPlayerView.refreshKlassUI();
		}
	}

	private static void printKlassError(Throwable error) {
		error.printStackTrace();
	}

	/**
	 * Entry point for online progress. It returns at once, and the update is dropped if the
	 * network check fails at emission time.
	 */
	@Override
	public void saveProgress(@NotNull String videoId, int time, boolean isVideoEnd) {
		Intrinsics.checkNotNullParameter(videoId, "videoId");
		this.updatePlayTimeSubject.onNext(new PlayTimeParams(videoId, time, isVideoEnd));
	}

	/**
	 * Unlike the other entry points, calls the repository synchronously on the caller's thread and
	 * returns its path directly. There is no network check and no error wrapping, so any exception
	 * from getVideoFilePath reaches the caller.
	 */
	@Override
	@NotNull
	public String getKlassLink(@NotNull String videoId, boolean isCompleted) {
		Intrinsics.checkNotNullParameter(videoId, "videoId");
		return this.videoDataSource.getVideoFilePath(videoId, isCompleted);
	}

	/**
	 * Emits into the activation pipeline, which shows the progress bar and, on success, ends in
	 * refreshKlassUI.
	 */
	@Override
	public void showCertificate(@NotNull String videoId) {
		Intrinsics.checkNotNullParameter(videoId, "videoId");
		this.activateKlassSubject.onNext(videoId);
	}

	/**
	 * count is sent as a decimal string, for example 3 becomes "3".
	 */
	@Override
	public void updateWatchProgress(@NotNull String videoId, int time, boolean isVideoEnd, int count) {
		// The int count is converted with String.valueOf before emitting, and negative values keep
		// their sign: -2 becomes "-2".
		Intrinsics.checkNotNullParameter(videoId, "videoId");
		this.updateOfflinePlayTimeSubject
				.onNext(new OfflinePlayTimeParams(videoId, time, String.valueOf(count), isVideoEnd));
	}

	/**
	 * Returns the repository's auto-play flag unchanged, with no subject or network involved.
	 */
	@Override
	public boolean isCompleted() {
		return this.settingDataSource.isAutoPlayMode();
	}

	/**
	 * Both arguments are checked here and again in the params constructor. The answer arrives
	 * later through setIsDownloadedValue.
	 */
	@Override
	public void openDownload(@NotNull String videoId, @NotNull String videoTitle) {
		Intrinsics.checkNotNullParameter(videoId, "videoId");
		Intrinsics.checkNotNullParameter(videoTitle, "videoTitle");
		this.downloadedCheckSubject.onNext(new DownloadedCheckParams(videoId, videoTitle));
	}

	/**
	 * Emits into the video-URI pipeline, whose success path calls prepareVideoPlayer.
	 */
	@Override
	public void showDownloadStatus(@NotNull String videoId) {
		Intrinsics.checkNotNullParameter(videoId, "videoId");
		this.videoUrlSubject.onNext(videoId);
	}

	/**
	 * Emits into the signed-URL pipeline, where only the latest id still in flight can reach
	 * prepareChromeCastPlayer.
	 */
	@Override
	public void showKlassTitle(@NotNull String videoId) {
		Intrinsics.checkNotNullParameter(videoId, "videoId");
		this.signedUrlSubject.onNext(videoId);
	}

	/**
	 * Immutable payload for the download check. Both fields are non-null from construction on,
	 * which lets hashCode call their hashCode without null checks.
	 */
	public static final class DownloadedCheckParams {
		private final String videoId;
		private final String videoTitle;

		/**
		 * Holds inputs used for download status lookup.
		 *
		 * @param videoId identifier of the video
		 * @param videoTitle title of the video
		 */
		public DownloadedCheckParams(@NotNull String videoId, @NotNull String videoTitle) {
			Intrinsics.checkNotNullParameter(videoId, "videoId");
			Intrinsics.checkNotNullParameter(videoTitle, "videoTitle");
			this.videoId = videoId;
			this.videoTitle = videoTitle;
		}

		public final String getVideoId() {
			return this.videoId;
		}

		public final String getVideoTitle() {
			return this.videoTitle;
		}

		/**
		 * Checks identity first, then type, then each field with the null-safe
		 * Intrinsics.areEqual. Any other type, including null, returns false.
		 */
		@Override
		public boolean equals(Object o) {
			if (this != o) {
				if (o instanceof DownloadedCheckParams) {
					DownloadedCheckParams other = (DownloadedCheckParams) o;
					if (Intrinsics.areEqual(this.videoId, other.videoId) &&
							Intrinsics.areEqual(this.videoTitle, other.videoTitle))
					{
						return true;
					}
				}

				return false;
			} else {
				return true;
			}
		}

		@Override
		public int hashCode() {
			// Example: videoId "a" and videoTitle "b" give 97 * 31 + 98 = 3105.
			int result = this.videoId.hashCode();
			return result * 31 + this.videoTitle.hashCode();
		}

		@Override
		public String toString() {
			// The printed label is ParamsToGetIsDownloadedVideo, not the class name, so searches
			// through log output must use that text.
			return "ParamsToGetIsDownloadedVideo(videoId=" + this.videoId + ", videoTitle=" + this.videoTitle + ")";
		}
	}

	/**
	 * Result of a download lookup. A failure carries a non-null throwable and isDownloaded false.
	 * Handlers test the throwable first, so the flag counts only when throwable is null.
	 */
	public static final class DownloadedResponse {
		private final boolean isDownloaded;
		private final Throwable throwable;

		/**
		 * Carries download status results or errors.
		 *
		 * @param isDownloaded download availability flag
		 * @param throwable error emitted during lookup
		 */
		public DownloadedResponse(boolean isDownloaded, @Nullable Throwable throwable) {
			this.isDownloaded = isDownloaded;
			this.throwable = throwable;
		}

		// Default-argument bridge: each set bit in mask picks the default value for that argument.
		public DownloadedResponse(boolean isDownloaded, Throwable throwable, int mask, DefaultConstructorMarker marker) {
			this((mask & 1) != 0 ? false : isDownloaded, (mask & 2) != 0 ? null : throwable);
		}

		public final boolean isDownloaded() {
			return this.isDownloaded;
		}

		public final Throwable getThrowable() {
			return this.throwable;
		}

		/**
		 * Mask 3 sets both bits, so both passed values are replaced and the result is (false,
		 * null).
		 */
		public DownloadedResponse() {
			this(false, (Throwable) null, 3, (DefaultConstructorMarker) null);
		}

		@Override
		public boolean equals(@Nullable Object o) {
			if (this != o) {
				if (o instanceof DownloadedResponse) {
					DownloadedResponse other = (DownloadedResponse) o;
					// Throwable compares by identity unless a subclass overrides equals, so
					// failure responses built from separate errors are normally unequal.
					if (this.isDownloaded == other.isDownloaded && Intrinsics.areEqual(this.throwable, other.throwable)) {
						return true;
					}
				}

				return false;
			} else {
				return true;
			}
		}

		@Override
		public int hashCode() {
			// Example: (true, null) hashes to 1 * 31 + 0 = 31, and (false, null) hashes to 0.
			int result = this.isDownloaded ? 1 : 0;
			return result * 31 + (this.throwable == null ? 0 : this.throwable.hashCode());
		}

		@Override
		@NotNull
		public String toString() {
			return "ResponseIsDownloadVideo(isDownloaded=" + this.isDownloaded + ", throwable=" + this.throwable + ")";
		}
	}

	/**
	 * Result of a signed-URL lookup. Both fields may be null; a response with neither is possible,
	 * and the handler ignores it.
	 */
	public static final class SignedUrlResponse {
		private final String videoSignedUrl;
		private final Throwable throwable;

		/**
		 * Carries signed URL results or errors.
		 *
		 * @param videoSignedUrl signed URL for playback
		 * @param throwable error emitted during lookup
		 */
		public SignedUrlResponse(@Nullable String videoSignedUrl, @Nullable Throwable throwable) {
			this.videoSignedUrl = videoSignedUrl;
			this.throwable = throwable;
		}

		// Default-argument bridge: each set bit in mask picks the default value for that argument.
		public SignedUrlResponse(String videoSignedUrl, Throwable throwable, int mask, DefaultConstructorMarker marker) {
			this((mask & 1) != 0 ? null : videoSignedUrl, (mask & 2) != 0 ? null : throwable);
		}

		public final String getVideoSignedUrl() {
			return this.videoSignedUrl;
		}

		public final Throwable getThrowable() {
			return this.throwable;
		}

		/**
		 * Mask 3 replaces both arguments with null, giving an empty response.
		 */
		public SignedUrlResponse() {
			this((String) null, (Throwable) null, 3, (DefaultConstructorMarker) null);
		}

		@Override
		public boolean equals(@Nullable Object o) {
			if (this != o) {
				if (o instanceof SignedUrlResponse) {
					SignedUrlResponse other = (SignedUrlResponse) o;
					if (Intrinsics.areEqual(this.videoSignedUrl, other.videoSignedUrl) &&
							Intrinsics.areEqual(this.throwable, other.throwable))
					{
						return true;
					}
				}

				return false;
			} else {
				return true;
			}
		}

		/**
		 * Null-safe: a missing URL contributes 0, so (null, null) hashes to 0.
		 */
		@Override
		public int hashCode() {
			int result;
			if (this.videoSignedUrl == null) {
				result = 0;
			} else {
				result = this.videoSignedUrl.hashCode();
			}

			return result * 31 + (this.throwable == null ? 0 : this.throwable.hashCode());
		}

		@Override
		@NotNull
		public String toString() {
			return "ResponseToGetSignedUrl(videoSignedUrl=" + this.videoSignedUrl + ", throwable=" + this.throwable + ")";
		}
	}

	/**
	 * URI result shared by the video-URI and activation pipelines.
	 */
	public static final class VideoUrlResponse {
		private final Uri uri;
		private final Throwable throwable;

		/**
		 * Carries media URI results or errors.
		 *
		 * @param uri resolved media URI
		 * @param throwable error emitted during lookup
		 */
		public VideoUrlResponse(@Nullable Uri uri, @Nullable Throwable throwable) {
			this.uri = uri;
			this.throwable = throwable;
		}

		// Default-argument bridge: each set bit in mask picks the default value for that argument.
		public VideoUrlResponse(Uri uri, Throwable throwable, int mask, DefaultConstructorMarker marker) {
			this((mask & 1) != 0 ? null : uri, (mask & 2) != 0 ? null : throwable);
		}

		public final Uri getUri() {
			return this.uri;
		}

		public final Throwable getThrowable() {
			return this.throwable;
		}

		/**
		 * Mask 3 gives (null, null), the same as passing both nulls explicitly.
		 */
		public VideoUrlResponse() {
			this((Uri) null, (Throwable) null, 3, (DefaultConstructorMarker) null);
		}

		@Override
		public boolean equals(@Nullable Object o) {
			if (this != o) {
				if (o instanceof VideoUrlResponse) {
					VideoUrlResponse other = (VideoUrlResponse) o;
					if (Intrinsics.areEqual(this.uri, other.uri) &&
							Intrinsics.areEqual(this.throwable, other.throwable))
					{
						return true;
					}
				}

				return false;
			} else {
				return true;
			}
		}

		@Override
		public int hashCode() {
			int uriHash;
			if (this.uri == null) {
				uriHash = 0;
			} else {
				uriHash = this.uri.hashCode();
			}

			// Same scheme as the other classes, written out in steps: the uri hash times 31 plus
			// the throwable hash, with 0 for either when null.
			int result = uriHash * 31;
			Throwable error = this.throwable;
			int errorHash = 0;
			if (error != null) {
				errorHash = error.hashCode();
			}

			return result + errorHash;
		}

		@Override
		@NotNull
		public String toString() {
			return "ResponseGetVideoUrl(uri=" + this.uri + ", throwable=" + this.throwable + ")";
		}
	}

	/**
	 * Result of an offline progress update. Only the throwable has a getter, so the success flag
	 * can be seen only through equals, hashCode and toString.
	 */
	public static final class OfflinePlayTimeResponse {
		private final boolean successToUpdatePlayTime;
		private final Throwable throwable;

		/**
		 * Carries offline playback update results or errors.
		 *
		 * @param successToUpdatePlayTime update status flag
		 * @param throwable error emitted during update
		 */
		public OfflinePlayTimeResponse(boolean successToUpdatePlayTime, @Nullable Throwable throwable) {
			this.successToUpdatePlayTime = successToUpdatePlayTime;
			this.throwable = throwable;
		}

		// Default-argument bridge: each set bit in mask picks the default value for that argument.
		public OfflinePlayTimeResponse(boolean successToUpdatePlayTime, Throwable throwable, int mask, DefaultConstructorMarker marker) {
			this((mask & 1) != 0 ? false : successToUpdatePlayTime, (mask & 2) != 0 ? null : throwable);
		}

		public final Throwable getThrowable() {
			return this.throwable;
		}

		/**
		 * Mask 3 gives (false, null), ignoring the passed values.
		 */
		public OfflinePlayTimeResponse() {
			this(false, (Throwable) null, 3, (DefaultConstructorMarker) null);
		}

		@Override
		public boolean equals(@Nullable Object o) {
			if (this != o) {
				if (o instanceof OfflinePlayTimeResponse) {
					OfflinePlayTimeResponse other = (OfflinePlayTimeResponse) o;
					if (this.successToUpdatePlayTime == other.successToUpdatePlayTime &&
							Intrinsics.areEqual(this.throwable, other.throwable))
					{
						return true;
					}
				}

				return false;
			} else {
				return true;
			}
		}

		@Override
		public int hashCode() {
			int result = this.successToUpdatePlayTime ? 1 : 0;
			return result * 31 + (this.throwable == null ? 0 : this.throwable.hashCode());
		}

		@Override
		@NotNull
		public String toString() {
			return "ResponseForUpdatePlayTimeOfflineVideo(successToUpdatePlayTime=" + this.successToUpdatePlayTime + ", throwable=" + this.throwable + ")";
		}
	}

	/**
	 * Payload for markVideoStopped. count is held as a String, so updateWatchProgress converts its
	 * int before building this object.
	 */
	public static final class OfflinePlayTimeParams {
		private final String videoId;
		private final int time;
		private final String count;
		private final boolean isVideoEnd;

		/**
		 * Holds parameters required to update offline playback progress.
		 *
		 * @param videoId identifier of the video
		 * @param time current playback time
		 * @param count count value as a string
		 * @param isVideoEnd whether the video played to its end
		 */
		public OfflinePlayTimeParams(@NotNull String videoId, int time, @NotNull String count, boolean isVideoEnd) {
			Intrinsics.checkNotNullParameter(videoId, "videoId");
			Intrinsics.checkNotNullParameter(count, "count");
			this.videoId = videoId;
			this.time = time;
			this.count = count;
			this.isVideoEnd = isVideoEnd;
		}

		public final boolean isVideoEnd() {
			return this.isVideoEnd;
		}

		public final int getTime() {
			return this.time;
		}

		public final String getCount() {
			return this.count;
		}

		public final String getVideoId() {
			return this.videoId;
		}

		@Override
		public boolean equals(@Nullable Object o) {
			if (this != o) {
				if (o instanceof OfflinePlayTimeParams) {
					OfflinePlayTimeParams other = (OfflinePlayTimeParams) o;
					if (Intrinsics.areEqual(this.videoId, other.videoId) &&
							this.time == other.time &&
							Intrinsics.areEqual(this.count, other.count))
					{
						return true;
					}
				}

				return false;
			} else {
				return true;
			}
		}

		/**
		 * Example: videoId "a", time 5 and count "3" (hash 51) give (97 * 31 + 5) * 31 + 51 = 3012
		 * * 31 + 51 = 93423.
		 */
		@Override
		public int hashCode() {
			int result = this.videoId.hashCode();
			result = result * 31 + Integer.hashCode(time);
			result = result * 31 + this.count.hashCode();
			return result;
		}

		@Override
		@NotNull
		public String toString() {
			return "ParamsToUpdatePlayTimeOfflineVideo(videoId=" + this.videoId + ", time=" + this.time + ", count=" + this.count + ")";
		}
	}

	/**
	 * Result of an online progress update, with the same shape, defaults and mask bridge as the
	 * offline one.
	 */
	public static final class PlayTimeResponse {
		private final boolean successToUpdatePlayTime;
		private final Throwable throwable;

		/**
		 * Carries online playback update results or errors.
		 *
		 * @param successToUpdatePlayTime update status flag
		 * @param throwable error emitted during update
		 */
		public PlayTimeResponse(boolean successToUpdatePlayTime, @Nullable Throwable throwable) {
			this.successToUpdatePlayTime = successToUpdatePlayTime;
			this.throwable = throwable;
		}

		// Default-argument bridge: each set bit in mask picks the default value for that argument.
		public PlayTimeResponse(boolean successToUpdatePlayTime, Throwable throwable, int mask, DefaultConstructorMarker marker) {
			this((mask & 1) != 0 ? false : successToUpdatePlayTime, (mask & 2) != 0 ? null : throwable);
		}

		public final Throwable getThrowable() {
			return this.throwable;
		}

		/**
		 * Mask 3 gives (false, null), ignoring the passed values.
		 */
		public PlayTimeResponse() {
			this(false, (Throwable) null, 3, (DefaultConstructorMarker) null);
		}

		@Override
		public boolean equals(@Nullable Object o) {
			if (this != o) {
				if (o instanceof PlayTimeResponse) {
					PlayTimeResponse other = (PlayTimeResponse) o;
					if (this.successToUpdatePlayTime == other.successToUpdatePlayTime &&
							Intrinsics.areEqual(this.throwable, other.throwable))
					{
						return true;
					}
				}

				return false;
			} else {
				return true;
			}
		}

		@Override
		public int hashCode() {
			int result = this.successToUpdatePlayTime ? 1 : 0;
			return result * 31 + (this.throwable == null ? 0 : this.throwable.hashCode());
		}

		@Override
		@NotNull
		public String toString() {
			return "ResponseForUpdatePlayTime(successToUpdatePlayTime=" + this.successToUpdatePlayTime + ", throwable=" + this.throwable + ")";
		}
	}

	/**
	 * Payload for updatePlayhead. time is passed on exactly as received, with no unit conversion
	 * here.
	 */
	public static final class PlayTimeParams {
		private final String videoId;
		private final int time;
		private final boolean isVideoEnd;

		/**
		 * Holds parameters required to update playback position.
		 *
		 * @param videoId identifier of the video
		 * @param time current playback time
		 * @param isVideoEnd whether the video has ended
		 */
		public PlayTimeParams(@NotNull String videoId, int time, boolean isVideoEnd) {
			Intrinsics.checkNotNullParameter(videoId, "videoId");
			this.videoId = videoId;
			this.time = time;
			this.isVideoEnd = isVideoEnd;
		}

		public final int getTime() {
			return this.time;
		}

		public final String getVideoId() {
			return this.videoId;
		}

		public final boolean isVideoEnd() {
			return this.isVideoEnd;
		}

		/**
		 * Compares all three fields, and reference identity short-circuits to true before any
		 * field is read.
		 */
		@Override
		public boolean equals(@Nullable Object o) {
			if (this != o) {
				if (o instanceof PlayTimeParams) {
					PlayTimeParams other = (PlayTimeParams) o;
					if (Intrinsics.areEqual(this.videoId, other.videoId) &&
							this.time == other.time &&
							this.isVideoEnd == other.isVideoEnd)
					{
						return true;
					}
				}

				return false;
			} else {
				return true;
			}
		}

		/**
		 * Example: videoId "a", time 5 and isVideoEnd true give (97 * 31 + 5) * 31 + 1 = 3012 * 31
		 * + 1 = 93373.
		 */
		@Override
		public int hashCode() {
			int result = this.videoId.hashCode();
			result = result * 31 + Integer.hashCode(time);
			result = result * 31 + (this.isVideoEnd ? 1 : 0);
			return result;
		}

		@Override
		@NotNull
		public String toString() {
			return "ParamsToUpdatePlayTime(videoId=" + this.videoId + ", time=" + this.time + ", isVideoEnd=" + this.isVideoEnd + ")";
		}
	}
}

/*
 * Drives a live-stream chat screen by turning view calls into reactive pipelines and reporting
 * each outcome back to ChatListView. Public methods only push values into one of three
 * PublishSubjects. The pipelines subscribed in init drop events when isNetworkConnected() is
 * false, call LiveStreamRepository, and wrap success or failure in a response object. They then
 * switch to the Android main thread before updating the view. loadLiveStreamingData feeds the
 * stream-info subject from a timer, while sendChatMessage and loadChatMessages emit once per call,
 * and every subscription is added to the inherited disposables composite.
 */
package com.melroren.airklass.ui.streaming

import com.melroren.airklass.base.AuthRequired
import com.melroren.airklass.base.BaseKoinObject
import com.melroren.airklass.base.HasNotPermission
import com.melroren.airklass.base.InvalidParameter
import com.melroren.airklass.base.NetworkNotStatus
import com.melroren.airklass.base.NotFound
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.auth.token.TokenService
import com.melroren.airklass.user.repository.UserRepository
import com.melroren.airklass.chat.model.LiveStreamChatMessage
import com.melroren.airklass.chat.model.LiveStreamingData
import com.melroren.airklass.livestream.repository.LiveStreamRepository
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Chat presenter: polls stream info on a timer, loads past chat on request, and sends chat
 * messages. Each concern owns its own event subject feeding a dedicated pipeline.
 */
internal class LiveStreamingPresenter(
        private val liveStreamingView: ChatListView,
        private val liveStreamingDataSource: LiveStreamRepository,
        private val tokenDataSource: TokenService,
        private val userDataSource: UserRepository,
) : BaseKoinObject(), ChatStreamingView {

  /** Params for sending a chat message on a stream. */
  data class ParamsToSendChatMessage(
          /** ID of the live stream to post into. */
          val streamId: String,
          /** Text of the outgoing chat message. */
          val chatMessage: String
  )

  /** Response of fetching past chat. */
  data class ResponseToGetPastChatMessage(
          /** Past chat messages, empty on error. */
          val pastChatMessageMessages: List<LiveStreamChatMessage>? = emptyList(),
          /** Error, if the fetch failed. */
          val throwable: Throwable? = null
  )

  /** Response of fetching stream info. */
  data class ResponseToGetStreamInfo(
          /** Stream info, null on error. */
          val liveStreamingDataDetail: LiveStreamingData? = null,
          /** Error, if the fetch failed. */
          val throwable: Throwable? = null
  )

  /** Response of sending a chat message. */
  data class ResponseToSendChatMessage(
          /** Original message text, echoed back on error. */
          val latestChatMessage: String? = null,
          /** Sent message, null on error. */
          val liveStreamingChatMessageDataDetail: LiveStreamChatMessage? = null,
          /** Error, if the send failed. */
          val throwable: Throwable? = null
  )

  /**
   * Each subject has exactly one subscriber, attached in init; PublishSubject keeps no history, so
   * a value pushed while nothing is subscribed would be lost.
   */
  private val getPastChatSubject =
          PublishSubject.create<String>()
  private val sendChatMessageSubject =
          PublishSubject.create<ParamsToSendChatMessage>()
  private val getStreamInfoSubject =
          PublishSubject.create<String>()

  /**
   * Subscribes all three pipelines during construction so they are in place before any public
   * method can push an event into a subject.
   */
  init {
    observeSendChatMessage()
    observePastChatRequest()
    observeStreamInfoRequest()
  }

  /**
   * The keyboard is hidden before the network filter, so it closes even when an offline send is
   * dropped. Repository errors become ResponseToSendChatMessage values inside flatMapSingle, so a
   * failed send does not end the subscription and later sends still flow.
   */
  private fun observeSendChatMessage() {
    // Hide the keyboard first, then send when online and handle the outcome.
    sendChatMessageSubject
            .doOnNext { liveStreamingView.hideKeyboard() }
            .filter { isNetworkConnected() || liveStreamingView.showNetworkNotView().let { false } }
            .flatMapSingle { p ->
              val latestChatMessage = p.chatMessage
              // Only the trimmed text is sent, while latestChatMessage keeps the raw input: typing
              // "  hi " posts "hi", but an InvalidParameter error hands "  hi " back to the view.
              liveStreamingDataSource.sendChatMessage(p.streamId, p.chatMessage.trim())
                      .map { data ->
                        ResponseToSendChatMessage(
                                liveStreamingChatMessageDataDetail = data
                        )
                      }
                      .onErrorReturn { error ->
                        ResponseToSendChatMessage(
                                latestChatMessage = latestChatMessage,
                                throwable = error
                        )
                      }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    { result: ResponseToSendChatMessage ->
                      val error = result.throwable
                      // A non-null throwable always takes the error branch; otherwise the returned
                      // message, if present, is shown.
                      when {
                        error != null -> {
                          // Maps each known error type to a view reaction; NotFound produces no
                          // view change, and any other type is only printed.
                          when (error) {
                            is NetworkNotStatus -> liveStreamingView.showNetworkNotView()
                            is AuthRequired -> liveStreamingView.showNeedLoginDialog()
                            is InvalidParameter -> liveStreamingView.showChatIntervalErrorMessage(result.latestChatMessage.orEmpty())
                            is NotFound -> {}
                            is HasNotPermission -> liveStreamingView.hasNotPermissionToChatView()
                            else -> error.printStackTrace()
                          }
                        }
                        else -> {
                          // The view receives the message object returned by the repository, not
                          // the typed text.
                          result.liveStreamingChatMessageDataDetail?.let { data -> liveStreamingView.showUserHasSentMessage(data) }
                        }
                      }
                    },
                    Throwable::printStackTrace
            )
            .also { it.addToComposite(disposables) }
  }

  /**
   * The progress bar is shown only for requests that pass the network filter. It is hidden on the
   * main thread before the result is handled, and because errors are converted to responses it is
   * hidden after failures too.
   */
  private fun observePastChatRequest() {
    getPastChatSubject
            .filter { isNetworkConnected() || liveStreamingView.showNetworkNotView().let { false } }
            .doOnNext { liveStreamingView.showChatMessageProgressBar() }
            .flatMapSingle { streamId ->
              liveStreamingDataSource.getChatMessages(streamId)
                      .map<ResponseToGetPastChatMessage> { data ->
                        ResponseToGetPastChatMessage(pastChatMessageMessages = data)
                      }
                      .onErrorReturn { error ->
                        ResponseToGetPastChatMessage(throwable = error)
                      }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { liveStreamingView.hideChatMessageProgressBar() }
            .subscribe(
                    { result: ResponseToGetPastChatMessage ->
                      val error = result.throwable
                      when {
                        error != null -> {
                          when (error) {
                            is NetworkNotStatus -> liveStreamingView.showNetworkNotView()
                            else -> error.printStackTrace()
                          }
                        }
                        else -> {
                          // pastChatMessageMessages defaults to an empty list, so a success with
                          // no messages still calls showPastChatMessage; only a null list skips
                          // it.
                          result.pastChatMessageMessages?.let { messages -> liveStreamingView.showPastChatMessage(messages) }
                        }
                      }
                    },
                    Throwable::printStackTrace
            )
            .also { it.addToComposite(disposables) }
  }

  /**
   * Flowable.interval emits on the computation scheduler, so the first observeOn moves the network
   * check and any showNetworkNotView call onto the main thread; the second returns there after the
   * repository call.
   */
  private fun observeStreamInfoRequest() {
    getStreamInfoSubject
            .observeOn(AndroidSchedulers.mainThread())
            .filter { isNetworkConnected() || liveStreamingView.showNetworkNotView().let { false } }
            .flatMapSingle { streamId ->
              liveStreamingDataSource.getLiveStream(streamId)
                      .map<ResponseToGetStreamInfo> { data ->
                        ResponseToGetStreamInfo(liveStreamingDataDetail = data)
                      }
                      .onErrorReturn { error ->
                        ResponseToGetStreamInfo(throwable = error)
                      }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    { result: ResponseToGetStreamInfo ->
                      val error = result.throwable
                      when {
                        error != null -> {
                          // HasNotPermission maps to showHasNotPermissionUI here, a different view
                          // method from the one the send pipeline uses.
                          when (error) {
                            is NetworkNotStatus -> liveStreamingView.showNetworkNotView()
                            is HasNotPermission -> liveStreamingView.showHasNotPermissionUI()
                            else -> error.printStackTrace()
                          }
                        }
                        else -> {
                          // An ended stream shows showStreamEndedView instead of the details; the
                          // polling timer keeps firing either way.
                          result.liveStreamingDataDetail?.let { data ->
                            if (data.hasStreamEnded()) {
                              liveStreamingView.showStreamEndedView()
                            } else {
                              liveStreamingView.showStreamInfoDetail(data)
                            }
                          }
                        }
                      }
                    },
                    Throwable::printStackTrace
            )
            .also { it.addToComposite(disposables) }
  }

  /** Starts polling the stream info every 10 seconds. */
  override fun loadLiveStreamingData(streamId: String) {
    // An initial delay of 0 and a period of 10 give ticks at 0 s, 10 s, 20 s and so on, each
    // pushing the same streamId. Every call starts a separate timer that runs until its disposable
    // is disposed.
    Flowable.interval(0, 10, TimeUnit.SECONDS)
            .subscribe(
                    { getStreamInfoSubject.onNext(streamId) },
                    Throwable::printStackTrace
            )
            .also { it.addToComposite(disposables) }
  }

  /** Returns the current user id, or -1 if not logged in. */
  override val chatCount: Int get() {
    // Returns -1 without reading userDataSource when no access token exists.
    if (!isLoggedIn()) {
      return -1
    }
    // Assumes saved user data exists whenever a token does; if savedUserData is null here, !!
    // throws NullPointerException.
    val userData = userDataSource.savedUserData!!
    return userData.id.toInt()
  }

  /** Returns true if an access token is available. */
  override fun isLoggedIn(): Boolean {
    return tokenDataSource.hasAccessToken()
  }

  /** Posts the given message to the stream chat. */
  override fun sendChatMessage(streamId: String, chatMessage: String) {
    // Returns immediately; the send runs on the pipeline built in observeSendChatMessage, and its
    // result reaches the view asynchronously.
    sendChatMessageSubject.onNext(
            ParamsToSendChatMessage(
                    streamId = streamId,
                    chatMessage = chatMessage
            )
    )
  }

  /** Requests the past chat for the stream. */
  override fun loadChatMessages(streamId: String) {
    // A request made while offline is dropped by the pipeline's filter after showing the offline
    // view, and it is not retried.
    getPastChatSubject.onNext(streamId)
  }
}

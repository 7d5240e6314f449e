/*
 * Plays a live stream in a PlayerView and shows a chat next to it. Past chat messages come from
 * the presenter, and new ones arrive as timed text-metadata cues inside the stream. onCreate binds
 * the views, attaches the player listener and loads the playback URL, then asks the presenter for
 * stream details and chat history, which come back through the ChatListView callbacks. Full screen
 * follows orientation: the zoom button and the accelerometer set requestedOrientation, and
 * onConfigurationChanged switches the layout. Sending chat is limited by a one-second interval and
 * a 100-character warning, and finish returns a result code plus the current stream data to the
 * caller.
 */
package com.melroren.airklass.ui.streaming

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.provider.FontRequest
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.FontRequestEmojiCompatConfig
import androidx.emoji.widget.EmojiEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.ivs.player.Cue
import com.amazonaws.ivs.player.Player
import com.amazonaws.ivs.player.PlayerException
import com.amazonaws.ivs.player.PlayerView
import com.amazonaws.ivs.player.Quality
import com.amazonaws.ivs.player.TextMetadataCue
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseActivity3
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.chat.model.LiveStreamChatMessage
import com.melroren.airklass.chat.model.LiveStreamChatUser
import com.melroren.airklass.chat.model.LiveStreamingData
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.util.DebugLog
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.nio.ByteBuffer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Acts as the view for the presenter that createPresenter builds, and as its own accelerometer
 * listener. The accelerometer listener is registered in onResume and removed in onPause, so sensor
 * events only arrive while the activity is in the foreground.
 */
class LiveStreamingActivity : BaseActivity3<ChatStreamingView>(), ChatListView,
    SensorEventListener {

    /**
     * Runs before onResume, so full screen is re-applied and playback restarts each time the
     * activity becomes visible again, pairing with the pause in onPause.
     */
    override fun onStart() {
        super.onStart()
        restoreFullScreenState()
        ivsPlayer.player.play()
    }

    // If user was in full screen mode, restore it
    private fun restoreFullScreenState() {
        // This repeats only the window part of enterFullScreen. It leaves the layout sizes, the
        // keyboard and isFullScreen unchanged, because those are still set from the earlier
        // enterFullScreen call.
        if (isFullScreen) {
            // From API 30 (R) system bars are hidden through WindowInsetsController. Older
            // releases use the deprecated systemUiVisibility flags in the else branch.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false)
                val controller = window.insetsController
                controller?.apply {
                    hide(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
                    // With this behaviour, a swipe shows the bars only for a short time and they
                    // hide again, so the video stays full screen.
                    systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and playing in onStart means the stream never runs while the activity is in
        // the background.
        ivsPlayer.player.pause()
        // Unregistering stops onSensorChanged from changing requestedOrientation while the
        // activity is not in the foreground.
        sensorManager.unregisterListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Set sensor listener to check if device has moved to horizontal layout for full screen mode
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * Read from the launch intent in onCreate. When true, finish always reports RESULT_OK.
     */
    private var needToRefreshRootView = false
    /**
     * Created once in bindViews, behind an isInitialized check. Both player cues and presenter
     * callbacks add messages to it.
     */
    private lateinit var liveStreamingChatMessageAdapter: ChatAdapter

    // Set once the player has reached the PLAYING state
    private var hasPlayedSuccessfully = false
    // When user requested full screen mode, ignore device rotation
    // This value is set to false when the device is tilted sideways while not in full screen
    private var manualOrientationRequested = false
    // Is player height wrap content or not
    private var isFullScreen = false
    // Set after sending a chat message and cleared after a short interval
    private var hasSentChatMessageRecently = false
    // Set while the chat message has reached the max length
    private var isChatMessageMaxLength = false
    // If RecyclerView is in bottom, set this true
    private var isAtBottom = false
    // If this value is true, user can watch the streaming video
    private var isPurchased = false
    /**
     * Timer that hides the player controls overlay 5000 ms after a tap shows it. It is disposed
     * when a second tap hides the overlay earlier.
     */
    private lateinit var playerSurfaceTimer: Disposable
    private lateinit var sensorManager: SensorManager

    /**
     * Required extra "live_streaming_data" from the launch intent. showStreamInfoDetail replaces
     * it with fresh data, and finish returns whatever value it holds at that time.
     */
    private lateinit var liveStreamingDataDetail: LiveStreamingData

    private lateinit var ivsPlayer: PlayerView

    private lateinit var chatGroup: Group
    private lateinit var tvLiveChatPeople: TextView
    private lateinit var pbChat: ProgressBar

    private lateinit var rvLiveChat: RecyclerView
    private lateinit var etChat: EmojiEditText
    private lateinit var btnSendChatMessage: Button

    private lateinit var layoutPlayerSurface: ConstraintLayout
    private lateinit var layoutPlayerWrapper: RelativeLayout
    private lateinit var ivsPlay: ImageView
    private lateinit var ivsPause: ImageView
    private lateinit var imgZoom: ImageView
    private lateinit var tvChatError: TextView
    private lateinit var imgBack: ImageView
    private lateinit var tvDisableChat: TextView
    private lateinit var btnScrollDown: Button
    private lateinit var entireViewExceptVideoGroup: Group

    /**
     * Injected with Koin. Supplies the log tag, error reporting and the login dialog.
     */
    private val streamingManager: AirKlassHelper by inject()

    /**
     * A new empty Intent used only as the result data for finish; it is not the launching intent.
     * showStreamEndedView adds the refresh flag to it before finishing.
     */
    private val launchIntent: Intent by lazy { Intent() }

    private fun setupPlayer() {
        // Only onCue, onError and onStateChanged do any work. The other callbacks are empty
        // overrides the listener type requires.
        ivsPlayer.player.addListener(object : Player.Listener() {
            override fun onAnalyticsEvent(key: String, value: String) {
            }

            override fun onCue(cue: Cue) {
                // Chat is carried in the stream as text metadata. Other cue types are ignored, and
                // a new message scrolls the list only if the user was already at the bottom, so
                // reading older messages is not interrupted.
                if (cue is TextMetadataCue) {
                    DebugLog.log(streamingManager.tag, "onCue, chat message = ${cue.text}")
                    liveStreamingChatMessageAdapter.addMessage(parseChatMessage(cue))
                    if (isAtBottom) {
                        scrollChatToBottom()
                    }
                }
            }

            override fun onDurationChanged(duration: Long) {
            }

            override fun onError(exception: PlayerException) {
                // Any player error is reported with the current stream data and closes the screen.
                streamingManager.sendErrorLog(
                    "IVS Player error for testing in 1.8 - error message = ${exception.errorMessage}, liveStreamingDataDetail = $liveStreamingDataDetail",
                    this@LiveStreamingActivity)
                DebugLog.log(streamingManager.tag, "live streaming exception = ${exception.errorMessage}")
                // super.finish skips this class's finish override, so the RESULT_OK set here is
                // kept and no stream data is attached.
                setResult(Activity.RESULT_OK)
                super@LiveStreamingActivity.finish()
            }

            override fun onMetadata(data: String, buffer: ByteBuffer) {
            }

            override fun onQualityChanged(quality: Quality) {
            }

            override fun onRebuffering() {
            }

            override fun onSeekCompleted(position: Long) {
            }

            override fun onStateChanged(state: Player.State) {
                // Keeps the screen awake while the stream buffers or plays and lets it sleep when
                // idle or ended. hasPlayedSuccessfully turns on the tap-to-show controls in
                // bindViews.
                when (state) {
                    // Check if player is in the buffering state and keep screen on
                    Player.State.BUFFERING -> {
                        ivsPlayer.keepScreenOn = true
                    }
                    Player.State.PLAYING -> {
                        ivsPlayer.keepScreenOn = true
                        if (!hasPlayedSuccessfully) {
                            hasPlayedSuccessfully = true
                        }
                    }
                    Player.State.IDLE -> {
                        ivsPlayer.keepScreenOn = false
                    }
                    Player.State.ENDED -> {
                        ivsPlayer.keepScreenOn = false
                    }
                    else -> {
                    }
                }
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
            }
        })
        // Loading starts right after the listener is attached, so state changes and cues from the
        // first load are not missed. keepScreenOn is set before any state callback comes in.
        ivsPlayer.player.load(Uri.parse(liveStreamingDataDetail.playbackUrl))
        //Keep screen on when player is loading
        ivsPlayer.keepScreenOn = true
    }

    // Parses a chat message sent as timed metadata of the stream
    private fun parseChatMessage(cue: TextMetadataCue): LiveStreamChatMessage {
        // The cue text must be a JSON object. Missing fields fall back to the opt defaults: 0 for
        // uid, false for blocked, an empty string for message, and null for user and master.
        val json = JSONObject(cue.text)

        val createdDate = try {
            // The timestamp is parsed as GMT with a zone suffix. The regex keeps only the first
            // three fractional-second digits, so ".123456" becomes ".123", which the SSS field can
            // read.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz", Locale.KOREA)
                .apply { timeZone = TimeZone.getTimeZone("GMT") }
                .parse(json.optString("created").replaceFirst(Regex("(\\.\\d{3})\\d+"), "\$1"))
        } catch (e: ParseException) {
            // If the timestamp cannot be parsed, the message is stamped with the current time
            // instead of being dropped.
            Date()
        }

        // The display time is formatted in Korean locale as an AM/PM marker followed by 12-hour
        // hh:mm. It uses the device's default time zone, not the GMT used for parsing.
        return LiveStreamChatMessage(
            json.optInt("uid"),
            json.optBoolean("blocked"),
            json.optString("message"),
            parseChatUser(json.optJSONObject("user")),
            parseChatUser(json.optJSONObject("master")),
            SimpleDateFormat("a hh:mm", Locale.KOREA).format(createdDate)
        )
    }

    /**
     * A missing "user" or "master" object gives null. A present one with missing fields gives 0 or
     * an empty string.
     */
    private fun parseChatUser(userData: JSONObject?): LiveStreamChatUser? {
        if (userData == null) {
            return null
        }
        return LiveStreamChatUser(
            userData.optInt("id"),
            userData.optString("name"),
            userData.optString("img")
        )
    }

    /**
     * Previewable streams skip all checks. Otherwise login is checked first and purchase second,
     * so a logged-out user sees only the login dialog.
     */
    private fun checkChatAccess(isPreviewable: Boolean) {
        if (!isPreviewable) {
            if (!presenter.isLoggedIn()) {
                showLoginRequiredDialog()
            } else if (!isPurchased) {
                showPurchaseRequiredDialog()
            }
        }
    }

    private fun showLoginRequiredDialog() {
        // The isFinishing check avoids showing a dialog while the activity is already closing.
        // Pressing OK calls the finish override, so the usual result code and data are returned.
        if (!isFinishing) {
            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle(R.string.need_login_title)
            builder.setMessage(R.string.live_streaming_need_login_message)
            builder.setPositiveButton(R.string.action_ok) { _, _ ->
                finish()
            }
            builder.show()
        }
    }

    private fun showPurchaseRequiredDialog() {
        if (!isFinishing) {
            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle(R.string.live_streaming)
            builder.setMessage(R.string.live_streaming_need_purchase_message)
            builder.setPositiveButton(R.string.action_ok) { _, _ ->
                finish()
            }
            builder.show()
        }
    }

    /**
     * Runs only for configuration changes the activity handles itself. Landscape switches to full
     * screen, and any other orientation, including undefined, exits it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Check orientation has been changed
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen()
        } else {
            exitFullScreen()
        }
    }

    private fun enterFullScreen() {
        // Hide status/navigation bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            val controller = window.insetsController
            controller?.apply {
                hide(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
                systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            val flags = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility = flags
                .or(View.SYSTEM_UI_FLAG_FULLSCREEN)
                .or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                .or(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        // The keyboard is hidden because entireViewExceptVideoGroup, including the chat input, is
        // hidden below.
        hideKeyboard()
        // WRAP_CONTENT lets the wrapper take the player's own size on the black background.
        layoutPlayerWrapper.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutPlayerWrapper.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutPlayerWrapper.setBackgroundResource(R.color.black)
        // isFullScreen drives the zoom button's orientation choice, restoreFullScreenState, and
        // the sensor's reset of manualOrientationRequested.
        isFullScreen = true
        imgZoom.setImageResource(2131231424)
        // The zoom button's accessibility text switches to the return action while in full screen.
        imgZoom.contentDescription = getString(R.string.video_return_from_full_screen)
        entireViewExceptVideoGroup.visibility = View.GONE
    }

    private fun exitFullScreen() {
        // Show status/navigation bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Reverses enterFullScreen. Bars are shown again and the decor fits system windows, so
            // content stops drawing behind them.
            window.setDecorFitsSystemWindows(true)
            val controller = window.insetsController
            controller?.apply {
                show(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
                systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_TOUCH
            }
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // On pre-R releases, clearing all systemUiVisibility flags drops FULLSCREEN,
            // HIDE_NAVIGATION and IMMERSIVE_STICKY together.
            window.decorView.systemUiVisibility = 0
        }
        // A size of 0 puts the wrapper back on the sizing that its parent layout's constraints
        // give it.
        layoutPlayerWrapper.layoutParams.width = 0
        layoutPlayerWrapper.layoutParams.height = 0
        layoutPlayerWrapper.setBackgroundResource(R.color.white)
        isFullScreen = false
        imgZoom.setImageResource(2131231214)
        imgZoom.contentDescription = getString(R.string.video_full_screen)
        entireViewExceptVideoGroup.visibility = View.VISIBLE
    }

    /**
     * The order matters: EmojiCompat is set up before setContentView inflates the EmojiEditText,
     * the extras are read before bindViews and setupPlayer use them, and views are bound before
     * the player is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Emoji are loaded as a downloadable font through the Google Play services font provider.
        // The certificate array checks the provider's identity.
        val fontRequest = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "Noto Color Emoji Compat",
            R.array.com_google_android_gms_fonts_certs
        )
        EmojiCompat.init(FontRequestEmojiCompatConfig(this, fontRequest))

        window.statusBarColor = ContextCompat.getColor(this, R.color.gray_600)

        setContentView(R.layout.activity_live_streaming)
        // The !! makes a missing "live_streaming_data" extra throw here, so every caller must
        // supply it.
        liveStreamingDataDetail = intent.getParcelableExtra("live_streaming_data")!!
        needToRefreshRootView = intent.getBooleanExtra("needToRefreshRootView", false)
        isPurchased = intent.getBooleanExtra("is_purchased", false)

        bindViews()
        setupPlayer()
        // The presenter answers through showStreamInfoDetail and showPastChatMessage.
        presenter.loadLiveStreamingData(liveStreamingDataDetail.id)
        presenter.loadChatMessages(liveStreamingDataDetail.id)
    }

    /**
     * A message the user sent always scrolls to the bottom, unlike cue messages, which scroll only
     * when isAtBottom is set.
     */
    override fun showUserHasSentMessage(liveStreamingChatMessageDataDetail: LiveStreamChatMessage) {
        liveStreamingChatMessageAdapter.addMessage(liveStreamingChatMessageDataDetail)
        scrollChatToBottom()
    }

    /**
     * setMessages replaces the whole list with the history, then jumps to the newest message.
     */
    override fun showPastChatMessage(chatMessageList: List<LiveStreamChatMessage>) {
        liveStreamingChatMessageAdapter.setMessages(chatMessageList)
        scrollChatToBottom()
    }

    /**
     * Clearing the field sends an empty string through textChanges, which disables the send
     * button. The flag blocks sending until the one-second timer in bindViews clears it.
     */
    private fun showAfterChatMessageView() {
        etChat.setText("")
        hasSentChatMessageRecently = true
    }

    private fun showChatPeopleCount(people: Int) {
        showChatGroup()
        // The resource string is a format string that receives the viewer count.
        tvLiveChatPeople.text = String.format(getString(R.string.live_streaming_people_count), people)
    }

    private fun showChatPeopleCountWithoutChat(people: Int) {
        hideChatGroup()
        tvLiveChatPeople.text = String.format(getString(R.string.live_streaming_people_count_without_chat), people)
    }

    override fun showChatMessageProgressBar() {
        pbChat.visibility = View.VISIBLE
    }

    override fun hideChatMessageProgressBar() {
        pbChat.visibility = View.GONE
    }

    /**
     * The field is refilled with the given text, and the red error text stays until the send
     * stream's timer hides it.
     */
    override fun showChatIntervalErrorMessage(latestChatMessage: String) {
        tvChatError.visibility = View.VISIBLE
        tvChatError.setTextColor(ContextCompat.getColor(this, R.color.red_500))
        tvChatError.text = getString(R.string.live_streaming_chat_duplicate_user_error)
        etChat.setText(latestChatMessage)
    }

    /**
     * InputMethodManager needs a window token. The focused view gives the right one, and a fresh
     * View is only a fallback when nothing has focus.
     */
    override fun hideKeyboard() {
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        //Find the currently focused view, so we can grab the correct window token from it.
        var view: View? = currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(this)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shows only the viewer count, or 0 when there is no stream data, and switches the chat input
     * to its disabled message.
     */
    override fun hasNotPermissionToChatView() {
        showChatPeopleCountWithoutChat(liveStreamingDataDetail.streamData?.viewerCount ?: 0)
    }

    override fun showHasNotPermissionUI() {
        // super.finish bypasses the override, so the caller receives the raw code -11 without
        // stream data.
        setResult(-11)
        super.finish()
    }

    override fun showNetworkNotView() {
        // Also bypasses the override, returning RESULT_OK without stream data.
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    override fun showNeedLoginDialog() {
        streamingManager.showLoginDialog(this)
    }

    /**
     * Every normal exit (back button, dialogs, stream end) comes through here. RESULT_CANCELED is
     * 0, so the fallback code is 0 - 10 = -10, and -10 is returned unless one of the two flags or
     * needToRefreshRootView is set.
     */
    override fun finish() {
        val resultCode = if (launchIntent.getBooleanExtra("need_to_enter_stream", false)
            || launchIntent.getBooleanExtra("need_to_refresh_klass_view", false)
            || needToRefreshRootView) {
            Activity.RESULT_OK
        } else {
            Activity.RESULT_CANCELED - 10
        }
        // The current liveStreamingDataDetail, possibly refreshed by showStreamInfoDetail, is
        // always attached, whichever code is chosen.
        setResult(resultCode, launchIntent.putExtra("live_streaming_data", liveStreamingDataDetail))
        super.finish()
    }

    override fun showStreamInfoDetail(liveStreamingDataDetail: LiveStreamingData) {
        // Stored first so that the access check, the viewer count and the data returned by finish
        // all use the fresh details.
        this.liveStreamingDataDetail = liveStreamingDataDetail
        val isPreviewable = liveStreamingDataDetail.isPreviewable()
        checkChatAccess(isPreviewable)
        if (liveStreamingDataDetail.useChat) {
            showChatPeopleCount(liveStreamingDataDetail.streamData?.viewerCount ?: 0)
        } else {
            showChatPeopleCountWithoutChat(liveStreamingDataDetail.streamData?.viewerCount ?: 0)
        }
    }

    override fun showStreamEndedView() {
        if (!isFinishing) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setTitle(R.string.live_streaming)
            builder.setMessage(R.string.live_streaming_ended_message)
            // OK and dismissal both set the refresh flag and finish. Because finish then returns
            // RESULT_OK, the caller is told to refresh however the dialog is closed.
            val listener = DialogInterface.OnClickListener { _, _ ->
                launchIntent.putExtra("need_to_refresh_klass_view", true)
                finish()
            }
            builder.setOnDismissListener {
                launchIntent.putExtra("need_to_refresh_klass_view", true)
                finish()
            }
            builder.setPositiveButton(R.string.action_ok, listener)
            builder.show()
        }
    }

    /**
     * Koin builds the presenter with this activity as its parameter. The base class is expected to
     * call this method and expose the result as presenter.
     */
    override fun createPresenter(): ChatStreamingView =
        get { parametersOf(this@LiveStreamingActivity) }

    private fun bindViews() {
        ivsPlayer = findViewById(R.id.ivs_player)
        chatGroup = findViewById(R.id.group_chat)
        tvLiveChatPeople = findViewById(R.id.tv_live_chat_people)

        layoutPlayerSurface = findViewById(R.id.layout_player_surface)
        layoutPlayerWrapper = findViewById(R.id.layout_player_wrapper)

        ivsPlay = findViewById(R.id.ivs_play)
        ivsPause = findViewById(R.id.ivs_pause)
        imgZoom = findViewById(R.id.img_zoom)

        tvChatError = findViewById(R.id.tv_chat_error)
        imgBack = findViewById(R.id.img_back)

        rvLiveChat = findViewById(R.id.rv_live_chat)
        etChat = findViewById(R.id.et_chat)
        btnSendChatMessage = findViewById(R.id.btn_send_chat_message)
        pbChat = findViewById(R.id.pb_chat)
        tvDisableChat = findViewById(R.id.tv_disable_chat)
        btnScrollDown = findViewById(R.id.btn_scroll_down)
        entireViewExceptVideoGroup = findViewById(R.id.group_entire_view_except_video)

        // Hide Amazon player's built-in controls
        ivsPlayer.setControlsEnabled(false)

        // Tapping zoom asks for portrait when in full screen and sensor landscape otherwise.
        // onConfigurationChanged then does the layout switch, and the flag stops the accelerometer
        // from undoing the choice.
        imgZoom.setOnClickListener {
            requestedOrientation =
                if (isFullScreen) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            manualOrientationRequested = true
        }

        // Each button swaps itself for the other one before changing the player state, so only one
        // of play and pause is visible.
        ivsPlay.setOnClickListener {
            showPlayerPauseButton()
            ivsPlayer.player.play()
        }

        ivsPause.setOnClickListener {
            showPlayerPlayButton()
            ivsPlayer.player.pause()
        }

        // Back goes through the finish override so the caller still gets a result code and data.
        imgBack.setOnClickListener { finish() }

        // Taps on the video are ignored until the stream has played once. throttleFirst keeps only
        // the first tap in each 100 ms window, so a double touch cannot show the overlay and hide
        // it again straight away.
        ivsPlayer.clicks()
            .throttleFirst(100, TimeUnit.MILLISECONDS)
            .subscribe({
                if (hasPlayedSuccessfully) {
                    if (layoutPlayerSurface.visibility == View.VISIBLE) {
                        layoutPlayerSurface.visibility = View.GONE
                        playerSurfaceTimer.dispose()
                    } else {
                        // Showing the overlay starts a new 5-second auto-hide timer, and its
                        // callback runs on the main thread because it changes a view.
                        layoutPlayerSurface.visibility = View.VISIBLE
                        playerSurfaceTimer = Completable.timer(5000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { layoutPlayerSurface.visibility = View.GONE },
                                { it.printStackTrace() }
                            )
                    }
                    // The visible button is chosen from the player's live state, so it stays
                    // correct even if playback paused without the buttons.
                    if (ivsPlayer.player.state == Player.State.PLAYING) {
                        showPlayerPauseButton()
                    } else {
                        showPlayerPlayButton()
                    }
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)

        // Taken here so that onResume, which runs after onCreate, can register the accelerometer.
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

        etChat.imeOptions = EditorInfo.IME_ACTION_SEND
        etChat.setRawInputType(InputType.TYPE_CLASS_TEXT)
        // The keyboard's send action clicks the send button, so both paths go through the same
        // filters and timer in the clicks stream below.
        etChat.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    btnSendChatMessage.performClick()
                    return@setOnEditorActionListener true
                }
                else -> return@setOnEditorActionListener false
            }
        }

        // Every change enables send only for non-blank trimmed text. Only lengths of 99 or more
        // reach the max-length logic, where 100 shows the warning and 99 hides it again. For
        // example, typing a 100th character sets the flag, and deleting back to 99 clears it.
        etChat
            .textChanges()
            .map { it.trim() }
            .doOnNext { btnSendChatMessage.isEnabled = it.isNotEmpty() }
            .filter { it.length >= 99 }
            .subscribe({
                if (!isChatMessageMaxLength) {
                    if (it.length >= 100) {
                        showMaxLengthChatMessage()
                    }
                } else {
                    if (it.length < 100) {
                        hideMaxLengthChatMessage()
                    }
                }
            }, { it.printStackTrace() })
            .addToComposite(disposables)

        // The guard keeps an adapter that already exists, so the adapter and its messages are
        // never replaced if bindViews runs again.
        if (!::liveStreamingChatMessageAdapter.isInitialized) {
            liveStreamingChatMessageAdapter = ChatAdapter(this, presenter.chatCount)
            rvLiveChat.adapter = liveStreamingChatMessageAdapter
        }

        // Scroll to last position
        rvLiveChat.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                if (liveStreamingChatMessageAdapter.itemCount > 0) {
                    rvLiveChat.postDelayed({
                        rvLiveChat.smoothScrollToPosition(liveStreamingChatMessageAdapter.itemCount - 1)
                    }, 100)
                }
            }
        }

        // Tracks whether the chat list is at the bottom and toggles the scroll-down button
        rvLiveChat.addOnScrollListener(ChatScrollListener(rvLiveChat, this))

        // Blank text is dropped. A tap within the one-second window shows the interval error and
        // is dropped too, and the max-length warning is cleared either way.
        btnSendChatMessage
            .clicks()
            .filter { etChat.text.trim().isNotEmpty() }
            .filter {
                if (hasSentChatMessageRecently) {
                    showChatIntervalErrorMessage(etChat.text.toString())
                }
                if (isChatMessageMaxLength) {
                    hideMaxLengthChatMessage()
                }
                !hasSentChatMessageRecently
            }
            .doOnNext { presenter.sendChatMessage(liveStreamingDataDetail.id, etChat.text.toString()) }
            .doOnNext { showAfterChatMessageView() }
            .flatMapCompletable {
                // One second after a send, the flag is cleared whether the timer completes or
                // fails, and the error text is hidden only when it completes.
                Completable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .doOnEvent { hasSentChatMessageRecently = false }
                    .doOnComplete { hideErrorMessage() }
            }
            .subscribe({}, { it.printStackTrace() })
            .addToComposite(disposables)

        btnScrollDown.setOnClickListener {
            scrollChatToBottom()
        }

        // Initial chat visibility comes from the intent data. showStreamInfoDetail repeats this
        // choice once fresh details arrive.
        if (liveStreamingDataDetail.useChat) {
            showChatPeopleCount(liveStreamingDataDetail.streamData?.viewerCount ?: 0)
        } else {
            showChatPeopleCountWithoutChat(liveStreamingDataDetail.streamData?.viewerCount ?: 0)
        }
    }

    /**
     * The chat list and input are replaced by the disabled-chat text, and any chat error is hidden
     * along with them.
     */
    private fun hideChatGroup() {
        chatGroup.visibility = View.GONE
        tvChatError.visibility = View.GONE
        tvDisableChat.visibility = View.VISIBLE
    }

    /**
     * The flag is set so the text stream and the send filter know the warning is showing. Gray
     * sets it apart from the red interval error.
     */
    private fun showMaxLengthChatMessage() {
        isChatMessageMaxLength = true
        tvChatError.visibility = View.VISIBLE
        tvChatError.text = getString(R.string.live_streaming_max_people_error_message)
        tvChatError.setTextColor(ContextCompat.getColor(this, R.color.gray_300))
    }

    private fun showPlayerPauseButton() {
        ivsPause.visibility = View.VISIBLE
        ivsPlay.visibility = View.GONE
    }

    private fun showPlayerPlayButton() {
        ivsPlay.visibility = View.VISIBLE
        ivsPause.visibility = View.GONE
    }

    private fun showChatGroup() {
        chatGroup.visibility = View.VISIBLE
        tvDisableChat.visibility = View.GONE
    }

    /**
     * Jumps without animation and hides the scroll-down button, since the list is now at its end.
     */
    private fun scrollChatToBottom() {
        btnScrollDown.visibility = View.GONE
        rvLiveChat.scrollToPosition(liveStreamingChatMessageAdapter.itemCount - 1)
    }

    private fun hideErrorMessage() {
        tvChatError.visibility = View.GONE
    }

    /**
     * Clears the flag and puts the text back to the red colour that showChatIntervalErrorMessage
     * uses.
     */
    private fun hideMaxLengthChatMessage() {
        isChatMessageMaxLength = false
        tvChatError.visibility = View.GONE
        tvChatError.text = ""
        tvChatError.setTextColor(ContextCompat.getColor(this, R.color.red_500))
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy, while the view still holds it.
        ivsPlayer.player.release()
        super.onDestroy()
    }

    // Check sensor to go full screen mode
    override fun onSensorChanged(event: SensorEvent?) {
        try {
            // values[0] is the x-axis acceleration in m/s². Roughly ±9.1 or more means gravity
            // points along the device's width, so the phone is held sideways, with either edge
            // down.
            val x = event!!.values[0].toDouble()
            if (x >= 9.1) {
                if (!manualOrientationRequested) {
                    // UNSPECIFIED hands orientation back to the system, which can then rotate to
                    // landscape and start full screen. This happens only when the user has not
                    // chosen an orientation with the zoom button.
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
                if (!isFullScreen && manualOrientationRequested) {
                    // After zoom has brought the device back to portrait, tilting it sideways
                    // clears the manual choice. The next sideways tilt can then rotate the screen
                    // again.
                    manualOrientationRequested = false
                }
            } else if (x <= -9.1) {
                if (!manualOrientationRequested) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
                if (!isFullScreen && manualOrientationRequested) {
                    manualOrientationRequested = false
                }
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * As a nested class it can read and write the activity's private isAtBottom and btnScrollDown.
     */
    private class ChatScrollListener(private val view: RecyclerView, private val activity: LiveStreamingActivity) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Checking 200 ms later gives the layout manager time to settle after the scroll.
            view.postDelayed({
                val totalItemCount = recyclerView.layoutManager!!.itemCount
                val lastVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (totalItemCount > 0) {
                    // Up to two items below the last visible one still count as the bottom. For
                    // example, with 50 items, last position 48 gives 50 >= 50, so the list is at
                    // the bottom, while 47 gives 49, so it is not.
                    activity.isAtBottom = lastVisibleItemPosition + 2 >= totalItemCount
                    // The scroll-down button appears only when the user has scrolled away from the
                    // bottom. Visibility is changed only when it differs from the target.
                    if (activity.isAtBottom) {
                        if (activity.btnScrollDown.visibility == View.VISIBLE) {
                            activity.btnScrollDown.visibility = View.GONE
                        }
                    } else {
                        if (activity.btnScrollDown.visibility == View.GONE) {
                            activity.btnScrollDown.visibility = View.VISIBLE
                        }
                    }
                }
            }, 200)
        }
    }
}

/*
 * Shows a class's question list with search, paging, a "my questions" filter and a form for
 * writing a new question. The hosting screen builds it with newInstance, and it hands its
 * presenter to itself through Koin. Its search box, filter checkbox and page buttons all end up
 * calling presenter.searchQuestions; onlyMine and recentQueryText carry the current filter and
 * query between those paths. The presenter then calls back through the list view and adapter
 * delegate methods, which switch visibility between loading, offline, empty, no-result and list
 * states. After the first result arrives, questionUIDelegate is told which page to show.
 */
package com.melroren.airklass.ui.klass.question

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.textChanges
import com.melroren.airklass.R
import com.melroren.airklass.base.BaseBindingFragment
import com.melroren.airklass.base.PagingAdapter
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.customui.AirKlassClearButtonEditText
import com.melroren.airklass.question.model.KlassQuestionData
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.ui.main.MainActivity
import com.melroren.airklass.util.NetworkUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

/**
 * Serves both as the presenter's list view and as the row adapter's delegate, and both interfaces
 * share the same state handlers.
 */
class QuestionFragment : BaseBindingFragment<QuestionPresenter2>(), com.melroren.airklass.ui.klass.detail.question.QuestionListView,
    QuestionAdapter.QuestionAdapterDelegate {

    private val model: AirKlassHelper by inject()

    private lateinit var rootView: ConstraintLayout
    private lateinit var tvQuestionTitle: TextView
    private lateinit var layoutWriteQuestion: ConstraintLayout
    private lateinit var btnWriteQuestion: Button
    private lateinit var layoutWriteQuestionDetail: ConstraintLayout
    private lateinit var chbQuestionNotification: CheckBox
    private lateinit var tvQuestionNotification: TextView
    private lateinit var chbSecretQuestion: CheckBox
    private lateinit var tvSecretQuestion: TextView
    private lateinit var etQuestion: EditText
    private lateinit var tvQuestionError: TextView
    private lateinit var imgEmoji: ImageView
    private lateinit var btnSendQuestion: Button
    private lateinit var layoutEmptyQuestion: ConstraintLayout
    private lateinit var layoutQuestionDetail: ConstraintLayout
    private lateinit var chbMyQuestion: CheckBox
    private lateinit var tvMyQuestion: TextView
    private lateinit var layoutSearchBar: ConstraintLayout
    private lateinit var etSearch: AirKlassClearButtonEditText
    private lateinit var layoutToggleSearchBar: ConstraintLayout
    private lateinit var layoutEmptySearchResult: ConstraintLayout
    private lateinit var tvEmptyResultQueryFirst: TextView
    private lateinit var tvEmptyResultQuerySecond: TextView
    private lateinit var rvQuestions: RecyclerView
    private lateinit var rvQuestionPaging: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var reloadView: RelativeLayout
    private lateinit var reloadButton: Button
    private lateinit var viewRootDivider: View

    private lateinit var klassId: String
    private var isTeacherView: Boolean = false
    private lateinit var questionUIDelegate: ReviewTabView
    private var startWithMyQuestions: Boolean = false

    private lateinit var pagingNavigatorAdapter: PagingAdapter
    private var isQuestionErrorVisible = false
    private var recentQueryText: String? = null
    private lateinit var mContext: Context

    companion object Factory {
        private const val MIN_QUESTION_LENGTH = 5
        private const val MAX_QUESTION_LENGTH = 10000

        /**
         * Sets the fields on the instance directly rather than in an arguments Bundle, so a
         * fragment that the system recreates with its default constructor comes back without
         * klassId or questionUIDelegate. onViewCreated checks for that case.
         */
        fun newInstance(
            klassId: String,
            isTeacherView: Boolean,
            questionUIDelegate: ReviewTabView,
            startWithMyQuestions: Boolean
        ): QuestionFragment {
            val fragment = QuestionFragment()
            fragment.klassId = klassId
            fragment.isTeacherView = isTeacherView
            fragment.questionUIDelegate = questionUIDelegate
            fragment.startWithMyQuestions = startWithMyQuestions
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun createPresenter(): QuestionPresenter2 {
        // Koin builds the presenter with this fragment as its parameter, and the presenter reports
        // back to it through the view callbacks.
        return getKoin()
            .get {
                parametersOf(this@QuestionFragment)
            }
    }

    private fun buildQuestionTooLongMessage(): String {
        val primaryFormat = getString(R.string.question_too_long_error_message)
        // The format receives three values in order: the limit, the current text length and the
        // limit again. With 10,050 characters typed, the values are 10000, 10050 and 10000.
        return String.format(primaryFormat, MAX_QUESTION_LENGTH, etQuestion.text.length, MAX_QUESTION_LENGTH)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val ui = inflater.inflate(R.layout.fragment_klass_question, container, false)
        rootView = ui.findViewById(R.id.view)
        tvQuestionTitle = ui.findViewById(R.id.tv_question_title)
        layoutWriteQuestion = ui.findViewById(R.id.layout_write_question)
        btnWriteQuestion = ui.findViewById(R.id.btn_write_question)
        val tvQuestionsInfo: TextView = ui.findViewById(R.id.tv_questions_info)
        layoutWriteQuestionDetail = ui.findViewById(R.id.layout_write_question_detail)
        chbQuestionNotification = ui.findViewById(R.id.chb_question_notification)
        tvQuestionNotification = ui.findViewById(R.id.tv_question_notification)
        chbSecretQuestion = ui.findViewById(R.id.chb_secret_question)
        tvSecretQuestion = ui.findViewById(R.id.tv_secret_question)
        etQuestion = ui.findViewById(R.id.et_question)
        tvQuestionError = ui.findViewById(R.id.tv_question_error)
        imgEmoji = ui.findViewById(R.id.img_emoji)
        btnSendQuestion = ui.findViewById(R.id.btn_send_question)
        val tvQuestionsWarning: TextView = ui.findViewById(R.id.tv_questions_warning)
        layoutEmptyQuestion = ui.findViewById(R.id.layout_empty_question)
        layoutQuestionDetail = ui.findViewById(R.id.layout_question_detail)
        chbMyQuestion = ui.findViewById(R.id.chb_my_question)
        tvMyQuestion = ui.findViewById(R.id.tv_my_question)
        layoutSearchBar = ui.findViewById(R.id.layout_search_bar)
        etSearch = ui.findViewById(R.id.et_search)
        layoutToggleSearchBar = ui.findViewById(R.id.layout_toggle_search_bar)
        layoutEmptySearchResult = ui.findViewById(R.id.layout_empty_search_result)
        tvEmptyResultQueryFirst = ui.findViewById(R.id.tv_empty_result_query_first)
        tvEmptyResultQuerySecond = ui.findViewById(R.id.tv_empty_result_query_second)
        val tvQuestionSearch: TextView = ui.findViewById(R.id.tv_question_search)
        rvQuestions = ui.findViewById(R.id.rv_questions)
        rvQuestionPaging = ui.findViewById(R.id.rv_question_paging)
        progressBar = ui.findViewById(R.id.pb)
        reloadView = ui.findViewById(R.id.reload_view)
        val reloadText: TextView = ui.findViewById(R.id.reload_text)
        reloadButton = ui.findViewById(R.id.reload_btn)
        viewRootDivider = ui.findViewById(R.id.view_root_divider)
        return ui
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fragment restored without its factory fields can't load anything, so it reopens
        // MainActivity on top of a cleared back stack and closes the current activity.
        if (!this::questionUIDelegate.isInitialized || !this::klassId.isInitialized) {
            val intent = Intent(mContext, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mContext.startActivity(intent)
            (mContext as Activity).finish()
            return
        }

        // Listeners are wired before the first load. If startWithMyQuestions checks the filter box
        // inside setupListeners, a second, filtered search follows about 300 ms after the
        // unfiltered first one.
        setupListeners()
        setupSearch()

        presenter.checkLogin()
        loadQuestions()

        chbMyQuestion.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(mContext, R.drawable.chk_sign_up),
            null,
            null,
            null
        )
        chbSecretQuestion.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(mContext, R.drawable.chk_sign_up),
            null,
            null,
            null
        )
        chbQuestionNotification.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(mContext, R.drawable.chk_sign_up),
            null,
            null,
            null
        )
    }

    private fun loadQuestions() {
        // Always asks for page 1, using the last non-empty query (null when there is none) and the
        // current my-questions flag.
        presenter.searchQuestions(klassId, 1, recentQueryText, onlyMine)
    }

    /**
     * Offline state. Retry reloads only when NetworkUtil reports a network type that is non-null
     * and not the helper's not-connected type; otherwise the click does nothing and the reload
     * view stays visible.
     */
    override fun onEnterQuestion() {
        viewRootDivider.visibility = View.VISIBLE
        applyLoadingMinHeight()
        hideContentViews()
        reloadView.visibility = View.VISIBLE
        reloadButton.setOnClickListener {
            val connectionType = NetworkUtil.getNetworkType(requireContext())
            if (connectionType != null && connectionType != model.notConnectedType) {
                loadQuestions()
                reloadView.visibility = View.GONE
            }
        }
    }

    override fun onLeaveQuestion() {
        // Drops the 250 dp minimum that was set while the list was hidden, so the root can shrink
        // back to its content.
        resetMinHeight()
        rvQuestions.visibility = View.VISIBLE
        viewRootDivider.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    override fun onRefreshQuestions() {
        applyLoadingMinHeight()
        hideContentViews()
        viewRootDivider.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
    }

    override fun showNeedLoginDialog() {
        model.showLoginDialog(requireActivity())
    }

    override fun showMyQuestionUI() {
        chbMyQuestion.visibility = View.VISIBLE
        tvMyQuestion.visibility = View.VISIBLE
    }

    /**
     * Counts as the end of the first load, so the delegate is sent to page 0 the first time.
     */
    override fun onListEmpty() {
        finishFirstLoad()
        layoutQuestionDetail.visibility = View.GONE
        layoutEmptyQuestion.visibility = View.VISIBLE
    }

    // The list screen states are the same as the ones the question rows report.
    override fun showNetworkNotView() = onEnterQuestion()

    override fun hideProgressBar() = onLeaveQuestion()

    override fun showProgressBar() = onRefreshQuestions()

    override fun showEmptyQuestionView() = onListEmpty()

    override fun hideMyQuestionUI() = onListChanged()

    override fun onListChanged() {
        chbMyQuestion.visibility = View.INVISIBLE
        tvMyQuestion.visibility = View.INVISIBLE
    }

    /**
     * Only the page bar is shown here; the list's own visibility is set by setQuestions.
     */
    override fun showPaginationView(page: Int, pageCount: Int, query: String?) {
        rvQuestionPaging.visibility = View.VISIBLE
        pagingNavigatorAdapter.updatePaging(page, pageCount, query)
    }

    override fun showEmptySearchResult(query: String?) {
        // Ends the first load even when query is null, in which case the no-result views stay
        // untouched.
        finishFirstLoad()
        if (query == null) return
        this@QuestionFragment.rvQuestions.visibility = View.GONE
        layoutEmptySearchResult.visibility = View.VISIBLE

        val emptyResultQuery = getString(R.string.klass_empty_search_result_first)
        val emptyResultQueryFormat = String.format(emptyResultQuery, query)
        val spannableString = SpannableString(emptyResultQueryFormat)
        val styleSpan = StyleSpan(Typeface.BOLD)
        // Bolds the first query.length + 1 characters of the formatted message.
        spannableString.setSpan(
            styleSpan,
            0,
            query.length + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvEmptyResultQueryFirst.text = spannableString

        val emptyResultQuerySecond = getString(R.string.klass_empty_search_result_second)

        val spannableStringSecond = SpannableString(emptyResultQuerySecond)
        // The same StyleSpan object is set on a second spannable, where it bolds only the first
        // character.
        spannableStringSecond.setSpan(styleSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvEmptyResultQuerySecond.text = spannableStringSecond
    }

    override fun showLoggedInView() {
        layoutWriteQuestion.visibility = View.VISIBLE
        // This button only opens the writing area; it closes again after a send, in
        // hideWriteQuestionDetail.
        btnWriteQuestion.setOnClickListener {
            if (layoutWriteQuestionDetail.visibility == View.GONE) {
                layoutWriteQuestionDetail.visibility = View.VISIBLE
            }
        }
    }

    override fun setQuestions(questionData: MutableList<KlassQuestionData.QuestionDetail>, page: Int) {
        layoutEmptySearchResult.visibility = View.GONE
        layoutQuestionDetail.visibility = View.VISIBLE
        rvQuestions.visibility = View.VISIBLE
        klassQuestionAdapter.setItems(questionData)
        // The page number goes to the delegate as the section once the list has real dimensions.
        scrollAfterLayout(page)
    }

    private fun setupSearch() {
        // skip(1) drops the current text that textChanges emits on subscription. The one-second
        // debounce waits for typing to pause, and observeOn brings the result back to the main
        // thread, because debounce emits on a background scheduler.
        etSearch.textChanges()
            .skip(1)
            .debounce(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // An empty box is stored as null, so later page-1 reloads and filter toggles
                // search without a query.
                recentQueryText = if (it.isEmpty()) null else it.toString()
            }
            .subscribe(
                { presenter.searchQuestions(klassId, 1, it.toString(), onlyMine) },
                { it.printStackTrace() }
            )
            .addToComposite(disposables)

        layoutToggleSearchBar.setOnClickListener {
            layoutToggleSearchBar.visibility = View.GONE
            layoutSearchBar.visibility = View.VISIBLE
        }

        rvQuestionPaging.isNestedScrollingEnabled = false
        // The adapter outlives the view, so a recreated view reuses it. Its clicks are subscribed
        // for each view, since the view's end disposes the subscription.
        if (!this::pagingNavigatorAdapter.isInitialized) {
            pagingNavigatorAdapter = PagingAdapter(rvQuestionPaging.context)
        }
        rvQuestionPaging.adapter = pagingNavigatorAdapter
        // A page click carries its own query, which is used in place of recentQueryText, and it
        // keeps the current my-questions flag.
        pagingNavigatorAdapter.pageClicks
            .subscribe(
                { presenter.searchQuestions(klassId, it.requiredPage, it.query, onlyMine) },
                { it.printStackTrace() }
            )
            .addToComposite(disposables)

        rvQuestions.layoutManager = LinearLayoutManager(rvQuestions.context)
        rvQuestions.isNestedScrollingEnabled = false
        if (!this::klassQuestionAdapter.isInitialized) {
            klassQuestionAdapter = QuestionAdapter(mContext, model, this@QuestionFragment)
        }
        rvQuestions.adapter = klassQuestionAdapter
    }

    private var onlyMine = false

    private fun setupListeners() {
        btnSendQuestion.setOnClickListener {
            // The writing area is hidden right after the request is sent, whatever its result. The
            // text is cleared only when showAfterQuestionAdded is called.
            presenter.addQuestion2(
                klassId,
                etQuestion.text.toString(),
                chbSecretQuestion.isChecked,
                chbQuestionNotification.isChecked
            )
            hideWriteQuestionDetail()
        }

        tvQuestionNotification.setOnClickListener {
            chbQuestionNotification.isChecked = !chbQuestionNotification.isChecked
        }

        tvSecretQuestion.setOnClickListener {
            chbSecretQuestion.isChecked = !chbSecretQuestion.isChecked
        }

        // The first filter enables or disables the send button on every change, using the
        // 5-character minimum, and drops text that is too short. The second filter passes text
        // only while the error is showing or once the text reaches 10,000 characters. For example,
        // at 10,001 characters the button is disabled and the error appears; deleting back to
        // 9,999 passes because the error is visible, so the button is re-enabled and the layout
        // restored. At exactly 10,000 with no error, neither branch acts.
        etQuestion.textChanges()
            .filter {
                val valid = it.length >= MIN_QUESTION_LENGTH
                if (!valid) {
                    disableSendButton()
                } else {
                    enableSendButton()
                }
                valid
            }
            .filter {
                isQuestionErrorVisible || it.length >= MAX_QUESTION_LENGTH
            }
            .subscribe(
                {
                    if (it.length > MAX_QUESTION_LENGTH) {
                        disableSendButton()
                        showQuestionError()
                    } else if (isQuestionErrorVisible) {
                        // This is reached only for 5 to 10,000 characters, so the first filter has
                        // already enabled the button.
                        enableSendButton()
                        resetQuestionInput()
                    }
                },
                { it.printStackTrace() }
            )
            .addToComposite(disposables)

        // skip(1) ignores the initial checked state. The 300 ms debounce merges quick toggles, and
        // onlyMine is updated before the search so that later search and page requests use the
        // same flag.
        chbMyQuestion.checkedChanges()
            .skip(1)
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { onlyMine = it }
            .subscribe({
                presenter.searchQuestions(klassId, 1, recentQueryText, it)
            }, { it.printStackTrace() })
            .addToComposite(disposables)

        tvMyQuestion.setOnClickListener {
            chbMyQuestion.isChecked = !chbMyQuestion.isChecked
        }

        // Because the subscription above is already active, checking the box here emits a change
        // that passes skip(1) and starts a filtered search.
        if (startWithMyQuestions) {
            chbMyQuestion.isChecked = true
        }
    }

    private fun hideWriteQuestionDetail() {
        layoutWriteQuestionDetail.visibility = View.GONE
    }

    private fun resetQuestionInput() {
        // Restores the no-error layout: 9 dp bottom padding on the input and a 10 dp right margin
        // with no bottom margin on the emoji icon.
        etQuestion.setPadding(etQuestion.paddingLeft, etQuestion.paddingTop, etQuestion.paddingRight, model.dpToPx(mContext, 9))
        val imgEmojiParams = imgEmoji.layoutParams as ConstraintLayout.LayoutParams
        imgEmojiParams.setMargins(0, 0, model.dpToPx(mContext, 10), 0)
        imgEmoji.layoutParams = imgEmojiParams
        tvQuestionError.visibility = View.GONE
        isQuestionErrorVisible = false
    }

    override fun showQuestionCount(count: Int) {
        val strQuestionFormat: String = getString(R.string.klass_question_tab_info_format)
        val strQuestion: String = String.format(strQuestionFormat, count)
        val questionSpannableString = SpannableString(strQuestion)
        val textSize = resources.getDimensionPixelSize(R.dimen.klass_title_number_text)
        // The three-character prefix is bold, and the count uses the larger size.
        questionSpannableString.setSpan(AbsoluteSizeSpan(textSize), strQuestion.indexOfFirst(Char::isDigit), questionSpannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // SpannableString ends one past the last character, so this bolds indices 0 to 2.
        questionSpannableString.setSpan(StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tvQuestionTitle.text = questionSpannableString
    }

    private fun showQuestionError() {
        if (tvQuestionError.visibility != View.VISIBLE) {
            tvQuestionError.visibility = View.VISIBLE
        }
        // The message is rebuilt on each over-limit change, so the shown length follows the text.
        tvQuestionError.text = buildQuestionTooLongMessage()
        // Pads the input by the error label's measured height plus 5 dp, and lifts the emoji icon
        // by that height plus 48 dp, so neither overlaps the label.
        etQuestion.setPadding(etQuestion.paddingLeft, etQuestion.paddingTop, etQuestion.paddingRight, tvQuestionError.measuredHeight + model.dpToPx(mContext, 5))
        val imgEmojiParams = imgEmoji.layoutParams as ConstraintLayout.LayoutParams
        imgEmojiParams.setMargins(0, 0, model.dpToPx(mContext, 10), tvQuestionError.measuredHeight + model.dpToPx(mContext, 48))
        imgEmoji.layoutParams = imgEmojiParams
        if (!isQuestionErrorVisible) {
            isQuestionErrorVisible = true
        }
    }

    private fun hideContentViews() {
        layoutEmptyQuestion.visibility = View.GONE
        layoutEmptySearchResult.visibility = View.GONE
        rvQuestions.visibility = View.GONE
        rvQuestionPaging.visibility = View.GONE
    }

    override fun showAfterQuestionAdded(questionDataDetail: KlassQuestionData.QuestionDetail) {
        // Clearing the text emits a zero-length change, which disables the send button through the
        // minimum-length filter. The list then reloads at page 1.
        etQuestion.setText("")
        loadQuestions()
    }

    private fun disableSendButton() {
        btnSendQuestion.isEnabled = false
    }

    private fun enableSendButton() {
        btnSendQuestion.isEnabled = true
    }

    private lateinit var klassQuestionAdapter: QuestionAdapter

    private var isFirstLoad = true

    /**
     * Only the first call moves the delegate, to page 0; any later call, including from
     * scrollAfterLayout, is a no-op.
     */
    private fun finishFirstLoad() {
        if (isFirstLoad) questionUIDelegate.showPage(0)
        isFirstLoad = false
    }

    private fun applyLoadingMinHeight() {
        // Keeps the root at least 250 dp tall while the list is hidden, so the area doesn't
        // collapse during loading or the offline state.
        rootView.minHeight = model.dpToPx(requireContext(), 250)
    }

    private fun resetMinHeight() {
        rootView.minHeight = 0
    }

    // Notifies the delegate once the question list has been measured
    private fun scrollAfterLayout(section: Int) {
        rvQuestions.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val w = rvQuestions.measuredWidth
                val h = rvQuestions.measuredHeight
                // Layout passes with zero width or height are ignored, and the listener stays
                // registered until one reports a measured size.
                if (w > 0 && h > 0) {
                    rvQuestions.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // On the first load the delegate is sent to the given section, and also shown
                    // its empty view when the fragment was opened on my questions; on later loads
                    // it receives showErrorView.
                    if (isFirstLoad) {
                        questionUIDelegate.showPage(section)
                        if (startWithMyQuestions) {
                            questionUIDelegate.showEmptyView()
                        }
                    } else {
                        questionUIDelegate.showErrorView()
                    }
                    // Clearing the flag here and in finishFirstLoad means whichever runs first
                    // decides the first-load handling.
                    isFirstLoad = false
                }
            }
        })
    }
}

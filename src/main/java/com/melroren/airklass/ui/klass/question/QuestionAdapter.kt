/*
 * Shows a list of question records in a RecyclerView, each row with the author's thumbnail, name,
 * relative time, text, optional video info and nested answers, and lets the user edit or delete
 * their own questions. The adapter owns the item list and a destroy signal. Every holder
 * subscribes to that signal when created and puts its per-bind subscriptions into the adapter's
 * composite, so detaching the adapter tells each holder's presenter to tear down and drops all
 * streams. Binding runs through accept, which resets edit state, fills the views and wires length
 * validation and, for the user's own questions, the edit and delete actions. Edits and deletes go
 * through the injected presenter, whose showAfter callbacks update the list and notify the
 * delegate.
 */
package com.melroren.airklass.ui.klass.question

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.melroren.airklass.R
import com.melroren.airklass.base.Consumer
import com.melroren.airklass.base.addToComposite
import com.melroren.airklass.base.customui.AirKlassHighlightTextView
import com.melroren.airklass.model.AirKlassHelper
import com.melroren.airklass.model.DateTextFormatter
import com.melroren.airklass.model.GlideHelper
import com.melroren.airklass.question.model.KlassQuestionData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.time.Instant
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * The context loads images, strings and drawables and is passed to the login dialog;
 * showDeleteDialog casts it to Activity, so that cast must succeed whenever a delete is started.
 */
class QuestionAdapter(
    private val context: Context,
    private val mGlobals: AirKlassHelper,
    private val klassQuestionUIDelegate: QuestionAdapterDelegate
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for the rows. setItems replaces it wholesale, and the holder callbacks edit it
     * in place at the holder's bindingAdapterPosition.
     */
    private val items = ArrayList<KlassQuestionData.QuestionDetail>()

    /**
     * One emission reaches every holder created so far, because each holder subscribes in its init
     * block; onDestroyed then calls presenter.onViewDestroy.
     */
    private val destroySubject = PublishSubject.create<Unit>()
    /**
     * Holds each holder's destroy subscription and its bindDisposables composite, so one clear on
     * detach disposes both kinds.
     */
    private val disposables = CompositeDisposable()

    /**
     * Host callbacks. The first three are driven by the presenter through the holder's view
     * methods, and the last two are driven by deletions in showAfterQuestionDeleted.
     */
    interface QuestionAdapterDelegate {
        fun onEnterQuestion()
        fun onLeaveQuestion()
        fun onRefreshQuestions()
        fun onListEmpty()
        fun onListChanged()
    }

    /**
     * True if at least one remaining item is marked as the user's; false for an empty list.
     */
    private fun hasOwnQuestions(): Boolean {
        return items.any { questionDetail -> questionDetail.isMyQuestion }
    }

    override fun getItemCount(): Int = items.count()

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * don't reach the adapter until setItems is called again.
     */
    fun setItems(data: List<KlassQuestionData.QuestionDetail>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * onCreateViewHolder only ever creates QuestionViewHolder, so the type check always passes for
     * holders made by this adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is QuestionViewHolder) {
            holder.accept(items[position])
        }
    }

    // Answers inherit the secret flag of their question
    private fun applyAnswerState(answers: List<KlassQuestionData.QuestionDetail.Answer>?, isSecret: Boolean): List<KlassQuestionData.QuestionDetail.Answer> {
        // Null answers become an empty list. Otherwise the answer objects are changed in place and
        // the same list is returned, so questionDetail.answers also carries the flag afterwards; a
        // secret question with two answers leaves both answers with isSecret = true.
        if (answers == null) return listOf()
        answers.forEach { answer ->
            answer.isSecret = isSecret
        }
        return answers
    }

    /**
     * viewType is ignored: every type inflates the same row layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_klass_question, parent, false)
        return QuestionViewHolder(view)
    }

    /**
     * The destroy signal has to be sent before the clear, because clear disposes the very
     * subscriptions that would deliver it and onDestroyed would never run.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        destroySubject.onNext(Unit)
        disposables.clear()
    }

    // Every position gets its own view type, so holders are never reused across items
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Acts as the row's binder through Consumer.accept, as the presenter's view through
     * QuestionView, and as a KoinComponent so it can inject its presenter.
     */
    inner class QuestionViewHolder(v: View) : RecyclerView.ViewHolder(v), Consumer<KlassQuestionData.QuestionDetail>, QuestionView, KoinComponent {
        /**
         * Set while the too-long error is shown; shouldCheckLength and onTextChanged read it to
         * decide whether the error must be hidden again.
         */
        private var errorVisible = false
        /**
         * Toggle state for the answers section; accept resets it to collapsed on each bind.
         */
        private var answersExpanded = false

        private val thumbnail = v.findViewById<ImageView>(R.id.img_question_thumbnail)
        private val questionName = v.findViewById<TextView>(R.id.tv_question_name)
        private val time = v.findViewById<TextView>(R.id.tv_question_time)
        private val toggleImage = v.findViewById<ImageView>(R.id.img_toggle_question)
        private val waitAnswer = v.findViewById<TextView>(R.id.tv_wait_answer)
        private val secretLayout = v.findViewById<ConstraintLayout>(R.id.layout_secret_question)
        private val detailLayout = v.findViewById<ConstraintLayout>(R.id.layout_question_detail)
        private val videoInfo = v.findViewById<TextView>(R.id.tv_question_video_info)
        private val detailText = v.findViewById<AirKlassHighlightTextView>(R.id.tv_question_detail)
        private val answers = v.findViewById<RecyclerView>(R.id.rv_answers)
        private val myQuestion = v.findViewById<TextView>(R.id.tv_my_question)
        private val modifyLayout = v.findViewById<ConstraintLayout>(R.id.layout_modify)
        private val modifyText = v.findViewById<TextView>(R.id.tv_modify)
        private val deleteText = v.findViewById<TextView>(R.id.tv_delete)
        private val modifyGroup = v.findViewById<Group>(R.id.group_modify_question)
        private val notificationCheck = v.findViewById<CheckBox>(R.id.chb_question_notification)
        private val secretCheck = v.findViewById<CheckBox>(R.id.chb_secret_question)
        private val questionInput = v.findViewById<EditText>(R.id.et_question)
        private val errorText = v.findViewById<TextView>(R.id.tv_question_error)
        private val emojiImage = v.findViewById<ImageView>(R.id.img_emoji)
        private val modifyButton = v.findViewById<Button>(R.id.btn_modify_question)
        private val cancelButton = v.findViewById<Button>(R.id.btn_cancel)

        /**
         * Resolved lazily by Koin on first access, with this holder passed as the parameter.
         */
        private val presenter by inject<QuestionPresenter> { parametersOf(this) }

        // Subscriptions made by accept; replaced on every bind.
        private val bindDisposables = CompositeDisposable()

        /**
         * Runs once per holder. Adding bindDisposables to the adapter composite means a detach
         * also disposes whatever the latest bind subscribed.
         */
        init {
            destroySubject
                .subscribe(this::onDestroyed, this::logError)
                .addToComposite(disposables)
            disposables.add(bindDisposables)
        }

        /**
         * Presenter-facing view calls are forwarded to the host delegate: this one to
         * onEnterQuestion, the next two to onLeaveQuestion and onRefreshQuestions.
         */
        override fun showNetworkNotView() {
            klassQuestionUIDelegate.onEnterQuestion()
        }

        override fun hideProgressBar() {
            klassQuestionUIDelegate.onLeaveQuestion()
        }

        override fun showProgressBar() {
            klassQuestionUIDelegate.onRefreshQuestions()
        }

        override fun showNeedLoginDialog() {
            mGlobals.showLoginDialog(context)
        }

        /**
         * Clearing first stops the previous bind's text watcher and submit stream from stacking up
         * on repeated binds. The edit form is then hidden and the read-only detail shown.
         */
        override fun accept(questionDetail: KlassQuestionData.QuestionDetail) {
            bindDisposables.clear()
            modifyGroup.visibility = View.GONE
            detailLayout.visibility = View.VISIBLE
            // collapseAnswers also switches the toggle icon to closed and hides the modify bar if
            // it is visible.
            if (answersExpanded) {
                answersExpanded = false
                collapseAnswers(questionDetail)
            }

            // A secret question shows its text only to its owner, and the secret banner as well.
            if (questionDetail.isSecret) {
                detailText.visibility = if (questionDetail.isMyQuestion) View.VISIBLE else View.GONE
                secretLayout.visibility = View.VISIBLE
            }
            else {
                detailText.visibility = View.VISIBLE
                secretLayout.visibility = View.GONE
            }

            val glideRequest = GlideHelper.with(context)
            glideRequest.load(questionDetail.userImages.small).circleCrop().into(thumbnail)
            // RxBinding's textChanges emits the current text right away on subscribe, so binding
            // with an empty input disables the send button at once. validateLength drops texts
            // under 5 characters, and shouldCheckLength passes only texts of 10000 or more, or any
            // text while the error is showing.
            questionInput.textChanges()
                .filter(this::validateLength)
                .filter(this::shouldCheckLength)
                .subscribe(this::onTextChanged, this::logTextError)
                .addToComposite(bindDisposables)

            questionName.text = questionDetail.userName
            time.text = DateTextFormatter.INSTANCE.formatTimeAgo(context, questionDetail.modified, Instant.now())

            // The line limit is lifted before the text is set, so the lineCount read after layout
            // reflects the full wrapped text and not a limit left from an earlier bind.
            detailText.maxLines = Integer.MAX_VALUE
            detailText.text = questionDetail.question
            // lineCount is only valid after layout, so the line-limit decision is posted to run
            // once the view has been measured.
            detailText.post {
                adjustLineLimit(questionDetail)
            }

            val highlightQuery = questionDetail.queryString
            if (!highlightQuery.isNullOrEmpty()) {
                detailText.setHighLightedText(highlightQuery)
            }

            val video = questionDetail.video
            if (video != null) {
                videoInfo.visibility = View.VISIBLE
                // The string resource is filled with the section title and then the video title.
                videoInfo.text = context.getString(R.string.question_video_info).format(video.sectionTitle, video.videoTitle)
            }
            else {
                videoInfo.visibility = View.GONE
            }

            // A fresh layout manager and a fresh answers adapter are created on every bind; when
            // the answers are hidden the adapter is set to null, which leaves the list empty.
            if (hasVisibleAnswers(questionDetail)) {
                answers.layoutManager =  LinearLayoutManager(answers.context)
                answers.isNestedScrollingEnabled = false
                val answerData = applyAnswerState(questionDetail.answers, questionDetail.isSecret)
                answers.adapter = QuestionAdapter2(answers.context, questionDetail.isMyQuestion, questionDetail.userName, answerData)
            }
            else {
                answers.adapter = null
            }

            // Based only on whether answers exist, so a secret question owned by someone else that
            // has answers shows neither the answers nor the waiting label.
            waitAnswer.visibility = if (questionDetail.answers.isNullOrEmpty()) View.VISIBLE else View.GONE

            // Click listeners and the throttled submit stream are attached only for the user's own
            // questions. Other questions hide the label and the edit and delete actions.
            if (questionDetail.isMyQuestion) {
                setCheckboxIcons()
                showMyQuestionLabel()
                modifyText.setOnClickListener {
                    onModifyClick(questionDetail, it)
                }

                cancelButton.setOnClickListener {
                    onCancelClick(it)
                }

                // throttleFirst lets only the first click in each 250 ms window through. doOnNext
                // issues the presenter call, and onModifySuccess then leaves edit mode right away,
                // without waiting for the presenter's result.
                modifyButton.clicks()
                    .throttleFirst(250, TimeUnit.MILLISECONDS)
                    .doOnNext { onModifySubmit(questionDetail, it) }
                    .subscribe(this::onModifySuccess, this::logModifyError)
                    .addToComposite(bindDisposables)

                deleteText.setOnClickListener {
                    onDeleteClick(questionDetail, it)
                }
            }
            else {
                hideMyQuestionLabel()
                hideModifyLayout()
            }
        }

        private fun onCancelClick(view: View) {
            exitModifyMode()
        }

        private fun logModifyError(error: Throwable) {
            error.printStackTrace()
        }

        private fun onModifySuccess(unit: Unit) {
            exitModifyMode()
        }

        /**
         * Sends the id as a string, the current input text and the current checkbox states.
         */
        private fun onModifySubmit(questionDetail: KlassQuestionData.QuestionDetail, unit: Unit) {
            presenter.modifyQuestion(questionDetail.questionId.toString(),
                questionInput.text.toString(),
                secretCheck.isChecked,
                notificationCheck.isChecked)
        }

        /**
         * The checkboxes are pre-filled from the stored flags before the form is shown, so an
         * unchanged submit keeps them.
         */
        private fun onModifyClick(questionDetail: KlassQuestionData.QuestionDetail, view: View) {
            setCheckboxes(questionDetail.isSecret, questionDetail.isReceiveNotification)
            enterModifyMode()
        }

        private fun onDeleteClick(questionDetail: KlassQuestionData.QuestionDetail, view: View) {
            showDeleteDialog(questionDetail.questionId.toString())
        }

        /**
         * For example, 10001 characters disable the send button and show the error. Going back to
         * 9999 while the error is visible enables the button and hides the error. Texts in
         * between, with no error showing, never reach here.
         */
        private fun onTextChanged(sequence: CharSequence) {
            if (sequence.length > 10000) {
                disableSendButton()
                showErrorMessage()
            }
            else if (errorVisible) {
                enableSendButton()
                hideErrorMessage()
            }
        }

        private fun logTextError(error: Throwable) {
            error.printStackTrace()
        }

        /**
         * Only lets texts through that could change the error state: any text while the error is
         * shown, or a text at or over the 10000 limit.
         */
        private fun shouldCheckLength(it: CharSequence): Boolean {
            return errorVisible || it.length >= 10000
        }

        // Enables the send button only when the question has at least 5 characters
        private fun validateLength(it: CharSequence): Boolean {
            // Has a side effect inside a filter: the button state changes for every emission,
            // including the ones it then drops.
            val isValidLength = it.length >= 5
            if (!isValidLength) {
                disableSendButton()
            }
            else {
                enableSendButton()
            }

            return isValidLength
        }

        private fun setCheckboxes(isSecret: Boolean, receiveNotification: Boolean) {
            secretCheck.isChecked = isSecret
            notificationCheck.isChecked = receiveNotification
        }

        /**
         * Restores the normal layout: 9dp bottom padding on the input and a 10dp right margin with
         * no bottom margin on the emoji icon.
         */
        private fun hideErrorMessage() {
            val layoutParams = emojiImage.layoutParams as ConstraintLayout.LayoutParams
            questionInput.setPadding(
                questionInput.paddingLeft,
                questionInput.paddingTop,
                questionInput.paddingRight,
                mGlobals.dpToPx(context, 9))
            layoutParams.setMargins(0, 0, mGlobals.dpToPx(context, 10), 0)
            emojiImage.layoutParams = layoutParams
            errorText.visibility = View.GONE
            errorVisible = false
        }

        /**
         * The input's bottom padding becomes the error text's measured height plus 5dp, and the
         * emoji is lifted by that height plus 48dp, so neither overlaps the message.
         */
        private fun showErrorMessage() {
            if (errorText.visibility != View.VISIBLE) errorText.visibility = View.VISIBLE
            errorText.text = buildErrorMessage()
            questionInput.setPadding(
                questionInput.paddingLeft,
                questionInput.paddingTop,
                questionInput.paddingRight,
                errorText.measuredHeight + mGlobals.dpToPx(context, 5))

            val layoutParams = emojiImage.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, 0, mGlobals.dpToPx(context, 10), errorText.measuredHeight + mGlobals.dpToPx(context, 48))
            emojiImage.layoutParams = layoutParams

            if (!errorVisible) {
                errorVisible = true
            }
        }

        /**
         * The format arguments are the limit, the current length and the limit again, for example
         * 10000, 10234, 10000.
         */
        private fun buildErrorMessage(): String {
            return context.getString(R.string.question_too_long_error_message).format(
                10000,
                questionInput.text.length,
                10000
            )
        }

        private fun disableSendButton() {
            modifyButton.isEnabled = false
        }

        private fun enableSendButton() {
            modifyButton.isEnabled = true
        }

        /**
         * Both checkboxes get the same left drawable, set only when the user's own question is
         * bound.
         */
        private fun setCheckboxIcons() {
            secretCheck.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.chk_sign_up), null, null, null)
            notificationCheck.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.chk_sign_up), null, null, null)
        }

        private fun showMyQuestionLabel() {
            myQuestion.visibility = View.VISIBLE
        }

        private fun hideMyQuestionLabel() {
            myQuestion.visibility = View.GONE
        }

        /**
         * Replaces the item at this holder's current position and rebinds it, so accept runs again
         * with the modified data.
         */
        override fun showAfterQuestionModified(questionDataDetail: KlassQuestionData.QuestionDetail) {
            items[bindingAdapterPosition] = questionDataDetail
            notifyItemChanged(bindingAdapterPosition)
        }

        /**
         * Removes the item by this holder's position. The delegate gets onListEmpty when the last
         * item is gone, onListChanged when items remain but none is the user's, and neither call
         * otherwise.
         */
        override fun showAfterQuestionDeleted(questionId: String) {
            items.removeAt(bindingAdapterPosition)
            notifyItemRemoved(bindingAdapterPosition)

            if (items.isEmpty()) {
                klassQuestionUIDelegate.onListEmpty()
            }
            else if (!hasOwnQuestions()) {
                klassQuestionUIDelegate.onListChanged()
            }
        }

        private fun showModifyLayout() {
            modifyLayout.visibility = View.VISIBLE
        }

        private fun hideModifyLayout() {
            modifyLayout.visibility = View.GONE
        }

        /**
         * setText fires textChanges, so the copied text is validated at once and the send button
         * state matches it. The modify bar is hidden while the form is open.
         */
        private fun enterModifyMode() {
            questionInput.setText(detailText.text)
            modifyGroup.visibility = View.VISIBLE
            detailLayout.visibility = View.GONE
            hideModifyLayout()
        }

        /**
         * Clearing the input fires textChanges with length 0, which disables the send button until
         * the user types again.
         */
        private fun exitModifyMode() {
            questionInput.setText("")
            modifyGroup.visibility = View.GONE
            detailLayout.visibility = View.VISIBLE
            showModifyLayout()
        }

        private fun onDestroyed(unit: Unit) {
            presenter.onViewDestroy()
        }

        private fun logError(exception: Throwable) {
            exception.printStackTrace()
        }

        // Answers are shown when the question is public or owned by the user and has at least one answer
        private fun hasVisibleAnswers(questionDetail: KlassQuestionData.QuestionDetail): Boolean {
            // For example, a secret question of another user with 3 answers gives false, and the
            // same question owned by the user gives true.
            return ((!questionDetail.isSecret || questionDetail.isMyQuestion) && !questionDetail.answers.isNullOrEmpty())
        }

        /**
         * Three cases after layout. A text of two or more lines is collapsed to one ellipsized
         * line, the modify bar is hidden and the toggle is shown. A single line with visible
         * answers shows the toggle and leaves the modify bar as it is. Otherwise the toggle is
         * hidden and the modify bar is shown for the user's own questions.
         */
        private fun adjustLineLimit(questionDetail: KlassQuestionData.QuestionDetail) {
            if (detailText.lineCount > 1 || hasVisibleAnswers(questionDetail)) {
                if (detailText.lineCount > 1) {
                    collapseText()
                    hideModifyLayout()
                }
                toggleImage.setOnClickListener {
                    onToggleClick(questionDetail, it)
                }
                toggleImage.visibility = View.VISIBLE
            }
            else {
                toggleImage.visibility = View.GONE
                if (questionDetail.isMyQuestion) {
                    showModifyLayout()
                }
            }
        }

        /**
         * The answers follow answersExpanded, while the text state is read from maxLines, so each
         * click flips both independently of each other.
         */
        private fun onToggleClick(questionDetail: KlassQuestionData.QuestionDetail, view: View) {
            if (answersExpanded) {
                answersExpanded = false
                collapseAnswers(questionDetail)
            }
            else {
                answersExpanded = true
                expandAnswers(questionDetail)
            }

            if (detailText.maxLines == 1) {
                expandText()
            }
            else {
                collapseText()
            }
        }

        /**
         * Answers are hidden only when they are visible for this user; the modify bar is hidden as
         * well.
         */
        private fun collapseAnswers(questionDetail: KlassQuestionData.QuestionDetail) {
            toggleImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_closed))

            if (hasVisibleAnswers(questionDetail)) {
                answers.visibility = View.GONE
            }

            if (modifyLayout.visibility == View.VISIBLE) {
                hideModifyLayout()
            }
        }

        /**
         * Showing the modify bar for own questions puts the edit and delete actions back next to
         * the expanded answers.
         */
        private fun expandAnswers(questionDetail: KlassQuestionData.QuestionDetail) {
            toggleImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_opened))

            if (hasVisibleAnswers(questionDetail)) {
                answers.visibility = View.VISIBLE
            }

            if (questionDetail.isMyQuestion) {
                showModifyLayout()
            }
        }

        /**
         * Text becomes selectable only in its expanded, unlimited form.
         */
        private fun expandText() {
            detailText.maxLines = Integer.MAX_VALUE
            detailText.ellipsize = null
            detailText.setTextIsSelectable(true)
        }

        /**
         * One line with a trailing ellipsis; selection is turned off so taps don't start a text
         * selection on the shortened text.
         */
        private fun collapseText() {
            detailText.maxLines = 1
            detailText.ellipsize = TextUtils.TruncateAt.END
            detailText.setTextIsSelectable(false)
        }

        private fun showDeleteDialog(questionId: String) {
            // No dialog is opened for an Activity that is finishing, because showing a window for
            // it can fail.
            if (!(context as Activity).isFinishing) {
                val dialogBuilder = AlertDialog.Builder(context)
                // Both buttons route to onDeleteConfirm, which acts only on the positive button;
                // the negative one just lets the dialog close.
                dialogBuilder.setMessage(dialogBuilder.context.getString(R.string.klass_question_delete_dialog_message))
                    .setPositiveButton(R.string.action_delete) { dialogInterface, i ->
                        onDeleteConfirm(questionId, dialogInterface, i)
                    }
                    .setNegativeButton(R.string.action_cancel) { dialogInterface, i ->
                        onDeleteConfirm(questionId, dialogInterface, i)
                    }

                val dialog = dialogBuilder.create()
                dialog.show()
            }
        }

        private fun onDeleteConfirm(questionId: String, dialogInterface: DialogInterface, i: Int) {
            // The button id from DialogInterface decides: only BUTTON_POSITIVE asks the presenter
            // to delete the question.
            when(i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    presenter.deleteQuestion(questionId)
                }
            }
        }
    }
}

/*
 * Runs the first step of account deletion: the user must tick two acknowledgement checkboxes and,
 * when the "user_credits" argument is anything but "0", also choose one of two refund radio
 * buttons. onCreateView binds the views, then onViewCreated wires RxBinding click and
 * checked-change streams into three BehaviorSubjects that feed one combineLatest. That combined
 * stream enables Next only when both boxes are checked and the latest refund value is false, which
 * needs the no-refund button to be picked if credits exist. Next swaps in
 * DeleteUserConfirmFragment and keeps this step on the back stack.
 */
package com.melroren.airklass.ui.user.deleteuser.agreement;

import android.content.Context;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding3.view.RxView;
import com.jakewharton.rxbinding3.widget.RxCompoundButton;
import com.melroren.airklass.R;
import com.melroren.airklass.base.BaseFragment;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.ui.user.deleteuser.confirm.DeleteUserConfirmFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.koin.android.ext.android.ComponentCallbackExtKt;

import java.util.regex.Pattern;

import io.reactivex.Observable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;
import io.reactivex.subjects.BehaviorSubject;

public final class DeleteUserAgreementFragment extends BaseFragment {

    private TextView tvStep;

    private ConstraintLayout layoutRefund;
    private TextView tvRefundCashInfo;
    private RadioButton rbRefund;
    private TextView tvRefund;

    private ConstraintLayout layoutRefundDetailInfo;
    private RadioButton rbWithoutRefund;
    private TextView tvWithoutRefund;

    private ConstraintLayout layoutAgreement;
    private CheckBox chbImpossibilityVideo;
    private TextView tvImpossibilityVideo;
    private CheckBox chbImpossibilityRestore;
    private TextView tvImpossibilityRestore;

    private Button btnNext;

    /**
     * Captured in onAttach, which runs before onViewCreated, so it is set whenever the setup code
     * reads it.
     */
    private Context mContext;

    // Resolved lazily from Koin on first use
    private final Lazy<AirKlassHelper> creditsModel = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            () -> ComponentCallbackExtKt.getKoin(this)
                    .get(Reflection.getOrCreateKotlinClass(AirKlassHelper.class), null, null));

    /**
     * The first call resolves AirKlassHelper from Koin; the SYNCHRONIZED lazy makes every later
     * call, from any thread, return that same instance.
     */
    private AirKlassHelper getCreditsModel() {
        return creditsModel.getValue();
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Only binds views to fields; onViewCreated dereferences every one of them, so this must have
     * run first.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_delete_user_agreement, container, false);

        tvStep = view.findViewById(R.id.tv_step);
        layoutRefund = view.findViewById(R.id.layout_refund);
        tvRefundCashInfo = view.findViewById(R.id.tv_refund_cash_info);
        rbRefund = view.findViewById(R.id.rb_refund);
        tvRefund = view.findViewById(R.id.tv_refund);
        layoutRefundDetailInfo = view.findViewById(R.id.layout_refund_detail_info);
        rbWithoutRefund = view.findViewById(R.id.rb_without_refund);
        tvWithoutRefund = view.findViewById(R.id.tv_without_refund);
        layoutAgreement = view.findViewById(R.id.layout_agreement);
        chbImpossibilityVideo = view.findViewById(R.id.chb_impossibility_video);
        tvImpossibilityVideo = view.findViewById(R.id.tv_impossibility_video);
        chbImpossibilityRestore = view.findViewById(R.id.chb_impossibility_restore);
        tvImpossibilityRestore = view.findViewById(R.id.tv_impossibility_restore);
        btnNext = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the first-step template's placeholder with the localized step label.
        tvStep.setText(String.format(getString(R.string.delete_user_step_first), getResources().getString(R.string.step)));
        // Used when no arguments bundle exists; below, a missing key makes getString return null,
        // which also falls back to "0".
        String userCredits = "0";
        Bundle args = getArguments();
        if (args != null) {
            userCredits = args.getString("user_credits");
            userCredits = (userCredits != null ? userCredits : "0");
        }

        // combineLatest below emits nothing until each subject holds a value. checkedChanges emits
        // the current checked state on subscription, so the two agreement subjects get false at
        // once, while needToRefundCredits gets its first value only from the no-credit branch or
        // from a radio button being checked.
        BehaviorSubject<Boolean> videoAgreement = BehaviorSubject.create();
        BehaviorSubject<Boolean> restoreAgreement = BehaviorSubject.create();
        BehaviorSubject<Boolean> needToRefundCredits = BehaviorSubject.create();

        // Next starts out not activated, disabled and dimmed. Its enabled state and alpha are later
        // driven only by the combined agreement stream.
        btnNext.setActivated(false);
        btnNext.setEnabled(false);
        btnNext.setAlpha(0.3F);
        chbImpossibilityVideo.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.chk_sign_up));
        chbImpossibilityRestore.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.chk_sign_up));

        // An exact string comparison, so only "0" or a missing value hides the refund section; any
        // other text, such as "1500", takes this branch and is parsed as an int.
        if (!"0".equals(userCredits)) {
            // 사용자의 크레딧이 있으면 환불 관련 옵션을 제일 위에 표시한다.
            layoutRefund.setVisibility(View.VISIBLE);

            // The resource string is compiled as a regex, so any regex metacharacters in it act as
            // syntax; text in tvRefund that matches it becomes a link.
            Pattern termsOfAgreement = Pattern.compile(getResources().getString(R.string.setting_agreement));
            tvRefundCashInfo.setText(String.format(
                    mContext.getString(R.string.delete_user_refund_cash_info),
                    getCreditsModel().formatPrice(getContext(), Integer.parseInt(userCredits))
            ));
            // Linkify builds each link URL from the scheme plus the transformed match, so
            // returning an empty string makes every matched span open exactly the given URL.
            final Linkify.TransformFilter emptyLinkText = (matcher, s) -> "";
            Linkify.addLinks(tvRefund, termsOfAgreement, "https://www.service.example/terms", null, emptyLinkText);
            tvRefund.setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.gray_500));

            // The label toggles instead of setting, so a second click can also uncheck rbRefund,
            // which tapping the radio button itself does not do.
            ExtensionsKt.plusAssign(
                    RxView.clicks(tvRefund)
                            .subscribe(
                                    // When radio button text clicked, toggle radio button
                                    unit -> rbRefund.setChecked(!rbRefund.isChecked()),
                                    it -> { it.printStackTrace(); }
                            ),
                    disposables
            );

            ExtensionsKt.plusAssign(
                    RxView.clicks(tvWithoutRefund)
                            .subscribe(
                                    // When radio button text clicked, toggle radio button
                                    unit -> rbWithoutRefund.setChecked(!rbWithoutRefund.isChecked()),
                                    it -> { it.printStackTrace(); }
                            ),
                    disposables
            );


        } else {
            // 사용자의 크레딧이 없으면 환불 관련 옵션을 표시하지 않고
            // 서비스 사용에 대한 약관만 표시한다
            needToRefundCredits.onNext(false);
            // The false emitted just above is retained by the BehaviorSubject and replayed when
            // combineLatest subscribes later, so without credits Next needs no refund choice.
            layoutRefund.setVisibility(View.GONE);
            // Without the refund section, a 12 dp top gap, converted by the helper, is added above
            // the agreement block.
            layoutAgreement.setPadding(0, getCreditsModel().dpToPx(getContext(), 12), 0, 0);
        }

        // Toggling the checkbox here also fires its checkedChanges subscription below, so label
        // clicks update the agreement state.
        ExtensionsKt.plusAssign(
                RxView.clicks(tvImpossibilityVideo)
                        .subscribe(
                                // When check box text clicked, toggle check box
                                unit -> chbImpossibilityVideo.setChecked(!chbImpossibilityVideo.isChecked()),
                                it -> { it.printStackTrace(); }
                        ),
                disposables
        );

        ExtensionsKt.plusAssign(
                RxView.clicks(tvImpossibilityRestore)
                        .subscribe(
                                // When check box text clicked, toggle check box
                                unit -> chbImpossibilityRestore.setChecked(!chbImpossibilityRestore.isChecked()),
                                it -> { it.printStackTrace(); }
                        ),
                disposables
        );

        // The two radio buttons are made mutually exclusive by hand.
        ExtensionsKt.plusAssign(
                RxCompoundButton.checkedChanges(rbRefund).subscribe(checked -> {
                    // Disable other radio button
                    if (checked) {
                        // checked is true here, so this unchecks the other button; its subscriber
                        // receives false and does nothing on false.
                        rbWithoutRefund.setChecked(!checked);
                        layoutRefundDetailInfo.setVisibility(View.VISIBLE);
                        // A true value keeps Next disabled whatever the checkboxes say: both boxes
                        // ticked with a refund chosen gives true && true && !true = false.
                        needToRefundCredits.onNext(true);
                    } else {
                        // Unchecking rbRefund, by its label or through rbWithoutRefund, only hides
                        // the details; needToRefundCredits keeps its previous value.
                        layoutRefundDetailInfo.setVisibility(View.GONE);
                    }
                }), disposables);

        ExtensionsKt.plusAssign(
                RxCompoundButton.checkedChanges(rbWithoutRefund).subscribe(checked -> {
                    // Disable other radio button
                    if (checked) {
                        // Unchecking rbRefund runs its subscriber's else branch, hiding the refund
                        // details, before false is emitted here.
                        rbRefund.setChecked(!checked);
                        needToRefundCredits.onNext(false);
                    }
                }), disposables);

        ExtensionsKt.plusAssign(
                RxCompoundButton.checkedChanges(chbImpossibilityVideo).subscribe(checked -> {
                    videoAgreement.onNext(checked);
                }), disposables);

        ExtensionsKt.plusAssign(
                RxCompoundButton.checkedChanges(chbImpossibilityRestore).subscribe(checked -> {
                    restoreAgreement.onNext(checked);
                }), disposables);

        // Recomputes on every emission from any of the three subjects; for example, video true,
        // restore true and needToRefund false gives true and enables Next.
        ExtensionsKt.plusAssign(
                Observable.combineLatest(videoAgreement, restoreAgreement, needToRefundCredits,
                        (Boolean videoAgree, Boolean restoreAgree, Boolean needToRefund) -> (videoAgree && restoreAgree && !needToRefund))
                        .subscribe(agreed -> {
                            btnNext.setEnabled(agreed);
                            // Alpha tracks the enabled state: 1 when allowed, and otherwise the
                            // same 0.3 used at setup.
                            if (agreed) btnNext.setAlpha(1F); else btnNext.setAlpha(0.3F);
                        }),
                disposables
        );

        ExtensionsKt.plusAssign(
                RxView.clicks(btnNext)
                        .subscribe(unit -> {
                            // getActivity returns null once the fragment is detached, and the
                            // click is then ignored.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                // Replaces whatever fragment is in layout_delete_user_frame;
                                // addToBackStack lets Back return to this step.
                                // DeleteUserConfirmFragment is created without arguments.
                                activity.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.layout_delete_user_frame, new DeleteUserConfirmFragment())
                                        .addToBackStack(null)
                                        .commit();
                            }
                        }),
                disposables
        );
    }
}

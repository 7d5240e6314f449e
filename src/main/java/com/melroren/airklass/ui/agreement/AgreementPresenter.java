/*
 * Submits each list given to showAgreements through the repository and reports progress and
 * completion to the AgreementView. The constructor builds the whole pipeline once: a
 * PublishSubject carries the lists, progress is shown, the submission's outcome is wrapped in a
 * ResponseToGetAgreeWithAgreementSubject, delivery moves to the main thread and progress is
 * hidden. The subscription sits in the inherited disposables, so clearing them ends the pipeline.
 */
package com.melroren.airklass.ui.agreement;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.agreement.repository.AgreementRepository;
import com.melroren.airklass.agreement.model.AgreementDataDetail;

import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public final class AgreementPresenter extends BaseKoinObject implements AgreementListView {

  private final AgreementView agreementView;
  private final AgreementRepository agreementDataSource;

  /**
   * A PublishSubject keeps no past values, so a list sent after the pipeline has ended is lost.
   */
  final private PublishSubject<List<AgreementDataDetail>> agreeWithAgreementSubject;

  public AgreementPresenter(AgreementView agreementView,
      AgreementRepository agreementDataSource) {
    this.agreementView = agreementView;
    this.agreementDataSource = agreementDataSource;

    this.agreeWithAgreementSubject = PublishSubject.create();

    // Errors are folded into the response so the stream keeps running.
    Disposable disposable = agreeWithAgreementSubject
        .doOnNext(it -> agreementView.showProgressUI())
        .flatMapSingle(it ->
            agreementDataSource.submitAgreements(it)
                .map(it2 -> new ResponseToGetAgreeWithAgreementSubject(it2))
                .onErrorReturn(throwable -> new ResponseToGetAgreeWithAgreementSubject(false, throwable))
        )
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(it -> agreementView.hideProgressUI())
        .subscribe(
            it -> {
              // Only the throwable picks the branch; the success flag in the response is not read
              // here.
              if (it.getThrowable() != null) {
                it.getThrowable().printStackTrace();
              } else {
                agreementView.showAfterAgreeWith();
              }
            },
            it -> it.printStackTrace());
    // Registering in disposables lets clearing stop the pipeline and drop view references.
    ExtensionsKt.addToComposite(disposable, disposables);
  }

  @Override public void showAgreements(List<AgreementDataDetail> agreements) {
    agreeWithAgreementSubject.onNext(agreements);
  }

  /**
   * Value holder for one submission: a success flag plus the throwable when it failed.
   */
  public static final class ResponseToGetAgreeWithAgreementSubject {

    private final boolean successToAgreeTask;
    private final Throwable throwable;

    public ResponseToGetAgreeWithAgreementSubject() {
      this(false);
    }

    public ResponseToGetAgreeWithAgreementSubject(boolean successToAgreeTask) {
      this(successToAgreeTask, null);
    }

    public ResponseToGetAgreeWithAgreementSubject(boolean successToAgreeTask, Throwable throwable) {
      this.successToAgreeTask = successToAgreeTask;
      this.throwable = throwable;
    }

    public Throwable getThrowable() {
      return throwable;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof ResponseToGetAgreeWithAgreementSubject)) {
        return false;
      }
      ResponseToGetAgreeWithAgreementSubject other = (ResponseToGetAgreeWithAgreementSubject) o;
      if (successToAgreeTask != other.successToAgreeTask) {
        return false;
      }
      return Objects.equals(throwable, other.throwable);
    }

    @Override
    public int hashCode() {
      // Example: (true, null) hashes to 31 and (false, null) to 0; a throwable adds its own hash.
      int result = (successToAgreeTask ? 1 : 0) * 31;
      return result + (throwable == null ? 0 : throwable.hashCode());
    }

    @Override
    public String toString() {
      return "ResponseToGetAgreeWithAgreementSubject(successToAgreeTask=" + successToAgreeTask + ", throwable=" + throwable + ")";
    }
  }

}

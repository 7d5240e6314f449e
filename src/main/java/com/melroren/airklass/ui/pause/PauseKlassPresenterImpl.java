/*
 * Turns pause and resume requests for a klass id into calls on the KlassControl data source, and
 * tells the view when one succeeds. pauseKlass3 and resumeKlass3 push ids into two
 * PublishSubjects. The constructor subscribes to each subject once. Each subscription wraps the
 * Single's result or error in a ResponseToPauseKlass or ResponseToResumeKlass, switches to the
 * Android main thread, and then shows success or prints the error. Both subscriptions are added to
 * the inherited disposables composite, so they share its lifetime.
 */
package com.melroren.airklass.ui.pause;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.klass.control.KlassControl;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PauseKlassPresenterImpl extends BaseKoinObject implements PauseKlassPresenter {

    private final PauseKlassView pauseKlassView;
    private final KlassControl pauseDataSource;
    /**
     * A PublishSubject delivers only ids pushed after a subscriber attaches, so the constructor
     * subscribes before it returns; ids pushed after that subscription ends are dropped.
     */
    private final PublishSubject<Integer> pauseKlassSubject;
    private final PublishSubject<Integer> resumeKlassSubject;

    public PauseKlassPresenterImpl(PauseKlassView pauseKlassView,
                                   KlassControl pauseDataSource) {

        super();

        Intrinsics.checkNotNullParameter(pauseKlassView, "pauseKlassView");
        Intrinsics.checkNotNullParameter(pauseDataSource, "pauseDataSource");

        this.pauseKlassView = pauseKlassView;
        this.pauseDataSource = pauseDataSource;

        this.pauseKlassSubject = PublishSubject.create();
        this.resumeKlassSubject = PublishSubject.create();


        // Pause requests go to the data source; a success is shown on the view
        io.reactivex.disposables.Disposable pauseDisposable = pauseKlassSubject
                .flatMapSingle(it -> {
                    // flatMapSingle starts each request as its id arrives, so two quick pauses can
                    // run at once and finish in either order. onErrorReturn turns a failure into a
                    // value; without it, one failed call would end the stream and later pauses
                    // would be ignored.
                    return pauseDataSource
                            .pauseKlass(it)
                            .map(response -> ToPauseResponse(response))
                            .onErrorReturn(error -> ToPauseErrorResponse(error));
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    // A throwable is present only in wrappers made by onErrorReturn, and those
                    // always carry false. A plain false result from the data source has no
                    // throwable and updates nothing.
                    if (it.getThrowable() != null) {
                        it.getThrowable().printStackTrace();
                    } else if (it.getSuccessToTask()) {
                        this.pauseKlassView.showSuccessToPauseKlassView();
                    }
                }, it -> {
                    // Reached for errors outside the wrapped Single, such as one thrown by the
                    // view call. Reaching it ends this subscription, so later pause requests go
                    // nowhere.
                    it.printStackTrace();
                });
        // Disposing the inherited composite stops pause results from reaching the view.
        ExtensionsKt.addToComposite(pauseDisposable, disposables);

        // Resume requests go to the data source; a success is shown on the view
        io.reactivex.disposables.Disposable resumeDisposable = resumeKlassSubject
                .flatMapSingle(it -> {
                    // Same pattern as pause: requests run concurrently, and a failure becomes a
                    // wrapper instead of ending the stream.
                    return pauseDataSource
                            .resumeKlass(it)
                            .map(response -> ToResumeResponse(response))
                            .onErrorReturn(error -> ToResumeErrorResponse(error));
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    // As with pause, only a true result with no throwable shows the resume success
                    // view.
                    if (it.getThrowable() != null) {
                        it.getThrowable().printStackTrace();
                    } else if (it.getSuccessToTask()) {
                        this.pauseKlassView.showSuccessToResumeKlassView();
                    }
                }, it -> {
                    // Ends the resume subscription; later resume ids are dropped.
                    it.printStackTrace();
                });
        ExtensionsKt.addToComposite(resumeDisposable, disposables);
    }

    /**
     * The Boolean becomes the success flag: true shows the view and false does nothing. A throw
     * from the null check happens inside map, so the following onErrorReturn catches it.
     */
    private static final ResponseToPauseKlass ToPauseResponse(Boolean it) {

        Intrinsics.checkNotNullParameter(it, "it");
        return new ResponseToPauseKlass(it, null);
    }

    /**
     * Always sets success to false, so the subscriber takes only the throwable branch.
     */
    private static final ResponseToPauseKlass ToPauseErrorResponse(Throwable it) {

        Intrinsics.checkNotNullParameter(it, "it");
        return new ResponseToPauseKlass(false, it);
    }

    /**
     * Resume counterpart of ToPauseResponse; a throw here is likewise caught by onErrorReturn.
     */
    private static final ResponseToResumeKlass ToResumeResponse(Boolean it) {

        Intrinsics.checkNotNullParameter(it, "it");
        return new ResponseToResumeKlass(it, null);
    }

    /**
     * Always false with the error attached, as for pause.
     */
    private static final ResponseToResumeKlass ToResumeErrorResponse(Throwable it) {

        Intrinsics.checkNotNullParameter(it, "it");
        return new ResponseToResumeKlass(false, it);
    }

    @Override
    public void resumeKlass3(int klassId) {
        // The pipeline has no subscribeOn, so the flatMapSingle mapper runs on the thread that
        // calls this; only the result moves to the main thread.
        resumeKlassSubject.onNext(klassId);
    }

    @Override
    public void pauseKlass3(int klassId) {
        // Runs the pause mapper on the caller's thread, as resumeKlass3 does.
        pauseKlassSubject.onNext(klassId);
    }

    /**
     * Result wrapper: the mappers produce (flag, null) for a result and (false, error) for a
     * failure.
     */
    public final static class ResponseToPauseKlass {

        private final boolean successToTask;
        private final Throwable throwable;

        public ResponseToPauseKlass(boolean successToTask,
                                    Throwable throwable) {

            this.successToTask = successToTask;
            this.throwable = throwable;
        }

        public final boolean getSuccessToTask() {
            return successToTask;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        /**
         * Bit 1 of mask replaces successToTask with false, and bit 2 replaces throwable with null;
         * the marker is ignored. For example, mask 3 yields (false, null) whatever was passed.
         */
        public ResponseToPauseKlass(boolean successToTask,
                                    Throwable throwable,
                                    int mask,
                                    DefaultConstructorMarker defaultConstructorMarker) {

            this((mask & 1) != 0 ? false : successToTask,
                    (mask & 2) != 0 ? null : throwable);
        }

        /**
         * Mask 3 applies both defaults, giving (false, null).
         */
        public ResponseToPauseKlass() {
            this(false, null, 3, null);
        }

        /**
         * The flag is compared by value and the throwable through Intrinsics.areEqual, which is
         * null-safe and uses Throwable.equals. That equals is identity unless overridden.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof ResponseToPauseKlass)) {
                return false;
            } else {
                ResponseToPauseKlass other = (ResponseToPauseKlass) o;
                if (this.successToTask != other.successToTask) {
                    return false;
                } else if (!Intrinsics.areEqual(this.throwable, other.throwable)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        /**
         * Example: (true, null) gives 1*31 + 0 = 31, and (false, null) gives 0.
         */
        public int hashCode() {
            int successHash = this.successToTask ? 1 : 0;
            int hash = successHash * 31;
            Throwable throwable = this.throwable;
            return hash + (throwable != null ? throwable.hashCode() : 0);
        }

        public String toString() {
            return "ResponseToPauseKlass(successToTask=" + this.successToTask + ", throwable=" + this.throwable + ")";
        }
    }

    /**
     * Same shape and rules as ResponseToPauseKlass, used by the resume pipeline.
     */
    public final static class ResponseToResumeKlass {

        private final boolean successToTask;
        private final Throwable throwable;

        public ResponseToResumeKlass(boolean successToTask,
                                     Throwable throwable) {

            this.successToTask = successToTask;
            this.throwable = throwable;
        }

        public final boolean getSuccessToTask() {
            return successToTask;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        /**
         * Mask bits work as in the pause wrapper: 1 clears the flag to false and 2 clears the
         * throwable to null.
         */
        public ResponseToResumeKlass(boolean successToTask,
                                     Throwable throwable,
                                     int mask,
                                     DefaultConstructorMarker defaultConstructorMarker) {

            this((mask & 1) != 0 ? false : successToTask,
                    (mask & 2) != 0 ? null : throwable);
        }

        /**
         * Mask 3 gives (false, null).
         */
        public ResponseToResumeKlass() {
            this(false, null, 3, null);
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof ResponseToResumeKlass)) {
                return false;
            } else {
                ResponseToResumeKlass other = (ResponseToResumeKlass) o;
                if (this.successToTask != other.successToTask) {
                    return false;
                } else if (!Intrinsics.areEqual(this.throwable, other.throwable)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        /**
         * Same formula as the pause wrapper: (true, null) hashes to 31.
         */
        public int hashCode() {
            int successHash = this.successToTask ? 1 : 0;
            int hash = successHash * 31;
            Throwable throwable = this.throwable;
            return hash + (throwable != null ? throwable.hashCode() : 0);
        }

        public String toString() {
            return "ResponseToResumeKlass(successToTask=" + this.successToTask + ", throwable=" + this.throwable + ")";
        }
    }
}

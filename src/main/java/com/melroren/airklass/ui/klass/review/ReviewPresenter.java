/*
 * Actions on a single review: mark it helpful or not, delete it, or edit its stars and text, plus
 * a login check that ReviewPresenterImpl answers from the access token. It is also Clearable.
 */
package com.melroren.airklass.ui.klass.review;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melroren.airklass.base.Clearable;

public interface ReviewPresenter extends Clearable {

    void rateFeedback(@NonNull String rating_id, @Nullable Boolean helpful);

    void deleteReview(@NonNull String klass_id, @NonNull String rating_id);

    void modifyReview(@NonNull String klass_id, @NonNull String rating_id, int star, @NonNull String review);

    boolean isLoggedIn();

}

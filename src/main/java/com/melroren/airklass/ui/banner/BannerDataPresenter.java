/*
 * Fetches banner details by id and hands them to a BannerView, and also answers whether an access
 * token exists. requestBanner pushes the id into a PublishSubject; the pipeline built in the
 * constructor drops ids while isNetworkConnected returns false, fetches through the repository one
 * request at a time, wraps the outcome in a ResponseToGetBannerInfo and delivers it on the main
 * thread. The subscription is added to the inherited disposables, so clearing that composite ends
 * it.
 */
package com.melroren.airklass.ui.banner;

import com.melroren.airklass.base.FailToGetBannerInfo;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.banner.repository.BannerRepository;
import com.melroren.airklass.banner.model.BannerDataDetail;
import com.melroren.airklass.auth.token.TokenService;

import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public final class BannerDataPresenter extends BaseKoinObject implements BannerPresenter {

  private final BannerRepository bannerDataSource;
  private final BannerView bannerView;
  private final TokenService tokenDataSource;

  private final PublishSubject<Integer> getBannerSubject;

  public BannerDataPresenter(BannerView bannerView, BannerRepository bannerDataSource,
      TokenService tokenDataSource) {
    this.bannerView = bannerView;
    this.bannerDataSource = bannerDataSource;
    this.tokenDataSource = tokenDataSource;

    this.getBannerSubject = PublishSubject.create();

    // Each request is resolved in turn; errors are folded into the response.
    Disposable disposable = getBannerSubject
        .filter(it -> isNetworkConnected())
        .concatMapSingle(it -> {
          // The fetch runs on the repository's scheduler, so requestBanner returns at once and
          // its caller (the class page, on the main thread) does not wait for the banner.
          return bannerDataSource.getBanner(it)
              .map(bannerDataDetail -> new ResponseToGetBannerInfo(bannerDataDetail))
              .onErrorReturn(throwable -> new ResponseToGetBannerInfo(null, throwable));
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            it -> {
              if (it.getThrowable() != null) {
                // A failure equal to FailToGetBannerInfo.INSTANCE gets its own view; any other
                // throwable is only printed and leaves the view unchanged.
                if (it.getThrowable().equals(FailToGetBannerInfo.INSTANCE)) {
                  bannerView.showFailedToGetBannerInfoView();
                } else {
                  it.getThrowable().printStackTrace();
                }
              } else {
                BannerDataDetail bannerDataDetail = it.getBannerDataDetail();
                // A response with no detail and no throwable changes nothing on screen.
                if (bannerDataDetail != null) {
                  bannerView.setBannerInfo(bannerDataDetail);
                }
              }
            },
            throwable -> throwable.printStackTrace()
        );
    ExtensionsKt.addToComposite(disposable, disposables);
  }

  @Override public void requestBanner(int id) {
    // The id is boxed and emitted into the pipeline on the caller's thread.
    getBannerSubject.onNext(id);
  }

  @Override public boolean hasAccessToken() {
    // Delegates directly to the token service; no network state is checked.
    return tokenDataSource.hasAccessToken();
  }

  /**
   * Outcome of one banner fetch: the detail on success, or a null detail with the throwable on
   * failure.
   */
  public static final class ResponseToGetBannerInfo {

    private final BannerDataDetail bannerDataDetail;
    private final Throwable throwable;

    public ResponseToGetBannerInfo(
        BannerDataDetail bannerDataDetail) {
      this(bannerDataDetail, null);
    }

    public ResponseToGetBannerInfo() {
      this(null, null);
    }

    public ResponseToGetBannerInfo(
        BannerDataDetail bannerDataDetail, Throwable throwable) {
      this.bannerDataDetail = bannerDataDetail;
      this.throwable = throwable;
    }

    public BannerDataDetail getBannerDataDetail() {
      return bannerDataDetail;
    }

    public Throwable getThrowable() {
      return throwable;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof ResponseToGetBannerInfo)) {
        return false;
      }
      ResponseToGetBannerInfo other = (ResponseToGetBannerInfo) o;
      if (!Objects.equals(bannerDataDetail, other.bannerDataDetail)) {
        return false;
      }
      return Objects.equals(throwable, other.throwable);
    }

    @Override
    public int hashCode() {
      // Example: a detail hashing to 5 with no throwable gives 5 * 31 = 155; both null give 0.
      int result = (bannerDataDetail == null ? 0 : bannerDataDetail.hashCode()) * 31;
      return result + (throwable != null ? throwable.hashCode() : 0);
    }

    @Override
    public String toString() {
      return "ResponseToGetBannerInfo(bannerDataDetail=" + bannerDataDetail + ", throwable=" + throwable + ")";
    }
  }

}

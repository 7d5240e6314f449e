/*
 * View driven by the presenter: the progress bar toggles around each load, then the empty state or
 * the loaded list.
 */
package com.melroren.airklass.downloaded;

import com.melroren.airklass.purchase.content.Expirable;

import java.util.List;

/**
 * 다운로드한 콘텐츠 뷰
 */
public interface DownloadedContentsView {
    void showEmptyContentsView();

    void addKlassList(List<? extends Expirable> downloadedVideoList);

    void showProgressBar();

    void hideProgressBar();
}

package com.melroren.airklass.ui.main.navigation.category;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.klass.repository.KlassRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads the class list of one school page by page for the category screen. onItemMoved gets the
 * page (starting at 1) and the school number.
 */
public final class CategoryPresenterImpl extends BaseKoinObject implements MenuListener {

    private final MenuView view;
    private final KlassRepository klassRepository;

    public CategoryPresenterImpl(MenuView view, KlassRepository klassRepository) {
        super();
        this.view = view;
        this.klassRepository = klassRepository;
    }

    @Override
    public void onItemMoved(int position, int categoryNo) {
        // Offline: the view shows its reload panel and nothing is requested.
        if (!isNetworkConnected()) {
            view.showNetworkNotView();
            return;
        }
        view.showProgressBar();
        ExtensionsKt.addToComposite(klassRepository.getKlassListInCategory(categoryNo, position)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    view.hideProgressBar();
                    view.addScrollListenerOfKlassCardList();
                    if (list.isEmpty()) {
                        view.showEndOfDataView();
                    } else {
                        view.addKlassList(list);
                    }
                }, throwable -> {
                    view.hideProgressBar();
                    throwable.printStackTrace();
                }), disposables);
    }
}

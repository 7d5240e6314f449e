package com.melroren.airklass.klass.horizontal.remote;

import com.melroren.airklass.klass.horizontal.model.KlassCategory;

import java.util.List;

import io.reactivex.Single;

/**
 * Supplies the categories to show, chosen by login state.
 */
public interface KlassCategoryDataSource {

    /**
     * Constructing categories based on the user-logging status in the [preferences]
     * @return categories corresponding to the logging-status.
     */
    Single<List<KlassCategory>> getCategories();

}

/*
 * Declares two paged fetches, each taking a page number and a count of cards: class lists for a
 * category, and update-card data.
 */
package com.melroren.airklass.klass.horizontal.remote;

import com.melroren.airklass.klass.horizontal.model.HorizontalKlassData;
import com.melroren.airklass.klass.horizontal.model.KlassCategory;
import com.melroren.airklass.klass.horizontal.model.UpdateKlassCardData;

import io.reactivex.Single;

public interface HorizontalKlassApi {

    Single<HorizontalKlassData> fetchHorizontalKlasses(KlassCategory klassCategory, int page, int numberOfCard);

    Single<UpdateKlassCardData> fetchLastVideoList(int page, int numberOfCard);
}

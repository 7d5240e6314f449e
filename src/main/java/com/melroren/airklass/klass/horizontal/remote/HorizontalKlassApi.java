package com.melroren.airklass.klass.horizontal.remote;

import com.melroren.airklass.klass.horizontal.model.HorizontalKlassData;
import com.melroren.airklass.klass.horizontal.model.KlassCategory;
import com.melroren.airklass.klass.horizontal.model.UpdateKlassCardData;

import l.c.u;

/**
 * Paged loading of class cards for the horizontal lists.
 */
public interface HorizontalKlassApi {

    /**
     * page and numberOfCard are passed through to the request unchanged.
     */
    u<HorizontalKlassData> fetchHorizontalKlasses(KlassCategory klassCategory, int page, int numberOfCard);

    u<UpdateKlassCardData> fetchLastVideoList(int page, int numberOfCard);
}

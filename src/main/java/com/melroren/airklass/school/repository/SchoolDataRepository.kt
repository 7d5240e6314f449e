/*
 * Fetches the school list for the current app language through the RetrofitClient API. The
 * response first goes through applyLogicToRetryNetworkCall, then map keeps data only when code
 * equals OK and otherwise throws IOException. Because map comes after compose, that IOException is
 * not seen by the transformer; subscribeOn places the upstream work on the io scheduler.
 */
package com.melroren.airklass.school.repository;

import com.melroren.airklass.api.RetrofitClient;
import com.melroren.airklass.base.ResultCode;
import com.melroren.airklass.base.applyLogicToRetryNetworkCall;
import com.melroren.airklass.school.model.SchoolDataDetail;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

class SchoolDataRepository(
    private val globals: AirKlassHelper,
    private val networkUtil: NetworkUtil) : SchoolDataSource {

    override fun getSchoolData(): Single<List<SchoolDataDetail>> {
        return RetrofitClient
            .getInstance()
            .apiCall()
            .getSchoolData(AirKlassHelper.getAppLanguage())
            .compose(applyLogicToRetryNetworkCall(mGlobals = globals, networkUtil = networkUtil))
            .map {
                when (it.code) {
                    ResultCode.OK.responseCode -> it.data
                    else -> throw IOException()
                }
            }
            .subscribeOn(Schedulers.io())
    }
}

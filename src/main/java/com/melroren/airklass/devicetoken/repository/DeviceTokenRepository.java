/*
 * Contract for registering, reading and deleting the device's push token; network calls return
 * Single<Boolean>.
 */
package com.melroren.airklass.devicetoken.repository;

import io.reactivex.Single;

public interface DeviceTokenRepository {

    Single<Boolean> deleteDeviceToken();

    String getDeviceToken();

    Single<Boolean> registerDeviceToken(String token);

}

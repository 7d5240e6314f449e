/*
 * Contract for reading and storing the logged-in user's profile and badge count.
 * UserRepositoryImpl implements it over SharedPreferences.
 */
package com.melroren.airklass.user.repository;

import com.melroren.airklass.user.model.UserDataDetail;

import io.reactivex.Single;

/**
 * Profile of the logged-in user: fetched from the server and kept in the "user_info" preferences,
 * together with the unread notification count (badge).
 */
public interface UserRepository {

    /**
     * Fetches the profile of the logged-in user and stores it; emits the stored profile.
     */
    Single<UserDataDetail> loadUserData();

    /**
     * The stored profile, or null when none is stored (logged out).
     */
    UserDataDetail getSavedUserData();

    /**
     * Returns 0 while no badge has been stored.
     */
    int getBadge();

    void setBadge(int badge);
}

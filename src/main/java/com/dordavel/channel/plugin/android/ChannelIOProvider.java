/*
 * Uses the ContentProvider start-up hook: the system creates the provider as the app process
 * starts, and onCreate hands the Application to ChannelIO.initialize. All data methods are empty
 * stubs that return null or 0.
 */
package com.dordavel.channel.plugin.android;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Starts the plugin with the host application: created by the system before any activity, it
 * hands the Application to ChannelIO. It serves no data.
 */
public class ChannelIOProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    // The application context is cast to Application as initialize expects; initialize ignores any
    // later call.
    ChannelIO.initialize((Application) getContext().getApplicationContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}

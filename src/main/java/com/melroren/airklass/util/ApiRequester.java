/*
 * Sends HTTP requests through OkHttp and keeps the latest Response in a shared field. sendRequest
 * turns an action number into a request: 1 puts the parameters in the query string, while 2, 3 and
 * 4 send them as a form-encoded POST, PUT or DELETE body. uploadImages resolves each image Uri
 * through the ContentResolver to a file on disk and posts the files with text fields as multipart
 * form data. Both methods block on execute(), so callers need a background thread on Android. Both
 * return lastResponse, which after an IOException or an unknown action still holds the previous
 * call's response or null.
 */
package com.melroren.airklass.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.melroren.airklass.model.AirKlassHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiRequester {

    /**
     * Only 1 and 2 have names; sendRequest also accepts the bare values 3 (PUT) and 4 (DELETE).
     */
    public static final int GET = 1;
    public static final int POST = 2;

    /**
     * Shared by both request methods and returned by them. It is overwritten only when a call
     * completes, so a failed call returns whatever the last completed call left here.
     */
    private Response lastResponse = null;
    private final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private AirKlassHelper session = AirKlassHelper.getInstance();
    private String acceptLanguage;


    public ApiRequester(Context context)
    {
        // The language is read once, so every request from this instance carries the value current
        // at construction.
        acceptLanguage = session.getLanguage(context);

    }



    /**
     * Returns the executed Response, or the earlier lastResponse when action is not 1 to 4 or the
     * call throws IOException. When auth is given, it becomes a Bearer header after passing
     * through session.encodeUrl.
     */
    public Response sendRequest(String url, int action, String params, String auth){
        Request.Builder builder;

        try {
        // A new client is built on every call. A timeout of 0 means no timeout in OkHttp, so a
        // stalled server blocks this thread indefinitely.
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.connectTimeout(0L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(0L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(0L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();

            // 2, 3 and 4 send the parameters as a form body, 1 sends them as a query string
            switch (action) {
                case 2:
                case 3:
                case 4:
                    builder = new Request.Builder();
                    if(auth == null)
                    {
                        builder.url(url);
                        builder.addHeader("Accept-Language", acceptLanguage);
                    }
                    else
                    {
                        builder.url(url);
                        builder.addHeader("Authorization", "Bearer " + session.encodeUrl(auth));
                        builder.addHeader("Accept-Language", acceptLanguage);
                    }


                    // With params null, neither a body nor a method is set, so the builder's
                    // default GET is sent to url.
                    if(params != null) {
                        RequestBody requestBody = RequestBody.create(params, formMediaType);
                        switch (action) {
                            case 2:
                                builder.post(requestBody);
                                break;
                            case 3:
                                builder.put(requestBody);
                                break;
                            case 4:
                                builder.delete(requestBody);
                                break;
                        }
                    }
                    lastResponse = client.newCall(builder.build()).execute();

                    break;
                case 1:
                    Request request;
                    // Unlike the other three branches, this one adds no Accept-Language header.
                    if(params == null && auth == null) {
                        builder = new Request.Builder();
                        builder.url(url);
                        request = builder.build();
                    }
                    else if (params == null) {
                        builder = new Request.Builder();
                        builder.url(url);
                        builder.addHeader("Authorization", "Bearer " + session.encodeUrl(auth));
                        builder.addHeader("Accept-Language", acceptLanguage);
                        request = builder.build();

                    }else if (auth == null) {
                        // params is appended as given, so it must already be URL-encoded; for
                        // example, url "base" and params "a=1&b=2" give "base?a=1&b=2".
                        url = url + "?" + params;

                        builder = new Request.Builder();
                        builder.url(url);
                        builder.addHeader("Accept-Language", acceptLanguage);
                        request = builder.build();
                    }
                    else {
                        url = url + "?" + params;

                        builder = new Request.Builder();
                        builder.url(url);
                        builder.addHeader("Authorization", "Bearer " + session.encodeUrl(auth));
                        builder.addHeader("Accept-Language", acceptLanguage);
                        request = builder.build();

                    }

                    lastResponse = client.newCall(request).execute();
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return lastResponse;
    }

    public Response run(String url, int action, String params, String auth) {
        return sendRequest(url, action, params, auth);
    }

    /**
     * Every entry of params becomes a text part, and every Uri that resolves to a row becomes a
     * file part. The request is always a POST with an Authorization header built from auth.
     */
    public Response uploadImages(Context context, String url, HashMap<String, String>params, ArrayList<Uri> mediaItems, String auth)
    {
        ContentResolver contentResolver = context.getContentResolver();

        try {
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.connectTimeout(0L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(0L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(0L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();

        MultipartBody.Builder body = new MultipartBody.Builder();
        body.setType(MultipartBody.FORM);
        for(String str:params.keySet())
        {
            body.addFormDataPart(str, params.get(str));
        }



        // Counts only images actually added, so the parts are named tempImageName0, tempImageName1
        // and so on, with no gap when an image is skipped.
        int i = 0;
            for(Uri item : mediaItems) {

                String whereClause;
                String[] selectionArgs = null;

                /** START METHOD TO THE FILE ABSOLUTE PATH**/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, item)) {
                    String wholeID = DocumentsContract.getDocumentId(item);
                    // The document id has the form "type:id"; for example, "image:42" yields 42,
                    // which is then looked up as _ID in the external images table.
                    String id = wholeID.split(":")[1];
                    whereClause =  MediaStore.Images.Media._ID + "=?";
                    selectionArgs = new String[]{id};
                } else {
                    // A non-document Uri is queried itself, for the image it names.
                    whereClause = null;
                }

                String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE };
                // Document Uris query the MediaStore images table with the id filter; other Uris
                // are queried directly with no selection.
                Cursor cursor = contentResolver.query(whereClause == null ? item : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, selectionArgs, null);
                int displayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                // An empty cursor (the image is gone) leaves the image out.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    continue;
                }
                String path = cursor.getString(dataColumn);
                String displayName = cursor.getString(displayNameColumn);
                // The size is read but its value is not used.
                cursor.getString(sizeColumn);
                cursor.close();
                /** END METHOD TO THE FILE ABSOLUTE PATH**/

                RequestBody fileBody;
                File file = new File(path);

                    // Any display name not ending in "png" is sent as image/jpeg, whatever its
                    // real format.
                    fileBody = RequestBody.create(file, MediaType.parse(displayName.endsWith("png") ? "image/png" : "image/jpeg"));

                    body.addFormDataPart("tempImageName" + i, "tempImageName" + i, fileBody);

                    i++;

        }

        MultipartBody multipartBody = body.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("Authorization", "Bearer " + session.encodeUrl(auth));
        requestBuilder.addHeader("Accept-Language", acceptLanguage);
        requestBuilder.post(multipartBody);


            lastResponse = client.newCall(requestBuilder.build()).execute();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return lastResponse;
    }

}

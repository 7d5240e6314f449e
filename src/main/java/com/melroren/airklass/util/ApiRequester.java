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

import o.a0;
import o.b0;
import o.c0;
import o.e0;
import o.f0;
import o.g0;

public class ApiRequester {

    private g0 lastResponse = null;
    private final a0 formMediaType = a0.g("application/x-www-form-urlencoded; charset=utf-8");
    private AirKlassHelper session = AirKlassHelper.getInstance();
    private String acceptLanguage;


    public ApiRequester(Context context)
    {
        acceptLanguage = session.getLanguage(context);

    }



    /**
     * Sends one request on the calling thread and blocks until the response arrives, so it must
     * not run on the main thread. Action 2, 3 and 4 send params as a form body and action 1
     * appends them as a query string. Any other action sends nothing and returns the previous
     * response.
     */
    public g0 sendRequest(String url, int action, String params, String auth){
        e0.a_2 builder;

        try {
        c0.a_2 clientBuilder = new c0().F();
        // A value of zero for these three timeouts means no timeout, so a stalled server keeps the
        // caller blocked indefinitely.
        clientBuilder.e(0L, TimeUnit.SECONDS);
        clientBuilder.K(0L, TimeUnit.SECONDS);
        clientBuilder.L(0L, TimeUnit.SECONDS);
        c0 client = clientBuilder.b();

            // 2, 3 and 4 send the parameters as a form body, 1 sends them as a query string
            switch (action) {
                case 2:
                case 3:
                case 4:
                    builder = new e0.a_2();
                    if(auth == null)
                    {
                        builder.l(url);
                        builder.a("Accept-Language", acceptLanguage);
                    }
                    else
                    {
                        builder.l(url);
                        builder.a("Authorization", "Bearer " + session.encodeUrl(auth));
                        builder.a("Accept-Language", acceptLanguage);
                    }


                    // With null params no body method is called for these actions, so the request
                    // goes out without a form body.
                    if(params != null) {
                        f0 requestBody = f0.d(params, formMediaType);
                        switch (action) {
                            case 2:
                                builder.i(requestBody);
                                break;
                            case 3:
                                builder.h(requestBody);
                                break;
                            case 4:
                                builder.d(requestBody);
                                break;
                        }
                    }
                    // The response is kept in lastResponse. If a later call fails with
                    // IOException, that call returns this older response rather than null.
                    lastResponse = client.b(builder.b()).f();

                    break;
                case 1:
                    e0 request;
                    // With neither params nor auth, no Accept-Language header is added, unlike the
                    // other three branches.
                    if(params == null && auth == null) {
                        builder = new e0.a_2();
                        builder.l(url);
                        request = builder.b();
                    }
                    else if (params == null) {
                        builder = new e0.a_2();
                        builder.l(url);
                        builder.a("Authorization", "Bearer " + session.encodeUrl(auth));
                        builder.a("Accept-Language", acceptLanguage);
                        request = builder.b();

                    }else if (auth == null) {
                        // params must already be URL-encoded query text such as "a=1&b=2". No "?"
                        // or "&" handling is done, so a url that already has a query ends up with
                        // a second "?".
                        url = url + "?" + params;

                        builder = new e0.a_2();
                        builder.l(url);
                        builder.a("Accept-Language", acceptLanguage);
                        request = builder.b();
                    }
                    else {
                        url = url + "?" + params;

                        builder = new e0.a_2();
                        builder.l(url);
                        builder.a("Authorization", "Bearer " + session.encodeUrl(auth));
                        builder.a("Accept-Language", acceptLanguage);
                        request = builder.b();

                    }

                    lastResponse = client.b(request).f();
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This returns null only when no request has ever succeeded on this instance.
        return lastResponse;
    }

    /**
     * Builds a multipart form from params plus one file part per media item, named tempImageName0,
     * tempImageName1 and so on in list order. A null params or mediaItems list throws
     * NullPointerException.
     */
    public g0 uploadImages(Context context, String url, HashMap<String, String>params, ArrayList<Uri> mediaItems, String auth)
    {
        ContentResolver contentResolver = context.getContentResolver();

        try {
        c0.a_2 clientBuilder = new c0().F();
        clientBuilder.e(0L, TimeUnit.SECONDS);
        clientBuilder.K(0L, TimeUnit.SECONDS);
        clientBuilder.L(0L, TimeUnit.SECONDS);
        c0 client = clientBuilder.b();

        b0.a_2 body = new b0.a_2();
        body.f(b0.h);
        for(String str:params.keySet())
        {
            body.a(str, params.get(str));
        }



        int i = 0;
            for(Uri item : mediaItems) {

                String whereClause;
                String[] selectionArgs = null;

                /** START METHOD TO THE FILE ABSOLUTE PATH**/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, item)) {
                    String wholeID = DocumentsContract.getDocumentId(item);
                    // A document id such as "image:42" gives the MediaStore row id "42". An id
                    // without ":" throws ArrayIndexOutOfBoundsException.
                    String id = wholeID.split(":")[1];
                    whereClause =  MediaStore.Images.Media._ID + "=?";
                    selectionArgs = new String[]{id};
                } else {
                    // A non-document Uri queries every image without a filter, so the first row of
                    // the whole table is uploaded rather than the image for that Uri.
                    whereClause = null;
                }

                String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE };
                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, selectionArgs, null);
                int displayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                // The result of moveToFirst is not checked, so an empty cursor makes the following
                // getString calls throw.
                cursor.moveToFirst();
                String path = cursor.getString(dataColumn);
                String displayName = cursor.getString(displayNameColumn);
                cursor.getString(sizeColumn);
                cursor.close();
                /** END METHOD TO THE FILE ABSOLUTE PATH**/

                f0 fileBody;
                File file = new File(path);

                    // The part type is chosen only from the name suffix: names ending in "png" are
                    // sent as image/png and everything else as image/jpeg.
                    fileBody = f0.c(file, a0.g(displayName.endsWith("png") ? "image/png" : "image/jpeg"));

                    body.b("tempImageName" + i, "tempImageName" + i, fileBody);

                    i++;

        }

        b0 multipartBody = body.e();
        e0.a_2 requestBuilder = new e0.a_2();
        requestBuilder.l(url);
        requestBuilder.a("Authorization", "Bearer " + session.encodeUrl(auth));
        requestBuilder.a("Accept-Language", acceptLanguage);
        requestBuilder.i(multipartBody);


            lastResponse = client.b(requestBuilder.b()).f();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return lastResponse;
    }

}

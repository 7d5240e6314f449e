/*
 * Builds each HTTP request of the plugin on OkHttp and wraps it in an RxJava Observable, which
 * does nothing until subscribed. The verb methods and upload all get the URL and session header
 * from newRequest and run through execute. execute reads the body, turns an error status into a
 * RetrofitException, and otherwise parses a RestResponse and feeds its managers and bots into
 * their stores. A single OkHttpClient is built on first use and shared by all calls.
 */
package com.dordavel.channel.plugin.android.network;

import android.content.Context;
import android.net.Uri;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.store.BotStore;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.store.ManagerStore;
import com.dordavel.channel.plugin.android.util.ParseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * REST calls to the chat server at R.string.ch_api_endpoint. Every call carries the session token
 * of the boot answer in the x-session header, runs on the io scheduler and answers on the main
 * thread. Managers and bots named in an answer are put in their stores.
 */
public class RestClient {

  /**
   * Used for bodies serialized from objects and for the empty object that POST and PATCH send when
   * no body is given.
   */
  private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

  /**
   * Built lazily by getClient, so concurrent first calls on io threads still share one client and
   * its connection pool.
   */
  private static OkHttpClient client;
  /**
   * Replaces R.string.ch_api_endpoint when set (tests point the plugin at a server of their own).
   */
  public static String endpoint;

  private static synchronized OkHttpClient getClient() {
    if (client == null) {
      // A connect taking over 15 s or a read over 30 s fails the call with an IOException, which
      // reaches the subscriber as a RetrofitException with status 0.
      client = new OkHttpClient.Builder()
          .connectTimeout(15, TimeUnit.SECONDS)
          .readTimeout(30, TimeUnit.SECONDS)
          .build();
    }
    return client;
  }

  public static Observable<RestResponse> get(String path) {
    return call("GET", path, null);
  }

  public static Observable<RestResponse> post(String path, Object body) {
    return call("POST", path, body);
  }

  public static Observable<RestResponse> patch(String path, Object body) {
    return call("PATCH", path, body);
  }

  public static Observable<RestResponse> delete(String path) {
    return call("DELETE", path, null);
  }

  /**
   * Sends one file of the device as the multipart part "file", with the request id beside it.
   */
  public static Observable<RestResponse> upload(String path, String requestId, Uri uri, String name) {
    // fromCallable defers opening and reading the file until subscription, so the file is read on
    // the io thread, never on the caller's thread.
    return Observable.fromCallable(() -> {
      Context context = GlobalStore.get().application;
      byte[] data;
      // The whole file is read into memory before the request is built; try-with-resources closes
      // the stream even when the read fails.
      try (InputStream input = context.getContentResolver().openInputStream(uri)) {
        data = readAll(input);
      }
      // The resolver may know no type for the uri; the part is then sent as
      // application/octet-stream.
      String type = context.getContentResolver().getType(uri);
      RequestBody body = new MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart("requestId", requestId)
          .addFormDataPart("file", name,
              RequestBody.create(data, MediaType.parse(type != null ? type : "application/octet-stream")))
          .build();
      return execute(newRequest(path).post(body).build());
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  private static Observable<RestResponse> call(String method, String path, Object body) {
    return Observable.fromCallable(() -> {
      // GET and DELETE go out without a body, while POST and PATCH without one send "{}", because
      // OkHttp's method() rejects those verbs without a request body.
      RequestBody requestBody = body != null
          ? RequestBody.create(ParseUtils.getCustomGson().toJson(body), JSON)
          : ("GET".equals(method) || "DELETE".equals(method) ? null : RequestBody.create("{}", JSON));
      return execute(newRequest(path).method(method, requestBody).build());
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  private static Request.Builder newRequest(String path) {
    // The base and path are joined as plain strings; HttpUrl.get throws on a malformed result, and
    // fromCallable passes that to onError.
    String base = endpoint != null ? endpoint : GlobalStore.get().application.getString(R.string.ch_api_endpoint);
    Request.Builder builder = new Request.Builder().url(HttpUrl.get(base + path));
    String jwt = GlobalStore.get().jwt.get();
    // Before boot there is no token, and the request goes out without the x-session header.
    if (jwt != null) {
      builder.header("x-session", jwt);
    }
    return builder;
  }

  private static RestResponse execute(Request request) throws IOException {
    // try-with-resources closes the response, and with it the body, on every path, including the
    // throws below.
    try (Response response = getClient().newCall(request).execute()) {
      // The body is read once here; a missing body counts as the empty string.
      String text = response.body() != null ? response.body().string() : "";
      if (!response.isSuccessful()) {
        // For a 404 with body {"error":"not found"}, the exception carries 404 and "not found"; an
        // unparsable or error-less body falls back to the HTTP reason phrase.
        RestResponse error = parseOrNull(text);
        throw new RetrofitException(response.code(),
            error != null && error.getError() != null ? error.getError() : response.message(), null);
      }
      // Gson gives null for an empty text, which is reported as "empty answer" with the success
      // status code.
      RestResponse restResponse = ParseUtils.getCustomGson().fromJson(text, RestResponse.class);
      if (restResponse == null) {
        throw new RetrofitException(response.code(), "empty answer", null);
      }
      // These writes run on the io thread, so store observers are called there. Null lists are
      // ignored, but a present list makes each store emit even when it is empty.
      ManagerStore.get().managers.upsert(restResponse.getManagers());
      BotStore.get().bots.upsert(restResponse.getBots());
      return restResponse;
    }
  }

  /**
   * A body that is not JSON, such as an HTML error page, gives null here, so the HTTP failure is
   * still reported and no parse error replaces it.
   */
  private static RestResponse parseOrNull(String text) {
    try {
      return ParseUtils.getCustomGson().fromJson(text, RestResponse.class);
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static byte[] readAll(InputStream input) throws IOException {
    java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int read;
    // Copies in 8 KB chunks until read returns -1 at end of stream.
    while ((read = input.read(buffer)) != -1) {
      output.write(buffer, 0, read);
    }
    return output.toByteArray();
  }
}

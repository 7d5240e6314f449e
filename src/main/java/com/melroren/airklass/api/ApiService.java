/*
 * Declares the backend's HTTP calls as annotated methods, from which Retrofit builds requests:
 * each method's annotations fix the verb and path, and its parameters become query-string entries,
 * form fields, path segments or a header. Paths begin with a slash, so Retrofit resolves them
 * against the host of its base URL and drops any path part that base URL carries. The calls cover
 * sign-up and email activation, class lists and search, class detail with its reviews, questions,
 * announcements and attachments, and account items such as notifications, agreements,
 * subscriptions, banners and push device tokens. The nested helper class reads a bit mask, swaps
 * the flagged arguments for fixed values, null or the current app language, and then calls the
 * same method on the service instance it is given.
 */
package com.melroren.airklass.api;

import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.api.response.BaseResponse;
import com.melroren.airklass.api.response.agreement.AgreementResponse;
import com.melroren.airklass.api.response.agreement.SetAgreementResponse;
import com.melroren.airklass.api.response.banner.BannerResponse;
import com.melroren.airklass.api.response.device.RegisterDeviceResponse;
import com.melroren.airklass.api.response.editorspick.EditorsPickResponse;
import com.melroren.airklass.api.response.klass.AddOrEditQuestionsResponse;
import com.melroren.airklass.api.response.klass.CurriculumResponse;
import com.melroren.airklass.api.response.klass.EditReviewResponse;
import com.melroren.airklass.api.response.klass.FavoriteToggleResponse;
import com.melroren.airklass.api.response.klass.GetAnnouncementResponse;
import com.melroren.airklass.api.response.klass.GetAttachmentDownloadURLResponse;
import com.melroren.airklass.api.response.klass.GetAttachmentsResponse;
import com.melroren.airklass.api.response.klass.HorizontalItemPurchasedResponse;
import com.melroren.airklass.api.response.klass.HorizontalItemResponse;
import com.melroren.airklass.api.response.klass.KlassDetailResponse;
import com.melroren.airklass.api.response.klass.QuestionsResponse;
import com.melroren.airklass.api.response.klass.ReviewResponse;
import com.melroren.airklass.api.response.klass.VerticalKlassResponse;
import com.melroren.airklass.data.notification.NotificationResponse;
import com.melroren.airklass.data.school.SchoolDataResponse;
import com.melroren.airklass.data.subscription.SubscriptionResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface for the AirKlass HTTP API. Every method returns a Single wrapping its response
 * type. Nearly all methods send the display language as the Accept-Language header, and
 * DefaultImpls fills it in when a caller leaves it out.
 */
public interface ApiService {

    // User
    @FormUrlEncoded
    @POST("/api/v1/user/signup")
    Single<BaseResponse> signUp(@Field("name") String name, @Field("email") String email, @Field("pw") String pw,
                                @Field("birthday") String birthday, @Field("sns_type") String snsType, @Field("sns_personal_id") String snsPersonalId,
                                @Header("Accept-Language") String lang);

    /**
     * Posts only the email field, to the same path that signUp uses, so this request differs from
     * a sign-up only in which form fields it carries. The mask helper can fill in the language but
     * never the email.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/signup")
    Single<BaseResponse> isUsableEmail(@Field("email") String email, @Header("Accept-Language") String lang);

    /**
     * Shares its path with checkActivationCode and adds the save field. The mask helper puts the
     * literal "save" in that field when bit 4 is set. Retrofit writes form fields in parameter
     * order, so code comes before email here and after it in checkActivationCode.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/activate")
    Single<BaseResponse> activateEmail(@Field("code") String code, @Field("email") String email,
                                       @Field("save") String save, @Header("Accept-Language") String lang);

    /**
     * Posts email and name to send_activate, a sibling of the activate path that activateEmail and
     * checkActivationCode use to submit a code.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/send_activate")
    Single<BaseResponse> sendActivateCode(@Field("email") String email, @Field("name") String name, @Header("Accept-Language") String lang);

    /**
     * Sends the same fields as activateEmail without save. Retrofit leaves out form fields whose
     * value is null, so a null code would send the email alone.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/activate")
    Single<BaseResponse> checkActivationCode(@Field("email") String email, @Field("code") String code, @Header("Accept-Language") String lang);

    // Horizontal Item
    /**
     * klass #1 -> Editor's Picks -> '/class/list?k=pick'
     * klass #2 -> New Items -> '/class/list?k=new'
     * klass #3 -> Selected Category -> '/class/list?c={category}'
     */
    @GET("/api/v1/class/list")
    Single<HorizontalItemResponse> getKlassHorizontalItemByEditorsPick(@Query("p") int page, @Query("n") int count,
                                                                       @Query("k") String key, @Query("live") boolean live, @Header("Accept-Language") String lang);

    /**
     * Uses the same list path as the editor's-pick call but never sends the live flag. The mask
     * helper defaults key to "new", which gives the '/class/list?k=new' form from the comment
     * above.
     */
    @GET("/api/v1/class/list")
    Single<HorizontalItemResponse> getKlassHorizontalItemNew(@Query("p") int page, @Query("n") int count,
                                                             @Query("k") String key, @Header("Accept-Language") String lang);

    /**
     * Sends the category through c with no k key, so the request matches the third list form in
     * the comment above. Only the language has a default in the mask helper.
     */
    @GET("/api/v1/class/list")
    Single<HorizontalItemResponse> getKlassHorizontalItemByCategory(@Query("c") String categoryId, @Query("p") int page, @Query("n") int count
            , @Header("Accept-Language") String lang);

    // Vertical List
    /**
     * Selected Category -> '/class/list?school_idx={school_idx}&sa={sa}'
     */
    @GET("/api/v1/class/list")
    Single<VerticalKlassResponse> getKlassListInCategory(@Query("school_idx") Integer schoolIdx, @Query("sa") Integer sa,
                                                         @Query("p") int page, @Query("n") int count, @Header("Accept-Language") String lang);

    /**
     * sa is a boxed Integer so that null can be passed, and Retrofit then omits that query entry.
     * The mask helper defaults sa to null and platform to "android".
     */
    @GET("/api/v1/class/search")
    Single<VerticalKlassResponse> getKlassListSearch(@Query("keyword") String keyword, @Query("p") int page, @Query("n") int count,
                                                     @Query("sa") Integer sa, @Query("platform") String platform, @Header("Accept-Language") String lang);

    /**
     * Sends only paging and language. The list is not filtered by any id passed from the client.
     */
    @GET("/api/v1/class/favorites")
    Single<VerticalKlassResponse> getKlassListFavorite(@Query("p") int page, @Query("n") int count, @Header("Accept-Language") String lang);

    /**
     * Returns the purchased-item response type, unlike the other list calls. The mask helper
     * defaults key to "klass" when bit 4 is set.
     */
    @GET("/api/v1/purchased_")
    Single<HorizontalItemPurchasedResponse> getKlassHorizontalItemByPurchased(@Query("p") int page, @Query("n") int count,
                                                                              @Query("k") String key, @Header("Accept-Language") String lang);

    // Agreement
    @GET("/api/v1/agreement")
    Single<AgreementResponse> getAgreement(@Header("Accept-Language") String lang);

    /**
     * All chosen agreement ids go in one ids form field as a single string, so any joining has to
     * happen before this call.
     */
    @FormUrlEncoded
    @POST("/api/v1/agreement")
    Single<SetAgreementResponse> setAgreement(@Field("ids") String ids, @Header("Accept-Language") String lang);

    // Klass
    @FormUrlEncoded
    @POST("/api/v1/klass/{klassId}/rate")
    Single<EditReviewResponse> editKlassReviewRate(@Path("klassId") String klassId, @Field("id") String id,
                                               @Field("star") int star, @Field("review") String review, @Header("Accept-Language") String lang);

    @FormUrlEncoded
    @HTTP(method = "PATCH", path = "/api/v1/klass/{klassId}/rate", hasBody = true)
    Single<EditReviewResponse> editKlassReview(@Path("klassId") String klassId, @Field("id") String id,
                                                   @Field("star") int star, @Field("review") String review, @Header("Accept-Language") String lang);

    /**
     * DELETE normally has no body, and hasBody lets the id travel as a form field. This call sends
     * no Accept-Language header and has no mask helper.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "/api/v1/klass/{klassId}/rate", hasBody = true)
    Single<BaseResponse> deleteKlassRate(@Path("klassId") String klassId, @Field("id") String id);

    /**
     * page is a boxed Integer, so a null page leaves p out of the query. A null q or s is also
     * omitted, which sends no search text or sort key.
     */
    @GET("/api/v1/klass/{klassId}/reviews")
    Single<ReviewResponse> getKlassReviews(@Path("klassId") String klassId, @Query("p") Integer page, @Query("n") int size,
                                           @Query("q") String query, @Query("s") String sort, @Header("Accept-Language") String lang);

    /**
     * Retrofit turns the boolean into "true" or "false" in the form body. The review id goes in
     * the field named id.
     */
    @FormUrlEncoded
    @POST("/api/v1/klass_rate_feedback")
    Single<EditReviewResponse> setKlassReviewRateFeedback(@Field("id") String reviewID, @Field("helpful") boolean helpful, @Header("Accept-Language") String lang);

    /**
     * The notification id goes as a query parameter on a GET. The mask helper's default id is 1,
     * as in getNotification.
     */
    @GET("/api/v1/notification/view")
    Single<BaseResponse> setNotificationViewed(@Query("id") int notifyId, @Header("Accept-Language") String lang);

    /**
     * sa is a String here, while most other calls take it as an Integer. A null sa, the mask
     * helper's default, is left out of the query.
     */
    @GET("/api/v1/notifications")
    Single<NotificationResponse> getNotification(@Query("p") int page, @Query("sa") String sa, @Header("Accept-Language") String lang);

    /**
     * Takes no arguments except the language header, which the mask helper can fill in.
     */
    @GET("/api/v1/editorspicks")
    Single<EditorsPickResponse> getEditorsPick(@Header("Accept-Language") String lang);

    /**
     * Sends only the language header and fetches the school list.
     */
    @GET("/api/v1/school/list")
    Single<SchoolDataResponse> getSchoolData(@Header("Accept-Language") String lang);

    /**
     * The mask helper defaults sa to null, so it is omitted from the query, and store to
     * "android".
     */
    @GET("/api/v1/packages")
    Single<SubscriptionResponse> getSubscriptionPackages(@Query("sa") Integer sa, @Query("store") String store, @Header("Accept-Language") String lang);

    /**
     * Looks a class up by a hash sent as the hash query entry. getKlassDetailWithId below returns
     * the same response type but puts the id in the path.
     */
    @GET("/api/v1/class")
    Single<KlassDetailResponse> getKlassDetailWithHash(@Query("hash") String hash, @Header("Accept-Language") String lang);

    /**
     * Retrofit URL-encodes path values by default, so a klassId containing a slash stays one
     * segment and does not add path levels.
     */
    @GET("/api/v1/class/{klassId}")
    Single<KlassDetailResponse> getKlassDetailWithId(@Path("klassId") String klassId, @Header("Accept-Language") String lang);

    /**
     * This call uses the /class/ prefix, while reviews, questions, announcements and attachments
     * use /klass/.
     */
    @GET("/api/v1/class/{klassId}/videos")
    Single<CurriculumResponse> getKlassCurriculum(@Path("klassId") String klassId, @Header("Accept-Language") String lang);

    /**
     * Returns the list of attachments. Download links come from the two calls below.
     */
    @GET("/api/v1/klass/{klassId}/attachments")
    Single<GetAttachmentsResponse> getKlassAttachments(@Path("klassId") String klassId, @Header("Accept-Language") String lang);

    /**
     * Fetches one download URL covering every attachment of a class, keyed by class id in the
     * path.
     */
    @GET("/api/v1/all_attachments/{klassId}/download")
    Single<GetAttachmentDownloadURLResponse> getKlassAllAttachmentsURL(@Path("klassId") String klassId, @Header("Accept-Language") String lang);

    /**
     * Keyed by the attachment's own id rather than the class id. It returns the same response type
     * as the all-attachments call.
     */
    @GET("/api/v1/attachments/{attachmentId}/download")
    Single<GetAttachmentDownloadURLResponse> getKlassOneAttachmentsURL(@Path("attachmentId") String attachmentId, @Header("Accept-Language") String lang);

    /**
     * onlyMine is a boxed Boolean, so null, the mask helper's default, leaves only_mine out rather
     * than sending false.
     */
    @GET("/api/v1/klass/{klassId}/questions")
    Single<QuestionsResponse> getKlassQuestions(@Path("klassId") String klassId, @Query("p") int page, @Query("n") int size,
                                                @Query("q") String query, @Query("only_mine") Boolean onlyMine, @Header("Accept-Language") String lang);

    /**
     * Sends the class id in the path and page and size as required ints. Only the language has a
     * default in the mask helper.
     */
    @GET("/api/v1/klass/{klassId}/announcements")
    Single<GetAnnouncementResponse> getKlassAnnouncement(@Path("klassId") String klassId, @Query("p") int page, @Query("n") int size,
                                                         @Header("Accept-Language") String lang);

    /**
     * Sends a store id as a query entry on a GET. The matching resume call uses the same parameter
     * shape.
     */
    @GET("/api/v1/stop_purchase")
    Single<BaseResponse> pauseKlass(@Query("id") int storeId, @Header("Accept-Language") String lang);

    /**
     * Mirrors pauseKlass with the resume_purchase path.
     */
    @GET("/api/v1/resume_purchase")
    Single<BaseResponse> resumeKlass(@Query("id") int storeId, @Header("Accept-Language") String lang);

    /**
     * sa is a primitive int here, so it is always sent, and the mask helper gives it no default.
     */
    @GET("/api/v1/app_banner")
    Single<BannerResponse> getAppBanner(@Query("sa") int sa, @Header("Accept-Language") String lang);

    /**
     * Both adding and removing a favorite go through this one GET. The favorite flag carries the
     * wanted state, and the response type suggests the server answers with the result.
     */
    @GET("/api/v1/class/favorite")
    Single<FavoriteToggleResponse> toggleFavorite(@Query("id") String klassId, @Query("favorite") boolean favorite, @Header("Accept-Language") String lang);

    /**
     * The two flags are sent as "true" or "false" form fields. Only the language has a default in
     * the mask helper.
     */
    @FormUrlEncoded
    @POST("/api/v1/klass/question")
    Single<AddOrEditQuestionsResponse> addKlassQuestion(@Field("klass_id") String klassId, @Field("question") String question,
                                                        @Field("receive_notification") boolean notificationAllow,
                                                        @Field("is_secret") boolean questionSecret, @Header("Accept-Language") String lang);

    /**
     * Same fields as addKlassQuestion except that the question id replaces klass_id. Sent as PATCH
     * with a form body through hasBody.
     */
    @FormUrlEncoded
    @HTTP(method = "PATCH", path = "/api/v1/klass/question", hasBody = true)
    Single<AddOrEditQuestionsResponse> editKlassQuestion(@Field("id") String questionId, @Field("question") String question,
                                                         @Field("receive_notification") boolean notificationAllow,
                                                         @Field("is_secret") boolean questionSecret, @Header("Accept-Language") String lang);

    /**
     * Same path as add and edit, with DELETE and a body holding only the id. It sends no
     * Accept-Language header and has no mask helper.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "/api/v1/klass/question", hasBody = true)
    Single<BaseResponse> deleteKlassQuestion(@Field("id") String questionId);

    /**
     * The mask helper defaults sa to null, which omits it from the form, and platform to
     * "android".
     */
    @FormUrlEncoded
    @POST("/api/v1/device/register")
    Single<RegisterDeviceResponse> registerDevice(@Field("token") String token, @Field("sa") Integer sa,
                                                  @Field("platform") String platform, @Header("Accept-Language") String lang);

    /**
     * Sends no platform field, unlike registerDevice. A null sa is left out of the form.
     */
    @FormUrlEncoded
    @POST("/api/v1/device/delete")
    Single<BaseResponse> deleteDeviceToken(@Field("token") String token, @Field("sa") Integer sa, @Header("Accept-Language") String lang);

    /**
     * Sends platform, version and message as form fields. None of these three has a default in the
     * mask helper.
     */
    @FormUrlEncoded
    @POST("/api/v1/log")
    Single<BaseResponse> postLog(@Field("platform") String platform, @Field("version") String version,
                                 @Field("message") String message, @Header("Accept-Language") String lang);

    /**
     * Default-argument helpers: each bit set in mask replaces the matching argument with its default value.
     */
    final class DefaultImpls {
        /**
         * Bit n of mask (value 1 << n) stands for the n-th argument after service, counting from
         * 0. Here page is bit 1, sa bit 2 and lang bit 4. For example, mask 5 sends page 1, keeps
         * the given sa and asks AirKlassHelper for the language at that moment. Each helper below
         * uses this layout, and a cleared bit passes the caller's value through unchanged.
         */
        public static Single<NotificationResponse> getNotification$default(ApiService service, int page, String sa, String lang, int mask, Object superCall) {
            // Any non-null superCall throws before a request is built, so callers must pass null.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNotification");
            }
            // getAppLanguage runs only when its bit is set and is read fresh on each call, so a
            // language change applies to the next request.
            return service.getNotification((mask & 1) != 0 ? 1 : page, (mask & 2) != 0 ? null : sa, (mask & 4) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * The language is the only argument, so it sits at bit 1.
         */
        public static Single<SchoolDataResponse> getSchoolData$default(ApiService service, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSchoolData");
            }
            return service.getSchoolData((mask & 1) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * Bits: sa 1, store 2, lang 4. Mask 7 sends no sa, store "android" and the current
         * language.
         */
        public static Single<SubscriptionResponse> getSubscriptionPackages$default(ApiService service, Integer sa, String store, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSubscriptionPackages");
            }
            return service.getSubscriptionPackages((mask & 1) != 0 ? null : sa, (mask & 2) != 0 ? "android" : store, (mask & 4) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * email is bit 1 and has no default, so bit 1 is ignored and only bit 2 (lang) is checked.
         */
        public static Single<BaseResponse> isUsableEmail$default(ApiService service, String email, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: isUsableEmail");
            }
            return service.isUsableEmail(email, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * Bits: storeId 1 (never replaced) and lang 2.
         */
        public static Single<BaseResponse> pauseKlass$default(ApiService service, int storeId, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pauseKlass");
            }
            return service.pauseKlass(storeId, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * platform, version and message take bits 1, 2 and 4 and are always passed through. Only
         * bit 8 replaces the language.
         */
        public static Single<BaseResponse> postLog$default(ApiService service, String platform, String version, String message, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postLog");
            }
            return service.postLog(platform, version, message, (mask & 8) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * Bits: token 1 (never replaced), sa 2, platform 4, lang 8. Mask 14 sends the token with
         * no sa, platform "android" and the current language.
         */
        public static Single<RegisterDeviceResponse> registerDevice$default(ApiService service, String token, Integer sa, String platform, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: registerDevice");
            }
            return service.registerDevice(token, (mask & 2) != 0 ? null : sa, (mask & 4) != 0 ? "android" : platform, (mask & 8) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * Same layout as pauseKlass$default: lang is bit 2.
         */
        public static Single<BaseResponse> resumeKlass$default(ApiService service, int storeId, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resumeKlass");
            }
            return service.resumeKlass(storeId, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * email and name are bits 1 and 2 and are passed through. Bit 4 fills in the language.
         */
        public static Single<BaseResponse> sendActivateCode$default(ApiService service, String email, String name, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendActivateCode");
            }
            return service.sendActivateCode(email, name, (mask & 4) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * ids is bit 1 and is always passed through. Bit 2 fills in the language.
         */
        public static Single<SetAgreementResponse> setAgreement$default(ApiService service, String ids, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setAgreement");
            }
            return service.setAgreement(ids, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * reviewID and helpful are bits 1 and 2. Bit 4 replaces the language.
         */
        public static Single<EditReviewResponse> setKlassReviewRateFeedback$default(ApiService service, String reviewID, boolean helpful, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setKlassReviewRateFeedback");
            }
            return service.setKlassReviewRateFeedback(reviewID, helpful, (mask & 4) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * The default id is 1 under bit 1, and bit 2 fills in the language.
         */
        public static Single<BaseResponse> setNotificationViewed$default(ApiService service, int notifyId, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setNotificationViewed");
            }
            return service.setNotificationViewed((mask & 1) != 0 ? 1 : notifyId, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * name, email and pw are bits 1, 2 and 4 and have no default. birthday, snsType and
         * snsPersonalId become null under 8, 0x10 and 0x20, and Retrofit then leaves them out of
         * the form. lang is 0x40, so mask 0x78 sends just the three required fields and the
         * current language.
         */
        public static Single<BaseResponse> signUp$default(ApiService service, String name, String email, String pw, String birthday, String snsType,
                String snsPersonalId, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: signUp");
            }
            return service.signUp(name, email, pw, (mask & 8) != 0 ? null : birthday, (mask & 0x10) != 0 ? null : snsType,
                    (mask & 0x20) != 0 ? null : snsPersonalId, (mask & 0x40) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * klassId 1, favorite 2, lang 4. The favorite flag always comes from the caller.
         */
        public static Single<FavoriteToggleResponse> toggleFavorite$default(ApiService service, String klassId, boolean favorite, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toggleFavorite");
            }
            return service.toggleFavorite(klassId, favorite, (mask & 4) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * Bits: code 1, email 2, save 4, lang 8. Mask 12 sends save as "save" and the current
         * language.
         */
        public static Single<BaseResponse> activateEmail$default(ApiService service, String code, String email, String save, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: activateEmail");
            }
            return service.activateEmail(code, email, (mask & 4) != 0 ? "save" : save, (mask & 8) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * The four content arguments take bits 1 through 8 and are always passed through. Bit 0x10
         * fills in the language.
         */
        public static Single<AddOrEditQuestionsResponse> addKlassQuestion$default(ApiService service, String klassId, String question, boolean notificationAllow,
                boolean questionSecret, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addKlassQuestion");
            }
            return service.addKlassQuestion(klassId, question, notificationAllow, questionSecret, (mask & 0x10) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * email 1 and code 2 pass through. Bit 4 fills in the language.
         */
        public static Single<BaseResponse> checkActivationCode$default(ApiService service, String email, String code, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkActivationCode");
            }
            return service.checkActivationCode(email, code, (mask & 4) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * token 1 passes through, sa 2 becomes null and is omitted, and lang is 4.
         */
        public static Single<BaseResponse> deleteDeviceToken$default(ApiService service, String token, Integer sa, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteDeviceToken");
            }
            return service.deleteDeviceToken(token, (mask & 2) != 0 ? null : sa, (mask & 4) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * Same layout as addKlassQuestion$default, with the question id in the first slot.
         * Language is bit 0x10.
         */
        public static Single<AddOrEditQuestionsResponse> editKlassQuestion$default(ApiService service, String questionId, String question, boolean notificationAllow,
                boolean questionSecret, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: editKlassQuestion");
            }
            return service.editKlassQuestion(questionId, question, notificationAllow, questionSecret, (mask & 0x10) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * klassId, id, star and review take bits 1 to 8 and are never replaced. Bit 0x10 fills in
         * the language.
         */
        public static Single<EditReviewResponse> editKlassReview$default(ApiService service, String klassId, String id, int star, String review, String lang, int mask,
                Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: editKlassReview");
            }
            return service.editKlassReview(klassId, id, star, review, (mask & 0x10) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * Same layout as editKlassReview$default, but it calls the POST variant.
         */
        public static Single<EditReviewResponse> editKlassReviewRate$default(ApiService service, String klassId, String id, int star, String review, String lang, int mask,
                Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: editKlassReviewRate");
            }
            return service.editKlassReviewRate(klassId, id, star, review, (mask & 0x10) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * The language is the only argument, at bit 1.
         */
        public static Single<AgreementResponse> getAgreement$default(ApiService service, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAgreement");
            }
            return service.getAgreement((mask & 1) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * sa is bit 1 and has no default. Bit 2 fills in the language.
         */
        public static Single<BannerResponse> getAppBanner$default(ApiService service, int sa, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAppBanner");
            }
            return service.getAppBanner(sa, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * The language is the only argument, at bit 1.
         */
        public static Single<EditorsPickResponse> getEditorsPick$default(ApiService service, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getEditorsPick");
            }
            return service.getEditorsPick((mask & 1) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * klassId is bit 1 and passes through. Bit 2 fills in the language.
         */
        public static Single<GetAttachmentDownloadURLResponse> getKlassAllAttachmentsURL$default(ApiService service, String klassId, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassAllAttachmentsURL");
            }
            return service.getKlassAllAttachmentsURL(klassId, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * klassId, page and size take bits 1, 2 and 4 and pass through. Bit 8 fills in the
         * language.
         */
        public static Single<GetAnnouncementResponse> getKlassAnnouncement$default(ApiService service, String klassId, int page, int size, String lang, int mask,
                Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassAnnouncement");
            }
            return service.getKlassAnnouncement(klassId, page, size, (mask & 8) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * klassId is bit 1. Bit 2 fills in the language.
         */
        public static Single<GetAttachmentsResponse> getKlassAttachments$default(ApiService service, String klassId, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassAttachments");
            }
            return service.getKlassAttachments(klassId, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * klassId is bit 1. Bit 2 fills in the language.
         */
        public static Single<CurriculumResponse> getKlassCurriculum$default(ApiService service, String klassId, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassCurriculum");
            }
            return service.getKlassCurriculum(klassId, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * hash is bit 1 and always passes through. Bit 2 fills in the language.
         */
        public static Single<KlassDetailResponse> getKlassDetailWithHash$default(ApiService service, String hash, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassDetailWithHash");
            }
            return service.getKlassDetailWithHash(hash, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * klassId is bit 1. Bit 2 fills in the language.
         */
        public static Single<KlassDetailResponse> getKlassDetailWithId$default(ApiService service, String klassId, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassDetailWithId");
            }
            return service.getKlassDetailWithId(klassId, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * categoryId, page and count are bits 1, 2 and 4. Bit 8 fills in the language.
         */
        public static Single<HorizontalItemResponse> getKlassHorizontalItemByCategory$default(ApiService service, String categoryId, int page, int count, String lang,
                int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassHorizontalItemByCategory");
            }
            return service.getKlassHorizontalItemByCategory(categoryId, page, count, (mask & 8) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * Bits: page 1, count 2, key 4, live 8, lang 0x10. Mask 0x1C sends k=pick, live=true and
         * the current language for the given page and count.
         */
        public static Single<HorizontalItemResponse> getKlassHorizontalItemByEditorsPick$default(ApiService service, int page, int count, String key, boolean live,
                String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassHorizontalItemByEditorsPick");
            }
            return service.getKlassHorizontalItemByEditorsPick(page, count, (mask & 4) != 0 ? "pick" : key, (mask & 8) != 0 ? true : live,
                    (mask & 0x10) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * key defaults to "klass" under bit 4, and lang is bit 8. Mask 12 with page 1 and count 10
         * requests p=1, n=10, k=klass.
         */
        public static Single<HorizontalItemPurchasedResponse> getKlassHorizontalItemByPurchased$default(ApiService service, int page, int count, String key, String lang,
                int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassHorizontalItemByPurchased");
            }
            return service.getKlassHorizontalItemByPurchased(page, count, (mask & 4) != 0 ? "klass" : key, (mask & 8) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * key defaults to "new" under bit 4, and lang is bit 8.
         */
        public static Single<HorizontalItemResponse> getKlassHorizontalItemNew$default(ApiService service, int page, int count, String key, String lang, int mask,
                Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassHorizontalItemNew");
            }
            return service.getKlassHorizontalItemNew(page, count, (mask & 4) != 0 ? "new" : key, (mask & 8) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * page 1 and count 2 pass through. Bit 4 fills in the language.
         */
        public static Single<VerticalKlassResponse> getKlassListFavorite$default(ApiService service, int page, int count, String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassListFavorite");
            }
            return service.getKlassListFavorite(page, count, (mask & 4) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * schoolIdx (1) and sa (2) become null and are dropped from the query. page and count (4,
         * 8) pass through, and lang is 0x10. Mask 0x13 lists every school and sa for the given
         * page.
         */
        public static Single<VerticalKlassResponse> getKlassListInCategory$default(ApiService service, Integer schoolIdx, Integer sa, int page, int count, String lang,
                int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassListInCategory");
            }
            return service.getKlassListInCategory((mask & 1) != 0 ? null : schoolIdx, (mask & 2) != 0 ? null : sa, page, count,
                    (mask & 0x10) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * Bits: keyword 1, page 2, count 4, sa 8, platform 0x10, lang 0x20. Mask 0x38 sends no sa,
         * platform "android" and the current language.
         */
        public static Single<VerticalKlassResponse> getKlassListSearch$default(ApiService service, String keyword, int page, int count, Integer sa, String platform,
                String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassListSearch");
            }
            return service.getKlassListSearch(keyword, page, count, (mask & 8) != 0 ? null : sa, (mask & 0x10) != 0 ? "android" : platform,
                    (mask & 0x20) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * attachmentId is bit 1. Bit 2 fills in the language.
         */
        public static Single<GetAttachmentDownloadURLResponse> getKlassOneAttachmentsURL$default(ApiService service, String attachmentId, String lang, int mask,
                Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassOneAttachmentsURL");
            }
            return service.getKlassOneAttachmentsURL(attachmentId, (mask & 2) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * klassId, page, size and query take bits 1 to 8 and pass through. onlyMine becomes null
         * under 0x10 and is omitted, and lang is 0x20.
         */
        public static Single<QuestionsResponse> getKlassQuestions$default(ApiService service, String klassId, int page, int size, String query, Boolean onlyMine,
                String lang, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassQuestions");
            }
            return service.getKlassQuestions(klassId, page, size, query, (mask & 0x10) != 0 ? null : onlyMine, (mask & 0x20) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }

        /**
         * page, query and sort pass through even when their bits are set, so a caller who wants
         * them left out must pass null. Only bit 0x20 changes anything, by filling in the
         * language.
         */
        public static Single<ReviewResponse> getKlassReviews$default(ApiService service, String klassId, Integer page, int size, String query, String sort, String lang,
                int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getKlassReviews");
            }
            return service.getKlassReviews(klassId, page, size, query, sort, (mask & 0x20) != 0 ? AirKlassHelper.getAppLanguage() : lang);
        }
    }

}

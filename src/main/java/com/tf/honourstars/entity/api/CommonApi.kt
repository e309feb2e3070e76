/*
 * Declares the Retrofit interface for the app's server. Each method maps to a path relative to the
 * base URL, and each returns an RxJava Observable of JsonData, so nothing is sent until something
 * subscribes. GET methods carry their parameters as query strings. Methods marked FormUrlEncoded
 * send @Field values as a form body, while login sends a prepared RequestBody. Methods that take
 * timestamp and sign get both from the caller; the interface only passes them along.
 */
package com.tf.honourstars.entity.api

import com.tf.honourstars.entity.common.ActiveFireValue
import com.tf.honourstars.entity.common.ActiveSkin
import com.tf.honourstars.entity.common.AnswerAward
import com.tf.honourstars.entity.common.AppConfig
import com.tf.honourstars.entity.common.BannerInfo
import com.tf.honourstars.entity.common.CategoryTitle
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.MineTaskInfo
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.entity.common.User
import com.tf.honourstars.entity.common.UserToken
import com.tf.honourstars.entity.common.VideoRewardToast
import com.tf.honourstars.netreq.load.JsonData

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The requests of the app's server. The skin list counts pages from 1, the search from 0.
 */
interface CommonApi {

    // 设备登录: body is JSON {"sign", "timestamp"}
    @POST("api/user/login")
    fun deviceIdLogin(@Body body: RequestBody): Observable<JsonData<UserToken>>

    /**
     * No parameters; the result is the whole AppConfig.
     */
    @GET("api/app/config")
    fun appConfig(): Observable<JsonData<AppConfig>>

    @GET("api/user/info")
    fun userInfo(): Observable<JsonData<User>>

    // 签到
    @GET("api/sign/days")
    fun loginInSevenDays(): Observable<JsonData<ArrayList<SevenDays>>>

    /**
     * The status comes back as a bare Int inside JsonData.
     */
    @GET("api/sign/status")
    fun signStatus(): Observable<JsonData<Int>>

    @POST("api/sign/in")
    fun signIn(): Observable<JsonData<SevenDays>>

    /**
     * Takes no arguments, so the server has to work out which day's reward to double.
     */
    @POST("api/sign/double")
    fun signDouble(): Observable<JsonData<Int>>

    // 任务
    @GET("api/task/list")
    fun mineTaskList(): Observable<JsonData<ArrayList<MineTaskInfo>>>

    @FormUrlEncoded
    @POST("api/task/do")
    fun mineDoTask(
        @Field("taskId") taskId: Long,
        @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String
    ): Observable<JsonData<Any>>

    /**
     * Same fields as mineDoTask, but the result is an Int instead of Any.
     */
    @FormUrlEncoded
    @POST("api/task/prize")
    fun mineTaskPrize(
        @Field("taskId") taskId: Long,
        @Field("timestamp") timestamp: Long,
        @Field("sign") sign: String
    ): Observable<JsonData<Int>>

    /**
     * Sends no body and returns the coins as an Int.
     */
    @POST("api/task/coins")
    fun userGetTaskCoins(): Observable<JsonData<Int>>

    /**
     * type is sent as a query parameter; the caller chooses which banner group to ask for.
     */
    @GET("api/banner/list")
    fun reqBanner(@Query("type") type: Int): Observable<JsonData<ArrayList<BannerInfo>>>

    // 看视频领金币
    @GET("api/video/times")
    fun watchVideoTimes(@Query("type") type: String): Observable<JsonData<VideoRewardToast>>

    /**
     * type is sent as a String here, whereas the banner request takes an Int.
     */
    @FormUrlEncoded
    @POST("api/coin/get")
    fun getCoin(@Field("type") type: String): Observable<JsonData<AnswerAward>>

    /**
     * When articleId is null, Retrofit leaves that field out of the form.
     */
    @FormUrlEncoded
    @POST("api/coin/up")
    fun upCoins(
        @Field("coinsKey") coinsKey: String,
        @Field("type") type: String,
        @Field("articleId") articleId: Int?
    ): Observable<JsonData<Any>>

    // 皮肤
    @GET("api/category/list")
    fun getAllCategory(@Query("type") type: Int): Observable<JsonData<ArrayList<CategoryTitle>>>

    /**
     * categoryId goes out as a String, although CategoryTitle.id is an Int.
     */
    @GET("api/article/list")
    fun converList(
        @Query("page") page: Int,
        @Query("categoryId") categoryId: String
    ): Observable<JsonData<ArrayList<ConversionInfo>>>

    /**
     * Takes a page plus the keyword, and returns the same ConversionInfo list as converList.
     */
    @GET("api/article/search")
    fun serchList(
        @Query("page") page: Int,
        @Query("keyword") keyword: String
    ): Observable<JsonData<ArrayList<ConversionInfo>>>

    /**
     * Returns plain strings.
     */
    @GET("api/search/hotwords")
    fun getHostWord(): Observable<JsonData<ArrayList<String>>>

    /**
     * Only the article id is sent; the result body is untyped (Any).
     */
    @FormUrlEncoded
    @POST("api/article/conver")
    fun converHandle(@Field("articleId") articleId: Int): Observable<JsonData<Any>>

    /**
     * timestamp is a String here, while the task requests send it as a Long.
     */
    @FormUrlEncoded
    @POST("api/article/gift")
    fun articleConvertGift(
        @Field("articleId") articleId: Int,
        @Field("account") account: String,
        @Field("sign") sign: String,
        @Field("timestamp") timestamp: String
    ): Observable<JsonData<Any>>

    /**
     * Takes no parameters.
     */
    @GET("api/skin/roll")
    fun alreadySkinRoll(): Observable<JsonData<ArrayList<SkinRewardRoll>>>

    /**
     * The remaining time arrives as a String.
     */
    @GET("api/active/lesstime")
    fun activeLessTime(): Observable<JsonData<String>>

    // 火力值
    @GET("api/firevalue/get")
    fun firevalueGet(): Observable<JsonData<ActiveFireValue>>

    /**
     * Sends no body and returns the updated ActiveFireValue.
     */
    @POST("api/firevalue/increase")
    fun firevalueIncrease(): Observable<JsonData<ActiveFireValue>>

    /**
     * Also returns ActiveFireValue, which carries the egg fields.
     */
    @POST("api/firevalue/eggs")
    fun firevalueEggs(): Observable<JsonData<ActiveFireValue>>

    // 限时皮肤
    @GET("api/guess/selected")
    fun selectedGuess(): Observable<JsonData<ActiveSkin>>

    /**
     * Same response type as selectedGuess.
     */
    @GET("api/guess/choose")
    fun chooseGuess(): Observable<JsonData<ActiveSkin>>

    /**
     * The video flag is sent with the chosen article.
     */
    @FormUrlEncoded
    @POST("api/guess/save")
    fun saveGuess(@Field("articleId") articleId: Int, @Field("video") video: Boolean): Observable<JsonData<String>>

    /**
     * Both channel and area are sent as plain text.
     */
    @FormUrlEncoded
    @POST("api/guess/area")
    fun saveArea(
        @Field("channel") channel: String,
        @Field("area") area: String
    ): Observable<JsonData<Any>>
}

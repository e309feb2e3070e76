/*
 * Rebuilds each outgoing OkHttp request with client identity headers before passing it down the
 * chain. These are the user agent, the stored token and user id when present, device identifiers,
 * a refer value and an encrypted timestamp. The response comes back as received. getNewToken logs
 * in by device id through its own Retrofit instance and stores the returned token and user id.
 * isTokenExpired reads the code field from a response body.
 */
package com.tf.honourstars.presenter

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.annotation.RequiresApi

import com.tf.honourstars.App
import com.tf.honourstars.entity.api.CommonApi
import com.tf.honourstars.entity.common.UserToken
import com.tf.honourstars.netreq.RetrofitManagerUtil
import com.tf.honourstars.netreq.load.JsonData
import com.tf.honourstars.utils.CommonInfo
import com.tf.honourstars.utils.CommonUtil
import com.tf.honourstars.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CommonInterceptor(context: Context) : Interceptor {

    var context: Context = context

    private var mContext :Context = context

    @RequiresApi(Build.VERSION_CODES.O)
    override fun intercept(chain: Interceptor.Chain): Response {
        //拿到原始的请求
        var originalRequest = chain.request()
        // The builder starts from the original request, and header() replaces any same-named
        // header instead of adding a second one.
        var builder = originalRequest.newBuilder()

        builder.header("User-Agent",CommonInfo.userAgent())

        // An empty token or user id means none is stored, so the header is left out rather than
        // sent blank.
        if (CommonInfo.userToken().length != 0) {
            builder.header("token",CommonInfo.userToken())
        }

        if (CommonInfo.userId().length != 0) {
            builder.header("userId",CommonInfo.userId())
        }



        if (RetrofitManagerUtil.mDebug) {
            Log.i("YOUYATAG","DDD:CommonInfo.userAgent():"+CommonInfo.userAgent())
            // Only whether a token exists is logged, and its value is masked.
            Log.i("YOUYATAG","DDD:CommonInfo.userToken():"+(if (CommonInfo.userToken().length == 0) "" else "***"))
            Log.i("YOUYATAG","DDD:CommonInfo.userId():"+CommonInfo.userId())
        }

        // If anything in this block throws, the catch path sets oaid and the Android ID again
        // without IMEI. Because header() replaces, a value set before the failure is not
        // duplicated.
        try {
            if (CommonUtil.MOAID.length != 0) {
                builder.header("oaid",CommonUtil.MOAID)
                Log.i("YOUYATAG","DDD:oaid:"+CommonUtil.MOAID)
            }
            val androidIDVal = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            Log.i("YOUYATAG","DDD:androidID:"+androidIDVal)

            if (androidIDVal.length != 0) {
                builder.header("android",androidIDVal)
            }

            builder.header("imei",Utils.getPhoneIMEI(App.getInstance()))
            Log.i("YOUYATAG","DDD:imei:"+Utils.getPhoneIMEI(App.getInstance()))
        } catch (e: Exception) {
            if (CommonUtil.MOAID.length != 0) {
                builder.header("oaid",CommonUtil.MOAID)
                Log.i("YOUYATAG","DDD:oaid:"+CommonUtil.MOAID)
            }
            val androidIDVal = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            Log.i("YOUYATAG","DDD:androidID:"+androidIDVal)
            if (androidIDVal.length != 0) {
                builder.header("android",androidIDVal)
            }
        }

        builder.header("refer", "app.example")

        // The timestamp is computed per request and sent only in encrypted form.
        val ts = System.currentTimeMillis().toString()
        builder.header("ts",
                Utils.CBCEncrypt("$ts", CommonUtil.AECKEY)
                )


        // The modified request is sent, and its response is returned unchanged.
        var response = chain.proceed(builder.build())

        val newRequest = builder.build()

        return response

    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getNewToken() {
        var timestamp = System.currentTimeMillis().toString()+""
        val deviceId: String = Utils.getDeviceId(mContext)
        var deviceIdMD5 = CommonUtil.string2MD5(deviceId)
        // The sign encrypts the device id's MD5 followed by the same timestamp placed in the body,
        // so both must come from one value.
        val sign = Utils.CBCEncrypt("$deviceIdMD5$timestamp", CommonUtil.AECKEY)

        var bodyJson = JSONObject()
        // Failures in put are swallowed, leaving whichever fields were already added.
        try {
            bodyJson.put("sign",sign)
            bodyJson.put("timestamp",timestamp)
        } catch (e:Exception) {

        }

        val body = FormBody
                .create(MediaType.parse("Content-Type:application/json"), bodyJson.toString())


        // No client is set here, so Retrofit uses a default OkHttpClient and this interceptor's
        // headers are not added to the login request.
        val mRetrofit = Retrofit.Builder()
                .baseUrl(RetrofitManagerUtil.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val commonApi = mRetrofit.create(CommonApi::class.java)
        var callApi = commonApi.deviceIdLogin(body)

        // The call runs on the io scheduler and delivers on the main thread. Errors are ignored,
        // so a failed login leaves the stored token and user id unchanged.
        callApi.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<JsonData<UserToken>>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(data: JsonData<UserToken>) {
                        // A null data throws at the !!. userId is stored in its string form.
                        CommonInfo.saveUserToken(data.data!!.token)
                        CommonInfo.saveUserId(data.data!!.userId.toString())
                    }
                })

    }

    /**
     * Reading string() consumes the body, so it cannot be read again afterwards. A body that is
     * not JSON or lacks code makes JSONObject throw. Only a code of 401 returns true.
     */
    private fun isTokenExpired(response: Response): Boolean {
        val responseBody = response.body()!!
        val bodyString = responseBody.string()
        val rcode = JSONObject(bodyString).getInt("code")
        Log.i("DDDDD","DDD:isTokenExpired-rcode:"+rcode)
        return rcode == 401
    }

}

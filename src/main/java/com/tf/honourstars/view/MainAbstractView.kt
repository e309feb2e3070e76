/*
 * Groups the callback contracts that screens and features implement to receive results, one nested
 * interface each, all rooted in BaseBookView. BaseBookView gives every implementer the shared
 * MainAbstractView from AbstractViewInstance, which builds it on first access and reuses it
 * afterwards. Both the nested CommonView interface and the CommonView class supply empty bodies
 * for the five YXBaseMvpView callbacks, so anything built on them overrides only what it needs.
 * Several screens repeat callback names such as onSign, upCoins, getCoin and onUserInfo as
 * separate declarations rather than sharing a parent.
 */
package com.tf.honourstars.view

import com.tf.honourstars.base.YXBaseMvpView
import com.tf.honourstars.entity.common.ActiveConver
import com.tf.honourstars.entity.common.ActiveFireValue
import com.tf.honourstars.entity.common.ActiveSkin
import com.tf.honourstars.entity.common.ActiveTaskInfo
import com.tf.honourstars.entity.common.AdCode
import com.tf.honourstars.entity.common.AdPlot
import com.tf.honourstars.entity.common.AnswerAward
import com.tf.honourstars.entity.common.AnswerBoxOfficial
import com.tf.honourstars.entity.common.AnswerCoin
import com.tf.honourstars.entity.common.AppConfig
import com.tf.honourstars.entity.common.BannerInfo
import com.tf.honourstars.entity.common.BoxAnswer
import com.tf.honourstars.entity.common.CDKeyConver
import com.tf.honourstars.entity.common.CDKeyGames
import com.tf.honourstars.entity.common.CategoryTitle
import com.tf.honourstars.entity.common.ConversionInfo
import com.tf.honourstars.entity.common.DialAward
import com.tf.honourstars.entity.common.GatherCard
import com.tf.honourstars.entity.common.GatherInfo
import com.tf.honourstars.entity.common.InviteAward
import com.tf.honourstars.entity.common.InviteFriendInfo
import com.tf.honourstars.entity.common.InviteNumInfo
import com.tf.honourstars.entity.common.LipstickInfo
import com.tf.honourstars.entity.common.MineActive
import com.tf.honourstars.entity.common.MineCoin
import com.tf.honourstars.entity.common.MineTaskInfo
import com.tf.honourstars.entity.common.Question
import com.tf.honourstars.entity.common.QuestionInfo
import com.tf.honourstars.entity.common.SerchHistory
import com.tf.honourstars.entity.common.SevenDays
import com.tf.honourstars.entity.common.SkinRewardRoll
import com.tf.honourstars.entity.common.User
import com.tf.honourstars.entity.common.UserStayInfo
import com.tf.honourstars.entity.common.UserToken
import com.tf.honourstars.entity.common.VideoRewardToast
import com.tf.honourstars.netreq.callback.ResultState
import com.tf.honourstars.netreq.load.JsonData

/**
 * Fully qualified so the supertype is the top-level CommonView class with its empty callback
 * bodies, not the nested CommonView interface of the same simple name declared below.
 */
class MainAbstractView : com.tf.honourstars.view.CommonView() {

    /**
     * Root of every screen interface here; each extends it directly or through CommonView,
     * ConverView or ADConfigView.
     */
    interface BaseBookView : YXBaseMvpView {
        /**
         * A getter with no backing field, so each read goes through AbstractViewInstance and all
         * implementers see the same MainAbstractView object.
         */
        val abstractView get() = AbstractViewInstance.abstractView
    }

    /**
     * Interface counterpart of the CommonView class; its empty defaults let interfaces built on
     * it, such as ADConfigView, skip the loading, toast, dismiss and completion callbacks.
     */
    interface CommonView : BaseBookView {
        override fun onCompleted(state: ResultState, showState: Boolean) {}
        override fun dialogDismiss() {}
        override fun onShowLoading() {}
        override fun onShowToast(message: String) {}
        override fun onShowToast(resId: Int) {}
    }

    // 启动页
    interface Splashiew : BaseBookView {
        /**
         * Config, token, stay info and ad codes each arrive through their own callback, and
         * nothing here fixes the order in which they come.
         */
        fun onConfig(appConfig: AppConfig)
        fun onUserToken(userToken: UserToken)
        fun userStayInfo(stayInfo: UserStayInfo)
        fun allAdCode(datas: ArrayList<AdCode>)
    }

    // 活动页
    interface FreeView : BaseBookView {
        fun onBanner(datas: ArrayList<BannerInfo>)
        /**
         * Unlike the watchVideoTimes in MineView and HomeMenuView, this one takes a type string
         * and an untyped JsonData<Any> instead of JsonData<VideoRewardToast>.
         */
        fun watchVideoTimes(type: String,data: JsonData<Any>)
        fun upCoins(any: Any)
        fun getCoin(data: AnswerAward)
        fun converHandle(activeConver: ActiveConver)
        /**
         * Same signature as MainView.getVisitTime; because the two declarations match, a class
         * implementing both interfaces satisfies them with one method.
         */
        fun getVisitTime(data: Long)
        fun onUserInfo(user: User)
        fun onSign(any: SevenDays)
        fun onSevenDays(datas: ArrayList<SevenDays>)
        fun onActivityTasks(activityTasks: ArrayList<ActiveTaskInfo>)
        fun onRollData(activityTasks: ArrayList<String>)
        fun doActivityTask(any: Int)
    }

    // 消息页
    interface MainView : BaseBookView {
        fun getVisitTime(data: Long)
        fun visitReport(data: JsonData<Any>, type: Int)
        fun upCoins(any: Any)
        fun getCoin(data: AnswerAward)
        /**
         * Download results come through three callbacks: progress as an Int, the saved path on
         * finish, or a message on failure.
         */
        fun onDownloadProgressChange(progress: Int)
        fun onDownloadFinish(savePath: String)
        fun onDownloadFail(message: String)
    }

    // 我的
    interface MineView : BaseBookView {
        fun onUserInfo(user: User)
        fun onSign(any: SevenDays)
        fun onSevenDays(datas: ArrayList<SevenDays>)
        fun signDouble(any: Int)
        fun signStatus(any: Int)
        fun onBanner(datas: ArrayList<BannerInfo>)
        fun watchVideoTimes(data: JsonData<VideoRewardToast>)
        fun upCoins(any: Any)
        fun userVideoTimes(data: JsonData<VideoRewardToast>)
        fun onMineTaskList(datas: ArrayList<MineTaskInfo>)
        fun watchVideoTimesShare(data: JsonData<Any>)
        fun getCoin(data: AnswerAward)
        fun onTaskPrize(any: Int)
        fun userGetTaskCoins(any: Int)

        /**
         * bindWx and onDoTask are declared again in MineInfoView, and onDoTask also in LoginView,
         * each with an Any payload.
         */
        fun bindWx(any: Any)
        fun onDoTask(any: Any)
    }

    // 邀请好友
    interface InviteView : BaseBookView {
        fun inviteMsg(datas: ArrayList<String>)
    }

    // 邀请好友
    interface InviteUserView : BaseBookView {
        fun inviteUserTotalInfo(data: InviteNumInfo)
        fun invitedUserList(page: Int, data: InviteFriendInfo)
    }

    // 邀请有礼
    interface InviteAwardView : BaseBookView {
        fun giftList(datas: ArrayList<InviteAward>)
        fun giftHandle(data: Any)
    }

    // 个人信息
    interface MineInfoView : BaseBookView {
        fun onUserInfo(user: User)
        /**
         * The payload is nullable, so implementations must accept null.
         */
        fun onUpdateInfo(any: Any?)

        fun bindWx(any: Any)
        fun onDoTask(any: Any)
    }

    // 攻略主页
    interface StrategyMenuView : BaseBookView {
        fun onCategoryTitle(datas: ArrayList<CategoryTitle>)
    }

    // 我的收藏
    interface MineColectView : BaseBookView {
    }

    // 我的活动
    interface MineActiveView : BaseBookView {
        /**
         * datas is nullable; implementations must handle a null list as well as an empty one for
         * any page.
         */
        fun onDataList(page: Int, datas: ArrayList<MineActive>?)
    }

    // 我的荧光币
    interface MineCoinView : BaseBookView {
        fun onDataList(page: Int, datas: ArrayList<MineCoin>?)
    }

    // 我的转换
    interface MineConverView : BaseBookView {
        fun onDataList(page: Int, datas: ArrayList<ConversionInfo>?)
    }

    // 攻略转换
    interface HomeMenuView : BaseBookView {
        /**
         * Combines category titles, seven-day sign-in, video rewards, guessing, fire-value and
         * skin-roll callbacks, none of which has a default here.
         */
        fun onCategoryTitle(datas: ArrayList<CategoryTitle>)
        fun onSign(any: SevenDays)
        fun onSevenDays(datas: ArrayList<SevenDays>)
        fun signDouble(any: Int)
        fun signStatus(any: Int)
        fun watchVideoTimes(data: JsonData<VideoRewardToast>)
        fun upCoins(any: Any)
        /**
         * Takes Any here, whereas FreeView's converHandle takes an ActiveConver.
         */
        fun converHandle(any: Any)
        fun getCoin(data: AnswerAward)
        fun onUserInfo(user: User)

        fun saveGuess(any: String)
        fun selectedGuess(data: ActiveSkin)
        fun chooseGuess(datas: ActiveSkin)
        fun saveArea(any: Any)
        /**
         * The run from alreadySkinRoll to userGetTaskCoins is declared again with the same
         * signatures in ConverView.
         */
        fun alreadySkinRoll(data: ArrayList<SkinRewardRoll>)
        fun activeLessTime(data: String)
        fun firevalueIncrease(data: ActiveFireValue)
        fun firevalueGet(data: ActiveFireValue)
        fun firevalueEggs(data: ActiveFireValue)
        fun articleConvertGift(any: Any)
        fun userGetTaskCoins(any: Int)

        fun onHostWord(datas: ArrayList<String>)
    }

    // 转换
    interface ConverView : BaseBookView {
        fun onUserInfo(user: User)
        fun onDataList(page: Int, datas: ArrayList<ConversionInfo>?)
        fun converCollect(type: Int)

        fun watchVideoTimes(data: JsonData<VideoRewardToast>)
        fun upCoins(any: Any)
        fun converHandle(any: Any)
        fun getCoin(data: AnswerAward)

        fun alreadySkinRoll(data: ArrayList<SkinRewardRoll>)
        fun activeLessTime(data: String)
        fun firevalueIncrease(data: ActiveFireValue)
        fun firevalueGet(data: ActiveFireValue)
        fun firevalueEggs(data: ActiveFireValue)
        fun articleConvertGift(any: Any)
        fun userGetTaskCoins(any: Int)
    }

    // 搜索
    interface SerchConverView : ConverView {
        /**
         * Extends ConverView, so a search screen must also implement every ConverView callback
         * besides these three.
         */
        fun onHotList(datas: ArrayList<ConversionInfo>)
        fun onHostWord(datas: ArrayList<String>)
        fun onGetHistory(serchHistoryList: List<SerchHistory>)
    }

    // 转盘
    interface RoundView : BaseBookView {
        fun runtableStartPlay(data: DialAward)
    }

    // 登录页面
    interface LoginView : BaseBookView {
        /**
         * Nullable payload, so implementations must accept null.
         */
        fun getCode(any: Any?)
        fun getVideoByCid(any: Any)
        fun onDoTask(any: Any)
    }

    // 问题反馈
    interface FeedBackView : BaseBookView {
        fun onSubmit(any: Any)
    }

    interface QuestionNewView : BaseBookView {

        fun onAllQuestions(type: Int, data: JsonData<ArrayList<QuestionInfo>>)
        fun onUserInfo(user: User)

        // 获取用户磨砺值
        fun getUserPower(data: Int)
        fun setUserPower(type: Int, data: Int)
    }

    // 答题异构页面
    interface AnswerView : BaseBookView {
        fun onAllQuestions(datas: Question)
        fun v1StartQuestion(data: JsonData<Boolean>)
        fun v1QuestionPrise(data: Int)
        fun v1QuestonReslut(data: JsonData<AnswerAward>)
    }

    // 答题异构页面
    interface AnswerAView : BaseBookView {
        fun reportAnswer(data: BoxAnswer)
        fun resurs(data: BoxAnswer)
    }

    // 答题翻倍奖励页面
    interface AnswerSuccessAView : BaseBookView {
        /**
         * The fetched AnswerCoin arrives here, while saving the prize and its doubled form each
         * report back an Int.
         */
        fun getQuestionPrise(prise: AnswerCoin)
        fun saveQuestionPrize(prise: Int)
        fun saveQuestionPrizeDouble(prise: Int)
    }

    /**
     * Adds no callbacks of its own beyond what BaseBookView brings.
     */
    interface HomeConveredView : BaseBookView {

    }

    /**
     * Like HomeConveredView, adds nothing beyond BaseBookView.
     */
    interface TimeDownAdView : BaseBookView {

    }

    // 问答宝箱页面
    interface AnswerBoxView : BaseBookView {
        fun startQuestion(data: JsonData<AnswerBoxOfficial>)

        fun getUserBoxInfo(data: BoxAnswer)                 // 获取宝箱信息

        fun openBox(data: JsonData<Int>)

        fun trainQuestion(datas: ArrayList<QuestionInfo>)   // 答题内容
    }

    // 头像框页面
    interface LipstickView : BaseBookView {
        fun lipstickInfo(data: LipstickInfo)

        fun lipstickTimes(type: Int, data: Int)
    }

    // 省市广告投放页面
    interface ADBaseConfigView : ADConfigView {
        /**
         * Through ADConfigView and the nested CommonView this inherits the empty defaults, so an
         * implementer does not need to override the five callbacks CommonView fills in. Kotlin
         * allows it to be declared before ADConfigView.
         */
        fun adPlotByAdCode(data: JsonData<AdPlot>)
    }

    /**
     * The only interface here built on the nested CommonView, apart from its own subtype
     * ADBaseConfigView.
     */
    interface ADConfigView : CommonView {
        fun berryPoint(any: Any)
    }

    // 集卡页面
    interface GatherCardView : BaseBookView {
        fun cardMain(gatherInfo: GatherInfo)
        fun onPawer(data: Int)
        /**
         * cardId is handed back with the reply so the implementer knows which card the change
         * applies to.
         */
        fun onChangeCard(data: JsonData<String>, cardId: String)
        fun onSign(any: SevenDays)
        fun onSevenDays(datas: ArrayList<SevenDays>)
        fun signDouble(any: Int)
        fun signStatus(any: Int)
        fun getFinishedTaskCard(data: Int)
        fun msgCardList(datas: ArrayList<String>)
        fun cardDig(data: JsonData<Int>)
        fun onOverCurrentCard(data: Any)
        fun onChoseGift(gatherCard: GatherCard)
        fun onConvertGift(data: String)
        fun recordCollectTask(data: Any)
    }

    // 奖励中心页面
    interface ToolCoinView : BaseBookView {

    }

    // 换装兑换记录页面
    interface CDKeyConverView : BaseBookView {
        fun convertRecord(cDKeyConvers: ArrayList<CDKeyConver>)
    }

    // 换装兑换页面
    interface CDKeyView : BaseBookView {
        fun wzGamesAndUser(cDKeyGames: CDKeyGames)
        fun getWzCoins(num: Int)
        fun getWzCoinUuid(data: JsonData<String>)
        fun convertCDKEY(data: JsonData<String>)
    }

    /**
     * Holds the single shared MainAbstractView behind BaseBookView.abstractView.
     */
    open class AbstractViewInstance {
        companion object {
            /**
             * Null until abstractView is first read; from then on it keeps the same instance.
             */
            private var mAbstractView: MainAbstractView? = null
            val abstractView: MainAbstractView
                get() {
                    // created lazily on first access
                    if (mAbstractView == null) mAbstractView = MainAbstractView()
                    // The !! cannot fail here because the line above assigns the field whenever it
                    // is null, and nothing resets it.
                    return mAbstractView!!
                }
        }
    }
}

/*
 * Sends ad calls from static entry points to a mediation adapter and sets out what every adapter
 * must implement. Each static ad call posts to the main thread, looks up an adapter by ad key and
 * forwards the call to it; at present every key leads to the AdMob adapter. Each adapter adds
 * itself to mediationMap under its type when it is constructed. The banner-size and position
 * overloads either store the size or drop the position, then call the basic abstract methods.
 */
package com.galvivo.adiz.adapter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.galvivo.adiz.AdizAdType
import com.galvivo.adiz.AdizError
import com.galvivo.adiz.AdizListener
import com.galvivo.adiz.Logger
import com.galvivo.adiz.common.AdBaseModule
import com.galvivo.adiz.common.BannerSize
import com.galvivo.adiz.common.PositionType

abstract class MediationAdapter(mediationType: MediationType) {

    companion object {
        private val useAdmobMediation = true
        private val mediationMap = HashMap<MediationType, MediationAdapter>()

        /**
         * The when has only an else branch, so any hiveAdKey, empty or unknown, gets the same
         * adapter.
         */
        fun getInstance(hiveAdKey: String): MediationAdapter? {
            //TODO: hiveAdKey에 따른 공급자 구분 기능 필요
            return when (hiveAdKey) {
                else -> return getDefaultInstance()
            }
        }

        private fun getDefaultInstance(): MediationAdapter? {
            return MediationAdapterAdMob
        }

        /**
         * Consent is requested only through the AdMob adapter, which passes its AdizError, or
         * null, straight to the callback. The map is logged once the request call returns.
         */
        fun initializeMediations(activity: Activity, callback: (AdizError?) -> Unit) {
            MediationAdapterAdMob.requestConsentInfo(activity) {
                callback.invoke(it)
            }
            Logger.d("[MediationAdapter] initializeMediations mediationMap $mediationMap")
        }

        /**
         * Blocks posted to this main-looper handler run in the order they were posted, after the
         * calling method has already returned.
         */
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        fun init(activity: Activity, hiveAdKey: String, adType: AdizAdType, listener: AdizListener) {
            mainThreadHandler.post {
                // If getInstance yields null, the safe call skips the work and does not notify the
                // listener.
                getInstance(hiveAdKey)?.init(activity, hiveAdKey, adType, listener)
            }
        }

        fun init(
            activity: Activity,
            hiveAdKey: String,
            adType: AdizAdType,
            size: BannerSize,
            listener: AdizListener
        ) {
            mainThreadHandler.post {
                getInstance(hiveAdKey)?.init(activity, hiveAdKey, adType, size, listener)
            }
        }

        fun load(hiveAdKey: String, adType: AdizAdType) {
            mainThreadHandler.post {
                getInstance(hiveAdKey)?.load(hiveAdKey, adType)
            }
        }

        fun show(hiveAdKey: String, adType: AdizAdType) {
            mainThreadHandler.post {
                getInstance(hiveAdKey)?.show(hiveAdKey, adType)
            }
        }

        fun show(hiveAdKey: String, adType: AdizAdType, position: PositionType) {
            mainThreadHandler.post {
                getInstance(hiveAdKey)?.show(hiveAdKey, adType, position)
            }
        }

        fun destroy(hiveAdKey: String, adType: AdizAdType) {
            mainThreadHandler.post {
                getInstance(hiveAdKey)?.destroy(hiveAdKey, adType)
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //미디에이션 멤버

    /**
     * 미디에이션 타입
     */
    var mediationType: MediationType = mediationType

    /**
     * 보유한 광고 객체 목록
     */
    var adObjectMap: HashMap<String, AdBaseModule> = HashMap()

    /**
     * 미디에이션 구분용 hashCode
     */
    var hashCode = this.hashCode()

    /**
     * 광고 배너 사이즈
     */
    var bannerSize: BannerSize = BannerSize.NORMAL

    /**
     * A later adapter with the same mediationType replaces the earlier entry in the map.
     */
    init {
        Logger.d("MediationAdapter init (${this.mediationType.value})")
        mediationMap[this.mediationType] = this
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //미디에이션 광고 처리 함수 (구현 필요)

    abstract fun init(activity: Activity, hiveAdKey: String, adType: AdizAdType, listener: AdizListener)
    /**
     * bannerSize is a single field per adapter, so the size from the most recent banner init is
     * the one the adapter keeps.
     */
    open fun init(activity: Activity, hiveAdKey: String, adType: AdizAdType, size: BannerSize, listener: AdizListener) {
        this.bannerSize = size
        init(activity, hiveAdKey, adType, listener)
    }

    abstract fun load(hiveAdKey: String, adType: AdizAdType)

    abstract fun show(hiveAdKey: String, adType: AdizAdType)
    /**
     * The base version ignores position, so an adapter that does not override it shows the ad the
     * same way the plain show does.
     */
    open fun show(hiveAdKey: String, adType: AdizAdType, position: PositionType) {
        show(hiveAdKey, adType)
    }
    abstract fun destroy(hiveAdKey: String, adType: AdizAdType)
}

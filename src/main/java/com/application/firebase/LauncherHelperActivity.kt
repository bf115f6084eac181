/*
 * Acts as a launch trampoline: it applies the saved language, sets up consent handling that later
 * loads ads, then forwards to one of three screens and finishes itself. The target depends on a
 * preference check and on premium status. Click extras from the launching intent are copied onto
 * the forwarded intent, together with a fixed mapper extra. Ads load only from the consent
 * callback, which fills the banner slot in the splash layout.
 */
package com.application.firebase

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.widget.LinearLayout

import com.application.BaseActivity
import com.application.filemanager.folders.DashboardActivity
import com.calldorado.Calldorado
import com.engine.AppMapperConstant
import com.engine.TransLaunchFullAdsActivity
import com.galrifen.languages.AppUtilsLang

import engine.app.adshandler.AHandler
import engine.app.fcm.GCMPreferences
import engine.app.gdpr.ConsentRequestHandler
import engine.app.listener.OnBannerAdsIdLoaded
import engine.app.listener.OnCacheFullAdLoaded
import engine.app.server.v2.Slave
import engine.util.LinearLayoutBannerAdsContainer

import java.util.Locale

class LauncherHelperActivity : BaseActivity(), OnBannerAdsIdLoaded {
    var gcmPreferences: GCMPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If another activity already sits below this one in the task, it closes at once without
        // starting a new launch flow.
        if (!isTaskRoot) {
            finish()
            return
        }

        setContentView(R.layout.activity_splash_default)

        val locale = Locale.getDefault()
        // The language index defaults to 0 when none has been saved.
        val languagePref =
            PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt("PREF_LANGUAGE_POSTION", 0)

        Log.d("Locale", "${locale.language} pos $languagePref")
        AppUtilsLang.applyLanguage(this, languagePref)

        if (Slave.isPremiumUser(this))
            Calldorado.p(this, true)

        gcmPreferences = GCMPreferences(this)

        // The callback, not onCreate, triggers requestAds, so ads load only if this handler calls
        // it.
        ConsentRequestHandler(this) {
            Log.d("ConsentRequestHandler", "Splash goForCaching ")
            requestAds()
        }

        if (gcmPreferences!!.x()) {
            startTargetActivity(SplashActivityV3::class.java)
            finish()
        } else {
            // Premium users go straight to the dashboard, and everyone else passes through the
            // full-screen ad launcher.
            val cls = when {
                Slave.isPremiumUser(this) -> DashboardActivity::class.java
                else -> TransLaunchFullAdsActivity::class.java
            }
            startTargetActivity(cls)
            finish()
        }
    }

    fun startTargetActivity(cls: Class<*>) {
        val intent = intent
        val clickType = intent.getStringExtra("click_type")
        val clickValue = intent.getStringExtra("click_value")

        // Both click extras must be present to be forwarded, and the catch retries a plain launch
        // if the first start throws.
        try {
            if (clickType != null && clickValue != null) {
                startTargetActivityWithClick(cls, clickType, clickValue)
            } else {
                startActivity(
                    Intent(
                        this,
                        cls
                    ).putExtra(AppMapperConstant.getInstance().extraKey, AppMapperConstant.getInstance().extraValue)
                )
            }

        } catch (exception: Exception) {
            startActivity(
                Intent(
                    this,
                    cls
                ).putExtra(AppMapperConstant.getInstance().extraKey, AppMapperConstant.getInstance().extraValue)
            )
        }
    }

    fun startTargetActivityWithClick(activity: Class<*>, clickType: String, clickValue: String) {
        startActivity(
            Intent(
                this,
                activity
            ).putExtra("click_type", clickType)
                .putExtra("click_value", clickValue)
                .putExtra(AppMapperConstant.getInstance().extraKey, AppMapperConstant.getInstance().extraValue)
        )
    }

    override fun onBannerAdsIdLoaded() {

    }

    override fun onBannerAdsIdFailed() {


    }

    fun requestAds() {

        val adContainer = findViewById<LinearLayout>(R.id.adsbanner)
        // Both cache callbacks are empty, so the outcome of caching is ignored here.
        AHandler.getInstance().cacheFullAds(this, object : OnCacheFullAdLoaded {
            override fun onFullAdLoaded() {

            }
            override fun onFullAdFailed() {


            }
        })

        val mBannerAdsContainer: LinearLayout =
            LinearLayoutBannerAdsContainer(this, this)
        mBannerAdsContainer.addView(AHandler.getInstance().getBannerView(this, this))


        // Clearing first keeps only one banner container in the slot if this runs more than once.
        adContainer.removeAllViews()
        adContainer.addView(mBannerAdsContainer)
    }
}

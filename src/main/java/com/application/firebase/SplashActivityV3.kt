/*
 * A splash screen that picks when and where the app goes next. It applies the saved language and
 * opens the picker if none is saved, asks for SD-card and all-files storage access, and once
 * ConsentRequestHandler calls back it caches a full-screen ad and adds a banner. The ad-cache
 * callback sets adReady through onAdReady, and a delayMillis timer started by the banner-id
 * callbacks sets delayElapsed through onDelayElapsed. Whichever of these two arrives second either
 * launches or shows the splash layout, depending on the GCMPreferences splash-banner flag.
 * Fallback runnables, taps and permission results all end in launchDashboard, where the launched
 * flag lets only the first call start the next activity. Permission replies come back through
 * request codes 171, 172 and 4010, and the language picker replies with 1001.
 */
package com.application.firebase

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import com.application.BaseActivity
import com.application.filemanager.folders.DashboardActivity
import com.application.filemanager.folders.FetchData
import com.calldorado.Calldorado
import com.engine.AppMapperConstant
import com.engine.TransLaunchFullAdsActivity
import com.galrifen.languages.AppUtilsLang
import com.galrifen.languages.LanguageEnum
import com.galrifen.languages.Activity.LanguageActivity
import engine.app.adshandler.AHandler
import engine.app.analytics.logAnalyticsEvent
import engine.app.fcm.GCMPreferences
import engine.app.gdpr.ConsentRequestHandler
import engine.app.listener.OnBannerAdsIdLoaded
import engine.app.listener.OnCacheFullAdLoaded
import engine.app.server.v2.Slave
import engine.app.serviceprovider.Utils
import engine.util.LinearLayoutBannerAdsContainer
import java.io.File
import java.util.HashMap
import java.util.Locale

class SplashActivityV3 : BaseActivity(), OnBannerAdsIdLoaded {
    /**
     * Created in onCreate before any use. Most later methods dereference it with !!, so they rely
     * on onCreate having run first.
     */
    private var preferences: GCMPreferences? = null
    private var splashLayout: RelativeLayout? = null
    private var launchHandler: Handler? = null
    /**
     * The single-launch guard. It is set by the first launchDashboard that starts an activity, and
     * also by onDestroy.
     */
    private var launched = false
    /**
     * Set only by onDelayElapsed, which runs delayMillis after a banner-id callback.
     */
    private var delayElapsed = false
    /**
     * onAdReady sets this whether the full-ad cache request succeeds or fails, so it marks that
     * the request has finished.
     */
    private var adReady = false        // track if ad actually loaded
    /**
     * Holds timeoutRunnable. Only scheduleTimeout creates it, so it stays null while the banner
     * flag is off.
     */
    private var bannerHandler: Handler? = null
    private var forceNavigate = false
    /**
     * All three timers share this delay: launchRunnable, timeoutRunnable, and the post made in
     * openDashboardThroughBannerLoaded.
     */
    private val delayMillis: Long = 10_000    // 10 s
    private var bannerLayout: LinearLayout? = null

    // Launches the app once the delay has passed
    private val launchRunnable = Runnable {
        println("SplashActivityV3.run")
        launchDashboard()

    }

    // Shows the splash layout when the ad or the delay has not completed in time
    private val timeoutRunnable = Runnable {
        // scheduleTimeout is only called with the banner flag on, so the first clause normally
        // passes. updateLayoutVisibility(true) still shows the splash only when the banner status
        // is also "true"; otherwise it hides it.
        if (preferences?.isSplashBannerEnabled() == true || !adReady || !delayElapsed) {
            forceNavigate = true
            updateLayoutVisibility(true)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finish if this activity is not the root of its task
        if (!isTaskRoot) {
            // Returning before setContentView keeps a second copy of the splash from running the
            // language, storage and ad steps again in a task that already has a root.
            finish()
            return
        }
        setContentView(R.layout.activity_splash_v3)

        val languageCode = Locale.getDefault().language
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Position 0 is used until the picker has saved a choice.
        val selectedLangPos = sharedPref.getInt("PREF_LANGUAGE_POSTION", 0)
        Log.d("Locale", "$languageCode pos $selectedLangPos")
        AppUtilsLang.applyLanguage(this, selectedLangPos)
        // Until a language is saved, the picker opens over the splash; its result comes back as 1001.
        if (!sharedPref.contains("PREF_LANGUAGE_POSTION")) {
            // While the key is missing, launchDashboard returns at once. Only the 1001 result
            // reposts launchRunnable, so the app cannot move on past the picker without it.
            startActivityForResult(Intent(this, LanguageActivity::class.java).putExtra("fromSplash", true), 1001)
        }

        launched = false
        val logoImageView = findViewById<ImageView>(R.id.imageView)


        if (Slave.isPremiumUser(this)) {
            Calldorado.p(this, true)
        }

        // Must come before the flag reads at 125 and 134, which use !!.
        preferences = GCMPreferences(this)
        // Request SD card access if an external storage path is available
        val sdCardPath = FetchData.getExternalSdCardPath(this)
        // Its result comes back in onActivityResult as request code 4010.
        requestStorageAccess(sdCardPath)
        val splashAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_anim)
        splashLayout = findViewById(R.id.splash_layout)
        splashAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        // The ad flow starts only when this callback runs loadBannerAds. Nothing here calls it
        // directly.
        ConsentRequestHandler(
            this
        ) {
            Log.d("ConsentRequestHandler", "Splash goForCaching ")
            loadBannerAds()
        }

        splashLayout?.setOnClickListener { view->
            onSplashClick(view)
        }
        // With the flag off, launchRunnable is posted here on the main thread's handler.
        // loadBannerAds may later post it again on a new handler, and the launched guard makes the
        // second run do nothing.
        if (preferences!!.isSplashBannerEnabled()) {
            logoImageView.setAnimation(splashAnimation)
        } else {
            // Without the banner flow, launch the app after the delay
            logoImageView.setAnimation(splashAnimation)
            launchHandler = Handler()
            launchHandler!!.postDelayed(launchRunnable, delayMillis)
        }
        bannerLayout = findViewById<LinearLayout>(R.id.layout_top_tab)
        // The third argument is true when the banner flag is on or either Calldorado condition is
        // not yet accepted.
        Utils().showBannerLayout(this, bannerLayout, preferences!!.isSplashBannerEnabled() || !areConditionsAccepted())
    }

    /** Handles a tap on the splash layout. */
    fun onSplashClick(v: View?) {
        println("SplashActivityV3.onClick")
        // Runs on every tap, before the storage check.
        acceptCalldoradoConditions()

        // From Android 11 the app needs all-files access, granted in a settings screen that
        // replies with 172. Older versions use the runtime permission dialog with 171.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                continueAfterPermission()
            } else {
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse(String.format("package:%s", packageName))
                    // If no activity handles the app-specific intent, startActivityForResult
                    // throws. The catch then opens the general all-files access list instead.
                    startActivityForResult(intent, 172)
                } catch (e: Exception) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                    startActivityForResult(intent, 172)
                }
            }
        } else {
            val rc = checkReadStoragePermission()
            // Only the read permission is checked, though both read and write are requested.
            if (rc != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this@SplashActivityV3,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ),
                    171,
                )
            } else {
                continueAfterPermission()
            }
        }
    }

    /**
     * Continues once storage access is granted.
     */
    fun continueAfterPermission() {
        resetAndLaunch()
    }

    fun checkReadStoragePermission(): Int {
        return ContextCompat.checkSelfPermission(this@SplashActivityV3, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Resets the splash banner flags and launches the app.
     */
    fun resetAndLaunch() {
        // Clearing both values first sends launchDashboard down its plain branch. For example,
        // flag true with status "true" becomes false and "false".
        preferences!!.setSplashBannerEnabled(false)
        preferences!!.setSplashBannerStatus("false")
        launchDashboard()
    }

    /**
     * Waits for the delay, then continues depending on whether the ad is ready.
     */
    fun openDashboardThroughBannerLoaded() {
        println("SplashActivity.openDashboardThroughBannerLoaded 001")
        // This handler is not kept in a field, so nothing can remove this post. If it runs after
        // launch, launchDashboard finds launched already set.
        val mainLoop = Handler(Looper.getMainLooper())
        mainLoop.postDelayed(Runnable {
            onDelayElapsed()
        }, delayMillis)

    }

    /**
     * For example, with the flag off, if the ad finishes at 4 s and this runs at 10 s, the app
     * launches here and the fallback is cancelled. If the ad is still pending, onAdReady launches
     * when it arrives.
     */
    fun onDelayElapsed() {
        delayElapsed = true

        // When conditions are not accepted but the flag is off, updateLayoutVisibility(true) hides
        // the splash layout, because it needs the flag on to show it.
        if (preferences!!.isSplashBannerEnabled() || !this.areConditionsAccepted()) {
            if (adReady) {
                updateLayoutVisibility(true)
                try {
                    bannerHandler?.removeCallbacks(timeoutRunnable)
                } catch (e: Exception) {
                    println("exception splash 1 $e")
                }

            }
        }
        if (!preferences!!.isSplashBannerEnabled() && adReady) {
            launchDashboard()
            try {
                launchHandler?.removeCallbacks(launchRunnable)
            } catch (ex: Exception) {
                println("exception splash 1 \$e$ex")
            }

        }
    }

    /**
     * Mirrors onDelayElapsed: whichever of the two runs second acts, because each one checks the
     * other's flag.
     */
    fun onAdReady() {
        adReady = true
        if (preferences?.isSplashBannerEnabled()==true && delayElapsed) {
            updateLayoutVisibility(true)
            try {
                bannerHandler?.removeCallbacks(timeoutRunnable)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!preferences?.isSplashBannerEnabled()!! && delayElapsed) {
            try {
                cancelLaunchAndOpen()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun cancelLaunchAndOpen() {
        // we’re launching, so cancel the fallback
        launchDashboard()
        try {
            // launchDashboard has already set launched, so even a runnable that escapes this
            // removal does nothing.
            launchHandler?.removeCallbacks(launchRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun loadBannerAds() {
        val bannerAdsContainer = findViewById<LinearLayout>(R.id.adsbanner)
        // Both outcomes call onAdReady, so a failed ad never blocks the splash.
        AHandler.getInstance().cacheFullAds(this, object : OnCacheFullAdLoaded {
            override fun onFullAdLoaded() {
                onAdReady()
            }

            override fun onFullAdFailed() {
                onAdReady()
            }
        })

        val linearLayoutBannerAdsContainer: LinearLayout =
            LinearLayoutBannerAdsContainer(this, this)
        linearLayoutBannerAdsContainer.addView(
            AHandler.getInstance().getBannerView(
                this, this
            )
        )
        // Clearing first means a repeated call replaces the banner instead of stacking a second
        // one.
        bannerAdsContainer.removeAllViews()
        bannerAdsContainer.addView(linearLayoutBannerAdsContainer)
        if (preferences!!.isSplashBannerEnabled()) {
            // In banner mode the splash stays hidden until onDelayElapsed or onAdReady shows it,
            // or until timeoutRunnable fires after delayMillis.
            updateLayoutVisibility(false)

            scheduleTimeout()
        } else {
            // This replaces the launchHandler reference. A launchRunnable posted by onCreate stays
            // queued on the earlier handler, so later removeCallbacks calls reach only this one.
            launchHandler = Handler(Looper.getMainLooper())
            launchHandler!!.postDelayed(launchRunnable, delayMillis)
        }
    }

    /** Shows the splash and banner layouts, or hides the splash layout. */
    fun updateLayoutVisibility(show: Boolean) {
        // The splash shows only when all three hold. For example, show=true with flag true and
        // status "false" hides it. bannerLayout is never hidden here.
        if (show && preferences?.isSplashBannerEnabled()==true && preferences?.getSplashBannerStatus() == "true") {
            splashLayout?.visibility = View.VISIBLE
            bannerLayout?.visibility = View.VISIBLE
            return
        }else{
            splashLayout?.visibility = View.GONE
            return
        }
    }

    /**
     * Success and failure both start the same delay, so the splash moves on even without a banner
     * id.
     */
    override fun onBannerAdsIdLoaded() {
        openDashboardThroughBannerLoaded()
    }

    override fun onBannerAdsIdFailed() {
        openDashboardThroughBannerLoaded()
    }

    // Requests access to the storage volume of the SD card
    fun requestStorageAccess(sdCardPath: String?) {
        // Needs API 24 or later and a path longer than two characters. If the volume or intent
        // comes back null, the !! throws into the catch and the splash carries on without SD
        // access.
        if (sdCardPath != null && sdCardPath.length > 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val sdCardDirectory = File(sdCardPath)
            try {
                val storageManager = getSystemService(STORAGE_SERVICE) as StorageManager
                val storageVolume: StorageVolume? = storageManager.getStorageVolume(sdCardDirectory)
                val intent = storageVolume?.createAccessIntent(null)
                // The reply is handled as request code 4010.
                startActivityForResult(intent!!, 4010)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Accepts the Calldorado EULA and privacy policy conditions.
     */
    fun acceptCalldoradoConditions() {
        // Both conditions are set to true in a map and handed to Calldorado.a.
        val conditions = HashMap<Calldorado.Condition, Boolean>()
        conditions[Calldorado.Condition.EULA] = true
        conditions[Calldorado.Condition.PRIVACY_POLICY] = true
        Calldorado.a(this, conditions)
    }

    fun scheduleTimeout() {
        // Each call makes a new handler. Only the latest one is kept for removing timeoutRunnable.
        bannerHandler = Handler(Looper.getMainLooper())
        bannerHandler?.postDelayed(timeoutRunnable, delayMillis)
    }

    fun areConditionsAccepted(): Boolean {
        val conditions = Calldorado.e(this)

        // !! means a map from Calldorado.e without either key throws. The result is true only when
        // both values are true.
        val eulaAccepted = conditions[Calldorado.Condition.EULA]!!
        val privacyPolicyAccepted = conditions[Calldorado.Condition.PRIVACY_POLICY]!!
        val accepted = eulaAccepted && privacyPolicyAccepted
        println("SplashActivity.getCallDoRadoConditions $accepted")
        return accepted
    }

    /**
     * Every route to the next screen ends here, and launched makes sure only the first call starts
     * an activity. Later calls from the fallback runnable, the delay, the ad callback or a tap do
     * nothing, and so does any call after onDestroy. When the banner flag is on and the status is "true", both are cleared first, so
     * this call reaches the next screen without showing the banner splash again.
     */
    fun launchDashboard() {
        // Nothing launches while the language picker is open (no language saved yet); its result
        // posts the fallback again.
        if (!PreferenceManager.getDefaultSharedPreferences(applicationContext).contains("PREF_LANGUAGE_POSTION")) return
        // Premium users go straight to DashboardActivity. Everyone else goes through
        // TransLaunchFullAdsActivity.
        val activityClass: Class<*> = DashboardActivity::class.java
        println("SplashActivityV3.launchApp")
        Log.d("TAG", "launchApp>>>>: " + (preferences?.isSplashBannerEnabled()))
        if (preferences?.isSplashBannerEnabled()==true && preferences?.getSplashBannerStatus() == "true") {
            preferences?.setSplashBannerEnabled(false)
            preferences?.setSplashBannerStatus("false")
            if (!launched) {
                launched = true
                if (Slave.isPremiumUser(this)) {
                    startNextActivity(activityClass)
                } else {
                    startNextActivity(TransLaunchFullAdsActivity::class.java)
                }
                // Finishing keeps Back from returning to the splash.
                finish()
            }
            return
        }
        if (!launched) {
            launched = true
            if (Slave.isPremiumUser(this)) {
                startNextActivity(activityClass)
            } else {
                startNextActivity(TransLaunchFullAdsActivity::class.java)
            }
            finish()
        }
    }

    fun startNextActivity(activityClass: Class<*>) {
        val intent = this.intent
        // Extras from the incoming intent are forwarded only when both are present. With only
        // click_type set, the plain intent is used.
        val clickType = intent.getStringExtra("click_type")
        val clickValue = intent.getStringExtra("click_value")
        try {
            if (clickType != null && clickValue != null) {
                startActivityWithClick(activityClass, clickType, clickValue)
            } else {
                startActivity(
                    Intent(this, activityClass)
                        .putExtra(AppMapperConstant.getInstance().extraKey, AppMapperConstant.getInstance().extraValue)
                )
            }
        } catch (e: Exception) {
            // Any exception from the first start is retried once with the plain intent, without
            // the click extras.
            startActivity(
                Intent(this, activityClass)
                    .putExtra(AppMapperConstant.getInstance().extraKey, AppMapperConstant.getInstance().extraValue)
            )
        }
    }

    fun startActivityWithClick(activityClass: Class<*>, clickType: String, clickValue: String) {
        startActivity(
            Intent(this, activityClass)
                .putExtra("click_type", clickType)
                .putExtra("click_value", clickValue)
                .putExtra(AppMapperConstant.getInstance().extraKey, AppMapperConstant.getInstance().extraValue)
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 171) {
            // An empty result array skips the dialog and takes the else branch, so
            // continueAfterPermission runs.
            if (grantResults.size > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                resources.getString(R.string.permission_message)
                val dialogText: String
                // The choice of message and of what Grant does both follow shouldShowRationale.
                // When it returns false, Grant opens this app's details page in Settings.
                // Otherwise Grant asks again with 171.
                if (!shouldShowRationale(permissions)) {
                    dialogText = resources.getString(R.string.grant_storage_permission)
                } else {
                    dialogText = resources.getString(R.string.grant_storage_permission_tv)
                }
                showPermissionDialog(dialogText, "Grant", "Deny", object : BaseActivity.ADialogClicked {
                    @SuppressLint("NewApi")
                    override fun onPositiveClicked(dialog: DialogInterface) {
                        if (!shouldShowRationale(permissions)) {
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri: Uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        } else {
                            ActivityCompat.requestPermissions(
                                this@SplashActivityV3,
                                arrayOf(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                ),
                                171,
                            )
                        }
                        dialog.dismiss()
                    }

                    override fun onNegativeClicked(dialog: DialogInterface) {
                        dialog.dismiss()
                    }
                })
            } else {
                // Permission granted
                continueAfterPermission()
            }
        }
    }

    override fun onDestroy() {
        // The user left the splash: the pending launch is dropped, and a launch still queued on
        // another handler (the second fallback, the banner delay) finds launched set.
        launched = true
        launchHandler?.removeCallbacks(launchRunnable)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("SplashActivityV3.onActivityResult $data $requestCode $resultCode")
        // A cancelled picker or a null result leaves SD access unrequested until the next launch.
        if ((requestCode == 4010) && (resultCode == RESULT_OK)) {
            if (data == null) return

            val treeUri: Uri? = data.data
// Persist access
            grantUriPermission(
                packageName,
                treeUri,
                (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            )
            // Only the read and write grant bits from the reply are passed on, as
            // takePersistableUriPermission accepts, so access to the tree lasts across restarts.
            val takeFlags = (data.flags
                    and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
            println("SplashActivityV3.onActivityResult $treeUri $takeFlags")
            contentResolver.takePersistableUriPermission(treeUri!!, takeFlags)
            val pickedDir = DocumentFile.fromTreeUri(this, treeUri)
            println("SplashActivityV3.onActivityResult " + pickedDir!!.name)

            for (d in pickedDir.listFiles()) {
                if (!d.isFile && d.exists() && d.canRead()) {
                    d.findFile("ACCESS_CHECK")
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            // Retrieve the selected language position from the intent
            val selectedLangPos =
                data.getIntExtra("SELECTED_LANGUAGE_POSTION", 0)
            Log.d(
                "MainMenuActivity",
                "Test onActivityResult lang$selectedLangPos"
            )
            logAnalyticsEvent(
                this,
                "An_CHANGELANGUAGE",
                "LanguageChange",
                LanguageEnum.values[selectedLangPos].name
            )

            preferences!!.setLanguageChanged(true)
            // If launchHandler was never created, as in banner mode before loadBannerAds, nothing
            // is posted here.
            launchHandler?.postDelayed(launchRunnable, delayMillis)
        } else if (requestCode == 172 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The user may return from Settings without granting access. Then Deny finishes the
            // splash, and Grant opens the settings screen again with 172, repeating this check.
            if (Environment.isExternalStorageManager()) {
                continueAfterPermission()
            } else {
                showPermissionDialog(
                    resources.getString(R.string.grant_storage_permission),
                    "Grant", "Deny",
                    object : BaseActivity.ADialogClicked {
                        override fun onNegativeClicked(dialog: DialogInterface) {
                            dialog.dismiss()
                            finish()
                        }

                        @SuppressLint("NewApi")
                        override fun onPositiveClicked(dialog: DialogInterface) {
                            try {
                                val intent =
                                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.addCategory(Intent.CATEGORY_DEFAULT)
                                intent.data =
                                    Uri.parse(String.format("package:%s", packageName))
                                startActivityForResult(intent, 172)
                            } catch (e: Exception) {
                                val intent = Intent()
                                intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                                startActivityForResult(intent, 172)
                            }
                            dialog.dismiss()
                        }
                    })
            }
        }
    }
}

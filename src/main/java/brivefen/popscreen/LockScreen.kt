/*
 * Shows a full-screen lock overlay in front of a given app and removes it once the user enters the
 * stored password, pattern or fingerprint. One shared instance comes from getOrCreate.
 * showLockScreen records the package, inflates the layout into the static lockView and runs
 * setupLockScreen. That method builds the window parameters, posts a LockOverlayRunnable to the
 * main looper, applies the chosen background, and wires either the number keyboard or the pattern
 * view, plus an optional fingerprint prompt. Every helper reads views through lockView, so
 * showLockScreen must run first. Every successful unlock ends in removeLockScreen, which also
 * resets the wrong-attempt counter.
 */
package brivefen.popscreen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.common.util.view.detachView
import common.ui.drawable.util.GradientDrawableUtil
import brivefen.IconUtils
import brivefen.Utils.CipherProvider
import brivefen.Utils.FingerprintAuthHandler
import brivefen.applocker.LockerApplication
import brivefen.applocker.PrefsHelper
import brivefen.applocker.R
import brivefen.applocker.SecurtiyActivity
import brivefen.numberkeyboard.NumberKeyboard
import brivefen.numberkeyboard.NumberKeyboardListener
import brivefen.paternlock.MaterialLockView
import android.content.pm.PackageManager

class LockScreen(val context: Context, private var packageName: String) : NumberKeyboardListener,
    FingerprintAuthHandler.AuthCallback {
    /**
     * Counts failed attempts and is cleared on unlock. It also restarts from 0 whenever it reaches
     * 5.
     */
    private var wrongPasswordCount = 0
    /**
     * Assigned only in setupLockScreen, so reading it earlier through getLayoutParams throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layoutParams: WindowManager.LayoutParams
    private var windowManager: WindowManager? = null
    private var showRateUs: Boolean = false


    /**
     * Fingerprint callback: a recognized finger unlocks directly.
     */
    override fun onSuccess() {
        removeLockScreen()
    }

    private fun checkPassword(password: String) {
        // Compares against the stored KEY_PASSWORD_LOCK ignoring case. A mismatch does nothing and
        // leaves the overlay in place.
        if (password.equals(PrefsHelper.getString("KEY_PASSWORD_LOCK", ""), true)) {
            removeLockScreen()
        }
    }

    private fun setupFingerprint() {
        if (PrefsHelper.getBoolean("KEY_SWITCH_FINGER_PRINT", false)) {
            try {
                // This return comes before the icon is made visible, so the icon keeps its layout
                // default on older devices.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    return
                }
                lockView!!.findViewById<ImageView>(R.id.mImgFingerPrint).visibility = View.VISIBLE
                val cipherProvider = CipherProvider()
                // A new key is generated before each cipher init. If initCipher returns null, the
                // icon stays visible but no authentication starts, and any exception is only
                // printed.
                cipherProvider.generateKey()
                val cipher = cipherProvider.initCipher()
                if (cipher != null) {
                    val mgr = context.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
                    val crypto = FingerprintManager.CryptoObject(cipher)
                    FingerprintAuthHandler(this).startAuthenticationWithoutCheck(mgr, crypto)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            lockView!!.findViewById<ImageView>(R.id.mImgFingerPrint).visibility = View.GONE
        }

    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var mInstance: LockScreen? = null
        /**
         * Static and shared by every caller; showLockScreen replaces it with a newly inflated
         * layout each time.
         */
        private var lockView:View?=null

        fun getLockView(): View? = lockView

        fun setLockView(view: View?) {
            lockView = view
        }

        /**
         * Double-checked locking on the companion with the volatile field keeps a single instance.
         * The context and packageName of later calls are ignored; the package shown comes from
         * showLockScreen.
         */
        fun getOrCreate(context: Context, packageName: String): LockScreen? {
            if (mInstance == null) {
                synchronized(this) {
                    if (mInstance == null) {
                        mInstance = LockScreen(context, packageName)
                    }
                }
            }
            return mInstance
        }

        /**
         * These static helpers let code holding a LockScreen reach its private window manager,
         * layout params, password check and pattern-failure handler.
         */
        @JvmStatic
        fun getWindowManager(owner: LockScreen): WindowManager? = owner.windowManager

        @JvmStatic
        fun getLayoutParams(owner: LockScreen): WindowManager.LayoutParams = owner.layoutParams

        @JvmStatic
        fun checkPassword(owner: LockScreen, password: String) = owner.checkPassword(password)

        @JvmStatic
        fun notifyPatternFailed(owner: LockScreen) = owner.onPatternFailed()

    }

    /**
     * Becomes true only after the target app's label and icon load; onSubmit compares passwords
     * only while it is true.
     */
    private var appInfoLoaded=false

    private fun deleteLastDigit() {
        // For example, "1234" becomes "123". An empty field stays empty but still regains focus.
        val len = lockView!!.findViewById<TextView>(R.id.mPwdEditText).getText().toString().length
        if (len > 0) {
            lockView!!.findViewById<TextView>(R.id.mPwdEditText).setText(lockView!!.findViewById<TextView>(R.id.mPwdEditText).getText().toString().substring(0, len - 1))
        }
        lockView!!.findViewById<TextView>(R.id.mPwdEditText).requestFocus()
    }

    private fun setupLockScreen() {
        // Before Android O the overlay uses TYPE_PHONE, and from O on TYPE_APPLICATION_OVERLAY.
        // The flags are the same in both: the window takes no key focus, lets touches outside it
        // pass through, may extend past the screen bounds, and shows over the keyguard while
        // turning the screen on.
        layoutParams = if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT
            )
        else
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT
            )
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

        val handler = Handler(Looper.getMainLooper())
        // The runnable runs later on the main thread, not inside this call.
        handler.post(LockOverlayRunnable(this))

        // Background mode 1 uses the saved image file under a dark mask, 3 a single saved color
        // and 4 a two-color gradient. Any other value, or mode 1 with no saved path, keeps the
        // layout's own background.
        if (PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0) == 1) {
            val bmOptions = BitmapFactory.Options()
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
            if (!"".equals(PrefsHelper.getString("KEY_BACKGROUND_IMAGE_PATH", ""), true)) {
                val myBitmap = BitmapFactory.decodeFile(PrefsHelper.getString("KEY_BACKGROUND_IMAGE_PATH", ""), bmOptions)
                lockView!!.findViewById<RelativeLayout>(R.id.mParentlayout).background = BitmapDrawable(context.resources, myBitmap)
                lockView!!.findViewById<RelativeLayout>(R.id.mParentlayoutMask).setBackgroundColor(context.resources.getColor(R.color.black_tras))
            }
        } else if (PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0) == 3) {
            val bgcolor = PrefsHelper.getInt("KEY_BACKGROUND_COLOR", context.resources.getColor(R.color.colorAccent))
            lockView!!.findViewById<RelativeLayout>(R.id.mParentlayout).setBackgroundColor(bgcolor)
        } else if (PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0) == 4) {
            val bgcolor1 = PrefsHelper.getInt("KEY_BACKGROUND_COLOR_1", context.resources.getColor(R.color.colorAccent))
            val bgcolor2 = PrefsHelper.getInt("KEY_BACKGROUND_COLOR_2", context.resources.getColor(R.color.colorAccent))
            lockView!!.findViewById<RelativeLayout>(R.id.mParentlayout).background = GradientDrawableUtil.createGradientDrawable(intArrayOf(bgcolor1, bgcolor2))
        }
        
        setupFingerprint()

        // The lock type defaults to password when none is stored; any other stored type shows the
        // pattern view instead.
        if (IconUtils.TYPE_PASSWORD.equals(PrefsHelper.getString("KEY_LOCK_TYPE", IconUtils.TYPE_PASSWORD), true)) {
            lockView!!.findViewById<NumberKeyboard>(R.id.pad).visibility = View.VISIBLE
            lockView!!.findViewById<TextView>(R.id.mPwdEditText).visibility = View.VISIBLE
            lockView!!.findViewById<MaterialLockView>(R.id.pattern).visibility = View.GONE
            lockView!!.findViewById<NumberKeyboard>(R.id.pad).setListener(this)
        } else {
            setupPatternLock()
        }
        val pm = context.packageManager
        var applicationInformation: ApplicationInfo? = null
        try {
            // If the package is not installed, NameNotFoundException skips the label and icon, and
            // appInfoLoaded stays false.
            applicationInformation = pm.getApplicationInfo(packageName, 0)
            lockView!!.findViewById<TextView>(R.id.mTxtAppName).text =
                if (null != applicationInformation) pm.getApplicationLabel(applicationInformation) else "Unknown"
            lockView!!.findViewById<ImageView>(R.id.mImgApp).setImageDrawable(pm.getApplicationIcon(applicationInformation))
            appInfoLoaded = true
        } catch (e: PackageManager.NameNotFoundException) {
        }

        lockView!!.findViewById<TextView>(R.id.mPwdEditText).addTextChangedListener(PasswordWatcher(this))

        // Counts lock screens shown. Unless rate-us is switched off, the 20th one resets the
        // counter to 0.
        PrefsHelper.putInt("BACK_BUTTON_COUNT", PrefsHelper.getInt("BACK_BUTTON_COUNT", 0) + 1)
        if (PrefsHelper.getInt("DONTSHOW_RATE_US", 0) != 1) {
            if (PrefsHelper.getInt("BACK_BUTTON_COUNT", 0) == 20) {
                PrefsHelper.putInt("BACK_BUTTON_COUNT", 0)
                showRateUs = false

            }
        }
    }

    fun setRateUsPending(pending: Boolean) {
        showRateUs = pending
    }

    private fun setupPatternLock() {
        // The keypad is made INVISIBLE rather than GONE, so it still holds its layout space while
        // the pattern view shows.
        lockView!!.findViewById<NumberKeyboard>(R.id.pad).visibility = View.INVISIBLE
        lockView!!.findViewById<TextView>(R.id.mPwdEditText).visibility = View.GONE
        lockView!!.findViewById<MaterialLockView>(R.id.pattern).visibility = View.VISIBLE
        lockView!!.findViewById<MaterialLockView>(R.id.pattern).setOnPatternListener(PatternPasswordCallback(this))
    }

    private fun onPatternFailed() {
        // The toast appends the running count, so a third failure shows 3. When the count reaches
        // 5 it restarts from 0.
        wrongPasswordCount = wrongPasswordCount + 1
        Toast.makeText(
            context, context.getString(R.string.entered_wrong_password) + wrongPasswordCount + " item(s) ", Toast.LENGTH_SHORT
        ).show()
        if (wrongPasswordCount == 5) {
            wrongPasswordCount = 0
            showRateUs = false
        }
        lockView!!.findViewById<MaterialLockView>(R.id.pattern).clearPattern()
    }

    /**
     * Uses the application context's window manager. If removal throws, detachView is tried on the
     * view instead.
     */
    fun removeLockScreen() {
        wrongPasswordCount = 0
        try {
            val windowManager = LockerApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            windowManager!!.removeViewImmediate(lockView!!)

        } catch (e: Exception) {
            e.printStackTrace()
            lockView?.let { detachView(it) }
        }

    }

    /**
     * Must be called before any other method that reads lockView, since it inflates the view they
     * use.
     */
    fun showLockScreen(packageName: String) {
        this.packageName = packageName
        lockView = LayoutInflater.from(LockerApplication.getAppContext()).inflate(R.layout.lock_screen, null)
        this.windowManager = LockerApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val dm = DisplayMetrics()
        this.windowManager!!.defaultDisplay.getMetrics(dm)
        setupLockScreen()

    }

    override fun onSubmit() {
        // The counter rises on every submit, even a correct one, but a correct submit clears it
        // through removeLockScreen. If app info never loaded, no comparison happens, yet the count
        // still rises. On the fifth counted submit the counter clears and SecurtiyActivity opens
        // with isfromforgotpassword set.
        wrongPasswordCount = wrongPasswordCount + 1
        if (appInfoLoaded) {
            if (lockView!!.findViewById<TextView>(
                    R.id.mPwdEditText
                ).text.toString().equals(PrefsHelper.getString("KEY_PASSWORD_LOCK", "1234"),true)
            ) {
                removeLockScreen()
            } else {
                Toast.makeText(LockerApplication.getAppContext(), context.getString(R.string.entered_wrong_password), Toast.LENGTH_SHORT).show()
                lockView!!.findViewById<TextView>(R.id.mPwdEditText).text = ""
            }
        }
        if (wrongPasswordCount == 5) {
            wrongPasswordCount = 0
            val intent = Intent(context, SecurtiyActivity::class.java)
            intent.putExtra("isfromforgotpassword", true)
            context.startActivity(intent)
        }
    }

    override fun onDigitAdded(digit: Int) {
        // Optional 35 ms vibration on each key press.
        if (PrefsHelper.getBoolean("KEY_SWITCH_VIBRATE", false)) {
            val vibrator = LockerApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(35)
        }
        // A digit is refused once the field holds more than 10 characters, so at most 11 fit. With
        // 10 typed the next digit makes 11, and a 12th is rejected with a toast.
        if (lockView!!.findViewById<TextView>(R.id.mPwdEditText).text.toString().length > 10) {
            Toast.makeText(LockerApplication.getAppContext(), context.getString(R.string.max_password), Toast.LENGTH_SHORT).show()
            return
        }
        lockView!!.findViewById<TextView>(R.id.mPwdEditText).text = lockView!!.findViewById<TextView>(R.id.mPwdEditText).text.toString() + digit
    }

    override fun onDelete() {
        deleteLastDigit()
    }
}

/*
 * Runs the lock screen shown before a protected app opens. It reads lock settings from
 * PrefsHelper, shows either the NumberKeyboard PIN pad or a MaterialLockView pattern, and can
 * start fingerprint authentication. It also shows the locked app's name and icon. PIN digits build
 * up in mPwdEditText through the NumberKeyboardListener callbacks, and onSubmit compares them with
 * the stored password. A match unlocks; a mismatch counts toward five failures. The shared
 * keepLockedOnPause flag decides what onPause does: onCreate sets it true, and every deliberate
 * exit clears it first so the screen finishes instead of relaunching itself.
 */
package brivefen.applocker

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import common.ui.drawable.util.GradientDrawableUtil

import kotlin.jvm.internal.Ref

import brivefen.IconUtils
import brivefen.RateUsDialog
import brivefen.Utils.CipherProvider
import brivefen.Utils.FingerprintAuthHandler
import brivefen.numberkeyboard.NumberKeyboard
import brivefen.numberkeyboard.NumberKeyboardListener
import brivefen.paternlock.MaterialLockView
import brivefen.settings.DialogPojo

class PasswordActivityNew : AppCompatActivity(), NumberKeyboardListener {
    /**
     * Failures since the last reset; onWrongPassword sets it back to 0 when it reaches 5.
     */
    private var wrongPasswordCount: Int = 0
    private var lastPauseTime: Long = 0
    private var lockedPackageName: String = "ss"
    /**
     * While true, onPause treats leaving the screen as an escape attempt; paths that end the lock
     * on purpose set it false before starting another activity or finishing.
     */
    private var keepLockedOnPause = false
    /**
     * Created on first use by findViewCached, and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    private val forgotPasswordClickListener: View.OnClickListener = ForgotPasswordClickListener(this)

    /**
     * Builds the lock-type choice rows. Each row comes from dialog_row rather than from the
     * resource argument, and is filled from the DialogPojo list at the same position.
     */
    inner class DialogListAdapter(resource: Int, private var items: ArrayList<DialogPojo>) :
        ArrayAdapter<DialogPojo>(this@PasswordActivityNew, resource, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var container = convertView
            val holder: ViewHolder
            // A null convertView means a fresh row: inflate it and store a ViewHolder in its tag.
            // A recycled row reuses that holder, so findViewById runs only once per row view.
            if (container == null) {
                container = layoutInflater.inflate(R.layout.dialog_row, parent, false)
                holder = ViewHolder()
                holder.titleView = container!!.findViewById<TextView>(R.id.txt_row)
                holder.subtitleView = container.findViewById<TextView>(R.id.img_row)
                // The second text view shows each item's description in the icon font named by
                // font_devie_admin.
                IconUtils.applyIconFont(holder.subtitleView, context.getString(R.string.font_devie_admin))
                container.tag = holder
            } else {
                holder = container.tag as ViewHolder
            }
            holder.titleView!!.text = items[position].title
            holder.subtitleView!!.text = items[position].description
            return container
        }

        inner class ViewHolder {
            var titleView: TextView? = null
            var subtitleView: TextView? = null
        }
    }

    /**
     * The first lookup of an id calls findViewById and keeps the result, and later calls return
     * the kept view. Use it only after setContentView in onCreate, because whatever the first
     * lookup returns is what gets stored.
     */
    fun findViewCached(resId: Int): View {
        val map = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return map.getOrPut(resId) { findViewById(resId) }
    }

    /**
     * Static entry points that let code holding a reference to this activity reach its private
     * unlock, lock-type dialog and wrong-password handling.
     */
    companion object {
        @JvmStatic
        fun runUnlock(activity: PasswordActivityNew) {
            activity.unlockAndExit()
        }

        @JvmStatic
        fun runShowLockTypeDialog(activity: PasswordActivityNew) {
            activity.showLockTypeDialog()
        }

        @JvmStatic
        fun runWrongPassword(activity: PasswordActivityNew) {
            activity.onWrongPassword()
        }
    }

    /**
     * Runs only when KEY_SWITCH_FINGER_PRINT is on. On API 23+ it shows the icon, generates a key,
     * and wraps the initialised cipher in a CryptoObject for FingerprintAuthHandler. A null cipher
     * leaves the icon visible with no authentication started. Any exception is printed and the PIN
     * or pattern input still works.
     */
    private fun setupFingerprint() {
        if (PrefsHelper.getBoolean("KEY_SWITCH_FINGER_PRINT", false)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    (findViewCached(R.id.mImgFingerPrint) as ImageView).visibility = View.VISIBLE
                    val cipherProvider = CipherProvider()
                    cipherProvider.generateKey()
                    val cipher = cipherProvider.initCipher()
                    if (cipher != null) {
                        val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
                        val cryptoObject = FingerprintManager.CryptoObject(cipher)
                        FingerprintAuthHandler(this).startAuthentication(fingerprintManager, cryptoObject)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            (findViewCached(R.id.mImgFingerPrint) as ImageView).visibility = View.GONE
        }
    }

    /**
     * Drops the last character, so "1234" becomes "123". An empty field is left as is, and focus
     * returns to the field either way.
     */
    private fun deleteLastChar() {
        val txt = findViewCached(R.id.mPwdEditText) as TextView
        if (txt.text.toString().length > 0) {
            (findViewCached(R.id.mPwdEditText) as TextView).text =
                (findViewCached(R.id.mPwdEditText) as TextView).text.toString().substring(0, txt.text.toString().length - 1)
        }
        (findViewCached(R.id.mPwdEditText) as TextView).requestFocus()
    }

    /**
     * Clears keepLockedOnPause first so the onPause caused by finish() closes the screen instead
     * of relaunching it. When opened from this app it goes to AppLockerActivity; otherwise
     * finishAffinity also closes the activities below it in the task that share its affinity.
     */
    private fun unlockAndExit() {
        keepLockedOnPause = false
        if (!intent.getBooleanExtra("isfromotherapp", false)) {
            startActivity(Intent(this@PasswordActivityNew, AppLockerActivity::class.java))
        } else {
            finishAffinity()
        }
        finish()
    }

    /**
     * Posts PasswordActivityNewTask to run 500 ms later on the Handler of the calling thread,
     * which is the main thread from onCreate. It also clears the keep-locked flag and hides the
     * forgot-password link. initUi and onBackPressed use the same stored-password check to choose
     * this path.
     */
    private fun showForgotPasswordDelayed() {
        try {
            Handler().postDelayed(PasswordActivityNewTask(this), 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        keepLockedOnPause = false
        (findViewCached(R.id.mTxtForgotPassword) as TextView).visibility = View.INVISIBLE
    }

    /**
     * Sets up the whole screen in a fixed order. The three LockerApplication lists are cleared
     * before the PackageInfoLoadTask thread starts.
     */
    private fun initUi() {
        LockerApplication.pendingApps.clear()
        LockerApplication.recentApps.clear()
        LockerApplication.lockedApps.clear()
        Thread(PackageInfoLoadTask(this@PasswordActivityNew)).start()

        // KEY_BACKGROUND_IMAGE picks the background: 1 is an image file with a dark mask over it,
        // 3 is one colour, and 4 is a two-colour gradient. Any other value keeps the layout's own
        // background.
        if (PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0) == 1) {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            if (!"".equals(PrefsHelper.getString("KEY_BACKGROUND_IMAGE_PATH", ""), true)) {
                val bitmap = BitmapFactory.decodeFile(PrefsHelper.getString("KEY_BACKGROUND_IMAGE_PATH", ""), options)
                (findViewCached(R.id.mParentlayout) as RelativeLayout).background = BitmapDrawable(getResources(), bitmap)
                (findViewCached(R.id.mParentlayoutMask) as RelativeLayout)
                    .setBackgroundColor(getResources().getColor(R.color.black_tras))
            }
        } else if (PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0) == 3) {
            val c1 = PrefsHelper.getInt("KEY_BACKGROUND_COLOR", getResources().getColor(R.color.colorAccent))
            (findViewCached(R.id.mParentlayout) as RelativeLayout).setBackgroundColor(c1)
        } else if (PrefsHelper.getInt("KEY_BACKGROUND_IMAGE", 0) == 4) {
            val c1 = PrefsHelper.getInt("KEY_BACKGROUND_COLOR_1", getResources().getColor(R.color.colorAccent))
            val c2 = PrefsHelper.getInt("KEY_BACKGROUND_COLOR_2", getResources().getColor(R.color.colorAccent))
            (findViewCached(R.id.mParentlayout) as RelativeLayout).background =
                GradientDrawableUtil.createGradientDrawable(intArrayOf(c1, c2))
        }

        (findViewCached(R.id.pad) as NumberKeyboard).setListener(this)
        (findViewCached(R.id.mTxtForgotPassword) as TextView).setOnClickListener(this.forgotPasswordClickListener)

        // Both calls run after the keypad and link listeners are attached, so a fingerprint
        // failure caught inside setupFingerprint leaves the PIN and pattern input working.
        setupFingerprint()
        loadLockedAppInfo()

        MobileAds.initialize(this@PasswordActivityNew, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())

        if ("".equals(PrefsHelper.getString("KEY_PASSWORD_LOCK", ""), true)) {
            showForgotPasswordDelayed()
        } else {
            applyLockType()
        }

        // Starts the background lock service only when KEY_PERMISSION is set and the service does
        // not report itself as running.
        if (PrefsHelper.getBoolean("KEY_PERMISSION", false) && !BackGroundLockService.serviceRunning) {
            startService(Intent(this@PasswordActivityNew, BackGroundLockService::class.java))
        }

        (findViewCached(R.id.mPwdEditText) as TextView).addTextChangedListener(PasswordTextWatcher(this))
        // The counter grows once per initUi, which means once per creation of this activity.
        PrefsHelper.putInt("BACK_BUTTON_COUNT", PrefsHelper.getInt("BACK_BUTTON_COUNT", 0) + 1)

        // Offer the rate dialog every 20th opening unless the user opted out
        if (PrefsHelper.getInt("DONTSHOW_RATE_US", 0) != 1 &&
            PrefsHelper.getInt("BACK_BUTTON_COUNT", 0) == 20
        ) {
            // Resets the count so the next offer comes 20 openings later. Clearing the keep-locked
            // flag means leaving while the dialog is up finishes the screen instead of relaunching
            // it.
            PrefsHelper.putInt("BACK_BUTTON_COUNT", 0)
            setKeepLockedOnPause(false)
            RateUsDialog().show(fragmentManager, "")
        }
    }

    /**
     * Swaps the PIN input for the pattern view. The keypad becomes INVISIBLE, so it still takes up
     * layout space, while the text field is GONE.
     */
    private fun showPatternLock() {
        (findViewCached(R.id.pad) as NumberKeyboard).visibility = View.INVISIBLE
        (findViewCached(R.id.mPwdEditText) as TextView).visibility = View.GONE
        (findViewCached(R.id.pattern) as MaterialLockView).visibility = View.VISIBLE
        (findViewCached(R.id.pattern) as MaterialLockView)
            .setOnPatternListener(PatternListener(this))
    }

    /**
     * Falls back to this app's own package when no packageName extra is given. onPause passes
     * lockedPackageName on when it relaunches the screen. An unknown package leaves the name and
     * icon views unchanged.
     */
    private fun loadLockedAppInfo() {
        lockedPackageName = intent.getStringExtra("packageName") ?: packageName

        try {
            val packageInfo = packageManager.getApplicationInfo(lockedPackageName, 0)
            (findViewCached(R.id.mTxtAppName) as TextView).text =
                if (packageInfo != null) packageManager.getApplicationLabel(packageInfo) else "Unknown"
            (findViewCached(R.id.mImgApp) as ImageView).setImageDrawable(packageManager.getApplicationIcon(packageInfo))
        } catch (e: PackageManager.NameNotFoundException) {}
    }

    /**
     * Asks the user to choose a password. The negative button hands this activity to
     * ResetLockClickListener.
     */
    private fun showSetPasswordDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.password))
        builder.setMessage(getString(R.string.select_password))
            .setPositiveButton(getString(R.string.ok), DismissClickListener.INSTANCE)
            .setNegativeButton(getString(R.string.cancel), ResetLockClickListener(this))
        builder.create().show()
    }

    /**
     * Lists Password first and Pattern second, so the item position identifies the chosen type.
     * The dialog holder is shared with ChangeLockTypeItemClickListener. It stays null if the
     * window is not yet shown, because the dialog is only displayed when the decor view is
     * visible.
     */
    private fun showLockTypeDialog() {
        val dialogItems = ArrayList<DialogPojo>(2)
        dialogItems.add(DialogPojo(getString(R.string.password), getString(R.string.font_chnage_lock)))
        dialogItems.add(DialogPojo(getString(R.string.pattern), getString(R.string.font_lock_patteren)))

        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_list, null)
        builder.setView(dialogView)
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.select_lock_type))

        val listView = dialogView.findViewById<ListView>(R.id.lv)
        val dialogHolder = Ref.ObjectRef<AlertDialog?>()
        dialogHolder.element = null
        listView.adapter = DialogListAdapter(0, dialogItems)

        if (window.decorView.isShown) {
            dialogHolder.element = builder.show()
        }

        listView.onItemClickListener = ChangeLockTypeItemClickListener(this, dialogHolder)
    }

    /**
     * Rewrites a stored lock type that equals the localized Password or Pattern label, ignoring
     * case, into the matching constant. The local type is used only for that write. The second
     * read defaults to TYPE_PASSWORD, so a missing KEY_LOCK_TYPE shows the PIN pad.
     */
    private fun applyLockType() {
        (findViewCached(R.id.mTxtForgotPassword) as TextView).visibility = View.VISIBLE

        // Older settings stored the localized lock type label instead of the type constant
        var type = IconUtils.TYPE_PATTERN
        if (getString(R.string.password).equals(PrefsHelper.getString("KEY_LOCK_TYPE", IconUtils.TYPE_PATTERN), true)) {
            type = IconUtils.TYPE_PASSWORD
            PrefsHelper.putString("KEY_LOCK_TYPE", type)
        } else if (getString(R.string.pattern).equals(PrefsHelper.getString("KEY_LOCK_TYPE", IconUtils.TYPE_PATTERN), true)) {
            type = IconUtils.TYPE_PATTERN
            PrefsHelper.putString("KEY_LOCK_TYPE", type)
        }

        if (IconUtils.TYPE_PASSWORD.equals(PrefsHelper.getString("KEY_LOCK_TYPE", IconUtils.TYPE_PASSWORD), true)) {
            (findViewCached(R.id.pad) as NumberKeyboard).visibility = View.VISIBLE
            (findViewCached(R.id.enterPin) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.mPwdEditText) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.pattern) as MaterialLockView).visibility = View.GONE
        } else {
            showPatternLock()
        }
    }

    /**
     * Each failure shows a toast with the running count. The fifth failure resets the count and
     * opens SecurtiyActivity with isfromforgotpassword set. For example, after four failures one
     * more opens it, and the next failure shows count 1 again.
     */
    private fun onWrongPassword() {
        wrongPasswordCount++
        Toast.makeText(applicationContext, "${getString(R.string.entered_wrong_password)}$wrongPasswordCount item(s) ", Toast.LENGTH_SHORT).show()
        if (wrongPasswordCount == 5) {
            wrongPasswordCount = 0
            keepLockedOnPause = false
            val intent = Intent(this@PasswordActivityNew, SecurtiyActivity::class.java)
            intent.putExtra("isfromforgotpassword", true)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Compares the typed text with KEY_PASSWORD_LOCK, ignoring case. A mismatch counts as a
     * failure and empties the field for the next try.
     */
    override fun onSubmit() {
        if ((findViewCached(R.id.mPwdEditText) as TextView).text.toString().equals(PrefsHelper.getString("KEY_PASSWORD_LOCK", "111"), true)) {
            unlockAndExit()
        } else {
            onWrongPassword()
            (findViewCached(R.id.mPwdEditText) as TextView).setText("")
        }
    }

    /**
     * Vibrates for 35 ms when KEY_SWITCH_VIBRATE is on. The length check runs before appending: at
     * 10 characters a digit is still added, making 11, and at 11 further digits are refused with a
     * toast.
     */
    override fun onDigitAdded(d: Int) {
        if (PrefsHelper.getBoolean("KEY_SWITCH_VIBRATE", false)) {
            (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(35L)
        }
        if ((findViewCached(R.id.mPwdEditText) as TextView).text.toString().length > 10) {
            Toast.makeText(applicationContext, getString(R.string.max_password), Toast.LENGTH_SHORT).show()
        } else {
            (findViewCached(R.id.mPwdEditText) as TextView).text =
                (findViewCached(R.id.mPwdEditText) as TextView).text.toString() + d
        }
    }

    /**
     * Lets initUi and any outside holder of this activity decide whether the next onPause
     * relaunches the lock screen.
     */
    fun setKeepLockedOnPause(value: Boolean) {
        keepLockedOnPause = value
    }

    override fun onDelete() {
        deleteLastChar()
    }

    /**
     * Hides the soft keyboard for whichever view has focus, since input comes from the on-screen
     * NumberKeyboard instead. It does nothing when no view is focused.
     */
    fun hideKeyboard() {
        if (getCurrentFocus() != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(getCurrentFocus()!!.getWindowToken(), 0)
        }
    }

    /**
     * Routes like unlockAndExit but leaves keepLockedOnPause unchanged. The onPause from finish()
     * still applies its relaunch rule unless a caller cleared the flag through
     * setKeepLockedOnPause first.
     */
    fun exitLock() {
        if (!intent.getBooleanExtra("isfromotherapp", false)) {
            startActivity(Intent(this@PasswordActivityNew, AppLockerActivity::class.java))
        } else {
            finishAffinity()
        }
        finish()
    }

    /**
     * Uses the same stored-password check as initUi. In the other case it clears the keep-locked
     * flag and sends the user to the home screen instead of back into the locked app.
     */
    override fun onBackPressed() {
        if ("".equals(PrefsHelper.getString("KEY_PASSWORD_LOCK", ""), true)) {
            showSetPasswordDialog()
        } else {
            keepLockedOnPause = false
            val intent = Intent("android.intent.action.MAIN")
            intent.addCategory("android.intent.category.HOME")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
            super.onBackPressed()
        }
    }

    /**
     * Sets the keep-locked flag before initUi, because initUi can clear it again through
     * showForgotPasswordDelayed or the rate dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_new)
        keepLockedOnPause = true
        initUi()
        hideKeyboard()
    }

    /**
     * With the flag cleared it finishes and resets KEY_IS_OPENED to 0. With the flag set and
     * KEY_IS_OPENED at 0, it records the time, sets the marker to 1 and starts a fresh instance in
     * a cleared task for the same package. When the marker is already 1 it returns early and skips
     * the transition override. So the screen comes back once: the relaunched instance's own pause
     * sees 1 and does nothing until a pause with the flag cleared resets the marker.
     */
    override fun onPause() {
        super.onPause()
        if (!keepLockedOnPause) {
            finish()
            PrefsHelper.putInt("KEY_IS_OPENED", 0)
        } else {
            // Leaving while still locked: bring the lock screen back once
            if (PrefsHelper.getInt("KEY_IS_OPENED", 0) == 0) {
                lastPauseTime = System.currentTimeMillis()
                PrefsHelper.putInt("KEY_IS_OPENED", 1)
                val intent = Intent(this@PasswordActivityNew, PasswordActivityNew::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("packageName", lockedPackageName)
                // Marks the relaunch as coming from another app, so a later unlock uses
                // finishAffinity instead of opening AppLockerActivity.
                intent.putExtra("isfromotherapp", true)
                // Replaces the flags set a few lines above, so the new instance starts in a
                // cleared task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            } else {
                return
            }
        }
        // Suppresses the transition animation for both the finish and the relaunch paths.
        overridePendingTransition(0, 0)
    }

    /**
     * Hides the soft keyboard again on every focus change, since focus requests on the text field
     * could bring it up.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideKeyboard()
    }
}

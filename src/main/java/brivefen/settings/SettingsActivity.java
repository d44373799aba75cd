/*
 * Runs the lock settings screen. bindViews restores four switches from PrefsHelper before it
 * attaches their listeners, and onResume rewrites the labels from the same stored keys each time
 * the screen comes back. Row clicks open SecurtiyActivity, the password or pattern change, the
 * lock-type picker, the background chooser or a share sheet. Picking an image background may first
 * go through a permission request with code 11, then a chooser whose result reaches
 * onActivityResult and is copied into a JPEG by saveBackgroundImage. The fingerprint switch is
 * handled by FingerprintSwitchListener, which calls back into checkFingerprint and the
 * package-visible fingerprintSwitch field.
 */
package brivefen.settings;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import brivefen.AboutUsActivity;
import brivefen.IconUtils;
import brivefen.ImagePickerIntents;
import brivefen.Utils.GradientPickerDialog;
import brivefen.applocker.AdminReceiver;
import brivefen.applocker.ChangePasswordDialog;
import brivefen.applocker.ChnageLockTypeActivity;
import brivefen.applocker.PrefsHelper;
import brivefen.applocker.R;
import brivefen.applocker.SecurtiyActivity;
import brivefen.colorpicker.ColorPickerDialog;
import brivefen.paternlock.PaternActivity;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Opens the four-choice background dialog; bindViews attaches it to backgroundLayout.
     */
    private View.OnClickListener backgroundClickListener = view -> showBackgroundDialog();

    /**
     * Fills the lock-type dialog rows from DialogPojo items. It reuses recycled row views through
     * a ViewHolder kept as the view's tag.
     */
    class LockTypeAdapter extends ArrayAdapter<DialogPojo> {

        private Context context;
        ArrayList<DialogPojo> items;

        public LockTypeAdapter(Context context, int resource, ArrayList<DialogPojo> objects) {
            super(context, resource, objects);
            this.context = context;
            this.items = objects;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Only a fresh inflation looks up the two TextViews and applies the icon font. A
            // recycled view already carries both in its tag, so this work runs once per row view.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.dialog_row, parent, false);
                holder = new ViewHolder();
                holder.titleText = convertView.findViewById(R.id.txt_row);
                holder.subtitleText = convertView.findViewById(R.id.img_row);

                IconUtils.applyIconFont(holder.subtitleText, context.getString(R.string.font_devie_admin));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text is set on every call, because a recycled view still shows the item it last
            // displayed.
            holder.titleText.setText(items.get(position).getTitle());
            holder.subtitleText.setText(items.get(position).getDescription());

            return convertView;
        }

        class ViewHolder {
            protected TextView subtitleText;
            protected TextView titleText;
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails ends the method. Missing
     * hardware and a missing USE_FINGERPRINT permission show a toast. No enrolled fingerprint and
     * an insecure lock screen show a dialog that leads to security settings. Below API 23 it
     * returns false with no message, so there the listener always turns the switch back off.
     */
    final boolean checkFingerprint() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager =
                    (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            FingerprintManager fingerprintManager =
                    (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            // A null manager means the service is not available, and it is treated like missing
            // hardware.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                Toast.makeText(this, "Your Device does not have a Fingerprint Sensor", Toast.LENGTH_SHORT).show();
                return false;
            }
            // This is checked before hasEnrolledFingerprints, which needs this permission.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(this, "Fingerprint authentication permission not enabled", Toast.LENGTH_SHORT).show();

                return false;
            }


            if (fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
                // This happens when no fingerprints are registered.
                showMessageDialog("Register at least one fingerprint in Settings");
                return false;
            }

            if (!keyguardManager.isKeyguardSecure()) {
                // Show a message that the user hasn't set up a lock screen.
                showMessageDialog("Lock screen security not enabled in Settings");
                return false;
            }
            // All four checks passed, so the listener stores true.
            return true;
        }
        return false;
    }

    private void saveBackgroundImage(Uri uri) {

        // Background mode 1 (image) is written once the copy is made. If decoding or writing
        // throws, the mode and the path key keep their earlier values.
        File mediaStorageDir = new File(IconUtils.IMAGE_FOLDER);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The file is named after System.currentTimeMillis(), so each save writes a new file;
        // nothing here removes earlier ones.
        File mediaFile = new File(mediaStorageDir, System.currentTimeMillis() + ".jpg");
        try {
            // Decoding comes first, so an unreadable URI throws before any file is created.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            mediaFile.createNewFile();
            FileOutputStream ostream = new FileOutputStream(mediaFile);
            // The image is re-encoded as JPEG at quality 90, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
            ostream.flush();
            ostream.close();
            // Both prefs are written only after the stream is closed, so the stored path names a
            // file that has been fully written.
            PrefsHelper.putString("KEY_BACKGROUND_IMAGE_PATH", mediaFile.getAbsolutePath());
            PrefsHelper.putInt("KEY_BACKGROUND_IMAGE", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private TextView backgroundIcon;
    /**
     * Request code for the chooser that opens after a permission grant. onActivityResult handles
     * it like every request code other than 1.
     */
    private final int pickImageRequestCode = 1111;

    private TextView changePasswordIcon;
    private RelativeLayout securityLayout;
    private RelativeLayout securityKeyLayout;


    private TextView deviceAdminIcon;


    /**
     * Package-visible so that FingerprintSwitchListener can uncheck it.
     */
    Switch fingerprintSwitch;

    private Switch deviceAdminSwitch;
    private Switch newAppSwitch;
    private Switch vibrateSwitch;
    private TextView lockTypeIcon;

    private RelativeLayout lockTypeLayout;

    private RelativeLayout backgroundLayout;
    private RelativeLayout passwordLayout;
    private TextView moreAppsIcon;
    private TextView securityQuestionIcon;
    private TextView securityKeyIcon;

    private View.OnClickListener passwordClickListener = view -> {
        // The stored lock type is compared against the pattern label, ignoring case. TYPE_PATTERN is
        // the fallback when nothing is stored. A pattern opens the pattern screen; anything else
        // opens the password dialog.
        if (getString(R.string.pattern).equalsIgnoreCase(PrefsHelper.getString("KEY_LOCK_TYPE", IconUtils.TYPE_PATTERN))) {
            startActivity(new Intent(SettingsActivity.this, PaternActivity.class));
        } else {
            new ChangePasswordDialog().show(getSupportFragmentManager(), "password change dialog");
        }
    };


    private View.OnClickListener securityClickListener = view -> {
        Intent intent = new Intent(SettingsActivity.this, SecurtiyActivity.class);
        intent.putExtra("isfromoptionsmenu", true);
        startActivity(intent);
    };
    private TextView securityQuestionText;
    private TextView securityKeyText;

    /**
     * Bound to the security key row. It shares the app name and the security_key string as plain
     * text through a chooser.
     */
    private View.OnClickListener shareClickListener = view -> {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n\n" + getString(R.string.security_key));
        startActivity(Intent.createChooser(intent, "choose one"));
    };
    private TextView lockTypeText;
    private TextView vibrateIcon;


    /**
     * Returns true only when a request for missing permissions was sent with code 11. In that case
     * the caller must not open the picker itself, because the answer arrives in
     * onRequestPermissionsResult. Returns false when both permissions are already granted, or
     * below API 23, where runtime permissions do not apply. Example: storage granted and camera
     * not, so only CAMERA is requested.
     */
    private boolean requestStoragePermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int accessStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int camera = checkSelfPermission(Manifest.permission.CAMERA);

            ArrayList<String> pendingPermissions = new ArrayList<>();
            if (accessStorage != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (camera != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(Manifest.permission.CAMERA);
            }

            if (!pendingPermissions.isEmpty()) {

                //Request the missing storage and camera permissions
                requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]),
                        11);
                return true;
            } else if (pendingPermissions.isEmpty()) {

                return false;
            }
        }
        return false;
    }

    /**
     * Opens the image chooser only when every requested permission was granted. Two grants give 2,
     * which equals the 2 requested. One grant and one denial give 0. An empty result, as when
     * the request is interrupted, shows the toast.
     */
    private void handleStoragePermissionResult(String[] permissions, int[] grantResults) {
        // Granted results count up, denied ones count down
        int granted = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted++;
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                granted--;
            }
        }
        // With only CAMERA requested and granted, granted is 1 and the length is 1, so the chooser
        // opens.
        if (permissions.length == 0 || granted != permissions.length) {
            Toast.makeText(this, "Enable permission", Toast.LENGTH_SHORT).show();
            return;
        }
        //Every requested permission was granted, so let the user pick an image
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Uses pickImageRequestCode rather than the 123 of the direct path; both results land in
        // onActivityResult and are saved the same way.
        startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), pickImageRequestCode);

    }

    /**
     * A dialog that cannot be cancelled. Its only button opens the system security settings, where
     * the user can set up what checkFingerprint found missing.
     */
    private void showMessageDialog(String errMsg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errMsg)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Must run after setContentView, since every findViewById here reads the activity_settings
     * layout. The switches are set from prefs before their listeners are attached, so restoring a
     * saved on state does not prompt for device admin or re-run checkFingerprint.
     */
    private void bindViews() {
        securityQuestionIcon = findViewById(R.id.img_securtiy_question);
        securityKeyIcon = findViewById(R.id.img_ll_secrerty_key);
        changePasswordIcon = findViewById(R.id.img_chnagepassword);
        lockTypeIcon = findViewById(R.id.img_locktype);
        backgroundIcon = findViewById(R.id.img_background);
        deviceAdminIcon = findViewById(R.id.img_device_admin);
        moreAppsIcon = findViewById(R.id.img_lock);
        lockTypeText = findViewById(R.id.txt_chnage_lock_type);
        securityLayout = findViewById(R.id.ll_securtiy);
        passwordLayout = findViewById(R.id.ll_chnage_password);
        lockTypeLayout = findViewById(R.id.ll_chnage_locktype);
        backgroundLayout = findViewById(R.id.ll_chnage_background);
        securityKeyLayout = findViewById(R.id.ll_secrerty_key);
        vibrateIcon = findViewById(R.id.img_vibrate);

        securityLayout.setOnClickListener(securityClickListener);
        passwordLayout.setOnClickListener(passwordClickListener);
        lockTypeLayout.setOnClickListener(lockTypeClickListener);
        backgroundLayout.setOnClickListener(backgroundClickListener);
        securityKeyLayout.setOnClickListener(shareClickListener);
        deviceAdminSwitch = findViewById(R.id.switch_divecadmin);
        fingerprintSwitch = findViewById(R.id.switchFingerPrint);
        newAppSwitch = findViewById(R.id.switch_lock_new);
        vibrateSwitch = findViewById(R.id.switch_vibrate);
        securityQuestionText = findViewById(R.id.txt_securtiy);
        securityKeyText = findViewById(R.id.txt_securt_bottom);
        fingerprintSwitch.setChecked(PrefsHelper.getBoolean("KEY_SWITCH_FINGER_PRINT", false));
        deviceAdminSwitch.setChecked(PrefsHelper.getBoolean("KEY_SWITCH_ADMIN", false));
        newAppSwitch.setChecked(PrefsHelper.getBoolean("KEY_SWITCH_NEWAPP", false));
        vibrateSwitch.setChecked(PrefsHelper.getBoolean("KEY_SWITCH_VIBRATE", false));


        // Checking the switch asks the system to activate AdminReceiver with request code 1, whose
        // result onActivityResult skips. Unchecking it removes the active admin directly.
        deviceAdminSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ComponentName adminComponent = new ComponentName(SettingsActivity.this, AdminReceiver.class);
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "By activating AppLocker your apps will more secure");
                startActivityForResult(intent, 1);
            } else {
                ComponentName adminComponent = new ComponentName(SettingsActivity.this, AdminReceiver.class);
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                devicePolicyManager.removeActiveAdmin(adminComponent);
            }

            // Stores the switch position right away, before the admin prompt has answered.
            PrefsHelper.putBoolean("KEY_SWITCH_ADMIN", isChecked);
        });
        fingerprintSwitch.setOnCheckedChangeListener(new FingerprintSwitchListener(this));
        // These two switches only mirror their state into prefs, with no check.
        newAppSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> PrefsHelper.putBoolean("KEY_SWITCH_NEWAPP", isChecked));
        vibrateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> PrefsHelper.putBoolean("KEY_SWITCH_VIBRATE", isChecked));


    }

    /**
     * Reads the prefs afresh on each call, so values changed while another screen was open show up
     * when onResume runs it again. The views must already be bound by bindViews.
     */
    private void refreshLabels() {
        IconUtils.applyIconFont(securityQuestionIcon, getString(R.string.font_securtiy));
        IconUtils.applyIconFont(securityKeyIcon, getString(R.string.font_sec_key));
        IconUtils.applyIconFont(changePasswordIcon, getString(R.string.font_change_password));
        IconUtils.applyIconFont(lockTypeIcon, getString(R.string.font_chnage_lock));
        IconUtils.applyIconFont(backgroundIcon, getString(R.string.font_chnage_back));
        IconUtils.applyIconFont(deviceAdminIcon, getString(R.string.font_devie_admin));
        IconUtils.applyIconFont(moreAppsIcon, getString(R.string.font_more_apps));
        IconUtils.applyIconFont(vibrateIcon, getString(R.string.font_vibrate));

        // An empty stored question keeps the generic label. Otherwise the label is the
        // secutiry_question_is text, one space, then the stored question.
        if ("".equalsIgnoreCase(PrefsHelper.getString("SECURITY_QUESTION", ""))) {

            securityQuestionText.setText(getString(R.string.secutiry));
        } else {
            securityQuestionText.setText(getString(R.string.secutiry_question_is) + " " + PrefsHelper.getString("SECURITY_QUESTION", ""));
        }
        securityKeyText.setText(getString(R.string.security_key));
        // TYPE_PASSWORD is read as password and any other stored value as pattern. TYPE_PASSWORD is the
        // fallback when nothing is stored.
        if (PrefsHelper.getString("KEY_LOCK_TYPE", IconUtils.TYPE_PASSWORD).equals(IconUtils.TYPE_PASSWORD)) {

            lockTypeText.setText(getString(R.string.password));
        } else {
            lockTypeText.setText(getString(R.string.pattern));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the about menu, whose items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.about, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        // Each case starts a screen or closes this one. The item is still passed to super, and
        // super's return value is returned.
        switch (item.getItemId()) {
            case R.id.action_about:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;


            case R.id.action_feed_back:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("vnd.android.cursor.item/email");
                intent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"feedback@apps.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // The chooser wraps the send intent so the user picks the mail app; the subject is
                // the app name and the body starts empty.
                intent = Intent.createChooser(intent, "Send mail using...");
                startActivity(intent);
                break;

            case R.id.action_share:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String link = getString(R.string.check_out) + "\n";
                // The store link is built from this app's package name, so it follows the
                // installed package id.
                intent.putExtra(Intent.EXTRA_TEXT, link + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
                intent = Intent.createChooser(intent, "choose one");
                startActivity(intent);
                break;

            case R.id.action_more_apps:
                // The market: scheme needs a store app. Without one, startActivity throws
                // ActivityNotFoundException and the same search opens as a web URL instead.
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=exampledeveloper"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=exampledeveloper"));
                    startActivity(intent);
                }
                break;

            case R.id.action_rate_us:
                // Same fallback as above, here for this app's own details page.
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }
                break;

            case android.R.id.home:
                // The up arrow closes the screen rather than navigating to a parent.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener lockTypeClickListener = view -> {
        showLockTypeDialog();
    };
    /**
     * The row index decides the background: 0 is image, 1 the color dialog, 2 the gradient dialog,
     * and 3 the default. The dialog is dismissed after any choice, including the image choice,
     * whose picker or permission prompt opens on top.
     */
    private void showBackgroundDialog() {
        final ArrayList<String> itemList = new ArrayList<>(3);
        itemList.add("Image");
        itemList.add("Color");
        itemList.add("Gradients");
        itemList.add("Default");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = this.getLayoutInflater().inflate(R.layout.dialog_list, null);
        builder.setView(v);
        builder.setTitle(getString(R.string.chnage_lock_type));
        ListView listView = v.findViewById(R.id.lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itemList));

        final AlertDialog alertDialog = builder.show();

        listView.setOnItemClickListener((adapterView, view, index, id) -> {

            switch (index) {
                case 0:

                    // When permissions were just requested, the picker waits for
                    // onRequestPermissionsResult; otherwise it opens now with request code 123.
                    boolean permissionsRequested = requestStoragePermissions();
                    if (!permissionsRequested){
                        startActivityForResult(
                                ImagePickerIntents.createPickerIntent(SettingsActivity.this, "choose image", false),
                                123);
                    }
                    break;
                case 1:
                    ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                    // The color choice is left to ColorPickerDialog; nothing is stored here.
                    colorPickerDialog.show(getSupportFragmentManager(), "");
                    break;

                case 2:
                    GradientPickerDialog gradientPickerDialog = new GradientPickerDialog(SettingsActivity.this, getString(R.string.select_a_gradient));

                    break;
                case 3:
                    // Mode 2 is the default background and leaves the stored image path as it was;
                    // mode 1 is written only by saveBackgroundImage.
                    PrefsHelper.putInt("KEY_BACKGROUND_IMAGE", 2);

                    break;

            }

            alertDialog.dismiss();


        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         String msg ="";
        // Request code 1 is the device admin prompt, whose result is no picked image.
        if (requestCode == 1) return;
        // Any other RESULT_OK treats the returned data as the picked image. Result codes other
        // than OK and CANCELED return with no toast.
        switch (resultCode) {
            case RESULT_OK: {
                msg = getString(R.string.imge_saved);
                // resolveImageUri turns the returned Intent into the Uri that saveBackgroundImage
                // decodes and copies into IMAGE_FOLDER.
                saveBackgroundImage(ImagePickerIntents.resolveImageUri(this, data));
                break;

            }
            case RESULT_CANCELED: {

                msg = "Cancelled";

                break;

            }
            default:
                return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Row order matters: index 0 maps to TYPE_PASSWORD and index 1 to TYPE_PATTERN.
     */
    private void showLockTypeDialog() {
        // Each DialogPojo pairs a label with the string that LockTypeAdapter puts into the row's
        // second view.
        final ArrayList<DialogPojo> itemList = new ArrayList<>(2);
        itemList.add(new DialogPojo(this.getString(R.string.password), this.getString(R.string.font_chnage_lock)));
        itemList.add(new DialogPojo(this.getString(R.string.pattern), this.getString(R.string.font_lock_patteren)));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = this.getLayoutInflater().inflate(R.layout.dialog_list, null);
        builder.setView(v);
        builder.setTitle(getString(R.string.chnage_lock_type));
        ListView listView = v.findViewById(R.id.lv);
        listView.setAdapter(new LockTypeAdapter(this, 0, itemList));

        final AlertDialog alertDialog = builder.show();

        listView.setOnItemClickListener((adapterView, view, index, id) -> {

            alertDialog.dismiss();
            // The stored KEY_PASSWORD_LOCK value is emptied as soon as either row is tapped,
            // before ChnageLockTypeActivity opens.
            PrefsHelper.putString("KEY_PASSWORD_LOCK", "");

            Intent intent = new Intent(SettingsActivity.this, ChnageLockTypeActivity.class);
            intent.putExtra("lockType", index == 0 ? IconUtils.TYPE_PASSWORD : IconUtils.TYPE_PATTERN);
            startActivity(intent);


        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:

                handleStoragePermissionResult(permissions, grantResults);
                break;

            default:

                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLabels();
    }


}

/*
 * Keeps the fingerprint switch and the KEY_SWITCH_FINGER_PRINT flag in step. Turning the switch on
 * stores whatever owner.checkFingerprint returns, and turning it off stores false.
 */
package brivefen.settings;

import android.widget.CompoundButton;

import brivefen.applocker.PrefsHelper;

class FingerprintSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity owner;

    FingerprintSwitchListener(SettingsActivity owner) {
        this.owner = owner;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            boolean result = owner.checkFingerprint();

            PrefsHelper.putBoolean("KEY_SWITCH_FINGER_PRINT", result);
            // Unchecking the switch here fires this listener again with false, which writes false
            // a second time.
            if (!result)
                owner.fingerprintSwitch.setChecked(false);
        } else {
            PrefsHelper.putBoolean("KEY_SWITCH_FINGER_PRINT", false);

        }
    }
}

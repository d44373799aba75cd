/*
 * Receives a digit from 0 to 9, a delete or a submit from the pad.
 */
package brivefen.numberkeyboard;

/**
 * Hears the keys of a NumberKeyboard.
 */
public interface NumberKeyboardListener {
    void onDigitAdded(int digit);

    void onDelete();

    void onSubmit();
}

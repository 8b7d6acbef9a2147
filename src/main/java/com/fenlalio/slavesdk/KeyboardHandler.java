/*
 * Turns every Button under keyboard_container, found by walking the view tree, into a key. Each
 * press updates a digit string that is shown as an amount with two decimals. The text shrinks when
 * the amount grows longer than the given limit. The getters and setters let a caller save and
 * restore the typed state; setAddedChars and setCharCounter do not redraw the amount.
 */
package com.fenlalio.slavesdk;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The amount keypad: every button in keyboard_container is a key, its text the digit it adds
 * ("C" clears). Digits fill the amount from the cents up, so 1, 2, 5, 0 show 12.50.
 */
class KeyboardHandler implements View.OnClickListener {

    /**
     * At most nine digits, so the largest amount is 9999999.99.
     */
    private static final int MAX_CHARS = 9;

    private final TextView mSumText;
    private final float mTextSize;
    private final int mLargeTextLengthLimit;
    private String mAddedChars = "";
    private int mCharCounter = 0;

    KeyboardHandler(Activity activity, View rootView, int largeTextLengthLimit) {
        mSumText = rootView.findViewById(R.id.sum_text);
        mTextSize = mSumText.getTextSize();
        mLargeTextLengthLimit = largeTextLengthLimit;
        addKeys(rootView.findViewById(R.id.keyboard_container));
        showAddedChars();
    }

    private void addKeys(View view) {
        if (view instanceof Button) {
            view.setOnClickListener(this);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addKeys(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View view) {
        String key = ((Button) view).getText().toString();
        if (key.equals("C")) {
            mAddedChars = "";
        } else if (mCharCounter < MAX_CHARS && !(mAddedChars.isEmpty() && key.equals("0"))) {
            mAddedChars += key;
        }
        // The counter is set back to the string's length after every key, including "C".
        mCharCounter = mAddedChars.length();
        showAddedChars();
    }

    private void showAddedChars() {
        BigInteger cents = mAddedChars.isEmpty() ? BigInteger.ZERO : new BigInteger(mAddedChars);
        // BigDecimal with scale 2 moves the point two places: "1250" shows 12.50 and "5" shows
        // 0.05.
        setAmount(new BigDecimal(cents, 2).toPlainString());
    }

    String getAmount() {
        return mSumText.getText().toString();
    }

    void setAmount(String amount) {
        mSumText.setText(amount);
        // mTextSize is the pixel size read at construction, so a shrink is always 70% of the
        // original. With a limit of 8, "12345.67" keeps full size and "123456.78" shrinks.
        float size = amount.length() > mLargeTextLengthLimit ? mTextSize * 0.7f : mTextSize;
        mSumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    String getAddedChars() {
        return mAddedChars;
    }

    void setAddedChars(String addedChars) {
        mAddedChars = addedChars;
    }

    int getCharCounter() {
        return mCharCounter;
    }

    void setCharCounter(int charCounter) {
        mCharCounter = charCounter;
    }

    void reset() {
        mAddedChars = "";
        mCharCounter = 0;
        showAddedChars();
    }
}

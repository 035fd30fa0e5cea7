/*
 * Fluent validator for one string. with stores the value, and each check records its message as
 * the failure when the check fails. Once a check fails, every later check returns at once, so the
 * first failure's message is kept. isValid returns the result and shows that message in a dialog
 * when an Activity that isn't finishing was given, otherwise as a long toast. The int overloads
 * turn a string resource id into text through the application context. Each getInstance call makes
 * a new object, so state belongs to one chain only.
 */
package com.zenvarix.ui.util;

import android.app.Activity;
import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.util.DialogUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.application.SFAApplication;

import java.util.regex.Pattern;

public class VerifyChar {
    private String value;
    private boolean isValid;
    private String error;
    Activity mActivity;

    public static VerifyChar getInstance() {
        return new VerifyChar();
    }

    public static VerifyChar getInstance(Activity activity) {
        return new VerifyChar(activity);
    }

    private VerifyChar(Activity activity) {
        mActivity = activity;
        init();
    }

    private VerifyChar() {
        init();
    }

    private void init() {
        isValid = true;
        error = null;
    }

    public VerifyChar with(String value) {
        this.value = value;
        return this;
    }

    public VerifyChar with(String value, boolean replaceSpace) {
        // replaceSpace removes only ASCII space characters; tabs and other whitespace stay.
        this.value = (value != null && replaceSpace) ? value.replace(" ", "") : value;
        return this;
    }

    public VerifyChar required(String error) {
        // Returning early here is what keeps the first failure's message from being overwritten by
        // a later one.
        if (!isValid) return this;

        if (TextUtils.isEmpty(this.value)) {
            setFailureInfo(error);
        }
        return this;
    }

    /**
     * 条件判断
     * @param predicate
     * @param error
     * @return
     */
    public VerifyChar condition(boolean predicate, String error) {
        if (!isValid) return this;

        if (!predicate) {
            setFailureInfo(error);
        }
        return this;
    }

    //判断字符串中是否有字母和数字
    public VerifyChar hasLatterAndDigit(String error){
        if (!isValid) return this;

        if(!StringUtils.isHasDigit(this.value) || !StringUtils.isHasLetter(this.value)){
            setFailureInfo(error);
        }
        return this;
    }

    public VerifyChar required(int error) {
        return required(BaseApplication.getAppContext().getResources().getString(error));
    }

    /**
     * Length checks call value.length() directly, so value must be non-null, unlike with required,
     * which accepts null.
     */
    public VerifyChar minLength(int length, String error) {
        if (!isValid) return this;

        if (this.value.length() < length) {
            setFailureInfo(error);
        }
        return this;
    }

    public VerifyChar minLength(int length, int error) {
        return minLength(length, BaseApplication.getAppContext().getResources().getString(error));
    }
    public VerifyChar maxLength(int length, String error) {
        if (!isValid) return this;

        if (this.value.length() > length) {
            setFailureInfo(error);
        }
        return this;
    }

    /**
     * Compares StringUtils.getByteLength(value), not the character count.
     */
    public VerifyChar checkMaxByteLength(int length, String error) {
        if (!isValid) return this;

        if (StringUtils.getByteLength(value) > length) {
            setFailureInfo(error);
        }
        return this;
    }


    public VerifyChar equalsLength(int length, String error) {
        if (!isValid) return this;

        if (this.value.length() != length) {
            setFailureInfo(error);
        }
        return this;
    }

    public VerifyChar maxLength(int length, int error) {
        return maxLength(length, BaseApplication.getAppContext().getResources().getString(error));
    }

    /**
     * Both bounds are inclusive: with min 2 and max 4, lengths 2, 3 and 4 pass.
     */
    public VerifyChar betweenLength(int min, int max, String error) {
        if (!isValid) return this;

        if (this.value.length() > max || this.value.length() < min) {
            setFailureInfo(error);
        }
        return this;
    }



    public VerifyChar betweenLength(int min, int max, int error) {
        return betweenLength(min, max, BaseApplication.getAppContext().getResources().getString(error));
    }

    public VerifyChar equal(String dest, String error) {
        if (!isValid) return this;

        // Case-sensitive. A null dest always fails.
        if (!this.value.equals(dest)) {
            setFailureInfo(error);
        }
        return this;
    }


    public VerifyChar phoneNumberValid(String error) {
        if (!isValid) return this;

        // Needs exactly 11 characters that parse as a non-negative long. "-1234567890" parses but
        // is negative, so it fails. "1381234567a" throws on parsing and fails through the catch.
        if (TextUtils.isEmpty(value) || this.value.length() != 11) {
            setFailureInfo(error);
        } else {
            try {
                long number = Long.valueOf(this.value);
                if (number >= 0) {
                    return this;
                }
                setFailureInfo(error);
            } catch (Exception e) {
                setFailureInfo(error);
            }
        }
        return this;
    }


    public VerifyChar phoneNumberValid(int error) {
        return phoneNumberValid(BaseApplication.getAppContext().getResources().getString(error));
    }

    public VerifyChar equal(String dest, int error) {
        return equal(dest, BaseApplication.getAppContext().getResources().getString(error));
    }

    public VerifyChar matches(String pattern, String error) {
        if (!isValid) return this;

        // Pattern.matches must match the whole value, not just part of it. The pattern is compiled
        // again on every call.
        if (!Pattern.matches(pattern, this.value)) {
            setFailureInfo(error);
        }

        return this;
    }

    public VerifyChar matches(String pattern, int error) {
        return matches(pattern, BaseApplication.getAppContext().getResources().getString(error));
    }

    void setFailureInfo(String error) {
        this.error = error;
        this.isValid = false;
    }

    public boolean isValid() {
        // A failure whose message is null or empty still returns false, but shows nothing.
        if (!TextUtils.isEmpty(this.error) && !this.isValid) {
            if (mActivity != null && !mActivity.isFinishing()) {
                DialogUtil.createDialogView(mActivity, error, (dialog, which) -> {
                            dialog.dismiss();
                        }, R.string.btn_confirm
                );
            } else {
                ToastUtils.showLong(SFAApplication.getAppContext(), error);
            }
        }
        return this.isValid;
    }

    /**
     * Same result as isValid, but shows no dialog and no toast.
     */
    public boolean isValidNoShowoast() {
        return this.isValid;
    }
}

/*
 * Lets the user replace a stored password by reading the old, new and confirm fields, checking
 * them in a fixed order, and writing the new value through ParentalControlDb only when the old one
 * matches what is stored. The first failed check is shown on a single field through
 * showFieldError. Success, or a write that changed no rows, is reported with a toast instead. All
 * view lookups go through a per-fragment id-to-view cache, which onDestroyView empties so that a
 * recreated view is looked up again.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.data.ParentalControlDb;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.utils.ButtonFocusListener;
import com.zenvizo.xtreamproiptv.utils.ShakeAnimationHelper;
import com.zenvizo.xtreamproiptv.utils.ToastHelper;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ChangePasswordFragment allows users to change the stored password.
 * <p>
 * This fragment contains the password input fields, validates them, updates
 * the password in the database, and provides user feedback for errors or success.
 */
@SuppressWarnings("ALL")
public final class ChangePasswordFragment extends Fragment {

    /**
     * Exposes createInstance, a no-argument factory for this fragment.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Does nothing once the fragment is detached, because there is no context to load the shake
     * animation from. Otherwise it sets the error text, plays the shake, and takes focus both
     * normally and in touch mode so the flagged field becomes the active one.
     */
    private void showFieldError(EditText editText, String message) {
        Context it = getContext();
        if (it != null) {
            if (editText != null) {
                editText.setError(message);
            }

            if (editText != null) {
                ShakeAnimationHelper animationHelper = ShakeAnimationHelper.instance;
                editText.startAnimation(animationHelper.loadShakeAnimation(it));
            }

            if (editText != null) {
                editText.requestFocus();
            }

            if (editText != null) {
                editText.requestFocusFromTouch();
            }

        }
    }

    /**
     * Validates the entered passwords and triggers a password change operation
     * in the underlying database.
     */
    private final void changePassword() {
        EditText oldPasswordField = (EditText) this.findCachedViewById(R.id.etOldPassword);
        // String.valueOf turns a missing field into the text "null", which counts as non-empty in
        // the checks below.
        String oldPass = String.valueOf(oldPasswordField != null ? oldPasswordField.getText() : null);
        EditText newPasswordField = (EditText) this.findCachedViewById(R.id.etNewPassword);
        String newPass = String.valueOf(newPasswordField != null ? newPasswordField.getText() : null);
        EditText confirmPasswordField = (EditText) this.findCachedViewById(R.id.etConfirmPassword);
        String confirmPass = String.valueOf(confirmPasswordField != null ? confirmPasswordField.getText() : null);

        EditText errorField;
        String error;
        // An empty old or new password flags that field with the same message as an empty confirm
        // field.
        if (!TextUtils.isEmpty(oldPass) && !TextUtils.isEmpty(newPass)) {
            // Checks run in this order: empty old or new, empty confirm, mismatch, wrong old
            // password. Only the first failure is reported. For example, old "a", new "b" and
            // confirm "c" flags the confirm field with the mismatch message, and the database is
            // never opened.
            if (!TextUtils.isEmpty(confirmPass)) {
                if (!Intrinsics.areEqual(newPass, confirmPass)) {
                    errorField = (EditText) this.findCachedViewById(R.id.etConfirmPassword);
                    error = getString(R.string.str0190);
                } else {
                    ParentalControlDb parentalControlDb = new ParentalControlDb(getContext());
                    // The database is created only after every field check passes. The typed old
                    // password must equal the stored one exactly.
                    if (Intrinsics.areEqual(oldPass, parentalControlDb.getPassword())) {
                        int rowAffected = parentalControlDb.updatePassword(newPass);
                        // updatePassword reports the number of affected rows, and zero means
                        // nothing was written.
                        if (rowAffected > 0) {
                            ToastHelper.INSTANCE.showInfoToast(getString(R.string.str0208));
                        } else {

                            ToastHelper.INSTANCE.showAppToast("Something went wrong, Please try again");
                        }

                        // Both toast paths end here, so no field error is shown after a write
                        // attempt.
                        return;
                    }

                    // Reached only when the old password does not match the stored value.
                    errorField = (EditText) this.findCachedViewById(R.id.etOldPassword);
                    error = getString(R.string.str0146);
                }
            } else {
                errorField = (EditText) this.findCachedViewById(R.id.etConfirmPassword);
                error = getString(R.string.str024a);
            }
        } else {
            // When both old and new are empty, the old field is the one flagged.
            errorField = (EditText) this.findCachedViewById(TextUtils.isEmpty(oldPass) ? R.id.etOldPassword : R.id.etNewPassword);
            error = getString(R.string.str024a);
        }

        this.showFieldError(errorField, error);
    }

    /**
     * Static bridge that the button's click listener calls to run changePassword.
     */
    public static final void submitPasswordChange(ChangePasswordFragment fragment) {
        fragment.changePassword();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final ChangePasswordFragment createInstance() {
            return new ChangePasswordFragment();
        }
    }

    /**
     * Maps view ids to views from the current root. It is created on first lookup and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;


    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout0084, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View evt, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(evt, savedInstanceState);
        // The positive button is relabelled and the negative button hidden further down, leaving a
        // single action.
        Button positiveButton = (Button) this.findCachedViewById(R.id.btn_positive);
        if (positiveButton != null) {
            positiveButton.setText((CharSequence) this.getString(R.string.str0289));
        }

        Context it = this.getContext();
        if (it != null) {
            Button focusButton = (Button) this.findCachedViewById(R.id.btn_positive);
            Button listenerButton = (Button) this.findCachedViewById(R.id.btn_positive);
            Context focusContext = it;
            // The focus listener receives the same cached button it is attached to, plus the
            // context.
            focusButton.setOnFocusChangeListener((new ButtonFocusListener(listenerButton, focusContext)));
        }

        positiveButton = (Button) this.findCachedViewById(R.id.btn_positive);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it2) {
                    submitPasswordChange(ChangePasswordFragment.this);
                }
            });
        }

        Button negativeButton = (Button) this.findCachedViewById(R.id.btn_negative);
        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache drops views from the destroyed hierarchy so the next onCreateView's
        // views are found afresh.
        this.clearViewCache();
    }

    @Nullable
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(viewId);
        if (cachedView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(viewId);
            this.viewCache.put(viewId, cachedView);
        }

        return cachedView;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }
}

/*
 * Runs one fingerprint scan and reports its progress in a single TextView. startListening starts a
 * scan only when the hardware is present and at least one fingerprint is enrolled. stopListening
 * cancels the scan and marks the cancel as self-made, so the error that results is not shown.
 * Failures and errors show red text and schedule mResetErrorTextRunnable to put the hint back
 * after ERROR_TIMEOUT_MILLIS. Success cancels that reset, shows the success text and calls
 * Callback.onAuthenticated.
 */
package com.evmero.applock2020.listener;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.evmero.applock2020.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private final FingerprintManager mFingerprintManager;
    private final TextView mErrorTextView;
    /**
     * Set false when each scan starts and true in stopListening; onAuthenticationError reads it to
     * hide errors caused by our own cancel.
     */
    private boolean mSelfCancelled;

    private final Callback mCallback;

    /**
     * Null before the first start and after stopListening; while it is null, stopListening does
     * nothing.
     */
    private CancellationSignal mCancellationSignal;

    public FingerprintUiHelper(FingerprintManager fingerprintManager, TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    public boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        // Cleared so that errors from this new scan are shown again.
        mSelfCancelled = false;
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, this, null);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            // Set before cancel, because cancelling delivers a cancel error through
            // onAuthenticationError, which must then be ignored.
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        if (!mSelfCancelled) {
            showError(errString);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString) {
        // Help text is not put on the reset timer, so it stays until the next event replaces it.
        mErrorTextView.setText(helpString);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.red_color, null));
    }

    @Override
    public void onAuthenticationFailed() {
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.red_color,null));
        mErrorTextView.setText(
                mErrorTextView.getResources().getString(R.string.fingerprint_not_recognized));
        // Removing the pending reset before posting a new one restarts the 1600 ms window: two
        // failures 1000 ms apart keep the message until 1600 ms after the second one.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The pending reset is cancelled so the hint cannot overwrite the success text.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.red_color,null));
        mErrorTextView.setText(
                mErrorTextView.getResources().getString(R.string.fingerprint_success));
        mCallback.onAuthenticated();
    }

    private void showError(CharSequence error) {
        mErrorTextView.setText(error);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.red_color ,null));
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.red_color,null));
            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(R.string.fingerprint_hint));
        }
    };

    public interface Callback {
        void onAuthenticated();
        void onError();
    }
}

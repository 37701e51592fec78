package com.evmero.applock2020.fingerprint;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Only held as a field type by LockService; nothing starts it.
 */
public class FingerPrintTemporaryActivity extends AppCompatActivity {
}

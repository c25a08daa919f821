/*
 * A screen with no layout that copies the intent's data, as text, to the clipboard, shows a short
 * toast and finishes at once.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.carlobusiness.R;

/**
 * The share chooser's "copy" entry: copies the text the intent carries as its data, then closes.
 */
public class CopyToClipboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // "Invite" is only the clip's label; the copied text is the intent's data as a string.
        clipboard.setPrimaryClip(ClipData.newPlainText("Invite", getIntent().getDataString()));
        Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        finish();
    }
}

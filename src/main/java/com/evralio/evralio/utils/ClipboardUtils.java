/*
 * Copies text to the system clipboard as a plain-text clip and confirms with a short toast. Null
 * or empty text is ignored: the clipboard is left as it was and no toast appears.
 */
package com.evralio.evralio.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtils {
    public static void copy(Context context, String text) {
        if (text != null && !text.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy", text);
            clipboard.setPrimaryClip(clip);

            // The toast names a caption whatever text was copied.
            Toast.makeText(context, "Caption copied to clipboard!", Toast.LENGTH_SHORT).show();
        }
    }
}

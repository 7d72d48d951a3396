/*
 * Pastes a content payload into a TextView's editable text. Each clip item becomes text, plain or
 * styled by bit 1 of the payload flags. The first non-null result replaces the selection, and each
 * later one goes after a newline at the selection end. A payload whose source is 2 is handed back
 * untouched; every other payload is consumed.
 */
package app.clip;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import content.ReceiveContentListener;
import content.ReceivedContent;

public final class ContentReceiver implements ReceiveContentListener {
    private static void replaceSelection(Editable currentText, CharSequence replacement) {
        int start = Selection.getSelectionStart(currentText);
        int end = Selection.getSelectionEnd(currentText);
        // Orders the two ends and clamps them at 0, since both are -1 when there is no selection;
        // e.g. start 7, end 3 gives min 3, max 7.
        int min = Math.max(0, Math.min(start, end));
        int max = Math.max(0, Math.max(start, end));
        // Collapses the selection to max before the replace, so the cursor sits at the end of the
        // range being replaced.
        Selection.setSelection(currentText, max);
        currentText.replace(min, max, replacement);
    }

    private static CharSequence coerceItemText(Context context, ClipData.Item item, int flags) {
        return ClipTextCoercer.coerce(context, item, flags);
    }

    private static final class ClipTextCoercer {
        static CharSequence coerce(Context context, ClipData.Item item, int flags) {
            if ((flags & 1) != 0) {
                CharSequence text = item.coerceToText(context);
                // Spans are dropped, so bit 1 yields plain text even when the item is styled.
                return  (text instanceof Spanned) ? text.toString() : text;
            }
            return item.coerceToStyledText(context);
        }
    }

    @Override
    public ReceivedContent onReceive(View view, ReceivedContent payload) {
        if (Log.isLoggable("ReceiveContent", 3)) {
            new StringBuilder().append("onReceive: ").append(payload);
        }
        if (payload.getSource() == 2) {
            return payload;
        }
        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        TextView textView = (TextView) view;
        Editable currentText = (Editable) textView.getText();
        Context context = textView.getContext();
        boolean firstItem = true;
        for (int index = 0; index < clip.getItemCount(); index++) {
            CharSequence text = coerceItemText(context, clip.getItemAt(index), flags);
            // Items that give no text are skipped and don't use up the first slot.
            if (text != null) {
                if (firstItem) {
                    replaceSelection(currentText, text);
                    firstItem = false;
                } else {
                    currentText.insert(Selection.getSelectionEnd(currentText), "\n");
                    currentText.insert(Selection.getSelectionEnd(currentText), text);
                }
            }
        }
        // Null tells the caller nothing of the payload is left to handle.
        return null;
    }
}

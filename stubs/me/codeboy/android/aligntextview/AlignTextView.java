// Stand-in for AlignTextView (me.codeboy.android.aligntextview): a TextView whose lines are
// justified to both edges where the platform supports it (API 26 and later).
package me.codeboy.android.aligntextview;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlignTextView extends TextView {

    public AlignTextView(Context context) {
        super(context);
        justify();
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        justify();
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        justify();
    }

    private void justify() {
        if (Build.VERSION.SDK_INT >= 26) {
            // Only the platform's justification is used, so before API 26 the text is not
            // justified; the library justifies the lines by drawing them itself.
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}

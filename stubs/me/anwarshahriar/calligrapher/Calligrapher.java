// Stand-in for the Calligrapher library (no registry serves it); only what the app calls. It sets
// a typeface from the app's assets on every TextView under a view.
package me.anwarshahriar.calligrapher;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Calligrapher {
    private final Context context;

    public Calligrapher(Context context) {
        this.context = context;
    }

    /**
     * Loads the font at fontPath in the app's assets and sets it on view and every TextView in it.
     */
    public void setFont(View view, String fontPath) {
        setTypeface(view, Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    private void setTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                setTypeface(group.getChildAt(i), typeface);
        }
    }
}

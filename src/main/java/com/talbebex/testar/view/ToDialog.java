/*
 * Shows a title and a message in the dialog_to layout and passes taps on its two buttons to
 * OnClickBottomListener. The setters only store their values and return the dialog for chaining.
 * onCreate reads those values when the dialog is first shown, so the setters must be called before
 * show. The buttons do not dismiss the dialog; the listener has to do that.
 */
package com.talbebex.testar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.talbebex.testar.R;

/**
 * A dialog with a title, a message (its links can be tapped) and two buttons, reported to the
 * OnClickBottomListener.
 */
public class ToDialog extends Dialog {
    private String title;
    private CharSequence message;
    private OnClickBottomListener onClickBottomListener;

    public ToDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_to);
        ((TextView) findViewById(R.id.title)).setText(title);
        TextView messageView = findViewById(R.id.message);
        messageView.setText(message);
        // With this movement method, URLSpans in a Spanned message respond to taps; a plain String
        // message has no links to tap.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.positive).setOnClickListener(v -> {
            // With no listener set, both buttons do nothing.
            if (onClickBottomListener != null) onClickBottomListener.onPositiveClick();
        });
        findViewById(R.id.negtive).setOnClickListener(v -> {
            if (onClickBottomListener != null) onClickBottomListener.onNegtiveClick();
        });
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it. Only a String
     * argument ends up in the layout's title view; a CharSequence argument goes to Dialog's own
     * method instead.
     */
    public ToDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ToDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}

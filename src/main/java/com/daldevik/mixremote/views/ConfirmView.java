/*
 * Builds a popup with a wrapping message and two buttons, confirm at the lower right and cancel to
 * its left, and reports which was pressed to an optional listener. The constructor calls init,
 * which creates an inner padded RelativeLayout and fills it through addControls in a set order:
 * message, then confirm, then cancel. That order matters because each later control is positioned
 * relative to an earlier one by view id. The background appears only once scale is called, which
 * draws the popup nine-patch at the given factor.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Scalable;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class ConfirmView extends RelativeLayout implements Scalable {

    /**
     * Width of the message text. It is public static and not final, so a change affects every
     * ConfirmView built afterwards.
     */
    public static int WIDTH = 290;

    /**
     * Null until setListener is called; clicks with no listener do nothing.
     */
    protected OnConfirmPopupViewListener mListener;

    protected final String mMessageText;
    protected final String mConfirmText;
    protected final String mCancelText;

    protected RelativeLayout mContentView;
    protected TextView mMessage;
    protected ToggleButton mConfirm;
    protected ToggleButton mCancel;

    public ConfirmView(Context context, String message) {
        this(context, message, "OK", "CANCEL");
    }

    /**
     * The texts are assigned before init so the add steps can read them. Because init runs inside
     * this constructor, a subclass's overrides execute before that subclass's own fields are
     * initialised.
     */
    public ConfirmView(Context context, String message, String okBtnText, String cancelBtnText) {
        super(context);

        this.mMessageText = message;
        this.mConfirmText = okBtnText;
        this.mCancelText = cancelBtnText;

        this.mListener = null;

        this.init();
    }

    public interface OnConfirmPopupViewListener {
        void onConfirm();
        void onCancel();
    }

    protected void init() {
        this.addContentView();
    }

    protected void addContentView() {
        this.mContentView = new RelativeLayout(this.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.mContentView.setLayoutParams(params);
        this.mContentView.setPadding(12, 10, 12, 10);
        this.addControls();

        this.addView(this.mContentView);
    }

    protected void addControls() {
        this.addMessage();
        this.addConfirm();
        this.addCancel();
    }

    protected void addMessage() {
        this.mMessage = this.addMessageTextView(mMessageText);
        // Id 1 lets both buttons anchor below the message through RelativeLayout rules, so it must
        // be set before those rules are added.
        this.mMessage.setId(1);
    }

    protected void addConfirm() {
        this.mConfirm = this.addButton(this.mConfirmText, 0, 0);
        this.mConfirm.setId(2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mConfirm.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, this.mMessage.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, this.mMessage.getId());
        // Negative right and bottom margins pull the button past the message's right edge and into
        // the bottom padding.
        params.rightMargin = -17;
        params.bottomMargin = -9;

        this.mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null) {
                    mListener.onConfirm();
                }
            }
        });
    }

    public void setConfirmText(CharSequence text) {
        this.mConfirm.setText(text);
    }

    protected void addCancel() {
        this.mCancel = this.addButton(this.mCancelText, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mCancel.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, this.mMessage.getId());
        // Cancel has no id of its own and is placed by LEFT_OF against confirm's id 2, so
        // addConfirm must run first. Its -5 right margin draws it slightly toward confirm.
        params.addRule(RelativeLayout.LEFT_OF, this.mConfirm.getId());
        params.rightMargin = -5;
        params.bottomMargin = -9;

        this.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null) {
                    mListener.onCancel();
                }
            }
        });
    }

    public void setCancelText(CharSequence text) {
        this.mCancel.setText(text);
    }

    protected TextView addMessageTextView(String text) {
        TextView view = Utils.addTextView(
                this.mContentView,
                ApplicationRcf.getSystemTypefaceNormal(),
                0,
                17,
                Color.WHITE,
                ConfirmView.WIDTH,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                0,
                text
        );
        // Zero minimum lines and an unbounded maximum let the fixed-width text wrap to as many
        // lines as the message needs. The 24 bottom margin leaves room above the buttons.
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        view.setMinLines(0);
        view.setMaxLines(Integer.MAX_VALUE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = 12;
        params.topMargin = 14;
        params.rightMargin = 12;
        params.bottomMargin = 24;
        return view;
    }

    /**
     * Each button uses the blue off and on drawables at 89 by 48 with size-13 text. Callers pass
     * 0, 0 for x and y because placement comes from the layout rules added afterwards.
     */
    protected ToggleButton addButton(CharSequence text, int x, int y) {
        return ToggleButton.addButton(
                this.mContentView,
                R.drawable.toggle_button_blu_off,
                R.drawable.toggle_button_blu_on,
                ApplicationRcf.getTypefaceNormal(),
                13,
                Color.WHITE,
                89,
                48,
                x,
                y,
                text
        );
    }

    @Override
    public void scale(float scale) {
        this.setBackgroundDrawable(Utils.scaleNinePatchDrawable(
                this.getContext().getResources(),
                R.drawable.popup,
                scale
        ));
    }

    public void setListener(OnConfirmPopupViewListener listener) {
        this.mListener = listener;
    }
}

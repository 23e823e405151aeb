/*
 * Shows a colour as a preview swatch above one 0–255 bar per channel, with the explaining text
 * below. The Builder copies the colour, the text and the alpha switch into a new dialog, and
 * setListener attaches the receiver separately. onCreateDialog fills the shared bars array, and
 * barColor reads it back whenever a bar moves and when OK passes the fragment id and colour to
 * onColorSelected. Every dismissal goes through onDismiss, which reports the same id.
 */
package app.reader;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The colour picker that ColorPickerBuilder shows: a preview of the colour, a bar for each of its
 * channels (alpha only when asked) and the explaining text; OK hands the colour to the listener,
 * and every way of closing reports the dismissal.
 */
public class PureColorPickerDialog extends DialogFragment {

    /**
     * Starting colour as ARGB; it is split into the four bar values when the dialog is built.
     */
    private int color = Color.BLACK;
    private String explainText = "";
    private boolean showAlphaSlider;
    /**
     * Optional; each callback checks for null, so a dialog without one just closes.
     */
    private PureColorPickerListener listener;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int color = Color.BLACK;
        private String explainText = "";
        private boolean showAlphaSlider;

        public Builder setExplainText(String text) {
            explainText = text;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setShowAlphaSlider(boolean show) {
            showAlphaSlider = show;
            return this;
        }

        /**
         * Each call returns a fresh dialog; the listener is not carried over and must be set on
         * the result.
         */
        public PureColorPickerDialog create() {
            PureColorPickerDialog dialog = new PureColorPickerDialog();
            dialog.color = color;
            dialog.explainText = explainText;
            dialog.showAlphaSlider = showAlphaSlider;
            return dialog;
        }
    }

    public void setListener(PureColorPickerListener listener) {
        this.listener = listener;
    }

    /** The channel bars, in the order alpha, red, green, blue. */
    private final SeekBar[] bars = new SeekBar[4];

    /**
     * Packs the bar positions into ARGB, so it needs onCreateDialog to have filled bars first.
     * With the alpha bar hidden the alpha is forced to 255, so a start colour of 0x80FF0000 comes
     * back as 0xFFFF0000.
     */
    private int barColor() {
        return Color.argb(showAlphaSlider ? bars[0].getProgress() : 255,
                bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels; at density 2 this is 32, which gives a 96-pixel-high preview.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, 0);
        View preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        int[] values = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 4; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            // Set before the listener is attached, so no change callback fires while the bars are
            // still being created.
            bars[i].setProgress(values[i]);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    preview.setBackgroundColor(barColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            // The alpha bar is always created, so bars[0] exists, but it joins the layout only
            // when asked for.
            if (i > 0 || showAlphaSlider) root.addView(bars[i]);
        }
        // Paints the starting colour, because no bar callback has fired yet.
        preview.setBackgroundColor(barColor());
        TextView explain = new TextView(context);
        explain.setText(explainText);
        root.addView(explain);
        return new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Runs before the AlertDialog dismisses itself, so onColorSelected comes
                    // before onDialogDismissed.
                    if (listener != null) listener.onColorSelected(getId(), barColor());
                })
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached for every way the dialog closes, OK and Cancel included.
        if (listener != null) listener.onDialogDismissed(getId());
    }
}

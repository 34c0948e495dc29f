package ca.galtevia.rapidrecon.vehicleappraisal.Extensions.ClickToSelectText;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A field that can't be typed in. A tap lists the items' labels in a dialog; picking one sets the
 * text to its label and tells the listener. setText and setItems never call the listener.
 */
public class ClickToSelectEditText<T extends Listable> extends AppCompatEditText {

    public interface OnItemSelectedListener<T> {
        void onItemSelectedListener(T item, int selectedIndex);
    }

    private List<T> items = new ArrayList<>();
    private OnItemSelectedListener<T> onItemSelectedListener;

    public ClickToSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setCursorVisible(false);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void showItems() {
        final List<T> shown = items;
        CharSequence[] labels = new CharSequence[shown.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = shown.get(i).getLabel();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setText(shown.get(which).getLabel());
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelectedListener(shown.get(which), which);
                        }
                    }
                })
                .show();
    }
}

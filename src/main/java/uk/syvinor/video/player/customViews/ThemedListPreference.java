/*
 * Replaces the stock ListPreference dialog content with an inflated layout holding a title, an
 * optional icon, a single-choice list of the entries and a cancel button. When entries and values
 * both exist, onPrepareDialogBuilder records the index of the current value and strips the
 * builder's own title and buttons. onCreateDialogView then fills the layout. Tapping a row stores
 * its position, reports a positive click and dismisses, so onDialogClosed receives true and saves
 * the matching entry value if the change listener accepts it.
 */
package uk.syvinor.video.player.customViews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import uk.syvinor.video.player.R;
import uk.syvinor.video.player.adapters.OptionAdapter;

/**
 * Custom alert dialog {@link ListPreference}
 */
public class ThemedListPreference extends ListPreference implements AdapterView.OnItemClickListener {

    private Drawable dialogIcon;
    private CharSequence title;
    /**
     * Index into the entries, set from the stored value before the dialog opens and replaced by a
     * tapped row. It is -1 when the value matches no entry, and onDialogClosed then saves nothing.
     */
    private int selectedIndex;

    public ThemedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedListPreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateDialogView() {
        View view = View.inflate(getContext(), R.layout.dialog_list_preference, null);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        ListView lvPreference = view.findViewById(R.id.lv_preference);
        Button btnCancel = view.findViewById(R.id.btn_cancel);

        // Falls back to the preference title when no separate dialog title is set.
        title = getDialogTitle();
        if(title == null) {
            title = getTitle();
        }
        tvTitle.setText(title);
        dialogIcon = getDialogIcon();
        if(dialogIcon == null) {
            ivIcon.setVisibility(View.GONE);
        }else{
            ivIcon.setImageDrawable(dialogIcon);
        }
        OptionAdapter adapter = new OptionAdapter(getContext(), getEntries());
        // Highlights the stored value's row; findIndexOfValue gives -1 when nothing matches.
        adapter.setSelectedIndex(findIndexOfValue(getValue()));
        lvPreference.setAdapter(adapter);
        lvPreference.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lvPreference.setOnItemClickListener(this);

        // Dismissing without a positive click makes onDialogClosed receive false, so the value
        // stays unchanged.
        btnCancel.setOnClickListener(v -> getDialog().dismiss());

        return view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if(positiveResult && selectedIndex >= 0 && getEntryValues() != null) {
            String value = getEntryValues()[selectedIndex].toString();
            // The change listener can veto; the value is stored only if it returns true.
            if(callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        // Marking the positive button as clicked before dismissing is what makes onDialogClosed
        // see a positive result.
        onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        getDialog().dismiss();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        if (getEntries() == null || getEntryValues() == null) {
            super.onPrepareDialogBuilder(builder);
            return;
        }
        selectedIndex = findIndexOfValue(getValue());
        // Cleared because the inflated view supplies its own title and cancel button, and a row
        // tap stands in for confirmation.
        builder.setTitle(null);
        builder.setNegativeButton(null, null);
        builder.setPositiveButton(null, null);
    }
}

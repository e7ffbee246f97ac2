/*
 * Shows an array of labels as radio-button rows with at most one row checked: the row whose
 * position equals selectedIndex. The index starts at -1, so no row is checked until
 * setSelectedIndex is called, and that call redraws the list.
 */
package uk.syvinor.video.player.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import uk.syvinor.video.player.R;

public class OptionAdapter extends ArrayAdapter<CharSequence>
{
	private CharSequence[] options;
	private Context context;
	private int selectedIndex = -1;

	public OptionAdapter(Context context, CharSequence[] options)
	{
		// Resource 0 is passed because getView inflates its own row layout.
		super(context, 0, options);
		this.context = context;
		this.options = options;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = LayoutInflater.from(context).
					inflate(R.layout.item_list_preference, parent, false);
		}

		CharSequence option = options[position];
		RadioButton radioButton
				= convertView.findViewById(R.id.rdo_option);
		radioButton.setText(option);
		// Recycled views keep their old checked state, so it is set both ways on every bind.
		if(position == selectedIndex){
			radioButton.setChecked(true);
		} else {
			radioButton.setChecked(false);
		}
		return convertView;
	}
}

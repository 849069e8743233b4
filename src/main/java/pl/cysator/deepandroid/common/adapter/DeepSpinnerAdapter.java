/*
 * Base spinner adapter whose subclasses supply only a string resource for each position. The
 * closed view and the drop-down rows are both built by one method that inflates a different layout
 * for each, reuses recycled views through a tagged holder, and sets the title and grey color on
 * every call.
 */
package pl.cysator.deepandroid.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.cysator.deepandroid.R;

public abstract class DeepSpinnerAdapter extends BaseAdapter {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, true);
    }


    private View createView(int position, View convertView, ViewGroup parent, boolean isDropDownList) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // The layout depends only on whether the call came from getDropDownView. Both layouts
            // must contain language_tv, or the holder's binding throws.
            View view = LayoutInflater.from(parent.getContext()).inflate(isDropDownList ? R.layout.spinner_dropdown_cell_language : R.layout.spinner_cell_language, parent, false);
            viewHolder = new ViewHolder(view);
            // Storing the holder as the tag lets a recycled convertView skip inflation and the
            // view lookup.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.languageTv.setText(getTitleForItem(position));
        viewHolder.languageTv.setTextColor(parent.getResources().getColor(R.color.grey_4));
        return viewHolder.itemView;
    }

    @StringRes
    protected abstract int getTitleForItem(int position);

    public class ViewHolder {
        @BindView(R.id.language_tv)
        TextView languageTv;

        private View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}

/*
 * Backs a ListView of apps with lock checkboxes and optional header rows. getView picks a header
 * or app row for each entry. App rows read and write the lock marker through PrefsHelper: a
 * package counts as locked when the string stored under its package name equals its label,
 * ignoring case. filter rebuilds the shown list from a snapshot taken at construction and records
 * the search text, which getAppView then highlights in each label.
 */
package brivefen.applocker;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class AppListAdapter extends BaseAdapter {

    private class ViewHolder {
        ImageView icon;
        TextView title;
        CheckBox checkBox;
    }

    /**
     * This is the caller's own list, not a copy, so filter clears and refills the caller's list
     * too.
     */
    private List<AppInfo> items;
    private AppLockerActivity activity;
    /**
     * A copy of every entry, headers included, made at construction; filter always rebuilds from
     * it.
     */
    private List<AppInfo> filteredItems;
    private String searchText;
    /**
     * Holds one flag per entry as counted at construction and is never resized, so getAppView
     * skips positions past its length.
     */
    private boolean[] checkedStates;
    private TreeSet<Integer> headerPositions = new TreeSet<>();


    public AppListAdapter(AppLockerActivity activity, List<AppInfo> items) {
        this.activity = activity;
        this.items = items;
        this.filteredItems = new ArrayList<AppInfo>();
        this.filteredItems.addAll(items);
        checkedStates = new boolean[items.size()];

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public int getItemViewType(int position) {
        return headerPositions.contains(position) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).isHeader() ? getHeaderView(items.get(position).getHeaderTitle(), convertView, parent) : getAppView(position, convertView, parent);
    }

    private View getAppView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call; convertView is not reused.
        View view = layoutInflater.inflate(R.layout.row, parent, false);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = view.findViewById(R.id.title);
        viewHolder.checkBox = view.findViewById(R.id.checkbox);
        viewHolder.icon = view.findViewById(R.id.imageView);
        final String appName = items.get(position).getLabel();
        viewHolder.icon.setImageDrawable(items.get(position).getIcon());

        viewHolder.title.setText(appName);

        // Highlights only the first case-insensitive match. For label "Camera" and search "me",
        // indexOf on "camera" gives 2, so the span covers indices 2 to 4, the letters "me".
        if (!TextUtils.isEmpty(searchText) && viewHolder.title.getText().toString().toLowerCase().contains(searchText.toLowerCase())) {

            Spannable WordtoSpan = Spannable.Factory.getInstance().newSpannable(viewHolder.title.getText().toString());
            WordtoSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.holo_blue)), viewHolder.title.getText().toString().toLowerCase().indexOf(searchText.toLowerCase()), viewHolder.title.getText().toString().toLowerCase().indexOf(searchText.toLowerCase()) + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.title.setText(WordtoSpan);
        }
        // Reset first, so a row stays unchecked when its position has no slot in checkedStates.
        viewHolder.checkBox.setChecked(false);
        try {
            if (checkedStates.length > position) {

                // The marker is read back from preferences on every bind, so checkedStates mirrors
                // stored state instead of keeping its own.
                if (PrefsHelper.getString(items.get(position).getPackageName(), "").equalsIgnoreCase(appName))
                    checkedStates[position] = true;
                else
                    checkedStates[position] = false;

                if (checkedStates[position]) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without usage access the tap is undone and nothing is stored; otherwise the new checkbox
        // state decides between locking and unlocking.
        viewHolder.checkBox.setOnClickListener(v -> {
            if (activity.hasUsageAccess()) {
                if (viewHolder.checkBox.isChecked()) {
                    checkedStates[position] = true;
                    // Locking stores the label under the package name, the same marker read above
                    // and by InstalledAppsLoader.
                    PrefsHelper.putString(items.get(position).getPackageName(), items.get(position).getLabel());
                    Toast.makeText(activity, activity.getString(R.string.locked) + " " + items.get(position).getLabel(), Toast.LENGTH_SHORT).show();
                } else {
                    checkedStates[position] = false;
                    // Unlocking deletes the key, so later lookups fall back to the empty default.
                    PrefsHelper.remove(items.get(position).getPackageName());
                }
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        });
        return view;

    }


    private View getHeaderView(String caption, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.header, parent, false);
        final TextView headerView = view.findViewById(R.id.header);
        headerView.setText(caption);

        return view;

    }

    void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        searchText = charText;
        Log.i("searchText==", searchText);
        items.clear();
        // An empty query restores every entry, headers included; any other query keeps only
        // non-header apps whose lower-cased label contains it.
        if (charText.length() == 0) {
            items.addAll(filteredItems);
        } else {
            for (AppInfo wp : filteredItems) {
                if(!wp.isHeader()) {
                    if (wp.getLabel().toLowerCase(Locale.getDefault()).contains(charText)) {
                        Log.i("searchText==", wp.getLabel());
                        items.add(wp);
                    }
                }
            }
        }
        // Makes the list rebind, which reruns getView with the new searchText for highlighting.
        notifyDataSetChanged();
    }
}

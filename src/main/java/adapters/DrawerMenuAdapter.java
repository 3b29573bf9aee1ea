/*
 * Feeds an expandable navigation drawer. Groups come from a list of DrawerItem, and each group's
 * children come from a map keyed by that group. Group and child rows both show the item's title
 * and, when its numeric id has an entry in the static icon table, the matching drawable. Group and
 * child IDs are simply their positions.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevex.app.full.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DrawerMenuAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<DrawerItem> groups;
    HashMap<DrawerItem, ArrayList<DrawerItem>> childItems;
    /**
     * Maps DrawerItem.id to a drawable. An id with no entry gets no icon set, so a recycled row's
     * ImageView keeps the image it already had.
     */
    static HashMap<Integer, Integer> iconResources;
    static {
        iconResources = new HashMap<>();

        iconResources.put(36, R.drawable.my_statistics);
        iconResources.put(0, R.drawable.my_notification);
        iconResources.put(1, R.drawable.my_recommendations);
        iconResources.put(7, R.drawable.my_matches);
        iconResources.put(14, R.drawable.my_interests);
        iconResources.put(17, R.drawable.my_messages);
        iconResources.put(18, R.drawable.my_profile);
        iconResources.put(22, R.drawable.my_photos);
        iconResources.put(27, R.drawable.packages);
        iconResources.put(30, R.drawable.settings);
        iconResources.put(39, R.drawable.privacy);
        iconResources.put(40, R.drawable.terms);
        iconResources.put(34, R.drawable.logout);
        iconResources.put(35, R.drawable.exit_dark);
        iconResources.put(37, R.drawable.success_stories);
    }


    public DrawerMenuAdapter(Context context, ArrayList<DrawerItem> groups, HashMap<DrawerItem, ArrayList<DrawerItem>> childItems) {
        this.context = context;
        this.groups = groups;
        this.childItems = childItems;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // DrawerItem does not override equals or hashCode, so the map finds a group's children only
        // when the key is the very same instance held in groups.
        DrawerItem menuItem = this.groups.get(groupPosition);
        ArrayList<DrawerItem> subList = this.childItems.get(menuItem);
        return subList.get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final DrawerItem menuChild = (DrawerItem) getChild(groupPosition, childPosition);
        // Inflates a row only when none is offered for reuse; otherwise the recycled row is
        // refilled.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_child_item,
                    parent, false);
        }
        TextView titleText = convertView
                .findViewById(R.id.textViewChildItemName);
        titleText.setText(menuChild.title);
        ImageView iconView = convertView.findViewById(R.id.imageView);

        // For example, an item with id 17 gets my_messages, while id 5 has no entry and gets
        // no icon.
        Integer resource = iconResources.get(menuChild.id);
        if(resource != null) {
            iconView.setImageResource(resource);
        } else {
            iconView.setImageDrawable(null);
        }
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // A group with no entry in the map yields a null list, and the caught NullPointerException
        // turns that into zero children.
        try {
            DrawerItem menuItem = this.groups.get(groupPosition);
            ArrayList<DrawerItem> subList = this.childItems.get(menuItem);
            return subList.size();
        }catch(NullPointerException e) {
            return 0;
        }
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        DrawerItem item = (DrawerItem) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_group_item, parent,
                    false);
        }

        TextView titleText = convertView
                .findViewById(R.id.textViewGroupItemName);
        titleText.setText(item.title);
        ImageView iconView = convertView.findViewById(R.id.imageView);

        Integer resource = iconResources.get(item.id);
        if(resource != null) {
            iconView.setImageResource(resource);
        }
        // The colour is set in both branches because a recycled group row may come from the
        // highlighted id 27 entry.
        if(item.id == 27) {
            //highlight the packages entry
            titleText.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        }else {
            titleText.setTextColor(context.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    /**
     * False because the IDs are positions and not tied to the items.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static class DrawerItem {
        public String title;
        public int id;

        /**
         * The title is the text shown; the id selects the icon and, for 27, the highlight colour.
         */
        public DrawerItem(String title, int id) {
            this.title = title;
            this.id = id;
        }
    }
}

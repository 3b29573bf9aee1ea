/*
 * Fills a grid of featured profiles, each cell showing a photo, a "name, age" line and the native
 * district. getView reuses recycled cells through a ProfileViewHolder kept in each view's tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.Profile;
import com.aldevex.app.full.R;

import imaging.ImageLoader;

import java.util.ArrayList;

public class ProfileGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<Profile> profiles;
    LayoutInflater inflater;

    public ProfileGridAdapter(Context context, ArrayList<Profile> profiles) {
        this.context = context;
        this.profiles = profiles;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list is held by reference, so this is the size of the caller's list right now.
        return profiles.size();
    }

    @Override
    public Object getItem(int i) {
        return profiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so IDs shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Profile currProfile = profiles.get(i);
        ProfileViewHolder holder;
        // A new cell gets a holder stored as its tag, and a recycled cell hands back that same
        // holder, so findViewById runs once per cell.
        if(view == null) {
            view = inflater.inflate(R.layout.featured_profiles_item, viewGroup, false);
            holder = new ProfileViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (ProfileViewHolder)view.getTag();
        }
        //update info
        holder.nameText.setText(currProfile.user_name + ", "+currProfile.user_age);
        holder.districtText.setText(currProfile.user_native_district);
        String baseUrl = PreferenceUtil.getInstance().getBaseUrl();
        // The photo value is appended straight to the base URL, with no thumbnails segment in
        // between. A failed load shows the platform ic_delete icon, and the loading_pic
        // placeholder shows while the load is in progress.
        ImageLoader.with(context).load(baseUrl + currProfile.user_photograph1).
                placeholder(R.drawable.loading_pic).error(android.R.drawable.ic_delete).into(
                holder.photoImage);

        return view;
    }

    class ProfileViewHolder {
        ImageView photoImage;
        TextView nameText;
        TextView districtText;

        public ProfileViewHolder(View view) {
            photoImage = view.findViewById(R.id.imageView);
            nameText = view.findViewById(R.id.textViewLine1);
            districtText = view.findViewById(R.id.textViewLine2);
        }
    }
}

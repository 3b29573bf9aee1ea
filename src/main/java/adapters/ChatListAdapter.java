/*
 * Binds chat list entries into rows showing a contact's name, ID and age, place, unread count,
 * last message time and avatar, and forwards row taps to a ChatItemClickListener. A null field
 * leaves its view untouched. Loading the avatar also reads the stored user gender; when none is
 * found, the session is logged out and the bind ends early.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.activities.ViewChat;
import com.aldevex.app.full.R;

import de.hdodenhof.circleimageview.CircleImageView;

import imaging.ImageLoader;

import listeners.ChatItemClickListener;

import models.ChatListItem;

import session.SessionManager;

import util.RelativeTimeFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatListAdapter extends
        RecyclerView.Adapter<ChatListAdapter.ChatListViewHolder> {
    /**
     * Held by reference, not copied; the adapter sees the caller's later changes once it is
     * notified.
     */
    private List<ChatListItem> items;
    private Context context;
    RelativeTimeFormatter timeFormatter;
    DateFormat dateParser;
    ChatItemClickListener itemClickListener;

    public ChatListAdapter(List<ChatListItem> items, Context context, ChatItemClickListener itemClickListener) {
        this.items = items;
        this.context = context;
        timeFormatter = new RelativeTimeFormatter();
        dateParser = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        this.itemClickListener = itemClickListener;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ChatListViewHolder holder, final int position) {
        if(items.size() > 0){
            if(items.get(position).getName() != null){
                holder.nameText.setText(items.get(position).getName());
            }

            // The description needs both user ID and age. ID 42 and age 30 render as "ID: 42, Age:
            // 30", and if either is null the text is not set.
            if(items.get(position).getUserId() != null && items.get(position).getAge() != null){
                holder.descriptionText.setText("ID: " + items.get(position).getUserId() + ", Age: "
                        + items.get(position).getAge() );
            }

            if(items.get(position).getPlace() != null){
                holder.placeText.setText(items.get(position).getPlace());
            }

            if(items.get(position).getMessageCount() != null){
                holder.messageCountText.setText(items.get(position).getMessageCount());
                // A count of "0" hides the badge and gives the time form_text_color. Any other
                // value, such as "3", shows the badge and turns the time grey.
                if(items.get(position).getMessageCount().equalsIgnoreCase("0")){
                    holder.messageCountText.setVisibility(View.INVISIBLE);
                    holder.timeText.setTextColor(androidx.core.content.ContextCompat.getColor(context,
                            R.color.form_text_color));
                }

                else {
                    holder.timeText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.grey));
                    holder.messageCountText.setVisibility(View.VISIBLE);
                }
            }

            if(items.get(position).getPhoto() != null){
                // A photo value of "p.jpg" loads from the stored base URL followed by
                // "admin/thumbnails/p.jpg".
                String profileImageUrl = PreferenceUtil.getInstance().getBaseUrl() +
                        "admin/thumbnails/" + items.get(position).getPhoto();
                // The gender is read again on every bind of a row that has a photo.
                String userGender = ViewChat.getUserGender(context);
                if (userGender != null) {
                    // The error image depends on the viewer's gender: "female" gets by_icon, and
                    // any other non-null value gets gl_icon.
                    int placeholderResource = userGender.equals("female") ?
                            R.drawable.by_icon : R.drawable.gl_icon;
                    ImageLoader.with(context).load(profileImageUrl).placeholder(R.drawable.loading_pic).error(placeholderResource).into(holder.avatarImage);
                } else {
                    // no gender stored, so the session is no longer valid
                    SessionManager.getInstance(context).logout();
                    // Returning here skips the time text and the click listener for this row.
                    return;
                }
            }

            if(items.get(position).getTime() != null){
                try {
                    // If the time does not match the yyyy-MM-dd kk:mm:ss pattern, the raw string
                    // is shown instead and the error is logged.
                    Date date = dateParser.parse(items.get(position).getTime());
                    holder.timeText.setText(timeFormatter.format(date));
                } catch (ParseException e) {
                    holder.timeText.setText(items.get(position).getTime());
                    AppLog.logError("aldevex:", "error", e);
                }


            }



        // The listener captures the bound position and reads the list only when tapped. It passes
        // that entry's user ID and chat ID along with the context and the position.
        holder.mainLayout.setOnClickListener( new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(items.get(position).getUserId(),
                        items.get(position).getChatId(), context, position);
            }
        });

        }

    }

    @Override
    public ChatListViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.chat_message_list_item, parent, false);
        return new ChatListViewHolder(view);
    }

    public static class ChatListViewHolder extends
            RecyclerView.ViewHolder {
        public CircleImageView avatarImage;
        public TextView nameText;
        public TextView descriptionText;
        public TextView placeText;
        public TextView timeText;
        public TextView messageCountText;
        public LinearLayout mainLayout;

        /**
         * Looks up every row view once, so binding needs no findViewById calls.
         */
        public ChatListViewHolder(View rootView) {
            super(rootView);
            avatarImage = rootView.findViewById(R.id.iv_icon);
            nameText = rootView.findViewById(R.id.tv_name);
            descriptionText = rootView.findViewById(R.id.tv_description);
            placeText = rootView.findViewById(R.id.tv_place);
            timeText = rootView.findViewById(R.id.tv_time);
            messageCountText = rootView.findViewById(R.id.tv_msg_count);
            mainLayout = rootView.findViewById(R.id.ll_main);
        }

    }
}

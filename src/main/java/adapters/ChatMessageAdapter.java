/*
 * Binds chat messages into rows. Each message is a StringQuad of type, text, timestamp string and
 * status, and each row shows a received bubble on the left or a sent bubble on the right.
 * Timestamps are parsed with a fixed pattern and shown as relative time, and the date is hidden
 * when a message's timestamp string matches the previous one. Only the final row can show a status
 * tick, and tapping either bubble copies its text to the clipboard.
 */
package adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aldevex.app.activities.StringQuad;
import com.aldevex.app.full.R;

import util.RelativeTimeFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The caller's list is held by reference, not copied, so changes to it appear only after the
 * caller notifies this adapter.
 */
public class ChatMessageAdapter extends
        RecyclerView.Adapter<ChatMessageAdapter.ChatMessageViewHolder> {
    private List<StringQuad> items = null;
    Context context;
    RelativeTimeFormatter timeFormatter;

    DateFormat dateParser;

    public ChatMessageAdapter(List<StringQuad> items,
                              Context context, int screen_orientation) {
        this.items = items;
        timeFormatter = new RelativeTimeFormatter();
        // kk is the 1 to 24 hour field; a stored timestamp must match this pattern exactly, or
        // parsing falls into the catch in onBindViewHolder.
        dateParser = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list is swapped for an empty one, so the count is zero and onBindViewHolder is
        // never reached for it.
        if(items == null)
        {
            items = new ArrayList<StringQuad>();
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(ChatMessageViewHolder holder, final int position) {
        StringQuad data = items.get(position);
        // Each branch shows one bubble and hides the other, since a recycled holder may still be
        // showing the opposite one.
        if("MSG_TYPE_RECEIVED".equals(data.getFirst()))
        {
            holder.leftMsgLayout.setVisibility(View.VISIBLE);
            holder.leftMsgText.setText(data.getSecond());
            holder.rightMsgLayout.setVisibility(View.GONE);
        }
        else if("MSG_TYPE_SENT".equals(data.getFirst()))
        {
            holder.rightMsgLayout.setVisibility(View.VISIBLE);
            holder.rightMsgText.setText(data.getSecond());
            holder.leftMsgLayout.setVisibility(View.GONE);
        }
        // On a ParseException the trace is printed and dateText is left empty.
        try {
            Date date = dateParser.parse(items.get(position).getThird());
            holder.dateText.setText(timeFormatter.format(date));

        } catch (ParseException e) {
            holder.dateText.setText("");
            e.printStackTrace();
        }
        //checking whether it is the last view or not
        if(position==items.size()-1)
        {
            // A received final message hides the tick, but the image below is still chosen from
            // its status.
            if("MSG_TYPE_SENT".equals(data.getFirst()))
            {
                holder.tickImage.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tickImage.setVisibility(View.GONE);
            }

            // status "1" and "0" get their own ticks, anything else counts as sent
            if (items.get(position).getFourth().equals("1"))
            {
                holder.tickImage.setImageResource(R.drawable.read_chat);
            }
            else if (items.get(position).getFourth().equals("0"))
            {
                holder.tickImage.setImageResource(R.drawable.seen_chat);
            }
            else
            {
                holder.tickImage.setImageResource(R.drawable.sent_chat);
            }

        }
        else
        {
            holder.tickImage.setVisibility(View.GONE);
        }



        // Dates are grouped by exact string match, seconds included. Only a message stamped in the
        // same second as the one before it loses its date line, and the first row always shows its
        // date.
        if (position > 0) {
            if (items.get(position).getThird().equalsIgnoreCase(items.get(position - 1).
                    getThird()))
                holder.dateText.setVisibility(View.GONE);
            else
                holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.VISIBLE);
        }
        // The listener reads the TextView at click time, so it copies whatever this holder shows
        // then; it is set again on every bind.
        holder.leftMsgLayout.setOnClickListener( new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Message", holder.leftMsgText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context , "text copied", Toast.LENGTH_LONG).show();

            }
        });
        holder.rightMsgLayout.setOnClickListener( new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Message", holder.rightMsgText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context , "text copied", Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public ChatMessageViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.chat_item_view, parent, false);
        return new ChatMessageViewHolder(view);
    }

    public static class ChatMessageViewHolder extends
            RecyclerView.ViewHolder {
        LinearLayout leftMsgLayout;
        LinearLayout rightMsgLayout;
        TextView leftMsgText;
        TextView rightMsgText;
        TextView dateText;
        ImageView tickImage;

        public ChatMessageViewHolder(View rootView) {
            super(rootView);
            // A null root leaves every view field null.
            if (rootView != null) {
                leftMsgLayout=  rootView.findViewById(R.id.chat_left_msg_layout);
                rightMsgLayout=  rootView.findViewById(R.id.chat_right_msg_layout);
                leftMsgText = rootView.findViewById(R.id.chat_left_msg_text_view);
                rightMsgText = rootView.findViewById(R.id.chat_right_msg_text_view);
                dateText = rootView.findViewById(R.id.tv_date);
                tickImage = rootView.findViewById(R.id.iv_tick);

            }
        }

    }
}

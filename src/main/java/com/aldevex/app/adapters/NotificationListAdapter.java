/*
 * Binds notifications to list rows. Each row shows a relative date, an optional title, text with a
 * more link, and an optional large image. The background color is picked from a resource array by
 * position and stored on the notification the first time it is bound. Rows are recycled, so
 * getView sets or hides every part each time, and taps on the content frame, or on short text-only
 * items, go to the optional click listener. Redirect codes are read leniently, with a fallback
 * when the value is not a number.
 */
package com.aldevex.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.app.AppLog;
import com.aldevex.app.full.R;
import com.aldevex.app.widget.SeeMoreTextView;

import imaging.ImageLoadCallback;
import imaging.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import util.RelativeTimeFormatter;

public class NotificationListAdapter extends BaseAdapter {

    ArrayList<Notification> notifications;
    OnNotificationClickListener listener;
    RelativeTimeFormatter dateFormatter;
    DateFormat dateFormat;
    /**
     * Loaded from a resource array in the constructor and indexed with i % 5 in getView, so the
     * array needs at least five entries.
     */
    int [] backgroundColors;
    Context context;

    public static class Notification {

        public String notification_from;
        public String notification_date;
        public String notification_title;
        public String notification_text;
        public String notification_image;
        public String notification_fromuser_image;
        public String notification_url;
        public String notification_redirect;
        /**
         * Not set by the server data; getView fills it once from the position and keeps it on the
         * object.
         */
        public Integer notification_color_local;


        /**
         * Parses the redirect code; null or non-numeric text falls through to 100, so "7" gives 7
         * and "abc" gives 100.
         */
        public int getNotificationRedirect() {
            try {
                return Integer.parseInt(notification_redirect);
            } catch(NumberFormatException nfe) {
            }
            catch(NullPointerException npe) {
            }
            return 100;
        }
    }

    public interface OnNotificationClickListener {
        void onNotificationClick(Notification notification);
    }


    public NotificationListAdapter(ArrayList<Notification> notifications,
                                   OnNotificationClickListener listener,
                                   Context context) {
        super();
        this.notifications = notifications;
        this.listener = listener;
        dateFormatter =  new RelativeTimeFormatter();
        // kk means hours 1 to 24; the text must match this pattern or the date is shown raw.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        this.context = context;
        backgroundColors = context.getResources().getIntArray(R.array.notification_bg);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Notification notification = notifications.get(i);
        if(notification.notification_color_local == null)
        {
            // Assigned only while still null, so an item keeps the color from its first bind;
            // position 7 takes index 2 of the first five colors.
            notification.notification_color_local = backgroundColors[i % 5];
        }
        // A recycled row is reused and is only inflated when none is passed in; every part below
        // is set or hidden, so nothing carries over from the previous item.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.notification_item, viewGroup, false);
        }
        SeeMoreTextView textView = (SeeMoreTextView) view.findViewById(R.id.textViewNotificationText);
        TextView textViewNotificationDate = (TextView) view.findViewById(R.id.textViewNotificationDate);
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayoutLargeImage);
        final ImageView imageView = (ImageView)view.findViewById(R.id.imageViewNotification);
        TextView textViewSmall = (TextView) view.findViewById(R.id.textViewNotificationTextSmall);
        ImageView imageViewSmall = (ImageView)view.findViewById(R.id.imageViewNotificationSmall);
        LinearLayout linearLayoutSmallImage = (LinearLayout)view.findViewById(R.id.linearLayoutSmallImage);
        TextView textViewNotificationTitle = (TextView)view.findViewById(R.id.textViewNotificationTitle);
        TextView textViewNotificationTitleLarge = (TextView)view.findViewById(R.id.textViewNotificationTitleLarge);


        // Dates that parse are shown relative to now; text that fails to parse is shown as
        // received and the error is logged.
        try {
            Date date = dateFormat.parse(notification.notification_date);
            textViewNotificationDate.setText(dateFormatter.format(date));
        } catch (ParseException e) {
            textViewNotificationDate.setText(notification.notification_date);
            AppLog.logError("aldevex:", "error", e);
        }

        // The large title shows only for non-empty text and is hidden otherwise, so a recycled row
        // loses its old title.
        if(notification.notification_title != null && !notification.notification_title.isEmpty()) {
            textViewNotificationTitleLarge.setVisibility(View.VISIBLE);
            textViewNotificationTitleLarge.setText(notification.notification_title);
        } else {
            textViewNotificationTitleLarge.setVisibility(View.GONE);
        }
        if(notification.notification_text != null && !notification.notification_text.isEmpty()) {
            textView.setVisibility(View.VISIBLE);
            // The 300-character limit matches the short-text threshold tested below.
            textView.setTextMaxLength(300);
            textView.setText(notification.notification_text);

            // Short text without an image is centered vertically and the whole text is clickable;
            // anything else is aligned to the start with its click listener removed, so a recycled
            // row keeps no stale listener.
            if(notification.notification_text.length() < 300
                    && (notification.notification_image == null || notification.notification_image.isEmpty())) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(context.getResources().getColor(R.color.black));
                textView.setTextWithMoreLink(notification.notification_text, new StyleSpan(Typeface.NORMAL), listener, notification);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null) {
                            AppLog.logInfo("aldevex:", "clicked on " + view);
                            listener.onNotificationClick(notification);
                        }
                    }
                });
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                textView.setGravity(Gravity.START);
                textView.setTextColor(context.getResources().getColor(R.color.black));
                textView.setTextWithMoreLink(notification.notification_text, new StyleSpan(Typeface.NORMAL), listener, notification);
                textView.setOnClickListener(null);
            }
        } else {
            textView.setVisibility(View.GONE);
        }

        // The small image, small text and small title start hidden on every bind, and nothing
        // below shows them again.
        imageViewSmall.setVisibility(View.GONE);
        textViewSmall.setVisibility(View.GONE);
        textViewNotificationTitle.setVisibility(View.GONE);
        if(notification.notification_image != null && !notification.notification_image.isEmpty()) {

            imageView.setVisibility(View.VISIBLE);
            // Captured only for the log lines in the callback.
            final String url = notification.notification_url;
            ImageLoader.with(context)
                    .load(notification.notification_image)
                    .intoWithCallback(imageView, new ImageLoadCallback() {
                @Override
                public void onSuccess() {
                    AppLog.logInfo("NOTIF", " Success " + url);
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    imageView.setVisibility(View.GONE);
                    AppLog.logInfo("NOTIF", " Failed " + url);
                }
            });

        } else {
            imageView.setVisibility(View.GONE);
        }

        LinearLayout contentFrame = (LinearLayout) view.findViewById(R.id.linearLayoutContentFrame);
        // A new listener is set on each bind, so a tap always reports the item now shown; it does
        // nothing when no listener was given.
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onNotificationClick(notification);
                }
            }
        });

        return view;
    }
}

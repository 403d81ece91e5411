/*
 * Binds transaction-message items to rows showing a direction icon and label, a content line with
 * the coin or token name and the amount, the address, a time stamp without the year, and an unread
 * marker. setMessages stores the caller's list reference, so the caller changes that list and then
 * calls refresh or refreshItem to redraw. Row taps go to one optional listener, which receives the
 * position, the message id and the item.
 */
package com.dallavan.wallet.main.wallet.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.widget.TextWithDrawableView;
import com.dallavan.wallet.util.TimeUtil;
import com.dallavan.wallet.mode.response.message.MessageItem;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private Context context;
    /**
     * Loaded once in the constructor and shared by every unread row as the time view's right
     * drawable.
     */
    private Drawable unreadDrawable;
    /**
     * The same list instance the owning fragment fills. It is null until setMessages is called,
     * and getItemCount then reports zero.
     */
    private List<MessageItem> messages;
    private OnItemClickListener listener;

    public MessageAdapter(Context context) {
        this.context = context;
        unreadDrawable = ContextCompat.getDrawable(context, 2131231172);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        this.notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131493118, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A null entry skips all binding, so the recycled row keeps whatever it showed before.
        final MessageItem item = messages.get(position);
        if (item != null) {
            int inOut = item.getIn_out();
            String address = item.getAddress();
            String amount = item.getValue();
            String coinType = item.getCoin_type();
            String token = item.getToken();
            // When the token differs from the coin type, the row shows the token name; otherwise
            // it shows the coin type. For example, coin type "A" with token "B" shows "B", while
            // "A" with "A" shows "A".
            boolean isToken = !coinType.equals(token);
            // Only -1 and 1 set the content, label and icon, each value with its own format string
            // and icon. Any other value leaves those three views as they were last bound.
            switch (inOut) {
                case -1:
                    // The format string receives the display name first and the amount string
                    // second.
                    holder.contentText.setText(String.format(context.getString(2131690114), isToken ? token : coinType, amount));
                    holder.typeText.setText(context.getString(2131690058));
                    holder.icon.setImageResource(2131231017);
                    break;
                case 1:
                    holder.contentText.setText(String.format(context.getString(2131690057), isToken ? token : coinType, amount));
                    holder.typeText.setText(context.getString(2131690116));
                    holder.icon.setImageResource(2131231015);
                    break;
            }
            holder.addressText.setText(address);
            long time = item.getTime();
            // The long from getTime goes straight to TimeUtil.formatTime. The pattern drops the
            // year, giving output such as 03-15 09:30.
            holder.timeText.setText(TimeUtil.formatTime(time, "MM-dd HH:mm"));
            boolean isRead = item.isRead();
            // Read rows get no right drawable and unread rows get the shared marker, so rebinding
            // after setRead(true) removes the marker.
            holder.timeText.setDrawableRight(isRead ? null : unreadDrawable);
            // The listener field is read at tap time, so a listener set after binding still
            // receives clicks. The position reported is the one from this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position, item.getId(), item);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setMessages(List<MessageItem> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, String msgId, MessageItem messageItem);
    }

    /**
     * Looks up the five views once per inflated row. timeText is the custom view that accepts a
     * right drawable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView typeText;
        public TextWithDrawableView timeText;
        public TextView contentText;
        public TextView addressText;
        public ImageView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageView);
            contentText = itemView.findViewById(R.id.tv_content);
            typeText = itemView.findViewById(R.id.tv_type);
            addressText = itemView.findViewById(R.id.tv_address);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}

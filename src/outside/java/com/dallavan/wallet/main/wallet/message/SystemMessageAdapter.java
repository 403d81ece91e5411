/*
 * Binds system-message items to rows showing a title, a time stamp without the year, and an unread
 * marker. As in the transaction-message adapter, setMessages stores the caller's list reference,
 * and the rows redraw only when refresh or refreshItem is called. Row taps go to one optional
 * listener, which receives the position, the message id and the item.
 */
package com.dallavan.wallet.main.wallet.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.dallavan.wallet.mode.response.message.SystemMessageItem;

import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.ViewHolder> {
    private Context context;
    /**
     * Loaded once per adapter and reused for every unread row.
     */
    private Drawable unreadDrawable;
    /**
     * Null until setMessages is called; getItemCount then reports zero.
     */
    private List<SystemMessageItem> messages;
    private OnItemClickListener listener;

    public SystemMessageAdapter(Context context) {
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
        View view = LayoutInflater.from(context).inflate(2131493137, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final SystemMessageItem item = messages.get(position);
        // A null entry skips binding, so the recycled row keeps its old content.
        if (item != null) {
            String title = item.getTitle();
            String msg = item.getMsg();
            // A null or empty title falls back to the message body. For example, title "" with msg
            // "abc" shows "abc".
            if (TextUtils.isEmpty(title)) {
                holder.titleText.setText(msg);
            }else{
                holder.titleText.setText(title);
            }
            long time = item.getTime();
            // Uses the same month-day hour:minute pattern as the transaction list.
            holder.timeText.setText(TimeUtil.formatTime(time, "MM-dd HH:mm"));
            // The value from getR picks the marker: true clears the right drawable and false shows
            // the shared unread drawable.
            boolean isRead = item.getR();
            holder.timeText.setDrawableRight(isRead ? null : unreadDrawable);
            // The listener is read at tap time, and the position reported is the one from this
            // bind.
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

    public void setMessages(List<SystemMessageItem> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, String msgId, SystemMessageItem messageItem);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the title and time views are kept; the row's tv_content view serves as the title.
         */
        public TextView titleText;
        public TextWithDrawableView timeText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView icon = itemView.findViewById(R.id.imageView);
            titleText = itemView.findViewById(R.id.tv_content);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}

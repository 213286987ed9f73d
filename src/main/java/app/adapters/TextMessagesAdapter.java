/*
 * Lists text messages in a RecyclerView, picking an inbox or outbox row layout by message type and
 * marking one message as selected by its serverMsgId and obcMsgId pair. Binding fills in the
 * timestamp, a subtitle with links, the status and personal icons, and a border drawn only on the
 * selected row while the listener reports selection mode. Clicks and long clicks go back to the
 * MessageActionListener, and callers can move the selection with setSelectedItem or selectItem.
 * updateMessages diffs the new list against the old one by id pair and sends status changes as
 * Bundle payloads, which the payload bind uses to refresh the status icon.
 */
package app.adapters;

import com.galdavik.txflexapp.R;

import app.util.TextUtility;
import app.util.ViewUtils;

import app.control.ColorController;
import app.mail.MailService;
import app.model.enums.MailboxType;
import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.List;

import org.json.JSONObject;

public class TextMessagesAdapter extends RecyclerView.Adapter<TextMessagesAdapter.MessageViewHolder> {

    public List<TextMessage> messages;
    public final MessageActionListener listener;
    public final Context context;
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;

    /**
     * Id pair of the selected message, where -1 in both means nothing is selected yet. selectItem
     * treats a request with both ids at -1 as "select the first row".
     */
    public long selectedServerMsgId = -1L;
    public long selectedObcMsgId = -1L;
    public final MailService localizer;

    /**
     * Last position that got the selection border in applySelectionStroke, used to redraw that row
     * when the selection moves. clearSelection does not reset it.
     */
    public int selectedPosition = -1;  // Track the clicked item position

    public TextMessagesAdapter(Context context, MessageActionListener listener,
                               List<TextMessage> messages,
                               View.OnClickListener clickListener,
                               View.OnLongClickListener longClickListener,
                               MailService localizer) {

        this.context = context;
        this.messages = messages;
        this.listener = listener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.localizer = localizer;
    }

    /**
     * A click calls onSelect, onClear and onMessageSelected in that order. onDelete runs on a long
     * click of a message that has a server id. isSelectionMode decides whether the border is
     * drawn, and getThemeColorCompat colors titles, links and icons.
     */
    public interface MessageActionListener {
        void onSelect(long serverMsgId, long obcMsgId, int position);
        void onDelete(long serverMsgId);
        void onClear();
        boolean isSelectionMode();
        void onMessageSelected(long serverMsgId, long obcMsgId);
        int getThemeColorCompat();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public RelativeLayout content;
        public ImageView icon, statusIcon, indicatorIcon, highlightBackground;
        public TextView title, subtitle;

        public MessageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.vTextmessageDetail);
            icon = container.findViewById(R.id.ivTioTextmessageItem);
            content = container.findViewById(R.id.vContentTextmessageItem);
            title = content.findViewById(R.id.tvTitleTextmessageItem);
            subtitle = content.findViewById(R.id.tvDescriptionTextmessageItem);
            statusIcon = content.findViewById(R.id.ivTextmessageStatus);
            indicatorIcon = content.findViewById(R.id.ivPersonalTextmessage);
            highlightBackground = container.findViewById(R.id.ivHighlightBackground);
        }

        // performs a click on the item container
        public void clickContainer(){
            container.performClick();
        }
    }

    private void onItemClick(int position, View view) {
        // The ids are read at click time from the holder's current adapter position, so the click
        // acts on the item that row now shows.
        selectedServerMsgId = messages.get(position).getServerMsgId();
        selectedObcMsgId = messages.get(position).getObcMsgId();
        Log.d("TextmessagesOverviewAdapter", ": entered onClick, position:" + position + ", serverMsgId: " + selectedServerMsgId + ", obcMsgId: " + selectedObcMsgId);
        // The listener is told in a fixed order: onSelect, then onClear, then onMessageSelected.
        // The two notifyItemChanged calls that follow rebind the old and new rows so the border
        // moves.
        listener.onSelect(selectedServerMsgId, selectedObcMsgId, position);
        listener.onClear();
        listener.onMessageSelected(selectedServerMsgId, selectedObcMsgId);
        // refresh previously selected item
        notifyItemChanged(selectedPosition, null);
        // refresh newly selected item
        notifyItemChanged(position, null);
    }

    private boolean onItemLongClick(int position, View view) {
        Log.d("TextmessagesOverviewAdapter", ": entered onLongClick, position:" + position);
        // Only messages whose server id is neither 0 nor -1 are passed to onDelete, so a message
        // with server id 0 is skipped. The method returns false either way.
        if (0L != messages.get(position).getServerMsgId() && -1L != messages.get(position).getServerMsgId()) {
            long serverMsgId = messages.get(position).getServerMsgId();
            listener.onDelete(serverMsgId);
        }
        return false; // do not consume the long click
    }


    /**
     * Resets the selected id pair and rebinds every row, so applySelectionStroke can remove the
     * border from the row that had it.
     */
    public void clearSelection() {
        selectedServerMsgId = -1L;
        selectedObcMsgId = -1L;
        notifyDataSetChanged();
    }

    /**
     * Turns a JSON payload into "type|name". For example,
     * {"Type":"File","Message":{"Name":"a.pdf"}} gives "File|a.pdf". It returns an empty string
     * when Message is absent, when Type or Name is missing or empty, or when parsing throws, and
     * in that last case the exception is only logged.
     */
    public final String buildTypeAndName(String rawJson) {
        String result = "";
        try {
            JSONObject root = new JSONObject(rawJson);
            String type = root.optString("Type");
            JSONObject message = root.optJSONObject("Message");
            if (null != message) {
                String fileName = message.optString("Name");
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(fileName)) {
                    result = type + "|" + fileName;
                }
            }
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, "Exception while generating type and name data" + e.getMessage());
        }
        return result;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Log.v("TextmessagesOverviewAdapter", "entered onBindViewHolder - position: " + position);
        TextMessage msg = messages.get(position);

        holder.title.setText(localizer.formatTimestamp(msg.getTime()));
        holder.title.setTextColor(listener.getThemeColorCompat());

        String input = msg.getText();

        // content containing "SendDestination" is shown as type and name
        if (input.contains("SendDestination")) {
            String displayText = buildTypeAndName(input);
            setFormattedText(holder.subtitle, displayText);
        } else {
            // Other text has its tabs and line breaks turned into spaces, so "a\nb" becomes "a b"
            // and the subtitle reads as one run of words.
            String normalizedInput = msg.getText().replaceAll("[\\t\\n\\r]", " ");
            setFormattedText(holder.subtitle, normalizedInput);
        }

        // The icon of the last row is hidden; other rows show it, so a recycled holder is reset.
        if (position == this.getItemCount() - 1){
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
        }
        updateStatusIcon(holder, msg);


        // A personal flag of 0 hides the indicator. Otherwise message type 0 uses the
        // archived-group icon and any other type uses the inbox-group icon, both with the theme
        // color.
        if (0L == msg.getPersonal()) {
            holder.indicatorIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.indicatorIcon.setVisibility(View.VISIBLE);
            if (msg.getType() == 0) {
                ViewUtils.applyLayeredBackground(context, holder.indicatorIcon, R.drawable.ic_archived_group_item, listener.getThemeColorCompat());
            } else {
                ViewUtils.applyLayeredBackground(context, holder.indicatorIcon, R.drawable.ic_inbox_group_item, listener.getThemeColorCompat());
            }
        }

        // These listeners replace the clickListener and longClickListener set in
        // onCreateViewHolder. The position is read when the click happens, and NO_POSITION, which
        // a row being removed or not yet laid out reports, is skipped.
        holder.container.setOnClickListener((View v) -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                onItemClick(currentPosition, v);
            }
        });

        // long click to delete the TextMessage item
        holder.container.setOnLongClickListener((View v) -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                onItemLongClick(currentPosition, v);
            }
            return false;
        });

        // Runs on every full bind, so a recycled holder always gets its border set or cleared for
        // its new message.
        applySelectionStroke(holder, position);

    }


    @Override
    public void onBindViewHolder(MessageViewHolder holder,
                                 int position,
                                 List<Object> payloads) {
        // the base implementation performs a full bind
        super.onBindViewHolder(holder, position, payloads);

        // If payloads is not empty, we can do partial updates
        if (!payloads.isEmpty()) {
            // only the first payload Bundle is read
            Bundle payloadBundle = (Bundle) payloads.get(0);
            // We read only those fields that are marked as changed, e.g. "TextmessageStatus"
            for (String key : payloadBundle.keySet()) {
                // Only the "TextmessageStatus" key leads to any work, and it is the only key that
                // getChangePayload puts into the Bundle.
                if (key.equals("TextmessageStatus")) {
                    // update only the status icon
                    updateStatusIcon(holder, messages.get(position));
                }
            }
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // View type 0, which getItemViewType returns for message type 0, gets the inbox layout,
        // and every other value gets the outbox layout.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_textmessage_inbox, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_textmessage_outbox, parent, false);
        }

        MessageViewHolder holder = new MessageViewHolder(view);
        holder.container.setOnClickListener(clickListener);
        holder.container.setOnLongClickListener(longClickListener);
        return holder;
    }

    /**
     * draws the selection border on the selected item and removes it from the others
     * */
    public final void applySelectionStroke(MessageViewHolder holder, int position) {

        // 3 dp is converted to pixels for the screen density, so at density 3.0 this gives 9 px.
        int STROKE_WIDTH_DP = 3;
        int strokeWidthPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                STROKE_WIDTH_DP,
                context.getResources().getDisplayMetrics()
        );


        // mutate() gives this row its own drawable state, so setting the stroke color here does
        // not change the border of other rows that load the same resource.
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_item_border).mutate();
        holder.highlightBackground.setImageDrawable(drawable);


        Drawable bg = holder.highlightBackground.getDrawable();
        // the border drawable is a GradientDrawable
        GradientDrawable gradientDrawable = (GradientDrawable) bg;

        // highlight only the selected item while in selection mode
        if (messages.get(position).getServerMsgId() == selectedServerMsgId
                && messages.get(position).getObcMsgId() == selectedObcMsgId
                && listener.isSelectionMode()) {
            // The row matches when both of its ids equal the selected pair and the listener is in
            // selection mode. Its position is then stored in selectedPosition so the next
            // selection change can redraw it.
            Log.d("TextmessagesOverviewAdapter", ": entered select message with red rectangle, position:" + position);

            gradientDrawable.setStroke(strokeWidthPx, androidx.core.content.ContextCompat.getColor(context, ColorController.getInstance().getThemeResId()));
            selectedPosition = position;

        } else {
            Log.d("TextmessagesOverviewAdapter", ": entered remove red rectangle, position:" + position);
            // A stroke color of 0 is fully transparent, so the border disappears while the stroke
            // width stays the same.
            gradientDrawable.setStroke(strokeWidthPx, 0);
        }
    }

    /**
     * Shows the plain text when TextUtility finds no web links, and otherwise shows linked text
     * built from the found spans in the theme color.
     */
    public final void setFormattedText(TextView textView, String rawText) {

        List<org.nibor.autolink.LinkSpan> spans = TextUtility.findWebLinks(rawText);
        if (null == spans || spans.isEmpty()) {
            textView.setText(rawText);
        } else {
            CharSequence text = TextUtility.buildLinkedText(rawText, spans, listener.getThemeColorCompat(), false);
            textView.setText(text);
        }
    }

    /**
     * Inbox messages, whose type equals INBOX's code, show read, replied or, for any other status,
     * unread. All other types show sent, treated or, for any other status, delivered. The chosen
     * drawable is passed with the theme color to ViewUtils.applyLayeredBackground.
     */
    public final void updateStatusIcon(MessageViewHolder holder, TextMessage message) {

        int drawableRes;

        if (message.getType() == MailboxType.INBOX.getCode()) {
            if (message.getStatus().equals(MessageStatus.READ)) {
                drawableRes = R.drawable.ic_inbox_read;
            } else if (message.getStatus().equals(MessageStatus.REPLIED)) {
                drawableRes = R.drawable.ic_inbox_replied;
            } else {
                drawableRes = R.drawable.ic_inbox_unread;
            }
        } else {
            if (message.getStatus().equals(MessageStatus.SENT)) {
                drawableRes = R.drawable.ic_outbox_sent;
            } else if (message.getStatus().equals(MessageStatus.TREATED)){
                drawableRes = R.drawable.ic_outbox_treated;
            } else {
                drawableRes = R.drawable.ic_outbox_delivered;
            }
        }

        ViewUtils.applyLayeredBackground(context, holder.statusIcon, drawableRes, listener.getThemeColorCompat());
    }

    /**
     * Entry point for selecting from outside the adapter. A null or empty list returns here,
     * before selectItem, which reads messages.get(0).
     */
    public void setSelectedItem(long serverMsgId, long obcMsgId) {
        Log.d("TextmessagesOverviewAdapter", "setSelectedItem, serverMsgId: " + serverMsgId + ", obcMsgId: " + obcMsgId);

        if (messages == null || messages.isEmpty()){
            notifyItemChanged(-1, null);
            return;
        }

        this.selectItem(serverMsgId, obcMsgId);
    }

    /**
     * Selects by id pair. Passing -1 for both ids picks the first message and reports position 0.
     * A different pair is stored even when no message matches it, and the loop then reports and
     * rebinds only the first matching row. Asking for the pair that is already selected does
     * nothing.
     */
    public final void selectItem(long serverMsgId, long obcMsgId) {
        // If both serverMsgId and obcMsgId are -1, select the first item
        if (-1L == serverMsgId && -1L == obcMsgId) {
            selectedServerMsgId = messages.get(0).getServerMsgId();
            selectedObcMsgId = messages.get(0).getObcMsgId();
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition, null);
            }
            notifyItemChanged(0, null);
            listener.onSelect(selectedServerMsgId, selectedObcMsgId, 0);

        }else if (selectedServerMsgId != serverMsgId || selectedObcMsgId != obcMsgId) {
            // refresh previously selected item
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition, null);
            }
            // update the selected serverMsgId and obcMsgId
            selectedServerMsgId = serverMsgId;
            selectedObcMsgId = obcMsgId;

            for (int i = 0; i < messages.size(); i++) {
                // find the selected item
                if (serverMsgId == messages.get(i).getServerMsgId()
                        && obcMsgId == messages.get(i).getObcMsgId()) {
                    // update the newly selected item
                    selectedServerMsgId = messages.get(i).getServerMsgId();
                    selectedObcMsgId = messages.get(i).getObcMsgId();
                    listener.onSelect(selectedServerMsgId, selectedObcMsgId, i);
                    notifyItemChanged(i, null);
                    break;
                }
            }
        }
    }

    /**
     * A null list is ignored. Otherwise DiffUtil compares the current list with the new one by id
     * pair. The new list replaces the old one before the updates are dispatched, so the rebinds
     * that the dispatch triggers read the new list.
     */
    public void updateMessages(List<TextMessage> newMessages) {

        if (null == newMessages) {
            return;
        }
        Log.d("TextmessagesOverviewAdapter", "update list count " + newMessages.size());

        DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new MessageDiffCallback(this.messages, newMessages));
        this.messages = newMessages;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Treats rows as the same item when both their server id and obc id match, and as unchanged
     * when equals holds. For a changed row it returns a Bundle with the new status label under
     * "TextmessageStatus", or null when the status is unchanged, which leads to a full rebind.
     */
    public class MessageDiffCallback extends DiffUtil.Callback {
        public List<TextMessage> oldList, newList;

        public MessageDiffCallback(List<TextMessage> oldList, List<TextMessage> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as empty, so the first update from a null list inserts every new
            // message.
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return newList.get(newItemPosition).equals(oldList.get(oldItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return newList.get(newItemPosition).getServerMsgId() == oldList.get(oldItemPosition).getServerMsgId()
                    && newList.get(newItemPosition).getObcMsgId() == oldList.get(oldItemPosition).getObcMsgId();
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {

            TextMessage newMessage = newList.get(newItemPosition);
            TextMessage oldMessage = oldList.get(oldItemPosition);
            Bundle diff = new Bundle();

            if (newMessage.getStatus() != oldMessage.getStatus()) {
                diff.putString("TextmessageStatus", newMessage.getStatus().getLabel());
            }

            return (diff.size() == 0) ? null : diff;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Message type 0 maps to view type 0, the inbox layout, and any other type maps to view
        // type 1.
        if (0L == messages.get(position).getType()) {
            return 0;
        } else {
            return 1;
        }
    }
}

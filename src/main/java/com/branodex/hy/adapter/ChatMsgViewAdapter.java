/*
 * Binds each ChatMsgEntity of the chat list to a left or right bubble row and loads the sender's
 * face. The context must be a ChatActivity: getView reads that activity's usermap of face paths,
 * and the long-press listener writes into its input box and its userid field. setFlagBusy switches
 * whether getView fetches faces through the image loader or leaves the default face.
 */
package com.branodex.hy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branodex.hy.R;
import com.branodex.hy.activity.ChatActivity;
import com.branodex.hy.bean.ChatMsgEntity;
import com.branodex.hy.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the chat room. Messages from other users sit on the left, the user's own on the right.
 * It works on the activity's own list, so a notifyDataSetChanged after the list changes is enough.
 * A long press on a face writes "@name  " into the input and marks that user as the addressee.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

    /**
     * With two view types the ListView hands back only a recycled row of the same side, so getView
     * can reuse convertView without checking which layout it holds.
     */
    private static final int TYPE_COM_MSG = 0;
    private static final int TYPE_TO_MSG = 1;

    private Context context;
    private List<ChatMsgEntity> coll;
    private LayoutInflater mInflater;
    /**
     * While the list flings, faces are not fetched and the default face is shown.
     */
    private boolean mBusy = false;

    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
        this.context = context;
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
    }

    public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }

    public int getCount() {
        return coll.size();
    }

    public Object getItem(int position) {
        return coll.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: msgType true (another user) gives type 0 and the left layout; false gives 1 and
        // the right one, the same choice the inflate in getView makes.
        return coll.get(position).getMsgType() ? TYPE_COM_MSG : TYPE_TO_MSG;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatMsgEntity entity = coll.get(position);
        boolean isComMsg = entity.getMsgType();
        ViewHolder viewHolder;
        if (convertView == null) {
            if (isComMsg) {
                // Inflated with a null parent, so the layout's root params are dropped and the row
                // takes the list's defaults.
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.kj_sendtime);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.kj_username);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.kj_chatcontent);
            viewHolder.userpic = (ImageView) convertView.findViewById(R.id.kj_userhead);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Name and sender id travel on the face view's tag, so the listener reads the message the
        // row shows now, even after the row is recycled.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", entity.getName());
        map.put("id", entity.getFromId());
        viewHolder.userpic.setTag(map);
        // A new listener is set on every bind; it casts the view's context to ChatActivity and
        // throws a ClassCastException for any other context.
        viewHolder.userpic.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                EditText input = (EditText) ((ChatActivity) v.getContext())
                        .findViewById(R.id.et_sendmessage);
                // Example: sender "Wang" turns the input into "@Wang  " with two trailing spaces,
                // and the cursor moves to its end.
                input.setText("@" + ((Map<String, Object>) v.getTag()).get("name").toString() + "  ");
                input.setSelection(input.getText().toString().length());
                ((ChatActivity) v.getContext()).userid = (Integer) ((Map<String, Object>) v
                        .getTag()).get("id");
                // Returning false marks the long press as not consumed.
                return false;
            }
        });

        viewHolder.tvSendTime.setText(entity.getDate());
        viewHolder.tvUserName.setText(entity.getName());
        viewHolder.tvContent.setText(entity.getText());

        // 默认头像，圆角25
        Bitmap bitmap = ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.f1));
        // The default face is set first on every bind, so a recycled row does not show the
        // previous sender's face while the loader works or when loading is skipped.
        viewHolder.userpic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 25));
        // usermap is keyed by the sender id as a string, so fromId 12 looks up "12"; the value is
        // a path appended to the site's base address.
        Object face = ((ChatActivity) context).usermap.get(entity.getFromId() + "");
        if (!mBusy && face != null) {
            ImageLoader.getInstance().displayImage(
                    "http://www.course-portal.example" + face, viewHolder.userpic);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
        public ImageView userpic;
    }
}

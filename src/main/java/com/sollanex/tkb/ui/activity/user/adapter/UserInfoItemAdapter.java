/*
 * Binds each UserInfoItem into a list row built from the layout given to the BaseAdapter
 * constructor. For each row, bindItem looks up the views by id. It shows either a round avatar
 * loaded through Glide or a text label, depending on the item's flag. It then fills the message
 * text, shows a divider under every row except the last, and forwards clicks on the row layout to
 * the listener given at construction.
 */
package com.sollanex.tkb.ui.activity.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.user.UserInfoItem;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;
import com.sollanex.tkb.ui.view.RoundedImageView;

import java.util.List;

public class UserInfoItemAdapter extends BaseAdapter<UserInfoItem> {

    private ItemClickListener itemClickListener;
    /**
     * The same list passed to the superclass; it is read only to find the last position for the
     * divider rule.
     */
    private List<UserInfoItem> itemList;
    /**
     * Used as the owner of each Glide avatar request.
     */
    private Context context;

    public UserInfoItemAdapter(Context context, List<UserInfoItem> items, int layout,
                               ItemClickListener itemClickListener) {
        super(context, items, layout);
        this.itemClickListener = itemClickListener;
        this.itemList = items;
        this.context = context;
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, final int position, final UserInfoItem item) {

        View view = baseViewHolder.getRootView();

        RoundedImageView image = (RoundedImageView) view.findViewById(R.id.user_info_image);
        TextView text = (TextView) view.findViewById(R.id.user_info_text);
        TextView msgText = (TextView) view.findViewById(R.id.user_info_msg_text);
        TextView line = (TextView) view.findViewById(R.id.user_info_item_line);
        final RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.user_info_item_layout);

        // When the flag is true only the avatar is shown. When it is false the avatar is hidden
        // and the label is filled, but only from non-empty text.
        if (item.isShowImgOrText()) {
            image.setVisibility(View.VISIBLE);
            // A null or empty icon URL loads the bundled default photo, the same resource used as
            // the placeholder, so the avatar always gets an image.
            if (TextUtils.isEmpty(item.getUserIcon())) {
                Glide.with(context).load(R.mipmap.icon_my_userphoto).placeholder(R.mipmap.icon_my_userphoto).into(image);
            } else {
                Glide.with(context).load(item.getUserIcon()).placeholder(R.mipmap.icon_my_userphoto).into(image);
            }
        } else {
            image.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getText())) {
                text.setText(item.getText());
            }
        }
        if (!TextUtils.isEmpty(item.getMsg())) {
            msgText.setText(item.getMsg());
        }

        // The divider is shown only when another row follows. With 3 items, positions 0 and 1 pass
        // (1 <= 2, 2 <= 2) but position 2 does not. Otherwise it is hidden.
        if (position + 1 <= itemList.size() - 1) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a null listener, clicks are ignored. The item and position passed on are
                // the ones captured when this row was bound.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, itemLayout, position);

                }

            }
        });
    }

}

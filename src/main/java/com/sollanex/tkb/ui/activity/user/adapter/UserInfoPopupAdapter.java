/*
 * Binds UserPopupBean entries into popup rows, each with a text label, an icon on the left or
 * right, and a divider. bindItem picks the icon slot from the bean's icon position and sets the
 * resource when one is given. It shows the divider under every row except the last and forwards
 * row clicks to the listener supplied at construction.
 */
package com.sollanex.tkb.ui.activity.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.user.UserPopupBean;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;

import java.util.List;

public class UserInfoPopupAdapter extends BaseAdapter<UserPopupBean> {
    private ItemClickListener clickListener;

    public UserInfoPopupAdapter(Context context, List<UserPopupBean> items, int layout,
                                ItemClickListener listener) {
        super(context, items, layout);
        this.clickListener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, final int position, final UserPopupBean item) {

        View view = baseViewHolder.getRootView();

        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.bank_list_layout);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView text = (TextView) view.findViewById(R.id.text);
        ImageView rightIcon = (ImageView) view.findViewById(R.id.right_icon);
        TextView line = (TextView) view.findViewById(R.id.line);

        text.setText(item.getText());

        // Position 0 uses the left icon and 1 the right one. Any other value leaves the visibility
        // of both icons as it was. A resource id of 0 means no image.
        if (item.getIconPosition() == 0) {
            icon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
            if (item.getIconPath() != 0) {
                icon.setImageResource(item.getIconPath());
            }
        } else if (item.getIconPosition() == 1) {
            rightIcon.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            if (item.getIconPath() != 0) {
                rightIcon.setImageResource(item.getIconPath());
            } else {
                rightIcon.setVisibility(View.GONE);
            }
        }

        // Hidden by default, then shown only when another row follows. With 2 items, position 0
        // passes (1 <= 1) and position 1 does not. The list checked is the items field held by
        // BaseAdapter.
        line.setVisibility(View.GONE);
        if (position + 1 <= items.size() - 1) {
            line.setVisibility(View.VISIBLE);
        }
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {

                    clickListener.onItemClick(item, layout, position);
                }

            }
        });
    }
}

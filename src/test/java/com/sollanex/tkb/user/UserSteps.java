package com.sollanex.tkb.user;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.utils.Utils;

import java.util.UUID;

import standin.server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Steps that the user-screen tests share. */
final class UserSteps {
    private UserSteps() {
    }

    /** A user the stand-in knows, not logged in. */
    static Store.User known(StandInServer server, String phone) {
        Store.User user = new Store.User();
        user.phone = phone;
        user.password = "abc123";
        server.server.store.users.put(phone, user);
        return user;
    }

    /** A known user logged in, as a captcha login leaves both sides: a login on the server, the user saved in the app. */
    static Store.User loggedIn(StandInServer server, String phone) {
        Store.User user = known(server, phone);
        user.loginId = UUID.randomUUID().toString();
        UserInfo info = new UserInfo();
        info.setUid(user.uid);
        info.setUserName(phone);
        Utils.saveUserInfo(info);
        return user;
    }

    /** Waits until the app's HTTP requests in flight have answered on the main looper. */
    static void awaitRequests() {
        StandInServer.waitFor("HTTP requests", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getName().startsWith("http-")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with this id in the list's row at this position. */
    static void clickRow(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** The shown button of the dialog with this text. */
    static Button button(Dialog dialog, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && v.getVisibility() == View.VISIBLE) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }
}

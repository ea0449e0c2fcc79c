package com.seldevel.mock;

import static com.seldevel.TestApp.find;
import static com.seldevel.TestApp.next;
import static com.seldevel.TestApp.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevel.IndexActivity;
import com.seldevel.TestApp;
import com.seldevel.login.LoginActivity;
import com.seldevel.server.User;
import com.seldevel.utils.Md5Util;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Walks of the mock exam and live class tests: to home, the login a screen asks for, lists and dialogs. */
public final class Walk {
    public static final String PASSWORD = "secret7";

    private Walk() {
    }

    /** The account with that phone (made if it's new). */
    public static User user(String phone) throws Exception {
        User u = TestApp.server().userByPhone(phone);
        return u != null ? u : TestApp.server().addUser(phone, Md5Util.encode(PASSWORD));
    }

    /** Answers the login tip the screen showed: logs in through LoginActivity; the home that follows. */
    public static IndexActivity login(Activity asking, String phone) throws Exception {
        user(phone);
        clickInDialog("登录");
        return TestApp.logIn(next(asking, LoginActivity.class), phone, PASSWORD);
    }

    /** The list row (a RecyclerView's child) that shows the text; null if none. */
    public static View rowOf(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The text of a view in the row that shows the given text. */
    public static String inRow(Activity activity, String row, int id) {
        return ((TextView) rowOf(activity, row).findViewById(id)).getText().toString();
    }

    /** The texts of the given views (where shown) in the rows of a list, in order. */
    public static List<String> texts(ViewGroup list, int... ids) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                View v = list.getChildAt(i).findViewById(id);
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    out.add(((TextView) v).getText().toString());
                }
            }
        }
        return out;
    }

    /** The text, in a shown dialog, that contains the part (waits for it). */
    public static TextView dialogText(String part) throws Exception {
        TextView[] found = new TextView[1];
        waitFor(() -> (found[0] = inDialogs(part, false)) != null);
        return found[0];
    }

    /** Clicks the view with that text (or its clickable parent) in a shown dialog. */
    public static void clickInDialog(String text) throws Exception {
        View[] found = new View[1];
        waitFor(() -> (found[0] = inDialogs(text, true)) != null);
        View v = found[0];
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
        TestApp.idle();
    }

    /** Clicks the view with that id in the newest shown dialog. */
    public static void clickInDialog(int id) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        TestApp.idle();
    }

    private static TextView inDialogs(String text, boolean exact) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                TextView t = exact ? find(dialogs.get(i).getWindow().getDecorView(), text)
                        : containing(dialogs.get(i).getWindow().getDecorView(), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static TextView containing(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = containing(((ViewGroup) root).getChildAt(i), part);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}

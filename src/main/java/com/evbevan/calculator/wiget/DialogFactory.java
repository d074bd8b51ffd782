/*
 * Static helpers that build dialogs and popup windows and attach buttons to them. Overloads that
 * take resource ids turn them into strings with getString and then call the String versions.
 * createDialog builds its dialogs through AlertDialog.Builder with cancelable set to false, except
 * for the one-argument form, which returns a plain Dialog in the translucent no-title style for
 * callers to fill. Buttons added without a listener get one from getOnClickListener that only
 * dismisses the dialog.
 */
package com.evbevan.calculator.wiget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evbevan.calculator.R;

/**
 * Dialog工厂
 */
public class DialogFactory {

    /** ProgressDialog ************************ */
    /**
     * 用context生成一个空MDProgressDialog
     */
    public static ProgressDialog creatProgressDialog(Context context) {
        // Returns a ProgressDialog with no title or message set. Callers fill in the rest.
        ProgressDialog myDialog = new ProgressDialog(context);

        return myDialog;
    }

    /**
     * 用context,title,message生成一个普通MDProgressDialog
     */
    public static ProgressDialog creatProgressDialog(Context context, String title, String message) {
        ProgressDialog myDialog = creatProgressDialog(context);

        myDialog.setTitle(title);
        myDialog.setMessage(message);
        // The handler returns true only for the search key, which swallows that key. All other
        // keys go to the default handling, so back still cancels the dialog because it is
        // cancelable.
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int arg1, KeyEvent event) {
                // 截取search按键事件，不让事件继续向下传递
                return arg1 == KeyEvent.KEYCODE_SEARCH;
            }
        });
        myDialog.setCancelable(true);
        return myDialog;
    }

    /**
     * 用context,title,message生成一个普通MDProgressDialog
     */
    public static ProgressDialog creatProgressDialog(Context context, int titleId, String message) {
        // Resolves the title id to a string and then builds the dialog through the String
        // overload.
        return creatProgressDialog(context, getString(context, titleId), message);
    }

    /**
     * 用context生成一个空MDProgressDialog，title未使用
     */
    public static ProgressDialog creatProgressDialog(Context context, String title) {
        ProgressDialog myDialog = creatProgressDialog(context);

        return myDialog;
    }

    /**
     * 用context,title,message生成一个普通MDProgressDialog
     */
    public static ProgressDialog creatProgressDialog(Context context, int titleId, int messgeId) {
        // Resolves both ids to strings, so the title and message behave exactly as in the String
        // overload.
        return creatProgressDialog(context, getString(context, titleId), context.getResources().getString(messgeId));
    }

    /**
     * 给dialog添加按钮
     */
    public static void addProgressDialogButton(ProgressDialog dialog, String text, int whichButton) {
        // Buttons added this way can only close the dialog, because the listener from
        // getOnClickListener just dismisses it.
        dialog.setButton(whichButton, text, getOnClickListener());
    }

    /**
     * 给dialog添加按钮
     */
    public static void addProgressDialogButton(ProgressDialog dialog, int textId, int whichButton) {
        dialog.setButton(whichButton, getString(dialog.getContext(), textId), getOnClickListener());
    }

    /**
     * 给dialog添加按钮
     */
    public static void addProgressDialogButtons(ProgressDialog dialog, int[] whichButtons, String[] textList, DialogInterface.OnClickListener listener) {
        // A null whichButtons adds nothing. Otherwise textList is read at the same indexes, so it
        // needs at least as many entries as whichButtons.
        if (null != whichButtons) {
            for (int i = 0; i < whichButtons.length; i++) {
                dialog.setButton(whichButtons[i], textList[i], listener);
            }
        }
    }

    /**
     * 给dialog添加按钮
     */
    public static void addProgressDialogButtons(ProgressDialog dialog, int[] whichButtons, int[] textList, DialogInterface.OnClickListener listener) {
        if (null != whichButtons) {
            for (int i = 0; i < whichButtons.length; i++) {
                dialog.setButton(whichButtons[i], getString(dialog.getContext(), textList[i]), listener);
            }
        }
    }

    /**
     * 给dialog添加按钮
     */
    public static void addProgressDialogButtons(ProgressDialog dialog, int[] whichButtons, String[] textList, DialogInterface.OnClickListener[] listeners) {
        // The loop also returns early when listeners is null. textList and listeners are read at
        // each index of whichButtons, so both need at least as many entries.
        if (null != whichButtons && null != listeners) {
            for (int i = 0; i < whichButtons.length; i++) {
                dialog.setButton(whichButtons[i], textList[i], listeners[i]);
            }
        }
    }

    /**
     * 给dialog添加按钮
     */
    public static void addProgressDialogButtons(ProgressDialog dialog, int[] whichButtons, int[] textList, DialogInterface.OnClickListener[] listeners) {
        // The same as the String version, except that each text id is first resolved against the
        // dialog's own context.
        if (null != whichButtons && null != listeners) {
            for (int i = 0; i < whichButtons.length; i++) {
                dialog.setButton(whichButtons[i], getString(dialog.getContext(), textList[i]), listeners[i]);
            }
        }
    }

    /** Dialog ************************ */
    /**
     * 用context,titleId,messageId生成一个普通的Dialog
     */
    public static Dialog createDialog(Context context, int titleId, int messageId) {
        // Setting cancelable to false means the back key does not close this dialog, so a button
        // or code has to dismiss it.
        return new AlertDialog.Builder(context).setTitle(getString(context, titleId)).setMessage(getString(context, messageId)).setCancelable(false).create();
    }

    /**
     * 用context生成一个空Dialog
     */
    public static Dialog createDialog(Context context) {
        // Unlike the other overloads, this returns a plain Dialog rather than an AlertDialog, with
        // no content. Callers must call setContentView, as DecorationChildCategoryDialog does.
        return new Dialog(context, R.style.Translucent_NoTitle);
    }

    /**
     * 用context,titleId,message生成一个普通的Dialog
     */
    public static Dialog createDialog(Context context, int titleId, String message) {
        return new AlertDialog.Builder(context).setTitle(getString(context, titleId)).setMessage(message).setCancelable(false).create();
    }

    /**
     * 用context,message生成一个普通的Dialog
     */
    public static Dialog createDialog(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message).setCancelable(false).create();
    }

    /**
     * 用context,title,message生成一个普通的Dialog
     */
    public static Dialog createDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false).create();
    }

    /**
     * 用context,title,messageId生成一个普通的Dialog
     */
    public static Dialog createDialog(Context context, String title, int messageId) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(getString(context, messageId)).setCancelable(false).create();
    }

    /**
     * 用context,title,message,view生成一个自定义view的Dialog
     */
    public static Dialog createDialog(Context context, int titleId, String message, View view) {
        return new AlertDialog.Builder(context).setTitle(getString(context, titleId)).setMessage(message).setView(view).setCancelable(false).create();
    }

    /**
     * 用context,title,view生成一个自定义view的Dialog
     */
    public static Dialog createDialog(Context context, String title, View view) {
        return new AlertDialog.Builder(context).setTitle(title).setView(view).setCancelable(false).create();
    }

    /**
     * 用context,title,list生成一个列表Dialog
     */
    public static Dialog createArrayListDialog(Context context, String title, String[] dialogItems, DialogInterface.OnClickListener listener) {
        // The only builder overload left cancelable, so back closes it. A tap on an item goes to
        // listener with that item's index.
        return new AlertDialog.Builder(context).setTitle(title).setItems(dialogItems, listener).setCancelable(true).create();
    }

    /**
     * 用context,view生成一个PopuWindow
     */
    public static PopupWindow createPopWindow(Context context, View view) {
        // The window is sized to wrap its content. No background or focus settings are made here.
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return window;
    }

    /**
     * 给dialog添加按钮
     */
    public static void addDialogButton(Dialog dialog, int whichButton, int textId) {
        ((AlertDialog) dialog).setButton(whichButton, getString(dialog.getContext(), textId), getOnClickListener());
    }

    /**
     * 给dialog添加按钮
     */
    public static void addDialogButton(Dialog dialog, int whichButton, String text) {
        ((AlertDialog) dialog).setButton(whichButton, text, getOnClickListener());
    }

    /**
     * 给dialog添加按钮
     */
    public static void addDialogButton(Dialog dialog, int whichButton, int textId, DialogInterface.OnClickListener listener) {
        ((AlertDialog) dialog).setButton(whichButton, getString(dialog.getContext(), textId), listener);
    }

    /**
     * 给dialog添加按钮
     */
    public static void addDialogButton(Dialog dialog, int whichButton, String text, DialogInterface.OnClickListener listener) {
        ((AlertDialog) dialog).setButton(whichButton, text, listener);
    }

    /**
     * 给dialog添加按钮
     */
    public static void addDialogButtons(Dialog dialog, int[] whichButtons, String[] textList, DialogInterface.OnClickListener listener) {
        // The loop runs over textList, so whichButtons needs at least as many entries. The dialog
        // must really be an AlertDialog: the plain Dialog from createDialog(context) would fail
        // the cast.
        if (null != whichButtons) {
            for (int i = 0; i < textList.length; i++) {
                ((AlertDialog) dialog).setButton(whichButtons[i], textList[i], listener);
            }
        }
    }

    /**
     * 给dialog添加按钮
     */
    public static void addDialogButtons(Dialog dialog, int[] whichButtons, int[] textList, DialogInterface.OnClickListener listener) {
        // The same bounds rule as above, with each text id resolved against the dialog's own
        // context before setButton is called.
        if (null != whichButtons) {
            for (int i = 0; i < textList.length; i++) {
                ((AlertDialog) dialog).setButton(whichButtons[i], getString(dialog.getContext(), textList[i]), listener);
            }
        }
    }

    /**
     * Looks up the id in the context's resources. A missing id surfaces as the resources' own
     * exception, since nothing here catches it.
     */
    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Returns a new listener on each call. Its only action is to dismiss whatever dialog the click
     * came from.
     */
    private static DialogInterface.OnClickListener getOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };
    }
}

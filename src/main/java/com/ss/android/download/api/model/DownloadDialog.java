/*
 * Holds the settings for a download prompt dialog. DownloadDialogBuilder collects the context,
 * texts, icon, cancel flag, listener and theme through chained setters. build() copies them into a
 * new DownloadDialog, and the private constructor leaves no other way to create one. Later builder
 * changes do not reach an already built dialog, though both hold the same Context, Drawable, View
 * and listener references.
 */
package com.ss.android.download.api.model;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DownloadDialog {
    public Context context;
    public String message;
    public String confirmText;
    public String cancelText;
    public String title;
    public Drawable icon;
    /**
     * The constructor always overwrites this initializer with the builder's flag, which is false
     * unless setCancelable(true) was called.
     */
    public boolean cancelable = true;
    public DialogActionListener listener;
    public View view;
    public int theme;


    /**
     * Copies each builder field by reference. view arrives null unless the builder's public field
     * was assigned directly, since the builder has no setter for it, and theme arrives as 0 if
     * setTheme was never called.
     */
    private DownloadDialog(DownloadDialogBuilder builder) {
        this.context = builder.context;
        this.message = builder.message;
        this.title = builder.title;
        this.cancelText = builder.cancelText;
        this.confirmText = builder.confirmText;
        this.cancelable = builder.cancelable;
        this.icon = builder.icon;
        this.listener = builder.listener;
        this.view = builder.view;
        this.theme = builder.theme;
    }

    public static final class DownloadDialogBuilder {

        public Context context;
        public String message;
        public String confirmText;
        public String cancelText;
        public String title;
        public Drawable icon;
        public boolean cancelable;
        public DialogActionListener listener;
        public View view;
        public int theme;

        public DownloadDialogBuilder(Context context) {
            this.context = context;
        }

        public DownloadDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DownloadDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DownloadDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public DownloadDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DownloadDialogBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public DownloadDialogBuilder setListener(DialogActionListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadDialogBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public DownloadDialog build() {
            return new DownloadDialog(this);
        }
    }

    /**
     * Callback for the three dialog outcomes; each method is handed a DialogInterface to act on.
     */
    public interface DialogActionListener {
        void onPositive(DialogInterface dialogInterface);

        void onNegative(DialogInterface dialogInterface);

        void onCancel(DialogInterface dialogInterface);
    }
}

package com.lk.sdk.manager;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's dialogs that are showing; BaseDialog adds itself when shown and leaves when dismissed.
 */
public class DialogStackManager {
    private static DialogStackManager instance;
    private final List<Dialog> dialogs = new ArrayList<>();

    public static DialogStackManager getInstance() {
        if (instance == null) {
            instance = new DialogStackManager();
        }
        return instance;
    }

    public void add(Dialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void remove(Dialog dialog) {
        dialogs.remove(dialog);
    }

    /**
     * True when a showing dialog's class name contains the given text.
     */
    public boolean findOneNameContain(String name) {
        for (Dialog dialog : dialogs) {
            if (dialog.getClass().getSimpleName().contains(name)) {
                return true;
            }
        }
        return false;
    }

    public void finishAllDialog() {
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
    }
}

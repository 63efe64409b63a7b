/*
 * On an Enter or Search key press, loads the typed address, formatted by TitleBar.formatUrl, into
 * the web view when one exists, then hides the keyboard and leaves edit mode.
 */
package com.renrimex.family.ads;

import android.view.KeyEvent;
import android.view.View;

public class KeyEnterListener implements View.OnKeyListener {
    public final TitleBar owner;

    public KeyEnterListener(TitleBar titleBar) {
        this.owner = titleBar;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER)
                    || ((keyCode == KeyEvent.KEYCODE_SEARCH)))) {
                // 若点击enter键或搜索键，则应打开网址
                if (this.owner.webView != null) {
                    this.owner.webView.loadUrl(
                            TitleBar.formatUrl(this.owner, this.owner.addressInput.getText().toString()));
                }
                AndroidUtils.hideKeyboardForView(this.owner.context, this.owner.addressInput);
                this.owner.editing = false;
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        // Returns false even after handling, so the key event still reaches the view's default
        // handling; exceptions are printed and ignored.
        return false;
    }
}

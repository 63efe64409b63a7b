/*
 * Inflates the user page and starts an account-info request every time the view is created. The
 * raw reply body, or the failure message, is written into a single TextView.
 */
package com.game.app.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.app.R;
import com.game.component.third.net.NetGo;
import com.game.component.third.net.callback.StringCallback;
import com.game.component.third.net.model.NetException;
import com.game.component.third.net.model.NetResponse;

import net.garrobex.ApiUrls;

/**
 * The user page: the account info the API gives (ACCOUNT_INFO_URL), shown as it comes.
 */
public class UserFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user, container, false);
        // Declared final so the callback can capture it; callbacks run on the main thread, so the
        // text can be set directly.
        final TextView info = root.findViewById(R.id.user_info);
        NetGo.post(ApiUrls.ApiEndpoints.ACCOUNT_INFO_URL).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                info.setText(response.getBody());
            }

            @Override
            public void onFailure(NetException exception) {
                // Shows NetGo's message, for example "unexpected status code: 500" for an error
                // status, or the I/O error's message when no reply came.
                info.setText(exception.getMessage());
            }
        });
        return root;
    }
}

/*
 * Inflates the feedback layout and, on each tap of the send button, posts the text box's current
 * content as the "content" param through NetGo. The reply then shows either a success toast and
 * closes the host activity, or a failure toast.
 */
package com.game.app.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.commonview.prompt.ToastPrompt;
import com.game.app.R;
import com.game.component.third.net.NetGo;
import com.game.component.third.net.callback.StringCallback;
import com.game.component.third.net.model.NetException;
import com.game.component.third.net.model.NetResponse;

import net.garrobex.ApiUrls;

/**
 * The feedback page: a text box whose text is sent to the feedback API (FEEDBACK_URL).
 */
public class FeedbackFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_feedback, container, false);
        // The text is read at tap time, so an empty box is still sent, and every tap sends a
        // separate request.
        root.findViewById(R.id.feedback_send).setOnClickListener(v -> {
            String content = ((EditText) root.findViewById(R.id.feedback_edit)).getText().toString();
            NetGo.post(ApiUrls.ApiEndpoints.FEEDBACK_URL).addParams("content", content).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    // NetGo delivers callbacks on the main thread; the button's context is used
                    // because the fragment may be detached by the time the reply arrives.
                    ToastPrompt.getInstance().show(v.getContext(), "提交成功");
                    // getActivity() is null once the fragment is detached, for example when the
                    // user left the page before the reply came.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(NetException exception) {
                    ToastPrompt.getInstance().show(v.getContext(), "提交失败");
                }
            });
        });
        return root;
    }
}
